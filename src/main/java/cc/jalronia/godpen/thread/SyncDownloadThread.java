/*
 * Runs tasks on a SyncThreadPool and tunes its thread limit from measured throughput. Tasks
 * register Throughput counters through add/remove or count. Once execute starts the modulation
 * worker, each of its runs samples every counter, sums their growth per millisecond into rate and
 * keeps a short sample history. When the pool is saturated, comparing recent and slightly older
 * averages raises or lowers the limit. finish waits for the pool, stops sampling and clears the
 * history.
 */
package cc.jalronia.godpen.thread;

import cc.jalronia.godpen.network.throughput.Throughput;
import cc.jalronia.godpen.util.N;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class SyncDownloadThread {
	private int minThreadCount = 1;
	private int maxThreadCount = Integer.MAX_VALUE;
	private final SyncThreadPool pool;
	/**
	 * Its own monitor serialises registration with the sampling loops in calcRate and
	 * clearRateRecord.
	 */
	private final HashMap<Throughput, ThroughputRecord> throughputMap = new HashMap<>();
	private double rate;
	private OnRateUpdate onRateUpdate;
	
	public SyncDownloadThread() {
		this(3);
	}
	
	public SyncDownloadThread(int initThreadCount) {
		this.pool = new SyncThreadPool(initThreadCount);
	}
	
	public void setMinThreadCount(int minThreadCount) {
		this.minThreadCount = minThreadCount;
	}
	
	public int getMinThreadCount() {
		return minThreadCount;
	}
	
	public void setMaxThreadCount(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}
	
	public int getMaxThreadCount() {
		return maxThreadCount;
	}
	
	public int getNowThreadCount() {
		return this.pool.getNowThreadCount();
	}
	
	public boolean add(Throughput throughput) {
		if (throughput == null) throw new NullPointerException("流量计数器不能为空");
		synchronized (throughputMap) {
			if (throughputMap.containsKey(throughput)) return false;
			throughputMap.put(throughput, new ThroughputRecord());
			return true;
		}
	}
	
	public boolean remove(Throughput throughput) {
		if (throughput == null) throw new NullPointerException("流量计数器不能为空");
		synchronized (throughputMap) {
			return throughputMap.remove(throughput) != null;
		}
	}
	
	/**
	 * 流量计数器包裹方法
	 * @param throughput 流量计数器
	 * @param runnable 完成流量计数执行的回调函数
	 */
	public void count(Throughput throughput, Runnable runnable) {
		if (runnable == null) throw new NullPointerException("执行回调函数不能为空");
		// If the counter was already registered, add returns false, yet remove still unregisters
		// it afterwards.
		this.add(throughput);
		runnable.run();
		this.remove(throughput);
	}
	
	public double getRate() {
		return rate;
	}
	
	private void setRate(double rate) {
		this.rate = rate;
		if (this.onRateUpdate != null) {
			this.onRateUpdate.update(rate);
		}
	}
	
	public void setOnRateUpdate(OnRateUpdate onRateUpdate) {
		this.onRateUpdate = onRateUpdate;
	}
	
	public void execute(Runnable runnable) {
		// pool.execute blocks while the pool is full, so modulation starts only after the task is
		// admitted.
		pool.execute(runnable);
		modulation.start();
	}
	
	public void finish() {
		pool.awaitFinish();
		modulation.stop();
	}
	
	/**
	 * A counter's first sample only sets a baseline. Later samples add size growth per elapsed
	 * millisecond; for example, size 5000 then 8000 one second apart contributes 3.0.
	 */
	private double calcRate(long timeMillis) {
		double speed = 0;
		synchronized (throughputMap) {
			for (Map.Entry<Throughput, ThroughputRecord> entry : throughputMap.entrySet()) {
				final Throughput throughput = entry.getKey();
				final ThroughputRecord record = entry.getValue();
				if (record.time == 0) {
					record.record(throughput, timeMillis);
					continue;
				}
				
				long value = record.value;
				long time = record.time;
				record.record(throughput, timeMillis);
				value = record.value - value;
				// At least 1 ms, so two samples in the same millisecond cannot divide by zero.
				time = Math.max(1, record.time - time);
				// Counters that did not grow add nothing.
				if (value <= 0) continue;
				
				speed += (double) value / time;
			}
		}
		
		return speed;
	}
	
	/**
	 * time 0 marks a record as unsampled, so the next calcRate only takes a baseline for it.
	 */
	private void clearRateRecord() {
		synchronized (throughputMap) {
			for (ThroughputRecord record : throughputMap.values()) {
				record.time = 0;
				record.value = 0;
			}
		}
	}
	
	private final Threads modulation = new Threads(1000) {
		// Samples newest first, at most 13 of them, since trimming to 12 happens before addFirst.
		private final LinkedList<Double> record = new LinkedList<>();
		private int smoothing;
		private boolean increase = true;
		private int now;
		private int calm;
		
		@Override
		public void run() {
			long time = System.currentTimeMillis();
			double speed = calcRate(time);
			// Sample times come from currentTimeMillis, so speed is per millisecond and rate is
			// per second; 3.0 becomes 3000.
			setRate(speed * 1000);
			
			//按最新到旧的顺序
			
			while (record.size() > 12) {
				record.removeLast();
			}
			record.addFirst(speed);
			
			// The limit is reconsidered only every smoothing+1 runs, and only once the history
			// holds smoothing+2 samples under the previous smoothing.
			if (++now > smoothing) {
				now = 0;
				if (record.size() < smoothing + 2) return;
				
				double fluctuate = fluctuate();
				// More zigzag in the samples gives a larger smoothing, which lengthens both
				// averaging windows and the pause between adjustments.
				smoothing = N.toInt(fluctuate * 10.0);
				double right = rate(0, smoothing + 1);
				double left = rate(1, smoothing + 1);
				// For example, samples 12, 10, 8 with smoothing 1 give right (12+10)/2 = 11 and
				// left (10+8)/2 = 9, a ratio of about 1.22.
				double rate = left == 0 || right == 0 ? 0 : right / left;
				
				int thread = modulation(rate);
				if (thread < 1) return;
				thread = Math.max(minThreadCount, thread);
				// smoothing also serves as a floor on the limit.
				thread = Math.max(smoothing, thread);
				thread = Math.min(maxThreadCount, thread);
				pool.setMaxThreadCount(thread);
			}
		}
		// Sums the gaps of neighbouring pairs whose direction differs from the first pair's and
		// divides by the sum of all samples. For 10, 20, 15: the first pair rises, 20 to 15 falls,
		// so the result is 5/45 ≈ 0.11.
		private double fluctuate() {
			if (record.size() <= 2) return 0;
			Iterator<Double> iterator = record.iterator();
			double left = iterator.next();
			double right = iterator.next();
			boolean direction = right > left;
			double all = right + left;
			double difference = 0;
			while (iterator.hasNext()) {
				right = iterator.next();
				all += right;
				boolean pairDirection = right > left;
				if (pairDirection != direction) {
					difference += Math.abs(right - left);
				}
				left = right;
			}
			
			return all == 0 ? 0 : difference / all;
		}
		
		// Averages up to len samples starting at index start, dividing by how many were actually
		// summed when the history is shorter.
		private double rate(int start, int len) {
			int index = -1;
			double sum = 0;
			for (double value : record) {
				if (++index < start) continue;
				sum += value;
				if (--len <= 0) break;
			}
			return sum / Math.max(1, index - start + 1);
		}
		
		private int modulation(double rate) {
			// 线程未占满时不调整
			if (pool.getNowThreadCount() < pool.getMaxThreadCount()) return -1;
			
			int thread = pool.getMaxThreadCount();
			double add = 1.2;
			double sub = 0.8;
			// Ratios inside 0.8 to 1.2 count as calm; only the fifth consecutive calm call goes
			// on, and any call that goes on resets the count.
			if (rate > sub && rate < add) {
				if (++calm < 5) return -1;
			}
			calm = 0;
			
			// While increasing, anything but a rise above 1.2 flips to decreasing; while
			// decreasing, only a drop below 0.8 flips back.
			increase = increase ? rate > add : rate < sub;
			
			// The step is half the limit, clamped to 1..10; for example, 8 threads become 12 or 4,
			// and 30 become 40 or 20.
			int plus = Math.min(10, Math.max(1, thread >> 1));
			if (increase) thread += plus;
			else thread -= plus;
			return thread;
		}
		
		@Override
		public void onStop() {
			// Clears the history and direction and zeroes every counter record so the next start
			// measures from fresh baselines; now, smoothing and calm carry over.
			super.onStop();
			this.record.clear();
			this.increase = true;
			clearRateRecord();
		}
	};
	
	public interface OnRateUpdate {
		void update(double rate);
	}
	
	/**
	 * Last sampled time and counter size, used as the previous point when calcRate computes
	 * growth.
	 */
	private static class ThroughputRecord {
		public long time;
		public long value;
		
		public void record(Throughput throughput, long time) {
			this.time = time;
			this.value = throughput.size();
		}
	}
}
