/*
 * Keeps the body-related headers of an HTTP message as typed fields: content type, length,
 * transfer encoding and content encoding. Header operations by name are routed to these fields,
 * and every other name falls back to the parent header store. After disableContentHeader, these
 * four names read as empty, are ignored on set and remove, and are left out of enumeration. The
 * setBodyContent overloads wrap many value kinds into a BodyContent and fill in matching length,
 * type and encoding when not already set. The read methods drain that body into bytes, text, Json,
 * images or Html.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.analysis.json.Json;
import cc.jalronia.godpen.content.image.ImageData;
import cc.jalronia.godpen.content.image.ImageHandle;
import cc.jalronia.godpen.network.http.cache.CacheControl;
import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.headler.ContentType;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;
import cc.jalronia.godpen.util.N;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.function.BiConsumer;

/**
 * 被动HTTP内容头。
 */
public class AbstractContent extends AbstractHeader {
    private ContentType contentType;
    private int contentLength;
    private TransferEncoding transferEncoding;
    private ContentEncoding contentEncoding;
    private BodyContent bodyContent;

    private boolean isDisableContentHeader;

    public AbstractContent() {
        // A negative length means unknown; getContentLengthString then yields null and the header
        // is omitted.
        contentLength = -1;
    }

    @Override
    void initialize() {
        // The body and the four content headers are reset, but the disable flag is left as it is.
        super.initialize();
        this.bodyContent = null;
        this.contentType = null;
        this.contentLength = -1;
        this.transferEncoding = null;
        this.contentEncoding = null;
    }

    void disableContentHeader() {
        this.isDisableContentHeader = true;
    }

    @Override
    void useSetHeader(String key, String value) {
        // Keys are matched exactly, so only these lowercase spellings reach the typed fields; any
        // other spelling is stored by the parent.
        switch (key) {
            case "content-type" -> {
                if(!this.isDisableContentHeader) {
                    setContentType(value);
                }
            }
            case "content-length" -> {
                if(!this.isDisableContentHeader) {
                    setContentLength(value);
                }
            }
            case "transfer-encoding" -> {
                if(!this.isDisableContentHeader) {
                    setTransferEncoding(value);
                }
            }
            case "content-encoding" -> {
                if(!this.isDisableContentHeader) {
                    setContentEncoding(value);
                }
            }
            default -> super.useSetHeader(key, value);
        }
    }

    @Override
    String useGetHeader(String key) {
        return switch (key) {
            case "content-type" -> this.isDisableContentHeader ? null : getContentTypeString();
            case "content-length" -> this.isDisableContentHeader ? null : getContentLengthString();
            case "transfer-encoding" -> this.isDisableContentHeader ? null : getTransferEncodingString();
            case "content-encoding" -> this.isDisableContentHeader ? null : getContentEncodingString();
            default -> super.useGetHeader(key);
        };
    }

    @Override
    String useRemoveHeader(String key) {
        // Each case returns the header's previous text form and then clears the field.
        return switch (key) {
            case "content-type" -> {
                if(this.isDisableContentHeader) yield null;
                String result = getContentTypeString();
                this.contentType = null;
                yield result;
            }
            case "content-length" -> {
                if(this.isDisableContentHeader) yield null;
                String result = getContentLengthString();
                this.contentLength = -1;
                yield result;
            }
            case "transfer-encoding" -> {
                if(this.isDisableContentHeader) yield null;
                String result = getTransferEncodingString();
                this.transferEncoding = null;
                yield result;
            }
            case "content-encoding" -> {
                if(this.isDisableContentHeader) yield null;
                String result = getContentEncodingString();
                this.contentEncoding = null;
                yield result;
            }
            default -> super.useRemoveHeader(key);
        };
    }

    @Override
    public boolean useIsHeaderEmpty(String key) {
        return switch (key) {
            case "content-type" -> this.isDisableContentHeader || this.contentType == null;
            // Any negative length counts as absent, matching the -1 unknown marker.
            case "content-length" -> this.isDisableContentHeader || this.contentLength < 0;
            case "transfer-encoding" -> this.isDisableContentHeader || this.transferEncoding == null;
            case "content-encoding" -> this.isDisableContentHeader || this.contentEncoding == null;
            default -> super.useIsHeaderEmpty(key);
        };
    }

    @Override
    public void forHeader(BiConsumer<String, String> callback) {
        // Length and both encodings are emitted here first. forHeaderNoTransfer then adds the
        // content type and the parent's headers.
        if(!this.isDisableContentHeader) {
            String value;
            if((value = getContentLengthString()) != null) {
                callback.accept("content-length", value);
            }
            if((value = getTransferEncodingString()) != null) {
                callback.accept("transfer-encoding", value);
            }
            if((value = getContentEncodingString()) != null) {
                callback.accept("content-encoding", value);
            }
        }
        forHeaderNoTransfer(callback);
    }

    /**
     * Emits the content type and the parent's headers but never length or either encoding.
     */
    public void forHeaderNoTransfer(BiConsumer<String, String> callback) {
        if(!this.isDisableContentHeader) {
            String value;
            if((value = getContentTypeString()) != null) {
                callback.accept("content-type", value);
            }
        }
        super.forHeader(callback);
    }

    public void addHeaderIfAbsent(AbstractContent header) {
        if(!this.isDisableContentHeader) {
            if(this.contentType == null || this.contentType.isEmpty()) {
                setContentType(header.getContentType());
            }
            // Length is copied only when this one lacks a positive length and the other has one;
            // for example, 0 here and 120 there gives 120.
            if(this.contentLength <= 0 && header.contentLength > 0) {
                setContentLength(header.getContentLength());
            }
            // If the other header has no encoding either, this simply stays null.
            if(this.contentEncoding == null) {
                setContentEncoding(header.getContentEncoding());
            }
            if(this.transferEncoding == null) {
                setTransferEncoding(header.getTransferEncoding());
            }
        }
        super.addHeaderIfAbsent(header);
    }

    // 缓存控制 cache-control
    void setCacheControl(CacheControl cacheControl) {
        // Cache-control lives in the parent store as text, and getCacheControl parses it again on
        // every call.
        setHeader("cache-control", cacheControl == null ? null : cacheControl.stringify());
    }

    public CacheControl getCacheControl() {
        return CacheControl.parse(getHeader("cache-control"));
    }

    // 设置请求内容类型
    void setContentTypeNone() {
        this.contentType = null;
    }

    void setContentType(ContentType value) {
        // A non-empty value is applied through set onto this object's own ContentType instance,
        // which is created on first use.
        if(value == null || value.isEmpty()) {
            this.contentType = null;
        } else {
            if(this.contentType == null) this.contentType = new ContentType();
            this.contentType.set(value);
        }
    }

    void setContentType(String value) {
        if(value == null) {
            this.contentType = null;
        } else {
            if(this.contentType == null) this.contentType = new ContentType();
            this.contentType.set(value);
            // A string that leaves the type empty clears the field instead of keeping an empty
            // object.
            if(this.contentType.isEmpty()) this.contentType = null;
        }
    }

    void setContentType(String type, String format) {
        setContentType(type, format, (HashMap<String, String>)null);
    }

    void setContentType(String type, String format, String valueKey, String value) {
        setContentType(type, format);
        // The guard matters because the two-argument form leaves the field null when type and
        // format are both null.
        if(this.contentType != null) this.contentType.setProperty(valueKey, value);
    }

    void setContentType(String type, String format, HashMap<String, String> value) {
        // Only all three arguments null clears the type; otherwise any existing properties are
        // cleared before type, format and properties are filled in.
        if(type == null && format == null && value == null) {
            this.contentType = null;
        } else {
            if(this.contentType == null) this.contentType = new ContentType();
            else this.contentType.clear();
            this.contentType.setType(type);
            this.contentType.setFormat(format);
            if(value != null) value.forEach(this.contentType::setProperty);
        }
    }

    ContentType getContentType() {
        return this.contentType;
    }

    String getContentTypeString() {
        return this.contentType == null ? null : this.contentType.stringify();
    }

    // 设置内容长度
    void setContentLength(int value) {
        this.contentLength = value;
    }

    void setContentLength(String value) {
        if(value == null) {
            this.contentLength = -1;
        } else {
            this.contentLength = N.toInt(value);
        }
    }

    int getContentLength() {
        return this.contentLength;
    }

    String getContentLengthString() {
        return this.contentLength < 0 ? null : String.valueOf(this.contentLength);
    }

    // 设置传输编码
    void setTransferEncoding(TransferEncoding value) {
        this.transferEncoding = value;
    }

    void setTransferEncoding(String value) {
        if(value == null) {
            this.transferEncoding = null;
        } else {
            // Only the exact string "chunked" is recognised; any other value clears the field.
            this.transferEncoding = value.equals("chunked") ? TransferEncoding.CHUNKED : null;
        }
    }

    void setTransferEncodingNone() {
        this.transferEncoding = null;
    }

    TransferEncoding getTransferEncoding() {
        return this.transferEncoding;
    }

    String getTransferEncodingString() {
        if(this.transferEncoding == null) return null;
        if(this.transferEncoding == TransferEncoding.CHUNKED) return "chunked";
        return null;
    }

    // 设置内容编码
    void setContentEncodingNone() {
        this.contentEncoding = null;
    }

    void setContentEncoding(ContentEncoding value) {
        this.contentEncoding = value;
    }

    void setContentEncoding(String value) {
        if(value == null) {
            this.contentEncoding = null;
        } else {
            // Only "gzip" and "deflate" are recognised; other values clear the encoding.
            this.contentEncoding = switch(value) {
                case "gzip" -> ContentEncoding.GZIP;
                case "deflate" -> ContentEncoding.DEFLATE;
                default -> null;
            };
        }
    }

    ContentEncoding getContentEncoding() {
        return this.contentEncoding;
    }

    String getContentEncodingString() {
        if(this.contentEncoding == null) return null;
        return switch (this.contentEncoding) {
            case GZIP -> "gzip";
            case DEFLATE -> "deflate";
        };
    }

    // 内容动态
    BodyContent getBodyContent() {
        return this.bodyContent;
    }

    void setBodyContentNone() {
        // Clearing the body also marks the length unknown.
        this.contentLength = -1;
        this.bodyContent = null;
    }

    void setBodyContent(BodyContent bodyContent) {
        this.bodyContent = bodyContent;
    }

    /**
     * Kinds are tested in this order, and any unlisted object is converted with Json.create and
     * sent as Json.
     */
    void setBodyContent(Object value) throws IOException {
        if(value == null) {
            setBodyContentNone();
        } else if(value instanceof byte[]) {
            setBodyContent((byte[])value);
        } else if(value instanceof String) {
            setBodyContent((String)value);
        } else if(value instanceof HashMap<?, ?>) {
            setBodyContent((HashMap<?, ?>)value);
        } else if(value instanceof Json) {
            setBodyContent((Json)value);
        } else if(value instanceof File) {
            setBodyContent((File)value);
        } else if(value instanceof InputStream) {
            setBodyContent((InputStream)value);
        } else if(value instanceof BufferedImage) {
            setBodyContent((BufferedImage)value);
        } else {
            setBodyContent(Json.create(value));
        }
    }

    void setBodyContent(byte[] data) {
        if(data == null) {
            setBodyContentNone();
        } else {
            this.bodyContent = new BodyContent(data);
            // An array body fixes the content length to its size, for example 12 for a 12-byte
            // array.
            this.contentLength = data.length;
        }
    }

    void setBodyContent(String data) {
        if(data == null) {
            setBodyContentNone();
        } else {
            try {
                // The body and length are set only after getBytes succeeds, so an unsupported
                // charset leaves all state unchanged.
                setBodyContent(data.getBytes(HttpUtil.ENCODE));
                if(this.contentEncoding == null) {
                    // String bodies default to gzip content encoding and to text/plain with the
                    // HttpUtil.ENCODE charset unless those are already set.
                    setContentEncoding(ContentEncoding.GZIP);
                }
                if(this.contentType == null) {
                    setContentType("text", "plain");
                    this.contentType.setProperty("charset", HttpUtil.ENCODE);
                }
            } catch (UnsupportedEncodingException ignored) { }
        }
    }

    void setBodyContent(Json data) {
        if(data == null) {
            setBodyContentNone();
        } else {
            if(this.contentType == null) {
                // The type is set before delegating so that the string overload finds it non-null
                // and keeps application/json; gzip encoding is still added there.
                setContentType("application", "json");
                this.contentType.setProperty("charset", HttpUtil.ENCODE);
            }
            setBodyContent(data.toString());
        }
    }

    void setBodyContent(HashMap<?, ?> data) {
        if(data == null) {
            setBodyContentNone();
        } else {
            setBodyContent(Json.create(data));
        }
    }

    void setBodyContent(File data) throws IOException {
        if(data == null) {
            setBodyContentNone();
        } else {
            if(!data.isFile()) throw new IOException("文件不存在");
            FileInputStream stream = new FileInputStream(data);
            BodyContent content = new BodyContent(stream);
            // The length is taken from the stream's available() when the file is opened, and the
            // body is marked to be read in full.
            content.setContentLength(stream.available());
            content.setReadALl(true);
            setBodyContent(content);

            String format = data.getName(), formatType = null;
            int index = format.lastIndexOf('.');
            if(index != -1) {
                // The name is cut to its extension including the dot, so "data.json" yields
                // ".json" for the type lookup.
                format = format.substring(index);
                String type = HttpUtil.getContentType(format, null);
                if (type == null) {
                    // An unknown extension clears any type set earlier, while a name without a dot
                    // leaves the previous type in place.
                    this.contentType = null;
                } else {
                    setContentType(type);
                    if(this.contentType != null) formatType = this.contentType.getType();
                }
            }
            if(formatType != null && (
                    formatType.equals("text") || formatType.equals("application")
            )) {
                setContentEncoding(ContentEncoding.GZIP);
            }
        }
    }

    void setBodyContent(BufferedImage data) throws IOException {
        if(data == null) {
            setBodyContentNone();
        } else {
            ImageData image = ImageHandle.getData(data);
            // The image is encoded as PNG with a quality argument of 1.0, and the content type is
            // set to image/png to match.
            byte[] bytes = image.getBytes("png", 1.0);
            setContentType("image", "png");
            setBodyContent(bytes);
        }
    }

    void setBodyContent(InputStream data) throws IOException {
        if(data == null) {
            setBodyContentNone();
        } else {
            BodyContent content = new BodyContent(data);
            // No length is recorded for a plain stream, so the length field keeps whatever value
            // it had before.
            content.setReadALl(true);
            setBodyContent(content);
        }
    }

    byte[] readBytes() throws IOException {
        // Returns null when there is no body or when the body is already being read or is closed.
        if(this.bodyContent == null || this.bodyContent.isReading() || this.bodyContent.isClose()) {
            return null;
        }
        // A body that holds a byte array and has no encoding of its own is returned without
        // reading the stream.
        if(this.bodyContent.getContentEncoding() == null && this.bodyContent.getBytes() != null) {
            return this.bodyContent.getBytes();
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] cache = new byte[4096];
        int len;
        // Otherwise the body is drained through BodyContent.read in 4 KB chunks, which consumes
        // it.
        while ((len = this.bodyContent.read(cache)) != -1) {
            output.write(cache, 0, len);
        }
        return output.toByteArray();
    }

    byte[] tryReadBytes() {
        try {
            return readBytes();
        } catch (IOException ignored) { }
        // The try variants turn an IOException into null, which looks the same as having no body.
        return null;
    }

    BufferedImage readImage() throws IOException {
        byte[] data = readBytes();
        return data == null ? null : ImageHandle.getImage(data);
    }

    BufferedImage tryReadImage() {
        try {
            return readImage();
        } catch (IOException ignored) { }
        return null;
    }

    String readText() throws IOException {
        byte[] data = readBytes();
        if(data == null) return null;
        ContentType contentType = getContentType();
        // The charset comes from the content type's charset property, falling back to
        // HttpUtil.ENCODE.
        String charset = contentType == null ? null : contentType.getProperty("charset");
        if(charset == null) charset = HttpUtil.ENCODE;
        try {
            // An unsupported charset name gives null instead of an exception.
            return new String(data, charset);
        } catch (UnsupportedEncodingException ignored) { }
        return null;
    }

    String tryReadText() {
        try {
            return readText();
        } catch (IOException ignored) { }
        return null;
    }

    Json readJson() throws IOException {
        String data = readText();
        // Parsing starts only when text was produced, so a missing body yields null rather than a
        // parse of null.
        return data == null ? null : Json.parse(data);
    }

    Json tryReadJson() {
        try {
            return readJson();
        } catch (IOException ignored) { }
        return null;
    }

    Html readHtmlDocument() throws IOException {
        String data = readText();
        // The Html is built from the text decoded with the same charset rules as readText.
        return data == null ? null : Html.parse(data);
    }

    Html tryReadHtmlDocument() {
        try {
            return readHtmlDocument();
        } catch (IOException ignored) { }
        return null;
    }
}
