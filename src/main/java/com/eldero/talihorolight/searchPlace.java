/*
 * Lets the user look up a place from the "globalplaces" table with an in-app key layout instead of
 * the system keyboard, and hands the chosen place back to the calling activity. Typing more than
 * three characters runs searchItem, which fills the list and, in step with it, a list of
 * comma-joined detail strings. Picking a row copies its detail string into details, and the Go
 * button parses that string into extras on the launching intent and returns RESULT_OK. With empty
 * text Go cancels instead, and the other button opens AddNewLocation.
 */
package com.eldero.talihorolight;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class searchPlace extends AppCompatActivity implements View.OnClickListener {
    EditText searchBox;
    Button go;
    ListView lv;
    Intent intent;
    KeyboardView keyboardView;
    ArrayAdapter<String> adapter;
    /**
     * Always empty, so initList shows an empty list whenever no search is active.
     */
    String[] items = new String[0];
    ArrayList<String> listItems;
    ArrayList<String> detailedItems;
    /**
     * Detail string for the picked row in the form "place,longitude,latitude,gmt,dst"; null means
     * nothing is picked, and Go then shows the no-match message.
     */
    String details;
    boolean enabled = true;
@Override
    protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchplaces);
    // Keeps the screen on or lets it sleep according to the shared StaticDeclaration.screenON
    // setting each time the screen opens.
    if(StaticDeclaration.screenON){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    else
    {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    searchBox = findViewById(R.id.searchplace);
    go = findViewById(R.id.searchgo);
    lv = findViewById(R.id.lv_place);
    Button addNew=findViewById(R.id.addNew);
    addNew.setOnClickListener(this);
    // Kept so Go can add the result extras to the same intent that started this activity and
    // return it.
    intent = getIntent();
   initList();
    go.setOnClickListener(this);

    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared around setText so the text watcher does not run a new search on the
                // picked text; later typing searches again.
                enabled=false;
            searchBox.setText(lv.getItemAtPosition(position).toString());
                enabled=true;
            // The same position indexes detailedItems because both lists are built row by row in
            // searchItem.
            details=detailedItems.get(position);
        }
    });
    // The system soft keyboard is kept hidden here, and the custom KeyboardView set up next is
    // used for input instead.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    initializeKeyboard();
    searchBox.clearFocus();
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

    searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showCustomKeyboard(v);
            } else {
                hideCustomKeyboard();
            }
        }
    });
    // A tap on a box that already has focus fires no focus change, so this brings the custom
    // keyboard back after it was hidden with cancel or back.
    searchBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCustomKeyboard(v);
        }
    });
       searchBox.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // A search runs only from four characters on. Shorter text, or the picked text,
               // shows the empty list from initList. Any change drops the earlier pick.
               details=null;
               if(enabled&&s.toString().length()>3) {
                   searchItem(s.toString());
               }
               else
                   initList();
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });
    // Runs after the focus listener is attached, so gaining focus here lets that listener show the
    // custom keyboard when the screen opens.
    searchBox.requestFocus();

    }
    private void initializeKeyboard() {
        Keyboard mKeyboard = new Keyboard(this, R.xml.keyboard);
        // Lookup the KeyboardView
        keyboardView = findViewById(R.id.keyboardview);
        // Attach the keyboard to the view
        keyboardView.setKeyboard(mKeyboard);
        // Do not show the preview balloons
        keyboardView.setPreviewEnabled(false);
        // Install the key handler
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Casts whatever view has focus to EditText, so keys only work while an EditText
                // such as the search box holds focus.
                EditText editText = (EditText) getWindow().getCurrentFocus();
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                // Delete removes the character just before the cursor; at position 0 it does
                // nothing.
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (editable != null && start > 0)
                        editable.delete(start - 1, start);
                } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    hideCustomKeyboard();

                } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                    // This key is used to move the cursor one place left rather than to switch
                    // layouts; at position 0 it stays put.
                    if (start > 0)
                        editText.setSelection(start - 1);
                } else {
                    // Any other code is inserted as a single character at the cursor, for example
                    // code 65 inserts "A", which in turn fires the search box's text watcher.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
            @Override
            public void onPress(int arg0) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeUp() {
            }

        });
    }
    /**
     * GONE rather than INVISIBLE frees the keyboard's space for the list, and disabling it stops
     * key input while hidden.
     */
    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public void showCustomKeyboard(View v) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (v != null)
            ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public boolean isCustomKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Back first closes the custom keyboard; only a second press, with it hidden, leaves the
     * screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (isCustomKeyboardVisible()) hideCustomKeyboard();
        else this.finish();
    }
    public void searchItem(String text){
        // Four lookups of the same text against the place, country, state and district columns.
        // Only the place query also selects id, so its columns sit one index later: place is index
        // 1 there but index 0 in the other three cursors.
        Cursor placeCursor=DBHelper.getRecords("globalplaces",new String[]{"id","place","district","state","country","longitude","latitude","gmt","dst"},"place",text);
        Cursor countryCursor=DBHelper.getRecords("globalplaces",new String[]{"place","district","state","country","longitude","latitude","gmt","dst"},"country",text);
        Cursor stateCursor=DBHelper.getRecords("globalplaces",new String[]{"place","district","state","country","longitude","latitude","gmt","dst"},"state",text);
        Cursor districtCursor=DBHelper.getRecords("globalplaces",new String[]{"place","district","state","country","longitude","latitude","gmt","dst"},"district",text);
        ArrayList<String> foundItems = new ArrayList<String>();
        // detailedItems is rebuilt in step with foundItems, so index i in one describes row i in
        // the other; the list click handler relies on that pairing.
        detailedItems=new ArrayList<String>();
        // The do-while reads the current row before moving, so it needs the cursor to be on its
        // first row whenever its count is above zero.
        if(placeCursor.getCount()>0) {
            do {
                // District is left out of the shown text when it is null or empty, giving "Place,
                // State, Country" instead of "Place, District, State, Country".
                if(placeCursor.getString(2)==null||placeCursor.getString(2).equals(""))foundItems.add(placeCursor.getString(1)+", "+placeCursor.getString(3)+", "+placeCursor.getString(4));
                else foundItems.add(placeCursor.getString(1)+", "+placeCursor.getString(2)+", "+placeCursor.getString(3)+", "+placeCursor.getString(4));
                // Joined with bare commas so onClick can split it; for example
                // "Town,77.5,12.9,5.5,0" later gives place "Town", longitude 77.5, latitude 12.9,
                // gmt 5.5 and dst 0.
                detailedItems.add(placeCursor.getString(1)+","+placeCursor.getString(5)+","+placeCursor.getString(6)+","+placeCursor.getString(7)+","+placeCursor.getString(8));
            } while (placeCursor.moveToNext());
        }
        placeCursor.close();
        // Country, state and district matches are appended after the place matches in that order,
        // each using the same display and detail layout as above but with indexes shifted down by
        // one.
        if(countryCursor.getCount()>0) {
            do {
                if(countryCursor.getString(1)==null||countryCursor.getString(1).equals("")) foundItems.add(countryCursor.getString(0)+", "+countryCursor.getString(2)+", "+countryCursor.getString(3));
                else foundItems.add(countryCursor.getString(0)+", "+countryCursor.getString(1)+", "+countryCursor.getString(2)+", "+countryCursor.getString(3));
                detailedItems.add(countryCursor.getString(0)+","+countryCursor.getString(4)+","+countryCursor.getString(5)+","+countryCursor.getString(6)+","+countryCursor.getString(7));
            } while (countryCursor.moveToNext());
        }
        countryCursor.close();
        if(stateCursor.getCount()>0) {
            do {
                if(stateCursor.getString(1)==null||stateCursor.getString(1).equals("")) foundItems.add(stateCursor.getString(0)+", "+stateCursor.getString(2)+", "+stateCursor.getString(3));
                else foundItems.add(stateCursor.getString(0)+", "+stateCursor.getString(1)+", "+stateCursor.getString(2)+", "+stateCursor.getString(3));
                detailedItems.add(stateCursor.getString(0)+","+stateCursor.getString(4)+","+stateCursor.getString(5)+","+stateCursor.getString(6)+","+stateCursor.getString(7));
            } while (stateCursor.moveToNext());
        }
        stateCursor.close();
        if(districtCursor.getCount()>0) {
            do {
                if(districtCursor.getString(1)==null||districtCursor.getString(1).equals("")) foundItems.add(districtCursor.getString(0)+", "+districtCursor.getString(2)+", "+districtCursor.getString(3));
                else foundItems.add(districtCursor.getString(0)+", "+districtCursor.getString(1)+", "+districtCursor.getString(2)+", "+districtCursor.getString(3));
                detailedItems.add(districtCursor.getString(0)+","+districtCursor.getString(4)+","+districtCursor.getString(5)+","+districtCursor.getString(6)+","+districtCursor.getString(7));
            } while (districtCursor.moveToNext());
        }
        districtCursor.close();
        // A new adapter is set on each search, replacing the list shown before.
        listItems=foundItems;
        adapter = new ArrayAdapter<String>(this, R.layout.listview, R.id.textitems, listItems);

        lv.setAdapter(adapter);
    }
    /**
     * Shows the empty list; detailedItems is left as it was, but details has already been cleared
     * by the text watcher.
     */
    public void initList(){
        listItems=new ArrayList<String>(Arrays.asList(items));
        adapter = new ArrayAdapter<String>(this, R.layout.listview, R.id.textitems, listItems);

        lv.setAdapter(adapter);
    }

@Override
    public void onClick(View v){
    // Go has three outcomes: non-blank text with no picked row shows the noMatch message and stays
    // open; a picked row returns its values; blank text cancels.
    if(v.getId()==R.id.searchgo){
        if(!searchBox.getText().toString().trim().isEmpty()){
            if(details==null||details.isEmpty()){
               Toast.makeText(this,getResources().getString(R.string.noMatch),Toast.LENGTH_LONG).show();
            }
            else{
                intent.putExtra("place",details.split(",")[0].trim());
                // Each numeric field is parsed with Double.valueOf, which throws
                // NumberFormatException if a stored value is not a number.
                intent.putExtra("longitude",Double.valueOf(details.split(",")[1].trim()));
                intent.putExtra("latitude",Double.valueOf(details.split(",")[2].trim()));
                intent.putExtra("gmt",Double.valueOf(details.split(",")[3].trim()));
                intent.putExtra("dst",Double.valueOf(details.split(",")[4].trim()));
                // The result is the launching intent itself, now carrying the place, longitude,
                // latitude, gmt and dst extras.
                setResult(RESULT_OK,intent);
                finish();
            }

        }
        else{
           setResult(RESULT_CANCELED);
            finish();
        }


    }
    else{
        // Only the add-new button also uses this listener, so every other click opens
        // AddNewLocation while this screen stays open underneath. This local intent shadows the
        // field.
        Intent intent=new Intent(this,AddNewLocation.class);
        startActivity(intent);
    }
    }

}
