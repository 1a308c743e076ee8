/*
 * Stand-in for the Swiss Ephemeris Java class of this name, written from the app's callers: the
 * members the app calls, each handing the work to the C library of Debian's libswe through JNA
 * (see SweLib). The sidereal mode is kept per instance and applied before each call, because C
 * keeps only one. The ephemeris path given holds no files, so libswe falls back to its built-in
 * Moshier ephemeris. No member throws a checked exception.
 */
package com.eldero.talihorolight.ephsrc;

public class SwissEph {
    /** The sidereal mode last set in C, so that it is only set again when it changes. */
    private static boolean applied;
    private static int appliedMode;
    private static double appliedT0;
    private static double appliedAyanT0;

    private int sidMode;
    private double sidT0;
    private double sidAyanT0;

    public SwissEph(String ephePath) {
        synchronized (SweLib.LOCK) {
            SweLib.C.swe_set_ephe_path(ephePath);
            applied = false;
        }
    }

    /** A predefined sidereal mode, e.g. 1 = Lahiri. */
    public void swe_set_sid_mode(int sidMode) {
        swe_set_sid_mode(sidMode, 0, 0);
    }

    /** 255 = user-defined: ayanamsa ayanT0 at t0; 511 = the same on the ecliptic of t0. */
    public void swe_set_sid_mode(int sidMode, double t0, double ayanT0) {
        synchronized (SweLib.LOCK) {
            this.sidMode = sidMode;
            this.sidT0 = t0;
            this.sidAyanT0 = ayanT0;
            applySidMode();
        }
    }

    public double swe_get_ayanamsa(double tjdEt) {
        synchronized (SweLib.LOCK) {
            applySidMode();
            return SweLib.C.swe_get_ayanamsa(tjdEt);
        }
    }

    public double swe_get_ayanamsa_ut(double tjdUt) {
        synchronized (SweLib.LOCK) {
            applySidMode();
            return SweLib.C.swe_get_ayanamsa_ut(tjdUt);
        }
    }

    /** xx gets longitude, latitude, distance and their daily speeds. */
    public int swe_calc_ut(double tjdUt, int ipl, int iflag, double[] xx, StringBuffer serr) {
        double[] x = new double[6];
        byte[] err = new byte[SweLib.AS_MAXCH];
        int ret;
        synchronized (SweLib.LOCK) {
            applySidMode();
            ret = SweLib.C.swe_calc_ut(tjdUt, ipl, iflag, x, err);
        }
        System.arraycopy(x, 0, xx, 0, Math.min(6, xx.length));
        appendError(serr, err);
        return ret;
    }

    /** cusps[1..12] get the house cusps, ascmc[0] the Ascendant, [1] the MC, [2] the ARMC. */
    public int swe_houses(double tjdUt, int iflag, double geolat, double geolon, int hsys,
                          double[] cusps, double[] ascmc) {
        synchronized (SweLib.LOCK) {
            applySidMode();
            return houses(tjdUt, iflag, geolat, geolon, hsys, cusps, ascmc);
        }
    }

    /** The next rise or set (rsmi) after tjdUt into tret.val; geopos is lon, lat, height. */
    public int swe_rise_trans(double tjdUt, int ipl, StringBuffer starname, int epheflag, int rsmi,
                              double[] geopos, double atpress, double attemp, DblObj tret,
                              StringBuffer serr) {
        byte[] star = null;
        if (starname != null) {
            star = new byte[SweLib.AS_MAXCH];
            byte[] s = starname.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            System.arraycopy(s, 0, star, 0, Math.min(s.length, star.length - 1));
        }
        double[] t = new double[10];
        byte[] err = new byte[SweLib.AS_MAXCH];
        int ret;
        synchronized (SweLib.LOCK) {
            applySidMode();
            ret = SweLib.C.swe_rise_trans(tjdUt, ipl, star, epheflag, rsmi, geopos, atpress, attemp,
                    t, err);
        }
        if (star != null)
            starname.replace(0, starname.length(), SweLib.cString(star));
        if (tret != null)
            tret.val = t[0];
        appendError(serr, err);
        return ret;
    }

    /**
     * The next (backwards false) or the previous (true) UT Julian day after or before jdUt at
     * which the calculator's quantity reaches its value; NaN if none is found.
     */
    public double getTransitUT(TCPlanet tc, double jdUt, boolean backwards) {
        return transit(tc, jdUt, backwards);
    }

    public double getTransitUT(TCPlanetPlanet tc, double jdUt, boolean backwards) {
        return transit(tc, jdUt, backwards);
    }

    public double getTransitUT(TCHouses tc, double jdUt, boolean backwards) {
        return transit(tc, jdUt, backwards);
    }

    private double transit(TransitCalc tc, double jdUt, boolean backwards) {
        synchronized (SweLib.LOCK) {
            (tc.sw != null ? tc.sw : this).applySidMode();
            double step = backwards ? -tc.step() : tc.step();
            long steps = (long) Math.ceil(tc.maxDays() / tc.step());
            double t0 = jdUt;
            double g0 = tc.diff(t0);
            for (long i = 0; i < steps; i++) {
                double t1 = t0 + step;
                double g1 = tc.diff(t1);
                // a sign change, but not the jump from +180 to -180
                if ((g0 < 0) != (g1 < 0) && (!tc.angle || Math.abs(g1 - g0) < 180)) {
                    double t = refine(tc, t0, g0, t1, g1);
                    // not a jump of the quantity (the Ascendant near the polar circles)
                    if (Math.abs(tc.diff(t)) < 1e-4)
                        return t;
                }
                t0 = t1;
                g0 = g1;
            }
            return Double.NaN;
        }
    }

    /** Bisection down to about a millisecond, then a linear step. */
    private static double refine(TransitCalc tc, double ta, double ga, double tb, double gb) {
        while (Math.abs(tb - ta) > 1e-8) {
            double tm = (ta + tb) / 2;
            double gm = tc.diff(tm);
            if ((gm < 0) == (ga < 0)) {
                ta = tm;
                ga = gm;
            } else {
                tb = tm;
                gb = gm;
            }
        }
        return gb == ga ? ta : ta + (tb - ta) * (0 - ga) / (gb - ga);
    }

    /** Sets this instance's sidereal mode in C; the caller holds SweLib.LOCK. */
    void applySidMode() {
        if (applied && appliedMode == sidMode && appliedT0 == sidT0 && appliedAyanT0 == sidAyanT0)
            return;
        SweLib.C.swe_set_sid_mode(sidMode, sidT0, sidAyanT0);
        applied = true;
        appliedMode = sidMode;
        appliedT0 = sidT0;
        appliedAyanT0 = sidAyanT0;
    }

    /** swe_calc_ut without the lock; the caller holds SweLib.LOCK. */
    double[] calc(double tjdUt, int ipl, int iflag) {
        double[] xx = new double[6];
        SweLib.C.swe_calc_ut(tjdUt, ipl, iflag, xx, new byte[SweLib.AS_MAXCH]);
        return xx;
    }

    /** swe_houses_ex without the lock; the caller holds SweLib.LOCK. */
    int houses(double tjdUt, int iflag, double geolat, double geolon, int hsys,
               double[] cusps, double[] ascmc) {
        // house system 'G' writes 37 cusps
        double[] c = new double[37];
        double[] a = new double[10];
        int ret = SweLib.C.swe_houses_ex(tjdUt, iflag, geolat, geolon, hsys, c, a);
        System.arraycopy(c, 0, cusps, 0, Math.min(c.length, cusps.length));
        System.arraycopy(a, 0, ascmc, 0, Math.min(a.length, ascmc.length));
        return ret;
    }

    private static void appendError(StringBuffer serr, byte[] err) {
        if (serr != null && err[0] != 0)
            serr.append(SweLib.cString(err));
    }
}
