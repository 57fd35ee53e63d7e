/*
 * Runs a local proxy that accepts both HTTP and SOCKS5 on one port. handler tells the two apart by
 * the first byte. For HTTP, it parses the request, connects to the target and either answers
 * CONNECT or forwards the request. For SOCKS5, it negotiates no authentication, then either opens
 * a TCP connection (optionally through onCreateTCP) or starts a UDP relay. Both paths end by
 * pairing the sockets and closing the client socket.
 */
package cc.jalronia.godpen.network.proxy;

import cc.jalronia.godpen.network.InputStreamBuilder;
import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.network.http.Method;
import cc.jalronia.godpen.network.http.Request;
import cc.jalronia.godpen.network.http.Response;
import cc.jalronia.godpen.thread.Threads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

/**
 * 代理服务器，支持 HTTP 与 SOCKS5
 */
public class ProxyServer {
	
	private final int port;
	
	/**
	 * Holds the listener, and is null while not running. start proceeds only while it is null, and
	 * the lambda given to SocketUtil.server resets it.
	 */
	private ServerSocket serverSocket;
	
	private OnCreateTCP onCreateTCP;
	
	public ProxyServer ( int port ) {
		this.port = port;
	}
	
	public void start () throws IOException {
		synchronized ( this ) {
			if ( this.serverSocket != null ) return;
			this.serverSocket = SocketUtil.server( this.port, this::handler, () -> {
				this.serverSocket = null;
			} );
		}
	}
	
	private void handler ( Socket socket ) {
		try {
			// The first byte chooses the protocol: a letter starts an HTTP method such as GET or
			// CONNECT, and 0x05 is the SOCKS version. Any other byte closes the connection without
			// a reply.
			int head = socket.getInputStream().read();
			
			if ( (head >= 'a' && head <= 'z') || (head >= 'A' && head <= 'Z') ) {
				this.http( head, socket );
			} else if ( head == 0x05 ) {
				this.socks5( socket );
			}
		} catch ( IOException | IllegalArgumentException ignored ) { }
		
		// The client socket is closed after every path, including after a relay returns.
		try {
			socket.close();
		} catch ( IOException ignored ) { }
	}
	
	private void http(int head, Socket client ) throws IOException {
		InputStreamBuilder inputStreamBuilder = new InputStreamBuilder();
		// The byte already consumed is appended before the socket stream, so Request.read sees the
		// full request line.
		inputStreamBuilder.append( head );
		inputStreamBuilder.append( client.getInputStream() );
		
		Request request = new Request();
		request.read( inputStreamBuilder );
		
		if ( request.isInvalid() ) return;
		// The body is read in full before the target is contacted.
		request.setBodyContent( request.readBytes() );
		inputStreamBuilder.clear();
		
		String hostName = request.getHostName();
		if ( hostName == null ) return;
		
		int port = request.getPort();
		// When no port is given, an https scheme falls back to 443 and anything else to 80.
		if ( port < 1 ) {
			port = request.getSchemeNotNull().equals( "https" ) ? 443 : 80;
		}
		
		Socket target;
		
		try {
			target = new Socket( hostName, port );
		} catch ( IOException e ) {
			// Failure to reach the target is reported to the client as a 400 response with the
			// error text.
			new Response( 400, "socket error: " + e.getMessage() ).write( client.getOutputStream() );
			return;
		}
		
		// CONNECT gets a 200 and then carries raw bytes in both directions. Other methods have the
		// parsed request written to the target, and the response comes back through the binding.
		if ( request.isMethod( Method.CONNECT ) ) {
			new Response( 200, "Connection established" ).write( client.getOutputStream() );
		} else {
			request.write( target.getOutputStream() );
		}
		
		SocketUtil.socketBindAndClose( client, target );
	}
	
	private void socks5 ( Socket socket ) throws IOException {
		InputStream inputStream = socket.getInputStream();
		OutputStream outputStream = socket.getOutputStream();
		
		// After the version byte, the greeting holds the count of methods, then one byte for each
		// method.
		int methodCount = inputStream.read();
		if ( methodCount == -1 ) return;
		
		// 1. 客户端请求连接
		byte[] method = inputStream.readNBytes( methodCount );
		
		// 无身份验证
		int m = 0;
		while ( m < method.length && method[m] != 0 ) m++;
		// Only method 0x00, no authentication, is supported. Without it, the session ends with no
		// reply.
		if ( m == method.length ) return;
		
		// 2. 服务端响应确认
		outputStream.write( new byte[]{ 0x05, 0x00 } );
		outputStream.flush();
		
		// 3. 客户端请求连接
		int ver = inputStream.read(), cmd = inputStream.read(), rsv = inputStream.read(), aType = inputStream.read();
		
		// Only CONNECT (1) and UDP ASSOCIATE (3) continue, and a truncated header ends the
		// session.
		if ( ver != 5 || (cmd != 1 && cmd != 3) || rsv == -1 || aType == -1 ) return;
		
		// 读取地址和端口
		byte[] addressBytes;
		InetAddress inetAddress;
		
		// Address type 1 is a 4-byte IPv4 address, 3 is a domain with a length byte, and 4 is a
		// 16-byte IPv6 address.
		switch ( aType ) {
			case 1:
				addressBytes = inputStream.readNBytes( 4 );
				if ( addressBytes == null || addressBytes.length != 4 ) return;
				
				inetAddress = InetAddress.getByAddress( addressBytes );
				break;
				
			case 3: {
				int len = inputStream.read();
				if ( len == -1 ) return;
				
				byte[] domain = inputStream.readNBytes( len );
				if ( domain == null || domain.length != len ) return;
				
				// The domain is resolved here. The reply then carries the resolved address, so a
				// name that resolves to 4 bytes is answered as type 1.
				inetAddress = InetAddress.getByName( new String( domain ) );
				
				addressBytes = inetAddress.getAddress();
				aType = addressBytes.length == 4 ? 1 : 4;
				break;
			}
			
			case 4:
				addressBytes = inputStream.readNBytes( 16 );
				if ( addressBytes == null || addressBytes.length != 16 ) return;
				
				inetAddress = InetAddress.getByAddress( addressBytes );
				break;
			
			default:
				return;
		}
		
		int portBit1 = inputStream.read(), portBit2 = inputStream.read();
		if ( portBit1 == -1 || portBit2 == -1 ) return;
		
		// The port is big-endian: bytes 0x1F and 0x90 give 8080.
		int port = portBit1 << 8 | portBit2;
		
		// UDP ASSOCIATE sends its own reply, which gives the relay's address.
		if ( cmd == 3 ) {
			this.udp( socket, inetAddress, port );
			return;
		}
		
		// 4. 服务端响应
		outputStream.write( new byte[]{ (byte) ver, 0, 0, (byte) aType } );
		outputStream.write( addressBytes );
		outputStream.write( portBit1 );
		outputStream.write( portBit2 );
		outputStream.flush();
		
		this.tcp( socket, inetAddress, port );
	}
	
	private void tcp ( Socket client, InetAddress inetAddress, int port ) throws IOException {
		Socket socket;
		// onCreateTCP, when set, supplies the outgoing socket. A null result ends the session
		// without relaying.
		if ( this.onCreateTCP == null ) {
			socket = new Socket( inetAddress, port );
		} else {
			socket = this.onCreateTCP.create( inetAddress, port );
		}
		if ( socket == null ) return;

		SocketUtil.socketBindAndClose( client, socket );
	}
	
	/**
	 * UDP 中继（RFC 1928 第 7 节），在控制连接保持打开期间转发
	 *
	 * @param inetAddress 客户端声明的发送地址（不检查）
	 * @param port 客户端声明的发送端口，为 0 时不检查
	 */
	private void udp( Socket client, InetAddress inetAddress, int port ) throws IOException {
		// relay 面向客户端，remote 面向目标
		try ( DatagramSocket relay = new DatagramSocket( 0, client.getLocalAddress() ); DatagramSocket remote = new DatagramSocket() ) {
			// This one-element array is shared by both relay threads and holds the client's
			// datagram address. Replies from targets are dropped until the first valid client
			// datagram sets it.
			SocketAddress[] clientAddress = new SocketAddress[1];
			
			// 客户端 -> 目标：去掉 UDP 请求头，发往头中的地址
			Threads.run( () -> {
				byte[] buffer = new byte[65535];
				// 单个数据报出错时丢弃，套接字关闭后结束
				while ( !relay.isClosed() ) {
					try {
						DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
						relay.receive( packet );
						// 只接受控制连接的客户端发来的数据，不支持分片
						if ( !packet.getAddress().equals( client.getInetAddress() ) || (port != 0 && packet.getPort() != port) ) continue;
						// Ten bytes is the shortest header, the one for IPv4. Byte 2 is FRAG, and
						// nonzero fragments are ignored.
						if ( packet.getLength() < 10 || buffer[2] != 0 ) continue;
						
						InetAddress target;
						int offset;
						// The header is RSV(2), FRAG, ATYP, then the address. The port therefore
						// starts at 8 for IPv4, 20 for IPv6, and 5 plus the length for a domain; a
						// domain of 11 characters puts the port at 16 and the payload at 18.
						switch ( buffer[3] ) {
							case 1 -> { target = InetAddress.getByAddress( Arrays.copyOfRange( buffer, 4, 8 ) ); offset = 8; }
							case 3 -> { offset = 5 + (buffer[4] & 255); target = InetAddress.getByName( new String( buffer, 5, buffer[4] & 255 ) ); }
							case 4 -> { target = InetAddress.getByAddress( Arrays.copyOfRange( buffer, 4, 20 ) ); offset = 20; }
							default -> { continue; }
						}
						// This rejects datagrams too short for the parsed address plus its 2-byte
						// port.
						if ( packet.getLength() < offset + 2 ) continue;
						
						clientAddress[0] = packet.getSocketAddress();
						int targetPort = (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
						// Only the payload after the header goes to the target, from the remote
						// socket, and not from relay.
						remote.send( new DatagramPacket( buffer, offset + 2, packet.getLength() - offset - 2, target, targetPort ) );
					} catch ( IOException ignored ) { }
				}
			} );
			
			// 目标 -> 客户端：加上写明来源地址与端口的 UDP 请求头
			Threads.run( () -> {
				byte[] buffer = new byte[65535];
				while ( !remote.isClosed() ) {
					try {
						DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
						remote.receive( packet );
						if ( clientAddress[0] == null ) continue;
						
						byte[] address = packet.getAddress().getAddress();
						ByteArrayOutputStream data = new ByteArrayOutputStream();
						// Each reply is wrapped in the same header form: RSV 0 0, FRAG 0, the
						// address type from the address length, the address, the big-endian port,
						// then the payload.
						data.writeBytes( new byte[]{ 0, 0, 0, (byte) (address.length == 4 ? 1 : 4) } );
						data.writeBytes( address );
						data.write( packet.getPort() >> 8 );
						data.write( packet.getPort() );
						data.write( buffer, 0, packet.getLength() );
						relay.send( new DatagramPacket( data.toByteArray(), data.size(), clientAddress[0] ) );
					} catch ( IOException ignored ) { }
				}
			} );
			
			// 4. 服务端响应，给出中继的地址与端口
			byte[] address = relay.getLocalAddress().getAddress();
			OutputStream outputStream = client.getOutputStream();
			outputStream.write( new byte[]{ 5, 0, 0, (byte) (address.length == 4 ? 1 : 4) } );
			outputStream.write( address );
			outputStream.write( relay.getLocalPort() >> 8 );
			outputStream.write( relay.getLocalPort() );
			outputStream.flush();
			
			// 控制连接断开时结束中继
			client.getInputStream().transferTo( OutputStream.nullOutputStream() );
		}
	}
	
	public void setOnCreateSocket ( OnCreateTCP onCreateTCP) {
		this.onCreateTCP = onCreateTCP;
	}
	
	public void close () throws IOException {
		// Closes the listener if it is running; the reset to null is left to the callback set in
		// start.
		synchronized ( this ) {
			if ( this.serverSocket == null ) return;
			this.serverSocket.close();
		}
	}
	
	/**
	 * Creates the outgoing TCP socket for a SOCKS5 CONNECT. It may throw, or return null to refuse
	 * the connection.
	 */
	public interface OnCreateTCP {
		public Socket create(InetAddress inetAddress, int port ) throws IOException;
	}
}
