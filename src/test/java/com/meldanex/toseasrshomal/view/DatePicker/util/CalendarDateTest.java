/*
 * Checks the Persian calendar helper CalendarDate: which years are leap, month lengths, and
 * conversion from a Gregorian day. Months are zero-based on both sides, so persian() shifts the
 * month by one going in and coming out. It returns year/month/day with no padding.
 */
package com.meldanex.toseasrshomal.view.DatePicker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;

public class CalendarDateTest {

    private static String persian(int y, int m, int d) {
        CalendarDate date = new CalendarDate(new GregorianCalendar(y, m - 1, d));
        return date.getYear() + "/" + (date.getMonth() + 1) + "/" + date.getDay();
    }

    @Test
    public void leapYearsFollowTheCycleAndEsfandHasThirtyDaysOnlyThen() {
        for (int y : new int[]{1370, 1375, 1379, 1399, 1403, 1408}) assertTrue(y + "", CalendarDate.isLeapYear(y));
        for (int y : new int[]{1400, 1402, 1404, 1407}) assertFalse(y + "", CalendarDate.isLeapYear(y));
        // Month index 5, the sixth month, still has 31 days, while index 6 has 30. Index 11, the
        // last month, has 29 days in common 1404 and 30 in leap 1403.
        assertEquals(31, CalendarDate.getMonthLength(1404, 5));
        assertEquals(30, CalendarDate.getMonthLength(1404, 6));
        assertEquals(29, CalendarDate.getMonthLength(1404, 11));
        assertEquals(30, CalendarDate.getMonthLength(1403, 11));
    }

    @Test
    public void convertsGregorianDaysToPersianDates() {
        assertEquals("1403/1/1", persian(2024, 3, 20));
        assertEquals("1404/1/1", persian(2025, 3, 21));
        // A day before a year's first day lands on the 30th of the last month, which exists only
        // because 1403 is a leap year.
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1357/11/22", persian(1979, 2, 11));
        assertEquals("1349/1/1", persian(1970, 3, 21));
    }
}
