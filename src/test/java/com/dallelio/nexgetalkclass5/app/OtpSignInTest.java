package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in by OTP: the mobile number gets an OTP, the validation page trades it for the
 * subscriber's credentials, and they sign in as typed ones do, whichever operator signed in before.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpSignInTest extends TestSession {

    @Test
    public void theOtpSentToTheMobileNumberSignsIn() throws Exception {
        // The stored provisioning is another operator's, whose OTPs have 4 digits; 7001's have 6.
        prefs().edit().putString(key(R.string.opcode), "7002").putInt(key(R.string.otp_count), 4).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.mobile_number_edit_text)).setText("447700900001");
        main.findViewById(R.id.send_otp_button).performClick();
        Intent validation = started();

        SendOTPValidationPageActivity page = Robolectric.buildActivity(SendOTPValidationPageActivity.class, validation).setup().get();
        ((EditText) page.findViewById(R.id.otp_edit_text)).setText(AppServer.lastOtp());
        page.findViewById(R.id.submit_otp_button).performClick();
        until(page::isFinishing);
        shadowOf(main).receiveResult(validation, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        Intent next = started();
        assertEquals(RootFunction.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", prefs().getString(key(R.string.subscriber_id), null));
        assertEquals("Registration successful-OK", SIPRegistrationModel.lastRegStatus);
    }
}
