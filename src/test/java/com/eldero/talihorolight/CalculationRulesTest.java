package com.eldero.talihorolight;

import android.content.Context;

import com.eldero.talihorolight.ephsrc.SweDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the horoscope screens rest on, each checked against values worked out independently:
 * by hand from the classical rules (divisions, vimshottari, ashtakavarga of BPHS) or with Debian's
 * swetest 2.10.03 (Moshier ephemeris, Lahiri ayanamsa, true positions, as the app asks libswe for).
 * Each group calls the same entry points the screens call.
 */
@RunWith(Enclosed.class)
public class CalculationRulesTest {

	/** 1-1-2000 17:30 IST at 77 deg 35 min E, 12 deg 58 min N (Bengaluru as the form gives it) = 12:00 UT. */
	static final double BLR_LON = 77 + 35 / 60.0, BLR_LAT = 12 + 58 / 60.0, IST = -5.5;
	static final String[] PLANETS = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Rahu", "Ketu", "Lagna"};

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static double angle(double a, double b) {
		double d = Math.abs(a - b) % 360;
		return Math.min(d, 360 - d);
	}

	static void assertLongitude(String what, double expected, double actual, double tolerance) {
		assertTrue(what + ": expected " + expected + " but was " + actual, angle(expected, actual) <= tolerance);
	}

	// ================================================================================================

	/** divisionalCalculation: the vargas that the Rashi tab (navamsha) and the other charts draw. */
	@RunWith(RobolectricTestRunner.class)
	public static class DivisionalLongitudes {
		private divisionalCalculation dc;
		private CONSTANTS k;

		@Before
		public void setUp() {
			dc = new divisionalCalculation(context());
			k = new CONSTANTS(context());
		}

		@Test
		public void navamshaOfKnownLongitudes() {
			double[][] cases = {
					{0.0, 0.0},              // Mesha 0: Mesha, vargottama
					{3.5, 31.5},             // second navamsha of Mesha: Vrishabha
					{29.0, 261.0},           // ninth of Mesha: Dhanu 21
					{30.0, 270.0},           // Vrishabha (fixed) starts from the 9th, Makara
					{45.0, 45.0},            // Vrishabha 15: vargottama
					{60.0, 180.0},           // Mithuna (dual) starts from the 5th, Tula
					{90.0, 90.0},            // Kataka (movable) starts from itself
					{256.5214865, 148.6933785},  // the Sun of 1-1-2000: Simha 28 41'
					{359.9, 359.1},          // end of Meena: Meena
			};
			for (double[] c : cases)
				assertEquals("D9 of " + c[0], c[1], dc.getDivLongitudeOfOne(k.NAVAMSHA, c[0]), 1e-6);
		}

		@Test
		public void navamshaAndNavanavamshaRunOnThroughTheZodiac() {
			// The 108 navamshas follow each other from Mesha, so D9 is 9 x longitude, D81 81 x.
			for (int i = 0; i < 3600; i++) {
				double lon = i * 0.1 + 0.0137;
				assertLongitude("D9 of " + lon, (9 * lon) % 360, dc.getDivLongitudeOfOne(k.NAVAMSHA, lon), 1e-6);
				assertLongitude("D81 of " + lon, (81 * lon) % 360, dc.getDivLongitudeOfOne(k.NAVANAVAMSHA, lon), 1e-5);
			}
		}

		@Test
		public void horaDrekkanaSaptamshaDashamshaDwadashamshaOfKnownLongitudes() {
			double[][] cases = {
					// {division, longitude, expected}
					{k.HORA, 10, 140},        // odd sign, first half: Sun's hora (Simha)
					{k.HORA, 20, 100},        // odd sign, second half: Moon's hora (Kataka)
					{k.HORA, 40, 110},        // even sign, first half: Moon
					{k.HORA, 50, 130},        // even sign, second half: Sun
					{k.DREKKANA, 5, 15},      // first drekkana: the sign itself
					{k.DREKKANA, 15, 135},    // second: the 5th
					{k.DREKKANA, 355, 225},   // third of Meena: the 9th, Vrischika
					{k.SAPTAMSHA, 1, 7},      // odd sign from itself
					{k.SAPTAMSHA, 31, 217},   // even sign from the 7th: Vrischika
					{k.DASHAMSHA, 31, 280},   // even sign from the 9th: Makara
					{k.DWADASHAMSHA, 66, 132},  // Mithuna 6: third part, Simha
					{k.SHASHTIAMSHA, 0.7, 42},  // second half degree: the next sign
			};
			for (double[] c : cases)
				assertEquals("division " + (int) c[0] + " of " + c[1], c[2], dc.getDivLongitudeOfOne((int) c[0], c[1]), 1e-6);
		}

		@Test
		public void trimshamshaFollowsTheUnequalParts() {
			// Odd signs: Mars 5, Saturn 5, Jupiter 8, Mercury 7, Venus 5 degrees (Mesha, Kumbha,
			// Dhanu, Mithuna, Tula); even signs reversed (Vrishabha, Kanya, Meena, Makara, Vrischika).
			double[][] cases = {
					{3, 18}, {7, 312}, {14, 255}, {20, 60 + 30 / 7.0 * 2}, {27, 192},
					{33, 48}, {38, 150 + 30 / 7.0 * 3}, {45, 341.25}, {52, 282}, {57, 222},
			};
			for (double[] c : cases)
				assertEquals("D30 of " + c[0], c[1], dc.getDivLongitudeOfOne(k.TRIMSHAMSHA, c[0]), 1e-6);
		}

		@Test
		public void everyDivisionGivesALongitudeAndTheEntryPointsAgree() {
			double[] longitudes = new double[720];
			for (int i = 0; i < longitudes.length; i++) longitudes[i] = i * 0.5 + 0.123;
			// getAllDivLongitudesOfOne lists D1, D2, D3, D4, D7, D9, ... in the division numbering up to 22.
			for (int division = 0; division < k.TOTAL_DIVISIONS; division++) {
				double[] all = dc.getDivLongitudes4All(division, longitudes);
				for (int i = 0; i < longitudes.length; i++) {
					double one = dc.getDivLongitudeOfOne(division, longitudes[i]);
					assertTrue("division " + division + " of " + longitudes[i] + " = " + one, one >= 0 && one < 360);
					assertEquals(one, all[i], 1e-9);
					assertEquals(one, dc.getAllDivLongitudesOfOne(longitudes[i])[division], 1e-9);
				}
			}
			assertEquals("D1 is the longitude itself", 123.456, dc.getDivLongitudeOfOne(k.RASHI, 123.456), 0);
		}
	}

	// ================================================================================================

	/** vimshottariDasha, as the Dasha tab (three levels) and the Preview (two levels) call it. */
	@RunWith(RobolectricTestRunner.class)
	public static class VimshottariPeriods {
		private static final double BIRTH = 2451545.2291667;
		private static final float YEAR = 365.2462f;
		private vimshottariDasha v;

		@Before
		public void setUp() {
			v = new vimshottariDasha(context());
		}

		@Test
		public void periodsRunInTheVimshottariOrderAndAddUpTo120Years() {
			DashaData[] d = v.calculateDasha(1, YEAR, 0.0, BIRTH, PLANETS);
			String[] order = {"Ketu", "Venus", "Sun", "Moon", "Mars", "Rahu", "Jupiter", "Saturn", "Mercury"};
			int[] years = {7, 20, 6, 10, 7, 18, 16, 19, 17};
			assertEquals(9, d.length);
			assertEquals("Moon at the start of Ashwini: the whole of Ketu is ahead", BIRTH, d[0].start, 1e-9);
			for (int i = 0; i < 9; i++) {
				assertEquals(order[i], d[i].name);
				assertEquals(order[i] + " years", years[i], (d[i].end - d[i].start) / YEAR, 1e-9);
				if (i > 0) assertEquals("periods follow each other", d[i - 1].end, d[i].start, 1e-9);
				assertNull("one level only", d[i].subDasha[0]);
			}
			assertEquals(120, (d[8].end - d[0].start) / YEAR, 1e-9);
		}

		@Test
		public void balanceAtBirthComesFromTheMoonsStar() {
			// Moon 100 deg: Pushya (Saturn), 6000' of which 400' of the star's 800' are gone.
			DashaData[] d = v.calculateDasha(1, YEAR, 100.0, BIRTH, PLANETS);
			assertEquals("Saturn", d[0].name);
			assertEquals(9.5, (d[0].end - BIRTH) / YEAR, 1e-9);
			assertEquals("Mercury", d[1].name);

			// Moon 199.4707396 (1-1-2000): Swati (Rahu), 31.7556' left of 800' of 18 years.
			d = v.calculateDasha(1, YEAR, 199.4707396, BIRTH, PLANETS);
			assertEquals("Rahu", d[0].name);
			assertEquals(0.7145015, (d[0].end - BIRTH) / YEAR, 1e-6);

			// Just into Bharani (Venus): nearly all of Venus' 20 years are ahead.
			d = v.calculateDasha(1, YEAR, 13 + 1 / 3.0 + 1e-6, BIRTH, PLANETS);
			assertEquals("Venus", d[0].name);
			assertEquals(20, (d[0].end - BIRTH) / YEAR, 1e-4);

			// End of Revati (Mercury): almost nothing is left, then Ketu.
			d = v.calculateDasha(1, YEAR, 359.999, BIRTH, PLANETS);
			assertEquals("Mercury", d[0].name);
			assertEquals(0.001 * 60 / 800 * 17, (d[0].end - BIRTH) / YEAR, 1e-6);
			assertEquals("Ketu", d[1].name);

			// The year length is the daysInYear setting: periods scale with it.
			DashaData[] savana = v.calculateDasha(1, 360f, 100.0, BIRTH, PLANETS);
			assertEquals(9.5 * 360, savana[0].end - BIRTH, 1e-6);
		}

		@Test
		public void subPeriodsStartWithTheirLordAndShareItsLengthInProportion() {
			DashaData[] d = v.calculateDasha(3, YEAR, 100.0, BIRTH, PLANETS);
			String[] order = {"Ketu", "Venus", "Sun", "Moon", "Mars", "Rahu", "Jupiter", "Saturn", "Mercury"};
			int[] years = {7, 20, 6, 10, 7, 18, 16, 19, 17};
			for (DashaData maha : d) {
				DashaData[] antar = maha.subDasha;
				assertEquals(maha.name, antar[0].name);
				assertEquals(maha.start, antar[0].start, 1e-6);
				assertEquals(maha.end, antar[8].end, 1e-6);
				int first = java.util.Arrays.asList(order).indexOf(maha.name);
				for (int j = 0; j < 9; j++) {
					int lord = (first + j) % 9;
					assertEquals(order[lord], antar[j].name);
					assertEquals(maha.name + "/" + antar[j].name, (maha.end - maha.start) * years[lord] / 120, antar[j].end - antar[j].start, 1e-6);
					DashaData[] pratyantar = antar[j].subDasha;
					assertEquals(antar[j].name, pratyantar[0].name);
					assertEquals(antar[j].end, pratyantar[8].end, 1e-6);
					assertNull("three levels", pratyantar[0].subDasha[0]);
				}
			}
		}

		@Test
		public void runningPeriodsAtBirth() {
			// Moon 100 deg: 9.5 of Saturn's 19 years gone; Saturn, Mercury, Ketu take 6.81 years,
			// so the Venus antardasha runs (2.69 of its 3.17 years gone), in its Mercury pratyantar.
			DashaData[] d = v.calculateDasha(3, YEAR, 100.0, BIRTH, PLANETS);
			assertEquals("Saturn/Venus/Mercury", v.getDashaAt(BIRTH, d));
			assertEquals("Saturn", v.getDashaLordAt(0, BIRTH, d));
			assertEquals("Venus", v.getDashaLordAt(1, BIRTH, d));
			assertEquals("a level past those built stops at the deepest", "Saturn", v.getDashaLordAt(1, BIRTH, v.calculateDasha(1, YEAR, 100.0, BIRTH, PLANETS)));
			assertEquals("Pushya is the running maha dasha's star", 7, v.getCurrentMahaDashaStar(BIRTH, d));
			assertEquals("Moon's longitude back from the elapsed part", 100.0, v.getCurrentMahaDashaDegree(BIRTH, d), 1e-6);
		}
	}

	// ================================================================================================

	/** ashtakavargaCalculation, as the Rashi, Ashtakavarga and Capacity tabs call it. */
	@RunWith(RobolectricTestRunner.class)
	public static class AshtakavargaTotals {
		private CONSTANTS k;

		@Before
		public void setUp() {
			k = new CONSTANTS(context());
		}

		/** Longitudes Sun..Ketu, Lagna (index 9) in the given signs, at 10 degrees into each. */
		private ashtakavargaCalculation chart(int... signs) {
			double[] lon = new double[10];
			for (int i = 0; i < 10; i++) lon[i] = signs[i] * 30 + 10;
			return new ashtakavargaCalculation(context(), new boolean[9], new Utilities(context()).getPlanetPositions(lon), PLANETS, lon);
		}

		@Test
		public void eachPlanetsBinduTotalIsFixedAndTheSavIs337() {
			int[] totals = {48, 49, 39, 54, 56, 52, 39};
			Random random = new Random(7);
			for (boolean varahamihira : new boolean[]{true, false}) {
				new Utilities(context()).setBooleanPreferences("IS_VARAHAMIHIRA_ASHTAKAVARGA", varahamihira);
				for (int n = 0; n < 50; n++) {
					int[] signs = new int[10];
					for (int i = 0; i < 10; i++) signs[i] = random.nextInt(12);
					signs[8] = (signs[7] + 6) % 12;
					ashtakavargaCalculation a = chart(signs);
					int[] sav = a.getSAV();
					int[] byHand = new int[12];
					for (int p = 0; p < 7; p++) {
						int[] bav = a.getBAV(p);
						int sum = 0;
						for (int s = 0; s < 12; s++) {
							assertTrue(bav[s] >= 0 && bav[s] <= 8);
							sum += bav[s];
							byHand[s] += bav[s];
						}
						assertEquals(PLANETS[p] + " BAV total", totals[p], sum);
					}
					assertArrayEquals("SAV is the sum of the seven BAVs", byHand, sav);
					int total = 0;
					for (int s : sav) total += s;
					assertEquals(337, total);
					int lagna = 0;
					for (int s : a.getBAV(k.ASC)) lagna += s;
					assertEquals("Lagna BAV", 49, lagna);
				}
			}
		}

		@Test
		public void sunsBavFollowsBphsAndTurnsWithTheChart() {
			// Every giver in Mesha: the Sun's bindus by house are the number of givers counting it
			// (BPHS: Sun, Mars, Saturn 1 2 4 7 8 9 10 11; Moon 3 6 10 11; Mercury 3 5 6 9 10 11 12;
			// Jupiter 5 6 9 11; Venus 6 7 12; Lagna 3 4 6 10 11 12).
			int[] expected = {3, 3, 3, 4, 2, 5, 4, 3, 5, 6, 7, 3};
			assertArrayEquals(expected, chart(0, 0, 0, 0, 0, 0, 0, 0, 6, 0).getBAV(k.SUN));
			int[] turned = new int[12];
			for (int s = 0; s < 12; s++) turned[(s + 5) % 12] = expected[s];
			assertArrayEquals(turned, chart(5, 5, 5, 5, 5, 5, 5, 5, 11, 5).getBAV(k.SUN));
		}

		@Test
		public void savOfTheReferenceChart() {
			// 1-1-2000 17:30 IST Bengaluru: Sun Dhanu, Moon Tula, Mars Kumbha, Mercury Dhanu, Jupiter
			// and Saturn Mesha, Venus Vrischika, Rahu Kataka, Ketu Makara, Lagna Mithuna. Worked out
			// with the BPHS tables.
			ashtakavargaCalculation a = chart(8, 6, 10, 8, 0, 7, 0, 3, 9, 2);
			assertArrayEquals(new int[]{29, 21, 23, 26, 34, 33, 30, 30, 28, 21, 32, 30}, a.getSAV());
			assertArrayEquals(new int[]{4, 5, 1, 3, 6, 5, 5, 4, 5, 2, 4, 4}, a.getBAV(k.SUN));
			assertArrayEquals(new int[]{4, 5, 2, 4, 4, 5, 4, 8, 4, 4, 5, 5}, a.getBAV(k.MERCURY));
		}

		@Test
		public void venusJustPastAriesWithTheSunAtTheEndOfPiscesIsCombust() {
			// Sun 355 (Meena), Venus 2 (Mesha): 7 deg apart across 0 Aries, inside Venus' 8 deg orb,
			// so its ayurdaya is halved. Venus at 20 in the same sign is far from the Sun.
			double[] lon = {355, 100, 160, 310, 250, 2, 200, 40, 220, 345};
			double combust = new ashtakavargaCalculation(context(), new boolean[9], new Utilities(context()).getPlanetPositions(lon), PLANETS, lon).getAshtakavargaAyurdaya(k.VENUS);
			lon[5] = 20;
			double clear = new ashtakavargaCalculation(context(), new boolean[9], new Utilities(context()).getPlanetPositions(lon), PLANETS, lon).getAshtakavargaAyurdaya(k.VENUS);
			assertEquals(clear / 2, combust, 1e-6);
		}

		@Test
		public void trikonaAndEkadhipatyaReductions() {
			ashtakavargaCalculation a = chart(0, 0, 0, 0, 0, 0, 0, 3, 9, 4);  // occupied: Mesha, Kataka, Simha, Makara
			// Trikona: the least of each trine (1-5-9, 2-6-10, ...) is taken from all three.
			assertArrayEquals(new int[]{2, 0, 6, 1, 0, 4, 1, 4, 1, 6, 0, 0},
					a.trikonaShodane(new int[]{5, 2, 7, 1, 3, 6, 2, 4, 4, 8, 1, 0}));
			// Ekadhipatya over the pairs with one lord: Mesha(occupied)-Vrischika, Vrishabha-Tula,
			// Mithuna-Kanya, Dhanu-Meena (both empty), Makara(occupied)-Kumbha.
			int[] reduced = a.ekadhipathyaShodane(new int[]{2, 3, 4, 7, 6, 4, 5, 5, 1, 9, 3, 6});
			assertEquals("occupied Mesha keeps its 2", 2, reduced[0]);
			assertEquals("empty Vrischika above the occupied one's 2 comes down to it", 2, reduced[7]);
			assertEquals("both empty, unequal: the greater comes down", 3, reduced[1]);
			assertEquals(3, reduced[6]);
			assertEquals("both empty and equal: both cleared", 0, reduced[2]);
			assertEquals(0, reduced[5]);
			assertEquals(1, reduced[8]);
			assertEquals(1, reduced[11]);
			assertEquals("occupied Makara keeps its 9", 9, reduced[9]);
			assertEquals("empty Kumbha below the occupied one's 9 is cleared", 0, reduced[10]);
			assertEquals("Kataka and Simha have no partner", 7, reduced[3]);
			assertEquals(6, reduced[4]);
		}
	}

	// ================================================================================================

	/** longitudesCalculation, the chart every tab casts, against swetest. */
	@RunWith(RobolectricTestRunner.class)
	public static class ChartAgainstTheEphemeris {

		@Test
		public void bengaluruOnTheFirstOfJanuary2000() {
			// swetest -b1.1.2000 -ut12 -p0142536m -sid1 -emos -true -fPls
			// swetest -b1.1.2000 -ut12 -p0 -sid1 -emos -true -house77.583333333,12.966666667,O
			longitudesCalculation l = new longitudesCalculation(context(), 1, 1, 2000, 17, 30, 0, BLR_LON, BLR_LAT, IST, 0);
			l.calculateLongitudesSwiss();
			double[] expected = {256.5214865, 199.4707396, 304.1183756, 248.0487808, 1.4008966, 217.7205212, 16.5414216, 101.1874236, 281.1874236};
			for (int i = 0; i < 9; i++) assertLongitude(PLANETS[i], expected[i], l.resultData.longitudes[i], 0.0005);
			assertLongitude("ascendant", 69.5944657, l.resultData.lagna, 0.001);
			assertEquals(l.resultData.lagna, l.resultData.longitudes[9], 0);
			boolean[] retro = {false, false, false, false, false, false, true, true, true};
			assertArrayEquals("only Saturn (and the nodes) retrograde", retro, l.resultData.retro);
			assertArrayEquals("Mercury 8.5 deg from the Sun is combust", new boolean[]{false, false, false, true, false, false, false}, l.resultData.combust);
			// The old libswe call for the ayanamsa gives it without nutation: swetest -ay1 -nonut.
			assertEquals(23.8570924, l.getAyanamsainfo(), 0.0001);

			// Sripati bhavas: Porphyry cusps (69.5945, 97.7334, 125.8722, 154.0111, ...), each bhava
			// ending a sixth of its quadrant past the next cusp.
			double[] cusps = l.getBhavaCusps();
			assertLongitude("cusp 1", 69.5944657, cusps[0], 0.001);
			assertLongitude("cusp 4", 154.0111208, cusps[3], 0.001);
			assertLongitude("cusp 10", 334.0111208, cusps[9], 0.001);
			double[] ends = l.getBhavaEnd();
			assertLongitude("end of bhava 1", 69.5944657 + (154.0111208 - 69.5944657) / 6, ends[0], 0.001);
			assertLongitude("end of bhava 10", 334.0111208 + (69.5944657 + 360 - 334.0111208) / 6, ends[9], 0.001);
			assertLongitude("end of bhava 7", ends[0] + 180, ends[6], 1e-9);
			int[] bhava = {6, 4, 8, 6, 10, 5, 10, 1, 7};
			for (int i = 0; i < 9; i++)
				assertEquals(PLANETS[i] + " bhava", bhava[i], l.getPlanetBhavaPosition(l.resultData.longitudes[i], 0));
		}

		@Test
		public void combustionMeasuresTheShorterArcAcross0Aries() {
			// 10-4-2021 12:00 IST: the Sun near the end of Meena, Venus just past 0 deg Aries.
			longitudesCalculation l = new longitudesCalculation(context(), 10, 4, 2021, 12, 0, 0, BLR_LON, BLR_LAT, IST, 0);
			l.calculateLongitudesSwiss();
			assertTrue("Sun " + l.resultData.longitudes[0], l.resultData.longitudes[0] > 350);
			assertTrue("Venus " + l.resultData.longitudes[5], l.resultData.longitudes[5] < 5);
			assertTrue("Venus combust", l.resultData.combust[5]);
		}

		@Test
		public void newYorkWestOfGreenwichAndBehindUt() {
			// 4-7-1990 08:15 at zone -5 (the app's timezone +5) = 13:15 UT, and the same instant
			// on a clock with daylight saving 1 h: 09:15.
			// swetest -b4.7.1990 -ut13:15 -p0142536m -sid1 -emos -true -house-74.006,40.7128,O
			for (int dst = 0; dst <= 1; dst++) {
				longitudesCalculation l = new longitudesCalculation(context(), 4, 7, 1990, 8 + dst, 15, 0, -74.006, 40.7128, 5.0, dst);
				l.calculateLongitudesSwiss();
				double[] expected = {78.5863484, 219.5717385, 0.7657056, 80.8182979, 86.3751305, 47.6103974, 269.0353455, 284.9609779, 104.9609779};
				for (int i = 0; i < 9; i++) assertLongitude(PLANETS[i] + ", dst " + dst, expected[i], l.resultData.longitudes[i], 0.0005);
				assertLongitude("ascendant, dst " + dst, 122.3568899, l.resultData.lagna, 0.001);
				assertTrue("Saturn retrograde", l.resultData.retro[6]);
				assertFalse("Mercury direct", l.resultData.retro[3]);
			}
			// The same sunrise reads an hour later on the daylight-saving clock.
			double standard = new PanchangaElements(context(), new SweDate(1990, 7, 4, 8.25), -74.006, 40.7128, 5.0, 0).getSunrise();
			double summer = new PanchangaElements(context(), new SweDate(1990, 7, 4, 9.25), -74.006, 40.7128, 5.0, 1).getSunrise();
			assertEquals(standard + 1, summer, 1e-6);
		}

		@Test
		public void aBirthBeforeSunriseBelongsToTheNightBefore() {
			// 2-1-2000 03:00 IST falls in the night that began at sunset on 1 January, as does
			// 1-1-2000 23:00: mandi and the satellite points are those of that one night.
			longitudesCalculation evening = new longitudesCalculation(context(), 1, 1, 2000, 23, 0, 0, BLR_LON, BLR_LAT, IST, 0);
			longitudesCalculation morning = new longitudesCalculation(context(), 2, 1, 2000, 3, 0, 0, BLR_LON, BLR_LAT, IST, 0);
			evening.mandi();
			morning.mandi();
			assertEquals(evening.resultData.mandi, morning.resultData.mandi, 1e-9);
			assertArrayEquals(evening.getSatellites(), morning.getSatellites(), 1e-9);
		}

		@Test
		public void userDefinedAyanamsaTakesTheCustomValue() {
			// Mode 255 with 23 deg in place of Lahiri's 23.8570924: the Sun of 1-1-2000 moves on by
			// the difference.
			Utilities u = new Utilities(context());
			u.setIntPreferences("ayanamsa", 255);
			u.setFloatPreferences("customAyanaValue", 23f);
			longitudesCalculation l = new longitudesCalculation(context(), 1, 1, 2000, 17, 30, 0, BLR_LON, BLR_LAT, IST, 0);
			l.calculateLongitudesSwiss();
			assertLongitude("Sun", 256.5214865 + 23.8570924 - 23, l.resultData.longitudes[0], 0.001);
			assertEquals(23, new PanchangaElements(context(), new SweDate(2000, 1, 1, 17.5), BLR_LON, BLR_LAT, IST, 0).getAyanamsa(), 0.001);
		}

		@Test
		public void briguBinduIsHalfwayFromRahuForwardToTheMoon() {
			miscellaneous m = new miscellaneous(context());
			assertEquals("1-1-2000: Rahu 101.19, Moon 199.47", 150.3290816, m.getBriguBindu(101.1874236, 199.4707396), 1e-6);
			assertEquals("4-7-1990 New York: Rahu 284.96, Moon 219.57", 72.2663582, m.getBriguBindu(284.9609779, 219.5717385), 1e-6);
		}

		@Test
		public void tropicalWhenSiderealIsOff() {
			new Utilities(context()).setBooleanPreferences("SIDEREAL", false);
			longitudesCalculation l = new longitudesCalculation(context(), 1, 1, 2000, 17, 30, 0, BLR_LON, BLR_LAT, IST, 0);
			l.calculateLongitudesSwiss();
			// swetest -b1.1.2000 -ut12 -p0 -emos -true: 280.3795 (sidereal 256.5215 + ayanamsa with nutation)
			assertLongitude("tropical Sun", 256.5214865 + 23.8532225, l.resultData.longitudes[0], 0.0005);
		}
	}

	// ================================================================================================

	/** PanchangaElements, as the Panchanga tab, the Rashi tab (dagdha) and the Preview call it. */
	@RunWith(RobolectricTestRunner.class)
	public static class PanchangaElementsAtKnownMoments {

		private static PanchangaElements at(int d, int m, int y, double localHour) {
			return new PanchangaElements(context(), new SweDate(y, m, d, localHour), BLR_LON, BLR_LAT, IST, 0);
		}

		@Test
		public void theReferenceMoment() {
			// Sun 256.5215, Moon 199.4707: elongation 302.95 (Krishna Ekadashi, first half: Bava),
			// Moon in Swati, Sun + Moon 95.99 (Dhriti), a Saturday.
			PanchangaElements p = at(1, 1, 2000, 17.5);
			assertEquals("Swati", 14, p.getDayNakshatra());
			assertEquals("Krishna Ekadashi", 25, p.getThithi());
			assertEquals("Bava", 0, p.getKarna());
			assertEquals("Dhriti", 7, p.getYoga());
			assertEquals("Saturday", 6, p.getVaara());
			// The app asks for the rise of the disc centre and the set of the upper limb at 0 deg C:
			// swetest -rise -geopos77.583333333,12.966666667,0 -at1013.25,0 [-disccenter] gives
			// 01:12:30.9 UT and 12:34:26.3 UT.
			assertEquals(6 + 42 / 60.0 + 30.9 / 3600.0, p.getSunrise(), 2 / 3600.0);
			assertEquals(18 + 4 / 60.0 + 26.3 / 3600.0, p.getSunset(), 2 / 3600.0);
			assertEquals((17.5 - p.getSunrise()) * 2.5, p.getJanmaGhati(), 1e-9);
			assertEquals(23.8570924, p.getAyanamsa(), 0.0001);
		}

		@Test
		public void endTimesOfTheCurrentElements() {
			// From swetest, searched in steps: Moon reaches 200 at 18:33:25 IST; elongation 312 at
			// 13:20:32 IST on 2 January, 306 at 00:10:02 IST; Sun + Moon 106.667 at 13:13:38 IST.
			PanchangaElements p = at(1, 1, 2000, 17.5);
			double twoMinutes = 2 / 1440.0;
			assertEquals(2451545.0440392 + 5.5 / 24, p.nextStarChange(), twoMinutes);
			assertEquals(2451545.8267536 + 5.5 / 24, p.nextThithiChange(), twoMinutes);
			assertEquals(2451545.2777954 + 5.5 / 24, p.nextKaranaChange(), twoMinutes);
			assertEquals(2451545.8219665 + 5.5 / 24, p.nextYogaChange(), twoMinutes);
		}

		@Test
		public void theDayRunsFromSunriseToSunrise() {
			// 2 January 2000 05:00 IST (Sunday by the calendar, before sunrise) still belongs to
			// Saturday; swetest at 23:30 UT on 1 January: Moon 205.215 (Vishakha), elongation 308.2.
			PanchangaElements p = at(2, 1, 2000, 5.0);
			assertEquals("still Saturday", 6, p.getVaara());
			assertEquals("Vishakha", 15, p.getDayNakshatra());
			assertEquals(25, p.getThithi());
			assertEquals("Balava, second half of the thithi", 1, p.getKarna());
			assertTrue("the day's sunrise was the day before: " + p.getSunrise(), p.getSunrise() > 6.5 && p.getSunrise() < 7);
			assertEquals("Sunday after sunrise", 0, at(2, 1, 2000, 8.0).getVaara());
		}

		@Test
		public void beforeSunriseTheEndsOfTheMuhurthaNadikaAndBhootaAreJustAhead() {
			// 2-1-2000 05:00 IST, before the sunrise of 06:42: a muhurtha lasts about 50 min, a
			// nadika 25, a bhoota at most 30.
			PanchangaElements p = at(2, 1, 2000, 5.0);
			double now = new SweDate(2000, 1, 2, 5.0).getJulDay();
			assertTrue("muhurtha " + (p.muhurthaEnd() - now), p.muhurthaEnd() > now && p.muhurthaEnd() - now < 50.5 / 1440);
			assertTrue("nadika " + (p.nadikaEnd() - now), p.nadikaEnd() > now && p.nadikaEnd() - now < 25.3 / 1440);
			double[] bhoota = p.getBhoota(5.0);
			assertTrue("bhoota " + (bhoota[1] - now), bhoota[1] > now && bhoota[1] - now < 30.3 / 1440);
			assertTrue("sub-bhoota " + (bhoota[3] - now), bhoota[3] > now && bhoota[3] - now < 30.3 / 1440);
		}

		@Test
		public void theNightPartsCountFromSunset() {
			PanchangaElements p = at(1, 1, 2000, 20.45);
			// 20:27 is 2.38 h after sunset (18:04): the third night hora, of Saturn (Mesha), 0.38
			// of its hour gone, so its 5th part of 12: Simha.
			assertEquals(4, p.get5MinHoraSign());
			// The night of 12.64 h (to 06:43) in five parts of 2.53 h: 06:18 the next morning,
			// 12.23 h after sunset, is in the last. Krishna paksha, Saturday, the Sun: start 4,
			// sequence (4 + 4) mod 5 = 3, activity 2.
			assertEquals(2, p.getActivity(0, 6.3));
		}

		@Test
		public void fullAndNewMoon() {
			// Full moon of 21 January 2000 (04:40 UT): elongation 179.31 at 09:00 IST, 181.05 at 12:00.
			assertEquals("Purnima", 14, at(21, 1, 2000, 9.0).getThithi());
			assertEquals("Krishna Pratipada", 15, at(21, 1, 2000, 12.0).getThithi());
			// New moon of 6 January 2000 (18:14 UT): elongation 357.17 at 17:30 IST, 2.61 at 05:30 IST next day.
			PanchangaElements before = at(6, 1, 2000, 17.5);
			assertEquals("Amavasya", 29, before.getThithi());
			assertEquals("Naga, the last fixed karana", 9, before.getKarna());
			PanchangaElements after = at(7, 1, 2000, 5.5);
			assertEquals("Shukla Pratipada", 0, after.getThithi());
			assertEquals("Kimstughna", 10, after.getKarna());
			assertEquals("Purva Ashadha, Moon 264.74", 19, after.getDayNakshatra());
		}

		@Test
		public void starAndPadaOfALongitude() {
			Utilities u = new Utilities(context());
			assertEquals(0, u.getNakshatra(13.3333));
			assertEquals(1, u.getNakshatra(13.3334));
			assertEquals(26, u.getNakshatra(359.99));
			assertEquals("Swati pada 4", 3, u.getNakshatraPada(199.4707396));
			assertEquals(0, u.getNakshatraPada(200.0001));
		}
	}
}
