/*
 * Bounds concurrency by blocking the submitter: execute waits until fewer than count tasks run,
 * then hands the task to Threads.run, whose finally releases the slot. awaitFinish polls under the
 * same lock until now reaches zero.
 */
package cc.jalronia.godpen.thread;

public class SyncThreadPool {
	private final Object lock = new Object();
	private int count;
	private int now;
	
	public SyncThreadPool(int count) {
		this.setMaxThreadCount(count);
	}
	
	/**
	 * A new limit affects only later admissions; tasks already running above a lowered limit
	 * continue.
	 */
	public void setMaxThreadCount(int count) {
		if (count <= 0) throw new IllegalArgumentException("线程数不能小于1：" + count);
		this.count = count;
	}
	
	public int getMaxThreadCount() {
		return count;
	}
	
	public int getNowThreadCount() {
		return now;
	}
	
	/**
	 * 执行一个并发线程任务，当并发线程数达到上限后，会阻塞该方法
	 * @param runnable 线程回调函数
	 */
	public void execute(Runnable runnable) {
		// Polls every 10 ms; the check and the increment share the lock, and the wait releases it.
		synchronized (lock) {
			while (now >= count) {
				try {
					lock.wait(10);
				} catch (InterruptedException ignored) {
				}
			}
			now += 1;
		}
		Threads.run(() -> executeTask(runnable));
	}
	
	private void executeTask(Runnable runnable) {
		try {
			runnable.run();
		} finally {
			synchronized (lock) {
				now -= 1;
			}
		}
	}
	
	/**
	 * 等待所有任务完成
	 */
	public void awaitFinish() {
		synchronized (lock) {
			while (now != 0) {
				try {
					lock.wait(10);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}
}
