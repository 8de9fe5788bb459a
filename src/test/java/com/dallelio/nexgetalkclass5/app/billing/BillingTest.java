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
        assertEquals("CDR|Transfer Fund|Recharge|", shownText(groups));

        View row = expand(groups, 1);
        ((EditText) row.findViewById(R.id.edittransferid)).setText("1002");
        ((EditText) row.findViewById(R.id.editfieldoptions)).setText("4");
        assertEquals("Transfer successful\nMy Balance : 21.00", alertAfter(row.findViewById(R.id.enterbutton1)));
        assertEquals("9.00", AppServer.state().balance(AppServer.state().subscriber("7001", "1002")).toString());

        row = expand(groups, 2);
        ((EditText) row.findViewById(R.id.editfieldoptions)).setText("555566667777");
        assertEquals("Recharge successful\nMy Balance : 41.00", alertAfter(row.findViewById(R.id.enterbutton1)));

        groups.performItemClick(groups.getChildAt(0), 0, 0);
        until(() -> shownText(billing.findViewById(R.id.billing_fragment_container)).contains("447700900002|"));
    }

    @Test
    public void storedFlagsChooseTheGroups() {
        ExpandableListView groups = open("false").findViewById(R.id.billing_expandable_list_view);
        assertEquals("CDR|Recharge|", shownText(groups));
    }

    /** Stores the preferences as sign-in does (show_transfer_amount as given) and opens Billing. */
    private static BillingActivity open(String showTransfer) {
        storeSignIn("7001", "1001", "gold1001");
        prefs().edit().putString(key(R.string.show_cdr), "true").putString(key(R.string.show_transfer_amount), showTransfer)
                .putString(key(R.string.show_recharge), "true").commit();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        idle();
        return billing;
    }

    /** Expands a group and returns its form row. */
    private static View expand(ExpandableListView groups, int group) {
        groups.expandGroup(group);
        idle();
        View row = groups.getChildAt(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - groups.getFirstVisiblePosition());
        assertTrue(row.findViewById(R.id.enterbutton1).hasOnClickListeners());
        return row;
    }
}
