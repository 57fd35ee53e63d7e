/*
 * Drives the thread helpers through timing-sensitive scenarios: a counting timer with pause and
 * resume, intervals and delays, capped cache, sync and async pools, a merging execute thread and a
 * waiting thread. Waits are polling loops or latches, and the class-level timeout of ten seconds
 * bounds any wait that never comes true. Shared counters are atomic or concurrent collections
 * because the test thread reads them while pool threads write them.
 */
package cc.jalronia.godpen.thread;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(10)
class ThreadToolsTest {

	/**
	 * Polls every 5 ms with no limit of its own; the class timeout ends a condition that never
	 * holds.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		while (!condition.getAsBoolean()) Thread.sleep(5);
	}

	/** Tracks how many tasks run at once and the most seen. */
	static class Gauge {
		final AtomicInteger now = new AtomicInteger(), max = new AtomicInteger(), done = new AtomicInteger();

		Runnable task(CountDownLatch gate) {
			return () -> {
				// Raising now before blocking and folding it into max records the peak number of
				// tasks running together.
				max.accumulateAndGet(now.incrementAndGet(), Math::max);
				try {
					// Tasks hold their slot until the test opens the gate, so the pool's cap can
					// be observed while they wait.
					gate.await();
				} catch (InterruptedException ignored) {
				}
				Threads.delay(10);
				now.decrementAndGet();
				done.incrementAndGet();
			};
		}
	}

	static class Timer extends Threads {
		final AtomicInteger runs = new AtomicInteger(), starts = new AtomicInteger(), pauses = new AtomicInteger();
		final CountDownLatch stopped = new CountDownLatch(1);

		Timer(int count, double delay) {
			super(count, delay);
		}

		@Override
		public void run() {
			runs.incrementAndGet();
		}

		@Override
		public void onStart() {
			starts.incrementAndGet();
		}

		@Override
		public void onPause() {
			pauses.incrementAndGet();
		}

		@Override
		public void onStop() {
			stopped.countDown();
		}
	}

	@Test
	void timerRunsItsCountThenStops() throws InterruptedException {
		// Count 3 and delay 5: run should fire exactly three times before onStop.
		Timer timer = new Timer(3, 5);
		timer.start();
		assertTrue(timer.stopped.await(5, TimeUnit.SECONDS));
		assertEquals(3, timer.runs.get());
		assertEquals(1, timer.starts.get());
		assertTrue(timer.isStop());
	}

	@Test
	void pauseFiresOnPauseAndStartResumes() throws InterruptedException {
		// With a count of 0 the timer keeps running until stopped, as the waits below rely on.
		Timer timer = new Timer(0, 5);
		timer.start();
		await(() -> timer.runs.get() >= 2);
		timer.pause();
		assertTrue(timer.isPause());
		assertEquals(1, timer.pauses.get());
		// the worker leaves after its current sleep; no run happens while paused
		await(() -> !timer.isLock());
		int runs = timer.runs.get();
		timer.start();
		await(() -> timer.runs.get() > runs);
		// Resuming after a pause must not fire onStart again.
		assertEquals(1, timer.starts.get());
		timer.stop();
		// stop must have called onStop by the time it returns, since the latch is read right away.
		assertEquals(0, timer.stopped.getCount());
		assertTrue(timer.isStop());
	}

	@Test
	void setIntervalRepeatsAndDelayWaits() throws InterruptedException {
		CountDownLatch ticks = new CountDownLatch(3);
		Threads interval = Threads.setInterval(ticks::countDown, 5);
		assertTrue(ticks.await(5, TimeUnit.SECONDS));
		interval.stop();
		// A null task gives back null instead of a timer.
		assertNull(Threads.setInterval(null, 5));
		long start = System.nanoTime();
		// A negative delay must return without error before the timed 30 ms delay is measured.
		Threads.delay(-1);
		Threads.delay(30);
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(30));
	}

	@Test
	void cacheAndSyncPoolsKeepToTheirCap() throws InterruptedException {
		Gauge gauge = new Gauge();
		CountDownLatch gate = new CountDownLatch(1);
		CacheThreadPool cache = new CacheThreadPool(2);
		for (int i = 0; i < 5; i++) cache.execute(gauge.task(gate));
		// Five tasks were queued but only two may be inside the gate at once.
		await(() -> gauge.now.get() == 2);
		gate.countDown();
		await(() -> gauge.done.get() == 5);
		cache.finish();
		assertEquals(2, gauge.max.get());

		Gauge sync = new Gauge();
		SyncThreadPool pool = new SyncThreadPool(2);
		// execute blocks the caller while two tasks run
		for (int i = 0; i < 6; i++) pool.execute(sync.task(new CountDownLatch(0)));
		pool.awaitFinish();
		assertEquals(6, sync.done.get());
		assertEquals(2, sync.max.get());
		assertEquals(0, pool.getNowThreadCount());
	}

	@Test
	void asyncPoolPullsTasksAndCallsOnFinish() throws InterruptedException {
		ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
		Gauge gauge = new Gauge();
		CountDownLatch gate = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) queue.add(gauge.task(gate));
		AsyncThreadPool pool = new AsyncThreadPool(2);
		// The pool pulls its tasks by polling the queue; poll returns null once all five are
		// taken.
		pool.setOnLaunch(queue::poll);
		CountDownLatch finished = new CountDownLatch(1);
		pool.start();
		// Set after start, it must still fire, since every task is still held by the closed gate.
		pool.setOnFinish(finished::countDown);
		await(() -> gauge.now.get() == 2);
		assertFalse(pool.isFinish());
		gate.countDown();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals(5, gauge.done.get());
		assertEquals(2, gauge.max.get());
		assertFalse(pool.isRun());
	}

	@Test
	void aThrowingTaskFreesItsSlot() throws InterruptedException {
		Runnable fail = () -> {
			throw new IllegalStateException("task fails on purpose");
		};
		// Each pool has one slot, so a task that kept its slot after throwing would leave the
		// second task waiting; the preemptive timeout turns that hang into a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			SyncThreadPool sync = new SyncThreadPool(1);
			CountDownLatch syncRan = new CountDownLatch(1);
			sync.execute(fail);
			sync.execute(syncRan::countDown);
			sync.awaitFinish();
			assertEquals(0, syncRan.getCount());

			CacheThreadPool cache = new CacheThreadPool(1);
			CountDownLatch cacheRan = new CountDownLatch(1);
			cache.execute(fail);
			cache.execute(cacheRan::countDown);
			cache.finish();
			assertEquals(0, cacheRan.getCount());

			ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
			CountDownLatch asyncRan = new CountDownLatch(1);
			queue.add(fail);
			queue.add(asyncRan::countDown);
			AsyncThreadPool async = new AsyncThreadPool(1);
			async.setOnLaunch(queue::poll);
			async.start();
			async.awaitFinish();
			assertEquals(0, asyncRan.getCount());
		});

		AtomicInteger calls = new AtomicInteger();
		CountDownLatch again = new CountDownLatch(1);
		ExecuteThread thread = new ExecuteThread(param -> {
			// Only the first call throws; the second execute must still run the body.
			if (calls.incrementAndGet() == 1) fail.run();
			again.countDown();
		});
		thread.execute();
		await(() -> calls.get() == 1);
		thread.execute();
		assertTrue(again.await(5, TimeUnit.SECONDS));
	}

	@Test
	void executeThreadMergesCallsMadeDuringARun() throws InterruptedException {
		List<Object> seen = new CopyOnWriteArrayList<>();
		CountDownLatch running = new CountDownLatch(1), gate = new CountDownLatch(1);
		ExecuteThread thread = new ExecuteThread(param -> {
			seen.add(param);
			running.countDown();
			try {
				gate.await();
			} catch (InterruptedException ignored) {
			}
		});
		thread.execute(1);
		assertTrue(running.await(5, TimeUnit.SECONDS));
		// Both calls arrive while the first run is held on the gate.
		thread.execute(2);
		thread.execute(3);
		gate.countDown();
		// one more run, with the latest param
		await(() -> seen.size() == 2);
		assertEquals(List.of(1, 3), seen);
	}

	@Test
	void waitThreadRunsOnceAfterTheLastCall() throws InterruptedException {
		AtomicInteger runs = new AtomicInteger();
		CountDownLatch ran = new CountDownLatch(1);
		long[] ranAt = new long[1];
		WaitThread wait = new WaitThread(100) {
			@Override
			public void run() {
				ranAt[0] = System.nanoTime();
				runs.incrementAndGet();
				ran.countDown();
			}
		};
		long last = 0;
		// calls 30 ms apart keep pushing the run out, past the first call's deadline
		for (int i = 0; i < 5; i++) {
			// Five calls 30 ms apart span 120 ms, longer than the 100 ms wait, so a run tied to
			// the first call would come too early.
			if (i > 0) Thread.sleep(30);
			last = System.nanoTime();
			wait.execute();
		}
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertEquals(1, runs.get());
		// 95 rather than 100 ms leaves a little slack for clock and scheduling.
		assertTrue(ranAt[0] - last >= TimeUnit.MILLISECONDS.toNanos(95));
	}

	@Test
	void waitThreadRunsAgainForACallDuringItsRun() throws InterruptedException {
		CountDownLatch running = new CountDownLatch(1), called = new CountDownLatch(1), twice = new CountDownLatch(2);
		WaitThread wait = new WaitThread(10) {
			@Override
			public void run() {
				running.countDown();
				try {
					called.await();
				} catch (InterruptedException ignored) {
				}
				twice.countDown();
			}
		};
		wait.execute();
		assertTrue(running.await(5, TimeUnit.SECONDS));
		// This call comes while run is blocked, and twice reaches zero only after a second run.
		wait.execute();
		called.countDown();
		assertTrue(twice.await(5, TimeUnit.SECONDS));
	}
}
