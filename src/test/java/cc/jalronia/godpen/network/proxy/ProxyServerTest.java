package cc.jalronia.godpen.network.proxy;

import cc.jalronia.godpen.network.http.HttpClient;
import cc.jalronia.godpen.network.http.Response;
import cc.jalronia.godpen.network.http.headler.Connection;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class ProxyServerTest {

	private HttpServer web;
	private ProxyServer proxy;
	private int webPort, proxyPort;

	static int freePort () throws IOException {
		try ( ServerSocket s = new ServerSocket( 0 ) ) {
			return s.getLocalPort();
		}
	}

	/** A local web server whose /hello answers with "method:body". */
	static HttpServer web () throws IOException {
		HttpServer web = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		web.createContext( "/hello", exchange -> {
			byte[] body = ( exchange.getRequestMethod() + ":" + new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 ) ).getBytes( StandardCharsets.UTF_8 );
			exchange.sendResponseHeaders( 200, body.length );
			exchange.getResponseBody().write( body );
			exchange.close();
		} );
		web.start();
		return web;
	}

	@BeforeEach
	void setUp () throws IOException {
		web = web();
		webPort = web.getAddress().getPort();
		proxyPort = freePort();
		proxy = new ProxyServer( proxyPort );
		proxy.start();
	}

	@AfterEach
	void tearDown () throws IOException {
		proxy.close();
		web.stop( 0 );
	}

	private String raw ( String request ) throws IOException {
		try ( Socket socket = new Socket( "127.0.0.1", proxyPort ) ) {
			socket.getOutputStream().write( request.getBytes( StandardCharsets.UTF_8 ) );
			Response response = new Response();
			response.read( socket.getInputStream() );
			return response.readText();
		}
	}

	@Test
	void httpAbsoluteFormForwardsGetAndPostWithBody () throws IOException {
		String url = "http://127.0.0.1:" + webPort + "/hello";
		String host = "Host: 127.0.0.1:" + webPort + "\r\n";
		assertEquals( "GET:", raw( "GET " + url + " HTTP/1.1\r\n" + host + "\r\n" ) );
		// the body must travel with the request, not be dropped and sent raw after it
		assertEquals( "POST:hello body", raw( "POST " + url + " HTTP/1.1\r\n" + host + "Content-Length: 10\r\n\r\nhello body" ) );
	}

	@Test
	void httpConnectAndSocks5ConnectTunnelTheClient () {
		HttpClient client = new HttpClient();
		client.setProxy( Proxy.Type.HTTP, "127.0.0.1", proxyPort );
		assertEquals( "GET:", client.get( "http://127.0.0.1:" + webPort + "/hello" ).tryReadText() );

		AtomicInteger created = new AtomicInteger();
		proxy.setOnCreateSocket( ( address, port ) -> {
			created.incrementAndGet();
			return new Socket( address, port );
		} );
		client = new HttpClient();
		client.setProxy( Proxy.Type.SOCKS, "127.0.0.1", proxyPort );
		assertEquals( "POST:abc", client.post( "http://127.0.0.1:" + webPort + "/hello", "abc" ).tryReadText() );
		assertEquals( 1, created.get() );
	}

	@Test
	void refusedUrlClosesTheClientConnection () throws IOException {
		try ( Socket socket = new Socket( "127.0.0.1", proxyPort ) ) {
			socket.setSoTimeout( 5000 );
			socket.getOutputStream().write( "GET http://127.0.0.1:8o/x HTTP/1.1\r\n\r\n".getBytes( StandardCharsets.UTF_8 ) );
			assertEquals( -1, socket.getInputStream().read() );
		}
	}

	@Test
	void socks5AcceptsNoAuthOfferedSecond () throws IOException {
		try ( Socket socket = new Socket( "127.0.0.1", proxyPort ) ) {
			OutputStream out = socket.getOutputStream();
			DataInputStream in = new DataInputStream( socket.getInputStream() );
			out.write( new byte[]{ 5, 2, 2, 0 } );
			assertArrayEquals( new byte[]{ 5, 0 }, in.readNBytes( 2 ) );
			out.write( new byte[]{ 5, 1, 0, 1, 127, 0, 0, 1, (byte) ( webPort >> 8 ), (byte) webPort } );
			assertEquals( 0, in.readNBytes( 10 )[1] );
			out.write( ( "GET /hello HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n" ).getBytes( StandardCharsets.UTF_8 ) );
			assertTrue( new String( in.readAllBytes(), StandardCharsets.UTF_8 ).endsWith( "GET:" ) );
		}
	}

	@Test
	void circulationPoolHandsTheClientItsProxiesInTurn () throws IOException {
		CirculationProxyPool pool = new CirculationProxyPool();
		pool.add( "127.0.0.1:" + proxyPort + "\n\n 127.0.0.1:" + freePort() + " \n" );
		HttpClient client = new HttpClient();
		client.setConnection( Connection.CLOSE );
		client.setProxyPool( pool );
		String url = "http://127.0.0.1:" + webPort + "/hello";
		assertEquals( "GET:", client.get( url ).tryReadText() );
		// the second entry is a dead port
		assertEquals( HttpClient.CONNECT_ERROR, client.get( url ).getCode() );
		assertEquals( "GET:", client.get( url ).tryReadText() );
	}

	@Test
	void closeStopsListening () throws Exception {
		proxy.close();
		// the JDK frees the port once the blocked accept has woken up, so poll until refused
		while ( true ) {
			try ( Socket ignored = new Socket( "127.0.0.1", proxyPort ) ) {
			} catch ( ConnectException refused ) {
				return;
			} catch ( IOException reset ) { }
			Thread.sleep( 10 );
		}
	}

	@Test
	void socks5UdpAssociateRelaysDatagramsWhileTheControlConnectionIsOpen () throws Exception {
		try ( DatagramSocket echo = new DatagramSocket( 0, InetAddress.getByName( "127.0.0.1" ) );
			  DatagramSocket udp = new DatagramSocket( 0, InetAddress.getByName( "127.0.0.1" ) );
			  Socket control = new Socket( "127.0.0.1", proxyPort ) ) {
			Thread echoThread = new Thread( () -> {
				try {
					DatagramPacket packet = new DatagramPacket( new byte[512], 512 );
					echo.receive( packet );
					byte[] reply = ( "echo:" + new String( packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8 ) ).getBytes( StandardCharsets.UTF_8 );
					echo.send( new DatagramPacket( reply, reply.length, packet.getSocketAddress() ) );
				} catch ( IOException ignored ) { }
			} );
			echoThread.start();

			OutputStream out = control.getOutputStream();
			DataInputStream in = new DataInputStream( control.getInputStream() );
			out.write( new byte[]{ 5, 1, 0 } );
			assertArrayEquals( new byte[]{ 5, 0 }, in.readNBytes( 2 ) );
			out.write( new byte[]{ 5, 3, 0, 1, 0, 0, 0, 0, 0, 0 } );
			byte[] reply = in.readNBytes( 10 );
			assertArrayEquals( new byte[]{ 5, 0, 0, 1, 127, 0, 0, 1 }, Arrays.copyOf( reply, 8 ) );
			int relayPort = ( reply[8] & 255 ) << 8 | reply[9] & 255;

			int port = echo.getLocalPort();
			byte[] datagram = { 0, 0, 0, 1, 127, 0, 0, 1, (byte) ( port >> 8 ), (byte) port, 'p', 'i', 'n', 'g' };
			udp.send( new DatagramPacket( datagram, datagram.length, InetAddress.getByName( "127.0.0.1" ), relayPort ) );
			DatagramPacket back = new DatagramPacket( new byte[512], 512 );
			udp.receive( back );
			byte[] data = Arrays.copyOf( back.getData(), back.getLength() );
			// the header names the target the answer came from
			assertArrayEquals( Arrays.copyOf( datagram, 10 ), Arrays.copyOf( data, 10 ) );
			assertEquals( "echo:ping", new String( data, 10, data.length - 10, StandardCharsets.UTF_8 ) );

			// the relay ends with the control connection and frees its port
			control.close();
			while ( true ) {
				try ( DatagramSocket ignored = new DatagramSocket( relayPort, InetAddress.getByName( "127.0.0.1" ) ) ) {
					return;
				} catch ( SocketException busy ) {
					Thread.sleep( 10 );
				}
			}
		}
	}
}
