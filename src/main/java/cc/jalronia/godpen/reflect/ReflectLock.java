/*
 * Holds the single monitor that ObjectReflectBuild synchronizes on.
 */
package cc.jalronia.godpen.reflect;

/**
 * 反射构建锁
 */
public class ReflectLock {
    public static final Object lock = new Object();
}
