package cc.jalronia.godpen.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

public record KeyBindSet(Field field, ValueSet valueSet) implements ValueSet {
    @Override
    public boolean set(Object object, Object value) throws IllegalAccessException, InvocationTargetException {
        return bind(object, data -> valueSet.set(data, value));
    }

    @Override
    public boolean fill(Object object, Object value) throws IllegalAccessException, InvocationTargetException {
        return bind(object, data -> valueSet.fill(data, value));
    }

    /**
     * Runs the inner setter on the object held in field, creating that object (see newValue) when
     * it is null.
     */
    private boolean bind(Object object, OnBind onBind) throws IllegalAccessException, InvocationTargetException {
        Object data = field.get(object);

        // A new instance is stored back only after the inner setter ran; if construction fails,
        // false is returned and the field is left untouched.
        boolean isSet = data == null;
        if(isSet){
            data = newValue(field.getType());
            if(data == null){
                return false;
            }
        }

        onBind.bind(data);

        if(isSet){
            field.set(object, data);
        }

        return true;
    }

    /**
     * A new value for the field: its no-arg constructor, or a LinkedHashMap for a field declared
     * as Map (or another type a LinkedHashMap can be stored in). Null when neither applies.
     */
    private static Object newValue(Class<?> type) {
        if(type.isInterface() || Modifier.isAbstract(type.getModifiers())){
            return type.isAssignableFrom(LinkedHashMap.class) ? new LinkedHashMap<>() : null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        }catch (Exception e){
            return null;
        }
    }

    private interface OnBind {
        void bind(Object data) throws IllegalAccessException, InvocationTargetException;
    }
}
