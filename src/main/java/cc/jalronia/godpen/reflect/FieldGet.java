/*
 * Reads a value straight from a Field via reflection; a null target object gives null instead of
 * an exception.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public record FieldGet(Field field) implements ValueGet {
    @Override
    public Object get(Object object) throws InvocationTargetException, IllegalAccessException {
        if(object == null){
            return null;
        }else {
            return field.get(object);
        }
    }
}
