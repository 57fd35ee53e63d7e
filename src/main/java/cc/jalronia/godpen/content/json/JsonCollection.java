package cc.jalronia.godpen.content.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * {@code json} 列表
 */
public final class JsonCollection extends Json
{
    /**
     * Any Collection, including ones with no index, so positions follow its iteration order.
     */
    private Collection<?> collection;

    /**
     * 构造
     *
     * @param collection {@link Collection} 列表
     */
    JsonCollection(Collection<?> collection)
    {
        this.collection = collection;
    }

    /**
     * 获取列表对象
     *
     * @return {@link Object}  列表对象
     */
    @Override
    public Object getObject()
    {
        return collection;
    }

    /**
     * 设置列表对象
     *
     * @param object {@link Object} 列表对象
     * @return boolean - true 设置成功
     */
    @Override
    boolean setObject(Object object)
    {
        if (object instanceof Collection)
        {
            collection = (Collection<?>) object;
            return true;
        }
        return false;
    }

    /**
     * 设置属性
     *
     * @param key   属性键
     * @param value 属性值
     * @return boolean 设置成功 true
     */
    @Override
    boolean setValue(String key, Object value)
    {
        return false;
    }

    /**
     * 获取属性
     *
     * @param key 属性键
     * @return Object 属性值
     */
    @Override
    Object getValue(String key)
    {
        return null;
    }

    /**
     * 设置列表索引对应的项值
     *
     * @param index 索引
     * @param value 项值
     * @return boolean 设置成功 true
     */
    @Override
    boolean setValue(int index, Object value)
    {
        // Collection has no positional set, so indexed writes always fail.
        return false;
    }

    /**
     * 获取索引对应的项值
     *
     * @param index 索引
     * @return Object 项值
     */
    @Override
    Object getValue(int index)
    {
        // Out-of-range or negative indexes give null without iterating.
        if (index >= 0 && index < collection.size())
        {
            int i = 0;
            // Walks the iterator to the position, so each lookup costs O(index).
            for (Object object : collection)
            {
                if (i++ == index)
                {
                    return object;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 删除属性
     *
     * @param key 属性键
     * @return Object 删除的属性值
     */
    @Override
    public Object removeValue(String key)
    {
        return null;
    }

    /**
     * 删除索引对应的项
     *
     * @param index 索引
     * @return Object 删除的项值
     */
    @Override
    public Object removeValue(int index)
    {
        // A null item at the index reads the same as a missing one, so nothing is removed and null
        // is returned.
        Object value = getValue(index);
        if (value == null) return null;
        // Removes by equality, so with duplicates the first equal element goes, which may sit
        // before the given index.
        collection.remove(value);
        return value;
    }

    /**
     * 获取 {@link Boolean} 对象
     *
     * @return Boolean 对象
     */
    @Override
    Boolean getBooleanValue()
    {
        return null;
    }

    /**
     * 获取 {@link Number} 对象
     *
     * @return Number 对象
     */
    @Override
    Number getNumberValue()
    {
        return null;
    }

    /**
     * 获取 {@link CharSequence} 对象
     *
     * @return CharSequence 对象
     */
    @Override
    CharSequence getCharSequenceValue()
    {
        return null;
    }

    /**
     * 获取 {@link HashMap} 对象
     *
     * @return Map 对象
     */
    @Override
    public HashMap<String, Object> getHashMap()
    {
        return null;
    }

    /**
     * 获取 {@link ArrayList} 对象
     *
     * @return ArrayList 对象
     */
    @Override
    public ArrayList<Object> getArrayList()
    {
        // A new list each call; changing it does not touch the wrapped collection.
        return new ArrayList<>(collection);
    }

    /**
     * 获取大小
     *
     * @return int 大小 0 表示没有该值
     */
    @Override
    public int getSize()
    {
        return collection.size();
    }
}
