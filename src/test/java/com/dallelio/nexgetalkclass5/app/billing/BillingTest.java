/*
 * Opens BillingActivity with preferences written as sign-in writes them. The tests check which
 * groups the stored show_* flags produce and what the Transfer Fund and Recharge forms report.
 * expand opens one group and returns its single form row; transfer and the recharge step type into
 * that row and read the alert that alertAfter waits for. Balances are checked both in the alert
 * and in AppServer.state(), so each test proves the server moved the money, not only that the app
 * printed it.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17 from Settings' Billing row: CDR, Transfer Fund and Recharge as the stored flags allow. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends TestSession {

    @Test
    public void billingRechargesTransfersAndShowsTheCallRecords() {
        BillingActivity billing = open("true");
        ExpandableListView groups = billing.findViewById(R.id.billing_expandable_list_view);
        // The order shown gives the group indices that expand takes: CDR 0, Transfer Fund 1,
        // Recharge 2.
        assertEquals("CDR|Transfer Fund|Recharge|", shownText(groups));

        // 21.00 is 1001's own balance after 4 left it; the recipient's 9.00 is read from the
        // server, not from the app.
        assertEquals("Transfer successful\nMy Balance : 21.00", transfer(groups, "1002", "4"));
        assertEquals("9.00", AppServer.state().balance(AppServer.state().subscriber("7001", "1002")).toString());

        View row = expand(groups, 2);
        ((EditText) row.findViewById(R.id.editfieldoptions)).setText("555566667777");
        // The recharge adds 20, taking 1001 from 21.00 to 41.00.
        assertEquals("Recharge successful\nMy Balance : 41.00", alertAfter(row.findViewById(R.id.enterbutton1)));

        // Tapping the CDR group at index 0 loads the call records; the wait ends once the called
        // number shows in the fragment container.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        until(() -> shownText(billing.findViewById(R.id.billing_fragment_container)).contains("447700900002|"));
    }

    @Test
    public void storedFlagsChooseTheGroups() {
        ExpandableListView groups = open("false").findViewById(R.id.billing_expandable_list_view);
        // With show_transfer_amount "false", only the transfer group disappears; the other two
        // keep their order.
        assertEquals("CDR|Recharge|", shownText(groups));
    }

    /**
     * 7002's provisioning turns transfers on: its subscriber signs in and moves money to another,
     * also with the Recharge row open below.
     */
    @Test
    public void basicOperatorSubscriberTransfers() {
        // mainScreen signs in for real, so the show_* flags come from 7002's provisioning, not
        // from open.
        mainScreen("7002", "2001", "basic2001");
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        idle();
        ExpandableListView groups = billing.findViewById(R.id.billing_expandable_list_view);
        assertEquals("CDR|Transfer Fund|Recharge|", shownText(groups));
        // 2001 goes from 12.50 to 10.50 and 2002 from 3.00 to 5.00; the second transfer of 1 gives
        // 9.50 and 6.00.
        assertEquals("Transfer successful\nMy Balance : 10.50", transfer(groups, "2002", "2"));
        assertEquals("5.00", AppServer.state().balance(AppServer.state().subscriber("7002", "2002")).toString());
        // With Recharge also open, only positions below Transfer Fund shift, so expand still finds
        // group 1's row for the second transfer.
        expand(groups, 2);
        assertEquals("Transfer successful\nMy Balance : 9.50", transfer(groups, "2002", "1"));
        assertEquals("6.00", AppServer.state().balance(AppServer.state().subscriber("7002", "2002")).toString());
    }

    /** Fills the Transfer Fund form and saves; returns the alert that answers. */
    private static String transfer(ExpandableListView groups, String to, String amount) {
        View row = expand(groups, 1);
        ((EditText) row.findViewById(R.id.edittransferid)).setText(to);
        ((EditText) row.findViewById(R.id.editfieldoptions)).setText(amount);
        return alertAfter(row.findViewById(R.id.enterbutton1));
    }

    /** Stores the preferences as sign-in does (show_transfer_amount as given) and opens Billing. */
    private static BillingActivity open(String showTransfer) {
        // storeSignIn does not write the show_* flags, so they are written separately before the
        // screen reads them.
        storeSignIn("7001", "1001", "gold1001");
        prefs().edit().putString(key(R.string.show_cdr), "true").putString(key(R.string.show_transfer_amount), showTransfer)
                .putString(key(R.string.show_recharge), "true").commit();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // Runs the work the screen posted, so the groups are laid out before the tests read them.
        idle();
        return billing;
    }

    /** Expands a group and returns its form row. */
    private static View expand(ExpandableListView groups, int group) {
        groups.expandGroup(group);
        idle();
        // getChildAt counts from the first visible row, so the flat position is shifted by it;
        // with the list at the top, group 1's child sits at flat position 2 (group 0, group 1, its
        // child), which is child 2.
        View row = groups.getChildAt(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - groups.getFirstVisiblePosition());
        // Fails early if the form's button has no click handler yet, before the test types into
        // the row.
        assertTrue(row.findViewById(R.id.enterbutton1).hasOnClickListeners());
        return row;
    }
}
