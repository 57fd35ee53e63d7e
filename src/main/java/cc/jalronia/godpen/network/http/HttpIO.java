/*
 * Reads and writes HTTP messages on raw byte streams. read calls readAgreement until MessageRead
 * accepts a start line, then feeds the header lines to AbstractContent.setHeader. When a length or
 * transfer-encoding is present, it attaches a BodyContent built on the same stream. write puts the
 * start line and headers into a StringBuilder. writeEncoding then sends the body with
 * content-length when it has the bytes in the target encoding, and chunked otherwise, compressing
 * along the way when needed.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;
import cc.jalronia.godpen.network.http.io.ChunkedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * http IO
 *
 */
public class HttpIO {

    // 读取报文
    static void read(InputStream input, AbstractContent abstractContent, MessageRead messageRead) throws IOException {
        // 读取首行信息
        while (true) {
            // 0 means a line was read but not accepted as a start line, so the loop moves to the
            // next line; -1 means the stream ended.
            int code = readAgreement(input, messageRead);
            if (code == -1) {
                throw new IOException("读取报文首行信息时，流已关闭");
            }
            if (code == 1) {
                break;
            }
        }
        // 读取请求头
        readHeader(input, abstractContent);
        int length = abstractContent.getContentLength();
        TransferEncoding transferEncoding = abstractContent.getTransferEncoding();
        // 没有数据
        if (length <= 0 && transferEncoding == null) {
            return;
        }
        // 有数据
        abstractContent.setBodyContent(new BodyContent(
                input,
                length,
                abstractContent.getContentEncoding(),
                transferEncoding == TransferEncoding.CHUNKED));
    }

    // 读行
    static int readAgreement(InputStream input, MessageRead message) throws IOException {
        ByteArrayOutputStream string = new ByteArrayOutputStream();
        while (true) {
            // CR bytes are dropped and LF ends the line. End of stream returns -1 even after part
            // of a line was read, so a final line without LF is discarded.
            int read = input.read();
            if (read == -1) {
                return -1;
            }
            if (read == '\n') {
                if (string.size() < 0) {
                    return 0;
                }
                return message.analysisAgreement(string.toString()) ? 1 : 0;
            } else if (read != '\r') {
                string.write(read);
            }
        }
    }

    // 读取请求头
    static void readHeader(InputStream input, AbstractContent abstractContent) throws IOException {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        // output starts on key and switches to value at the first colon after a non-empty key. In
        // the key, bytes at or below space, CR included, are dropped; in the value only CR is
        // dropped, so later colons stay. For example, "Host: a.com:80" gives key Host and value "
        // a.com:80", which setHeader trims.
        ByteArrayOutputStream output = key;
        while (true) {
            int b = input.read();
            if (b == -1) {
                throw new IOException("读取报文头信息时，流已关闭");
            }
            if (b == '\n') {
                // 行读取完成
                if (key.size() == 0 && value.size() == 0 && output == key) {
                    break; // 头信息读取完成
                } else {
                    // 添加消息头
                    abstractContent.setHeader(key.toString(), value.toString());
                }
                key.reset();
                value.reset();
                output = key;
            } else if (output == key) {
                if (b == ':') {
                    if (output.size() > 0) { // :左边有数据才转到value
                        output = value;
                    }
                } else if (b > ' ') {
                    output.write(b);
                }
            } else if (b != '\r') {
                output.write(b);
            }
        }
    }

    // 写数据
    static WriteContentInfo write(OutputStream output, AbstractContent abstractContent, MessageWrite message) throws IOException {
        StringBuilder string = new StringBuilder();
        string.append(message.stringifyAgreement()).append("\r\n");
        // Pairs are written as "key:value" with no space; the content-length, content-encoding and
        // transfer-encoding lines are added below by this method.
        abstractContent.forHeaderNoTransfer((key, value) -> string.append(key).append(':').append(value).append("\r\n"));
        BodyContent bodyContent = abstractContent.getBodyContent();
        ContentEncoding contentEncoding = abstractContent.getContentEncoding();
        WriteContentInfo info;
        if (bodyContent == null) {
            // With no body, an explicit content-length of 0 ends the headers.
            string.append("content-length:0\r\n\r\n");
            output.write(string.toString().getBytes(HttpUtil.ENCODE));
            info = new WriteContentInfo(null, 0, null);
        } else {
            // When isReadALl is false and the content length is under 64, no content-encoding is
            // requested for the output.
            if (!bodyContent.isReadALl() && bodyContent.getContentLength() < 64) {
                contentEncoding = null;
            }
            if(contentEncoding != null) {
                // A switch expression on an enum must cover every constant, so a new
                // ContentEncoding needs a case here to compile.
                string.append("content-encoding:")
                        .append(switch (contentEncoding) {
                            case GZIP -> "gzip";
                            case DEFLATE -> "deflate";
                        })
                        .append("\r\n");
            }
            info = writeEncoding(output, string, bodyContent, contentEncoding);
        }
        output.flush();
        return info;
    }

    static WriteContentInfo writeEncoding(OutputStream output, StringBuilder string, BodyContent bodyContent, ContentEncoding contentEncoding) throws IOException {
        // 未预设body 或 预设压缩类型相同直接输出
        if (bodyContent.getContentEncoding() == contentEncoding) {
            // The content-length path needs the body's encoding to equal the target and getBytes
            // to return data; a null result falls through to chunked.
            bodyContent.reading(false);
            byte[] bytes = bodyContent.getBytes();
            if (bytes != null) {
                string.append("content-length:").append(bytes.length).append("\r\n");
                string.append("\r\n");
                output.write(string.toString().getBytes(HttpUtil.ENCODE));
                output.write(bytes);
                return new WriteContentInfo(contentEncoding, bytes.length, null);
            }
        }
        // 未预设body 或 预设压缩类型不相同
        string.append("transfer-encoding:chunked\r\n");
        string.append("\r\n");
        output.write(string.toString().getBytes(HttpUtil.ENCODE));
        // Encoder output collects in byteArray and is sent as one chunk each time it passes 4096
        // bytes. With plain 4096-byte reads, the first read leaves 4096 bytes and the second sends
        // a chunk of 8192.
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        OutputStream stream;
        DeflaterOutputStream deflater = null;
        // A stream body that already carries the target encoding was opened raw above and passes
        // through as it is; any other body is decoded by read and encoded here.
        if (bodyContent.getContentEncoding() == contentEncoding) {
            stream = byteArray;
        } else if (contentEncoding == ContentEncoding.GZIP) {
            stream = deflater = new GZIPOutputStream(byteArray);
        } else if (contentEncoding == ContentEncoding.DEFLATE) {
            stream = deflater = new DeflaterOutputStream(byteArray);
        } else {
            stream = byteArray;
        }
        ChunkedOutputStream chunkedOutputStream = new ChunkedOutputStream(output);
        byte[] cache = new byte[4096];
        int len;
        while ((len = bodyContent.read(cache)) != -1) {
            stream.write(cache, 0, len);
            if (byteArray.size() > 4096) {
                chunkedOutputStream.write(byteArray.toByteArray());
                byteArray.reset();
            }
        }
        stream.flush();
        // finish must run before the last chunk so the compressed trailer lands in byteArray;
        // otherwise the encoded body would be cut short.
        if (deflater != null) {
            deflater.finish();
        }
        byteArray.flush();
        if (byteArray.size() > 0) {
            chunkedOutputStream.write(byteArray.toByteArray());
            byteArray.reset();
        }
        chunkedOutputStream.finish();
        return new WriteContentInfo(contentEncoding, -1, TransferEncoding.CHUNKED);
    }

}
