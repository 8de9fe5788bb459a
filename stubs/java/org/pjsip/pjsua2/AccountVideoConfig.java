/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an account's video settings. This machine has no camera, so the default device is the stack's
 * "default capture device" index.
 */
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    int defaultCaptureDevice = -1;

    public int getDefaultCaptureDevice() {
        return defaultCaptureDevice;
    }
}
