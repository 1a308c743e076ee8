/*
 * Derives further chart points from longitudes computed elsewhere: yogi points, special lagnas
 * timed from sunrise, Dhoomadi points, and a few summed or averaged points. Most methods are plain
 * degree arithmetic reduced with utilities.modulus. The four lagna methods share two cached
 * fields, janmaghati and the Sun's longitude at sunrise, which are filled on first use by running
 * a second longitudesCalculation at the sunrise time.
 */
package com.eldero.talihorolight;

import android.content.Context;

import com.eldero.talihorolight.ephsrc.SweDate;

class miscellaneous {
    Utilities utilities;
    CONSTANTS constant;
    /**
     * Both cache fields start at 0, and a Sun longitude of 0 doubles as "not yet computed". As a
     * result, the first lagna call's arguments fix the values that every later call on this
     * instance reuses.
     */
    double janmaghati;
    double sun_longitude_at_sunrise;
    Context context;

    miscellaneous(Context context) {
        utilities = new Utilities(context);
        constant = new CONSTANTS(context);
        this.context = context;
    }


    //Calculate yogi sputa
    double[] getYogiSputa(double sun, double moon) {
        // Works out to sun + moon + 93.33°. For example, Sun 100° and Moon 200° give 393.33,
        // reduced to 33.33; value[1] adds a further 186.67°, giving 220°.
        double yogiPoint = ((sun + moon) * 60 + 5600) / 60;
        double[] value = new double[2];
        value[0] = utilities.modulus(yogiPoint, 360);
        value[1] = utilities.modulus((value[0] * 60 + 11200) / 60, 360);
        return value;
    }

    //Provides if Avayogi or Yogi
    int getYogiAvayogiSymbol(int planetIndex, double moon, double sun) {
        double[] yogiAvayogi = getYogiSputa(sun, moon);

        int YogiNaksh = utilities.getNakshatra(yogiAvayogi[0]);
        // 9-  start naksh is duplicated 9 times
        int rulingNaksh = utilities.modulus(YogiNaksh, 9);
        int signOfYogi = (int) (yogiAvayogi[0] / 30);

        // The checks run in order, so a planet that is lord of both the yogi nakshatra and the
        // yogi sign returns 0. A result of 1 means the lord five places on in the nine-lord cycle,
        // and 3 means no match.
        if (planetIndex == constant.STAR_LORDS[rulingNaksh])
            return 0;
        if (planetIndex == constant.STAR_LORDS[utilities.modulus(rulingNaksh + 5, 9)])
            return 1;
        if (planetIndex == constant.LORDS[signOfYogi])
            return 2;

        return 3;
    }

    private void updateSunLongitude_Janmaghati(SweDate DoBUTC, double place_lon,
                                               double place_lat, double timezone,
                                               double daylightSavings) {

        PanchangaElements panchanga = new PanchangaElements(context, DoBUTC, place_lon,
                place_lat, timezone, daylightSavings);
        janmaghati = panchanga.getJanmaGhati();
        double sunrise = panchanga.getSunrise();
        // Decimal sunrise hours are split into clock parts, with seconds truncated. For example,
        // 6.2575 gives 6 h and 15.45 min, so 15 min and 27 s.
        int sunriseHour = (int) sunrise;
        double sunriseMinutes = (sunrise - sunriseHour) * 60;
        int sunriseMinute = (int) sunriseMinutes;
        //copy of birthdate obj at sunrise
        longitudesCalculation swe = new longitudesCalculation(context, DoBUTC.getDay(),
                DoBUTC.getMonth(), DoBUTC.getYear(),
                sunriseHour, sunriseMinute, (int) ((sunriseMinutes - sunriseMinute) * 60),
                place_lon, place_lat, timezone, daylightSavings);
        // A full chart calculation runs at sunrise only to read the Sun's longitude. The new
        // instance reads its own ayanamsa and house preferences.
        swe.calculateLongitudesSwiss();
        sun_longitude_at_sunrise = swe.resultData.longitudes[constant.SUN];
    }

    double getHoraLagna(SweDate DoBUTC, double place_lon, double place_lat,
                        double timezone, double daylightSavings) {
        if (sun_longitude_at_sunrise == 0)
            updateSunLongitude_Janmaghati(DoBUTC, place_lon, place_lat, timezone, daylightSavings);
        // Adds janmaghati × 12° to the sunrise Sun, e.g. a janmaghati of 10 adds 120°.
        return (utilities.modulus(sun_longitude_at_sunrise + janmaghati * 30 / 2.5, 360));
    }

    double getBhavaLagna(SweDate DoBUTC, double place_lon, double place_lat,
                         double timeZone, double daylightSavings) {
        if (sun_longitude_at_sunrise == 0)
            updateSunLongitude_Janmaghati(DoBUTC, place_lon, place_lat, timeZone, daylightSavings);
        // Adds 6° per unit of janmaghati, e.g. 10 adds 60°.
        return (utilities.modulus(sun_longitude_at_sunrise + janmaghati * 30 / 5, 360));
    }

    double getGhatikaLagna(SweDate DoBUTC, double place_lon, double place_lat,
                           double timeZone, double daylightSavings) {
        if (sun_longitude_at_sunrise == 0)
            updateSunLongitude_Janmaghati(DoBUTC, place_lon, place_lat, timeZone, daylightSavings);
        // Whole units of janmaghati add 30° each, and the fraction times 60 adds half a degree per
        // step. For example, 10.5 gives 300 + 30 / 2 = 315°.
        double diff = (janmaghati - (int) janmaghati) * 60;
        return (utilities.modulus(sun_longitude_at_sunrise +
                (int) janmaghati * 30 + (diff / 2), 360));
    }

    double getPranapadaLagna(SweDate DoBUTC, double place_lon, double place_lat,
                             double timeZone, double daylightSavings) {
        if (sun_longitude_at_sunrise == 0)
            updateSunLongitude_Janmaghati(DoBUTC, place_lon, place_lat, timeZone, daylightSavings);
        // Adds janmaghati × 4 × 30° before the sign adjustment. For example, a sunrise Sun at 45°
        // is in sign 1, so 240° is added.
        double weightage = sun_longitude_at_sunrise + (janmaghati * 60 / 15) * 30;
        int signNumber = (int) (sun_longitude_at_sunrise / 30);
        //adjustment by the sun's sign group (sign % 3)
        if (signNumber % 3 == 1)
            weightage = weightage + 240;
        else if (signNumber % 3 == 2)
            weightage = weightage + 120;

        return (utilities.modulus(weightage, 360));
    }

    double[] getDhoomadiPancha(double sunLongitude) {
        double[] value = new double[5];
        // Each value is derived from the previous one. For a Sun at 0° the results are about
        // 133.33, 226.67, 46.67, 313.33 and 330.
        value[0] = utilities.modulus(sunLongitude + 133.333334, 360);
        value[1] = utilities.modulus(360 - value[0], 360);
        value[2] = utilities.modulus(value[1] + 180, 360);
        value[3] = utilities.modulus(360 - value[2], 360);
        value[4] = utilities.modulus(value[3] + 16.666664, 360);
        return value;
    }

    //Ketra or Bheeja point
    double getKshetraSputa(double moon, double suko, double yogi) {
        // Both this method and getBheejaSputa sum three longitudes and reduce the total to one
        // turn.
        return utilities.modulus(moon + suko + yogi, 360);
    }

    //Ketra or Bheeja point
    double getBheejaSputa(double lagna, double suko, double mandi) {
        return utilities.modulus(lagna + suko + mandi, 360);
    }

    int getSanthanaThithi(double moon, double sun) {
        // Takes five times the Moon–Sun gap and counts it in 12° steps. For example, a 30° gap
        // gives 150°, so the result is 12.
        double fivefoldGap = utilities.modulus((moon - sun) * 5, 360);
        return (int) (fivefoldGap / 12);
    }

    double getBriguBindu(double rahu, double moon) {
        // Halfway along the arc from Rahu forward to the Moon, e.g. 100 and 140 give 120, and 300
        // and 40 give 350.
        return utilities.modulus(rahu + utilities.modulus(moon - rahu, 360) / 2, 360);
    }


}
