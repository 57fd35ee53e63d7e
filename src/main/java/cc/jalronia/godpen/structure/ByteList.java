package cc.jalronia.godpen.structure;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 字节集合 <br>
 * 应用于临时保存字节序列。内部使用缓冲池的机制，可以减少内存的碎片化
 */
public class ByteList {

    private final LinkedList<byte[]> poolList = new LinkedList<>();

    private byte[] pool;

    private int poolSize;

    private int index;

    private int size = 0;

    public ByteList() {
        this(1024);
    }

    public ByteList(int poolSize) {
        this.setPoolSize(poolSize);
        this.pool = new byte[this.poolSize];
    }

    /**
     * 设置缓冲池的大小，只影响之后新建的缓冲池 <br>
     * 默认为 1024
     * @param poolSize 缓冲池大小，小于 1 时按 1 处理
     */
    public void setPoolSize(int poolSize) {

        poolSize = Math.max(1, poolSize);
        this.poolSize = poolSize;

    }

    /**
     * 写入单个字节
     * @param c 字节
     */
    public void write(int c) {
        this.pool[this.index++] = (byte) c;
        // Renewing as soon as the pool is full keeps the next write in bounds.
        if (this.index == this.pool.length)
            this.renewal();

        ++this.size;
    }

    /**
     * 写入一个字节序列
     * @param bytes 字节序
     */
    public void write(byte[] bytes) {
        this.write(bytes, 0, bytes.length);
    }

    /**
     * 写入一个字节序列
     * @param bytes 字节序列
     * @param off 字节序列的偏移量
     * @param len 写入的量
     */
    public void write(byte[] bytes, int off, int len) {

        len = Math.min(bytes.length - off, len);
        if (len == 0) return;

        this.size += len;
        int now;
        for (;;) {
            // Example: pool length 1024, index 1000, len 30 copies 24 bytes, renews, then puts 6
            // bytes in the new pool.
            now = this.pool.length - this.index;
            // Strict comparison: a chunk that exactly fills the pool takes the other branch and
            // triggers renewal, so index stays below pool.length after every write.
            if (now > len) {
                System.arraycopy(bytes, off, this.pool, this.index, len);
                this.index += len;
                return;
            }

            System.arraycopy(bytes, off, this.pool, this.index, now);

            this.renewal();

            len -= now;
            off += now;
        }

    }

    /**
     * 附加字节序列。复制偏移量之后的部分，并插入进集合。<span color="red">提示：应谨慎使用</span>
     * @param bytes 字节序列
     * @param offset 字节序列的偏移量
     */
    public void append(byte[] bytes, int offset) {
        this.append(bytes, offset, bytes.length - offset);
    }

    /**
     * 附加字节序列。只接收完整的字节序列，并直接插入进集合。<span color="red">提示：应谨慎使用</span>
     * @param bytes 字节序列
     */
    public void append(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return;
        // The partly filled pool goes in first as a trimmed block, so earlier writes stay in front.
        if (this.index > 0) {
            this.poolList.add(Arrays.copyOf(this.pool, this.index));
            this.index = 0;
        }
        // The caller's array is kept without copying, so later changes to it change the output.
        this.poolList.add(bytes);
        this.size += bytes.length;
    }

    /**
     * 执行 {@link ByteList#append(byte[])} 方法
     * @param bytes 字节序列
     * @param offset 字节序列的偏移量
     * @param len 字节序列的有限长
     */
    public void append(byte[] bytes, int offset, int len) {

        if (bytes == null || bytes.length == 0 || offset > bytes.length) return;

        len = Math.min(bytes.length - offset, len);
        // Copied here, so the caller may reuse its array afterwards.
        byte[] temp = new byte[len];
        System.arraycopy(bytes, offset, temp, 0, len);
        this.append(temp);

    }

    private void renewal() {
        this.poolList.add(this.pool);
        // Uses the current poolSize, so setPoolSize only affects pools created from now on.
        this.pool = new byte[this.poolSize];
        this.index = 0;
    }

    /**
     * 获得字节序列总长
     * @return 字节序列总长
     */
    public int size() {
        return this.size;
    }

    /**
     * 清空集合
     */
    public void reset() {
        this.poolList.clear();
        this.index = 0;
        this.size = 0;
    }

    /**
     * 返回一个字节序列
     * @return 字节序列
     */
    public byte[] toByteArray() {

        byte[] bytes = new byte[this.size];

        int off = 0;
        for (byte[] block : this.poolList) {
            System.arraycopy(block, 0, bytes, off, block.length);
            off += block.length;
        }

        if (this.index > 0)
            System.arraycopy(this.pool, 0, bytes, off, this.index);

        return bytes;

    }

    /**
     * 转换为一个字节序列的字符串
     * @return 字节序列的字符串
     */
    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(this.toByteArray());
    }

}
