package com.dallelio.nexgetalkclass5.app.callpage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.MainActivity;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * 1002 calls the signed-in 1001: the ringing screen shows the caller; answered, the call screen
 * runs its timer and the history keeps the call; declined, the caller gets 603; unanswered until
 * the caller gives up, it is logged as missed.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private Application app;
    private ActivityController<IncomingCallActivity> ringing;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    /** Lets the stack's worker and the server answer, then runs what they posted. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            FarEnd.settle();
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Intent started() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Signs in as 1001; 1002 rings and the ringing screen comes up. */
    @Before
    public void ring() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText("1001");
        ((EditText) main.findViewById(R.id.password_edit_text)).setText("gold1001");
        ((EditText) main.findViewById(R.id.display_name_edit_text)).setText("Gold");
        main.findViewById(R.id.sign_in_button).performClick();
        Robolectric.buildActivity(RootFunction.class, started()).setup();
        idle();
        FarEnd.ring("1002");
        ringing = Robolectric.buildActivity(IncomingCallActivity.class, started()).setup();
        idle();
    }

    /** Slides a button sideways by half the screen width, as the user answers or declines. */
    private static void slide(View button, int direction) {
        float from = button.getX();
        float to = from + direction * button.getResources().getDisplayMetrics().widthPixels / 2f;
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private String history() {
        List<CallLoggerRecords> calls = new DatabaseHelper(app).getAllDatasFromDB();
        assertEquals(1, calls.size());
        return calls.get(0).getNumber() + " " + calls.get(0).getCalltype() + " " + calls.get(0).getDuration();
    }

    @Test
    public void answerOpensTheConnectedCallWhichIsTimedAndLogged() throws Exception {
        IncomingCallActivity incoming = ringing.get();
        assertEquals("1002", ((TextView) incoming.findViewById(R.id.call_status_number)).getText().toString());
        slide(incoming.findViewById(R.id.acceptcall), 1);
        assertTrue(incoming.isFinishing());
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        idle();
        assertTrue(FarEnd.hearsMicrophone("1002"));
        assertEquals("Incoming Call", ((TextView) call.findViewById(R.id.call_status)).getText().toString());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("00:04", ((TextView) call.findViewById(R.id.dialling_status)).getText().toString());
        FarEnd.hangUp("1002");
        idle();
        assertTrue(call.isFinishing());
        assertEquals("1002 setIncomingcallarrow 00 min 05 secs", history());
    }

    @Test
    public void declineEndsTheCallWith603() throws Exception {
        slide(ringing.get().findViewById(R.id.acceptend), -1);
        idle();
        assertEquals(603, FarEnd.endedWith("1002"));
        assertTrue(ringing.get().isFinishing());
    }

    @Test
    public void callTheCallerGivesUpOnIsLoggedAsMissed() throws Exception {
        FarEnd.hangUp("1002");
        idle();
        assertEquals(487, FarEnd.endedWith("1002"));
        assertTrue(ringing.get().isFinishing());
        ringing.pause().stop().destroy();
        assertEquals("1002 Incoming Call 00 min 00 sec", history());
    }
}
