/*
 * Wraps a CharSequence as a Json node. Its other views are derived by parsing the text: a boolean,
 * a BigDecimal, and a map or list parsed by Translate. Key and index access return false or null.
 */
package cc.jalronia.godpen.analysis.json;

import cc.jalronia.godpen.reflect.Translate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public final class JsonString extends Json {

    private CharSequence charSequence;


    JsonString(CharSequence charSequence) {
        this.charSequence = charSequence;
    }


    @Override
    public Object getObject() {
        return charSequence;
    }

    @Override
    boolean setObject(Object data) {
        // Data that is not a CharSequence leaves the text unchanged and returns false.
        if (data instanceof CharSequence charSequence) {
            this.charSequence = charSequence;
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
        // Only the exact text "true" gives true. "TRUE", " true" and all other text give false,
        // and the result is never null.
        return charSequence.toString().equals("true");
    }

    @Override
    Number getNumberValue() {
        try {
            // The text is parsed as a BigDecimal, so "1.50" keeps its scale and "1e3" is accepted.
            // Text that does not parse, such as "abc" or an empty string, gives null.
            return new BigDecimal(charSequence.toString());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    CharSequence getCharSequenceValue() {
        return charSequence;
    }

    @Override
    public HashMap<String, Object> getHashMap() {
        // Parsing is left entirely to Translate, and its result is returned as is.
        return Translate.parseMap(charSequence);
    }

    @Override
    public ArrayList<Object> getArrayList() {
        return Translate.parseArray(charSequence);
    }

}
