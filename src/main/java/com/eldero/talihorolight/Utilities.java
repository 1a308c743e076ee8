package com.eldero.talihorolight;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.eldero.talihorolight.ephsrc.SweDate;
import com.eldero.talihorolight.ephsrc.SwissEph;
import com.eldero.talihorolight.ephsrc.TCHouses;
import com.eldero.talihorolight.ephsrc.TCPlanet;
import com.eldero.talihorolight.ephsrc.TCPlanetPlanet;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

//Frequently used utility functions shared across the project.
class Utilities {
    /** A word of a chart text, for getEndOfWords. */
    private static final Pattern WORD = Pattern.compile("\\S+");
    /**
     * Also cast to Activity by getScreenWidth and getScreenHeight, so those two throw
     * ClassCastException unless this context is an Activity.
     */
    Context context; //context used for resources, preferences and files
    /**
     * Supplies the tables read below: RELATION with FRIEND and ENEMY, the Vimshottari durations
     * and STAR_LORDS, the Mrityu and Pushkara bhaga arrays and the table margins.
     */
    CONSTANTS constant; // project constants
    /**
     * Both fields come from the same context, so CONSTANTS sees the same resources as the string
     * lookups here.
     */
    Utilities(Context c){
        this.constant=new CONSTANTS(c);
        this.context=c;
    }

    //Modulus that never returns a negative value, rounded to the nearest integer
    int modulus(int a, int b){

        // Divides in doubles, keeps the signed fractional part of the quotient and scales it back,
        // so the result lies in 0..b-1 for positive b: a=-7, b=12 gives -0.5833 as fraction, -7
        // after scaling, 5 after adding b; a=25, b=12 gives 1.
        double r = a;
        double s = b;
        r /= s;
        // Subtracting the truncated quotient leaves only the fraction; for negative a that
        // fraction is negative, which is why b is added below.
        r -= (int) r;
        r *= s;
        if (r < 0)
            r += s;
        // The fraction times b can come back as something like 4.9999999 instead of 5, so rounding
        // to the nearest whole number restores the exact remainder before the cast truncates it.
        r = Math.round(r);

        return ((int) r);

    }

    //overloaded method, look at the other modulus above for reference
    double modulus(double a, int b){

        // Same steps as the int version but without rounding, so the fractional part of the angle
        // survives: modulus(-30.5, 360) gives -30.5 after scaling and 329.5 after adding 360, and
        // modulus(45.5, 30) gives 15.5.
        double r, s;
        s = b;
        r = a;
        r /= s;
        r -= (int) r;
        r *= s;
        if (r < 0)
            r += s;
        return r;
    }

    //overloaded method, look at the other modulus above for reference
    double modulus(double a, double b){

        // Same steps with a fractional divisor allowed: modulus(7.5, 2.5) gives 0 and
        // modulus(-1.0, 2.5) gives 1.5.
        double r;
        r = a;
        r /= b;
        r -= (int) r;
        r *= b;
        if (r < 0)
            r += b;
        return r;
    }

    /**
     * Day and month are zero-padded to two digits, so 5 and 3 become 05 and 03, but the year uses
     * %4d, which pads with spaces rather than zeros, so a three-digit year gets a leading space.
     */
    String formDate(int day, int month, int year){
        return String.format(Locale.US, "%02d", day) + "-" +
                String.format(Locale.US, "%02d", month) + "-" +
                String.format(Locale.US, "%4d", year);
    }

    String formTime(int hour, int minute, int sec){
        // A second value of -1 means seconds are left out: 9, 5, -1 gives 09:05, while 9, 5, 7
        // gives 09:05:07.
        if(sec == -1){
            return String.format(Locale.US,"%02d", hour) + ":" +
                    String.format(Locale.US,"%02d", minute);
        }else{
            return String.format(Locale.US,"%02d", hour) + ":" +
                    String.format(Locale.US,"%02d", minute) + ":" +
                    String.format(Locale.US,"%02d", sec);
        }

    }

    /**
     * Each pada spans 200 arc minutes
     * @param longitude
     * @return nakshatra pada
     */
    int getNakshatraPada(double longitude) {
        // longitude*60/200 counts whole 200-minute padas from the start of the zodiac, and since a
        // star holds four padas, the remainder by 4 is the zero-based pada inside the star: 20
        // degrees gives 1200/200 = 6 padas, and 6 mod 4 = 2, the third pada.
        return (int) modulus(longitude * 60 / 200, 4);
    }

    /**
     * gives 1 for the first month to 12 for the last, 0 if not found
     * @param mon
     * @return
     */
    int getMonth(String mon)  {
        // Compares against the localized month names, so mon must match an entry exactly,
        // including case; a null mon throws NullPointerException from equals.
        int monthNumber = 0;

        for(int z=0;z<12;z++){
            // The string array is fetched again on every pass, and it must hold at least twelve
            // entries for the index z to stay in range.
            if(mon.equals((context.getResources().getStringArray(R.array.month))[z])){
                monthNumber=(z+1);
                break;
            }

        }
        return monthNumber;
    }

    /**
     * Converts a Julian day to text of the form day-monthname-year followed by two spaces and
     * HH:MM:SS, with the month name taken from the localized array.
     */
    String JDE2date(double sweDate){
        String outDate="";
        String[] month=new String[12];
        for(int z=0;z<month.length;z++){
            month[z]=(context.getResources().getStringArray(R.array.month))[z];
        }
        SweDate sdate=new SweDate();
        sdate.setJulDay(sweDate);
        // getHour gives decimal hours; subtracting the whole hours and multiplying by 60 leaves
        // minutes with their fraction, and that fraction times 60 gives seconds, each part
        // truncated rather than rounded: 13.75 hours prints 13:45:00.
        double in24 = sdate.getHour();
        in24 = (in24 - (int)sdate.getHour()) * 60;
        // getMonth is one-based here, so one is subtracted to index the twelve names; the year is
        // printed unpadded.
        outDate = String.format(Locale.US,"%02d", sdate.getDay()) + "-" + month[sdate.getMonth()-1]
                + "-" + sdate.getYear()+"  "
                + String.format(Locale.US,"%02d", (int)(sdate.getHour())) + ":"
                + String.format(Locale.US,"%02d", (int)(in24)) + ":"
                + String.format(Locale.US,"%02d",(int) ((in24 - (int)(in24))*60));
        return outDate;
    }

    /**
     * Same date part as JDE2date with the time of day left out.
     */
    String JDE2dateNoTime(double sweDate){
        String outDate="";
        String[] month=new String[12];
        for(int z=0;z<month.length;z++){
            month[z]=(context.getResources().getStringArray(R.array.month))[z];
        }
        SweDate sdate=new SweDate();
        sdate.setJulDay(sweDate);

        outDate = String.format(Locale.US,"%02d", sdate.getDay()) + "-" + month[sdate.getMonth()-1]
                + "-" + sdate.getYear();
        return outDate;
    }

    /**
     *
     * @param str planet name in string format
     * @return the numeric id
     */

    int getPlanet(String str) {

        // The first eight localized planet names are matched by position against nplanet, which
        // turns each into the number passed to the ephemeris.
        String[] planets = context.getResources().getStringArray(R.array.planets);

        // Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn, true node
        int nplanet[] = new int[]{0, 1, 4, 2, 5, 3, 6, 11};
        for(int z=0;z<nplanet.length;z++){
            // Calling equals on the array entry rather than on str means a null str finds no match
            // and returns -1 instead of throwing.
            if((planets[z]).equals(str)){
                // The node entry is switched to the mean node unless the NODES preference is on;
                // nplanet is rebuilt on each call, so the switch never carries over to later
                // calls.
                if(nplanet[z]==11 && !getBooleanPreferences("NODES")){
                    // mean node
                    nplanet[z]=10;
                }
                return nplanet[z];
            }
        }
        return -1;
    }

    /**
     * The index in text just past its first count words, whatever spaces lie before or between
     * them: "  Ju  Sa Ma" with 2 gives 8.
     */
    int getEndOfWords(String text, int count) {
        // Each find moves past one more run of non-space characters, and end gives the index just
        // past the last one found; with fewer than count words, or count 0, end has no match to
        // report and throws IllegalStateException.
        Matcher word = WORD.matcher(text);
        for (int k = 0; k < count; k++) word.find();
        return word.end();
    }

    int getTextHeight(String text, TextPaint textPaint) {

        int height=0;
        Rect bounds = new Rect();
        // A null text is measured as a single capital letter, so the caller gets the height of one
        // line instead of a NullPointerException.
        if(text==null){
            text="A";
        }
        // getTextBounds gives the tight box around the drawn glyphs, so the height depends on the
        // characters themselves and not only on the font size.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        height = bounds.height();
        return height;
    }

    int getTextWidth(String text,TextPaint textPaint) {

        int width=0;

        Rect bounds = new Rect();
        // As in getTextHeight, null is measured as one capital letter.
        if(text==null){
            text="A";
        }
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        width = bounds.width();
        return width;
    }

    /**
     * Whole degrees keep their sign, while minutes and seconds are taken from the absolute
     * fraction and truncated: 12.5083 gives 30.498 minutes, so 12° 30' 29". A value between -1 and
     * 0 prints 00 degrees with no minus sign, since the sign sits only on whole degrees.
     */
    String getinDegMinSec(double longitude) {
        int degrees = (int) longitude;
        double minutes = Math.abs((longitude - degrees) * 60);
        return ((String) TextUtils.concat(String.format(Locale.US, "%02d", degrees), "\u00B0", " ",
                String.format(Locale.US, "%02d", (int) minutes), "\'", " "
                , String.format(Locale.US, "%02d", (int) ((minutes - (int) minutes) * 60)), "\""));
    }


    /**
     * Same split as getinDegMinSec with colons and no unit marks: 5.75 hours gives 05:45:00.
     */
    String getinHourMinSec(double longitude) {
        int hours = (int) longitude;
        double minutes = Math.abs((longitude - hours) * 60);

        return ((String) TextUtils.concat(String.format(Locale.US, "%02d", hours), ":",
                String.format(Locale.US, "%02d", (int) minutes), ":"
                , String.format(Locale.US, "%02d", (int) ((minutes - (int) minutes) * 60))));


    }

    /**
     *
     * @param longitude degrees
     * @return the String in the \u00B0 format
     */
    String getinSignDegMinSec(double longitude) {
        // For 45.5 degrees the sign number is 45/30 = 1, printed 01s, and the remainder 15.5
        // prints as 15°, 30' and 00".
        double lon= longitude;

        //calculate the sign in digits
        String psign= (String) TextUtils.concat(String.format(Locale.US,"%02d",((int)lon)/30),"s");

        //return a zero based longitude value, i.e. a value as if it were the first sign
        lon=modulus(lon,30);

        return ((String)TextUtils.concat(
                psign ,"  ",
                String.format(Locale.US,"%02d", (int)(lon)),"\u00B0", "  ",
                String.format(Locale.US,"%02d",(int) ((lon-(int)lon)*60)),"\'", "  "
                , String.format(Locale.US,"%02d",(int)(((lon-(int)lon)*60-(int)((lon-(int)lon)*60))*60))
                ,"\""));
    }



    /**
     * finds the 22nd drekkana from the given longitude and returns its lord.
     * @param asc
     * @return
     */
    int get22ndDrekkanaLord(double asc) {

        // starPada counts whole 10-degree parts from 0 and zodiac counts whole signs; for 45
        // degrees they are 4 and 1, giving 4*4 + 1 + 7 = 24, which wraps to 0 and selects pl[0] =
        // 2.
        double longitude = asc;
        int starPada = (int) (longitude / 10);
        int zodiac = (int) (longitude / 30);

        int planets = starPada * 4 + zodiac +7;
        planets = modulus(planets, 12);
        // pl maps each resulting sign index 0 to 11 to a planet number; get64thNavamshaLord uses
        // the same table.
        int[] pl = new int[]{2, 5, 3, 1, 0, 3, 5, 2, 4, 6, 6, 4};
        planets = pl[planets];
        return planets;
    }
    /**
     * finds the 64th navamsha from the given longitude and returns its lord.
     * @param asc
     * @return
     */
    int get64thNavamshaLord(double asc) {

        // For 45 degrees, zodiac is 1 and zodiac1 is 15 degrees into the sign; 1+7 = 8 wraps to 2
        // by 3, times 8 is 16, wrapping to 4 by 12.
        int zodiac = (int) (asc / 30);
        double zodiac1 = modulus(asc, 30);
        int planets = zodiac + 7;
        planets = modulus(planets, 3);
        planets = planets * 8;
        planets = modulus(planets, 12);
        // 3.333... is 30/9, so the integer part of this quotient tells which ninth of the sign the
        // point is in, 0 to 8; for 15 degrees it is 4.5, taken as 4.
        zodiac1 = zodiac1 / 3.3333333333333335;
        // Continuing the 45-degree case: 4 + 1 + 7 + 4 = 16, wrapping to 4, so pl[4] = 0 is
        // returned.
        planets = planets + zodiac + 7 + (int) zodiac1;
        planets = modulus(planets, 12);
        int[] pl = new int[]{2, 5, 3, 1, 0, 3, 5, 2, 4, 6, 6, 4};
        planets = pl[planets];
        return planets;
    }

    /**
     *
     * @return a ContentValues file representing the default place/location
     */

    ContentValues getDefaultLocation(){
        ContentValues cv=new ContentValues();
        // Falls back to the built-in default place name when none has been saved.
        String defaultPlace=getStringPreferences("DefaultPlace");
        // The column reads below use positions 0 to 4 of this projection and start without moving
        // the cursor, so they rely on getRecords returning a cursor already on the matching row.
        Cursor cursor=DBHelper.getRecords("globalplaces",new String[]{"place","longitude","latitude","gmt","dst"},"place",defaultPlace);

        cv.put("place",cursor.getString(0));
        cv.put("longitude",cursor.getDouble(1));
        cv.put("latitude",cursor.getDouble(2));
        cv.put("gmt",cursor.getDouble(3));
        cv.put("dst",cursor.getDouble(4));
        cursor.close();
        return cv;
    }

    /**
     * Saves the given calculation preferences to the SharedPreferences
     * @param cp
     */
    void setAllDefaultCalculationPreferences(CalculationPreferences cp) {
        // Writes every value under "Preferences"+name in the same file the get methods read; NODES
        // is stored as false, screenON as true and SUNRISE as 1 whatever cp holds.
        SharedPreferences prefs = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Preferences"       + "SIDEREAL"                               , cp.SIDEREAL);
        editor.putBoolean("Preferences"       + "NODES"                                  , false);
        editor.putBoolean("Preferences"       + "planetsTruePosition"                    , cp.planetsTruePosition);
        editor.putBoolean("Preferences"       + "screenON"                               , true);
        editor.putBoolean("Preferences"       + "IS_VARAHAMIHIRA_ASHTAKAVARGA"           , cp.IS_VARAHAMIHIRA_ASHTAKAVARGA);
        editor.putBoolean("Preferences"       + "ThithLordBySanjaRath"                   , cp.ThithLordBySanjaRath);
        editor.putBoolean("Preferences"       + "PARASHARA_SHADBALA"                     , cp.PARASHARA_SHADBALA);
        editor.putBoolean("Preferences"       + "VIMSHOPAKA_PLANET_REL_SPECIFIC_TO_DIV"  , cp.VIMSHOPAKA_PLANET_REL_SPECIFIC_TO_DIV);
        editor.putBoolean("Preferences"       + "YOGI_AVAYOGI_DIV_SPECIFIC"              , cp.YOGI_AVAYOGI_DIV_SPECIFIC);
        editor.putBoolean("Preferences"       + "JAIMINI_ARUDA_EXCEPTION"                , cp.JAIMINI_ARUDA_EXCEPTION);
        editor.putBoolean("Preferences"       + "AMSHA_ADHIKANAAM"                       , cp.AMSHA_ADHIKANAAM);
        editor.putBoolean("Preferences"       + "MESHA_IS_KSHATRIYA"                     , cp.MESHA_IS_KSHATRIYA);
        editor.putBoolean("Preferences"       + "SUN_Aruda"                              , cp.SUN_Aruda);
        editor.putBoolean("Preferences"       + "MOON_Aruda"                             , cp.MOON_Aruda);
        // cp.HORA is stored under 24_HRS_HORA, the key getDefaultCalculationPreferences reads back
        // into HORA.
        editor.putBoolean("Preferences"       + "24_HRS_HORA"                            , cp.HORA);
        editor.putInt    ("Preferences"       + "paddati"                                , cp.paddati);
        editor.putInt    ("Preferences"       + "ayanamsa"                               , cp.ayanamsa);
        editor.putInt    ("Preferences"       + "SUNRISE"                                , 1);
        editor.putInt    ("Preferences"       + "LANGUAGE"                               , cp.language);
        editor.putInt    ("Preferences"       + "CHART_STYLE"                            , cp.CHART_STYLE);
        editor.putFloat  ("Preferences"       + "customAyanaValue"                       , cp.customAyanaValue);
        editor.putFloat  ("Preferences"       + "daysInYear"                             , cp.daysInYear);
        editor.putString ("Preferences"       + "DefaultPlace"                           , cp.DefaultPlace);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get call made right after sees the new values.
        editor.apply();
    }

    /**
     * Sets the preference values in sharedpreferences.
     * @param id
     * @param value
     */

    void setBooleanPreferences(String id, boolean value) {
        // The key prefix must match the one used by getBooleanPreferences, or the saved value
        // would never be found and the built-in default would keep winning.
        SharedPreferences prefs = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Preferences" + id, value);
        editor.apply();
    }

    void setIntPreferences(String id, int value) {
        // Pairs with getIntPreferences under the same prefix and file.
        SharedPreferences prefs = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Preferences" + id, value);
        editor.apply();
    }

    void setFloatPreferences(String id, float value) {
        // Pairs with getFloatPreferences under the same prefix and file.
        SharedPreferences prefs = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("Preferences" + id, value);
        editor.apply();
    }

    void setStringPreferences(String id, String value) {
        // Pairs with getStringPreferences; decryptAndMatchStrong uses it to store an accepted
        // license value.
        SharedPreferences prefs = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Preferences" + id, value);
        editor.apply();
    }

    CalculationPreferences getDefaultCalculationPreferences(){
        // Rebuilds the settings from storage, each field falling back to the default in the
        // matching get method when nothing has been saved.
        CalculationPreferences cp =new CalculationPreferences();
        // screenON, NODES and SUNRISE are fixed here and not read from storage, matching the fixed
        // values setAllDefaultCalculationPreferences writes.
        cp.screenON                                 =true;
        cp.SIDEREAL                                 =getBooleanPreferences("SIDEREAL");
        cp.NODES                                    =false;
        cp.IS_VARAHAMIHIRA_ASHTAKAVARGA             =getBooleanPreferences("IS_VARAHAMIHIRA_ASHTAKAVARGA");
        cp.planetsTruePosition                      =getBooleanPreferences("planetsTruePosition");
        cp.ThithLordBySanjaRath                     =getBooleanPreferences("ThithLordBySanjaRath");
        cp.PARASHARA_SHADBALA                       =getBooleanPreferences("PARASHARA_SHADBALA");
        cp.VIMSHOPAKA_PLANET_REL_SPECIFIC_TO_DIV    =getBooleanPreferences("VIMSHOPAKA_PLANET_REL_SPECIFIC_TO_DIV");
        cp.YOGI_AVAYOGI_DIV_SPECIFIC                =getBooleanPreferences("YOGI_AVAYOGI_DIV_SPECIFIC");
        cp.JAIMINI_ARUDA_EXCEPTION                  =getBooleanPreferences("JAIMINI_ARUDA_EXCEPTION");
        cp.AMSHA_ADHIKANAAM                         =getBooleanPreferences("AMSHA_ADHIKANAAM");
        cp.HORA                                     =getBooleanPreferences("24_HRS_HORA");
        cp.MESHA_IS_KSHATRIYA                       =getBooleanPreferences("MESHA_IS_KSHATRIYA");
        cp.SUN_Aruda                                =getBooleanPreferences("SUN_Aruda");
        cp.MOON_Aruda                               =getBooleanPreferences("MOON_Aruda");
        cp.paddati                                  =getIntPreferences("paddati");
        cp.ayanamsa                                 =getIntPreferences("ayanamsa");
        cp.SUNRISE                                  =1;
        cp.language                                 =getIntPreferences("LANGUAGE");
        cp.CHART_STYLE                              =getIntPreferences("CHART_STYLE");
        cp.customAyanaValue                         =getFloatPreferences("customAyanaValue");
        cp.daysInYear                               =getFloatPreferences("daysInYear");
        cp.DefaultPlace                             =getStringPreferences("DefaultPlace");

        // phno, astromail, website and more have no entry in the getStringPreferences default map,
        // so while unsaved these fields come back null rather than empty.
        cp.name                                     =getStringPreferences("name");
        cp.address                                  =getStringPreferences("address");
        cp.phno                                     =getStringPreferences("phno");
        cp.email                                    =getStringPreferences("astromail");
        cp.website                                  =getStringPreferences("website");
        cp.more                                     =getStringPreferences("more");
        return cp;
    }

    /**
     * gets relationship for all planets. returns in array [0] to [8] for Sun to Ketu
     * @param planet
     * @return
     */

    int[] getAllRelationship(int planet, int[] planetPositions) {
        // Sun, Moon, Mars, Mercury, Jupiter, Venus, Saturn, Rahu, Ketu
        int[] planets = {0, 1, 2, 3, 4, 5, 6, 7, 8};

        // Each planet's own entry is its natural relation alone; every other planet gets the
        // natural relation plus FRIEND or ENEMY depending on the sign distance counted from this
        // planet.
        int length=9;
        double diffDegree;
        int[] retval=new int[length];
        for(int i=0;i<planets.length;i++){
            if(i==planet){
                retval[i]=constant.RELATION[planet][i];
            }
            else{
                // The distance is the sign index difference wrapped into 0..11: this planet in
                // sign 2 and the other in 7 gives 5, an enemy placement, while the other in 3
                // gives 1, a friend placement.
                diffDegree = (modulus(planetPositions[i] - planetPositions[planet], 12));
                // Distances 4 to 8 or the same sign count as enemy; the same-sign test is needed
                // because a distance of 0 is outside 4 to 8. planetPositions must hold at least
                // nine entries.
                if ((diffDegree > 3 && diffDegree < 9) || (planetPositions[planet] == planetPositions[i])) {
                    retval[i]= constant.RELATION[planet][i] + constant.ENEMY;
                }
                else {
                    retval[i]=constant.RELATION[planet][i]+constant.FRIEND;
                }
            }
        }
         return retval;
    }

    /**
     * Returns the natural relation adjusted by the temporary relation
     * @param resident
     * @param nonResident
     * @param planetPositions the position of planets
     * @return temporary relation depending on their relative position
     */
    int findTemporaryRelation(int resident, int nonResident, int[] planetPositions) {
        // Seven rows of nine columns with values -1, 0 or 1, so resident must be 0 to 6 and
        // nonResident 0 to 8, or the lookup throws ArrayIndexOutOfBoundsException.
        int[][] natural = {{0,1,1,0,1,-1,-1,-1,-1},
                            {1,0,0,1,0,0,0,-1,-1},
                            {1,1,0,-1,1,0,0,-1,1},
                            {1,-1,0,0,0,1,0,0,0},
                            {1,1,1,-1,0,-1,0,1,0},
                            {-1,-1,0,1,0,0,1,1,1},
                            {-1,-1,-1,1,0,1,0,1,-1},
        };
        // The distance here runs from nonResident to resident: resident in sign 5 and nonResident
        // in sign 3 gives 2, which adds 1 to the natural value.
        int diffDegree = modulus(planetPositions[resident] - planetPositions[nonResident], 12);
        // Distances 1, 2, 3, 9, 10 and 11 add 1 and all others, including 0 for the same sign,
        // subtract 1, so results range from -2 to 2.
        if(diffDegree==1||diffDegree==2||diffDegree==3||diffDegree==11||diffDegree==10||diffDegree==9) {
            return natural[resident][nonResident]+1;
        }else{
            return natural[resident][nonResident]-1;
        }
    }

    /**
     * The size is read from the Activity's window manager in pixels; the context must be an
     * Activity.
     */
    int getScreenWidth() {
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    int getScreenHeight() {
        // Same lookup as getScreenWidth, returning the vertical size.
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Finds the Vimshottari sub period lord at the given depth
     * @param levels
     * @param starLord
     * @param degree
     * @return
     */
    private int getSubSubLevelLords(int levels, int starLord, double degree) {

        // starLordMap gives each lord's position in the nine-entry STAR_LORDS cycle, so adding x
        // and wrapping by 9 walks the lords that follow it. degree is progress through the parent
        // period on a 0-to-120 scale.
        int[] starLordMap={2,3,4,8,6,1,7,5,0};
        int retval=-1;
        // The parent lord's own sub period comes first and spans its own duration on that scale.
        int dasa=constant.VIMSHOTTARI_DASHA_DURATION[starLord];
        // the lord's own sub period comes first
        int combDeg=dasa;
        // At the last level the lord of the sub period containing degree is the answer, with no
        // further split.
        if(levels==0&&dasa>degree){
            return starLord;
        }
        if(dasa>degree){
            // Otherwise the position inside this first sub period is stretched back to 0..120 for
            // the next level: with a duration of 20 and degree 10, the next call gets 10*120/20 =
            // 60.
            return getSubSubLevelLords(levels-1, starLord, degree*120.0/dasa);
        }
        for(int x=1;x<9;x++){
            // Each following lord's duration is added to the running end combDeg until degree
            // falls before it.
            int temp=constant.VIMSHOTTARI_DASHA_DURATION[constant.STAR_LORDS[modulus(starLordMap[starLord]+x, 9)]];
            if(degree < combDeg+temp){
                retval=constant.STAR_LORDS[modulus(starLordMap[starLord]+x, 9)];
                if(levels!=0){
                    // The offset into the found sub period is rescaled by 120 over its length, as
                    // for the first sub period, and passed one level down.
                    retval=getSubSubLevelLords(levels-1, retval, (degree-combDeg)*120.0/temp);
                }
                break;
            }
            combDeg+=temp;
        }
        // Stays -1 when degree is not below the running total after all nine lords.
        return retval;
    }

    /**
     * Vimshottari dasha
     * @param levels
     * @param degree
     * @return
     */

    int getSubLevelLords(int levels, double degree) {

        // degree*60/800 counts 800-minute stars as a real number, and wrapping by 9 gives the
        // position in the nine-lord cycle: 20 degrees gives 1.5, so STAR_LORDS[1] rules the main
        // period.
        double degrr=degree*60.0/800.0;
        degrr=modulus(degrr, 9);


        int retval = constant.STAR_LORDS[(int)degrr];

        // Level 0 asks only for the main-period lord.
        if(levels==0){
            return retval;
        }
        // The fraction left over is progress through the star, scaled to 0..120: 0.5 becomes 60,
        // which getSubSubLevelLords splits among the sub periods.
        degrr= degrr-(int)degrr;
        degrr=degrr*120.0;

        return getSubSubLevelLords (levels-1, retval, degrr);

    }

    /**
     * Gets the Graha Samaya
     * @param starLord
     * @param nakshatra
     * @param subperiod
     * @return -1 if starLord is not below 9
     */
    int getGrahaSamaya(int starLord, int nakshatra, int subperiod){

        // The guard keeps starLord inside the nine-entry duration table; nakshatra is zero-based,
        // hence the +1. With nakshatra 3, subperiod 2 and a duration of 7, (4+2)*2*7 = 84 wraps to
        // 3 by 27.
        if(starLord<9) {
            return modulus(((nakshatra + 1) + subperiod) * 2 * constant.VIMSHOTTARI_DASHA_DURATION[starLord], 27);
        }
        return -1;
    }

    void applyDefaultSetting() {

        // This method only sets the TALI flag to true; it does not clear it when the license check
        // fails.
        if(getBooleanPreferences("TALI")){
            StaticDeclaration.TALI=true;
        }

        // LANGUAGE 0, 1 and 2 select English, Kannada and Tamil; any other stored value leaves the
        // locale untouched. The preference is read afresh for each test.
        if(getIntPreferences("LANGUAGE") == 0){
            //Settings were in English
            Locale locale = new Locale("en");
            // Setting the default locale affects the whole process, and updateConfiguration makes
            // this context's resources load strings for that language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, null);
        }
        else if(getIntPreferences("LANGUAGE") == 1){
            //Settings were in Kannada
            Locale locale = new Locale("kn");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, null);
        }
        else if(getIntPreferences("LANGUAGE") == 2){
            //Settings were in Tamil
            Locale locale = new Locale("ta");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, null);

        }

    }

    /**
     * Shares a screen shot of the layout drawn over the given background
     * @param linearLayout
     * @param BGfinal
     */
    boolean sendShare(LinearLayout linearLayout, Drawable BGfinal, Activity a){

        // requestPermissions only shows the prompt and returns at once; the capture below runs in
        // the same call whatever the answer.
        if(ContextCompat.checkSelfPermission(a, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(a, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        // measure(0, 0) asks for the natural content size; when the view is shown taller than
        // that, it is measured again at exactly its on-screen width and height, so the image is
        // not shorter than what the user sees, while longer content keeps its full natural height.
        int height=linearLayout.getHeight();
        int width=linearLayout.getWidth();
        linearLayout.measure(0, 0);
        if(height > linearLayout.getMeasuredHeight()){
            linearLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }

        //linearLayout should be inflated with sufficient data. Else it could be too small to screen shot.

        try {
            // A zero measured width or height makes createBitmap throw, which the catch below
            // turns into the same toast as a failed save.
            Bitmap b = Bitmap.createBitmap(linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            //layout is re-laid out to accomodate the bitmap:
            linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
            BGfinal.setBounds(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());

            Canvas cv = new Canvas(b);
            // The background is painted first so the view is drawn over it and its transparent
            // areas show the background.
            BGfinal.draw(cv);
            linearLayout.draw(cv);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            // saveImages returns null when the file cannot be written, which leads to the toast
            // instead of the chooser.
            File file = saveImages(b);


            if (file != null) {

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match the FileProvider declared for the app, and the read
                // grant lets the chosen app open the content URI.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "com.eldero.talihorolight.fileprovider", file));
                context.startActivity(Intent.createChooser(share, "Sharing Options:"));
            } else {
                Toast.makeText(context, "Could not create screen shot", Toast.LENGTH_LONG).show();
            }



        }
        catch(Exception e){
            Toast.makeText(context, "Could not create screen shot", Toast.LENGTH_LONG).show();
        }
        // The method returns true on every path; failure shows only as a toast.
        return true;
    }

    boolean sendSharePager(View c, Drawable BGdrawable, Activity a) {

        // Same permission prompt as sendShare, with no wait for the answer.
        if(ContextCompat.checkSelfPermission(a, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(a, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        // Same sizing rule as sendShare, applied to any View.
        int height=c.getHeight();
        int width=c.getWidth();
        c.measure(0, 0);
        if(height > c.getMeasuredHeight()){
            c.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }

        //the view should be inflated with sufficient data. Else it could be too small to screen shot.

        try{
            // The bitmap gets the measured size chosen above; a zero size throws and is caught
            // below.
            Bitmap b= Bitmap.createBitmap(c.getMeasuredWidth(), c.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
            //layout is re-laid out to accomodate the bitmap:
            c.layout(0,0,c.getMeasuredWidth(),c.getMeasuredHeight());
            BGdrawable.setBounds(0,0,c.getMeasuredWidth(),c.getMeasuredHeight());

            Canvas cv = new Canvas(b);
            // Background first, then the view on top.
            BGdrawable.draw(cv);
            c.draw(cv);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

            Intent share=new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");


            // A null file from saveImages means nothing could be shared.
            File file = saveImages(b);

            if (file != null) {

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Uses the same provider authority as the other share methods.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "com.eldero.talihorolight.fileprovider", file));
                context.startActivity(Intent.createChooser(share, "Sharing Options:"));
            } else {
                Toast.makeText(context, "Could not create screen shot", Toast.LENGTH_LONG).show();
            }



        }
        catch(Exception e){
            Toast.makeText(context, "Could not create screen shot", Toast.LENGTH_LONG).show();
        }

        // Returns true regardless of outcome.
        return true;
    }
    boolean sendShareCoordinatorLayout(CoordinatorLayout coordinatorLayout, Drawable BGfinal, Activity a){

        // Same permission prompt as the other share methods, with no wait for the answer.
        if(ContextCompat.checkSelfPermission(a, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(a, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        // Same sizing rule, applied to a CoordinatorLayout.
        int height=coordinatorLayout.getHeight();
        int width=coordinatorLayout.getWidth();
        coordinatorLayout.measure(0, 0);
        if(height > coordinatorLayout.getMeasuredHeight()){
            coordinatorLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }

        //the layout should be inflated with sufficient data. Else it could be too small to screen shot.

        try {
            // Bitmap sized from the measurement above; failures end in the catch.
            Bitmap b = Bitmap.createBitmap(coordinatorLayout.getMeasuredWidth(), coordinatorLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            //layout is re-laid out to accomodate the bitmap:
            coordinatorLayout.layout(0, 0, coordinatorLayout.getMeasuredWidth(), coordinatorLayout.getMeasuredHeight());
            BGfinal.setBounds(0, 0, coordinatorLayout.getMeasuredWidth(), coordinatorLayout.getMeasuredHeight());

            Canvas cv = new Canvas(b);
            // Background first so the layout is drawn over it.
            BGfinal.draw(cv);
            coordinatorLayout.draw(cv);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");


            // The saved file, or null, decides between the chooser and the toast.
            File file = saveImages(b);


            if (file != null) {

                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "com.eldero.talihorolight.fileprovider", file));
                context.startActivity(Intent.createChooser(share, "Sharing Options:"));
            } else {
                Toast.makeText(context, "Could not create screen shot", Toast.LENGTH_LONG).show();
            }



        }
        catch(Exception e){
            Toast.makeText(context, "Could not create screen shot", Toast.LENGTH_LONG).show();
        }
        // Returns true on every path, like the other two share methods.
        return true;
    }
    //Saves the image as JPG to Environment.DIRECTORY_PICTURES

    private File saveImages(Bitmap finalBitmap) {

        // Images go to a TALI folder under the shared Pictures directory; a failed mkdirs is only
        // logged, and the write below then fails and null is returned.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File oFile=new File(file,"TALI");

        if(!oFile.exists())
        {
            if (oFile.mkdirs()){

            }
            else{
                Log.d("DC:UserList:saveImages","Could not create Directory");
            }
        }

        Calendar cal=Calendar.getInstance();
        // The name is ScreenShot_ then day, month and year separated by underscores; Calendar
        // months are zero-based, hence the +1.
        String fName="ScreenShot_"+String.valueOf(cal.get(Calendar.DAY_OF_MONTH))+"_";
        fName=fName+String.valueOf(cal.get(Calendar.MONTH)+1)+"_";
        fName=fName+String.valueOf(cal.get(Calendar.YEAR))+"_";
        // The name has one-second resolution, so two saves in the same second write the same file.
        // Hour and minute are joined with no separator, each padded to two digits (1:23 is 0123).
        fName=fName+String.format(Locale.US,"%02d", cal.get(Calendar.HOUR_OF_DAY))+String.format(Locale.US,"%02d", cal.get(Calendar.MINUTE))+"_"+String.valueOf(cal.get(Calendar.SECOND))+".jpeg";



        // Seconds are appended unpadded, so 7 seconds shows as _7.
        File myFile = new File (oFile, fName);
        // try-with-resources closes the stream also when compress fails; any exception returns
        // null.
        try (FileOutputStream out = new FileOutputStream(myFile)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

            return myFile;

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

    }

    /* Checks if external storage is available for read and write */
    boolean isExternalStorageWritable() {
        // Only a fully mounted state counts as writable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    boolean isExternalStorageReadable() {
        // A read-only mount also counts as readable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Get Path of Files Directory
     * @param c  null for the internal files directory, otherwise the external documents directory
     * @return path
     */
    String getFilesDirectory(String c) {
        // A null c selects the internal TALI folder; any non-null value, whatever its content,
        // selects the external TALI_horoscope folder, whose parent depends on the platform level.
        // Only the path is built; nothing is created.
        File oFile;
        if(c==null){
            oFile =new File(context.getFilesDir(),"TALI");
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                oFile=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"TALI_horoscope");
            }
            else{
                oFile=new File(context.getExternalFilesDir("TALI_Documents"),"TALI_horoscope");
            }
        }
        return oFile.getAbsolutePath();
    }

    /**
     * writes the stream to the external documents directory and a copy to the internal files directory
     * @param byteArrayOutputStream
     * @param name
     * @param fname
     */

    void saveStreamToFiles(ByteArrayOutputStream byteArrayOutputStream, String name, String fname){

        // The copy goes to the same internal folder that getFilesDirectory, createFile and
        // readFile use when c is null.
        File oFile =new File(context.getFilesDir(),"TALI");

        File downloadsDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            downloadsDir=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"TALI_horoscope");
        }
        else{
            downloadsDir=new File(context.getExternalFilesDir("TALI_Documents"),"TALI_horoscope");
        }
        // If either folder cannot be created, the method returns without writing anything.
        if(!downloadsDir.exists()){
            if(downloadsDir.mkdirs()){

            }
            else{
                Log.d("TALI","Directory Not Created");
                return;
            }
        }
        if(!oFile.exists()){
            if(oFile.mkdirs()){

            }
            else{
                Log.d("TALI","Copy Directory Not Created");
                return;
            }
        }
        // Both copies overwrite any existing file of the same name, and both streams are closed
        // also when a write fails.
        try(OutputStream output = new FileOutputStream(downloadsDir + File.separator + fname, false);
            OutputStream outputCopy = new FileOutputStream(oFile + File.separator + fname, false)){
            // write the output file (You have now copied the file)
            byteArrayOutputStream.writeTo(output);
            // writeTo copies the whole buffer each time without consuming it, so both files
            // receive identical bytes.
            byteArrayOutputStream.writeTo(outputCopy);
            Log.d("TALI","File saving is complete");
        }
        catch(IOException e){
            Log.d("TALI","Exception Occured while saving file locally"+e);
        }
    }

    /**
     *
     * @param b Bundle containing the data
     * @param c null to write into the internal files directory, otherwise into the external documents directory
     */
    String createFile(Bundle b, String c, String filename){
        // The c argument picks the folder as in getFilesDirectory, and the folder is created when
        // missing.
        File downloadsDir;
        if(c==null){
            downloadsDir =new File(context.getFilesDir(),"TALI");
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                downloadsDir=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"TALI_horoscope");
            }
            else{
                downloadsDir=new File(context.getExternalFilesDir("TALI_Documents"),"TALI_horoscope");
            }
        }

        if(!downloadsDir.exists()){
            if(downloadsDir.mkdirs()){
                //Directory Created
            }
            else{
                Log.d("TALI","Directory Not Created");
                return null;
            }

        }

        // The date and time parts are turned into unpadded digits and joined with no separator:
        // day 7, month 4, hour 9, minute 5 and second 0 appear as 74, then the year, then 950.
        String day=String.valueOf(b.getInt("day"));
        String month=String.valueOf(b.getInt("month"));
        String year=String.valueOf(b.getInt("year"));
        String hour=String.valueOf(b.getInt("hour"));
        String minute=String.valueOf(b.getInt("minute"));
        String second=String.valueOf(b.getInt("second"));

        // A null name becomes the text null in both the file name and the stored Name entry.
        String fname=b.getString("name")+"_"+day+month+year+hour+minute+second+".tali";

        // A non-empty filename argument replaces the generated one. The returned name is the one
        // used for writing, or null when the file could not be written.
        if(filename!=null&&!filename.equals("")){
            fname=filename;
        }
        // false means an existing file of the same name is overwritten, not appended to. Both
        // streams are closed also when a write fails.
        try(FileOutputStream fout=new FileOutputStream(downloadsDir + File.separator + fname,false);
            ObjectOutputStream oos=new ObjectOutputStream(fout)){
            // Each field is a separate String object of the form Key::value; readFile reads until
            // end of stream and maps the keys, so it depends on these key names, not on their
            // order.
            oos.writeObject("Name::"+b.getString("name"));
            oos.writeObject("BirthDay::"+day);
            oos.writeObject("BirthMonth::"+month);
            oos.writeObject("BirthYear::"+year);

            oos.writeObject("BirthHour::"+hour);
            oos.writeObject("BirthMinute::"+minute);
            oos.writeObject("BirthSecond::"+second);

            oos.writeObject("BirthPlace::"+b.getString("placeofbirth"));
            // Doubles are stored as text through String.valueOf, so 77.58 is stored as 77.58 and
            // readFile returns text, not numbers.
            oos.writeObject("BirthPlaceLongitude::"+String.valueOf(b.getDouble("longitude")));
            oos.writeObject("BirthPlaceLatitude::"+String.valueOf(b.getDouble("latitude")));
            // The value comes from the timezone bundle key; readFile returns it under gmt.
            oos.writeObject("BirthPlaceGMT::"+String.valueOf(b.getDouble("timezone")));
            oos.writeObject("BirthPlaceDST::"+String.valueOf(b.getDouble("dst")));

            oos.writeObject("Gender::"+b.getString("gender"));
            oos.writeObject("Events::"+b.getString("events"));
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return fname;

    }

    /**
     * @param ext get the list of files with a particular extension
     * @param c null for the internal files directory, otherwise the external documents directory
     * @return arraylist of file names
     */

    ArrayList<String> getFilesList(String ext,String c){
        // The folder is chosen from c as in getFilesDirectory.
        File fList;
        if(c==null){
            fList=new File(context.getFilesDir(),"TALI");
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                fList=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"TALI_horoscope");
            }
            else{
                fList=new File(context.getExternalFilesDir("TALI_Documents"),"TALI_horoscope");
            }
        }

        ArrayList<String> al=new ArrayList<>();
        // A missing folder returns null rather than an empty list, so callers must check for null.
        if(!fList.exists()) return null;

        File[] files=fList.listFiles();

        if(ext!=null) {
            // Only the file name is lowercased, so ext must be given in lowercase: .tali matches
            // A.TALI, but .TALI would match nothing.
            files = fList.listFiles((dir, name) -> name.toLowerCase().endsWith(ext));
        }

        // listFiles gives no particular order, so the list is unsorted.
        for(File f:files){
            al.add(f.getName());
        }

        return al;
    }

    /**
     * Reads back what createFile wrote; the folder is chosen from c, and a missing folder gives
     * null.
     */
    ContentValues readFile(String fname,String c){
        File fList;

        if(c==null){
            fList=new File(context.getFilesDir(),"TALI");
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                fList=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"TALI_horoscope");
            }
            else{
                fList=new File(context.getExternalFilesDir("TALI_Documents"),"TALI_horoscope");
            }
        }

        if(!fList.exists()){
            Log.d("TALI","Directory Not Created");
            return null;
        }
        ContentValues cv= new ContentValues();
        HashMap<String,String> hm=new HashMap<>();
        // Maps each stored key to the ContentValues key callers read; BirthPlaceGMT is returned as
        // gmt.
        hm.put("Name","name");
        hm.put("BirthDay","day");
        hm.put("BirthMonth","month");
        hm.put("BirthYear","year");
        hm.put("BirthHour","hour");
        hm.put("BirthMinute","minute");
        hm.put("BirthSecond","second");
        hm.put("BirthPlace","placeofbirth");
        hm.put("BirthPlaceLongitude","longitude");
        hm.put("BirthPlaceLatitude","latitude");
        hm.put("BirthPlaceGMT","gmt");
        hm.put("BirthPlaceDST","dst");
        hm.put("Gender","gender");
        hm.put("Events","events");

        // Both streams are closed however the reading ends.
        try(FileInputStream fis=new FileInputStream(fList + File.separator + fname);
            ObjectInputStream ois=new ObjectInputStream(fis){
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only the String class may be resolved; any other class in the stream throws
                    // InvalidClassException, which ends reading through the IOException catch with
                    // the entries read so far.
                    if(!String.class.getName().equals(desc.getName())){
                        throw new InvalidClassException(desc.getName(), "Unexpected class in horoscope file");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    // Proxy classes are rejected outright for the same reason.
                    throw new InvalidClassException("Unexpected proxy class in horoscope file");
                }
            }){
            String[] keyValue;
            String key = "";
            while(true){
                try{
                    // Only the part after the first :: is kept, and any further ::-separated parts
                    // are dropped, so Events::a::b yields a.
                    keyValue = ((String) ois.readObject()).split("::");
                    key=keyValue[0];
                    key=key.trim();
                    cv.put(hm.get(key),(keyValue[1]).trim());
                }
                catch (EOFException e){
                    // The file holds no count of entries, so the end of the stream is the normal
                    // way out of this loop.
                    return cv;
                }
                catch(ArrayIndexOutOfBoundsException e){
                    // A value left empty, as in Name::, splits to one element because trailing
                    // empty strings are dropped; the missing second element is caught here and
                    // stored as an empty string under the key just read.
                    cv.put(hm.get(key),"");
                }

            }

        }
        catch(ClassNotFoundException e){
            e.printStackTrace();
        }
        catch(FileNotFoundException e){
            // A missing file gives null, unlike other read errors, which return whatever was read
            // before them.
            return null;
        }
        catch(IOException e){
            e.printStackTrace();
        }
        return cv;

    }


    /**
     * Returns a string in the format [#y #mo #d] -> [#years #months #days]
     * @param res number of years
     * @return
     */
    String getinYearsMonthDays(double res) {
        // Whole years, then the fraction times 12 for months, then the remaining fraction times 30
        // for days, each truncated: 2.55 gives 2 years, 6.6 so 6 months, and 0.6*30 = 18 days.
        String years=String.valueOf((int)res);
        res=res-(int)res;
        res=res*12;
        String months=String.valueOf((int)res);
        res=res-(int)res;
        res=res*30;
        String days=String.valueOf((int)res);
        return years+context.getResources().getString(R.string.year_short)+" "+months+context.getResources().getString(R.string.month_short)+" "+days+
                context.getResources().getString(R.string.day_short);
    }

    /**
     * The folder is chosen from c as elsewhere and created if missing; deleting a file that does
     * not exist does nothing, and the result of delete is not checked.
     */
    void deleteFile(String fname,String c){
        File fList;

        if(c==null){
            fList=new File(context.getFilesDir(),"TALI");
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                fList=new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"TALI_horoscope");
            }
            else{
                fList=new File(context.getExternalFilesDir("TALI_Documents"),"TALI_horoscope");
            }
        }

        if(!fList.exists()){
            if(fList.mkdirs()){

            }
            else{
                Log.d("TALI","Directory Not Created");

            }

        }

        File f=new File(fList + File.separator + fname);
        f.delete();
    }

    /**
     * Retrieves the Boolean values from the SharedPreferences
     * @param ps
     * @return
     */
    boolean getBooleanPreferences(String ps) {
        // The defaults are rebuilt on every call; any id other than TALI must appear in this map,
        // since a missing one unboxes null and throws NullPointerException.
        HashMap<String,Boolean> prefs=new HashMap<>();

        prefs.put("screenON",true);
        prefs.put("SIDEREAL",true);
        prefs.put("NODES",false);
        prefs.put("IS_VARAHAMIHIRA_ASHTAKAVARGA",true);
        prefs.put("planetsTruePosition",true);
        prefs.put("ThithLordBySanjaRath",true);
        prefs.put("PARASHARA_SHADBALA",false);
        prefs.put("VIMSHOPAKA_PLANET_REL_SPECIFIC_TO_DIV",true);
        prefs.put("YOGI_AVAYOGI_DIV_SPECIFIC",false);
        prefs.put("JAIMINI_ARUDA_EXCEPTION",true);
        prefs.put("AMSHA_ADHIKANAAM",false);
        prefs.put("MESHA_IS_KSHATRIYA",false);
        prefs.put("24_HRS_HORA",true);
        prefs.put("SUN_Aruda",false);
        prefs.put("MOON_Aruda",false);

        // TALI is not stored as a boolean; it is worked out each time from the saved license
        // string, and an empty or missing one gives false without decrypting.
        if(ps.equals("TALI")){
            String s=getStringPreferences("DivyaChakshu_TALILicense");
            if(s == null || s.isEmpty()) return false;
            else return decryptAndMatch("DivyaChakshu_TALILicense", s);
        }

        SharedPreferences prefs1 = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        if (prefs1 != null) {
            // A saved value wins; the map default applies only to keys never written.
            return prefs1.getBoolean("Preferences" + ps, prefs.get(ps));
        }

        return false;

    }

    /**
     * Retrieves the Integer values from the SharedPreferences
     * @param is
     * @return
     */

    int getIntPreferences(String is) {

        // An id missing from this map unboxes null and throws NullPointerException; -1 is returned
        // only when no preferences object is available.
        HashMap<String,Integer> hm=new HashMap<>();
        hm.put("paddati",79);
        hm.put("ayanamsa",1);
        hm.put("SUNRISE",1);
        hm.put("LANGUAGE",0);
        hm.put("CHART_STYLE",0);

        SharedPreferences prefs1 = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        if (prefs1 != null) {
            return prefs1.getInt("Preferences" + is, hm.get(is));
        }
        Log.d("Divya Chakshu", "Utilities: getIntPreferences: preferences was null");
        return -1;
    }

    /**
     * Retrieves the Float values from the SharedPreferences
     * @param fs
     * @return
     */

    float getFloatPreferences(String fs){

        // daysInYear defaults to 365.2462; an id missing from this map throws NullPointerException
        // on unboxing.
        HashMap<String,Float> hm=new HashMap<>();
        hm.put("customAyanaValue",0.0F);
        hm.put("daysInYear",365.2462F);
        SharedPreferences prefs1 = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        if (prefs1 != null) {
            return prefs1.getFloat("Preferences" + fs, hm.get(fs));

        }
        Log.d("Divya Chakshu", "Utilities: getFloatPreferences: preferences was null");
        return -1;
    }

    /**
     * Retrieves the String values from the SharedPreferences
     * @param s
     * @return
     */
    String getStringPreferences(String s) {
        // An id with no entry here defaults to null rather than an empty string.
        HashMap<String,String> hm=new HashMap<>();
        hm.put("DefaultPlace","Bengaluru");
        hm.put("DivyaChakshu_TALILicense","");
        hm.put("emailID","");
        hm.put("name","");
        hm.put("address","");
        hm.put("address2","");

        SharedPreferences prefs1 = context.getSharedPreferences("astrology.guruvashishta.com.lakshmiganapati.DivyaChakshu", Context.MODE_PRIVATE);
        if (prefs1 != null) {
            return prefs1.getString("Preferences" + s, hm.get(s));

        }
        Log.d("Divya Chakshu", "Utilities: getFloatPreferences: preferences was null");
        return null;
    }
    //returns a SwissEph object configured with the ayanamsa preferences for the given date
    SwissEph getSwephObject(SweDate sDate)  {

        // Every call builds a new SwissEph configured from the current preferences.
        return setSwissEph(sDate);

    }

    private SwissEph setSwissEph(SweDate sdate) {

        SwissEph sweph;

        // Ephemeris data is read from an ephe folder under the app's internal files directory.
        String ephepath = context.getApplicationContext().getFilesDir() + File.separator + "/ephe";

        sweph=new SwissEph(ephepath);

        // Preferences are re-read here, so a change to the ayanamsa settings applies to the next
        // object built.
        CalculationPreferences cp=getDefaultCalculationPreferences();
        // Ayanamsa 255 means a user-defined ayanamsa, customAyanaValue at this Julian day, as in
        // longitudesCalculation. Otherwise a non-zero customAyanaValue is added to the selected
        // ayanamsa's value at this Julian day.
        if(cp.ayanamsa==255){
            // user defined ayanamsa
            sweph.swe_set_sid_mode(255,sdate.getJulDay(),cp.customAyanaValue);
        }
        else if(cp.customAyanaValue!=0){
            // Fetches the chosen ayanamsa's value on this day and sets a fixed user value equal to
            // it plus the custom offset: with a value of 23.5 and an offset of 0.2 the result is
            // 23.7.
            sweph.swe_set_sid_mode(cp.ayanamsa);
            double t0=sweph.swe_get_ayanamsa(sdate.getJulDay());
            // user defined ayanamsa offset from the selected one
            sweph.swe_set_sid_mode(511,sdate.getJulDay(),t0+ cp.customAyanaValue);
        }
        else{
            // Zero offset uses the chosen ayanamsa alone.
            sweph.swe_set_sid_mode(cp.ayanamsa);
        }
        return sweph;
    }

    /**
     * Each star method counts a fixed number of stars forward in the 27-star cycle from the
     * zero-based birth star and wraps: birth star 20 plus 10 is 30, which gives 3.
     */
    int getKarmaStar(int birthstar){
        return modulus(birthstar+10,27);
    }
    int getSanghatika(int birthstar){
        return modulus(birthstar+16,27);
    }
    /**
     * The same forward count with offset 19, so birth star 10 gives 2.
     */
    int getAdhanaStar(int birthstar){ return modulus(birthstar+19,27);}

    int getJathiStar(int birthstar){ return modulus(birthstar+4,27);}
    int getDeshaStar(int birthstar){ return modulus(birthstar+12,27);}

    int getAbhishekaStar(int birthstar){return modulus(birthstar+13,27);}
    /**
     * Offset 7, so birth star 25 wraps to 5.
     */
    int getNydhanaStar(int birthstar){
        return modulus(birthstar+7,27);
    }
    int getSamudayika(int birthstar){
        return modulus(birthstar+18,27);
    }
    int getVainashika(int birthstar){
        return modulus(birthstar+23,27);
    }

    /**
     * Offset 25, so birth star 0 gives 25 and birth star 2 wraps to 0.
     */
    int getManasa(int birthstar){
        return modulus(birthstar+25,27);
    }

    //This is a wrapper for getTransitUT method.

    /**
     * @param planet the planet whose transit is searched
     * @param sRelativeTo the planet which this is relative to
     * @param forward  true if a forward calculation is needed
     * @param offset the offset between the two planets
     * @param jDay the Julian Day to start from
     * @return  the output as a Double
     */
    double transitPlanetPlanet(int planet, int sRelativeTo, boolean forward, double offset, double jDay) {

        SwissEph sweph;

        // transit longitude | sidereal | true position | Swiss ephemeris
        int flags=getBooleanPreferences("SIDEREAL")? 196626 : 131090;

        // The ephemeris object is built for jDay, which is also the date used to set a custom
        // ayanamsa offset in setSwissEph.
        SweDate sdate=new SweDate();
        sdate.setJulDay(jDay);
        sweph=getSwephObject(sdate);

        // Searches from jDay in the direction given by forward for when planet stands offset
        // degrees from sRelativeTo, and returns the Julian day found.
        return sweph.getTransitUT(new TCPlanetPlanet(sweph, planet, sRelativeTo, flags, offset), jDay, forward);

    }

    double transitPlanet(int planet, double longitude, boolean forward, double jDay) {
        // As in transitPlanetPlanet, the ephemeris is set up for the start day.
        SweDate sdate=new SweDate();
        sdate.setJulDay(jDay);
        SwissEph sweph= getSwephObject(sdate);

        // transit longitude | sidereal | true position | Swiss ephemeris
        int flags=getBooleanPreferences("SIDEREAL")? 196626 : 131090;

        // Searches from jDay for the moment planet reaches the given longitude.
        return sweph.getTransitUT(new TCPlanet(sweph, planet, flags, longitude), jDay, forward);
    }

    double transitPlanetSpeed(int planet, boolean isRetro, double speedVal, double jDay) {

        SwissEph sweph;

        // transit speed | transit longitude | sidereal | true position | Swiss ephemeris
        int flags=getBooleanPreferences("SIDEREAL")? 1245202 : 1179666;

        // The object is built for the start day as in the other transit methods.
        SweDate sdate=new SweDate();
        sdate.setJulDay(jDay);
        sweph=getSwephObject(sdate);

        // Here the target is a speed value, not a longitude, and isRetro is passed as the search
        // direction argument.
        return sweph.getTransitUT(new TCPlanet(sweph, planet, flags, speedVal), jDay, isRetro);

    }
    double transitHouses(int hindex, double speedVal, boolean isRetro, double jDay, double geolong, double geolat) {
        SwissEph sweph;

        SweDate sdate=new SweDate();
        sdate.setJulDay(jDay);
        // Built for the start day like the other transit methods.
        sweph=getSwephObject(sdate);

        // transit longitude, with or without sidereal
        int flags=getBooleanPreferences("SIDEREAL")? 196608 : 131072;

        // The house system comes from the paddati preference and the location from geolong and
        // geolat; hindex picks the house whose cusp is tracked.
        return sweph.getTransitUT(new TCHouses(sweph, hindex, getIntPreferences("paddati"), geolong, geolat, flags, speedVal), jDay, isRetro);
    }

    int[] getPlanetPositions(double[] dl) {
        int[] planetPositions = new int[dl.length];
        for(int i=0;i<dl.length;i++) {
            // Truncating the longitude over 30 gives the sign index: 359.9 gives 11, but 360 or
            // more give 12 and up, since nothing wraps them.
            planetPositions[i]=(int)(dl[i]/30);
        }
        return planetPositions;
    }

    double getDistanceFromMrityuBhaga(double degree) {

        // Compares the position inside the sign with that sign's table entry; for 45 degrees the
        // sign is 1 and the position 15, so an entry of 10 gives 5. The distance is not wrapped
        // across sign edges.
        double degree1 = modulus(degree, 30);
        int zodiac = (int) (degree / 30);
        double dmb = constant.MRITYU_BHAGA[zodiac];
        return Math.abs(dmb - degree1);
    }

    double getDistanceFromPushkaraBhaga(double degree) {
        // Same method as the Mrityu Bhaga distance with the Pushkara table.
        double degree1 = modulus(degree, 30);
        int zodiac = (int) (degree / 30);
        double dpb = constant.PUSHKARA_BHAGA[zodiac];
        return Math.abs(dpb - degree1);
    }

    /**
     * Utility method to get formatted place details
     * @param longitude
     * @return
     */
    String getPlaceLongitudeString(double longitude){
        // 77.58333 gives 77 E 35; -0.5 rounds to -30 minutes, whose whole degrees truncate to 0,
        // so it reads 0 W 30.
        String lActString=String.valueOf(Math.abs(getWholeDegrees(longitude)));
        // Exactly 0 is labelled W. The letter carries the direction; degrees and minutes are
        // magnitudes, rounded to the nearest minute.
        if(longitude>0){
            lActString+=" E";
        }
        else{
            lActString+=" W";
        }
        lActString+=" "+String.valueOf(getWholeMinutes(longitude));
        return lActString;
    }

    String getPlaceLatitudeString(double l){
        // Same layout as the longitude text, with N for positive values and S for zero or negative
        // ones.
        String laString=String.valueOf(Math.abs(getWholeDegrees(l)));
        if(l>0){
            laString+=" N";
        }
        else{
            laString+=" S";
        }
        laString+=" "+String.valueOf(getWholeMinutes(l));
        return laString;
    }

    /**
     * Whole degrees (or hours) of a value rounded to the nearest minute, keeping its sign:
     * 12.9999 gives 13 and -3.5 gives -3.
     */
    int getWholeDegrees(double value){
        // Math.round returns a whole count of minutes as a long, and dividing by 60 in integer
        // arithmetic truncates toward zero; that is why -210 minutes gives -3 rather than -4.
        return (int) (Math.round(value * 60) / 60);
    }

    /**
     * getWholeDegrees as text, with the value's minus also when the whole part is 0: -3.5 gives
     * "-3" and -0.5 gives "-0", so a form's hour field keeps the sign for its minutes.
     */
    String getSignedWholeDegrees(double value){
        // A value of -0.0 is not below zero, so it gets no minus sign.
        return (value < 0 ? "-" : "") + Math.abs(getWholeDegrees(value));
    }

    /**
     * Minutes of a value rounded to the nearest minute, without its sign: 77.58333 gives 35.
     */
    int getWholeMinutes(double value){
        // Rounds first, like getWholeDegrees, so the two always agree: 12.9999 gives 780 minutes,
        // which is 13 degrees and 0 minutes. The remainder of a negative count is negative, hence
        // abs: -210 % 60 = -30 gives 30.
        return (int) Math.abs(Math.round(value * 60) % 60);
    }

    /**
     * Draws the freeze table and the optional data table into their layouts
     * */
    View addTable(View view, TableAttributes ta) {

        // Builds the freeze table from the freeze fields of ta and draws it once onto a small
        // bitmap that is then discarded.
        DrawTable drawTable = new DrawTable(context);
        drawTable.setData(ta.freezeWidth , ta.freezeHeight , ta.freezeHeader , ta.freezeData);
        drawTable.setDrawingAttributes(ta.freezePenStrokeColor , ta.freezePenStrokeSize ,
                ta.freezeHeaderColors , ta.freezeAlignment , ta.freezePenColor , ta.freezeTextSize , ta.freezeRowColors);

        Bitmap bitmap = Bitmap.createBitmap(10,10,Bitmap.Config.ARGB_8888);
        drawTable.draw(new Canvas(bitmap));

        LinearLayout ll=view.findViewById(ta.layoutFreeze);
        // Removing old children first means calling addTable again replaces the tables rather than
        // stacking them.
        ll.removeAllViews();
        // The view is sized to the sum of its column widths and of its row heights, each plus the
        // top and bottom margins; the column count comes from the first data row, so the data
        // needs at least one row.
        ll.addView(drawTable, (findTotal(ta.freezeWidth, ta.freezeData[0].length)
                + getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN)
                + getDensityAdjustedValue(constant.STANDARD_BOTTOM_MARGIN)),
                (findTotal(ta.freezeHeight, ta.freezeData.length)
                        + getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN)
                        + getDensityAdjustedValue(constant.STANDARD_BOTTOM_MARGIN)));

        // The second table is optional; with no data only the freeze table is shown.
        if(ta.data!=null){
            DrawTable dt=new DrawTable(context);
            dt.setData(ta.dataWidth, ta.dataHeight, ta.dataHeader, ta.data);
            dt.setDrawingAttributes(ta.dataPenStrokeColor, ta.dataPenStrokeSize, ta.dataHeaderColors, ta.dataAlignment, ta.dataPenColor, ta.dataTextSize,ta.dataRowColors);
            // A highlight is applied only when given.
            if(ta.dataHighlight!=null){
                dt.setDataHighlight(ta.dataHighlight);
            }

            Bitmap b=Bitmap.createBitmap(10,10,Bitmap.Config.ARGB_8888);
            dt.draw(new Canvas(b));

            LinearLayout ll2=view.findViewById(ta.layoutData);
            ll2.removeAllViews();
            // Sized the same way as the freeze table, from the data table's own widths and
            // heights.
            ll2.addView(dt, (findTotal(ta.dataWidth, ta.data[0].length)
                    + getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN)
                    + getDensityAdjustedValue(constant.STANDARD_BOTTOM_MARGIN)),
                    (findTotal(ta.dataHeight, ta.data.length)
                            + getDensityAdjustedValue(constant.STANDARD_TOP_MARGIN)
                            + getDensityAdjustedValue(constant.STANDARD_BOTTOM_MARGIN)));

        }


        return view;
    }


    private int findTotal(int[] attrWidth, int attrDataLengthX) {
        int total=0;

        // When there are fewer sizes than columns, each missing one takes the first size: widths
        // 50 and 30 for four columns give (4-2)*50 + 80 = 180.
        if(attrWidth.length==attrDataLengthX) {
            for (int x : attrWidth) total += x;
        }
        else{
            total=(attrDataLengthX-attrWidth.length)*attrWidth[0];
            for (int x : attrWidth) total += x;
        }

        return total;
    }

    /**
     *
     * @param vt progression type
     * @param retro
     * @param birthJDE
     * @param presentJDE
     * @param whereAt
     * @return
     */
    double majorProgressDegrees(int vt, boolean retro, double birthJDE, double presentJDE, double whereAt) {
        double sM=0.0;
        // The rate is in degrees per day: type 6 moves 30 degrees in 30 years, types 7 and 8 move
        // 30 in 18, type 4 moves 30 in 12, and other types do not move.
        double nDaysInYr=getFloatPreferences("daysInYear");
        double totalDegToTravel=0;

        if(vt==6){
            sM=30/(30.*nDaysInYr);
        }
        else if(vt==7||vt==8){
            // these types always move backwards
            sM=30/(18.*nDaysInYr);
            // This local change affects only this call; minorProgressDegrees sets its own copy
            // again.
            retro=true;
        }
        else if(vt==4){
            sM=30/(12.*nDaysInYr);
        }
        else{
            sM=0;
        }

        // With type 4 and 6 years of days elapsed, the travel is 6*30/12 = 15 degrees, so a start
        // of 100 gives 115 forward or 85 backward.
        totalDegToTravel=(presentJDE-birthJDE)*sM;

        return modulus(whereAt+totalDegToTravel*(retro? -1 : 1),360);
    }

    double minorProgressDegrees(int vt, boolean retro, double birthJDE, double presentJDE, double whereAt) {
        // Splits the major position into degrees within the sign and the sign number, calling
        // majorProgressDegrees twice with the same inputs.
        double major=modulus(majorProgressDegrees(vt, retro, birthJDE, presentJDE, whereAt), 30);
        int rashi=(int) (majorProgressDegrees(vt, retro, birthJDE, presentJDE, whereAt)/30);

        // Repeated here because the retro set inside majorProgressDegrees does not reach this
        // method's copy.
        if(vt==7||vt==8){
            retro=true;
        }

        // Backward, the position is measured from the end of the sign, so 15 degrees becomes -15
        // and the sign moves to the next.
        if(retro){
            major=major-30.;
            rashi=modulus(rashi+1,12);
        }

        // The in-sign position is multiplied by 30/2.5 = 12 and added to the sign start: major 45
        // gives 15*12 + 30 = 210 forward, and backward -180 + 60 = -120, which wraps to 240.
        return modulus((major*30./2.5)+rashi*30, 360);
    }

    double getNumberofYearsInRashi(int vt, boolean retro, boolean startorend, double degrees) {
        // The default 0.05 applies when retro is true and vt is neither 4 nor 6; forward with such
        // a vt the factor is 0.6.
        double retval=0.05;

        if(vt==4){
            retval=(retro? 1/30. : 0.4);
        }
        else if(vt==6){
            retval=(retro? 1/12. : 1.);
        }
        else if(!retro){
            retval=0.6;
        }

        // startorend true uses the degrees already covered in the sign, false the degrees left:
        // type 6 forward at 45 degrees leaves 15, giving 15*1*daysInYear, about 5478.69.
        if(startorend){
            return modulus(degrees,30)*retval*getFloatPreferences("daysInYear");
        }
        else{
            return (30-modulus(degrees,30))*retval*getFloatPreferences("daysInYear");
        }


    }

    String getCodeForUnlocking(String dchaksh_emailid) {
        // Only the license key has a code, built from a fixed prefix and the saved emailID; any
        // other key gets null.
        if(dchaksh_emailid.equals("DivyaChakshu_TALILicense")){
            return "2.4.1::TALI:" + getStringPreferences("emailID");
        }

        return null;
    }

    boolean decryptAndMatchStrong(String key, String value){
        if (value == null || value.isEmpty()) return false;

        // The decoded bytes are the encrypted data followed by a 12-byte IV, so the value must
        // decode to at least 12 bytes.
        byte[] encryptedDataIv = Base64.decode(value, Base64.DEFAULT);

        // the last 12 bytes hold the IV
        byte[] data = new byte[encryptedDataIv.length - 12];
        byte[] iv = new byte[12];

        System.arraycopy(encryptedDataIv, 0, data, 0, encryptedDataIv.length - 12);
        System.arraycopy(encryptedDataIv, encryptedDataIv.length - 12, iv, 0, 12);

        String s = "";
        try{
            DeCryptor deCryptor = new DeCryptor(context);
            s = deCryptor.decryptData(key, data, iv);
        }catch(CertificateException | UnrecoverableEntryException |
                NoSuchAlgorithmException | KeyStoreException |NoSuchPaddingException |
                NoSuchProviderException | IOException | InvalidKeyException e) {
            // Keystore and setup failures are only logged, leaving s empty so the comparison below
            // fails.
            Log.e("Divya Chakshu", "decryptData() called with: " + e.getMessage(), e);
        }catch(IllegalBlockSizeException | BadPaddingException |
                InvalidAlgorithmParameterException e) {
            // Decryption failures return false at once.
            e.printStackTrace();
            return false;
        }

        if(getCodeForUnlocking(key).equals(s)) {
            // A match stores the value under the same key the TALI check in getBooleanPreferences
            // reads.
            setStringPreferences(key, value);
            return true;
        }
        return false;
    }

    boolean decryptAndMatch(String key, String value) {
        AESEnDecryption aesEnDecryption = new AESEnDecryption();
        try {
            aesEnDecryption.encryptStrAndToBase64("YOUR_IV_PASSWORD",key,getCodeForUnlocking(key));
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // An empty value is rejected before decrypting.
            if(value.isEmpty()) return false;
            // Decrypts with the AES helper using the key name, then compares with the expected
            // unlock code; any exception falls through to false.
            String s = aesEnDecryption.decryptStrAndFromBase64("YOUR_IV_PASSWORD",key,value);
            if(s.equals(getCodeForUnlocking(key))){
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    double round(double value, int places) {
        // Negative places throw IllegalArgumentException; NaN or an infinite value makes the
        // BigDecimal constructor throw NumberFormatException.
        if (places < 0) throw new IllegalArgumentException();

        // The BigDecimal holds the exact binary value of the double, so rounding works on that:
        // round(2.675, 2) gives 2.67, because 2.675 is stored just below it.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    int getDensityAdjustedValue(int value){
        // Returns value unchanged, so the margins in addTable are used exactly as CONSTANTS gives
        // them.
        return value;
    }

    /**
     * Each star spans 800 arc minutes, so this is the zero-based star count: 20 degrees gives
     * 1200/800, truncated to 1; 360 would give 27 since nothing wraps it.
     */
    int getNakshatra(double sun_p) {
        return (int) (sun_p * 60 / 800);
    }
}
