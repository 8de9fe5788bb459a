/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an account's registration settings. The switch reads the registrar and the timeout (the
 * expiry it grants); no refresh is modelled.
 */
package org.pjsip.pjsua2;

public class AccountRegConfig {
    String registrarUri = "";
    String contactParams = "";
    long timeoutSec = 300;
    long retryIntervalSec;
    long delayBeforeRefreshSec;

    public void setRegistrarUri(String value) {
        registrarUri = value;
    }

    public String getContactParams() {
        return contactParams;
    }

    public void setTimeoutSec(long value) {
        timeoutSec = value;
    }

    public void setRetryIntervalSec(long value) {
        retryIntervalSec = value;
    }

    public void setDelayBeforeRefreshSec(long value) {
        delayBeforeRefreshSec = value;
    }
}
