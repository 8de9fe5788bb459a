/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an incoming call offered to an account, by its call id.
 */
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    final int callId;

    OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
