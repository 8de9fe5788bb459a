/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an account's NAT settings. They are kept as set; the switch is on this machine, so no NAT
 * traversal happens.
 */
package org.pjsip.pjsua2;

public class AccountNatConfig {
    int contactRewriteUse;
    int contactRewriteMethod;
    int contactUseSrcPort;
    int viaRewriteUse;
    int sipOutboundUse;
    boolean iceEnabled;
    String udpKaData;
    long udpKaIntervalSec;

    public void setContactRewriteUse(int value) {
        contactRewriteUse = value;
    }

    public void setContactRewriteMethod(int value) {
        contactRewriteMethod = value;
    }

    public void setContactUseSrcPort(int value) {
        contactUseSrcPort = value;
    }

    public void setViaRewriteUse(int value) {
        viaRewriteUse = value;
    }

    public void setSipOutboundUse(int value) {
        sipOutboundUse = value;
    }

    public void setIceEnabled(boolean value) {
        iceEnabled = value;
    }

    public void setUdpKaData(String value) {
        udpKaData = value;
    }

    public void setUdpKaIntervalSec(long value) {
        udpKaIntervalSec = value;
    }
}
