package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * A call-history row was chosen; the number goes to the details screen or back to the dial pad.
 */
public interface InfoClickListener {
    void passingData(String number);
}
