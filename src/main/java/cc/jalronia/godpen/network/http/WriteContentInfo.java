/*
 * Immutable record of how a message body was actually written: its content encoding, length and
 * transfer encoding. The constructor is package-private, so only code in the http package creates
 * it, and other code can only read the three values.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;

/**
 * 实际写出的消息实体信息
 */
public class WriteContentInfo {
    private final ContentEncoding contentEncoding;
    private final int contentLength;
    private final TransferEncoding transferEncoding;

    WriteContentInfo(ContentEncoding contentEncoding, int contentLength, TransferEncoding transferEncoding) {
        this.contentEncoding = contentEncoding;
        this.contentLength = contentLength;
        this.transferEncoding = transferEncoding;
    }

    public ContentEncoding getContentEncoding() {
        return contentEncoding;
    }

    public int getContentLength() {
        return contentLength;
    }

    public TransferEncoding getTransferEncoding() {
        return transferEncoding;
    }
}
