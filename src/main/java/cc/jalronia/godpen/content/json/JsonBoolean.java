package cc.jalronia.godpen.content.json;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>{@code JSON} 布尔类型</p>
 */
public final class JsonBoolean extends Json
{
    /**
     * Accepts null through the constructor, but setObject never stores null because instanceof is
     * false for it.
     */
    private Boolean bool;

    /**
     * 构造
     * @param bool {@link Boolean} 布尔对象
     */
    JsonBoolean(Boolean bool)
    {
        this.bool = bool;
    }

    /**
     * 获取布尔对象
     *
     * @return {@link Object}  布尔对象
     */
    @Override
    public Object getObject()
    {
        return bool;
    }

    /**
     * 设置对象
     *
     * @param object 对象实例
     * @return boolean 设置成功 true
     */
    @Override
    boolean setObject(Object object)
    {
        // A non-Boolean argument, null included, leaves the current value unchanged and reports
        // false.
        if (object instanceof Boolean)
        {
            bool = (Boolean) object;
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
        // A boolean has no keys or items, so every keyed or indexed write fails, every read gives
        // null and the size is 0.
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
        return bool;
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
        // Gives "true" or "false"; the stored value must be non-null here.
        return bool.toString();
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
