/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a tone generator port. It joins the bridge and logs its tones, but plays nothing: this machine
 * has no sound.
 */
package org.pjsip.pjsua2;

public class ToneGenerator extends AudioMedia {
    private boolean created;

    public ToneGenerator() {
    }

    public synchronized void createToneGenerator() throws Exception {
        if (created)
            throw new Exception("Object already exists (PJ_EEXISTS)");
        created = true;
        addPort();
    }

    public synchronized void play(ToneDescVector tones, boolean loop) throws Exception {
        if (!created)
            throw new Exception("Invalid value or argument (PJ_EINVAL)");
        for (ToneDesc tone : tones.items)
            Endpoint.log("tone " + tone.freq1 + "+" + tone.freq2 + " Hz, " + tone.onMsec + "/" + tone.offMsec + " ms, loop " + loop);
    }

    public synchronized void stop() throws Exception {
        if (!created)
            throw new Exception("Invalid value or argument (PJ_EINVAL)");
        Endpoint.log("tone stopped");
    }
}
