/*
 * Main menu activity. On each creation it builds Utilities, applies default settings, copies
 * legacy .tali files into the Documents directory, then binds the menu buttons. If no account is
 * stored yet, it opens the system account picker; the chosen account name is saved as the
 * "emailID" preference that Welcome checks at the next launch. Button clicks open the horoscope,
 * preferences, second horoscope, privacy and about screens.
 */
package com.eldero.talihorolight;

import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class choice	extends	AppCompatActivity implements View.OnClickListener
{
	Utilities	utilities;

	/**
	 * Reads each .tali file from Downloads and writes it into Documents under the same filename,
	 * renaming the "gmt" key to "timezone" to match the bundle layout createFile receives from the
	 * edit screen. A failure on one file skips only that file. Nothing here removes the source
	 * files, so the copy repeats on every creation.
	 */
	private void	moveFromExternalStorage2Internal ()
	{
		ArrayList<String>	existingFiles = utilities.getFilesList (".tali", null);
		if (existingFiles != null) {
			Log.d ("TALI", existingFiles.toString());
			for (String file: existingFiles) {
				try {
					ContentValues userData = utilities.readFile(file, Environment.DIRECTORY_DOWNLOADS);
					Bundle data = new Bundle();
					data.putString("name", userData.getAsString("name"));
					data.putInt("day", userData.getAsInteger("day"));
					data.putInt("month", userData.getAsInteger("month"));
					data.putInt("year", userData.getAsInteger("year"));
					data.putInt("hour", userData.getAsInteger("hour"));
					data.putInt("minute", userData.getAsInteger("minute"));
					data.putInt("second", userData.getAsInteger("second"));
					data.putString("placeofbirth", userData.getAsString("placeofbirth"));
					data.putDouble("longitude", userData.getAsDouble("longitude"));
					data.putDouble("latitude", userData.getAsDouble("latitude"));
					data.putDouble("timezone", userData.getAsDouble("gmt"));
					data.putDouble("dst", userData.getAsDouble("dst"));
					data.putString("gender", userData.getAsString("gender"));
					data.putString("events", userData.getAsString("events"));
					data.putString("filename", file);
					utilities.createFile(data, Environment.DIRECTORY_DOCUMENTS, file);
				} catch (Exception ee) {
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		utilities = new Utilities (this);
		// The DBHelper instance is not kept; it is created only for what its constructor does.
		new DBHelper (this);
		utilities.applyDefaultSetting ();
		// The migration runs before the layout is set, so later screens that read Documents see
		// the copied files.
		moveFromExternalStorage2Internal ();
		setContentView(R.layout.choice);
		this.initialize ();
		if (utilities.getBooleanPreferences ("screenON")) this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String	emailID = utilities.getStringPreferences ("emailID");
		if (emailID == null || emailID.isEmpty()) {
			chooseAccount();
		}
	}

	@Override
	protected  void onDestroy ()
	{
		super.onDestroy ();
	}

	protected void initialize ()
	{
		TextView	valid = findViewById(R.id.valid);
		// This string must match the expiry literal in Welcome.checkexpiry, because the two are
		// not linked.
		valid.setText("1-1-2023");
		Button	horoscope = findViewById (R.id.choice_horoscope);
		Button	preferences = findViewById (R.id.choice_pref);
		Button	mmhoroscope = findViewById (R.id.choice_mm);
		Button	privacy = findViewById (R.id.choice_privacy);
		Button	about = findViewById (R.id.aboutTali);

		horoscope.setOnClickListener (this);
		preferences.setOnClickListener (this);
		mmhoroscope.setOnClickListener (this);
		privacy.setOnClickListener (this);
		about.setOnClickListener (this);
	}
	public void chooseAccount()
	{
		// The picker lists only Google accounts; request code 2 is the one onActivityResult looks
		// for.
		String[] accountTypes = new String[]{"com.google"};
		Intent intent = AccountManager.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		Log.d ("TALI", "Requesting permission");
		startActivityForResult(intent, 2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Receiving a result from the AccountPicker
			String emailID = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			utilities.setStringPreferences ("emailID", emailID);
		} else {
			// Every other result recreates the activity, including returns from the preferences
			// and about screens started with code 0. After a cancelled pick, onCreate finds no
			// emailID and opens the picker again.
			this.recreate ();
		}
	}


	@Override
	public void onClick (View v)
	{
		Intent i;
		// Screens whose result is not needed are started with startActivity; preferences and about
		// use code 0, which leads to the recreate above on return.
		switch (v.getId()) {
			case R.id.choice_horoscope:
				i = new Intent (this, GetDetails.class);
				// "prashna" false selects the ordinary horoscope path in GetDetails.
				i.putExtra ("prashna", false);
				startActivity (i);
				break;
			case R.id.choice_pref:
				i = new Intent (this, preferences.class);
				startActivityForResult (i, 0);
				break;
			case R.id.choice_mm:
				i = new Intent (this, MMHoroGetDetails.class);
				startActivity (i);
				break;
			case R.id.aboutTali:
				i = new Intent (this, About.class);
				startActivityForResult (i,0);
				break;
			case R.id.choice_privacy:
				i = new Intent (this, Privacy.class);
				startActivity (i);
				break;
			default:
				break;
		}
	}
}
