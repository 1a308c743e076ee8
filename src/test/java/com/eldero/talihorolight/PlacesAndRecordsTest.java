/*
 * Drives the place search, new place form, saved horoscope list, edit form and preferences screens
 * under Robolectric the way a user would, then checks the results, the stored preferences and the
 * .tali files in the documents folder. Each test starts from the choice menu and reaches a screen
 * with open, which clicks a view and follows it to the screen the click started. Text is entered
 * by pressing keys on the app's own keyboard, or by fill, which sets it directly. back hands a
 * finished child's result code and intent to its parent, then idles the main looper and swaps in a
 * recreated instance if there is one. The place database behind DBHelper, the files written
 * through Utilities and the shared preferences carry state from one step to the next. The menu and
 * the horoscope form give no account prompt because setUp stores an account, and restoreLocale
 * undoes the language switch that the preference test makes.
 */
package com.eldero.talihorolight;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12-J16 (searchPlace, AddNewLocation, UserList, updateUserDetails, preferences), each reached from
 * the choice menu as a user reaches it, then the rules they rest on: the .tali file round trip, the
 * four prefix queries of searchPlace, and the error paths of the place search and the new place form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesAndRecordsTest {
	/**
	 * Folder argument for the shared documents folder; passing null instead selects the app's
	 * internal folder, as the round trip test shows.
	 */
	private static final String DOCS = Environment.DIRECTORY_DOCUMENTS;
	/**
	 * The same application the screens run in, so the preferences and files used here are the ones
	 * the screens read and write.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final Utilities utilities = new Utilities(context);
	/**
	 * JUnit builds a fresh instance for each test, so this holds the default locale as it stood
	 * when that test began.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		// Runs before any screen of the test is built.
		Screens.reset();
		// A stored account keeps choice from asking for one.
		utilities.setStringPreferences("emailID", "tester@example.com");
	}

	@After
	public void restoreLocale() {
		// Locale.setDefault changes the whole JVM, and j16 sets it to Kannada, Tamil and English,
		// so it is put back to keep later tests on the starting language.
		Locale.setDefault(locale);
	}

	// ---- the jobs ----

	@Test
	public void j12_searchPlace_typedOnItsKeyboard_returnsThePickedRow() throws Exception {
		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		// Clicking the place of birth field opens the search screen instead of letting the user
		// edit the field.
		searchPlace search = (searchPlace) open(details, R.id.getdetails_et_pob);
		// The app's own keyboard is on screen, and type presses its keys.
		assertEquals(View.VISIBLE, search.findViewById(R.id.keyboardview).getVisibility());

		type(search, "MAN");
		assertEquals(List.of(), listed(search));   // a search needs more than three letters
		// The fourth letter makes MANG, and only now is the database queried; exactly one row
		// matches.
		type(search, "G");
		assertEquals(List.of("Mangaluru, Dakshina Kannada, Karnataka, India"), listed(search));
		pick(search, "Mangaluru, Dakshina Kannada, Karnataka, India");
		// With a row picked, searchgo finishes the screen and returns that row as extras.
		search.findViewById(R.id.searchgo).performClick();

		assertTrue(search.isFinishing());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("Mangaluru", result.getStringExtra("place"));
		// Extras are decimal degrees and hours: 5.5 is 5 h 30 min, and dst 0 is checked against a
		// default of -1, so the extra is really there.
		assertEquals(74.856, result.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals(12.9141, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(5.5, result.getDoubleExtra("gmt", 0), 1e-9);
		assertEquals(0.0, result.getDoubleExtra("dst", -1), 1e-9);

		// The form splits each decimal into whole degrees and minutes rounded to the nearest
		// minute: 74.856 gives 74 and 0.856*60 = 51.36, shown as 51; 12.9141 gives 12 and 54.85,
		// shown as 55; 5.5 gives 5 and 30. The place name is shown in capitals.
		back(details, search);
		assertEquals(Arrays.asList("MANGALURU", "74", "51", "12", "55", "5", "30"), texts(details, R.id.getdetails_et_pob,
				R.id.getdetails_et_long_hour, R.id.getdetails_et_long_min, R.id.getdetails_et_lat_hour,
				R.id.getdetails_et_lat_min, R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min));
	}

	@Test
	public void j13_addNewLocation_storesThePlace_andSearchPlaceFindsIt() throws Exception {
		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		searchPlace search = (searchPlace) open(details, R.id.getdetails_et_pob);
		type(search, "LIMA");
		assertEquals(List.of(), listed(search));

		// The addNew button on the search screen opens the new place form.
		AddNewLocation add = (AddNewLocation) open(search, R.id.addNew);
		// type writes to the focused field, so each text field is focused first and then typed on
		// the keyboard.
		for (int field : new int[]{R.id.getdetails_et_place, R.id.getdetails_et_district, R.id.getdetails_et_state}) {
			add.findViewById(field).requestFocus();
			type(add, "LIMA");
		}
		add.findViewById(R.id.getdetails_et_country).requestFocus();
		type(add, "PERU");
		// The numbers are set directly. The hours and minutes are positive, and the spinners below
		// set the direction.
		fill(add, R.id.getdetails_et_long_hour, "77", R.id.getdetails_et_long_min, "30", R.id.getdetails_et_lat_hour, "12",
				R.id.getdetails_et_lat_min, "3", R.id.getdetails_et_tz_hour, "-5", R.id.getdetails_et_tz_min, "0");
		((Spinner) add.findViewById(R.id.ln_spinner)).setSelection(1);   // West
		((Spinner) add.findViewById(R.id.lt_spinner)).setSelection(1);   // South
		// A complete form is stored and finishes, which returns control to the search screen still
		// open below it.
		add.findViewById(R.id.getdetails_submit).performClick();
		assertTrue(add.isFinishing());

		// Back on the search screen, the new row is found by its place, district and state, and by its country.
		assertEquals(List.of("LIMA, LIMA, LIMA, PERU", "LIMA, LIMA, LIMA, PERU", "LIMA, LIMA, LIMA, PERU"), search(search, "LIMA"));
		// A country match lists the row only once.
		assertEquals(List.of("LIMA, LIMA, LIMA, PERU"), search(search, "PERU"));
		pick(search, "LIMA, LIMA, LIMA, PERU");
		search.findViewById(R.id.searchgo).performClick();
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("LIMA", result.getStringExtra("place"));
		// West and South make the longitude and the latitude negative; the zone is typed negative.
		assertEquals(-77.5, result.getDoubleExtra("longitude", 0), 1e-9);
		// 77 deg 30 min is 77.5 and 12 deg 3 min is 12.05. The zone keeps the -5 typed for it,
		// unaffected by the West spinner.
		assertEquals(-12.05, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(-5.0, result.getDoubleExtra("gmt", 0), 1e-9);
		assertEquals(0.0, result.getDoubleExtra("dst", -1), 1e-9);

		// The form shows magnitudes and moves the signs to the spinners, which land on position 1
		// (West, South).
		back(details, search);
		assertEquals(Arrays.asList("LIMA", "77", "30", "12", "3", "-5", "0"), texts(details, R.id.getdetails_et_pob,
				R.id.getdetails_et_long_hour, R.id.getdetails_et_long_min, R.id.getdetails_et_lat_hour,
				R.id.getdetails_et_lat_min, R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min));
		// Position 1 is West on the longitude spinner and South on the latitude spinner.
		assertEquals(1, ((Spinner) details.findViewById(R.id.ln_spinner)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) details.findViewById(R.id.lt_spinner)).getSelectedItemPosition());
	}

	@Test
	public void addNewLocation_westOfGreenwich_theZoneKeepsItsTypedSign_andItsMinutesTakeIt() throws Exception {
		searchPlace search = (searchPlace) open(open(choice(), R.id.choice_horoscope), R.id.getdetails_et_pob);
		// Brest lies west of Greenwich on Central European Time; St. John's keeps -3:30.
		String[][] places = {{"BREST", "BRETAGNE", "FRANCE", "4", "29", "48", "23", "1", "0"},
				{"ST JOHNS", "NEWFOUNDLAND", "CANADA", "52", "43", "47", "34", "-3", "30"}};
		// Each pass opens a new form from the same search screen. Only the longitude spinner is
		// set to West, and latitude stays at its default.
		for (String[] p : places) {
			AddNewLocation add = (AddNewLocation) open(search, R.id.addNew);
			fill(add, R.id.getdetails_et_place, p[0], R.id.getdetails_et_district, p[0], R.id.getdetails_et_state, p[1],
					R.id.getdetails_et_country, p[2], R.id.getdetails_et_long_hour, p[3], R.id.getdetails_et_long_min, p[4],
					R.id.getdetails_et_lat_hour, p[5], R.id.getdetails_et_lat_min, p[6], R.id.getdetails_et_tz_hour, p[7],
					R.id.getdetails_et_tz_min, p[8]);
			((Spinner) add.findViewById(R.id.ln_spinner)).setSelection(1);   // West
			add.findViewById(R.id.getdetails_submit).performClick();
			assertTrue(add.isFinishing());
		}
		// The cursor from getRecords is read at once, without moving it first.
		try (Cursor c = DBHelper.getRecords("globalplaces", new String[]{"longitude", "gmt"}, "place", "BREST")) {
			// 4 deg 29 min West is -4.4833; the zone hour 1 stays +1.0 although the place is West.
			assertEquals(-(4 + 29 / 60.0), c.getDouble(0), 1e-4);
			assertEquals(1.0, c.getDouble(1), 1e-9);
		}
		try (Cursor c = DBHelper.getRecords("globalplaces", new String[]{"gmt"}, "place", "ST JOHNS")) {
			// Hour -3 with 30 minutes gives -3.5, not -2.5: the minutes take the sign of the hour.
			assertEquals(-3.5, c.getDouble(0), 1e-9);
		}
	}

	@Test
	public void savedZoneBetweenMinusOneAndZero_showsItsMinus_andAnEditedDirectionIsSaved() throws Exception {
		// Zone -0:45, stored negated; the longitude was saved East by mistake.
		String file = save("Uma", 1, 1, 1960, 6, 0, 0, "MONROVIA", 10 + 48 / 60.0, 6 + 18 / 60.0, 0.75);
		// The saved file holds the negated zone 0.75, which shown the usual way is -0:45.
		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		UserList list = (UserList) open(details, R.id.getdetails_open);
		updateUserDetails edit = (updateUserDetails) open(list, actions(list, 0), R.id.edit);
		// The hour box shows -0, because -0.75 has no whole hours and a plain 0 would lose the
		// minus.
		assertEquals(Arrays.asList("-0", "45"), texts(edit, R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min));
		((Spinner) edit.findViewById(R.id.ln_spinner)).setSelection(1);   // West
		// Submit writes the edited file. back then delivers the result to the list.
		edit.findViewById(R.id.getdetails_submit).performClick();
		back(list, edit);
		// Only the direction changed: the longitude is now negative and the stored zone is still
		// 0.75.
		ContentValues saved = utilities.readFile(file, DOCS);
		assertEquals(-(10 + 48 / 60.0), saved.getAsDouble("longitude"), 1e-9);
		assertEquals(0.75, saved.getAsDouble("gmt"), 1e-9);

		// Loaded into the horoscope form, the zone shows -0:45 and a new submit sends it as saved.
		actions(list, 0).findViewById(R.id.load).performClick();
		back(details, list);
		assertEquals(Arrays.asList("-0", "45"), texts(details, R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min));
		shadowOf(details).getNextStartedActivity();   // the loaded entry's own TALI
		details.findViewById(R.id.getdetails_submit).performClick();
		// Submitting the loaded form sends back the same 0.75 that was stored, so the sign
		// survived the trip through the -0 box.
		assertEquals(0.75, shadowOf(details).getNextStartedActivity().getDoubleExtra("timezone", 0), 1e-9);
	}

	@Test
	public void j14_userList_filtersLoadsEditsDeletesAndSyncs() throws Exception {
		// save returns the file name that createFile chose, which later checks compare against.
		String rama = save("Rama", 5, 11, 1990, 7, 3, 9, "BENGALURU", 77.5946, 12.9716, -5.5);
		String sita = save("Sita", 1, 2, 1985, 22, 30, 0, "CHENNAI", 80.2707, 13.0827, -5.5);
		save("Ravi", 3, 4, 2001, 10, 0, 0, "MYSURU", 76.6394, 12.2958, -5.5);

		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		UserList list = (UserList) open(details, R.id.getdetails_open);
		// The list is not in save order, since the one saved last is listed second, and each name
		// carries its position from 1.
		assertEquals(List.of("1. Rama", "2. Ravi", "3. Sita"), names(list));
		((EditText) list.findViewById(R.id.searchUser)).setText("ra");
		// The filter ignores case, and the numbering starts again from 1 over the rows that
		// remain.
		assertEquals(List.of("1. Rama", "2. Ravi"), names(list));
		((EditText) list.findViewById(R.id.searchUser)).setText("SIT");
		assertEquals(List.of("1. Sita"), names(list));

		View sitaRow = actions(list, 0);
		// Date and time are shown as stored, without zero padding: 1-2-1985 and 22:30:0.
		assertEquals("1-2-1985", ((TextView) sitaRow.findViewById(R.id.dob)).getText().toString());
		assertEquals("22:30:0", ((TextView) sitaRow.findViewById(R.id.tob)).getText().toString());
		assertEquals("CHENNAI", ((TextView) sitaRow.findViewById(R.id.place)).getText().toString());

		// Edit: a new date is written back into the same file.
		updateUserDetails edit = (updateUserDetails) open(list, sitaRow, R.id.edit);
		fill(edit, R.id.getdetails_et_day, "2");
		edit.findViewById(R.id.getdetails_submit).performClick();
		list = (UserList) back(list, edit);
		assertEquals(List.of("1. Sita"), names(list));   // the list is rebuilt with its filter kept
		((EditText) list.findViewById(R.id.searchUser)).setText("");
		assertEquals(List.of("1. Rama", "2. Ravi", "3. Sita"), names(list));
		// There are still three files, so the edit replaced the old file rather than adding one.
		assertEquals(3, utilities.getFilesList(".tali", DOCS).size());
		ContentValues edited = utilities.readFile(sita, DOCS);
		assertEquals("2", edited.getAsString("day"));
		assertEquals("Sita", edited.getAsString("name"));
		assertEquals("CHENNAI", edited.getAsString("placeofbirth"));
		// The edit saves the zone as stored (-5.5), not the 5:30 that the form shows.
		assertEquals(-5.5, edited.getAsDouble("gmt"), 1e-9);

		// Delete removes the file and the row.
		actions(list, 1).findViewById(R.id.delete).performClick();
		// After the delete the screen may recreate itself, and again returns whichever instance is
		// current.
		list = (UserList) again(list);
		assertEquals(List.of("1. Rama", "2. Sita"), names(list));
		assertEquals(2, utilities.getFilesList(".tali", DOCS).size());

		// Mail offers the row's .tali file to a mail app through the app's FileProvider.
		actions(list, 1).findViewById(R.id.email).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Sita", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The chooser's send intent grants read access to the URI, which the receiving app needs
		// in order to open the file.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.eldero.talihorolight.fileprovider", uri.getAuthority());
		// The provider answers an OpenableColumns query with the file's name and byte size,
		// matching the file in the documents folder.
		try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(sita, c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			assertEquals(new File(utilities.getFilesDirectory(DOCS), sita).length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
		}

		// Sync opens Upload2GoogleDrive.
		list.findViewById(R.id.sync).performClick();
		assertEquals(Upload2GoogleDrive.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Load hands the record to GetDetails, which shows it with its zone negated back and opens TALI.
		actions(list, 0).findViewById(R.id.load).performClick();
		back(details, list);
		// The stored zone -5.5 shows as 5 and 30.
		assertEquals(Arrays.asList("Rama", "5", "11", "1990", "7", "3", "9", "BENGALURU", "5", "30"), texts(details,
				R.id.getdetails_et_name, R.id.getdetails_et_day, R.id.getdetails_et_month, R.id.getdetails_et_year,
				R.id.getdetails_et_hour, R.id.getdetails_et_min, R.id.getdetails_et_sec, R.id.getdetails_et_pob,
				R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min));
		// Loading also starts TALI right away for the loaded record.
		Intent tali = shadowOf(details).getNextStartedActivity();
		assertEquals(TALI.class.getName(), tali.getComponent().getClassName());
		assertEquals("Rama", tali.getStringExtra("name"));
		assertEquals(rama, tali.getStringExtra("filename"));
		// TALI gets the zone as stored, -5.5, not the positive value that the form shows.
		assertEquals(-5.5, tali.getDoubleExtra("timezone", 0), 1e-9);
	}

	@Test
	public void j15_updateUserDetails_newPlaceFromSearch_keepsTheForm_andRewritesTheFile() throws Exception {
		String file = save("Gita", 14, 8, 1975, 18, 45, 30, "BENGALURU", 77.5946, 12.9716, -5.5);
		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		UserList list = (UserList) open(details, R.id.getdetails_open);
		updateUserDetails edit = (updateUserDetails) open(list, actions(list, 0), R.id.edit);
		// The edit form shows the stored -5.5 as 5 and 30, the same way GetDetails does.
		assertEquals(Arrays.asList("Gita", "BENGALURU", "5", "30"), texts(edit,
				R.id.getdetails_et_name, R.id.getdetails_et_pob, R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min));

		searchPlace search = (searchPlace) open(edit, R.id.getdetails_et_pob);
		// NEPA matches only the country column, giving a single row.
		type(search, "NEPA");
		assertEquals(List.of("Kathmandu, Kathmandu, Bagmati, Nepal"), listed(search));
		pick(search, "Kathmandu, Kathmandu, Bagmati, Nepal");
		search.findViewById(R.id.searchgo).performClick();
		back(edit, search);

		// Name, date and time stay as they were. Only the place, coordinates and zone come from
		// the search: 85 19, 27 43 and 5 45.
		assertEquals(Arrays.asList("Gita", "14", "8", "1975", "18", "45", "30", "KATHMANDU", "85", "19", "27", "43", "5", "45"),
				texts(edit, R.id.getdetails_et_name, R.id.getdetails_et_day, R.id.getdetails_et_month, R.id.getdetails_et_year,
						R.id.getdetails_et_hour, R.id.getdetails_et_min, R.id.getdetails_et_sec, R.id.getdetails_et_pob,
						R.id.getdetails_et_long_hour, R.id.getdetails_et_long_min, R.id.getdetails_et_lat_hour,
						R.id.getdetails_et_lat_min, R.id.getdetails_et_tz_hour, R.id.getdetails_et_tz_min));

		edit.findViewById(R.id.getdetails_submit).performClick();
		// Submit finishes the edit with RESULT_OK, which the list screen handles.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		back(list, edit);
		// Still just the original file name: the rewrite keeps the file's name although the place
		// changed.
		assertEquals(List.of(file), utilities.getFilesList(".tali", DOCS));
		ContentValues saved = utilities.readFile(file, DOCS);
		assertEquals("Gita", saved.getAsString("name"));
		assertEquals(Arrays.asList("14", "8", "1975", "18", "45", "30"), Arrays.asList(saved.getAsString("day"),
				saved.getAsString("month"), saved.getAsString("year"), saved.getAsString("hour"),
				saved.getAsString("minute"), saved.getAsString("second")));
		assertEquals("KATHMANDU", saved.getAsString("placeofbirth"));
		// The place as the form shows it, to the minute.
		assertEquals(85 + 19 / 60.0, saved.getAsDouble("longitude"), 1e-9);
		assertEquals(27 + 43 / 60.0, saved.getAsDouble("latitude"), 1e-9);
		// The form's 5:45 is stored negated as -5.75.
		assertEquals(-5.75, saved.getAsDouble("gmt"), 1e-9);
		// The gender from the file, female for this record, passes through the edit unchanged.
		assertEquals("female", saved.getAsString("gender"));
	}

	@Test
	public void j16_preferences_saveStoresPlaceHeaderAndLanguage() throws Exception {
		choice menu = choice();
		preferences prefs = (preferences) open(menu, R.id.choice_pref);
		// The default place before anything is saved, shown in mixed case and not in capitals as
		// on the horoscope form.
		assertEquals("Bengaluru", ((TextView) prefs.findViewById(R.id.DefaultPOB)).getText().toString());
		assertEquals(R.id.rEng, ((RadioGroup) prefs.findViewById(R.id.radioGroup5)).getCheckedRadioButtonId());

		// Tapping the default place opens the same search screen that GetDetails uses.
		searchPlace search = (searchPlace) open(prefs, R.id.DefaultPOB);
		type(search, "CHEN");
		pick(search, "Chennai, Chennai, Tamil Nadu, India");
		search.findViewById(R.id.searchgo).performClick();
		back(prefs, search);
		assertEquals("Chennai", ((TextView) prefs.findViewById(R.id.DefaultPOB)).getText().toString());

		((RadioGroup) prefs.findViewById(R.id.radioGroup5)).check(R.id.rKan);
		// The name and second address line contain newlines, which the save removes.
		fill(prefs, R.id.name, "Sri Guru\n", R.id.address, "1 Temple Road", R.id.address2, "Mysuru\n570001");
		prefs.findViewById(R.id.save).performClick();
		assertTrue(prefs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());

		// Saved values: the newline is dropped without a space, so Mysuru and 570001 join into one
		// word, and Kannada is stored as language 1.
		assertEquals("Chennai", utilities.getStringPreferences("DefaultPlace"));
		assertEquals(1, utilities.getIntPreferences("LANGUAGE"));
		assertEquals("Sri Guru", utilities.getStringPreferences("name"));
		assertEquals("1 Temple Road", utilities.getStringPreferences("address"));
		assertEquals("Mysuru570001", utilities.getStringPreferences("address2"));
		// Saving also switches the default locale and the screen's configuration.
		assertEquals("kn", Locale.getDefault().getLanguage());
		assertEquals("kn", prefs.getResources().getConfiguration().locale.getLanguage());

		// The saved place is the default of a new horoscope form, and the screen shows the saved values again.
		GetDetails details = (GetDetails) open(menu, R.id.choice_horoscope);
		// The new form takes Chennai's coordinates from the database, split into degrees and
		// minutes.
		assertEquals(Arrays.asList("CHENNAI", "80", "16", "13", "5"), texts(details, R.id.getdetails_et_pob,
				R.id.getdetails_et_long_hour, R.id.getdetails_et_long_min, R.id.getdetails_et_lat_hour, R.id.getdetails_et_lat_min));
		// The screens speak the saved language: a form label and the nakshatra on Preview.
		assertEquals("ಜನನ ದಿನಾಂಕ (ದಿನ, ತಿಂಗಳು, ವರ್ಷ)", Screens.text(details, R.id.tvdob));
		// Preview shows the nakshatra for a fixed date and time, so only the language of the text
		// changes between runs.
		assertEquals("ಸ್ವಾತಿ - 4", previewStar(details));
		// A new preferences screen reads the saved values back.
		prefs = (preferences) open(menu, R.id.choice_pref);
		assertEquals(R.id.rKan, ((RadioGroup) prefs.findViewById(R.id.radioGroup5)).getCheckedRadioButtonId());
		assertEquals(Arrays.asList("Chennai", "Sri Guru", "1 Temple Road", "Mysuru570001"),
				texts(prefs, R.id.DefaultPOB, R.id.name, R.id.address, R.id.address2));

		((RadioGroup) prefs.findViewById(R.id.radioGroup5)).check(R.id.rTamil);
		prefs.findViewById(R.id.save).performClick();
		// Tamil is stored as language 2 and English below as 0.
		assertEquals(2, utilities.getIntPreferences("LANGUAGE"));
		assertEquals("ta", Locale.getDefault().getLanguage());
		details = (GetDetails) open(menu, R.id.choice_horoscope);
		assertEquals("பிறந்த தேதி (நாள், மாதம், ஆண்டு)", Screens.text(details, R.id.tvdob));
		assertEquals("சுவாதி - 4", previewStar(details));
		prefs = (preferences) open(menu, R.id.choice_pref);
		((RadioGroup) prefs.findViewById(R.id.radioGroup5)).check(R.id.rEng);
		prefs.findViewById(R.id.save).performClick();
		assertEquals(0, utilities.getIntPreferences("LANGUAGE"));
		assertEquals("en", Locale.getDefault().getLanguage());
	}

	// ---- the .tali file round trip ----

	@Test
	public void taliFile_createThenRead_keepsEveryKey_underTheDefaultName() {
		// The same extras the form would pass. Father is not among the keys the file keeps.
		Bundle b = record("Rama", 5, 11, 1990, 7, 3, 9, "BENGALURU", 77.5946, 12.9716, -5.5);
		b.putString("father", "Dasharatha");
		b.putString("events", "Wedding::1-1-2020");
		// Before any file is written the list is null, not empty.
		assertNull(utilities.getFilesList(".tali", DOCS));

		String name = utilities.createFile(b, DOCS, null);
		// The default name is the name, an underscore and day, month, year, hour, minute and
		// second run together without padding: 5, 11, 1990, 7, 3, 9 give 5111990739.
		assertEquals("Rama_5111990739.tali", name);
		ContentValues cv = utilities.readFile(name, DOCS);
		// Fourteen keys come back. The timezone extra returns under gmt and dst as 0.0, and only
		// Wedding, the text before the double colon, comes back of the events value.
		assertEquals(14, cv.size());
		assertEquals(Arrays.asList("Rama", "5", "11", "1990", "7", "3", "9", "BENGALURU", "77.5946", "12.9716", "-5.5", "0.0", "male", "Wedding"),
				Arrays.asList(cv.getAsString("name"), cv.getAsString("day"), cv.getAsString("month"), cv.getAsString("year"),
						cv.getAsString("hour"), cv.getAsString("minute"), cv.getAsString("second"), cv.getAsString("placeofbirth"),
						cv.getAsString("longitude"), cv.getAsString("latitude"), cv.getAsString("gmt"), cv.getAsString("dst"),
						cv.getAsString("gender"), cv.getAsString("events")));
		assertFalse(cv.containsKey("father"));

		// An empty value reads back as an empty string.
		b.putString("events", "");
		// With no name given the same default name is built again, so the file is overwritten and
		// the folder still holds one file.
		cv = utilities.readFile(utilities.createFile(b, DOCS, null), DOCS);
		assertEquals("", cv.getAsString("events"));
		assertEquals(List.of(name), utilities.getFilesList(".tali", DOCS));
	}

	@Test
	public void taliFile_givenName_isOverwritten_listedByExtension_andDeleted() {
		String name = utilities.createFile(record("Sita", 1, 2, 1985, 22, 30, 0, "CHENNAI", 80.2707, 13.0827, -5.5), DOCS, "mine.tali");
		assertEquals("mine.tali", name);
		// Writing again under the given name overwrites the file, as the name read back shows.
		utilities.createFile(record("Sita K", 1, 2, 1985, 22, 30, 0, "CHENNAI", 80.2707, 13.0827, -5.5), DOCS, "mine.tali");
		utilities.createFile(record("Note", 1, 1, 2000, 0, 0, 0, "X", 0, 0, 0), DOCS, "note.txt");
		// Only names ending in .tali are listed, so note.txt is left out.
		assertEquals(List.of("mine.tali"), utilities.getFilesList(".tali", DOCS));
		assertEquals("Sita K", utilities.readFile("mine.tali", DOCS).getAsString("name"));
		// A name that can't be written gives no file name back.
		assertNull(utilities.createFile(record("Ravi S/O Mohan", 1, 2, 1985, 22, 30, 0, "CHENNAI", 80.2707, 13.0827, -5.5), DOCS, null));

		// A null folder argument means the app's internal folder, kept apart from the documents folder.
		assertNull(utilities.getFilesList(".tali", null));
		utilities.createFile(record("Inner", 1, 1, 2000, 0, 0, 0, "X", 0, 0, 0), null, null);
		// Records with no name given get the same default name in the internal folder.
		assertEquals(List.of("Inner_112000000.tali"), utilities.getFilesList(".tali", null));
		// A file in the internal folder cannot be read through the documents folder.
		assertNull(utilities.readFile("Inner_112000000.tali", DOCS));

		utilities.deleteFile("mine.tali", DOCS);
		// Once a file has been written and deleted the list is empty, not the null seen before any
		// file existed.
		assertEquals(List.of(), utilities.getFilesList(".tali", DOCS));
		assertNull(utilities.readFile("mine.tali", DOCS));
	}

	@Test
	public void taliFile_getDetailsSaveBox_writesTheZoneNegated() throws Exception {
		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		fill(details, R.id.getdetails_et_name, "Sita", R.id.getdetails_et_day, "15", R.id.getdetails_et_month, "11",
				R.id.getdetails_et_year, "1990", R.id.getdetails_et_hour, "7", R.id.getdetails_et_min, "3", R.id.getdetails_et_sec, "9");
		// Ticking the box makes submit also save the record as a .tali file.
		details.findViewById(R.id.checkBox).performClick();
		details.findViewById(R.id.getdetails_submit).performClick();

		Intent tali = shadowOf(details).getNextStartedActivity();
		assertEquals("Sita_15111990739.tali", tali.getStringExtra("filename"));
		assertEquals(List.of("Sita_15111990739.tali"), utilities.getFilesList(".tali", DOCS));
		ContentValues cv = utilities.readFile("Sita_15111990739.tali", DOCS);
		// The form's default zone of 5:30 is written negated, as -5.5.
		assertEquals("-5.5", cv.getAsString("gmt"));
		assertEquals("BENGALURU", cv.getAsString("placeofbirth"));
		// The stored coordinates are the form's degrees and minutes, 77 36 and 12 58, not the
		// database's own decimals.
		assertEquals(77 + 36 / 60.0, cv.getAsDouble("longitude"), 1e-9);
		assertEquals(12 + 58 / 60.0, cv.getAsDouble("latitude"), 1e-9);
	}

	// ---- searchPlace's four prefix queries ----

	@Test
	public void search_findsARowByPlaceCountryStateAndDistrict() throws Exception {
		searchPlace search = (searchPlace) open(open(choice(), R.id.choice_horoscope), R.id.getdetails_et_pob);
		String kochi = "Kochi, Ernakulam, Kerala, India";
		assertEquals(List.of(kochi), search(search, "KOCH"));                         // place
		assertEquals(List.of(kochi), search(search, "ERNA"));                         // district
		// Both Kerala rows match by state, each listed once.
		assertEquals(List.of("Thiruvananthapuram, Thiruvananthapuram, Kerala, India", kochi), search(search, "KERA"));   // state
		assertEquals(List.of("Kathmandu, Kathmandu, Bagmati, Nepal"), search(search, "BAGM"));   // state
		assertEquals(List.of("Tokyo, Tokyo, Tokyo, Japan"), search(search, "JAPA"));          // country
		// A row matching several columns is listed once per match, place matches first.
		assertEquals(List.of("Berlin, Berlin, Berlin, Germany", "Berlin, Berlin, Berlin, Germany", "Berlin, Berlin, Berlin, Germany"),
				search(search, "BERL"));

		// The picked row's coordinates come from its own query, whose columns differ from the place query's.
		search(search, "JAPA");
		pick(search, "Tokyo, Tokyo, Tokyo, Japan");
		search.findViewById(R.id.searchgo).performClick();
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("Tokyo", result.getStringExtra("place"));
		// The cursor hands numbers over as text of six significant digits: 139.6917 comes back as 139.692.
		assertEquals(139.6917, result.getDoubleExtra("longitude", 0), 5e-4);
		assertEquals(35.6895, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(9.0, result.getDoubleExtra("gmt", 0), 1e-9);
	}

	@Test
	public void search_rowWithoutDistrict_showsNoNull() throws Exception {
		searchPlace search = (searchPlace) open(open(choice(), R.id.choice_horoscope), R.id.getdetails_et_pob);
		// An empty district is left out of the text, so the row has three parts.
		assertEquals(List.of("Kuala Lumpur, Federal Territory, Malaysia"), search(search, "KUAL"));   // district ''

		ContentValues place = new ContentValues();   // no district: stored as NULL
		place.put("place", "Vatican");
		place.put("state", "Vatican");
		place.put("country", "Holy See");
		place.put("longitude", 12.4534);
		place.put("latitude", 41.9029);
		place.put("gmt", 1.0);
		place.put("dst", 1.0);
		DBHelper.addNewLocation("globalplaces", place);
		// Listed twice, by place and by state. The NULL district neither matches nor appears as
		// text.
		assertEquals(List.of("Vatican, Vatican, Holy See", "Vatican, Vatican, Holy See"), search(search, "VATI"));
		assertEquals(List.of("Vatican, Vatican, Holy See"), search(search, "HOLY"));
	}

	// ---- error paths ----

	@Test
	public void searchPlace_emptyBox_cancels_andTheFormKeepsItsPlace() throws Exception {
		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		searchPlace search = (searchPlace) open(details, R.id.getdetails_et_pob);
		// A lone space counts as empty.
		type(search, " ");
		search.findViewById(R.id.searchgo).performClick();
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
		back(details, search);
		// Cancelling leaves the form's default place as it was.
		assertEquals("BENGALURU", ((TextView) details.findViewById(R.id.getdetails_et_pob)).getText().toString());
	}

	@Test
	public void searchPlace_textWithoutPick_toastsNoMatch_andStays() throws Exception {
		searchPlace search = (searchPlace) open(open(choice(), R.id.choice_horoscope), R.id.getdetails_et_pob);
		// Rows are listed, but none was picked.
		type(search, "MYSU");
		assertFalse(listed(search).isEmpty());
		search.findViewById(R.id.searchgo).performClick();
		assertEquals(context.getString(R.string.noMatch), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		// No rows at all. Submitting again gives a second toast and the screen stays.
		assertEquals(List.of(), search(search, "ZZZZ"));
		search.findViewById(R.id.searchgo).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(search.isFinishing());
	}

	@Test
	public void searchPlace_afterAPick_typingSearchesAgain_andSelectNeedsANewPick() throws Exception {
		searchPlace search = (searchPlace) open(open(choice(), R.id.choice_horoscope), R.id.getdetails_et_pob);
		type(search, "CHEN");
		pick(search, "Chennai, Chennai, Tamil Nadu, India");
		// Typing after a pick searches again and drops the earlier pick.
		assertTrue(search(search, "MADU").contains("Madurai, Madurai, Tamil Nadu, India"));
		search.findViewById(R.id.searchgo).performClick();
		assertEquals(context.getString(R.string.noMatch), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
	}

	@Test
	public void storedCoordinates_showRoundedToTheMinute_andWithTheirDirectionOnce() throws Exception {
		// 77 + 35/60 is not exact in binary, so showing 35 depends on rounding to the nearest
		// minute.
		save("Uma", 1, 1, 2000, 6, 0, 0, "BENGALURU", 77 + 35 / 60.0, 12 + 58 / 60.0, -5.5);
		GetDetails details = (GetDetails) open(choice(), R.id.choice_horoscope);
		UserList list = (UserList) open(details, R.id.getdetails_open);
		updateUserDetails edit = (updateUserDetails) open(list, actions(list, 0), R.id.edit);
		assertEquals(Arrays.asList("77", "35", "12", "58"), texts(edit, R.id.getdetails_et_long_hour,
				R.id.getdetails_et_long_min, R.id.getdetails_et_lat_hour, R.id.getdetails_et_lat_min));
		edit.findViewById(R.id.getdetails_et_min).requestFocus();
		fill(edit, R.id.getdetails_et_min, "6");
		assertTrue("a first minute digit of 6 completes the minute", edit.findViewById(R.id.getdetails_et_sec).isFocused());

		actions(list, 0).findViewById(R.id.load).performClick();
		back(details, list);
		assertEquals(Arrays.asList("77", "35", "12", "58"), texts(details, R.id.getdetails_et_long_hour,
				R.id.getdetails_et_long_min, R.id.getdetails_et_lat_hour, R.id.getdetails_et_lat_min));

		// The summary page's place line: the letter carries the direction, 12.9999 is 13 deg 0 min.
		assertEquals("77 E 35", utilities.getPlaceLongitudeString(77 + 35 / 60.0));
		assertEquals("151 W 13", utilities.getPlaceLongitudeString(-(151 + 13 / 60.0)));
		assertEquals("33 S 52", utilities.getPlaceLatitudeString(-(33 + 52 / 60.0)));
		assertEquals("13 N 0", utilities.getPlaceLatitudeString(12.9999));
	}

	@Test
	public void addNewLocation_blankField_toastsMandatory_andAddsNothing() throws Exception {
		searchPlace search = (searchPlace) open(open(choice(), R.id.choice_horoscope), R.id.getdetails_et_pob);
		AddNewLocation add = (AddNewLocation) open(search, R.id.addNew);
		// An empty form gives the mandatory toast and stays open.
		add.findViewById(R.id.getdetails_submit).performClick();
		assertEquals(context.getString(R.string.mandatory), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// Every field but the time zone minutes.
		fill(add, R.id.getdetails_et_place, "Ooty", R.id.getdetails_et_district, "Nilgiris", R.id.getdetails_et_state, "Tamil Nadu",
				R.id.getdetails_et_country, "India", R.id.getdetails_et_long_hour, "76", R.id.getdetails_et_long_min, "42",
				R.id.getdetails_et_lat_hour, "11", R.id.getdetails_et_lat_min, "24", R.id.getdetails_et_tz_hour, "5",
				R.id.getdetails_et_tz_min, " ");
		// A single blank field is enough to refuse the whole form: a second toast, and no row is
		// added.
		add.findViewById(R.id.getdetails_submit).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(add.isFinishing());
		assertEquals(List.of(), search(search, "OOTY"));
	}

	@Test
	public void placeDatabase_thatCannotBeOpenedOrCopied_failsWithTheOpenError() throws Exception {
		// The first DBHelper of a run prepares the database; here its path is taken by a folder.
		Field shared = DBHelper.class.getDeclaredField("myDB");
		// The static myDB is cleared so the next DBHelper prepares the database again instead of
		// reusing the one already open.
		shared.setAccessible(true);
		shared.set(null, null);
		// A folder made at the database path stops SQLite from opening or creating a file there.
		assertTrue(context.getDatabasePath("Individual.db").mkdirs());
		assertThrows(SQLiteException.class, () -> new DBHelper(context));
	}

	// ---- helpers: the user's hands and the host's part ----

	/** The menu every place-database job starts from; it opens the place database. */
	private choice choice() {
		// setup takes the menu through create, start and resume, as launching it would.
		return Robolectric.buildActivity(choice.class).setup().get();
	}

	/** Clicks the view and returns the screen that the click started. */
	private static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return Screens.follow(from);
	}

	/** Clicks a button of a UserList row and returns the screen that the click started. */
	private static Activity open(UserList list, View row, int id) {
		row.findViewById(id).performClick();
		return Screens.follow(list);
	}

	/** Hands the finished screen's result to the screen that started it, as the system does; returns the receiver as it then stands. */
	private static Activity back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent stands for the request it was started with, along with the code
		// and data it set before finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return again(parent);
	}

	/** Runs what the screen posted; a screen that recreated itself is replaced by its new instance. */
	private static Activity again(Activity activity) {
		// Runs what the screen posted, such as a recreate, before checking whether this instance
		// was destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		if (!activity.isDestroyed()) return activity;
		// A recreated screen is found as the resumed activity of the same class.
		for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
			if (a.getClass() == activity.getClass()) return a;
		throw new AssertionError(activity.getClass().getSimpleName() + " was not recreated");
	}

	/** Presses the keys of the app's own keyboard on the focused field. */
	private static void type(Activity activity, String text) throws Exception {
		KeyboardView view = activity.findViewById(R.id.keyboardview);
		// The keyboard view has no public getter for its action listener, so it is reached by
		// reflection, and the listener the screen installed gets the key presses.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(view);
		for (char c : text.toCharArray()) {
			Keyboard.Key key = null;
			// The key whose first code equals the character is used; if several match, the last
			// one wins.
			for (Keyboard.Key k : view.getKeyboard().getKeys()) if (k.codes[0] == c) key = k;
			assertTrue("no key " + c, key != null);
			// The listener gets the key's code and its code list, as a real key press would
			// deliver them.
			keys.onKey(key.codes[0], key.codes);
		}
	}

	/** Clears the search box, types the text and returns the rows listed. */
	private static List<String> search(searchPlace search, String text) throws Exception {
		((EditText) search.findViewById(R.id.searchplace)).setText("");
		// The box is cleared first, so the query runs on the new text alone.
		type(search, text);
		return listed(search);
	}

	/**
	 * The rows the place list now holds, as their text.
	 */
	private static List<String> listed(searchPlace search) {
		ListView lv = search.findViewById(R.id.lv_place);
		List<String> rows = new ArrayList<>();
		// Each item is read through its toString, which gives the text shown in the row.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add(lv.getItemAtPosition(i).toString());
		return rows;
	}

	/**
	 * Clicks the row with the given text, failing if it is not listed.
	 */
	private static void pick(searchPlace search, String row) {
		ListView lv = search.findViewById(R.id.lv_place);
		int position = listed(search).indexOf(row);
		assertTrue("not listed: " + row, position >= 0);
		// The row's view is built fresh by the adapter, and the position is passed as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** The Moon's nakshatra and pada that Preview shows for 1-1-2000 17:30 on the form. */
	private static String previewStar(GetDetails details) {
		fill(details, R.id.getdetails_et_day, "1", R.id.getdetails_et_month, "1", R.id.getdetails_et_year, "2000",
				R.id.getdetails_et_hour, "17", R.id.getdetails_et_min, "30");
		// Preview starts a new screen whose star field holds the result.
		details.findViewById(R.id.getdetails_preview).performClick();
		return ((TextView) Screens.follow(details).findViewById(R.id.star)).getText().toString();
	}

	/** Sets text fields: id, text, id, text, ... */
	private static void fill(Activity activity, Object... idsAndTexts) {
		// The arguments must alternate Integer ids and Strings, or the casts fail.
		for (int i = 0; i < idsAndTexts.length; i += 2)
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
	}

	/**
	 * The text each view shows, in the order of the ids.
	 */
	private static List<String> texts(Activity activity, int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids) out.add(((TextView) activity.findViewById(id)).getText().toString());
		return out;
	}

	/** The names the saved list shows. */
	private static List<String> names(UserList list) {
		ExpandableListView exp = list.findViewById(R.id.explistView);
		ExpandableListAdapter adapter = exp.getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			out.add(((TextView) adapter.getGroupView(i, false, null, exp).findViewById(R.id.username)).getText().toString());
		return out;
	}

	/** The opened row of a saved horoscope: its date, time and place and its load, edit and delete buttons. */
	private static View actions(UserList list, int position) {
		ExpandableListView exp = list.findViewById(R.id.explistView);
		// The group is expanded, then its only child view, at index 0, is built by the adapter.
		// Clicks on that view's buttons reach the list screen's handlers, as the tests show.
		exp.expandGroup(position);
		return exp.getExpandableListAdapter().getChildView(position, 0, true, null, exp);
	}

	/** The extras GetDetails hands to createFile for a horoscope. */
	private static Bundle record(String name, int d, int m, int y, int h, int mi, int s, String place, double lng, double lat, double timezone) {
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putInt("day", d);
		b.putInt("month", m);
		b.putInt("year", y);
		b.putInt("hour", h);
		b.putInt("minute", mi);
		b.putInt("second", s);
		b.putString("placeofbirth", place);
		b.putDouble("longitude", lng);
		b.putDouble("latitude", lat);
		b.putDouble("timezone", timezone);
		b.putDouble("dst", 0);
		// Rama and Ravi get male and every other name female, which later gender checks rely on.
		b.putString("gender", name.equals("Rama") || name.equals("Ravi") ? "male" : "female");
		b.putString("events", "");
		return b;
	}

	/**
	 * Writes the record to the documents folder under its default name and returns that name.
	 */
	private String save(String name, int d, int m, int y, int h, int mi, int s, String place, double lng, double lat, double timezone) {
		return utilities.createFile(record(name, d, m, y, h, mi, s, place, lng, lat, timezone), DOCS, null);
	}
}
