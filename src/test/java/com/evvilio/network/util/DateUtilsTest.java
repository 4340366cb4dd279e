package com.evvilio.network.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The shift windows that billing times are cut by, and the day gap that export ranges are
 * limited by.
 */
public class DateUtilsTest {
    private static final long DAY_START = 1_700_000_000L; // any day start works for the windows

    @Test
    public void dayShiftStartsAfterMorningHoursAndLastsTheShift() {
        // business day starts 05:00, day shift lasts 12 h: 05:00 to 17:00
        long shift = 12 * 3600;
        assertFalse(DateUtils.isInDayShift(DAY_START + 4 * 3600, DAY_START, 5, shift));
        assertTrue(DateUtils.isInDayShift(DAY_START + 5 * 3600, DAY_START, 5, shift));
        assertTrue(DateUtils.isInDayShift(DAY_START + 17 * 3600 - 1, DAY_START, 5, shift));
        assertFalse(DateUtils.isInDayShift(DAY_START + 17 * 3600, DAY_START, 5, shift));
        // the night shift takes the rest of the business day, up to 05:00 next day
        assertTrue(DateUtils.isInNightShift(DAY_START + 17 * 3600, DAY_START, 5, shift));
        assertTrue(DateUtils.isInNightShift(DAY_START + 29 * 3600 - 1, DAY_START, 5, shift));
        assertFalse(DateUtils.isInNightShift(DAY_START + 29 * 3600, DAY_START, 5, shift));
    }

    @Test
    public void gapCountCountsWholeDays() {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 1, 23, 30, 0);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.APRIL, 15, 0, 10, 0);
        assertEquals(45, DateUtils.getGapCount(end.getTime(), start.getTime()));
        assertEquals(0, DateUtils.getGapCount(new Date(), new Date()));
    }

    @Test
    public void timeStartAndEndBoundTheDayInSeconds() {
        long now = System.currentTimeMillis();
        long start = DateUtils.getTimeStartTime(now);
        assertEquals(24 * 3600 - 1, DateUtils.getTimeEndTime(now) - start);
        assertTrue(DateUtils.inToday(now / 1000));
        assertFalse(DateUtils.inToday(start - 1));
        assertTrue(DateUtils.inYesterday(start - 1));
    }
}
