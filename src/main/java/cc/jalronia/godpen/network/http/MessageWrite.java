package cc.jalronia.godpen.network.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP消息写入io
 */
public interface MessageWrite {
    /**
     * 将头部和消息实体写入IO
     *
     * @param output 写出IO
     * @return 实际写出的消息实体信息
     */
    WriteContentInfo write(final OutputStream output) throws IOException;

    /**
     * 协议的头部第一行字符串
     *
     * @return 返回头信息第一行字符串
     */
    String stringifyAgreement();
}
