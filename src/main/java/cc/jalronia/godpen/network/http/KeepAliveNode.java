/*
 * What the pool needs from a connection: its key parts and a close.
 */
package cc.jalronia.godpen.network.http;

import java.io.IOException;

/**
 * 保持连接节点
 */
public interface KeepAliveNode {
    String getHostName();

    int getPort();

    void close() throws IOException;
}
