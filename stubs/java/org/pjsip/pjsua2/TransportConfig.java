/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a SIP transport's settings. No socket is opened; the port goes into the local contact.
 */
package org.pjsip.pjsua2;

public class TransportConfig {
    long port;

    public void setPort(long value) {
        port = value;
    }
}
