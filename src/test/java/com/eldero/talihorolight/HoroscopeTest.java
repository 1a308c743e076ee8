/*
 * Walks the horoscope screens as a user would, under Robolectric with native graphics. The choice
 * menu opens the GetDetails form, whose fields are set and buttons clicked, and submit or preview
 * start TALI or Preview, which Screens.follow launches. Results are checked in two ways: through
 * shown text via Screens.text, and through the data behind the custom chart and table views. That
 * data is found by walking the view tree for a class and following private fields by reflection.
 * Expected values of the reference chart are fixed numbers, except the running dasha, which
 * currentMahaDasha derives from today's date.
 */
package com.eldero.talihorolight;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldero.talihorolight.ephsrc.SweDate;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.eldero.talihorolight.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8 GetDetails, J9 TALI (J9a-J9f, its six tabs), J10 sharing a screen (on TALI) and J11 Preview,
 * each gone through as a user goes: the main menu (choice, where Welcome's check leads an owner)
 * opens the birth-data form, the form opens TALI or Preview.
 *
 * The reference horoscope is 1 January 2000, 17:30:00 at the default place Bengaluru. The form
 * rounds the place database's 77.5946 E, 12.9716 N, +5.5 to 77 deg 36 min E, 12 deg 58 min N,
 * 5 h 30 min; the reference chart retypes the longitude minutes as 35, so it is cast for
 * 77.58333 E, 12.96667 N at 12:00 UT. Reference values from
 * Debian's swetest 2.10.03 (Moshier ephemeris, Lahiri, true positions, Porphyry/Sripati houses):
 *   swetest -b1.1.2000 -ut12 -p0142536m -sid1 -emos -true -fPls
 *   swetest -b1.1.2000 -ut12 -p0 -sid1 -emos -true -house77.583333333,12.966666667,O
 *   swetest -rise -b1.1.2000 -p0 -emos -geopos77.583333333,12.966666667,0 -at1013.25,0 [-disccenter]
 * Sun 256.5214865 (Sagittarius), Moon 199.4707396 (Libra, Swati pada 4), Mars 304.1183756,
 * Mercury 248.0487808, Jupiter 1.4008966, Venus 217.7205212, Saturn 16.5414216 (retrograde),
 * mean node 101.1874236, ascendant 69.5944657 (Gemini), mean ayanamsa 23.8570924 (swetest -ay1
 * -nonut; 23.8532225 with nutation); at 0 deg C, as the app asks (-at1013.25,0), sunrise of
 * the disc centre 01:12:30.9 UT and sunset of the upper limb 12:34:26.3 UT. Searched in steps
 * with swetest: the Moon enters Vishakha at 18:33:25 IST, the karana ends at 00:10:02 IST, the
 * yoga at 13:13:38 IST and the thithi at 13:20:32 IST on 2 January.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoroscopeTest {

	/**
	 * Place of the reference chart in decimal degrees: 77 + 35/60 = 77.58333 and 12 + 58/60 =
	 * 12.96667. Tabs receive the longitude as placeLongitude, and sunCell casts charts at this
	 * place.
	 */
	private static final double LONGITUDE = 77 + 35 / 60.0, LATITUDE = 12 + 58 / 60.0;
	/** Julian day of the local clock time 1-1-2000 17:30, the time base of the app's dashas. */
	private static final double BIRTH_LOCAL_JD = 2451544.5 + 17.5 / 24;
	/**
	 * Sidereal Moon longitude of the reference chart; its place inside its star fixes the dasha
	 * balance.
	 */
	private static final double MOON = 199.4707396;
	/**
	 * Days per year that currentMahaDasha uses to turn dasha years into Julian days; the period
	 * boundaries it finds move with this value.
	 */
	private static final float DAYS_IN_YEAR = 365.2462f;
	/**
	 * Vimshottari order starting from the lord of the Moon's star, Swati. DASHA_YEARS gives each
	 * lord's years in the same order, and they sum to 120.
	 */
	private static final String[] DASHA_ORDER = {"Rahu", "Jupiter", "Saturn", "Mercury", "Ketu", "Venus", "Sun", "Moon", "Mars"};
	private static final int[] DASHA_YEARS = {18, 16, 19, 17, 7, 20, 6, 10, 7};

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	// ---------------------------------------------------------------- J8 GetDetails

	@Test
	public void formStartsWithTheDefaultPlaceFromThePlaceDatabase() throws Exception {
		GetDetails form = openForm();
		assertEquals("BENGALURU", text(form, R.id.getdetails_et_pob));
		assertEquals("77", text(form, R.id.getdetails_et_long_hour));
		// 0.5946 degrees is 35.68 minutes, shown rounded as 36; 0.9716 degrees is 58.3 minutes,
		// shown as 58.
		assertEquals("36", text(form, R.id.getdetails_et_long_min));
		assertEquals("12", text(form, R.id.getdetails_et_lat_hour));
		assertEquals("58", text(form, R.id.getdetails_et_lat_min));
		assertEquals("5", text(form, R.id.getdetails_et_tz_hour));
		assertEquals("30", text(form, R.id.getdetails_et_tz_min));
		assertEquals("0", text(form, R.id.getdetails_et_dst_hour));
		// Position 0 of each hemisphere spinner is East or North; the West case below selects
		// position 1 and gets a negative longitude.
		assertEquals(0, ((Spinner) form.findViewById(R.id.ln_spinner)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) form.findViewById(R.id.lt_spinner)).getSelectedItemPosition());
		assertFalse("coordinates stay locked until Modify", form.findViewById(R.id.getdetails_et_long_hour).isEnabled());
	}

	@Test
	public void submitWithAValidDateOpensTaliAndSavesATaliFileWhenTheBoxIsTicked() throws Exception {
		GetDetails form = openForm();
		fill(form, "Asha", "1", "1", "2000", "17", "30", "0");
		((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
		click(form, R.id.getdetails_submit);

		Intent next = shadowOf(form).peekNextStartedActivity();
		assertNotNull("submit starts the next screen", next);
		assertEquals(TALI.class.getName(), next.getComponent().getClassName());
		Bundle extras = next.getExtras();
		assertEquals("Asha", extras.getString("name"));
		assertEquals(1, extras.getInt("day"));
		assertEquals(1, extras.getInt("month"));
		assertEquals(2000, extras.getInt("year"));
		assertEquals(17, extras.getInt("hour"));
		assertEquals(30, extras.getInt("minute"));
		// The longitude travels with the form's rounded 36 minutes: 77 + 36/60 = 77.6.
		assertEquals(77 + 36 / 60.0, extras.getDouble("longitude"), 1e-9);
		assertEquals(LATITUDE, extras.getDouble("latitude"), 1e-9);
		assertEquals("the time zone travels negated", -5.5, extras.getDouble("timezone"), 1e-9);
		assertEquals("male", extras.getString("gender"));
		// The file name is the name, an underscore and the digits of day 1, month 1, year 2000,
		// hour 17, minute 30 and second 0 run together, then .tali.
		assertEquals("Asha_11200017300.tali", extras.getString("filename"));

		// The file is in the app's documents folder and reads back as the same horoscope.
		File saved = new File(new File(form.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "TALI_horoscope"), "Asha_11200017300.tali");
		assertTrue("saved " + saved, saved.isFile());
		ContentValues back = new Utilities(form).readFile("Asha_11200017300.tali", Environment.DIRECTORY_DOCUMENTS);
		assertEquals("Asha", back.getAsString("name"));
		assertEquals("2000", back.getAsString("year"));
		assertEquals("17", back.getAsString("hour"));
		assertEquals("BENGALURU", back.getAsString("placeofbirth"));
		// The stored zone keeps the sign it travels with, -5.5 for +5:30.
		assertEquals(-5.5, Double.parseDouble(back.getAsString("gmt")), 1e-9);

		TALI tali = (TALI) Screens.follow(form);
		assertEquals("01-01-2000", text(tali, R.id.transitdate));
		assertEquals("17:30", text(tali, R.id.transittime));
	}

	@Test
	public void submitWithoutTheBoxSavesNothingAndAPmHourBecomesTwentyFourHour() throws Exception {
		GetDetails form = openForm();
		// Position 2 of timeDiv turns hour 5 into 5 + 12 = 17.
		fill(form, "Ravi", "15", "8", "1987", "5", "45", "10");
		((Spinner) form.findViewById(R.id.timeDiv)).setSelection(2); // PM
		click(form, R.id.getdetails_submit);

		Intent next = shadowOf(form).peekNextStartedActivity();
		assertEquals(TALI.class.getName(), next.getComponent().getClassName());
		assertEquals(17, next.getIntExtra("hour", -1));
		assertEquals(10, next.getIntExtra("second", -1));
		// Without the box the filename extra is empty rather than absent.
		assertEquals("", next.getStringExtra("filename"));
		File folder = new File(form.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "TALI_horoscope");
		String[] files = folder.list();
		// The folder may not exist at all, so a null listing also counts as nothing saved.
		assertTrue("no .tali file: " + Arrays.toString(files), files == null || files.length == 0);
	}

	@Test
	public void anEmptyNameGoesOutAsNative_zoneMinutesTakeTheHoursSign_andA6CompletesTheMinute() throws Exception {
		GetDetails form = openForm();
		fill(form, "", "1", "1", "2000", "17", "30", "0");
		set(form, R.id.getdetails_et_tz_hour, "-3");
		set(form, R.id.getdetails_et_tz_min, "30");
		click(form, R.id.getdetails_submit);
		Bundle extras = shadowOf(form).peekNextStartedActivity().getExtras();
		assertEquals("Native", extras.getString("name"));
		// The zone minutes take the hours' sign, -3 - 0.5 = -3.5, and the zone is then negated to
		// 3.5.
		assertEquals("-3:30 travels negated", 3.5, extras.getDouble("timezone"), 1e-9);

		// Focus must be on the minute field for typing there to move it on to seconds.
		form.findViewById(R.id.getdetails_et_min).requestFocus();
		set(form, R.id.getdetails_et_min, "6");
		assertTrue(form.findViewById(R.id.getdetails_et_sec).isFocused());
	}

	@Test
	public void anInvalidDateGivesTheDetailErrorToastAndOpensNothing() throws Exception {
		GetDetails form = openForm();
		// February has no 31st, so the date check fails; the second attempt uses month 13 and goes
		// through Preview instead.
		fill(form, "Asha", "31", "2", "2001", "10", "00", "0");
		click(form, R.id.getdetails_submit);
		// Idling lets the toast be posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(form.getString(R.string.detailerror), ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity also takes the intent off the queue, so each later check sees
		// only new starts.
		assertNull(shadowOf(form).getNextStartedActivity());

		fill(form, "Asha", "12", "13", "2001", "10", "00", "0");
		click(form, R.id.getdetails_preview);
		assertEquals(form.getString(R.string.detailerror), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		// A valid date with the zone minutes emptied after Modify: the same toast, no crash.
		click(form, R.id.getdetails_modify);
		fill(form, "Asha", "12", "12", "2001", "10", "00", "0");
		set(form, R.id.getdetails_et_tz_min, "");
		click(form, R.id.getdetails_submit);
		// Three failed attempts give three toasts: the 31st of February, month 13, and the emptied
		// zone minutes.
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void modifyUnlocksTheCoordinatesAndClearPutsBackTheDefaultPlace() throws Exception {
		GetDetails form = openForm();
		// Modify enables all eight coordinate fields, both daylight saving fields among them.
		click(form, R.id.getdetails_modify);
		int[] coordinates = {R.id.getdetails_et_long_hour, R.id.getdetails_et_long_min, R.id.getdetails_et_lat_hour,
				R.id.getdetails_et_lat_min, R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min,
				R.id.getdetails_et_dst_hour, R.id.getdetails_et_dst_min};
		for (int id : coordinates) assertTrue(form.findViewById(id).isEnabled());

		// A place typed by hand: 74 deg 0 min West, 40 deg 42 min North, zone -5.
		set(form, R.id.getdetails_et_long_hour, "74");
		set(form, R.id.getdetails_et_long_min, "0");
		((Spinner) form.findViewById(R.id.ln_spinner)).setSelection(1);
		set(form, R.id.getdetails_et_lat_hour, "40");
		set(form, R.id.getdetails_et_lat_min, "42");
		set(form, R.id.getdetails_et_tz_hour, "-5");
		set(form, R.id.getdetails_et_tz_min, "0");
		// fill leaves the place fields alone, so the hand-typed place is kept.
		fill(form, "Lee", "4", "7", "1990", "8", "15", "0");
		click(form, R.id.getdetails_submit);
		Intent next = shadowOf(form).getNextStartedActivity();
		// West makes the longitude negative: -(74 + 0/60) = -74.
		assertEquals(-74.0, next.getDoubleExtra("longitude", 0), 1e-9);
		// 40 + 42/60 = 40.7.
		assertEquals(40.7, next.getDoubleExtra("latitude", 0), 1e-9);
		// A zone of -5 travels negated as 5.
		assertEquals(5.0, next.getDoubleExtra("timezone", 0), 1e-9);

		// Clear empties the person's fields, but it puts the default place back instead of
		// emptying it.
		click(form, R.id.getdetails_clear);
		for (int id : new int[]{R.id.getdetails_et_name, R.id.getdetails_et_day, R.id.getdetails_et_month,
				R.id.getdetails_et_year, R.id.getdetails_et_hour, R.id.getdetails_et_min, R.id.getdetails_et_sec})
			assertEquals("", text(form, id));
		assertEquals("BENGALURU", text(form, R.id.getdetails_et_pob));
		assertEquals("77", text(form, R.id.getdetails_et_long_hour));
		assertEquals(0, ((Spinner) form.findViewById(R.id.ln_spinner)).getSelectedItemPosition());
		assertEquals("58", text(form, R.id.getdetails_et_lat_min));
		assertEquals("5", text(form, R.id.getdetails_et_tz_hour));
		// Clear also relocks the coordinates that Modify unlocked.
		for (int id : coordinates) assertFalse(form.findViewById(id).isEnabled());
	}

	// ---------------------------------------------------------------- J9 TALI

	@Test
	public void taliShowsSixTabsInOrderEachWithItsOwnPage() throws Exception {
		TALI tali = openReferenceChart();
		TabLayout tabs = tali.findViewById(R.id.tab_options);
		String[] names = new String[tabs.getTabCount()];
		for (int i = 0; i < names.length; i++) names[i] = tabs.getTabAt(i).getText().toString();
		assertArrayEquals(new String[]{"Rashi", "Bhava", "Dasha", "Ashtakavarga", "Panchanga", "Capacity"}, names);

		// Page classes by tab position: the Panchanga class carries number 6 but shows fifth, and
		// the Capacity class carries number 5 but shows sixth.
		Class<?>[] pages = {Tab1_TALI_rashi.class, Tab2_TALI_bhava.class, Tab3_TALI_vimshottari.class,
				Tab4_TALI_ashtakavarga.class, Tab6_TALI_panchanga.class, Tab5_TALI_Capacity.class};
		for (int i = 0; i < pages.length; i++) {
			Fragment page = page(tali, i);
			assertEquals("tab " + names[i], pages[i], page.getClass());
			assertNotNull(page.getView());
			assertEquals(2000, page.getArguments().getInt("year"));
			assertEquals(30, page.getArguments().getInt("minute"));
			assertEquals(LONGITUDE, page.getArguments().getDouble("placeLongitude"), 1e-9);
			// Every page gets the same moment and place as arguments, with the zone negated as on
			// the form.
			assertEquals(-5.5, page.getArguments().getDouble("timezone"), 1e-9);
		}
	}

	@Test
	public void prevAndNextStepByYearMonthDayHourAndMinuteAndRecomputeEveryTab() throws Exception {
		TALI tali = openReferenceChart();
		// Signatures of all six tabs are taken before any step, so each tab can later be shown to
		// change.
		String[] before = new String[6];
		for (int i = 0; i < 6; i++) before[i] = signature(tali, i);

		// The spinner position picks the unit: 0 year, 1 month, 2 day, 3 hour, 4 minute. Next adds
		// one unit and prev takes one off.
		step(tali, 0, R.id.nxt);
		assertMoment(tali, "01-01-2001", "17:30");
		step(tali, 1, R.id.prev);
		assertMoment(tali, "01-12-2000", "17:30");
		step(tali, 2, R.id.nxt);
		assertMoment(tali, "02-12-2000", "17:30");
		step(tali, 3, R.id.prev);
		assertMoment(tali, "02-12-2000", "16:30");
		step(tali, 4, R.id.nxt);
		assertMoment(tali, "02-12-2000", "16:31");
		step(tali, 4, R.id.prev);
		step(tali, 4, R.id.prev);
		assertMoment(tali, "02-12-2000", "16:29");
		// Minutes carry into hours and days: 00:00 less one minute is the day before at 23:59.
		step(tali, 3, R.id.prev); // 15:29
		// From 15:29, fifteen more hour steps back reach 00:29 of the same day.
		for (int i = 0; i < 15; i++) step(tali, 3, R.id.prev);
		assertMoment(tali, "02-12-2000", "00:29");
		// Thirty minute steps back from 00:29 cross midnight to 23:59 of the previous day.
		for (int i = 0; i < 30; i++) step(tali, 4, R.id.prev);
		assertMoment(tali, "01-12-2000", "23:59");

		for (int i = 0; i < 6; i++) {
			Fragment page = page(tali, i);
			assertEquals(1, page.getArguments().getInt("day"));
			assertEquals(12, page.getArguments().getInt("month"));
			assertEquals(2000, page.getArguments().getInt("year"));
			assertEquals(23, page.getArguments().getInt("hour"));
			assertEquals(59, page.getArguments().getInt("minute"));
			// Every tab's signature must differ from its start, so every tab was recomputed, not
			// only the one on screen.
			assertNotEquals("tab " + i + " was recomputed", before[i], signature(tali, i));
		}
		// The Rashi tab now shows the Sun of the stepped moment.
		assertEquals(sunCell(1, 12, 2000, 23, 59), planetTable(page(tali, 0).getView())[2][0]);
	}

	@Test
	public void theDateAndTimePickersSetTheMomentAndRecompute() throws Exception {
		TALI tali = openReferenceChart();
		click(tali, R.id.transitdate);
		// The date button opens a DatePickerDialog preset to the current moment; its months count
		// from 0, so 0 is January.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(date.isShowing());
		assertEquals(2000, date.getDatePicker().getYear());
		assertEquals(0, date.getDatePicker().getMonth());
		// Month 5 is June, shown as 06, and the time keeps 17:30.
		date.updateDate(2010, 5, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertMoment(tali, "15-06-2010", "17:30");

		click(tali, R.id.transittime);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime(9, 5) shows as 09:05, and the date stays unchanged.
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertMoment(tali, "15-06-2010", "09:05");

		Fragment rashi = page(tali, 0);
		assertEquals(2010, rashi.getArguments().getInt("year"));
		assertEquals(9, rashi.getArguments().getInt("hour"));
		assertEquals(sunCell(15, 6, 2010, 9, 5), planetTable(rashi.getView())[2][0]);
		// The Panchanga page also carries the picked month and minute.
		Fragment panchanga = page(tali, 4);
		assertEquals(6, panchanga.getArguments().getInt("month"));
		assertEquals(5, panchanga.getArguments().getInt("minute"));
	}

	// ---------------------------------------------------------------- J9a Rashi

	@Test
	public void rashiTabShowsChartTablesAndNavamsha() throws Exception {
		TALI tali = openReferenceChart();
		View view = page(tali, 0).getView();

		// planetTable picks the table with 12 rows and 3 columns: row 0 is the header, then one
		// row per body in the order of the frozen first column.
		String[][] table = planetTable(view);
		assertEquals(12, table.length);
		assertEquals(Arrays.asList("Planet", "Lagna", "Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Rahu", "Ketu", "Mandi"),
				column(freezeTable(view), 0));
		// A cell reads sign, degrees, minutes and seconds: 69.5945 = 2 x 30 + 9.5945. 0.5945 x 60
		// = 35.7 minutes shows as 35, so minutes are cut, not rounded.
		assertTrue(table[1][0], table[1][0].startsWith("02s  09°  35'"));       // Lagna 69.594 = Gemini 9°35'
		assertEquals("Ardra", table[1][1]);
		// Sun 256.5214865 = 8 x 30 + 16.5214865; 0.5214865 x 60 = 31.289 minutes, and 0.289 x 60 =
		// 17.35 seconds, shown as 17.
		assertEquals("08s  16°  31'  17\"", table[2][0]);                    // Sun 256.5215
		assertEquals("Purva Ashadha", table[2][1]);
		// Purva Ashadha starts at 253 deg 20 min. The Sun is 3.19 deg into it, less than one pada
		// of 3 deg 20 min, so pada 1.
		assertEquals("1", table[2][2]);
		assertEquals("06s  19°  28'  14\"", table[3][0]);                    // Moon 199.4707
		assertEquals("Swati", table[3][1]);
		// Swati starts at 186 deg 40 min. The Moon is 12.80 deg into it, and 12.80 / 3.333 = 3.84,
		// so pada 4.
		assertEquals("4", table[3][2]);
		assertEquals("00s  16°  32'  29\"", table[8][0]);                    // Saturn 16.5414
		// Only sign, degrees and minutes are compared: 101.1874 = 3 x 30 + 11.19, and Ketu, 180
		// deg away at 281.19, is 9 x 30 + 11.19.
		assertEquals("03s  11°  11'", table[9][0].substring(0, 13));          // mean node 101.1874
		assertEquals("09s  11°  11'", table[10][0].substring(0, 13));         // Ketu opposite

		String[][] special = specialTable(view);
		assertEquals("Saturn", special[0][1]);     // retrograde among Sun..Saturn
		assertEquals("Mercury", special[1][1]);    // within 14 deg of the Sun
		// 256.52 + 199.47 + 93.33 = 549.33, and less 360 that is the yogi point 189.33. Adding
		// 186.67 gives 376.0, and less 360 that is the avayogi point 16.0.
		assertEquals("Rahu", special[2][1]);       // yogi point 189.33 = Swati, lord Rahu
		assertEquals("Venus", special[3][1]);      // avayogi 16.0 = Bharani, lord Venus

		// Chart data is read by reflection from the view's inputData; signs count from 0 for
		// Mesha, so lagna 2 is Mithuna.
		TALISpecialDrawCharts rashi = first(view, TALISpecialDrawCharts.class);
		assertEquals(2, (int) (Integer) field(rashi, "inputData", "natal", "lagna"));
		String[] signs = (String[]) field(rashi, "inputData", "natal", "PlanetPosition");
		// Sun 256.5 and Mercury 248.0 fall in sign 8 (240 to 270), the Moon 199.5 in sign 6, and
		// Jupiter 1.4 and Saturn 16.5 in sign 0. Rahu 101.2 falls in sign 3 and Ketu 281.2 in sign
		// 9.
		assertTrue(signs[8], signs[8].contains("Su") && signs[8].contains("Me"));
		assertTrue(signs[6], signs[6].contains("Mo"));
		assertTrue(signs[0], signs[0].contains("Ju") && signs[0].contains("Sa"));
		assertTrue(signs[3], signs[3].contains("Ra"));
		assertTrue(signs[9], signs[9].contains("Ke"));
		// Ashtakavarga totals per sign (default Varahamihira tables, BPHS) and the dagdha signs of
		// Krishna Ekadashi.
		assertArrayEquals(new String[]{"29", "21", "23", "26", "34", "33", "30", "30", "28", "21", "32", "30"},
				(String[]) field(rashi, "inputData", "natal", "Ashtakavarga"));
		assertArrayEquals(new int[]{8, 11}, (int[]) field(rashi, "inputData", "natal", "dagdha"));

		// The first DrawCharts found in tree order is expected to be the navamsha chart.
		DrawCharts navamsha = first(view, DrawCharts.class);
		assertEquals("Navamsha (D9)", field(navamsha, "inputData", "title"));
		assertEquals("navamsha lagna 9 x 69.594 = 266.35, Dhanu", 8, (int) (Integer) field(navamsha, "inputData", "natal", "lagna"));
		String[] d9 = (String[]) field(navamsha, "inputData", "natal", "PlanetPosition");
		assertTrue(d9[4], d9[4].contains("Su"));   // 9 x 256.52 = 148.69, Simha
		assertTrue(d9[11], d9[11].contains("Mo")); // 9 x 199.47 = 1795.24 = 355.24, Meena
	}

	@Test
	public void tableCellsKeepEveryWordAndWrapAtTheirOwnColumnsTextSize() throws Exception {
		// A table built outside any screen: its three columns are 200, 200 and 10 px wide, with
		// text sizes 12, 36 and 12.
		DrawTable table = new DrawTable(org.robolectric.RuntimeEnvironment.getApplication());
		table.setData(new int[]{200, 200, 10}, new int[]{90}, new boolean[]{false},
				new String[][]{{"ab WWWWWWWWWWWWWWWWWWWWWWWWWW", "Natal Transit", "x"}});
		table.setDrawingAttributes(Color.BLACK, 1, new int[]{0}, new int[]{1}, new int[]{Color.BLACK}, new int[]{12, 36, 12}, new int[]{0});
		List<Drawn> texts = drawnTexts(table);  // the 10 px column, narrower than its padding, draws too
		// The over-wide word is still drawn, as the second text. So the first text holds only the
		// words before it, and the second cell's words start at index 2.
		assertEquals("the words before a word too wide for the cell", "ab", texts.get(0).text);
		assertEquals("a 36 px column wraps at its own size", "Natal", texts.get(2).text);
		assertEquals("Transit", texts.get(3).text);
		// Natal Transit does not fit on one line at 36 px in this column, so Transit goes to its
		// own line at the same size.
		assertEquals(36, texts.get(3).size, 0);
	}

	// ---------------------------------------------------------------- J9b Bhava

	@Test
	public void bhavaTabShowsSripatiChartTrinesAndCusps() throws Exception {
		TALI tali = openReferenceChart();
		View view = page(tali, 1).getView();
		// Trines group bhavas 1-5-9, 2-6-10, 3-7-11 and 4-8-12. Moon is 5th and Mars 9th; Venus
		// 6th and Rahu 2nd; Sun and Mercury 7th, Jupiter and Saturn 11th; Ketu 8th.
		assertEquals("Moon Mars", text(view, R.id.trine1));
		assertEquals("Venus Rahu", text(view, R.id.trine2));
		assertEquals("Sun Mercury Jupiter Saturn", text(view, R.id.trine3));
		assertEquals("Ketu", text(view, R.id.trine4));

		// The Bhava page nests its chart under rashichart and its cusp table under bhavachart, so
		// each search starts there.
		DrawCharts chart = first(view.findViewById(R.id.rashichart), DrawCharts.class);
		assertEquals("Sripathi Bhava", field(chart, "inputData", "title"));
		assertEquals(2, (int) (Integer) field(chart, "inputData", "natal", "lagna"));
		// Bhava positions are drawn as signs counted on from the lagna sign: the 7th bhava from
		// Mithuna is sign 8, and the 5th is sign 6.
		String[] houses = (String[]) field(chart, "inputData", "natal", "PlanetPosition");
		assertTrue("Sun in the 7th bhava, sign 8: " + houses[8], houses[8].contains("Su"));
		assertTrue("Moon in the 5th bhava, sign 6: " + houses[6], houses[6].contains("Mo"));

		// The cusp table has a header row and 12 bhava rows, each with start, cusp and end.
		String[][] cusps = first(view.findViewById(R.id.bhavachart), DrawTable.class, t -> t.length == 13 && t[0].length == 3);
		assertEquals(Arrays.asList("Start", "Cusp", "End"), Arrays.asList(cusps[0]));
		// Porphyry cusps 69.5945, 97.7334, ...; Sripati ends shifted by a sixth of each quadrant.
		assertTrue(cusps[1][1], cusps[1][1].startsWith("02s  09°  35'"));
		// Each end lies midway between two Porphyry cusps: (69.5945 + 97.7334) / 2 = 83.664. The
		// start 53.664 lies midway between the 12th cusp and the ascendant.
		assertTrue(cusps[1][0], cusps[1][0].startsWith("01s  23°  39'"));   // 53.664
		assertTrue(cusps[1][2], cusps[1][2].startsWith("02s  23°  39'"));   // 83.664
		assertTrue(cusps[4][1], cusps[4][1].startsWith("05s  04°  00'"));   // 154.011
		// The 10th cusp is opposite the 4th: 154.011 + 180 = 334.011.
		assertTrue(cusps[10][1], cusps[10][1].startsWith("11s  04°  00'")); // 334.011
		// Bhavas are contiguous: each row's start equals the previous row's end.
		for (int row = 2; row < 13; row++) assertEquals("bhava starts where the one before ends", cusps[row - 1][2], cusps[row][0]);
	}

	// ---------------------------------------------------------------- J9c Dasha

	@Test
	public void dashaTabListsMahaAntarAndPratyantarPeriodsAndMarksTheCurrentOne() throws Exception {
		TALI tali = openReferenceChart();
		View view = page(tali, 2).getView();
		ExpandableListView list = view.findViewById(R.id.expandableListView);
		// The outer adapter holds the nine mahadashas, and each row's child is a nested list of
		// antardashas.
		ExpandableListAdapter maha = list.getExpandableListAdapter();
		assertEquals(9, maha.getGroupCount());
		// Bhava of each lord in DASHA_ORDER order: Rahu 2nd, Jupiter and Saturn 11th, Mercury 7th,
		// Ketu 8th, Venus 6th, Sun 7th, Moon 5th, Mars 9th.
		String[] houses = {"2", "11", "11", "7", "8", "6", "7", "5", "9"};
		// The running period comes from today's date, so the expected mark is computed rather than
		// fixed.
		int current = currentMahaDasha();
		int pink = ContextCompat.getColor(tali, R.color.DARKPINK);
		for (int i = 0; i < 9; i++) {
			View row = maha.getGroupView(i, false, null, list);
			assertEquals(DASHA_ORDER[i] + "_[" + houses[i] + "]", ((TextView) row.findViewById(R.id.expTV1)).getText().toString());
			// A row counts as current only with a ColorDrawable background in DARKPINK; any other
			// background counts as unmarked.
			boolean marked = row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == pink;
			assertEquals("row " + DASHA_ORDER[i] + " marked as current", i == current, marked);
		}
		// Balance at birth: Moon 199.4707 is 31.76' short of Vishakha, 31.76/800 of Rahu's 18 years.
		String rahu = ((TextView) maha.getGroupView(0, false, null, list).findViewById(R.id.expTV2)).getText().toString();
		// Rahu's period starts at the birth moment less the share of its 18 years already spent:
		// 768.24 / 800 x 18 = 17.29 years earlier.
		assertTrue(rahu, rahu.startsWith("19-Sep-1982  06:24"));
		assertTrue(rahu, rahu.endsWith("18-Sep-2000  16:45:18"));

		// Antardashas of Rahu start with Rahu; each holds its pratyantardashas.
		ExpandableListView antar = (ExpandableListView) maha.getChildView(0, 0, true, null, list);
		ExpandableListAdapter antarRows = antar.getExpandableListAdapter();
		assertEquals(9, antarRows.getGroupCount());
		assertEquals("Rahu_[2]/Rahu_[2]", ((TextView) antarRows.getGroupView(0, false, null, antar).findViewById(R.id.expTV1)).getText().toString());
		// Antardashas follow DASHA_ORDER starting from the mahadasha's own lord, so Rahu's ninth
		// is Mars.
		assertEquals("Rahu_[2]/Mars_[9]", ((TextView) antarRows.getGroupView(8, false, null, antar).findViewById(R.id.expTV1)).getText().toString());
		ExpandableListView pratyantar = (ExpandableListView) antarRows.getChildView(8, 0, true, null, antar);
		ExpandableListAdapter pratyantarRows = pratyantar.getExpandableListAdapter();
		assertEquals(9, pratyantarRows.getGroupCount());
		assertEquals("Rahu_[2]/Mars_[9]/Mars_[9]", ((TextView) pratyantarRows.getGroupView(0, false, null, pratyantar).findViewById(R.id.expTV1)).getText().toString());
		// The third level has no children, so pratyantardashas are the deepest rows.
		assertEquals(0, pratyantarRows.getChildrenCount(0));

		// A period whose sub-periods are not filled in offers no row to expand into.
		DashaData open = new DashaData();
		open.name = "Rahu";
		// All nine sub-period slots are null, which is what unfilled means here.
		open.subDasha = new DashaData[9];
		View unfilled = new DashaLevels(tali).getDashaUpdatedView(null, new DashaData[]{open});
		assertEquals(0, ((ExpandableListView) unfilled.findViewById(R.id.expandableListView)).getExpandableListAdapter().getChildrenCount(0));
	}

	// ---------------------------------------------------------------- J9d Ashtakavarga

	@Test
	public void ashtakavargaTabShowsNatalAndTransitChartsAndTable() throws Exception {
		TALI tali = openReferenceChart();
		Tab4_TALI_ashtakavarga page = (Tab4_TALI_ashtakavarga) page(tali, 3);
		View view = page.getView();

		// The transit moment starts at the device's current date, read here from Calendar while
		// the test runs.
		Calendar now = Calendar.getInstance();
		assertEquals("transit defaults to now", String.format("%02d-%02d-%d", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)),
				((Button) view.findViewById(R.id.transitdate)).getText().toString());

		DrawTALIAshtakavargaChart chart = first(view, DrawTALIAshtakavargaChart.class);
		// The twelve SAV values sum to 337.
		assertArrayEquals(new String[]{"29", "21", "23", "26", "34", "33", "30", "30", "28", "21", "32", "30"},
				(String[]) field(chart, "inputData", "SAV", "bindus"));
		String[] bav = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Lagna"};
		// The seven planets' totals, 48 + 49 + 39 + 54 + 56 + 52 + 39, also make 337, the SAV
		// total; Lagna's 49 is not part of it.
		int[] totals = {48, 49, 39, 54, 56, 52, 39, 49};
		for (int i = 0; i < bav.length; i++)
			assertEquals(bav[i] + " BAV total", totals[i], sum((String[]) field(chart, "inputData", bav[i], "bindus")));
		assertArrayEquals("Sun's BAV, counted by hand from BPHS", new String[]{"4", "5", "1", "3", "6", "5", "5", "4", "5", "2", "4", "4"},
				(String[]) field(chart, "inputData", "Sun", "bindus"));
		// Position 8 is the Sun's sign, Dhanu, counted from 0.
		assertEquals(8, (int) (Integer) field(chart, "inputData", "Sun", "position"));

		// Natal rows against transit rows; with the transit set to the birth moment they agree.
		String[][] table = natalTransitTable(view);
		assertEquals(23, table.length);
		assertEquals("Natal", table[3][0]);
		assertEquals("Transit", table[4][0]);
		// Row 3 is the natal Sun, with the same cell as on the Rashi tab.
		assertEquals("08s  16°  31'  17\"", table[3][1]);

		((Button) view.findViewById(R.id.transitdate)).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2000, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A picker rebuilds the page's view, so the view is fetched again after each change before
		// it is read.
		assertNotSame("the transit picker rebuilds the page", view, page.getView());
		view = page.getView();
		((Button) view.findViewById(R.id.transittime)).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(17, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		view = page.getView();
		assertEquals("01-01-2000", ((Button) view.findViewById(R.id.transitdate)).getText().toString());
		assertEquals("17:30", ((Button) view.findViewById(R.id.transittime)).getText().toString());
		table = natalTransitTable(view);
		// With the transit at the birth moment, each natal row equals the transit row below it in
		// columns 1 to 3.
		for (int row = 1; row < table.length; row += 2)
			assertEquals("row " + row, Arrays.asList(table[row]).subList(1, 4), Arrays.asList(table[row + 1]).subList(1, 4));
	}

	@Test
	public void northEastAshtakavargaChartsShowEachSignsValueInItsOwnTriangle() throws Exception {
		// The chart style is a stored preference, set before TALI opens so the page is drawn in
		// style 2.
		new Utilities(org.robolectric.RuntimeEnvironment.getApplication()).setIntPreferences("CHART_STYLE", 2);
		TALI tali = openReferenceChart();
		DrawTALIAshtakavargaChart chart = first(page(tali, 3).getView(), DrawTALIAshtakavargaChart.class);
		String[] sav = (String[]) field(chart, "inputData", "SAV", "bindus");
		// field returns the chart's own bindus array, so writing s0 to s11 into it makes each
		// drawn text name its sign index on the next draw.
		for (int i = 0; i < 12; i++) sav[i] = "s" + i;
		Map<String, Drawn> at = new HashMap<>();
		// Every label is unique, so no entry of the map is overwritten.
		for (Drawn d : drawnTexts(chart)) at.put(d.text, d);
		// Lower left square: Simha on its left, Kanya on its bottom; upper right: Kumbha on its
		// right, Meena on its top, as the dagdha shading fills them.
		assertTrue(at.get("s4").x < at.get("s5").x && at.get("s4").y < at.get("s5").y);
		assertTrue(at.get("s11").x < at.get("s10").x && at.get("s11").y < at.get("s10").y);
	}

	@Test
	public void diamondTransitTextStaysInsideTheChartBesideEmptyNatalHouses() throws Exception {
		// A bare Activity hosts the chart in style 1, so DrawCharts is tested on its own.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		new Utilities(app).setIntPreferences("CHART_STYLE", 1);
		DrawCharts chart = new DrawCharts(app);
		// Every natal house is empty and every transit house holds Ju Sa.
		String[] natal = new String[12], transit = new String[12];
		Arrays.fill(natal, "");
		Arrays.fill(transit, "Ju Sa");
		chart.setNatalData(natal, 0, new int[]{-1, -1}, false, 0, 0, "Transit", null);
		chart.setTransitData(transit, 0, false, 0, 0, null);
		// The display width in pixels is the bound each drawn text must stay within.
		int width = app.getResources().getDisplayMetrics().widthPixels;
		for (Drawn d : drawnTexts(chart)) assertTrue(d.text + " at " + d.x, d.x >= 0 && d.x + d.width <= width);
	}

	// ---------------------------------------------------------------- J9e Panchanga

	@Test
	public void panchangaTabShowsTheElementsOfTheMoment() throws Exception {
		TALI tali = openReferenceChart();
		View view = page(tali, 4).getView();
		// Moon 199.47 lies in Swati pada 4, in Tula, sign 6.
		assertEquals("Swati - 4 (Tula)", text(view, R.id.PDstar));
		// Moon less Sun is 199.47 - 256.52 + 360 = 302.95 deg, and 302.95 / 12 = 25.2, the 26th
		// thithi, the eleventh of the dark half.
		assertEquals("Krishna Ekadashi", text(view, R.id.PDthithi));
		// 302.95 / 6 = 50.5, the 51st half-thithi. Counting the seven repeating karanas from the
		// second half-thithi, (51 - 2) mod 7 = 0, the first of them, Bava.
		assertEquals("Bava", text(view, R.id.PDkarna));
		// Sun plus Moon is 456.0 - 360 = 96.0 deg, and 96.0 / 13.333 = 7.2, the 8th yoga, Dhriti.
		assertEquals("Dhriti", text(view, R.id.PDyoga));
		assertEquals("Saturday", text(view, R.id.PDvaara));
		assertEquals("Ru, Re, Ro, Ta", text(view, R.id.PDswara));
		// 0.8570924 x 60 = 51.43 minutes, and 0.43 x 60 = 25.5 seconds, shown as 25.
		assertEquals("mean Lahiri ayanamsa 23.8570924", "23° 51' 25\"", text(view, R.id.PDay));
		// The balance is 31.76 / 800 x 18 = 0.715 years of Rahu; 0.715 x 12 = 8.6 months, so 0 y 8
		// m with the rest as days.
		assertEquals("Rahu 0y 8m 17d", text(view, R.id.PDdasha));
		// Sunrise 01:12:30.9 UT plus 5:30 is 06:42:30.9 local time, and sunset 12:34:26.3 UT
		// becomes 18:04:26. The tolerance is 3 seconds.
		assertEquals(6 + 42 / 60.0 + 31 / 3600.0, hours(text(view, R.id.PDsr)), 3 / 3600.0);
		assertEquals(18 + 4 / 60.0 + 26 / 3600.0, hours(text(view, R.id.PDss)), 3 / 3600.0);
		// PDjg shows (birth - sunrise) x 2.5 written as hh:mm:ss: (17.5 - 6.7086) x 2.5 = 26.98.
		assertEquals((17.5 - (6 + 42 / 60.0 + 31 / 3600.0)) * 2.5, hours(text(view, R.id.PDjg)), 10 / 3600.0);
		// End times are local, UT plus 5:30, and must agree within two minutes.
		assertEnds("01-Jan-2000", 18 + 33 / 60.0 + 25 / 3600.0, text(view, R.id.PDStarEnd));
		assertEnds("02-Jan-2000", 13 + 20 / 60.0 + 32 / 3600.0, text(view, R.id.PDthithiEnd));
		assertEnds("02-Jan-2000", 0 + 10 / 60.0 + 2 / 3600.0, text(view, R.id.PDkarnaEnd));
		assertEnds("02-Jan-2000", 13 + 13 / 60.0 + 38 / 3600.0, text(view, R.id.PDyogaEnd));
	}

	/** Daylight saving of 1 h typed on the form: 18:30 on that clock is the reference moment. */
	@Test
	public void daylightSavingOnTheFormMovesTheClockNotTheMoment() throws Exception {
		GetDetails form = openForm();
		// Modify unlocks the daylight saving field before it is typed into.
		click(form, R.id.getdetails_modify);
		// 18:30 on a clock one hour ahead is 17:30 standard time, the reference moment.
		fill(form, "Asha", "1", "1", "2000", "18", "30", "0");
		set(form, R.id.getdetails_et_long_min, "35");
		set(form, R.id.getdetails_et_dst_hour, "1");
		click(form, R.id.getdetails_submit);
		TALI tali = (TALI) Screens.follow(form);
		shadowOf(Looper.getMainLooper()).idle();
		View view = page(tali, 4).getView();
		// The star matches the reference, so the instant did not move.
		assertEquals("Swati - 4 (Tula)", text(view, R.id.PDstar));
		// Shown times move with the clock: sunrise 06:42:31 becomes 07:42:31, and the star's end
		// 18:33:25 becomes 19:33:25.
		assertEquals(7 + 42 / 60.0 + 31 / 3600.0, hours(text(view, R.id.PDsr)), 3 / 3600.0);
		assertEnds("01-Jan-2000", 19 + 33 / 60.0 + 25 / 3600.0, text(view, R.id.PDStarEnd));
		assertEnds("02-Jan-2000", 1 + 10 / 60.0 + 2 / 3600.0, text(view, R.id.PDkarnaEnd));
	}

	/** 7-1-2000 05:00 IST: before sunrise (about 06:45), some 5 hours after the new moon. */
	@Test
	public void beforeSunriseAtNewMoon_theVaaraIsTheDayBefore_andTheMoonIsCombust() throws Exception {
		GetDetails form = openForm();
		// The place stays the form's default, with 36 longitude minutes.
		fill(form, "Asha", "7", "1", "2000", "5", "0", "0");
		click(form, R.id.getdetails_submit);
		TALI tali = (TALI) Screens.follow(form);
		shadowOf(Looper.getMainLooper()).idle();
		// The weekday runs from sunrise, so 05:00 still belongs to the calendar day before.
		assertEquals("a Friday by the calendar", "Thursday", text(page(tali, 4).getView(), R.id.PDvaara));
		DrawTALIAshtakavargaChart chart = first(page(tali, 3).getView(), DrawTALIAshtakavargaChart.class);
		// The combust list is a space-separated string from the Ashtakavarga chart's special data.
		String combust = (String) field(chart, "special", "natalCombust");
		assertTrue(combust, Arrays.asList(combust.split(" ")).contains("Moon"));
	}

	// ---------------------------------------------------------------- J9f Capacity

	@Test
	public void capacityTabShowsThePlanetsCapacityPerSign() throws Exception {
		TALI tali = openReferenceChart();
		View view = page(tali, 5).getView();
		assertEquals(tali.getString(R.string.capacityNote), text(view, R.id.chartNote));
		DrawCharts chart = first(view, DrawCharts.class);
		assertEquals("Capacity", field(chart, "inputData", "title"));
		assertEquals(2, (int) (Integer) field(chart, "inputData", "natal", "lagna"));
		String[] capacity = (String[]) field(chart, "inputData", "natal", "PlanetPosition");
		// The whole array is compared, so order within a sign's text matters too.
		assertArrayEquals(CAPACITY, capacity);
	}

	/**
	 * Capacity of the reference chart, sign by sign from Mesha, worked out from the rules of the
	 * tab for this chart: lagna Mithuna; Sun and Mercury in the 7th bhava (Dhanu), Moon 5th (Tula),
	 * Mars 9th (Kumbha), Jupiter and Saturn 11th (Mesha), Venus 6th (Vrischika), Rahu 2nd, Ketu 8th;
	 * SAV 29 21 23 26 34 33 30 30 28 21 32 30. Each sign gains 25 for an upachaya or benefic
	 * occupant, 25 for SAV of 28 or more (fewer in the 8th and 12th), 25 when its lord is not in the
	 * 8th or 12th from it or from lagna, and each planet label 25 more unless it is so placed (Saturn
 * is 12th from Vrishabha and Venus 12th from Dhanu).
	 */
	private static final String[] CAPACITY = {
			"Ju-100%",                         // Mesha, 11th from lagna
			"Sa-50%",                          // Vrishabha, 12th
			"Su-50%",                          // Mithuna, lagna
			"Ju-50%",                          // Kataka, 2nd
			"Ma-75%",                          // Simha, 3rd
			"Mo-75% Ve-75% Me-75% Ma-75%",    // Kanya, 4th
			"Ju-100%",                         // Tula, 5th
			"Ma-100% Sa-100%",                 // Vrischika, 6th
			"Ve-75%",                          // Dhanu, 7th
			"Sa-75%",                          // Makara, 8th
			"Su-75% Ju-75%",                   // Kumbha, 9th
			"Sa-75%"};                         // Meena, 10th

	// ---------------------------------------------------------------- J10 Share a screen

	@Test
	public void screenShotOnTaliSavesAJpegUnderPicturesAndOffersItThroughTheFileProvider() throws Exception {
		// As on a device, the public Pictures folder lies under the external storage root (which the
		// app's FileProvider path, external-path Pictures/TALI/, is relative to); Robolectric keeps
		// them apart unless told.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// The storage link is made before TALI opens; the permission is granted afterwards, before
		// the menu click that saves the shot.
		TALI tali = openReferenceChart();
		shadowOf(tali.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TALI");
		assertTrue(shadowOf(tali).clickMenuItem(R.id.screenShot));
		shadowOf(Looper.getMainLooper()).idle();

		// Only files named ScreenShot_*.jpeg count, and one click must leave exactly one.
		File[] shots = folder.listFiles((dir, name) -> name.startsWith("ScreenShot_") && name.endsWith(".jpeg"));
		assertNotNull("folder " + folder, shots);
		assertEquals(1, shots.length);
		byte[] jpeg = java.nio.file.Files.readAllBytes(shots[0].toPath());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the image's type and size, not its pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
		assertEquals("image/jpeg", bounds.outMimeType);
		assertTrue("the shot is the page, not a stub: " + bounds.outWidth + "x" + bounds.outHeight, bounds.outWidth > 100 && bounds.outHeight > 100);

		Intent chooser = shadowOf(tali).getNextStartedActivity();
		assertNotNull("a share chooser is offered", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the ACTION_SEND intent as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		// The receiving app needs the read grant to open the content URI.
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals("com.eldero.talihorolight.fileprovider", uri.getAuthority());
		assertTrue(uri.toString(), uri.getLastPathSegment().equals(shots[0].getName()));
		// The app's FileProvider resolves the offered address to the saved file.
		assertEquals("image/jpeg", tali.getContentResolver().getType(uri));
		// Querying the provider returns one row holding the file's display name and its size in
		// bytes.
		try (android.database.Cursor c = tali.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(shots[0].getName(), c.getString(c.getColumnIndexOrThrow(android.provider.OpenableColumns.DISPLAY_NAME)));
			assertEquals(jpeg.length, c.getLong(c.getColumnIndexOrThrow(android.provider.OpenableColumns.SIZE)));
		}
		assertNull("no failure toast", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenShotAfterTheActivityIsRecreatedSharesTheRestoredPage() throws Exception {
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		GetDetails form = openForm();
		fill(form, "Asha", "1", "1", "2000", "17", "30", "0");
		click(form, R.id.getdetails_submit);
		// TALI is built from the intent the form started, so its extras survive the recreate.
		ActivityController<TALI> controller = Robolectric.buildActivity(TALI.class, shadowOf(form).getNextStartedActivity()).setup();
		// recreate destroys the activity and builds a new one from its saved state; that new
		// instance is the one asked for the shot.
		controller.recreate();
		TALI tali = controller.get();
		shadowOf(tali.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(shadowOf(tali).clickMenuItem(R.id.screenShot));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(tali).getNextStartedActivity().getAction());
	}

	// ---------------------------------------------------------------- J11 Preview

	@Test
	public void previewShowsTheOnePageSummary() throws Exception {
		// These preferences fill the preview's header lines.
		Utilities settings = new Utilities(org.robolectric.RuntimeEnvironment.getApplication());
		settings.setStringPreferences("name", "Jyotishi K. Rao");
		settings.setStringPreferences("address", "4 Temple Street");
		settings.setStringPreferences("address2", "Bengaluru");
		GetDetails form = openForm();
		fill(form, "Asha", "1", "1", "2000", "17", "30", "0");
		set(form, R.id.getdetails_et_father, "Kiran");
		((RadioButton) form.findViewById(R.id.radioFemale)).setChecked(true);
		click(form, R.id.getdetails_preview);
		Activity preview = Screens.follow(form);
		assertEquals(Preview.class, preview.getClass());

		assertEquals("Jyotishi K. Rao", text(preview, R.id.name));
		assertEquals("4 Temple Street", text(preview, R.id.address));
		assertEquals("female Horoscope", text(preview, R.id.namegender));
		assertEquals("Asha", text(preview, R.id.horoname));
		assertEquals("Kiran", text(preview, R.id.horofather));
		assertEquals("01-01-2000   Saturday", text(preview, R.id.dob));
		assertEquals("17:30:00 (24 hrs)", text(preview, R.id.tob));
		assertEquals("BENGALURU", text(preview, R.id.pob));
		// Sun as plain degrees: 256.5214865 is 256 deg, 31.289 min and 17 s.
		assertEquals("256° 31' 17\"", text(preview, R.id.sunlng));
		assertEquals("Purva Ashadha", text(preview, R.id.sunstar));
		assertEquals("Swati", text(preview, R.id.moonstar));
		// Saturn is marked R for retrograde. Mercury gets C, being 256.52 - 248.05 = 8.47 deg from
		// the Sun, within the 14 deg the Rashi tab uses.
		assertEquals("Sat (R)", text(preview, R.id.sa));
		assertEquals("Mer (C)", text(preview, R.id.me));
		assertEquals("Swati - 4", text(preview, R.id.star));
		assertEquals("Krishna Ekadashi", text(preview, R.id.thithi));
		assertEquals("Bava", text(preview, R.id.karna));
		assertEquals("Dhriti", text(preview, R.id.yoga));
		assertEquals("Tula", text(preview, R.id.jrashi));
		assertEquals("Mithuna", text(preview, R.id.lagna));
		assertEquals("Rah", text(preview, R.id.dasha1));
		assertEquals("Jup", text(preview, R.id.dasha2));
		// Only the first 11 characters, the dd-Mon-yyyy date, are compared.
		assertEquals("18-Sep-2000", text(preview, R.id.dasha1end).trim().substring(0, 11));
		assertEquals("Balance of Dasha: Rahu 0y 8m 17d", text(preview, R.id.dashapending));
		String current = text(preview, R.id.currentdasha);
		String[] short3 = {"Rah", "Jup", "Sat", "Mer", "Ket", "Ven", "Sun", "Moo", "Mar"};
		// The abbreviations follow DASHA_ORDER order and are indexed by the period running today.
		assertTrue(current, current.startsWith("Current Dasha: " + short3[currentMahaDasha()] + " Dasha "));
		assertEquals("yogi and avayogi lords", "Rah / Ven", text(preview, R.id.yogi));

		View summary = preview.findViewById(R.id.preview);
		TALISpecialDrawCharts rashi = first(summary, TALISpecialDrawCharts.class);
		// The preview's rashi chart carries the same bindus as the Ashtakavarga tab, 337 in all.
		assertEquals(337, sum((String[]) field(rashi, "inputData", "natal", "Ashtakavarga")));
		// The second TALISpecialDrawCharts in the preview is the navamsha, lagna 8, Dhanu.
		TALISpecialDrawCharts navamsha = all(summary, TALISpecialDrawCharts.class).get(1);
		assertEquals(8, (int) (Integer) field(navamsha, "inputData", "natal", "lagna"));
	}

	// ================================================================ helpers

	/** The main menu, as reached by an owner with an account, opens the form. */
	private static GetDetails openForm() {
		// A stored emailID makes choice open the form as it does for an owner with an account.
		new Utilities(org.robolectric.RuntimeEnvironment.getApplication()).setStringPreferences("emailID", "asha@example.com");
		choice menu = Robolectric.buildActivity(choice.class).setup().get();
		click(menu, R.id.choice_horoscope);
		Activity form = Screens.follow(menu);
		assertNotNull("choice opens the form", form);
		return (GetDetails) form;
	}

	private static TALI openReferenceChart() {
		GetDetails form = openForm();
		// After fill, the longitude minutes are retyped to 35, so the chart is cast at LONGITUDE.
		fill(form, "Asha", "1", "1", "2000", "17", "30", "0");
		set(form, R.id.getdetails_et_long_min, "35");
		click(form, R.id.getdetails_submit);
		TALI tali = (TALI) Screens.follow(form);
		// Idling lets TALI build its pager and first pages before tests read them.
		shadowOf(Looper.getMainLooper()).idle();
		return tali;
	}

	/**
	 * Only the name, date and time fields are set; the place fields keep what the form or the
	 * caller put there.
	 */
	private static void fill(Activity form, String name, String d, String m, String y, String h, String mi, String s) {
		set(form, R.id.getdetails_et_name, name);
		set(form, R.id.getdetails_et_day, d);
		set(form, R.id.getdetails_et_month, m);
		set(form, R.id.getdetails_et_year, y);
		set(form, R.id.getdetails_et_hour, h);
		set(form, R.id.getdetails_et_min, mi);
		set(form, R.id.getdetails_et_sec, s);
	}

	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a button without one fails
		// here; idling then runs posted work such as toasts and started screens.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void step(TALI tali, int unit, int button) {
		((Spinner) tali.findViewById(R.id.transitgeneralchoice)).setSelection(unit);
		click(tali, button);
	}

	private static void assertMoment(TALI tali, String date, String time) {
		assertEquals(date, text(tali, R.id.transitdate));
		assertEquals(time, text(tali, R.id.transittime));
	}

	/** Brings tab i on screen and returns its page fragment. */
	private static Fragment page(TALI tali, int i) {
		TabLayout tabs = tali.findViewById(R.id.tab_options);
		// Selecting the tab and idling lets the pager switch; the pager's current item is then
		// checked against the tab.
		tabs.getTabAt(i).select();
		shadowOf(Looper.getMainLooper()).idle();
		androidx.viewpager.widget.ViewPager pager = tali.findViewById(R.id.pager);
		assertEquals(i, pager.getCurrentItem());
		Fragment found = null;
		try {
			// The fragment comes by reflection from TALI's private current array, indexed by tab
			// position; a failed lookup becomes an AssertionError.
			Fragment[] current = (Fragment[]) field(tali, "current");
			found = current[i];
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertNotNull("page " + i, found);
		assertTrue("page " + i + " is shown", found.isAdded() && found.getView() != null);
		return found;
	}

	/** A string that changes whenever a tab's content is computed for another moment. */
	private static String signature(TALI tali, int i) throws Exception {
		View v = page(tali, i).getView();
		// Each case picks data that depends on the moment: the planet table, the cusp table, the
		// first mahadasha's dates, the Ashtakavarga natal rows, star and thithi text, and the
		// Capacity chart.
		switch (i) {
			case 0: return Arrays.deepToString(planetTable(v));
			case 1: return Arrays.deepToString(first(v.findViewById(R.id.bhavachart), DrawTable.class, t -> t.length == 13 && t[0].length == 3));
			case 2: {
				ExpandableListView list = v.findViewById(R.id.expandableListView);
				return ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.expTV2)).getText().toString();
			}
			case 3: {
				String[][] t = natalTransitTable(v);
				StringBuilder natal = new StringBuilder();
				// Only natal rows, at odd indexes, are taken, since transit rows follow the page's
				// own transit picker.
				for (int row = 1; row < t.length; row += 2) natal.append(Arrays.toString(t[row]));
				return natal.toString();
			}
			case 4: return text(v, R.id.PDstar) + text(v, R.id.PDthithi) + text(v, R.id.PDStarEnd);
			default: {
				DrawCharts chart = first(v, DrawCharts.class);
				return field(chart, "inputData", "natal", "lagna") + Arrays.toString((String[]) field(chart, "inputData", "natal", "PlanetPosition"));
			}
		}
	}

	/** The Rashi tab's cell for the Sun's longitude at a moment in Bengaluru, as the app computes it. */
	private static String sunCell(int d, int m, int y, int h, int mi) {
		android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
		// Seconds 0, zone -5.5 as TALI passes it, and dst 0; longitudes[0] is the Sun, as in row 2
		// of the Rashi table.
		longitudesCalculation l = new longitudesCalculation(c, d, m, y, h, mi, 0, LONGITUDE, LATITUDE, -5.5, 0);
		l.calculateLongitudesSwiss();
		return new Utilities(c).getinSignDegMinSec(l.resultData.longitudes[0]);
	}

	/** The index in DASHA_ORDER of the mahadasha running now, from the period lengths alone. */
	private static int currentMahaDasha() {
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the + 1; the hour is a fraction on the local clock,
		// like BIRTH_LOCAL_JD.
		double today = new SweDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE),
				now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0).getJulDay();
		// Arc minutes the Moon has gone into its 800-minute star: 199.4707396 x 60 = 11968.24, and
		// 11968.24 mod 800 = 768.24.
		double passedInStar = (MOON * 60) % 800;
		// The first period began that share of Rahu's 18 years before birth: 768.24 / 800 x 18 x
		// 365.2462 = about 6313 days.
		double start = BIRTH_LOCAL_JD - passedInStar / 800 * DASHA_YEARS[0] * DAYS_IN_YEAR;
		for (int i = 0; i < 9; i++) {
			double end = start + DASHA_YEARS[i] * DAYS_IN_YEAR;
			// Periods are half-open, start included and end excluded, so a boundary instant
			// belongs to the later lord.
			if (today >= start && today < end) return i;
			start = end;
		}
		// -1 when today lies past all nine periods, in which case no row is expected to be marked.
		return -1;
	}

	/**
	 * Every table of a page is a DrawTable, so tables are told apart by the shape of their data,
	 * rows by columns.
	 */
	private static String[][] planetTable(View rashiPage) throws Exception {
		return first(rashiPage, DrawTable.class, t -> t.length == 12 && t[0].length == 3);
	}

	private static String[][] freezeTable(View rashiPage) throws Exception {
		return first(rashiPage, DrawTable.class, t -> t.length == 12 && t[0].length == 1);
	}

	private static String[][] specialTable(View rashiPage) throws Exception {
		return first(rashiPage, DrawTable.class, t -> t.length == 4 && t[0].length == 2);
	}

	private static String[][] natalTransitTable(View ashtakavargaPage) throws Exception {
		return first(ashtakavargaPage, DrawTable.class, t -> t.length == 23 && t[0].length == 4);
	}

	private static List<String> column(String[][] table, int c) {
		List<String> out = new ArrayList<>();
		for (String[] row : table) out.add(row[c]);
		return out;
	}

	private static int sum(String[] values) {
		int s = 0;
		// Values are trimmed before parsing, so padded bindu strings still count; a non-number
		// throws.
		for (String v : values) s += Integer.parseInt(v.trim());
		return s;
	}

	/** Hours from "hh:mm:ss". */
	private static double hours(String hms) {
		// Expects three colon-separated whole numbers.
		String[] p = hms.trim().split(":");
		return Integer.parseInt(p[0]) + Integer.parseInt(p[1]) / 60.0 + Integer.parseInt(p[2]) / 3600.0;
	}

	/** An end time "dd-Mon-yyyy  hh:mm:ss" on the given day, within two minutes of the reference. */
	private static void assertEnds(String day, double hour, String shown) {
		// The day and two spaces come first; the rest is read as hh:mm:ss and compared with a
		// tolerance of 2/60 hour, two minutes.
		assertTrue(shown, shown.startsWith(day + "  "));
		assertEquals(shown, hour, hours(shown.substring(day.length())), 2 / 60.0);
	}

	/** A text drawn on a canvas: the text, its left edge, baseline, width and size. */
	private static final class Drawn {
		final String text;
		final float x, y, width, size;

		Drawn(String text, float x, float y, Paint paint) {
			this.text = text;
			this.x = x;
			this.y = y;
			// Width and size are read during the draw call, since a Paint can be changed after it.
			width = paint.measureText(text);
			size = paint.getTextSize();
		}
	}

	/** The non-empty texts that the view draws, in order. */
	private static List<Drawn> drawnTexts(View view) {
		List<Drawn> out = new ArrayList<>();
		// A tiny bitmap is enough because no pixels are checked, only the intercepted drawText
		// calls.
		view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Only the String overload of drawText is recorded, and empty texts are skipped.
				if (!text.isEmpty()) out.add(new Drawn(text, x, y, paint));
			}
		});
		return out;
	}

	/**
	 * A predicate over a table's data, used to pick one table by its shape.
	 */
	interface TableTest {
		boolean test(String[][] data);
	}

	/** The data of the first DrawTable below root that passes the test. */
	private static String[][] first(View root, Class<DrawTable> type, TableTest test) throws Exception {
		// Tables are tried in tree order, each one's data read from its private inputData.data.
		for (DrawTable t : all(root, type)) {
			String[][] data = (String[][]) field(t, "inputData", "data");
			if (test.test(data)) return data;
		}
		throw new AssertionError("no such table");
	}

	private static <T extends View> T first(View root, Class<T> type) {
		List<T> found = all(root, type);
		assertFalse("a " + type.getSimpleName(), found.isEmpty());
		return found.get(0);
	}

	private static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(root, type, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		// The search is depth-first with a parent before its children, so results follow layout
		// order, and the root itself counts when it matches.
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	/** Follows a chain of fields, private ones included. */
	static Object field(Object o, String... names) throws Exception {
		// Each name is looked up on the class of the current value and then up its superclasses;
		// the next name applies to that field's value.
		for (String name : names) {
			Field f = null;
			for (Class<?> c = o.getClass(); c != null && f == null; c = c.getSuperclass()) {
				try {
					f = c.getDeclaredField(name);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			if (f == null) throw new NoSuchFieldException(name + " in " + o.getClass());
			// setAccessible lets private fields be read; a null value in the middle of the chain
			// fails at the next getClass.
			f.setAccessible(true);
			o = f.get(o);
		}
		return o;
	}
}
