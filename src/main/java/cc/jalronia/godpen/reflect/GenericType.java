/*
 * Hand-built ParameterizedType for a raw class with concrete class arguments, for example new
 * GenericType(List.class, String.class) for List<String>; it has no owner type.
 */
package cc.jalronia.godpen.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericType implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] actualTypeArguments;

    public GenericType(Class<?> rawType, Class<?> ...types){
        if(rawType == null) {
            throw new NullPointerException("原类型不能为空");
        }else if(types == null){
            throw new NullPointerException("泛型类型不能为空");
        }

        // Each argument is checked, so the array never holds null entries.
        for (Class<?> cls : types){
            if(cls == null){
                throw new NullPointerException("泛型类型不能为空");
            }
        }

        this.rawType = rawType;
        this.actualTypeArguments = types;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns the stored array itself, so changes made by a caller affect this instance.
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
