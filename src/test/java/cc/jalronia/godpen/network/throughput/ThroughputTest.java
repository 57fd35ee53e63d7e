package cc.jalronia.godpen.network.throughput;

import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.network.http.HttpClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class ThroughputTest {

    @Test
    void overallCountsReadsAndWritesApart() throws IOException {
        OverallThroughput throughput = new OverallThroughput();
        InputStream in = throughput.count(new ByteArrayInputStream(new byte[10]));
        in.read();
        assertEquals(9, in.read(new byte[20]));
        assertEquals(-1, in.read());
        OutputStream out = throughput.count(new ByteArrayOutputStream());
        out.write(1);
        out.write(new byte[8], 2, 4);
        // a second stream adds to the same count
        throughput.count(new ByteArrayInputStream(new byte[3])).readAllBytes();
        assertEquals(13, throughput.readSize());
        assertEquals(5, throughput.writeSize());
        assertEquals(18, throughput.size());
    }

    @Test
    void httpClientThroughputCountsTheRequestBytes() throws Exception {
        byte[] response = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello".getBytes(StandardCharsets.UTF_8);
        CompletableFuture<Integer> received = new CompletableFuture<>();
        ServerSocket server = SocketUtil.server(0, socket -> {
            try (socket) {
                InputStream in = socket.getInputStream();
                int count = 0;
                for (int b, tail = 0; tail != 0x0d0a0d0a && (b = in.read()) != -1; count++) tail = tail << 8 | b;
                socket.getOutputStream().write(response);
                received.complete(count);
            } catch (IOException e) {
                received.completeExceptionally(e);
            }
        });
        HttpClient client = new HttpClient();
        OverallThroughput throughput = client.createThroughput();
        assertEquals("hello", client.get("http://127.0.0.1:" + server.getLocalPort() + "/hello").readText());
        assertEquals((long) received.get(5, TimeUnit.SECONDS), throughput.writeSize());
        assertEquals(response.length, throughput.readSize());
        server.close();
    }
}
