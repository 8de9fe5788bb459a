package com.dallelio.nexgetalkclass5.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;

/**
 * The app's alerts. type 0 and 5 ("Login Failed") only show the message, 2 asks before logging out,
 * 4 asks before closing the app. A dialog needs an Activity window, so from any other context
 * (StartDallelioService registering in the background) the message is shown as a Toast and
 * nothing else is done.
 */
public class AlertClass {
    private static final String TAG = AlertClass.class.getSimpleName();

    public static void alertMethod(final Context context, String message, String title, int type) {
        try {
            AndroidLogger.log(3, TAG, "alert type " + type + ": " + message);
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false);
            switch (type) {
                case 2:
                    builder.setPositiveButton("OK", (dialog, which) -> logout(context))
                            .setNegativeButton("Cancel", null);
                    break;
                case 4:
                    builder.setPositiveButton("OK", (dialog, which) -> ((Activity) context).finishAffinity())
                            .setNegativeButton("Cancel", null);
                    break;
                default:
                    builder.setPositiveButton("OK", null);
                    break;
            }
            builder.create().show();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "alertMethod", e);
        }
    }

    /**
     * Unregisters and deletes the SIP account, stops the service, forgets the credentials and
     * marks the user logged out (InitializePjsipStack then stores the next sign-in's credentials
     * and StartDallelioService starts nothing), and goes back to the sign-in screen.
     */
    private static void logout(Context context) {
        try {
            AndroidLogger.log(1, TAG, "Logging out!!");
            InitializePjsipStack.deletePJSipAccount();
            context.stopService(new Intent(context, StartDallelioService.class));
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE);
            preferences.edit()
                    .remove(context.getString(R.string.subscriber_id))
                    .remove(context.getString(R.string.password))
                    .remove(context.getString(R.string.display_name))
                    .putBoolean(context.getString(R.string.logout_state), true)
                    .apply();
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity) context).finish();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "logout", e);
        }
    }
}
