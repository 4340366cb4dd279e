package com.evvilio.network.util;

import com.evvilio.network.param.ClockTime;
import com.evvilio.network.param.PeriodTime;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Times taken and returned are epoch seconds unless a parameter says
 * millis.
 */
public class DateUtils {
  private static final long DAY = 24 * 3600L;

  /** Patterns tried by parseTime and determineDateFormat, longest first. */
  private static final String[] PATTERNS = {
    "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy年MM月dd日 HH:mm:ss", "yyyy.MM.dd HH:mm:ss",
    "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy年MM月dd日 HH:mm", "yyyy.MM.dd HH:mm",
    "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日", "yyyy.MM.dd", "yyyyMMddHHmmss", "yyyyMMdd"
  };

  public static long getCurrentTime() {
    return System.currentTimeMillis() / 1000;
  }

  /** Epoch nanoseconds: distinct and ascending for calls in one process. */
  public static synchronized long getCurrentNanoTime() {
    long now = System.currentTimeMillis() * 1000000L + System.nanoTime() % 1000000L;
    if (now <= lastNano) {
      now = lastNano + 1;
    }
    lastNano = now;
    return now;
  }

  private static long lastNano;

  public static String format(String pattern, long seconds) {
    return format(new SimpleDateFormat(pattern, Locale.CHINA), seconds);
  }

  public static String format(SimpleDateFormat format, long seconds) {
    return format.format(new Date(seconds * 1000));
  }

  public static String formatTimeInMillis(String pattern, long millis) {
    return formatTimeInMillis(new SimpleDateFormat(pattern, Locale.CHINA), millis);
  }

  public static String formatTimeInMillis(SimpleDateFormat format, long millis) {
    return format.format(new Date(millis));
  }

  private static Calendar dayStart(long millis) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c;
  }

  private static long seconds(Calendar c) {
    return c.getTimeInMillis() / 1000;
  }

  /** Start of the day of a millisecond time, in seconds. */
  public static long getTimeStartTime(long millis) {
    return seconds(dayStart(millis));
  }

  /** Last second of the day of a millisecond time. */
  public static long getTimeEndTime(long millis) {
    Calendar c = dayStart(millis);
    c.add(Calendar.DAY_OF_MONTH, 1);
    return seconds(c) - 1;
  }

  /** A millisecond time with the given Calendar fields set to zero, in seconds. */
  public static long getTimeFieldZeroTime(long millis, int... fields) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    for (int field : fields) {
      c.set(field, 0);
    }
    return seconds(c);
  }

  /** The date moved by amount of the Calendar field, in seconds. */
  public static long getTimeAfterDay(Date date, int field, int amount) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.add(field, amount);
    return seconds(c);
  }

  /** Start of today plus offsetDays days. */
  public static long getDayStartTime(int offsetDays) {
    Calendar c = dayStart(System.currentTimeMillis());
    c.add(Calendar.DAY_OF_MONTH, offsetDays);
    return seconds(c);
  }

  public static long getTodayStartTime() {
    return getDayStartTime(0);
  }

  public static long getTodayEndTime() {
    return getDayStartTime(1) - 1;
  }

  /** Start of the current hour plus offsetHours hours. */
  public static long getHourStartTime(int offsetHours) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    c.add(Calendar.HOUR_OF_DAY, offsetHours);
    return seconds(c);
  }

  /** Now moved by months. */
  public static long getMonthTime(int months) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.MONTH, months);
    return seconds(c);
  }

  /** Start of today moved by months. */
  public static long getMonthTodayTime(int months) {
    Calendar c = dayStart(System.currentTimeMillis());
    c.add(Calendar.MONTH, months);
    return seconds(c);
  }

  /** Now moved by years. */
  public static long getYearTime(int years) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.YEAR, years);
    return seconds(c);
  }

  /** Start of today moved by years. */
  public static long getYearTodayTime(int years) {
    Calendar c = dayStart(System.currentTimeMillis());
    c.add(Calendar.YEAR, years);
    return seconds(c);
  }

  private static Calendar weekStart(int offsetWeeks) {
    Calendar c = dayStart(System.currentTimeMillis());
    int dow = c.get(Calendar.DAY_OF_WEEK);
    // weeks start on Monday
    c.add(Calendar.DAY_OF_MONTH, -((dow + 5) % 7));
    c.add(Calendar.WEEK_OF_YEAR, offsetWeeks);
    return c;
  }

  public static long getWeekStartTime() {
    return seconds(weekStart(0));
  }

  public static long getLastWeekStartTime() {
    return seconds(weekStart(-1));
  }

  private static Calendar monthStart(int offsetMonths) {
    Calendar c = dayStart(System.currentTimeMillis());
    c.set(Calendar.DAY_OF_MONTH, 1);
    c.add(Calendar.MONTH, offsetMonths);
    return c;
  }

  public static long getThisMonthStartTime() {
    return seconds(monthStart(0));
  }

  public static long getThisMonthEndTime() {
    return seconds(monthStart(1)) - 1;
  }

  public static long getLastMonthStartTime() {
    return seconds(monthStart(-1));
  }

  public static long getLastMonthEndTime() {
    return seconds(monthStart(0)) - 1;
  }

  private static long yearStart(int offsetYears) {
    Calendar c = monthStart(0);
    c.set(Calendar.MONTH, Calendar.JANUARY);
    c.add(Calendar.YEAR, offsetYears);
    return seconds(c);
  }

  /** The whole day of today plus offsetDays, end inclusive. */
  public static PeriodTime getDayPeriodTime(int offsetDays) {
    long start = getDayStartTime(offsetDays);
    return new PeriodTime(start, getDayStartTime(offsetDays + 1) - 1);
  }

  public static PeriodTime getTodayPeriodTime() {
    return getDayPeriodTime(0);
  }

  public static PeriodTime getYesterdayPeriodTime() {
    return getDayPeriodTime(-1);
  }

  public static PeriodTime getDayBeforeYesterdayPeriodTime() {
    return getDayPeriodTime(-2);
  }

  public static PeriodTime getTomorrowPeriodTime() {
    return getDayPeriodTime(1);
  }

  public static PeriodTime getThisMonthPeriodTime() {
    return new PeriodTime(getThisMonthStartTime(), getThisMonthEndTime());
  }

  public static PeriodTime getLastMonthPeriodTime() {
    return new PeriodTime(getLastMonthStartTime(), getLastMonthEndTime());
  }

  public static PeriodTime getThisYearPeriodTime() {
    return new PeriodTime(yearStart(0), yearStart(1) - 1);
  }

  /** The last hours hours up to now. */
  public static PeriodTime getWithinHoursPeriodTime(int hours) {
    long now = getCurrentTime();
    return new PeriodTime(now - hours * 3600L, now);
  }

  public static boolean withinHours(long seconds, int hours) {
    return getWithinHoursPeriodTime(hours).isBetween(seconds);
  }

  public static boolean inToday(long seconds) {
    return getDayPeriodTime(0).isBetween(seconds);
  }

  public static boolean inTomorrow(long seconds) {
    return getDayPeriodTime(1).isBetween(seconds);
  }

  public static boolean inDayAfterTomorrow(long seconds) {
    return getDayPeriodTime(2).isBetween(seconds);
  }

  public static boolean inYesterday(long seconds) {
    return getDayPeriodTime(-1).isBetween(seconds);
  }

  public static boolean inDayBeforeYesterday(long seconds) {
    return getDayPeriodTime(-2).isBetween(seconds);
  }

  public static boolean inThisMonth(long seconds) {
    return getThisMonthPeriodTime().isBetween(seconds);
  }

  public static boolean inLastMonth(long seconds) {
    return getLastMonthPeriodTime().isBetween(seconds);
  }

  public static boolean inThisYear(long seconds) {
    return getThisYearPeriodTime().isBetween(seconds);
  }

  public static boolean isBeforeToday(long seconds) {
    return seconds < getTodayStartTime();
  }

  /** Whole days from start to end, counted between their day starts. */
  public static int getGapCount(Date end, Date start) {
    long endDay = dayStart(end.getTime()).getTimeInMillis();
    long startDay = dayStart(start.getTime()).getTimeInMillis();
    return (int) Math.round((endDay - startDay) / (double) (DAY * 1000));
  }

  public static int getGapCount(Calendar end, Calendar start) {
    return getGapCount(end.getTime(), start.getTime());
  }

  /** Whether the time of day of a millisecond time lies in [start, end). */
  public static boolean isInClockTime(long millis, ClockTime start, ClockTime end) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    int minutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    return minutes >= start.toMinutes() && minutes < end.toMinutes();
  }

  /** Whether a millisecond time lies between 00:00 and hour:00 of its day. */
  public static boolean between0000and0600(int hour, long millis) {
    return isInClockTime(millis, new ClockTime(0, 0), new ClockTime(hour, 0));
  }

  /** The 12-hour shift that begins hours hours after dayStart. */
  public static boolean isInShift(long seconds, long dayStart, long hours) {
    long start = dayStart + hours * 3600;
    return seconds >= start && seconds < start + 12 * 3600;
  }

  /**
   * The day shift of the business day starting morningHours after dayStart; it lasts
   * shiftSeconds.
   */
  public static boolean isInDayShift(long seconds, long dayStart, long morningHours, long shiftSeconds) {
    long start = dayStart + morningHours * 3600;
    return seconds >= start && seconds < start + shiftSeconds;
  }

  /** The night shift: from the end of the day shift to the start of the next business day. */
  public static boolean isInNightShift(long seconds, long dayStart, long morningHours, long shiftSeconds) {
    long start = dayStart + morningHours * 3600;
    return seconds >= start + shiftSeconds && seconds < start + DAY;
  }

  /** Seconds as hours, minutes and seconds, e.g. "1小时5分3秒". */
  public static String getHms(long seconds) {
    long h = seconds / 3600;
    long m = seconds % 3600 / 60;
    long s = seconds % 60;
    if (h > 0) {
      return h + "小时" + m + "分" + s + "秒";
    }
    if (m > 0) {
      return m + "分" + s + "秒";
    }
    return s + "秒";
  }

  /** Weekday name of a time in seconds, e.g. "星期一". */
  public static String getWeekOfDate(long seconds) {
    String[] names = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(seconds * 1000);
    return names[c.get(Calendar.DAY_OF_WEEK) - 1];
  }

  /** Hours written as text (e.g. "6小时") in seconds. */
  public static Integer parseTimeToSeconds(String text) {
    String digits = text.replaceAll("[^0-9]", "");
    return Integer.parseInt(digits) * 3600;
  }

  /** The text parsed with pattern; null when it does not parse. */
  public static Date parseStrToDate(String text, String pattern, boolean lenient) {
    if (text == null) {
      return null;
    }
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
    format.setLenient(lenient);
    try {
      return format.parse(text.trim());
    } catch (ParseException e) {
      return null;
    }
  }

  /** The first known pattern that the whole text parses with; null when none does. */
  public static String determineDateFormat(String text) {
    if (text == null) {
      return null;
    }
    String trimmed = text.trim();
    for (String pattern : PATTERNS) {
      SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
      format.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      Date date = format.parse(trimmed, pos);
      if (date != null && pos.getIndex() == trimmed.length()) {
        return pattern;
      }
    }
    return null;
  }

  /** The text parsed with the first known pattern that fits; null when none does. */
  public static Date parseTime(String text) {
    String pattern = determineDateFormat(text);
    return pattern == null ? null : parseStrToDate(text, pattern, false);
  }

  /** A timestamp text in seconds; fallbackSeconds when it is null or does not parse. */
  public static long extractTimestampInSeconds(String text, String pattern, long fallbackSeconds) {
    Date date = parseStrToDate(text, pattern, false);
    return date == null ? fallbackSeconds : date.getTime() / 1000;
  }
}
