/*
 * Number and relative-time formatting helpers built on shared static DecimalFormat instances. Each
 * instance gets its rounding mode in the static block, and each is locked with synchronized while
 * formatting, because DecimalFormat keeps mutable state and is not thread-safe. Percent helpers
 * divide an int or double by 100 through MathUtils.divide2 before formatting, so 1234 prints as
 * 12.34; the money helpers reuse that path to show fen as yuan. Rounding to a double goes through
 * roundToDecimals. Weight formatting reads the decimal-place setting from CachePreference on every
 * call, and the relative-time helpers compare epoch seconds with the current clock.
 */
package app.util;

import android.content.Context;

import app.R;

import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.common.model.enums.WeightDecimalPlaces;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.util.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NumberFormatUtils {

	/**
	 * 整数格式化
	 */
	public static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("####");

	/**
	 * 默认的整数格式化
	 */
	public static final DecimalFormat DEFAULT_INTEGER_FORMAT = new DecimalFormat("####");

	/**
	 * 默认的一位小数格式化
	 */
	public static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("####.#");

	/**
	 * 默认的一位补零小数格式化
	 */
	public static final DecimalFormat ONE_DECIMAL_PADDED_FORMAT = new DecimalFormat("###0.0");

	/**
	 * 默认的两位小数格式化
	 */
	public static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("####.##");

	/**
	 * 两位小数格式化
	 * 该格式化使用向下取整
	 */
	public static final DecimalFormat TWO_DECIMAL_FLOOR_FORMAT = new DecimalFormat("####.##");

	/**
	 * 默认的两位补零小数格式化
	 */
	public static final DecimalFormat TWO_DECIMAL_PADDED_FORMAT = new DecimalFormat("###0.00");

	/**
	 * 默认的三位小数格式化
	 */
	public static final DecimalFormat THREE_DECIMAL_FORMAT = new DecimalFormat("####.###");

	/**
	 * 默认的四位小数格式化
	 */
	public static final DecimalFormat FOUR_DECIMAL_FORMAT = new DecimalFormat("####.####");

	/**
	 * 千位数逗号格式化加上两位小数
	 * 4123, -> 4,123
	 */
	public static final DecimalFormat GROUPED_FORMAT = new DecimalFormat("#,###.##");

	/**
	 * 千位数逗号格式化加上两位补零小数
	 */
	public static final DecimalFormat GROUPED_PADDED_FORMAT = new DecimalFormat("#,##0.00");

	static {
		// ONE_DECIMAL_FORMAT, ONE_DECIMAL_PADDED_FORMAT and DEFAULT_INTEGER_FORMAT are not set
		// here and keep DecimalFormat's default HALF_EVEN. So 1.25 with one decimal prints 1.2,
		// while TWO_DECIMAL_FORMAT prints 1.125 as 1.13.
		INTEGER_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
		TWO_DECIMAL_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
		// FLOOR rounds toward negative infinity, not toward zero: 1.239 gives 1.23 and -1.231
		// gives -1.24.
		TWO_DECIMAL_FLOOR_FORMAT.setRoundingMode(RoundingMode.FLOOR);
		TWO_DECIMAL_PADDED_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
		THREE_DECIMAL_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
		FOUR_DECIMAL_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
		GROUPED_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
		GROUPED_PADDED_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
	}

	/**
	 * 千位数逗号格式化加上两位百分比（%不包括在内）
	 */
	public static String formatGroupedPercent(int i) {
		// The value is divided by 100 and then grouped: 123456 gives 1,234.56 and 100 gives 1.
		synchronized (GROUPED_FORMAT) {
			return GROUPED_FORMAT.format(MathUtils.divide2(i, 100.0));
		}
	}

	/**
	 * 三位数补零逗号格式化加上两位百分比（%不包括在内）
	 */
	public static String formatPaddedPercent(int i) {
		// Always two decimals and at least one integer digit: 5 gives 0.05 and 123400 gives
		// 1,234.00.
		synchronized (GROUPED_PADDED_FORMAT) {
			return GROUPED_PADDED_FORMAT.format(MathUtils.divide2(i, 100.0));
		}
	}

	/**
	 * 两位百分比格式化（%不包括在内）
	 */
	public static String formatPercent(int i) {
		// Trailing zeros are dropped: 150 gives 1.5 and 200 gives 2.
		synchronized (TWO_DECIMAL_FORMAT) {
			return TWO_DECIMAL_FORMAT.format(MathUtils.divide2(i, 100.0));
		}
	}

	public static String formatPercent(double i) {
		synchronized (TWO_DECIMAL_FORMAT) {
			return TWO_DECIMAL_FORMAT.format(MathUtils.divide2(i, 100.0));
		}
	}

	public static String formatPaddedPercent2(double i) {
		synchronized (TWO_DECIMAL_PADDED_FORMAT) {
			return TWO_DECIMAL_PADDED_FORMAT.format(MathUtils.divide2(i, 100.0));
		}
	}

	public static String formatPercentWithSign(double i) {
		synchronized (TWO_DECIMAL_FORMAT) {
			// Here the value is multiplied by 100 and "%" is appended: 0.1234 gives "12.34%".
			return TWO_DECIMAL_FORMAT.format(MathUtils.multiply2(i, 100.0)) + "%";
		}
	}

	public static int toRoundedInt(double f) {
		// Rounds half up on the decimal text and then casts. HALF_UP sends ties away from zero, so
		// 2.5 gives 3 and -2.5 gives -3.
		return (int) roundToDecimals(f, 0);
	}

	public static String formatGrouped(double f) {
		synchronized (GROUPED_FORMAT) {
			return GROUPED_FORMAT.format(f);
		}
	}

	public static String formatInteger(double i) {
		synchronized (INTEGER_FORMAT) {
			return INTEGER_FORMAT.format(i);
		}
	}

	public static int toPercentInt(double f) {
		// The int cast truncates toward zero, so 1.239 becomes 123.9 and then 123. Results beyond
		// the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
		return (int) (MathUtils.multiply2(f, 100.0));
	}

	public static String formatFourDecimals(double f) {
		synchronized (FOUR_DECIMAL_FORMAT) {
			return FOUR_DECIMAL_FORMAT.format(f);
		}
	}

	public static String formatOneDecimal(double f) {
		synchronized (ONE_DECIMAL_FORMAT) {
			return ONE_DECIMAL_FORMAT.format(f);
		}
	}

	public static String formatOneDecimalPadded(double f) {
		synchronized (ONE_DECIMAL_PADDED_FORMAT) {
			return ONE_DECIMAL_PADDED_FORMAT.format(f);
		}
	}

	public static double roundThreeDecimals(double f) {
		return roundToDecimals(f, 3);
	}

	public static String formatThreeDecimals(double f) {
		synchronized (THREE_DECIMAL_FORMAT) {
			return THREE_DECIMAL_FORMAT.format(f);
		}
	}

	public static double roundTwoDecimals(double f) {
		return roundToDecimals(f, 2);
	}

	public static String formatTwoDecimalsFloor(double f) {
		synchronized (TWO_DECIMAL_FLOOR_FORMAT) {
			return TWO_DECIMAL_FLOOR_FORMAT.format(f);
		}
	}

	public static String formatTwoDecimals(double f) {
		synchronized (TWO_DECIMAL_FORMAT) {
			return TWO_DECIMAL_FORMAT.format(f);
		}
	}

	public static String formatTwoDecimalsPadded(double f) {
		synchronized (TWO_DECIMAL_PADDED_FORMAT) {
			return TWO_DECIMAL_PADDED_FORMAT.format(f);
		}
	}

	public static String formatWhole(double f) {
		synchronized (DEFAULT_INTEGER_FORMAT) {
			return DEFAULT_INTEGER_FORMAT.format(f);
		}
	}

	public static String formatWithWeightDecimals(double f) {
		// A new DecimalFormat is built on each call, so no lock is needed. The pattern is "####"
		// plus the zero pattern for the cached weight decimal places, read with the TwoWei
		// description as argument. FLOOR cuts any extra digits.
		String k = "####" + WeightDecimalPlaces.getZeroPattern(CachePreference.INSTANCE.getWeightDecimalPlaces
				(WeightDecimalPlaces.TwoWei.getDescribe()));
		DecimalFormat l = new DecimalFormat(k);
		l.setRoundingMode(RoundingMode.FLOOR);

		return l.format(f);
	}

	/**
	 * 百分比千位数格式化（千分位逗号，保留两位小数，百分比不包括在内
	 */
	public static String formatGroupedPercent(double f) {
		synchronized (GROUPED_FORMAT) {
			return GROUPED_FORMAT.format(MathUtils.divide2(f, 100.0));
		}
	}

	/**
	 * 百分比千位数格式化（千分位逗号，保留两位小数，百分比不包括在内
	 */
	public static String formatPaddedPercent(double f) {
		synchronized (GROUPED_PADDED_FORMAT) {
			return GROUPED_PADDED_FORMAT.format(MathUtils.divide2(f, 100.0));
		}
	}

	public static double roundPercentTwoDecimals(double f) {
		return roundToDecimals(MathUtils.divide2(f, 100.0), 2);
	}

	public static String formatPaddedPercent2(int i) {
		synchronized (TWO_DECIMAL_PADDED_FORMAT) {
			return TWO_DECIMAL_PADDED_FORMAT.format(MathUtils.divide2(i, 100.0));
		}
	}

	public static double roundToDecimals(double t, int length) {
		// Double.toString gives the shortest decimal text, so 2.675 is rounded as the digits 2.675
		// and yields 2.68; new BigDecimal(2.675) would see 2.67499... and give 2.67. Dividing by 1
		// at scale length with ROUND_HALF_UP rounds to length decimals, and a negative length
		// rounds to tens, hundreds and so on.
		return new BigDecimal(Double.toString(t)).divide(new BigDecimal("1"), length, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	public static String formatWithDecimals(double i, int i1) {
		// Half-up rounding is done by LocalDecimalFormat before the DecimalFormat built from
		// ReserveDecimals.getPattern(i1) formats the result. That format is created per call, so
		// it needs no lock.
		i = LocalDecimalFormat.getDecimalFormat(i, i1, LocalDecimalFormat.CarryType.RoundHalfUp.getValue());
		DecimalFormat format = new DecimalFormat("####" + ReserveDecimals.getPattern(i1));
		return format.format(i);
	}

	public static Double computeScaledValue(int numerator, int denominator) {
		// The result is null unless numerator is at least 0 and denominator is above 0, which also
		// rules out division by zero. Otherwise it is the MathUtils.divideScaled result with 4 as
		// its last argument.
		return numerator >= 0 && denominator > 0 ? MathUtils.divideScaled((double) numerator, (double) denominator, 4) : null;
	}

	/**
	 * 默认保留两位小数向下取整
	 */
	public static String formatWeight(int i, String type) {
		return formatWeightFloor(i, type, CachePreference.INSTANCE.getWeightDecimalPlaces(WeightDecimalPlaces.TwoWei.getDescribe()));
	}

	public static String formatPercentOrEmpty(int numerator, int denominator) {
		// computeScaledValue runs twice, once for the null check and once for the value. A
		// negative numerator or a zero denominator gives the empty string.
		return computeScaledValue(numerator, denominator) != null ? formatPercentWithSign(computeScaledValue(numerator, denominator)) : "";
	}

	/**
	 * 向下取整
	 */
	public static String formatWeightFloor(int weight, String type, String k) {
		// k arrives as the decimal-places setting and is replaced by the full pattern. The weight
		// first passes through OrderDisplayHelper.roundWeightDown with type, and FLOOR keeps the
		// final cut from rounding up.
		k = "####" + WeightDecimalPlaces.getZeroPattern(k);
		DecimalFormat format = new DecimalFormat(k);
		format.setRoundingMode(RoundingMode.FLOOR);
		return format.format(OrderDisplayHelper.roundWeightDown(type, weight));
	}

	public static String formatRelativeTime(Context context, long second) {

		// second is an epoch time in seconds, and time is its age. Under 60 s gives the instant
		// string; under an hour gives whole minutes (119 s gives 1); under a day gives whole
		// hours; under two days gives yesterday; under 180 days gives a month and day in the China
		// locale; anything older gives half a year ago.
		long time = System.currentTimeMillis() / 1000 - second;

		// A future timestamp lands in this empty branch and reaches the final return of "".
		// formatRelativeTimeNullable returns null in that case instead.
		if (time < 0) {

		} else if (time < 60) {
			return context.getString(R.string.time_instant);

		} else if (time >= 60 && time < 60 * 60) {
			time = time / 60;
			return context.getString(R.string.time_minute, String.valueOf((int) time));

		} else if (time >= 60 * 60 && time < 24 * 60 * 60) {
			time = time / 60 / 60;
			return context.getString(R.string.time_hour, String.valueOf((int) time));

		} else if (time >= 24 * 60 * 60 && time < 2 * 24 * 60 * 60) {
			return context.getString(R.string.time_yesterday);

		} else if (time >= 2 * 24 * 60 * 60 && time < 30 * 6 * 24 * 60 * 60) {
			return DateUtils.format(new SimpleDateFormat("MM月dd日", Locale.CHINA), second);

		} else if (time >= 30 * 6 * 24 * 60 * 60) {
			return context.getString(R.string.half_year_ago);
		}

		return "";
	}

	public static double roundWithMode(int decimals, int carryType, double value) {
		// decimals counts decimals of the fraction, not of the percentage. With decimals = 2 and half-up
		// rounding, 12.345 becomes 0.12 and then 12.0.
		value = MathUtils.divide2(value, 100.0);
		double result;
		// Any carryType other than RoundHalfUp's value truncates.
		if (carryType == LocalDecimalFormat.CarryType.RoundHalfUp.getValue()) {
			//四舍五入
			result = MathUtils.roundHalfUp(value, decimals);
		} else {
			//截断小数
			result = MathUtils.truncate(value, decimals);
		}
		return MathUtils.multiply2(result, 100.0);
	}

	public static String toHexString(String num) {
		StringBuilder sb = new StringBuilder();
		// The input is cut into the groups matched by (.{2}). Each group is parsed as a decimal
		// int and written as two lowercase hex digits, so "1210" gives "0c0a". A group that does
		// not parse is skipped.
		for (String match : RegexUtils.findAllMatches(num, "(.{2})")) {
			try {
				sb.append(String.format("%02x", Integer.parseInt(match)));
			} catch (Exception ignored) {
				// ignored
			}
		}
		return sb.toString();
	}

	public static String formatRelativeTimeNullable(Context context, long second) {
		long time = System.currentTimeMillis() / 1000 - second;
		if (time < 0) {
			return null;
		} else if (time < 60) {
			return context.getString(R.string.time_instant);
		} else if (time >= 60 && time < 60 * 60) {
			time = time / 60;
			return context.getString(R.string.time_minute, String.valueOf((int) time));
		} else if (time >= 60 * 60 && time < 24 * 60 * 60) {
			time = time / 60 / 60;
			return context.getString(R.string.time_hour, String.valueOf((int) time));
		} else if (time >= 24 * 60 * 60 && time < 2 * 24 * 60 * 60) {
			return context.getString(R.string.time_yesterday);
		} else if (time >= 2 * 24 * 60 * 60 && time < 30 * 6 * 24 * 60 * 60) {
			return DateUtils.format(new SimpleDateFormat("MM月dd日", Locale.CHINA), second);
		} else {
			return context.getString(R.string.half_year_ago);
		}
	}

	public static String signPrefix(Integer i) {
		// Only values above zero get "+"; zero, negative values and null give "".
		return i != null && i > 0 ? "+" : "";
	}

	public static String signPrefix(Double i) {
		return i == null ? "" : (i > 0 ? "+" : "");
	}

	/*
	 * Money held in fen, shown in yuan with at most two decimals.
	 */

	public static String formatPrice(double fen) {
		// Goes through formatPercent(double), so 1234 fen prints 12.34 and 1200 prints 12; the
		// five methods below do the same.
		return formatPercent(fen);
	}

	public static String formatMoney(double fen) {
		return formatPercent(fen);
	}

	public static String formatIntAmount(double fen) {
		return formatPercent(fen);
	}

	public static String formatCents(double fen) {
		return formatPercent(fen);
	}

	public static String formatFen(double fen) {
		return formatPercent(fen);
	}

	public static String centsToString(double fen) {
		return formatPercent(fen);
	}

	public static double centsToDouble(double fen) {
		// Numeric form of the same scaling: 1234 gives 12.34.
		return MathUtils.divide2(fen, 100.0);
	}

	/**
	 * Yuan to fen, truncated as toPercentInt does.
	 */
	public static Integer toCents(double yuan) {
		return toPercentInt(yuan);
	}

	/*
	 * Yuan amounts and quantities (already in their display unit), at most two decimals.
	 */

	public static String formatYuan(double yuan) {
		// Half-up with at most two decimals and trailing zeros dropped: 1.125 prints 1.13 and 3.10
		// prints 3.1.
		return formatTwoDecimals(yuan);
	}

	public static String format(double value) {
		return formatTwoDecimals(value);
	}

	public static String format(double value, int decimals) {
		// Delegates to formatWithDecimals, so rounding is half up to the given number of decimals.
		return formatWithDecimals(value, decimals);
	}

	public static double round(double value, int decimals) {
		return roundToDecimals(value, decimals);
	}

	public static String formatDecimal(double value) {
		return formatTwoDecimals(value);
	}

	public static String formatNumber(double value) {
		return formatTwoDecimals(value);
	}

	public static String formatTotal(double value) {
		return formatTwoDecimals(value);
	}

	public static String formatQuantity(double value) {
		return formatTwoDecimals(value);
	}

	public static String formatOrderQuantity(double value) {
		return formatTwoDecimals(value);
	}

}
