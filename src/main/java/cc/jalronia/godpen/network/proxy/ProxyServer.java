package cc.jalronia.godpen.network.proxy;

import cc.jalronia.godpen.network.InputStreamBuilder;
import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.network.http.Method;
import cc.jalronia.godpen.network.http.Request;
import cc.jalronia.godpen.network.http.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 代理服务器，支持 HTTP 与 SOCKS5
 */
public class ProxyServer {
	
	private final int port;
	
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
			int head = socket.getInputStream().read();
			
			if ( (head >= 'a' && head <= 'z') || (head >= 'A' && head <= 'Z') ) {
				this.http( head, socket );
			} else if ( head == 0x05 ) {
				this.socket5( socket );
			}
		} catch ( IOException ignored ) { }
		
		try {
			socket.close();
		} catch ( IOException ignored ) { }
	}
	
	private void http(int head, Socket client ) throws IOException {
		InputStreamBuilder inputStreamBuilder = new InputStreamBuilder();
		inputStreamBuilder.append( head );
		inputStreamBuilder.append( client.getInputStream() );
		
		Request request = new Request();
		request.read( inputStreamBuilder );
		
		inputStreamBuilder.clear();
		if ( request.isInvalid() ) return;
		request.readBytes();
		
		String hostName = request.getHostName();
		if ( hostName == null ) return;
		
		int port = request.getPort();
		if ( port < 1 ) {
			port = request.getSchemeNotNull().equals( "https" ) ? 443 : 80;
		}
		
		Socket target;
		
		try {
			target = new Socket( hostName, port );
		} catch ( IOException e ) {
			new Response( 400, "socket error: " + e.getMessage() ).write( client.getOutputStream() );
			return;
		}
		
		if ( request.isMethod( Method.CONNECT ) ) {
			new Response( 200, "Connection established" ).write( client.getOutputStream() );
		} else {
			request.write( target.getOutputStream() );
		}
		
		SocketUtil.socketBindAndClose( client, target );
	}
	
	private void socket5 ( Socket socket ) throws IOException {
		InputStream inputStream = socket.getInputStream();
		OutputStream outputStream = socket.getOutputStream();
		
		int cut = inputStream.read();
		if ( cut == -1 ) return;
		
		// 1. 客户端请求连接
		byte[] method = inputStream.readNBytes( cut );
		
		// 无身份验证
		if ( method.length == 0 || method[0] != 0 ) return;
		
		// 2. 服务端响应确认
		outputStream.write( new byte[]{ 0x05, 0x00 } );
		outputStream.flush();
		
		// 3. 客户端请求连接
		int ver = inputStream.read(), cmd = inputStream.read(), rsv = inputStream.read(), aType = inputStream.read();
		
		if ( ver != 5 || (cmd != 1 && cmd != 3) || rsv == -1 || aType == -1 ) return;
		
		// 读取地址和端口
		byte[] addressBytes;
		InetAddress inetAddress;
		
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
		
		int port = portBit1 << 8 | portBit2;
		
		// 4. 服务端响应
		outputStream.write( new byte[]{ (byte) ver, 0, 0, (byte) aType } );
		outputStream.write( addressBytes );
		outputStream.write( portBit1 );
		outputStream.write( portBit2 );
		outputStream.flush();
		
		if ( cmd == 1 ) {
			this.tcp( socket, inetAddress, port );
		} else {
			this.udp( socket, inetAddress, port );
		}
	}
	
	private void tcp ( Socket client, InetAddress inetAddress, int port ) throws IOException {
		Socket socket;
		if ( this.onCreateTCP == null ) {
			socket = new Socket( inetAddress, port );
		} else {
			socket = this.onCreateTCP.create( inetAddress, port );
		}
		if ( socket == null ) return;

		SocketUtil.socketBindAndClose( client, socket );
	}
	
	private void udp( Socket client, InetAddress inetAddress, int port ) throws IOException {
		// TODO 未实现 UDP 转发
	}
	
	public void setOnCreateSocket ( OnCreateTCP onCreateTCP) {
		this.onCreateTCP = onCreateTCP;
	}
	
	public void close () throws IOException {
		synchronized ( this ) {
			if ( this.serverSocket == null ) return;
			this.serverSocket.close();
		}
	}
	
	public interface OnCreateTCP {
		public Socket create(InetAddress inetAddress, int port ) throws IOException;
	}
}
