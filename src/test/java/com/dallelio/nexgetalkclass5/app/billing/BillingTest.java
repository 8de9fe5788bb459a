package com.dallelio.nexgetalkclass5.app.billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Job 17 from Settings' Billing row: CDR, Transfer Fund and Recharge as the stored flags allow. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    @Test
    public void billingRechargesTransfersAndShowsTheCallRecords() throws Exception {
        BillingActivity billing = open("true");
        ExpandableListView groups = billing.findViewById(R.id.billing_expandable_list_view);
        assertEquals("CDR|Transfer Fund|Recharge|", text(groups));

        View row = expand(groups, 1);
        ((EditText) row.findViewById(R.id.edittransferid)).setText("1002");
        ((EditText) row.findViewById(R.id.editfieldoptions)).setText("4");
        assertEquals("Transfer successful\nMy Balance : 21.00", alertAfter(row));
        assertEquals("9.00", AppServer.state().balance(AppServer.state().subscriber("7001", "1002")).toString());

        row = expand(groups, 2);
        ((EditText) row.findViewById(R.id.editfieldoptions)).setText("555566667777");
        assertEquals("Recharge successful\nMy Balance : 41.00", alertAfter(row));

        groups.performItemClick(groups.getChildAt(0), 0, 0);
        waitFor(() -> text(billing.findViewById(R.id.billing_fragment_container)).contains("447700900002|"));
    }

    @Test
    public void storedFlagsChooseTheGroups() throws Exception {
        ExpandableListView groups = open("false").findViewById(R.id.billing_expandable_list_view);
        assertEquals("CDR|Recharge|", text(groups));
    }

    /** Stores the preferences as sign-in does (show_transfer_amount as given) and opens Billing. */
    private static BillingActivity open(String showTransfer) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.subscriber_id), "1001")
                .putString(context.getString(R.string.password), "gold1001")
                .putString(context.getString(R.string.opcode), "7001")
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:8443")
                .putString(context.getString(R.string.show_cdr), "true")
                .putString(context.getString(R.string.show_transfer_amount), showTransfer)
                .putString(context.getString(R.string.show_recharge), "true").commit();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return billing;
    }

    /** Expands a group and returns its form row. */
    private static View expand(ExpandableListView groups, int group) {
        groups.expandGroup(group);
        shadowOf(getMainLooper()).idle();
        View row = groups.getChildAt(groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)) - groups.getFirstVisiblePosition());
        assertTrue(row.findViewById(R.id.enterbutton1).hasOnClickListeners());
        return row;
    }

    /** Taps the row's save button and returns the message of the alert that answers it. */
    private static String alertAfter(View row) throws Exception {
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        row.findViewById(R.id.enterbutton1).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = false;
        for (int i = 0; i < 200 && !(met = condition.call()); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }
}
