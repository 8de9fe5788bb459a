/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a window showing a call's incoming video. The switch offers audio only, so none is ever made
 * for a call; one made by hand keeps the surface it is given.
 */
package org.pjsip.pjsua2;

public class VideoWindow {
    final int windowId;
    Object surface;

    public VideoWindow(int win_id) {
        windowId = win_id;
    }

    public void setWindow(VideoWindowHandle win) throws Exception {
        surface = win.handle.window;
    }
}
