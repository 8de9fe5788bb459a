/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * one media stream of a call. The switch's streams are audio, so they have no video window.
 */
package org.pjsip.pjsua2;

public class CallMediaInfo {
    final pjmedia_type type;
    final pjsua_call_media_status status;

    CallMediaInfo(pjmedia_type type, pjsua_call_media_status status) {
        this.type = type;
        this.status = status;
    }

    public pjmedia_type getType() {
        return type;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }

    public int getVideoIncomingWindowId() {
        return pjsua2Constants.INVALID_ID;
    }

    public int getVideoCapDev() {
        return pjsua2Constants.INVALID_ID;
    }
}
