package cc.jalronia.godpen.content.json;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@code Json} 空
 */
public final class JsonNull extends Json
{
    /**
     * 获取空对象
     *
     * @return {@link Object}  空对象
     */
    @Override
    public Object getObject()
    {
        // Holds no state, so any two instances behave the same: reads give null, writes give false
        // and the size is 0.
        return null;
    }

    @Override
    boolean setObject(Object object)
    {
        // Refuses every value, null too, so a null node can never become a value in place.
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
        // No keys or items exist, so keyed and indexed writes always fail.
        return false;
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
     * 获取索引对应的项值
     *
     * @param index 索引
     * @return Object 项值
     */
    @Override
    Object getValue(int index)
    {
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
        // Removal has nothing to remove and returns null without side effects.
        return null;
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
        return null;
    }

    /**
     * 获取大小
     *
     * @return int 大小 0 表示没有该值
     */
    @Override
    public int getSize()
    {
        return 0;
    }

}
