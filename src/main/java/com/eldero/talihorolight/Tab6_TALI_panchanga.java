/*
 * Shows the panchanga view for a date, time and place taken from the fragment arguments:
 * onCreateView reads them, turns the time into a fractional hour and lets PanchangaDetails build
 * and return the whole view.
 */
package com.eldero.talihorolight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class Tab6_TALI_panchanga extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int day = getArguments().getInt("day");
        int month = getArguments().getInt("month");
        int year = getArguments().getInt("year");

        int hour = getArguments().getInt("hour");
        int minute = getArguments().getInt("minute");
        int second = getArguments().getInt("second");

        double placeLongitude = getArguments().getDouble("placeLongitude");
        double placeLatitude = getArguments().getDouble("placeLatitude");
        double placeGMT = getArguments().getDouble("timezone");
        double placeDST = getArguments().getDouble("dst");

        double hours = hour;
        double minutes = minute;
        double seconds = second;
        // E.g. 6:15:00 becomes 6.25; any missing argument key reads as 0.
        hours = hours + minutes / 60.0 + seconds / 3600.0;

        PanchangaDetails panchangaDetails = new PanchangaDetails(getContext(),day,month,year,hours,placeLongitude,placeLatitude,placeGMT,placeDST);
        // No layout is inflated here; the returned view comes entirely from getPanchangaDetails.
        View root = panchangaDetails.getPanchangaDetails();

        return root;
    }




}
