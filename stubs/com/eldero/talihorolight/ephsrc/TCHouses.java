/*
 * Stand-in for the Swiss Ephemeris Java class of this name, written from the app's callers: for
 * SwissEph.getTransitUT, the time when the Ascendant (object 0; objects 1 to 12 are the house
 * cusps) reaches offset (mod 360) at a place. Houses come from swe_houses_ex of Debian's libswe
 * through JNA. Note the order here: longitude before latitude.
 */
package com.eldero.talihorolight.ephsrc;

public class TCHouses extends TransitCalc {
    private final int object;
    private final int hsys;
    private final double geolon;
    private final double geolat;

    public TCHouses(SwissEph sw, int object, int hsys, double geolon, double geolat, int flags,
                    double offset) {
        super(sw, flags, offset, true);
        this.object = object;
        this.hsys = hsys;
        this.geolon = geolon;
        this.geolat = geolat;
    }

    @Override
    double value(double jdUt) {
        double[] cusps = new double[37];
        double[] ascmc = new double[10];
        sw.houses(jdUt, cflags, geolat, geolon, hsys, cusps, ascmc);
        return object >= 1 && object <= 12 ? cusps[object] : ascmc[0];
    }

    @Override
    double step() {
        return 1.0 / 48;        // the Ascendant turns once a day
    }

    @Override
    double maxDays() {
        return 400;
    }
}
