/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * an audio port of the conference bridge. The bridge keeps, for each port in it, the ports it
 * transmits to; a port not (or no longer) in the bridge cannot be connected.
 */
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AudioMedia extends Media {
    private static final Map<AudioMedia, Set<AudioMedia>> bridge = new HashMap<>();

    AudioMedia() {
        super(pjmedia_type.PJMEDIA_TYPE_AUDIO);
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : null;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
        synchronized (bridge) {
            checkPorts(sink);
            bridge.get(this).add(sink);
        }
    }

    public void stopTransmit(AudioMedia sink) throws Exception {
        synchronized (bridge) {
            checkPorts(sink);
            bridge.get(this).remove(sink);
        }
    }

    private void checkPorts(AudioMedia sink) throws Exception {
        if (!bridge.containsKey(this) || sink == null || !bridge.containsKey(sink))
            throw new Exception("Invalid value or argument (PJ_EINVAL)");
    }

    void addPort() {
        synchronized (bridge) {
            if (!bridge.containsKey(this))
                bridge.put(this, new HashSet<>());
        }
    }

    /** Takes the port out of the bridge with every connection to and from it. */
    void removePort() {
        synchronized (bridge) {
            bridge.remove(this);
            for (Set<AudioMedia> sinks : bridge.values())
                sinks.remove(this);
        }
    }

    boolean transmitsTo(AudioMedia sink) {
        synchronized (bridge) {
            return bridge.containsKey(this) && bridge.get(this).contains(sink);
        }
    }

    static void clearBridge() {
        synchronized (bridge) {
            bridge.clear();
        }
    }
}
