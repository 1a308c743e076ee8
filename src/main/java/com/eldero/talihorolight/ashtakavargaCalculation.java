/*
 * Computes ashtakavarga tables and derived longevity figures for one chart, from per-body rashi
 * indices, longitudes, names and retrograde flags. For each planet or the ascendant, a PAV is
 * built by spreading each contributing body's 0/1 digit row from the chosen method's table around
 * the 12 rashis from that body's rashi. A BAV counts the names in each rashi, and the SAV is the
 * sum of the seven planetary BAVs. Trine and same-lord reductions then feed the pinda sums, which
 * calculateAyu scales and cuts by the largest applicable percentage. getPAV builds each PAV once
 * and caches it in resultData; the kaksha methods read that cache directly, so the PAVs they need
 * must already be built.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * One instance serves one chart: the constructor copies the inputs, and every later result is
 * derived from those copies.
 */
class ashtakavargaCalculation {
    /**
     * Source of body indices, method tables, combustion orbs, debilitation signs, rashi lords and
     * relation tables used throughout.
     */
    private     CONSTANTS       constants;
    private     InputData       inputData;
    /**
     * Cache of PAV tables: each starts null and is allocated by getPAV just before createPAV fills
     * it.
     */
    private     resultData      resultData;
    private     Utilities       utilities;

    /**
     * The longitude, rashi and name arrays are copied, so later changes by the caller do not alter
     * results; planetRetro is only read during this call. The method preference is read once here,
     * so a changed preference takes effect only for a new instance.
     */
    ashtakavargaCalculation(Context context, boolean[] planetRetro, int[] planetRashi, String[] planetNames, double[] planetLongitudes) {
        constants = new CONSTANTS(context);
        inputData = new InputData();
        resultData = new resultData();
        utilities = new Utilities(context);

        inputData.isVarahamihiraMethod = utilities.getBooleanPreferences("IS_VARAHAMIHIRA_ASHTAKAVARGA");

        // Longitudes must be stored before setPlanetCombust runs, because it reads them from
        // inputData.
        setPlanetLongitudes(planetLongitudes);
        setPlanetRashi(planetRashi);
        setPlanetNames(planetNames);
        // set planet combustion as per the algorithm formula
        setPlanetCombust(planetRetro);
    }

    private void setPlanetLongitudes(double[] planetLongitudes) {
        inputData.planetLongitudes = new double[planetLongitudes.length];
        System.arraycopy(planetLongitudes, 0, inputData.planetLongitudes, 0, planetLongitudes.length);
    }

    private void setPlanetRashi(int[] planetRashi) {
        inputData.planetRashi = new int[planetRashi.length];
        System.arraycopy(planetRashi, 0, inputData.planetRashi, 0, planetRashi.length);
    }

    private void setPlanetNames(String[] planetNames) {
        inputData.planetNames = new String[planetNames.length];
        System.arraycopy(planetNames, 0, inputData.planetNames, 0, planetNames.length);
    }

    // ----------------------------------------------------------------
    // Marks a planet combust when it is within its orb of the Sun
    private  void setPlanetCombust(boolean[] planetRetro) {
        // Eight slots start false and only indices 1 to 6 are set below, so the Sun's flag stays
        // false and deb_combust decides the Sun by debilitation alone.
        inputData.planetCombust   =  new boolean[]{false, false, false, false, false, false, false, false};
        // Orb in degrees per body index; index 0 (Sun) is not used. The flag passed in chooses
        // between the retrograde and direct orbs.

        for( int i = 1; i < 7; i++) {     // loop for the planets Moon to Saturn
            // value for the Sun need not be set here
            // The gap is the shorter arc, across 0 Aries too.
            double gap = Math.abs( inputData.planetLongitudes[ constants.SUN ] - inputData.planetLongitudes[ i ] );
            // Example: Sun at 355 and Moon at 5 give an absolute difference of 350, and min(350,
            // 10) yields a gap of 10 degrees.
            gap = Math.min( gap, 360 - gap );
            // The retrograde flag only selects which orb table applies; a gap exactly equal to the
            // orb still counts as combust.
            if (planetRetro[i] ) {
                if (gap <= constants.COMBUST_RETRO[ i ])
                    inputData.planetCombust[ i ] = true;
                else
                    inputData.planetCombust[ i ] = false;
            } else {
                if (gap <= constants.COMBUST_DIRECT[i])
                    inputData.planetCombust[i] = true;
                else
                    inputData.planetCombust[i] = false;
            }
        }
    }

    /**
     * Returns, per rashi, the number of space-separated names, matching how createPAV joins them;
     * for example "Sun Moon Mars" gives 3, and an empty or blank entry gives 0.
     */
    private int[] getCount(String[] planets) {
        int[]   count = new int[planets.length];
        for( int i = 0; i < planets.length; i++ )  {
            if (planets[i].trim().isEmpty() )
                count[i] = 0;
            else
                count[i] = planets[i].trim().split(" ").length;
        }
        return count;
    }

    /**
     * Builds the requested PAV on first use and returns the cached array on later calls. The array
     * is allocated before createPAV runs because createPAV copies into it. An unknown body logs a
     * message and returns null.
     */
    String[] getPAV(int body) {

        if (body == constants.SUN) {
            if (resultData.SUN_PAV == null) {
                resultData.SUN_PAV = new String[12];
                createPAV(constants.SUN);
            }

            return resultData.SUN_PAV;
        } else if (body == constants.MOON) {
            if (resultData.MOON_PAV == null) {
                resultData.MOON_PAV = new String[12];
                createPAV(constants.MOON);
            }

            return resultData.MOON_PAV;
        } else if (body == constants.MARS) {
            if (resultData.MARS_PAV == null) {
                resultData.MARS_PAV = new String[12];
                createPAV(constants.MARS);
            }

            return resultData.MARS_PAV;
        } else if (body == constants.MERCURY) {
            if (resultData.MERCURY_PAV == null) {
                resultData.MERCURY_PAV = new String[12];
                createPAV(constants.MERCURY);
            }

            return resultData.MERCURY_PAV;
        } else if (body == constants.JUPITER) {
            if (resultData.JUPITER_PAV == null) {
                resultData.JUPITER_PAV = new String[12];
                createPAV(constants.JUPITER);
            }
            return resultData.JUPITER_PAV;
        } else if (body == constants.VENUS) {
            if (resultData.VENUS_PAV == null) {
                resultData.VENUS_PAV = new String[12];
                createPAV(constants.VENUS);
            }
            return resultData.VENUS_PAV;
        } else if (body == constants.SATURN) {
            if (resultData.SATURN_PAV == null) {
                resultData.SATURN_PAV = new String[12];
                createPAV(constants.SATURN);
            }
            return resultData.SATURN_PAV;
        } else if (body == constants.ASC) {
            if (resultData.LAGNA_PAV == null) {
                resultData.LAGNA_PAV = new String[12];
                createPAV(constants.ASC);
            }
            return resultData.LAGNA_PAV;
        } else if (body == constants.RAHU) {
            if (resultData.RAHU_PAV == null) {
                resultData.RAHU_PAV = new String[12];
                createPAV(constants.RAHU);
            }
            return resultData.RAHU_PAV;
        }

        Log.d(constants.TAG, "ashtakavargaCalculation: getPAV: "+String.valueOf(body)+" value did not match with any");
        return null;
    }

    /**
     * Ensures the PAV exists through getPAV, then returns a new count array on each call, so
     * callers may change the result without touching the cached PAV. An unknown body logs a
     * message and returns null.
     */
    int[] getBAV(int body) {
        if (body == constants.SUN) {
            getPAV( constants.SUN );
            return getCount(resultData.SUN_PAV);
        }
        else if (body == constants.MOON) {
            getPAV(constants.MOON);
            return getCount(resultData.MOON_PAV);
        }
        else if (body == constants.MARS) {
            getPAV(constants.MARS);
            return getCount(resultData.MARS_PAV);
        }
        else if (body == constants.MERCURY) {
            getPAV(constants.MERCURY);
            return getCount(resultData.MERCURY_PAV);
        }
        else if (body == constants.JUPITER) {
            getPAV(constants.JUPITER);
            return getCount(resultData.JUPITER_PAV);
        }
        else if (body == constants.VENUS) {
            getPAV(constants.VENUS);
            return getCount(resultData.VENUS_PAV);
        }
        else if (body == constants.SATURN) {
            getPAV(constants.SATURN);
            return getCount(resultData.SATURN_PAV);
        }
        else if (body == constants.ASC) {
            getPAV( constants.ASC );
            return getCount(resultData.LAGNA_PAV);
        }
        else if (body == constants.RAHU) {
            getPAV(constants.RAHU);
            return getCount(resultData.RAHU_PAV);
        }

        Log.d(constants.TAG, "ashtakavargaCalculation: getBAV: "+String.valueOf(body)+" value did not match with any");
        return null;
    }

    /**
     * Recomputes the SAV on every call. Only the seven planets are summed; the ascendant and Rahu
     * tables are not included.
     */
    int[] getSAV() {
       calculateSAV();
       return resultData.SAV;
    }

    private void calculateSAV() {
        resultData.SAV = new int[12];
        int[]   arr;

        // arr starts as Sun's freshly counted BAV, so the in-place additions in returnSum change
        // only this working copy, never cached data.
        arr = getBAV(constants.SUN);

        arr = returnSum(getBAV(constants.MOON), arr);
        arr = returnSum(getBAV(constants.MARS), arr);
        arr = returnSum(getBAV(constants.MERCURY), arr);
        arr = returnSum(getBAV(constants.JUPITER), arr);
        arr = returnSum(getBAV(constants.VENUS), arr);
        arr = returnSum(getBAV(constants.SATURN), arr);
        System.arraycopy(arr, 0, resultData.SAV, 0, arr.length);
    }

    /**
     * Used to add two arrays
     * @param arr1      array 1
     * @param arr2      array 2
     * @return the array which has the sum of the two arrays (arr2 array is also modified by this function and returns the same reference
     *          with sum stored in it)
     */
    private int[] returnSum(int[] arr1, int[] arr2) {
        // Runs over arr1's length, so arr2 must be at least as long; both are 12 here.
        for ( int i = 0; i < arr1.length; i++ ) {
            arr2[i] = arr2[i] + arr1[i];
        }
        return arr2;
    }

    /**
     * The BAV first has trine reduction, then same-lord reduction, before weighting.
     * ekadhipathyaShodane changes its input in place, but that input is the fresh array from
     * trikonaShodane.
     */
    int getRashiPinda(int body) {
        return findRashiPinda( ekadhipathyaShodane( trikonaShodane( getBAV( body ) ) ) );
    }

    int getGrahaPinda(int body) {
        return findGrahaPinda( ekadhipathyaShodane( trikonaShodane( getBAV( body ) ) ) );
    }

    /**
     * Each part recomputes the whole chain from the BAV; nothing is cached between the two pindas.
     */
    int getShodyaPinda(int body) {
        return getRashiPinda(body) + getGrahaPinda(body);
    }

    /**
     * Returns 0 for any body outside 0 to 6, since calculateAyu handles only the seven planets.
     */
    double getAshtakavargaAyurdaya(int body) {
        return calculateAyu(body, getRashiPinda(body) + getGrahaPinda(body));
    }



    // =================================================================================================================
    //                                      PRIVATE FUNCTIONS
    // =================================================================================================================

    /**
     * Creates the planet ashtakavarga and
     * stores it into the private variable
     * @param planet    planet for which ashtakavarga is to create
     */
    private void createPAV(int planet) {
        // order of bodies in PAV and BAV order
        int[] planetOffsetTable = new int[]{0, 1, 2, 3, 4, 5, 6, constants.ASC, constants.RAHU};

        // Indexed by contributing body number, so the row entry for the ascendant sits at index
        // constants.ASC.
        String[] bavBodies = new String[10];      // The revelant table for the chosen method
        int[] planetBindus;         // For storing each line of BindusData array

        // Indexed by loop position rather than body number: slot 7 holds the ascendant's name and
        // pairs with planetOffsetTable[7]. Rahu, at position 8, is skipped, so no slot 8 is
        // needed.
        String[] pavBodies = new String[8];          // names of the bodies giving bindus
        System.arraycopy(inputData.planetNames,0, pavBodies,0, 7);
        pavBodies[7] = inputData.planetNames[constants.ASC];

        if (inputData.isVarahamihiraMethod) {
            // Copies this planet's row from the method table selected in the constructor; each
            // entry is a string of 0/1 digits, one per rashi counted from the contributor.
            System.arraycopy( constants.VarahamihiraAshtakavarga [planet], 0, bavBodies, 0, constants.VarahamihiraAshtakavarga.length );
        } else {
            System.arraycopy( constants.ParasharaAshtakavarga [planet], 0, bavBodies, 0, constants.ParasharaAshtakavarga.length );
        }

        // one entry per rashi
        String[] pavs = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};

        for( int i = 0; i < planetOffsetTable.length; i++ ) {
            // string of planet bindus is converted to array
            if (planetOffsetTable[i] != constants.RAHU) {        // Rahu will skip
                // Digit j refers to the rashi j places on from the contributor's own rashi.
                planetBindus = splitString( bavBodies[planetOffsetTable[i]] );
                int index = inputData.planetRashi[planetOffsetTable[i]];    // Rashi of planet
                for (int j = 0; j < planetBindus.length; j++) {     // loop for 12 Rashis

                    if (planetBindus[j] == 1) {
                        // Example: a contributor in rashi 10 with a 1 at j = 3 adds its name to
                        // rashi (10 + 3) mod 12 = 1.
                        int pavIndex = utilities.modulus(index + j, 12);
                        // The first name is stored bare and later ones are joined with a single
                        // space, which is the form getCount and getKakshaBindus expect.
                        if (pavs [pavIndex].equals(""))
                            pavs [pavIndex] = pavBodies [i];
                        else
                            pavs [pavIndex] = pavs[pavIndex] + " " + pavBodies[i];
                    }
                }
            }
        }

        // Copies into the array getPAV just allocated, so createPAV has to be reached through
        // getPAV; a null target would fail here.
        if ( planet == constants.SUN)
            System.arraycopy(pavs, 0, resultData.SUN_PAV, 0, pavs.length);
        else if (planet == constants.MOON)
            System.arraycopy(pavs, 0, resultData.MOON_PAV, 0, pavs.length);
        else if (planet == constants.MARS)
            System.arraycopy(pavs, 0, resultData.MARS_PAV, 0, pavs.length);
        else if (planet == constants.MERCURY)
            System.arraycopy(pavs, 0, resultData.MERCURY_PAV, 0, pavs.length);
        else if (planet == constants.JUPITER)
            System.arraycopy(pavs, 0, resultData.JUPITER_PAV, 0, pavs.length);
        else if (planet == constants.VENUS)
            System.arraycopy(pavs, 0, resultData.VENUS_PAV, 0, pavs.length);
        else if (planet == constants.SATURN)
            System.arraycopy(pavs, 0, resultData.SATURN_PAV, 0, pavs.length);
        else if (planet == constants.ASC) {
            System.arraycopy(pavs, 0, resultData.LAGNA_PAV, 0, pavs.length);
        }
        else if (planet == constants.RAHU)
            System.arraycopy(pavs, 0, resultData.RAHU_PAV, 0, pavs.length);
    }

    /**
     * Turns each character into its digit value by subtracting the code of '0' (48); for example
     * "101" becomes [1, 0, 1]. Only values equal to 1 are used later.
     */
    private int[] splitString( String line) {
        char[] charArray = line.toCharArray();
        int[] ivalArray = new int[charArray.length];

        int j = 0;
        for (char c : charArray) {
            ivalArray[j++] = c - 48;
        }
        return ivalArray;
    }

    /**
     * For each of the four trine groups (i, i+4, i+8), finds the smallest of the three values and
     * subtracts it from all three. Example: 5, 3, 4 has a minimum of 3 and becomes 2, 0, 1. The
     * result is a new array and the input is left unchanged.
     */
    int[] trikonaShodane( int[] array) {
        int[] tempArray = new int[12];
        for ( int i = 0; i < 4; i++ ) {

            int trikoneHead;
            if ( array[i]  > array[(4+i)] ) {
                if ( array[(4+i)]  > array[(8+i)]  )
                    trikoneHead = array[(8+i)] ;
                else
                    trikoneHead = array[(4+i)];
            }
            else if ( array[i]  > array[(8+i)]  )
                trikoneHead = array[(8+i)] ;
            else
                trikoneHead = array[i];
            tempArray[i] = array[i] - trikoneHead;
            tempArray[(4+i)] = array[4+i] - trikoneHead;
            tempArray[(8+i)] = array[8+i] - trikoneHead;
        }

        return tempArray;
    }

    /**
     * Marks rashis that hold any of the first nine entries of planetRashi; a shared rashi simply
     * stays true. Values must lie in 0 to 11.
     */
    private boolean[] getPlanetOccupency() {
        boolean[] result = new boolean[12];
        // find and which house and set that field on
        for ( int i = 0; i < 9; i++ ) {
            result[inputData.planetRashi[i]] = true;
        }
        return result;
    }
    /**
     * Each pair holds the two rashis with the same lord in LORDS;
     * rashis 3 and 4 have a lord of their own and pass through unchanged. The passed array is also
     * changed in place for the paired rashis, not only the returned copy.
     */
    int[] ekadhipathyaShodane(int[] array ) {
        // pairs of rasis
        int[][]    pairs = { { 0, 7 }, { 1, 6 }, { 2, 5 }, { 8, 11 }, { 9, 10 } };


        // Every rashi index is written: 3 and 4 directly, and the ten others through the pairs
        // loop.
        int[] tempArray = new int[12];

        // for non-ekadhipatyaRasis i.e. Cancer and Leo
        tempArray[3] = array[3];
        tempArray[4] = array[4];

        // fill the occupency
        boolean[] planetOccupency = getPlanetOccupency();

        // Each pair is reduced using only its own two values and the occupancy from
        // getPlanetOccupency; the rule is chosen by how many of the two rashis are occupied.
        for (int[] pair : pairs) {
            if (planetOccupency[pair[0]] && planetOccupency[pair[1]]) {
                // no reduction for these rasis
                ;
            } else if (!planetOccupency[pair[0]] && !planetOccupency[pair[1]]) {
                // if none of the two is occupied, reduce the greater one to the lesser one (both to 0 when equal)
                if (array [pair[0]] != 0 && array [pair[1]] != 0) {
                    // Example with neither rashi occupied: 3 and 5 become 3 and 3, while 4 and 4
                    // become 0 and 0. If either value is already 0, both stay as they are.
                    if (array [pair[0]] == array [pair[1]])
                        array [pair[0]] = array [pair[1]] = 0;
                    else if (array [pair[0]] > array [pair[1]])
                        array [pair[0]] = array [pair[1]];
                    else
                        array [pair[1]] = array [pair[0]];
                }
            } else {
                // if any one is occupied, the unoccupied one is reduced to the occupied one's value when greater, else to 0
                if (planetOccupency [pair[0]]) {
                    // The occupied rashi's value never changes. Example: occupied 2 with
                    // unoccupied 5 gives 2 and 2; occupied 4 with unoccupied 3 gives 4 and 0.
                    if (array [pair[0]] < array [pair[1]])
                        array [pair[1]] = array [pair[0]];
                    else
                        array [pair[1]] = 0;

                } else if (planetOccupency [pair[1]]) {
                    if (array [pair[1]] < array [pair[0]])
                        array [pair[0]] = array [pair[1]];
                    else
                        array [pair[0]] = 0;
                }
            }

            // Reduced values are copied into the result after each pair, so the input array and
            // the result agree for the paired rashis.
            tempArray[pair[0]] = array[pair[0]];
            tempArray[pair[1]] = array[pair[1]];
        }

        return tempArray;
    }

    /**
     * A weighted sum using one multiplier per rashi. Example: 2 in rashi 1 and 1 in rashi 10 give
     * 2*10 + 1*11 = 31.
     */
    private int findRashiPinda(int[] array) {
        int [] pindaConstants   = new int[] { 7, 10, 8, 4, 10, 5, 7, 8, 9, 5, 11, 12};
        int total = 0;

        for (int i = 0; i < 12; i++ ) {
            total += (array[i] * pindaConstants[i] );
        }

        return total;
    }

    /**
     * Takes, for each of the seven planets, the reduced value of the rashi that planet occupies,
     * times the planet's multiplier. Planets sharing a rashi each count that rashi. Example: Sun
     * in a rashi with value 3 adds 3*5 = 15.
     */
    private int findGrahaPinda(int[] array) {
        int [] pindaConstants   = new int[] { 5, 5, 8, 5, 10, 7, 5 };
        int total = 0;

        for (int i = 0; i < pindaConstants.length; i++ ) {
            total += (array[inputData.planetRashi[i]] * pindaConstants[i]);
        }
        return total;
    }

    /**
     * Example: a total of 100 gives 700/27 ≈ 25.93. A 50 percent reduction halves it to about
     * 12.96, and the scaling factor brings it to about 11.50. Bodies outside 0 to 6 get 0.
     */
    private double calculateAyu(int body, int total) {

        double ayu = 0;

        if ( body >= 0 && body < 7 ) {      // 0 (Sun) to 6 (Saturn )
            double   basic;
            float   reductionPer;

            basic = utilities.modulus((total * 7.0)/27.0, 27);

            // ayurdaya returns a percentage such as 50, and dividing the float by 100 turns it
            // into a fraction such as 0.5.
            reductionPer = ayurdaya(body) / 100;
            // reduce by the ayurdaya percentage
            ayu = basic - basic*reductionPer;

            ayu *= 0.8870636550308009;    // fixed scaling factor
        }

        return ayu;
    }

    /**
     * The reductions are not added: only the largest percentage among the six checks is returned.
     * For example, 50 from a conjunction beside 33.334 from an enemy sign gives 50. The first
     * value is clamped so that the result is never below 0.
     */
    private float ayurdaya(int body) {

        float[] shadow = new float[6];

        shadow[0] = visible_half(body);

        if ( 0.0f > shadow[0] )
            shadow[0] = 0;

        shadow[1] = conjunctPlanet(body);
        if ( shadow[0] <= shadow[1]  )        // keep the largest reduction
            shadow[0] = shadow[1];

        shadow[1] = deb_combust(body);
        if ( shadow[0] <= shadow[1]  )
            shadow[0] = shadow[1];

        shadow[1] = reduce_war(body);
        if ( shadow[0] <= shadow[1]  )
            shadow[0] = shadow[1];

        shadow[1] = isEclipsed(body);
        if ( shadow[0] <= shadow[1]  )
            shadow[0] = shadow[1];

        shadow[1] = isEnemySign(body);
        if ( shadow[0] <= shadow[1]  )
            shadow[0] = shadow[1];

        return shadow[0];
    }

    /**
     * Looks at the body's house distance from the ascendant. Offsets 11 down to 6 give shrinking
     * percentages, with the first match winning; any other offset gives 0.
     */
    private float visible_half(int body) {
        float[] shadowSeq;
        float[] halfShadowSeq;
        int[] offsetFromAscendant;

        // houses counted from the ascendant, checked in this order
        offsetFromAscendant = new int[] { 11, 10, 9, 8, 7, 6 };

        shadowSeq = new float[] { 100, 50, 33.334f, 25, 20.0f, 16.667f };
        halfShadowSeq = new float[] { 50, 25, 16.667f, 12.5f, 10.0f, 8.334f };


        int ascendant = inputData.planetRashi[constants.ASC];            // Rasi of Ascendant

        // Indexed by body 0 to 6 only. Bodies marked true receive the halved value from
        // halfShadowSeq.
        boolean[] isEven = new boolean[] { false, true, false, true, true, true, false };

        for ( int i = 0; i < offsetFromAscendant.length; i++ ) {
            // Example: ascendant in rashi 2 and body in rashi 0 match offset 10, since (2 + 10)
            // mod 12 = 0. That gives 50, or 25 when isEven[body] is true.
            if ( inputData.planetRashi[body] == utilities.modulus((ascendant+offsetFromAscendant[i]), 12 )) {
                if ( isEven[body] )
                    return halfShadowSeq[i];
                else
                    return shadowSeq[i];
            }
        }
        return 0.0f;
    }

    /**
     * getPlanetsInSign counts the body itself, so a count above 1 means at least one other entry
     * of planetRashi shares its rashi.
     */
    private float conjunctPlanet(int body) {

        if ( getPlanetsInSign(body) > 1  )
            return 50.0f;
        else
            return 0.0f;

    }

    /**
     * Combustion only comes from setPlanetCombust, which sets indices 1 to 6, so for the Sun only
     * the debilitation sign can trigger this.
     */
    private float deb_combust(int body) {
        if ( inputData.planetRashi[body] == constants.DEB_SIGN[body] || inputData.planetCombust[body])
            return 50.0f;
        else
            return 0.0f;
    }

    /**
     * Returns 33.334 when another entry in the same rashi lies less than one degree further in
     * longitude. Example: the body at 15.2 and another at 15.8 triggers it, but the body at 15.8
     * does not, because of the final comparison.
     */
    private float reduce_war(int body) {
        for ( int i = 0; i < inputData.planetLongitudes.length; i++ ) {
            if ( inputData.planetLongitudes[body]  != i ) {

                // consider the orb difference to be 1 degree for all the planets
                if ( Math.abs(inputData.planetLongitudes[body]  - inputData.planetLongitudes[i] ) < 1
                        && inputData.planetRashi[body] == inputData.planetRashi[i]
                        && inputData.planetLongitudes[body] < inputData.planetLongitudes[i] ) {
                    return 33.334f;
                }
            }
        }
        return 0.0f;

    }

    /**
     * Applies only to the Sun and the Moon, when they share a rashi with Rahu or Ketu.
     */
    private float isEclipsed(int body) {
        if ( body == constants.SUN || body ==  constants.MOON )
            if ( inputData.planetRashi[body] == inputData.planetRashi[constants.RAHU] || inputData.planetRashi[body] == inputData.planetRashi[constants.KETU] )
                return 33.334f;


        return 0.0f;
    }

    /**
     * Loops over every entry of planetRashi, including the body itself, so the result is at least
     * 1.
     */
    private int getPlanetsInSign(int body) {
        int count = 0;
        int planetSign = inputData.planetRashi[body];
        for (int rashi : inputData.planetRashi) {
            if (rashi == planetSign)
                count++;
        }
        return count;
    }

    /**
     * LORDS gives the lord of each rashi; the body's relation to that lord decides a 33.3
     * percent reduction when it is ENEMY.
     */
    private float isEnemySign(int body) {
        int[] relations;

        // The case labels are body numbers 0 to 6; each case reads its own relation table, indexed
        // by the lord of the body's current rashi.
        switch (body) {
            case 0:
                relations = constants.su_rln;
                if (relations[constants.LORDS[inputData.planetRashi[body]]] == constants.ENEMY )       //enemy rasis
                    return 33.334f;
                else
                    return 0.0f;

            case 1:
                relations = constants.mo_rln;
                if (relations[constants.LORDS[inputData.planetRashi[body]]] == constants.ENEMY )       //enemy rasis
                    return 33.334f;
                else
                    return 0.0f;

            case 2:
                relations = constants.ma_rln;
                if (relations[constants.LORDS[inputData.planetRashi[body]]] == constants.ENEMY )       //enemy rasis
                    return 33.334f;
                else
                    return 0.0f;

            case 3:
                relations = constants.me_rln;
                if (relations[constants.LORDS[inputData.planetRashi[body]]] == constants.ENEMY )       //enemy rasis
                    return 33.334f;
                else
                    return 0.0f;

            case 4:
                relations = constants.ju_rln;
                if (relations[constants.LORDS[inputData.planetRashi[body]]] == constants.ENEMY )       //enemy rasis
                    return 33.334f;
                else
                    return 0.0f;

            case 5:
                relations = constants.ve_rln;
                if (relations[constants.LORDS[inputData.planetRashi[body]]] == constants.ENEMY )       //enemy rasis
                    return 33.334f;
                else
                    return 0.0f;

            case 6:
                relations = constants.sa_rln;
                if (relations[constants.LORDS[inputData.planetRashi[body]]] == constants.ENEMY )       //enemy rasis
                    return 33.334f;
                else
                    return 0.0f;

            // Any body outside the seven planets gets no enemy-sign reduction.
            default:
                return 0.0f;
        }
    }

    /**
     * Reads the cached PAV directly, so getPAV or getBAV for this body must have run first;
     * otherwise the copy source is null. The result has one row per rashi, with eight "0"/"1"
     * slots in the order set by getKakshaBindus.
     */
    String[][] getPlanetKakshaBindu(int body) {
        String[][] planetKakshabindu = new String[12][8];

        String[] pav = new String[12];

        if (body == constants.SUN)               System.arraycopy(resultData.SUN_PAV, 0, pav, 0, 12);
        else if (body == constants.MOON)         System.arraycopy(resultData.MOON_PAV, 0, pav, 0, 12);
        else if (body == constants.MARS)         System.arraycopy(resultData.MARS_PAV, 0, pav, 0, 12);
        else if (body == constants.MERCURY)      System.arraycopy(resultData.MERCURY_PAV, 0, pav, 0, 12);
        else if (body == constants.JUPITER)      System.arraycopy(resultData.JUPITER_PAV, 0, pav, 0, 12);
        else if (body == constants.VENUS)        System.arraycopy(resultData.VENUS_PAV, 0, pav, 0, 12);
        else if (body == constants.SATURN)       System.arraycopy(resultData.SATURN_PAV, 0, pav, 0, 12);
        else if (body == constants.ASC)          System.arraycopy(resultData.LAGNA_PAV, 0, pav, 0, 12);

        // Each rashi's name string becomes one row of presence flags.
        for( int j = 0; j < pav.length; j++ )
            System.arraycopy(getKakshaBindus(pav[j]), 0, planetKakshabindu[j], 0, 8);

        return planetKakshabindu;
    }

    /**
     * Requires all seven planetary PAVs to be cached, for example after getSAV. For each rashi and
     * each kaksha slot, it totals how many of the seven PAVs contain that contributor, so each
     * cell holds a count from 0 to 7 as a string.
     */
    String[][] getSAVKakshaBindu() {
        String[][] kbs = new String[12][8];
        String[][] pavs = new String[7][12];

        System.arraycopy(resultData.SUN_PAV, 0, pavs[0], 0, 12);
        System.arraycopy(resultData.MOON_PAV, 0, pavs[1], 0, 12);
        System.arraycopy(resultData.MARS_PAV, 0, pavs[2], 0, 12);
        System.arraycopy(resultData.MERCURY_PAV, 0, pavs[3], 0, 12);
        System.arraycopy(resultData.JUPITER_PAV, 0, pavs[4], 0, 12);
        System.arraycopy(resultData.VENUS_PAV, 0, pavs[5], 0, 12);
        System.arraycopy(resultData.SATURN_PAV, 0, pavs[6], 0, 12);

        String[]    tempKakshaBindu;
        String[]    temppav;

        for( int planet = 0; planet < pavs.length; planet++ ) {
            // Get the individual Kakshabindu of the planetPAV
            tempKakshaBindu = new String[8];
            temppav = new String[12];
            System.arraycopy(pavs[planet], 0, temppav, 0, 12);

            for ( int rashipav = 0; rashipav < 12; rashipav++ ) {
                System.arraycopy(getKakshaBindus(temppav[rashipav]), 0, tempKakshaBindu, 0, 8);
                for ( int kakshabindu = 0; kakshabindu < 8; kakshabindu++ ) {
                    // The first planet fills the empty cells with its flags; later planets are
                    // added by parsing both strings and storing the sum as a string.
                    if ( kbs[rashipav][kakshabindu] == null )
                        kbs[rashipav][kakshabindu] = tempKakshaBindu[kakshabindu];
                    else {
                        // Example: if the slot-3 contributor appears in rashi 0 of three planets'
                        // PAVs, kbs[0][3] ends as "3".
                        kbs[rashipav][kakshabindu] = String.valueOf((Integer.valueOf((kbs[rashipav][kakshabindu])) +
                                Integer.valueOf(tempKakshaBindu[kakshabindu])));
                    }
                }
            }
        }

        return kbs;

    }

    /**
     * Sets a slot to "1" when that body's name appears in the space-joined string, with the slot
     * order fixed as Saturn, Jupiter, Mars, Sun, Venus, Mercury, Moon, ascendant. All other slots
     * stay "0".
     */
    private String[] getKakshaBindus(String planetsName) {
        // one planet can give one bindu to another planet
        String[] kakshaBindus;
        kakshaBindus = new String[8];
        Arrays.fill(kakshaBindus, "0");

        if (planetsName.contains(inputData.planetNames[constants.SUN]))
            kakshaBindus[3] = "1";
        if (planetsName.contains(inputData.planetNames[constants.MOON]))
            kakshaBindus[6] = "1";
        if (planetsName.contains(inputData.planetNames[constants.MARS]))
            kakshaBindus[2] = "1";
        if (planetsName.contains(inputData.planetNames[constants.MERCURY]))
            kakshaBindus[5] = "1";
        if (planetsName.contains(inputData.planetNames[constants.JUPITER]))
            kakshaBindus[1] = "1";
        if (planetsName.contains(inputData.planetNames[constants.VENUS]))
            kakshaBindus[4] = "1";
        if (planetsName.contains(inputData.planetNames[constants.SATURN]))
            kakshaBindus[0] = "1";
        if (planetsName.contains(inputData.planetNames[constants.ASC]))
            kakshaBindus[7] = "1";

        return kakshaBindus;
    }

    //------------------------------------------- PRIVATE CLASSES ---------------------------------------------------------

    private class InputData {
        // this is provided by the calling function
        double[]          planetLongitudes;
        /**
         * Rashi indices 0 to 11, indexed by body number. They are used directly as indices into
         * 12-entry arrays, so values outside that range would fail.
         */
        int[]            planetRashi;
        /**
         * Names are matched by substring in getKakshaBindus and joined with spaces in createPAV.
         */
        String[]         planetNames;
        /**
         * Filled once by setPlanetCombust; only indices 1 to 6 can become true.
         */
        boolean[]        planetCombust;
        /**
         * Selects which method's digit table createPAV copies from.
         */
        boolean          isVarahamihiraMethod;
    }

    /**
     * Holds each PAV once built; the SAV array is replaced on every getSAV call.
     */
    private class resultData {
        String[]    SUN_PAV;
        String[]    MOON_PAV;
        String[]    MARS_PAV;
        String[]    JUPITER_PAV;
        String[]    MERCURY_PAV;
        String[]    VENUS_PAV;
        String[]    SATURN_PAV;
        String[]    LAGNA_PAV;
        String[]    RAHU_PAV;
        int[]       SAV;

    }
}
