/*
 * Shows and edits user-level settings: the default place, the interface language, and a name and
 * two address lines. onCreate fills the views from stored preferences. The place button opens
 * searchPlace and shows the returned name, but nothing is stored until the save button is pressed;
 * saving writes the text fields, applies the chosen locale, stores the calculation preferences and
 * finishes with RESULT_OK. The options menu offers back navigation and sharing an image of the
 * screen layout.
 */
package com.eldero.talihorolight;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

public class preferences extends AppCompatActivity implements
        View.OnClickListener {

    Button place;
    Utilities utilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences);

        utilities = new Utilities(this);
        // The keep-screen-on flag follows the stored preference each time this screen is created.
        if (utilities.getBooleanPreferences("screenON"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        place = findViewById(R.id.DefaultPOB);
        // This is the button bound from R.id.save; it and the place button both route to onClick.
        FloatingActionButton saveButton = findViewById(R.id.save);

        place.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        updateCurrentPreferences();

    }

    private void updateCurrentPreferences() {
        CalculationPreferences calculationPreferences = utilities.getDefaultCalculationPreferences();
        place.setText(calculationPreferences.DefaultPlace);


        RadioGroup rg = findViewById(R.id.radioGroup5);
        // The array order must match the values written in updateChangesInPreferences (0 English,
        // 1 Kannada, 2 Tamil), and the stored language must be 0 to 2 to index it.
        int[] id = {R.id.rEng, R.id.rKan, R.id.rTamil};
        rg.check(id[calculationPreferences.language]);

        EditText textField = findViewById(R.id.name);
        textField.setText(utilities.getStringPreferences("name"));

        textField = findViewById(R.id.address);
        textField.setText(utilities.getStringPreferences("address"));

        textField = findViewById(R.id.address2);
        textField.setText(utilities.getStringPreferences("address2"));
    }

    private void updateChangesInPreferences() {

        // A fresh copy of the stored preferences is used, so fields not changed here keep their
        // saved values when written back.
        CalculationPreferences calculationPreferences = utilities.getDefaultCalculationPreferences();

        calculationPreferences.DefaultPlace = place.getText().toString();

        EditText textField = findViewById(R.id.name);
        // Line breaks are stripped so that each field is stored as a single line.
        utilities.setStringPreferences("name", textField.getText().toString().replace("\n", ""));

        textField = findViewById(R.id.address);
        utilities.setStringPreferences("address", textField.getText().toString().replace("\n", ""));

        textField = findViewById(R.id.address2);
        utilities.setStringPreferences("address2", textField.getText().toString().replace("\n", ""));

        RadioGroup rg = findViewById(R.id.radioGroup5);

        // If no language button is checked, both language and locale stay as they were. Otherwise
        // the new locale becomes the process default and updates this Activity's resources.
        if (rg.getCheckedRadioButtonId() == R.id.rEng) {
            calculationPreferences.language = 0;
            Locale myLocale = new Locale("en");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            //noinspection deprecation
            getResources().updateConfiguration(config, null);
        } else if (rg.getCheckedRadioButtonId() == R.id.rKan) {
            calculationPreferences.language = 1;
            Locale myLocale = new Locale("kn");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            //noinspection deprecation
            getResources().updateConfiguration(config, null);
        } else if (rg.getCheckedRadioButtonId() == R.id.rTamil) {
            calculationPreferences.language = 2;
            Locale myLocale = new Locale("ta");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            //noinspection deprecation
            getResources().updateConfiguration(config, null);
        }
        // Written last, so the place and language go out together in one call.
        utilities.setAllDefaultCalculationPreferences(calculationPreferences);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_back)
            onBackPressed();
        else if(item.getItemId() == R.id.screenShot){

            CoordinatorLayout parentLayout = this.
                    findViewById(R.id.parent);
            // measure(0, 0) runs with unspecified size constraints before the layout and the
            // window background are handed over for sharing.
            parentLayout.measure(0, 0);

            Drawable backgroundDrawable = this.getWindow().
                    getDecorView().getBackground();

            utilities.sendShareCoordinatorLayout(parentLayout,
                    backgroundDrawable, this);
        }
        // Every item is reported as handled, including items that match neither id.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                updateChangesInPreferences();
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.DefaultPOB:
                // Request code 0 is what onActivityResult matches on.
                startActivityForResult(new Intent(this, searchPlace.class), 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // Only an OK result changes the button text, and the place is stored only when the
                // user saves.
                if (resultCode == RESULT_OK) {
                    place.setText(data.getStringExtra("place"));
                }
                break;
        }
    }
}
