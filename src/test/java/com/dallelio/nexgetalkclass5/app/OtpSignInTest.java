package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign-in by OTP: the mobile number gets an OTP, the validation page trades it for the
 * subscriber's credentials, and they sign in as typed ones do.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpSignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    /** Lets the server and the switch answer until the activity has started the next one. */
    private static Intent waitForStart(ShadowActivity activity) throws Exception {
        for (int i = 0; i < 50; i++) {
            FarEnd.settle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = activity.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void theOtpSentToTheMobileNumberSignsIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.mobile_number_edit_text)).setText("447700900001");
        main.findViewById(R.id.send_otp_button).performClick();
        Intent validation = waitForStart(shadowOf(main));

        SendOTPValidationPageActivity page = Robolectric.buildActivity(SendOTPValidationPageActivity.class, validation).setup().get();
        ((EditText) page.findViewById(R.id.otp_edit_text)).setText(AppServer.lastOtp());
        page.findViewById(R.id.submit_otp_button).performClick();
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(main).receiveResult(validation, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        Intent next = waitForStart(shadowOf(main));
        assertEquals(RootFunction.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", main.getSharedPreferences(main.getString(R.string.app_preferences), 0)
                .getString(main.getString(R.string.subscriber_id), null));
        assertEquals("Registration successful-OK", SIPRegistrationModel.lastRegStatus);
    }
}
