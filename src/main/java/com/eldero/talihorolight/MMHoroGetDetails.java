/*
 * Collects birth details for two people on two matching cards and hands both to Tali_MatchMaking.
 * Each card's place, latitude, longitude, time zone and DST come from one of three sources: the
 * default location at start, a searchPlace result, or a saved record from UserList.
 * onActivityResult routes each result to card 1 or card 2 by request code. On submit,
 * updatePlaceDetails re-reads the degree/minute and hour/minute fields into the shared double
 * fields. The date, time and place values are then packed into string arrays, checked with
 * SweDate, optionally saved through Utilities.createFile, and sent as one Bundle with keys
 * suffixed 1 and 2.
 */
package com.eldero.talihorolight;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eldero.talihorolight.ephsrc.SweDate;

/**
 * Every clickable widget in both cards uses this activity as its listener, so onClick picks the
 * action by view id.
 */
public class MMHoroGetDetails extends AppCompatActivity implements View.OnClickListener{
    /**
     * Fields ending in 1 belong to card 1 and fields ending in 2 to card 2. The lt_, ln_, tz_ and
     * d_ pairs hold whole and minute parts of latitude, longitude, time zone and DST as typed
     * integers.
     */
    private EditText name1, name2, day1, day2, month1, month2, year1, year2, hour1, hour2, min1,
            min2, sec1, sec2, lt_hr1, lt_hr2, lt_mn1, lt_mn2, ln_hr1, ln_hr2, ln_mn1, ln_mn2, tz_hr1
            , tz_hr2, tz_mn1, tz_mn2, d_hr1, d_hr2, d_mn1, d_mn2;
    /**
     * The place buttons show the chosen place name and, when tapped, open searchPlace for their
     * own card.
     */
    private Button pob1,pob2;
    private RadioButton male1,male2,female1,female2;
    /**
     * events and filename are kept only from a record loaded through UserList, so the submit step
     * can write that record back; they stay null until a record is opened.
     */
    private String WhoCalled,
            events1, events2, filename1, filename2;
    private CheckBox cb1,cb2;
    /**
     * For the direction spinners, position 0 means a positive coordinate and position 1 a negative
     * one; setViews, onActivityResult and updatePlaceDetails all rely on this mapping.
     */
    private Spinner ampm24_1, ampm24_2, ln_dr1, ln_dr2, lt_dr1, lt_dr2;
    /**
     * These values are signed decimals, degrees for coordinates and hours for gmt and dst. They
     * are written by setViews, onActivityResult and updatePlaceDetails, and read when the bundles
     * are built on submit.
     */
    private double gmt1, gmt2, latitude1, longitude1, dst1, latitude2, longitude2, dst2;
    private Utilities utilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmhoragetdetails);
        utilities = new Utilities(this);
        WhoCalled = getIntent().getStringExtra("name");

        // Keep-screen-on follows the stored "screenON" preference and is cleared explicitly
        // otherwise, so the window flag always matches the setting.
        if(utilities.getBooleanPreferences("screenON"))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // initialize must run before getDefaultLocation, because setViews writes into the views
        // that initialize looks up; in the other order those fields would still be null.
        initialize();
        getDefaultLocation();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds a back action, which onOptionsItemSelected turns into onBackPressed.
        getMenuInflater().inflate(R.menu.back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_back)
        {
            onBackPressed();
        }
        // Returns true for every item, so any menu selection counts as handled here.
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void getDefaultLocation()
    {
        // Both cards start from the same stored default place; the user can then replace either
        // one through its place button.
        Utilities U = new Utilities(this);

        ContentValues cv = U.getDefaultLocation();

        // The ContentValues Double values are unboxed into the primitive parameters of setViews;
        // cardID 0 fills card 1.
        setViews(0,cv.getAsString("place"),
                cv.getAsDouble("longitude"),
                cv.getAsDouble("latitude"),
                cv.getAsDouble("gmt"),
                cv.getAsDouble("dst"));
        setViews(1,cv.getAsString("place"),
                cv.getAsDouble("longitude"),
                cv.getAsDouble("latitude"),
                cv.getAsDouble("gmt"),
                cv.getAsDouble("dst"));

    }

    /**
     * Splits decimal values into whole and minute parts for display. cardID 0 writes card 1 and 1
     * writes card 2; any other id changes nothing. The place name is shown in upper case. Values
     * are rounded to the nearest minute, so 12.9999 shows 13 and 0.
     */
    private void setViews(int cardID, String place, double longitude, double latitude, double gmt,
                          double dst) {
        if(cardID == 0) {
            pob1.setText(place.toUpperCase());
            latitude1 = latitude;
            // Coordinates are shown unsigned and the sign goes to the direction spinner. For
            // example, latitude 12.5 gives hour 12, minute 30 and spinner 0, while -33.75 gives
            // hour 33, minute 45 and spinner 1.
            if (latitude1 >= 0) {
                lt_hr1.setText(String.valueOf(utilities.getWholeDegrees(latitude1))); //Lat hour
                lt_dr1.setSelection(0);
                lt_mn1.setText(String.valueOf(utilities.getWholeMinutes(latitude1))); //Lat minute
            } else {
                // Math.abs on both parts keeps the typed text free of a minus sign, because the
                // spinner alone carries the direction.
                lt_hr1.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(latitude1))));
                lt_dr1.setSelection(1);
                lt_mn1.setText(String.valueOf(utilities.getWholeMinutes(latitude1)));
            }

            longitude1 = longitude;
            if (longitude1 >= 0) {
                ln_hr1.setText(String.valueOf(utilities.getWholeDegrees(longitude1)));//Lon hour
                ln_dr1.setSelection(0);
                ln_mn1.setText(String.valueOf(utilities.getWholeMinutes(longitude1)));
            } else {
                ln_hr1.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(longitude1))));//Lon hour
                ln_dr1.setSelection(1);
                ln_mn1.setText(String.valueOf(utilities.getWholeMinutes(longitude1)));
            }

            // The time zone keeps its sign on the hour part but takes minutes from the absolute
            // value. For example, gmt -5.5 shows hour -5 and minute 30, and -0.5 hour -0.
            gmt1 = gmt;
            tz_hr1.setText(utilities.getSignedWholeDegrees(gmt1));
            tz_mn1.setText(String.valueOf(utilities.getWholeMinutes(gmt1)));


            // DST takes the minute fraction straight from the value, so 1.5 shows hour 1 and
            // minute 30.
            dst1 = dst;
            d_hr1.setText(String.valueOf(utilities.getWholeDegrees(dst1)));
            d_mn1.setText(String.valueOf(utilities.getWholeMinutes(dst1)));
        }
        else if(cardID == 1) {
            // Same conversion as card 1, applied to the second card's views and fields.
            pob2.setText(place.toUpperCase());
            latitude2 = latitude;
            if (latitude2 >= 0) {
                lt_hr2.setText(String.valueOf(utilities.getWholeDegrees(latitude2))); //Lat hour
                lt_dr2.setSelection(0);
                lt_mn2.setText(String.valueOf(utilities.getWholeMinutes(latitude2))); //Lat minute
            } else {
                lt_hr2.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(latitude2))));
                lt_dr2.setSelection(1);
                lt_mn2.setText(String.valueOf(utilities.getWholeMinutes(latitude2)));
            }
            longitude2 = longitude;
            if (longitude2 >= 0) {
                ln_hr2.setText(String.valueOf(utilities.getWholeDegrees(longitude2)));//Lon hour
                ln_dr2.setSelection(0);
                ln_mn2.setText(String.valueOf(utilities.getWholeMinutes(longitude2)));
            } else {
                ln_hr2.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(longitude2))));//Lon hour
                ln_dr2.setSelection(1);
                ln_mn2.setText(String.valueOf(utilities.getWholeMinutes(longitude2)));
            }
            // As for card 1, the signed hour goes to tz_hr2 and the minutes come from the absolute
            // value.
            gmt2 = gmt;
            tz_hr2.setText(utilities.getSignedWholeDegrees(gmt2));
            tz_mn2.setText(String.valueOf(utilities.getWholeMinutes(gmt2)));
            dst2 = dst;
            d_hr2.setText(String.valueOf(utilities.getWholeDegrees(dst2)));
            d_mn2.setText(String.valueOf(utilities.getWholeMinutes(dst2)));
        }
    }

    /**
     * Looks up every view of both cards, attaches the auto-advance text watchers to the date and
     * time fields, and registers the buttons. Only the watchers and the click listeners hold
     * behaviour; the rest is plain lookup.
     */
    private void initialize() {
        Button open1,modify1,open2,modify2;
        FloatingActionButton submit;

        //Set up card 1.
        //EditText views
        name1 = findViewById(R.id.name1);
        day1 = findViewById(R.id.day1);
        month1 = findViewById(R.id.month1);
        year1 = findViewById(R.id.year1);
        hour1 = findViewById(R.id.hour1);
        min1 = findViewById(R.id.min1);
        sec1 = findViewById(R.id.sec1);
        pob1 = findViewById(R.id.pob1);
        ln_hr1 = findViewById(R.id.lnghr1);
        ln_mn1 = findViewById(R.id.lngmin1);
        lt_hr1 = findViewById(R.id.lathr1);
        lt_mn1 = findViewById(R.id.latmin1);
        tz_hr1 = findViewById(R.id.tzhr1);
        tz_mn1 = findViewById(R.id.tzmin1);
        d_hr1 = findViewById(R.id.dsthr1);
        d_mn1 = findViewById(R.id.dstmin1);

        //Check Boxes
        cb1 = findViewById(R.id.checkBox1);

        //Spinners
        ln_dr1 = findViewById(R.id.ln_spinner1);

        // The latitude and longitude spinners only act as sign selectors, through their selected
        // position.
        lt_dr1 = findViewById(R.id.lt_spinner1);

        // The selected text of this spinner is compared with "PM" on submit to move afternoon
        // hours to 24-hour form.
        ampm24_1 = findViewById(R.id.timeDiv);

        //Buttons
        modify1 = findViewById(R.id.modify1);

        // open1 and modify1 exist only as locals; once their click listener is set, onClick tells
        // them apart by id.
        open1 = findViewById(R.id.open1);

        //Radio buttons
        male1 = findViewById(R.id.radioMale1);

        female1 = findViewById(R.id.radioFemale1);

        //Text Change Listeners
        day1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The condition reads as length == 2 OR (not empty AND value > 3), since && binds
            // tighter than ||. A first digit of 4 to 9 cannot start a two-digit day, so focus
            // moves on after one digit. Typing "2" waits for a second digit, while "5" jumps
            // straight to the month.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (day1.getText().toString().length() == 2 ||
                        !day1.getText().toString().isEmpty() &&
                                Integer.valueOf(day1.getText().toString()) > 3) {
                    // Moving focus and selecting all the next field's text lets a following
                    // keystroke replace any old month value.
                    day1.clearFocus();
                    month1.requestFocus();
                    month1.selectAll();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        month1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A month above 1 can only be one digit, so "2" to "9" advance at once while "1"
                // waits for a second digit, as in 10 to 12.
                if (month1.getText().toString().length() == 2 ||
                        !month1.getText().toString().isEmpty() &&
                                Integer.valueOf(month1.getText().toString()) > 1) {
                    month1.clearFocus();
                    year1.requestFocus();
                    year1.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        year1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The year advances only after exactly four characters; shorter years keep focus
                // until the user moves it.
                if (year1.getText().toString().length() == 4) {
                    year1.clearFocus();
                    hour1.requestFocus();
                    hour1.selectAll();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hour1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A first hour digit above 2 cannot begin a valid two-digit hour, so "3" moves to
                // minutes at once while "1" or "2" wait.
                if (hour1.getText().toString().length() == 2 ||
                        !hour1.getText().toString().isEmpty() &&
                                Integer.valueOf(hour1.getText().toString()) > 2) {
                    hour1.clearFocus();
                    min1.requestFocus();
                    min1.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        min1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a first minute digit of 6, 7, 8 or 9 advances after one character; lower
                // digits wait for a second digit.
                if (min1.getText().toString().length() == 2 ||
                        !min1.getText().toString().isEmpty() &&
                                Integer.valueOf(min1.getText().toString()) > 5) {
                    min1.clearFocus();
                    sec1.requestFocus();
                    sec1.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Set up card 2.
        //EditText views
        name2 = findViewById(R.id.name2);
        // Card 2 repeats the card 1 lookups and watchers with its own ids; the auto-advance rules
        // are identical.
        day2 = findViewById(R.id.day2);
        month2 = findViewById(R.id.month2);
        year2 = findViewById(R.id.year2);
        hour2 = findViewById(R.id.hour2);
        min2 = findViewById(R.id.min2);
        sec2 = findViewById(R.id.sec2);
        pob2 = findViewById(R.id.pob2);

        ln_hr2 = findViewById(R.id.lnghr2);
        ln_mn2 = findViewById(R.id.lngmin2);
        lt_hr2 = findViewById(R.id.lathr2);
        lt_mn2 = findViewById(R.id.latmin2);
        tz_hr2 = findViewById(R.id.tzhr2);
        tz_mn2 = findViewById(R.id.tzmin2);
        d_hr2 = findViewById(R.id.dsthr2);
        d_mn2 = findViewById(R.id.dstmin2);

        //Check Boxes
        cb2 = findViewById(R.id.checkBox2);

        //Spinners
        ln_dr2 = findViewById(R.id.ln_spinner2);
        lt_dr2 = findViewById(R.id.lt_spinner2);
        ampm24_2 = findViewById(R.id.timeDiv2);

        //Buttons
        modify2 = findViewById(R.id.modify2);

        open2 = findViewById(R.id.open2);
        submit = findViewById(R.id.submit);

        //Radio buttons
        male2 = findViewById(R.id.radioMale2);

        female2 = findViewById(R.id.radioFemale2);

        //Text Change Listeners
        day2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same day rule as card 1: two characters, or a single digit above 3, move focus
                // to month2.
                if (day2.getText().toString().length() == 2 ||
                        !day2.getText().toString().isEmpty() &&
                                Integer.valueOf(day2.getText().toString()) > 3) {
                    day2.clearFocus();
                    month2.requestFocus();
                    month2.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        month2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same month rule as card 1: a single digit above 1 advances at once.
                if (month2.getText().toString().length() == 2 ||
                        !month2.getText().toString().isEmpty() &&
                                Integer.valueOf(month2.getText().toString()) > 1) {
                    month2.clearFocus();
                    year2.requestFocus();
                    year2.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        year2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same four-character year rule as card 1.
                if (year2.getText().toString().length() == 4) {
                    year2.clearFocus();
                    hour2.requestFocus();
                    hour2.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hour2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same hour rule as card 1: a single digit above 2 advances.
                if (hour2.getText().toString().length() == 2 ||
                        !hour2.getText().toString().isEmpty() &&
                                Integer.valueOf(hour2.getText().toString()) > 2) {
                    hour2.clearFocus();
                    min2.requestFocus();
                    min2.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        min2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same minute rule as card 1: a single digit above 5 advances to sec2.
                if (min2.getText().toString().length() == 2 ||
                        !min2.getText().toString().isEmpty() &&
                                Integer.valueOf(min2.getText().toString()) > 5) {
                    min2.clearFocus();
                    sec2.requestFocus();
                    sec2.selectAll();


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*** SET CLICK LISTENERS FOR THE WIDGETS*/
        pob1.setOnClickListener(this);
        // Request codes in onClick tie each button to a card: 0 and 2 for card 1, 1 and 3 for card
        // 2.
        modify1.setOnClickListener(this);
        open1.setOnClickListener(this);
        // A single submit button serves both cards.
        submit.setOnClickListener(this);
        pob2.setOnClickListener(this);
        modify2.setOnClickListener(this);
        open2.setOnClickListener(this);

    }

    /**
     * Routes each result by the request code set in onClick. Codes 0 and 1 carry a searched place
     * for card 1 or 2, and codes 2 and 3 carry a full saved record for card 1 or 2. Results other
     * than RESULT_OK are ignored, so cancelling a picker leaves the card as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing double extras default to 0, so a result without coordinates would place the card
        // at 0 degrees.
        if ((resultCode == Activity.RESULT_OK) && requestCode == 0) {
            setViews(0, data.getStringExtra("place"),
                    data.getDoubleExtra("longitude", 0),
                    data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("gmt", 0),
                    data.getDoubleExtra("dst", 0));
        }
        else if ((resultCode == Activity.RESULT_OK) && requestCode == 1) {
            setViews(1, data.getStringExtra("place"),
                    data.getDoubleExtra("longitude", 0),
                    data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("gmt", 0),
                    data.getDoubleExtra("dst", 0));
        }
        else if ((resultCode == Activity.RESULT_OK) && requestCode == 2) {

            // A record from UserList supplies date, time, gender and place data; int extras that
            // are missing default to 0.
            int day = data.getIntExtra("day", 0);
            int month = data.getIntExtra("month", 0);
            int year = data.getIntExtra("year", 0);
            int hour = data.getIntExtra("hour", 0);
            int minute = data.getIntExtra("minute", 0);
            int second = data.getIntExtra("second", 0);
            String gender = data.getStringExtra("gender");
            // The stored fields are overwritten directly here, not through setViews, because the
            // record stores its time zone under "timezone" with the opposite sign from the one
            // shown.
            longitude1 = data.getDoubleExtra("longitude", 0);
            latitude1 = data.getDoubleExtra("latitude", 0);
            // The record's timezone is kept as read; only the shown hour below is negated.
            gmt1 = data.getDoubleExtra("timezone", 0);
            dst1 = data.getDoubleExtra("dst", 0);
            String name = data.getStringExtra("name");
            String placeofbirth = data.getStringExtra("placeofbirth");
            // Kept so that, if the card is saved again on submit, the record's events and file
            // name travel with it.
            events1 = data.getStringExtra("events");
            filename1 = data.getStringExtra("filename");

            name1.setText(name);
            day1.setText(String.valueOf(day));
            month1.setText(String.valueOf(month));
            year1.setText(String.valueOf(year));
            hour1.setText(String.valueOf(hour));
            min1.setText(String.valueOf(minute));
            sec1.setText(String.valueOf(second));
            pob1.setText(placeofbirth);
            // Male is checked first so that any gender other than "female" falls back to male.
            male1.setChecked(true);

            if (gender.equals("female")) {
                female1.setChecked(true);
            }

            // The time zone hour is shown negated, which undoes the negation done on submit. For
            // example, a stored -5.5 shows hour 5 and minute 30, updatePlaceDetails reads it back
            // as 5.5, and submit sends -5.5 again; a stored 0.5 shows hour -0.
            tz_hr1.setText(utilities.getSignedWholeDegrees(-gmt1));
            tz_mn1.setText(String.valueOf(utilities.getWholeMinutes(gmt1)));

            d_hr1.setText(String.valueOf(utilities.getWholeDegrees(dst1)));
            d_mn1.setText(String.valueOf(utilities.getWholeMinutes(dst1)));

            // Both parts are shown as absolute values, because the direction spinners set below
            // carry the sign.
            ln_hr1.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(longitude1))));
            ln_mn1.setText(String.valueOf(utilities.getWholeMinutes(longitude1)));

            lt_hr1.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(latitude1))));
            lt_mn1.setText(String.valueOf(utilities.getWholeMinutes(latitude1)));

            // The spinners are reset to the positive side first, and then flipped only for
            // negative values, so a previous card state cannot leak through.
            ln_dr1.setSelection(0);
            lt_dr1.setSelection(0);
            // The save checkbox is cleared after loading, so createFile runs on submit only if the
            // user ticks it again.
            cb1.setChecked(false);

            if (longitude1 < 0) {
                ln_dr1.setSelection(1);
            }
            if (latitude1 < 0) {
                lt_dr1.setSelection(1);
            }


        }
        else if ((resultCode == Activity.RESULT_OK) && requestCode == 3) {

            // Same handling as request code 2, written into card 2's fields and views.
            int day = data.getIntExtra("day", 0);
            int month = data.getIntExtra("month", 0);
            int year = data.getIntExtra("year", 0);
            int hour = data.getIntExtra("hour", 0);
            int minute = data.getIntExtra("minute", 0);
            int second = data.getIntExtra("second", 0);
            String gender = data.getStringExtra("gender");
            longitude2 = data.getDoubleExtra("longitude", 0);
            latitude2 = data.getDoubleExtra("latitude", 0);
            gmt2 = data.getDoubleExtra("timezone", 0);
            dst2 = data.getDoubleExtra("dst", 0);
            String name = data.getStringExtra("name");
            String placeofbirth = data.getStringExtra("placeofbirth");
            // events2 and filename2 are later used only if the save checkbox for card 2 is ticked
            // on submit.
            events2 = data.getStringExtra("events");
            filename2 = data.getStringExtra("filename");

            name2.setText(name);
            day2.setText(String.valueOf(day));
            month2.setText(String.valueOf(month));
            year2.setText(String.valueOf(year));
            hour2.setText(String.valueOf(hour));
            min2.setText(String.valueOf(minute));
            sec2.setText(String.valueOf(second));
            pob2.setText(placeofbirth);
            male2.setChecked(true);

            if (gender.equals("female")) {
                female2.setChecked(true);
            }

            // The negated time zone display matches card 1, for the same round trip on submit.
            tz_hr2.setText(utilities.getSignedWholeDegrees(-gmt2));
            tz_mn2.setText(String.valueOf(utilities.getWholeMinutes(gmt2)));

            d_hr2.setText(String.valueOf(utilities.getWholeDegrees(dst2)));
            d_mn2.setText(String.valueOf(utilities.getWholeMinutes(dst2)));

            ln_hr2.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(longitude2))));
            ln_mn2.setText(String.valueOf(utilities.getWholeMinutes(longitude2)));

            lt_hr2.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(latitude2))));
            lt_mn2.setText(String.valueOf(utilities.getWholeMinutes(latitude2)));

            // Reset to the positive side, then flip for negative coordinates, as for card 1.
            ln_dr2.setSelection(0);
            lt_dr2.setSelection(0);
            cb2.setChecked(false);

            if (longitude2 < 0) {
                ln_dr2.setSelection(1);
            }
            if (latitude2 < 0) {
                lt_dr2.setSelection(1);
            }


        }
    }

    /**
     * Rebuilds all eight decimals from the visible fields, so edits made after pressing modify
     * reach the submitted values. Each value is hour + minute / 60.0, negated when the direction
     * spinner is not at 0. Every field read here must hold an integer string when this runs.
     */
    private void updatePlaceDetails(){

        //WHILE USER CHANGE THE VIEWS VALUES; MAKE NECCESSARY ADJUSTMENTS
        latitude1 = Integer.valueOf(lt_hr1.getText().toString());
        // Dividing by 60.0 keeps the fraction. For example, "12" and "30" with spinner 0 give
        // 12.5, and with spinner 1 they give -12.5.
        latitude1 += (Integer.valueOf(lt_mn1.getText().toString())) / 60.0;
        if (lt_dr1.getSelectedItemPosition() != 0) {
            latitude1 = latitude1 * -1;
        }

        longitude1 = Integer.valueOf(ln_hr1.getText().toString());
        longitude1 += (Integer.valueOf(ln_mn1.getText().toString())) / 60.0;
        if (ln_dr1.getSelectedItemPosition() != 0) {
            longitude1 = longitude1 * -1;
        }

        // The time zone has no direction spinner, so its sign comes only from the typed hour and
        // the minutes take it. "5" and "30" give 5.5; "-3" and "30" give -3.5.
        gmt1 = Integer.valueOf(tz_hr1.getText().toString());
        gmt1 += (tz_hr1.getText().toString().startsWith("-") ? -1 : 1) * (Integer.valueOf(tz_mn1.getText().toString())) / 60.0;

        // DST is rebuilt the same way, for example "1" and "0" give 1.0. It is passed on later as
        // dst1 and dst2 without further change.
        dst1 = Integer.valueOf(d_hr1.getText().toString());
        dst1 += (Integer.valueOf(d_mn1.getText().toString())) / 60.0;

        latitude2 = Integer.valueOf(lt_hr2.getText().toString());
        latitude2 += (Integer.valueOf(lt_mn2.getText().toString())) / 60.0;
        if (lt_dr2.getSelectedItemPosition() != 0) {
            latitude2 = latitude2 * -1;
        }

        longitude2 = Integer.valueOf(ln_hr2.getText().toString());
        longitude2 += (Integer.valueOf(ln_mn2.getText().toString())) / 60.0;
        if (ln_dr2.getSelectedItemPosition() != 0) {
            longitude2 = longitude2 * -1;
        }

        gmt2 = Integer.valueOf(tz_hr2.getText().toString());
        gmt2 += (tz_hr2.getText().toString().startsWith("-") ? -1 : 1) * (Integer.valueOf(tz_mn2.getText().toString())) / 60.0;

        dst2 = Integer.valueOf(d_hr2.getText().toString());
        dst2 += (Integer.valueOf(d_mn2.getText().toString())) / 60.0;

    }

    /**
     * Replaces empty seconds and minutes text with "0" in both cards. On submit it runs after the
     * string arrays are filled, so it changes only what the fields show, not the values already
     * gathered.
     */
    private void fixIfEmpty(){

        //We will have 0 as a seconds value if we do not have a valid seconds input.
        if(sec1.getText().toString().isEmpty()){
            sec1.setText("0");
        }
        if(sec2.getText().toString().isEmpty()){
            sec2.setText("0");
        }
        if(min1.getText().toString().isEmpty()){
            min1.setText("0");
        }
        if(min2.getText().toString().isEmpty()){
            min2.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        // Place and open buttons start pickers whose results come back through onActivityResult.
        // The modify buttons enable editing, and submit validates and launches the matching
        // screen.
        switch (v.getId()) {
            // searchPlace results come back as request code 0 for card 1 and 1 for card 2, which
            // onActivityResult passes to setViews.
            case R.id.pob1:
                Intent intent0 = new Intent(this, searchPlace.class);
                startActivityForResult(intent0, 0);
                break;
            case R.id.pob2:
                Intent intent1 = new Intent(this, searchPlace.class);
                startActivityForResult(intent1, 1);
                break;
            // UserList results come back as code 2 or 3 and fill a whole card.
            case R.id.open1:
                Intent intent2 = new Intent(this, UserList.class);
                startActivityForResult(intent2, 2);
                break;
            case R.id.open2:
                Intent intent3 = new Intent(this, UserList.class);
                startActivityForResult(intent3, 3);
                break;
            // Turns on editing of the coordinate, time zone and DST fields of card 1 only. Nothing
            // here disables them again.
            case R.id.modify1:
                ln_hr1.setEnabled(true);
                ln_mn1.setEnabled(true);
                lt_hr1.setEnabled(true);
                lt_mn1.setEnabled(true);
                tz_hr1.setEnabled(true);
                tz_mn1.setEnabled(true);
                d_hr1.setEnabled(true);
                d_mn1.setEnabled(true);
               break;
            case R.id.modify2:
                ln_hr2.setEnabled(true);
                ln_mn2.setEnabled(true);
                lt_hr2.setEnabled(true);
                lt_mn2.setEnabled(true);
                tz_hr2.setEnabled(true);
                tz_mn2.setEnabled(true);
                d_hr2.setEnabled(true);
                d_mn2.setEnabled(true);
                break;
            // Submission runs in order: a gender check, then updatePlaceDetails, filling the
            // arrays, a null check, a SweDate check for each date, optional saving, and finally
            // the launch. Any failed check shows a message and stops before Tali_MatchMaking
            // starts.
            case R.id.submit:

                String gender1;
                String gender2;
                // Gender is female only when the female button is checked, otherwise male.
                if(female1.isChecked()){
                    gender1 = "female";
                }
                else{
                    gender1 = "male";
                }
                if(female2.isChecked()){
                    gender2 = "female";
                }
                else{
                    gender2 = "male";
                }
                // The two cards must have different genders. When they match, a long Toast is
                // shown and nothing else happens.
                if(gender1.equals(gender2)){
                    Toast.makeText(this, getResources().getString(R.string.genderNotset),Toast.LENGTH_LONG).show();
                }
                else{

                    // Must run before the arrays are filled, since indexes 6 to 8 copy longitude,
                    // latitude and gmt from the fields it sets. An emptied coordinate, zone or DST
                    // field shows the details message and stops here.
                    try {
                        updatePlaceDetails();
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, getResources().getString(R.string.mmdetailserror), Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Array layout: 0 day, 1 month, 2 year, 3 hour in 24-hour form, 4 minute, 5
                    // second, 6 longitude, 7 latitude, 8 gmt. Entries 0 to 4 stay null when their
                    // field is empty, which the later check detects.
                    String[] sv = new String[9];
                    String[] sv2 = new String[9];

                    // An empty name becomes "Groom" for card 1, and card 2 likewise becomes
                    // "Bride".
                    String name = name1.getText().toString();
                    if (name.equals("")) {
                        name = "Groom";
                    }

                    if (!day1.getText().toString().equals("")) {
                        sv[0] = day1.getText().toString();

                    }
                    if (!month1.getText().toString().equals("")) {
                        sv[1] = month1.getText().toString();

                    }
                    if (!year1.getText().toString().equals("")) {
                        sv[2] = year1.getText().toString();

                    }
                    // Hours below 12 gain 12 when "PM" is selected, so 7 PM becomes 19, and 12 AM
                    // becomes 0.
                    if (!hour1.getText().toString().equals("")) {
                        int hr = Integer.valueOf(hour1.getText().toString());
                        if (hr < 12 && ampm24_1.getSelectedItem().toString().equals("PM")) {
                            hr += 12;
                        } else if (hr == 12 && ampm24_1.getSelectedItem().toString().equals("AM")) {
                            hr = 0;
                        }
                        sv[3] = String.valueOf(hr);
                    }
                    if (!min1.getText().toString().equals("")) {
                        sv[4] = String.valueOf(Integer.valueOf(min1.getText().toString()));

                    }
                    // Seconds are optional and default to "0", unlike the other date and time
                    // parts.
                    if (!sec1.getText().toString().equals("")) {
                        sv[5] = String.valueOf(Integer.valueOf(sec1.getText().toString()));
                    }
                    else{
                        sv[5] = String.valueOf(0);
                    }

                    // String.valueOf of a double keeps the full decimal, such as "12.5", and
                    // Double.valueOf later parses it back.
                    sv[6] = String.valueOf(longitude1);
                    sv[7] = String.valueOf(latitude1);
                    sv[8] = String.valueOf(gmt1);

                    // Card 2 fills sv2 with the same layout and rules as sv.
                    String secondName = name2.getText().toString();
                    if (secondName.equals("")) {
                        secondName = "Bride";
                    }


                    if (!day2.getText().toString().equals("")) {
                        sv2[0] = day2.getText().toString();

                    }
                    if (!month2.getText().toString().equals("")) {
                        sv2[1] = month2.getText().toString();

                    }
                    if (!year2.getText().toString().equals("")) {
                        sv2[2] = year2.getText().toString();

                    }
                    // Same AM/PM rule as card 1.
                    if (!hour2.getText().toString().equals("")) {
                        int hr = Integer.valueOf(hour2.getText().toString());
                        if (hr < 12 && ampm24_2.getSelectedItem().toString().equals("PM")) {
                            hr += 12;
                        } else if (hr == 12 && ampm24_2.getSelectedItem().toString().equals("AM")) {
                            hr = 0;
                        }
                        sv2[3] = String.valueOf(hr);
                    }
                    if (!min2.getText().toString().equals("")) {
                        sv2[4] = String.valueOf(Integer.valueOf(min2.getText().toString()));

                    }
                    if (!sec2.getText().toString().equals("")) {
                        sv2[5] = String.valueOf(Integer.valueOf(sec2.getText().toString()));
                    }
                    else{
                        sv2[5] = String.valueOf(0);
                    }

                    sv2[6] = String.valueOf(longitude2);
                    sv2[7] = String.valueOf(latitude2);
                    sv2[8] = String.valueOf(gmt2);

                    // Seconds and coordinates are left out of this check, because index 5 always
                    // has a value and indexes 6 to 8 are always set above.
                    if (sv[0] == null || sv[1] == null || sv[2] == null || sv[3] == null || sv[4] == null ||
                            sv2[0] == null || sv2[1] == null || sv2[2] == null || sv2[3] == null || sv2[4] == null){
                        generateAlert(getResources().getString(R.string.mmdetailserror));

                    }
                    else{
                        // Passes year, month, day and hour in that order; the hour goes in as a
                        // double built from sv[3].
                        SweDate sd = new SweDate(Integer.valueOf(sv[2]),Integer.valueOf(sv[1]),
                                Integer.valueOf(sv[0]),Double.valueOf(sv[3]));
                        // When checkDate returns false for the first date, a Toast is shown and
                        // processing stops there.
                        if(!sd.checkDate()){
                            Toast.makeText(this, getResources().getString(R.string.mmdetailserror),Toast.LENGTH_LONG).show();
                        }
                        else {
                            // The same SweDate object is reused for the second date through
                            // setDate, so the second check replaces the first date's state.
                            sd.setDate(Integer.valueOf(sv2[2]), Integer.valueOf(sv2[1]),
                                    Integer.valueOf(sv2[0]), Double.valueOf(sv2[3]));
                            if (!sd.checkDate()) {
                                Toast.makeText(this, getResources().getString(R.string.mmdetailserror), Toast.LENGTH_LONG).show();
                            } else {

                                // Runs only after both dates pass, and only changes the text shown
                                // in the seconds and minutes fields.
                                fixIfEmpty();

                                // b and b2 are per-person bundles with unsuffixed keys. They serve
                                // only as input to createFile; the activity launch uses b3.
                                Bundle b = new Bundle();
                                b.putString("name", name);
                                b.putInt("day", Integer.valueOf(sv[0]));
                                b.putInt("month", Integer.valueOf(sv[1]));
                                b.putInt("year", Integer.valueOf(sv[2]));
                                b.putInt("hour", Integer.valueOf(sv[3]));
                                b.putInt("minute", Integer.valueOf(sv[4]));
                                b.putInt("second", Integer.valueOf(sv[5]));
                                b.putString("placeofbirth", pob1.getText().toString());
                                b.putDouble("longitude", Double.valueOf(sv[6]));
                                b.putDouble("latitude", Double.valueOf(sv[7]));
                                // The shown time zone is negated here, so a displayed 5.5 is sent
                                // as -5.5, matching the sign stored in saved records.
                                b.putDouble("timezone", Double.valueOf(sv[8]) * -1);
                                b.putDouble("dst", dst1);
                                b.putString("gender", gender1);
                                // Events default to an empty string, so the key is always present
                                // even for data that was never loaded from a record.
                                if (events1 != null && !events1.isEmpty()) {
                                    b.putString("events", events1);
                                }
                                else{
                                    b.putString("events",
                                            "");
                                }
                                // Saving happens only when the checkbox is ticked. An existing
                                // file name from a loaded record is passed on, otherwise null; the
                                // returned name is stored under "filename" in b.
                                if (cb1.isChecked()) {
                                    if (filename1 != null && !filename1.isEmpty()) {
                                        b.putString("filename",
                                                utilities.createFile(b, "Not Null", filename1));
                                    } else {
                                        b.putString("filename",
                                                utilities.createFile(b, "Not Null", null));

                                    }
                                }

                                // Built like b for card 2, including the negated time zone and the
                                // optional save.
                                Bundle b2 = new Bundle();
                                b2.putString("name", secondName);
                                b2.putInt("day", Integer.valueOf(sv2[0]));
                                b2.putInt("month", Integer.valueOf(sv2[1]));
                                b2.putInt("year", Integer.valueOf(sv2[2]));
                                b2.putInt("hour", Integer.valueOf(sv2[3]));
                                b2.putInt("minute", Integer.valueOf(sv2[4]));
                                b2.putInt("second", Integer.valueOf(sv2[5]));
                                b2.putString("placeofbirth", pob2.getText().toString());
                                b2.putDouble("longitude", Double.valueOf(sv2[6]));
                                b2.putDouble("latitude", Double.valueOf(sv2[7]));
                                b2.putDouble("timezone", Double.valueOf(sv2[8]) * -1);
                                b2.putDouble("dst", dst2);
                                b2.putString("gender", gender2);
                                if (events2 != null && !events2.isEmpty()) {
                                    b2.putString("events", events2);

                                } else {
                                    b2.putString("events",
                                            "");

                                }
                                if (cb2.isChecked()) {
                                    if (filename2 != null && !filename2.isEmpty()) {
                                        b2.putString("filename",
                                                utilities.createFile(b2, "Not Null", filename2));
                                    } else {
                                        b2.putString("filename",
                                                utilities.createFile(b2, "Not Null", null));

                                    }
                                }


                                // The single bundle sent on carries both people, with each key
                                // suffixed 1 or 2; its values repeat those in b and b2.
                                Bundle b3 = new Bundle();

                                b3.putString("name1", name);
                                b3.putInt("day1", Integer.valueOf(sv[0]));
                                b3.putInt("month1", Integer.valueOf(sv[1]));
                                b3.putInt("year1", Integer.valueOf(sv[2]));
                                b3.putInt("hour1", Integer.valueOf(sv[3]));
                                b3.putInt("minute1", Integer.valueOf(sv[4]));
                                b3.putInt("second1", Integer.valueOf(sv[5]));
                                b3.putString("placeofbirth1", pob1.getText().toString());
                                b3.putDouble("longitude1", Double.valueOf(sv[6]));
                                b3.putDouble("latitude1", Double.valueOf(sv[7]));
                                b3.putDouble("timezone1", Double.valueOf(sv[8]) * -1);
                                b3.putDouble("dst1", dst1);
                                b3.putString("gender1", gender1);

                                b3.putString("name2", secondName);
                                b3.putInt("day2", Integer.valueOf(sv2[0]));
                                b3.putInt("month2", Integer.valueOf(sv2[1]));
                                b3.putInt("year2", Integer.valueOf(sv2[2]));
                                b3.putInt("hour2", Integer.valueOf(sv2[3]));
                                b3.putInt("minute2", Integer.valueOf(sv2[4]));
                                b3.putInt("second2", Integer.valueOf(sv2[5]));
                                b3.putString("placeofbirth2", pob2.getText().toString());
                                b3.putDouble("longitude2", Double.valueOf(sv2[6]));
                                b3.putDouble("latitude2", Double.valueOf(sv2[7]));
                                b3.putDouble("timezone2", Double.valueOf(sv2[8]) * -1);
                                b3.putDouble("dst2", dst2);
                                b3.putString("gender2", gender2);
                                // startActivity is used with no result expected, so this screen
                                // stays in the back stack under the match screen.
                                Intent i = new Intent(this, Tali_MatchMaking.class);
                                i.putExtras(b3);
                                startActivity(i);
                            }
                        }
                    }
                }
                break;

        }
    }


    /**
     * Shows a message whose only button closes this activity through finish, so after this alert
     * the entered data is gone.
     */
    private void generateAlert(String msg) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setMessage(msg);
        // The button label is a fixed "OK" string, not a string resource like the messages.
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });


        // show builds and displays the dialog in one call; until it is dismissed the user cannot
        // return to the form.
        dlgAlert.show();
    }

}
