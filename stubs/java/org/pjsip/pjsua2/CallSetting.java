/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a call's setting; flag 1 (PJSUA_CALL_UNHOLD) makes a re-INVITE release a hold.
 */
package org.pjsip.pjsua2;

public class CallSetting {
    static final long UNHOLD = 1;
    long flag;

    public void setFlag(long value) {
        flag = value;
    }
}
