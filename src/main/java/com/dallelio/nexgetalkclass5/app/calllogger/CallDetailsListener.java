package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * The adapters call this when their list has no rows left.
 */
public interface CallDetailsListener {
    void callLogIsEmpty();
}
