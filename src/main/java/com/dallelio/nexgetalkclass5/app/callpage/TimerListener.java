package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * Receives the running duration of a call from its OurTimer.
 */
public interface TimerListener {

    /**
     * @param elapsedMillis elapsed time of the call in milliseconds
     * @param callType the call the timer belongs to
     */
    void updateTime(long elapsedMillis, CallType callType);
}
