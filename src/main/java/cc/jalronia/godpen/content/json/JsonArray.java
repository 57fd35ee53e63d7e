/*
 * Wraps any Java array, primitive or object, and reaches its elements through reflection. The
 * cached length must change whenever data does, so getValue, setValue and removeValue can
 * range-check without reflection. Key-based calls always give false or null, and the boolean,
 * number, string and map views are null. Removal replaces data with a new, shorter array.
 */
package cc.jalronia.godpen.content.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 简单数组
 */
public final class JsonArray extends Json {

    /**
     * 源数据
     */
    private Object data;

    /**
     * 数组长度
     */
    private int length;

    /**
     * data must be an array: Array.getLength throws for anything else. Json.create checks isArray
     * before calling this.
     */
    JsonArray(Object data) {
        this.data = data;
        this.length = Array.getLength(data);
    }

    @Override
    public Object getObject() {
        return this.data;
    }

    @Override
    public boolean setObject(Object data) {
        // A non-array is refused with false and leaves the current data and length unchanged.
        if (!data.getClass().isArray()) return false;
        this.data = data;
        this.length = Array.getLength(data);
        return true;
    }

    @Override
    boolean setValue(String key, Object value) {
        return false;
    }

    @Override
    boolean setValue(int i, Object value) {
        if (i < 0 || i >= length) return false;
        // Array.set fails on a type mismatch, such as a String put into an int[], and that failure
        // gives false instead of an exception.
        try {
            Array.set(data, i, value);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    Object getValue(String key) {
        return null;
    }

    @Override
    Object getValue(int i) {
        if (i < 0 || i >= length) return null;
        // Primitive elements come back boxed, so an int[] gives Integer values.
        return Array.get(data, i);
    }

    @Override
    public Object removeValue(String key) {
        return null;
    }

    @Override
    public Object removeValue(int i) {
        if (i < 0 || i >= length) return null;
        Object value = Array.get(data, i);
        // noinspection ConstantConditions
        Object array = Array.newInstance(data.getClass().getComponentType(), length - 1);
        if (i > 0) Translate.arraycopy(data, 0, array, 0, i);
        if (i < length - 1) Translate.arraycopy(data, i + 1, array, i, length - 1 - i);
        // The stored array is replaced, not changed, so an array obtained earlier from getObject
        // keeps all its elements.
        this.data = array;
        this.length--;
        return value;
    }

    @Override
    Boolean getBooleanValue() {
        return null;
    }

    @Override
    Number getNumberValue() {
        return null;
    }

    @Override
    CharSequence getCharSequenceValue() {
        return null;
    }

    @Override
    public HashMap<String, Object> getHashMap() {
        return null;
    }

    @Override
    public ArrayList<Object> getArrayList() {
        ArrayList<Object> list = new ArrayList<>(length);
        // If reading any element fails, the whole result is null rather than a partial list.
        for (int i = 0; i < length; i++) try {
            list.add(Array.get(data, i));
        } catch (Exception ignored) {
            return null;
        }
        return list;
    }

    @Override
    public int getSize() {
        return length;
    }
}
