/*
 * Computes a birth chart through the Swiss Ephemeris wrapper: planet longitudes, latitudes and
 * speeds, the ascendant, house cusps and bhava ends, and points timed from sunrise and sunset. The
 * constructor builds a SweDate from local clock time and a SwissEph object from it, copies the
 * place data and the stored house-system and ayanamsa preferences, and applies the sidereal mode,
 * so every later call works on that shared state. Callers run calculateLongitudesSwiss before
 * reading longitudes, retro or combust. Each ephemeris call shifts the Julian day by
 * (timeZone - dst)/24 days to UT and rereads the flag preferences, so a changed preference takes
 * effect on the next call.
 */
package com.eldero.talihorolight;

import android.content.Context;

import com.eldero.talihorolight.ephsrc.SweDate;
import com.eldero.talihorolight.ephsrc.SwissEph;

import java.util.Arrays;

/**
 * One instance holds one chart moment, and results build up in resultData with no reset, so a
 * different time needs a new instance.
 */
class longitudesCalculation {

    Context context;
    InputData inputData;
    OutputData resultData;
    Utilities utilities;
    CONSTANTS constant;

    /**
     * Hour, minute and second are folded into decimal hours for SweDate, e.g. 14:30:36 gives
     * 14.51. The SwissEph object must exist before setAyanamsa runs, because that call sets its
     * sidereal mode. Paddati is read here, so a later setBhavaPaddati call overrides it for the
     * house methods.
     */
    longitudesCalculation(Context context, int date, int month, int year, int hour,
                          int minute, int second, double placeLongitude, double placeLatitude,
                          double timeZone, double dst) {

        constant = new CONSTANTS(context);
        inputData = new InputData();
        resultData = new OutputData();
        utilities = new Utilities(context);
        this.context = context;

        inputData.day = date;
        inputData.month = month;
        inputData.year = year;

        // Index 9 holds the ascendant, set in calculateLongitudesSwiss; latitude, speed and
        // planetsBhava stop at nine entries, so only longitudes has that slot.
        resultData.longitudes = new double[10];
        resultData.latitude = new double[9];
        resultData.speed = new double[9];
        resultData.planetsBhava = new double[9];
        resultData.sweDate = new SweDate(year, month, date,
                (double) hour + (double) minute / 60 + (double) second / 3600);
        resultData.swEph = utilities.getSwephObject(resultData.sweDate);

        inputData.placeLongitude = placeLongitude;
        inputData.placeLatitude = placeLatitude;
        inputData.timeZone = timeZone;
        inputData.dst = dst;
        inputData.paddati = utilities.getIntPreferences("paddati");

        setAyanamsa(utilities.getIntPreferences("ayanamsa"),
                utilities.getFloatPreferences("customAyanaValue"));
    }

    private class InputData {
        int day;
        int month;
        int year;
        double placeLongitude;
        double placeLatitude;
        double timeZone;
        double dst;
        int paddati;
    }

    /**
     * Results shared by all methods. retro starts with its last two slots true, and getAllplanets
     * overwrites slots 0 to 7 and the KETHU slot. combust has slots 0 to 6, of which
     * updatePlanetCombustion writes only 1 to 6.
     */
    class OutputData {
        double[] longitudes;
        double[] latitude;
        double[] speed;
        double lagna;
        double siderealTime;
        double[] planetsBhava;
        double mandi;
        SwissEph swEph;
        SweDate sweDate;
        boolean[] retro = {false, false, false, false, false, false, false, true, true};
        boolean[] combust = {false, false, false, false, false, false, false};
    }

    /**
     * With a nonzero custom value, the chosen mode is set first only to read its ayanamsa at the
     * chart's Julian day; that figure plus the offset becomes the fixed value for mode 511. For
     * example, a mode giving 24.10° with custom 0.50 fixes 24.60°. When the first branch is taken,
     * mode 255, user-defined, takes the custom value itself as the ayanamsa at that Julian day.
     */
    @SuppressWarnings("WeakerAccess")
    void setAyanamsa(int ayanamsa, float customAyanamsa) {
        if (ayanamsa == 255) {
            resultData.swEph.swe_set_sid_mode(255, resultData.sweDate.getJulDay(), customAyanamsa);
        } else if (customAyanamsa != 0) {
            resultData.swEph.swe_set_sid_mode(ayanamsa);
            double currentAyanamsa = resultData.swEph.
                    swe_get_ayanamsa(resultData.sweDate.getJulDay());
            // user-defined ayanamsa: selected ayanamsa plus the custom offset
            resultData.swEph.swe_set_sid_mode(511,
                    resultData.sweDate.getJulDay(), currentAyanamsa + customAyanamsa);
        } else
            resultData.swEph.swe_set_sid_mode(ayanamsa);

    }

    /**
     * Changes the house system for every later getLagnainfo, getBhavaCusps and getBhavaEnd call;
     * values already stored in resultData are not recomputed.
     */
    void setBhavaPaddati(int paddati) {
        inputData.paddati = paddati;
    }

    /**
     * Gives the sign index 0 to 11 for a longitude in the range 0 to 360°, e.g. 95.5° gives 3. The
     * slot only holds a value after calculateLongitudesSwiss has filled it.
     */
    int getSignPositionOfPlanet(int index) {
        return (int) (resultData.longitudes[index] / 30);
    }

    int[] getSignPositionOfAllPlanets() {
        int[] arr = new int[resultData.longitudes.length];
        for (int i = 0; i < resultData.longitudes.length; i++)
            arr[i] = getSignPositionOfPlanet(i);
        return arr;
    }

    /**
     * Gives the same result as getSignPositionOfAllPlanets, with the length fixed at 10 instead of
     * read from the array.
     */
    int[] getSignPositionOfAll() {
        int[] arr = new int[10];
        for (int i = 0; i < 10; i++)
            arr[i] = getSignPositionOfPlanet(i);
        return arr;
    }

    /**
     * Computes the ascendant at the start of each of the first seven of eight equal parts of the
     * day (sunrise to sunset) or the night (sunset to the next sunrise). Each value is stored in
     * the slot that chart gives for the weekday and the part. The eighth part gets no point.
     */
    double[] getSatellites() {
        int[][] chart = {
                {0, 5, 3, 1, 6, 4, 2},
                {1, 6, 4, 2, 0, 5, 3},
                {2, 0, 5, 3, 1, 6, 4},
                {3, 1, 6, 4, 2, 0, 5},
                {4, 2, 0, 5, 3, 1, 6},
                {5, 3, 1, 6, 4, 2, 0},
                {6, 4, 2, 0, 5, 3, 1}
        };

        double[] gulikaLongitudes = new double[7];

        PanchangaElements panchanga = new PanchangaElements(context, resultData.sweDate, inputData.placeLongitude,
                inputData.placeLatitude, inputData.timeZone, inputData.dst);
        double sunrise = panchanga.getSunrise();
        double sunset = panchanga.getSunset();
        double birthTime = resultData.sweDate.getHour();

        //Start point of satellite points
        int satelliteStartPoint;

        double singlePartTime;
        // Day example: sunrise 6.0 and sunset 18.0 give 1.5-hour parts starting at 6.0, 7.5 and so
        // on up to 15.0. Night example: sunset 18.0 and next sunrise 6.0 give (6 + 24 − 18) / 8 =
        // 1.5 hours per part, and the chart column offset becomes 3.
        if (birthTime >= sunrise && birthTime < sunset) {
            satelliteStartPoint = 0;
            singlePartTime = (sunset - sunrise) / 8;
            // day birth: the parts start at sunrise
            sunset = sunrise;
        } else {
            singlePartTime = (panchanga.getNextSunrise() + 24 - sunset) / 8;
            satelliteStartPoint = 3;
        }

        int vaara = panchanga.getVaara();
        // gulikaTime starts at the birth Julian day, a day earlier for a birth before sunrise,
        // whose night began the evening before. From here on, sunset is reused as the running
        // start time of each part.
        SweDate gulikaTime = new SweDate();
        gulikaTime.setJulDay(resultData.sweDate.getJulDay() - (birthTime < sunrise ? 1 : 0));
        for (int i = 0; i < 7; i++) {
            // Column (i + start) mod 7 of the weekday row chooses the output slot for this part.
            // Each row holds 0 to 6 exactly once, so all seven slots are written.
            int position = chart[vaara][utilities.modulus(i + satelliteStartPoint, 7)];
            // A night part past midnight moves to the next Julian day with the hour wrapped. For
            // example, 18 + 4 × 1.5 = 24 becomes hour 0 of the next day, and the later parts
            // continue from there.
            if (sunset >= 24) {
                gulikaTime.setJulDay(gulikaTime.getJulDay() + 1);
                sunset = utilities.modulus(sunset, 24);
                gulikaTime.setHour(sunset);
            } else
                gulikaTime.setHour(sunset);

            // Point 0 of getLagnainfo gives the ascendant at the part's start time, using the
            // current house system.
            gulikaLongitudes[position] = getLagnainfo(gulikaTime, 0);

            sunset = sunset + singlePartTime;
        }
        return gulikaLongitudes;
    }

    /**
     * Compares each of slots 1 to 6 with the Sun in slot 0, using the CONSTANTS threshold for the
     * planet's current direction of motion, so retro must be filled first. The gap is the shorter
     * arc, across 0° Aries too. For example, a gap of 8° counts as combust when the threshold is 10°.
     */
    private void updatePlanetCombustion() {
        for (int i = 1; i < 7; i++) {
            double gap = Math.abs(resultData.longitudes[constant.SUN] - resultData.longitudes[i]);
            gap = Math.min(gap, 360 - gap);
            if (resultData.retro[i])
                resultData.combust[i] = gap <= constant.COMBUST_RETRO[i];
            else
                resultData.combust[i] = gap <= constant.COMBUST_DIRECT[i];
        }
    }

    /**
     * Stores in resultData.mandi the ascendant at a time found from the weekday factor and one
     * twelfth of the day or night length.
     */
    void mandi() {
        // Mandi factors by weekday for day and night births
        int[] dayFactors = {26, 22, 18, 14, 10, 6, 2};
        int[] nightFactors = {10, 6, 2, 26, 22, 18, 14};

        double timeHours = resultData.sweDate.getHour();
        double dhinamana;
        PanchangaElements panchanga = new PanchangaElements(context, resultData.sweDate, inputData.placeLongitude,
                inputData.placeLatitude, inputData.timeZone, inputData.dst);
        double sunrise = panchanga.getSunrise();
        double sunset = panchanga.getSunset();

        int factor;
        // Day example: sunrise 6 and sunset 18 give a dhinamana of 1 hour; with vaara 0 the factor
        // is 24 × 26 = 624, so the time is 6 + 624 × 1 / 60 = 16.4. Night example: sunset 18, next
        // sunrise 6 and vaara 0 give 18 + 10 × 1 × 24 / 60 = 22.
        if (timeHours >= sunrise && timeHours < sunset) {
            dhinamana = (sunset - sunrise) / 12;
            factor = 24 * dayFactors[panchanga.getVaara()];
            timeHours = (sunrise + factor * dhinamana / 60);

        } else {
            double nextSunrise = panchanga.getNextSunrise();
            dhinamana = (24 + nextSunrise - sunset) / 12;
            factor = nightFactors[panchanga.getVaara()];
            timeHours = (sunset + factor * dhinamana * 24 / 60);
        }

        // mandiTime is rebuilt from the stored calendar date at hour 0, a day earlier for a birth
        // before sunrise, whose night began the evening before, so a time past 24 moves to the
        // next Julian day with the hour taken mod 24, e.g. 26.5 becomes 2.5.
        SweDate mandiTime = new SweDate(inputData.year, inputData.month, inputData.day, 0);
        if (resultData.sweDate.getHour() < sunrise)
            mandiTime.setJulDay(mandiTime.getJulDay() - 1);
        if (timeHours > 24) {
            mandiTime.setHour(utilities.modulus(timeHours, 24));
            mandiTime.setJulDay(mandiTime.getJulDay() + 1);
        } else
            mandiTime.setHour(timeHours);

        resultData.mandi = getLagnainfo(mandiTime, 0);
    }

    /**
     * Returns the six-value swe_calc_ut result for one body; callers here read index 0 as
     * longitude, 1 as latitude and 3 as speed. The SIDEREAL preference picks between two fixed
     * flag sets. serr receives any error text but is not read, so xx is returned as filled.
     */
    double[] planetLongitudeAt(int planetIndex, SweDate dob) {
        double[] xx = new double[6];
        StringBuffer serr = new StringBuffer();
        int flags;

        if (utilities.getBooleanPreferences("SIDEREAL"))
            flags = 65794;
        else
            flags = 258;

        if (utilities.getBooleanPreferences("planetsTruePosition"))
            //flag to get true planet position instead of the apparent one
            flags = flags | 0x10;

        // The Julian day is shifted to UT before the call. timeZone is the zone negated (India is
        // -5.5) and daylight saving puts the clock dst hours further ahead, so e.g. -5.5 with no
        // dst takes off about 0.229 days. The same shift is applied in getLagnainfo and the house
        // methods.
        double toTimeZone = (inputData.timeZone - inputData.dst) / 24;
        double transtime_jd = dob.getJulDay() + toTimeZone;
        resultData.swEph.swe_calc_ut(transtime_jd, planetIndex, flags, xx, serr);

        return xx;
    }


    /**
     * The order matters: planets first, then the ascendant into slot 9 and point 2 into
     * siderealTime, and combustion last, because it reads the longitudes and retro flags written
     * above.
     */
    void calculateLongitudesSwiss() {
        getAllplanets();

        resultData.lagna = getLagnainfo(resultData.sweDate, 0);
        resultData.longitudes[constant.ASC] = resultData.lagna;
        resultData.siderealTime = getLagnainfo(resultData.sweDate, 2);

        updatePlanetCombustion();
    }

    /**
     * Returns the ayanamsa of the current sidereal mode at the same time-zone-shifted Julian day,
     * so it reflects whatever setAyanamsa configured.
     */
    double getAyanamsainfo() {
        double toTimeZone = (inputData.timeZone - inputData.dst) / 24;
        double transtime_jd = resultData.sweDate.getJulDay() + toTimeZone;
        return resultData.swEph.swe_get_ayanamsa_ut(transtime_jd);
    }

    /**
     * Slot i receives body planets[i], so the array order fixes the slot layout. Slot 7 holds the
     * true node when the NODES preference is set, and mean_node otherwise.
     */
    private void getAllplanets() {
        // Swiss Ephemeris body numbers: Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn, true node
        int[] planets = {0, 1, 4, 2, 5, 3, 6, 11};

        boolean trueNodes = utilities.getBooleanPreferences("NODES");
        int mean_node = 10;

        for (int i = 0; i < planets.length; i++) {
            double[] position;
            if (planets[i] == 11 && !trueNodes)
                position = planetLongitudeAt(mean_node, resultData.sweDate);
            else
                position = planetLongitudeAt(planets[i], resultData.sweDate);


            // A negative speed marks a body as retrograde. The mean node is then forced retrograde
            // whatever its speed.
            if (position[3] < 0)
                resultData.retro[i] = true;
            else
                resultData.retro[i] = false;

            if (planets[i] == 11 && !trueNodes)
                resultData.retro[i] = true;
            resultData.longitudes[i] = position[0];
            resultData.latitude[i] = position[1];
            resultData.speed[i] = position[3];
        }
        //calculating kethu

        resultData.longitudes[constant.KETU] = utilities.modulus(
                resultData.longitudes[constant.RAHU] + 180, 360);
        // Kethu takes Rahu's latitude, speed and retro flag unchanged and differs only by the 180°
        // longitude offset, e.g. Rahu at 300° puts Kethu at 120°.
        resultData.latitude[constant.KETU] = resultData.latitude[constant.RAHU];
        resultData.speed[constant.KETU] = resultData.speed[constant.RAHU];
        resultData.retro[constant.KETU] = resultData.retro[constant.RAHU];

    }

    /**
     * Runs swe_houses at the time-zone-shifted Julian day, with the current paddati as house
     * system, and returns one entry of ac while discarding the cusps. This class uses point 0 for
     * lagna and point 2 for siderealTime.
     */
    @SuppressWarnings("WeakerAccess")
    double getLagnainfo(SweDate dob, int point) {
        // Swiss ephemeris, plus the sidereal flag when sidereal mode is on
        int flags = utilities.getBooleanPreferences("SIDEREAL") ? 65538 : 2;
        double[] cusps = new double[13];
        double[] ac = new double[10];
        double toTimeZone = (inputData.timeZone - inputData.dst) / 24;
        double transtime_jd = dob.getJulDay() + toTimeZone;
        resultData.swEph.swe_houses(transtime_jd, flags, inputData.placeLatitude, inputData.placeLongitude, inputData.paddati, cusps, ac);
        return ac[point];
    }

    /**
     * Measures the longitude and every bhava end from startCusps[11] and returns the first index
     * whose end lies beyond it, or 11 if none does. Example with paddati 80 and cusps at 10°, 40°,
     * … 340°: the ends are 40°, 70°, … 340°, 10°. A planet at 55° gives planetArc = 45; index 0 (30)
     * fails and index 1 (60) is returned.
     */
    int getPlanetBhavaPosition(double longitude, double lagnaX) {
        double[] startCusps = getBhavaEnd();
        // Lagna
        double planetArc = utilities.modulus(longitude - startCusps[11], 360);

        for (int i = 0; i < startCusps.length; i++) {
            if (utilities.modulus(startCusps[i] - startCusps[11], 360) > planetArc)
                return i;
        }
        return 11;
    }

    /**
     * copyOfRange drops entry 0 of the swe_houses cusps, so index 0 of the result is the first
     * house cusp and the array holds twelve values.
     */
    double[] getBhavaCusps() {

        int flags = utilities.getBooleanPreferences("SIDEREAL") ? 65538 : 2;
        double[] cusps = new double[13];
        double[] ac = new double[10];
        double toTimeZone = (inputData.timeZone - inputData.dst) / 24;
        double transtime_jd = resultData.sweDate.getJulDay() + toTimeZone;
        resultData.swEph.swe_houses(transtime_jd, flags, inputData.placeLatitude, inputData.placeLongitude, inputData.paddati, cusps, ac);

        return Arrays.copyOfRange(cusps, 1, cusps.length);
    }

    /**
     * Each of the three handled paddati values fills entry i with the end of bhava i + 1, as
     * getPlanetBhavaPosition expects.
     */
    double[] getBhavaEnd() {

        double[] startCusps = new double[12];

        int flags = utilities.getBooleanPreferences("SIDEREAL") ? 65538 : 2;
        double[] cusps = new double[13];
        double[] ac = new double[10];
        double toTimeZone = (inputData.timeZone - inputData.dst) / 24;
        double transtime_jd = resultData.sweDate.getJulDay() + toTimeZone;
        resultData.swEph.swe_houses(transtime_jd, flags, inputData.placeLatitude, inputData.placeLongitude, inputData.paddati, cusps, ac);

        switch (inputData.paddati) {
            case 80:
                // each bhava ends at the next cusp
                System.arraycopy(cusps, 2, startCusps, 0, 11);
                startCusps[11] = cusps[1];
                break;
            // For example, a first cusp at 100° makes bhava 1 end at 115°.
            case 69:
                //EQUAL HOUSE 15+ cusps
                for (int i = 0; i < 12; i++)
                    startCusps[i] = utilities.modulus(cusps[i + 1] + 15, 360);
                break;
            case 79:
                // Example: cusp 10 at 240° and cusp 1 at 330° give a 90° span and a 15° shift, so
                // startCusps[9] is 255°. The remaining entries are the six shifted ends plus their
                // 180° opposites.
                double delthaLon = utilities.modulus(cusps[1] - cusps[10], 360);
                double divLon = delthaLon / 6;
                // cusps 10-12 shifted by a sixth of the 10th-to-1st span
                startCusps[9] = utilities.modulus(cusps[10] + divLon, 360);
                startCusps[10] = utilities.modulus(cusps[11] + divLon, 360);
                startCusps[11] = utilities.modulus(cusps[12] + divLon, 360);

                // opposite points
                startCusps[3] = utilities.modulus(startCusps[9] + 180, 360);
                startCusps[4] = utilities.modulus(startCusps[10] + 180, 360);
                startCusps[5] = utilities.modulus(startCusps[11] + 180, 360);

                delthaLon = utilities.modulus(cusps[4] - cusps[1], 360);
                divLon = delthaLon / 6;
                // cusps 1-3 shifted by a sixth of the 1st-to-4th span
                startCusps[0] = utilities.modulus(cusps[1] + divLon, 360);
                startCusps[1] = utilities.modulus(cusps[2] + divLon, 360);
                startCusps[2] = utilities.modulus(cusps[3] + divLon, 360);

                // opposite points
                startCusps[6] = utilities.modulus(startCusps[0] + 180, 360);
                startCusps[7] = utilities.modulus(startCusps[1] + 180, 360);
                startCusps[8] = utilities.modulus(startCusps[2] + 180, 360);

                break;
        }
        return startCusps;
    }

}
