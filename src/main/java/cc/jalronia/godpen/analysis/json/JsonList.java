/*
 * Wraps a List as a Json node that is reached by index only. Key-based access and the boolean,
 * number and text views return false or null. Changes made through setValue and removeValue act
 * directly on the wrapped list.
 */
package cc.jalronia.godpen.analysis.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class JsonList extends Json {

    private List<?> list;


    /**
     * Keeps the given list itself rather than a copy.
     */
    JsonList(List<?> list) {
        this.list = list;
    }


    @Override
    public Object getObject() {
        return list;
    }

    @Override
    boolean setObject(Object data) {
        // Data that is not a List leaves the current list in place and returns false.
        if (data instanceof List<?> list) {
            this.list = list;
            return true;
        }
        return false;
    }

    @Override
    boolean setValue(String key, Object value) {
        return false;
    }

    @Override
    boolean setValue(int index, Object value) {
        // An index outside 0..size-1 returns false instead of throwing. Exceptions thrown by set,
        // for example from an unmodifiable list, also become false.
        if (index >= 0 && index < list.size()) {
            try {
                ((List) list).set(index, value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    Object getValue(String key) {
        return null;
    }

    @Override
    Object getValue(int index) {
        // An out-of-range index gives null, which looks the same as a stored null element.
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    @Override
    public Object removeValue(String key) {
        return null;
    }

    @Override
    public Object removeValue(int index) {
        // There is no range check here, unlike getValue, so a bad index throws from List.remove.
        return list.remove(index);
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
        // Returns a fresh copy, so changes to the result do not reach the wrapped list.
        return new ArrayList<>(list);
    }

}
