/*
 * Turns a pending missed-call notice kept in app preferences into a row of the call history table.
 * storeMissedCallDetail acts only when the received_notification preference holds "true". It
 * clears that flag before writing, so each notice is stored at most once.
 */
package com.dallelio.nexgetalkclass5.app.database;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.RootFunction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import utility.AndroidLogger;

public class SharedPreferencesHelper {
    private static String TAG = "SharedPreferencesHelper";

    /**
     * Reads the missed number and a "date time" string saved earlier in the same preferences file,
     * then inserts them as an "Incoming Call" with zero duration. When the flag is missing, its
     * "User" default fails the check and nothing is stored.
     */
    public static void storeMissedCallDetail(Context context) {
        AndroidLogger.log(1, TAG, "Trying to store missed call alert");
        try {
            Calendar calendar = Calendar.getInstance();
            DatabaseHelper db = new DatabaseHelper(context);
            SharedPreferences sharedpreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);

            if (sharedpreferences.getString(context.getString(R.string.received_notification), "User").equals("true")) {

                SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE).edit();
                editor.putString(context.getString(R.string.received_notification), "false");
                editor.apply();

                // A missing number is stored as "User".
                String callerNumber = sharedpreferences.getString(context.getString(R.string.missed_call_number), "User");
                String currentDate = sharedpreferences.getString(context.getString(R.string.date_and_time), "");

                AndroidLogger.log(5, TAG, "Current time => " + calendar.getTime());
                SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
                String formattedDate = df.format(calendar.getTime());

                // The saved value is split on spaces, and the first two parts become date and
                // time. A value without a space, including the empty default, throws here. Because
                // the flag was already cleared, that notice is dropped and only logged.
                String[] dateTimeStampArray = currentDate.split(" ");
                String date = dateTimeStampArray[0];
                String time = dateTimeStampArray[1];

                AndroidLogger.log(5, TAG, "CallerName: " + callerNumber);
                AndroidLogger.log(5, TAG, "date: " + date);
                AndroidLogger.log(5, TAG, "time: " + time);

                String callStatusDetails = "Incoming Call";
                AndroidLogger.log(5, TAG, "callStatusDetails: " + callStatusDetails);

                db.insertCallHistoryDatas(callerNumber, date, time, "00 min 00 sec", callStatusDetails);

                Intent msgintent = new Intent(context, RootFunction.class);
                msgintent.putExtra(context.getResources().getString(R.string.show_missed_call), "true");
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, msgintent, 0);

            } else {
                AndroidLogger.log(1, TAG, "Unable to store missed call time!!");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity storeCallerDetails", e);
            e.printStackTrace();
        }
    }
}
