/*
 * Drives the sign-in screen against the application server that TestSession starts for the class.
 * answered types the four fields, taps Sign In and waits until the loading view is no longer
 * VISIBLE. Each test then reads what the attempt left behind: the shared preferences,
 * SIPRegistrationModel.lastRegStatus and the next started activity. assertRefused holds the checks
 * every refused attempt shares. The refusal test stops the server partway through and restarts it
 * in finally, so the tests that run after it still reach a server.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign-in with typed credentials: the opcode lookup stores the provisioning, the stack registers
 * and the dial pad opens with the balance; a second launch uses the stored account; a wrong
 * password, an unknown opcode, an empty field and an unreachable server each end in an alert with
 * the loading view hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends TestSession {

    /** Types the four fields, taps Sign In, and lets the server and the switch answer. */
    private static MainActivity answered(String opcode, String user, String password) {
        // Each call builds a fresh MainActivity, so several attempts in one test each start from
        // an empty form.
        MainActivity main = typeSignIn(opcode, user, password);
        // Waiting on the loading view, not on a started screen, lets one helper serve both
        // successes and refusals; until fails with "timed out" after 600 rounds of 50 ms.
        until(() -> main.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
        return main;
    }

    /** The alert is up, the loading view is hidden and the form is usable again; nothing opened. */
    private static void assertRefused(MainActivity main, String message) {
        // This is the newest alert the test has shown; if the current attempt showed none, the
        // previous alert's message fails the comparison below.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());
        assertTrue(main.findViewById(R.id.sign_in_button).isEnabled());
        // Null means no activity was started since the last one was taken, so the refusal opened
        // no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInRegistersAndOpensTheDialPadWithTheBalance() throws Exception {
        MainActivity main = answered("7001", "1001", "gold1001");

        // The opcode lookup stored the server address, and the sign-in stored the subscriber,
        // under keys read from string resources.
        assertEquals("localhost:8443", prefs().getString(key(R.string.otp_api_server_ip), null));
        assertEquals("1001", prefs().getString(key(R.string.subscriber_id), null));
        assertEquals("Registration successful-OK", SIPRegistrationModel.lastRegStatus);
        // Taking the intent here also consumes it, which this test relies on only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RootFunction.class.getName(), next.getComponent().getClassName());

        // The wait ends once the balance text no longer starts with "Balance"; the amount is then
        // expected without that prefix.
        ActivityController<RootFunction> root = Robolectric.buildActivity(RootFunction.class, next).setup();
        until(() -> !text(root.get(), R.id.balance_text_view).startsWith("Balance"));
        assertEquals("$25.00", text(root.get(), R.id.balance_text_view));
        assertEquals("Ready", text(root.get(), R.id.registration_status_text_view));
        // This controller is not in mainScreens, so the test closes it itself, in lifecycle order.
        root.pause().stop().destroy();
    }

    @Test
    public void aSecondLaunchRegistersTheStoredAccountWithoutAsking() throws Exception {
        answered("7001", "1001", "gold1001");

        // With an account stored, the new MainActivity shows no form and finishes at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.findViewById(R.id.sign_in_button));
        assertTrue(main.isFinishing());
        // Robolectric records started services without running them, so the test creates the
        // service and delivers its start command itself (flags 0, start id 1).
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(StartDallelioService.class, service).create().startCommand(0, 1);
        ActivityController<RootFunction> root = Robolectric.buildActivity(RootFunction.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();

        assertEquals("Registration successful-OK", SIPRegistrationModel.lastRegStatus);
        assertFalse(root.get().isFinishing());
        assertEquals("Ready", text(root.get(), R.id.registration_status_text_view));
        root.pause().stop().destroy();
    }

    @Test
    public void aRefusedSignInEndsInAnAlertWithTheLoadingViewHidden() throws Exception {
        // An empty user field alone is enough to get the message that asks for all four fields.
        assertRefused(answered("7001", "", "gold1001"), "Please enter operator code, user name, password and display name");

        MainActivity main = answered("9999", "1001", "gold1001");
        assertRefused(main, "Invalid operator code 9999");
        // The first attempt failed before any lookup, so an opcode here could only have come from
        // the rejected 9999.
        assertFalse(prefs().contains(key(R.string.opcode)));

        main = answered("7001", "1001", "wrong");
        assertRefused(main, main.getString(R.string.login_failed));
        // The opcode lookup succeeds here, and it is the registration that is refused with
        // Forbidden.
        assertEquals("Registration failed: -Forbidden", SIPRegistrationModel.lastRegStatus);

        // With the server stopped, the next attempt gets no answer; finally restarts the server
        // even if an assertion fails.
        AppServer.shutdown();
        try {
            main = answered("7001", "1001", "gold1001");
            assertRefused(main, main.getString(R.string.no_response_from_server));
        } finally {
            AppServer.start();
        }
    }
}
