package cc.jalronia.godpen.network.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * HTTP消息读取io
 */
public interface MessageRead {
    /**
     * 从IO读取头部和消息实体
     *
     * @param input 读取IO
     */
    void read(final InputStream input) throws IOException;

    /**
     * 分析协议头部第一行
     *
     * @param headerFirst 协议头部第一行
     * @return 分析成功返回true
     */
    boolean analysisAgreement(final String headerFirst);
}
