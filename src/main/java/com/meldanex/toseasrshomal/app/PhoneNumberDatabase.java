/*
 * SQLite helper for a single StoredNumbers table of saved numbers. In practice each row is keyed
 * by its (number, type) pair and carries a display name and a use count. saveNumber inserts a new
 * pair with count 0 or increments the count of an existing pair, and getNumbers returns one type's
 * rows sorted by count in descending order. Write methods open the database, check existence with
 * numberExists, act, and then close it. Schema version 1 is used, and an upgrade drops and
 * recreates the table, losing every row.
 */
package com.meldanex.toseasrshomal.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.StoredNumber;

import java.util.ArrayList;

public class PhoneNumberDatabase extends SQLiteOpenHelper {

    private static final String TAG = PhoneNumberDatabase.class.getSimpleName();

    // Database Name
    private static final String DATABASE_NAME = "ToseAsrShomal";


    public PhoneNumberDatabase(Context context) {
        // Passing a higher version here would trigger onUpgrade on existing installs.
        super(context, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // id INTEGER PRIMARY KEY aliases SQLite's rowid, so insert returns it. No unique
        // constraint exists on number and type; uniqueness depends only on the existence checks in
        // this class.
        String CREATE_STORED_NUMBERS_TABLE = "CREATE TABLE " + "StoredNumbers" + "(id "
                + "INTEGER PRIMARY KEY,number TEXT,name TEXT,type TEXT,count INTEGER)";
        database.execSQL(CREATE_STORED_NUMBERS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Stored numbers do not survive a schema upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + "StoredNumbers");
        onCreate(database);
    }

    public void saveNumber(String number, String name, String type) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("type", type);

        // Stays 0 on the update path, so the log line reports 0 for repeat saves.
        long id = 0;
        // For example, saving "0912", "mobile" once inserts a row with count 0, and saving the
        // same pair again raises its count to 1, moving it ahead of pairs still at 0.
        if (numberExists("StoredNumbers", "number", number, "type", type))
        {
            String query = "UPDATE " + "StoredNumbers" + " SET count = count" + " + 1" + " WHERE "
                    + "number" + " = ?" + " AND " + "type" + " = ?";

            database.execSQL(query, new String[] {number, type});
        }
        else
        {
            values.put("count", 0);
            id = database.insert("StoredNumbers", null, values);
        }
        database.close();

        Log.d(TAG, "New Phone number inserted into sqlite: " + id);

    }

    public void deleteNumber(String number, String type) {
        SQLiteDatabase database = this.getWritableDatabase();

        if (numberExists("StoredNumbers", "number", number, "type", type))
        {
            // Removes every row matching the pair, so duplicates would all be deleted together.
            database.delete("StoredNumbers", "number =? and type =? ", new String[] { number, type });
        }

        database.close();

    }

    public ArrayList<StoredNumber> getNumbers(String type) {
        ArrayList<StoredNumber> cardNumbers =  new ArrayList<StoredNumber>();

        String selectQuery = "SELECT  * FROM " + "StoredNumbers" + " WHERE " + "type" + " = ?"
                + " ORDER BY " + "count" + " DESC ";
        SQLiteDatabase database = this.getReadableDatabase();
        // String.valueOf turns a null type into the text "null", which matches only rows stored
        // with that literal type.
        Cursor cursor = database.rawQuery(selectQuery, new String[] {String.valueOf(type)});

        // The cursor is positioned on the first row and then advanced once per iteration, exactly
        // getCount() times.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                StoredNumber item = new StoredNumber();
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.number = cursor.getString(cursor.getColumnIndex("number"));
                // The type comes from the argument rather than the column, and count is not read
                // into the item.
                item.type = type;

                cardNumbers.add(item);
                cursor.moveToNext();
            }
        }

        cursor.close();
        database.close();

        return cardNumbers;

    }



    public void updateNumberName(String number, String name, String type) {

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("type", type);

        if (numberExists("StoredNumbers", "number", number, "type", type))
        {
            // Only the name changes; number and type select the row and stay as they were.
            String query = "UPDATE " + "StoredNumbers" + " SET name = ?"
                            + " WHERE " + "number" + " = ?" + " AND " + "type" + " = ?";

            database.execSQL(query, new Object[] {name, number, type});
        }

        database.close();

    }

    /**
     * The table and column names are concatenated into the SQL text, while only the two values are
     * bound as parameters. The result is true for one or more matching rows.
     */
    public boolean numberExists(String TableName, String columnName1, String number1,
                                String columnName2, String number2)
    {
        SQLiteDatabase database = this.getReadableDatabase();
        boolean exists = false;

        String Query = "SELECT * FROM " + TableName + " WHERE " + columnName1 + " = ?"
                + " AND " + columnName2 + " = ?";

        Cursor cursor = database.rawQuery(Query, new String[] {String.valueOf(number1), String.valueOf(number2)});
        int count = cursor.getCount();
        cursor.close();

        if(count > 0)
            exists = true;

        return exists;
    }

    /**
     * Unlike onCreate, this runs against an already opened database. With no IF NOT EXISTS clause,
     * execSQL throws SQLException if the table is already present.
     */
    public void createTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        String CREATE_STORED_NUMBERS_TABLE = "CREATE TABLE " + "StoredNumbers" + "(id "
                + "INTEGER PRIMARY KEY,number TEXT,name TEXT,type TEXT,count INTEGER)";

        database.execSQL(CREATE_STORED_NUMBERS_TABLE);

    }

    //check if the table exists
    public boolean tableExists(String tableName, boolean only_if_writable)
    {
        SQLiteDatabase database = this.getReadableDatabase();

        boolean isExist = false;

        if (only_if_writable)
        {
            database = this.getReadableDatabase();
            if (!database.isReadOnly())
            {
                database.close();
                database = this.getReadableDatabase();
            }
        }

        // sqlite_master lists every table, so any row returned means the named table exists, and
        // the = comparison is case-sensitive.
        Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[] {String.valueOf(tableName)});
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                isExist = true;
            }
            cursor.close();
        }

        return isExist;
    }

}
