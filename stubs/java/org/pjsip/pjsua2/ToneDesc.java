/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * one tone, two frequencies with on and off times.
 */
package org.pjsip.pjsua2;

public class ToneDesc {
    short freq1;
    short freq2;
    short onMsec;
    short offMsec;

    public void setFreq1(short value) {
        freq1 = value;
    }

    public void setFreq2(short value) {
        freq2 = value;
    }

    public void setOn_msec(short value) {
        onMsec = value;
    }

    public void setOff_msec(short value) {
        offMsec = value;
    }
}
