package cc.jalronia.godpen.network.http.cache;

/**
 * 缓存类型
 */
public enum CacheType {

    /**
     * 禁用缓存，即不使用缓存
     */
    DISABLE,

    /**
     * 启用缓存
     */
    ENABLE,

    /**
     * 强制缓存，即使服务端禁用缓存，也会使用当前缓存的数据
     */
    MANDATORY
}
