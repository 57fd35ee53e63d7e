/*
 * Wraps an HTTP message body, given either as a byte array or as an input stream, and hands it out
 * as decoded bytes. Length, content encoding and the chunked flag are set first. The first read
 * calls reading(), which puts a ChunkedInputStream or a LengthInputStream over the source, then a
 * GZIP or inflate decoder, and keeps the result as the stream that all later reads use. After
 * that, the guarded setters throw. When a read returns -1, closeStatus() marks the body closed and
 * runs the callback given to setOnClose.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.io.ChunkedInputStream;
import cc.jalronia.godpen.network.http.io.LengthInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 内容的封装
 */
public class BodyContent {

    /**
     * 内容实际输入流
     */
    private final InputStream srcInputStream;
    /**
     * 封装外的流对象
     */
    private InputStream inputStream;

    /**
     * 内容字节数组
     */
    private byte[] contentBytes;

    /**
     * 内容的长度
     */
    private int contentLength;

    /**
     * 内容的解压缩格式
     */
    private ContentEncoding contentEncoding;

    /**
     * 是否需要读取所有的内容
     */
    private boolean isReadAll;
    /**
     * 是否是分块传输编码
     */
    private boolean isChunked;

    /**
     * 是否正在读取中
     * 需要知道是否正在读中以便不能修改设置属性
     */
    private boolean isReading;

    /**
     * 是否已经关闭
     */
    private boolean isClose;

    /**
     * 关闭时回调的函数
     */
    private Runnable closeFun;

    /**
     * 创建HTTP内容
     *
     * @param contentBytes 内容字节
     */
    public BodyContent(byte[] contentBytes) {
        // No content encoding and not chunked, so reading() passes the array's bytes through
        // unchanged.
        this(contentBytes, null, false);
    }

    /**
     * 创建HTTP内容
     *
     * @param contentBytes    内容字节
     * @param contentEncoding 内容编码
     * @param isChunked       是否分块传输
     */
    public BodyContent(byte[] contentBytes, ContentEncoding contentEncoding, boolean isChunked) {
        if (contentBytes == null) throw new NullPointerException("内容不能为空");
        this.contentBytes = contentBytes;
        // Because contentBytes is non-null, reading() never adds a LengthInputStream, since the
        // array already has a fixed end; contentLength only reports its size.
        this.srcInputStream = new ByteArrayInputStream(contentBytes);
        this.contentEncoding = contentEncoding;
        this.contentLength = this.contentBytes.length;
        this.isChunked = isChunked;
    }

    /**
     * 创建内容
     *
     * @param inputStream 内容输入流
     */
    public BodyContent(InputStream inputStream) {
        // A contentLength of 0 means reading() adds no length limit, so the body runs to the end
        // of the source stream unless a length is set before reading.
        this(inputStream, 0, null, false);
    }

    /**
     * 创建内容
     *
     * @param inputStream     内容输入流
     * @param contentLength   内容长度
     * @param contentEncoding 内容编码
     * @param isChunked       是否分块传输
     */
    public BodyContent(InputStream inputStream, int contentLength, ContentEncoding contentEncoding, boolean isChunked) {
        if (inputStream == null) throw new NullPointerException("内容不能为空");
        this.srcInputStream = inputStream;
        this.contentLength = contentLength;
        this.contentEncoding = contentEncoding;
        this.isChunked = isChunked;
    }

    /**
     * 复制创建
     *
     * @param inputStream 新内容的输入流
     * @return 复制的BodyContent
     */
    public BodyContent copyCreate(InputStream inputStream) {
        // Only length, encoding and the chunked flag carry over. contentBytes stays null, so a
        // positive length limits the new stream. isReadAll and the close callback are not copied.
        BodyContent bodyContent = new BodyContent(inputStream);
        bodyContent.contentLength = contentLength;
        bodyContent.contentEncoding = contentEncoding;
        bodyContent.isChunked = isChunked;
        return bodyContent;
    }

    public int read(byte[] cache) throws IOException {
        return read(cache, 0, cache.length);
    }

    /**
     * 读取
     *
     * @param cache  读取缓存
     * @param offset 偏移
     * @param len    长度
     * @return 读取的数量
     */
    public int read(byte[] cache, int offset, int len) throws IOException {
        // A closed body returns -1 without touching any stream. The first read starts reading with
        // decompression on, so reading(false) must be called before the first read to get the
        // still-encoded bytes.
        if (isClose) return -1;
        if (!isReading) reading(true);
        int readLen = inputStream.read(cache, offset, len);
        // The end of the stream is the only point where a read closes the body, and it happens
        // before -1 reaches the caller.
        if (readLen == -1) closeStatus();//当已经读取至流末尾时,关闭状态
        return readLen;
    }

    /**
     * 获取正在读的输入流
     *
     * @return 输入流
     */
    public InputStream getReadInputStream() {
        // Null until reading() has run; after that, this is the fully wrapped stream, not the
        // source.
        return inputStream;
    }

    /**
     * 内部方法,获取内容字节
     *
     * @return 内容字节数组
     */
    byte[] getBytes() {
        // Null when the body was built from a stream.
        return contentBytes;
    }

    /**
     * 设置内容的长度
     * 若正在读取或已关闭,则抛出异常
     *
     * @param length 内容长度
     */
    public void setContentLength(int length) {
        // Length, encoding and chunked only affect how reading() builds the stream, so they are
        // locked once reading starts or the body is closed.
        if (!isReading && !isClose) {
            contentLength = length;
        } else {
            throw new IllegalArgumentException("读取中或已读取完成则不能设置内容长度");
        }
    }

    /**
     * 获取内容的长度
     *
     * @return 内容的长度
     */
    public int getContentLength() {
        return contentLength;
    }

    /**
     * 设置内容的编码格式
     * 若正在读取或已关闭,则抛出异常
     *
     * @param encoding 内容编码类型
     */
    public void setContentEncoding(ContentEncoding encoding) {
        if (!isReading && !isClose) {
            contentEncoding = encoding;
        } else {
            throw new IllegalArgumentException("读取中或已读取完成则不能设置内容压缩格式");
        }
    }

    /**
     * 获取内容编码
     *
     * @return 内容编码
     */
    public ContentEncoding getContentEncoding() {
        return contentEncoding;
    }

    /**
     * 设置是否读取全部
     *
     * @param isReadAll 是否读取全部
     */
    public void setReadALl(boolean isReadAll) {
        // Not guarded, but reading() checks it only once, so changing it after reading has started
        // has no effect.
        this.isReadAll = isReadAll;
    }

    /**
     * 是否读取全部
     *
     * @return 是否读取全部
     */
    public boolean isReadALl() {
        return isReadAll;
    }

    /**
     * 设置是否分块传输
     * 若正在读取或已关闭,则抛出异常
     *
     * @param chunked 是否分块传输
     */
    public void setChunked(boolean chunked) {
        if (!isReading && !isClose) {
            isChunked = chunked;
        } else {
            throw new IllegalArgumentException("读取中或已读取完成则不能设置是否为分块传输");
        }
    }

    /**
     * 获取是否分块传输
     *
     * @return 是否分块传输
     */
    public boolean isChunked() {
        return isChunked;
    }

    /**
     * 是否正在读取中
     *
     * @return 是否正在读取
     */
    public boolean isReading() {
        return isReading;
    }

    /**
     * 把内容写入到文件中
     *
     * @param file 需要被写入的文件
     */
    public void write(File file) throws IOException {
        try (FileOutputStream output = new FileOutputStream(file)) {
            write(output);
        }
    }

    /**
     * 把内容写入到流中
     *
     * @param outputStream 需要被写入的流
     */
    public void write(OutputStream outputStream) throws IOException {
        // Goes through read(), so it starts decoding on demand and closes the body at the end. The
        // given stream itself is left open.
        byte[] cache = new byte[4096];
        int len;
        while ((len = read(cache)) != -1) {
            outputStream.write(cache, 0, len);
        }
    }

    /**
     * 开始读取
     *
     * @param decompression 是否开启解压缩
     */
    public void reading(boolean decompression) throws IOException {
        // Repeat calls do nothing, so the decoder chain is built at most once per body.
        if (isReading || isClose) return;
        isReading = true;

        InputStream stream = srcInputStream;

        // Chunked framing takes precedence over the length: with isChunked set and contentLength
        // 100, only ChunkedInputStream is applied.
        if (isChunked) {
            stream = new ChunkedInputStream(stream);
        } else if (!isReadAll && contentBytes == null && contentLength > 0) {
            stream = new LengthInputStream(stream, contentLength);
        }

        // Decompression sits on top of the framing, so the decoder sees de-chunked or
        // length-limited bytes. A null or other encoding leaves the stream as it is.
        if (decompression) {
            if (contentEncoding == ContentEncoding.GZIP) {
                stream = new GZIPInputStream(stream, 4096);
            } else if (contentEncoding == ContentEncoding.DEFLATE) {
                stream = new InflaterInputStream(stream, new Inflater(), 4096);
            }
        }

        inputStream = stream;
    }

    /**
     * 是否关闭
     *
     * @return 是否关闭
     */
    public boolean isClose() {
        return isClose;
    }

    /**
     * 内部方法,设置关闭后要回调的函数
     *
     * @param inCloseFun 要调用的函数
     */
    void setOnClose(Runnable inCloseFun) {
        closeFun = inCloseFun;
    }

    /**
     * 关闭状态,当流结束时自动调用此方法
     */
    public void closeStatus() {
        // The guard makes the callback run at most once, even if read() sees -1 again.
        if (isClose) return;
        isClose = true;
        isReading = false;
        if (closeFun != null) closeFun.run();
    }

    /**
     * Closes the source, not the decoder wrappers, and leaves isClose unchanged, so it does not
     * run the close callback.
     */
    public void closeInputStream() throws IOException {
        srcInputStream.close();
    }

}
