package cc.jalronia.godpen.thread;

/**
 * 延迟执行任务线程。
 * <p>
 * 可以对多次调用进行合拼和延迟执行
 */
public abstract class WaitThread {
    private boolean threadLock,isExecute,isLock,isStop;
    private long target;
    private int delay = 1000;

    public WaitThread() {
        target=-1;
    }

    /**
     * 构造一个新线程。
     *
     * @param delay 延迟时间
     */
    public WaitThread(int delay) {
        target=-1;
        this.delay = delay;
    }

    /**
     * 执行间隔控制函数，每次调用都会将执行时间重新设为当前时间加延迟时间，
     * 间隔期间的多次调用只会执行一次。
     *
     * @param delay 延迟时间
     * @see #execute()
     */
    public void execute(int delay) {
        this.delay = delay;
        execute();
    }

    /**
     * 执行间隔控制函数，每次调用都会将执行时间重新设为当前时间加延迟时间，
     * 间隔期间的多次调用只会执行一次。
     */
    public void execute() {
        // While locked, calls are dropped, not queued.
        if (isLock) {
            return;
        }
        // Each call pushes the deadline out, so a burst of calls runs once, delay ms after the
        // last one.
        target = System.currentTimeMillis() + delay;
        isExecute = true;
        isStop=false;
        // Only one waiting worker exists; later calls just move target.
        if (threadLock){
            return;
        }
        threadLock = true;
        new Thread() {
            @Override
            public void run() {
                newThread();
                threadLock = false;
            }
        }.start();
    }

    /**
     * 返回线程加锁状态。
     *
     * @return 获取锁定状态
     */
    public boolean isLock() {
        return isLock;
    }

    /**
     * 设置线程加锁状态。
     *
     * @param lock 是否锁定
     */
    public void setLock(boolean lock) {
        isLock = lock;
        if (lock) {
            // -1 makes the remaining time negative, so the wait loop ends after its current sleep.
            target = -1;
            isExecute = false;
        }
    }

    /**
     * 返回计时器延迟间隔。
     *
     * @return 获取延迟时间
     */
    public int getDelay() {
        return delay;
    }

    /**
     * 设置计时器延迟间隔。
     *
     * @param delay 延迟时间
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    private void newThread() {
        while (isExecute) {
            // The first sleep is the full delay. After that the remaining time is read again from
            // target, which later execute calls may have moved.
            for (int i = delay; i > 0; i = (int) (target - System.currentTimeMillis())) {
                Threads.delay(i);
                if (System.currentTimeMillis() >= target) {
                    break;
                }
            }
            // stop or setLock(true) cancels the pending run here.
            if(isLock||isStop){
                return;
            }
            // Cleared before run, so a call made while run executes sets it again and gets its run.
            isExecute = false;
            run();
        }
        isStop=true;
    }

    /**
     * 停止线程。
     */
    public void stop(){
        isExecute=true;
        isStop=true;
    }

    /**
     * 延迟执行部分。
     */
    public abstract void run();
}
