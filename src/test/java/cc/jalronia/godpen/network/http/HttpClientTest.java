/*
 * Runs HttpClient against a local TestServer whose handle method routes on the request path. echo
 * reflects the method, URI, x-a header, user agent and body. Other routes send gzip, deflate or
 * chunked bodies, JSON, HTML, the caller's port, a cookie, or a body that claims gzip but is
 * plain. The tests check several behaviours. Client-wide headers, params and user agent merge into
 * each request. Bodies decode by their framing. Connection failures come back as negative codes.
 * Keep-alive reuses one socket until cleared. A failed body read keeps the socket out of the pool.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.analysis.json.Json;
import com.sun.net.httpserver.HttpExchange;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(20)
class HttpClientTest {

    /**
     * Fifteen characters repeated ten times give a 150-character body that is reused as request
     * body, compressed response and chunked response.
     */
    static final String LONG = "long body text ".repeat(10);
    static TestServer server;

    @BeforeAll
    static void start() throws IOException {
        server = new TestServer(HttpClientTest::handle);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    static void handle(HttpExchange ex) throws IOException {
        String text;
        switch (ex.getRequestURI().getPath()) {
            // The echo text lists method, full URI with query, header, user agent and body in a
            // fixed order, so tests can compare whole strings.
            case "/api/echo" -> text = ex.getRequestMethod() + " " + ex.getRequestURI() + " a=" + ex.getRequestHeaders().getFirst("x-a")
                    + " ua=" + ex.getRequestHeaders().getFirst("user-agent") + " body=" + TestServer.body(ex);
            case "/api/gzip", "/api/deflate" -> {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                boolean gzip = ex.getRequestURI().getPath().endsWith("gzip");
                // GZIPOutputStream is a DeflaterOutputStream, so one variable holds either;
                // closing it in try-with-resources finishes the compressed data before toByteArray
                // reads it.
                try (DeflaterOutputStream out = gzip ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes)) {
                    out.write(LONG.getBytes(StandardCharsets.UTF_8));
                }
                ex.getResponseHeaders().set("Content-Encoding", gzip ? "gzip" : "deflate");
                TestServer.send(ex, bytes.toByteArray(), false);
                return;
            }
            case "/api/chunked" -> {
                // Only this route passes true as the third argument of send.
                TestServer.send(ex, LONG.getBytes(StandardCharsets.UTF_8), true);
                return;
            }
            case "/api/json" -> text = "{\"n\":1,\"s\":\"x\"}";
            case "/api/html" -> text = "<html><body><p id=\"t\">hi</p></body></html>";
            // The remote port tells the client sockets apart, which the keep-alive test compares
            // across requests.
            case "/api/port" -> text = String.valueOf(ex.getRemoteAddress().getPort());
            case "/api/cookie" -> {
                ex.getResponseHeaders().set("Set-Cookie", "sid=abc; Path=/; Max-Age=3600");
                text = String.valueOf(ex.getRequestHeaders().getFirst("cookie"));
            }
            case "/api/broken" -> {
                // claims gzip but sends plain bytes, so reading the body fails half way
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
                text = LONG;
            }
            default -> text = "?";
        }
        TestServer.send(ex, text.getBytes(StandardCharsets.UTF_8), false);
    }

    static HttpClient client() {
        HttpClient client = new HttpClient();
        // The base URL ends in /api, so a request path such as /echo is appended to it.
        client.setUrl(server.url("/api"));
        return client;
    }

    @Test
    void requestsMergeClientDefaultsAndSendEveryBodyKind(@TempDir Path dir) throws IOException {
        HttpClient client = client();
        client.setHeader("x-a", "1");
        client.setParam("k", "v");
        client.setUserAgent("test-agent");
        // The client's param k=v, header x-a=1 and user agent join every request, and a GET
        // carries an empty body.
        assertEquals("GET /api/echo?k=v a=1 ua=test-agent body=", client.get("/echo").readText());
        assertEquals("POST /api/echo?k=v a=1 ua=test-agent body=" + LONG, client.post("/echo", LONG).readText());
        HashMap<String, Object> map = new HashMap<>();
        map.put("m", 2);
        // A map body is sent as JSON, here {"m":2}.
        assertTrue(client.put("/echo", map).readText().endsWith("body={\"m\":2}"));
        assertEquals("DELETE /api/echo?k=v a=1 ua=test-agent body=raw", client.delete("/echo", "raw".getBytes()).readText());
        assertTrue(client.options("/echo", null).readText().startsWith("OPTIONS /api/echo"));
        Path file = Files.writeString(dir.resolve("data.txt"), LONG);
        assertTrue(client.connect("/echo", Method.POST, file.toFile()).readText().endsWith("body=" + LONG));
        // The request's own query q=1 is merged with the client's k=v in no fixed order, hence the
        // contains checks; its header x-a=2 replaces the client's x-a=1.
        Request request = new Request("/echo?q=1");
        request.setMethod(Method.PUT);
        request.setHeader("x-a", "2");
        request.setBodyContent(Json.create(map));
        String echo = client.connect(request).readText();
        assertTrue(echo.startsWith("PUT /api/echo?"), echo);
        assertTrue(echo.contains("q=1") && echo.contains("k=v") && echo.endsWith("a=2 ua=test-agent body={\"m\":2}"), echo);
    }

    @Test
    void responseBodiesAreDecodedByTheirFraming() throws IOException {
        HttpClient client = client();
        assertEquals(LONG, client.get("/gzip").readText());
        assertEquals(LONG, client.get("/deflate").readText());
        assertEquals(LONG, client.get("/chunked").readText());
        assertArrayEquals(LONG.getBytes(), client.get("/chunked").readBytes());
        // readJson and readHtmlDocument parse the decoded body, so the JSON value n and the
        // paragraph text hi are reachable directly.
        assertEquals(1, client.get("/json").readJson().get("n").getInt(0));
        assertEquals("hi", client.get("/html").readHtmlDocument().getElementById("t").getInnerText());
    }

    @Test
    void failuresComeBackAsNegativeCodes() throws IOException {
        int port;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the requests below cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The numeric address is expected to fail with CONNECT_ERROR and the localhost name with
        // IO_EXCEPTION; both are negative codes on a response, not exceptions.
        assertEquals(HttpClient.CONNECT_ERROR, new HttpClient().get("http://127.0.0.1:" + port + "/x").getCode());
        assertEquals(HttpClient.IO_EXCEPTION, new HttpClient().get("http://localhost:" + port + "/x").getCode());
    }

    @Test
    void keepAliveReusesOneSocketUntilCleared() throws IOException {
        HttpClient client = client();
        // A second request from the same port shows the pooled socket was reused; after
        // clearKeepAlive, and again after closeAllConnect, a new socket with a new port is opened.
        String port = client.get("/port").readText();
        assertEquals(1, client.getKeepAliveSize());
        assertEquals(port, client.get("/port").readText());
        client.clearKeepAlive();
        assertEquals(0, client.getKeepAliveSize());
        String next = client.get("/port").readText();
        assertNotEquals(port, next);
        client.closeAllConnect();
        assertEquals(0, client.getKeepAliveSize());
        assertNotEquals(next, client.get("/port").readText());
    }

    @Test
    void recordedCookieIsSentBack() throws IOException {
        HttpClient client = client();
        client.setRecordCookie(true);
        // The first request sends no cookie, so the server echoes the text null; with recording
        // on, the second sends back only sid=abc, without Path or Max-Age.
        assertEquals("null", client.get("/cookie").readText());
        assertEquals("sid=abc", client.get("/cookie").readText());
    }

    @Test
    void bodyReadErrorSetsCodeBeforeTheSocketIsPooled() {
        HttpClient client = client();
        Response response = client.get("/broken");
        // The status line parses fine, so the code stays 200 until readText fails on the fake gzip
        // body; the code then becomes READ_BODY_ERROR and the socket is not put into the pool.
        assertEquals(200, response.getCode());
        assertThrows(IOException.class, response::readText);
        assertEquals(HttpClient.READ_BODY_ERROR, response.getCode());
        assertEquals(0, client.getKeepAliveSize());
    }
}
