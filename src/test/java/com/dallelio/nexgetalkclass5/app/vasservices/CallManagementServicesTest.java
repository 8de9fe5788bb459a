package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings → Call Management Services: the services of subscriber 1001 with a switch or an arrow,
 * a switch stored on the server, and a refused or failed request that changes nothing. The
 * screen is tall enough to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class CallManagementServicesTest extends TestSession {

    /** Each test opens the screen as after a fresh sign-in, before the list is kept. */
    @Before
    public void freshList() {
        ShowAllVasServiceActivity.clear();
    }

    @Test
    public void listShowsServicesAndSwitchIsStored() {
        ShowAllVasServiceActivity activity = services();
        ListView list = activity.findViewById(R.id.services_list);

        View callWaiting = serviceRow(list, "Call Waiting");
        View speedDial = serviceRow(list, "Speed Dial");
        Switch waiting = callWaiting.findViewById(R.id.service_switch);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertFalse(waiting.isChecked());
        assertEquals(View.GONE, speedDial.findViewById(R.id.service_switch).getVisibility());
        assertTrue(serviceRow(list, "Outgoing Call Bar") != null && serviceRow(list, "Parallel Ringing") != null);

        waiting.performClick();
        JsonArray enabled = AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonArray("enabled");
        until(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertTrue(enabled.contains(new JsonPrimitive("CW")));
        assertTrue(((Switch) serviceRow(list, "Call Waiting").findViewById(R.id.service_switch)).isChecked());
    }

    @Test
    public void refusedOrFailedRequestLeavesTheStoredState() {
        ShowAllVasServiceActivity activity = services();
        ListView list = activity.findViewById(R.id.services_list);
        // The operator has not allowed Absent Subscriber: the server refuses, the switch goes back.
        ((Switch) serviceRow(list, "Absent Subscriber").findViewById(R.id.service_switch)).performClick();
        until(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertFalse(((Switch) serviceRow(list, "Absent Subscriber").findViewById(R.id.service_switch)).isChecked());
        assertEquals("Absent Subscriber is disabled by the operator", text(activity, com.google.android.material.R.id.snackbar_text));
        assertFalse(AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonArray("enabled")
                .contains(new JsonPrimitive("ABS")));

        // No server at the stored address: the spinner stops and the user is told.
        ShowAllVasServiceActivity.clear();
        prefs().edit().putString(key(R.string.otp_api_server_ip), "localhost:1").commit();
        ShowAllVasServiceActivity offline = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        SwipeRefreshLayout refresh = offline.findViewById(R.id.vas_service_swiperefresh);
        until(() -> !refresh.isRefreshing());
        assertEquals("Unable to get services details from server", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) offline.findViewById(R.id.services_list)).getCount());
    }
}
