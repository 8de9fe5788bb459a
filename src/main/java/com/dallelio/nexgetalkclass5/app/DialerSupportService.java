package com.dallelio.nexgetalkclass5.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;

/**
 * Keeps the dialer in the foreground on Android O and later while it handles a call from the
 * background. The call screens stop it once no call and no dial pad is left.
 */
public class DialerSupportService extends Service {

    private String TAG = DialerSupportService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            AndroidLogger.log(5, TAG, "onCreate Started");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chan = new NotificationChannel("Dialer_VOIP_channel",
                        "Dialer VOIP Service", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Dialer_VOIP_channel");
                mBuilder.setSmallIcon(R.drawable.hti_logo);
                mBuilder.setContentTitle(getString(R.string.dialer));
                mBuilder.setContentText(getString(R.string.voip_dialer));
                // Id 2: StartDallelioService uses 1 and the call screen 10000.
                this.startForeground(2, mBuilder.build());
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "DialerSupportService Class :: onCreate ()", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AndroidLogger.log(5, TAG, "onStartCommand Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AndroidLogger.log(5, TAG, "onDestroy Started");
        stopForeground(true);
        super.onDestroy();
    }
}
