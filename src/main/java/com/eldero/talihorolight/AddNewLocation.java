/*
 * Form screen that collects a place name with its district, state and country, plus longitude,
 * latitude and time zone, and stores them as one new location. The four name fields show an in-app
 * KeyboardView when they gain focus and hide it when they lose focus, and the system soft keyboard
 * is kept hidden. The shared keyboardView field links the key handler, the show and hide helpers
 * and back handling. On submit, the degree and minute pairs become signed decimal values, and the
 * record is passed to DBHelper before the screen closes.
 */
package com.eldero.talihorolight;

import android.app.Activity;
import android.content.ContentValues;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Also acts as the click listener, but onCreate registers it only on the submit button.
 */
public class AddNewLocation extends AppCompatActivity implements View.OnClickListener {
    EditText place, district, state, country;
    Button submit;

    /**
     * Each coordinate is typed as whole degrees and minutes in two fields, and the spinners pick
     * its hemisphere. The code here attaches focus listeners only to the four name fields, not to
     * these.
     */
    EditText lngHH, lngMM, latHH, latMM, tzHH, tzMM;
    Spinner lngSpin, latSpin;

    /**
     * Assigned in initializeKeyboard, which must run before any show, hide or back-press call
     * reads it.
     */
    KeyboardView keyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_location);
        // The preference is read on each creation, so a changed setting takes effect the next time
        // this screen opens.
        if (new Utilities(AddNewLocation.this).getBooleanPreferences("screenON"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        place = findViewById(R.id.getdetails_et_place);
        district = findViewById(R.id.getdetails_et_district);
        state = findViewById(R.id.getdetails_et_state);
        country = findViewById(R.id.getdetails_et_country);
        submit = findViewById(R.id.getdetails_submit);
        submit.setOnClickListener(this);
//        Defining the actions
        initializeKeyboard();
        //        set focus listeners
        place.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives visibility: gaining focus shows the custom keyboard and losing it
                // hides it, so moving between name fields ends with the keyboard shown.
                if (hasFocus) {
                    showCustomKeyboard(v);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        // Same show-on-focus, hide-on-blur pairing as the place field.
        district.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(v);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        state.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(v);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        country.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(v);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        lngHH = findViewById(R.id.getdetails_et_long_hour);
        lngMM = findViewById(R.id.getdetails_et_long_min);
        lngSpin = findViewById(R.id.ln_spinner);
        latHH = findViewById(R.id.getdetails_et_lat_hour);
        latMM = findViewById(R.id.getdetails_et_lat_min);
        latSpin = findViewById(R.id.lt_spinner);
        tzHH = findViewById(R.id.getdetails_et_tz_hour);
        tzMM = findViewById(R.id.getdetails_et_tz_min);

        // Keeps the system keyboard from opening when the window gains focus; showCustomKeyboard
        // also dismisses it for each field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Loads the key layout from R.xml.keyboard. Key previews are turned off and the handler below
     * edits whichever field has focus.
     */
    private void initializeKeyboard() {
        Keyboard keyboard = new Keyboard(this, R.xml.keyboard);
        keyboardView = findViewById(R.id.keyboardview);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Requires the focused view to be an EditText; a null focus or another view type
                // makes this line throw.
                EditText focusCurrent = (EditText) getWindow().getCurrentFocus();
                Editable editable = focusCurrent.getText();
                // Edits happen at the selection start, so text is inserted at the cursor rather
                // than appended.
                int start = focusCurrent.getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // Removes the character just before the cursor; at position 0 there is nothing
                    // to delete.
                    if ((editable != null) && (start > 0)) editable.delete(start - 1, start);
                } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    hideCustomKeyboard();
                } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                    // The mode-change key is used to step the cursor one place left, stopping at
                    // the start.
                    if (start > 0) focusCurrent.setSelection(start - 1);
                } else {
                    // Any other code is inserted as that character, so code 65 inserts "A".
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            // The remaining callbacks are required by the listener interface and do nothing.
            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });
    }

    /**
     * GONE frees the keyboard's layout space, and disabling it stops key input while it is hidden.
     */
    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    /**
     * Hides the system soft keyboard for v's window so it and the custom keyboard are not shown
     * together.
     */
    public void showCustomKeyboard(View v) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (v != null)
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public boolean isCustomKeyboardVisible() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * The first back press only closes an open custom keyboard; a later one finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isCustomKeyboardVisible()) {
            hideCustomKeyboard();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // All ten fields are required after trimming; if any is blank, a toast appears and nothing
        // is saved.
        if (place.getText().toString().trim().isEmpty()
                || district.getText().toString().trim().isEmpty()
                || state.getText().toString().trim().isEmpty()
                || country.getText().toString().trim().isEmpty()
                || lngHH.getText().toString().trim().isEmpty()
                || lngMM.getText().toString().trim().isEmpty()
                || latHH.getText().toString().trim().isEmpty()
                || latMM.getText().toString().trim().isEmpty()
                || tzHH.getText().toString().trim().isEmpty()
                || tzMM.getText().toString().trim().isEmpty()
        ) {
            Toast.makeText(AddNewLocation.this, getResources().getString(R.string.mandatory), Toast.LENGTH_LONG).show();
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("place", place.getText().toString().trim());
            contentValues.put("district", district.getText().toString().trim());
            contentValues.put("state", state.getText().toString().trim());
            contentValues.put("country", country.getText().toString().trim());
            /**
             * Get longitude
             */
            int h = Integer.valueOf(lngHH.getText().toString().trim());
            // Longitude is degrees plus minutes over 60, so "77" and "30" give 77.5. The minutes
            // are not range-checked, and non-integer text makes valueOf throw.
            int mi = Integer.valueOf(lngMM.getText().toString().trim());
            double longitude = h + mi / 60.0;
            /**
             * Get GMT
             */
            h = Integer.valueOf(tzHH.getText().toString().trim());
            mi = Integer.valueOf(tzMM.getText().toString().trim());
            // The zone keeps the sign typed with its hour, and its minutes take that sign: "-3"
            // and "30" give -3.5, "-0" and "30" give -0.5.
            double gmt = h + (tzHH.getText().toString().trim().startsWith("-") ? -1 : 1) * (double) mi / 60.0;

            // With West selected, the longitude becomes negative whatever sign was typed; the
            // zone does not follow it, since a place west of Greenwich may keep a zone ahead of
            // UTC.
            if (lngSpin.getSelectedItemPosition() == 1) {
                /**
                 * 1 is West so we negate the longitude
                 */
                longitude = Math.abs(longitude) * (-1.0);
            }
            // ContentValues holds keys, not order, so longitude and gmt can be stored before
            // latitude is computed.
            contentValues.put("longitude", longitude);
            contentValues.put("gmt", gmt);
            /**
             * Get latitude
             */
            h = Integer.valueOf(latHH.getText().toString().trim());
            mi = Integer.valueOf(latMM.getText().toString().trim());
            // Same conversion as longitude: "12" and "15" give 12.25.
            double latitude = h + mi / 60.0;

            if (latSpin.getSelectedItemPosition() == 1) {
                /**
                 * 1 is South so we negate the latitude, the value
                 */
                latitude = Math.abs(latitude) * (-1.0);
            }
            contentValues.put("latitude", latitude);

            // Each location added from this form is saved with a dst value of 0.0.
            contentValues.put("dst", 0.0);


            // Stored under the "globalplaces" name through DBHelper's static method; finish then
            // closes the form without setting a result.
            DBHelper.addNewLocation("globalplaces", contentValues);
            finish();

        }
    }
}
