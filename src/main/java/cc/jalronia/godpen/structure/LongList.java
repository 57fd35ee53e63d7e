/*
 * Collects long values into fixed-size chunks so growth never copies earlier data, then joins them
 * in toLongArray. Full chunks and appended arrays queue in poolList in arrival order. pool is the
 * partly filled current chunk, with index as its fill count, and size counts values in both
 * places.
 */
package cc.jalronia.godpen.structure;

import java.util.Arrays;
import java.util.LinkedList;

public class LongList {
	private final LinkedList<long[]> poolList = new LinkedList<>();
	private long[] pool;
	private int poolSize;
	private int index;
	private int size = 0;
	
	public LongList() {
		this(1024);
	}
	
	public LongList(int poolSize) {
		this.setPoolSize(poolSize);
		this.pool = new long[this.poolSize];
	}
	
	/**
	 * Floors the size at 1 and affects only chunks made later; the current pool keeps its length.
	 */
	public void setPoolSize(int poolSize) {
		poolSize = Math.max(1, poolSize);
		this.poolSize = poolSize;
	}
	
	/**
	 * Renewing as soon as the pool fills keeps index below pool.length between calls, so the next
	 * write always has room.
	 */
	public void write(long c) {
		pool[index++] = c;
		if (index == pool.length) renewal();
		size += 1;
	}
	
	public void write(long[] longs) {
		write(longs, 0, longs.length);
	}
	
	public void write(long[] longs, int off, int len) {
		// len is cut to what remains after off; for example, length 10, off 7 and len 5 give 3.
		len = Math.min(longs.length - off, len);
		if (len == 0) return;
		
		size += len;
		while (true) {
			int now = pool.length - index;
			// Strictly greater, so a copy that exactly fills the pool takes the path below and
			// renews. For example, pool length 4, index 1 and len 6 copy 3 values, renew, then
			// copy the other 3 and leave index at 3.
			if (now > len) {
				System.arraycopy(longs, off, pool, index, len);
				index += len;
				return;
			}
			
			System.arraycopy(longs, off, pool, index, now);
			renewal();
			len -= now;
			off += now;
		}
	}
	
	public void append(long[] longs, int offset) {
		append(longs, offset, longs.length - offset);
	}
	
	public void append(long[] longs) {
		if (longs == null || longs.length == 0) return;
		// The partly filled pool goes in first as a trimmed chunk, so earlier writes stay in front.
		if (index > 0) {
			poolList.add(Arrays.copyOf(pool, index));
			index = 0;
		}
		// The caller's array itself is queued, so later changes to it show up in toLongArray.
		poolList.add(longs);
		size += longs.length;
	}
	
	/**
	 * Copies the slice into a fresh array first, so unlike append(long[]) the caller's array is
	 * not kept.
	 */
	public void append(long[] longs, int offset, int len) {
		if (longs == null || longs.length == 0 || offset > longs.length) return;
		len = Math.min(longs.length - offset, len);
		long[] temp = new long[len];
		System.arraycopy(longs, offset, temp, 0, len);
		append(temp);
	}
	
	/**
	 * The full pool is queued untrimmed, and the new pool takes the current poolSize.
	 */
	private void renewal() {
		poolList.add(pool);
		pool = new long[poolSize];
		index = 0;
	}
	
	public int size() {
		return size;
	}
	
	/**
	 * The current pool is reused; index 0 hides its old contents.
	 */
	public void reset() {
		poolList.clear();
		index = 0;
		size = 0;
	}
	
	/**
	 * Concatenates queued chunks in order, then the first index values of pool; each path that
	 * raises size also stores those values in a chunk or the pool, so the copies fill exactly size
	 * slots.
	 */
	public long[] toLongArray() {
		long[] longs = new long[size];
		int off = 0;
		for (long[] chunk : poolList) {
			System.arraycopy(chunk, 0, longs, off, chunk.length);
			off += chunk.length;
		}
		if (index > 0) {
			System.arraycopy(pool, 0, longs, off, index);
		}
		return longs;
	}
}
