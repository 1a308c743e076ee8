/*
 * Drives the app's start, lock and menu screens under Robolectric and checks where each one leads
 * and what it shows. Each test starts from setUp, which clears static state that outlives a test
 * and wraps the application context in Utilities for reading and writing preferences. Screens are
 * built with Robolectric.buildActivity, and Screens.follow then starts the intent the screen
 * started last, so a test walks the same path a user would. The stored emailID preference chooses
 * the route: with the owner account stored, Welcome lands on choice, and with none it lands on
 * Expired. With no account stored, Locked and choice both ask for one through the Google account
 * picker.
 */
package com.eldero.talihorolight;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 to J7: the start (Welcome and its routing), Expired, Locked, Permit, the main menu (choice),
 * About and Privacy, each started as the app or the check in front of it starts it. Only wrong
 * unlock codes are ever typed: no valid code is made here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
	/**
	 * Preference key that must stay empty after refused unlocks; getStringPreferences returns an
	 * empty string when the key is unset.
	 */
	private static final String LICENCE = "DivyaChakshu_TALILicense";
	private static final String ACCOUNT = "reader@mail.example";
	/**
	 * Compared exactly with the latest toast, so any change to the app's wording breaks the test.
	 */
	private static final String WRONG_CODE_TOAST = "Unlock Code does not match. Please retry";

	/**
	 * Application context shared by preference access and the clipboard and account manager
	 * services.
	 */
	private Context context;
	private Utilities utilities;

	@Before
	public void setUp() throws Exception {
		// Must run before any activity is built, because DBHelper and FileProvider statics would
		// otherwise keep handles and paths into the previous test's data folders.
		Screens.reset();
		// These static fields persist across tests in the same JVM, so an account or unlock set by
		// one test would leak into the next without this reset.
		StaticDeclaration.emailID = "";
		StaticDeclaration.TALI = false;
		context = RuntimeEnvironment.getApplication();
		utilities = new Utilities(context);
	}

	// ---- J1 Start: Welcome's routing ----

	@Test
	public void startLandsOnExpiredToday() {
		// With no stored account, Welcome finishes at once and hands off to Expired, which starts
		// nothing further on its own, so the final follow returns null.
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertTrue(welcome.isFinishing());
		Activity screen = Screens.follow(welcome);
		assertTrue(screen instanceof Expired);
		assertTrue(Screens.texts(screen).contains("Validity expired"));
		assertTrue(Screens.texts(screen).contains("Sync"));
		assertNull(Screens.follow(screen));
	}

	@Test
	public void anOwnerAccountRoutesToChoice() throws Exception {
		String owner = "owner.two@mail.example";
		utilities.setStringPreferences("emailID", owner);
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertTrue(welcome.isFinishing());
		// Welcome copies the stored account into StaticDeclaration.emailID before it routes.
		assertEquals(owner, StaticDeclaration.emailID);
		Activity screen = Screens.follow(welcome);
		assertTrue(screen instanceof choice);
		assertEquals("1-1-2023", ((TextView) screen.findViewById(R.id.valid)).getText().toString());
	}

	// ---- J2 Expired ----

	@Test
	public void expiredSyncOpensUpload2GoogleDrive() {
		utilities.setStringPreferences("emailID", ACCOUNT);
		Activity expired = Robolectric.buildActivity(Expired.class).setup().get();
		// The click only queues an intent; follow is what actually builds the next screen.
		expired.findViewById(R.id.sync).performClick();
		Activity sync = Screens.follow(expired);
		assertTrue(sync instanceof Upload2GoogleDrive);
		assertTrue(Screens.texts(sync).contains("Sync with Google Drive"));
		assertTrue(Screens.texts(sync).contains(ACCOUNT));
		// Expired is not finished, so going back from the sync screen returns to it.
		assertFalse(expired.isFinishing());                            // stays beneath it
	}

	// ---- J3 Locked ----

	private Activity locked() {
		// The "name" extra supplies the middle part of the request code, between the fixed prefix
		// and the account.
		Intent intent = new Intent(context, Locked.class).putExtra("name", "TALI");
		return Robolectric.buildActivity(Locked.class, intent).setup().get();
	}

	/** Takes the runtime permission request that Locked makes first on every start (Robolectric starts it as an activity). */
	private static void takePermissionRequest(Activity locked) {
		// getNextStartedActivity removes the intent it returns, so the permission request must be
		// taken before a test can see what comes after it.
		Intent request = shadowOf(locked).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
		assertEquals(Manifest.permission.GET_ACCOUNTS, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
	}

	/** The account picker the activity started last, for Google accounts only, under the given request code. */
	private static IntentForResult accountPicker(Activity activity, int requestCode) {
		// Locked uses request code 1 for the picker and choice uses 2, so the caller passes the
		// code it expects.
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, picker.requestCode);
		assertEquals("android.accounts.ChooseTypeAndAccountActivity", picker.intent.getComponent().getClassName());
		assertArrayEquals(new String[]{"com.google"}, picker.intent.getStringArrayExtra("allowableAccountTypes"));
		return picker;
	}

	@Test
	public void lockedShowsTheRequestCodeOfTheStoredAccount() {
		utilities.setStringPreferences("emailID", ACCOUNT);
		Activity locked = locked();
		assertEquals(ACCOUNT, StaticDeclaration.emailID);
		// The request code is the fixed prefix, then the name extra, then the stored account.
		assertEquals("2.4.1::TALI:" + ACCOUNT, ((TextView) locked.findViewById(R.id.code)).getText().toString());
		takePermissionRequest(locked);
		// Because an account was already stored, nothing follows the permission request.
		assertNull(shadowOf(locked).getNextStartedActivity());        // no account picker
		assertTrue(Screens.texts(locked).contains("Unlock the app"));
	}

	@Test
	public void tappingTheCodeCopiesItAndOffersToShareIt() {
		utilities.setStringPreferences("emailID", ACCOUNT);
		Activity locked = locked();
		// One click does three things: it puts the code on the clipboard, shows a toast and opens
		// a chooser that wraps a plain-text send intent carrying the same code.
		locked.findViewById(R.id.code).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("2.4.1::TALI:" + ACCOUNT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Key copied to clipboard", ShadowToast.getTextOfLatestToast());
		Intent chooser = shadowOf(locked).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Sharing Options:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("2.4.1::TALI:" + ACCOUNT, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void unlockWithAWrongCodeIsRefused() {
		utilities.setStringPreferences("emailID", ACCOUNT);
		Activity locked = locked();
		takePermissionRequest(locked);
		// The inputs are empty text, arbitrary digits and the request code itself, which shows
		// that echoing the shown code does not unlock.
		for (String wrong : new String[]{"", "1234", "2.4.1::TALI:" + ACCOUNT}) {
			((EditText) locked.findViewById(R.id.unlock_code)).setText(wrong);
			// Cleared on each round so the assertion reads this click's toast and not one left
			// from an earlier round; the input appears in the failure message.
			ShadowToast.reset();
			locked.findViewById(R.id.unlock).performClick();
			assertEquals("[" + wrong + "]", WRONG_CODE_TOAST, ShadowToast.getTextOfLatestToast());
		}
		assertFalse(locked.isFinishing());
		assertNull(shadowOf(locked).getNextStartedActivity());        // choice is not opened
		assertFalse(StaticDeclaration.TALI);
		assertEquals("", utilities.getStringPreferences(LICENCE));     // nothing stored
	}

	@Test
	public void lockedWithoutAccountAsksForOneAndShowsThePickedAccountsCode() {
		// With no preference and no device account, Locked opens the picker under request code 1
		// and leaves the code empty until a result arrives.
		Activity locked = locked();
		IntentForResult picker = accountPicker(locked, 1);
		assertEquals("", ((TextView) locked.findViewById(R.id.code)).getText().toString());
		// The result carries the account under KEY_ACCOUNT_NAME; Locked stores it in preferences
		// and rebuilds the shown code.
		shadowOf(locked).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
		assertEquals(ACCOUNT, utilities.getStringPreferences("emailID"));
		assertEquals("2.4.1::TALI:" + ACCOUNT, ((TextView) locked.findViewById(R.id.code)).getText().toString());
		assertFalse(locked.isFinishing());
	}

	@Test
	public void lockedStoresAnEmailAccountOfTheDevice() {
		// With a Google-type account on the device and none in preferences, Locked stores the
		// device account by itself.
		shadowOf(AccountManager.get(context)).addAccount(new Account(ACCOUNT, "com.google"));
		Activity locked = locked();
		assertEquals(ACCOUNT, utilities.getStringPreferences("emailID"));
		assertEquals(ACCOUNT, StaticDeclaration.emailID);
		assertEquals("2.4.1::TALI:" + ACCOUNT, ((TextView) locked.findViewById(R.id.code)).getText().toString());
	}

	@Test
	public void cancellingTheAccountPickerLeadsToPermit() {
		Activity locked = locked();
		IntentForResult picker = accountPicker(locked, 1);
		// A cancelled result with no data makes Locked finish and start Permit, and nothing is
		// stored.
		shadowOf(locked).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertTrue(locked.isFinishing());
		Activity permit = Screens.follow(locked);
		assertTrue(permit instanceof Permit);
		assertEquals("", utilities.getStringPreferences("emailID"));
		// J4 Permit: its screen says what the app needs.
		assertTrue(Screens.texts(permit).contains(context.getString(R.string.permit_text)));
	}

	// ---- J4 Permit ----

	@Test
	public void permitShowsItsScreen() {
		Activity permit = Robolectric.buildActivity(Permit.class).setup().get();
		assertTrue(Screens.texts(permit).contains("Tali Horo Light"));
		assertTrue(Screens.texts(permit).contains(context.getString(R.string.permit_text)));
	}

	// ---- J5 choice ----

	@Test
	public void choiceAsksForAnAccountWhenNoneIsStored() {
		Activity menu = Robolectric.buildActivity(choice.class).setup().get();
		// choice asks for the account under request code 2.
		IntentForResult picker = accountPicker(menu, 2);
		shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
		assertEquals(ACCOUNT, utilities.getStringPreferences("emailID"));
	}

	@Test
	public void choiceShowsTheValidityAndItsButtonsOpenTheirScreens() {
		utilities.setStringPreferences("emailID", ACCOUNT);
		Activity menu = Robolectric.buildActivity(choice.class).setup().get();
		assertNull(shadowOf(menu).getNextStartedActivity());          // an account is stored
		assertEquals("1-1-2023", ((TextView) menu.findViewById(R.id.valid)).getText().toString());
		assertTrue(Screens.texts(menu).contains("Valid till:"));

		menu.findViewById(R.id.choice_horoscope).performClick();
		// Peeking leaves the intent queued so follow can still start it. Using true as the default
		// means the check also fails if the extra is missing.
		Intent horoscope = shadowOf(menu).peekNextStartedActivity();
		assertFalse(horoscope.getBooleanExtra("prashna", true));
		assertTrue(Screens.follow(menu) instanceof GetDetails);

		menu.findViewById(R.id.choice_pref).performClick();
		// Both preferences and About are started for a result under request code 0.
		assertEquals(0, shadowOf(menu).peekNextStartedActivityForResult().requestCode);
		assertTrue(Screens.follow(menu) instanceof preferences);

		menu.findViewById(R.id.choice_mm).performClick();
		assertTrue(Screens.follow(menu) instanceof MMHoroGetDetails);

		menu.findViewById(R.id.aboutTali).performClick();
		assertEquals(0, shadowOf(menu).peekNextStartedActivityForResult().requestCode);
		assertTrue(Screens.follow(menu) instanceof About);

		menu.findViewById(R.id.choice_privacy).performClick();
		assertTrue(Screens.follow(menu) instanceof Privacy);

		// The menu stays open under all five screens it opened.
		assertFalse(menu.isFinishing());
	}

	// ---- J6 About and J7 Privacy, opened from the menu ----

	private Activity openFromMenu(int button) {
		// Storing an account first stops choice from starting the picker, so the button's intent
		// is the next one that follow takes.
		utilities.setStringPreferences("emailID", ACCOUNT);
		Activity menu = Robolectric.buildActivity(choice.class).setup().get();
		menu.findViewById(button).performClick();
		return Screens.follow(menu);
	}

	@Test
	public void aboutSaysWhatTheAppIs() {
		Activity about = openFromMenu(R.id.aboutTali);
		// Reading the text by id and also requiring it among the visible texts proves the text is
		// shown on screen, not only set on the view.
		String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
		assertTrue(Screens.texts(about).contains(text));
		assertTrue(text.startsWith("Tali Horo Light is a Vedic astrology (jyotisha) app."));
		assertTrue(text.contains("horoscope"));
	}

	@Test
	public void privacySaysWhatDataTheAppHandles() {
		Activity privacy = openFromMenu(R.id.choice_privacy);
		String text = ((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString();
		assertTrue(Screens.texts(privacy).contains(text));
		assertTrue(text.startsWith("What this app handles:"));
		assertTrue(text.contains("Google account"));
		assertTrue(text.contains("Birth data"));
	}
}
