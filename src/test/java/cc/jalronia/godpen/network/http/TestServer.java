package cc.jalronia.godpen.network.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/** In-process HTTP server on 127.0.0.1 for the client tests. */
public final class TestServer implements AutoCloseable {
    private final HttpServer server;
    public final AtomicInteger hits = new AtomicInteger();

    public TestServer(HttpHandler handler) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            try (ex) {
                handler.handle(ex);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The request body, gunzipped when the client sent it gzip-encoded. */
    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("content-encoding"))) in = new GZIPInputStream(in);
        return new String(in.readAllBytes(), "UTF-8");
    }

    /** Sends the bytes with a Content-Length, or chunked when asked. */
    public static void send(HttpExchange ex, byte[] body, boolean chunked) throws IOException {
        ex.sendResponseHeaders(200, chunked ? 0 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
