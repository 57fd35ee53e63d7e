package cc.jalronia.godpen.network.http.cache;

import cc.jalronia.godpen.network.http.HttpClient;
import cc.jalronia.godpen.network.http.Response;
import cc.jalronia.godpen.network.http.TestServer;
import com.sun.net.httpserver.HttpExchange;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(20)
class HttpLocalCacheTest {

    // varied text, so its gzip form is well over 64 bytes
    static final String BODY = IntStream.range(0, 100).mapToObj(i -> Integer.toString(i * 7919)).collect(Collectors.joining(","));
    static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    static TestServer server;

    @TempDir
    File dir;

    @BeforeAll
    static void start() throws IOException {
        server = new TestServer(HttpLocalCacheTest::handle);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        byte[] body = BODY.getBytes(StandardCharsets.UTF_8);
        // /long asks for 30 days, more milliseconds than an int holds
        if (!path.startsWith("/plain")) ex.getResponseHeaders().set("Cache-Control", path.startsWith("/long") ? "public, max-age=2592000" : "public, max-age=600");
        if (path.startsWith("/zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(body);
            }
            body = bytes.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        TestServer.send(ex, body, false);
    }

    HttpClient client(CacheType type) {
        HttpClient client = new HttpClient();
        client.setLocalCachePath(dir);
        client.setLocalCacheType(type);
        return client;
    }

    String get(HttpClient client, String path) throws IOException {
        return client.get(server.url(path)).readText();
    }

    @Test
    void cacheableGetIsAnsweredFromDiskTheSecondTime() throws IOException {
        HttpClient client = client(CacheType.ENABLE);
        for (String path : new String[]{"/page", "/zip", "/long"}) {
            assertEquals(BODY, get(client, path), path);
            assertEquals(BODY, get(client, path), path);
            assertEquals(1, hits.get(path).get(), path);
        }
    }

    @Test
    void cacheTypeDecidesForResponsesWithoutMaxAge() throws IOException {
        HttpClient client = client(CacheType.ENABLE);
        get(client, "/plain");
        get(client, "/plain");
        assertEquals(2, hits.get("/plain").get());
        client.setLocalCacheType(CacheType.MANDATORY);
        get(client, "/plain");
        assertEquals(BODY, get(client, "/plain"));
        assertEquals(3, hits.get("/plain").get());
        client.setLocalCacheType(CacheType.DISABLE);
        assertNull(client.getLocalCache());
        get(client, "/plain");
        assertEquals(4, hits.get("/plain").get());
    }

    @Test
    void onlyGetGoesThroughTheCache() throws IOException {
        HttpClient client = client(CacheType.ENABLE);
        String url = server.url("/posted");
        client.post(url, "a").readText();
        assertEquals(BODY, get(client, "/posted"));
        assertEquals(2, hits.get("/posted").get());
        get(client, "/posted");
        client.put(url, "b").readText();
        assertEquals(3, hits.get("/posted").get());
    }

    @Test
    void cacheControlReadsTheDirectiveList() {
        CacheControl control = CacheControl.parse("public, max-age=600");
        assertEquals(CacheControlType.MAX_AGE, control.getType());
        assertEquals(600, control.getSeconds());
        assertEquals(5, CacheControl.parse("private, max-age = 5").getSeconds());
        assertEquals(CacheControlType.PUBLIC, CacheControl.parse("public, immutable").getType());
        assertEquals(CacheControlType.NO_STORE, CacheControl.parse("max-age=60, no-store").getType());
        assertEquals(CacheControlType.NO_CACHE, CacheControl.parse(null).getType());
    }

    @Test
    void localCacheGetSetDeleteAndExpiry() throws IOException {
        HttpLocalCache cache = HttpLocalCache.create(dir);
        Response response = new Response(200, "OK");
        response.setBodyContent("hello");
        CacheFile file = cache.set("http://127.0.0.1/one", response, 60);
        assertEquals(60000, file.getMaxAge());
        try (InputStream in = cache.get("http://127.0.0.1/one").getInputStream()) {
            Response read = new Response();
            read.read(in);
            assertEquals(200, read.getCode());
            assertEquals("hello", read.readText());
        }
        file.setCreateTime(System.currentTimeMillis() - 61000);
        assertNull(cache.get("http://127.0.0.1/one"));
        cache.set("http://127.0.0.1/one", new Response(200, "OK"), 60);
        cache.set("http://127.0.0.1/two", new Response(200, "OK"), 60);
        cache.delete("http://127.0.0.1/one");
        assertNull(cache.get("http://127.0.0.1/one"));
        assertNotNull(cache.get("http://127.0.0.1/two"));
        cache.deleteAll();
        assertNull(cache.get("http://127.0.0.1/two"));
        assertEquals(0, dir.list().length);
        cache.close();
    }
}
