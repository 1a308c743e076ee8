/*
 * Builds the rashi tab from birth date, time and place passed in the fragment's arguments. It
 * computes planetary longitudes, lagna and mandi with longitudesCalculation, then fills one
 * inflated chart_table_holder view. The view gets, in order: a planet table of longitude, star and
 * pada; a rashi chart with sarvashtakavarga totals, dagdha signs chosen by thithi and an age
 * caption; a small table of retrograde, combust, yogi and avayogi planets; and a navamsha chart.
 * Every later step reads longObj.resultData, so calculateLongitudesSwiss and mandi are called
 * before any of it is read.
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

import java.util.Calendar;

public class Tab1_TALI_rashi extends Fragment {

    private CONSTANTS constant;
    private Utilities utilities;

    public Tab1_TALI_rashi() {
    }

    private userRecord inputData;
    /**
     * Holds the Bundle arguments copied in onCreateView; placeGMT is read from the "timezone" key
     * and placeDST from "dst".
     */
    private class userRecord {
        int day,month,year;
        int hour, minute, second;
        double placeLongitude,placeLatitude,placeGMT,placeDST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        utilities=new Utilities(getContext());
        constant =new CONSTANTS(getContext());

        inputData=new userRecord();
        // The fragment must be created with an arguments Bundle, since getArguments() is
        // dereferenced directly; a key that is absent from it reads as 0.
        inputData.day                  =getArguments().getInt("day");
        inputData.month              =getArguments().getInt("month");
        inputData.year                =getArguments().getInt("year");
        inputData.hour                =getArguments().getInt("hour");
        inputData.minute             =getArguments().getInt("minute");
        inputData.second             =getArguments().getInt("second");
        inputData.placeLongitude =getArguments().getDouble("placeLongitude");
        inputData.placeLatitude  =getArguments().getDouble("placeLatitude");
        inputData.placeGMT         =getArguments().getDouble("timezone");
        inputData.placeDST           =getArguments().getDouble("dst");

        longitudesCalculation longObj = new longitudesCalculation(getContext(),
                inputData.day, inputData.month, inputData.year,
                inputData.hour, inputData.minute, inputData.second,
                inputData.placeLongitude, inputData.placeLatitude, inputData.placeGMT, inputData.placeDST);
        // Both calls run before resultData is read anywhere below, including retro, combust, lagna
        // and mandi.
        longObj.calculateLongitudesSwiss();
        longObj.mandi();

        // Joins the names of retrograde planets among indexes 0 to 6 with single spaces, and puts
        // no space before the first match; for example, retro[2] and retro[5] set gives "name2
        // name5". With no match the string stays empty.
        StringBuilder retroPlanets = new StringBuilder();
        for (int i=0;i<7;i++) {
            if (retroPlanets.toString().isEmpty() && longObj.resultData.retro[i]) {
                retroPlanets.append(getResources().getStringArray(R.array.planets)[i]);
            } else if (longObj.resultData.retro[i]){
                retroPlanets.append(" ");
                retroPlanets.append(getResources().getStringArray(R.array.planets)[i]);
            }
        }

        // Built the same way as retroPlanets, from the combust flags.
        StringBuilder combustPlanets = new StringBuilder();
        for (int i=0;i<7;i++) {
            if (combustPlanets.toString().isEmpty() && longObj.resultData.combust[i]) {
                combustPlanets.append(getResources().getStringArray(R.array.planets)[i]);
            } else if (longObj.resultData.combust[i]) {
                combustPlanets.append(" ");
                combustPlanets.append(getResources().getStringArray(R.array.planets)[i]);
            }
        }

        // lagna first, then the nine planets, then mandi
        double[] rashiLongitudes;
        rashiLongitudes = new double[11];
        // Index 1 here is longitudes[0] and index 2 is longitudes[1]; createSpecialTable relies on
        // this when it passes rashiLongs[1] and [2] to getYogiSputa.
        System.arraycopy(longObj.resultData.longitudes,0,rashiLongitudes,1,9);
        rashiLongitudes[0] = longObj.resultData.lagna;
        rashiLongitudes[rashiLongitudes.length-1] = longObj.resultData.mandi;

        View planetTableHolder = inflater.inflate(R.layout.chart_table_holder, null);
        // Fills the table and freeze containers of the inflated holder; the charts and the special
        // table go into other containers of the same view.
        View dataView = createPlanetTable(planetTableHolder, R.id.table, R.id.freeze, rashiLongitudes);

        // Decimal hours for SweDate; for example, 14:30:36 gives 14 + 0.5 + 0.01 = 14.51.
        double t = inputData.hour + inputData.minute / 60.0 + inputData.second / (3600.0);
        SweDate sd = new SweDate(inputData.year, inputData.month, inputData.day, t);
        PanchangaElements panObj = new PanchangaElements(getContext(), sd, inputData.placeLongitude, inputData.placeLatitude,inputData.placeGMT, inputData.placeDST);
        int thithi = panObj.getThithi();

        PreprocessDataForCharts preprocessDataForCharts =  new PreprocessDataForCharts(getContext());
        String[] positions = preprocessDataForCharts.formNatalPlanetPositionForKundali(constant.RASHI, longObj.resultData.retro, longObj.resultData.combust, longObj.resultData.mandi, longObj.resultData.longitudes);
        DrawCharts drawCharts;

        LinearLayout layout = dataView.findViewById(R.id.chart);
        layout.removeAllViews();
        TextView chartNote = dataView.findViewById(R.id.chartNote);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
        // The 10x10 bitmap is only a scratch target for the draw call; the size the chart gets on
        // screen is set by addView.
        Bitmap bmp = Bitmap.createBitmap(10, 10, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bmp);

        int[] pp = utilities.getPlanetPositions(longObj.resultData.longitudes);
        ashtakavargaCalculation ashObj = new ashtakavargaCalculation(getContext(),longObj.resultData.retro,pp, getResources().getStringArray(R.array.planets),longObj.resultData.longitudes);
        // Takes the values from getSAV in order, one string each, and has room for 12.
        String[] ashValues = new String[12];
        int c = 0;
        for (int i : ashObj.getSAV()) {
            ashValues[c] = String.valueOf(i);
            c++;
        }

        TALISpecialDrawCharts chart = new TALISpecialDrawCharts(getContext());
        Calendar calendar = Calendar.getInstance();
        // Each side is year + (month + day/30)/12, so month 6, day 15 adds (6 + 0.5)/12 ≈ 0.54 of
        // a year. Calendar.MONTH counts from 0, hence the +1 on the current month. The difference
        // is in fractional years and is formatted by getinYearsMonthDays.
        double age = (calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1 + calendar.get(Calendar.DAY_OF_MONTH)/30.0)/12) - (inputData.year + (inputData.month + inputData.day/30.0)/12);
        String ageS = utilities.getinYearsMonthDays(age);
        // Truncates lagna to a 0-based sign index; for example, 95.4° gives 3.
        int lagnaSign = (int) (longObj.resultData.lagna / 30);
        int[] dagdhaSigns = constant.DAGDHA[thithi];
        // The chart title is the rashiChart string, a line break and the formatted age.
        chart.setNatalData(positions,lagnaSign,dagdhaSigns,false,0, (int)(constant.STANDARD_TEXT_SIZE*1.3), getContext().getResources().getString(R.string.rashiChart)+"\n"+ ageS,null);
        chart.setAshtakavarga(ashValues);
        chart.draw(canvas);

        int chartStyle = utilities.getIntPreferences("CHART_STYLE");
        int densityAdjustedTitleHeight = 0;
        // Only chart styles 1 and 2 get extra height for a title. The chart is otherwise a square
        // as wide as the screen.
        if ((chartStyle == 1 || chartStyle == 2)) {
            densityAdjustedTitleHeight = utilities.getDensityAdjustedValue(constant.STANDARD_TITLE_TEXT_SIZE);
        }

        layout.addView(chart,utilities.getScreenWidth(),utilities.getScreenWidth()+densityAdjustedTitleHeight);

        divisionalCalculation divObj = new divisionalCalculation(getContext());
        positions = preprocessDataForCharts.formNatalPlanetPositionForKundali(constant.NAVAMSHA, longObj.resultData.retro, longObj.resultData.combust, longObj.resultData.mandi, longObj.resultData.longitudes);
        LinearLayout layoutAfterTable = dataView.findViewById(R.id.chartAfterTable);
        layoutAfterTable.removeAllViews();
        Bitmap.Config conf2 = Bitmap.Config.ARGB_8888; // see other conf types
        Bitmap bmp2 = Bitmap.createBitmap(10, 10, conf2); // this creates a MUTABLE bitmap
        Canvas canvas2 = new Canvas(bmp2);
        drawCharts = new DrawCharts(getContext());
        // The navamsha lagna sign comes from the divisional longitude of the lagna, truncated by
        // 30° the same way as the rashi one.
        lagnaSign = (int)(divObj.getDivLongitudeOfOne(constant.NAVAMSHA,longObj.resultData.lagna) / 30);
        // Passes {-1,-1} where the rashi chart passes the DAGDHA row. The title is the NAVAMSHA
        // entry of R.array.divisions.
        drawCharts.setNatalData(positions,lagnaSign,new int[]{-1,-1},false,0, (int)(constant.STANDARD_TEXT_SIZE*1.3),getContext().getResources().getStringArray(R.array.divisions)[constant.NAVAMSHA],null);
        drawCharts.draw(canvas2);
        // Added to the same layout after the rashi chart, so it shows below it. The navamsha chart
        // goes into chartAfterTable.
        layout.addView(createSpecialTable(inflater, retroPlanets.toString(), combustPlanets.toString(), rashiLongitudes));
        layoutAfterTable.addView(drawCharts,utilities.getScreenWidth(),utilities.getScreenWidth()+densityAdjustedTitleHeight);
        return dataView;
    }

    /**
     * Fills a frozen label column and a three-column data table, and adds both through
     * utilities.addTable. Row 0 holds the headers and row i describes longitudes[i-1].
     * R.array.planetTable must have at least longitudes.length+1 entries.
     */
    private View createPlanetTable(View dataView,int table,int freeze,double[] longitudes) {
        TableAttributes tableAttr = new TableAttributes(getContext());

        // freezed table
        tableAttr.freezeData = new String[longitudes.length+1][1];
        for (int i = 0; i< tableAttr.freezeData.length; i++) {
            tableAttr.freezeData[i][0] = (getResources().getStringArray(R.array.planetTable))[i];
        }
        tableAttr.freezeWidth = new int[]{(int)getResources().getDimension(R.dimen.dp80)};

        // data table
        tableAttr.data = new String[longitudes.length+1][3];
        tableAttr.data[0][1] = getResources().getString(R.string.star);
        tableAttr.data[0][2] = getResources().getString(R.string.onlypada);
        tableAttr.data[0][0] = getResources().getString(R.string.Longitude);

        miscellaneous miscObj = new miscellaneous(getContext());
        miscObj.getYogiSputa(longitudes[1],longitudes[2]);

        // For each longitude, gets sign-degree-minute text, then the nakshatra name and pada name
        // looked up by the indexes that Utilities computes.
        for (int i = 1; i< tableAttr.data.length; i++) {
            tableAttr.data[i][0] = utilities.getinSignDegMinSec(longitudes[i-1]);
            tableAttr.data[i][1] = (getResources().getStringArray(R.array.stars))[utilities.getNakshatra(longitudes[i - 1])];
            tableAttr.data[i][2] = (getResources().getStringArray(R.array.padas))[utilities.getNakshatraPada(longitudes[i - 1])];
        }
        tableAttr.dataWidth = new int[]{(int)getResources().getDimension(R.dimen.dp120),(int)getResources().getDimension(R.dimen.dp120)+(int)getResources().getDimension(R.dimen.dp10),(int)getResources().getDimension(R.dimen.dp60)};

        tableAttr.layoutData= table;
        tableAttr.layoutFreeze= freeze;

        dataView = utilities.addTable(dataView,tableAttr);
        return dataView;
    }

    /**
     * Builds a four-row, two-column table of retrograde planets, combust planets, yogi lord and
     * avayogi lord. It draws the table with DrawTable and returns it inside a new
     * chart_table_holder.
     */
    private View createSpecialTable(LayoutInflater inflater,String retro, String combust, double[] rashiLongs) {

        miscellaneous miscObj = new miscellaneous(getContext());
        double[] yogiSputa = miscObj.getYogiSputa(rashiLongs[1],rashiLongs[2]);

        String tableValues[][] = new String[4][2];

        tableValues[0][0] = getResources().getString(R.string.retro);
        tableValues[0][1] = retro;

        tableValues[1][0] = getResources().getString(R.string.combust);
        tableValues[1][1] = combust;

        tableValues[2][0] = getResources().getString(R.string.yogi);
        // The nakshatra index of the yogi point, taken mod 9, picks a STAR_LORDS entry, which
        // indexes the planet names; for example, nakshatra 12 gives 12 mod 9 = 3, so
        // STAR_LORDS[3].
        tableValues[2][1] = (getResources().getStringArray(R.array.planets))[constant.STAR_LORDS[utilities.modulus(utilities.getNakshatra(yogiSputa[0]), 9)]];

        tableValues[3][0] = getResources().getString(R.string.avayogi);
        tableValues[3][1] = (getResources().getStringArray(R.array.planets))[constant.STAR_LORDS[utilities.modulus(utilities.getNakshatra(yogiSputa[1]), 9)]];

        View view = inflater.inflate(R.layout.chart_table_holder,null);
        LinearLayout layout = view.findViewById(R.id.table);

        // The width is the sum of the two column widths passed to setData below.
        int width = (int)getResources().getDimension(R.dimen.dp120) +
                (int)getResources().getDimension(R.dimen.dp200) ;
        int densityAdjustedHeaderHeight = constant.STANDARD_ROW_HEIGHT;
        DrawTable tableG = new DrawTable(getContext());
        tableG.setHeaderColor(new int[]{0});
        tableG.setRowColor(new int[]{0});
        tableG.setData(new int[]{(int)getResources().getDimension(R.dimen.dp120), (int)getResources().getDimension(R.dimen.dp200)}, new int[]{densityAdjustedHeaderHeight,}, new boolean[]{false}, tableValues);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
        Bitmap bmp = Bitmap.createBitmap(10, 10, conf); // this creates a MUTABLE bitmap
        // Four rows of STANDARD_ROW_HEIGHT plus a dp10 margin, matching the four rows of
        // tableValues.
        int h = densityAdjustedHeaderHeight*4 + (int) getResources().getDimension(R.dimen.dp10);
        Canvas canvas = new Canvas(bmp);
        tableG.draw(canvas);
        layout.removeAllViews();
        layout.addView(tableG, width, h);

        return view;
    }

}
