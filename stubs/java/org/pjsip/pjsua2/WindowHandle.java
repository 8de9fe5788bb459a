/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the Android surface a video window draws on (null detaches it).
 */
package org.pjsip.pjsua2;

public class WindowHandle {
    Object window;

    public void setWindow(Object surface) {
        window = surface;
    }
}
