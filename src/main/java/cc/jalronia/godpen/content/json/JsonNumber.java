package cc.jalronia.godpen.content.json;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@code JSON} 数字类型
 */
public final class JsonNumber extends Json
{
    /**
     * Keeps whatever Number subclass it was given, e.g. Integer, Double or BigDecimal, without
     * converting.
     */
    private Number number;

    /**
     * 构造
     *
     * @param number {@link Number} 数字
     */
    JsonNumber(Number number)
    {
        this.number = number;
    }

    /**
     * 获取数字对象
     *
     * @return {@link Object}  数字对象
     */
    @Override
    public Object getObject()
    {
        return number;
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
        // Null or non-Number input is refused and the stored number stays.
        if (object instanceof Number)
        {
            this.number = (Number)object;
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
        // Numbers have no keys or items: indexed and keyed writes fail, reads give null and the
        // size is 0.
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
        return number;
    }

    /**
     * 获取 {@link CharSequence} 对象
     *
     * @return CharSequence 对象
     */
    @Override
    CharSequence getCharSequenceValue()
    {
        // Uses the subclass's own toString, e.g. Double 1.0 gives "1.0" and Integer 1 gives "1".
        // The stored number must be non-null.
        return number.toString();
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
