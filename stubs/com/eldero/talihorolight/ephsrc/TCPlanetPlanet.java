/*
 * Stand-in for the Swiss Ephemeris Java class of this name, written from the app's callers: for
 * SwissEph.getTransitUT, the time when lon(planet1) - lon(planet2), or with the app's yoga bit
 * (2097152) lon(planet1) + lon(planet2), reaches offset (mod 360). Positions come from
 * swe_calc_ut of Debian's libswe through JNA.
 */
package com.eldero.talihorolight.ephsrc;

public class TCPlanetPlanet extends TransitCalc {
    private final int planet1;
    private final int planet2;
    private final boolean sum;

    public TCPlanetPlanet(SwissEph sw, int planet1, int planet2, int flags, double offset) {
        super(sw, flags, offset, true);
        this.planet1 = planet1;
        this.planet2 = planet2;
        this.sum = (flags & TRANSIT_YOGA) != 0;
    }

    @Override
    double value(double jdUt) {
        double lon1 = sw.calc(jdUt, planet1, cflags)[0];
        double lon2 = sw.calc(jdUt, planet2, cflags)[0];
        return sum ? lon1 + lon2 : lon1 - lon2;
    }

    @Override
    double step() {
        return Math.min(stepFor(planet1), stepFor(planet2));
    }
}
