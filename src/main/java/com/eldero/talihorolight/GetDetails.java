/*
 * Collects a native's name, parents, gender, birth date and time, and birthplace coordinates, then
 * hands them in a Bundle to TALI for calculation or to Preview. Coordinates come from the
 * Utilities default location at start, from searchPlace through request code 0, or from a saved
 * entry chosen in UserList through request code 1. setViews splits each decimal value into whole
 * and minute fields, and updatePlaceDetails rebuilds the decimals from those fields before
 * submission. Instance fields carry the parsed birth values and place between callbacks.
 */
package com.eldero.talihorolight;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class GetDetails extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * When a date or time field is empty, the matching birth value keeps whatever it held before.
	 */
	private EditText name, mother, father, day, month, year, hour, min, sec;
	/**
	 * Coordinate, time-zone and daylight-saving fields, each split into a whole part (_hr) and a
	 * minutes part (_mn); setViews fills them and updatePlaceDetails reads them back.
	 */
	private EditText ln_hr, ln_mn, lt_hr, lt_mn, tz_hr, tz_mn, d_hr, d_mn;
	private RadioButton male, female;
	private TextView tvdob, tvtob, tvpob;
	Button pob;
	private CheckBox cb;
	/**
	 * Position 0 of ln_dr and lt_dr is the positive direction, and any other position negates the
	 * value; ampm24 is compared against the item texts AM and PM.
	 */
	private Spinner ampm24, ln_dr, lt_dr;
	ProgressBar progressb;
	/**
	 * Decimal degrees and hours; gmt keeps the sign shown in the form and is negated only when
	 * written to or read from the timezone extra.
	 */
	private double longitude, latitude, gmt, dst;
	/**
	 * These persist across clicks and results, starting at 0, so a blank field reuses the last
	 * parsed or loaded value.
	 */
	private int birthDay, birthMonth, birthYear, birthHour, birthMinute, birthSecond;
	String Uname, Umother, Ufather, Upob;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getdetails);

		Utilities utilities = new Utilities(this);
		// Keeps the screen awake while this form is shown only when the stored screenON preference
		// is true; clearing the flag otherwise undoes any earlier setting.
		if(utilities.getBooleanPreferences("screenON"))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// initialize must run first, because getDefaultLocation writes into the views it looks up.
		initialize();
		getDefaultLocation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.back,menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id==R.id.action_back)
			onBackPressed();
		// Every item is reported as handled, even ids other than action_back.
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	/**
	 * Loads the stored default place into the form; called at start and on clear, so both show the
	 * same place.
	 */
	private void getDefaultLocation()
	{
		ContentValues defaultLocation;
		Utilities utilities = new Utilities(this);
		defaultLocation = utilities.getDefaultLocation();
		
		setViews(defaultLocation.getAsString("place"),defaultLocation.getAsDouble("longitude"),defaultLocation.getAsDouble("latitude"),defaultLocation.getAsDouble("gmt"),defaultLocation.getAsDouble("dst"));
	}
	
	/**
	 * Stores lat, lng, tz and dt in the fields and shows each as a whole part plus minutes,
	 * rounded to the nearest minute. Latitude -33.87 gives lt_hr 33, direction position 1, and
	 * minutes |-0.87*60| = 52.2 rounded to 52; latitude 12.5 gives 12, position 0 and 30.
	 */
	private void setViews(String place, double lng, double lat, double tz, double dt)
	{
		Utilities utilities = new Utilities(this);
		
		// place must be non-null because it is upper-cased; both the default location and
		// searchPlace results pass through here.
		pob.setText(place.toUpperCase());
		latitude = lat;
		if(latitude>=0)
		{
			lt_hr.setText(String.valueOf(utilities.getWholeDegrees(latitude)));
			lt_dr.setSelection(0);
			lt_mn.setText(String.valueOf(utilities.getWholeMinutes(latitude)));
		}
		else
		{
			lt_hr.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(latitude))));
			lt_dr.setSelection(1);
			lt_mn.setText(String.valueOf(utilities.getWholeMinutes(latitude)));
		}
		longitude = lng;
		if(longitude>=0)
		{
			ln_hr.setText(String.valueOf(utilities.getWholeDegrees(longitude)));
			ln_dr.setSelection(0);
			ln_mn.setText(String.valueOf(utilities.getWholeMinutes(longitude)));
		}
		else
		{
			ln_hr.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(longitude))));
			ln_dr.setSelection(1);
			ln_mn.setText(String.valueOf(utilities.getWholeMinutes(longitude)));
		}
		// The hour keeps its sign while the minutes come from the absolute fraction: 5.5 gives 5
		// and 30, -3.5 gives -3 and 30, and -0.5 gives -0 and 30.
		gmt = tz; //time zone;
		tz_hr.setText(utilities.getSignedWholeDegrees(gmt));
		tz_mn.setText(String.valueOf(utilities.getWholeMinutes(gmt)));

		// dst 1.5 gives 1 and 30; 1.0 gives 1 and 0.
		dst = dt; //daylight saving time;
		d_hr.setText(String.valueOf(utilities.getWholeDegrees(dst)));
		d_mn.setText(String.valueOf(utilities.getWholeMinutes(dst)));
	}
	
	private void initialize()
	{
		name = findViewById(R.id.getdetails_et_name);
		father = findViewById(R.id.getdetails_et_father);
		mother = findViewById(R.id.getdetails_et_mother);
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
		cb = findViewById(R.id.checkBox);
		ln_dr = findViewById(R.id.ln_spinner);
		lt_dr = findViewById(R.id.lt_spinner);
		ampm24 = findViewById(R.id.timeDiv);
		tvdob = findViewById(R.id.tvdob);
		tvtob = findViewById(R.id.tvtob);
		tvpob = findViewById(R.id.tvpob);
		male = findViewById(R.id.radioMale);
		female = findViewById(R.id.radioFemale);
		// Each watcher moves focus on once the entry cannot grow into a valid value: two digits,
		// or one digit too large to start one, so typing 4 in day jumps straight to month.
		day.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence serquence, int start, int before, int count)
			{
				if(day.getText().toString().length()==2 || (!day.getText().toString().isEmpty() && Integer.valueOf(day.getText().toString()) > 3))
				{
					day.clearFocus();
					month.requestFocus();
					month.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		// A single digit above 1 ends the month, since 2 to 9 cannot begin 10, 11 or 12.
		month.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence serquence, int start, int before, int count)
			{
				if(month.getText().toString().length()==2 || (!month.getText().toString().isEmpty() && Integer.valueOf(month.getText().toString()) > 1))
				{
					month.clearFocus();
					year.requestFocus();
					year.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		// Year advances only at four digits, with no single-digit shortcut.
		year.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence serquence, int start, int before, int count)
			{
				if(year.getText().toString().length()==4)
				{
					year.clearFocus();
					hour.requestFocus();
					hour.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		// A single digit above 2 completes the hour, so 3 moves on while 1 or 2 waits for a second
		// digit.
		hour.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence serquence, int start, int before, int count)
			{
				if(hour.getText().toString().length()==2 || (!hour.getText().toString().isEmpty() && Integer.valueOf(hour.getText().toString()) > 2))
				{
					hour.clearFocus();
					min.requestFocus();
					min.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		// A single digit above 5 completes the minute; the seconds field has no watcher, so focus
		// stops there.
		min.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence serquence, int start, int before, int count)
			{
				if(min.getText().toString().length()==2 || (!min.getText().toString().isEmpty() && Integer.valueOf(min.getText().toString()) > 5))
				{
					min.clearFocus();
					sec.requestFocus();
					sec.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});

		progressb = findViewById(R.id.progressBar);
		Button submit = findViewById(R.id.getdetails_submit);
		Button clear = findViewById(R.id.getdetails_clear);
		Button modify = findViewById(R.id.getdetails_modify);
		Button open = findViewById(R.id.getdetails_open);
		
		// The place button and all action buttons share this activity's onClick, which dispatches
		// on the view id.
		pob.setOnClickListener(this);
		submit.setOnClickListener(this);
		clear.setOnClickListener(this);
		modify.setOnClickListener(this);
		open.setOnClickListener(this);
		findViewById(R.id.getdetails_preview).setOnClickListener(this);
	}
	
	/**
	 * Request code 0 is the place search and 1 is the saved-entry list; cancelled results and
	 * other codes change nothing, so data is read only for RESULT_OK results.
	 */
	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);
		
		if(resultCode == RESULT_OK && reqCode == 0)
		{
			// The place search returns gmt with the form's sign, unlike the timezone extra read
			// below.
			setViews(data.getStringExtra("place"),data.getDoubleExtra("longitude",0),data.getDoubleExtra("latitude",0),data.getDoubleExtra("gmt",0),data.getDoubleExtra("dst",0));
		}
		else if(resultCode == RESULT_OK && reqCode==1)
		{
			birthDay = data.getIntExtra("day", 0);
			birthMonth = data.getIntExtra("month", 0);
			birthYear = data.getIntExtra("year", 0);
			birthHour = data.getIntExtra("hour", 0);
			birthMinute= data.getIntExtra("minute", 0);
			birthSecond = data.getIntExtra("second", 0);

			String gender = data.getStringExtra("gender");
			longitude = data.getDoubleExtra("longitude",0);
			latitude = data.getDoubleExtra("latitude",0);
			// Saved entries hold the time zone negated, since submit writes gmt*(-1); negating
			// again restores the form's sign, so a stored -5.5 shows as 5.5.
			gmt = data.getDoubleExtra("timezone",0)*(-1);
			dst = data.getDoubleExtra("dst",0);
			Uname = data.getStringExtra("name");
			Ufather = data.getStringExtra("father");
			Umother = data.getStringExtra("mother");
			Upob = data.getStringExtra("placeofbirth");
			Utilities utilities = new Utilities(this);

			name.setText(Uname);
			father.setText(Ufather);
			mother.setText(Umother);
			day.setText(String.valueOf(birthDay));
			month.setText(String.valueOf(birthMonth));
			year.setText(String.valueOf(birthYear));
			hour.setText(String.valueOf(birthHour));
			min.setText(String.valueOf(birthMinute));
			sec.setText(String.valueOf(birthSecond));
			pob.setText(Upob);
			// Male is checked first as the default, and checking female afterwards switches the
			// radio pair only when the gender extra equals female.
			male.setChecked(true);
			if(gender.equals("female"))
				female.setChecked(true);
			tz_hr.setText(utilities.getSignedWholeDegrees(gmt));
			tz_mn.setText(String.valueOf(utilities.getWholeMinutes(gmt)));
			d_hr.setText(String.valueOf(utilities.getWholeDegrees(dst)));
			d_mn.setText(String.valueOf(utilities.getWholeMinutes(dst)));
			// The whole parts use abs here and the direction spinners are set afterwards from the
			// sign, which gives the same display as setViews.
			ln_hr.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(longitude))));
			ln_mn.setText(String.valueOf(utilities.getWholeMinutes(longitude)));
			lt_hr.setText(String.valueOf(Math.abs(utilities.getWholeDegrees(latitude))));
			lt_mn.setText(String.valueOf(utilities.getWholeMinutes(latitude)));
			ln_dr.setSelection(0);
			lt_dr.setSelection(0);
			// Unchecked, so submitting this reloaded entry again sends an empty filename unless
			// the user ticks the box.
			cb.setChecked(false);
			if(longitude<0)
				ln_dr.setSelection(1);
			if(latitude<0)
				lt_dr.setSelection(1);

			// The loaded entry opens in TALI straight away with its original extras, without the
			// date check in onClick.
			Intent i = new Intent(this, TALI.class);
			i.putExtras(data);
			startActivity(i);
		}
	}
	
	/**
	 * Inverse of setViews: each decimal is the whole part plus minutes/60, so 12 and 30 give 12.5,
	 * and latitude and longitude are negated when their spinner is not at position 0; the zone's
	 * minutes take the sign of its hour, so -3 and 30 give -3.5. minutes is a
	 * double, so the division keeps the fraction. Every field must hold an integer, as
	 * Integer.valueOf parses each one; onClick turns a failed parse into the detail error.
	 */
	private void updatePlaceDetails()
	{
		double minutes;
		latitude = Integer.valueOf(lt_hr.getText().toString());
		minutes = Integer.valueOf(lt_mn.getText().toString());
		latitude = latitude + minutes/60;
		latitude = lt_dr.getSelectedItemPosition() != 0 ? -1*latitude:latitude;
		longitude = Integer.valueOf(ln_hr.getText().toString());
		minutes = Integer.valueOf(ln_mn.getText().toString());
		longitude = longitude + minutes/60;
		longitude = ln_dr.getSelectedItemPosition() != 0 ? -1*longitude:longitude;
		gmt = Integer.valueOf(tz_hr.getText().toString());
		minutes = Integer.valueOf(tz_mn.getText().toString());
		gmt = tz_hr.getText().toString().startsWith("-") ? gmt - minutes/60 : gmt + minutes/60;
		dst = Integer.valueOf(d_hr.getText().toString());
		minutes = Integer.valueOf(d_mn.getText().toString());
		dst = dst + minutes/60;
	}

	@Override
	public void onClick(View v)
	{
		// userName and gender are set only on the submit and preview paths.
		String userName=null, gender=null;
		boolean error = false;
		Bundle bundle;

		switch(v.getId())
		{
		case R.id.getdetails_et_pob:{
				Intent i = new Intent(this, searchPlace.class);
				startActivityForResult(i,0);
		} 		break;
		case R.id.getdetails_submit:	
		case R.id.getdetails_preview:{
				// An empty name becomes Native, both in Uname and in the bundle.
				userName = name.getText().toString().equals("")?"Native":name.getText().toString();
				if(!day.getText().toString().equals(""))
					birthDay = Integer.valueOf(day.getText().toString());
				if(!month.getText().toString().equals(""))
					birthMonth = Integer.valueOf(month.getText().toString());
				if(!year.getText().toString().equals(""))
					birthYear = Integer.valueOf(year.getText().toString());
                if(!hour.getText().toString().equals(""))
                {
                    birthHour = Integer.valueOf(hour.getText().toString());
                    // Converts 12-hour input: 3 PM becomes 15, 12 AM becomes 0 and 12 PM stays 12;
                    // any other spinner text leaves the hour as typed.
                    if(birthHour < 12 && (ampm24.getSelectedItem().toString()).equals("PM"))
                        birthHour = birthHour + 12;
                    else if(birthHour == 12 && (ampm24.getSelectedItem().toString()).equals("AM"))
                        birthHour = 0;

                }
				if(!min.getText().toString().equals(""))
					birthMinute = Integer.valueOf(min.getText().toString());
				if(!sec.getText().toString().equals(""))
					birthSecond = Integer.valueOf(sec.getText().toString());
				// Checks the date by setting it on a non-lenient Calendar. getTime computes and
				// checks the fields, so setting leniency after set still applies, and out-of-range
				// values such as 31 February or month 0 (set as -1) throw and raise the error
				// flag.
				Calendar c = Calendar.getInstance();
				c.set(birthYear,birthMonth-1,birthDay,birthHour,birthMinute,birthSecond);
				try
				{
					// Place details are parsed here, before the date check, so an emptied
					// coordinate, zone or DST field raises the error flag too.
					updatePlaceDetails();
					c.setLenient(false);
					c.getTime();
				}catch(Exception ex)
					{
						error = true;
						Toast.makeText(this, getResources().getString(R.string.detailerror), Toast.LENGTH_LONG).show();
					}

				if(!error)
				{
					Uname = userName;
					Upob = pob.getText().toString();
					gender = getResources().getString(R.string.radio_male);
					if(female.isChecked())
						gender = getResources().getString(R.string.radio_female);

					bundle = new Bundle();
					bundle.putString("name", userName);
					bundle.putString("father", father.getText().toString());
					bundle.putString("mother", mother.getText().toString());
					bundle.putInt("day", birthDay);
					bundle.putInt("month", birthMonth);
					bundle.putInt("year", birthYear);
					bundle.putInt("hour", birthHour);
					bundle.putInt("minute", birthMinute);
					bundle.putInt("second", birthSecond);
					bundle.putString("placeofbirth", pob.getText().toString());
					bundle.putDouble("longitude",longitude);
					bundle.putDouble("latitude",latitude);
					// The time zone is sent negated; onActivityResult negates it back when a saved
					// entry is loaded.
					bundle.putDouble("timezone",gmt*(-1));
					bundle.putDouble("dst",dst);
					bundle.putString("gender",gender);
					// Every new entry starts with an empty events string.
					bundle.putString("events", "");
					// With the box checked, createFile receives the bundle built so far, before
					// filename is added, and its return value becomes the filename.
					if(cb.isChecked())
						bundle.putString("filename", new Utilities(this).createFile(bundle, Environment.DIRECTORY_DOCUMENTS, null));
					else
						bundle.putString("filename", "");

					// Preview and TALI receive the same bundle; only the target activity differs.
					if(v.getId() == R.id.getdetails_preview)
					{
						Intent i = new Intent(this, Preview.class);
						i.putExtras(bundle);
						startActivity(i);
					}
					else
					{
						Intent calc = new Intent(this, TALI.class);
						calc.putExtras(bundle);
						startActivity(calc);
					}
				}
		} break;
		// Clear resets the name, date and time fields, reloads the default place and locks the
		// coordinate fields; father, mother and gender keep their values.
		case R.id.getdetails_clear:{
				name.setText("");
				day.setText("");
				month.setText("");
				year.setText("");
				hour.setText("");
				min.setText("");
				sec.setText("");
				getDefaultLocation();
				ln_hr.setEnabled(false);
				ln_mn.setEnabled(false);
				lt_hr.setEnabled(false);
				lt_mn.setEnabled(false);
				tz_hr.setEnabled(false);
				tz_mn.setEnabled(false);
				d_hr.setEnabled(false);
				d_mn.setEnabled(false);
		} break;
		// Unlocks the coordinate, time-zone and DST fields for manual entry, which
		// updatePlaceDetails then reads on submit.
		case R.id.getdetails_modify:{
			    ln_hr.setEnabled(true);
				ln_mn.setEnabled(true);
				lt_hr.setEnabled(true);
				lt_mn.setEnabled(true);
				tz_hr.setEnabled(true);
				tz_mn.setEnabled(true);
				d_hr.setEnabled(true);
				d_mn.setEnabled(true);
		} break;
		// Opens the saved list with request code 1, which onActivityResult handles.
		case R.id.getdetails_open:{
				Intent i = new Intent(this,UserList.class);
				startActivityForResult(i,1);
		} break;
		}
	}
}
