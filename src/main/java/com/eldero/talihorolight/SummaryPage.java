/*
 * Builds a one-page horoscope summary as an Android view from one set of birth details. The
 * constructor stores the details and turns the birth date and clock time into a SweDate.
 * getSummaryPage inflates share_page_template and runs the longitude, mandi, panchanga,
 * ashtakavarga, divisional and vimshottari dasha calculations. It fills text fields with their
 * results and adds two drawn chart views. The constructor sets the fields once and nothing changes
 * them afterwards, so each call to getSummaryPage inflates a fresh view and repeats every
 * calculation.
 */
package com.eldero.talihorolight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.talihorolight.ephsrc.SweDate;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the birth data taken in the constructor; getSummaryPage reads it to build the view, and
 * getTrinalBhavasOfPlanets groups planets by trinal house for that view.
 */
class SummaryPage {
    /**
     * Supplies resources, the layout inflater and system services; the helper objects and every
     * calculation class get this same context.
     */
    private Context ctx;
    /**
     * Reads the saved preferences (name, address, chart style, days in a year) and formats angles,
     * times and Julian days as display strings.
     */
    private Utilities utilities;
    /**
     * Birth moment built from local clock fields only; timezone and DST are not applied here. It
     * is used for the panchanga, the weekday, and the Julian day that starts the dasha periods.
     */
    private SweDate sweDate;
    /**
     * Birth details as given to the constructor; getSummaryPage reads only this record and never
     * the raw constructor arguments.
     */
    userRecord inputData;
    /**
     * Gives the division indices (RASHI, NAVAMSHA), text sizes, dagdha tables, star lords and
     * dasha durations.
     */
    private CONSTANTS constants;

    /**
     * Takes birth data as separate values; month is passed to SweDate and printed as given, and
     * timezone and tzadjustment are stored to be handed to the longitude and panchanga
     * calculations later.
     */
    SummaryPage(Context context,
                String name,
                String gender,
                String fathersname,
                String mothersname,
                String place,
                int day,
                int month,
                int year,
                int hour,
                int minute,
                int second,
                double longitude,
                double latitude,
                double timezone,
                double tzadjustment
    ) {
        ctx = context;
        utilities = new Utilities(ctx);
        constants = new CONSTANTS(ctx);

        // Converts the clock time to fractional hours, for example 10:30:36 becomes 10 + 0.5 +
        // 0.01 = 10.51; the 60.0 and 3600.0 divisors keep the division in floating point.
        double decimalhour = hour + (minute / 60.0) + (second / 3600.0);
        sweDate = new SweDate(year, month, day, decimalhour);

        // Copies every argument into one record so getSummaryPage can pass the same values to each
        // calculation.
        inputData = new userRecord();
        inputData.day = day;
        inputData.month = month;
        inputData.year = year;
        inputData.hour = hour;
        inputData.minute = minute;
        inputData.second = second;
        inputData.placeLongitude = longitude;
        inputData.placeLatitude = latitude;
        inputData.placeGMT = timezone;
        inputData.placeDST = tzadjustment;
        inputData.name = name;
        inputData.gender = gender;
        inputData.father = fathersname;
        inputData.mother = mothersname;
        inputData.place = place;
    }

    /**
     * Inflates the share template and fills it top to bottom. The order is header, chart
     * calculations, the rashi and navamsa charts, trinal groups, the planet table, birth details,
     * panchanga, the dasha tables and the yogi lords. Every call inflates a new view, and the
     * caller gets it detached with no parent.
     */
    View getSummaryPage() {
        View vl;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null parent leaves the inflated tree detached, so the caller decides where it is
        // attached.
        vl = inflater.inflate(R.layout.share_page_template, null);

        TextView tv_namegender = vl.findViewById(R.id.namegender);
        // Prefixes the gender text to the localized name label.
        String ng = inputData.gender + " " + ctx.getResources().getString(R.string.p_name);
        tv_namegender.setText(ng);

        TextView tv_namename = vl.findViewById(R.id.name);
        TextView tv_nameaddress = vl.findViewById(R.id.address);
        TextView tv_nameaddress2 = vl.findViewById(R.id.address2);

        // The header shows the name and address lines saved in preferences, not the birth record's
        // name.
        String nam2 = utilities.getStringPreferences("name");
        String add1 = utilities.getStringPreferences("address");
        String add2 = utilities.getStringPreferences("address2");

        tv_namename.setText(nam2);
        tv_nameaddress.setText(add1);
        tv_nameaddress2.setText(add2);


        // Every planet, mandi and lagna value below comes from l.resultData, which is read only
        // after the two calls that follow.
        longitudesCalculation l = new longitudesCalculation(ctx, inputData.day, inputData.month, inputData.year, inputData.hour, inputData.minute, inputData.second, inputData.placeLongitude, inputData.placeLatitude, inputData.placeGMT, inputData.placeDST);

        // calculateLongitudesSwiss runs before mandi, so the longitudes are in place before mandi
        // is computed.
        l.calculateLongitudesSwiss();
        l.mandi();

        // Works from the birth SweDate together with the place and timezone values; the tithi,
        // nakshatra, karana, yoga, ayanamsa and sunrise shown later all come from this object.
        PanchangaElements panchanga = new PanchangaElements(ctx, sweDate, inputData.placeLongitude, inputData.placeLatitude, inputData.placeGMT, inputData.placeDST);
        // The tithi index selects the dagdha row for the rashi chart below.
        int moonday = panchanga.getThithi();

        PreprocessDataForCharts pdfc = new PreprocessDataForCharts(ctx);
        // RASHI gives the plain rashi layout. The same call with NAVAMSHA is used for the navamsa
        // further down.
        String[] kundali = pdfc.formNatalPlanetPositionForKundali(constants.RASHI, l.resultData.retro, l.resultData.combust, l.resultData.mandi, l.resultData.longitudes);

        // Cleared first so the chart view added below is the container's only child.
        LinearLayout rashi = vl.findViewById(R.id.rashi);
        rashi.removeAllViews();
        Bitmap bitmap;
        // The chart is drawn once onto a throwaway 10×10 canvas; the bitmap is not used again, and
        // the view itself is what gets added to the layout.
        bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The ashtakavarga is built from retrograde flags, sign positions from the longitudes,
        // short planet names and the raw longitudes; only its SAV totals are used.
        ashtakavargaCalculation a = new ashtakavargaCalculation(ctx,
                l.resultData.retro,
                utilities.getPlanetPositions(l.resultData.longitudes),
                ctx.getResources().getStringArray(R.array.planets3),
                l.resultData.longitudes);

        // Copies the SAV totals into twelve strings, one per sign, for the chart; this assumes
        // getSAV yields no more than twelve values.
        int j = 0;
        String[] ad = new String[12];
        for (int i : a.getSAV()) {
            ad[j] = String.valueOf(i);
            j++;
        }

        // One chart view shows the rashi chart, with SAV totals and dagdha marks.
        TALISpecialDrawCharts w = new TALISpecialDrawCharts(ctx);

        // start rashi chart

        Calendar cal2 = Calendar.getInstance();
        // Gives an approximate age in years, counting each month as 1/12 year and each day as
        // 1/360. For example, a person born on day 15 of month 6 gives (12/12 + 15/360) − (6/12 +
        // 15/360) = 0.5 six months later in the same year. The current month is 0-based in
        // Calendar and needs the +1 to match the 1-based birth month.
        double age = (cal2.get(Calendar.YEAR) + (cal2.get(Calendar.MONTH) + 1) / 12.0 + cal2.get(Calendar.DATE) / 30.0 / 12.0) - inputData.year - (inputData.month / 12.0 + inputData.day / 30.0 / 12.0);
        String pageage = utilities.getinYearsMonthDays(age);

        // Dagdha signs are looked up by tithi number, so moonday must be a valid row index of
        // DAGDHA.
        int[] dagdha_thithi = constants.DAGDHA[moonday];

        // Lagna degrees divided by 30 give the ascendant sign index; for example 95.5° becomes
        // sign 3. The text is 1.3 times the standard size.
        w.setNatalData(kundali, (int) (l.resultData.lagna / 30), dagdha_thithi, false, 0, (int) (constants.STANDARD_TEXT_SIZE * 1.3), ctx.getResources().getString(R.string.rashiChart), null);

        w.setAshtakavarga(ad);
        w.draw(canvas);
        // Chart styles 1 and 2 need extra height for a title, so their views are taller than they
        // are wide.
        int cs = utilities.getIntPreferences("CHART_STYLE");
        int addition = 0;
        if (cs == 1 || cs == 2)
            addition = utilities.getDensityAdjustedValue(constants.STANDARD_TITLE_TEXT_SIZE);
        // Both chart views are as wide as the screen and have the same height, so the rashi and
        // navamsa charts line up.
        rashi.addView(w, utilities.getScreenWidth(), utilities.getScreenWidth() + addition);

        // navamsa start

        divisionalCalculation dc = new divisionalCalculation(ctx);
        // Navamsa positions come from the same longitudes and flags as the rashi chart; only the
        // division index changes.
        String[] navamsa = pdfc.formNatalPlanetPositionForKundali(constants.NAVAMSHA, l.resultData.retro, l.resultData.combust, l.resultData.mandi, l.resultData.longitudes);

        LinearLayout chart = vl.findViewById(R.id.navamsha);
        // The navamsa container is cleared for the same reason as the rashi one, and the chart is
        // again drawn onto a throwaway 10×10 canvas.
        chart.removeAllViews();
        Bitmap bitmap2;
        bitmap2 = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap2);

        TALISpecialDrawCharts n = new TALISpecialDrawCharts(ctx);
        // Maps the lagna into its navamsa longitude and then, by dividing by 30, into the navamsa
        // ascendant sign.
        int nl = (int) (dc.getDivLongitudeOfOne(constants.NAVAMSHA, l.resultData.lagna) / 30);
        // Two −1 entries mean no sign is marked dagdha in the navamsa chart.
        int[] noDagdha = {-1, -1};
        // The chart title is the localized division name, indexed by the same NAVAMSHA constant.
        String kundali_name = ctx.getResources().getStringArray(R.array.divisions)[constants.NAVAMSHA];
        n.setNatalData(navamsa, nl, noDagdha, false, 0, (int) (constants.STANDARD_TEXT_SIZE * 1.3), kundali_name, null);

        // The navamsa chart shows no ashtakavarga numbers.
        n.set_not_ashtakavarga();

        n.draw(canvas2);
        chart.addView(n, utilities.getScreenWidth(), utilities.getScreenWidth() + addition);

        TextView tv_trine1 = vl.findViewById(R.id.trine159);
        TextView tv_trine2 = vl.findViewById(R.id.trine2610);
        TextView tv_trine3 = vl.findViewById(R.id.trine3711);
        TextView tv_trine4 = vl.findViewById(R.id.trine4812);

        // Gives four strings of planet names, one per trinal group of houses (1-5-9, 2-6-10,
        // 3-7-11, 4-8-12), matched to the four trine fields.
        String[] trikon = getTrinalBhavasOfPlanets(l);

        tv_trine1.setText(trikon[0]);
        tv_trine2.setText(trikon[1]);
        tv_trine3.setText(trikon[2]);
        tv_trine4.setText(trikon[3]);

        TextView tv_sun_de = vl.findViewById(R.id.sun);
        TextView tv_sunlng = vl.findViewById(R.id.sunlng);
        TextView tv_sunstar = vl.findViewById(R.id.sunstar);
        TextView tv_sunpada = vl.findViewById(R.id.sunpada);
        // Planet table rows use index 0–8 into the longitude array and into planets3: Sun, Moon,
        // Mars, Mercury, Jupiter, Venus, Saturn, then the last two nodes. Each row shows the
        // longitude as degrees, minutes and seconds, then the nakshatra and its pada.
        String sun = ctx.getResources().getStringArray(R.array.planets3)[0];
        tv_sun_de.setText(sun);
        tv_sunlng.setText(utilities.getinDegMinSec(l.resultData.longitudes[0]));
        // The nakshatra index and the pada index from utilities pick entries from the stars and
        // padas string arrays.
        int nk = utilities.getNakshatra(l.resultData.longitudes[0]);
        tv_sunstar.setText(ctx.getResources().getStringArray(R.array.stars)[nk]);
        tv_sunpada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[0])]);

        TextView tv_moon_de = vl.findViewById(R.id.moon);
        TextView tv_moonlng = vl.findViewById(R.id.moonlng);
        TextView tv_moonnk = vl.findViewById(R.id.moonstar);
        TextView tv_moonpada = vl.findViewById(R.id.moonpada);
        String moon = ctx.getResources().getStringArray(R.array.planets3)[1];
        // The Moon row gets only the combust mark; no retrograde check is made for it.
        if (l.resultData.combust[1])
            moon = moon + " (C)";
        tv_moon_de.setText(moon);
        tv_moonlng.setText(utilities.getinDegMinSec(l.resultData.longitudes[1]));
        int nk2 = utilities.getNakshatra(l.resultData.longitudes[1]);
        tv_moonnk.setText(ctx.getResources().getStringArray(R.array.stars)[nk2]);
        tv_moonpada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[1])]);

        TextView tv_ma_de = vl.findViewById(R.id.ma);
        TextView tv_malng = vl.findViewById(R.id.malng);
        TextView tv_manaks = vl.findViewById(R.id.mastar);
        TextView tv_mapada = vl.findViewById(R.id.mapada);
        String mars = ctx.getResources().getStringArray(R.array.planets3)[2];
        // From Mars through Saturn a row may gain " (R)" and then " (C)", so a body with both
        // flags reads "name (R) (C)".
        if (l.resultData.retro[2])
            mars = mars + " (R)";
        if (l.resultData.combust[2])
            mars = mars + " (C)";

        tv_ma_de.setText(mars);
        tv_malng.setText(utilities.getinDegMinSec(l.resultData.longitudes[2]));
        int nk3 = utilities.getNakshatra(l.resultData.longitudes[2]);
        tv_manaks.setText(ctx.getResources().getStringArray(R.array.stars)[nk3]);
        tv_mapada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[2])]);

        TextView tv_me_de = vl.findViewById(R.id.me);
        TextView tv_melng = vl.findViewById(R.id.melng);
        TextView tv_menak = vl.findViewById(R.id.mestar);
        TextView tv_mepada = vl.findViewById(R.id.mepada);
        String mercury = ctx.getResources().getStringArray(R.array.planets3)[3];
        if (l.resultData.retro[3])
            mercury = mercury + " (R)";
        if (l.resultData.combust[3])
            mercury = mercury + " (C)";

        tv_me_de.setText(mercury);
        tv_melng.setText(utilities.getinDegMinSec(l.resultData.longitudes[3]));
        int nk5 = utilities.getNakshatra(l.resultData.longitudes[3]);
        tv_menak.setText(ctx.getResources().getStringArray(R.array.stars)[nk5]);
        tv_mepada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[3])]);

        TextView tv_ju_de = vl.findViewById(R.id.ju);
        TextView tv_julng = vl.findViewById(R.id.julng);
        TextView tv_junak = vl.findViewById(R.id.justar);
        TextView tv_jupada = vl.findViewById(R.id.jupada);
        String jupiter = ctx.getResources().getStringArray(R.array.planets3)[4];
        if (l.resultData.retro[4])
            jupiter = jupiter + " (R)";
        if (l.resultData.combust[4])
            jupiter = jupiter + " (C)";

        tv_ju_de.setText(jupiter);
        tv_julng.setText(utilities.getinDegMinSec(l.resultData.longitudes[4]));
        int nk6 = utilities.getNakshatra(l.resultData.longitudes[4]);
        tv_junak.setText(ctx.getResources().getStringArray(R.array.stars)[nk6]);
        tv_jupada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[4])]);

        TextView tv_ve_de = vl.findViewById(R.id.ve);
        TextView tv_vlng = vl.findViewById(R.id.velng);
        TextView tv_venak = vl.findViewById(R.id.vestar);
        TextView tv_vepada = vl.findViewById(R.id.vepada);
        String venus = ctx.getResources().getStringArray(R.array.planets3)[5];
        if (l.resultData.retro[5])
            venus = venus + " (R)";
        if (l.resultData.combust[5])
            venus = venus + " (C)";

        tv_ve_de.setText(venus);
        tv_vlng.setText(utilities.getinDegMinSec(l.resultData.longitudes[5]));
        int nk7 = utilities.getNakshatra(l.resultData.longitudes[5]);
        tv_venak.setText(ctx.getResources().getStringArray(R.array.stars)[nk7]);
        tv_vepada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[5])]);

        TextView tv_sa_de = vl.findViewById(R.id.sa);
        TextView tv_salng = vl.findViewById(R.id.salng);
        TextView tv_sanak = vl.findViewById(R.id.sastar);
        TextView tv_sapada = vl.findViewById(R.id.sapada);
        String saturn = ctx.getResources().getStringArray(R.array.planets3)[6];
        if (l.resultData.retro[6])
            saturn = saturn + " (R)";
        if (l.resultData.combust[6])
            saturn = saturn + " (C)";

        tv_sa_de.setText(saturn);
        tv_salng.setText(utilities.getinDegMinSec(l.resultData.longitudes[6]));
        int nk8 = utilities.getNakshatra(l.resultData.longitudes[6]);
        tv_sanak.setText(ctx.getResources().getStringArray(R.array.stars)[nk8]);
        tv_sapada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[6])]);

        TextView tv_ra_de = vl.findViewById(R.id.ra);
        TextView tv_ralng = vl.findViewById(R.id.ralng);
        TextView tv_ranak = vl.findViewById(R.id.rastar);
        TextView tv_rapada = vl.findViewById(R.id.rapada);

        // Rows 7 and 8 show the name with no retrograde or combust mark.
        tv_ra_de.setText(ctx.getResources().getStringArray(R.array.planets3)[7]);
        tv_ralng.setText(utilities.getinDegMinSec(l.resultData.longitudes[7]));
        int nk9 = utilities.getNakshatra(l.resultData.longitudes[7]);
        tv_ranak.setText(ctx.getResources().getStringArray(R.array.stars)[nk9]);
        tv_rapada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[7])]);

        TextView tv_ke_de = vl.findViewById(R.id.ke);
        TextView tv_kelng = vl.findViewById(R.id.kelng);
        TextView tv_kenak = vl.findViewById(R.id.kestar);
        TextView tv_kepada = vl.findViewById(R.id.kepada);

        tv_ke_de.setText(ctx.getResources().getStringArray(R.array.planets3)[8]);
        tv_kelng.setText(utilities.getinDegMinSec(l.resultData.longitudes[8]));
        int nk10 = utilities.getNakshatra(l.resultData.longitudes[8]);
        tv_kenak.setText(ctx.getResources().getStringArray(R.array.stars)[nk10]);
        tv_kepada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[8])]);

        TextView tv_asc_de = vl.findViewById(R.id.asc);
        TextView tv_asclng = vl.findViewById(R.id.asclng);
        TextView tv_ascnak = vl.findViewById(R.id.ascstar);
        TextView tv_ascpada = vl.findViewById(R.id.ascpada);

        // The ascendant row uses the lagna degrees in place of a planet longitude.
        tv_asc_de.setText(ctx.getResources().getString(R.string.p_lagna));
        tv_asclng.setText(utilities.getinDegMinSec(l.resultData.lagna));
        int nk11 = utilities.getNakshatra(l.resultData.lagna);
        tv_ascnak.setText(ctx.getResources().getStringArray(R.array.stars)[nk11]);
        tv_ascpada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.lagna)]);

        TextView tv_mn_de = vl.findViewById(R.id.mn);
        TextView tv_mnlng = vl.findViewById(R.id.mnlng);
        TextView tv_mnnak = vl.findViewById(R.id.mnstar);
        TextView tv_mnpada = vl.findViewById(R.id.mnpada);

        // Mandi takes its label from the first extendedplanets entry and its position from
        // resultData.mandi.
        String mandi = ctx.getResources().getStringArray(R.array.extendedplanets)[0];

        tv_mn_de.setText(mandi);
        tv_mnlng.setText(utilities.getinDegMinSec(l.resultData.mandi));
        int nk12 = utilities.getNakshatra(l.resultData.mandi);
        tv_mnnak.setText(ctx.getResources().getStringArray(R.array.stars)[nk12]);
        tv_mnpada.setText(ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.mandi)]);

        TextView horoname = vl.findViewById(R.id.horoname);
        TextView horofather = vl.findViewById(R.id.horofather);
        TextView horomother = vl.findViewById(R.id.horomother);
        TextView tv_dob = vl.findViewById(R.id.dob);
        TextView tv_tob = vl.findViewById(R.id.tob);
        TextView tv_pob = vl.findViewById(R.id.pob);
        TextView tv_llat = vl.findViewById(R.id.latlng);

        // Formats the birth date as dd-mm-yyyy followed by the weekday name. Locale.US keeps the
        // digits ASCII whatever the device locale is, and getDayOfWeekNr indexes the day string
        // array.
        String dob = String.format(Locale.US, "%02d", inputData.day) + "-" + String.format(Locale.US, "%02d", inputData.month) + "-" + String.format(Locale.US, "%04d", inputData.year) + "   " + ctx.getResources().getStringArray(R.array.day)[sweDate.getDayOfWeekNr()];
        // Shows the birth time as zero-padded 24-hour hh:mm:ss.
        String tob = String.format(Locale.US, "%02d", inputData.hour) + ":" + String.format(Locale.US, "%02d", inputData.minute) + ":" + String.format(Locale.US, "%02d", inputData.second) + " (24 hrs)";

        tv_dob.setText(dob);
        tv_tob.setText(tob);
        tv_pob.setText(inputData.place);
        horoname.setText(inputData.name);
        horofather.setText(inputData.father);
        horomother.setText(inputData.mother);
        // Latitude and longitude are formatted by utilities and joined with a slash.
        tv_llat.setText(utilities.getPlaceLatitudeString(inputData.placeLatitude) + " / " + utilities.getPlaceLongitudeString(inputData.placeLongitude));

        TextView tv_star = vl.findViewById(R.id.star);
        TextView tv_thithi = vl.findViewById(R.id.thithi);
        TextView tv_karna = vl.findViewById(R.id.karna);
        TextView tv_yoga = vl.findViewById(R.id.yoga);
        TextView tv_swara = vl.findViewById(R.id.letters);
        TextView tv_ayanamsa = vl.findViewById(R.id.ayana);
        TextView tv_sunrise = vl.findViewById(R.id.sunrise);
        TextView tv_jrashi = vl.findViewById(R.id.jrashi);
        TextView tv_lagna = vl.findViewById(R.id.lagna);

        // The star line combines the panchanga day nakshatra name with the pada worked out from
        // the Moon's longitude.
        String dname = ctx.getResources().getStringArray(R.array.stars)[panchanga.getDayNakshatra()];
        String pada = ctx.getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(l.resultData.longitudes[1])];
        dname = dname + " - " + pada;

        tv_star.setText(dname);
        // Each panchanga index selects an entry in its matching string array; swara uses the day
        // nakshatra index as well.
        tv_thithi.setText(ctx.getResources().getStringArray(R.array.thithi)[panchanga.getThithi()]);
        tv_karna.setText(ctx.getResources().getStringArray(R.array.karna)[panchanga.getKarna()]);
        tv_yoga.setText(ctx.getResources().getStringArray(R.array.dailyyoga)[panchanga.getYoga()]);
        tv_swara.setText(ctx.getResources().getStringArray(R.array.swara)[panchanga.getDayNakshatra()]);
        tv_ayanamsa.setText(utilities.getinDegMinSec(panchanga.getAyanamsa()));
        // The Moon's sign (janma rashi) and the lagna sign both come from their degree values
        // divided by 30.
        tv_jrashi.setText(ctx.getResources().getStringArray(R.array.sign)[(int) (l.resultData.longitudes[1] / 30)]);
        tv_lagna.setText(ctx.getResources().getStringArray(R.array.sign)[(int) (l.resultData.lagna / 30)]);
        // Sunrise and sunset are shown together as "rise / set" in hours, minutes and seconds.
        String sunrise = utilities.getinHourMinSec(panchanga.getSunrise()) + " / " + utilities.getinHourMinSec(panchanga.getSunset());
        tv_sunrise.setText(sunrise);

        TextView tv_mdasha_1 = vl.findViewById(R.id.dasha1);
        TextView tv_bdasha_1 = vl.findViewById(R.id.dasha1start);
        TextView tv_edasha_1 = vl.findViewById(R.id.dasha1end);
        TextView tv_mdasha_2 = vl.findViewById(R.id.dasha2);
        TextView tv_bdasha_2 = vl.findViewById(R.id.dasha2start);
        TextView tv_edasha_2 = vl.findViewById(R.id.dasha2end);
        TextView tv_mdasha_3 = vl.findViewById(R.id.dasha3);
        TextView tv_bdasha_3 = vl.findViewById(R.id.dasha3start);
        TextView tv_edasha_3 = vl.findViewById(R.id.dasha3end);
        TextView tv_mdasha_4 = vl.findViewById(R.id.dasha4);
        TextView tv_bdasha_4 = vl.findViewById(R.id.dasha4start);
        TextView tv_edasha_4 = vl.findViewById(R.id.dasha4end);
        TextView tv_mdasha_5 = vl.findViewById(R.id.dasha5);
        TextView tv_bdasha_5 = vl.findViewById(R.id.dasha5start);
        TextView tv_edasha_5 = vl.findViewById(R.id.dasha5end);
        TextView tv_mdasha_6 = vl.findViewById(R.id.dasha6);
        TextView tv_bdasha_6 = vl.findViewById(R.id.dasha6start);
        TextView tv_edasha_6 = vl.findViewById(R.id.dasha6end);
        TextView tv_mdasha_7 = vl.findViewById(R.id.dasha7);
        TextView tv_bdasha_7 = vl.findViewById(R.id.dasha7start);
        TextView tv_edasha_7 = vl.findViewById(R.id.dasha7end);
        TextView tv_mdasha_8 = vl.findViewById(R.id.dasha8);
        TextView tv_bdasha_8 = vl.findViewById(R.id.dasha8start);
        TextView tv_edasha_8 = vl.findViewById(R.id.dasha8end);
        TextView tv_mdasha_9 = vl.findViewById(R.id.dasha9);
        TextView tv_bdasha_9 = vl.findViewById(R.id.dasha9start);
        TextView tv_edasha_9 = vl.findViewById(R.id.dasha9end);

        vimshottariDasha v = new vimshottariDasha(ctx);

        // Builds the mahadasha sequence starting from the birth Julian day, the Moon's longitude
        // and the saved days-in-year preference. The nine rows below read entries 0–8, each with a
        // name, start and end Julian days, and nine sub-periods.
        DashaData[] dd = v.calculateDasha(2, utilities.getFloatPreferences("daysInYear"), l.resultData.longitudes[1], sweDate.getJulDay(), ctx.getResources().getStringArray(R.array.planets3));

        // Prints each mahadasha's start and end as a date without time.
        tv_mdasha_1.setText(dd[0].name);
        tv_bdasha_1.setText(utilities.JDE2dateNoTime(dd[0].start));
        tv_edasha_1.setText(utilities.JDE2dateNoTime(dd[0].end));
        tv_mdasha_2.setText(dd[1].name);
        tv_bdasha_2.setText(utilities.JDE2dateNoTime(dd[1].start));
        tv_edasha_2.setText(utilities.JDE2dateNoTime(dd[1].end));
        tv_mdasha_3.setText(dd[2].name);
        tv_bdasha_3.setText(utilities.JDE2dateNoTime(dd[2].start));
        tv_edasha_3.setText(utilities.JDE2dateNoTime(dd[2].end));
        tv_mdasha_4.setText(dd[3].name);
        tv_bdasha_4.setText(utilities.JDE2dateNoTime(dd[3].start));
        tv_edasha_4.setText(utilities.JDE2dateNoTime(dd[3].end));
        tv_mdasha_5.setText(dd[4].name);
        tv_bdasha_5.setText(utilities.JDE2dateNoTime(dd[4].start));
        tv_edasha_5.setText(utilities.JDE2dateNoTime(dd[4].end));
        tv_mdasha_6.setText(dd[5].name);
        tv_bdasha_6.setText(utilities.JDE2dateNoTime(dd[5].start));
        tv_edasha_6.setText(utilities.JDE2dateNoTime(dd[5].end));
        tv_mdasha_7.setText(dd[6].name);
        tv_bdasha_7.setText(utilities.JDE2dateNoTime(dd[6].start));
        tv_edasha_7.setText(utilities.JDE2dateNoTime(dd[6].end));
        tv_mdasha_8.setText(dd[7].name);
        tv_bdasha_8.setText(utilities.JDE2dateNoTime(dd[7].start));
        tv_edasha_8.setText(utilities.JDE2dateNoTime(dd[7].end));
        tv_mdasha_9.setText(dd[8].name);
        tv_bdasha_9.setText(utilities.JDE2dateNoTime(dd[8].start));
        tv_edasha_9.setText(utilities.JDE2dateNoTime(dd[8].end));

        TextView tv_adasha_1 = vl.findViewById(R.id.adasha1);
        TextView tv_adbdasha_1 = vl.findViewById(R.id.adasha1start);
        TextView tv_adedasha_1 = vl.findViewById(R.id.adasha1end);
        TextView tv_adasha_2 = vl.findViewById(R.id.adasha2);
        TextView tv_adbdasha_2 = vl.findViewById(R.id.adasha2start);
        TextView tv_adedasha_2 = vl.findViewById(R.id.adasha2end);
        TextView tv_adasha_3 = vl.findViewById(R.id.adasha3);
        TextView tv_adbdasha_3 = vl.findViewById(R.id.adasha3start);
        TextView tv_adedasha_3 = vl.findViewById(R.id.adasha3end);
        TextView tv_adasha_4 = vl.findViewById(R.id.adasha4);
        TextView tv_adbdasha_4 = vl.findViewById(R.id.adasha4start);
        TextView tv_adedasha_4 = vl.findViewById(R.id.adasha4end);
        TextView tv_adasha_5 = vl.findViewById(R.id.adasha5);
        TextView tv_adbdasha_5 = vl.findViewById(R.id.adasha5start);
        TextView tv_adedasha_5 = vl.findViewById(R.id.adasha5end);
        TextView tv_adasha_6 = vl.findViewById(R.id.adasha6);
        TextView tv_adbdasha_6 = vl.findViewById(R.id.adasha6start);
        TextView tv_adedasha_6 = vl.findViewById(R.id.adasha6end);
        TextView tv_adasha_7 = vl.findViewById(R.id.adasha7);
        TextView tv_adbdasha_7 = vl.findViewById(R.id.adasha7start);
        TextView tv_adedasha_7 = vl.findViewById(R.id.adasha7end);
        TextView tv_adasha_8 = vl.findViewById(R.id.adasha8);
        TextView tv_adbdasha_8 = vl.findViewById(R.id.adasha8start);
        TextView tv_adedasha_8 = vl.findViewById(R.id.adasha8end);
        TextView tv_adasha_9 = vl.findViewById(R.id.adasha9);
        TextView tv_adbdasha_9 = vl.findViewById(R.id.adasha9start);
        TextView tv_adedasha_9 = vl.findViewById(R.id.adasha9end);


        // The current moment comes from the device calendar's local fields and is turned into a
        // Julian day that can be compared with the dasha boundaries.
        Calendar cal = Calendar.getInstance();
        SweDate sd = new SweDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY) + (cal.get(Calendar.MINUTE) / 60.0) + (cal.get(Calendar.SECOND) / 3600.0));
        double j2 = sd.getJulDay();
        // Keeps the highest mahadasha index whose start is earlier than now. The index is used
        // directly below, so the current moment has to come after dd[0].start.
        int current_dasha_index = -1;
        for (int i = 0; i < 9; i++) {
            if (j2 > dd[i].start) {
                current_dasha_index = i;
            }
        }

        // The same scan over the nine sub-periods of the current mahadasha picks the running
        // antardasha.
        int current_sub_dasha_index = -1;
        for (int i = 0; i < 9; i++) {
            if (j2 > dd[current_dasha_index].subDasha[i].start) {
                current_sub_dasha_index = i;
            }
        }

        // The antardasha table lists all nine sub-periods of the current mahadasha, not only the
        // one running now.
        tv_adasha_1.setText(dd[current_dasha_index].subDasha[0].name);
        tv_adbdasha_1.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[0].start));
        tv_adedasha_1.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[0].end));
        tv_adasha_2.setText(dd[current_dasha_index].subDasha[1].name);
        tv_adbdasha_2.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[1].start));
        tv_adedasha_2.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[1].end));
        tv_adasha_3.setText(dd[current_dasha_index].subDasha[2].name);
        tv_adbdasha_3.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[2].start));
        tv_adedasha_3.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[2].end));
        tv_adasha_4.setText(dd[current_dasha_index].subDasha[3].name);
        tv_adbdasha_4.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[3].start));
        tv_adedasha_4.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[3].end));
        tv_adasha_5.setText(dd[current_dasha_index].subDasha[4].name);
        tv_adbdasha_5.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[4].start));
        tv_adedasha_5.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[4].end));
        tv_adasha_6.setText(dd[current_dasha_index].subDasha[5].name);
        tv_adbdasha_6.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[5].start));
        tv_adedasha_6.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[5].end));
        tv_adasha_7.setText(dd[current_dasha_index].subDasha[6].name);
        tv_adbdasha_7.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[6].start));
        tv_adedasha_7.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[6].end));
        tv_adasha_8.setText(dd[current_dasha_index].subDasha[7].name);
        tv_adbdasha_8.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[7].start));
        tv_adedasha_8.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[7].end));
        tv_adasha_9.setText(dd[current_dasha_index].subDasha[8].name);
        tv_adbdasha_9.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[8].start));
        tv_adedasha_9.setText(utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[8].end));

        TextView tv_bod = vl.findViewById(R.id.dashapending);
        TextView tv_cdasha = vl.findViewById(R.id.currentdasha);
        TextView tv_ageason = vl.findViewById(R.id.generated);

        // The "age as on" line pairs today's date, from the current Julian day, with the age
        // string worked out earlier.
        String ageason = ctx.getResources().getString(R.string.ageason) + " " + utilities.JDE2dateNoTime(j2) + ": " + pageage;
        tv_ageason.setText(ageason);


        // The day nakshatra index mod 9 picks the star lord, and the lord's index selects the
        // dasha duration and the planet name below.
        int nn = utilities.modulus(panchanga.getDayNakshatra(), 9);
        int deity = constants.STAR_LORDS[nn];
        // a nakshatra spans 800 arc minutes
        double balbhog = 800.0 - utilities.modulus(l.resultData.longitudes[1] * 60, 800);
        // Scales the lord's full dasha length by the part of the nakshatra still left; the 200′
        // example gives 200/800 = 0.25 of that length.
        balbhog = (constants.VIMSHOTTARI_DASHA_DURATION[deity] * balbhog) / 800.0;
        // Splits the years into whole years, months (12 a year) and days (30 a month). For example, 1.5 gives
        // 1 year, 6 months and 0 days.
        int y = (int) (balbhog);
        // Whole months come from the fractional year times 12, and the leftover fraction times 30
        // gives whole days; the casts round each toward zero.
        int m = (int) ((balbhog - y) * 12.0);
        int d = (int) (((balbhog - y) * 12.0 - m) * 30.0);
        // The balance line joins the lord's name from the planets array with the years, months and
        // days and their localized unit labels.
        String bod = (ctx.getResources().getStringArray(R.array.planets)[deity]) + " " + y + ctx.getResources().getString(R.string.years) + " " + m + ctx.getResources().getString(R.string.months) + " " + d + ctx.getResources().getString(R.string.days);
        String bodstr = ctx.getResources().getString(R.string.bod) + ": " + bod;
        tv_bod.setText(bodstr);
        // The current-period line names the running mahadasha and antardasha and the end date of
        // that antardasha.
        String cdasha = ctx.getResources().getString(R.string.cdasha) + ": " + dd[current_dasha_index].name + " " + ctx.getResources().getString(R.string.p_dasha) + " " + dd[current_dasha_index].subDasha[current_sub_dasha_index].name + " " + ctx.getResources().getString(R.string.p_adasha) + " " + ctx.getResources().getString(R.string.till) + " " + utilities.JDE2dateNoTime(dd[current_dasha_index].subDasha[current_sub_dasha_index].end);
        tv_cdasha.setText(cdasha);

        TextView tv_yogi = vl.findViewById(R.id.yogi);

        miscellaneous misc = new miscellaneous(ctx);
        // getYogiSputa works from the Sun and Moon longitudes and returns two longitudes, and both
        // are used below.
        double[] yogisputa = misc.getYogiSputa(l.resultData.longitudes[0], l.resultData.longitudes[1]);


        // Each longitude goes to its nakshatra, then mod 9 to a star lord, which indexes planets3;
        // the two lords are shown as "first / second".
        String yogi_lord1 = ctx.getResources().getStringArray(R.array.planets3)[constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(yogisputa[0]), 9)]];
        String yogi_lord2 = ctx.getResources().getStringArray(R.array.planets3)[constants.STAR_LORDS[utilities.modulus(utilities.getNakshatra(yogisputa[1]), 9)]];

        tv_yogi.setText(yogi_lord1 + " / " + yogi_lord2);

        return vl;
    }

    /**
     * Sorts planets 0–8 into four house groups by the house index that getPlanetBhavaPosition
     * gives with a 0.0 second argument. Each group collects short planet names separated by
     * spaces.
     */
    private String[] getTrinalBhavasOfPlanets(longitudesCalculation l) {
        // Starting with empty strings means a group with no planets shows as blank, not null.
        String[] result = {"", "", "", ""};

        // Walks planets in index order, so names in a group keep that order; for example, Sun in
        // house index 4 and Moon in index 0 give result[0] as "Sun Moon" in planets3 wording.
        for (int i = 0; i < 9; i = i + 1) {
            int p = l.getPlanetBhavaPosition(l.resultData.longitudes[i], 0.0);
            // Houses are grouped by index mod 4: 0/4/8, 1/5/9 and 2/6/10, while any other value,
            // normally 3/7/11, goes into the fourth group.
            if (p == 0 || p == 4 || p == 8) {
                result[0] = result[0] + " " + ctx.getResources().getStringArray(R.array.planets3)[i];
                // Trimming removes the leading space that the first append adds to a group that
                // was empty.
                result[0] = result[0].trim();
            } else if (p == 1 || p == 5 || p == 9) {
                result[1] = result[1] + " " + ctx.getResources().getStringArray(R.array.planets3)[i];
                result[1] = result[1].trim();
            } else if (p == 2 || p == 6 || p == 10) {
                result[2] = result[2] + " " + ctx.getResources().getStringArray(R.array.planets3)[i];
                result[2] = result[2].trim();
            } else {
                result[3] = result[3] + " " + ctx.getResources().getStringArray(R.array.planets3)[i];
                result[3] = result[3].trim();
            }
        }

        return result;
    }

    /**
     * Holds the birth details unchanged; date and time fields are the clock values as given, and
     * the place fields keep the coordinates and timezone values for the calculations.
     */
    private class userRecord {
        String name;
        int day;
        int month;
        int year;
        int hour;
        int minute;
        int second;
        double placeLongitude;
        double placeLatitude;
        /**
         * placeGMT holds the timezone argument and placeDST the tzadjustment argument, passed on
         * together wherever the place is used.
         */
        double placeGMT;
        double placeDST;
        String gender;
        String father;
        String mother;
        String place;

    }
}
