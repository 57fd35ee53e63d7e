/*
 * Runs two socket downloads through a two-thread download pool, each counted by its own throughput
 * object, then checks the byte total, that finish waits for both and leaves no thread running, and
 * that the pool reported a positive rate.
 */
package cc.jalronia.godpen.thread;

import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.network.throughput.OverallThroughput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class SyncDownloadThreadTest {

	@Test
	void downloadsGiveARateAndFinishWaitsForThem() throws IOException {
		// a slow server: 1 KiB every 100 ms for 1.3 s, so the downloads span the rate tick at 1 s
		ServerSocket server = SocketUtil.server(0, socket -> {
			try (socket) {
				for (int i = 0; i < 13; i++) {
					socket.getOutputStream().write(new byte[1024]);
					Thread.sleep(100);
				}
			} catch (IOException | InterruptedException ignored) {
			}
		});
		SyncDownloadThread downloads = new SyncDownloadThread(2);
		AtomicReference<Double> maxRate = new AtomicReference<>(0.0);
		downloads.setOnRateUpdate(rate -> maxRate.accumulateAndGet(rate, Math::max));
		AtomicLong received = new AtomicLong();
		for (int i = 0; i < 2; i++) {
			OverallThroughput throughput = new OverallThroughput();
			// registered before the first tick so that tick is the baseline
			downloads.add(throughput);
			downloads.execute(() -> downloads.count(throughput, () -> {
				try (Socket socket = new Socket("127.0.0.1", server.getLocalPort())) {
					// The socket stream is read through throughput.count, so the bytes are counted
					// as they arrive.
					received.addAndGet(throughput.count(socket.getInputStream()).readAllBytes().length);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}));
		}
		downloads.finish();
		// Two downloads of 13 blocks of 1024 bytes each: 26624 bytes.
		assertEquals(2 * 13 * 1024, received.get());
		assertEquals(0, downloads.getNowThreadCount());
		assertTrue(maxRate.get() > 0);
		server.close();
	}
}
