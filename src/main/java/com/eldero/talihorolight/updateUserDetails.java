/*
 * Shows a saved person's birth details for editing and returns the edited values to the caller.
 * onCreate runs initialize first, which binds the views, sets up the auto-advancing digit fields
 * and wires the buttons; setViews then fills the form from the launching intent's extras. A place
 * search started from the place button returns through onActivityResult, which refills the form
 * through setViews. The fields latitude, longitude, gmt and dst are set by each refill and read
 * back from the form's text and direction spinners on submit, as is the date and time text. Submit
 * checks the date with a non-lenient Calendar, then either returns a result bundle or cancels.
 */
package com.eldero.talihorolight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class updateUserDetails extends AppCompatActivity implements View.OnClickListener{

	Button pob;
	/**
	 * Coordinates are signed decimal degrees. gmt holds the time zone with the opposite sign to
	 * the "timezone" extra, and dst is the daylight-saving offset in hours.
	 */
	private double latitude,longitude,gmt,dst;
	/**
	 * These hold the last parsed date and time. A field left blank on submit keeps whatever value
	 * was here before, which is 0 on first use.
	 */
	private int birthYear,birthMonth,birthDay,birthHour,birthMinute,birthSecond;
    private EditText day,month,year,hour,min,sec,lt_hr,lt_mn,ln_hr,ln_mn,tz_hr,tz_mn,d_hr,d_mn,name;
    private RadioButton male,female;
    private Spinner ampm24;
    private TextView tvdob,tvpob,tvtob;
    /**
     * These are copied from the incoming extras and passed back unchanged in the result.
     */
    String gender,filename, events;
    private Spinner lt_dr;
    private Spinner ln_dr;

    @Override protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.updateuserdetails);

        // Keeps the display awake only while the "screenON" preference is set.
        if(new Utilities(this).getBooleanPreferences("screenON")) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        Bundle b = getIntent().getExtras();

        // Must run before setViews, because setViews writes into the views that initialize looks
        // up.
        initialize();
        setViews(b);

    }

    @Override public boolean onCreateOptionsMenu(Menu menu){

        getMenuInflater().inflate(R.menu.back, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override public boolean onOptionsItemSelected(MenuItem item){

        if(item.getItemId() == R.id.action_back){
            onBackPressed();
        }
        // Returns true for every item, so a selection is never passed on to other handlers.
        return true;

    }

    @Override public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Both "place" and "gender" are dereferenced here, so both must be present. A missing numeric
     * extra shows as 0.
     */
    private void setViews(Bundle b){

        final String place = b.getString("place"); filename = b.getString("filename");
        gender = b.getString("gender"); events = b.getString("events");

        pob.setText(place.toUpperCase());

        day.setText(String.valueOf(b.getInt("day")));
        month.setText(String.valueOf(b.getInt("month")));
        year.setText(String.valueOf(b.getInt("year")));
        hour.setText(String.valueOf(b.getInt("hour")));
        min.setText(String.valueOf(b.getInt("minute")));
        sec.setText(String.valueOf(b.getInt("second")));
        name.setText(b.getString("name"));


        // Splits a signed decimal degree into whole degrees, a direction spinner index (0 for
        // non-negative, 1 for negative) and minutes rounded to the nearest minute. For -12.5 this
        // gives "12", index 1 and "30".
        Utilities utilities = new Utilities(this);
        latitude=b.getDouble("latitude");
        if(latitude>=0) {
            lt_hr.setText(String.valueOf(utilities.getWholeDegrees(latitude)));
            lt_dr.setSelection(0);
            lt_mn.setText(String.valueOf(utilities.getWholeMinutes(latitude)));
        }
        else{
            lt_hr.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(latitude))));
            lt_dr.setSelection(1);
            lt_mn.setText(String.valueOf(utilities.getWholeMinutes(latitude)));
        }

        longitude=b.getDouble("longitude");
        if(longitude>=0) {
            ln_hr.setText(String.valueOf(utilities.getWholeDegrees(longitude)));
            ln_dr.setSelection(0);
            ln_mn.setText(String.valueOf(utilities.getWholeMinutes(longitude)));
        }
        else{
            ln_hr.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(longitude))));
            ln_dr.setSelection(1);
            ln_mn.setText(String.valueOf(utilities.getWholeMinutes(longitude)));
        }

        // The zone shown is the negated extra. A "timezone" extra of 5.5 gives gmt -5.5, shown as
        // "-5" hours and (5.5-5)*60 = "30" minutes; the minutes are always unsigned, and -0.5
        // shows "-0" hours.
        gmt=b.getDouble("timezone")*(-1);
        tz_hr.setText(utilities.getSignedWholeDegrees(gmt));
        tz_mn.setText(String.valueOf(utilities.getWholeMinutes(gmt)));


        dst = b.getDouble("dst");
        // A daylight-saving offset of 1.5 hours shows as "1" and "30".
        d_hr.setText(String.valueOf(utilities.getWholeDegrees(dst)));
        d_mn.setText(String.valueOf(utilities.getWholeMinutes(dst)));

        // Female is checked first, so any gender other than "male" (compared case-insensitively)
        // leaves female selected.
        female.setChecked(true);
        if(gender.toLowerCase().equals("male")) male.setChecked(true);

    }

    private void initialize(){

        name = findViewById(R.id.getdetails_et_name);
        day = findViewById(R.id.getdetails_et_day);
        month = findViewById(R.id.getdetails_et_month);
        year = findViewById(R.id.getdetails_et_year);
        
        hour = findViewById(R.id.getdetails_et_hour);
        min = findViewById(R.id.getdetails_et_min);
        sec = findViewById(R.id.getdetails_et_sec);
        pob = findViewById(R.id.getdetails_et_pob);

        ln_hr = findViewById(R.id.getdetails_et_long_hour);
        ln_mn = findViewById(R.id.getdetails_et_long_min);
        lt_hr = findViewById(R.id.getdetails_et_lat_hour);
        lt_mn = findViewById(R.id.getdetails_et_lat_min);
        
        tz_hr = findViewById(R.id.getdetails_et_tz_hour);
        tz_mn = findViewById(R.id.getdetails_et_tz_min);

        d_hr = findViewById(R.id.getdetails_et_dst_hour);
        d_mn = findViewById(R.id.getdetails_et_dst_min);

        ln_dr=findViewById(R.id.ln_spinner);
        lt_dr=findViewById(R.id.lt_spinner);

        ampm24 = findViewById(R.id.timeDiv);

        tvdob = findViewById(R.id.tvdob);
        tvtob=findViewById(R.id.tvtob);
        tvpob = findViewById(R.id.tvpob);

        male = findViewById(R.id.radioMale);
        female=findViewById(R.id.radioFemale);

        // Each watcher moves focus to the next field after two digits, or after a first digit too
        // large to start a two-digit value (day above 3, month above 1, hour above 2). Typing 4 in
        // day, for example, jumps straight to month and selects its text, so the next keystroke
        // replaces it.
        day.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

                if(day.getText().toString().length()==2 || (!day.getText().toString().isEmpty() && Integer.valueOf(day.getText().toString()) > 3) ){
                    day.clearFocus();
                    month.requestFocus();
                    month.selectAll();
                }

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override public void afterTextChanged(Editable s){}
        });

        month.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

                if(month.getText().toString().length()==2 || (!month.getText().toString().isEmpty() && Integer.valueOf(month.getText().toString()) > 1) ){
                    month.clearFocus();
                    year.requestFocus();
                    year.selectAll();
                }

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override public void afterTextChanged(Editable s){}
        });

        year.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

                // The year field advances only after exactly four digits.
                if(year.getText().toString().length()==4){
                    year.clearFocus();
                    hour.requestFocus();
                    hour.selectAll();
                }

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override public void afterTextChanged(Editable s){}
        });

        hour.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

                if(hour.getText().toString().length()==2 || (!hour.getText().toString().isEmpty() && Integer.valueOf(hour.getText().toString()) > 2) ){
                    hour.clearFocus();
                    min.requestFocus();
                    min.selectAll();
                }

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override public void afterTextChanged(Editable s){}
        });

        min.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

                // The minute field advances after two digits or after a single digit above 5.
                if(min.getText().toString().length()==2 || (!min.getText().toString().isEmpty() && Integer.valueOf(min.getText().toString()) > 5) ){
                    min.clearFocus();
                    sec.requestFocus();
                    sec.selectAll();
                }

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override public void afterTextChanged(Editable s){}
        });



        final Button submit = findViewById(R.id.getdetails_submit);
        final Button clear = findViewById(R.id.getdetails_clear);

        pob.setOnClickListener(this);
        submit.setOnClickListener(this);
        clear.setOnClickListener(this);


    }

    /**
     * Runs when the place search returns. Only RESULT_OK refills the form.
     */
    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK) {

            // The current gender, filename and events are added to the returned extras so that
            // setViews can read them again.
            Bundle b=data.getExtras(); b.putString("gender",gender); b.putString("filename",filename);
            b.putString("events",events);

            // Negated here because setViews negates "timezone" again, which leaves gmt equal to
            // the "gmt" value the place search returned.
            b.putDouble("timezone",data.getDoubleExtra("gmt",0)*(-1));

            // The returned extras hold no name, date or time, so the form's own are kept.
            EditText[] kept = {name, day, month, year, hour, min, sec};
            String[] texts = new String[kept.length];
            for (int i = 0; i < kept.length; i++) texts[i] = kept[i].getText().toString();
            setViews(b);
            for (int i = 0; i < kept.length; i++) kept[i].setText(texts[i]);

        }
    }

    @Override
    public void onClick(View v){

        Boolean err=false;

        switch (v.getId()) {

            // Starts the place search with request code 0. Its result arrives in onActivityResult.
            case R.id.getdetails_et_pob:

                Intent intent = new Intent(this, searchPlace.class);
                startActivityForResult(intent,0);
                break;

            case R.id.getdetails_submit:

                // Only non-empty fields overwrite the stored values.
                if(!day.getText().toString().equals("")) birthDay=Integer.valueOf(day.getText().toString());
                if(!month.getText().toString().equals(""))birthMonth=Integer.valueOf(month.getText().toString());
                if(!year.getText().toString().equals(""))birthYear=Integer.valueOf(year.getText().toString());
                if(!hour.getText().toString().equals(""))
                {
                    birthHour=Integer.valueOf(hour.getText().toString());
                    // Converts 12-hour input to 24-hour time: 7 with PM becomes 19 and 12 with AM
                    // becomes 0. 12 PM, or any hour with another spinner choice, stays as typed.
                    if(birthHour<12 && ampm24.getSelectedItem().toString().equals("PM"))
                        birthHour+=12;
                    else if(birthHour==12 && ampm24.getSelectedItem().toString().equals("AM"))
                        birthHour=0;
                }

                if(!min.getText().toString().equals("")) birthMinute=Integer.valueOf(min.getText().toString());
                if(!sec.getText().toString().equals("")) birthSecond=Integer.valueOf(sec.getText().toString());

            Calendar calendar= Calendar.getInstance();
            // Calendar months are zero-based, hence birthMonth-1.
            calendar.set(birthYear,birthMonth-1,birthDay,birthHour,birthMinute,birthSecond);

            try
            {
                // The coordinates, zone and DST are read back from the form as GetDetails does:
                // whole part plus minutes/60, negated by the direction spinner, the zone's minutes
                // taking its hour's sign. An emptied field throws and is caught as an error below.
                latitude=(Integer.valueOf(lt_hr.getText().toString())+Integer.valueOf(lt_mn.getText().toString())/60.0)*(lt_dr.getSelectedItemPosition()!=0?-1:1);
                longitude=(Integer.valueOf(ln_hr.getText().toString())+Integer.valueOf(ln_mn.getText().toString())/60.0)*(ln_dr.getSelectedItemPosition()!=0?-1:1);
                gmt=Integer.valueOf(tz_hr.getText().toString())+(tz_hr.getText().toString().startsWith("-")?-1:1)*Integer.valueOf(tz_mn.getText().toString())/60.0;
                dst=Integer.valueOf(d_hr.getText().toString())+Integer.valueOf(d_mn.getText().toString())/60.0;
                // Calendar checks its fields only when the time is computed, so leniency is turned
                // off before getTime. Out-of-range values, such as day 31 in April or a blank day
                // still at 0, then throw instead of rolling over.
                calendar.setLenient(false);

                calendar.getTime();
            }
            catch(Exception e)
            {
                err=true;
                Toast.makeText(this, getResources().getString(R.string.detailerror), Toast.LENGTH_LONG).show();

            }

            if(err==false) {

                String checkedGender;
                if(female.isChecked()) checkedGender="female";
                else checkedGender="male";

                Bundle b = new Bundle();

                b.putString("name", name.getText().toString());

                b.putInt("day", birthDay);
                b.putInt("month", birthMonth);
                b.putInt("year", birthYear);
                b.putInt("hour", birthHour);
                b.putInt("minute", birthMinute);
                b.putInt("second", birthSecond);

                b.putString("placeofbirth", pob.getText().toString());
                b.putDouble("longitude", longitude);
                b.putDouble("latitude", latitude);

                // Negating gmt restores the sign convention of the incoming "timezone" extra.
                b.putDouble("timezone", gmt*(-1));

                b.putDouble("dst", dst);
                // The result says female if that button is checked, otherwise male.
                b.putString("gender", checkedGender);

                b.putString("events", events);

                // The intent only carries the bundle back through setResult, and finish then
                // closes this screen.
                Intent i = new Intent(this, TALI.class);
                i.putExtras(b);
                setResult(RESULT_OK, i);

                finish();
            }
            else {
                // An invalid date shows the toast, then still closes the screen with
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();

            }

            break;

            case R.id.getdetails_modify:

                // Re-enables the coordinate, time-zone and daylight-saving fields that the clear
                // case disables.
                ln_hr.setEnabled(true); ln_mn.setEnabled(true); lt_hr.setEnabled(true); lt_mn.setEnabled(true);
                tz_hr.setEnabled(true); tz_mn.setEnabled(true); d_hr.setEnabled(true); d_mn.setEnabled(true);

                break;

            case R.id.getdetails_clear:

                // Clears the name, date and time text but only disables the coordinate, zone and
                // DST fields, whose shown values are still submitted.
                name.setText(""); day.setText(""); month.setText(""); year.setText(""); hour.setText("");
                min.setText(""); sec.setText(""); ln_hr.setEnabled(false); ln_mn.setEnabled(false);
                lt_hr.setEnabled(false); lt_mn.setEnabled(false); tz_hr.setEnabled(false);
                tz_mn.setEnabled(false); d_hr.setEnabled(false); d_mn.setEnabled(false);

        }

    }

}
