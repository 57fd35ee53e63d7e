/*
 * Pairs a socket with the host text it was opened with and a count of requests it may still serve.
 * Streams set on it replace the socket's own, which are used whenever none is set.
 */
package cc.jalronia.godpen.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class KeepAliveSocket implements KeepAliveNode {

    private final Socket socket;
    private final String hostName;
    private InputStream inputStream;
    private OutputStream outputStream;
    private boolean isKeepAlive;
    /**
     * 最大连接保持请求数
     */
    private int count;

    public KeepAliveSocket(final Socket socket, final String hostName, final int count) {
        this.socket = socket;
        this.hostName = hostName;
        this.count = count;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * 取下一次请求数
     *
     * @return 是否还能使用
     */
    public boolean nextCount() {
        // Decrements before testing: starting from 3 the calls return true, true, then false, and
        // starting from 1 the first call already returns false.
        return --count > 0;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() throws IOException {
        return inputStream == null ? this.socket.getInputStream() : inputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public OutputStream getOutputStream() throws IOException {
        return outputStream == null ? this.socket.getOutputStream() : outputStream;
    }

    public void setKeepAlive(boolean keepAlive) {
        isKeepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return isKeepAlive;
    }

    @Override
    public String getHostName() {
        // This string is part of the pool key: the host text the socket was opened with, the same
        // text pop is given for the socket to be found.
        return hostName;
    }

    @Override
    public int getPort() {
        // This is the remote port the socket is connected to, which together with the host text
        // forms the pool key.
        return this.socket.getPort();
    }

    @Override
    public void close() throws IOException {
        // Only the underlying socket is closed; no stream set through the setters is closed
        // directly here.
        this.socket.close();
    }
}
