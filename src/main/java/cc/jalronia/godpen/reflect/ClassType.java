/*
 * Wraps a reflective Type with its raw Class and, when there is one, its parameterized form, so
 * callers can look up generic arguments by index.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public record ClassType(Type type, Class<?> rowType, ParameterizedType parameterizedType) {

    public Type getGenericType(int index){
        // A negative index, a plain class with no parameterized form, or an index past the last
        // argument all give null; for List<String>, index 0 gives String and index 1 gives null.
        if(index >= 0 && parameterizedType != null){
            Type[] types = parameterizedType.getActualTypeArguments();
            return types != null && types.length > index ? types[index]: null;
        }else {
            return null;
        }
    }

    public static ClassType create(Type type){
        final Class<?> rowType;
        final ParameterizedType parameterized;
        if(type instanceof Class<?>){
            rowType = (Class<?>) type;
            parameterized = null;
        }else if(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() instanceof Class<?>){
            rowType = (Class<?>) ((ParameterizedType) type).getRawType();
            parameterized = (ParameterizedType) type;
        }else {
            // Type variables, wildcards and generic arrays give null.
            return null;
        }

        return new ClassType(
                type,
                rowType,
                parameterized
        );
    }
}
