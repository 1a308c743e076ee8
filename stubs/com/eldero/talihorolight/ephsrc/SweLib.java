/*
 * Stand-in for the Swiss Ephemeris Java classes that the app imports from this package, written
 * from the app's callers. This file is the JNA binding to the C library of Debian's libswe2.0
 * (libswe.so from libswe-dev, or libswe.so.2); the prototypes follow /usr/include/swephexp.h.
 * The C library keeps global state (path, sidereal mode, caches), so every call goes through
 * LOCK.
 */
package com.eldero.talihorolight.ephsrc;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface SweLib extends Library {

    /** Guards every call into the C library. */
    Object LOCK = new Object();

    SweLib C = load();

    /** Size of an error-string buffer in C (AS_MAXCH). */
    int AS_MAXCH = 256;

    static SweLib load() {
        try {
            return Native.load("swe", SweLib.class);
        } catch (UnsatisfiedLinkError e) {
            // only the run-time package (libswe2.0) is present
            return Native.load("libswe.so.2", SweLib.class);
        }
    }

    /** The C string in buf, up to its NUL. */
    static String cString(byte[] buf) {
        int n = 0;
        while (n < buf.length && buf[n] != 0)
            n++;
        return new String(buf, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    void swe_set_ephe_path(String path);

    void swe_set_sid_mode(int sidMode, double t0, double ayanT0);

    double swe_get_ayanamsa(double tjdEt);

    double swe_get_ayanamsa_ut(double tjdUt);

    int swe_calc_ut(double tjdUt, int ipl, int iflag, double[] xx, byte[] serr);

    int swe_houses_ex(double tjdUt, int iflag, double geolat, double geolon, int hsys,
                      double[] cusps, double[] ascmc);

    int swe_rise_trans(double tjdUt, int ipl, byte[] starname, int epheflag, int rsmi,
                       double[] geopos, double atpress, double attemp, double[] tret, byte[] serr);

    double swe_julday(int year, int month, int day, double hour, int gregflag);

    void swe_revjul(double jd, int gregflag, int[] year, int[] month, int[] day, double[] hour);

    int swe_date_conversion(int y, int m, int d, double utime, byte c, double[] tjd);

    int swe_day_of_week(double jd);
}
