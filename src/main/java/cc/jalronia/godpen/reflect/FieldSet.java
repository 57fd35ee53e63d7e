/*
 * Reflective field writer that converts each value through a TypeTranslate first.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.Field;

public record FieldSet(Field field, TypeTranslate valueTranslate) implements ValueSet {
    @Override
    public boolean set(Object object, Object value) throws IllegalAccessException {
        if(object == null){
            return false;
        }

        // A non-null value that translates to null is refused with false; null itself is written
        // unchanged.
        if(value != null && (value = valueTranslate.parse(value, null)) == null){
            return false;
        }

        field.set(object, value);
        return true;
    }

    @Override
    public boolean fill(Object object, Object value) throws IllegalAccessException {
        if(object == null){
            return false;
        }

        Object original = field.get(object);
        value = valueTranslate.parse(value, original);
        // fill hands translate the current value and writes only when a different object comes
        // back, compared by identity.
        if(value != original){
            field.set(object, value);
        }

        return true;
    }
}
