package cc.jalronia.godpen.content.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code Json} 表
 */
public final class JsonMap extends Json
{
    /**
     * Keys are Object, though writes through setValue always put String keys.
     */
    private Map<Object, Object> map;

    /**
     * 构造
     *
     * @param map {@link Map} 表
     */
    JsonMap(Map<?, ?> map)
    {
        this.map = Translate.genericTranslate(map);
    }

    /**
     * 获取表对象
     *
     * @return {@link Object}  表对象
     */
    @Override
    public Object getObject()
    {
        return map;
    }

    @Override
    boolean setObject(Object object)
    {
        // Non-Map input, including null, is refused and the current map kept.
        if (!(object instanceof Map)) return false;
        map = Translate.genericTranslate(object);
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
        // Map.put may throw, e.g. on an unmodifiable map; that becomes false.
        try
        {
            map.put(key, value);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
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
        // Indexes are treated as string keys: index 3 writes key "3", not Integer 3.
        return setValue(String.valueOf(index), value);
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
        // Map.get may throw ClassCastException or NullPointerException for some maps; those read
        // as null.
        try
        {
            return map.get(key);
        }
        catch (Exception e)
        {
            return null;
        }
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
        // Same string-key rule as the indexed write: index 3 reads key "3".
        return getValue(String.valueOf(index));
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
        return map.remove(key);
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
        // Also uses the string form, so an Integer key 3 would not match.
        return map.remove(String.valueOf(index));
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
        // The copy keeps the map's iteration order, so a parsed document keeps its key order.
        HashMap<String, Object> hashMap = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : map.entrySet())
        {
            // Entries with a null key are dropped. Keys are turned into strings with toString, so
            // two keys with the same text collapse into one entry, and the last one iterated wins.
            if (entry.getKey() != null)
                hashMap.put(entry.getKey().toString(), entry.getValue());
        }
        return hashMap;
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
        // Counts every entry, including a null key left out of getHashMap.
        return map.size();
    }
}
