/*
 * Writes calls straight into the history database through DatabaseHelper, then checks what
 * RootFunction's history tab and CallDetails show and what their swipe handlers delete. call
 * splits a formatted Calendar into the separate day and time strings the table stores, and at
 * builds those Calendars relative to today. rows flattens a RecyclerView's laid-out rows into text
 * pairs. swipeLeft calls the ItemTouchHelper callback directly instead of sending touches. The
 * first test carries one history in order through listing, deleting, opening the details, deleting
 * one call and picking a number back into the dial pad.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import utility.SystemPermission;

/**
 * Call history (job 11): the history tab lists one row per number and day, newest first; a left
 * swipe deletes that row's calls; the info icon opens CallDetails; a swipe there deletes one call;
 * tapping a call puts its number in the dial pad.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest extends TestSession {

    /** Stores a call as CallActivity.storeCallerDetails does. */
    private static void call(DatabaseHelper db, String number, Calendar when, String duration, String type) {
        // Splitting on the single space gives the day part and the HH:mm:ss part as two strings.
        String[] dateTime = new SimpleDateFormat("dd/MMM/yy HH:mm:ss").format(when.getTime()).split(" ");
        db.insertCallHistoryDatas(number, dateTime[0], dateTime[1], duration, type);
    }

    /**
     * daysAgo 0 is today and 1 yesterday; the fixed minute 5 and second 0 make at(0, 10) show as
     * 10:05 AM below.
     */
    private static Calendar at(int daysAgo, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 5);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Only laid-out children are read, so the lists checked here are short enough to fit on
     * screen.
     */
    private static List<String> rows(RecyclerView list, int numberId, int dayId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, numberId) + " " + text(row, dayId));
        }
        return rows;
    }

    /** Swipes the row left, as its swipe handler allows. */
    private static void swipeLeft(RecyclerView list, int position) throws Exception {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        ItemTouchHelper.Callback controller = swipeController(list);
        // getMovementFlags keeps idle flags in bits 0-7, swipe flags in 8-15 and drag flags above.
        // Shifting by 8 and comparing with LEFT therefore requires left as the only swipe
        // direction and no drag.
        assertEquals(ItemTouchHelper.LEFT, controller.getMovementFlags(list, holder) >> 8);
        // onSwiped is the callback ItemTouchHelper calls when a swipe ends, so the delete runs
        // without the animation.
        controller.onSwiped(holder, ItemTouchHelper.LEFT);
        idle();
    }

    @Test
    public void historyListsDeletesShowsDetailsAndCallsBack() throws Exception {
        RootFunction root = mainScreen("7001", "1001", "gold1001").get();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The list is ordered by when the calls were stored, to the second.
        call(db, "447700900002", at(1, 9), "01 min 00 secs", "setoutgoingcallArrow");
        // Each sleep puts the next insert in a later second, so the stored order matches the order
        // written.
        Thread.sleep(1100);
        call(db, "447700900002", at(0, 9), "00 min 00 secs", "setoutgoingnotconnectedcallArrow");
        Thread.sleep(1100);
        call(db, "447700900002", at(0, 10), "02 min 06 secs", "setoutgoingcallArrow");
        Thread.sleep(1100);
        call(db, "33142685300", at(0, 11), "00 min 30 secs", "setIncomingcallarrow");

        root.findViewById(R.id.call_history_button).performClick();
        idle();
        RecyclerView list = root.findViewById(R.id.callhistory_id);
        // The two calls to 447700900002 from today merge into one row counted "(2)", yesterday's
        // call stays separate, and the newest call comes first.
        assertEquals(List.of("33142685300 Today", "447700900002 (2) Today", "447700900002 Yesterday"),
                rows(list, R.id.calllogs_number, R.id.calllogs_day));

        swipeLeft(list, 0);
        assertEquals(List.of("447700900002 (2) Today", "447700900002 Yesterday"), rows(list, R.id.calllogs_number, R.id.calllogs_day));
        // The swipe removed the row and also every stored call of that number.
        assertEquals(0, db.getCallerInfo("33142685300").size());

        // After the delete, row 0 is today's 447700900002 row, whose info icon starts CallDetails
        // for a result.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.calllogs_info).performClick();
        ShadowActivity.IntentForResult details = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(3099, details.requestCode);
        // Allowing overlays before CallDetails is built lets its permission check find the overlay
        // permission granted, which the static flag then records.
        ShadowSettings.setCanDrawOverlays(true);
        CallDetails detailsScreen = Robolectric.buildActivity(CallDetails.class, details.intent).setup().get();
        assertTrue("display over other apps, switched on in the settings, counts as granted",
                SystemPermission.PERMISSION_GRANTED_SYSTEM_ALERT_WINDOW);
        RecyclerView calls = detailsScreen.findViewById(R.id.moredetails_history_view_id);
        // The details list every call of the number across both days, newest first, with each
        // stored type shown as a label.
        assertEquals(List.of("Outgoing Call 02 min 06 secs", "Not Connected 00 min 00 secs", "Outgoing Call 01 min 00 secs"),
                rows(calls, R.id.moredetails_callinfo, R.id.moredetails_mins));
        assertEquals("Yesterday", text(calls.getChildAt(2), R.id.moredetails_day));
        assertEquals("10:05 AM", text(calls.getChildAt(0), R.id.moredetails_time));

        // Swiping the middle call, Not Connected, leaves 2 of the number's 3 stored calls.
        swipeLeft(calls, 1);
        assertEquals(2, db.getCallerInfo("447700900002").size());
        assertEquals(2, calls.getChildCount());

        calls.getChildAt(0).performClick();
        assertTrue(detailsScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detailsScreen).getResultCode());
        // Robolectric does not deliver results by itself, so the test hands the result of the
        // finished CallDetails to root.
        shadowOf(root).receiveResult(details.intent, Activity.RESULT_OK, shadowOf(detailsScreen).getResultIntent());
        idle();
        assertEquals("447700900002", text(root, R.id.number_text_view));
    }

    @Test
    public void emptyHistoryShowsTheHintAndDetailsCloseWithTheirLastCall() throws Exception {
        RootFunction root = mainScreen("7001", "1001", "gold1001").get();
        root.findViewById(R.id.call_history_button).performClick();
        idle();
        // Each test starts with an empty database, so the hint shows instead of rows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.hint).getVisibility());

        // The stored type "missed" shows as "Missed Call" in the details.
        call(new DatabaseHelper(RuntimeEnvironment.getApplication()), "447700900002", at(0, 9), "00 min 10 secs", "missed");
        // CallDetails is opened directly with the number in its "number" extra, without going
        // through the history list.
        CallDetails details = Robolectric.buildActivity(CallDetails.class,
                new Intent(root, CallDetails.class).putExtra("number", "447700900002")).setup().get();
        RecyclerView calls = details.findViewById(R.id.moredetails_history_view_id);
        assertEquals(List.of("Missed Call 00 min 10 secs"), rows(calls, R.id.moredetails_callinfo, R.id.moredetails_mins));
        swipeLeft(calls, 0);
        // Swiping away the number's only call closes the details screen.
        assertTrue(details.isFinishing());
    }
}
