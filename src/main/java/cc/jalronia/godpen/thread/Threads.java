package cc.jalronia.godpen.thread;

/**
 * 多线程计时器。
 * <p>
 * 采用累计延时控制间隔精度。
 * run方法会在指定的间隔时间（毫秒）后循环执行，直到stop方法被调用后跳出。
 */
public abstract class Threads {
    /**
     * 异步运行
     * @param run 执行方法
     */
    public static void run(Runnable run){
        new Thread(run).start();
    }
    private final Object lock=new Object();

    private boolean isStop=true,isPause,isLock,beenPause;
    private long pauseConsumeTime,pauseTime,oldRunTimes,startTime;
    /**
     * target is the scheduled time in ms since start, summed tick by tick. Keeping it a double
     * lets fractional delays average out: with 16.5, ticks are due at 16.5, 33 and 49.5.
     */
    private double target,delay;
    private int skip,nowSkip,count,nowCount,overstepDelay;

    /**
     * 空参构造。
     */
    public Threads(){}

    /**
     * 有参构造。
     * @param delay 毫秒（可小数）
     * @see #Threads(int, double)
     */
    public Threads(double delay){
        this.delay=delay;
    }

    /**
     * 有参构造。
     * @param count 执行次数，0为不限次数
     * @param delay 毫秒（可小数）
     */
    public Threads(int count,double delay){
        this.count=count;
        this.delay=delay;
    }

    /**
     * 建立一个循环计时器。
     * @param runnable 执行方法
     * @param delay 间隔时间单位为毫秒
     * @return 启动一个间隔循环功能
     */
    public static Threads setInterval(Runnable runnable,int delay){
        // A null runnable returns null and starts no timer.
        if(runnable==null){
            return null;
        }
        final Threads threads=new Threads(delay) {
            @Override
            public void run() {
                runnable.run();
            }
        };
        threads.start();
        return threads;
    }

    /**
     * 开始计时，设置间隔时间单位为毫秒、可小数。
     * @param delay 间隔时间
     */
    public void start(double delay){
        setDelay(delay);
        start();
    }

    /**
     * 重新开始计时，设置间隔时间单位为毫秒。
     * @param delay 间隔时间
     */
    public void restart(double delay){
        setDelay(delay);
        restart();
    }

    /**
     * 重新运行线程。
     */
    public void restart() {
        threadStop();
        start();
    }

    /**
     * 开始计时。
     */
    public void start(){
        synchronized (lock){
            // onStart runs while this thread holds lock, so it should not wait on another thread
            // that needs this timer.
            if(isStop) {//启动计时器
                isStop=false;
                startTime=System.currentTimeMillis();
                onStart();
            }
            if(isPause){//恢复计时器
                isPause =false;
                // Paused time is summed so getRunTimes leaves it out: 1000 ms run, 500 ms paused,
                // then resumed still reads 1000.
                pauseConsumeTime+=System.currentTimeMillis()-pauseTime;
                pauseTime=0L;
            }
            // At most one worker runs. A second start while it is alive only clears the stop and
            // pause flags, and the same worker goes on.
            if(isLock) {//模拟加锁
                return;
            }
            isLock=true;
        }
        new Thread(){
            @Override
            public void run() {
                newThread();
            }
        }.start();
    }

    /**
     * 新线程通过模拟加锁方式运行run方法
     */
    private void newThread(){
        // The loop ends on stop or pause, so a pause ends the worker and a later start spawns a
        // new one.
        while (!isStop&&!isPause){
            // The first pass after a resume only waits and does not call run.
            if(beenPause){//暂停恢复后跳过一次执行
                beenPause=false;
            }else if(!startRun()&&isStop&&!isPause){
                break;
            }
            startDelay();
        }
        synchronized (lock){
            // Reset so a new worker counts from zero. After a resume, the first startDelay then sees
            // a negative gap and moves target up to the current run time.
            target=0;
            // Cleared last, so start can spawn a new worker only once this one has left the loop. A
            // start that came after the loop's check found isLock still set; it gets a new worker
            // here.
            isLock=false;
            if(!isStop&&!isPause) start();
        }
    }

    /**
     * 开始运行方法。
     * @return 是否继续执行方法
     */
    private boolean startRun(){
        synchronized (lock){
            // Advanced even for a skipped tick, so skipped ticks still take a full interval.
            target+=delay;
        }
        boolean skipped;
        synchronized (lock){
            if(skipped=nowSkip<skip){//检测跳过
                nowSkip++;
            }
        }
        if(!skipped){
            synchronized (lock){
                // Raised before run, so getNowCount inside run is 1 on the first call.
                nowCount++;
            }
            run();
            synchronized (lock) {
                if (count != 0 && nowCount >= count) {//当达到指定次数时停止
                    // stop resets nowCount and fires onStop on this worker thread.
                    stop();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 开始间隔时间。
     */
    private void startDelay(){
        final int nowDelay;
        synchronized (lock) {
            // Remaining wait, truncated toward zero and one ms short: target 49.5 at run time 40
            // gives 8.
            nowDelay = (int) (target - (int) getRunTimes() - 1);
            if (nowDelay < 0) {
                // When late, target moves up to the present so missed ticks are dropped, not fired
                // in a burst. Target 49.5 at run time 60 gives -11, target 60.5 and overstepDelay
                // 11.
                target-=nowDelay;
                overstepDelay=-nowDelay;
            } else {
                overstepDelay=0;
            }
        }
        // A negative time makes Thread.sleep throw IllegalArgumentException, which delay swallows,
        // so the next tick starts at once.
        delay(nowDelay);
    }

    /**
     * 设置循环间隔时间。
     * @param delay 间隔时间
     */
    public void setDelay(double delay){
        synchronized (lock){
            this.delay=delay;
        }
    }

    /**
     * 获取延时时间。
     * @return 获取delay值
     */
    public double getDelay(){
        return delay;
    }

    /**
     * 获取上一次间隔超出预定时间的毫秒数，未超出时为0。
     * @return 获取超频毫秒
     */
    public int getOverstepDelay(){
        return overstepDelay;
    }

    /**
     * 毫秒延时。
     * @param time 毫秒值
     */
    public static void delay(int time){
        try {
            // Interruption and negative times are ignored; the call just returns early.
            Thread.sleep(time);
        }catch (Exception e){}
    }

    /**
     * 当前执行次数等于执行次数count时为true，否则为false。
     * @return 是否达到指定次数
     */
    public boolean isEnding(){
        synchronized (lock){
            return nowCount==count;
        }
    }

    /**
     * 获取计时器的采用当前时间-开始时间来计时毫秒总数，如果中途计时器被暂停，暂停期间的时间不会被总数累计。
     * @return 整个生命周期内运行的毫秒
     */
    public long getRunTimes(){
        synchronized (lock) {
            // Reads 0 before start and after stop. While paused, the value stays at the moment of
            // the pause.
            return startTime==0L?0L: isPause ? (pauseTime - startTime - pauseConsumeTime) : (System.currentTimeMillis() - startTime - pauseConsumeTime);
        }
    }

    /**
     * 获取上一次的运行时间。
     * @return 上一次运行的毫秒累计
     */
    public long getOldRunTimes(){
        return oldRunTimes;
    }

    /**
     * 将开始计时的时间改为当前时间。
     */
    public void startTimeToNow(){
        synchronized (lock) {
            startTime=System.currentTimeMillis();
        }
    }

    /**
     * 暂停计时器。
     */
    public void pause(){
        synchronized (lock){
            if(isPause||isStop){
                return;
            }
            pauseTime=System.currentTimeMillis();
            isPause=true;
            // This sets flags and fires onPause under lock; the worker sees the flags after its
            // current sleep.
            beenPause=true;
            onPause();
        }
    }

    /**
     * 停止计时，如果计时器正在运行则执行onStop方法。
     */
    public void stop(){
        if(threadStop()){
            onStop();
        }
    }

    /**
     * 强制停止计时，不会触发onStop方法。
     */
    public void forceStop(){
        threadStop();
    }

    /**
     * 停止线程。
     * @return 是否完成关闭
     */
    private boolean threadStop(){
        synchronized (lock) {
            if (isStop) {//线程已经停止
                return false;
            }
            // Read before startTime is zeroed, since getRunTimes depends on startTime.
            oldRunTimes=getRunTimes();
            startTime = 0;
            pauseTime = 0;
            target = 0;
            pauseConsumeTime = 0;
            isPause = false;
            beenPause = false;
            nowSkip = 0;
            nowCount = 0;
            // isLock is left to the worker, so a restart during its sleep keeps the same worker.
            isStop = true;
            return true;
        }
    }

    /**
     * 返回是否暂停。
     * @return 当暂停时为true否则为false
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * 停止或者未运行为true，否则为false。
     * @return 返回是否停止
     */
    public boolean isStop() {
        return isStop;
    }

    /**
     * 返回计时器是否在疯狂计算中，但不代表run方法正在执行，阻塞和超频跳过都会导致run方法不执行但计时器本身处于执行计算状态。
     * @return 返回是否在执行计算中
     */
    public boolean isLock() {
        return isLock;
    }

    /**
     * 返回开始运行后run方法跳过执行的次数。
     * @return 跳过次数
     */
    public int getSkip() {
        return skip;
    }

    /**
     * 设置开始运行后run方法跳过执行的次数。
     * @param skip 跳过次数
     */
    public void setSkip(int skip) {
        this.skip = skip;
    }

    /**
     * 这是计时器会执行的最大次数，为0时代表执行次数无限制。
     * @return 最多执行次数
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置最大执行次数，为0时代表执行次数无限制，默认为0。
     * @param count 最多执行次数
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 当前计时器所运行方法的次数，执行次数从1开始。
     * @return 当前运行的次数
     */
    public int getNowCount() {
        return nowCount;
    }

    /**
     * 开始事件，start或restart时将执行，一般可以在此处进行初始化。
     */
    public void onStart(){}

    /**
     * 暂停事件。
     */
    public void onPause(){}

    /**
     * 结束事件，由stop方法执行后触发，一般可以在该回调中进行数据回收和文件关闭等操作，配合start可以做多次的启动和关闭。
     */
    public void onStop(){}
    /**
     * 循环执行函数。
     */
    public abstract void run();
}
