/*
 * Tests My Account, the fourth tab for operator 7001. The first test waits for the balance the
 * server sends, then taps rows of the account list. Rows 0, 2 and 5 are built as screens and must
 * show their expected texts. Rows 3 and 4 are only checked for the class they start. Each opened
 * screen must accept touches once it has loaded. The second test stops AppServer and expects My
 * Plans to end in an alert with a status of 0. It expects AccountActivity to end in the error-1003
 * alert and then accept touches again. The server is restarted in a finally block, so this test
 * never leaves it down for the tests that follow.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.callpackage.AccountActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.CustomerServiceActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.FundTransfer;
import com.dallelio.nexgetalkclass5.app.callpackage.MyPlansRecyclerView;
import com.dallelio.nexgetalkclass5.app.callpackage.VoucherRecharge;

import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: My Account, the fourth tab of a subscriber whose provisioning shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends TestSession {

    @Test
    public void myAccountShowsBalancePlansActivityAndCustomerService() throws Exception {
        RootFunction root = mainScreen("7001", "1001", "gold1001").get();

        root.findViewById(R.id.setting_button).performClick();
        idle();
        TextView balance = root.findViewById(R.id.call_balance_value_text_view);
        // The balance arrives from the server after the tab opens, so the test polls for it
        // instead of reading it once.
        until(() -> balance.getText().toString().equals("$25.00"));
        assertTouchable(root);

        ListView rows = root.findViewById(R.id.my_account_list_view);
        open(root, rows, 0, MyPlansRecyclerView.class, "UK100|", "64 Minutes|");
        // Row 2 is checked for both the recharge entry and the account's number with its zero
        // amount, so the list and the details must both be filled.
        open(root, rows, 2, AccountActivity.class, "Voucher recharge|$20.00|", "447700900002|0.00|");
        open(root, rows, 5, CustomerServiceActivity.class, "Dallelio Gold|https://localhost:8443|");
        // Rows 3 and 4 are only checked for the screen they start. Those screens are never built
        // here.
        assertEquals(VoucherRecharge.class.getName(), click(root, rows, 3).getComponent().getClassName());
        assertEquals(FundTransfer.class.getName(), click(root, rows, 4).getComponent().getClassName());
    }

    @Test
    public void myPlansWithTheServerDownEndsInAnAlert() throws Exception {
        // Stores the credentials without a sign-in, because sign-in itself needs the server that
        // is stopped on the next line.
        storeSignIn("7001", "1001", "gold1001");
        AppServer.shutdown();
        try {
            Robolectric.buildActivity(MyPlansRecyclerView.class).setup();
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The message must match exactly, including its runs of spaces. Status 0 is what is
            // reported when no response came.
            assertEquals("No response from server  status    0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // The calls tab of account activity ends its wait with its alert, and the screen takes touches again.
            Activity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
            // Searches every shown dialog rather than the latest, so the match does not depend on
            // which alert was shown last, including the My Plans alert above.
            until(() -> ShadowAlertDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                    && "Server Error code : 1003".equals(shadowOf((AlertDialog) dialog).getMessage().toString())));
            assertTouchable(activity);
        } finally {
            // Restarted whether or not the assertions passed.
            AppServer.start();
        }
    }

    private static Intent click(Activity root, ListView rows, int position) {
        // If the row starts no activity, the result is null, and the callers' getComponent throws.
        shadowOf(rows).performItemClick(position);
        return shadowOf(root).getNextStartedActivity();
    }

    /** Taps a row, builds the screen it starts and waits until it shows every expected text. */
    private static void open(Activity root, ListView rows, int position, Class<? extends Activity> screen, String... expected) {
        // Fails early if the row starts a different screen than expected, before building
        // anything.
        Intent intent = click(root, rows, position);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (String shown : expected) {
            // Each expected string is matched as a substring of shownText's result, so the bars in
            // it must appear there as well. The texts are awaited one after another, and they may
            // appear in any order.
            until(() -> shownText(activity.getWindow().getDecorView()).contains(shown));
        }
        assertTouchable(activity);
    }

    private static void assertTouchable(Activity activity) {
        // A nonzero result means touches are still blocked. For example, flags that include
        // FLAG_NOT_TOUCHABLE, 0x10, give 0x10 & 0x10 = 16, and the assertion fails.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
