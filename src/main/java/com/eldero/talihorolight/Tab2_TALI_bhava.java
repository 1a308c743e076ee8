/*
 * Builds the bhava tab. It reads the birth arguments, computes longitudes and mandi, and fills an
 * inflated tali layout with three parts: a chart placing each of the nine planets by its bhava
 * instead of its sign, four text views grouping the planets by trine, and a twelve-row table of
 * bhava start, cusp and end. getPlanetBhavaPosition(longitude, 0) is read as a 0-based house
 * offset from the lagna. It is added to the lagna sign modulo 12 for the chart, and grouped by
 * offset mod 4 for the trines.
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

public class Tab2_TALI_bhava extends Fragment {

    public Tab2_TALI_bhava() {
    }

    Utilities utilities;
    CONSTANTS constant;

    userRecord inputData;
    private class userRecord {
        SweDate sweDate;
        int day,month,year;
        int hour, minute, second;
        double placeLongitude,placeLatitude,placeGMT,placeDST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        utilities=new Utilities(getContext());
        constant =new CONSTANTS(getContext());


        inputData=new userRecord();
        // getArguments() must be non-null here; an absent key reads as 0.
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

        double h = inputData.hour + (inputData.minute / 60.0) + (inputData.second / 3600.0);
        inputData.sweDate = new SweDate(inputData.year, inputData.month, inputData.day, h);

        longitudesCalculation longObj = new longitudesCalculation(getContext(),
                inputData.day, inputData.month, inputData.year,
                inputData.hour, inputData.minute, inputData.second,
                inputData.placeLongitude, inputData.placeLatitude, inputData.placeGMT, inputData.placeDST);
        longObj.calculateLongitudesSwiss();
        longObj.mandi();

        View view = inflater.inflate(R.layout.tali, null);
        // Fills the inflated view in place and returns that same view.
        View bhavaDataView = updateBhavaDetails(inflater, view,longObj);

        return bhavaDataView;
    }

    /**
     * Draws the bhava chart into rashichart, sets the trine texts, and puts the cusp table into
     * bhavachart.
     */
    private View updateBhavaDetails(LayoutInflater inflater, View bhavaView, longitudesCalculation longObj) {

        LinearLayout layout = bhavaView.findViewById(R.id.rashichart);
        layout.removeAllViews();

        DrawCharts drawCharts;
        drawCharts = new DrawCharts(getContext());

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(10, 10, conf);
        Canvas canvas = new Canvas(bmp);

        PreprocessDataForCharts preprocessDataForCharts =  new PreprocessDataForCharts(getContext());
        int[] bhavaPlanetPositions = new int[9];
        for (int i=0;i<9;i++) {
            // Turns a house offset into a chart sign; for example, a lagna of 95° is sign 3, and
            // offset 10 gives (3 + 10) mod 12 = 1.
            bhavaPlanetPositions[i] = utilities.modulus(((int) (longObj.resultData.lagna/30)) + longObj.getPlanetBhavaPosition(longObj.resultData.longitudes[i],0),12);
        }
        String[] bhavaPositions = preprocessDataForCharts.formBhavaPlanetPositionForKundaliTali(constant.RASHI, longObj.resultData.mandi, bhavaPlanetPositions);

        // The chart is still laid out from the lagna's sign; only the planet placements come from
        // bhavas.
        drawCharts.setNatalData(bhavaPositions,(int) (longObj.resultData.lagna / 30),new int[]{-1,-1},false,0, (int)(constant.STANDARD_TEXT_SIZE*1.3), getResources().getString(R.string.sripathiBhava), null);
        drawCharts.draw(canvas);
        int chartStyle = utilities.getIntPreferences("CHART_STYLE");
        int densityAdjustedTitleHeight = 0;
        // Same rule as the rashi tab: chart styles 1 and 2 add title height to the square chart.
        if ((chartStyle == 1 || chartStyle == 2)) {
            densityAdjustedTitleHeight = utilities.getDensityAdjustedValue(constant.STANDARD_TITLE_TEXT_SIZE);
        }
        layout.addView(drawCharts, utilities.getScreenWidth(), utilities.getScreenWidth()+densityAdjustedTitleHeight);

        String[] planetsPosToReturn = getTrinalBhavasOfPlanets(longObj);

        TextView trine1 = bhavaView.findViewById(R.id.trine1);
        TextView trine2 = bhavaView.findViewById(R.id.trine2);
        TextView trine3 = bhavaView.findViewById(R.id.trine3);
        TextView trine4 = bhavaView.findViewById(R.id.trine4);

        trine1.setText(planetsPosToReturn[0]);
        trine2.setText(planetsPosToReturn[1]);
        trine3.setText(planetsPosToReturn[2]);
        trine4.setText(planetsPosToReturn[3]);

        layout = bhavaView.findViewById(R.id.bhavachart);
        layout.removeAllViews();
        layout.addView(updateBhavaCuspalTable(inflater,longObj));

        return bhavaView;
    }

    /**
     * Returns four space-separated name lists. Offsets 0, 4 and 8 go to group 0; 1, 5 and 9 to
     * group 1; 2, 6 and 10 to group 2; any other offset goes to group 3. Appending " " + name and
     * then trimming keeps the first name free of a leading space; for example, "" becomes "Sun".
     */
    private String[] getTrinalBhavasOfPlanets(longitudesCalculation longObj) {
        String planetsPosToReturn[] = {"","","","",};
        for (int i=0;i<9;i++) {
            int positionOfPlanetFromLagna = longObj.getPlanetBhavaPosition(longObj.resultData.longitudes[i], 0);

            if (positionOfPlanetFromLagna==0
                    || positionOfPlanetFromLagna==4
                    || positionOfPlanetFromLagna==8) {
                planetsPosToReturn[0] += " " + getResources().getStringArray(R.array.planets)[i];
                planetsPosToReturn[0] = planetsPosToReturn[0].trim();
            } else if (positionOfPlanetFromLagna==1
                    || positionOfPlanetFromLagna==5
                    || positionOfPlanetFromLagna==9) {
                planetsPosToReturn[1] += " " + getResources().getStringArray(R.array.planets)[i];
                planetsPosToReturn[1] = planetsPosToReturn[1].trim();
            } else if (positionOfPlanetFromLagna==2
                    || positionOfPlanetFromLagna==6
                    || positionOfPlanetFromLagna==10) {
                planetsPosToReturn[2] += " " + getResources().getStringArray(R.array.planets)[i];
                planetsPosToReturn[2] = planetsPosToReturn[2].trim();
            } else {
                planetsPosToReturn[3] += " " + getResources().getStringArray(R.array.planets)[i];
                planetsPosToReturn[3] = planetsPosToReturn[3].trim();
            }
        }

        return planetsPosToReturn;
    }

    /**
     * Builds a 13-row table, with row 0 as headers and rows 1 to 12 for the bhavas. The start
     * column comes from the previous bhava's end. R.array.bhavaDetails must supply 12 labels.
     */
    private View updateBhavaCuspalTable(LayoutInflater inflater,longitudesCalculation longObj) {

        TableAttributes tableAttr = new TableAttributes(getContext());
        View dataView;

        dataView = inflater.inflate(R.layout.chart_table_holder, null);

        // freezed table
        tableAttr.freezeData = new String[13][1];
        tableAttr.freezeData[0][0] = getResources().getString(R.string.bhava);
        for (int i = 1; i< tableAttr.freezeData.length; i++) {
            tableAttr.freezeData[i][0] = getResources().getStringArray(R.array.bhavaDetails)[i-1];
        }
        tableAttr.freezeWidth = new int[]{(int)getResources().getDimension(R.dimen.dp90)};

        // data table
        tableAttr.data = new String[13][3];
        tableAttr.data[0][0] = getResources().getString(R.string.start);
        tableAttr.data[0][1] = getResources().getString(R.string.cusp);
        tableAttr.data[0][2] = getResources().getString(R.string.end);

        double[] bhavaCuspLongitude = longObj.getBhavaCusps();
        double[] bhavaEndLongitude = longObj.getBhavaEnd();
        for (int i = 1; i< tableAttr.data.length; i++) {
            // a bhava starts where the previous one ends
            tableAttr.data[i][0] = utilities.getinSignDegMinSec(bhavaEndLongitude[utilities.modulus((i + bhavaEndLongitude.length - 2),12)]);
            tableAttr.data[i][1] = utilities.getinSignDegMinSec(bhavaCuspLongitude[i-1]);
            tableAttr.data[i][2] = utilities.getinSignDegMinSec(bhavaEndLongitude[i-1]);
        }

        tableAttr.dataWidth = new int[]{(int)getResources().getDimension(R.dimen.dp120),(int)getResources().getDimension(R.dimen.dp120),(int)getResources().getDimension(R.dimen.dp120)};
        // Uses table2 and freeze2, the containers inside this holder, rather than table and
        // freeze.
        tableAttr.layoutData= R.id.table2;
        tableAttr.layoutFreeze= R.id.freeze2;

        dataView = utilities.addTable(dataView,tableAttr);

        return dataView;
    }

}
