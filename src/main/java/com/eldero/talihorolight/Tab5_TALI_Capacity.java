/*
 * Builds a fragment that shows a chart of capacity percentages for each sign, computed from the
 * birth date, time and place passed in its arguments. onCreateView reads those arguments and runs
 * the longitude and mandi calculations. It then copies the twelve ashtakavarga totals into ashtaka
 * and records the lagna sign and the sign of each of nine bodies in lagnaSign and bhavaSign. Those
 * three fields are the shared state that getCapacity and CheckValue read, so they must be filled
 * before updateCapacity runs. updateCapacity turns the per-sign labels from getCapacity into a
 * DrawCharts view and places it in the inflated layout.
 */
package com.eldero.talihorolight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldero.talihorolight.ephsrc.SweDate;

public class Tab5_TALI_Capacity extends Fragment {

    userRecord inputData;

    CONSTANTS constant;

    Utilities utilities;
    /**
     * Sign index of each of the nine bodies, filled in onCreateView; CheckValue and the karaka
     * step index it by planet number, so any such index must be below 9.
     */
    int bhavaSign[];
    int lagnaSign;
    /**
     * Twelve per-sign totals copied from getSAV, indexed by absolute sign rather than by house
     * counted from lagna.
     */
    int[] ashtaka;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        utilities = new Utilities(getContext());

        constant = new CONSTANTS(getContext());

        inputData = new userRecord();

        // getArguments must be non-null; a missing int key reads as 0 and a missing double key as
        // 0.0, so absent data silently becomes zero instead of failing.
        inputData.day = getArguments().getInt("day");
        inputData.month = getArguments().getInt("month");
        inputData.year = getArguments().getInt("year");

        inputData.hour = getArguments().getInt("hour");
        inputData.minute = getArguments().getInt("minute");
        inputData.second = getArguments().getInt("second");

        inputData.placeLongitude = getArguments().getDouble("placeLongitude");
        inputData.placeLatitude = getArguments().getDouble("placeLatitude");
        inputData.placeGMT = getArguments().getDouble("timezone");
        inputData.placeDST = getArguments().getDouble("dst");

        double hour = inputData.hour;
        double min = inputData.minute;
        double sec = inputData.second;
        // Folds minutes and seconds into a fractional hour for SweDate, e.g. 14:30:36 gives 14 +
        // 0.5 + 0.01 = 14.51.
        hour = hour + min / 60.0 + sec / 3600.0;

        inputData.sweDate = new SweDate(inputData.year,inputData.month,inputData.day,hour);

        /*
         * do all calculation work & ashtakaVarga work here
         */

        longitudesCalculation longitudesCalculation = new longitudesCalculation(getContext(),inputData.day,
                inputData.month,inputData.year,inputData.hour,inputData.minute,inputData.second,
                inputData.placeLongitude,inputData.placeLatitude,inputData.placeGMT,inputData.placeDST);

        //CALCULATIONS
        longitudesCalculation.calculateLongitudesSwiss();
        longitudesCalculation.mandi();
        int[] planetSigns = utilities.getPlanetPositions(longitudesCalculation.resultData.longitudes);

        //ASHTAKAVARGA
        ashtakavargaCalculation ashtakavarga = new ashtakavargaCalculation(getContext(),longitudesCalculation.resultData.retro,
                planetSigns, getResources().getStringArray(R.array.planets),longitudesCalculation.resultData.longitudes);
        ashtaka = new int[12];
        // Only the first twelve entries of getSAV are copied, one per sign; a shorter array would
        // make arraycopy throw here.
        System.arraycopy( ashtakavarga.getSAV(), 0,  ashtaka, 0, ashtaka.length );

        // Truncating the lagna degrees divided by 30 gives the sign index, e.g. a lagna of 95.4
        // degrees gives sign 3.
        lagnaSign = ((int) (longitudesCalculation.resultData.lagna / 30.0) );
        bhavaSign = new int[9];
        for (int i=0;i<9;i++) {
            // Each body's sign is the lagna sign shifted by the house offset
            // getPlanetBhavaPosition returns for its longitude, e.g. lagnaSign 10 with offset 4
            // gives 14 modulo 12, sign 2.
            bhavaSign[i] = utilities.modulus(lagnaSign + longitudesCalculation.getPlanetBhavaPosition(longitudesCalculation.resultData.longitudes[i],0.0),12);
        }
        View root = inflater.inflate(R.layout.chart_table_holder, null);
        root = updateCapacity(root,longitudesCalculation);
        return root;
    }

    private View updateCapacity(View root, longitudesCalculation longitudesCalculation) {

        ((LinearLayout) root.findViewById(R.id.chart)).removeAllViews();

        TextView chartNote = root.findViewById(R.id.chartNote);
        chartNote.setVisibility(View.VISIBLE);
        String capacityNotice = getResources().getString(R.string.capacityNote);
        chartNote.setText(capacityNotice);

        DrawCharts drawChart = new DrawCharts(getContext());
        // The DrawCharts view is drawn once onto this throwaway 10x10 bitmap after setNatalData
        // and before it is added to the layout; the bitmap is not used afterwards.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        String[] chartData = getCapacity();
        // Same truncation as lagnaSign, so the chart is laid out from the same lagna sign the
        // labels were built around.
        int lagna = (int) (longitudesCalculation.resultData.lagna/30.0);
        int[] highlight = new int[2];
        highlight[0] = -1;
        highlight[1] = -1;
        drawChart.setNatalData(chartData,lagna, highlight, false,
                0, (int)(constant.STANDARD_TEXT_SIZE*1.3), getResources().getString(R.string.capacity),null);
        drawChart.draw(canvas);

        int appendHeight = 0;

        // Chart styles 1 and 2 make the view taller than the square screen width by one
        // density-adjusted title text size; every other style keeps it square.
        int drawStyle = utilities.getIntPreferences("CHART_STYLE");
        if(drawStyle == 1 || drawStyle == 2) {
            appendHeight = utilities.getDensityAdjustedValue(constant.STANDARD_TITLE_TEXT_SIZE);
        }

        ((LinearLayout) root.findViewById(R.id.chart)).addView(drawChart, utilities.getScreenWidth(), utilities.getScreenWidth() + appendHeight);

        return root;
    }

    /**
     * Builds one label per absolute sign: a score is built up in steps of 25 from four rules, then
     * each house from lagna gets fixed planet short forms with their CheckValue percentage.
     * lagnaSign, bhavaSign and ashtaka must already be set.
     */
    private String[] getCapacity() {

        //please donot change contents of these tables
        String data[] = {"", "", "", "", "", "", "", "", "", "", "", ""};
        int prabhava[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};//0-100%

        // Indices into bhavaSign for the two rules below; every index stays under 9, the length of
        // bhavaSign.
        int[] upachaya = {0, 2, 6, 7, 8};
        int[] sabyaya = {1, 3, 4, 5};

        //upachaya addition
        for (int i : upachaya) {
            // A body from the upachaya list scores 25 for its sign only if that sign is at offset
            // 2, 5, 9 or 10 from lagna; the value is set, not added, so two bodies in one sign
            // still give 25.
            if(bhavaSign[i] == utilities.modulus(lagnaSign+2,12) ) {
                prabhava[bhavaSign[i]] = 25;
            }
            else if (bhavaSign[i] == utilities.modulus(lagnaSign+5,12)) {
                prabhava[bhavaSign[i]] = 25;
                }
            else if (bhavaSign[i] == utilities.modulus(lagnaSign+9,12)) {
                prabhava[bhavaSign[i]] = 25;
                }
            else if (bhavaSign[i] == utilities.modulus(lagnaSign+10,12)) {
                prabhava[bhavaSign[i]] = 25;
            }
        }

        //sabyaya addition
        for (int i : sabyaya) {
            // Each sabyaya body sets its sign to 25 with no condition, overwriting an upachaya
            // value rather than adding to it.
            prabhava[bhavaSign[i]] = 25;
        }

        //ashtakavarga addition

        for (int i = 0; i < 12; i++) {
            // Signs with a total of 28 or more add 25, except at offsets 7 and 11 from lagna,
            // where the test flips and only a total under 28 adds 25; e.g. with lagnaSign 0,
            // ashtaka[7] of 30 adds nothing and 20 adds 25.
            if (ashtaka[i] >= 28 && i != utilities.modulus(lagnaSign+7,12) && i != utilities.modulus(lagnaSign+11,12)) {
                prabhava[i] = prabhava[i] + 25;
            }
            else if (ashtaka[i] < 28 && (i == utilities.modulus(lagnaSign+7,12) || i == utilities.modulus(lagnaSign+11,12))){
                prabhava[i] = prabhava[i] + 25;
            }

        }

        //karaka addition

        for (int i = 0; i < 12; i++) {//all 12 bhavas
            // For house i from lagna, the lord of that sign from constant.LORDS is looked up in
            // bhavaSign, so every LORDS value must be below 9.
            int rashiNumber = utilities.modulus(lagnaSign+i, 12);
            int karaka = constant.LORDS[rashiNumber];
            int karakaSign = bhavaSign[karaka];
            // The house scores 25 only when its lord sits outside offsets 7 and 11 from the
            // house's own sign and also outside offsets 7 and 11 from lagna.
            if( (karakaSign != utilities.modulus(rashiNumber+7,12)) && (karakaSign != utilities.modulus(rashiNumber+11,12)) ) {
                if( (karakaSign != utilities.modulus(lagnaSign+7,12)) && (karakaSign != utilities.modulus(lagnaSign+11,12)) ) {
                    prabhava[rashiNumber] = prabhava[rashiNumber] + 25;
                }
            }
        }

        // planet indices into planets_shortform: 0 to 6
        data[lagnaSign] = getResources().getStringArray(R.array.planets_shortform)[0] + "-" + CheckValue(0,lagnaSign,prabhava[lagnaSign]);
        // Offset 3 from lagna gets four planet labels joined by spaces, offsets 5 and 8 get two,
        // and the rest get one each; every sign is written, so no entry of data stays empty. Each
        // label pairs a short form with the CheckValue percentage for that sign.
        data[utilities.modulus(lagnaSign + 1,12)] = getResources().getStringArray(R.array.planets_shortform)[4] + "-" + CheckValue(4,utilities.modulus(lagnaSign+1,12),prabhava[utilities.modulus(lagnaSign + 1,12)]);
        data[utilities.modulus(lagnaSign+2,12)] = getResources().getStringArray(R.array.planets_shortform)[2] + "-" + CheckValue(2,utilities.modulus(lagnaSign+2,12),prabhava[utilities.modulus(lagnaSign + 2,12)]);
        data[utilities.modulus(lagnaSign+3,12)] = getResources().getStringArray(R.array.planets_shortform)[1] + "-" + CheckValue(1,utilities.modulus(lagnaSign+3,12),prabhava[utilities.modulus(lagnaSign + 3,12)]);
        // The += lines append to the label set just above for the same sign, so the plain
        // assignment must come first or the earlier text would be lost.
        data[utilities.modulus(lagnaSign+3,12)] += (" " + getResources().getStringArray(R.array.planets_shortform)[5] + "-" + CheckValue(5,utilities.modulus(lagnaSign+3,12),prabhava[utilities.modulus(lagnaSign + 3,12)]));
        data[utilities.modulus(lagnaSign+3,12)] += (" " + getResources().getStringArray(R.array.planets_shortform)[3] + "-" + CheckValue(3,utilities.modulus(lagnaSign+3,12),prabhava[utilities.modulus(lagnaSign + 3,12)]));
        data[utilities.modulus(lagnaSign+3,12)] += (" " + getResources().getStringArray(R.array.planets_shortform)[2] + "-" + CheckValue(2,utilities.modulus(lagnaSign+3,12),prabhava[utilities.modulus(lagnaSign + 3,12)]));
        data[utilities.modulus(lagnaSign+4,12)] = getResources().getStringArray(R.array.planets_shortform)[4] + "-" + CheckValue(4,utilities.modulus(lagnaSign+4,12),prabhava[utilities.modulus(lagnaSign + 4,12)]);
        data[utilities.modulus(lagnaSign+5,12)] = getResources().getStringArray(R.array.planets_shortform)[2] + "-" + CheckValue(2,utilities.modulus(lagnaSign+5,12),prabhava[utilities.modulus(lagnaSign + 5,12)]);
        data[utilities.modulus(lagnaSign+5,12)] += (" " + getResources().getStringArray(R.array.planets_shortform)[6] + "-" + CheckValue(6,utilities.modulus(lagnaSign+5,12),prabhava[utilities.modulus(lagnaSign + 5,12)]));
        data[utilities.modulus(lagnaSign+6,12)] = getResources().getStringArray(R.array.planets_shortform)[5] + "-" + CheckValue(5,utilities.modulus(lagnaSign+6,12),prabhava[utilities.modulus(lagnaSign + 6,12)]);
        data[utilities.modulus(lagnaSign+7,12)] = getResources().getStringArray(R.array.planets_shortform)[6] + "-" + CheckValue(6,utilities.modulus(lagnaSign+7,12),prabhava[utilities.modulus(lagnaSign + 7,12)]);
        data[utilities.modulus(lagnaSign+8,12)] = getResources().getStringArray(R.array.planets_shortform)[0] + "-" + CheckValue(0,utilities.modulus(lagnaSign+8,12),prabhava[utilities.modulus(lagnaSign + 8,12)]);
        data[utilities.modulus(lagnaSign+8,12)] += (" " + getResources().getStringArray(R.array.planets_shortform)[4] + "-" + CheckValue(4,utilities.modulus(lagnaSign+8,12),prabhava[utilities.modulus(lagnaSign + 8,12)]));
        data[utilities.modulus(lagnaSign+9,12)] = getResources().getStringArray(R.array.planets_shortform)[6] + "-" + CheckValue(6,utilities.modulus(lagnaSign+9,12),prabhava[utilities.modulus(lagnaSign + 9,12)]);
        data[utilities.modulus(lagnaSign+10,12)] = getResources().getStringArray(R.array.planets_shortform)[4] + "-" + CheckValue(4,utilities.modulus(lagnaSign+10,12),prabhava[utilities.modulus(lagnaSign + 10,12)]);
        data[utilities.modulus(lagnaSign+11,12)] = getResources().getStringArray(R.array.planets_shortform)[6] + "-" + CheckValue(6,utilities.modulus(lagnaSign+11,12),prabhava[utilities.modulus(lagnaSign + 11,12)]);

        // Indexed by absolute sign, matching the lagna sign that updateCapacity passes to
        // setNatalData.
        return data;
    }

    /**
     * Adds 25 when the planet is outside the 8th and 12th from both lagna and the given sign.
     */
    String CheckValue(int planet,int sign,int prabhava) {
        String retPrabhava = "";

        // planet indexes bhavaSign, so it must be below 9; the prabhava passed in is the score
        // that getCapacity built for the sign.
        int planetSign = bhavaSign[planet];

        // Both sides must be outside the 8th/12th for the extra 25, as in the karaka rule.
        if(((planetSign != utilities.modulus(lagnaSign+7,12)) && (planetSign != utilities.modulus(lagnaSign+11,12)))
                && ((planetSign != utilities.modulus(sign + 7, 12)) && (planetSign != utilities.modulus(sign + 11, 12)))) {
            //give extra vetu
            retPrabhava = String.valueOf(prabhava + 25) + "%";
        } else {
            //7th and 11th exercise vetu
            retPrabhava = String.valueOf(prabhava) + "%";
        }
        // E.g. a score of 50 gives 75% when the planet is clear of both checks and 50% otherwise.
        return retPrabhava;
    }

    /**
     * Plain holder for the argument values read in onCreateView, plus the SweDate built from them.
     */
    private class userRecord {
        int day;
        int month;
        int year;
        int hour;
        int minute;
        int second;
        SweDate sweDate;
        double placeLongitude;
        double placeLatitude;
        double placeGMT;
        double placeDST;
    }
}
