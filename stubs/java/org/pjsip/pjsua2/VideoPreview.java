/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the preview of a capture device. The switch offers audio only, so none is made for a call.
 */
package org.pjsip.pjsua2;

public class VideoPreview {
    final int deviceId;
    VideoWindowHandle window;

    public VideoPreview(int dev_id) {
        deviceId = dev_id;
    }

    public void start(VideoPreviewOpParam param) {
        window = param.window;
    }

    public void stop() {
        window = null;
    }
}
