/*
 * Declares a single callback that receives a socket to handle as HTTP.
 */
package cc.jalronia.godpen.network.proxy;

import java.net.Socket;

public interface ProxyHandler {
	
	void http(Socket socket);
	
}
