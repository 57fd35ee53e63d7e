/*
 * Reads a value by invoking a no-argument method reflectively; a null target gives null without
 * invoking anything.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public record MethodGet(Method method) implements ValueGet {
    @Override
    public Object get(Object object) throws IllegalAccessException, InvocationTargetException {
        if(object == null){
            return null;
        }else {
            return method.invoke(object);
        }
    }
}
