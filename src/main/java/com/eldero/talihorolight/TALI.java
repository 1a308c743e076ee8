/*
 * Shows tabbed chart pages for a chosen transit moment, starting from the birth moment passed in
 * the intent extras. The moment is held as text on two buttons, with the date as day-month-year
 * separated by "-" and the time as hour:minute. The date and time pickers and the prev and next
 * buttons rewrite that text. calculate() then parses it back into inputData and rebuilds the
 * ViewPager, whose Pager builds each tab's fragment from getargs() and records each page it
 * instantiates in current[].
 * The share action captures whichever recorded fragment is on screen.
 */
package com.eldero.talihorolight;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.eldero.talihorolight.ephsrc.SweDate;

import java.util.Calendar;
import java.util.Locale;

public class TALI extends AppCompatActivity implements View.OnClickListener{

    /**
     * The labels of these two buttons are the working copy of the transit moment; onClick and
     * calculate both parse them.
     */
    private Button transitdate, transittime;
    /**
     * Starts as the birth data and has its date and time overwritten by calculate; the name and
     * place fields are never changed.
     */
    private userRecord inputData;

    /**
     * Its selected index picks the unit that prev and next step by: 0 year, 1 month, 2 day, 3
     * hour, 4 minute.
     */
    private Spinner spin;
    private TabLayout tab;
    private ViewPager viewPager;
    private Pager pager;
    /**
     * Indexed by page position and filled in Pager.instantiateItem, so a slot stays null until
     * that page's fragment has been built or restored.
     */
    private Fragment current[];
    /**
     * Remembered so calculate can put the user back on the same tab after it resets the adapter.
     */
    private int currentposition = 0;
    private Utilities utilities;

    @Override
    public void onClick(View view) {
        // Saved before anything else because every branch below may end in calculate, which resets
        // the adapter.
        currentposition = viewPager.getCurrentItem();
        // Every click parses both labels first; for example, "05-03-2021" gives day 5, month 3 and
        // year 2021, and "14:07" gives hour 14 and minute 7.
        int year =  Integer.valueOf(transitdate.getText().toString().split("-")[2].trim());
        int month = Integer.valueOf(transitdate.getText().toString().split("-")[1].trim());
        int day = Integer.valueOf(transitdate.getText().toString().split("-")[0].trim());
        int hour = Integer.valueOf(transittime.getText().toString().split(":")[0].trim());
        int minute = Integer.valueOf(transittime.getText().toString().split(":")[1].trim());
        int second = 0;
        switch(view.getId()) {
            case R.id.transitdate:

                DatePickerDialog.OnDateSetListener datepick = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        Button transitdate = findViewById(R.id.transitdate);
                        // monthOfYear from the picker is zero-based, hence the +1; the label is
                        // rewritten before calculate because calculate reads the date only from
                        // the label.
                        transitdate.setText(String.format(Locale.US,"%02d",dayOfMonth)+"-"+String.format(Locale.US,"%02d",(monthOfYear+1))+"-"+String.valueOf(year));
                        calculate();
                    }
                };
                // The picker expects a zero-based month, so the parsed month is lowered by one.
                new DatePickerDialog(TALI.this,datepick,year,month-1,day).show();

                break;
            case R.id.transittime:

                TimePickerDialog.OnTimeSetListener timepick = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Button transittime = findViewById(R.id.transittime);
                        transittime.setText(String.format(Locale.US,"%02d", hourOfDay)+":"+String.format(Locale.US,"%02d", minute));
                        // The picker has no seconds, so any seconds carried over from the birth
                        // time are dropped.
                        inputData.second = 0;
                        calculate();
                    }
                };
                // false asks for a 12-hour dial, but the label is still written in 24-hour form
                // because hourOfDay runs 0 to 23.
                new TimePickerDialog(TALI.this,timepick,hour,minute,false).show();
                break;
            case R.id.prev:
                // true steps backwards by one unit of the spinner's chosen kind.
                updateTextView(spin.getSelectedItemPosition(),true,day,month,year,hour,minute,second);
                calculate();
                break;
            case R.id.nxt:
                updateTextView(spin.getSelectedItemPosition(),false,day,month,year,hour,minute,second);
                calculate();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a Calendar from the given fields, moves it by one unit and writes the normalised
     * result back to both labels. Calendar.add carries into larger fields: one minute back from
     * 01-01-2021 00:00 gives 31-12-2020 23:59, and one month forward from 31-01-2021 gives
     * 28-02-2021. The second argument is ignored, and the labels hold no seconds.
     */
    private void updateTextView(int timeUnit, boolean prevnext, int day,int month,int year,int hour, int minute, int second) {
        Calendar dt =  Calendar.getInstance();
        // Calendar months are zero-based, so month 3 becomes index 2 here.
        dt.set(year, month - 1, day, hour, minute);
        int acc = prevnext?(-1):(1);
        // Any other spinner index leaves the moment unchanged, but the labels are still rewritten
        // in padded form.
        switch (timeUnit) {
            case 0: {
                dt.add(Calendar.YEAR, (acc));
                break;
            }
            case 1: {
                dt.add(Calendar.MONTH, (acc));
                break;
            }
            case 2: {
                dt.add(Calendar.DAY_OF_YEAR, (acc));
                break;
            }
            case 3: {
                dt.add(Calendar.HOUR_OF_DAY, (acc));
                break;
            }
            case 4: {
                dt.add(Calendar.MINUTE, (acc));
                break;
            }
        }
        // Read back after add so overflow into other fields is shown, and the month is turned back
        // to 1-based.
        day = dt.get(Calendar.DAY_OF_MONTH);
        month = dt.get(Calendar.MONTH)+1;
        year = dt.get(Calendar.YEAR);
        hour = dt.get(Calendar.HOUR_OF_DAY);
        minute = dt.get(Calendar.MINUTE);
        Button transitdate = findViewById(R.id.transitdate);
        Button transittime = findViewById(R.id.transittime);
        transitdate.setText(String.format(Locale.US,"%02d",day)+"-"+String.format(Locale.US,"%02d",month)+"-"+String.valueOf(year));
        transittime.setText(String.format(Locale.US,"%02d",hour)+":"+String.format(Locale.US,"%02d",minute));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_holder);
        utilities = new Utilities(this);

        // The stored "screenON" preference decides whether the display stays awake while these
        // pages are open.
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

        transitdate = findViewById(R.id.transitdate);
        transittime = findViewById(R.id.transittime);

        transitdate.setOnClickListener(this);
        transittime.setOnClickListener(this);
        // calculate later splits these labels on "-" and ":", so the date must come out as
        // day-month-year and the time must start with hour and minute.
        transitdate.setText(utilities.formDate(inputData.day, inputData.month, inputData.year));
        transittime.setText(utilities.formTime(inputData.hour, inputData.minute, -1));

        Button prev = findViewById(R.id.prev);
        Button nxt = findViewById(R.id.nxt);
        prev.setOnClickListener(this);
        nxt .setOnClickListener(this);

        spin = findViewById(R.id.transitgeneralchoice);
        tab  = findViewById(R.id.tab_options);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);
        tab.setTabTextColors(Color.BLACK,Color.WHITE);
        // The order in which tabs are added fixes their positions, and those positions must match
        // the cases in Pager.getItem.
        tab.addTab(tab.newTab().setText(getResources().getString(R.string.tali_rashi)));
        tab.addTab(tab.newTab().setText(getResources().getString(R.string.tali_bhava)));
        tab.addTab(tab.newTab().setText(getResources().getString(R.string.tali_dasha)));
        tab.addTab(tab.newTab().setText(getResources().getString(R.string.tali_ashtaka)));
        tab.addTab(tab.newTab().setText(getResources().getString(R.string.panchanga)));
        tab.addTab(tab.newTab().setText(getResources().getString(R.string.capacity)));
        viewPager = findViewById(R.id.pager);

        // The page count is taken from the number of tabs just added.
        pager = new Pager(getSupportFragmentManager(),tab.getTabCount());
        // Sized to the tab count so getItem can store each page at its own position.
        current = new Fragment[tab.getTabCount()];
        viewPager.setAdapter(pager);

        // Together with the tab listener below, this keeps the tab strip and the pager in step
        // whichever one the user moves.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });


        // The first call parses the initial labels and builds the pages for the birth moment.
        calculate();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Refreshed here so the share action captures the page now on screen.
        currentposition = viewPager.getCurrentItem();
        if (item.getItemId() == R.id.action_back) {
            onBackPressed();
        } else if (item.getItemId() == R.id.screenShot) {
            // Takes the root view of the fragment last built for this position, measured to its
            // full height like the rest of the capture path.
            View rootView = current[currentposition].getView();
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            Drawable background = getWindow().getDecorView().getBackground();
            utilities.sendSharePager(rootView, background, this);
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void calculate(){
        // The labels are the single source for the date and time, so whatever the pickers or the
        // step buttons wrote is picked up here.
        inputData.day      = Integer.valueOf(transitdate.getText().toString().split("-")[0].trim());
        inputData.month    = Integer.valueOf(transitdate.getText().toString().split("-")[1].trim());
        inputData.year     = Integer.valueOf(transitdate.getText().toString().split("-")[2].trim());
        inputData.hour     = Integer.valueOf(transittime.getText().toString().split(":")[0].trim());
        inputData.minute   = Integer.valueOf(transittime.getText().toString().split(":")[1].trim());
        // Notifying the adapter and then setting it again makes the pager ask getItem for new
        // fragments, and each one gets a Bundle built from the updated inputData.
        pager.notifyDataSetChanged();
        viewPager.setAdapter(pager);
        // Resetting the adapter returns to the first page, so the saved position is restored
        // afterwards.
        viewPager.setCurrentItem(currentposition);
        new SweDate();
    }

    class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        Pager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle args = getargs();
            switch (position) {
                case 0: {
                    Tab1_TALI_rashi tab1 = new Tab1_TALI_rashi();
                    tab1.setArguments(args);
                    current[0] = tab1;
                    return tab1;
                }
                case 1: {
                    Tab2_TALI_bhava tab2 = new Tab2_TALI_bhava();
                    tab2.setArguments(args);
                    current[1] = tab2;
                    return tab2;
                }
                case 2: {
                    Tab3_TALI_vimshottari tab3 = new Tab3_TALI_vimshottari();
                    tab3.setArguments(args);
                    current[2] = tab3;
                    return tab3;
                }
                case 3: {
                    Tab4_TALI_ashtakavarga tab4 = new Tab4_TALI_ashtakavarga();
                    tab4.setArguments(args);
                    current[3] = tab4;
                    return tab4;
                }
                case 4: {
                    // Position 4 is the panchanga tab, matching the fifth label added in onCreate.
                    Tab6_TALI_panchanga tab6 = new Tab6_TALI_panchanga();
                    tab6.setArguments(args);
                    current[4] = tab6;
                    return tab6;
                }
                case 5: {
                    Tab5_TALI_Capacity tab5 = new Tab5_TALI_Capacity();
                    tab5.setArguments(args);
                    current[5] = tab5;
                    return tab5;
                }
                default:
                    // Positions with no matching case get no fragment.
                    return null;
            }
        }

        /**
         * Records the page in current[], also when the fragment manager hands back a page restored
         * after the activity was recreated, which never passes through getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            current[position] = (Fragment) super.instantiateItem(container, position);
            return current[position];
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * Copies the moment and place into keys the fragments read. Some keys differ from the
         * intent's keys ("placeLongitude" here instead of "longitude"), and father, mother and
         * place name are not passed on.
         */
        private Bundle getargs(){
            Bundle args = new Bundle();
            args.putString("name",inputData.name);
            args.putInt("day",inputData.day);
            args.putInt("month",inputData.month);
            args.putInt("year",inputData.year);
            args.putInt("hour",inputData.hour);
            args.putInt("minute",inputData.minute);
            args.putInt("second",inputData.second);
            args.putDouble("placeLongitude",inputData.placeLongitude);
            args.putDouble("placeLatitude",inputData.placeLatitude);
            args.putDouble("timezone",inputData.placeGMT);
            args.putDouble("dst",inputData.placeDST);
            return args;
        }
    }

    // Birth data received through the intent extras
    private class userRecord{
        String name;
        String father;
        String mother;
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
