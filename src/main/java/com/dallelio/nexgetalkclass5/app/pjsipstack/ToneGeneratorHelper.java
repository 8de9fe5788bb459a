/*
 * Plays and stops a looping ringback tone through a PJSUA2 ToneGenerator connected to the playback
 * device of the endpoint held on MyApp. startRingbackTone fills a tone description, starts the
 * generator and sets isTonePlaying. stopRingbackTone stops the generator, disconnects it and sets
 * the reference to null. A null generator makes the next start build fresh tone objects. MyCall
 * reads isTonePlaying to decide whether to stop.
 */
package com.dallelio.nexgetalkclass5.app.pjsipstack;

import org.pjsip.pjsua2.ToneDesc;
import org.pjsip.pjsua2.ToneDescVector;
import org.pjsip.pjsua2.ToneGenerator;

import utility.AndroidLogger;

public class ToneGeneratorHelper
{
    private static String TAG = ToneGeneratorHelper.class.getSimpleName();
    /**
     * These objects are created with the helper and replaced only when the generator has been set
     * to null by a stop or a failed start.
     */
    private ToneDesc toneDesc = new ToneDesc();
    private ToneGenerator toneGenerator = new ToneGenerator();
    private ToneDescVector toneDescVector = new ToneDescVector();

    public boolean isTonePlaying = false;

    /**
     * Exceptions are logged and never thrown to the caller, so a failed start only shows up as
     * isTonePlaying staying false.
     */
    public void startRingbackTone() {
        try {
            AndroidLogger.log(5, TAG, "startRingbackTone starts!!");
            // Recreate the tone objects before configuring them, so the tone is set on the new ones
            if (toneGenerator == null) {
                toneDesc = new ToneDesc();
                toneGenerator = new ToneGenerator();
                toneDescVector = new ToneDescVector();
                AndroidLogger.log(3, TAG, "toneGenerator initialized!!");
            }
            // The two frequencies sound together for 1000 ms, then there is 4000 ms of silence,
            // giving a 5-second cycle.
            toneDesc.setFreq1((short) 440);
            toneDesc.setFreq2((short) 480);
            toneDesc.setOn_msec((short) 1000);
            toneDesc.setOff_msec((short) 4000);
            toneDescVector.add(toneDesc);
            try {
                toneGenerator.createToneGenerator();
                // The true argument makes the tone loop until it is stopped.
                toneGenerator.play(toneDescVector, true);
                toneGenerator.startTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                // Set only after creation, playback and connection have all succeeded.
                isTonePlaying = true;
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while Playing Ringback Tone!!", e);
                e.printStackTrace();
                // Setting the generator to null makes the next start recreate all three tone
                // objects instead of reusing this one.
                toneGenerator = null;
                isTonePlaying = false;
                System.out.println("Exception while Playing Ringback Tone!!");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "startRingbackTone", e);
            e.printStackTrace();
        }
        AndroidLogger.log(5, TAG, "startRingbackTone execcuted!!");
    }

    public void stopRingbackTone() {
        try {
            AndroidLogger.log(5, TAG, "stopRingbackTone execcuted!!");
            try {
                // The null check covers a stop with no prior start, or a second stop in a row.
                if (toneGenerator != null) {
                    toneGenerator.stop();
                    toneGenerator.stopTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                }
                // The reference is set to null even when no generator existed, so the next start
                // always builds fresh objects.
                toneGenerator = null;
                isTonePlaying = false;
            } catch (Exception e) {
                toneGenerator = null;
                AndroidLogger.error(1, TAG, "Exception while Stopping Ringback Tone!!", e);
                e.printStackTrace();
                AndroidLogger.log(5, TAG, "Exception while Stopping Ringback Tone!!");
            }
            AndroidLogger.log(5, TAG, "stopRingbackTone execcuted!!");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "stopRingbackTone", e);
            e.printStackTrace();
        }
    }
}
