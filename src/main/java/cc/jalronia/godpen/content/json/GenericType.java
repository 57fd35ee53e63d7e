/*
 * Describes a generic type such as ArrayList<String> at runtime by pairing a raw class with class
 * arguments, so Translate can be given a target type. The owner type is always null.
 */
package cc.jalronia.godpen.content.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型
 */
public class GenericType<T> implements ParameterizedType {

    private final Class<T> rawType;
    private final Type[] actualTypeArguments;

    /**
     * A null raw type, a null argument array or any null argument throws NullPointerException,
     * while an empty argument list is accepted. The varargs array is stored as passed and handed
     * back as is by getActualTypeArguments.
     */
    public GenericType(Class<T> rawType, Class<?>... types) {
        if (rawType == null) throw new NullPointerException("原类型不能为空");
        if (types == null) throw new NullPointerException("泛型类型不能为空");
        for (Class<?> cls : types) if (cls == null) throw new NullPointerException("泛型类型不能为空");
        this.rawType = rawType;
        this.actualTypeArguments = types;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return actualTypeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
