/*
 * Tears down the call screen on a separate thread: turns off an active recording, cancels the
 * notification with id 10000, deactivates the proximity sensor and unregisters the activity from
 * its sensor manager, all through fields of the CallActivity it is given.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.app.NotificationManager;
import android.content.Context;

import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;

import utility.AndroidLogger;

class CallActivityCleanupThread extends Thread {
    final CallActivity callActivity;

    CallActivityCleanupThread(CallActivity callActivity) {
        this.callActivity = callActivity;
    }

    public void run() {
        // The stop call is made only when the call information marks recording as on, and the flag
        // is reset before it.
        if (this.callActivity.callInformation.isCallRecordingStatus()) {
            this.callActivity.callInformation.setCallRecordingStatus(false);
            InitializePjsipStack.stopRecording();
        }
        NotificationManager notificationManager = (NotificationManager) this.callActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(10000);
        }
        this.callActivity.proximitySensor.deactivateSensor(this.callActivity.getApplicationContext());
        this.callActivity.mSensorManager.unregisterListener(this.callActivity);
        AndroidLogger.log(1, "e", "uncaught");
    }
}
