/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the video devices. This machine has no camera, so a device cannot be set up.
 */
package org.pjsip.pjsua2;

public class VidDevManager {

    public void setCaptureOrient(int dev_id, pjmedia_orient orient, boolean keep) throws Exception {
        throw new Exception("Invalid video device (PJMEDIA_EVID_INVDEV): " + dev_id);
    }
}
