package cc.jalronia.godpen.content.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {@code json} 列表
 */
public final class JsonList extends Json
{
    private List<Object> list;

    /**
     * 构造
     *
     * @param list {@link List} 列表
     */
    JsonList(List<?> list)
    {
        // Keeps the List returned by Translate.genericTranslate as its item store.
        this.list = Translate.genericTranslate(list);
    }

    /**
     * 获取列表对象
     *
     * @return {@link Object}  列表对象
     */
    @Override
    public Object getObject()
    {
        return list;
    }

    /**
     * 设置列表对象
     *
     * @param object {@link Object} 列表对象
     * @return boolean 设置成功 true
     */
    @Override
    boolean setObject(Object object)
    {
        // Non-List input, including null, is refused and the current list kept.
        if (!(object instanceof List)) return false;
        list = Translate.genericTranslate(object);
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
        // Range is checked first, so list.set never sees a negative or too-large index.
        if (index >= 0 && index <list.size())
        {
            try
            {
                // Unmodifiable or fixed lists, e.g. from List.of, throw here; that becomes false
                // instead of an exception.
                list.set(index, value);
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }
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
        if (index >= 0 && index < list.size())
        {
            return list.get(index);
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
        // No range check: List.remove(int) throws IndexOutOfBoundsException for a bad index,
        // unlike getValue.
        return list.remove(index);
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
        // Returns a copy, so edits to it do not reach the stored list.
        return new ArrayList<>(list);
    }

    /**
     * 获取大小
     *
     * @return int 大小 0 表示没有该值
     */
    @Override
    public int getSize()
    {
        return list.size();
    }
}
