package cc.jalronia.godpen.content.json;

import cc.jalronia.godpen.content.text.Stringify;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对象 {@code Json}
 */
public final class JsonObject extends Json
{
    /**
     * Built from the wrapped object's runtime class and replaced whenever the object changes, so
     * lookups always match the current class.
     */
    private JsonReflect<?> reflect;
    private Object object;

    /**
     * 构造
     *
     * @param object {@link Object} 任意对象
     */
    JsonObject(Object object)
    {
        // The argument must be non-null, because setObject calls getClass on it.
        setObject(object);
    }

    /**
     * 获取对象实例
     *
     * @return {@link Object}  对象实例
     */
    @Override
    public Object getObject()
    {
        return object;
    }

    @Override
    boolean setObject(Object object)
    {
        // Always accepts, and always rebuilds the reflect helper, even when the new object has the
        // same class as the old one.
        this.object = object;
        // Throws NullPointerException for a null object after the field has already been set to
        // null.
        reflect = JsonReflect.create(this.object.getClass());
        return true;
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
        // Field access by name is handled entirely by JsonReflect; the result is whatever that
        // helper reports.
        return reflect.set(object, key, value);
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
        // Objects are read and written by key only; index access always fails or returns null.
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
        return reflect.get(object, key);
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
        // Only objects that implement Stringify have a text form; anything else returns null.
        return object instanceof Stringify stringify ? stringify.stringify() : null;
    }

    /**
     * 获取 {@link HashMap} 对象
     *
     * @return Map 对象
     */
    @Override
    public HashMap<String, Object> getHashMap()
    {
        return reflect.getHashMap(object);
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
