/*
 * Source of the java.net.Proxy to use for each connection; the implementations shown either rotate
 * through a list or return one fixed proxy.
 */
package cc.jalronia.godpen.network.proxy;

import java.net.Proxy;

/**
 * 代理池
 */
public interface ProxyPool {
    
    public Proxy next();
    
}
