package cc.jalronia.godpen.thread;

import java.util.LinkedList;

/**
 * Queues tasks first in, first out and runs up to count at once; each finished task starts the
 * next queued one.
 */
public class CacheThreadPool {
	private final Object lock = new Object();
	private int count;
	private int now;
	private final LinkedList<Runnable> list = new LinkedList<>();
	
	public CacheThreadPool(int count) {
		this.setMaxThreadCount(count);
	}
	
	public void setMaxThreadCount(int count) {
		if (count <= 0) throw new IllegalArgumentException("线程数不能小于1：" + count);
		this.count = count;
	}
	
	public int getMaxThreadCount() {
		return count;
	}
	
	/**
	 * 获取正在运行的线程数
	 * @return 正在运行的线程数
	 */
	public int getNowThreadCount() {
		return now;
	}
	
	/**
	 * 执行一个并发线程任务
	 * @param runnable 线程回调函数
	 */
	public void execute(Runnable runnable) {
		if (runnable == null) throw new NullPointerException("线程运行回调函数不能为空");
		synchronized (lock) {
			list.add(runnable);
		}
		execute();
	}
	
	private void execute() {
		final Runnable runnable;
		synchronized (lock) {
			if (list.size() == 0) return;
			// When full, the task stays queued until a running task frees a slot.
			if (now >= count) return;
			runnable = list.removeFirst();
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
			// After the decrement, so this task's slot can be reused.
			execute();
		}
	}
	
	/**
	 * 等待所有任务完成
	 */
	public void finish() {
		// Polls every 10 ms until nothing runs and nothing is queued; both are read under the lock,
		// so the gap between a task's decrement and the start of the next queued task is not taken
		// for the end.
		synchronized (lock) {
			while (now != 0 || list.size() != 0) {
				try {
					lock.wait(10);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}
}
