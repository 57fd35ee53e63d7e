/*
 * A proxy pool that always returns the same proxy, built from an address or a given Proxy.
 */
package cc.jalronia.godpen.network.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 单一代理
 */
public class SingleProxy implements ProxyPool {
    
    private final Proxy proxy;
    
    /**
     * The type defaults to HTTP when only an address is given.
     */
    public SingleProxy(final String ip, final int port ) {
        this.proxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress( ip, port ) );
    }
    
    public SingleProxy( final Proxy.Type type, final String ip, final int port ) {
        this.proxy = new Proxy( type, new InetSocketAddress( ip, port ) );
    }
    
    public SingleProxy(final Proxy proxy ) {
        // Null is rejected so that next never returns null.
        if ( proxy == null ) {
            throw new NullPointerException( "代理地址不能为空" );
        }
    
        this.proxy = proxy;
    }
    
    /**
     * Every call returns the same instance.
     */
    @Override
    public Proxy next () {
        return this.proxy;
    }
}
