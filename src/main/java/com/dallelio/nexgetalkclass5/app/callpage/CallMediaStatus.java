package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * A callee's media state as last reported by the stack. Idle until the first media update.
 */
public enum CallMediaStatus {
    Idle,
    LocalHoldConfirmed,
    RemoteHold,
    Active
}
