package cc.jalronia.godpen.reflect;

import java.lang.reflect.InvocationTargetException;

/**
 * 值的获取
 *
 */
public interface ValueGet {
    /**
     * 获取object对象中的值
     *
     * @param object Object
     * @return 值
     */
    Object get(Object object) throws InvocationTargetException, IllegalAccessException;
}
