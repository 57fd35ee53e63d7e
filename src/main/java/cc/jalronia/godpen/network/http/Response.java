/*
 * Holds one HTTP response: the status line (version, numeric code, reason text), the headers and
 * body inherited from AbstractContent, the client and request it answers, and start and end
 * timestamps. HttpIO.read and HttpIO.write receive this object in both argument positions. The
 * status-line parsing and printing are supplied here as analysisAgreement and stringifyAgreement.
 * Most header and body methods only forward to AbstractContent. readBytes and tryReadBytes add one
 * step: they replace the status with an error code when the body cannot be read. toString
 * assembles a readable report covering both the request and the response.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.analysis.json.Json;
import cc.jalronia.godpen.network.http.headler.Connection;
import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.headler.ContentType;
import cc.jalronia.godpen.network.http.headler.Cookie;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;

public class Response extends AbstractContent implements MessageRead,MessageWrite {
    /**
     * These are set by the two-argument constructor or the package-private setters, and stay null
     * for a Response built with the no-arg or status constructors. toString checks requestInfo for
     * null to decide whether to print the request sections.
     */
    private HttpClient requestClient;
    private RequestInfo requestInfo;

    private String version = "HTTP/1.1";
    /**
     * Starts at -1 until a status line is parsed or a code is set, and readBodyError can overwrite
     * it later.
     */
    private int code = -1;
    private String message;
    private boolean isManualClose;
    private boolean isLocalCache;

    /**
     * toString prints the difference between these two timestamps as the request duration in
     * milliseconds. They are public fields and also have getters.
     */
    public long requestStartTime;
    public long responseEndTime;

    public Response(){
    }

    public Response(int code,String message){
        this.code = code;
        this.message = message;
    }

    public Response(HttpClient requestClient,RequestInfo requestInfo){
        this.requestClient = requestClient;
        this.requestInfo = requestInfo;
    }

    @Override
    public void read(InputStream inputStream) throws IOException {
        HttpIO.read(inputStream,this,this);
    }

    @Override
    public boolean analysisAgreement(String agreement) {
        // Anything before the first "HTTP/" (matched case-insensitively) is dropped, so "xyz
        // HTTP/1.1 200 OK" parses as "HTTP/1.1 200 OK". A line without "HTTP/" is rejected.
        int firstIndex = agreement.toUpperCase().indexOf("HTTP/"); //移除代理字段,并检查
        if (firstIndex == -1){
            return false;
        } else if (firstIndex > 0){
            agreement = agreement.substring(firstIndex);
        }
        LinkedList<String> array = new LinkedList<>();  //分隔协议头
        int leftIndex = 0;
        // Any char up to ' ' (space, tab, control chars) separates tokens, and runs of separators
        // are skipped by moving leftIndex forward. Only the first two tokens are cut here, so the
        // reason phrase keeps its inner spaces. Example "HTTP/1.1 404 Not Found": the loop adds
        // "HTTP/1.1" and "404", then breaks with leftIndex at 13.
        for (int i=0; i<agreement.length(); i++){
            if (agreement.charAt(i) <= ' '){
                if (leftIndex == i){
                    leftIndex++;
                } else {
                    array.add(agreement.substring(leftIndex, i));
                    leftIndex = i + 1;
                    if (array.size() >= 2){
                        break;
                    }
                }
            }
        }
        // Whatever follows the second token, trimmed, becomes the next element: "Not Found" in the
        // example. When the loop ends without breaking, as for "HTTP/1.1 200", this step picks up
        // the code "200" instead, and no message follows.
        if (leftIndex < agreement.length()){
            String rest = agreement.substring(leftIndex).trim();
            if (rest.length() > 0){
                array.add(rest);
            }
        }
        // A line with fewer than a version and a code, such as just "HTTP/1.1", is not accepted.
        if (array.size() < 2){
            return false;
        }

        // The version is stored before the code is parsed, so "HTTP/1.1 abc" returns false after
        // the version has already been replaced.
        setVersion(array.removeFirst());    //存入协议头字段
        try{
            setCode(Integer.parseInt(array.removeFirst()));
        }catch (NumberFormatException e){
            return false;
        }
        // A missing reason phrase is stored as null, not as an empty string.
        setMessage(array.isEmpty() ? null : array.removeFirst());
        return true;
    }

    @Override
    public WriteContentInfo write(OutputStream outputStream) throws IOException {
        return HttpIO.write(outputStream,this,this);
    }

    @Override
    public String stringifyAgreement() {
        // A null message prints as empty, so code 200 with no message gives "HTTP/1.1 200 " with a
        // trailing space.
        String printMessage = getMessage();
        if(printMessage == null){
            printMessage = "";
        }
        return getVersion()+" "+getCode()+" "+printMessage;
    }

    /**
     * Package-private, so only classes in this package can attach the client and the request info
     * after construction.
     */
    void setRequestClient(HttpClient httpClient) {
        this.requestClient = httpClient;
    }

    public HttpClient getRequestClient() {
        return requestClient;
    }

    void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public String getVersion() {
        // A null version, for example after setVersion(null), still reads and prints as HTTP/1.1.
        return version == null ? "HTTP/1.1" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setManualClose(boolean manualClose) {
        isManualClose = manualClose;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setLocalCache(boolean localCache) {
        isLocalCache = localCache;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public long getResponseEndTime() {
        return responseEndTime;
    }

    public void setResponseEndTime(long responseEndTime) {
        this.responseEndTime = responseEndTime;
    }

    public boolean isManualClose() {
        return isManualClose;
    }

    /**
     * Overwrites the status with -105 and the error text, then closes the body, so the close
     * callback already sees the error code. Afterwards the received status code is no longer
     * available.
     */
    private void readBodyError(IOException e){
        code = HttpClient.READ_BODY_ERROR;
        message = "读取数据异常 "+e.getMessage();
        BodyContent bodyContent = getBodyContent();
        if(bodyContent != null){
            bodyContent.closeStatus();
        }
    }

    /**
     * From here down to getBodyContent, each override only calls the AbstractContent version and
     * adds no checks of its own.
     */
    @Override
    public void setHeader(String key, String val) {
        super.setHeader(key, val);
    }

    @Override
    public String removeHeader(String headerName) {
        return super.removeHeader(headerName);
    }

    @Override
    public void setHeaderText(String text) {
        super.setHeaderText(text);
    }

    @Override
    public void setConnectionNone() {
        super.setConnectionNone();
    }

    @Override
    public void setConnection(Connection connection) {
        super.setConnection(connection);
    }

    @Override
    public void setConnection(String connectionText) {
        super.setConnection(connectionText);
    }

    @Override
    public void setContentTypeNone() {
        super.setContentTypeNone();
    }

    @Override
    public void setContentType(ContentType contentType) {
        super.setContentType(contentType);
    }

    @Override
    public void setContentType(String contentTypeText) {
        super.setContentType(contentTypeText);
    }

    @Override
    public void setContentType(String type, String format) {
        super.setContentType(type, format);
    }

    @Override
    public void setContentType(String type, String format, String propertyName, String propertyValue) {
        super.setContentType(type, format, propertyName, propertyValue);
    }

    @Override
    public void setContentType(String type, String format, HashMap<String, String> property) {
        super.setContentType(type, format, property);
    }

    @Override
    public void setTransferEncoding(String transferEncodingText) {
        super.setTransferEncoding(transferEncodingText);
    }

    @Override
    public void setTransferEncoding(TransferEncoding transferEncoding) {
        super.setTransferEncoding(transferEncoding);
    }

    @Override
    public void setTransferEncodingNone() {
        super.setTransferEncodingNone();
    }

    @Override
    public void setCookieNone() {
        super.setCookieNone();
    }

    @Override
    public void setCookieText(String cookieText) {
        super.setCookieText(cookieText);
    }

    @Override
    public void setCookie(Cookie cookie) {
        super.setCookie(cookie);
    }

    @Override
    public void setCookie(String key, String val) {
        super.setCookie(key, val);
    }

    @Override
    public void setContentLength(int length) {
        super.setContentLength(length);
    }

    @Override
    public void setContentLength(String contentLengthText) {
        super.setContentLength(contentLengthText);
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
    public void setContentEncoding(String contentEncodingText) {
        super.setContentEncoding(contentEncodingText);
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
     * Declared package-private, like the BufferedImage and InputStream overloads, so code outside
     * this package cannot call these overloads on a Response.
     */
    @Override
    void setBodyContent(Object value) throws IOException {
        super.setBodyContent(value);
    }

    @Override
    public void setBodyContent(byte[] bytes) {
        super.setBodyContent(bytes);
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
    void setBodyContent(BufferedImage image) throws IOException {
        super.setBodyContent(image);
    }

    @Override
    void setBodyContent(InputStream inputStream) throws IOException {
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

    @Override
    public byte[] readBytes() throws IOException {
        // On failure the error is recorded through readBodyError before the exception is rethrown,
        // so getCode() then reports the read error instead of the received status.
        try{
            return super.readBytes();
        }catch (IOException e){
            readBodyError(e);
            throw e;
        }
    }

    /**
     * Does the same read as readBytes but swallows the exception. On failure it stores the error
     * in code and message and returns null.
     */
    @Override
    public byte[] tryReadBytes() {
        try{
            return super.readBytes();
        }catch (IOException e){
            readBodyError(e);
        }
        return null;
    }

    @Override
    public String readText() throws IOException {
        // Unlike readBytes, this reader and the JSON, image and HTML readers below forward without
        // calling readBodyError here.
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

    @Override
    public String toString() {
        // Request-side lines appear only when requestInfo is set. A bare Response prints only its
        // status, response headers and response body.
        StringBuilder string = new StringBuilder();
        string.append("[常规]").append('\n');
        if(requestInfo != null){
            string.append("请求URL: ").append(requestInfo.getUrl()).append('\n');
            string.append("请求方法: ").append(requestInfo.getMethodNotNull()).append('\n');
        }
        string.append("状态代码: ").append(code);
        if(message != null){
            string.append(' ').append(message);
        }
        string.append('\n');
        if(requestInfo != null){
            string.append("远程地址: ").append(requestInfo.stringAddressInfo()).append('\n');
            // Duration is responseEndTime minus requestStartTime: 1250 minus 1000 prints "250ms".
            // A timestamp that was never set counts as 0 in this subtraction.
            string.append("请求耗时: ").append(responseEndTime - requestStartTime).append("ms").append('\n');
            string.append("[请求头]").append('\n');
            HttpUtil.stringifyHeader(string, requestInfo);
            string.append("[请求数据]").append('\n');
            HttpUtil.stringifyBodyContent(string, requestInfo.getBodyContent());
            string.append('\n');
        }
        string.append("[响应头]").append('\n');
        HttpUtil.stringifyHeader(string, this);
        string.append("[响应数据]").append('\n');
        HttpUtil.stringifyBodyContent(string, getBodyContent());
        return string.toString();
    }
}
