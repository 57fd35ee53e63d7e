/*
 * Wraps a character sequence as a JSON string node. It has no keys, indexes or size, can be
 * replaced only by another CharSequence, and reinterprets its text on demand as a boolean, number,
 * map or list.
 */
package cc.jalronia.godpen.content.json;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * json字符串的抽象对象
 */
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
        // A non-CharSequence returns false and leaves the current text unchanged.
        if (data instanceof CharSequence value) {
            charSequence = value;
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
        // Only the exact text "true" gives true; "TRUE" or " true" give false.
        return charSequence.toString().equals("true");
    }

    @Override
    Number getNumberValue() {
        try {
            // Text that is not a valid BigDecimal literal yields null instead of an exception.
            return new BigDecimal(charSequence.toString());
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    CharSequence getCharSequenceValue() {
        return charSequence;
    }

    @Override
    public HashMap<String, Object> getHashMap() {
        // The raw text is parsed as JSON by Translate each time this is called.
        return Translate.parseHashMap(charSequence);
    }

    @Override
    public ArrayList<Object> getArrayList() {
        return Translate.parseArrayList(charSequence);
    }

    @Override
    public int getSize() {
        return 0;
    }

}
