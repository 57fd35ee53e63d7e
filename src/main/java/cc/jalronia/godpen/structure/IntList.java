package cc.jalronia.godpen.structure;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 这个一个整数存储列表，内部使用内存池技术进行存储，因此没有数组拷贝性能消耗
 */
public class IntList {

    private final LinkedList<int[]> poolList = new LinkedList<>();
    private int[] pool;
    private int poolSize;
    private int index;
    private int size = 0;

    /**
     * 创建一个默认的整数列表
     */
    public IntList() {
        this(1024);
    }

    /**
     * 创建一个指定内存池大小的整数列表
     *
     * @param poolSize 内存池大小
     */
    public IntList(int poolSize) {
        setPoolSize(poolSize);
        this.pool = new int[this.poolSize];
    }

    /**
     * 设置内存池大小
     *
     * @param poolSize 内存池大小
     */
    public void setPoolSize(int poolSize) {
        // Only pools created later by renewal use the new size. The current pool keeps its length.
        poolSize = Math.max(1, poolSize);
        this.poolSize = poolSize;
    }

    /**
     * 写入一个整数
     *
     * @param c 要写入的数据
     */
    public void write(int c) {
        // pool is never left full, because renewal runs as soon as it fills. So index is always
        // below pool.length before a write.
        pool[index++] = c;
        if (index == pool.length) {
            renewal();
        }
        size++;
    }

    /**
     * 写入一段整数数据
     *
     * @param ints 数据
     */
    public void write(int[] ints) {
        write(ints, 0, ints.length);
    }

    /**
     * 写入一段整数数据
     *
     * @param ints 数据
     * @param off  下标
     * @param len  长度
     */
    public void write(int[] ints, int off, int len) {
        // len is clipped to the elements that remain after off.
        len = Math.min(ints.length - off, len);
        if (len == 0) {
            return;
        }
        this.size += len;
        while (true) {
            int now = pool.length - index;
            // The test is strict, so a chunk that exactly fills the pool takes the else branch and
            // triggers renewal. With pool 1024, index 1000 and len 24, all 24 values are copied, a
            // new pool starts, and the next pass copies 0 and stops.
            if (now > len) {
                System.arraycopy(ints, off, pool, index, len);
                index += len;
                break;
            } else {
                System.arraycopy(ints, off, pool, index, now);
                renewal();
                len -= now;
                off += now;
            }
        }
    }

    /**
     * 从其他数组中复制给定下标之后的数据到链表尾
     *
     * @param ints   要被添加的数据
     * @param offset 下标
     */
    public void append(int[] ints, int offset) {
        append(ints, offset, ints.length - offset);
    }

    /**
     * 将其他数组直接添加到链表尾，这样做的风险是你不能再修改被添加的数组的数据，
     * 对于初创者来说，可能修改了这个数组的数据，结果修改的却是整数列表中的数据，出了错误也不易察觉
     *
     * @param ints 要被添加的数据
     */
    public void append(int[] ints) {
        if (ints == null || ints.length == 0) {
            return;
        }
        // The partly filled pool goes in first as a trimmed block, so earlier writes stay in front.
        if (index > 0) {
            poolList.add(Arrays.copyOf(pool, index));
            index = 0;
        }
        // The caller's array itself is stored as a block of its own length, not a copy.
        poolList.add(ints);
        this.size += ints.length;
    }

    /**
     * 从其他数组中复制数据到链表尾
     *
     * @param ints   要被添加的数据
     * @param offset 下标
     * @param len    长度
     */
    public void append(int[] ints, int offset, int len) {
        if (ints == null || ints.length == 0 || offset > ints.length) {
            return;
        }
        len = Math.min(ints.length - offset, len);
        int[] temp = new int[len];
        System.arraycopy(ints, offset, temp, 0, len);
        append(temp);
    }

    /**
     * 更新内存池
     */
    private void renewal() {
        poolList.add(pool);
        pool = new int[poolSize];
        index = 0;
    }

    /**
     * 返回列表中总数据的大小
     *
     * @return 总数据的大小
     */
    public int size() {
        return size;
    }

    /**
     * 重置列表，所有数据将会被清空
     */
    public void reset() {
        // The current pool array is reused. With index at 0, its old values are overwritten by
        // later writes.
        poolList.clear();
        index = 0;
        size = 0;
    }

    /**
     * 返回拷贝后的整个整数数组
     *
     * @return 整个整数数组
     */
    public int[] toLongArray() {
        int[] ints = new int[size];
        int off = 0;
        // Every block in poolList is copied in full, followed by the first index entries of the
        // current pool.
        for (int[] block : poolList) {
            System.arraycopy(block, 0, ints, off, block.length);
            off += block.length;
        }
        if (index > 0) {
            System.arraycopy(pool, 0, ints, off, index);
        }
        return ints;
    }

}
