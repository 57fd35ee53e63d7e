/*
 * Stands for the JSON null value and holds no state. Every method returns null or false, so the
 * node can never be given data or changed into another value.
 */
package cc.jalronia.godpen.analysis.json;

import java.util.ArrayList;
import java.util.HashMap;

public final class JsonNull extends Json {


    @Override
    public Object getObject() {
        return null;
    }

    @Override
    boolean setObject(Object data) {
        // Refuses all data, including null, so getObject keeps returning null.
        return false;
    }

    @Override
    boolean setValue(String key, Object value) {
        return false;
    }

    @Override
    boolean setValue(int index, Object value) {
        return false;
    }

    @Override
    Object getValue(String key) {
        return null;
    }

    @Override
    Object getValue(int index) {
        return null;
    }

    @Override
    public Object removeValue(String key) {
        return null;
    }

    @Override
    public Object removeValue(int index) {
        return null;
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
        return null;
    }

}
