/*
 * Applies another ValueSet to the object held in a field of the target rather than to the target
 * itself, and creates that inner object when the field is null.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public record KeyBindSet(Field field, ValueSet valueSet) implements ValueSet {
    @Override
    public boolean set(Object object, Object value) throws IllegalAccessException, InvocationTargetException {
        return bind(object, data -> valueSet.set(data, value));
    }

    @Override
    public boolean fill(Object object, Object value) throws IllegalAccessException, InvocationTargetException {
        return bind(object, data -> valueSet.fill(data, value));
    }

    private boolean bind(Object object, OnBind onBind) throws IllegalAccessException, InvocationTargetException {
        Object data = field.get(object);

        boolean isNew = data == null;
        if(isNew){
            try {
                // Without a usable no-argument constructor, the write gives up and returns false.
                data = field.getType().getDeclaredConstructor().newInstance();
            }catch (Exception e){
                return false;
            }
        }

        onBind.bind(data);

        // The new object is stored after the delegate runs, and the delegate's own boolean result
        // is ignored.
        if(isNew){
            field.set(object, data);
        }

        return true;
    }

    private interface OnBind {
        void bind(Object data) throws IllegalAccessException, InvocationTargetException;
    }
}
