package com.eldero.talihorolight;

/**
 * Utility class for holding dasha data.
 */
class DashaData {
    String name;
    int rashi;
    double start, end;
    /**
     * Nested sub-periods of this period, left null until assigned.
     */
    DashaData[] subDasha;
    /**
     * Start and end default to zero until they are filled in.
     */
    DashaData() {
        rashi = 0;
        start = 0;
        end = 0;
    }
}
