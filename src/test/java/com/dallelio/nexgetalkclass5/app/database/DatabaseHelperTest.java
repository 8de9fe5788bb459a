/*
 * Tests the call-history queries of DatabaseHelper against a Robolectric application. Before each
 * test, fillHistory builds a fresh helper and stores four calls, pinning each row's timestamp so
 * the ordering is fixed. rows() flattens the grouped list into comparable strings. The tests check
 * the grouping, the per-number details and both kinds of delete.
 */
package com.dallelio.nexgetalkclass5.app.database;

import static org.junit.Assert.assertEquals;


import com.dallelio.nexgetalkclass5.app.calllogger.CallDetailRecords;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-history rules: the list holds one row per number and day showing its latest call,
 * newest first; the details hold every call of a number; a swipe deletes a row's calls, the
 * details delete one call.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    @Before
    public void fillHistory() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Calls in the order they happen, as CallActivity stores them.
        call("100", "04/Mar/24", "09:00:00", "setoutgoingcallArrow", "2024-03-04 09:00:00");
        call("200", "05/Mar/24", "10:00:00", "setIncomingcallarrow", "2024-03-05 10:00:00");
        call("100", "05/Mar/24", "10:30:00", "setoutgoingnotconnectedcallArrow", "2024-03-05 10:30:00");
        call("100", "05/Mar/24", "11:00:00", "setoutgoingcallArrow", "2024-03-05 11:00:00");
    }

    /** Inserts as the app does; the row's timestamp is then set, since the table stamps it itself. */
    private void call(String number, String date, String time, String type, String timestamp) {
        db.insertCallHistoryDatas(number, date, time, "01 min 00 secs", type);
        // MAX(id) picks the row just inserted, so this update must run straight after its insert
        // and before the next one.
        db.getWritableDatabase().execSQL("UPDATE callhistory SET timestamp_column = ? WHERE id = (SELECT MAX(id) FROM callhistory)",
                new Object[]{timestamp});
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (CallLoggerRecords r : db.getAllDatasFromDB()) {
            rows.add(r.getNumber() + " " + r.getDate() + " " + r.getTime() + " " + r.getCalltype());
        }
        return rows;
    }

    @Test
    public void listHasOneRowPerNumberAndDayShowingItsLatestCallNewestFirst() {
        // Number 100 has two calls on 05/Mar (10:30 and 11:00), and only the 11:00 call stands for
        // that day. Sorted by timestamp, the rows run 5th 11:00, 5th 10:00, then 4th 09:00.
        assertEquals(List.of(
                "100 05/Mar/24 11:00:00 setoutgoingcallArrow",
                "200 05/Mar/24 10:00:00 setIncomingcallarrow",
                "100 04/Mar/24 09:00:00 setoutgoingcallArrow"), rows());
    }

    @Test
    public void detailsHoldEveryCallOfTheNumberNewestFirst() {
        List<CallDetailRecords> details = db.getCallerInfo("100");
        assertEquals(3, details.size());
        // Newest first, index 0 is 11:00, index 1 the not-connected 10:30 call, and index 2 the
        // 04/Mar call.
        assertEquals("11:00:00", details.get(0).getTime());
        assertEquals("setoutgoingnotconnectedcallArrow", details.get(1).getCallType());
        assertEquals("04/Mar/24", details.get(2).getDate());
        assertEquals("01 min 00 secs", details.get(2).getDuration());
        // A number with no calls gives an empty list.
        assertEquals(0, db.getCallerInfo("300").size());
    }

    @Test
    public void swipeDeletesEveryCallOfTheRowAndDetailsDeleteOne() {
        CallLoggerRecords first = db.getAllDatasFromDB().get(0);
        // The first row is 100 on 05/Mar, so both its calls (10:30 and 11:00) go, while 100's
        // 04/Mar call stays.
        db.deleteCallLogRecords(first.getId(), first.getNumber(), first.getDate());
        assertEquals(List.of(
                "200 05/Mar/24 10:00:00 setIncomingcallarrow",
                "100 04/Mar/24 09:00:00 setoutgoingcallArrow"), rows());

        // Number 200 has a single call, so deleting it removes 200's row as well.
        db.deleteSingleRecord(db.getCallerInfo("200").get(0).getId());
        assertEquals(List.of("100 04/Mar/24 09:00:00 setoutgoingcallArrow"), rows());
        assertEquals(1, db.getCallerInfo("100").size());
    }
}
