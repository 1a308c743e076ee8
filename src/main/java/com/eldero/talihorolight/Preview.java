/*
 * Shows a summary page for the birth details passed in the launching intent, and lets the user
 * share a capture of that page. onCreate applies the keep-screen-on preference and copies the
 * intent extras into a userRecord. It then builds a SummaryPage from those fields and puts its
 * view into the preview container. The menu's back item leaves the activity, and its screenshot
 * item measures the root layout and hands it to Utilities.sendShare.
 */
package com.eldero.talihorolight;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Preview extends AppCompatActivity {

    /**
     * Filled once in onCreate and then only read when the SummaryPage is built.
     */
    private userRecord inputData;
    /**
     * Created in onCreate; the share menu action relies on it, which works because the menu can
     * only be used after onCreate has run.
     */
    private Utilities utilities;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both ids come from R.menu.back; any other id does nothing but still returns true, so the
        // event is reported as handled.
        if (item.getItemId() == R.id.action_back) {
            onBackPressed();
        }else if (item.getItemId() == R.id.screenShot) {
            LinearLayout rootView = findViewById(R.id.parent);
            // Measuring with UNSPECIFIED in both directions lets the layout report its full
            // natural size, not only the part that fits on screen, before it is shared.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The window's background drawable is passed along with the view, so sendShare
            // receives what is drawn behind the layout as well.
            Drawable background = getWindow().getDecorView().getBackground();
            utilities.sendShare(rootView,background,Preview.this);

        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        utilities = new Utilities(this);
        // The stored "screenON" flag is applied each time the page opens, so turning the
        // preference off also clears a flag set earlier on this window.
        if(utilities.getBooleanPreferences("screenON")){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Get extras from the launching intent
        Bundle extras = getIntent().getExtras();
        // Local copy of input data bundle
        inputData = new userRecord();
        // Assign data bundle to local variable
        inputData.name          = extras.getString("name");
        inputData.father        = extras.getString("father");
        inputData.mother        = extras.getString("mother");
        inputData.place         = extras.getString("placeofbirth");
        inputData.gender        = extras.getString("gender");
        // A missing numeric extra falls back to 0, while a missing string extra comes back as
        // null.
        inputData.day           = extras.getInt("day",0);
        inputData.month         = extras.getInt("month",0);
        inputData.year          = extras.getInt("year",0);
        inputData.hour          = extras.getInt("hour",0);
        inputData.minute        = extras.getInt("minute",0);
        inputData.second        = extras.getInt("second",0);
        inputData.placeLongitude= extras.getDouble("longitude",0);
        inputData.placeLatitude = extras.getDouble("latitude",0);
        inputData.placeGMT      = extras.getDouble("timezone",0);
        inputData.placeDST      = extras.getDouble("dst",0);

        LinearLayout summary = findViewById(R.id.preview);
        // Emptying the container first means only the freshly built summary is shown, even if the
        // layout already holds children.
        summary.removeAllViews();
        SummaryPage summaryHolder = new SummaryPage(this, inputData.name,inputData.gender,inputData.father,inputData.mother,inputData.place, inputData.day,inputData.month, inputData.year,inputData.hour,inputData.minute,inputData.second,inputData.placeLongitude,inputData.placeLatitude,inputData.placeGMT,inputData.placeDST);
        summary.addView(summaryHolder.getSummaryPage());
    }

    // Birth data received through the intent extras
    private class userRecord{
        String name;
        String father;
        String mother;
        String gender;
        String place;
        int day;
        int month;
        int year;
        int hour;
        int minute;
        int second;
        double placeLongitude;
        double placeLatitude;
        double placeGMT;
        double placeDST;
    }
}
