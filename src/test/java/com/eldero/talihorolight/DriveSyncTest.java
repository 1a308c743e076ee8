/*
 * Exercises the Drive sync screen under Robolectric against a local Drive server that each test
 * starts afresh and publishes through the drive.rootUrl system property. Tests save horoscope
 * files with Utilities and open Upload2GoogleDrive, either directly or through Expired's Sync
 * button. They answer its account picker, press Upload or Download, then compare the server's
 * folders, file contents and recorded request lines with the local documents folder. The sync
 * reports through a progress dialog, so finish pumps the main looper until that dialog closes and
 * returns its last message, which tests read as the result.
 */
package com.eldero.talihorolight;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localdrive.LocalDrive;

import static com.eldero.talihorolight.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19 Upload2GoogleDrive, reached from Expired's Sync button, against LocalDrive (stubs/localdrive)
 * as the Drive server. The app's Drive client finds it only through the system property
 * drive.rootUrl; the token comes from the sign-in stand-in (stubs/com/google/android/gms).
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
	/**
	 * Account name added to the shadow AccountManager and returned by pickAccount; it is expected
	 * in the emailID preference and in the progress messages.
	 */
	private static final String USER = "me@gmail.com";
	/**
	 * Name of the Drive folder the app is expected to keep its files in; tests find it on the
	 * server by this name with drive.idOf.
	 */
	private static final String FOLDER = ".TaliAppData";

	private LocalDrive drive;
	private Context context;
	private Utilities utilities;

	/**
	 * The property is set before any activity is built, so Drive calls made by the screens reach
	 * this test's server; the account must exist before a picker can offer it.
	 */
	@Before
	public void setUp() throws Exception {
		drive = LocalDrive.start(0);
		System.setProperty("drive.rootUrl", drive.rootUrl());
		context = RuntimeEnvironment.getApplication();
		utilities = new Utilities(context);
		// The host's part: the device holds a Google account.
		shadowOf(AccountManager.get(context)).addAccount(new Account(USER, "com.google"));
	}

	/**
	 * Clearing the property keeps a later test from reaching a server that has already been
	 * stopped.
	 */
	@After
	public void tearDown() {
		System.clearProperty("drive.rootUrl");
		drive.stop();
	}

	// ---- J19 as a user meets it ----

	@Test
	public void syncFromExpiredUploadsAndDownloadsSavedHoroscopes() throws Exception {
		String asha = save("Asha", 5, 11, 1990), ravi = save("Ravi", 1, 2, 1985);

		Activity expired = Robolectric.buildActivity(Expired.class).setup().get();
		expired.findViewById(R.id.sync).performClick();
		// Screens.follow returns the activity the click started, so null here means Sync opened
		// nothing.
		Upload2GoogleDrive sync = (Upload2GoogleDrive) Screens.follow(expired);
		assertNotNull("Sync opens Upload2GoogleDrive", sync);
		pickAccount(sync);
		assertEquals(USER, text(sync, R.id.emailID));
		assertEquals("Online", text(sync, R.id.internetStatus));

		sync.findViewById(R.id.upload).performClick();
		// The counter reads done/total: 2/2 means both saved files were sent.
		assertEquals("User: " + USER + "\nPlease wait...\nFile uploaded:2/2", finish());
		String folder = drive.idOf(FOLDER);
		// Both sides are sorted, so the order in which the server lists names does not matter.
		assertEquals(sorted(asha, ravi), sorted(drive.names(folder).toArray(new String[0])));
		assertArrayEquals(local(asha), drive.content(drive.idOf(asha)));

		// Both local files are removed so the download below has to bring them back.
		utilities.deleteFile(asha, Environment.DIRECTORY_DOCUMENTS);
		utilities.deleteFile(ravi, Environment.DIRECTORY_DOCUMENTS);
		assertTrue(utilities.getFilesList(".tali", Environment.DIRECTORY_DOCUMENTS).isEmpty());

		sync.findViewById(R.id.download).performClick();
		assertEquals("User: " + USER + "\nPlease wait...\nFile downloaded:2/2", finish());
		assertEquals(sorted(asha, ravi), sorted(utilities.getFilesList(".tali", Environment.DIRECTORY_DOCUMENTS).toArray(new String[0])));
		assertEquals("Asha", utilities.readFile(asha, Environment.DIRECTORY_DOCUMENTS).getAsString("name"));
		assertEquals("1985", utilities.readFile(ravi, Environment.DIRECTORY_DOCUMENTS).getAsString("year"));
		// readFile with a null directory reads the internal copy, which the download is expected
		// to restore as well.
		assertEquals("Ravi", utilities.readFile(ravi, null).getAsString("name")); // the internal copy too
	}

	// ---- the rules it rests on ----

	@Test
	public void offlineGivesTheInternetToastAndSendsNothing() throws Exception {
		save("Asha", 5, 11, 1990);
		// A null active network makes the device look offline; the Offline label and the toast
		// follow from it.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Upload2GoogleDrive sync = signedIn();
		assertEquals("Offline", text(sync, R.id.internetStatus));
		// Request count after signing in, so only requests caused by the two buttons could change
		// it.
		int before = drive.requests().size();

		sync.findViewById(R.id.upload).performClick();
		assertEquals("Internet is required for the operation, please connect to Wifi or Mobile Data and try again",
				ShadowToast.getTextOfLatestToast());
		sync.findViewById(R.id.download).performClick();
		// Idling lets any work the Download click posted run before the request count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, drive.requests().size());
		assertNull(drive.idOf(FOLDER));
	}

	@Test
	public void withoutAnAccountTheButtonsSayWhyAndSendNothing() {
		// setUp added a device account, but here the picker is never answered and no emailID is
		// stored, so the screen has no chosen account.
		Upload2GoogleDrive sync = Robolectric.buildActivity(Upload2GoogleDrive.class).setup().get();
		sync.findViewById(R.id.upload).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You dont have an gmail account"));
		assertTrue(drive.requests().isEmpty());
	}

	@Test
	public void storedAccountSkipsThePicker() throws Exception {
		// With emailID already stored, the screen must not start the picker at all.
		utilities.setStringPreferences("emailID", USER);
		Upload2GoogleDrive sync = Robolectric.buildActivity(Upload2GoogleDrive.class).setup().get();
		assertNull(shadowOf(sync).getNextStartedActivityForResult());
		assertEquals(USER, text(sync, R.id.emailID));
	}

	@Test
	public void uploadReplacesAFileOfTheSameNameInsteadOfDuplicating() throws Exception {
		// The folder and an older file with the same name as the local one exist on the server
		// before the upload.
		String folder = drive.putFolder(FOLDER, null);
		String asha = save("Asha", 5, 11, 1990);
		String old = drive.putFile(folder, asha, "old copy".getBytes(StandardCharsets.UTF_8));
		Upload2GoogleDrive sync = signedIn();

		sync.findViewById(R.id.upload).performClick();
		finish();
		assertEquals(Collections.singletonList(asha), drive.names(folder));
		assertNull(drive.content(old));
		assertArrayEquals(local(asha), drive.content(drive.idOf(asha)));
		// The old file id is deleted and a new entry holds the local bytes, so only one entry with
		// that name remains.
		assertTrue(drive.requests().contains("DELETE /drive/v3/files/" + old));
	}

	@Test
	public void folderIsCreatedOnlyWhenMissing() throws Exception {
		save("Asha", 5, 11, 1990);
		Upload2GoogleDrive sync = signedIn();

		sync.findViewById(R.id.upload).performClick();
		finish();
		assertEquals(Collections.singletonList(FOLDER), drive.names("root"));
		String folder = drive.idOf(FOLDER);

		save("Ravi", 1, 2, 1985);
		sync.findViewById(R.id.upload).performClick();
		finish();
		assertEquals("the folder is reused", Collections.singletonList(FOLDER), drive.names("root"));
		assertEquals(folder, drive.idOf(FOLDER));
		assertEquals(2, drive.names(folder).size());
		// Across both uploads exactly one request starts with POST /drive/v3/files, so the second
		// upload sent none of that kind and kept the stored folder id.
		assertEquals(1, drive.requests().stream().filter(r -> r.startsWith("POST /drive/v3/files")).count());
	}

	@Test
	public void downloadWithoutTheFolderChangesNothing() throws Exception {
		Upload2GoogleDrive sync = signedIn();
		sync.findViewById(R.id.download).performClick();
		finish();
		assertNull(drive.idOf(FOLDER));
		// Nothing was ever saved in this test, and the listing is expected to be null rather than
		// an empty list.
		assertNull(utilities.getFilesList(".tali", Environment.DIRECTORY_DOCUMENTS));
	}

	// ---- helpers ----

	/** Saves a horoscope the way GetDetails does when its save box is ticked; returns the file name. */
	private String save(String name, int day, int month, int year) {
		// The keys mirror the extras the form passes on; the zone is stored negated, -5.5 for a
		// +5:30 place, as the form sends it.
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putInt("day", day);
		b.putInt("month", month);
		b.putInt("year", year);
		b.putInt("hour", 7);
		b.putInt("minute", 3);
		b.putInt("second", 9);
		b.putString("placeofbirth", "Bangalore");
		b.putDouble("longitude", 77.58);
		b.putDouble("latitude", 12.97);
		b.putDouble("timezone", -5.5);
		b.putDouble("dst", 0);
		b.putString("gender", "Male");
		b.putString("events", "");
		// createFile returns the name it chose; tests use that name as the key both locally and on
		// the server.
		return utilities.createFile(b, Environment.DIRECTORY_DOCUMENTS, null);
	}

	private byte[] local(String name) throws Exception {
		// Raw bytes of the saved local file, for a byte-for-byte comparison with what the server
		// stores.
		return Files.readAllBytes(new File(utilities.getFilesDirectory(Environment.DIRECTORY_DOCUMENTS), name).toPath());
	}

	/** Opens Upload2GoogleDrive with no stored account and picks the device's Google account. */
	private Upload2GoogleDrive signedIn() {
		Upload2GoogleDrive sync = Robolectric.buildActivity(Upload2GoogleDrive.class).setup().get();
		pickAccount(sync);
		return sync;
	}

	/** The host's account picker: checks what the app asked for and answers with the account. */
	private static void pickAccount(Upload2GoogleDrive sync) {
		IntentForResult picker = shadowOf(sync).getNextStartedActivityForResult();
		assertNotNull("no stored account: the picker is started", picker);
		// The picker must be started with request code 0 and must offer only accounts of type
		// com.google.
		assertEquals(0, picker.requestCode);
		assertEquals(Arrays.asList("com.google"), Arrays.asList(picker.intent.getStringArrayExtra("allowableAccountTypes")));
		// receiveResult delivers RESULT_OK with the account name to the activity, as a real picker
		// would.
		shadowOf(sync).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, USER));
		// A fresh Utilities reads the same shared preferences, which shows the choice was stored.
		assertEquals(USER, new Utilities(sync).getStringPreferences("emailID"));
	}

	/** Runs the main looper until the sync task's progress dialog is dismissed; returns its last message. */
	private static String finish() throws Exception {
		// The loop runs at most 600 times with 50 ms sleeps, about 30 seconds. The sleep lets the
		// sync's background thread progress, and each idle runs what it posted to the main thread,
		// the dismissal included.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("the sync shows its progress dialog", dialog);
		for (int i = 0; i < 600 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the sync finished", dialog.isShowing());
		CharSequence message = shadowOf((android.app.ProgressDialog) dialog).getMessage();
		return message == null ? null : message.toString();
	}

	private static List<String> sorted(String... names) {
		// Sorts a clone so the caller's array keeps its order.
		String[] copy = names.clone();
		Arrays.sort(copy);
		return Arrays.asList(copy);
	}
}
