package com.dallelio.nexgetalkclass5.app.callpackage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Job 17 from My Account: the Voucher Recharge and Balance Transfer screens. */
@RunWith(RobolectricTestRunner.class)
public class VoucherRechargeAndFundTransferTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    @Before
    public void signedIn() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.subscriber_id), "1001")
                .putString(context.getString(R.string.password), "gold1001")
                .putString(context.getString(R.string.opcode), "7001")
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:8443").commit();
    }

    @Test
    public void voucherAddsItsAmountOnceAndTransferMovesTheAmount() throws Exception {
        VoucherRecharge recharge = Robolectric.buildActivity(VoucherRecharge.class).setup().get();
        String before = balance("1001");
        assertEquals("Recharge successful", recharge(recharge, "123456789012"));
        String after = balance("1001");
        assertEquals(new java.math.BigDecimal(before).add(java.math.BigDecimal.TEN).toString(), after);
        assertEquals("My Balance : " + after, ((TextView) recharge.findViewById(R.id.voucher_balance_text_view)).getText().toString());
        assertEquals("Voucher PIN already used", recharge(recharge, "123456789012"));
        assertEquals(after, balance("1001"));

        FundTransfer transfer = Robolectric.buildActivity(FundTransfer.class).setup().get();
        assertEquals("Transfer successful", transfer(transfer, "1002", "3"));
        assertEquals("8.00", balance("1002"));
        assertEquals("My Balance : " + balance("1001"), ((TextView) transfer.findViewById(R.id.transfer_balance_text_view)).getText().toString());
    }

    @Test
    public void usedOrUnknownVoucherIsRefused() throws Exception {
        VoucherRecharge recharge = Robolectric.buildActivity(VoucherRecharge.class).setup().get();
        String before = balance("1001");
        assertEquals("Voucher PIN already used", recharge(recharge, "999988887777"));
        assertEquals("Invalid voucher PIN", recharge(recharge, "000011112222"));
        assertEquals(before, balance("1001"));
    }

    @Test
    public void emptyOrDecimalTransferGetsTheAlert() throws Exception {
        FundTransfer transfer = Robolectric.buildActivity(FundTransfer.class).setup().get();
        String before = balance("1002");
        assertEquals("Enter Transfer Account Number and Amount", transfer(transfer, "", ""));
        assertEquals("Decimal value not allowed ", transfer(transfer, "1002", "2.5"));
        assertEquals(before, balance("1002"));
    }

    private static String recharge(VoucherRecharge screen, String pin) throws Exception {
        ((EditText) screen.findViewById(R.id.voucher_pin_edit_text)).setText(pin);
        return alertAfter(screen, R.id.voucher_recharge_button);
    }

    private static String transfer(FundTransfer screen, String to, String amount) throws Exception {
        ((EditText) screen.findViewById(R.id.transfer_to_account_edit_text)).setText(to);
        ((EditText) screen.findViewById(R.id.transfer_amount_edit_text)).setText(amount);
        return alertAfter(screen, R.id.transfer_button);
    }

    /** Taps the button and returns the message of the alert that answers it. */
    private static String alertAfter(Activity screen, int button) throws Exception {
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String balance(String subscriberId) {
        return AppServer.state().balance(AppServer.state().subscriber("7001", subscriberId)).toString();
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
