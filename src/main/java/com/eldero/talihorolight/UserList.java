/*
 * Shows the saved horoscope entries, read from the .tali files in the Documents directory through
 * Utilities, as an expandable list sorted by name. Each entry is a group whose single child row
 * shows birth date, time and place, with buttons that hand the entry back to the calling screen,
 * open it for editing, delete its file or share it. Every change to storage is followed by
 * recreate(), which reloads the list from the files. The edit flow depends on the filename field:
 * the edit button sets it, and onActivityResult uses it to overwrite that same file.
 */
package com.eldero.talihorolight;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserList extends AppCompatActivity implements View.OnClickListener{
	Utilities	utilities;
	ExpandableListView	exp;
	/**
	 * Filename of the entry last sent to the edit screen; onActivityResult writes the edited data
	 * back under this name, and every list rebuild clears it.
	 */
	String	filename;

	@Override
	public boolean onCreateOptionsMenu (Menu m)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate (R.menu.back, m);
		return	super.onCreateOptionsMenu (m);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// Every item returns true, including ids matched by neither branch, so no menu selection
		// reaches the superclass.
		if (item.getItemId() == R.id.action_back)
			onBackPressed();
		else if (item.getItemId() == R.id.screenShot) {
			Utilities u = new Utilities(this);
			// Shares an image of the holder view drawn over the window's background, using a fresh
			// Utilities rather than the field.
			u.sendShare(findViewById(R.id.holder), getWindow().getDecorView().getBackground(), this);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView(R.layout.userentries);
		utilities = new Utilities (this);
		final EditText	searchUser = findViewById (R.id.searchUser);
		// The "screenON" preference decides whether the display stays awake while this list is
		// open.
		if (utilities.getBooleanPreferences ("screenON")) this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.exp = findViewById (R.id.explistView);
		// A null key means no filter, so every file becomes an entry.
		ArrayList<UserData> userDetails = createUserDetailsFromFile (null);
		updateUserDetails (userDetails);
		searchUser.addTextChangedListener(new TextWatcher() {
			@Override
			public void	onTextChanged (CharSequence s, int start, int before, int count)
			{
				// Each keystroke rereads every file from storage instead of filtering the current
				// list; an empty field matches every name, because contains("") is true.
				ArrayList<UserData> userDetails = createUserDetailsFromFile (s.toString());
				updateUserDetails (userDetails);
			}
			@Override	public void	afterTextChanged (Editable s) {}
			@Override	public void	beforeTextChanged (CharSequence s, int start, int count, int after) {}
		});
		findViewById (R.id.sync).setOnClickListener (this);
	}

	/**
	 * A null list means the file listing failed, and the current adapter is left in place.
	 * Otherwise the list is sorted case-insensitively by name and given a new adapter, which
	 * collapses any expanded group.
	 */
	private void updateUserDetails (ArrayList<UserData> userDetails)
	{
		if (userDetails != null) {
			Collections.sort(userDetails, new Comparator<UserData>() {
				@Override
				public int compare(UserData u1, UserData u2)
				{
					return	u1.Name.compareToIgnoreCase(u2.Name);
				}
			});
			exp.setAdapter (new baseAdapter (userDetails));
			exp.setGroupIndicator(null);
			// A rebuild from typing or from recreate() forgets the pending edit target, so a later
			// result cannot write to a stale file.
			this.filename = null;	// Reset
		}
	}
	/**
	 * Builds one UserData per .tali file whose name contains the key, ignoring case; for example,
	 * key "AN" keeps "Dana" and drops "Lee". Returns null only when the file listing is null, and
	 * an empty list when nothing matches.
	 */
	private ArrayList<UserData> createUserDetailsFromFile (String key)
	{
		ArrayList<UserData>	uData = new ArrayList<> ();
		ArrayList<String>	existingFiles = utilities.getFilesList (".tali", Environment.DIRECTORY_DOCUMENTS);
		if (existingFiles == null) return	null;
		for (String file: existingFiles) {
			ContentValues userData = utilities.readFile (file, Environment.DIRECTORY_DOCUMENTS);
			UserData	user = new UserData();
			user.Name = userData.getAsString ("name");
			// Only the name is read before the filter test; the other fields are filled in for
			// matching entries only.
			if ((key == null) || (user.Name.toLowerCase().contains(key.toLowerCase()))) {
				user.day = userData.getAsInteger ("day");
				user.month = userData.getAsInteger ("month");
				user.year = userData.getAsInteger ("year");
				user.hour = userData.getAsInteger ("hour");
				user.minute = userData.getAsInteger ("minute");
				user.second = userData.getAsInteger ("second");
				user.place = userData.getAsString ("placeofbirth");
				user.gender = userData.getAsString ("gender");
				user.placeLongitude = userData.getAsDouble ("longitude");
				user.placeLatitude = userData.getAsDouble ("latitude");
				user.placeTimeZone = userData.getAsDouble ("gmt");
				user.placeDST = userData.getAsDouble ("dst");
				// The bare filename identifies the entry for later edit, delete and share actions.
				user.filename = file;
				user.events = userData.getAsString ("events");
				uData.add (user);
			}
		}
		return	uData;
	}

	/**
	 * Only the sync button registers this listener, so any click here opens the upload screen.
	 */
	@Override
	public void	onClick (View v)
	{
		Intent i = new Intent (this, Upload2GoogleDrive.class);
		startActivity (i);
	}
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);
		// A cancelled edit leaves the file untouched; an accepted one overwrites it with the
		// returned extras, and recreate() reloads the list.
		if (resultCode == RESULT_OK) {
			utilities.createFile(data.getExtras(), Environment.DIRECTORY_DOCUMENTS, this.filename);
			recreate ();
		}
	}

	/**
	 * Each user is one group, and each group has exactly one child row with the details and
	 * actions. getGroup and getChild return null, so the views read straight from the user list by
	 * position.
	 */
	private class baseAdapter extends BaseExpandableListAdapter {
		ArrayList<UserData>	user;
		NameHolder nameHolder;
		/**
		 * These holders are overwritten on every bind and only refer to the row currently being
		 * bound.
		 */
		ActionHolder actionHolder;
		baseAdapter (ArrayList<UserData> userData)
		{
			// The list is copied so that later changes to the caller's list cannot shift the
			// adapter's positions; the UserData objects themselves are shared.
			user = (ArrayList<UserData>)userData.clone();   // Create a shallow copy
		}
		@Override	public Object	getChild (int groupPosition, int childPosition) {	return null;	}
		@Override	public long		getChildId (int groupPosition, int childPosition) {   return childPosition;  }
		@Override   public int		getChildrenCount (int groupPosition) {return 1;}
		@Override   public Object	getGroup (int groupPosition){	return null;	}
		@Override   public long 	getGroupId(int groupPosition){	return groupPosition;   }
		@Override   public int		getGroupCount(){	return user.size();	}
		@Override   public boolean	hasStableIds(){ return false;    }
		@Override   public View		getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			final View rowView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.username, parent, false);
				nameHolder = new NameHolder();
				nameHolder.name = rowView.findViewById(R.id.username);
				rowView.setTag(nameHolder);
			} else {
				nameHolder = (NameHolder) convertView.getTag();
				rowView = convertView;
			}
			// Rows are numbered from 1 in sorted order, so the third group shows "3. " followed by
			// the name.
			nameHolder.name.setText (String.valueOf(groupPosition + 1) + ". " + user.get(groupPosition).Name);
			return	rowView;
		}
		@Override   public View		getChildView (final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			final View rowView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.useractions, parent, false);
				actionHolder = new ActionHolder();
				actionHolder.dob = rowView.findViewById(R.id.dob);
				actionHolder.tob = rowView.findViewById(R.id.tob);
				actionHolder.pob = rowView.findViewById(R.id.place);
				actionHolder.load = rowView.findViewById(R.id.load);
				actionHolder.edit = rowView.findViewById(R.id.edit);
				actionHolder.delete = rowView.findViewById(R.id.delete);
				actionHolder.sendmail = rowView.findViewById(R.id.email);
				actionHolder.cloud = rowView.findViewById(R.id.cloud);
				rowView.setTag(actionHolder);
			} else {
				actionHolder = (ActionHolder) convertView.getTag();
				rowView = convertView;
			}
			actionHolder.dob.setText (String.valueOf(user.get(groupPosition).day) + "-" + String.valueOf(user.get(groupPosition).month) + "-" + String.valueOf(user.get(groupPosition).year));
			// Values are not zero-padded, so hour 9, minute 5, second 0 shows as "9:5:0"; the date
			// line above works the same way, as day-month-year.
			actionHolder.tob.setText (String.valueOf(user.get(groupPosition).hour) + ":" + String.valueOf(user.get(groupPosition).minute) + ":" + String.valueOf(user.get(groupPosition).second));
			actionHolder.pob.setText (user.get(groupPosition).place);

			// Listeners are reattached on every bind because recycled row views would otherwise
			// still act on the entry they showed before.
			actionHolder.load.setOnClickListener(new View.OnClickListener () {
				@Override
				public void	onClick (View v)
				{
					// Returns the entry to the activity that opened this list and closes it. The
					// place is sent under "placeofbirth" here but under "place" in the edit
					// intent, so each receiver must read its own key.
					Intent	intent = new Intent ();
					intent.putExtra ("name", user.get(groupPosition).Name);
					intent.putExtra ("gender", user.get(groupPosition).gender);
					intent.putExtra ("day", user.get(groupPosition).day);
					intent.putExtra ("month", user.get(groupPosition).month);
					intent.putExtra ("year", user.get(groupPosition).year);
					intent.putExtra ("hour", user.get(groupPosition).hour);
					intent.putExtra ("minute", user.get(groupPosition).minute);
					intent.putExtra ("second", user.get(groupPosition).second);
					intent.putExtra ("placeofbirth", user.get(groupPosition).place);
					intent.putExtra ("events", user.get(groupPosition).events);
					intent.putExtra ("longitude", user.get(groupPosition).placeLongitude);
					intent.putExtra ("latitude", user.get(groupPosition).placeLatitude);
					intent.putExtra ("timezone", user.get(groupPosition).placeTimeZone);
					intent.putExtra ("dst", user.get(groupPosition).placeDST);
					intent.putExtra ("filename", user.get(groupPosition).filename);
					setResult (Activity.RESULT_OK, intent);
					finish();
				}
			});
			actionHolder.edit.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View v)
				{
					Intent	intent = new Intent (UserList.this, updateUserDetails.class);
					intent.putExtra ("name", user.get(groupPosition).Name);
					intent.putExtra ("gender", user.get(groupPosition).gender);
					intent.putExtra ("day", user.get(groupPosition).day);
					intent.putExtra ("month", user.get(groupPosition).month);
					intent.putExtra ("year", user.get(groupPosition).year);
					intent.putExtra ("hour", user.get(groupPosition).hour);
					intent.putExtra ("minute", user.get(groupPosition).minute);
					intent.putExtra ("second", user.get(groupPosition).second);
					intent.putExtra ("place", user.get(groupPosition).place);
					intent.putExtra ("events", user.get(groupPosition).events);
					intent.putExtra ("longitude", user.get(groupPosition).placeLongitude);
					intent.putExtra ("latitude", user.get(groupPosition).placeLatitude);
					intent.putExtra ("timezone", user.get(groupPosition).placeTimeZone);
					intent.putExtra ("dst", user.get(groupPosition).placeDST);
					intent.putExtra ("filename", user.get(groupPosition).filename);
					// Must be set before launching, since onActivityResult has only this field to
					// know which file to rewrite.
					UserList.this.filename = user.get(groupPosition).filename;
					startActivityForResult (intent, 0);
				}
			});
			actionHolder.delete.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick (View v)
				{
					// The file is removed first, then recreate() rebuilds the list without it.
					utilities.deleteFile (user.get(groupPosition).filename, Environment.DIRECTORY_DOCUMENTS);
					recreate ();
				}
			});
			actionHolder.sendmail.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick (View v)
				{
					// Offers this horoscope's .tali file to a mail app through the app's FileProvider.
					File	file = new File (utilities.getFilesDirectory (Environment.DIRECTORY_DOCUMENTS), user.get(groupPosition).filename);
					Intent	share = new Intent (Intent.ACTION_SEND);
					share.setType ("application/octet-stream");
					share.putExtra (Intent.EXTRA_SUBJECT, user.get(groupPosition).Name);
					share.putExtra (Intent.EXTRA_STREAM, FileProvider.getUriForFile (UserList.this, "com.eldero.talihorolight.fileprovider", file));
					share.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity (Intent.createChooser (share, "Sharing Options:"));
				}
			});
			return	rowView;
		}
		@Override
		public	boolean	isChildSelectable (int groupPosition, int childPosition)
		{
			// Child rows take no selection, so their buttons handle all interaction.
			return	false;
		}
	}
	/**
	 * Holds one parsed .tali file. The stored "gmt" value becomes placeTimeZone and is passed on
	 * as "timezone".
	 */
	private	class UserData {
		String	Name;
		String	gender;
		int		day, month, year;
		int		hour, minute, second;
		String	place;
		double	placeLongitude;
		double	placeLatitude;
		double	placeTimeZone;
		double	placeDST;
		String	filename;
		String	events;
	}
	private class	ActionHolder {
		CheckBox cloud;
		TextView dob;
		TextView tob;
		TextView pob;
		Button load;
		Button edit;
		Button delete;
		Button sendmail;
	}
	private class NameHolder {
		TextView name;
	}
}
