package cc.jalronia.godpen.network.http.cache;

/**
 * {@link CacheControl}类型
 */
public enum CacheControlType {

    /**
     * 响应会被缓存
     */
    PUBLIC,

    /**
     * 缓存前先和服务器确认
     */
    NO_CACHE,

    /**
     * 完全不缓存
     */
    NO_STORE,

    /**
     * 缓存最大时间（单位：秒）
     */
    MAX_AGE,

    /**
     * 扩展的Cache-Control数据
     */
    CACHE_EXTENSION;

}
