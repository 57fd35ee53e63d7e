/*
 * Blocking socket helpers: a threaded accept loop, a two-way relay that pumps each direction on
 * its own thread and closes both ends when done, and TLS wrapping of an already connected socket.
 * Errors while closing are swallowed by the shared close method.
 */
package cc.jalronia.godpen.network;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

/**
 * Socket工具
 */
public class SocketUtil {

    /**
     * 创建服务端，在后台线程中接收连接，每个客户端在新线程中交给handler处理（不会自动关闭客户端）
     *
     * @param port    端口
     * @param handler 客户端处理
     * @param onClose 接收循环结束时调用，可为null
     * @return 已绑定的ServerSocket
     * @throws IOException 绑定失败
     */
    public static ServerSocket server(int port, Consumer<Socket> handler, Runnable onClose) throws IOException {
        // Binding happens on the caller's thread, so a busy port throws here rather than in the
        // background.
        ServerSocket serverSocket = new ServerSocket(port);
        new Thread(() -> {
            try {
                while (true) {
                    // The loop only ends when accept throws, for example after the returned
                    // ServerSocket is closed; then the socket is closed and onClose runs.
                    Socket socket = serverSocket.accept();
                    new Thread(() -> handler.accept(socket)).start();
                }
            } catch (IOException ignored) {
            }
            close(serverSocket);
            if (onClose != null) onClose.run();
        }).start();
        return serverSocket;
    }

    public static ServerSocket server(int port, Consumer<Socket> handler) throws IOException {
        return server(port, handler, null);
    }

    /**
     * 双向转发两个Socket的数据，阻塞至两个方向都结束，然后关闭两者
     */
    public static void socketBindAndClose(Socket a, Socket b) {
        Thread thread = new Thread(() -> pipe(a, b));
        thread.start();
        // The current thread pumps b to a while the new thread pumps a to b; join waits for both
        // before closing.
        pipe(b, a);
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        close(a);
        close(b);
    }

    /**
     * 在已连接的Socket上建立TLS连接并完成握手
     */
    public static Socket createSSLSocket(Socket socket, String host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
        sslSocket.startHandshake();
        return sslSocket;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            // Half-closing the output tells the peer this direction has ended while the opposite
            // direction can keep flowing.
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
