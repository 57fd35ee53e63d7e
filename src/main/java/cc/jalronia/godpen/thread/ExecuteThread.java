/*
 * Coalesces repeated execute calls into runs on at most one background thread: a call while the
 * worker is busy only sets isExecute and replaces param, so the worker runs once more with the
 * latest param. The callback is the OnExecuteThread given at construction or, without one, the
 * overridable run(Object). stop clears the pending flag so the loop exits after its current pass.
 */
package cc.jalronia.godpen.thread;

public class ExecuteThread {
	private boolean isExecute;
	private boolean isLock;
	private int delay = 0;
	private Object param;
	private OnExecuteThread on;
	
	public ExecuteThread() {
	
	}
	
	public ExecuteThread(int delay) {
		this.delay = delay;
	}
	
	public ExecuteThread(OnExecuteThread on) {
		this.on = on;
	}
	
	public ExecuteThread(OnExecuteThread on, int delay) {
		this.on = on;
		this.delay = delay;
	}
	
	public void execute() {
		this.execute(null);
	}
	
	/**
	 * 设置一次执行
	 */
	public synchronized void execute(Object param) {
		this.isExecute = true;
		this.param = param;
		
		if (this.isLock) return;
		this.isLock = true;
		new Thread() {
			@Override
			public void run() {
				newThread();
			}
		}.start();
	}
	
	private void newThread() {
		try {
			while (this.isExecute) {
				synchronized (this) {
					this.isExecute = false;
				}
				
				long time = System.currentTimeMillis();
				if (this.on != null) {
					this.on.run(this.param);
				} else {
					this.run(this.param);
				}
				
				time = System.currentTimeMillis() - time;
				// Pads each pass to delay milliseconds; for example, delay 100 and a 30 ms
				// callback leave 70, and a 150 ms callback leaves 0.
				int nowDelay = (int) (this.delay - time);
				if (nowDelay < 0) nowDelay = 0;
				
				Threads.delay(nowDelay); //延迟
			}
		} finally {
			synchronized (this) {
				this.isLock = false;
				// A call made after the loop's last check, or during a callback that threw, found
				// isLock still set; it gets a new worker here.
				if (this.isExecute) this.execute(this.param);
			}
		}
	}
	
	/**
	 * 设置循环执行时的Sleep延迟
	 * @param delay Sleep延迟
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}
	
	/**
	 * 获取循环执行时的Sleep延迟
	 * @return Sleep延迟
	 */
	public int getDelay() {
		return this.delay;
	}
	
	public void stop() {
		this.isExecute = false;
	}
	
	public void run(Object param) {
	
	}
	
	public interface OnExecuteThread {
		void run(Object param);
	}
}
