package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Two calls on the call screen: add call, swap, merge into a conference, split or drop a row, and
 * the attended and blind transfers, as 1001 talking to 1002 and then 1004.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoCallsTest extends TestSession {
    private CallActivity call;

    /** Lets the app's clock run until the condition holds. */
    private static void passUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            pass(200);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs in as 1001 and calls 1002 from the dial pad; the call is connected on return. */
    @Before
    public void connectedCall() throws Exception {
        callFromDialPad("1001", "1002");
        call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        passUntil(() -> FarEnd.hearsMicrophone("1002"));
    }

    /** Taps add call or transfer and picks the number; the app checks the callee with the server first. */
    private void pick(int button, String number) throws Exception {
        assertTrue(call.findViewById(button).isEnabled());
        call.findViewById(button).performClick();
        settle();
        Intent picker = shadowOf(call).getNextStartedActivityForResult().intent;
        ContactSelector selector = Robolectric.buildActivity(ContactSelector.class, picker).setup().get();
        ((EditText) selector.findViewById(R.id.callee_number)).setText(number);
        selector.findViewById(R.id.select_callee_button).performClick();
        shadowOf(call).receiveResult(picker, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    private void addCall() throws Exception {
        pick(R.id.addcall, "1004");
        passUntil(() -> FarEnd.hearsMicrophone("1004"));
        pass(500);
    }

    /** The list row as the screen shows it: name or number, then its state. */
    private String row(int position) {
        View row = call.activeCallListAdapter.getView(position, null, call.findViewById(R.id.listview_status));
        return text(row, R.id.call_status_label);
    }

    private void click(int id) {
        assertTrue(call.findViewById(id).isShown() && call.findViewById(id).isEnabled());
        call.findViewById(id).performClick();
        pass(500);
    }

    /** Expands the conference and taps drop or split on a callee's row. */
    private void onConferenceRow(int position, int button) {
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
        assertEquals("2 people", text(header, R.id.call_status_label));
        assertEquals(View.GONE, call.findViewById(R.id.call_swap_merge_transfer).getVisibility());

        onConferenceRow(1, R.id.split);
        assertEquals("On Hold", row(0));
        assertEquals("1004", row(1));

        click(R.id.transfer);
        passUntil(call::isFinishing);
        assertEquals(200, FarEnd.endedWith("1002"));
        assertEquals(200, FarEnd.endedWith("1004"));
    }

    @Test
    public void dropEndsOneCallOfTheConferenceAndItsRecording() throws Exception {
        addCall();
        click(R.id.merge);
        click(R.id.record_call);
        onConferenceRow(1, R.id.drop);
        assertEquals(603, FarEnd.endedWith("1004"));
        assertEquals(1, call.activeCallListAdapter.getCount());
        assertTrue(FarEnd.hearsMicrophone("1002"));
        // The drop stopped the recording and turned Rec off: the next tap records again.
        assertTrue(icon(call, R.id.record_call).matches(".*_off.*"));
        click(R.id.record_call);
        assertTrue(icon(call, R.id.record_call).matches(".*_on.*"));
        click(R.id.hangupoutgoingcall);
        assertEquals(603, FarEnd.endedWith("1002"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void blindTransferHandsTheCallOverAndCloses() throws Exception {
        pick(R.id.call_transfer, "1003");
        passUntil(call::isFinishing);
        assertTrue(ShadowToast.showedToast("please wait ...Call transfer in process ...."));
        assertTrue(FarEnd.endedWith("1002") != 0);
        assertEquals(0, FarEnd.endedWith("1003"));
    }
}
