/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * the sound device. As in the stack, capture and playback are one port of the conference bridge:
 * what transmits to it is played, what it transmits to hears the microphone.
 */
package org.pjsip.pjsua2;

public class AudDevManager {
    static final AudioMedia soundDevice = new AudioMedia();

    public AudioMedia getCaptureDevMedia() throws Exception {
        return soundDevice;
    }

    public AudioMedia getPlaybackDevMedia() throws Exception {
        return soundDevice;
    }
}
