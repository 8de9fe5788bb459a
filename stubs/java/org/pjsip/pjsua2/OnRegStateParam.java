/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the result of a REGISTER. The expiration is unsigned, so a failed registration, which has
 * none, gives 0xFFFFFFFF.
 */
package org.pjsip.pjsua2;

public class OnRegStateParam {
    final pjsip_status_code code;
    final String reason;
    final long expiration;

    OnRegStateParam(pjsip_status_code code, String reason, long expiration) {
        this.code = code;
        this.reason = reason;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public long getExpiration() {
        return expiration;
    }
}
