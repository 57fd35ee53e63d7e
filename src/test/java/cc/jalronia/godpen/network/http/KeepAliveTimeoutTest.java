/*
 * Tests KeepAlive, a pool of idle connections keyed by host and port that closes each entry when
 * its timeout runs out. Node reports a fixed host and port and counts down a latch when closed, so
 * the test can wait for a timed close. push refuses a zero timeout, and pop removes and returns a
 * matching node or null. closeAll closes what remains and empties the pool.
 */
package cc.jalronia.godpen.network.http;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class KeepAliveTimeoutTest {

    static class Node implements KeepAliveNode {
        /**
         * The latch starts at 1, so a count of 0 shows close was called.
         */
        final CountDownLatch closed = new CountDownLatch(1);

        public String getHostName() {
            return "example.test";
        }

        public int getPort() {
            return 80;
        }

        public void close() {
            closed.countDown();
        }
    }

    @Test
    void idleNodesCloseOnTimeoutAndPopTakesThemOut() throws InterruptedException {
        KeepAlive<Node> keepAlive = new KeepAlive<>();
        Node shortLived = new Node(), longLived = new Node();
        // A timeout of 0 is refused and nothing is stored.
        assertFalse(keepAlive.push(shortLived, 0));
        // the check looks one 100 ms tick ahead, so timeouts are kept above that
        assertTrue(keepAlive.push(shortLived, 300));
        // pop finds the node by host and port and removes it, so a second pop returns null.
        assertSame(shortLived, keepAlive.pop("example.test", 80));
        assertNull(keepAlive.pop("example.test", 80));

        assertTrue(keepAlive.push(longLived, 60_000));
        assertTrue(keepAlive.push(shortLived, 300));
        assertEquals(2, keepAlive.size());
        // Waiting up to 5 seconds gives the 300 ms timeout room to fire; the pool then holds 1
        // node and the long-lived one stays open.
        assertTrue(shortLived.closed.await(5, TimeUnit.SECONDS));
        assertEquals(1, keepAlive.size());
        assertEquals(1, longLived.closed.getCount());
        // the expired node is no longer handed out
        assertSame(longLived, keepAlive.pop("example.test", 80));
        assertNull(keepAlive.pop("example.test", 80));

        keepAlive.push(longLived, 60_000);
        // closeAll closes the node still pooled and leaves the pool empty.
        keepAlive.closeAll();
        assertEquals(0, longLived.closed.getCount());
        assertTrue(keepAlive.isEmpty());
    }
}
