/*
 * Accepts pooled connections from reverse proxy clients and lends them out on demand. handler
 * reads each client's id and files the socket both under that id's group and in one flat list. A
 * checker thread writes a 0 byte each second to sockets idle at least that long and drops the dead
 * ones. create walks the groups round-robin, takes the oldest socket of the current group, and
 * writes 1 to tell the client it is in use.
 */
package cc.jalronia.godpen.network.proxy;

import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.network.TalkbackSocket;
import cc.jalronia.godpen.structure.CustomLinkedList;
import cc.jalronia.godpen.thread.Threads;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 反向代理服务端
 * 在服务器上创建，本地代理客户端连接
 * 例：信息发送方<-->映射端口<-->反向代理服务端<-->反向代理客户端<-->本地端口
 */
public class ReverseProxyServer {
	
	private final ServerSocket serverSocket;
	/**
	 * Stops the checker loop and makes close run only once.
	 */
	private boolean isClose;
	
	/**
	 * createLock serializes create, including the cursor update, and dataLock guards the maps and
	 * lists. When both a node lock and dataLock are held, the node lock is taken first.
	 */
	private final Object createLock = new Object();
	private final Object dataLock = new Object();
	
	/**
	 * Maps an id to its group. A group leaves the map and the circle as soon as it is empty.
	 */
	private final HashMap<String, CustomLinkedList.Node<SocketList>> socketIdMap = new HashMap<>();
	private final CustomLinkedList<SocketList> socketCircle = new CustomLinkedList<>();
	/**
	 * socketCircle holds one group per id for round-robin, and socketList holds every idle socket
	 * for health checks.
	 */
	private final CustomLinkedList<SocketNode> socketList = new CustomLinkedList<>();
	
	/**
	 * The group create serves next, null before the first registration.
	 */
	private CustomLinkedList.Node<SocketList> socketCircleNode;
	
	private static class SocketList extends CustomLinkedList<SocketNode> {
		public String id;
		
		public SocketList(String id) {
			this.id = id;
		}
	}
	
	/**
	 * circleNode is the entry inside its group, listNode the entry in socketList, and list the
	 * group's node in socketCircle; remove unlinks all of them.
	 */
	private class SocketNode {
		public final Object lock = new Object();
		
		CustomLinkedList.Node<SocketList> list;
		CustomLinkedList.Node<SocketNode> circleNode;
		CustomLinkedList.Node<SocketNode> listNode;
		
		public Socket socket;
		public long time;
		public boolean isRemove;
		
		/**
		 * @param socket 连接
		 */
		public SocketNode(Socket socket) {
			this.socket = socket;
			this.time = System.currentTimeMillis();
		}
		
		/**
		 * 移除自己
		 */
		public void remove() {
			synchronized ( this.lock ) {
				// The flag makes removal happen once even when checkLinks and create race on the
				// same node.
				if ( this.isRemove ) return;
				this.isRemove = true;
			}
			
			synchronized ( dataLock ) {
				this.circleNode.remove();
				this.listNode.remove();
				
				// An emptied group is removed from the map and the circle, so the next socket with
				// that id starts a new group.
				if ( this.list.value().isEmpty() ) {
					socketIdMap.remove( this.list.value().id );
					this.list.remove();
				}
			}
		}
	}
	
	/**
	 * @param port 端口
	 * @throws IOException IOException
	 */
	public ReverseProxyServer(int port ) throws IOException {
		// Each accepted socket goes to handler.
		serverSocket = SocketUtil.server( port, this::handler );
		
		// 连接检测
		Threads.run( () -> {
			while ( !this.isClose ) {
				this.checkLinks();
				Threads.delay( 1000 );
			}
		} );
	}
	
	/**
	 * 检测连接是否正常
	 */
	private void checkLinks () {
		// Only sockets last checked at least a second ago are probed.
		long checkTime = System.currentTimeMillis() - 1000;
		
		// A snapshot taken under dataLock lets the slow socket writes run without blocking
		// registrations.
		LinkedList<SocketNode> list = new LinkedList<>();
		
		synchronized ( this.dataLock ) {
			for ( CustomLinkedList.Node<SocketNode> node : this.socketList ) {
				list.add( node.value() );
			}
		}
		
		
		for ( SocketNode node : list ) {
			if ( node.time > checkTime ) continue;
			
			synchronized ( node.lock ) {
				if ( node.isRemove ) continue;
				
				if ( !this.checkLink( node.socket ) ) {
					try {
						node.socket.close();
					} catch ( IOException ignored ) { }
					
					node.remove();
					continue;
				}
				
				// A live socket has its timer reset, so it is next probed about a second later.
				node.time = System.currentTimeMillis();
			}
		}
		
		list.clear();
	}
	
	/**
	 * 检测连接是否正常
	 *
	 * @param socket 连接
	 * @return 是否保持连接正常
	 */
	private boolean checkLink ( Socket socket ) {
		try {
			OutputStream output = socket.getOutputStream();
			// The client's waitAccept skips 0, so this probe only detects broken connections.
			output.write( 0 );
			return true;
		} catch ( IOException e ) {
			return false;
		}
	}
	
	/**
	 * 处理客户端连接，加入至对应ID数组
	 *
	 * @param socket 连接
	 */
	private void handler ( Socket socket ) {
		String id;
		
		try {
			// Each client first sends its id as text; a socket without one is closed.
			id = new TalkbackSocket( socket ).acceptText();
		} catch ( IOException e ) {
			try {
				socket.close();
			} catch ( IOException ignored ) { }
			
			return;
		}
		
		if ( id == null ) {
			try {
				socket.close();
			} catch ( IOException ignored ) { }
			
			return;
		}
		
		synchronized ( dataLock ) {
			CustomLinkedList.Node<SocketList> list = this.socketIdMap.get( id );
			
			if ( list == null ) {
				// id不存在
				list = this.socketCircle.addLast( new SocketList( id ) );
				this.socketIdMap.put( id, list );
				
				// The first group ever registered also becomes the starting point for create.
				if ( this.socketCircleNode == null ) {
					this.socketCircleNode = list;
				}
			}
			
			SocketNode socketNode = new SocketNode( socket );
			socketNode.list = list;
			socketNode.circleNode = list.value().addLast( socketNode );
			socketNode.listNode = this.socketList.addLast( socketNode );
		}
	}
	
	/**
	 * 创建服务连接，需要通信管道两端的服务器都在线
	 *
	 * @return 连接，没有可用连接时返回null
	 */
	public Socket create () {
		// The loop runs until a live socket is handed out or no socket is left.
		while ( true ) {
			// 简单的循环取下一组，没有优先级
			SocketNode node;
			Socket socket;
			CustomLinkedList.Node<SocketList> next;
			
			synchronized ( this.createLock ) {
				synchronized ( this.dataLock ) {
					if ( this.socketCircleNode == null ) {
						return null;
					}
					
					// 循环列表
					if ( this.socketCircleNode.value().isEmpty() ) {
						this.socketCircleNode = this.socketCircle.getFirstNode();
						if ( this.socketCircleNode == null ) return null;
					}
					
					// 获取连接
					node = this.socketCircleNode.value().getFirst();
					
					// 更新下一组
					next = this.socketCircleNode.next();
				}
				
				synchronized ( node.lock ) {
					// The checker may have removed this node already; in that case another is
					// tried.
					if ( node.isRemove ) continue;
					
					// 从组中移除
					node.remove();
				}
				
				socket = node.socket;
				
				// 更新指针
				this.socketCircleNode = next == null ? this.socketCircle.getFirstNode() : next;
			}
			
			// 选定处理，检验是否已掉线
			try {
				OutputStream outputStream = socket.getOutputStream();
				// Byte 1 tells the client to leave its pool; if the write fails, the socket is
				// closed and the next one is tried.
				outputStream.write( 1 );
				return socket;
			} catch ( IOException e ) {
				try {
					socket.close();
				} catch ( IOException ignored ) { }
			}
		}
	}
	
	/**
	 * 关闭监听
	 */
	public void close () {
		// Stops the checker loop and the listener.
		synchronized ( this ) {
			if ( this.isClose ) return;
			this.isClose = true;
		}
		
		try {
			this.serverSocket.close();
		} catch ( IOException ignored ) { }
	}
	
	/**
	 * @return 获取当前连接数量
	 */
	public int count() {
		// Counts idle registered sockets, not those already handed out.
		return socketList.size();
	}
}
