/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the handle of the surface a video window draws on.
 */
package org.pjsip.pjsua2;

public class VideoWindowHandle {
    final WindowHandle handle = new WindowHandle();

    public WindowHandle getHandle() {
        return handle;
    }
}
