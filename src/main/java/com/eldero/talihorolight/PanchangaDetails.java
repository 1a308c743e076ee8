/*
 * Builds one inflated view that shows the panchanga for a single date, time and place. The
 * constructor keeps the place values and a SweDate made from the date and hour.
 * getPanchangaDetails then creates a PanchangaElements from them and reads nakshatra, thithi,
 * karana, yoga, weekday, swara, ayanamsa, janma ghati, sunrise, sunset and when the first four
 * end. It writes each value into its TextView, mostly by indexing string-array resources, and also
 * works out the balance of the running dasha from the moon longitude.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldero.talihorolight.ephsrc.SweDate;

class PanchangaDetails {
    private Context ctx;
    private double placeLongitude, placeLatitude, placeGMT, placeDST;
    private Utilities utilities;
    private CONSTANTS constants;
    private SweDate sweDate;

    /**
     * utinHrs is passed to SweDate together with the calendar date, while the four place values
     * are kept as they are for PanchangaElements.
     */
    PanchangaDetails(Context _ctx, int day, int month, int year, double utinHrs, double _placeLongitude, double _placeLatitude, double _placeGMT, double _placeDST) {
        ctx = _ctx;
        utilities = new Utilities(ctx);
        constants = new CONSTANTS(ctx);
        sweDate = new SweDate(year, month, day, utinHrs);
        placeLongitude = _placeLongitude;
        placeLatitude = _placeLatitude;
        placeGMT = _placeGMT;
        placeDST = _placeDST;
    }

    View getPanchangaDetails() {
        LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so it is returned unattached and the caller
        // must place it.
        View view = mInflater.inflate(R.layout.panchangadetails, null);

        TextView pdStar = view.findViewById(R.id.PDstar);
        TextView pdthithi = view.findViewById(R.id.PDthithi);
        TextView pdkarna = view.findViewById(R.id.PDkarna);
        TextView pdyoga = view.findViewById(R.id.PDyoga);
        TextView pdvaara = view.findViewById(R.id.PDvaara);
        TextView pdswara = view.findViewById(R.id.PDswara);
        TextView pdday = view.findViewById(R.id.PDay);
        TextView pdJg = view.findViewById(R.id.PDjg);
        TextView pdSR = view.findViewById(R.id.PDsr);
        TextView pdSS = view.findViewById(R.id.PDss);
        TextView pddasha = view.findViewById(R.id.PDdasha);

        // A new PanchangaElements is built on each call, so every value below comes from the same
        // date and place.
        PanchangaElements panchangaElements = new PanchangaElements(ctx, sweDate, placeLongitude, placeLatitude, placeGMT, placeDST);

        ((TextView) view.findViewById(R.id.PDStarEnd)).setText(utilities.JDE2date(panchangaElements.nextStarChange()));
        ((TextView) view.findViewById(R.id.PDthithiEnd)).setText(utilities.JDE2date(panchangaElements.nextThithiChange()));
        ((TextView) view.findViewById(R.id.PDkarnaEnd)).setText(utilities.JDE2date(panchangaElements.nextKaranaChange()));
        ((TextView) view.findViewById(R.id.PDyogaEnd)).setText(utilities.JDE2date(panchangaElements.nextYogaChange()));

        double moonlong = panchangaElements.getLongitude(1);
        // Each 30 degrees of longitude is one sign, so moonlong 45.0 gives sign index 1; the
        // nakshatra index also picks the swara name below.
        pdStar.setText(ctx.getResources().getStringArray(R.array.stars)[panchangaElements.getDayNakshatra()] + " - " + ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(moonlong)] + " (" + ctx.getResources().getStringArray(R.array.sign)[(int) (moonlong / 30.0)] + ")");
        pdthithi.setText(ctx.getResources().getStringArray(R.array.thithi)[panchangaElements.getThithi()]);
        pdkarna.setText(ctx.getResources().getStringArray(R.array.karna)[panchangaElements.getKarna()]);
        pdyoga.setText(ctx.getResources().getStringArray(R.array.dailyyoga)[panchangaElements.getYoga()]);
        pdvaara.setText(ctx.getResources().getStringArray(R.array.day)[panchangaElements.getVaara()]);
        pdswara.setText(ctx.getResources().getStringArray(R.array.swara)[panchangaElements.getDayNakshatra()]);

        pdday.setText(utilities.getinDegMinSec(panchangaElements.getAyanamsa()));
        pdJg.setText(utilities.getinHourMinSec(panchangaElements.getJanmaGhati()));
        pdSR.setText(utilities.getinHourMinSec(panchangaElements.getSunrise()));
        pdSS.setText(utilities.getinHourMinSec(panchangaElements.getSunset()));

        // The nakshatra index modulo 9 cycles through the nine star lords, so nakshatras 0, 9 and
        // 18 share a lord.
        int dashlord = constants.STAR_LORDS[utilities.modulus(panchangaElements.getDayNakshatra(), 9)];
        // 60 * moonlong is the longitude in arcminutes, and with 800 arcminutes per nakshatra this
        // is what remains of the current one; 10.0 degrees gives 600 and leaves 200.
        double nakshlen = 800 - utilities.modulus(60 * moonlong, 800);
        // The lord's full duration is scaled by the remaining fraction, so 200 left of a duration
        // of 18 gives 4.5.
        double dashadays = nakshlen * constants.VIMSHOTTARI_DASHA_DURATION[dashlord] / 800.0;
        double dyears = (int) dashadays;
        double dmons = (int) (12 * (dashadays - dyears));
        // Each part is truncated in turn, using 12 months a year and 30 days a month, so 4.5
        // becomes 4 years, 6 months and 0 days.
        double ddays = (int) ((12 * (dashadays - dyears) - dmons) * 30);
        pddasha.setText(ctx.getResources().getStringArray(R.array.planets)[dashlord] + " " + String.valueOf((int) dyears) + ctx.getResources().getString(R.string.years) + " " + String.valueOf((int) dmons) + ctx.getResources().getString(R.string.months) + " " + String.valueOf((int) ddays) + ctx.getResources().getString(R.string.days));

        double[] bhoota = panchangaElements.getBhoota(sweDate.getHour());

        String array[] = {ctx.getResources().getString(R.string.arohana), ctx.getResources().getString(R.string.avarohana)};
        // A negative whole part of bhoota[0] picks the second string for the day, and bhoota[2]
        // does the same for the night.
        String dayMsg = array[0];
        if ((int) bhoota[0] < 0)
            dayMsg = array[1];
        String nightMsg = array[0];
        if ((int) bhoota[2] < 0)
            nightMsg = array[1];

        return view;
    }
}
