/*
 * Hands out HTTP or other java.net.Proxy entries in round-robin order. The entries come from text
 * lines, address pairs or ready Proxy objects, and all of them end in the single-Proxy add. next
 * advances a shared index under the instance lock and wraps to the start of the list.
 */
package cc.jalronia.godpen.network.proxy;

import cc.jalronia.godpen.util.N;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;

/**
 * 循环代理池
 */
public class CirculationProxyPool implements ProxyPool {
    
    private final ArrayList<Proxy> proxyList;
    /**
     * The index starts at -1 so that the first call to next returns element 0.
     */
    private int index;
    
    public CirculationProxyPool() {
        this.proxyList = new ArrayList<>();
        this.index = -1;
    }
    
    /**
     * 添加代理列表，每行一个，格式为 ip:port
     * 
     * @param text 文本
     */
    public void add (final String text ) {
        // Lines are split on \n only; trim removes a trailing \r and blanks, so CRLF text also
        // works.
        for ( String item : text.split( "\n" ) ) {
            item = item.trim();
            if ( item.length() == 0 ) continue;
            
            // Only the first colon separates the host from the port, and lines without a colon are
            // skipped.
            int index = item.indexOf( ':' );
            if ( index != -1 ) {
                String ip = item.substring( 0, index );
                int port = N.toInt( item.substring( index + 1 ), 80 );
                this.add( ip, port );
            }
        }
    }
    public void add (final String ip, final int port ) {
        this.add( new Proxy( Proxy.Type.HTTP, new InetSocketAddress( ip, port ) ) );
    }
    public void add ( final Proxy.Type type, final String ip, final int port ) {
        this.add( new Proxy( type, new InetSocketAddress( ip, port ) ) );
    }
    /**
     * Null proxies are rejected here, so the list never holds null.
     */
    public void add(final Proxy proxy ) {
        if ( proxy == null ) {
            throw new NullPointerException( "代理地址不能为空" );
        }
    
        this.proxyList.add( proxy );
    }
    
    @Override
    public Proxy next () {
        synchronized ( this ) {
            // The index wraps when it passes the end: with 3 proxies, the order is 0, 1, 2, 0.
            // With an empty list, get(0) throws IndexOutOfBoundsException.
            if ( ++this.index >= this.proxyList.size() ) {
                this.index = 0;
            }
            return this.proxyList.get( this.index );
        }
    }
}
