/*
 * Computes the panchanga of one moment at one place: thithi, nakshatra, yoga, karana, weekday,
 * hora, muhurtha, sunrise-based periods and rising-sign windows. It draws on an ephemeris wrapper
 * and a longitudesCalculation of planet longitudes. The constructor and setNewDateTime fill
 * inputData with the local date, time and place, build lc for that moment and then run
 * CallMeFirst. CallMeFirst caches the Sun and Moon longitudes, the star, sunrise, sunset, next
 * sunrise, weekday and lagna in resultData. Many getters read those cached values, so CallMeFirst
 * must run again whenever inputData.sweDate changes, as the two range methods do while stepping
 * through days. Clock values are decimal local hours; event times are Julian days found by
 * ephemeris searches, shifted by placeTimeZone/24 into UT before a search and back to local time
 * after it.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.text.TextUtils;

import com.eldero.talihorolight.ephsrc.DblObj;
import com.eldero.talihorolight.ephsrc.SweDate;
import com.eldero.talihorolight.ephsrc.SwissEph;
import com.eldero.talihorolight.ephsrc.TCHouses;
import com.eldero.talihorolight.ephsrc.TCPlanetPlanet;

import java.text.DecimalFormat;
import java.util.ArrayList;

class PanchangaElements {
    /**
     * constant supplies body and sign indices such as SUN, MOON, ASC and MANDI plus the bhaga and
     * star-lord tables; utilities supplies preferences, modulus and the transit searches used
     * throughout.
     */
    private CONSTANTS constant;
    private Utilities utilities;
    /**
     * lc holds longitudes, combustion and retrograde flags for one moment; getLongitude,
     * getCurrentLagna and the combust checks read it, so it must be rebuilt and recalculated
     * whenever the instance's moment changes, as setNewDateTime does.
     */
    private longitudesCalculation lc;
    /**
     * resultData caches what CallMeFirst computes; inputData holds the moment and place that every
     * calculation starts from.
     */
    private OutputData resultData = new OutputData();
    private InputData inputData = new InputData();

    /**
     * sweDate must already carry the local calendar date and the local decimal clock hour, because
     * that hour is decomposed for lc and every later search converts from it to UT with the zone.
     */
    PanchangaElements(Context context, SweDate sweDate,
                      double placeLongitude, double placeLatitude,
                      double placeTimeZone, double placeDST) {
        /**
         * In this routine we enter all user input to input variables
         * and call longitudesCalculation object and other routines
         */
        utilities = new Utilities(context);
        constant = new CONSTANTS(context);

        inputData.userDay = sweDate.getDay();
        inputData.userMonth = sweDate.getMonth();
        inputData.userYear = sweDate.getYear();
        inputData.userTime = sweDate.getHour();
        // swEph is built once here and reused by every later ephemeris call, including after
        // setNewDateTime.
        inputData.swEph = utilities.getSwephObject(sweDate);
        inputData.sweDate = sweDate;
        inputData.placeLongitude = placeLongitude;
        inputData.placeLatitude = placeLatitude;
        // The zone is kept with daylight saving folded in, as the clock's own offset, so every
        // conversion to UT below takes both; it is passed on to longitudesCalculation with dst 0.
        inputData.placeTimeZone = placeTimeZone - placeDST;
        inputData.placeDST = placeDST;

        // The decimal hour is split by truncating at each step: 10.7625 gives 10 h, then 45.75 min
        // so 45, then 45 s; any fraction of a second is dropped.
        double userTime = sweDate.getHour();
        int hour = (int) userTime;
        userTime = (userTime - hour) * 60;
        int minute = (int) userTime;
        userTime = (userTime - minute) * 60;
        int second = (int) userTime;

        // Here lc gets the zone and DST exactly as received, while setNewDateTime and the range
        // methods pass the folded zone with DST 0.
        lc = new longitudesCalculation(context,
                sweDate.getDay(),
                sweDate.getMonth(),
                sweDate.getYear(),
                hour, minute, second,
                placeLongitude, placeLatitude,
                placeTimeZone, placeDST);

        // Longitudes must exist before CallMeFirst, which reads them through getLongitude to fill
        // the Sun, Moon and star.
        lc.calculateLongitudesSwiss();
        CallMeFirst();
    }

    /**
     * Groups body labels by sign: rashiPos gives each body's sign index 0 to 11 and planetNames
     * its label at the same index. Bodies sharing a sign are joined with commas, signs are joined
     * with colons, and empty signs stay empty, so the result always has 12 fields and 11 colons,
     * for example A,B::::::::::: when two bodies sit in sign 0 and the rest are elsewhere.
     */
    private String getRashiPositions(int[] rashiPos, String[] planetNames) {
        String[] rashiString = {"", "", "", "", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < rashiPos.length; i++) {
            // index 9 is the lagna
            if (i == constant.ASC)
                continue;
            if (rashiString[rashiPos[i]].isEmpty()) {
                rashiString[rashiPos[i]] = planetNames[i];
            } else {
                rashiString[rashiPos[i]] = rashiString[rashiPos[i]] + "," + planetNames[i];
            }
        }
        return TextUtils.join(":", rashiString);
    }

    /**
     * Builds labels for eleven slots: the first nine names come from R.array.planets and the ASC
     * and MANDI slots are then overwritten with the lagna and mandi strings. Among indices 2 to 8,
     * one below 7 that is combust gets a trailing *, and any retrograde one is then wrapped in
     * parentheses, so a body that is both shows as (Name*). Indices 0 and 1 are never decorated.
     * ASC and MANDI must lie within 0 to 10 for the array of 11.
     */
    private String[] getPlanetNames(Context context, longitudesCalculation lc) {
        String[] signPos = new String[11];
        String[] planetNames = context.getResources().getStringArray(R.array.planets);
        System.arraycopy(planetNames, 0, signPos, 0, 9);
        for (int i = 2; i < 9; i++) {
            if (i < 7) {
                if (lc.resultData.combust[i]) {
                    signPos[i] = signPos[i] + "*";
                }
            }
            if (lc.resultData.retro[i]) {
                signPos[i] = "(" + signPos[i] + ")";
            }
        }
        signPos[constant.ASC] = context.getResources().getString(R.string.lagna);
        signPos[constant.MANDI] = context.getResources().getString(R.string.mandi);
        return signPos;
    }

    /**
     * Formats the first nine longitudes as name=value pairs separated by ::; the pattern prints up
     * to five decimals and drops trailing zeros, so 123.45 prints as 123.45 and 7.0 as 7.
     */
    private String getPlanetLongitudesString(longitudesCalculation lc, String[] planetNames) {
        DecimalFormat df = new DecimalFormat("###.#####");
        String planetLongitudes = planetNames[0] + "=" + df.format(lc.resultData.longitudes[0]);
        for (int i = 1; i < 9; i++) {
            planetLongitudes += "::" + planetNames[i] + "=" + df.format(lc.resultData.longitudes[i]);
        }
        return planetLongitudes;
    }

    /**
     * Lists one line per weekday, skipping vaara 0 and 6, with the date, weekday name, the planets
     * entry at that weekday index, the Moon's star and the sign groups of all bodies at that day's
     * sunrise. It borrows inputData.sweDate as its cursor, so while it runs every getter sees the
     * looped day.
     */
    ArrayList<String> getRangeOfPositions(Context context) {
        // returns the planet positions from 4-Nov-1995 to 31 Dec 2018
        SweDate origDateObj = this.inputData.sweDate;
        ArrayList<String> weekdayPositions = new ArrayList<>();
        // dateObj is also installed as inputData.sweDate, so each setJulDay moves both. The
        // original is restored after the loop. It starts the day before, because the loop
        // advances first, and the loop stops before the day that would be 1 Jan 2019.
        SweDate dateObj = new SweDate(1995, 11, 3, 12.0);
        this.inputData.sweDate = dateObj;
        String result;
        double end = new SweDate(2019, 1, 1, 0.0).getJulDay();
        while (dateObj.getJulDay() + 1 < end) {
            this.inputData.sweDate.setJulDay(dateObj.getJulDay() + 1);
            // Noon is used for CallMeFirst so that, with sunrise before noon, the weekday and
            // sunrise found are that calendar day's rather than the previous one's; the shared
            // date then moves to that sunrise hour for lc, and the next pass adds a day from there
            // and resets noon.
            this.inputData.sweDate.setHour(12.0);
            CallMeFirst();
            dateObj.setHour(getSunrise());
            if (getVaara() != 0 && getVaara() != 6) {
                // The sunrise hour is split into h, m, s by truncation as in the constructor, and
                // lc is built with the DST-folded zone and DST 0.
                double userTime = dateObj.getHour();
                int hour = (int) userTime;
                userTime = (userTime - hour) * 60;
                int minute = (int) userTime;
                userTime = (userTime - minute) * 60;
                int second = (int) userTime;
                longitudesCalculation lc = new longitudesCalculation(context,
                        dateObj.getDay(),
                        dateObj.getMonth(),
                        dateObj.getYear(),
                        hour, minute, second,
                        inputData.placeLongitude, inputData.placeLatitude,
                        inputData.placeTimeZone, 0);
                lc.calculateLongitudesSwiss();
                lc.mandi();
                String[] planetNames = getPlanetNames(context, lc);
                // Fields are separated by single spaces; the star name comes from this day's lc
                // Moon through utilities.getNakshatra, not from resultData.star.
                result = String.valueOf(dateObj.getDay()) + "-" +
                        String.valueOf(dateObj.getMonth()) + "-" +
                        String.valueOf(dateObj.getYear()) + " " +
                        context.getResources().getStringArray(R.array.day)[getVaara()] + " " +
                        context.getResources().getStringArray(R.array.planets)[getVaara()] + " " +
                        context.getResources().getStringArray(R.array.stars)[utilities.getNakshatra(lc.resultData.longitudes[constant.MOON])] +
                        " " + getRashiPositions(lc.getSignPositionOfAll(), planetNames);
                weekdayPositions.add(result);
            }
        }
        // Restoring the original date object and rerunning CallMeFirst brings sunrise, weekday,
        // star and lagna back to the instance's moment; sun and moon come from this.lc, which the
        // loop never replaced.
        this.inputData.sweDate = origDateObj;
        CallMeFirst();
        return weekdayPositions;
    }

    /**
     * Same walk as getRangeOfPositions but at 9:00 local on each weekday, adding thithi, yoga, the
     * three chandra values and the raw longitudes of the nine bodies to each line.
     */
    ArrayList<String> getRangeOfPositionsSpecificTime(Context context) {
        // returns the planet positions of weekdays at 9:00 from 1-Jan-2013 until the year 2019
        SweDate origDateObj = this.inputData.sweDate;
        ArrayList<String> weekdayPositions = new ArrayList<>();
        // starts the day before, as the loop advances first, and stops before 1 Jan 2019
        SweDate dateObj = new SweDate(2012, 12, 31, 9.0);
        this.inputData.sweDate = dateObj;
        String result;
        double end = new SweDate(2019, 1, 1, 0.0).getJulDay();
        while (dateObj.getJulDay() + 1 < end) {
            this.inputData.sweDate.setJulDay(dateObj.getJulDay() + 1);
            this.inputData.sweDate.setHour(9.0);
            CallMeFirst();
            // The weekday is only known once CallMeFirst has run getSun_Rise_Set for the new day,
            // so the skip comes after it.
            if (getVaara() == 0 || getVaara() == 6) continue;
            // The time is fixed at 9:00:00, matching the hour set on the shared date above.
            int hour = 9;
            int minute = 0;
            int second = 0;
            longitudesCalculation lc = new longitudesCalculation(context,
                    dateObj.getDay(),
                    dateObj.getMonth(),
                    dateObj.getYear(),
                    hour, minute, second,
                    inputData.placeLongitude, inputData.placeLatitude,
                    inputData.placeTimeZone, 0);
            lc.calculateLongitudesSwiss();
            lc.mandi();
            String[] planetNames = getPlanetNames(context, lc);
            // CallMeFirst filled sun and moon from this.lc, which still holds the instance's own
            // moment, so these lines put in the looped day's 9:00 values before getThithi, getYoga
            // and the chandra getters read them; resultData.star is not replaced.
            resultData.moon = lc.resultData.longitudes[constant.MOON];
            resultData.sun = lc.resultData.longitudes[constant.SUN];
            result = String.valueOf(dateObj.getDay()) + "-" +
                    String.valueOf(dateObj.getMonth()) + "-" +
                    String.valueOf(dateObj.getYear()) + " " +
                    context.getResources().getStringArray(R.array.day)[getVaara()] + " " +
                    context.getResources().getStringArray(R.array.planets)[getVaara()] + " \"" +
                    context.getResources().getStringArray(R.array.stars)[utilities.getNakshatra(lc.resultData.longitudes[constant.MOON])] + "\" \"" +
                    context.getResources().getStringArray(R.array.thithi)[getThithi()] + "\" " +
                    context.getResources().getStringArray(R.array.dailyyoga)[getYoga()] + " \"" +
                    context.getResources().getStringArray(R.array.chandraavastha)[getChandraAvasthe()] + "\" \"" +
                    context.getResources().getStringArray(R.array.chandrakala)[getChandraKala()] + "\" \"" +
                    context.getResources().getStringArray(R.array.chandravela)[getChandraVela()] + "\" " +
                    getPlanetLongitudesString(lc, planetNames);
            weekdayPositions.add(result);
        }
        this.inputData.sweDate = origDateObj;
        // the loop moved the day and overwrote sun and moon, so the original moment is recomputed
        CallMeFirst();
        return weekdayPositions;
    }

    /**
     * Moves the instance to a new local date and time at the same place. userTime becomes a
     * decimal hour, so 14:30:36 gives 14 + 0.5 + 0.01 = 14.51. A fresh SweDate and lc are built,
     * and CallMeFirst refreshes every cached value; swEph from the constructor is kept.
     */
    public void setNewDateTime(Context context, int day, int month, int year,
                               int hour, int minute, int second) {
        inputData.userDay = day;
        inputData.userMonth = month;
        inputData.userYear = year;
        inputData.userTime = (double) hour + (double) minute / 60 + (double) second / 3600;
        inputData.sweDate = new SweDate(year, month, day, inputData.userTime);
        lc = new longitudesCalculation(context, day, month, year, hour, minute, second,
                inputData.placeLongitude, inputData.placeLatitude, inputData.placeTimeZone, 0);
        lc.calculateLongitudesSwiss();
        CallMeFirst();
    }

    /**
     * Fills resultData in dependency order: Sun and Moon first, because the star is derived from
     * the Moon, then sunrise, sunset, next sunrise and weekday, then the lagna from lc for
     * inputData.sweDate. Until it has run, resultData holds -1 defaults, and getters that index
     * tables by star, lagna or weekday throw on them.
     */
    private void CallMeFirst() {
        /**
         * Make sure to call CallMeFirst() routine first to calculate
         * basic element like Nakshatra, Vaara
         */
        resultData.sun = getLongitude(constant.SUN);
        resultData.moon = getLongitude(constant.MOON);
        resultData.star = getDayNakshatra();
        getSun_Rise_Set();
        getCurrentLagna();
    }

    /**
     * Returns, in hours, the offset of the place's meridian from the zone meridian, taken as
     * -placeTimeZone*15, at 4 minutes per degree. With placeTimeZone -5.5 and longitude 77.5,
     * dayStart is 82.5 and the result is (77.5 - 82.5) * 4 / 60, about -0.333 h.
     */
    double LMT() {
        /**
         * Local mean time independent of the local day rules
         */
        double dayStart = -1 * inputData.placeTimeZone * 15;
        return (inputData.placeLongitude - dayStart) * 4 / 60;
    }

    /**
     * A nakshatra spans 800 arc minutes, so the Moon in degrees times 60 over 800 gives 0 to 26;
     * 100° gives 6000 / 800 = 7.5, so 7.
     */
    int getDayNakshatra() {
        /**
         * Nakshatra of the day or birth star (janmaNakshatra)
         */
        return (int) ((resultData.moon * 60) / 800.0);
    }

    /**
     * The elongation reduced mod 360 is cast to int before the integer division by 12; Moon 100°
     * and Sun 10° give 90 / 12 = 7.
     */
    int getThithi() {
        /**
         * Thithi range is 0 to 29
         * where, 0-14 Sukla Paksha, 15-29 Krishna Paksha
         */
        return (int) utilities.modulus((resultData.moon - resultData.sun), 360) / 12;
    }

    /**
     * kar counts 6° half-thithis of the elongation, 0 to 59. Worked: kar 1 gives 0, kar 8 gives 0
     * again, kar 56 gives 55 mod 7 = 6, kar 58 gives 8, and kar 0 gives 10.
     */
    int getKarna() {
        /**
         * 10 for the first half of the first thithi, 7 to 9 for the last three
         * half thithis, otherwise one of the 7 repeating karanas (0 to 6)
         */
        int kar = (int) (utilities.modulus((resultData.moon - resultData.sun), 360) / 6);
        if (kar == 0)
            return 10;
        else if (kar >= 57) {
            return kar - 50;
        } else {
            return utilities.modulus(kar - 1, 7);
        }
    }

    /**
     * The two longitudes are summed in arc minutes and cut into 800' steps; the sum can reach
     * 720°, or 54 steps, hence mod 27. Moon 100° and Sun 10° give 110 * 60 / 800 = 8.25, so yoga
     * 8.
     */
    int getYoga() {
        /**
         * YOGA: There are 27 yoga, range is 0 to 26
         */
        return (int) utilities.modulus((resultData.moon + resultData.sun) * 60 / 800.0, 27);
    }

    /**
     * Set by getSun_Rise_Set and counted from the last sunrise, so before sunrise it is the
     * previous calendar day's weekday.
     */
    int getVaara() {
        /**
         * VAARA: There are 7 vaara, 0 = Sunday ... 6 = Saturday
         */
        return resultData.vaara;
    }

    /**
     * The three nakshatra tables hold 27 entries each, indexed by resultData.star, so CallMeFirst
     * must have run; with the default star of -1 the lookup throws.
     */
    public int getNakshatraGuna() {
        int[] nakGuna = {2, 3, 6, 1, 4, 5, 0, 2, 5, 3, 3, 1, 2, 4, 0, 6, 4, 5, 5, 5, 1, 0, 0, 0, 3, 1, 4};
        return nakGuna[resultData.star];
    }

    public int getNakshatraGana() {
        int[] nakGana = {0, 1, 2, 1, 0, 1, 0, 0, 2, 2, 1, 1, 0, 2, 0, 2, 0, 2, 2, 1, 1, 0, 2, 2, 1, 1, 0};
        return nakGana[resultData.star];
    }

    public int getNakshatraMukha() {
        int[] nakMukha = {2, 1, 1, 0, 2, 0, 2, 0, 1, 1, 1, 0, 2, 2, 2, 1, 2, 2, 1, 1, 0, 0, 0, 0, 1, 0, 2};
        return nakMukha[resultData.star];
    }

    /**
     * Splits sunrise to next sunrise into 30 equal muhurthas. next_sunrise is a clock hour of the
     * following date, hence the added 24, and a time before sunrise is moved onto that extended
     * scale. With sunrise 6.0, next sunrise 6.1 and time 10.0 each muhurtha is 24.1 / 30 ≈ 0.803 h
     * and the result is int(4.0 / 0.803) = 4; time 2.0 becomes 26.0 and gives int(20 / 0.803) =
     * 24. It reads inputData.userTime, which only the constructor and setNewDateTime set.
     */
    int getMuhurtha() {
        /**
         * Muhurtha Range is from 0 to 29
         */
        double muhurthaTime, sunr, nsunr, userTime;
        userTime = inputData.userTime;
        sunr = resultData.sunrise;
        nsunr = resultData.next_sunrise;
        if (userTime < sunr)
            userTime = userTime + 24.0;
        muhurthaTime = (nsunr + 24.0 - sunr) / 30;
        return (int) ((userTime - sunr) / muhurthaTime);
    }

    /**
     * Each weekday starts the 7-step cycle at its own offset and the muhurtha advances it; vaara 1
     * and muhurtha 3 give 2 + 3 = 5 and muhurLod[5] = 6. vaara must be 0 to 6.
     */
    int getMuhurthalord(int muhurtha, int vaara) {
        /**
         * Role of the Lord of Muhurta is that it indicates whether the
         * Muhurta is auspicious. Muhurta lord should be a benefic.
         */
        int[] vaaraStart = {0, 2, 4, 6, 1, 3, 5};
        int[] muhurLod = {0, 4, 1, 5, 2, 6, 3};
        int muLor = utilities.modulus(vaaraStart[vaara] + muhurtha, 7);
        return muhurLod[muLor];
    }

    /**
     * lc's lagna in degrees for the current date is truncated to a sign 0 to 11 and cached; the
     * lagna window methods below all start from this cached sign.
     */
    int getCurrentLagna() {
        double lagnaD = lc.getLagnainfo(this.inputData.sweDate, 0);
        resultData.lagna = (int) (lagnaD / 30.0);
        return resultData.lagna;
    }

    /**
     * Same split as getMuhurtha but into 60 nadikas, reading the hour of inputData.sweDate;
     * sunrise 6.0, next sunrise 6.0 and time 10.2 give 0.4 h nadikas and int(4.2 / 0.4) = 10.
     */
    int getNadika() {
        /**
         * Range 0 to 59
         */
        double userTime, sunr, nsunr, nadikaTime;
        userTime = inputData.sweDate.getHour();
        sunr = resultData.sunrise;
        nsunr = resultData.next_sunrise;
        if (userTime < sunr)
            userTime = userTime + 24.0;
        nadikaTime = (nsunr + 24.0 - sunr) / 60;
        return (int) ((userTime - sunr) / nadikaTime);
    }

    /**
     * Same cycle as the muhurtha lord with the two tables swapped; nadika 10 on vaara 3 gives 5 +
     * 10 = 15, mod 7 = 1, so nadLod[1] = 2.
     */
    int getNadikaLord(int nadika, int vaara) {
        /**
         * Role of the Lord of Nadika is that it indicates the kind of outcome
         * of activities from a birth at the Nadika.
         * Nadika Lord is a benefic it gives favorable results.
         */
        int[] vaaraStart = {0, 4, 1, 5, 2, 6, 3};
        int[] nadLod = {0, 2, 4, 6, 1, 3, 5};
        int nadLor = utilities.modulus(vaaraStart[vaara] + nadika, 7);
        return nadLod[nadLor];
    }

    /**
     * Worked: vaara 2 starts at tatvalist[2] = 2; with sunrise and next sunrise both 6.0 each part
     * is 1.5 h, time 12.0 is part 4, and (2 + 4) mod 3 = 0.
     */
    int getTatva() {
        /**
         * The time from sunrise to next sunrise is divided in 16 parts,
         * which cycle through 3 tatvas starting from the vaara's tatva
         */
        int[] tatvalist = {0, 0, 2, 1, 0, 1, 2};
        double userTime, sunr, nsunr, tatvaTime;
        userTime = inputData.sweDate.getHour();
        int vaara = this.getVaara();
        sunr = resultData.sunrise;
        nsunr = resultData.next_sunrise;
        tatvaTime = (nsunr + 24.0 - sunr) / 16;
        if (userTime < sunr)
            userTime = userTime + 24.0;
        int part = (int) ((userTime - sunr) / tatvaTime);
        return utilities.modulus(tatvalist[vaara] + part, 3);
    }

    /**
     * The sunrise-to-sunrise span is cut into 24 units (muhurTime) and grouped into blocks of 1.5
     * units. Inside a block each bhoota slot lasts muhurSlot[position] * muhurTime / 60, and since
     * 18 + 24 + 30 + 6 + 12 = 90 the five slots fill exactly one block. Even blocks run the
     * positions forward from the weekday's start, odd blocks backward, and the sub bhoota is then
     * found inside the matched slot. Result: [0] bhoota, [1] its end, [2] sub bhoota, [3] its end;
     * entries left unmatched stay 0.
     */
    double[] getBhoota(double time) {
        /* Returns the bhoota and the sub bhoota with their end times as Julian days.
         * A negative index marks the reverse order of the sequence.
         */

        int[] vaaraPos = {0, 4, 0, 3, 2, 4, 1};
        int[] muhurSlot = {18, 24, 30, 6, 12};
        int vaara;
        double boundary;
        double sunr, nsunr;
        double[] bhootaTimes = new double[4];
        double muhurTime;
        int puPos, upPos, blPos;
        int j;
        vaara = this.getVaara();
        // All three positions start at the weekday's entry; upPos and blPos are later replaced by
        // the slot actually matched, so the sub bhoota search starts from it.
        puPos = upPos = blPos = vaaraPos[vaara];
        sunr = resultData.sunrise;
        nsunr = resultData.next_sunrise;
        // time and the current hour are both moved onto the extended scale that runs from sunrise
        // to next sunrise + 24.
        if (time < sunr)
            time = time + 24.0;
        // The current moment's hour on the same scale, to turn the end hours into Julian days.
        double now = this.inputData.sweDate.getHour();
        if (now < sunr)
            now = now + 24.0;
        muhurTime = (nsunr + 24.0 - sunr) / 24;
        double muhurthaGap = 1.5 * muhurTime;
        // Worked: sunrise and next sunrise 6.0 give muhurTime 1 h and 1.5 h blocks, so time 8.0 is
        // in block int(2.0 / 1.5) = 1, an odd one.
        int puMuhurtha = (int) ((time - sunr) / muhurthaGap);
        if (puMuhurtha % 2 == 0) {
            // Each slot that ends before time moves boundary forward, so on a match boundary is
            // the start of the matched slot.
            boundary = sunr + puMuhurtha * muhurthaGap;
            for (int i = 0; i < 5; i++) {
                double slotEnd = boundary + muhurSlot[utilities.modulus(upPos + i, 5)] * muhurTime / 60;
                if (time > slotEnd) {
                    boundary = slotEnd;
                } else {
                    bhootaTimes[0] = utilities.modulus(upPos + i, 5);
                    // The end hour becomes a Julian day by adding its distance from the current
                    // hour, in days, to the current Julian day.
                    bhootaTimes[1] = this.inputData.sweDate.getJulDay() +
                            (slotEnd - now) / 24;
                    upPos = (int) bhootaTimes[0];
                    break;
                }
            }

            // muhurSlot[upPos] * muhurTime / 120 is half the matched slot: in its first half the
            // sub bhootas run forward from the matched position, otherwise the search restarts at
            // the midpoint and runs backward.
            if (time < boundary + muhurSlot[upPos] * muhurTime / 120) {
                for (j = 0; j < 5; j++) {
                    // Each sub bhoota lasts a sixth of the full slot of the same position (/360
                    // against /60), and boundary accumulates them from the matched slot's start.
                    boundary = boundary + muhurSlot[utilities.modulus(upPos + j, 5)] * muhurTime / 360;
                    if (time > boundary) {
                        continue;
                    } else {
                        bhootaTimes[2] = utilities.modulus(upPos + j, 5);
                        bhootaTimes[3] = this.inputData.sweDate.getJulDay() +
                                (boundary - now) / 24;
                        break;
                    }
                }
            } else {
                boundary = boundary + muhurSlot[upPos] * muhurTime / 120;
                // blPos = upPos + 4, and blPos + i for i from 5 down to 1 visits upPos + 4, + 3, +
                // 2, + 1 and upPos itself mod 5, the positions in reverse.
                blPos = utilities.modulus(upPos + 4, 5);
                for (int i = 5; i > 0; i--) {
                    boundary = boundary + muhurSlot[utilities.modulus(blPos + i, 5)] * muhurTime / 360;
                    if (time > boundary) {
                        continue;
                    } else {
                        bhootaTimes[2] = utilities.modulus(blPos + i, 5);
                        bhootaTimes[3] = this.inputData.sweDate.getJulDay() +
                                (boundary - now) / 24;
                        bhootaTimes[2] = bhootaTimes[2] * -1;
                        break;
                    }
                }
            }
        } else {
            // In an odd block blPos + i, for i from 5 down to 1, visits the weekday's position +
            // 4, + 3, + 2, + 1 and + 0 mod 5, so the slots run backward and the bhoota index is
            // stored negated.
            blPos = utilities.modulus(vaaraPos[vaara] + 4, 5);
            boundary = sunr + puMuhurtha * muhurthaGap;
            for (int i = 5; i > 0; i--) {
                int slotLength = muhurSlot[utilities.modulus(blPos + i, 5)];
                double slotEnd = boundary + slotLength * muhurTime / 60;
                if (time > slotEnd) {
                    boundary = slotEnd;
                } else {
                    bhootaTimes[0] = utilities.modulus(blPos + i, 5);
                    bhootaTimes[1] = this.inputData.sweDate.getJulDay() +
                            (slotEnd - now) / 24;
                    blPos = (int) bhootaTimes[0];
                    bhootaTimes[0] = bhootaTimes[0] * -1;
                    break;
                }
            }
            // In the first half of the matched slot the sub bhootas keep the backward order
            // starting at the matched position; in the second half they run forward from puPos =
            // blPos + 1 and keep a positive index.
            if (time < boundary + muhurSlot[blPos] * muhurTime / 120) {
                for (int i = 5; i > 0; i--) {
                    boundary = boundary + muhurSlot[utilities.modulus(blPos + i, 5)] * muhurTime / 360;
                    if (time > boundary) {
                        continue;
                    } else {
                        bhootaTimes[2] = utilities.modulus(blPos + i, 5);
                        bhootaTimes[3] = this.inputData.sweDate.getJulDay() +
                                (boundary - now) / 24;
                        bhootaTimes[2] = bhootaTimes[2] * -1;
                        break;
                    }
                }
            } else {
                boundary = boundary + muhurSlot[blPos] * muhurTime / 120;
                puPos = utilities.modulus(blPos + 1, 5);
                for (j = 0; j < 5; j++) {
                    boundary = boundary + muhurSlot[utilities.modulus(puPos + j, 5)] * muhurTime / 360;
                    if (time > boundary) {
                        continue;
                    } else {
                        bhootaTimes[2] = utilities.modulus(puPos + j, 5);
                        bhootaTimes[3] = this.inputData.sweDate.getJulDay() +
                                (boundary - now) / 24;
                        break;
                    }
                }
            }
        }
        return bhootaTimes;
    }

    /**
     * The Moon's longitude in arc seconds is reduced to its place within one 48000 arc-second
     * nakshatra and cut into 800 arc-second parts, 0 to 59; 100° is 360000, which leaves 24000 and
     * gives 30.
     */
    int getChandraKala() {
        return (int) (utilities.modulus(resultData.moon * 3600, 48000) / 800);
    }

    /**
     * Same reduction cut into 4000 arc-second parts, 0 to 11; 100° leaves 24000 and gives 6.
     */
    int getChandraAvasthe() {
        return (int) (utilities.modulus(resultData.moon * 3600, 48000) / 4000);
    }

    /**
     * Works in sixtieths of an arc second: 2880000 is one nakshatra and each part is 80000, giving
     * 0 to 35; 100° is 21600000, which leaves 1440000 and gives 18.
     */
    int getChandraVela() {
        return (int) (utilities.modulus(resultData.moon * 3600 * 60, 2880000) / 80000);
    }

    /**
     * The sunrise-to-sunrise span is cut into 24 horas; dayHora gives the weekday's first hora
     * place in the 7-step lord cycle and each hora advances it by one. Sunrise and next sunrise
     * 6.0, vaara 0 and time 9.5 give hora 3, cycle index 3 and horaLords[3] = 1.
     */
    int getHoraLord() {
        double userTime = inputData.sweDate.getHour();
        int[] dayHora =   {0, 3, 6, 2, 5, 1, 4};
        int[] horaLords = {0, 5, 3, 1, 6, 4, 2};
        double sunr = resultData.sunrise;
        int vaara = this.getVaara();
        double nsunr = resultData.next_sunrise;
        float horaTime = (float) ((nsunr + 24.0 - sunr) / 24);
        if (userTime < sunr)
            userTime = userTime + 24.0;
        int dayHoraNo = (int) ((userTime - sunr) / horaTime);
        return horaLords[utilities.modulus(dayHora[vaara] + dayHoraNo, 7)];
    }

    /**
     * Returns the clock hour at which the current hora ends, wrapped into 0 to 24. With sunrise
     * and next sunrise 6.0, time 9.5 ends at 10.0; time 3.0 becomes 27.0, is hora 21 and ends at 6
     * + 22 = 28, wrapped to 4.0.
     */
    double getHoraEndTime() {
        double userTime = inputData.sweDate.getHour();
        double sunr = resultData.sunrise;
        double nsunr = resultData.next_sunrise;
        float horaTime = (float) ((nsunr + 24.0 - sunr) / 24);
        if (userTime < sunr)
            userTime = userTime + 24.0;
        int dayHoraNo = (int) ((userTime - sunr) / horaTime) + 1;
        double endTime = (sunr + dayHoraNo * horaTime);
        return utilities.modulus(endTime, 24);
    }

    /**
     * Returns the year's place in a 60-year cycle, 0 to 59, after the step-back below; it calls
     * getLunarMonth and so runs an ephemeris search on each call.
     */
    public int getSamvathsara() {
        int year = inputData.sweDate.getYear();
        // step back a year while the calendar month is before the lunar month
        int lunar = getLunarMonth();
        if ((inputData.sweDate.getMonth() - lunar) < 0) {
            year--;
        }
        return utilities.modulus(year - 1987, 60);
    }

    /**
     * Searches, with the true flag that the thithi-start methods also use, for the moment bodies 1
     * and 0 are 0° apart, moves it back to local time, reads body 0's longitude there and returns
     * its sign plus one, mod 12: 345° (sign 11) gives 0 and 10° gives 1.
     */
    int getLunarMonth() {
        double jdst = utilities.transitPlanetPlanet(1, 0,
                true, 0.0, this.inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0) - inputData.placeTimeZone / 24.0;
        SweDate julObj = new SweDate();
        julObj.setJulDay(jdst);
        double zodiacPos = lc.planetLongitudeAt(0, julObj)[0];
        int rashiInt = (int) (zodiacPos / 30.0) + 1;
        return utilities.modulus(rashiInt, 12);
    }

    int getSolarMonth() {
        //  0 = Mesha masa, 1= Vrusha masa .. 11= Meena masa
        return (int) (resultData.sun / 30.0);
    }

    /**
     * Two lunar months per ruthu, so 0 to 5; lunar month 5 gives 2.
     */
    int getRuthu() {
        int lunar = getLunarMonth();
        return lunar / 2;
    }

    /**
     * Star bands 0-4, 5-10, 11-15, 16-20 and 21-26 give birds 0 to 4; from thithi 15 on the order
     * is mirrored, so star 3 there gives 4 - 0 = 4.
     */
    int getPakshi() {
        int star = resultData.star;
        int thithi = this.getThithi();
        int bird;
        if (star < 5)
            bird = 0;
        else if (star < 11)
            bird = 1;
        else if (star < 16)
            bird = 2;
        else if (star < 21)
            bird = 3;
        else
            bird = 4;
        if (thithi >= 15) {
            bird = 4 - bird;
        }
        return bird;
    }

    /**
     * vaara selects a row and planet a column in the 7×5 tables; the entry plus the fifth of
     * daytime or of night elapsed, mod 5, indexes the day or night sequence. Thithi 15 and above
     * copy in the Krishna tables and sequences; all arrays are local, so nothing outlasts the
     * call. Day example: sunrise 6, sunset 18 and time 10 give int(4 / 2.4) = 1. A time exactly at
     * sunrise or sunset takes the night branch.
     */
    int getActivity(int planet, double currentTime) {
        int vaara = getVaara();
        int[] tableAI = {0, 4, 2, 3, 1}; // night time activity sequence
        int[] tableBH = {0, 3, 4, 1, 2}; // day time activity sequence
        int[][] actAShuklaTable = new int[7][5];    // 7 days each 5 planet daytime
        int[][] actBShuklaTable = new int[7][5];    // 7 days each 5 planet night time
        int[][] actAShuklaDaytime = {{3, 4, 0, 1, 2},
                {2, 3, 4, 0, 1},
                {3, 4, 0, 1, 2},
                {2, 3, 4, 0, 1},
                {1, 2, 3, 4, 0},
                {0, 1, 2, 3, 4},
                {4, 0, 1, 2, 3}};

        int[][] actBShuklaDaytime = {{1, 0, 4, 3, 2},
                {2, 1, 0, 4, 3},
                {1, 0, 4, 3, 2},
                {2, 1, 0, 4, 3},
                {3, 2, 1, 0, 4},
                {4, 3, 2, 1, 0},
                {0, 4, 3, 2, 1}};

        int[][] actAKrushnaTable = {{1, 3, 0, 2, 4},
                {4, 1, 3, 0, 2},
                {1, 3, 0, 2, 4},
                {3, 0, 2, 4, 1},
                {0, 2, 4, 1, 3},
                {2, 4, 1, 3, 0},
                {4, 1, 3, 0, 2}};

        int[][] actBKrushnaTable = {{1, 0, 4, 3, 2},
                {4, 3, 2, 1, 0},
                {1, 0, 4, 3, 2},
                {2, 1, 0, 4, 3},
                {3, 2, 1, 0, 4},
                {0, 4, 3, 2, 1},
                {4, 3, 2, 1, 0}};
        double sunr = getSunrise();
        double sunset = getSunset();
        double nxSunrise = getNextSunrise();

        if (this.getThithi() >= 15) {
            System.arraycopy(actAKrushnaTable, 0, actAShuklaTable, 0, actAKrushnaTable.length);
            System.arraycopy(actBKrushnaTable, 0, actBShuklaTable, 0, actBKrushnaTable.length);
            int[] krushModiSeq = {0, 2, 1, 4, 3};
            System.arraycopy(krushModiSeq, 0, tableBH, 0, 5);
            int[] krushModiSeq2 = {0, 1, 3, 2, 4};
            System.arraycopy(krushModiSeq2, 0, tableAI, 0, 5);
        } else {
            System.arraycopy(actAShuklaDaytime, 0, actAShuklaTable, 0, actAShuklaDaytime.length);
            System.arraycopy(actBShuklaDaytime, 0, actBShuklaTable, 0, actBShuklaDaytime.length);
        }
        if (currentTime > sunr && currentTime < sunset) {
            int horaPeriod = (int) ((currentTime - sunr) / ((sunset - sunr) / 5)); // this is 0 to 4
            // planet must be 0 to 4 and vaara must be 0 to 6, the bounds of the activity tables.
            int seqNo1 = utilities.modulus(actAShuklaTable[vaara][planet] + horaPeriod, 5);
            return tableBH[seqNo1];
        } else {
            // Time since sunset is wrapped at 24 hours so that hours after midnight count on from
            // sunset, even in a night longer than 12 hours. The night is split into 5 parts ending
            // at next sunrise.
            int horaPeriod = (int) (utilities.modulus(currentTime - sunset, 24) / ((nxSunrise + 24.0 - sunset) / 5));
            // Night example: sunset 18 and next sunrise 6 make a 12 h night of 2.4 h parts; at 2.0
            // the wrapped gap is 8 h, so part 3 is added to the table entry.
            int seqNo2 = utilities.modulus(actBShuklaTable[vaara][planet] + horaPeriod, 5);
            return tableAI[seqNo2];
        }
    }

    double getSunrise() {
        return resultData.sunrise;
    }

    double getSunset() {
        return resultData.sunset;
    }

    /**
     * Finds sunrise, sunset and next sunrise as local clock hours, and the weekday, for the
     * sunrise-to-sunrise day containing inputData.sweDate. Each search starts at local midnight of
     * a calendar date moved to UT by adding placeTimeZone/24, and each result is moved back by
     * subtracting it before its hour is read. The first sunrise found decides the branch: if it is
     * later than the current moment, the moment belongs to the previous day.
     */
    private void getSun_Rise_Set() {
        StringBuffer err = new StringBuffer();
        double jdst;
        DblObj tret = new DblObj();

        // sunrise flags depend on the SUNRISE preference, sunset always uses flag 2
        int setFlags = 2;
        int riseFlags = 1;
        // SUNRISE preference 1 or 2 selects another rise flag value; any other value keeps the
        // default.
        int sunriseMode = utilities.getIntPreferences("SUNRISE");

        if (sunriseMode == 1) {
            riseFlags = 257;
        } else if (sunriseMode == 2) {
            riseFlags = 8193;
        }

        // Local midnight of the current date starts the first search, and the weekday is first
        // taken from this date.
        SweDate dateObj = new SweDate(
                inputData.sweDate.getYear(),
                inputData.sweDate.getMonth(),
                inputData.sweDate.getDay(),
                0.0);

        jdst = dateObj.getJulDay() + (inputData.placeTimeZone / 24.0);
        inputData.swEph.swe_rise_trans(jdst, 0, null, 2,
                riseFlags, new double[]{inputData.placeLongitude, inputData.placeLatitude, 0.0},
                0.0, 0.0, tret, err);
        resultData.vaara = dateObj.getDayOfWeekNr();
        // Both sides are local Julian days: the found sunrise with the zone removed, against the
        // current moment.
        if (tret.val - inputData.placeTimeZone / 24.0 > inputData.sweDate.getJulDay()) {
            // the time is before today's sunrise, so the day started yesterday
            dateObj.setDate(
                    inputData.sweDate.getYear(),
                    inputData.sweDate.getMonth(),
                    inputData.sweDate.getDay() - 1,
                    0.0);
            jdst = dateObj.getJulDay() + (inputData.placeTimeZone / 24.0);
            // Searched from the previous date's midnight, this finds that date's sunrise, and the
            // weekday steps back one, wrapped with modulus 7.
            inputData.swEph.swe_rise_trans(jdst,
                    0, null,
                    2, riseFlags,
                    new double[]{inputData.placeLongitude,
                            inputData.placeLatitude, 0.0},
                    0.0, 0.0, tret, err);
            tret.val = tret.val - inputData.placeTimeZone / 24.0;
            dateObj.setJulDay(tret.val);
            resultData.sunrise = dateObj.getHour();
            resultData.vaara = utilities.modulus(resultData.vaara - 1, 7);
            dateObj.setDate(
                    inputData.sweDate.getYear(),
                    inputData.sweDate.getMonth(),
                    inputData.sweDate.getDay() - 1,
                    0.0);
            jdst = dateObj.getJulDay() + (inputData.placeTimeZone / 24.0);
            inputData.swEph.swe_rise_trans(jdst, 0, null,
                    2, setFlags,
                    new double[]{inputData.placeLongitude,
                            inputData.placeLatitude, 0.0},
                    0.0, 0.0, tret, err);
            tret.val -= inputData.placeTimeZone / 24.0;
            dateObj.setJulDay(tret.val);
            resultData.sunset = dateObj.getHour();

            // Next Sunrise
            dateObj.setDate(
                    inputData.sweDate.getYear(),
                    inputData.sweDate.getMonth(),
                    inputData.sweDate.getDay(),
                    0.0);
            // In this branch the next sunrise is the current date's own sunrise, found again from
            // its midnight.
            jdst = dateObj.getJulDay() + (inputData.placeTimeZone / 24.0);
            inputData.swEph.swe_rise_trans(jdst, 0,
                    null, 2,
                    riseFlags, new double[]{inputData.placeLongitude,
                            inputData.placeLatitude, 0.0},
                    0.0, 0.0, tret, err);
            tret.val -= inputData.placeTimeZone / 24.0;
            dateObj.setJulDay(tret.val);
            resultData.next_sunrise = dateObj.getHour();
        } else {
            // Here the moment is at or after today's sunrise: today's sunrise is kept, then
            // today's sunset and tomorrow's sunrise are found from their dates' midnights.
            tret.val -= inputData.placeTimeZone / 24.0;
            dateObj.setJulDay(tret.val);
            resultData.sunrise = dateObj.getHour();
            dateObj.setDate(
                    inputData.sweDate.getYear(),
                    inputData.sweDate.getMonth(),
                    inputData.sweDate.getDay(),
                    0.0);

            jdst = dateObj.getJulDay() + (inputData.placeTimeZone / 24.0);
            inputData.swEph.swe_rise_trans(jdst, 0, null,
                    2, setFlags,
                    new double[]{inputData.placeLongitude,
                            inputData.placeLatitude, 0.0},
                    0.0, 0.0, tret, err);

            tret.val -= inputData.placeTimeZone / 24.0;
            dateObj.setJulDay(tret.val);
            resultData.sunset = dateObj.getHour();

            dateObj.setDate(
                    inputData.sweDate.getYear(),
                    inputData.sweDate.getMonth(),
                    inputData.sweDate.getDay() + 1,
                    0.0);
            jdst = dateObj.getJulDay() + (inputData.placeTimeZone / 24.0);
            inputData.swEph.swe_rise_trans(jdst, 0, null,
                    2, riseFlags,
                    new double[]{inputData.placeLongitude,
                            inputData.placeLatitude, 0.0},
                    0.0, 0.0, tret, err);
            tret.val -= inputData.placeTimeZone / 24.0;
            dateObj.setJulDay(tret.val);
            // next_sunrise is an hour on the following date's clock, which is why the day-division
            // methods add 24 to it.
            resultData.next_sunrise = dateObj.getHour();
        }
    }

    double getNextSunrise() {
        return resultData.next_sunrise;
    }

    /**
     * Converts hours to ghatis at 2.5 per hour, 60 per 24 h, counted from sunrise, adding 60 for a
     * moment before sunrise. Time 10 with sunrise 6 gives 25 - 15 = 10; time 3 gives 7.5 + 60 - 15
     * = 52.5. It uses a fixed 24-hour day, not the sunrise-to-sunrise length.
     */
    double getJanmaGhati() {
        double janmaGhati = inputData.sweDate.getHour() * 2.5;
        if (janmaGhati < resultData.sunrise * 2.5)
            janmaGhati = janmaGhati + 60;
        janmaGhati = janmaGhati - (resultData.sunrise * 2.5);
        return janmaGhati;

    }

    /**
     * The local Julian day is moved to UT first because swe_get_ayanamsa_ut takes a UT time.
     */
    double getAyanamsa() {
        double jdst = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0;
        return inputData.swEph.swe_get_ayanamsa_ut(jdst);
    }

    /**
     * Reads lc's array directly, so it reflects lc's moment, which the range methods leave
     * unchanged.
     */
    double getLongitude(int planet) {
        return lc.resultData.longitudes[planet];
    }

    boolean isShukraCombust() {
        return lc.resultData.combust[constant.VENUS];
    }

    boolean isGuruCombust() {
        return lc.resultData.combust[constant.JUPITER];

    }

    /**
     * The target is the start of the next nakshatra in degrees, (star + 1) mod 27 times 800 arc
     * minutes over 60, so star 26 wraps to 0°. Body 1's transit search runs from the current
     * moment in UT and the result is moved back to a local Julian day.
     */
    double nextStarChange() {
        double steptime;
        double jdst = utilities.modulus(resultData.star + 1, 27) * (800);
        jdst = jdst / 60;
        double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
        steptime = utilities.transitPlanet(1, jdst, false, jdet);
        steptime = steptime - inputData.placeTimeZone / 24.0;
        return steptime;
    }

    /**
     * The next thithi starts where the elongation reaches (thithi + 1) * 12°, wrapped so thithi 29
     * searches for 0°; false is the flag every next-change method here passes.
     */
    double nextThithiChange() {
        double jdst = getThithi() + 1; //next thithi
        double ansLng = utilities.modulus(jdst * 12, 360);
        double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
        double transit = utilities.transitPlanetPlanet(1, 0, false, ansLng, jdet);
        transit = transit - inputData.placeTimeZone / 24.0;
        return transit;
    }

    /**
     * Same pattern in 6° karana steps: the target is (karana + 1) mod 60 times 6, so karana 59
     * searches for 0°.
     */
    double nextKaranaChange() {
        double elongation = utilities.modulus(resultData.moon - resultData.sun, 360);
        int karana = (int) (elongation / 6);
        double jdst = utilities.modulus((karana + 1), 60) * (6);
        double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
        double transit = utilities.transitPlanetPlanet(1, 0, false, jdst, jdet);
        transit = transit - inputData.placeTimeZone / 24.0;
        return transit;
    }

    /**
     * Searches through TCPlanetPlanet for bodies 1 and 0 with this method's own flag value. The
     * target, (yoga + 1) mod 27 times 800 arc minutes in degrees, gets the ayanamsa added once for
     * each body; yoga 8 targets 120° plus twice the ayanamsa at the current moment.
     */
    double nextYogaChange() {
        double retval;
        int yoga = getYoga();
        double ayanamsa = getAyanamsa();
        ayanamsa = ayanamsa * 2;
        double mlong = utilities.modulus(yoga + 1, 27) * (800);
        mlong = mlong / 60;
        mlong = mlong + ayanamsa;
        double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
        TCPlanetPlanet pp = new TCPlanetPlanet(this.inputData.swEph, 1, 0, 2228242, mlong);
        retval = inputData.swEph.getTransitUT(pp, jdet, false);
        return (retval - inputData.placeTimeZone / 24.0);
    }

    /**
     * Columns 0 to 2 are chosen by planet; a -1 entry returns {-1, -1}. The period runs from the
     * tabled point for 8/9° (3200 arc seconds), or 0.8° for column 2. For each edge the search
     * passes true if the Moon is already past it and false otherwise. Row 0, column 0 is 43200 arc
     * seconds, so 12° to about 12.889°.
     */
    double[] getNakshatra_Amrita_Visha_ghati(int nakshatra, int planet) {
        /**
         * Start of the period in arc seconds of the moon for each of the 27 nakshatras,
         * -1 where the nakshatra has no such period
         */
        int[][] starLordGhati = {{43200, 40000, 0}, {89600, 67200, -1}, {126400, 120000, -1}, {172000, 176000, -1}, {235200, 203200, -1}, {275200, 256800, -1}, {332800, 312000, -1}, {379200, 352000, -1}, {419200, 409600, 429120}, {464000, 456000, 432000}, {516000, 496000, -1}, {563200, 542400, -1}, {606409, 592800, -1}, {654400, 640000, -1}, {699200, 683200, -1}, {750400, 731200, -1}, {803200, 776000, -1}, {854400, 827200, 861120}, {899200, 908800, 864000}, {939200, 931200, -1}, {987200, 976000, -1}, {1041600, 1016000, -1}, {1088000, 1064000, -1}, {1142400, 1118400, -1}, {1195200, 1164800, -1}, {1233600, 1219200, -1}, {1286400, 1272000, 1293120}};
        double ghatiTime = (double) starLordGhati[nakshatra][planet] / 3600; // on nakshatra
        if (ghatiTime * 3600.0 == -1.0)
            return new double[]{-1.0, -1.0};
        double[] Amrita_Visha = new double[2];

        // length of the period in degrees of the moon
        double pasi = 8.0 / 9;
        if (planet == 2)
            pasi = 0.8;
        double gatiPlus = ghatiTime + pasi;
        if (resultData.moon > ghatiTime) {
            Amrita_Visha[0] = getMoonTransitTime(ghatiTime, true);
        } else {
            Amrita_Visha[0] = getMoonTransitTime(ghatiTime, false);
        }
        if (resultData.moon > gatiPlus) {
            Amrita_Visha[1] = getMoonTransitTime(gatiPlus, true);
        } else {
            Amrita_Visha[1] = getMoonTransitTime(gatiPlus, false);
        }
        return Amrita_Visha;
    }

    /**
     * Moves the current moment to UT, runs body 1's transit search for the given longitude with
     * the given flag, and moves the result back to a local Julian day.
     */
    private double getMoonTransitTime(double ghatiTime, boolean trueIsNext) {
        double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
        double transit = utilities.transitPlanet(1, ghatiTime, trueIsNext, jdet);
        transit = transit - inputData.placeTimeZone / 24.0;
        return transit;
    }

    /**
     * The yoga's boundary is a fixed offset plus yoga * 800 arc minutes in degrees, searched with
     * true; without thrityee that time is returned. With thrityee, yogas 16 and 26 search the next
     * boundary with false, and the others add their table value in minutes as days (/1440), so
     * yoga 18 adds 720 / 1440 = 0.5 day; the -1 entries at 16 and 26 are never read.
     */
    double getYogaTyajyaPeriod(boolean thrityee) {
        int yoga = getYoga();
        double jdst;
        // yoga * nakspan is longitude
        double jdet = (48.18919) + ((yoga) * (800)) / 60.0;
        jdst = getYogaTyajyaTime(jdet, true);
        if (!thrityee)
            return jdst;

        switch (yoga) {
            case 16: // vyatipata
            case 26: // Vaidhriti
                jdet = (48.18919) + ((yoga + 1) * (800)) / 60.0;
                jdst = getYogaTyajyaTime(jdet, false);
                return jdst;
            default:
                int[] yogaTyajya = {72, 0, 0, 0, 0, 144, 0, 0, 120, 144, 0, 96, 216, 0, 72, 0, -1, 0, 720, 0, 0, 0, 0, 0, 0, 0, -1};
                jdst = jdst + yogaTyajya[yoga] / 1440.0;
                break;
        }
        return jdst;
    }

    /**
     * Same UT round trip as getMoonTransitTime, using a TCPlanetPlanet condition for bodies 1 and
     * 0 with a flag value different from nextYogaChange's.
     */
    private double getYogaTyajyaTime(double jdet, boolean trueIsNext) {
        double jdst = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);

        TCPlanetPlanet pp = new TCPlanetPlanet(this.inputData.swEph, 1, 0,
                2228226, (jdet));
        double transit = inputData.swEph.getTransitUT(pp, jdst, trueIsNext);
        transit = transit - inputData.placeTimeZone / 24.0;
        return transit;

    }

    /**
     * Worked: sunrise and next sunrise 6 give 0.8 h muhurthas; at 10.0 the muhurtha is 5, which
     * ends at 6 + 6 * 0.8 = 10.8, so 0.8 h, or about 0.0333 day, is added to the current Julian
     * day.
     */
    double muhurthaEnd() {
        double sunr, nsunr, muhurthaGap;
        double ansTime;
        nsunr = resultData.next_sunrise + 24.0;
        sunr = resultData.sunrise;
        muhurthaGap = (nsunr - sunr) / (30.0);
        int muhurtha = getMuhurtha();
        // End of the current muhurtha as a clock hour on the extended scale, converted to a Julian
        // day relative to the current moment. The end is less than a day ahead, so the gap is
        // taken mod 24, which also covers a moment before sunrise, whose hour is not extended.
        ansTime = sunr + (muhurtha + 1) * muhurthaGap;
        return ((inputData.sweDate.getJulDay() + (utilities.modulus(ansTime -
                inputData.sweDate.getHour(), 24) / 24.00)));
    }

    /**
     * Same as muhurthaEnd with 60 nadikas: sunrise and next sunrise 6 and time 10.2 give 0.4 h
     * nadikas, nadika 10, an end at 6 + 11 * 0.4 = 10.4, and 0.2 h added.
     */
    double nadikaEnd() {
        double sunr, nsunr, nadikaGap;
        double ansTime;
        nsunr = resultData.next_sunrise + 24.0;
        sunr = resultData.sunrise;
        nadikaGap = (nsunr - sunr) / (60.0);
        int nadika = getNadika();
        ansTime = sunr + (nadika + 1) * nadikaGap;
        return ((inputData.sweDate.getJulDay() + (utilities.modulus(ansTime -
                inputData.sweDate.getHour(), 24) / 24.00)));
    }

    /**
     * Picks the hora lord, reads that body's sign, splits the current hora into 12 parts and
     * counts that many signs on, mod 12. The hora length is always 1/24 of sunrise to next
     * sunrise; by day horas count from sunrise, by night from sunset with 12 added to the cycle
     * position. With 1 h horas each part is 5 minutes.
     */
    int get5MinHoraSign() {
        int[] dayHora =   {0, 3, 6, 2, 5, 1, 4};
        int[] horaLords = {0, 5, 3, 1, 6, 4, 2};
        double current = inputData.sweDate.getHour();
        double sunr = getSunrise();
        double sunset = getSunset();
        int vaara = getVaara();
        double nsunr = getNextSunrise();
        float horaTime = (float) ((nsunr + 24 - sunr) / 24);
        int horaSeq;
        int horaNo;
        if (current > sunr && current < sunset) {
            horaNo = (int) ((current - sunr) / horaTime);
            horaSeq = dayHora[vaara] + horaNo;
            horaSeq = utilities.modulus(horaSeq, 7);
        } else {
            // Outside daytime, a time before sunset can only be at or before sunrise, so 24 is
            // added to measure it from sunset on the extended scale.
            if (current < sunset) {
                current += 24.0;
            }
            horaNo = (int) ((current - sunset) / horaTime);
            // night horas count from sunset, so the offset below is taken from it too
            sunr = sunset;
            horaSeq = dayHora[vaara] + 12 + horaNo;
            horaSeq = utilities.modulus(horaSeq, 7);
        }
        int lord = horaLords[horaSeq];
        // getLongitude indexes lc's longitudes by the lord value, so horaLords entries double as
        // body indices.
        int sign = (int) (getLongitude(lord) / 30);
        // each hora is split in 12 parts, one sign each
        double currentHora = current - (horaNo * horaTime + sunr);
        horaSeq = (int) (currentHora / (horaTime / 12.0));
        return utilities.modulus(sign + horaSeq, 12);
    }

    /**
     * Finds when the rising degree reaches the start of the next sign, wrapping sign 11 to 0,
     * through TCHouses with the house system from the paddati preference. The flag value gains a
     * further amount when the SIDEREAL preference is set; the search starts at the current moment
     * in UT and the result is moved back to local.
     */
    double lagnaEnd() {
        int lagna = resultData.lagna;
        int calculation_flags = 131072;
        if (utilities.getBooleanPreferences("SIDEREAL"))
            calculation_flags += 65536;
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0;
        int nextSign = (lagna + 1) % 12;
        double cusp = nextSign * 30;
        TCHouses hp = new TCHouses(this.inputData.swEph, 0,
                utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp);
        double transit = inputData.swEph.getTransitUT(hp, jdet, false);
        return (transit - inputData.placeTimeZone / 24.0);
    }

    /**
     * Quarters are 200 arc minutes each, so 0 to 107; the Moon at 100° gives 6000 / 200 = 30,
     * which returns 2, and unlisted quarters return 0.
     */
    int nakshatraImpactsWhom() {
        // moon position in nakshatra quarters (0 to 107)
        int nak = (int) ((resultData.moon * 60) / 200);
        if (nak == 0 || nak == 36 || nak == 107) return 1;
        else if (nak == 6 || nak == 9 ||
                nak == 29 || nak == 30 ||
                nak == 38 ||
                nak == 44 ||
                nak == 50 ||
                nak == 78) return 2;
        else if (nak == 35 ||
                nak == 52 ||
                nak == 53 ||
                nak == 72) return 3;
        else if (nak == 12 ||
                nak == 13 ||
                nak == 34 ||
                nak == 73) return 4;
        else if (nak == 33 ||
                nak == 74) return 5;
        else if (nak == 14 ||
                nak == 15) return 6;
        else if (nak == 68 ||
                nak == 69 ||
                nak == 70 ||
                nak == 71) return 7;
        else return 0;
    }

    /**
     * Thithi mod 5, 0 to 4; thithi 12 gives 2. The thithi gandanta and the pushkara checks read
     * this class.
     */
    int getThithiClassification() {
        return getThithi() % 5;
    }

    /**
     * Uses the same mod-5 class; thithi 13 is class 3 and gives 6.
     */
    int getThithiLord() {
        int thiLord = getThithi() % 5;
        if (thiLord == 0) return 5;
        else if (thiLord == 1) return 3;
        else if (thiLord == 2) return 2;
        else if (thiLord == 3) return 6;
        else return 4;
    }

    int getThithiTatva() {
        int thiTatva = getThithi() % 5;
        if (thiTatva == 0) return 4;
        else if (thiTatva == 1) return 3;
        else if (thiTatva == 2) return 0;
        else if (thiTatva == 3) return 1;
        else return 2;
    }

    /**
     * Thithi 0-4 and 25-29 give 0, 5-9 and 20-24 give 1, and 10-19 give 2.
     */
    int getThithiEffect() {
        int thiEffect = getThithi();
        if (thiEffect >= 5 && thiEffect <= 24) {
            if (thiEffect >= 10 && thiEffect <= 19) return 2;
            return 1;
        }
        else return 0;
    }

    int SBCPlanetaryAspects(int nak, int aspect) {
        return utilities.modulus(nak + aspect, 27);
    }

    /**
     * Each upagraha lies a fixed number of stars after nak, wrapped into 27; nak 20 puts the first
     * at 25 and the second at 27 mod 27 = 0.
     */
    int[] getSBC_Upagraha_Star(int nak) {
        // This method will return star number of each of the 12 upagrahas.
        int[] sbcstars = new int[12];
        sbcstars[0] = utilities.modulus(nak + 5, 27);
        sbcstars[1] = utilities.modulus(nak + 7, 27);
        sbcstars[2] = utilities.modulus(nak + 8, 27);
        sbcstars[3] = utilities.modulus(nak + 10, 27);
        sbcstars[4] = utilities.modulus(nak + 14, 27);
        sbcstars[5] = utilities.modulus(nak + 15, 27);
        sbcstars[6] = utilities.modulus(nak + 18, 27);
        sbcstars[7] = utilities.modulus(nak + 19, 27);
        sbcstars[8] = utilities.modulus(nak + 22, 27);
        sbcstars[9] = utilities.modulus(nak + 23, 27);
        sbcstars[10] = utilities.modulus(nak + 24, 27);
        sbcstars[11] = utilities.modulus(nak + 25, 27);
        return sbcstars;
    }

    /**
     * Daylight from sunrise to sunset is cut into eight equal parts and the weekday picks one; the
     * results are local clock hours, not Julian days. Sunrise 6, sunset 18 and vaara 0 give part
     * 7, from 16.5 to 18.0.
     */
    double[] getRahuKaala() {
        double[] retval = new double[2];
        double from, to;
        int vaara = getVaara();
        double sunr = getSunrise();
        double sunset = getSunset();
        double partLength = (sunset - sunr) / 8;
        int partOfDay = (new int[]{7, 1, 6, 4, 5, 3, 2})[vaara];

        from = partOfDay * partLength + sunr;
        to = from + partLength;

        retval[0] = from;
        retval[1] = to;
        return retval;
    }

    /**
     * Same eighth-of-daylight scheme with its own weekday table; vaara 0 gives part 6, 15.0 to
     * 16.5 for a 6-to-18 day.
     */
    double[] getGulikaKaala() {
        double[] retval = new double[2];
        double from, to;
        int vaara = getVaara();
        double sunr = getSunrise();
        double sunset = getSunset();
        double partLength = (sunset - sunr) / 8;
        int partOfDay = (new int[]{6, 5, 4, 3, 2, 1, 0})[vaara];

        from = partOfDay * partLength + sunr;
        to = from + partLength;

        retval[0] = from;
        retval[1] = to;
        return retval;
    }

    /**
     * Same scheme again; vaara 0 gives part 4, 12.0 to 13.5 for a 6-to-18 day.
     */
    double[] getYamagandaKaala() {
        double[] retval = new double[2];
        double from, to;
        int vaara = getVaara();
        double sunr = getSunrise();
        double sunset = getSunset();
        double partLength = (sunset - sunr) / 8;
        int partOfDay = (new int[]{4, 3, 2, 1, 0, 6, 5})[vaara];

        from = partOfDay * partLength + sunr;
        to = from + partLength;

        retval[0] = from;
        retval[1] = to;
        return retval;
    }

    /**
     * Finds the start of the current thithi, where the elongation equals thithi * 12°, searched
     * with true, and its end through nextThithiChange, both as local Julian days. The window
     * starts tyajya[thithi within its paksha] sixtieths of that span after the start and lasts 4
     * sixtieths; a 0.9-day thithi with value 8 starts 0.12 day in and lasts 0.06 day.
     */
    double[] getThithiTyajya() {
        double[] currentThithiTyajya = new double[2];
        // thithi tyajya start times are counted from thithi commencement time
        int[] tyajya = new int[]{15, 5, 8, 7, 7, 11, 4, 8, 7, 10, 3, 13, 14, 7, 8};
        int thithi = getThithi();
        double adata = thithi;
        double lng = adata * 12;                   //  amAvAsyA lng
        thithi = utilities.modulus(thithi, 15);      //  which thithi in paksha

        double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
        double jdst = utilities.transitPlanetPlanet(1, 0, true, lng, jdet);
        jdst = jdst - (inputData.placeTimeZone / 24.0);     // from thithi commencement time

        double duration = nextThithiChange() - jdst;
        currentThithiTyajya[0] = jdst + (duration * tyajya[thithi]) / 60;
        currentThithiTyajya[1] = currentThithiTyajya[0] + (duration * 4) / 60;
        return currentThithiTyajya;
    }

    /**
     * Only classes 0 and 4 have a window; the others return {-1, -1}. Class 0 takes 48 sixtieths
     * of the thithi span from its start, and class 4 ends at the next change and starts 48
     * sixtieths of the span earlier.
     */
    double[] getThithiGandanta() {
        double[] thithiGandanta = new double[2];
        int thithi = getThithiClassification();
        if (thithi != 0 && thithi != 4)
            return new double[]{-1.0, -1.0};
        double lng = getThithi();   // on thithi
        lng = lng * 12;
        //  lng longitude around which amAvAsyA occurs in each paksha
        double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
        double jdst = utilities.transitPlanetPlanet(1, 0, true, lng, jdet);
        jdst = jdst - (inputData.placeTimeZone / 24.0);

        jdet = nextThithiChange();
        double duration = jdet - jdst;
        if (thithi == 0) {
            thithiGandanta[0] = jdst;
            thithiGandanta[1] = jdst + (48 * duration) / 60;
        } else {
            thithiGandanta[0] = jdet - (48 * duration) / 60;
            thithiGandanta[1] = jdet;
        }
        return thithiGandanta;
    }

    /**
     * Same span and sixtieths as getThithiTyajya, but only paksha thithis with a non-zero table
     * value have a window; the rest return {-1, -1}. Paksha thithi 8 with a 0.9-day span starts 25
     * * 0.9 / 60 = 0.375 day in and lasts 0.06 day.
     */
    double[] getChidraThithiTyajya() {
        // here the start time from thithi commencement time
        double[] chidraTyajya = new double[2];
        int[] tyajya = new int[]{0, 0, 0, 8, 0, 9, 0, 14, 25, 0, 0, 10, 0, 5, 0};
        int thithi = getThithi();
        double adata = thithi;
        double lng = adata * 12;
        int pakshaThithi = utilities.modulus(thithi, 15);
        if (tyajya[pakshaThithi] == 0) {
            chidraTyajya[0] = -1.0;
            chidraTyajya[1] = -1.0;
        } else {  //  lng longitude around which amAvAsyA occurs
            // on thithi commencement time
            double jdet = inputData.sweDate.getJulDay() + (inputData.placeTimeZone / 24.0);
            double jdst = utilities.transitPlanetPlanet(1, 0, true, lng, jdet);
            jdst = jdst - (inputData.placeTimeZone / 24.0);
            jdet = nextThithiChange();
            double duration = jdet - jdst;
            chidraTyajya[0] = jdst + (duration * tyajya[pakshaThithi]) / 60;
            chidraTyajya[1] = chidraTyajya[0] + (4 * duration) / 60;
        }
        return chidraTyajya;
    }

    /**
     * Rows follow getLunarMonth's value, 0 to 11; -1 pads months that list only two thithis.
     */
    int[] getMaasaShoonyaThithi() {
        int lunar = getLunarMonth();
        int[][] shoonya = {
                {7, 8, 22, 23}, // Chaitra
                {11, 26, -1, -1}, // Vaisakha
                {12, 28, -1, -1}, // Jyestha
                {6, 20, -1, -1}, // Asadha
                {1, 2, 16, 17}, // Sravana
                {0, 1, 15, 16},  // Bhadra
                {9, 10, 24, 25},  // Aswin
                {13, 19, -1, -1},  // Karthik
                {6, 7, 21, 22},  // Margasirsa
                {3, 4, 18, 19},  // Pushya
                {1, 19, -1, -1},  // Magha
                {2, 18, -1, -1}}; // Phalguna
        return shoonya[lunar];
    }

    int getMaasaShoonyaRashi() {
        int lunar = getLunarMonth();
        int[] masaRaasi = {10, 11, 1, 2, 0, 5, 7, 6, 8, 3, 9, 4};
        return masaRaasi[lunar];
    }

    /**
     * Indexed by getLunarMonth's 0-to-11 value; -1 fills the month that lists only one star.
     */
    int[] getMaasaShoonyaStar() {
        int monthNo = getLunarMonth();
        int[][] shoonya = {{0, 3}, {13, 14}, {7, 20}, {10, 22}, {20, 21}, {23, 26}, {24, -1}, {2, 9}, {13, 15}, {0, 5}, {18, 21}, {1, 17}}; // Starting star that attract the inauspiciouness
        return shoonya[monthNo];
    }

    /**
     * Indexed by the thithi within its paksha, 0 to 14; -1 fills unused slots, and a row of three
     * -1 means no star.
     */
    int[] getThithiShoonyaStar() {
        int[][] shoonya = {{20, -1, -1}, {16, -1, -1},
                {11, 20, 25}, {-1, -1, -1}, {9, -1, -1},
                {3, -1, -1}, {12, 18, -1}, {24, -1, -1},
                {2, -1, -1}, {-1, -1, -1}, {3, -1, -1},
                {8, -1, -1}, {13, 14, -1}, {-1, -1, -1},
                {-1, -1, -1}}; // Starting star that attract the inauspiciouness
        return shoonya[utilities.modulus(getThithi(), 15)];
    }

    /**
     * Adds the 1-based paksha thithi, weekday, lagna and star, then reduces mod 9: paksha thithi
     * 3, vaara 2, lagna 4 and star 10 give 4 + 3 + 5 + 11 = 23, so 5.
     */
    int getPanchaka() {
        int panchaka = (utilities.modulus(getThithi(), 15) + 1) +
                (getVaara() + 1) + (resultData.lagna + 1) + (resultData.star + 1);
        return utilities.modulus(panchaka, 9);

    }

    /**
     * Only the whole degree of the Sun's longitude matters, and the tests run in order so the
     * first match wins. By that degree mod 9: 8 gives 4, 2 gives 1, 4 gives 2, 6 gives 3, 1 gives
     * 0, and 0, 3, 5 or 7 give 5.
     */
    int getBaana() {
        if ((((int)resultData.sun + 6) % 9) == 5) return 4;
        else if ((((int)resultData.sun + 3) % 9) == 5) return 1;
        else if ((((int)resultData.sun + 1) % 9) == 5) return 2;
        else if ((((int)resultData.sun + 8) % 9) == 5) return 3;
        else if ((((int)resultData.sun + 4) % 9) == 5) return 0;
        else return 5;
    }

    /**
     * Counts the Moon's star from the Sun's, with the Sun's own star as 1, wrapped into 27; Sun
     * star 5 and Moon star 8 give 4, a match. The Moon in the star just before the Sun's gives 0.
     */
    boolean isRaviYogaPresent() {
        int sunNak = (int) ((resultData.sun * 60) / 800);
        int moonNak = (int) ((resultData.moon * 60) / 800);
        int count = utilities.modulus((moonNak - sunNak + 1), 27);
        if (count == 4 || count == 6 || count == 9 || count == 10 || count == 13 || count == 20)
            return true;
        return false;
    }

    /**
     * Looked up by weekday row and thithi within the paksha; an empty array means no yoga for that
     * pair, otherwise it lists the yoga numbers.
     */
    int[] getThithiVaaraYoga() {
        int[] yogas = {};
        int[][][] thithiVaaraYogas = {
                {{1}, yogas, yogas, {5}, yogas, {1}, {3}, yogas, yogas, yogas, {1}, {2, 4, 6}, yogas, yogas, yogas},
                {yogas, {1}, yogas, yogas, yogas, {5, 6}, {1}, yogas, yogas, yogas, {2, 4}, {1}, yogas, yogas, yogas},
                {{1}, yogas, {0}, yogas, {4}, {1}, {5, 6}, {0}, yogas, {2}, {1}, yogas, {0}, yogas, yogas},
                {{3}, {0, 5}, {1, 4}, yogas, yogas, yogas, {0}, {1, 6}, {2}, yogas, yogas, {0}, {1}, yogas, yogas},
                {yogas, yogas, yogas, {1}, {0}, {4}, yogas, {2, 5}, {1, 6}, {0}, yogas, yogas, yogas, {1}, {0}},
                {{0}, {1}, yogas, yogas, yogas, {0}, {1, 2}, {4}, {5}, {6}, {0}, {1}, yogas, yogas, yogas},
                {yogas, yogas, yogas, {0}, {1}, {2}, {5}, yogas, {0, 4}, {1}, {6}, yogas, yogas, {0}, {1}}};
        int vaara = getVaara();
        int[][] nestedThithi = thithiVaaraYogas[vaara];
        return nestedThithi[utilities.modulus(getThithi(), 15)];
    }

    /**
     * Rows are the 27 stars and columns the weekdays; an empty array means no yoga. It indexes by
     * resultData.star, so CallMeFirst must have run.
     */
    int[] getNakshatraVaaraYoga() {
        int[] yogas = {};
        int[][][] nakshatraVaaraYoga = {
                {yogas, yogas, {0, 1}, yogas, {1}, {1}, yogas},
                {{2}, yogas, yogas, yogas, yogas, yogas, yogas},
                {yogas, yogas, {1}, {1}, {3}, yogas, yogas},
                {yogas, {1}, yogas, {1}, yogas, {3}, {0, 1}},
                {yogas, {0, 1}, yogas, {1}, yogas, yogas, yogas},
                {yogas, yogas, {3}, yogas, yogas, yogas, yogas},
                {yogas, yogas, yogas, yogas, {1}, {1}, yogas},
                {{1}, {1}, yogas, yogas, {0, 1}, yogas, yogas},
                {{1}, yogas, {1}, yogas, yogas, yogas, yogas},
                {{3}, yogas, yogas, yogas, yogas, yogas, yogas},

                {yogas, yogas, yogas, yogas, yogas, yogas, yogas},
                {{1}, yogas, yogas, yogas, {2}, yogas, yogas},
                {{0, 1}, yogas, yogas, {1}, yogas, yogas, {3}},
                {yogas, {2}, yogas, yogas, yogas, yogas, yogas},
                {yogas, yogas, yogas, yogas, yogas, yogas, {1}},

                {yogas, {3}, yogas, yogas, yogas, yogas, yogas},
                {yogas, {1}, yogas, {0, 1}, {1}, {1}, yogas},
                {yogas, yogas, yogas, yogas, yogas, {2}, yogas},
                {{1}, yogas, yogas, {3}, yogas, yogas, yogas},
                {yogas, yogas, yogas, yogas, yogas, yogas, yogas},

                {{1}, yogas, {2}, yogas, yogas, yogas, yogas},
                {yogas, {1}, yogas, yogas, yogas, {1}, {1}},
                {yogas, yogas, yogas, {2}, yogas, yogas, yogas},
                {yogas, yogas, yogas, yogas, yogas, yogas, yogas},
                {yogas, yogas, yogas, yogas, yogas, yogas, yogas},

                {{1}, yogas, {1}, yogas, yogas, yogas, yogas},
                {yogas, yogas, yogas, yogas, {1}, {0, 1}, {2}}};

        int vaara = getVaara();
        int[][] nestedNakshatra = nakshatraVaaraYoga[(resultData.star)];
        return nestedNakshatra[vaara];
    }

    /**
     * Uses a 28-star count with one star inserted: stars after 21 move up one, and stars 20 and 21
     * become ABHIJITH while the Moon is from 972400 up to 1011200 arc seconds, or 22 from 1011200
     * on. The weekday's start offset is added mod 28; vaara 1 and star 5 give 24 + 5 = 29, so 1.
     */
    int getAnandadiYoga() {
        int retval, star;
        star = resultData.star;
        if (star == 20 || star == 21) {
            if (resultData.moon * 3600 >= 972400 && resultData.moon * 3600 < 1011200)
                star = constant.ABHIJITH;
            else if (resultData.moon * 3600 >= 1011200)
                star = 22;
        } else if (star > 21) {
            star = star + 1;
        }
        int vaara = this.getVaara();
        int[] startEpoch = {0, 24, 20, 16, 12, 8, 4};
        retval = (startEpoch[vaara] + star);
        retval = utilities.modulus(retval, 28);
        return retval;
    }

    /**
     * Finds when the rising degree reaches the lagna sign's mrityu bhaga from CONSTANTS, and when
     * it is one degree further, both through TCHouses with false from the early UT start, returned
     * as local Julian days.
     */
    double[] getMrityuamsaPeriod() {
        int lagna = resultData.lagna;
        double cusp = (lagna) * 30 + constant.MRITYU_BHAGA[lagna];
        int calculation_flags = 131072;
        if (utilities.getBooleanPreferences("SIDEREAL")) calculation_flags += 65536;
        // start the search three hours earlier so that nothing is missed
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0 - .125;
        TCHouses hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp);
        double jdst = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        hp = new TCHouses(this.inputData.swEph, 0,
                utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp + 1);
        double jdet1 = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        return new double[]{jdst, jdet1};

    }

    /**
     * Same two searches for the lagna sign's pushkara bhaga degree.
     */
    double[] getPushkaramsaPeriod() {
        int lagna = resultData.lagna;
        double cusp = (lagna) * 30 + constant.PUSHKARA_BHAGA[lagna];
        int calculation_flags = 131072;
        if (utilities.getBooleanPreferences("SIDEREAL")) calculation_flags += 65536;
        // start the search three hours earlier so that nothing is missed
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0 - .125;
        TCHouses hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp);
        double jdst = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        hp = new TCHouses(this.inputData.swEph, 0,
                utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp + 1);
        double jdet1 = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        return new double[]{jdst, jdet1};

    }

    /**
     * Rows chosen by lagna mod 4 give two start points in arc minutes within the sign, and each
     * window lasts 200 arc minutes (3°20'). For lagna 0 the windows are 20° to 23°20' and 26°40'
     * to 30°; the result holds start and end of the first, then of the second.
     */
    double[] getPushkaraNavamsaPeriod() {
        int[][] lagnas = new int[][]{
                {1200, 1600},
                {400, 800},
                {1000, 1400},
                {0, 400}};

        double[] pushkarasa = new double[4];

        int lagna = resultData.lagna;
        int calculation_flags = 131072;
        if (utilities.getBooleanPreferences("SIDEREAL"))
            calculation_flags += 65536;
        double cusp = (lagna) * 30 + (lagnas[lagna % 4][0]) / 60.0;
        // start the search three hours earlier so that nothing is missed
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0 - .125;
        TCHouses hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp);
        pushkarasa[0] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp + 200 / 60.0);
        pushkarasa[1] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        cusp = (lagna) * 30 + (lagnas[lagna % 4][1]) / 60.0;
        hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp);
        pushkarasa[2] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp + 200 / 60.0);
        pushkarasa[3] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        return pushkarasa;
    }

    /**
     * Like getPushkaraNavamsaPeriod, with rows by lagna mod 3 and up to three 200-arc-minute
     * windows searched through utilities.transitHouses; unused windows are -1. For lagna 1 only
     * the window from 40° to 43°20' exists.
     */
    double[] getLagnaTrikNavamsaPeriod() {
        int[][] lagnasTrik = new int[][]{
                {1000, 1400, -1},
                {600, -1, -1},
                {200, 600, 1400}};
        double[] trikNavamsa = new double[6];
        // start the search three hours earlier so that nothing is missed
        int lagna = resultData.lagna;
        double jdst = (lagna) * 30 + (double) (lagnasTrik[lagna % 3][0]) / 60;
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0 - .125;
        trikNavamsa[0] = utilities.transitHouses(0, jdst, false, jdet,
                this.inputData.placeLongitude,
                this.inputData.placeLatitude) - inputData.placeTimeZone / 24.0;
        trikNavamsa[1] = utilities.transitHouses(0, jdst + 200 / 60.0, false, jdet,
                this.inputData.placeLongitude,
                this.inputData.placeLatitude) - inputData.placeTimeZone / 24.0;
        if (lagnasTrik[lagna % 3][1] == -1) {
            trikNavamsa[2] = trikNavamsa[3] = trikNavamsa[4] = trikNavamsa[5] = -1.0;    // No more Trik navamsa
            return trikNavamsa;
        } else
            jdst = (lagna) * 30 +
                    lagnasTrik[lagna % 3][1] / 60.0;

        trikNavamsa[2] = utilities.transitHouses(0, jdst, false, jdet,
                this.inputData.placeLongitude,
                this.inputData.placeLatitude) - inputData.placeTimeZone / 24.0;
        trikNavamsa[3] = utilities.transitHouses(0, jdst + 200 / 60.0, false, jdet,
                this.inputData.placeLongitude,
                this.inputData.placeLatitude) - inputData.placeTimeZone / 24.0;
        // Fifth and 6th field will be populated only if valid
        if (lagnasTrik[lagna % 3][2] == -1) {
            trikNavamsa[4] = trikNavamsa[5] = -1.0;
            return trikNavamsa;
        }

        jdst = (lagna) * 30 + (double) (lagnasTrik[lagna % 3][2]) / 60;

        trikNavamsa[4] = utilities.transitHouses(0, jdst, false, jdet,
                this.inputData.placeLongitude,
                this.inputData.placeLatitude) - inputData.placeTimeZone / 24.0;
        trikNavamsa[5] = utilities.transitHouses(0, jdst + 200 / 60.0, false, jdet,
                this.inputData.placeLongitude,
                this.inputData.placeLatitude) - inputData.placeTimeZone / 24.0;
        return trikNavamsa;
    }

    /**
     * Each sign's class sets a 0.2° window: class 0 at the sign's start, class 1 centred on its
     * 15th degree, class 2 ending at the sign's end. Lagna 2, class 1, gives 74.9° to 75.1°.
     */
    double[] getLagnaTyajya() {
        // 0 = ekapadam, 1=dwipadam 2=tripadam
        int[] lagnas = new int[]{0, 0, 1, 2, 1, 0, 1, 2, 0, 2, 1, 2};
        double[] lagnaTyajya = new double[2];
        double jdst;
        if (lagnas[resultData.lagna] == 0) {
            jdst = (resultData.lagna) * 30;
        } else if (lagnas[resultData.lagna] == 1) {
            jdst = (resultData.lagna) * 30 + 15 - (double) (1) / 10;
        } else {
            jdst = (resultData.lagna + 1) * 30 - (double) (2) / 10;
        }
        int calculation_flags = 131072;
        if (utilities.getBooleanPreferences("SIDEREAL"))
            calculation_flags += 65536;
        // start the search three hours earlier so that nothing is missed
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0 - .125;
        TCHouses hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, jdst);
        lagnaTyajya[0] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, jdst + (double) (2) / 10);
        lagnaTyajya[1] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        return lagnaTyajya;
    }

    /**
     * A 3°20' window chosen by lagna mod 3: the sign's first 3°20', the one from 13°20', or its
     * last 3°20'. Lagna 4 gives 133.33° to 136.67°.
     */
    double[] getLagnaVargottama() {
        double jdst;
        int calculation_flags = 131072;
        if (utilities.getBooleanPreferences("SIDEREAL"))
            calculation_flags += 65536;
        int rem = resultData.lagna % 3;
        if (rem == 0) {
            jdst = (resultData.lagna) * 30;
        } else if (rem == 1) {
            jdst = (resultData.lagna) * 30 + ((double) 40 / 3);
        } else {
            jdst = (resultData.lagna + 1) * 30 - (double) (10) / 3;
        }
        // start the search three hours earlier so that nothing is missed
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0 - .125;
        double[] lagnaVargottama = new double[2];
        TCHouses hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, jdst);
        lagnaVargottama[0] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, jdst + (double) (10) / 3);
        lagnaVargottama[1] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        return lagnaVargottama;
    }

    /**
     * Signs 0, 4 and 8 use their first 0.4°, and signs 3, 7 and 11 their last 0.4°; lagna 11 gives
     * 359.6° to 360°.
     */
    double[] getLagnaGandanta() {
        double[] lagnaGandanta = new double[2];
        double lagna = resultData.lagna;
        double cusp;
        if (lagna == 0 || lagna == 4 || lagna == 8)
            cusp = (lagna) * 30;
        else if (lagna == 3 || lagna == 7 || lagna == 11)
            cusp = (lagna + 1) * 30 - 0.4;
        else
            return lagnaGandanta;  // other lagna no gandanta period hence 0.0,0.0

        int calculation_flags = 131072;
        if (utilities.getBooleanPreferences("SIDEREAL"))
            calculation_flags += 65536;
        // start the search three hours earlier so that nothing is missed
        double jdet = inputData.sweDate.getJulDay() + inputData.placeTimeZone / 24.0 - .125;
        TCHouses hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp);
        lagnaGandanta[0] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        hp = new TCHouses(this.inputData.swEph, 0, utilities.getIntPreferences("paddati"),
                inputData.placeLongitude, inputData.placeLatitude,
                calculation_flags, cusp + 0.4);
        lagnaGandanta[1] = inputData.swEph.getTransitUT(hp, jdet, false) - inputData.placeTimeZone / 24.0;
        return lagnaGandanta;
    }

    boolean isDwipushkaraYogaPresent() {
        int thithiClassification = getThithiClassification();
        int vaara = getVaara();
        int pushkarakala = resultData.star % 9;
        // The star is mapped to its lord. Dwipushkara needs class 1, weekday 0, 2 or 6,
        // and a mapped value of 2.
        pushkarakala = constant.STAR_LORDS[pushkarakala];
        if (thithiClassification == 1 && (vaara == 0 || vaara == 2 || vaara == 6)) {
            return pushkarakala == 2;
        }
        return false;
    }

    /**
     * Same thithi class and weekday test as isDwipushkaraYogaPresent, but the mapped star value
     * must be 0 or 4.
     */
    boolean isTripushkaraYogaPresent() {
        int thithiClassification = getThithiClassification();
        int vaara = getVaara();
        int pushkarakala = resultData.star % 9;
        pushkarakala = constant.STAR_LORDS[pushkarakala];
        if( thithiClassification == 1 && (vaara == 0 || vaara == 2 || vaara == 6)) {
            return pushkarakala == 0 || pushkarakala == 4;
        }
        return false;
    }

    /**
     * Centres a window on the midpoint of sunrise and sunset, lasting 4 minutes per hour of
     * daylight. Sunrise 6 and sunset 18 give 48 minutes, from 11.6 to 12.4, as clock hours.
     */
    double[] getAbhijithMuhurthaTime() {
        double[] padaTime = new double[2];

        double span = resultData.sunset - resultData.sunrise;
        double padaspan = (span * 48) / 12;

        padaTime[0] = resultData.sunrise + span / 2 - ((padaspan / 2) / 60);
        padaTime[1] = padaTime[0] + (padaspan / 60);

        return padaTime;
    }

    /**
     * lattaPeeda 0 to 8 picks a forward or backward star offset from startStar, wrapped into 27;
     * startStar 20 with lattaPeeda 0 gives 31 mod 27 = 4.
     */
    int getLattaStar(int startStar,int lattaPeeda) {
        int[] lattaPeedaOffsets = {11, -21, 2, -6, 5, -4, 7, -8, -8};
        return utilities.modulus(startStar + lattaPeedaOffsets[lattaPeeda], 27);
    }

    /**
     * The user fields and sweDate hold local date and time, placeTimeZone includes DST, and swEph
     * serves every ephemeris call.
     */
    private class InputData {
        int userDay, userMonth, userYear;
        double userTime;
        double placeLongitude;
        double placeLatitude;
        double placeTimeZone;
        double placeDST;
        SwissEph swEph;
        SweDate sweDate;
    }

    /**
     * Longitudes are degrees; sunrise, sunset and next_sunrise are local clock hours, next_sunrise
     * on the following date; -1 means not yet computed by CallMeFirst.
     */
    private class OutputData {
        //planet long points
        double sun = -1.0;
        double moon = -1.0;
        double sunrise = -1.0;
        double sunset = -1.0;
        double next_sunrise = -1.0;
        int star = -1;
        int lagna = -1;
        int vaara = -1;
    }
}
