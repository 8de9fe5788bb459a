package com.dallelio.nexgetalkclass5.app.callpage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.MainActivity;
import com.dallelio.nexgetalkclass5.app.RootFunction;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Two calls on the call screen: add call, swap, merge into a conference, split or drop a row, and
 * the attended and blind transfers, as 1001 talking to 1002 and then 1004.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoCallsTest {
    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
    private Application app;
    private CallActivity call;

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

    /** Lets time pass on the app's clock (the prompt before a call, the call timers). */
    private static void pass(long millis) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            pass(200);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent started() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Signs in as 1001 and calls 1002 from the dial pad; the call is connected on return. */
    @Before
    public void callFromDialPad() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText("1001");
        ((EditText) main.findViewById(R.id.password_edit_text)).setText("gold1001");
        ((EditText) main.findViewById(R.id.display_name_edit_text)).setText("Gold");
        main.findViewById(R.id.sign_in_button).performClick();
        RootFunction root = Robolectric.buildActivity(RootFunction.class, started()).setup().get();
        idle();
        for (char digit : "1002".toCharArray()) {
            root.findViewById(DIGITS[digit - '0']).performClick();
        }
        root.findViewById(R.id.call_button).performClick();
        call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        until(() -> FarEnd.hearsMicrophone("1002"));
    }

    /** Taps add call or transfer and picks the number; the app checks the callee with the server first. */
    private void pick(int button, String number) throws Exception {
        assertTrue(call.findViewById(button).isEnabled());
        call.findViewById(button).performClick();
        idle();
        Intent picker = shadowOf(call).getNextStartedActivityForResult().intent;
        ContactSelector selector = Robolectric.buildActivity(ContactSelector.class, picker).setup().get();
        ((EditText) selector.findViewById(R.id.callee_number)).setText(number);
        selector.findViewById(R.id.select_callee_button).performClick();
        shadowOf(call).receiveResult(picker, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    private void addCall() throws Exception {
        pick(R.id.addcall, "1004");
        until(() -> FarEnd.hearsMicrophone("1004"));
        pass(500);
    }

    /** The list row as the screen shows it: name or number, then its state. */
    private String row(int position) {
        View row = call.activeCallListAdapter.getView(position, null, call.findViewById(R.id.listview_status));
        return ((TextView) row.findViewById(R.id.call_status_label)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        assertTrue(call.findViewById(id).isShown() && call.findViewById(id).isEnabled());
        call.findViewById(id).performClick();
        pass(500);
    }

    /** Expands the conference and taps drop or split on a callee's row. */
    private void onConferenceRow(int position, int button) throws InterruptedException {
        ListView list = call.findViewById(R.id.listview_status);
        list.getAdapter().getView(0, null, list).findViewById(R.id.conference_arrow).performClick();
        call.activeCallListAdapter.getView(position, null, list).findViewById(button).performClick();
        pass(500);
    }

    @Test
    public void addCallSwapMergeSplitThenAttendedTransferEndsBothLegs() throws Exception {
        addCall();
        assertEquals("On Hold", row(0));
        assertEquals("1004", row(1));

        click(R.id.swap);
        assertEquals("1002", row(0));
        assertEquals("On Hold", row(1));

        click(R.id.merge);
        ListView list = call.findViewById(R.id.listview_status);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("2 people", ((TextView) header.findViewById(R.id.call_status_label)).getText().toString());
        assertEquals(View.GONE, call.findViewById(R.id.call_swap_merge_transfer).getVisibility());

        onConferenceRow(1, R.id.split);
        assertEquals("On Hold", row(0));
        assertEquals("1004", row(1));

        click(R.id.transfer);
        until(call::isFinishing);
        assertEquals(200, FarEnd.endedWith("1002"));
        assertEquals(200, FarEnd.endedWith("1004"));
    }

    @Test
    public void dropEndsOneCallOfTheConference() throws Exception {
        addCall();
        click(R.id.merge);
        onConferenceRow(1, R.id.drop);
        assertEquals(603, FarEnd.endedWith("1004"));
        assertEquals(1, call.activeCallListAdapter.getCount());
        assertTrue(FarEnd.hearsMicrophone("1002"));
        click(R.id.hangupoutgoingcall);
        assertEquals(603, FarEnd.endedWith("1002"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void blindTransferHandsTheCallOverAndCloses() throws Exception {
        pick(R.id.call_transfer, "1003");
        until(call::isFinishing);
        assertTrue(ShadowToast.showedToast("please wait ...Call transfer in process ...."));
        assertTrue(FarEnd.endedWith("1002") != 0);
        assertEquals(0, FarEnd.endedWith("1003"));
    }
}
