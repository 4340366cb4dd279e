package app.stats;

import java.util.List;

/**
 * Static statistics functions
 * 
 *
 */
public class Statistics {

	/**
	 * 数组平均
	 * 
	 * @param a
	 *            数组
	 * @return 平均
	 */
	public static double mean(double[] a) {
		// An empty array gives 0.0 / 0, which is NaN rather than an exception.
		return sum(a) / a.length;
	}

	public static double stdDev(double[] a) {
		return Math.sqrt(variance(a));
	}

	/**
	 * 数组合计
	 * 
	 * @param a
	 *            数组
	 * @return 合计
	 */
	public static double sum(List<Double> a) {
		double sum = 0.0;
		for (int count = 0; count < a.size(); count++)
			sum += a.get(count);

		return sum;
	}

	public static double sampleVariance(double[] a) {
		double avg = mean(a);
		double sum = 0.0;

		for (int i = 0; i < a.length; i++)
			sum += Math.pow(a[i] - avg, 2);

		// Divides by n - 1, so {1, 2, 3} gives 2 / 2 = 1. A single element gives 0 / 0, which is
		// NaN.
		return sum / (a.length - 1);
	}

	public static double sum(double[] a) {
		double sum = 0.0;
		for (int count = 0; count < a.length; count++)
			sum += a[count];

		return sum;
	}

	/**
	 * 数组平均
	 * 
	 * @param a
	 *            数组
	 * @return 平均
	 */
	public static double mean(List<Double> a) {
		return sum(a) / a.size();
	}

	/**
	 * 标准平均差
	 * 
	 * @param a
	 *            数组
	 * @return 标准平均差
	 */
	public static double stdDev(List<Double> a) {
		return Math.sqrt(variance(a));
	}

	public static double sampleStdDev(double[] a) {
		return Math.sqrt(sampleVariance(a));
	}

	/**
	 * 方差
	 * 
	 * @param a
	 *            数组
	 * @return 方差
	 */
	public static double variance(List<Double> a) {
		double avg = mean(a), sum = 0.0;

		for (int i = 0; i < a.size(); i++)
			sum += Math.pow(a.get(i) - avg, 2);

		// This list overload divides by n - 1 like sampleVariance, so stdDev(List) matches
		// sampleStdDev, not stdDev(double[]).
		return sum / (a.size() - 1);
	}

	public static double variance(double[] a) {
		double avg = mean(a);
		double sum = 0.0;
		for (int i = 0; i < a.length; i++)
			sum += Math.pow(a[i] - avg, 2);

		// Divides by n (population variance). For {1, 2, 3} the mean is 2, the squared deviations
		// sum to 2, and the result is 2/3.
		return sum / a.length;
	}	

}
