package com.eldero.talihorolight;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is responsible for creating the database and implement operations with database
 */
class DBHelper extends SQLiteOpenHelper {
    // Change the version if there is upgradation to be done.
    private final static int DATABASE_VERSION = 7;
    /**
     * The file name is used both for the asset to copy and for the database under the app's
     * databases directory.
     */
    private final static String DB_NAME = "Individual.db";
    private final Context myContext;
    /**
     * Static, so every DBHelper shares one open database, and the static query methods work
     * without an instance.
     */
    private static SQLiteDatabase myDB;
    Utilities utilities;

    //Constructor
    DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        myContext = context;
        // Only the first instance prepares and opens the database; later instances reuse the
        // shared handle.
        if (myDB == null) createDB();
        utilities = new Utilities(myContext);
    }

    /**
     * This method will be used to create the database in case the database does not exist or is corrupt
     * or if there is incompatibility of database version with the application
     */
    private void createDB() {
        // The asset is copied only when no readable database exists yet; an outdated one is
        // upgraded inside checkDB instead.
        if (!checkDB()) copyDB();
        openDB();
    }

    /**
     * This method will check the integrity of the existing database and the version of the database
     * @return Boolean value signifying the state of the database
     */
    private boolean checkDB() {
        SQLiteDatabase checkDB = null;
        try {
            // Opening a missing or unreadable file throws, leaving checkDB null so the caller
            // copies a fresh database.
            checkDB = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            if (checkDB != null) {
                // A stored version older than DATABASE_VERSION triggers the upgrade, which closes
                // this handle and replaces the file.
                if (checkDB.getVersion() < DATABASE_VERSION) upgradeDB(checkDB);
                if (checkDB.isOpen()) checkDB.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed upgrade counts as no usable database: the handles it left open are closed
            // and the caller copies a fresh one.
            if (myDB != null && myDB.isOpen()) myDB.close();
            if (checkDB != null && checkDB.isOpen()) checkDB.close();
            return false;
        }
        return checkDB != null;
    }

    /**
     * This method will copy the database from database residing in the assets folder of the app.
     */
    private void copyDB() {
        File databaseDir = new File(myContext.getApplicationInfo().dataDir + "/databases");
        // The directory must exist before FileOutputStream can create the file inside it.
        if (!databaseDir.exists()) databaseDir.mkdir();
        // Path to the just created empty db
        String outFileName = myContext.getDatabasePath(DB_NAME).getPath();
        // Open your local db as the input stream and the empty db as the output stream; both are
        // closed when the copy ends or fails.
        try (InputStream myInput = myContext.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[4*1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will open the database.
     */
    private void openDB() {
        String dbPath = myContext.getDatabasePath(DB_NAME).getPath();
        try {
            // The database is opened read-write, because NO_LOCALIZED_COLLATORS is the only flag
            // passed.
            myDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            // On an open failure the asset is copied again and the open is tried once more; if that
            // fails too, the exception goes to the caller.
            try {
                copyDB();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            myDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
    }

    /**
     * This method is meant for retrieval of records from the database
     * @param tableName Name of the table from which the records are to be fetched.
     * @param fields Array of the columns to be fetched
     * @param condition If values from the database are to be filtered according to specific conditions.
     *                  achieved by comparing value of a specific column to given value.
     * @param value Value for the filter.
     * @return Database cursor representing the database response.
     */
    static Cursor getRecords(String tableName, String[] fields, String condition, String value) {
        Cursor cursor;
        // A null value returns every row. Otherwise it is a prefix match, so value "Lon" becomes
        // the pattern "Lon%" on the condition column.
        if (value == null) cursor = myDB.query(tableName, fields, null, null, null, null, null);
        else
            cursor = myDB.query(tableName, fields, condition + " like ?", new String[]{value + "%"}, null, null, null);
        // Callers read the first row without moving the cursor. On an empty result the cursor
        // stays before the first row.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * This method is meant for altering records in the database
     * @param tableName Name of the table from which the records are to be modified.
     * @param values The attributes where the value of the index column is same as the value supplied
     * @return integer signifying the number of records updated.
     */
    static int updateRecords(String tableName, ContentValues values, String condition, String[] value) {
        // The condition is a column name compared for equality with value[0]; value must hold
        // exactly one element.
        return myDB.update(tableName, values, condition + "=?", value);
    }

    /**
     * This method is meant for deletion of records from the database
     * @param tableName Name of the table from which the records are to be deleted.
     * @param indexes To identify the records which are to be deleted.
     */
    static void deleteRecords(String tableName, String[] indexes) {
        // There is a single placeholder, so indexes must hold exactly one id.
        myDB.delete(tableName, "id=?", indexes);
    }

    /**
     * This method is meant for addition of new locations to the database
     * @param tableName Name of the table into which the new record is to be added
     * @param locationData ContentValues object containing the values of different fields in locations database.
     */
    static void addNewLocation(String tableName, ContentValues locationData) {
        // Floats are bound as text to keep their decimal form
        myDB.execSQL("INSERT INTO " + tableName + "(place,latitude,longitude,country,state,district,gmt,dst) VALUES(" +
                "?, ?, ?, ?, ?, ?, ?, ?);", new Object[]{
                locationData.getAsString("place"),
                String.valueOf(locationData.getAsFloat("latitude")),
                String.valueOf(locationData.getAsFloat("longitude")),
                locationData.getAsString("country"),
                locationData.getAsString("state"),
                locationData.getAsString("district"),
                String.valueOf(locationData.getAsFloat("gmt")),
                String.valueOf(locationData.getAsFloat("dst"))});
    }

    /**
     * This method is meant for addition of new user records to the database
     * @param tableName Name of the table into which the new record is to be added
     * @param values ContentValues object containing the values of different fields of the user record.
     */
    static void insertRecords(String tableName, ContentValues values) {
        // Floats are bound as text to keep their decimal form
        myDB.execSQL("INSERT INTO " + tableName + "(name,placeofbirth,longitude," +
                "latitude,timezone,dst,gender,date,month,year,hour,minute,second) VALUES(" +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", new Object[]{
                values.getAsString("name"),
                values.getAsString("placeofbirth"),
                String.valueOf(values.getAsFloat("longitude")),
                String.valueOf(values.getAsFloat("latitude")),
                String.valueOf(values.getAsFloat("timezone")),
                String.valueOf(values.getAsFloat("dst")),
                values.getAsString("gender"),
                values.getAsInteger("date"),
                values.getAsInteger("month"),
                values.getAsInteger("year"),
                values.getAsInteger("hour"),
                values.getAsInteger("minute"),
                values.getAsInteger("second")}
        );
    }

    // Override methods
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The file is created from the asset rather than by running a schema.
        copyDB();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * This method will copy values from existing database into the newly installed database if there is upgradation
     * @param oldDb Existing database of the user
     */
    private void upgradeDB(SQLiteDatabase oldDb) {
        // Points the shared handle at the old database so getRecords reads the rows from it before
        // that file is deleted.
        myDB = oldDb;
        Cursor userData = getRecords("userdata", new String[]{"name", "placeofbirth", "longitude",
                "latitude", "timezone", "dst", "gender", "date", "month", "year",
                "hour", "minute", "second"}, null,null);
        // The preferences cursor is left positioned on its first row and is read from below.
        Cursor preferenceData = getRecords("preferences", new String[]{"ayanamsa", "lmt", "bhava",
                "calculation", "drekkana", "chartStyle", "jaimuniKaraka", "aspect",
                "language", "location", "screen", "mandi", "hora", "customayanamsa",
                "reserved1", "reserved2", "reserved3", "reserved4", "reserved5"}, null, null);
        // Closing the old database
        oldDb.close();
        // Copying the new database
        myContext.deleteDatabase(DB_NAME);
        // The old file is deleted before the copy so the fresh asset replaces it completely.
        copyDB();
        // Reopens the shared handle on the new file, which updateRecords and setVersion then use.
        openDB();
        Utilities utilities = new Utilities(myContext);
        // The do-while relies on getRecords having already moved to the first row, so the first
        // record is not skipped.
        int count = userData.getCount();
        if (count > 0) {
            do {
                Bundle bundle = new Bundle();
                bundle.putString("name",userData.getString(0));
                bundle.putString("placeofbirth",userData.getString(1));
                bundle.putDouble("longitude",userData.getDouble(2));
                bundle.putDouble("latitude",userData.getDouble(3));
                bundle.putDouble("timezone",userData.getDouble(4));
                bundle.putDouble("dst",userData.getDouble(5));
                bundle.putString("gender",userData.getString(6));
                // Column "date" is stored in the bundle under "day".
                bundle.putInt("day",userData.getInt(7));
                bundle.putInt("month",userData.getInt(8));
                bundle.putInt("year",userData.getInt(9));
                bundle.putInt("hour",userData.getInt(10));
                bundle.putInt("minute",userData.getInt(11));
                bundle.putInt("second",userData.getInt(12));
                bundle.putString("events","");
                // Each old user record is written out as a file in the documents directory rather
                // than inserted into the new database.
                utilities.createFile(bundle, Environment.DIRECTORY_DOCUMENTS, null);
            } while (userData.moveToNext());
        }
        // This assumes the old preferences table has at least one row; the values come from its
        // first row.
        ContentValues preferences = new ContentValues();
        preferences.put("ayanamsa", preferenceData.getString(0));
        preferences.put("lmt", preferenceData.getString(1));
        preferences.put("bhava", preferenceData.getString(2));
        preferences.put("calculation", preferenceData.getString(3));
        preferences.put("drekkana", preferenceData.getString(4));
        preferences.put("chartStyle", preferenceData.getString(5));
        preferences.put("jaimuniKaraka", preferenceData.getString(6));
        preferences.put("aspect", preferenceData.getString(7));
        preferences.put("language", preferenceData.getString(8));
        preferences.put("location", preferenceData.getString(9));
        preferences.put("screen", preferenceData.getString(10));
        // Optional columns are copied only when non-null, so the new database keeps its own values
        // for them.
        if (preferenceData.getString(11) != null) preferences.put("mandi", preferenceData.getString(11));
        if (preferenceData.getString(12) != null) preferences.put("hora", preferenceData.getString(12));
        if (preferenceData.getString(13) != null) preferences.put("customayanamsa", preferenceData.getString(13));
        if (preferenceData.getString(14) != null) preferences.put("reserved1", preferenceData.getString(14));
        if (preferenceData.getString(15) != null) preferences.put("reserved2", preferenceData.getString(15));
        if (preferenceData.getString(16) != null) preferences.put("reserved3", preferenceData.getString(16));
        if (preferenceData.getString(17) != null) preferences.put("reserved4", preferenceData.getString(17));
        if (preferenceData.getString(18) != null) preferences.put("reserved5", preferenceData.getString(18));
        // Setting the values to newly supported format
        updateRecords("preferences", preferences, "id", new String[]{"0"});
        // Recording the current version stops the next checkDB from running the upgrade again.
        myDB.setVersion(DATABASE_VERSION);
        // Closing the cursors and the new database
        userData.close();
        preferenceData.close();
        // Closed here; createDB then calls openDB to reopen the shared handle.
        myDB.close();
    }
}
