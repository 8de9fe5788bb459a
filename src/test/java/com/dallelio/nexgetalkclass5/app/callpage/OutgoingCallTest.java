/*
 * Tests outgoing calls started from the dial pad. The first test follows the status texts through
 * a 3 s prompt, ringing, connect and the timer. It then hangs up and reads the one history row
 * straight from the database. The second takes the ongoing-call notification's tap intent while
 * the call is up and replays it after hang-up. The third places a call from the expired account
 * 1003. It expects the server's message in a dialog and no activity started.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * An outgoing call from the dial pad: the server's pre-call check, ringing, connected, the timer,
 * hang up and its history row; and the call the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends TestSession {

    @Test
    public void callRingsConnectsCountsAndHangsUpIntoOneHistoryRow() throws Exception {
        callFromDialPad("1001", "1002");
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        TextView status = call.findViewById(R.id.dialling_status);
        final List<String> shown = new ArrayList<>();
        // Records every status text as it is set, so short-lived states such as Ringing are caught
        // between clock advances.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                // Empty texts are skipped, so clearing the status adds no entry.
                if (text.length() > 0) {
                    shown.add(text.toString());
                }
            }
        });
        pass(3500); // the dial pad hands the number over and a 3 s prompt plays before the INVITE
        // The order is part of the check: Ringing, then Call Connected, then the timer starting at
        // 00:00.
        assertEquals(List.of("Ringing", "Call Connected", "00:00"), shown);
        assertTrue(FarEnd.hearsMicrophone("1002"));

        // After 4.5 s of app clock the timer reads 00:04, while the history row below stores 05
        // secs. Both values are pinned.
        pass(4500);
        assertEquals("00:04", status.getText().toString());
        call.findViewById(R.id.hangupoutgoingcall).performClick();
        settle();
        // 603 is the code the far end saw the call end with after the local hang-up.
        assertEquals(603, FarEnd.endedWith("1002"));
        assertTrue(call.isFinishing());
        // The history is read from the app's database, not from a screen, and must hold exactly
        // one row.
        List<CallLoggerRecords> history = new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllDatasFromDB();
        assertEquals(1, history.size());
        // The row is checked as number, call type and duration joined by spaces.
        assertEquals("1002 setoutgoingcallArrow 00 min 05 secs", history.get(0).getNumber() + " " + history.get(0).getCalltype() + " " + history.get(0).getDuration());
    }

    /** The ongoing-call notification, tapped once its call screen is gone, opens a screen that closes again. */
    @Test
    public void callNotificationTappedAfterTheCallClosesTheScreenItOpens() throws Exception {
        callFromDialPad("1001", "1002");
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        pass(3500);
        NotificationManager notifications = (NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap intent is taken from notification 10000 while the call is still up, before
        // hang-up.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(10000).contentIntent).getSavedIntent();
        call.findViewById(R.id.hangupoutgoingcall).performClick();
        settle();
        // A call screen opened by that intent after the call ended must finish at once.
        assertTrue(Robolectric.buildActivity(CallActivity.class, tap).setup().get().isFinishing());
    }

    /** 1003's account has expired: the server's reason shows and no call goes out. */
    @Test
    public void refusedPreCallCheckShowsTheServersMessageAndNoCall() throws Exception {
        callFromDialPad("1003", "1002");
        // The dialog appears only after the pre-call check answers, so the test waits for it
        // before reading it.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your account expired on 2020-01-31", shadowOf(alert).getMessage().toString());
        // No started activity means no call screen was opened for the refused call.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
