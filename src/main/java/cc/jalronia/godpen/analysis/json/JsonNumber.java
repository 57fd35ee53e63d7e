/*
 * Wraps a Number as a Json node. It offers only a number view and a text view. Key and index
 * access, and the map and list views, return false or null.
 */
package cc.jalronia.godpen.analysis.json;

import java.util.ArrayList;
import java.util.HashMap;

public final class JsonNumber extends Json {


    private Number number;


    /**
     * The number is taken as given, with no null check. getCharSequenceValue later calls toString
     * on it.
     */
    JsonNumber(Number number) {
        this.number = number;
    }


    @Override
    public Object getObject() {
        return number;
    }

    @Override
    boolean setObject(Object data) {
        // Data that is not a Number leaves the value unchanged and returns false.
        if (data instanceof Number number) {
            this.number = number;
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
        // There is no boolean view, even for 0 or 1.
        return null;
    }

    @Override
    Number getNumberValue() {
        return number;
    }

    @Override
    CharSequence getCharSequenceValue() {
        // The text comes from Number.toString, so Integer 1 gives "1" and Double 1.0 gives "1.0".
        return number.toString();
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
