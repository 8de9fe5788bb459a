package com.dallelio.nexgetalkclass5.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;

import utility.AndroidLogger;

/**
 * Registered by the screens for CONNECTIVITY_ACTION. While a call screen is up it tells it that the
 * network went down (4000) or came back (4001); CallActivity shows the banner and runs the grace
 * timer.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean connected = CheckInternetStatus.isNetworkAvailable(context);
            AndroidLogger.log(3, TAG, "Network connected: " + connected);
            if (CallActivity.handler_ != null) {
                Message.obtain(CallActivity.handler_, connected ? 4001 : 4000, null).sendToTarget();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "onReceive", e);
        }
    }
}
