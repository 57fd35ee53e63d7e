/*
 * Stores one cached HTTP response on disk as a text header line "createTime, maxAge" followed by
 * the response body. create reads and checks the header of an existing file. getInputStream skips
 * past that header and returns a stream positioned at the body. write stamps the current time,
 * writes the header, lets the Response write its body and then copies the encoding details back
 * onto the Response. isOutmoded decides expiry from createTime plus maxAge, both in milliseconds.
 */
package cc.jalronia.godpen.network.http.cache;

import cc.jalronia.godpen.content.json.Translate;
import cc.jalronia.godpen.network.http.Response;
import cc.jalronia.godpen.network.http.WriteContentInfo;
import cc.jalronia.godpen.util.N;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * 缓存文件工具类<br>
 * 缓存文件格式如下：<br>
 * 创建日期, 最大缓存时间(毫秒)<br>
 * 缓存数据...<br>
 */
public class CacheFile {

    /**
     * Guards only the check-and-set of isWrite.
     */
    private final Object lock = new Object();

    private final File file;

    private long maxAge;

    private long createTime;

    /**
     * Text form of createTime that write puts into the header. setCreateTime keeps it in step with
     * createTime.
     */
    private String createGMT;

    /**
     * While true, another write on this instance returns at once, without writing and without an
     * error.
     */
    private boolean isWrite;

    public CacheFile(File file) {
        this.file = file;
        // Set through the setters so that createGMT is filled even for 0. With createTime 0,
        // isOutmoded reports true until write runs.
        setMaxAge(0);
        setCreateTime(0);
    }

    public CacheFile(File file, long maxAge, long createTime) {
        this.file = file;
        setMaxAge(maxAge);
        setCreateTime(createTime);
    }

    /**
     * Reads the header byte by byte up to the first '\n' and decodes it with the platform default
     * charset. A trailing '\r' from write's "\r\n" is removed by strip, so "..., 60000\r" yields
     * maxAge 60000.
     */
    public static CacheFile create(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        int b;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (;;) {
            b = fileInputStream.read();
            if (b == -1) {
                fileInputStream.close();
                throw new IOException("\u6570\u636e\u5185\u5bb9\u4e3a\u7a7a\uff1apath = " + file.getAbsolutePath());
            }
            if (b == '\n') {
                break;
            }
            outputStream.write(b);
        }
        String headerString = outputStream.toString();
        int i = headerString.indexOf(',');
        if (i == -1) {
            fileInputStream.close();
            throw new IOException("\u6587\u4ef6\u4fe1\u606f\u8bfb\u53d6\u5931\u8d25\uff1apath = " + file.getAbsolutePath());
        }
        String createTimeString = headerString.substring(0, i).strip();
        String maxAgeString = headerString.substring(i + 1).strip();
        Date date = Translate.parseDate(createTimeString);
        if (date == null) {
            fileInputStream.close();
            throw new IOException("\u201c\u521b\u5efa\u65e5\u671f\u201d\u683c\u5f0f\u9519\u8bef\uff1apath = " + file.getAbsolutePath());
        }
        long createTime = date.getTime();
        if (!N.isNumber(maxAgeString)) {
            fileInputStream.close();
            throw new IOException("\u201c\u6700\u5927\u7f13\u5b58\u201d\u683c\u5f0f\u9519\u8bef\uff1apath = " + file.getAbsolutePath());
        }
        long maxAge = N.toLong(maxAgeString);
        // Together with the next check this means a CacheFile built here can become outmoded only
        // through time passing, never through its fields.
        if (maxAge < 0) {
            fileInputStream.close();
            throw new IOException("\u201c\u6700\u5927\u7f13\u5b58\u201d\u683c\u5f0f\u9519\u8bef\uff1apath = " + file.getAbsolutePath());
        }
        if (createTime <= 0) {
            fileInputStream.close();
            throw new IOException("\u201c\u521b\u5efa\u65f6\u95f4\u201d\u683c\u5f0f\u9519\u8bef\uff1apath = " + file.getAbsolutePath());
        }
        fileInputStream.close();
        return new CacheFile(file, maxAge, createTime);
    }

    /**
     * 获取缓存文件服务器响应内容的输入流
     * @return 服务端响应内容输入流
     */
    public InputStream getInputStream() throws IOException {
        // The caller owns the returned stream and must close it. The stream is already positioned
        // just after the header's '\n'.
        FileInputStream fileInputStream = new FileInputStream(file);
        int b;
        for (;;) {
            b = fileInputStream.read();
            if (b == -1) {
                throw new IOException("\u6587\u4ef6\u6570\u636e\u4e3a\u7a7a");
            }
            if (b == '\n') {
                break;
            }
        }
        return fileInputStream;
    }

    /**
     * 写入缓存文件服务端响应内容
     * @param response 响应Response对象
     * @param maxAge 缓存最大时间（毫秒）
     */
    public void write(Response response, long maxAge) throws IOException {
        synchronized (lock) {
            if (isWrite) {
                return;
            }
            isWrite = true;
        }

        // maxAge is set before the header is built, so the file and this object agree.
        this.maxAge = maxAge;
        // Stamping the time here also refreshes createGMT, which the header line below uses.
        setCreateTime(System.currentTimeMillis());
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write((createGMT + ", " + maxAge + "\r\n").getBytes(StandardCharsets.UTF_8));
            WriteContentInfo writeContentInfo = response.write(fileOutputStream);
            // response.write reports how the body was encoded. Those values are copied back so the
            // Response describes the bytes now stored.
            response.setContentEncoding(writeContentInfo.getContentEncoding());
            response.setContentLength(writeContentInfo.getContentLength());
            response.setTransferEncoding(writeContentInfo.getTransferEncoding());
            fileOutputStream.close();
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            // Runs on success and on failure, so a failed write does not block later writes.
            isWrite = false;
        }
    }

    /**
     * 设置最大缓存时间
     * @param maxAge 最大缓存时间（毫秒）
     */
    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * 设置创建时间
     * @param createTime 创建时间（毫秒）
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        createGMT = Translate.getLocalGMTString(createTime);
    }

    /**
     * 获取缓存文件
     * @return 缓存路径
     */
    public File getFile() {
        return file;
    }

    /**
     * 获取最大缓存时间
     * @return 最大缓存时间（毫秒）
     */
    public long getMaxAge() {
        return maxAge;
    }

    /**
     * 获取创建时间
     * @return 创建时间（毫秒）
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 是否过期
     * @param time 当前时间（毫秒）
     * @return 是否过期
     */
    public boolean isOutmoded(long time) {
        // With createTime 1000 and maxAge 60000, the entry is valid up to and including time 61000
        // and outmoded from 61001. A maxAge of 0 expires at any time after creation.
        return maxAge < 0 || createTime <= 0 || createTime + maxAge < time;
    }
}
