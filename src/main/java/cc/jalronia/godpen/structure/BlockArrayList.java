package cc.jalronia.godpen.structure;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 这是一个高效的列表，对于 {@link java.util.ArrayList} 而言，它的优点就是它永远不会拷贝存储空间
 *
 * @param <T> 列表元素类型
 */
public class BlockArrayList<T> {

    private final ArrayList<T[]> arrayList = new ArrayList<>();
    private final Class<T> itemClass;
    private final int block;
    public int size;

    /**
     * 创建一个默认的高效列表，它的每个数组块大小默认为 1000 个
     *
     * @param itemClass 数组元素类型
     */
    public BlockArrayList(Class<T> itemClass) {
        this(itemClass, 1000);
    }

    /**
     * 创建一个高效列表，指定每个数组块的大小
     *
     * @param itemClass 数组元素类型
     * @param block     每个数组块的大小，如果这里的值小于 1，则默认设置为 1
     */
    public BlockArrayList(Class<T> itemClass, int block) {
        if (itemClass == null) {
            throw new NullPointerException("元素类型不能为空");
        }
        // Values below 1 become 1, so the division and modulo in add and get never divide by zero.
        this.block = Math.max(1, block);
        this.itemClass = itemClass;
    }

    /**
     * 添加一个元素到列表结尾
     *
     * @param item 要添加的元素
     */
    public void add(T item) {
        // A new block is allocated only when size reaches the current capacity. With block 1000
        // and size 1000, 1000 / 1000 = 1 >= 1 block, so a second block is added. Existing blocks
        // are never copied.
        if (size / block >= arrayList.size()) {
            arrayList.add((T[]) Array.newInstance(itemClass, block));
        }
        arrayList.get(size / block)[size % block] = item;
        size++;
    }

    /**
     * 获取列表中的元素
     *
     * @param index 元素下标
     *
     * @return 元素
     *
     * @throws ArrayIndexOutOfBoundsException 下标越界
     */
    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException("下标越界：index = " + index + ", size = " + size);
        }
        // With block 1000, index 2345 maps to block 2, slot 345.
        return arrayList.get(index / block)[index % block];
    }

    /**
     * 返回列表的元素个数
     *
     * @return 列表的元素个数
     */
    public int size() {
        return size;
    }

}
