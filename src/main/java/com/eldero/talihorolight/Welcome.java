/*
 * Picks the first real screen at launch and then finishes, so Back never returns here. It loads
 * the stored account into StaticDeclaration.emailID. Three listed accounts go straight to the main
 * menu without the expiry check; any other account goes to Expired after the expiry date, to
 * Locked when no account is stored or the "TALI" preference is false, and to the main menu
 * otherwise.
 */
package com.eldero.talihorolight;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.eldero.talihorolight.ephsrc.SweDate;

public class Welcome extends AppCompatActivity
{
	Utilities	utilities;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.welcome);
		utilities = new Utilities (this);
		Point	size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		StaticDeclaration.emailID = utilities.getStringPreferences ("emailID");
		// The listed accounts are tested before the expiry check, so the expiry check never
		// applies to them.
		if (StaticDeclaration.emailID.equals ("owner.one@mail.example") ||
			StaticDeclaration.emailID.equals ("owner.two@mail.example") ||
			StaticDeclaration.emailID.equals ("owner.three@mail.example")) {
			Intent i = new Intent(this, choice.class);
			startActivity(i);
			finish();
		}
		else if (checkexpiry()) {
			Intent i = new Intent(this, Expired.class);
			startActivity(i);
			finish();
		}
		else if ((StaticDeclaration.emailID == null) || (StaticDeclaration.emailID.isEmpty()) || (utilities.getBooleanPreferences("TALI") == false)) {
			Intent i = new Intent(this, Locked.class);
			i.putExtra ("name", "TALI");
			startActivity(i);
			finish();
		}
		else {
			Intent i = new Intent(this, choice.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * True only once the current Julian day is past the expiry date.
	 */
	private boolean	checkexpiry ()
	{
		SweDate sd1 = new SweDate ();
		SweDate sd2;
		String	expiry = new String ("1-1-2023");
		String[]	date = expiry.split ("-");
		// The split parts run day-month-year and are passed as year, month, day. The hour just
		// under 24 puts the cut-off at the last moment of the expiry day.
		sd2 = new SweDate (Integer.valueOf(date[2]), Integer.valueOf(date[1]), Integer.valueOf(date[0]),23.999999);
		double dayNo1 = sd1.getJulDay();
		double dayNo2 = sd2.getJulDay();
		return	(dayNo1 > dayNo2);
	}
}
