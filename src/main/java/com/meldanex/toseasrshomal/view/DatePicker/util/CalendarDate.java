package com.meldanex.toseasrshomal.view.DatePicker.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A date of the Persian (Solar Hijri) calendar. Months are zero-based (0 = Farvardin), as the
 * date picker takes and reports them. The first six months have 31 days, the next five 30, and
 * Esfand 29, or 30 in a leap year. Leap years follow the 33-year cycle: a year is leap when
 * (25 * year + 11) mod 33 is below 8 (1399, 1403, 1408, ...).
 */
public class CalendarDate {

    private static final long MILLIS_PER_DAY = 86400000L;

    /** Day number (from 1970-01-01) of 1 Farvardin of year 1 under this rule; 1 Farvardin 1349 falls on 1970-03-21. */
    private static final long EPOCH = -492268;

    private int year, month, day;

    /** Today. */
    public CalendarDate() {
        this(Calendar.getInstance());
    }

    /** The Persian date of a Gregorian calendar's day. */
    public CalendarDate(Calendar gregorian) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH), gregorian.get(Calendar.DAY_OF_MONTH));
        long days = utc.getTimeInMillis() / MILLIS_PER_DAY;

        year = (int) ((days - EPOCH) * 33 / 12053) + 1;
        while (startOfYear(year + 1) <= days) year++;
        while (startOfYear(year) > days) year--;

        int dayOfYear = (int) (days - startOfYear(year));
        month = dayOfYear < 186 ? dayOfYear / 31 : 6 + (dayOfYear - 186) / 30;
        day = dayOfYear - (month < 6 ? 31 * month : 186 + 30 * (month - 6)) + 1;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public static boolean isLeapYear(int year) {
        return (25L * year + 11) % 33 < 8;
    }

    public static int getMonthLength(int year, int month) {
        if (month < 6) return 31;
        if (month < 11) return 30;
        return isLeapYear(year) ? 30 : 29;
    }

    /** Day number (from 1970-01-01) of 1 Farvardin; (8 * year + 21) / 33 counts the leap years before it. */
    private static long startOfYear(int year) {
        return EPOCH + 365L * (year - 1) + (8L * year + 21) / 33;
    }
}
