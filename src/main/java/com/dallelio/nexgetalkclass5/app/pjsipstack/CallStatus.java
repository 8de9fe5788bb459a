package com.dallelio.nexgetalkclass5.app.pjsipstack;

/**
 * The app's view of a call, derived by MyCall from the stack's invite state on every state change.
 */
public enum CallStatus
{
    callOnIdle,
    callOnIncoming,
    callOnDialling,
    callOnRinging,
    callConnected,
    callDisconnected
}
