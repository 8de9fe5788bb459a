package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * 1002 calls the signed-in 1001: the ringing screen shows the caller; answered, the call screen
 * runs its timer, a second caller gets 486 and the history keeps the call; declined, the caller gets 603; unanswered until
 * the caller gives up, it is logged as missed.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends TestSession {
    private Application app;
    private ActivityController<IncomingCallActivity> ringing;

    /** Signs in as 1001; 1002 rings and the ringing screen comes up. */
    @Before
    public void ring() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mainScreen("7001", "1001", "gold1001");
        FarEnd.ring("1002");
        ringing = Robolectric.buildActivity(IncomingCallActivity.class, started()).setup();
        settle();
    }

    @Test
    public void answerOpensTheConnectedCallWhichIsTimedAndLogged() throws Exception {
        IncomingCallActivity incoming = ringing.get();
        assertEquals("1002", text(incoming, R.id.call_status_number));
        slide(incoming.findViewById(R.id.acceptcall), 1);
        assertTrue(incoming.isFinishing());
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        settle();
        assertTrue(FarEnd.hearsMicrophone("1002"));
        assertEquals("Incoming Call", text(call, R.id.call_status));
        // A second caller meanwhile is turned away busy.
        FarEnd.ring("1003");
        settle();
        assertEquals(486, FarEnd.endedWith("1003"));

        pass(4500);
        assertEquals("00:04", text(call, R.id.dialling_status));
        FarEnd.hangUp("1002");
        settle();
        assertTrue(call.isFinishing());
        assertEquals(Collections.singletonList("1002 setIncomingcallarrow 00 min 05 secs"), history());
    }

    @Test
    public void declineEndsTheCallWith603() throws Exception {
        slide(ringing.get().findViewById(R.id.acceptend), -1);
        settle();
        assertEquals(603, FarEnd.endedWith("1002"));
        assertTrue(ringing.get().isFinishing());
    }

    @Test
    public void callTheCallerGivesUpOnIsLoggedAsMissed() throws Exception {
        FarEnd.hangUp("1002");
        settle();
        assertEquals(487, FarEnd.endedWith("1002"));
        assertTrue(ringing.get().isFinishing());
        ringing.pause().stop().destroy();
        assertEquals(Collections.singletonList("1002 Incoming Call 00 min 00 sec"), history());
    }
}
