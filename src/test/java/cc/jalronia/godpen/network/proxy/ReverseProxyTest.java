package cc.jalronia.godpen.network.proxy;

import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.network.TalkbackSocket;
import cc.jalronia.godpen.structure.CustomLinkedList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(15)
class ReverseProxyTest {

	static void await ( BooleanSupplier condition ) throws InterruptedException {
		while ( !condition.getAsBoolean() ) Thread.sleep( 10 );
	}

	@Test
	void requestReachesTheLocalServiceThroughTheTunnel () throws Exception {
		// the local service answers one line with "echo:" + line
		ServerSocket service = SocketUtil.server( 0, socket -> {
			try ( socket ) {
				String line = new BufferedReader( new InputStreamReader( socket.getInputStream(), StandardCharsets.UTF_8 ) ).readLine();
				socket.getOutputStream().write( ( "echo:" + line + "\n" ).getBytes( StandardCharsets.UTF_8 ) );
			} catch ( IOException ignored ) { }
		} );
		int port = ProxyServerTest.freePort();
		ReverseProxyServer server = new ReverseProxyServer( port );
		ReverseProxyClient client = new ReverseProxyClient( "127.0.0.1", port );
		AtomicInteger success = new AtomicInteger();
		CountDownLatch online = new CountDownLatch( 1 );
		client.setMaxCount( 2 );
		client.setOnOnline( online::countDown );
		client.setOnSuccess( socket -> success.incrementAndGet() );
		client.setOnAccept( socket -> {
			try {
				SocketUtil.socketBindAndClose( socket, new Socket( "127.0.0.1", service.getLocalPort() ) );
			} catch ( IOException ignored ) { }
		} );
		client.start();
		assertTrue( online.await( 5, TimeUnit.SECONDS ) );
		await( () -> server.count() == 2 && client.count() == 2 );
		assertEquals( 2, success.get() );

		ServerSocket mapped = SocketUtil.server( 0, socket -> SocketUtil.socketBindAndClose( socket, server.create() ) );
		try ( Socket user = new Socket( "127.0.0.1", mapped.getLocalPort() ) ) {
			user.getOutputStream().write( "hi\n".getBytes( StandardCharsets.UTF_8 ) );
			assertEquals( "echo:hi", new BufferedReader( new InputStreamReader( user.getInputStream(), StandardCharsets.UTF_8 ) ).readLine() );
		}
		// the used connection is replaced
		await( () -> success.get() == 3 && server.count() == 2 );

		client.close();
		server.close();
		mapped.close();
		service.close();
	}

	@Test
	void serverClosingTheConnectionTakesTheClientOffline () throws Exception {
		// a server that reads the client's id and hangs up: end of stream must count as a disconnect
		ServerSocket hangUp = SocketUtil.server( 0, socket -> {
			try ( socket ) {
				new TalkbackSocket( socket ).acceptText();
			} catch ( IOException ignored ) { }
		} );
		ReverseProxyClient client = new ReverseProxyClient( "127.0.0.1", hangUp.getLocalPort() );
		CountDownLatch offline = new CountDownLatch( 2 );
		client.setOnOffline( offline::countDown );
		client.start();
		// once at start, once for the hang-up
		assertTrue( offline.await( 5, TimeUnit.SECONDS ) );
		client.close();
		hangUp.close();
	}

	@Test
	void closeWhileDialingKeepsNoConnection () throws Exception {
		int port = ProxyServerTest.freePort();
		ReverseProxyServer server = new ReverseProxyServer( port );
		ReverseProxyClient client = new ReverseProxyClient( "127.0.0.1", port );
		Socket[] dialed = new Socket[1];
		// close lands while the first connection is being opened, as when closed right after start
		client.setOnSuccess( socket -> {
			dialed[0] = socket;
			client.close();
		} );
		client.start();
		await( () -> dialed[0] != null && dialed[0].isClosed() );
		assertEquals( 0, server.count() );
		server.close();
	}

	@Test
	void closeStopsRedialling () throws Exception {
		int port = ProxyServerTest.freePort();
		ReverseProxyClient client = new ReverseProxyClient( "127.0.0.1", port );
		CountDownLatch offline = new CountDownLatch( 1 );
		// closed just before the redial loop against the dead port
		client.setOnOffline( () -> {
			client.close();
			offline.countDown();
		} );
		client.start();
		assertTrue( offline.await( 5, TimeUnit.SECONDS ) );
		try ( ServerSocket late = new ServerSocket( port ) ) {
			// it redials every second; give it one and a half
			late.setSoTimeout( 1500 );
			assertThrows( SocketTimeoutException.class, late::accept );
		}
	}

	@Test
	void startAgainAfterCloseWhileOffline () throws Exception {
		int port = ProxyServerTest.freePort();
		ReverseProxyServer server = new ReverseProxyServer( port );
		ReverseProxyClient client = new ReverseProxyClient( "127.0.0.1", port );
		AtomicInteger offline = new AtomicInteger();
		CountDownLatch online = new CountDownLatch( 1 );
		// the first run is closed as it goes offline, before it dials
		client.setOnOffline( () -> {
			if ( offline.incrementAndGet() == 1 ) client.close();
		} );
		client.setOnOnline( online::countDown );
		// the client's threads start in this group, so an empty group shows the closed run is over
		ThreadGroup group = new ThreadGroup( "reverse-client" );
		new Thread( group, client::start ).start();
		await( () -> offline.get() == 1 && group.activeCount() == 0 );
		client.start();
		assertTrue( online.await( 5, TimeUnit.SECONDS ) );
		client.close();
		server.close();
	}

	@Test
	void deadPooledConnectionsAreClosed () throws Exception {
		int port = ProxyServerTest.freePort();
		ReverseProxyServer server = new ReverseProxyServer( port );
		// one picked by create is closed and skipped
		Socket picked = pooledAfterReset( server, port );
		assertThrows( IOException.class, () -> picked.getInputStream().read() );
		assertNull( server.create() );
		assertTrue( picked.isClosed() );
		// one found by the health check is closed as it leaves the pool
		Socket checked = pooledAfterReset( server, port );
		await( () -> server.count() == 0 );
		assertTrue( checked.isClosed() );
		server.close();
	}

	/**
	 * Pools one client connection, resets it from the client side and returns the server's end.
	 */
	static Socket pooledAfterReset ( ReverseProxyServer server, int port ) throws Exception {
		Socket client = new Socket( "127.0.0.1", port );
		new TalkbackSocket( client ).send( "id" );
		await( () -> server.count() == 1 );
		Field list = ReverseProxyServer.class.getDeclaredField( "socketList" );
		list.setAccessible( true );
		Object node = ( (CustomLinkedList<?>) list.get( server ) ).getFirst();
		Field socket = node.getClass().getDeclaredField( "socket" );
		socket.setAccessible( true );
		client.setSoLinger( true, 0 );
		client.close();
		return (Socket) socket.get( node );
	}
}
