/*
 * Keeps call history in one SQLite table, callhistory, and serves it to the call log screens.
 * insertCallHistoryDatas writes number, date, time, duration and call type as text, while SQLite
 * fills id and timestamp_column. All ordering therefore follows insertion time, not the stored
 * call date and time. Reads return one row per number and date, every row for one number, the
 * latest number, or a repeat count. Deletes work by id, by number and date, or on the whole table.
 */
package com.dallelio.nexgetalkclass5.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallelio.nexgetalkclass5.app.calllogger.CallDetailRecords;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;

import java.util.ArrayList;
import java.util.List;

import utility.AndroidLogger;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which discards all stored history.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "history_database";
    private final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //to clear database history
    public void clearDataBaseHistory() {
        // Removes every row but keeps the table. AUTOINCREMENT ids keep rising from their previous
        // value, because deleting rows does not reset sqlite_sequence.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("callhistory", null, null);

    }

    // deleting call log records based on the number and date
    public void deleteCallLogRecords(int id, String number, String date) {

        SQLiteDatabase db = this.getWritableDatabase();

        // The id argument plays no part in the filter. Every row with that number and date is
        // removed, which matches the single grouped row that getAllDatasFromDB shows for them.
        db.delete("callhistory", "number_column = ? and date_column = ? ",
                new String[]{number, date});

        db.close();

    }

    // deleting a call log record based on its row id
    public void deleteSingleRecord(int id) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Removes at most one row, because id is the primary key; an unknown id deletes nothing.
        db.delete("callhistory", "id = ?",
                new String[]{String.valueOf(id)});

        db.close();

    }

    /**
     * Builds one CallLoggerRecords per number-and-date pair, with the pair holding the newest
     * insert first. An empty table gives an empty list.
     */
    public List<CallLoggerRecords> getAllDatasFromDB() {

        List<CallLoggerRecords> callLoggerRecords = new ArrayList<CallLoggerRecords>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Grouping collapses each number/date pair to one row. With MAX, SQLite takes the other bare
        // columns from the row holding the maximum, so id, time and duration belong to the latest
        // call in that group.
        String selectQuery = "SELECT id,number_column,date_column,time_column,MAX(timestamp_column) AS timestamp_column,calltype_column,duration_column"
                + " FROM callhistory"
                + " group by number_column,date_column order by timestamp_column DESC";

        AndroidLogger.log(3, TAG, "getAllDatasFromDB selectQuery  " + selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                CallLoggerRecords record = new CallLoggerRecords();
                record.setId(c.getInt((c.getColumnIndex("id"))));
                record.setNumber(c.getString(c.getColumnIndex("number_column")));
                record.setDate(c.getString(c.getColumnIndex("date_column")));
                record.setTime(c.getString(c.getColumnIndex("time_column")));
                record.setTimeStamp(c.getString(c.getColumnIndex("timestamp_column")));
                record.setCalltype(c.getString(c.getColumnIndex("calltype_column")));
                record.setDuration(c.getString((c.getColumnIndex("duration_column"))));
                callLoggerRecords.add(record);

                AndroidLogger.log(3, TAG, "Fetching one by one Number from db  " + c.getString(c.getColumnIndex("number_column")));
            } while (c.moveToNext());
        }
        AndroidLogger.log(3, TAG, "cursor value  " + c);

        c.close();
        db.close();

        return callLoggerRecords;
    }

    /**
     * Returns every row for the exact number string, newest insert first, including rows that
     * getAllDatasFromDB folds together. The number is bound as a parameter, so a differently
     * formatted copy of the same number does not match.
     */
    public List<CallDetailRecords> getCallerInfo(String callerNumber) {
        AndroidLogger.log(1, TAG, "getCallerInfo start!!" + callerNumber);
        List<CallDetailRecords> callDetailRecords = new ArrayList<CallDetailRecords>();
        // Select all records of the given number
        String selectQuery = "SELECT id,number_column,date_column,time_column,timestamp_column,calltype_column,duration_column"
                + " FROM callhistory"
                + " WHERE number_column=?"
                + " order by timestamp_column DESC";

        AndroidLogger.log(3, TAG, "selectQuery ::" + selectQuery);

        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{callerNumber});

        if (cursor.moveToFirst()) {
            do {
                CallDetailRecords callDetailRecord = new CallDetailRecords(cursor.getString(cursor.getColumnIndex("calltype_column")),
                        cursor.getString(cursor.getColumnIndex("number_column")),
                        cursor.getString(cursor.getColumnIndex("date_column")),
                        cursor.getString(cursor.getColumnIndex("time_column")),
                        cursor.getString(cursor.getColumnIndex("duration_column")),
                        cursor.getInt(cursor.getColumnIndex("id"))
                );

                AndroidLogger.log(3, TAG, "fetched details :" + cursor.getString(cursor.getColumnIndex("calltype_column")) + " " +
                        cursor.getString(cursor.getColumnIndex("number_column")) + " " +
                        cursor.getString(cursor.getColumnIndex("date_column")) + " " +
                        cursor.getString(cursor.getColumnIndex("time_column")) + " " +
                        cursor.getString(cursor.getColumnIndex("duration_column"))
                );
                // Adding call log record details to Arraylist
                callDetailRecords.add(callDetailRecord);

            } while (cursor.moveToNext());
        } else {

            AndroidLogger.log(3, TAG, "cursor.moveToFirst()  " + cursor.moveToFirst());

        }
        AndroidLogger.log(5, TAG, "getCallerInfo end!!");
        cursor.close();
        database.close();
        // returns call log records
        return callDetailRecords;
    }

    /**
     * Returns the number of the most recently inserted row, or an empty string when the table is
     * empty. timestamp_column has one-second resolution, so rows inserted within the same second
     * tie, and SQLite breaks such ties in no defined order.
     */
    public String getLastEntryData() {
        String lastNumber;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM callhistory ORDER BY timestamp_column"
                + " DESC LIMIT 1", null);

        if (cursor.moveToFirst()) {
            lastNumber = cursor.getString(cursor.getColumnIndex("number_column"));
        } else {
            lastNumber = "";
        }
        cursor.close();

        AndroidLogger.log(3, TAG, "Last entered data :" + lastNumber);

        return lastNumber;

    }

    /**
     * Returns how many rows share the given number and date, but only when there are at least two;
     * one or none gives 0. For example, three such rows return 3 and a single row returns 0. The
     * inner count runs once per row of the whole table and the last result is kept, so an empty
     * table also returns 0.
     */
    public int getParticularCallerCount(String number, String calledDate) {

        int count = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM callhistory",
                null);

        while (cursor.moveToNext()) {

            // The first ? selects the bound number as a constant column. Only this query's row
            // count is used, so what it selects has no effect.
            String selectquery = "SELECT ? FROM callhistory WHERE number_column=? AND date_column=? ";

            Cursor c = db.rawQuery(selectquery, new String[]{number, number, calledDate});

            CallLoggerRecords record = new CallLoggerRecords();

            record.setCountData(String.valueOf(c.getCount()));

            if (c.getCount() > 1) {

                count = Integer.parseInt(record.getCountData());

            } else {
                count = 0;
            }

            AndroidLogger.log(3, "values::", "Cont" + " " + count + " " + selectquery);
            c.close();
        }
        cursor.close();
        return count;

    }

    /**
     * id and timestamp_column are left out, so SQLite fills them with the next id and
     * CURRENT_TIMESTAMP in UTC; every ordering in this class relies on that timestamp.
     */
    public void insertCallHistoryDatas(String number, String date, String time, String duration, String callType) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        AndroidLogger.log(1, TAG, "insertCallHistoryDatas ::" + number + " " + date + " " + time + " " + duration);
        values.put("number_column", number);
        values.put("date_column", date);
        values.put("time_column", time);
        values.put("duration_column", duration);
        values.put("calltype_column", callType);

        db.insert("callhistory", null, values);

        db.close();
    }

    /**
     * Runs once, when the database file is first created. The timestamp default is text in
     * "YYYY-MM-DD HH:MM:SS" form, so sorting it as text matches time order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create call history table
        db.execSQL("CREATE TABLE callhistory (id INTEGER PRIMARY KEY AUTOINCREMENT,number_column VARCHAR,date_column TEXT,time_column TEXT,timestamp_column DATETIME DEFAULT CURRENT_TIMESTAMP,calltype_column TEXT,duration_column TEXT)");
    }

    /**
     * Drops and recreates the table on every version increase, so all call history is lost and
     * nothing is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS callhistory");

        // Create table again
        onCreate(db);

    }

}
