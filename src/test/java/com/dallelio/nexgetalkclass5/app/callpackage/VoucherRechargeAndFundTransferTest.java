/*
 * Tests the voucher recharge and balance transfer screens for subscriber 1001 of operator 7001,
 * who is signed in before each test. recharge and transfer fill the screen's fields, press its
 * button and return the alert text. The tests then compare that text and the server-held balances.
 * balance returns BigDecimal.toString, so the checks are exact strings and depend on scale.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17 from My Account: the Voucher Recharge and Balance Transfer screens. */
@RunWith(RobolectricTestRunner.class)
public class VoucherRechargeAndFundTransferTest extends TestSession {

    @Before
    public void signedIn() {
        storeSignIn("7001", "1001", "gold1001");
    }

    @Test
    public void voucherAddsItsAmountOnceAndTransferMovesTheAmount() {
        VoucherRecharge recharge = Robolectric.buildActivity(VoucherRecharge.class).setup().get();
        String before = balance("1001");
        // The first use of this PIN must succeed and add 10 to the balance.
        assertEquals("Recharge successful", recharge(recharge, "123456789012"));
        String after = balance("1001");
        // BigDecimal.add keeps the larger scale. A balance of 15.00 plus TEN prints 25.00, which
        // matches the server's two-decimal string.
        assertEquals(new java.math.BigDecimal(before).add(java.math.BigDecimal.TEN).toString(), after);
        assertEquals("My Balance : " + after, text(recharge, R.id.voucher_balance_text_view));
        // Using the same PIN again is refused, and the balance stays where the first recharge left
        // it.
        assertEquals("Voucher PIN already used", recharge(recharge, "123456789012"));
        assertEquals(after, balance("1001"));

        FundTransfer transfer = Robolectric.buildActivity(FundTransfer.class).setup().get();
        // Transfers 3 from 1001 to 1002. 1002 then reads 8.00 and the screen shows 1001's new
        // balance.
        assertEquals("Transfer successful", transfer(transfer, "1002", "3"));
        assertEquals("8.00", balance("1002"));
        assertEquals("My Balance : " + balance("1001"), text(transfer, R.id.transfer_balance_text_view));
    }

    @Test
    public void usedOrUnknownVoucherIsRefused() {
        VoucherRecharge recharge = Robolectric.buildActivity(VoucherRecharge.class).setup().get();
        String before = balance("1001");
        // 999988887777 counts as already used and 000011112222 as unknown. Neither may change the
        // balance.
        assertEquals("Voucher PIN already used", recharge(recharge, "999988887777"));
        assertEquals("Invalid voucher PIN", recharge(recharge, "000011112222"));
        assertEquals(before, balance("1001"));
    }

    @Test
    public void emptyOrDecimalTransferGetsTheAlert() {
        FundTransfer transfer = Robolectric.buildActivity(FundTransfer.class).setup().get();
        String before = balance("1002");
        // The expected messages are matched exactly, including the trailing space after "allowed".
        assertEquals("Enter Transfer Account Number and Amount", transfer(transfer, "", ""));
        assertEquals("Decimal value not allowed ", transfer(transfer, "1002", "2.5"));
        assertEquals(before, balance("1002"));
    }

    /**
     * Returns the alert shown after the button is pressed, so callers assert on the message alone.
     */
    private static String recharge(VoucherRecharge screen, String pin) {
        ((EditText) screen.findViewById(R.id.voucher_pin_edit_text)).setText(pin);
        return alertAfter(screen.findViewById(R.id.voucher_recharge_button));
    }

    private static String transfer(FundTransfer screen, String to, String amount) {
        ((EditText) screen.findViewById(R.id.transfer_to_account_edit_text)).setText(to);
        ((EditText) screen.findViewById(R.id.transfer_amount_edit_text)).setText(amount);
        return alertAfter(screen.findViewById(R.id.transfer_button));
    }

    private static String balance(String subscriberId) {
        return AppServer.state().balance(AppServer.state().subscriber("7001", subscriberId)).toString();
    }
}
