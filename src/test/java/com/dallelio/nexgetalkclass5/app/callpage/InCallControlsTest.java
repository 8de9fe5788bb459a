/*
 * Exercises the controls of a connected call from 1001 to 1002: mute, speaker, hold, the DTMF
 * keypad and call recording. connectedCall dials, builds CallActivity from the started intent and
 * lets the app clock pass the pre-INVITE prompt. Controls only act on a connected call. hangUp
 * runs after every test, ends the call and requires the screen to finish. Every tap first asserts
 * the control is enabled. The results are read from the far end's audio, the audio manager, status
 * texts and icon names.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The controls of a connected call (1001 calls 1002): mute, speaker, hold and resume, the DTMF
 * keypad, and recording the call.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest extends TestSession {
    private Application app;
    /**
     * Set by connectedCall before each test and closed by hangUp after it.
     */
    private CallActivity call;

    @Before
    public void connectedCall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        callFromDialPad("1001", "1002");
        // started() is the intent the dial pad launched, so the call screen gets the dialled
        // number.
        call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        pass(3500); // the 3 s prompt before the INVITE
    }

    @After
    public void hangUp() throws Exception {
        // JUnit runs this even after a failed test, so every call is hung up and the screen is
        // required to finish.
        tap(R.id.hangupoutgoingcall);
        assertTrue(call.isFinishing());
    }

    private void tap(int id) {
        // A disabled control fails the test here instead of being clicked without effect.
        assertTrue(call.findViewById(id).isEnabled());
        call.findViewById(id).performClick();
        settle();
    }

    private String icon(int id) {
        return icon(call, id);
    }

    @Test
    public void muteSpeakerHoldResumeAndKeypadReachTheCall() throws Exception {
        // The far end hears the microphone only while the call is connected and not muted.
        assertTrue(FarEnd.hearsMicrophone("1002"));
        tap(R.id.callmutebutton);
        assertFalse(FarEnd.hearsMicrophone("1002"));
        assertEquals("mute_on_after_connect", icon(R.id.callmutebutton));
        tap(R.id.callmutebutton);
        assertTrue(FarEnd.hearsMicrophone("1002"));
        assertEquals("mute_off_after_connect", icon(R.id.callmutebutton));

        tap(R.id.callspeakerbutton);
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        assertEquals("speaker_on_after_connect", icon(R.id.callspeakerbutton));

        tap(R.id.hold);
        assertEquals("On Hold", text(call, R.id.call_status));
        assertEquals("hold_on", icon(R.id.hold));
        tap(R.id.hold);
        // Resuming clears the status text back to empty.
        assertEquals("", text(call, R.id.call_status));
        assertEquals("hold_off_after_connect", icon(R.id.hold));

        tap(R.id.dialerpadbutton);
        assertEquals(View.VISIBLE, call.findViewById(R.id.connected_call_keypad_layout).getVisibility());
        // These three keys give 1, 5 and # in that order.
        for (int key : new int[]{R.id.bt11, R.id.bt51, R.id.bth1}) {
            tap(key);
        }
        assertEquals("15#", text(call, R.id.contact_nameforoutgoing));
        // The digits must both show on the screen and reach 1002 as DTMF.
        assertEquals("15#", FarEnd.digitsReceivedBy("1002"));
    }

    @Test
    public void recordingOnAndOffLeavesAWaveFileNamedAfterTheCall() throws Exception {
        tap(R.id.record_call);
        assertEquals("call_record_on", icon(R.id.record_call));
        // Both the app clock and real time move on before recording stops.
        pass(2000);
        Thread.sleep(500);
        tap(R.id.record_call);
        assertEquals("call_record_off", icon(R.id.record_call));

        File[] recordings = app.getDir("callrecording", Context.MODE_PRIVATE).listFiles();
        // Exactly one file must exist in the private callrecording directory.
        assertEquals(1, recordings.length);
        // Call_<first callee>_<MMMM_dd_yyy_h_mm_ss_a>.wav, as generateFileName writes it
        assertTrue(recordings[0].getName(), recordings[0].getName().matches("Call_1002_\\p{L}+_\\d\\d_\\d{4}_\\d{1,2}_\\d\\d_\\d\\d_\\p{L}+\\.wav"));
        byte[] wave = Files.readAllBytes(recordings[0].toPath());
        // A WAV file starts with the ASCII bytes RIFF.
        assertEquals("RIFF", new String(wave, 0, 4, "US-ASCII"));
        // More than 44 bytes means the file holds data beyond a plain 44-byte WAV header.
        assertTrue(wave.length > 44);
    }
}
