/*
 * Builds the vimshottari dasha view from the birth arguments. It computes longitudes, tags each of
 * the nine planet names with its house number as "_[n]", and calls calculateDasha with the
 * daysInYear preference, longitudes[1] and the Julian day of the local birth time. It then hands
 * the resulting DashaData array to DashaLevels to build the returned view.
 */
package com.eldero.talihorolight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.eldero.talihorolight.ephsrc.SweDate;

public class Tab3_TALI_vimshottari extends Fragment {

    CONSTANTS constant;
    Utilities utilities;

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
        // getArguments() must be non-null; an absent key reads as 0.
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
        longObj.calculateLongitudesSwiss();
        longObj.mandi();

        double h = inputData.hour + (inputData.minute / 60.0) + (inputData.second / 3600.0);
        inputData.sweDate = new SweDate(inputData.year, inputData.month, inputData.day, h);

        vimshottariDasha vimshObj = new vimshottariDasha(getContext());
        DashaData[] dashas;
        float daysInOneYear = utilities.getFloatPreferences("daysInYear");
        String[] rashiPositionsWithBhavaNo = new String[9];
        // Index k gives house k+1, so the 0-based offsets 0 to 11 from getPlanetBhavaPosition map
        // to "_[1]" through "_[12]".
        String[] suffixes={"_[1]","_[2]","_[3]","_[4]","_[5]","_[6]","_[7]","_[8]","_[9]","_[10]","_[11]","_[12]"};
        // Copies the first nine planet names so the suffixes do not change the resource array.
        System.arraycopy(getResources().getStringArray(R.array.planets),0,rashiPositionsWithBhavaNo,0,9);
        for (int i=0;i<9;i++) {
            int targetBhava = longObj.getPlanetBhavaPosition(longObj.resultData.longitudes[i], 0);
            rashiPositionsWithBhavaNo[i] += suffixes[targetBhava];
        }

        // The SweDate here is built from the local clock fields converted to decimal hours,
        // without the timezone or DST values.
        dashas = vimshObj.calculateDasha(3, daysInOneYear, longObj.resultData.longitudes[1],inputData.sweDate.getJulDay(), rashiPositionsWithBhavaNo);

        DashaLevels dLevelsObj = new DashaLevels(getContext());
        // The returned view is built by DashaLevels from the dasha array alone.
        return dLevelsObj.getDashaUpdatedView(null, dashas);
    }

}
