/*
 * Keeps one shared ObjectReflect per class in a static map guarded by ReflectLock.lock. create
 * returns the cached model, or caches an empty one, builds it, and removes it again if the build
 * throws; clear empties the map for every caller.
 */
package cc.jalronia.godpen.reflect;

import java.util.HashMap;

/**
 * 对象属性反射构建
 * <p>
 * 缓存每个类型的反射模型
 */
public class ObjectReflectBuild {

    /**
     * 对应对象的值反射模型
     */
    private static final HashMap<Class<?>, ObjectReflect<?>> cache;
    static {
        cache = new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static <T> ObjectReflect<T> create(Class<T> objectClass) {
        // 参数校验
        if (objectClass == null) throw new NullPointerException("type\u4e0d\u80fd\u4e3a\u7a7a");
        // 加锁
        synchronized (ReflectLock.lock) {
            // 取得对象获取反射组合
            ObjectReflect<?> objectReflect = cache.get(objectClass);
            // 若存在反射 直接返回
            if (objectReflect != null) return (ObjectReflect<T>) objectReflect;
            // 先创建空对象并缓存 防止构建时递归引用自身
            ObjectReflect<T> reflect = new ObjectReflect<>(objectClass, false);
            // 缓存数据
            cache.put(objectClass, reflect);
            // 构建反射层 失败时移除缓存 下次重新构建
            try {
                // Java monitors are reentrant, so a nested create from bind on the same thread
                // gets the cached, partly built model instead of blocking or recursing.
                reflect.build();
            } catch (Throwable e) {
                cache.remove(objectClass);
                throw e;
            }
            // 返回反射
            return reflect;
        }
    }

    /**
     * 清空缓存
     */
    public void clear() {
        synchronized (ReflectLock.lock) {
            // 清空数据
            cache.clear();
        }
    }

}
