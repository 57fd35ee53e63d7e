/*
 * ValueSet that stores a translated value under a fixed key in a Map target; it returns false and
 * does nothing when the target is not a Map.
 */
package cc.jalronia.godpen.reflect;

import java.util.Map;

/**
 * 设置值到绑定的Map中，键为name
 */
public record MapSet(String name, TypeTranslate valueTranslate) implements ValueSet {
    @Override
    @SuppressWarnings("unchecked")
    public boolean set(Object object, Object value) {
        if (!(object instanceof Map)) {
            return false;
        }
        ((Map<Object, Object>) object).put(name, valueTranslate.parse(value, null));
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean fill(Object object, Object value) {
        if (!(object instanceof Map)) {
            return false;
        }
        Map<Object, Object> map = (Map<Object, Object>) object;
        // fill hands the key's current value to the translator so it can be merged into, whereas
        // set passes null.
        map.put(name, valueTranslate.parse(value, map.get(name)));
        return true;
    }
}
