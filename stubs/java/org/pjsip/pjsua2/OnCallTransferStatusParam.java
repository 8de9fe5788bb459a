/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the progress of a transfer (REFER) this end sent, as the far end reports it.
 */
package org.pjsip.pjsua2;

public class OnCallTransferStatusParam {
    final pjsip_status_code statusCode;
    final String reason;
    final boolean finalNotify;

    OnCallTransferStatusParam(pjsip_status_code statusCode, String reason, boolean finalNotify) {
        this.statusCode = statusCode;
        this.reason = reason;
        this.finalNotify = finalNotify;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public String getReason() {
        return reason;
    }

    public boolean getFinalNotify() {
        return finalNotify;
    }
}
