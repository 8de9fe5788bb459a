package com.dallelio.nexgetalkclass5.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.callpackage.AccountActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.CustomerServiceActivity;
import com.dallelio.nexgetalkclass5.app.callpackage.FundTransfer;
import com.dallelio.nexgetalkclass5.app.callpackage.MyPlansRecyclerView;
import com.dallelio.nexgetalkclass5.app.callpackage.VoucherRecharge;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 14: My Account, the fourth tab of a subscriber whose provisioning shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    @Test
    public void myAccountShowsBalancePlansActivityAndCustomerService() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText("1001");
        ((EditText) main.findViewById(R.id.password_edit_text)).setText("gold1001");
        ((EditText) main.findViewById(R.id.display_name_edit_text)).setText("Gold");
        main.findViewById(R.id.sign_in_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        RootFunction root = Robolectric.buildActivity(RootFunction.class, next[0]).setup().get();

        root.findViewById(R.id.setting_button).performClick();
        shadowOf(getMainLooper()).idle();
        TextView balance = root.findViewById(R.id.call_balance_value_text_view);
        waitFor(() -> balance.getText().toString().equals("$25.00"));
        assertTouchable(root);

        ListView rows = root.findViewById(R.id.my_account_list_view);
        open(root, rows, 0, MyPlansRecyclerView.class, "UK100|", "64 Minutes|");
        open(root, rows, 2, AccountActivity.class, "Voucher recharge|$20.00|", "447700900002|0.00|");
        open(root, rows, 5, CustomerServiceActivity.class, "Dallelio Gold|https://localhost:8443|");
        assertEquals(VoucherRecharge.class.getName(), click(root, rows, 3).getComponent().getClassName());
        assertEquals(FundTransfer.class.getName(), click(root, rows, 4).getComponent().getClassName());
    }

    private static Intent click(Activity root, ListView rows, int position) {
        shadowOf(rows).performItemClick(position);
        return shadowOf(root).getNextStartedActivity();
    }

    /** Taps a row, builds the screen it starts and waits until it shows every expected text. */
    private static void open(Activity root, ListView rows, int position, Class<? extends Activity> screen, String... expected) throws Exception {
        Intent intent = click(root, rows, position);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (String shown : expected) {
            waitFor(() -> text(activity.getWindow().getDecorView()).contains(shown));
        }
        assertTouchable(activity);
    }

    private static void assertTouchable(Activity activity) {
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
