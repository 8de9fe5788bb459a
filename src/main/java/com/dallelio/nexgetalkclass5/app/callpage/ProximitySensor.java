/*
 * Keeps one proximity wake lock for the call screen. activateSensor creates the lock the first
 * time it runs on a device that supports that level, then acquires it if it is not held.
 * deactivateSensor releases it only while held and keeps the object for the next activation. Any
 * exception from either call is logged and not thrown further.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.content.Context;
import android.os.PowerManager;

import utility.AndroidLogger;

/**
 * Turns the screen off while the phone is held to the ear during a call, through the proximity
 * wake lock. Activating twice holds the lock once.
 */
public class ProximitySensor {

    private String TAG = ProximitySensor.class.getSimpleName();
    /**
     * Stays null on a device without the proximity level. Then every activateSensor call checks
     * support again, and only logs.
     */
    private PowerManager.WakeLock proximityWakeLock = null;

    public void activateSensor(Context context) {
        try {
            if (proximityWakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                    proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "dialer:proximity");
                } else {
                    AndroidLogger.log(3, TAG, "Proximity wake lock not supported!!");
                }
            }
            if (proximityWakeLock != null && !proximityWakeLock.isHeld()) {
                proximityWakeLock.acquire();
                AndroidLogger.log(5, TAG, "Proximity wake lock acquired!!");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "activateSensor", e);
        }
    }

    public void deactivateSensor(Context context) {
        try {
            // Calling this before any activation, or twice in a row, does nothing.
            if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
                AndroidLogger.log(5, TAG, "Proximity wake lock released!!");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "deactivateSensor", e);
        }
    }
}
