package com.dallelio.nexgetalkclass5.app.callpackage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/** Job 15: Add Money offers the top-up amounts and Next reaches the payment gateway, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    @Test
    public void addMoneyOffersFourAmountsAndThePaymentScreenShowsTheUnpaidAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.subscriber_id), "1001")
                .putString(context.getString(R.string.password), "gold1001")
                .putString(context.getString(R.string.opcode), "7001")
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:8443").commit();
        AddMoneyActivity addMoney = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        Button next = addMoney.findViewById(R.id.next_button);
        waitFor(() -> next.getVisibility() == View.VISIBLE);
        int[] amounts = {R.id.cost_1_button, R.id.cost_2_button, R.id.cost_3_button, R.id.cost_4_button};
        String[] expected = {"$5.00", "$10.00", "$20.00", "$50.00"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], ((Button) addMoney.findViewById(amounts[i])).getText().toString());
        }

        addMoney.findViewById(R.id.cost_3_button).performClick();
        next.performClick();
        Intent intent = shadowOf(addMoney).getNextStartedActivity();
        assertEquals("503", intent.getStringExtra("patternId"));
        PaymentGatewayActivity payment = Robolectric.buildActivity(PaymentGatewayActivity.class, intent).setup().get();
        WebView page = payment.findViewById(R.id.payment_gateway_web_view);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page).getLastLoadDataWithBaseURL();
        assertTrue(shown.data.contains("\"paymentStatus\":\"unpaid\""));
        assertTrue(shown.data.contains("\"patternId\":\"503\""));
        assertEquals(View.GONE, payment.findViewById(R.id.payment_gateway_progress_bar).getVisibility());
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
