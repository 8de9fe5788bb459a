/*
 * Receives Firebase Cloud Messaging events for the app. A refreshed registration token is stored
 * in shared preferences, and each data message is routed by its notification_type field. Alerts
 * are forwarded to NotificationService for display. Incoming-call pushes save the caller and push
 * time in app_preferences, so that a call that never arrives can later be stored as missed. They
 * then flag call-time registration in InitializePjsipStack and may start StartDallelioService when
 * the app is not in front. State passes between this service and the rest of the app through
 * static fields and shared preferences.
 */
package com.dallelio.nexgetalkclass5.app.pushnotifications;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.NotificationService;
import com.dallelio.nexgetalkclass5.app.OpcodePresenter;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.database.SharedPreferencesHelper;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import utility.AndroidLogger;

public class DallelioFCMBroadcastReceiver extends FirebaseMessagingService {
    private static String TAG = DallelioFCMBroadcastReceiver.class.getSimpleName();
    /**
     * Assigned by saveRegistrationToken to the token_preferences file and its editor; both stay
     * null until a token has arrived.
     */
    public SharedPreferences sharedpreferences;
    public SharedPreferences.Editor editor;
    /**
     * Starts as Background and is set to Foreground when an incoming-call push finds the app in
     * front; nothing in this class sets it back.
     */
    public static String appState="Background";
    public static boolean isProcessingNotification = false;
    
    /**
     * Returns the string Foreground when this app's package is in front, otherwise Background;
     * processPushNotification switches on that exact text. On KitKat and later it scans running
     * processes for one at IMPORTANCE_FOREGROUND whose package list holds this package; on older
     * versions it checks the top activity of the most recent task. Any exception keeps the default
     * Background, so a failed check counts as background.
     */
    public static String isAppIsInBackground(Context context) {
        String bg = "Background";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AndroidLogger.log(4,"DallelioFCMBroadcastReceiver","push notification abv version 4 ");
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                // Several processes may match; one match is enough, and later iterations never
                // turn the result back to Background.
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : appProcess.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                bg = "Foreground";
                            }
                        }
                    }
                }
            } else {
                AndroidLogger.log(4,"DallelioFCMBroadcastReceiver","push notification below version 4 ");
                // Only the single most recent task is requested, so get(0) holds its top activity.
                List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
                ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    bg = "Foreground";
                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1,"isAppIsInBackground","exception while checking app in bg",e);
        }
        return bg;
    }

    /**
     * Stores the token under token_id in token_preferences, marked as not sent. Failures are
     * logged, not rethrown, so onNewToken still completes.
     */
    private void saveRegistrationToken(String refreshedToken) {
        try {
            // Assigns the shared fields, so the log line below reads back through this same
            // preferences object.
            sharedpreferences = getSharedPreferences(getResources().getString(R.string.token_preferences), Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString(getResources().getString(R.string.token_id), refreshedToken);
            editor.apply();
            // Not sent yet: the stored account's next registration sends it first.
            getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE).edit()
                    .putBoolean(getResources().getString(R.string.already_token_sent), false).apply();
            // apply() updates the in-memory preferences at once, so this read already returns the
            // new token even though the disk write is asynchronous.
            AndroidLogger.log(1,TAG,"Notification Refreshed token: " + sharedpreferences.getString(getResources().getString(R.string.token_id), ""));
        } catch (Exception e) {
            AndroidLogger.error(1,TAG,"exception while saveRegistrationToken",e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // saveRegistrationToken catches its own errors, so this catch only sees failures from the
        // log call.
        super.onNewToken(token);
        try {
            AndroidLogger.log(1,TAG,"push notification Notification Refreshed token: " + token);
            // saving the token to the shared pref file
            saveRegistrationToken(token);
        } catch (Exception e) {
            AndroidLogger.error(1,TAG,"exception while onNewToken",e);
        }
    }

    // Hands an alert notification to NotificationService for display.
    private void sendNotification(RemoteMessage remoteMessage) {
        // The payload keys title, body and click_action become the extras title, content and
        // clickAction; a missing key becomes a null extra.
        Intent notificationDisplayIntent = new Intent(this, NotificationService.class);
        final String title = remoteMessage.getData().get("title");
        final String messageBody = remoteMessage.getData().get("body");
        final String click_action = remoteMessage.getData().get("click_action");
        notificationDisplayIntent.putExtra("title", title);
        notificationDisplayIntent.putExtra("content", messageBody);
        notificationDisplayIntent.putExtra("clickAction", click_action);
        startService(notificationDisplayIntent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {            
            // Set up on every message, before any other work in this handler.
            Fabric.with(this, new Crashlytics());
            AndroidLogger.log(1,TAG,"Notification From: " + remoteMessage.getData());
            /*Only data messages are handled: alerts are displayed, incoming call notifications are processed*/
            if (remoteMessage.getData().size() >= 1) {
                // A data payload without notification_type makes get return null, so
                // equalsIgnoreCase throws and the catch below only logs it. Matching ignores case,
                // so ALERT also matches, and types other than alert and incomingcall are dropped
                // without a log.
                if ((remoteMessage.getData().get("notification_type")).equalsIgnoreCase("alert")) {
                    sendNotification(remoteMessage);
                } else if ((remoteMessage.getData().get("notification_type")).equalsIgnoreCase("incomingcall")) {
                    processPushNotification(remoteMessage);
                }
            } else {
                AndroidLogger.log(1,TAG,"Empty data received");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidLogger.error(1,TAG, "Exception while receiving push notification!!", e);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void processPushNotification(RemoteMessage remoteMessage){
        try{
            String cli = remoteMessage.getData().get("cli");//key should be in same spelling as sent from server else it will return null!!
            String time = remoteMessage.getData().get("time");

            SharedPreferences preferences_for_incoming = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
            /*If a notification is already being processed and the caller id is the same,
             * the missed call detail is stored*/
            String already_processing = preferences_for_incoming.getString(getResources().getString(R.string.received_notification), "false");
            // Compared as a string, so only the exact text true counts; the default false skips
            // the check. The pending caller is overwritten further down either way, so the
            // missed-call store has to happen here first.
            if (already_processing.equals("true")) {
                AndroidLogger.log(3,TAG,"Seems like we are processing a notification already");
                String processing_caller = preferences_for_incoming.getString(getResources().getString(R.string.missed_call_number), "");
                if (processing_caller.equals(cli)) {
                    AndroidLogger.log(5,TAG,"Old notification caller and current caller seems same!!");
                    SharedPreferencesHelper.storeMissedCallDetail(this);
                    }
                }
            // The server writes English month names, whatever the device's language.
            DateFormat server_date_format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.ENGLISH) ;
            // server time is sent in GMT
            server_date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
            @SuppressLint("SimpleDateFormat") Date parseDateAndTime = new Date();
            try {
                // A missing or unreadable time leaves the time the push arrived.
                parseDateAndTime = server_date_format.parse(time);
            } catch (Exception e) {
                e.printStackTrace();
                AndroidLogger.error(1,TAG, "Exception while getting parse time from notification!!", e);
            }

            AndroidLogger.log(3,TAG,"parse date and time::" + parseDateAndTime);

            AndroidLogger.log(3,TAG,"ConvertTime from server format before setting timezone ::" + server_date_format.format(parseDateAndTime));
            // The new zone only changes how the same instant prints in the next log line;
            // parseDateAndTime itself is not changed.
            server_date_format.setTimeZone(TimeZone.getDefault());
            AndroidLogger.log(3,TAG,"ConvertTime from server format after setting timezone ::" + server_date_format.format(parseDateAndTime));

            // Used only for the two log lines below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date currentTime = new Date();

            AndroidLogger.log(3,TAG,"Current date and time before setting timezone:: " + sdf.format(currentTime));

            sdf.setTimeZone(TimeZone.getDefault());
            AndroidLogger.log(3,TAG,"current format after setting timezone ::" + sdf.format(currentTime));

            int sec=0,min=0,hour=0;
            AndroidLogger.log(3,TAG,"Default values::" + sec + "   " + min + "   " + hour);

            //Difference between the current system time and the server time
            int diffInMillis = (int) (currentTime.getTime() - parseDateAndTime.getTime());
            // The difference is now minus the server time in milliseconds, cast to int, so it
            // wraps once the gap passes about 24.8 days (2^31 ms). These take the minute and
            // second parts within the hour. A gap of 125000 ms gives 2 and 5, and so does 3725000
            // ms, because whole hours are dropped. A server time in the future makes both
            // negative. Both are only logged.
            int diffInMinutes = (diffInMillis/60000) % 60;
            int diffInSeconds = (diffInMillis/1000) % 60;
            AndroidLogger.log(3,TAG," Difference between server Time and current System Time: "+diffInMillis+" current"+currentTime.getTime()+"  Server Time"+parseDateAndTime.getTime());
            AndroidLogger.log(3,TAG," Difference between server Minutes and current System Minutes: "+diffInMinutes);
            AndroidLogger.log(3,TAG, " Difference between server Seconds and current System Seconds: "+diffInSeconds);

            // The caller and the push's time are kept until the call arrives; a call that never
            // comes is stored from them as missed (SharedPreferencesHelper.storeMissedCallDetail).
            preferences_for_incoming.edit().putString(getResources().getString(R.string.received_notification), "true")
                    .putString(getResources().getString(R.string.missed_call_number), cli)
                    .putString(getResources().getString(R.string.date_and_time), new SimpleDateFormat("dd/MMM/yy HH:mm:ss").format(parseDateAndTime)).apply();

            String serverUrl = preferences_for_incoming.getString(getResources().getString(R.string.otp_api_server_ip), "");
            String opcode = preferences_for_incoming.getString(getResources().getString(R.string.opcode), "");
            String subscriberId = preferences_for_incoming.getString(getResources().getString(R.string.subscriber_id), "");

            // The returned string decides, in the switch below, whether the service has to be
            // started.
            String bg_or_fg = isAppIsInBackground(this);// get the current State of the App
            // Set for both app states, before the switch decides about starting the service.
            InitializePjsipStack.enableCallTimeRegistration = true;
            switch (bg_or_fg) {//if app is closed from the background then service should be started first and then registration can be done!!
                case "Foreground":
                    appState="Foreground";
                    AndroidLogger.log(3,TAG,"pushnotification app in  foreground ");
                    break;
                case "Background":
                    AndroidLogger.log(3,TAG,"push notification app in  background opcode getting status ::" + OpcodePresenter.recievedOpcodeDetails);
                    // When OpcodePresenter already reports its details as received, no service is
                    // started, and only the flag set above takes effect.
                    if (!OpcodePresenter.recievedOpcodeDetails) {

                        AndroidLogger.log(3,TAG,"push notification app in  background service is not already running ");
                        Intent serviceIntent= new Intent(this, StartDallelioService.class);
                        //bg_or_fg is passed through intent
                        InitializePjsipStack.startsfrombackground = true;
                        serviceIntent.putExtra("appCurrentViewStatus",bg_or_fg);
                        // From Android 8 a background app must use startForegroundService, and the
                        // started service must then call startForeground soon after or the system
                        // stops it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            startForegroundService(serviceIntent);
                        }
                        else {
                            startService(serviceIntent);
                        }
                    }
                    break;
            }
        } catch (Exception
                e)
        {
            AndroidLogger.error(1,TAG,"exception while processing notification",e);
        }
        // Runs even when the steps above threw, since it sits after the catch.
        AndroidLogger.log(3, TAG, "process push notification completed!!");
        }

}
