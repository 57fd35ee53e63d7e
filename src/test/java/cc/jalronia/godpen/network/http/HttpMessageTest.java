/*
 * Exercises Request and Response as messages that parse raw HTTP bytes and write them back out.
 * Round-trip tests parse or build a message, write it through writeOut and parse the result again,
 * so both directions must agree. Other tests cover the HttpUtil codecs and type lookup, and
 * RequestCache storing entries under a root folder. They also cover ContentType parameters, a
 * reset through initialize, and the address text of RequestInfo.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.headler.ContentType;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class HttpMessageTest {

    static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writing to memory and reading the same bytes back means each copy parses exactly what write
     * produced.
     */
    static ByteArrayInputStream writeOut(MessageWrite message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    void rawRequestRoundTrips() throws IOException {
        Request request = new Request();
        request.read(in("POST /path/item?a=1 HTTP/1.1\r\nHost: 127.0.0.1\r\nX-Test: yes\r\nContent-Length: 5\r\n\r\nhello"));
        Request copy = new Request();
        copy.read(writeOut(request));
        assertEquals(Method.POST, copy.getMethod());
        // This flag combination of getUrl yields the path with its query and no host part.
        assertEquals("/path/item?a=1", copy.getUrl(false, false, true, true));
        // Header lookup ignores case: X-Test is found as x-test.
        assertEquals("yes", copy.getHeader("x-test"));
        assertEquals("127.0.0.1", copy.getHeader("host"));
        assertEquals("hello", copy.readText());
    }

    @Test
    void rawResponseRoundTrips() throws IOException {
        Response response = new Response();
        // The body is one 5-byte chunk followed by the zero-length end chunk, and the copy must
        // decode it again after writing.
        response.read(in("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n0\r\n\r\n"));
        Response copy = new Response();
        copy.read(writeOut(response));
        assertEquals(404, copy.getCode());
        assertEquals("Not Found", copy.getMessage());
        assertEquals("text/plain", copy.getHeader("content-type"));
        assertEquals("hello", copy.readText());
    }

    @Test
    void streamBodyAlreadyInTheTargetEncodingIsNotCompressedAgain() throws IOException {
        byte[] zipped = HttpUtil.gzipEncode("x".repeat(100).getBytes());
        // The stream is already gzipped and marked GZIP like the response, so write must send it
        // once; compressing it again would make readText return gzip bytes instead of 100 x
        // characters.
        BodyContent body = new BodyContent(new ByteArrayInputStream(zipped), zipped.length, ContentEncoding.GZIP, false);
        body.setReadALl(true);
        Response response = new Response(200, "OK");
        response.setContentEncoding(ContentEncoding.GZIP);
        response.setBodyContent(body);
        Response copy = new Response();
        copy.read(writeOut(response));
        assertEquals("x".repeat(100), copy.readText());
    }

    @Test
    void httpUtilCodecsAndContentTypes() throws IOException {
        byte[] data = "some data".getBytes();
        assertArrayEquals(data, HttpUtil.gzipDecode(HttpUtil.gzipEncode(data)));
        assertArrayEquals(data, HttpUtil.dataDecode(HttpUtil.dataEncode(data, ContentEncoding.DEFLATE), ContentEncoding.DEFLATE));
        // A space becomes +, reserved characters are percent-escaped, and the Chinese character
        // becomes its three UTF-8 bytes, each escaped.
        assertEquals("a+b%26c%3D%E4%B8%AD", HttpUtil.urlEncode("a b&c=中"));
        assertEquals("a b&c=中", HttpUtil.urlDecode("a+b%26c%3D%E4%B8%AD"));
        assertEquals("application/json", HttpUtil.getContentType(".json", null));
        // An unknown extension falls back to the given default.
        assertEquals("def", HttpUtil.getContentType(".nope", "def"));
    }

    @Test
    void requestCacheSetGetClear(@TempDir File root) {
        RequestCache cache = new RequestCache(root);
        cache.set("http://127.0.0.1/a?b=1", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, cache.get("http://127.0.0.1/a?b=1"));
        // A new cache over the same root still finds the entry, so entries are kept on disk and
        // not only in memory.
        assertArrayEquals(new byte[]{1, 2, 3}, new RequestCache(root).get("http://127.0.0.1/a?b=1"));
        assertNull(cache.get("http://127.0.0.1/other"));
        cache.clear();
        assertNull(cache.get("http://127.0.0.1/a?b=1"));
    }

    @Test
    void contentTypeParametersFollowTheLatestValue() {
        ContentType type = new ContentType();
        type.set("text/html; charset=gbk");
        type.set("application/json");
        // Setting a new type drops the parameters of the earlier value, so charset is gone until
        // set again.
        assertNull(type.getProperty("charset"));
        assertTrue(type.setProperty("Charset", "utf-8"));
        assertEquals("utf-8", type.getProperty("Charset"));
    }

    @Test
    void initializedMessageKeepsNothingOfTheLastOne() {
        Request request = new Request();
        request.setCookie("a", "1");
        request.setTransferEncoding(TransferEncoding.CHUNKED);
        request.setBodyContent("old body");
        request.initialize();
        // initialize clears the body headers; setting a text body afterwards adds the text/plain
        // type again.
        assertNull(request.getHeader("content-length"));
        assertNull(request.getHeader("transfer-encoding"));
        assertNull(request.getHeader("content-encoding"));
        // the default type of a text body applies again
        request.setBodyContent("new body");
        assertTrue(request.getHeader("content-type").startsWith("text/plain"));
        Request other = new Request();
        other.setCookie("b", "2");
        // addHeaderIfAbsent takes the other request's cookie because initialize removed a=1,
        // leaving only b=2.
        request.addHeaderIfAbsent(other);
        assertEquals("b=2", request.getCookieString());
    }

    @Test
    void addressInfoNamesDirectAndUnresolvedProxies() {
        RequestInfo info = new RequestInfo();
        info.setHostName("127.0.0.1");
        info.setProxy(Proxy.NO_PROXY);
        // Without a proxy the text is host:port with the default port 80; with a SOCKS proxy the
        // proxy address comes first and an arrow leads to the target, and Response.toString
        // includes this text.
        assertEquals("127.0.0.1:80", info.stringAddressInfo());
        assertTrue(new Response(null, info).toString().contains("127.0.0.1:80"));
        info.setProxy(new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("127.0.0.1", 1080)));
        assertEquals("127.0.0.1:1080 -> 127.0.0.1:80", info.stringAddressInfo());
    }
}
