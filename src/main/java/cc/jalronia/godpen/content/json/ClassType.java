package cc.jalronia.godpen.content.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 类型
 */
public record ClassType(Type type, Class<?> rowType, ParameterizedType parameterizedType) {

    /**
     * 泛型下标 0开始
     */
    public Type getGenericType(int i) {
        // A negative index and any index at or past the argument count give null, as does a type
        // with no generic arguments. For a map, 0 is the key type and 1 the value type.
        if (i < 0 || parameterizedType == null) return null;
        Type[] types = parameterizedType.getActualTypeArguments();
        if (types == null || types.length <= i) return null;
        return types[i];
    }

    /**
     * Only a plain Class or a parameterized type whose raw type is a Class is accepted; any other
     * Type kind yields null.
     */
    public static ClassType create(Type type) {
        Class<?> rawType;
        ParameterizedType parameterized = null;
        if (type instanceof Class<?> c) rawType = c;
        else if (type instanceof ParameterizedType p) {
            parameterized = p;
            if (p.getRawType() instanceof Class<?> c) rawType = c;
            else return null;
        } else return null;
        return new ClassType(type, rawType, parameterized);
    }
}
