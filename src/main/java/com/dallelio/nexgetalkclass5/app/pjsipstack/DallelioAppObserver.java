package com.dallelio.nexgetalkclass5.app.pjsipstack;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Receives the stack callbacks that MyAccount, MyCall and MyBuddy forward. They arrive on the
 * stack's worker thread, so an implementation must not touch views directly.
 */
public interface DallelioAppObserver
{
    /**
     * An expires of 0 means the result is for an unregistration.
     */
    void notifyRegState(int statusCode, String statusText, int expires);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState(MyCall call);

    void notifyBuddyState(MyBuddy buddy);

    void notifyCallTransferStatus(pjsip_status_code statusCode, String reason, boolean finalNotify);
}
