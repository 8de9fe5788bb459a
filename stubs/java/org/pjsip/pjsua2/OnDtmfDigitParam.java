/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a DTMF digit from the far end. The switch's far ends send none, so it is never raised.
 */
package org.pjsip.pjsua2;

public class OnDtmfDigitParam {
    final String digit;

    OnDtmfDigitParam(String digit) {
        this.digit = digit;
    }

    public String getDigit() {
        return digit;
    }
}
