/*
 * Reads two people's birth details from the launching Intent and sorts them into bride and groom
 * using the "gender1" extra. It computes planetary longitudes and the panchanga thithi for each
 * person. For each person it draws three charts (rashi with age, bhava, and division 5) and shows
 * the Moon's star, pada and sign. It then packs the raw birth values into two ContentValues for
 * Tali_MatchMaking_Analysis, whose view fills the analysis area. Each person's longitudes and
 * thithi must exist before drawChart runs for them.
 */
package com.eldero.talihorolight;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eldero.talihorolight.ephsrc.SweDate;

public class Tali_MatchMaking extends AppCompatActivity {

	/**
	 * Shared helper for preferences, nakshatra lookups, screen width, density scaling and sharing.
	 * It is created in onCreate before any other use.
	 */
	Utilities utilities;
	CONSTANTS constant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tali_matchmaking);
		utilities = new Utilities(this);
		constant = new CONSTANTS(this);

		// The keep-screen-on flag is set or cleared on every creation, so a preference change
		// takes effect the next time this screen opens.
		if(utilities.getBooleanPreferences("screenON"))
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow()
			.clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		/*
		 * Call the longitudeCalculation class and get the results. Pass it to
		 * Draw Charts Before that decode the Intent File and get the values
		 */
		Intent intent=getIntent();

		INPUT_DATA bride_data=new INPUT_DATA();
		INPUT_DATA groom_data=new INPUT_DATA();


		longitudesCalculation lng_bride_cal, lng_groom_cal;
		PanchangaElements pan_bride_cal, pan_groom_cal;

		// equals is called directly on the "gender1" extra, so that extra must be present. When
		// the first person is male, the "1"-suffixed extras fill the groom and the "2" extras fill
		// the bride; otherwise the suffixes are swapped.
		if(intent.getStringExtra("gender1").equals("male")) {
			updateInputData("1",groom_data,intent);
			updateInputData("2",bride_data,intent);
		}else {
			updateInputData("2",groom_data,intent);
			updateInputData("1",bride_data,intent);
		}

		lng_bride_cal = new longitudesCalculation(this, bride_data.day, bride_data.month, bride_data.year,
				bride_data.hour, bride_data.minute, bride_data.second, bride_data.longitude, bride_data.latitude,
				bride_data.gmt, bride_data.dst);
		lng_bride_cal.calculateLongitudesSwiss();
		
		lng_groom_cal = new longitudesCalculation(this, groom_data.day, groom_data.month, groom_data.year,
				groom_data.hour, groom_data.minute, groom_data.second, groom_data.longitude, groom_data.latitude,
				groom_data.gmt, groom_data.dst);
		lng_groom_cal.calculateLongitudesSwiss();

		SweDate sd;

		// SweDate takes the time as fractional hours. For example, 14:30:36 gives 14 + 30/60 +
		// 36/3600 = 14 + 0.5 + 0.01 = 14.51.
		sd = new SweDate(bride_data.year, bride_data.month, bride_data.day, bride_data.hour + (bride_data.minute / 60.0) + (bride_data.second / 3600.0));
		pan_bride_cal = new PanchangaElements(this, sd, bride_data.longitude, bride_data.latitude,bride_data.gmt, bride_data.dst);

		sd = new SweDate(groom_data.year, groom_data.month, groom_data.day,  groom_data.hour + (groom_data.minute / 60.0) + (groom_data.second / 3600.0));
		pan_groom_cal = new PanchangaElements(this, sd, groom_data.longitude, groom_data.latitude,groom_data.gmt, groom_data.dst);

		/*
		 * We need the Thithi for both the male and female, to show the Dagdha
		 * for the houses
		 */
		bride_data.thithi = pan_bride_cal.getThithi();
		// drawChart indexes constant.DAGDHA with thithi, so both thithis must be set before the
		// drawChart calls below.
		groom_data.thithi = pan_groom_cal.getThithi();

		SweDate currentSwedate=new SweDate();
		// Age is approximated in fractional years as year + (month + day/30)/12, treating every
		// month as 30 days. For example, month 3 and day 15 add (3 + 0.5)/12 ≈ 0.292. The birth
		// side comes from the longitude calculation's SweDate, and the difference goes to
		// getinYearsMonthDays.
		String sscalcAgeBride=utilities.getinYearsMonthDays((currentSwedate.getYear()+(currentSwedate.getMonth()+(currentSwedate.getDay()/30.0))/12.0) - lng_bride_cal.resultData.sweDate.getYear() - ((lng_bride_cal.resultData.sweDate.getMonth()+(lng_bride_cal.resultData.sweDate.getDay()/30.0))/12.0)) ;
		String sscalcAgeGroom=utilities.getinYearsMonthDays((currentSwedate.getYear()+(currentSwedate.getMonth()+(currentSwedate.getDay()/30.0))/12.0) - lng_groom_cal.resultData.sweDate.getYear() - ((lng_groom_cal.resultData.sweDate.getMonth()+(lng_groom_cal.resultData.sweDate.getDay()/30.0))/12.0)) ;

		// drawChart also runs mandi() on the given calculation, so that result is only filled
		// after these calls.
		drawChart(R.id.bridechart, bride_data, lng_bride_cal, sscalcAgeBride);
		drawChart(R.id.bridegroomchart, groom_data, lng_groom_cal, sscalcAgeGroom);
		
		// Populate the Textview to show the names, star, paadha etc of the couples
		TextView tv = findViewById(R.id.bridename);
		TextView tv1 = findViewById(R.id.bridegroomname);
		TextView tv2 = findViewById(R.id.bridestarname);
		TextView tv3 = findViewById(R.id.bridegroomstarname);
		
		tv.setText(bride_data.name);
		tv1.setText(groom_data.name);
		
		// The star index comes from getNakshatra on longitudes[1], and the pada is shown 1-based
		// by adding 1. The sign index is the whole part of longitude/30, so 95.0° gives index 3.
		String[] stars = getResources().getStringArray(R.array.stars);
		
		// Star, pada and sign of the Moon
		tv2.setText(stars[utilities.getNakshatra(lng_bride_cal.resultData.longitudes[1])]+" - "+String.valueOf(utilities.getNakshatraPada(lng_bride_cal.resultData.longitudes[1])+1)+" ("+getResources().getStringArray(R.array.sign)[(int) (lng_bride_cal.resultData.longitudes[1] / 30.0)]+")");

		tv3.setText(stars[utilities.getNakshatra(lng_groom_cal.resultData.longitudes[1])]+" - "+String.valueOf(utilities.getNakshatraPada(lng_groom_cal.resultData.longitudes[1])+1)+" ("+getResources().getStringArray(R.array.sign)[(int)(lng_groom_cal.resultData.longitudes[1] / 30.0)]+")");
		
		/* 
		 * Pass the charts related data (both the bride and groom charts data to construct the analyze))
		 */

		ContentValues bride_values = new ContentValues();

		// Only the raw birth inputs are passed here, not the computed longitudes. The analysis
		// therefore works from the same date, time and place values used above.
		bride_values.put("day", bride_data.day);
		bride_values.put("month", bride_data.month);
		bride_values.put("year", bride_data.year);
		bride_values.put("hour", bride_data.hour);
		bride_values.put("minute", bride_data.minute);
		bride_values.put("second", bride_data.second);
		
		bride_values.put("placeLongitude", bride_data.longitude);
		bride_values.put("placeLatitude", bride_data.latitude);
		bride_values.put("placeGMT", bride_data.gmt);
		bride_values.put("placeDST", bride_data.dst);

		// The groom map uses exactly the same keys as the bride map.
		ContentValues groom_values = new ContentValues();
		groom_values.put("day", groom_data.day);
		groom_values.put("month", groom_data.month);
		groom_values.put("year", groom_data.year);
		
		groom_values.put("hour", groom_data.hour);
		groom_values.put("minute", groom_data.minute);
		groom_values.put("second", groom_data.second);
		
		groom_values.put("placeLongitude", groom_data.longitude);
		groom_values.put("placeLatitude", groom_data.latitude);
		groom_values.put("placeGMT", groom_data.gmt);
		groom_values.put("placeDST", groom_data.dst);
		/*
		 * Once we get those 2 values, summarize the values to show the analysis
		 */

		Tali_MatchMaking_Analysis mmkAnalysis = new Tali_MatchMaking_Analysis(
				this, bride_values, groom_values);
		final LinearLayout mainView = findViewById(R.id.analysis);

		// The container is cleared first, so only one analysis view is ever shown even if content
		// was already there.
		mainView.removeAllViews();

		View child = mmkAnalysis.getTaliMMAnalysis();
		mainView.addView(child, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// The menu supplies the action_back and screenShot items handled in onOptionsItemSelected.
		inflater.inflate(R.menu.back, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including unknown ones, so every selection counts as
		// consumed.
		if (item.getItemId() == R.id.action_back)
			onBackPressed();
		else if (item.getItemId() == R.id.screenShot) {
			LinearLayout view = findViewById(R.id.parent);
			// measure(0, 0) measures the parent with unspecified specs before it is handed to
			// sendShare. The window's decor background is passed along with it.
			view.measure(0, 0);

			Drawable drawable;
			Window window=getWindow();
			View v = window.getDecorView();
			drawable= v.getBackground();

			utilities.sendShare(view, drawable, this);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Holds one person's birth inputs, filled by updateInputData; thithi is filled later from
	 * PanchangaElements.
	 */
	private class INPUT_DATA {
		public String name;
		int day, month, year, hour, minute, second, thithi;
		double longitude, latitude, gmt, dst;
	}

	/**
	 * suffix ("1" or "2") ends each extra name and so picks one person's values. Missing numeric
	 * extras become 0, and a missing name stays null.
	 */
	private void updateInputData(String suffix, INPUT_DATA indata, Intent intent) {
		indata.name = intent.getStringExtra("name" + suffix);
		indata.day = intent.getIntExtra("day" + suffix, 0);
		indata.month = intent.getIntExtra("month" + suffix, 0);
		indata.year = intent.getIntExtra("year" + suffix, 0);
		indata.hour = intent.getIntExtra("hour" + suffix, 0);
		indata.minute = intent.getIntExtra("minute" + suffix, 0);
		indata.second = intent.getIntExtra("second" + suffix, 0);
		indata.longitude = intent.getDoubleExtra("longitude" + suffix, 0);
		indata.latitude = intent.getDoubleExtra("latitude" + suffix, 0);
		// The "timezone" extra is stored in gmt.
		indata.gmt = intent.getDoubleExtra("timezone" + suffix, 0);
		indata.dst = intent.getDoubleExtra("dst" + suffix, 0);
	}
	
	private void drawChart(int resourceId,INPUT_DATA indata,longitudesCalculation lng_cal,String calcAge) {
		// Slot 0 holds the lagna, the following slots hold the calculation's longitudes, and slot
		// 10 holds mandi. This layout fits only when longitudes has at most 9 entries.
		double[] planetLongitude = new double[11];

		planetLongitude[0] = lng_cal.resultData.lagna;
		System.arraycopy(lng_cal.resultData.longitudes, 0, planetLongitude,
				1, lng_cal.resultData.longitudes.length);
		// mandi() must run before resultData.mandi is read on the next line.
		lng_cal.mandi();
		planetLongitude[10] = lng_cal.resultData.mandi;
		int iChartTitleSize=0;
		// Chart styles 1 and 2 add a density-scaled title height to each chart's view. Other
		// styles keep the view square at screen width.
		int iChartStyle = utilities.getIntPreferences("CHART_STYLE");
		if(iChartStyle==1 || iChartStyle==2)
			iChartTitleSize = utilities.getDensityAdjustedValue(constant.STANDARD_TITLE_TEXT_SIZE);

		final LinearLayout mainView = findViewById(resourceId);
		mainView.removeAllViews();
		// The small 10x10 bitmap only supplies a Canvas for the first draw call. The DrawCharts
		// view itself is then added to the layout at screen width.
		Bitmap mutableBitmap = Bitmap.createBitmap(10, 10,
				Bitmap.Config.ARGB_8888);
		Canvas canvasForChart = new Canvas(mutableBitmap);
		DrawCharts drawChart = new DrawCharts(this);
		PreprocessDataForCharts pdfc = new PreprocessDataForCharts(this);

		// The leading RASHI selects the base chart. The same call later uses NAVAMSHA for the
		// divisional chart.
		String[] strChartData = pdfc.formNatalPlanetPositionForKundali(constant.RASHI,
				lng_cal.resultData.retro, lng_cal.resultData.combust,
				planetLongitude[10], lng_cal.resultData.longitudes);
		String title = getResources().getString(R.string.rashiChart)
				+ "\n" + calcAge;
		
		drawChart.setNatalData(strChartData,
				(int) (lng_cal.resultData.lagna / 30.0),
				constant.DAGDHA[indata.thithi], false, 0, 0, title,
				null);
		
		drawChart.draw(canvasForChart);
		mainView.addView(drawChart, utilities.getScreenWidth(),
				utilities.getScreenWidth()+iChartTitleSize);

		/* Get the Bhava positions here with respect to lagna */

		int[] bhavapos = { -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		// Each of the nine planets gets its sign from (lagna sign + bhava offset) mod 12. For
		// example, lagna sign 10 with offset 4 gives 14 mod 12 = 2. The -1 starting values are
		// always overwritten by this loop.
		for (int i = 0; i < 9; i++)
			bhavapos[i] = utilities.modulus((int) (lng_cal.resultData.lagna / 30.0)
					+ lng_cal.getPlanetBhavaPosition(
							lng_cal.resultData.longitudes[i], 0), 12);
		
		// Create a new bitmap
		mutableBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		canvasForChart = new Canvas(mutableBitmap);
		
		drawChart = new DrawCharts(this);
		strChartData = pdfc.formBhavaPlanetPositionForMatchMakingTali(bhavapos);
		title = getResources().getString(R.string.sripathiBhava);

		// {-1, -1} is passed where the rashi chart passes DAGDHA, so the bhava chart has no dagdha
		// marking.
		drawChart.setNatalData(strChartData,
				(int) (lng_cal.resultData.lagna / 30.0), new int[] { -1, -1 },
				false, 0, 0, title, null);

		drawChart.draw(canvasForChart);
		mainView.addView(drawChart, utilities.getScreenWidth(),
				utilities.getScreenWidth()+iChartTitleSize);

		divisionalCalculation dc=new divisionalCalculation(this);
		// Create a new bitmap
		mutableBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		canvasForChart = new Canvas(mutableBitmap);
		
		drawChart = new DrawCharts(this);
		// Division 5 is used throughout this chart: for the planet strings, the title from the
		// divisions array, and the lagna through getDivLongitudeOfOne.
		strChartData = pdfc.formNatalPlanetPositionForKundali(constant.NAVAMSHA,
				lng_cal.resultData.retro, lng_cal.resultData.combust,
				planetLongitude[10], lng_cal.resultData.longitudes);

		title = getResources().getStringArray(R.array.divisions)[constant.NAVAMSHA];
		
		drawChart.setNatalData(strChartData, (int)(dc.getDivLongitudeOfOne(constant.NAVAMSHA, lng_cal.resultData.lagna) / 30.0), new int[]{-1,-1}, false, 0, 0, title, null);

		drawChart.draw(canvasForChart);
		mainView.addView(drawChart, utilities.getScreenWidth(),
				utilities.getScreenWidth()+iChartTitleSize);

	}
}
