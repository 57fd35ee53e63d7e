/*
 * Exchanges framed messages over a socket. Each frame is one flag byte (1 when the payload is
 * gzip-compressed), a four-byte little-endian payload length, then the payload. The send overloads
 * turn ints, longs, strings and Json into bytes and route them through send(byte[]). Each accept
 * method reads one frame through acceptBytes and decodes it, so the receiving side must call the
 * accept method that matches the kind the peer sent.
 */
package cc.jalronia.godpen.network;

import cc.jalronia.godpen.analysis.json.Json;
import cc.jalronia.godpen.network.http.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 以字节对话的形式通信的Socket。
 */
public class TalkbackSocket {
    private final Socket socket;
    private InputStream input;
    private OutputStream output;
    private boolean isGZIP;

    public TalkbackSocket(Socket socket) throws IOException {
        // Compression starts enabled; send still applies it only to large payloads that shrink.
        this.isGZIP = true;
        this.socket = socket;
        this.input = socket.getInputStream();
        this.output = socket.getOutputStream();
    }

    public void setGZIP(boolean state) {
        isGZIP = state;
    }

    public boolean isGZIP() {
        return isGZIP;
    }

    public void send(byte[] value) throws IOException {
        if(value == null) throw new NullPointerException("数据不能为空");
        // Payloads under 256 bytes are always sent raw. The local variable shadows the field, so a
        // failed compression affects only this frame.
        boolean isGZIP = this.isGZIP && value.length >= 256;

        // 判断压缩
        if(isGZIP) {
            byte[] gzip = HttpUtil.gzipEncode(value);
            // When the gzip output is larger, the original bytes go out with flag 0.
            if(gzip.length > value.length) {
                isGZIP = false; // 压缩失败
            } else {
                value = gzip;
            }
        }

        output.write(isGZIP ? 1 : 0); // 是否GZIP
        // The length is written low byte first; 300 (0x12C) becomes 0x2C, 0x01, 0x00, 0x00.
        output.write(new byte[]{
                (byte) value.length,
                (byte) (value.length >> 8),
                (byte) (value.length >> 16),
                (byte) (value.length >> 24)
        });
        output.write(value);
    }

    public void send(int value) throws IOException {
        // Eight or four bytes are far below the 256-byte threshold, so number frames are never
        // compressed.
        send(new byte[]{
                (byte) value,
                (byte) (value >> 8),
                (byte) (value >> 16),
                (byte) (value >> 24)
        });
    }

    public void send(long value) throws IOException {
        send(new byte[]{
                (byte) value,
                (byte) (value >> 8),
                (byte) (value >> 16),
                (byte) (value >> 24),
                (byte) (value >> 32),
                (byte) (value >> 40),
                (byte) (value >> 48),
                (byte) (value >> 56)
        });
    }

    public void send(String value) throws IOException {
        if(value == null) throw new NullPointerException("数据不能为空");
        send(value.getBytes(StandardCharsets.UTF_8));
    }

    public void send(Json json) throws IOException {
        if(json == null) throw new NullPointerException("数据不能为空");
        send(json.stringify().getBytes(StandardCharsets.UTF_8));
    }

    public byte[] acceptBytes() throws IOException {
        // Any flag other than 1, including -1 at end of stream, is treated as uncompressed.
        boolean isGZIP = input.read() == 1;
        // At end of stream each read gives -1, and -1 & 255 is 255, so the four bytes assemble to
        // -1 and the next check rejects it.
        int length = (input.read() & 255) | ((input.read() & 255) << 8) | ((input.read() & 255) << 16) | ((input.read() & 255) << 24);
        if(length < 0) throw new IOException("内容长度小于0: length = " + length);
        if(length == 0) return new byte[0];
        // The chunk buffer is capped at 8192 bytes, and the loop asks for no more than the bytes
        // still missing, so it never reads into the next frame.
        byte[] cache = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(cache.length);
        for(int index = 0, len; index < length; index += len) {
            len = input.read(cache, 0, Math.min(cache.length, length - index));
            // The stream ended before the announced length arrived.
            if(len == -1) throw new IOException("内容长度异常: length = " + length + ", index = " + index);
            buffer.write(cache, 0, len);
        }
        byte[] result = buffer.toByteArray();
        // Decompression happens only after the whole compressed payload has been collected.
        if(isGZIP) result = HttpUtil.gzipDecode(result);
        return result;
    }

    public int acceptInt() throws IOException {
        byte[] bytes = acceptBytes();
        // Only the first four bytes are decoded; any extra bytes in the frame are ignored.
        if(bytes.length < 4) throw new IOException("字节长度不足4位");
        return bytes[0] & 255 | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255) << 24);
    }

    public long acceptLong() throws IOException {
        byte[] bytes = acceptBytes();
        if(bytes.length < 8) throw new IOException("字节长度不足8位");
        return ((long)bytes[0] & 255) | ((long)(bytes[1] & 255) << 8) | ((long)(bytes[2] & 255) << 16) | ((long)(bytes[3] & 255) << 24) |
               ((long)(bytes[4] & 255) << 32) | ((long)(bytes[5] & 255) << 40) | ((long)(bytes[6] & 255) << 48) | ((long)(bytes[7] & 255) << 56);
    }

    public String acceptText() throws IOException {
        return new String(acceptBytes(), StandardCharsets.UTF_8);
    }

    public Json acceptJson() throws IOException {
        return Json.parse(acceptText());
    }

    public Socket getSocket() {
        return socket;
    }

    public InputStream getInput() {
        return input;
    }

    public OutputStream getOutput() {
        return output;
    }

    public void close() throws IOException {
        // Closing the socket also closes the input and output streams obtained from it.
        this.socket.close();
    }
}
