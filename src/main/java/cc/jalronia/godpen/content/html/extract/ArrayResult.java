/*
 * A plain ArrayList of objects used as the array-shaped extraction result. Extract.getArray treats
 * a result as an array only when it has this type.
 */
package cc.jalronia.godpen.content.html.extract;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 数组结果对象
 */
public class ArrayResult extends ArrayList<Object> {

    public ArrayResult() {
    }

    /**
     * 根据初始大小创建实例
     *
     * @param initialCapacity 初始大小
     */
    public ArrayResult(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * 根据集合创建数组
     *
     * @param collection 集合对象
     */
    public ArrayResult(Collection<?> collection) {
        super(collection);
    }
}
