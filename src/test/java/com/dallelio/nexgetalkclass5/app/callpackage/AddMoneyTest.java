/*
 * Drives the add-money screen under Robolectric for subscribers of two operators, 7001 and 7002.
 * The first test reads the four amount labels and picks the third. It takes the intent that Next
 * starts and builds the payment gateway screen from it. It then inspects the HTML data handed to
 * that screen's WebView. The second test expects the no-records text and a hidden Next button.
 * Each test stores its sign-in before any activity is built.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 15: Add Money offers the top-up amounts and Next reaches the payment gateway, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest extends TestSession {

    @Test
    public void addMoneyOffersFourAmountsAndThePaymentScreenShowsTheUnpaidAnswer() throws Exception {
        storeSignIn("7001", "1001", "gold1001");
        AddMoneyActivity addMoney = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        Button next = addMoney.findViewById(R.id.next_button);
        // Next becoming visible is the signal the test waits for before it reads the amount
        // labels, which are checked in button order against $5.00, $10.00, $20.00 and $50.00.
        until(() -> next.getVisibility() == View.VISIBLE);
        int[] amounts = {R.id.cost_1_button, R.id.cost_2_button, R.id.cost_3_button, R.id.cost_4_button};
        String[] expected = {"$5.00", "$10.00", "$20.00", "$50.00"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], text(addMoney, amounts[i]));
        }

        // Choosing the third amount ($20.00) before Next is what the patternId check below is tied
        // to.
        addMoney.findViewById(R.id.cost_3_button).performClick();
        next.performClick();
        // This is the intent Next fired. If Next started nothing it is null, and the next line
        // throws.
        Intent intent = shadowOf(addMoney).getNextStartedActivity();
        assertEquals("503", intent.getStringExtra("patternId"));
        PaymentGatewayActivity payment = Robolectric.buildActivity(PaymentGatewayActivity.class, intent).setup().get();
        WebView page = payment.findViewById(R.id.payment_gateway_web_view);
        // The check waits until the shadow has recorded a loadDataWithBaseURL call, and only then
        // reads the data the page was given.
        until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page).getLastLoadDataWithBaseURL();
        assertTrue(shown.data.contains("\"paymentStatus\":\"unpaid\""));
        assertTrue(shown.data.contains("\"patternId\":\"503\""));
        // Once the answer is shown, the progress bar must be gone.
        assertEquals(View.GONE, payment.findViewById(R.id.payment_gateway_progress_bar).getVisibility());
    }

    @Test
    public void anOperatorWithoutTopUpsShowsNoRecords() {
        storeSignIn("7002", "2001", "basic2001");
        AddMoneyActivity addMoney = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        // Next stays hidden here, so the hidden progress bar is the signal that loading ended.
        until(() -> addMoney.findViewById(R.id.add_money_progress_bar).getVisibility() == View.GONE);
        assertEquals("No records found", text(addMoney, R.id.add_money_no_record_text_view));
        assertEquals(View.GONE, addMoney.findViewById(R.id.next_button).getVisibility());
    }
}
