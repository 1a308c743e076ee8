/*
 * Stand-in for the Swiss Ephemeris Java class of this name, written from the app's callers: for
 * SwissEph.getTransitUT, the time when a planet's longitude reaches offset (mod 360), or with the
 * app's speed bit (1048576) its daily speed in longitude. Positions come from swe_calc_ut of
 * Debian's libswe through JNA.
 */
package com.eldero.talihorolight.ephsrc;

public class TCPlanet extends TransitCalc {
    private final int planet;
    private final boolean speed;

    public TCPlanet(SwissEph sw, int planet, int flags, double offset) {
        super(sw, flags, offset, (flags & TRANSIT_SPEED) == 0);
        this.planet = planet;
        this.speed = (flags & TRANSIT_SPEED) != 0;
    }

    @Override
    double value(double jdUt) {
        double[] xx = sw.calc(jdUt, planet, speed ? cflags | 256 : cflags);
        return speed ? xx[3] : xx[0];
    }

    @Override
    double step() {
        return stepFor(planet);
    }
}
