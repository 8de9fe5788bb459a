package com.dallelio.nexgetalkclass5.app.callpage;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import utility.AndroidLogger;

/**
 * Running duration of one call. Once started it reports the elapsed milliseconds to its listener
 * about once a second, on the main thread, until it is stopped.
 */
public class OurTimer {

    private String TAG = OurTimer.class.getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerListener timerListener;
    private CallType callType;
    private long startTime = 0;
    private boolean running = false;

    public OurTimer(TimerListener timerListener, CallType callType) {
        this.timerListener = timerListener;
        this.callType = callType;
    }

    /**
     * The call the reports are for. It changes when the first call ends and the second one takes
     * its place.
     */
    public void setCallIndex(CallType callType) {
        this.callType = callType;
    }

    public void startTimer() {
        AndroidLogger.log(5, TAG, "startTimer() " + callType);
        startTime = SystemClock.elapsedRealtime();
        running = true;
        handler.post(tick);
    }

    /**
     * Returns the milliseconds since startTimer, or 0 if it never started.
     */
    public long stopTimer() {
        handler.removeCallbacks(tick);
        long elapsed = running ? SystemClock.elapsedRealtime() - startTime : 0;
        running = false;
        AndroidLogger.log(5, TAG, "stopTimer() " + callType + " elapsed " + elapsed);
        return elapsed;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            try {
                timerListener.updateTime(SystemClock.elapsedRealtime() - startTime, callType);
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "OurTimer updateTime", e);
            }
            handler.postDelayed(this, 1000);
        }
    };
}
