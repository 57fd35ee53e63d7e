/*
 * HTTP request message that can parse its own first line. read hands the stream to HttpIO.read
 * with this request in both roles. analysisAgreement matches the method with a prefix tree built
 * from every Method name, then takes the path and version from the rest of the line. The remaining
 * methods override AbstractRequest members only to forward to them.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.analysis.json.Json;
import cc.jalronia.godpen.network.http.headler.Connection;
import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.headler.ContentType;
import cc.jalronia.godpen.network.http.headler.Cookie;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;
import cc.jalronia.godpen.structure.PrefixTree;
import cc.jalronia.godpen.util.Path;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Request extends AbstractRequest implements MessageRead {

    /**
     * Shared by all requests and filled once in the static block; analysisAgreement only reads it.
     */
    private static final PrefixTree METHOD_TREE = new PrefixTree();

    static {
        for (Method value : Method.values()) METHOD_TREE.add(value.name());
    }

    public Request() {
    }

    public Request(final String url) {
        this.setUrl(url);
    }

    @Override
    public void read(final InputStream input) throws IOException {
        HttpIO.read(input, this, this);
    }

    @Override
    public boolean analysisAgreement(String string) {
        String method = null;
        PrefixTree tree = METHOD_TREE;

        // Walks the tree one character at a time, upper-casing each, so "get" and "GET" both
        // match.
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);

            tree = tree.get(Character.toUpperCase(c));

            // A character with no matching child sends the walk back to the root; that character
            // is not tried again from the root, only the next one is.
            if (tree == null) tree = METHOD_TREE;

            final String name = tree.getName();

            // The first node that carries a name ends the walk, and only the text after that name
            // is kept for the checks below. No Method name is a prefix of another, so the first
            // name reached is the whole method.
            if (name != null) {
                method = name;
                string = string.substring(i + 1);
                break;
            }
        }

        // Traced for "GET /index HTTP/1.1": the rest is " /index HTTP/1.1", its first character is
        // a space, and the split gives "", "/index" and "HTTP/1.1", three parts, so the URL and
        // version come from the second and third. "GETX / HTTP/1.1" fails here because 'X' is
        // above ' ', and a doubled space adds an extra empty part and fails the count of three.
        if (method == null || string.length() == 0 || string.charAt(0) > ' ') return false;

        // 将第一行文本以空格拆分
        final String[] array = string.split(" ");

        // 如果拆分的数量不为3 返回false
        if (array.length != 3) return false;

        // 设置请求方式
        setMethod(method);

        // 如果请求方式没有设置成功 返回false
        if (getMethod() == null) return false;

        // 设置路径
        setUrl(array[1]);

        // 设置协议版本
        setVersion(array[2]);

        // 如果头部第一行协议版本 不为空 并且以 HTTP/ 开头 返回true
        return getVersion() != null && getVersion().startsWith("HTTP/");
    }

    /**
     * Every override from here to the end of the class only calls the AbstractRequest method with
     * the same signature and adds nothing of its own.
     */
    @Override
    public String setParam(String key, String value) {
        return super.setParam(key, value);
    }

    @Override
    public String getParam(String key) {
        return super.getParam(key);
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public void setHeader(String key, String value) {
        super.setHeader(key, value);
    }

    @Override
    public String removeHeader(String key) {
        return super.removeHeader(key);
    }

    @Override
    public void setHeaderText(String string) {
        super.setHeaderText(string);
    }

    @Override
    public void setScheme(String scheme) {
        super.setScheme(scheme);
    }

    @Override
    public void setHostName(String hostName) {
        super.setHostName(hostName);
    }

    @Override
    public void setPort(int port) {
        super.setPort(port);
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
    }

    @Override
    public void setPath(Path path) {
        super.setPath(path);
    }

    @Override
    public Path getPath() {
        return super.getPath();
    }

    @Override
    public void setMethod(String method) {
        super.setMethod(method);
    }

    @Override
    public void setMethod(Method method) {
        super.setMethod(method);
    }

    @Override
    public void setVersion(String version) {
        super.setVersion(version);
    }

    @Override
    public void setUserAgentNone() {
        super.setUserAgentNone();
    }

    @Override
    public void setUserAgent(String userAgent) {
        super.setUserAgent(userAgent);
    }

    @Override
    public void setConnectionNone() {
        super.setConnectionNone();
    }

    /**
     * Connection, cookie and content-type values can each be given as a typed object or as text,
     * and each also has a None form; all of them forward unchanged.
     */
    @Override
    public void setConnection(Connection connection) {
        super.setConnection(connection);
    }

    @Override
    public void setConnection(String connection) {
        super.setConnection(connection);
    }

    @Override
    public void setCookieNone() {
        super.setCookieNone();
    }

    @Override
    public void setCookieText(String value) {
        super.setCookieText(value);
    }

    @Override
    public void setCookie(Cookie cookie) {
        super.setCookie(cookie);
    }

    @Override
    public void setCookie(String key, String value) {
        super.setCookie(key, value);
    }

    @Override
    public void setContentTypeNone() {
        super.setContentTypeNone();
    }

    @Override
    public void setContentType(String value) {
        super.setContentType(value);
    }

    @Override
    public void setContentType(ContentType contentType) {
        super.setContentType(contentType);
    }

    @Override
    public void setContentType(String type, String format) {
        super.setContentType(type, format);
    }

    @Override
    public void setContentType(String type, String format, String propertyKey, String propertyValue) {
        super.setContentType(type, format, propertyKey, propertyValue);
    }

    @Override
    public void setContentType(String type, String format, HashMap<String, String> property) {
        super.setContentType(type, format, property);
    }

    @Override
    public void setTransferEncoding(String value) {
        super.setTransferEncoding(value);
    }

    @Override
    public void setTransferEncoding(TransferEncoding transferEncoding) {
        super.setTransferEncoding(transferEncoding);
    }

    @Override
    public void setTransferEncodingNone() {
        super.setTransferEncodingNone();
    }

    /**
     * The length can be given as an int or as text; both forms forward unchanged.
     */
    @Override
    public void setContentLength(int contentLength) {
        super.setContentLength(contentLength);
    }

    @Override
    public void setContentLength(String value) {
        super.setContentLength(value);
    }

    @Override
    public void setContentEncodingNone() {
        super.setContentEncodingNone();
    }

    @Override
    public void setContentEncoding(ContentEncoding contentEncoding) {
        super.setContentEncoding(contentEncoding);
    }

    @Override
    public void setContentEncoding(String value) {
        super.setContentEncoding(value);
    }

    @Override
    public void setBodyContentNone() {
        super.setBodyContentNone();
    }

    @Override
    public void setBodyContent(BodyContent bodyContent) {
        super.setBodyContent(bodyContent);
    }

    /**
     * This overload takes any Object and, like the File, image and stream forms, may pass on an
     * IOException from the parent.
     */
    @Override
    public void setBodyContent(Object data) throws IOException {
        super.setBodyContent(data);
    }

    @Override
    public void setBodyContent(byte[] content) {
        super.setBodyContent(content);
    }

    @Override
    public void setBodyContent(String text) {
        super.setBodyContent(text);
    }

    @Override
    public void setBodyContent(Json json) {
        super.setBodyContent(json);
    }

    @Override
    public void setBodyContent(HashMap<?, ?> hashMap) {
        super.setBodyContent(hashMap);
    }

    @Override
    public void setBodyContent(File file) throws IOException {
        super.setBodyContent(file);
    }

    @Override
    public void setBodyContent(BufferedImage bufferedImage) throws IOException {
        super.setBodyContent(bufferedImage);
    }

    @Override
    public void setBodyContent(InputStream inputStream) throws IOException {
        super.setBodyContent(inputStream);
    }

    @Override
    public String getTransferEncodingString() {
        return super.getTransferEncodingString();
    }

    @Override
    public TransferEncoding getTransferEncoding() {
        return super.getTransferEncoding();
    }

    @Override
    public int getContentLength() {
        return super.getContentLength();
    }

    @Override
    public String getContentLengthString() {
        return super.getContentLengthString();
    }

    @Override
    public String getContentEncodingString() {
        return super.getContentEncodingString();
    }

    @Override
    public ContentEncoding getContentEncoding() {
        return super.getContentEncoding();
    }

    @Override
    public ContentType getContentType() {
        return super.getContentType();
    }

    @Override
    public String getContentTypeString() {
        return super.getContentTypeString();
    }

    @Override
    public BodyContent getBodyContent() {
        return super.getBodyContent();
    }

    /**
     * Each read method below declares IOException, while its try counterpart declares none; both
     * forward unchanged.
     */
    @Override
    public byte[] readBytes() throws IOException {
        return super.readBytes();
    }

    @Override
    public byte[] tryReadBytes() {
        return super.tryReadBytes();
    }

    @Override
    public String readText() throws IOException {
        return super.readText();
    }

    @Override
    public String tryReadText() {
        return super.tryReadText();
    }

    @Override
    public Json readJson() throws IOException {
        return super.readJson();
    }

    @Override
    public Json tryReadJson() {
        return super.tryReadJson();
    }

    @Override
    public BufferedImage readImage() throws IOException {
        return super.readImage();
    }

    @Override
    public BufferedImage tryReadImage() {
        return super.tryReadImage();
    }

    @Override
    public Html readHtmlDocument() throws IOException {
        return super.readHtmlDocument();
    }

    @Override
    public Html tryReadHtmlDocument() {
        return super.tryReadHtmlDocument();
    }

}
