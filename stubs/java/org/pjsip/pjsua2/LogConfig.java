/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the stack's log settings. With a file name set, the stand-in appends its log lines there too.
 */
package org.pjsip.pjsua2;

public class LogConfig {
    String filename = "";

    public void setFilename(String value) {
        filename = value;
    }
}
