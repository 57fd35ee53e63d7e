/*
 * Tests TalkbackSocket framing over a loopback socket pair: text, int, long, byte arrays and JSON
 * sent from one end are read back in the same order at the other. After the typed reads, the raw
 * input is inspected to check a frame header. It starts with a flag byte and a four-byte length,
 * and a large repetitive payload is compressed, so its length is below the content size.
 */
package cc.jalronia.godpen.network;

import cc.jalronia.godpen.analysis.json.Json;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class TalkbackSocketTest {

    @Test
    void framesRoundTripBetweenTwoSockets() throws IOException {
        // Port 0 picks a free port, and the backlog of 1 lets the client connect before accept is
        // called in the same resource list.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket socket = new Socket("127.0.0.1", server.getLocalPort());
             Socket accepted = server.accept()) {
            TalkbackSocket a = new TalkbackSocket(socket), b = new TalkbackSocket(accepted);
            byte[] large = new byte[4096];
            Arrays.fill(large, (byte) 'x');
            a.send("你好 talk");
            a.send(-123456789);
            a.send(Long.MIN_VALUE + 42);
            a.send(new byte[]{1, 2, 3});
            a.send(large);
            a.send(Json.parse("{\"name\":\"pen\",\"list\":[1,2]}"));
            // The second large array is never read through accept, so its header is the next thing
            // on the raw input.
            a.send(large);

            assertEquals("你好 talk", b.acceptText());
            assertEquals(-123456789, b.acceptInt());
            assertEquals(Long.MIN_VALUE + 42, b.acceptLong());
            assertArrayEquals(new byte[]{1, 2, 3}, b.acceptBytes());
            assertArrayEquals(large, b.acceptBytes());
            assertEquals("{\"name\":\"pen\",\"list\":[1,2]}", b.acceptJson().stringify());
            // on the wire a large frame is flagged as gzip and is shorter than its content
            InputStream raw = b.getInput();
            assertEquals(1, raw.read());
            // Bytes are joined lowest first, so the length is little-endian; bytes 16, 0, 0, 0
            // would give 16.
            int length = raw.read() | raw.read() << 8 | raw.read() << 16 | raw.read() << 24;
            assertTrue(length > 0 && length < large.length);
        }
    }
}
