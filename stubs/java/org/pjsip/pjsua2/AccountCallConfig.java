/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an account's call settings. The switch's calls use neither session timers nor 100rel.
 */
package org.pjsip.pjsua2;

public class AccountCallConfig {
    pjsua_sip_timer_use timerUse;
    pjsua_100rel_use prackUse;

    public void setTimerUse(pjsua_sip_timer_use value) {
        timerUse = value;
    }

    public void setPrackUse(pjsua_100rel_use value) {
        prackUse = value;
    }
}
