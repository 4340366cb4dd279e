/*
 * Holds an inclusive time range in seconds and builds day-based ranges from a timestamp, a day
 * offset and an hour offset. Each factory removes hostOffset hours and hands the shifted value in
 * milliseconds to DateUtils.getTimeStartTime. It then treats the result as seconds again before
 * adding offsets back.
 */
package com.evvilio.network.param;

import com.evvilio.network.util.DateUtils;

public class PeriodTime {

	private long start;
	private long end;

	public PeriodTime() {
		
	}
	
	public PeriodTime(long start , long end){
		this.start = start;
		this.end = end;
	}

	/**
	 * timeMillis is handled in seconds here. With hostOffset 8 and offsetdays -1, it loses 28800
	 * and 86400 before the multiply by 1000. The two-argument form then turns the returned S into
	 * the range S + 28800 through S + 115199.
	 */
	public static PeriodTime getDayPeriodTime(long timeMillis, int offsetdays, int hostOffset) {
		timeMillis -= hostOffset*3600;
		long time = timeMillis + offsetdays*24*3600;
		long start_time = DateUtils.getTimeStartTime(time*1000);
		return getDayPeriodTime( start_time, hostOffset);
	}
	
	public static PeriodTime getDayPeriodTime(long timeSeconds, int hostOffset) {
		long start = timeSeconds + hostOffset*3600;
		long end = timeSeconds + (hostOffset+24)*3600 - 1;
		return new PeriodTime(start, end);
	}

	public static PeriodTime getDayPeriodTime(long timeMillis, int offsetdays, int hostOffset, PeriodTime offset) {
		timeMillis -= hostOffset*3600;
		long time = timeMillis + offsetdays*24*3600;
		long start_time = DateUtils.getTimeStartTime(time*1000);
		return new PeriodTime( start_time, offset);
	}

	public static PeriodTime getDayPeriodTimeCustom(long startSeconds, long endSeconds, int hostOffset, PeriodTime offset) {
		long host_hours = hostOffset*3600;
		long start_time = DateUtils.getTimeStartTime((startSeconds-host_hours)*1000);
		long end_time = DateUtils.getTimeStartTime((endSeconds-host_hours)*1000);
		return new PeriodTime(start_time, end_time, offset);
	}

	/**
	 * hostOffset*3600 and offsetNdays*24*3600 are int products. end is start plus duringDays days
	 * minus one second, so duringDays 7 puts end 604799 seconds after start.
	 */
	public static PeriodTime getNDayPeriodTime(long timeSeconds, int offsetNdays, int hostOffset, int duringDays) {
		long host_hours = hostOffset*3600;
		long start_time = DateUtils.getTimeStartTime((timeSeconds-host_hours+offsetNdays*24*3600)*1000);
		start_time += host_hours;
		long end_time = start_time + duringDays*24*3600 - 1;
		return new PeriodTime(start_time, end_time);
	}
	
	
	/**
	 * Both ends count as inside the range.
	 */
	public boolean isBetween(long timestamp){
		if(this.start <= timestamp && timestamp <= this.end){
			return true;
		}else{
			return false;
		}
	}
	
	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}
	
	public PeriodTime(long s, PeriodTime pt){
		this.start = s + pt.getStart();
		this.end = s + pt.getEnd();
	}
	
	public PeriodTime(long s, long e, PeriodTime pt){
		this.start = s + pt.getStart();
		this.end = e + pt.getEnd();
	}
}
