package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Settings → Call Management Services: the services of subscriber 1001 with a switch or an arrow,
 * a switch stored on the server, and a refused or failed request that changes nothing. The
 * screen is tall enough to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class CallManagementServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    /** Each test opens the screen as after a fresh sign-in, before the list is kept. */
    @Before
    public void freshList() {
        ShowAllVasServiceActivity.clear();
    }

    @Test
    public void listShowsServicesAndSwitchIsStored() {
        signedIn();
        ShowAllVasServiceActivity activity = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.services_list);
        waitFor(() -> list.getChildCount() == 11);

        View callWaiting = row(list, "Call Waiting");
        View speedDial = row(list, "Speed Dial");
        Switch waiting = callWaiting.findViewById(R.id.service_switch);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertFalse(waiting.isChecked());
        assertEquals(View.GONE, speedDial.findViewById(R.id.service_switch).getVisibility());
        assertTrue(row(list, "Outgoing Call Bar") != null && row(list, "Parallel Ringing") != null);

        waiting.performClick();
        JsonArray enabled = AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonArray("enabled");
        waitFor(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertTrue(enabled.contains(new JsonPrimitive("CW")));
        assertTrue(((Switch) row(list, "Call Waiting").findViewById(R.id.service_switch)).isChecked());
    }

    @Test
    public void refusedOrFailedRequestLeavesTheStoredState() {
        signedIn();
        ShowAllVasServiceActivity activity = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.services_list);
        waitFor(() -> list.getChildCount() == 11);
        // The operator has not allowed Absent Subscriber: the server refuses, the switch goes back.
        ((Switch) row(list, "Absent Subscriber").findViewById(R.id.service_switch)).performClick();
        waitFor(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertFalse(((Switch) row(list, "Absent Subscriber").findViewById(R.id.service_switch)).isChecked());
        assertEquals("Absent Subscriber is disabled by the operator",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonArray("enabled")
                .contains(new JsonPrimitive("ABS")));

        // No server at the stored address: the spinner stops and the user is told.
        ShowAllVasServiceActivity.clear();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), 0).edit()
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:1").commit();
        ShowAllVasServiceActivity offline = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        SwipeRefreshLayout refresh = offline.findViewById(R.id.vas_service_swiperefresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("Unable to get services details from server", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) offline.findViewById(R.id.services_list)).getCount());
    }

    /** The preferences as the sign-in of 1001 leaves them. */
    private static void signedIn() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), 0).edit()
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:8443")
                .putString(context.getString(R.string.opcode), "7001")
                .putString(context.getString(R.string.subscriber_id), "1001")
                .putString(context.getString(R.string.password), "gold1001")
                .commit();
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.service_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** Idles the main looper while the server answers on Volley's threads. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
