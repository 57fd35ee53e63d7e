package cc.jalronia.godpen.reflect;

import java.lang.reflect.InvocationTargetException;

/**
 * 设置值
 */
public interface ValueSet {

    /**
     * 设置值 原参原值
     *
     * @param obj   反射对象
     * @param value 待设置值
     * @return 成功
     * @throws IllegalAccessException    声明错误 无法访问
     * @throws InvocationTargetException 调用目标抛出异常
     */
    boolean set(Object obj, Object value) throws IllegalAccessException, InvocationTargetException;

    /**
     * 设置值 值可以被转化
     *
     * @param obj   反射对象
     * @param value 待设置值
     * @return 成功
     * @throws IllegalAccessException    声明错误 无法访问
     * @throws InvocationTargetException 调用目标抛出异常
     */
    boolean fill(Object obj, Object value) throws IllegalAccessException, InvocationTargetException;
}
