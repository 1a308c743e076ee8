/*
 * Shows an ashtakavarga chart and a table of natal and transit positions for one birth record read
 * from the fragment arguments. The transit moment starts at the device's current date and time and
 * can be changed with the two picker buttons. Each pick is stored in the date and time arrays, and
 * the fragment is then detached and reattached, so onCreateView runs again. That run recomputes
 * the natal chart, rebuilds the age label and calls updateAshtakavargaSummary, which computes the
 * transit for the birth place and fills the chart and table containers.
 */
package com.eldero.talihorolight;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Locale;

public class Tab4_TALI_ashtakavarga extends Fragment implements View.OnClickListener {


    CONSTANTS constant;
    userRecord inputData;
    Button transitdate, transittime;
    Utilities utilities;
    /**
     * Picked transit moment: date holds day, month (1-12), year and time holds hour, minute. Both
     * stay null until the first onCreateView, and they live on the fragment instance, so they
     * survive the detach and attach in refreshFragment.
     */
    int[] date, time;
    longitudesCalculation calculation;
    /**
     * Kept so the picker callbacks can reach the buttons after the dialog closes.
     */
    View rootView;

    @Override
    public void onClick(View v) {
        final int day, month, year;
        final int hour, minute;

        // Both buttons must hold text in the forms written by onCreateView, "dd-MM-yyyy" and
        // "HH:mm"; other text makes the split or parse throw. The parsed values only seed the
        // dialogs.
        year = Integer.valueOf(transitdate.getText().toString().split("-")[2]);
        month = Integer.valueOf(transitdate.getText().toString().split("-")[1]);
        day = Integer.valueOf(transitdate.getText().toString().split("-")[0]);
        hour = Integer.valueOf(transittime.getText().toString().split(":")[0]);
        minute = Integer.valueOf(transittime.getText().toString().split(":")[1]);

        switch (v.getId()) {
            case R.id.transitdate:
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        ((Button) rootView.findViewById(R.id.transitdate)).setText(String.format(Locale.US, "%02d", dayOfMonth)
                                + "-" + String.format(Locale.US, "%02d", month + 1)
                                + "-" + String.valueOf(year));
                        date[0] = dayOfMonth;
                        date[1] = month + 1;
                        date[2] = year;
                        refreshFragment();
                    }
                }, year, month - 1, day).show();
                break;
            case R.id.transittime:
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        ((Button) rootView.findViewById(R.id.transittime)).setText(
                                String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minuteOfHour));
                        time[0] = hourOfDay;
                        time[1] = minuteOfHour;
                        refreshFragment();
                    }
                }, hour, minute, false).show();
                break;
        }
    }

    /**
     * Rebuilds the view so the new transit values are used; commitNow applies each transaction at
     * once rather than queueing it.
     */
    private void refreshFragment() {
        FragmentManager manager = getFragmentManager();
        // Two transactions: the fragment library folds a detach and attach in one into nothing.
        manager.beginTransaction().detach(this).commitNow();
        manager.beginTransaction().attach(this).commitNow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        utilities = new Utilities(getContext());
        constant = new CONSTANTS(getContext());

        inputData = new userRecord();
        // Every value comes from the arguments bundle, so getArguments() must be non-null and
        // carry these keys; a missing numeric key reads as zero.
        inputData.name = getArguments().getString("name");
        inputData.day = getArguments().getInt("day");
        inputData.month = getArguments().getInt("month");
        inputData.year = getArguments().getInt("year");
        inputData.hour = getArguments().getInt("hour");
        inputData.minute = getArguments().getInt("minute");
        inputData.second = getArguments().getInt("second");
        inputData.placeLongitude = getArguments().getDouble("placeLongitude");
        inputData.placeLatitude = getArguments().getDouble("placeLatitude");
        // The bundle key "timezone" feeds placeGMT and "dst" feeds placeDST.
        inputData.placeGMT = getArguments().getDouble("timezone");
        inputData.placeDST = getArguments().getDouble("dst");

        //natal chart
        calculation = new longitudesCalculation(getContext(),
                inputData.day,
                inputData.month,
                inputData.year,
                inputData.hour,
                inputData.minute,
                inputData.second,
                inputData.placeLongitude,
                inputData.placeLatitude,
                inputData.placeGMT,
                inputData.placeDST
        );
        // Longitudes are computed before mandi(), which is called right after them on the same
        // object.
        calculation.calculateLongitudesSwiss();
        calculation.mandi();


        rootView = inflater.inflate(R.layout.tali_ashtakavarga_holder, null);

        transitdate = rootView.findViewById(R.id.transitdate);
        transitdate.setOnClickListener(this);
        transittime = rootView.findViewById(R.id.transittime);
        transittime.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        // Only the first build fills in the current time; later rebuilds from refreshFragment find
        // date already set and keep the picked values.
        if (date == null) {
            date = new int[3];
            time = new int[2];
            date[0] = calendar.get(Calendar.DAY_OF_MONTH);
            date[1] = calendar.get(Calendar.MONTH) + 1;
            date[2] = calendar.get(Calendar.YEAR);
            time[0] = calendar.get(Calendar.HOUR_OF_DAY);
            time[1] = calendar.get(Calendar.MINUTE);
        }
        transitdate.setText(
                String.format(Locale.US, "%02d", date[0]) + "-"
                        + String.format(Locale.US, "%02d", date[1]) + "-"
                        + String.valueOf(date[2]));
        transittime.setText(
                String.format(Locale.US, "%02d", time[0]) + ":"
                        + String.format(Locale.US, "%02d", time[1]));

        // Age as fractional years, taking a month as a twelfth of a year and a day as a thirtieth
        // of a month. For example, transit day 15 of month 6 minus birth day 1 of month 1, with a
        // 34-year gap, gives 34 + (6.5 - 1.0333) / 12, about 34.456.
        String sAyears = utilities.getinYearsMonthDays(date[2] + (date[1] + date[0] / 30d) / 12d -
                inputData.year - (inputData.month + inputData.day / 30d) / 12d);


        return updateAshtakavargaSummary(rootView, calculation, sAyears);
    }

    /**
     * Builds every display from the natal calculation and the transit arrays. The chart goes into
     * R.id.chart and the table into R.id.holder2, and each container is cleared first so rebuilds
     * don't stack views.
     */
    private View updateAshtakavargaSummary(View rootView, longitudesCalculation natalCalculation, String sAYears) {
        //natal planets
        LinearLayout chartData;
        final double[] natalDegrees, transitDegrees;
        final int[] planetSigns;

        chartData = rootView.findViewById(R.id.chart);
        chartData.removeAllViews();

        natalCalculation.mandi();


        // Eleven slots: lagna at 0, the computed longitudes from 1, and mandi at 10. The
        // longitudes array therefore needs nine entries to land in 1 to 9; a tenth would be
        // overwritten by mandi, and more would throw.
        natalDegrees = new double[11];
        natalDegrees[0] = natalCalculation.resultData.lagna;
        System.arraycopy(natalCalculation.resultData.longitudes, 0, natalDegrees, 1, natalCalculation.resultData.longitudes.length);
        natalDegrees[10] = natalCalculation.resultData.mandi;


        // The transit is cast for the birth place with seconds set to 0, using the picked date and
        // time.
        longitudesCalculation transit = new longitudesCalculation(getContext(),
                date[0],
                date[1],
                date[2],
                time[0],
                time[1],
                0,
                inputData.placeLongitude,
                inputData.placeLatitude,
                inputData.placeGMT,
                inputData.placeDST
        );
        transit.calculateLongitudesSwiss();
        transit.mandi();

        transitDegrees = new double[11];

        transitDegrees[0] = transit.resultData.lagna;
        System.arraycopy(transit.resultData.longitudes, 0, transitDegrees, 1, transit.resultData.longitudes.length);
        transitDegrees[10] = transit.resultData.mandi;

        // The ashtakavarga is computed from the natal chart only; the transit affects just the
        // position strings and the table.
        planetSigns = utilities.getPlanetPositions(natalCalculation.resultData.longitudes);
        ashtakavargaCalculation ashtakavarga = new ashtakavargaCalculation(
                getContext(),
                natalCalculation.resultData.retro,
                planetSigns,
                getResources().getStringArray(R.array.planets),
                natalCalculation.resultData.longitudes
        );

        PreprocessDataForCharts helper = new PreprocessDataForCharts(getContext());
        String[] natalPositions = helper.formNatalPlanetPositionForKundali(constant.RASHI,
                natalCalculation.resultData.retro,
                natalCalculation.resultData.combust,
                natalDegrees[10],
                natalCalculation.resultData.longitudes
        );
        // The transit call passes -1.0 where the natal call passes its mandi longitude.
        String[] transitPositions = helper.formNatalPlanetPositionForKundali(constant.RASHI,
                transit.resultData.retro,
                transit.resultData.combust,
                -1.0,
                transit.resultData.longitudes
        );
        String[] savgiven = helper.formAshtakavargaData(ashtakavarga.getSAV());
        // BAV index 9 feeds the lagna panel and indexes 0 to 6 feed Sun to Saturn, matching the
        // setters below.
        String[] ashtakavargagiven_lagna = helper.formAshtakavargaData(ashtakavarga.getBAV(9));
        String[] ashtakavargagiven_SUN = helper.formAshtakavargaData(ashtakavarga.getBAV(0));
        String[] ashtakavargagiven_MOON = helper.formAshtakavargaData(ashtakavarga.getBAV(1));
        String[] ashtakavargagiven_MARS = helper.formAshtakavargaData(ashtakavarga.getBAV(2));
        String[] ashtakavargagiven_MERCURY = helper.formAshtakavargaData(ashtakavarga.getBAV(3));
        String[] ashtakavargagiven_JUPITER = helper.formAshtakavargaData(ashtakavarga.getBAV(4));
        String[] ashtakavargagiven_VENUS = helper.formAshtakavargaData(ashtakavarga.getBAV(5));
        String[] ashtakavargagiven_SATURN = helper.formAshtakavargaData(ashtakavarga.getBAV(6));

        DrawTALIAshtakavargaChart chart = new DrawTALIAshtakavargaChart(getContext(), inputData.name + "\n" + sAYears);

        // sign index of each point is its longitude divided by 30 degrees
        int lagnaSign = (int) (natalCalculation.resultData.lagna / 30.0);
        chart.setSAVdata(savgiven, null, null, lagnaSign);
        chart.setLAGNAdata(ashtakavargagiven_lagna, null, null, lagnaSign);
        chart.setSUNdata(ashtakavargagiven_SUN, null, null, (int) (natalCalculation.resultData.longitudes[0] / 30.0));
        chart.setMOONdata(ashtakavargagiven_MOON, null, null, (int) (natalCalculation.resultData.longitudes[1] / 30.0));
        chart.setMARSdata(ashtakavargagiven_MARS, null, null, (int) (natalCalculation.resultData.longitudes[2] / 30.0));
        chart.setMERCURYdata(ashtakavargagiven_MERCURY, null, null, (int) (natalCalculation.resultData.longitudes[3] / 30.0));
        chart.setJUPITERdata(ashtakavargagiven_JUPITER, null, null, (int) (natalCalculation.resultData.longitudes[4] / 30.0));
        chart.setVENUSdata(ashtakavargagiven_VENUS, null, null, (int) (natalCalculation.resultData.longitudes[5] / 30.0));
        chart.setSATURNdata(ashtakavargagiven_SATURN, null, null, (int) (natalCalculation.resultData.longitudes[6] / 30.0));
        chart.setPlanetPositions((int) (natalCalculation.resultData.lagna / 30.0), (int) (transit.resultData.lagna / 30.0), natalPositions, transitPositions, Typeface.DEFAULT);

        chart.setSpecial(
                getPlanet(natalCalculation.resultData.retro),
                getPlanet(natalCalculation.resultData.combust),
                getPlanet(transit.resultData.retro),
                getPlanet(transit.resultData.combust));

        // The chart is drawn once onto a 10x10 offscreen bitmap before it joins the layout; the
        // bitmap is not kept.
        Bitmap c = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(c));

        int chartStyle = utilities.getIntPreferences("CHART_STYLE");
        // Only chart styles 1 and 2 add room for the title text; any other value makes the
        // multiplier 0.
        int multiplier = chartStyle == 1 || chartStyle == 2 ? 1 : 0;
        // Height is two screen widths plus seven standard rows, plus the title size when the
        // multiplier is 1.
        chartData.addView(chart, utilities.getScreenWidth(),
                utilities.getScreenWidth() * 2 +
                        utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 7) +
                        utilities.getDensityAdjustedValue(constant.STANDARD_TITLE_TEXT_SIZE) * multiplier);

        divisionalCalculation divisionalCalcforTable = new divisionalCalculation(getContext());

        chartData = rootView.findViewById(R.id.holder2);
        chartData.removeAllViews();
        // Both eleven-slot arrays pass through getDivLongitudes4All with RASHI before the table is
        // built, and each table cell passes its value through getDivLongitudeOfOne again.
        chartData.addView(createPlanetTable(divisionalCalcforTable.getDivLongitudes4All(constant.RASHI, natalDegrees), divisionalCalcforTable.getDivLongitudes4All(constant.RASHI, transitDegrees)));
        return rootView;
    }

    /**
     * Indexes 1 to 6 are checked, Moon to Saturn; the Sun's own entry never appears in these
     * lists. The names are joined with single spaces, and the result is empty when no
     * flag is set.
     */
    private String getPlanet(boolean[] boolArray) {
        // The array must have at least seven entries. The planet name list is fetched from
        // resources once for each set flag.
        String str = "";
        for (int i = 1; i < 7; i++)
            if (boolArray[i])
                str += " " + getResources().getStringArray(R.array.planets)[i];

        // Each name is added with a leading space, so trim removes the one before the first name.
        return str.trim();
    }

    /**
     * Builds a two-part table: a frozen name column with one row for each point, and a data grid
     * where each point takes a natal row followed by a transit row. Both arrays are expected to
     * have the eleven-slot layout from updateAshtakavargaSummary.
     */
    private View createPlanetTable(double[] natalDegrees, double[] transitDegrees) {
        TableAttributes attributes = new TableAttributes(getContext());
        View tableHolder = getLayoutInflater().inflate(R.layout.chart_table_holder, null);
        //rectangular table..  data will be provided with the offset. freeze column will include the header contents..
        attributes.freezeData = new String[natalDegrees.length + 1][1];
        attributes.freezeData[0][0] = getResources().getString(R.string.name);
        attributes.freezeData[1][0] = getResources().getStringArray(R.array.planetTable)[1];
        for (int i = 0; i < 9; i++)
            attributes.freezeData[i + 2][0] = getResources().getStringArray(R.array.planets)[i];
        attributes.freezeData[11][0] = getResources().getStringArray(R.array.planetTable)[11];
        attributes.freezeWidth = new int[]{(int) getResources().getDimension(R.dimen.dp80)};
        // The first row is single height for the header; the rest are double height because each
        // frozen label spans a natal row and a transit row.
        attributes.freezeHeight = new int[]{
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2),
                utilities.getDensityAdjustedValue(constant.STANDARD_ROW_HEIGHT * 2)
        };
        attributes.dataRowColors = new int[natalDegrees.length * 2 + 1];
        // For eleven points this gives 23 data rows: row 0 is the header, odd rows are natal, even
        // rows are transit, and each row has four columns.
        attributes.data = new String[natalDegrees.length * 2 + 1][4];

        //set the header data...
        attributes.data[0][2] = getResources().getString(R.string.star);
        attributes.data[0][3] = getResources().getString(R.string.onlypada);
        attributes.dataRowColors[natalDegrees.length * 2] = constant.STANDARD_HIGHLIGHT;
        attributes.data[0][0] = " ";
        attributes.data[0][1] = getResources().getString(R.string.Longitude);

        String sValue;
        double dblValue;
        divisionalCalculation longitudeHolder = new divisionalCalculation(getContext());
        // j runs over 1, 3, ..., 21 while i runs over 0 to 10, so point i fills natal row 2i+1.
        // The same stepping in the next loop fills transit row 2i+2.
        for (int i = 0, j = 1; j < attributes.data.length; j += 2, i++) {
            attributes.dataRowColors[j] = 0;
            dblValue = longitudeHolder.getDivLongitudeOfOne(constant.RASHI, natalDegrees[i]);
            sValue = utilities.getinSignDegMinSec(dblValue);
            attributes.data[j][1] = sValue;
            attributes.data[j][0] = getResources().getString(R.string.natal);
            // Nakshatra and pada are both read from the converted longitude, and each index picks
            // from its resource array, so each index must stay within its array.
            attributes.data[j][2] = getResources().getStringArray(R.array.stars)[utilities.getNakshatra((dblValue))];
            attributes.data[j][3] = getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(dblValue)];
        }
        for (int i = 0, j = 1; j < attributes.data.length; j += 2, i++) {
            // Transit rows get the highlight color and natal rows 0, so the two alternate visibly.
            attributes.dataRowColors[j + 1] = constant.STANDARD_HIGHLIGHT;
            dblValue = longitudeHolder.getDivLongitudeOfOne(constant.RASHI, transitDegrees[i]);
            sValue = utilities.getinSignDegMinSec(dblValue);
            attributes.data[j + 1][1] = sValue;
            attributes.data[j + 1][0] = getResources().getString(R.string.transit);
            attributes.data[j + 1][2] = getResources().getStringArray(R.array.stars)[utilities.getNakshatra((dblValue))];
            attributes.data[j + 1][3] = getResources().getStringArray(R.array.padas)[utilities.getNakshatraPada(dblValue)];
        }

        // Four column widths, in the same order as the columns written above: label, longitude,
        // star and pada.
        attributes.dataWidth = new int[]{
                (int) getResources().getDimension(R.dimen.dp80),
                (int) getResources().getDimension(R.dimen.dp120) + (int) getResources().getDimension(R.dimen.dp10),
                (int) getResources().getDimension(R.dimen.dp120) + (int) getResources().getDimension(R.dimen.dp20),
                (int) getResources().getDimension(R.dimen.dp60)
        };
        attributes.layoutData = R.id.table;
        attributes.layoutFreeze = R.id.freeze;
        return utilities.addTable(tableHolder, attributes);
    }

    /**
     * Birth details copied from the arguments bundle in onCreateView; the same values feed the
     * natal calculation, the transit place and the age label.
     */
    private class userRecord {
        String name;
        double placeLongitude;
        double placeLatitude;
        double placeGMT;
        double placeDST;
        int day;
        int month;
        int year;
        int hour;
        int minute;
        int second;
    }
}
