/*
 * Stand-in for the Swiss Ephemeris Java class of this name, written from the app's callers: a
 * holder for one double that SwissEph.swe_rise_trans fills (the work is done by Debian's libswe
 * through JNA, see SweLib).
 */
package com.eldero.talihorolight.ephsrc;

public class DblObj {
    public double val;

    public DblObj() {
    }
}
