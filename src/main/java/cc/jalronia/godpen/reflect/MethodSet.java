/*
 * Writes a value by invoking a one-argument method reflectively, converting non-null values
 * through a TypeTranslate first.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public record MethodSet(Method method, TypeTranslate valueTranslate) implements ValueSet {
    @Override
    public boolean set(Object object, Object value) throws IllegalAccessException, InvocationTargetException {
        if(object == null){
            return false;
        }

        if(value != null){
            value = valueTranslate.parse(value, null);
            // A conversion that yields null stops the call and returns false.
            if(value == null){
                return false;
            }
        }

        method.invoke(object, value);

        return true;
    }

    @Override
    public boolean fill(Object object, Object value) throws IllegalAccessException, InvocationTargetException {
        //自身不会保存返回值，因此只执行一次 set 方法就好。
        this.set(object, value);
        // fill always reports true, even when set returned false.
        return true;
    }
}
