package cc.jalronia.godpen.content.json;

import java.util.Collection;

/**
 * 集合类型构建
 */
public interface CollectionCreate {

    /**
     * 创建集合
     *
     * @param length 数组长度
     * @param <T>    泛型类型
     */
    <T> Collection<T> create(int length);

}
