package com.evvilio.network.param;

/**
 * A time of day, hour and minute.
 */
public class ClockTime {
  public int hour;
  public int minute;

  public ClockTime(int hour, int minute) {
    this.hour = hour;
    this.minute = minute;
  }

  /** Minutes since midnight. */
  public int toMinutes() {
    return hour * 60 + minute;
  }
}
