package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * Told by CallActivity when its last call ends, so a screen opened from the call can close.
 */
public interface CallDisconnectListener {

    void closeContactSelectorActivity();
}
