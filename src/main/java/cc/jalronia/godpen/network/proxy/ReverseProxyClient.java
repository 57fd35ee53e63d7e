/*
 * Keeps a pool of idle outbound connections to a reverse proxy server so the server can hand work
 * back to this side. The client alternates between two loops guarded by state. offline closes the
 * pool and retries one connection each second. online then fills the pool to maxCount. Each pooled
 * socket sends the client's id and waits in its own thread for a 1 byte, which takes it out of the
 * pool and passes it to onAccept. A failure on any socket sends the client back to offline.
 */
package cc.jalronia.godpen.network.proxy;

import cc.jalronia.godpen.network.TalkbackSocket;
import cc.jalronia.godpen.structure.CustomLinkedList;
import cc.jalronia.godpen.thread.Threads;
import cc.jalronia.godpen.util.N;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 反向代理客户端
 * 本地与内网连接
 * 服务器公网<-->内网代理服务<-->本地服务
 */
public class ReverseProxyClient {
	
	/**
	 * Made once per instance and sent on every connection, so the server groups all of this
	 * client's sockets under one id.
	 */
	private final String id = N.uuid();
	
	private final Object lock = new Object();
	private final String ip;
	private final int port;
	
	private OnAccept onAccept;
	private Runnable onOffline;
	private Runnable onOnline;
	private OnAccept onSuccess;
	
	private int maxCount = 16;
	
	private final CustomLinkedList<Socket> socketList = new CustomLinkedList<>();
	
	/**
	 * null at first and after close. CONNECT means offline is reconnecting, and CREATE means
	 * online is filling the pool. The guards keep only one loop of each kind running.
	 */
	private State state;
	
	private boolean isClose = true;
	
	/**
	 * A generation counter: online keeps the value it took and stops once another increment
	 * changes it.
	 */
	private int createThreadID;
	
	private enum State {
		
		CONNECT,
		
		CREATE,
		
	}
	
	public interface OnAccept{void accept(Socket socket);}
	
	/**
	 * @param ip IP地址
	 * @param port 端口
	 */
	public ReverseProxyClient(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * 启动客户端
	 */
	public void start () {
		synchronized ( this.lock ) {
			if ( !this.isClose ) return;
			this.isClose = false;
		}
		
		// The first connection also goes through the reconnect loop.
		Threads.run( () -> this.offline( false ) );
	}
	
	/**
	 * 离线，处理离线操作
	 */
	private void offline ( boolean delay ) {
		synchronized ( this.lock ) {
			// Many failing sockets can call offline at once; only the first one proceeds.
			if ( this.state == State.CONNECT || this.isClose ) return;
			this.state = State.CONNECT;
		}
		
		// 终结已创建的线程
		this.createThreadID++;
		// Closing pooled sockets makes their waitAccept threads fail, and their calls to offline
		// return at the guard above.
		this.clearSocketList();
		
		if ( this.onOffline != null ) this.onOffline.run();
		
		if ( delay ) Threads.delay( 1000 );
		
		// 尝试重新连接
		while ( this.state == State.CONNECT && !this.isClose ) {
			if ( this.establish() ) break;
			Threads.delay( 1000 );
		}
		
		// 重新创建连接
		Threads.run( this::online );
	}
	
	/**
	 * 在线，循环创建连接至最大数量，每创建成功一个就异步等待业务
	 */
	private void online () {
		synchronized ( this.lock ) {
			if ( this.state == State.CREATE || this.isClose ) return;
			this.state = State.CREATE;
		}
		
		// Starts a new generation so that any older online loop exits.
		int id = ++this.createThreadID;
		
		if ( this.onOnline != null ) this.onOnline.run();
		
		loop:
		while ( this.state == State.CREATE && !this.isClose && id == this.createThreadID ) {
			// 创建成功后直接继续创建，只在连接数已满时重新检查循环条件
			do {
				// When the pool is full, the loop polls every millisecond. For example, with
				// maxCount 16 it creates 16 and then waits until onAccept takes one.
				if ( this.socketList.size() >= this.maxCount ) {
					Threads.delay( 1 );
					continue loop;
				}
				
				// offline may have changed the state while the pool was filling.
				if ( this.state != State.CREATE ) return;
			} while ( this.establish() );
			
			// 连接失败，断开重连
			this.offline( true );
			break;
		}
	}
	
	/**
	 * 清空连接池
	 */
	private void clearSocketList () {
		synchronized ( this.socketList ) {
			this.socketList.forEach( node -> {
				Socket socket = node.value();
				if ( !socket.isClosed() ) {
					try {
						socket.close();
					} catch ( IOException ignored ) { }
				}
			} );
			
			this.socketList.clear();
		}
	}
	
	/**
	 * 与服务器保持连接，同时等待服务器发送的请求
	 *
	 * @return 连接是否成功
	 */
	private boolean establish () {
		Socket socket;
		
		// 创建连接，创建失败返回false
		try {
			socket = this.createSocket();
		} catch ( IOException e ) {
			return false;
		}
		
		// onSuccess runs before the closed check, so it can see a socket that is then closed at
		// once.
		if ( this.onSuccess != null ) this.onSuccess.accept( socket );
		
		// 存储连接数据，异步等待业务，并加入列表
		CustomLinkedList.Node<Socket> node;
		
		// isClose is checked under the same lock close uses. A socket added after close has walked
		// the list would stay open otherwise.
		synchronized ( this.lock ) {
			// 已关闭则不再保留
			if ( this.isClose ) {
				try {
					socket.close();
				} catch ( IOException ignored ) { }
				
				return false;
			}
			
			synchronized ( this.socketList ) {
				node = this.socketList.addLast( socket );
			}
		}
		
		// Each pooled socket waits for work in its own thread.
		Threads.run( () -> this.waitAccept( socket, node ) );
		
		return true;
	}
	
	/**
	 * 等待服务器发送的业务，或者断开连接
	 *
	 * @param socket 连接
	 * @param node 连接池节点，收到业务时从连接池移除
	 */
	private void waitAccept ( Socket socket, CustomLinkedList.Node<Socket> node ) {
		// 通信
		try {
			TalkbackSocket talkbackSocket = new TalkbackSocket( socket );
			talkbackSocket.send( this.id );
			
			InputStream input = socket.getInputStream();
			// 流结束即断开
			for ( int read; (read = input.read()) != 1; ) {
				if ( read == -1 ) throw new EOFException();
			}
		} catch ( IOException e ) {
			// A broken pooled socket takes the whole client offline and the pool is rebuilt.
			this.offline( true );
			return;
		}
		
		// 移除
		synchronized ( this.socketList ) {
			// The node may already be gone if clearSocketList ran first.
			if ( node.isExist() ) node.remove();
		}
		
		if ( this.onAccept != null ) {
			// From here on, the socket belongs to onAccept and is not closed here.
			this.onAccept.accept( socket );
		}
	}
	
	/**
	 * 创建服务器连接
	 *
	 * @return 服务器连接
	 * @throws IOException 连接失败
	 */
	private Socket createSocket () throws IOException {
		return new Socket( this.ip, this.port );
	}
	
	/**
	 * 设置最大连接总数
	 *
	 * @param maxCount 连接总数
	 */
	public void setMaxCount ( int maxCount ) {
		if ( maxCount < 1 ) {
			throw new IllegalArgumentException( "最大连接数不能小于1" );
		}
		
		this.maxCount = maxCount;
	}
	
	/**
	 * @return 获取最大连接数
	 */
	public int getMaxCount () { return this.maxCount; }
	
	/**
	 * 设置连接事件，后设置覆盖先设置
	 *
	 * @param onAccept 连接事件
	 */
	public void setOnAccept ( OnAccept onAccept ) { this.onAccept = onAccept; }
	
	/**
	 * @return 获取连接事件
	 */
	public OnAccept getOnAccept () { return this.onAccept; }
	
	/**
	 * 设置离线事件，离线时将会执行
	 *
	 * @param onOffline 离线事件
	 */
	public void setOnOffline ( Runnable onOffline ) { this.onOffline = onOffline; }
	
	/**
	 * @return 获取离线事件
	 */
	public Runnable getOnOffline () { return this.onOffline; }
	
	/**
	 * 设置了在线事件，连接维护时将会执行
	 *
	 * @param onOnline 在线事件
	 */
	public void setOnOnline ( Runnable onOnline ) { this.onOnline = onOnline; }
	
	/**
	 * @return 获取在线事件
	 */
	public Runnable getOnOnline () { return this.onOnline; }
	
	/**
	 * 设置成功事件
	 *
	 * @param onSuccess 成功事件
	 */
	public void setOnSuccess ( OnAccept onSuccess ) { this.onSuccess = onSuccess; }
	
	/**
	 * @return 获取成功事件
	 */
	public OnAccept getOnSuccess () { return this.onSuccess; }
	
	/**
	 * @return 获取当前连接数量
	 */
	public int count () {
		// The size is read without taking the list lock.
		return this.socketList.size();
	}
	
	/**
	 * 关闭反向代理
	 */
	public void close () {
		synchronized ( this.lock ) {
			if ( this.isClose ) return;
			// The sockets are closed but not removed. Their waitAccept threads fail, and offline
			// returns because isClose is set.
			this.isClose = true;
			// 清除连接状态，再次启动时重新连接
			this.state = null;
			
			synchronized ( this.socketList ) {
				for ( CustomLinkedList.Node<Socket> node : this.socketList ) {
					try {
						node.value().close();
					} catch ( IOException ignored ) { }
				}
			}
		}
	}
}
