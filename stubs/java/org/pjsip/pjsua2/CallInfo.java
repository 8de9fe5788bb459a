/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a snapshot of a call's state.
 */
package org.pjsip.pjsua2;

public class CallInfo {
    String callIdString;
    String localContact;
    String remoteUri;
    pjsip_role_e role;
    pjsip_inv_state state;
    pjsip_status_code lastStatusCode;
    String lastReason;
    final CallMediaInfoVector media = new CallMediaInfoVector();

    public String getCallIdString() {
        return callIdString;
    }

    public String getLocalContact() {
        return localContact;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
