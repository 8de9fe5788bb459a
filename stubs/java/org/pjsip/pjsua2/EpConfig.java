/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the endpoint's settings; only its log settings are used.
 */
package org.pjsip.pjsua2;

public class EpConfig {
    final LogConfig logConfig = new LogConfig();

    public LogConfig getLogConfig() {
        return logConfig;
    }
}
