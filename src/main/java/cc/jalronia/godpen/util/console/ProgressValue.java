/*
 * Accumulates a count in now and reports its position between min and max as a fraction; all three
 * start at 0.
 */
package cc.jalronia.godpen.util.console;

/**
 * 进度值，可以累积值
 */
public class ProgressValue {

	private double max, min, now;

	/**
	 * 当前的进度值
	 *
	 * @return 值
	 */
	public double value() {
		// The divisor is at least 1, so equal bounds never divide by zero: min 0, max 200, now 50
		// gives 0.25, and the result is not clamped.
		return (now - min) / Math.max(1d, max - min);
	}

	public double addAndGet() {
		this.add();
		return this.value();
	}

	public double addAndGet(double value) {
		this.add(value);
		return this.value();
	}

	/**
	 * 确认进度加一
	 */
	public void add() {
		add(1d);
	}

	/**
	 * 增加确认进度
	 *
	 * @param value 值
	 */
	public void add(double value) {
		now += value;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getNow() {
		return now;
	}

	public void setNow(double now) {
		this.now = now;
	}
}
