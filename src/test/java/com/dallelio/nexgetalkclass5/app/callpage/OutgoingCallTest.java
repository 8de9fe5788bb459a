package com.dallelio.nexgetalkclass5.app.callpage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.MainActivity;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An outgoing call from the dial pad: the server's pre-call check, ringing, connected, the timer,
 * hang up and its history row; and the call the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
    private Application app;
    private RootFunction root;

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

    /** Lets time pass on the app's clock (the prompt before a call, the call timer). */
    private static void pass(long millis) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    private Intent started() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private void signInAndDial(String user, String number) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText(user);
        ((EditText) main.findViewById(R.id.password_edit_text)).setText("gold" + user);
        ((EditText) main.findViewById(R.id.display_name_edit_text)).setText("Gold");
        main.findViewById(R.id.sign_in_button).performClick();
        root = Robolectric.buildActivity(RootFunction.class, started()).setup().get();
        idle();
        for (char digit : number.toCharArray()) {
            root.findViewById(DIGITS[digit - '0']).performClick();
        }
        root.findViewById(R.id.call_button).performClick();
    }

    @Test
    public void callRingsConnectsCountsAndHangsUpIntoOneHistoryRow() throws Exception {
        signInAndDial("1001", "1002");
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        TextView status = call.findViewById(R.id.dialling_status);
        final List<String> shown = new ArrayList<>();
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                if (text.length() > 0) {
                    shown.add(text.toString());
                }
            }
        });
        pass(3500); // the dial pad hands the number over and a 3 s prompt plays before the INVITE
        assertEquals(List.of("Ringing", "Call Connected", "00:00"), shown);
        assertTrue(FarEnd.hearsMicrophone("1002"));

        pass(4500);
        assertEquals("00:04", status.getText().toString());
        call.findViewById(R.id.hangupoutgoingcall).performClick();
        idle();
        assertEquals(603, FarEnd.endedWith("1002"));
        assertTrue(call.isFinishing());
        List<CallLoggerRecords> history = new DatabaseHelper(app).getAllDatasFromDB();
        assertEquals(1, history.size());
        assertEquals("1002 setoutgoingcallArrow 00 min 05 secs", history.get(0).getNumber() + " " + history.get(0).getCalltype() + " " + history.get(0).getDuration());
    }

    /** 1003's account has expired: the server's reason shows and no call goes out. */
    @Test
    public void refusedPreCallCheckShowsTheServersMessageAndNoCall() throws Exception {
        signInAndDial("1003", "1002");
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            idle();
        }
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account expired on 2020-01-31", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
