/*
 * Names the two proxy kinds, HTTP and SOCKET5, as plain constants.
 */
package cc.jalronia.godpen.network.proxy;

/**
 * 代理类型
 */
public enum ProxyType {
    
    HTTP,
    
    SOCKET5
}
