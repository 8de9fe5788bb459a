/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a snapshot of an account's state.
 */
package org.pjsip.pjsua2;

public class AccountInfo {
    final boolean regIsActive;

    AccountInfo(boolean regIsActive) {
        this.regIsActive = regIsActive;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }
}
