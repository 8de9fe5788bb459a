package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign-in with typed credentials: the opcode lookup stores the provisioning, the stack registers
 * and the dial pad opens with the balance; a second launch uses the stored account; a wrong
 * password, an unknown opcode and an empty field each end in an alert with the loading view hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    /** Types the four fields, taps Sign In, and lets the server and the switch answer. */
    private MainActivity signIn(String opcode, String user, String password) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.opcode_edit_text)).setText(opcode);
        ((EditText) activity.findViewById(R.id.user_name_edit_text)).setText(user);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        ((EditText) activity.findViewById(R.id.display_name_edit_text)).setText("Gold");
        activity.findViewById(R.id.sign_in_button).performClick();
        for (int i = 0; i < 50 && activity.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            FarEnd.settle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.app_preferences), 0);
    }

    /** The alert is up, the loading view is hidden and the form is usable again; nothing opened. */
    private static void assertRefused(MainActivity main, String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());
        assertTrue(main.findViewById(R.id.sign_in_button).isEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInRegistersAndOpensTheDialPadWithTheBalance() throws Exception {
        MainActivity main = signIn("7001", "1001", "gold1001");

        assertEquals("localhost:8443", prefs().getString(main.getString(R.string.otp_api_server_ip), null));
        assertEquals("1001", prefs().getString(main.getString(R.string.subscriber_id), null));
        assertEquals("Registration successful-OK", SIPRegistrationModel.lastRegStatus);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RootFunction.class.getName(), next.getComponent().getClassName());

        ActivityController<RootFunction> root = Robolectric.buildActivity(RootFunction.class, next).setup();
        for (int i = 0; i < 50 && ((TextView) root.get().findViewById(R.id.balance_text_view)).getText().toString().startsWith("Balance"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("$25.00", ((TextView) root.get().findViewById(R.id.balance_text_view)).getText().toString());
        assertEquals("Ready", ((TextView) root.get().findViewById(R.id.registration_status_text_view)).getText().toString());
        root.pause().stop().destroy();
    }

    @Test
    public void aSecondLaunchRegistersTheStoredAccountWithoutAsking() throws Exception {
        signIn("7001", "1001", "gold1001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.findViewById(R.id.sign_in_button));
        assertTrue(main.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(StartDallelioService.class, service).create().startCommand(0, 1);
        ActivityController<RootFunction> root = Robolectric.buildActivity(RootFunction.class, shadowOf(main).getNextStartedActivity()).setup();
        FarEnd.settle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Registration successful-OK", SIPRegistrationModel.lastRegStatus);
        assertFalse(root.get().isFinishing());
        assertEquals("Ready", ((TextView) root.get().findViewById(R.id.registration_status_text_view)).getText().toString());
        root.pause().stop().destroy();
    }

    @Test
    public void aRefusedSignInEndsInAnAlertWithTheLoadingViewHidden() throws Exception {
        assertRefused(signIn("7001", "", "gold1001"), "Please enter operator code, user name, password and display name");

        MainActivity main = signIn("9999", "1001", "gold1001");
        assertRefused(main, "Invalid operator code 9999");
        assertFalse(prefs().contains(main.getString(R.string.opcode)));

        main = signIn("7001", "1001", "wrong");
        assertRefused(main, main.getString(R.string.login_failed));
        assertEquals("Registration failed: -Forbidden", SIPRegistrationModel.lastRegStatus);
    }
}
