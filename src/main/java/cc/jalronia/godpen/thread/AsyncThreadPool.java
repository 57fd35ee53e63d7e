/*
 * Runs tasks pulled from an OnLaunch callback, keeping at most count in flight on Threads.run
 * workers. start enters the pull loop in execute, and each finishing task calls execute again to
 * refill its slot, so tasks are fetched one at a time as slots free up rather than queued. A null
 * task or stop() ends the run. Once nothing is running, finish marks the pool finished and calls
 * onFinish, which awaitFinish temporarily replaces to block until then.
 */
package cc.jalronia.godpen.thread;

import java.util.concurrent.CountDownLatch;

public class AsyncThreadPool {
	/**
	 * Returned from launch to decline a slot: the loop asks again without starting a thread, but
	 * still marks the pool unfinished.
	 */
	public static final Runnable SKIP = () -> { };
	private final Object lock = new Object();
	private int count;
	private int now;
	private Runnable onStart;
	private OnLaunch onLaunch;
	private Runnable onStop;
	private Runnable onFinish;
	private boolean isRun;
	/**
	 * Starts true, so an onFinish set before any run fires at once.
	 */
	private boolean isFinish = true;
	
	public AsyncThreadPool(int count) {
		this.setMaxCount(count);
	}
	
	public void setMaxCount(int count) {
		if (count <= 0) throw new IllegalArgumentException("线程数不能小于1：" + count);
		this.count = count;
	}
	
	public int getMaxCount() {
		return count;
	}
	
	/**
	 * 获取正在运行的线程数
	 * @return 正在运行的线程数
	 */
	public int getNowCount() {
		return now;
	}
	
	/**
	 * 开始执行并发线程
	 */
	public void start() {
		synchronized (lock) {
			if (isRun) return;
			this.isRun = true;
			if (onStart != null) onStart.run();
		}
		execute();
	}
	
	/**
	 * 停止执行并发线程
	 */
	public void stop() {
		synchronized (lock) {
			if (!isRun) return;
			this.isRun = false;
			if (onStop != null) onStop.run();
			// With tasks still running, finishing is deferred: the last task to end calls execute,
			// which sees isRun false and now 0.
			if (now == 0) this.finish();
		}
	}
	
	/**
	 * 设置获取下一个待执行任务的回调函数，返回null时停止线程池
	 * @param onLaunch 任务获取回调
	 */
	public void setOnLaunch(OnLaunch onLaunch) {
		synchronized (lock) {
			this.onLaunch = onLaunch;
		}
	}
	
	private void execute() {
		synchronized (lock) {
			if (!isRun) {
				if (now == 0) this.finish();
				return;
			}
			if (onLaunch == null) return;
		}
		
		Runnable runnable;
		while (true) {
			synchronized (lock) {
				// Returns once every slot is taken; a finishing task's own execute call fetches
				// the next task.
				if (now >= count) return;
				runnable = onLaunch.launch();
				// stop re-enters the lock already held here, which Java monitors allow; it
				// finishes immediately only if no task is running.
				if (!isRun || runnable == null) {
					this.stop();
					return;
				}
				isFinish = false;
				if (runnable == SKIP) {
					continue;
				}
				now += 1;
			}
			
			final Runnable run = runnable;
			Threads.run(() -> {
				try {
					run.run();
				} finally {
					synchronized (lock) {
						now -= 1;
					}
					// now is decremented before this call, so the refill sees the freed slot.
					this.execute();
				}
			});
		}
	}
	
	/**
	 * 设置在所有并发线程执行完成后的回调函数
	 * @param onFinish 完成回调
	 */
	public void setOnFinish(Runnable onFinish) {
		this.onFinish = onFinish;
		// Runs the callback immediately when the pool is already finished.
		if (isFinish) onFinish.run();
	}
	
	/**
	 * 设置在启动线程池时的回调函数
	 * @param onStart 启动回调
	 */
	public void setOnStart(Runnable onStart) {
		this.onStart = onStart;
	}
	
	/**
	 * 设置在停止线程池时的回调函数
	 * @param onStop 停止回调
	 */
	public void setOnStop(Runnable onStop) {
		this.onStop = onStop;
	}
	
	/**
	 * 返回线程池是否运行中，注意：调用stop方法后会立即返回false
	 * @return 是否运行中
	 */
	public boolean isRun() {
		return isRun;
	}
	
	public boolean isFinish() {
		return isFinish;
	}
	
	private void finish() {
		synchronized (lock) {
			if (isFinish) return;
			this.isFinish = true;
			if (onFinish == null) return;
			onFinish.run();
		}
	}
	
	public void awaitFinish() {
		Runnable onFinish;
		final CountDownLatch countDownLatch;
		synchronized (lock) {
			// isFinish, not now, so the gap between a task's decrement and the launch of the next
			// one is not taken for the end.
			if (isFinish) return;
			onFinish = this.onFinish;
			countDownLatch = new CountDownLatch(1);
			setOnFinish(countDownLatch::countDown);
		}
		
		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// isFinish is true by now, so this setOnFinish call also runs the original callback that
		// the latch displaced.
		if (onFinish != null) this.setOnFinish(onFinish);
	}
	
	public interface OnLaunch {
		Runnable launch();
	}
}
