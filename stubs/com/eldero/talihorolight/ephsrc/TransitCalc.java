/*
 * Part of the stand-in for the Swiss Ephemeris Java classes, written from the app's callers: the
 * common base of TCPlanet, TCPlanetPlanet and TCHouses, which SwissEph.getTransitUT searches.
 * The values come from Debian's libswe through JNA (see SweLib).
 */
package com.eldero.talihorolight.ephsrc;

abstract class TransitCalc {
    /** The app's transit bits; they collide with C flags and are never passed on. */
    static final int TRANSIT_LON = 131072;
    static final int TRANSIT_SPEED = 1048576;
    static final int TRANSIT_YOGA = 2097152;
    static final int TRANSIT_BITS = 131072 | 262144 | 524288 | 1048576 | 2097152;

    final SwissEph sw;
    /** The flags for C, without the transit bits. */
    final int cflags;
    /** True if the value is an angle, compared mod 360. */
    final boolean angle;
    final double offset;

    TransitCalc(SwissEph sw, int flags, double offset, boolean angle) {
        this.sw = sw;
        this.cflags = flags & ~TRANSIT_BITS;
        this.angle = angle;
        this.offset = angle ? norm360(offset) : offset;
    }

    /** The quantity at jdUt; called with SweLib.LOCK held and the sidereal mode applied. */
    abstract double value(double jdUt);

    /** Search step in days, short enough that the quantity moves well under 180 degrees. */
    abstract double step();

    /** How far the search goes before it gives up. */
    double maxDays() {
        return 300 * 365.25;
    }

    /** value - offset, for angles in (-180, 180]. */
    double diff(double jdUt) {
        double g = value(jdUt) - offset;
        if (angle) {
            g = norm360(g);
            if (g > 180)
                g -= 360;
        }
        return g;
    }

    static double norm360(double x) {
        x = x % 360.0;
        return x < 0 ? x + 360.0 : x;
    }

    /** A step in days for a body, from its greatest daily motion. */
    static double stepFor(int planet) {
        switch (planet) {
            case 1:             // Moon, up to 15.4 degrees a day
                return 0.5;
            case 4:             // Mars
                return 2;
            case 5: case 6: case 7: case 8: case 9:
                return 5;
            default:            // Sun, Mercury, Venus, nodes, apogees and others
                return 1;
        }
    }
}
