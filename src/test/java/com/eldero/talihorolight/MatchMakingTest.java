package com.eldero.talihorolight;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.eldero.talihorolight.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17 (MMHoroGetDetails) and J18 (Tali_MatchMaking), then the porutham rules of
 * MatchMaking.getKootaValues and the score the analysis screen shows, checked against the South
 * Indian rules: the count runs from the girl's star to the boy's, the girl's own star being 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchMakingTest {

	private Context app;
	private String[] stars;

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		app = RuntimeEnvironment.getApplication();
		stars = app.getResources().getStringArray(R.array.stars);
		// An account is stored, so the menu does not open the account picker first.
		new Utilities(app).setStringPreferences("emailID", "tester@example.com");
	}

	// ---------------------------------------------------------------- J17 and J18

	@Test
	public void j17_detailsTypedLoadedAndPlacedOpenTheMatch() {
		// A saved horoscope for UserList to offer (the timezone is stored negated, as the app does).
		Bundle saved = new Bundle();
		saved.putString("name", "Lakshmi");
		saved.putString("gender", "female");
		saved.putInt("day", 5); saved.putInt("month", 1); saved.putInt("year", 1990);
		saved.putInt("hour", 21); saved.putInt("minute", 0); saved.putInt("second", 0);
		saved.putString("placeofbirth", "Madurai");
		saved.putDouble("longitude", 78.1198); saved.putDouble("latitude", 9.9252);
		saved.putDouble("timezone", -5.5); saved.putDouble("dst", 0);
		saved.putString("events", "");
		new Utilities(app).createFile(saved, Environment.DIRECTORY_DOCUMENTS, null);

		Activity mm = openMatchForm();

		// Card 1, typed: a man born at 3 PM, his place picked in searchPlace.
		type(mm, R.id.name1, "Arjun");
		typeDate(mm, CARD1, 23, 1, 1990, 3, 0);
		((Spinner) mm.findViewById(R.id.timeDiv)).setSelection(2); // PM
		mm.findViewById(R.id.pob1).performClick();
		Activity search = startedForResult(mm, searchPlace.class);
		((EditText) search.findViewById(R.id.searchplace)).setText("Chennai");
		ListView places = search.findViewById(R.id.lv_place);
		places.performItemClick(null, 0, 0);
		search.findViewById(R.id.searchgo).performClick();
		returnResult(mm, search);
		assertEquals("CHENNAI", text(mm, R.id.pob1));
		assertEquals("80", text(mm, R.id.lnghr1));
		assertEquals("16", text(mm, R.id.lngmin1));
		assertEquals("13", text(mm, R.id.lathr1));
		assertEquals("5", text(mm, R.id.latmin1));
		assertEquals("5", text(mm, R.id.tzhr1));
		assertEquals("30", text(mm, R.id.tzmin1));

		// Card 2, loaded from the saved horoscope through UserList.
		mm.findViewById(R.id.open2).performClick();
		Activity list = startedForResult(mm, UserList.class);
		ExpandableListView exp = list.findViewById(R.id.explistView);
		View actions = exp.getExpandableListAdapter().getChildView(0, 0, true, null, exp);
		actions.findViewById(R.id.load).performClick();
		returnResult(mm, list);
		assertEquals("Lakshmi", text(mm, R.id.name2));
		assertEquals("21", text(mm, R.id.hour2));
		assertEquals("Madurai", text(mm, R.id.pob2));
		assertTrue(((RadioButton) mm.findViewById(R.id.radioFemale2)).isChecked());
		assertEquals("5", text(mm, R.id.tzhr2));
		assertEquals("30", text(mm, R.id.tzmin2));

		// Two women: the toast, and nothing opens.
		((RadioButton) mm.findViewById(R.id.radioFemale1)).setChecked(true);
		mm.findViewById(R.id.submit).performClick();
		assertEquals(app.getString(R.string.genderNotset), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mm).getNextStartedActivity());

		// A man and a woman: the match opens with both persons' details.
		((RadioButton) mm.findViewById(R.id.radioMale1)).setChecked(true);
		mm.findViewById(R.id.submit).performClick();
		Intent match = shadowOf(mm).getNextStartedActivity();
		assertEquals(Tali_MatchMaking.class.getName(), match.getComponent().getClassName());
		assertEquals("Arjun", match.getStringExtra("name1"));
		assertEquals("male", match.getStringExtra("gender1"));
		assertEquals(15, match.getIntExtra("hour1", -1));
		assertEquals(23, match.getIntExtra("day1", -1));
		assertEquals("CHENNAI", match.getStringExtra("placeofbirth1"));
		assertEquals(80 + 16 / 60.0, match.getDoubleExtra("longitude1", 0), 1e-9);
		assertEquals(13 + 5 / 60.0, match.getDoubleExtra("latitude1", 0), 1e-9);
		assertEquals(-5.5, match.getDoubleExtra("timezone1", 0), 1e-9);
		assertEquals("Lakshmi", match.getStringExtra("name2"));
		assertEquals("female", match.getStringExtra("gender2"));
		assertEquals(5, match.getIntExtra("day2", -1));
		assertEquals(21, match.getIntExtra("hour2", -1));
		assertEquals(78 + 7 / 60.0, match.getDoubleExtra("longitude2", 0), 1e-9);
		assertEquals(9 + 56 / 60.0, match.getDoubleExtra("latitude2", 0), 1e-9);
		assertEquals(-5.5, match.getDoubleExtra("timezone2", 0), 1e-9);

		// A missing field: the alert, whose OK closes the form.
		type(mm, R.id.day2, "");
		mm.findViewById(R.id.submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(app.getString(R.string.mmdetailserror), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(mm).getNextStartedActivity());
		((androidx.appcompat.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mm.isFinishing());
	}

	@Test
	public void j18_matchShowsChartsStarsKootasDoshasAndBhuktis() {
		Activity mm = openMatchForm();
		type(mm, R.id.name1, "Arjun");
		typeDate(mm, CARD1, 23, 1, 1990, 3, 0);   // Moon in Jyeshtha, Vrischika
		type(mm, R.id.name2, "Lakshmi");
		typeDate(mm, CARD2, 5, 1, 1990, 21, 0);   // Moon in Ashwini, Mesha
		mm.findViewById(R.id.submit).performClick();
		Activity screen = Screens.follow(mm);
		assertTrue(screen instanceof Tali_MatchMaking);

		assertEquals("Lakshmi", text(screen, R.id.bridename));
		assertEquals("Arjun", text(screen, R.id.bridegroomname));
		assertEquals("Ashwini - 3 (Mesha)", text(screen, R.id.bridestarname));
		assertEquals("Jyeshtha - 2 (Vrischika)", text(screen, R.id.bridegroomstarname));
		// Rashi, bhava and the fifth divisional chart for each.
		assertEquals(3, ((ViewGroup) screen.findViewById(R.id.bridechart)).getChildCount());
		assertEquals(3, ((ViewGroup) screen.findViewById(R.id.bridegroomchart)).getChildCount());

		View analysis = screen.findViewById(R.id.analysis);
		assertEquals("Ashwini", text(analysis, R.id.gdina));
		assertEquals("Jyeshtha", text(analysis, R.id.bdina));
		assertEquals("5.5/10", scoreOf(analysis));

		// Doshas: Mars' house from the lagna, the three percentages, sarpa yes or no.
		Intent in = screen.getIntent();
		assertEquals(String.valueOf(marsHouse(in, "2")), text(analysis, R.id.gkuja));
		assertEquals(String.valueOf(marsHouse(in, "1")), text(analysis, R.id.bkuja));
		for (int id : new int[]{R.id.gputra, R.id.bputra, R.id.gkalathra, R.id.bkalathra, R.id.gayur, R.id.bayur})
			assertTrue(text(analysis, id), text(analysis, id).matches("(0|33|66|99|100)%"));
		for (int id : new int[]{R.id.gsarpa, R.id.bsarpa})
			assertTrue(Arrays.asList("Yes", "No").contains(text(analysis, id)));
		for (int id : new int[]{R.id.kuja, R.id.sarpa, R.id.specialKalatra})
			assertTrue(Arrays.asList("0", "1").contains(text(analysis, id)));

		// Six coming bhuktis each: today's first, then in vimshottari order without gaps.
		checkBhuktis(analysis, new int[]{R.id.girlbhukti1, R.id.girlbhukti2, R.id.girlbhukti3, R.id.girlbhukti4, R.id.girlbhukti5, R.id.girlbhukti6});
		checkBhuktis(analysis, new int[]{R.id.boybhukti1, R.id.boybhukti2, R.id.boybhukti3, R.id.boybhukti4, R.id.boybhukti5, R.id.boybhukti6});
	}

	@Test
	public void matchForm_12AmIsHourZero_zoneMinutesTakeTheHoursSign_andA6CompletesTheMinute() {
		Activity mm = openMatchForm();
		type(mm, R.id.name1, "Arjun");
		typeDate(mm, CARD1, 23, 1, 1990, 12, 30);
		((Spinner) mm.findViewById(R.id.timeDiv)).setSelection(1); // AM
		type(mm, R.id.tzhr1, "-3");
		type(mm, R.id.tzmin1, "30");
		type(mm, R.id.name2, "Lakshmi");
		typeDate(mm, CARD2, 5, 1, 1990, 21, 0);
		mm.findViewById(R.id.submit).performClick();
		Intent match = shadowOf(mm).getNextStartedActivity();
		assertEquals(0, match.getIntExtra("hour1", -1));
		assertEquals("-3:30 travels negated", 3.5, match.getDoubleExtra("timezone1", 0), 1e-9);

		for (int[] minSec : new int[][]{{R.id.min1, R.id.sec1}, {R.id.min2, R.id.sec2}}) {
			mm.findViewById(minSec[0]).requestFocus();
			type(mm, minSec[0], "6");
			assertTrue(mm.findViewById(minSec[1]).isFocused());
		}
	}

	@Test
	public void matchForm_zonesBetweenMinusOneAndZeroKeepTheirMinus_andAnEmptiedZoneGivesTheMessage() {
		Activity mm = openMatchForm();
		// A place at zone -0:30 for card 1, picked in searchPlace.
		ContentValues place = new ContentValues();
		place.put("place", "Westport"); place.put("district", "Mayo"); place.put("state", "Connacht"); place.put("country", "Ireland");
		place.put("longitude", -9.52); place.put("latitude", 53.8); place.put("gmt", -0.5); place.put("dst", 0.0);
		DBHelper.addNewLocation("globalplaces", place);
		mm.findViewById(R.id.pob1).performClick();
		Activity search = startedForResult(mm, searchPlace.class);
		((EditText) search.findViewById(R.id.searchplace)).setText("Westport");
		((ListView) search.findViewById(R.id.lv_place)).performItemClick(null, 0, 0);
		search.findViewById(R.id.searchgo).performClick();
		returnResult(mm, search);
		assertEquals(Arrays.asList("-0", "30"), Arrays.asList(text(mm, R.id.tzhr1), text(mm, R.id.tzmin1)));

		// A saved horoscope at the same zone for card 2 (stored negated, as 0.5).
		Bundle saved = new Bundle();
		saved.putString("name", "Lakshmi"); saved.putString("gender", "female");
		saved.putInt("day", 5); saved.putInt("month", 1); saved.putInt("year", 1990);
		saved.putInt("hour", 21); saved.putInt("minute", 0); saved.putInt("second", 0);
		saved.putString("placeofbirth", "Westport"); saved.putDouble("longitude", -9.52); saved.putDouble("latitude", 53.8);
		saved.putDouble("timezone", 0.5); saved.putDouble("dst", 0); saved.putString("events", "");
		new Utilities(app).createFile(saved, Environment.DIRECTORY_DOCUMENTS, null);
		mm.findViewById(R.id.open2).performClick();
		Activity list = startedForResult(mm, UserList.class);
		ExpandableListView exp = list.findViewById(R.id.explistView);
		exp.getExpandableListAdapter().getChildView(0, 0, true, null, exp).findViewById(R.id.load).performClick();
		returnResult(mm, list);
		assertEquals(Arrays.asList("-0", "30"), Arrays.asList(text(mm, R.id.tzhr2), text(mm, R.id.tzmin2)));

		type(mm, R.id.name1, "Arjun");
		typeDate(mm, CARD1, 23, 1, 1990, 3, 0);
		mm.findViewById(R.id.submit).performClick();
		Intent match = shadowOf(mm).getNextStartedActivity();
		assertEquals(0.5, match.getDoubleExtra("timezone1", 0), 1e-9);
		assertEquals(0.5, match.getDoubleExtra("timezone2", 0), 1e-9);

		// Card 2's zone minutes emptied after Modify: the details message, and nothing opens.
		mm.findViewById(R.id.modify2).performClick();
		type(mm, R.id.tzmin2, "");
		mm.findViewById(R.id.submit).performClick();
		assertEquals(app.getString(R.string.mmdetailserror), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mm).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- porutham rules

	@Test
	public void dina_agreesWhenTheCountLeaves2_4_6_8_or0By9() {
		// Counted from Ashwini the counts are 1..27; from Revati the count wraps past Ashwini.
		Set<Integer> good = new HashSet<>(Arrays.asList(2, 4, 6, 8, 9, 11, 13, 15, 17, 18, 20, 22, 24, 26, 27));
		for (int count = 1; count <= 27; count++) {
			KOOTA_MATCH k = koota("Ashwini", stars[count - 1]);
			assertEquals("count " + count, good.contains(count) ? "1" : "0", k.dina[2]);
		}
		assertEquals("1", koota("Revati", "Ashwini").dina[2]);   // count 2
		assertEquals("0", koota("Revati", "Bharani").dina[2]);   // count 3
		assertEquals("1", koota("Bharani", "Ashwini").dina[2]);  // count 27
		KOOTA_MATCH k = koota("Hasta", "Purva Bhadrapada");
		assertEquals("Hasta", k.dina[0]);
		assertEquals("Purva Bhadrapada", k.dina[1]);
	}

	@Test
	public void gana_sameOrDevaWithManushyaAgrees_rakshasaWithAnotherFails() {
		List<String> deva = Arrays.asList("Ashwini", "Mrigashira", "Punarvasu", "Pushya", "Hasta", "Swati", "Anuradha", "Shravana", "Revati");
		List<String> manushya = Arrays.asList("Bharani", "Rohini", "Ardra", "Purva Phalguni", "Uttara Phalguni", "Purva Ashadha", "Uttara Ashadha", "Purva Bhadrapada", "Uttara Bhadrapada");
		for (String star : stars) {
			String gana = deva.contains(star) ? "Deva" : manushya.contains(star) ? "Manushya" : "Rakshasa";
			assertEquals(star, gana, koota(star, "Ashwini").gana[0]);
			assertEquals(star, gana, koota("Ashwini", star).gana[1]);
		}
		assertEquals("1", koota("Ashwini", "Hasta").gana[2]);          // Deva, Deva
		assertEquals("1", koota("Bharani", "Rohini").gana[2]);         // Manushya, Manushya
		assertEquals("1", koota("Krittika", "Magha").gana[2]);         // Rakshasa, Rakshasa
		assertEquals("1", koota("Ashwini", "Bharani").gana[2]);        // Deva girl, Manushya boy
		assertEquals("1", koota("Bharani", "Ashwini").gana[2]);        // Manushya girl, Deva boy
		assertEquals("0", koota("Krittika", "Ashwini").gana[2]);       // Rakshasa girl, Deva boy
		assertEquals("0", koota("Krittika", "Bharani").gana[2]);       // Rakshasa girl, Manushya boy
		assertEquals("0", koota("Ashwini", "Jyeshtha").gana[2]);       // Deva girl, Rakshasa boy
		assertEquals("0", koota("Rohini", "Mula").gana[2]);            // Manushya girl, Rakshasa boy
	}

	@Test
	public void vashya_agreesWhenEitherSignIsVashyaToTheOther() {
		assertEquals("1", kootaAt(sign("Mesha"), sign("Simha")).vashya[2]);
		assertEquals("1", kootaAt(sign("Simha"), sign("Mesha")).vashya[2]);      // either way round
		assertEquals("1", kootaAt(sign("Mesha"), sign("Vrischika")).vashya[2]);
		assertEquals("1", kootaAt(sign("Kanya"), sign("Meena")).vashya[2]);
		assertEquals("1", kootaAt(sign("Mithuna"), sign("Kanya")).vashya[2]);
		assertEquals("1", kootaAt(sign("Makara"), sign("Kumbha")).vashya[2]);
		assertEquals("1", kootaAt(sign("Dhanu"), sign("Meena")).vashya[2]);
		assertEquals("0", kootaAt(sign("Mesha"), sign("Vrishabha")).vashya[2]);
		assertEquals("0", kootaAt(sign("Mithuna"), sign("Dhanu")).vashya[2]);
		assertEquals("0", kootaAt(sign("Kanya"), sign("Kumbha")).vashya[2]);
		KOOTA_MATCH k = kootaAt(sign("Mesha"), sign("Kataka"));
		assertEquals("Simha, Vrischika", k.vashya[0]);
		assertEquals("Vrischika, Dhanu", k.vashya[1]);
	}

	@Test
	public void vedha_presentForTheStandardPairsOnly() {
		String[][] pairs = {{"Ashwini", "Jyeshtha"}, {"Bharani", "Anuradha"}, {"Krittika", "Vishakha"}, {"Rohini", "Swati"},
				{"Ardra", "Shravana"}, {"Punarvasu", "Uttara Ashadha"}, {"Pushya", "Purva Ashadha"}, {"Ashlesha", "Mula"},
				{"Magha", "Revati"}, {"Purva Phalguni", "Uttara Bhadrapada"}, {"Uttara Phalguni", "Purva Bhadrapada"},
				{"Hasta", "Shatabhisha"}, {"Mrigashira", "Chitra"}, {"Chitra", "Dhanishta"}, {"Mrigashira", "Dhanishta"}};
		Set<String> vedha = new HashSet<>();
		for (String[] p : pairs) {
			vedha.add(p[0] + "|" + p[1]);
			vedha.add(p[1] + "|" + p[0]);
		}
		String present = app.getString(R.string.present), absent = app.getString(R.string.absent);
		for (String girl : stars)
			for (String boy : stars)
				assertEquals(girl + " and " + boy, vedha.contains(girl + "|" + boy) ? present : absent, koota(girl, boy).vedha);
	}

	@Test
	public void mahendra_presentWhenTheCountIs4_7_10_and_so_on() {
		Set<Integer> present = new HashSet<>(Arrays.asList(4, 7, 10, 13, 16, 19, 22, 25));
		int girl = Arrays.asList(stars).indexOf("Magha");
		for (int count = 1; count <= 27; count++) {
			String boy = stars[(girl + count - 1) % 27];
			assertEquals("count " + count, app.getString(present.contains(count) ? R.string.present : R.string.absent),
					koota("Magha", boy).mahendra);
		}
	}

	@Test
	public void sthriDheerga_goodBeyond13_mediumBeyond7() {
		String[] levels = app.getResources().getStringArray(R.array.sthridheerga); // Not good, Medium, Good
		int girl = Arrays.asList(stars).indexOf("Vishakha");
		for (int count = 1; count <= 27; count++) {
			String boy = stars[(girl + count - 1) % 27];
			String expected = count >= 14 ? levels[2] : count >= 8 ? levels[1] : levels[0];
			assertEquals("count " + count, expected, koota("Vishakha", boy).sthri);
		}
		// It runs from the girl's star, so the order matters.
		assertEquals(levels[2], koota("Ashwini", "Jyeshtha").sthri);  // count 18
		assertEquals(levels[1], koota("Jyeshtha", "Ashwini").sthri);  // count 11
	}

	@Test
	public void yoniLordAndSign_shownForEach_starAndSignEdges() {
		KOOTA_MATCH k = kootaAt(moonIn("Ashwini"), moonIn("Hasta"));
		assertEquals("Horse", k.yoni[0]);
		assertEquals("Buffalo", k.yoni[1]);
		assertEquals("Mars", k.graha[0]);
		assertEquals("Mercury", k.graha[1]);
		assertEquals("Mesha", k.rashi[0]);
		assertEquals("Kanya", k.rashi[1]);
		// 13°20' begins Bharani and 30° begins Vrishabha; just below 360° is Revati in Meena.
		assertEquals("Bharani", kootaAt(13 + 20 / 60.0, 0).dina[0]);
		assertEquals("Ashwini", kootaAt(13 + 19 / 60.0, 0).dina[0]);
		assertEquals("Vrishabha", kootaAt(30.0, 0).rashi[0]);
		assertEquals("Mesha", kootaAt(29.99, 0).rashi[0]);
		KOOTA_MATCH last = kootaAt(359.99, 0);
		assertEquals("Revati", last.dina[0]);
		assertEquals("Meena", last.rashi[0]);
		assertEquals("Jupiter", last.graha[0]);
	}

	// ---------------------------------------------------------------- the score on the screen

	/** Girl's Moon in Hasta (Kanya), boy's in Purva Bhadrapada's last pada (Meena): every koota agrees. */
	@Test
	public void score_hastaGirlWithPurvaBhadrapadaBoyInMeena_is10() {
		// 1990-01-17 15:00 IST: Moon about 167°; 1990-01-03 08:30 IST: Moon about 331.7°.
		View a = analysis(new int[]{17, 1, 1990, 15, 0}, new int[]{3, 1, 1990, 8, 30});
		assertRows(a, "1", "1", "1", "1", "1", "1", "1", "1", "1", "1");
		assertEquals("10.0/10", scoreOf(a));
		assertEquals("Neck", text(a, R.id.grajju));
		assertEquals("Stomach", text(a, R.id.brajju));
	}

	/** Hasta and Shatabhisha: vedha, buffalo and horse, Deva and Rakshasa, both neck rajju. */
	@Test
	public void score_hastaGirlWithShatabhishaBoy_is2() {
		// 1990-01-02 00:00 IST: Moon about 313° (Shatabhisha, Kumbha).
		View a = analysis(new int[]{17, 1, 1990, 15, 0}, new int[]{2, 1, 1990, 0, 0});
		assertRows(a, "0", "0", "0", "0", "1", "0", "0", "0", "1", "0");
		assertEquals("2.0/10", scoreOf(a));
	}

	/** The rashi count runs from the girl's sign: a Dhanu boy is 11th from a Kumbha girl, 3rd the other way round. */
	@Test
	public void rashi_countsFromTheGirlsSignToTheBoys() {
		// 1990-01-02 00:00 IST: Moon about 313° (Kumbha); 1989-12-28 14:00 IST: Moon in Dhanu.
		int[] kumbha = {2, 1, 1990, 0, 0}, dhanu = {28, 12, 1989, 14, 0};
		View a = analysis(kumbha, dhanu);
		assertEquals("Kumbha", text(a, R.id.grashi));
		assertEquals("Dhanu", text(a, R.id.brashi));
		assertEquals("1", text(a, R.id.rashi));
		assertEquals("0", text(analysis(dhanu, kumbha), R.id.rashi));
	}

	// ---------------------------------------------------------------- helpers

	private KOOTA_MATCH koota(String girlStar, String boyStar) {
		return kootaAt(moonIn(girlStar), moonIn(boyStar));
	}

	private KOOTA_MATCH kootaAt(double girlMoon, double boyMoon) {
		return new MatchMaking(app).getKootaValues(girlMoon, boyMoon);
	}

	/** The middle of the star. */
	private double moonIn(String star) {
		int i = Arrays.asList(stars).indexOf(star);
		assertTrue(star, i >= 0);
		return i * 40 / 3.0 + 20 / 3.0;
	}

	/** The middle of the sign. */
	private double sign(String name) {
		int i = Arrays.asList(app.getResources().getStringArray(R.array.sign)).indexOf(name);
		assertTrue(name, i >= 0);
		return i * 30 + 15;
	}

	/** The menu (where Welcome's check leads) and its match making button. */
	private Activity openMatchForm() {
		Activity menu = Robolectric.buildActivity(choice.class).setup().get();
		menu.findViewById(R.id.choice_mm).performClick();
		Activity mm = Screens.follow(menu);
		assertTrue(mm instanceof MMHoroGetDetails);
		return mm;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static final int[] CARD1 = {R.id.day1, R.id.month1, R.id.year1, R.id.hour1, R.id.min1};
	private static final int[] CARD2 = {R.id.day2, R.id.month2, R.id.year2, R.id.hour2, R.id.min2};

	/** Types day, month, year, hour and minute into one card's fields. */
	private static void typeDate(Activity a, int[] card, int... values) {
		for (int f = 0; f < card.length; f++) type(a, card[f], String.valueOf(values[f]));
	}

	/** Starts the activity that `from` started for a result, as the system would. */
	private static Activity startedForResult(Activity from, Class<? extends Activity> expected) {
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertNotNull(next);
		assertEquals(expected.getName(), next.intent.getComponent().getClassName());
		// Robolectric keeps it in its plain list of started activities as well.
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		return Robolectric.buildActivity(expected, next.intent).setup().get();
	}

	/** Hands the finished picker's result back to the activity that asked for it. */
	private static void returnResult(Activity to, Activity picker) {
		assertTrue(picker.isFinishing());
		ShadowActivity.IntentForResult request = shadowOf(to).getNextStartedActivityForResult();
		shadowOf(to).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The match screen for a girl and a boy born in Chennai at the given IST moments {d, m, y, h, min}. */
	private View analysis(int[] girl, int[] boy) {
		Intent i = new Intent(app, Tali_MatchMaking.class);
		put(i, "1", "Boy", "male", boy);
		put(i, "2", "Girl", "female", girl);
		Activity screen = Robolectric.buildActivity(Tali_MatchMaking.class, i).setup().get();
		return screen.findViewById(R.id.analysis);
	}

	private static void put(Intent i, String card, String name, String gender, int[] t) {
		i.putExtra("name" + card, name);
		i.putExtra("gender" + card, gender);
		i.putExtra("day" + card, t[0]);
		i.putExtra("month" + card, t[1]);
		i.putExtra("year" + card, t[2]);
		i.putExtra("hour" + card, t[3]);
		i.putExtra("minute" + card, t[4]);
		i.putExtra("second" + card, 0);
		i.putExtra("placeofbirth" + card, "CHENNAI");
		i.putExtra("longitude" + card, 80.2707);
		i.putExtra("latitude" + card, 13.0827);
		i.putExtra("timezone" + card, -5.5);
		i.putExtra("dst" + card, 0.0);
	}

	private static final int[] ROWS = {R.id.vedhe, R.id.vashya, R.id.dina, R.id.yoni, R.id.gm, R.id.gana, R.id.rashi,
			R.id.mahendraValue, R.id.sthriValue, R.id.rajju};

	private static void assertRows(View analysis, String... expected) {
		String[] shown = new String[ROWS.length];
		for (int r = 0; r < ROWS.length; r++) shown[r] = text(analysis, ROWS[r]);
		assertEquals(Arrays.toString(expected), Arrays.toString(shown));
	}

	/** The total, after checking it is the sum of the ten rows. */
	private static String scoreOf(View analysis) {
		double sum = 0;
		for (int row : ROWS) sum += Double.parseDouble(text(analysis, row));
		String total = text(analysis, R.id.match);
		assertEquals(String.format(Locale.US, "%2.1f", sum) + "/10", total);
		return total;
	}

	/** The house of Mars counted from the lagna's sign, for one person of the match intent. */
	private int marsHouse(Intent in, String card) {
		longitudesCalculation l = new longitudesCalculation(app, in.getIntExtra("day" + card, 0), in.getIntExtra("month" + card, 0),
				in.getIntExtra("year" + card, 0), in.getIntExtra("hour" + card, 0), in.getIntExtra("minute" + card, 0),
				in.getIntExtra("second" + card, 0), in.getDoubleExtra("longitude" + card, 0), in.getDoubleExtra("latitude" + card, 0),
				in.getDoubleExtra("timezone" + card, 0), in.getDoubleExtra("dst" + card, 0));
		l.calculateLongitudesSwiss();
		return Math.floorMod((int) (l.resultData.longitudes[2] / 30) - (int) (l.resultData.lagna / 30), 12) + 1;
	}

	private static final List<String> VIMSHOTTARI = Arrays.asList("Ketu", "Venus", "Sun", "Moon", "Mars", "Rahu", "Jupiter", "Saturn", "Mercury");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

	/**
	 * Each box reads "Dasha_[h]/Bhukti_[h]\n\nstart to\nend". Within a dasha the bhuktis follow the
	 * vimshottari order; the next dasha, the next lord in that order, opens with its own bhukti.
	 */
	private static void checkBhuktis(View analysis, int[] boxes) {
		LocalDate previousEnd = null;
		String previousDasha = null, previousBhukti = null;
		for (int b = 0; b < boxes.length; b++) {
			String s = text(analysis, boxes[b]);
			assertTrue(s, s.matches("\\w+_\\[\\d+]/\\w+_\\[\\d+]\n\n\\d\\d-\\w{3}-\\d{4} to\n\\d\\d-\\w{3}-\\d{4}"));
			String dasha = s.split("/")[0].split("_")[0], bhukti = s.split("/")[1].split("_")[0];
			String[] dates = s.split("\n\n")[1].split(" to\n");
			LocalDate start = LocalDate.parse(dates[0], DAY), end = LocalDate.parse(dates[1], DAY);
			assertTrue(s, !start.isAfter(end));
			if (b == 0) {
				LocalDate today = LocalDate.now();
				assertTrue(s, !start.isAfter(today.plusDays(1)) && !end.isBefore(today.minusDays(1)));
			} else {
				assertEquals(s, previousEnd, start);
				if (dasha.equals(previousDasha))
					assertEquals(s, next(previousBhukti), bhukti);
				else {
					assertEquals(s, next(previousDasha), dasha);
					assertEquals(s, dasha, bhukti);
				}
			}
			previousEnd = end;
			previousDasha = dasha;
			previousBhukti = bhukti;
		}
	}

	private static String next(String lord) {
		return VIMSHOTTARI.get((VIMSHOTTARI.indexOf(lord) + 1) % 9);
	}
}
