/*
 * Stand-in for the Swiss Ephemeris Java class of this name, written from the app's callers: a
 * Gregorian date with a decimal hour and its Julian day, converted by Debian's libswe through JNA
 * (swe_julday, swe_revjul, swe_date_conversion, swe_day_of_week). No time zone is applied: the
 * app passes local clock time and converts to UT itself. Only the no-argument constructor gives
 * the current instant, in UT.
 */
package com.eldero.talihorolight.ephsrc;

public class SweDate {
    private static final int SE_GREG_CAL = 1;

    private int year;
    private int month;
    private int day;
    private double hour;
    private double jd;

    /** The current instant, as a UT Julian day. */
    public SweDate() {
        setJulDay(2440587.5 + System.currentTimeMillis() / 86400000.0);
    }

    /** A Gregorian date and decimal hour; invalid dates are kept as given (see checkDate). */
    public SweDate(int year, int month, int day, double hour) {
        setDate(year, month, day, hour);
    }

    public double getJulDay() {
        return jd;
    }

    public int getYear() {
        return year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public double getHour() {
        return hour;
    }

    /** 0 = Sunday ... 6 = Saturday. */
    public int getDayOfWeekNr() {
        synchronized (SweLib.LOCK) {
            // C counts Monday = 0 ... Sunday = 6
            return (SweLib.C.swe_day_of_week(jd) + 1) % 7;
        }
    }

    /** Sets the Julian day and recomputes the calendar fields from it. */
    public void setJulDay(double newJd) {
        int[] y = new int[1];
        int[] m = new int[1];
        int[] d = new int[1];
        double[] h = new double[1];
        synchronized (SweLib.LOCK) {
            SweLib.C.swe_revjul(newJd, SE_GREG_CAL, y, m, d, h);
        }
        jd = newJd;
        year = y[0];
        month = m[0];
        day = d[0];
        hour = h[0];
    }

    /** Keeps the date and sets the hour (24 and more run into the next day's Julian day). */
    public void setHour(double newHour) {
        setDate(year, month, day, newHour);
    }

    /** No validation: day 0 or 32 give the linear Julian day, checkDate tells if it is real. */
    public void setDate(int newYear, int newMonth, int newDay, double newHour) {
        year = newYear;
        month = newMonth;
        day = newDay;
        hour = newHour;
        synchronized (SweLib.LOCK) {
            jd = SweLib.C.swe_julday(year, month, day, hour, SE_GREG_CAL);
        }
    }

    /** True if year, month, day and hour (below 24) form a real Gregorian date. */
    public boolean checkDate() {
        double[] tjd = new double[1];
        synchronized (SweLib.LOCK) {
            return SweLib.C.swe_date_conversion(year, month, day, hour, (byte) 'g', tjd) == 0;
        }
    }
}
