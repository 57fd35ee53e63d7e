/*
 * Wraps a Map as a Json node that is reached by key. An int index is turned into its decimal text,
 * so index 3 reads and writes key "3". Reads and writes go straight to the wrapped map, and
 * getHashMap copies it with string keys.
 */
package cc.jalronia.godpen.analysis.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonMap extends Json {

    private Map<?, ?> map;


    JsonMap(Map<?, ?> map) {
        this.map = map;
    }


    @Override
    public Object getObject() {
        return map;
    }

    @Override
    boolean setObject(Object data) {
        // Data that is not a Map leaves the current map in place and returns false.
        if (data instanceof Map<?, ?> map) {
            this.map = map;
            return true;
        }
        return false;
    }

    @Override
    boolean setValue(String key, Object value) {
        // The raw cast lets any value be stored. Any exception from put, for example from an
        // unmodifiable map or one that rejects String keys, becomes false.
        try {
            ((Map) map).put(key, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    boolean setValue(int index, Object value) {
        // A map with Integer keys will not match here, because 3 becomes the String "3" and never
        // the Integer 3.
        return setValue(String.valueOf(index), value);
    }

    @Override
    Object getValue(String key) {
        // Both a missing key and an exception thrown by get give null.
        try {
            return map.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    Object getValue(int index) {
        return getValue(String.valueOf(index));
    }

    @Override
    public Object removeValue(String key) {
        // Unlike getValue, exceptions from remove are not caught and reach the caller.
        return map.remove(key);
    }

    @Override
    public Object removeValue(int index) {
        return map.remove(String.valueOf(index));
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
        // Entries with a null key are dropped. Other keys go through toString, so keys with the
        // same text collapse to the one met last. The copy keeps the map's iteration order.
        HashMap<String, Object> hashMap = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                hashMap.put(entry.getKey().toString(), entry.getValue());
            }
        }
        return hashMap;
    }

    @Override
    public ArrayList<Object> getArrayList() {
        return null;
    }

}
