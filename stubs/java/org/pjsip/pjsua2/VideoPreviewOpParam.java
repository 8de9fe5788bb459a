/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the parameters of a capture preview (the window it draws on).
 */
package org.pjsip.pjsua2;

public class VideoPreviewOpParam {
    VideoWindowHandle window;

    public void setWindow(VideoWindowHandle window) {
        this.window = window;
    }
}
