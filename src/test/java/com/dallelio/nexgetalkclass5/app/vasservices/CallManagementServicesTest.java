package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.RootFunction;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Settings → Call Management Services: 2001 (operator 7002) reaches every service from Settings,
 * each with a switch or an arrow; a switch is stored on the server; DID and CUG switched on show
 * their numbers, or the server's refusal. For 1001 a refused or failed request changes nothing.
 * The screen is tall enough to lay out every row.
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
    @SuppressWarnings("unchecked")
    public void listShowsServicesAndSwitchIsStored() {
        RootFunction root = mainScreen("7002", "2001", "basic2001").get();
        root.findViewById(R.id.setting_button).performClick();
        idle();
        ListView settings = root.findViewById(R.id.setting_list_view);
        shadowOf(settings).performItemClick(((ArrayAdapter<String>) settings.getAdapter()).getPosition("Call Management Services"));
        ShowAllVasServiceActivity activity = Robolectric.buildActivity(ShowAllVasServiceActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.services_list);
        until(() -> list.getChildCount() == 12);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.service_name));
        }
        assertEquals(List.of("Speed Dial", "Call Waiting", "Call Forward", "Parallel Ringing", "Caller ID Block", "Annoymous Call Rejection",
                "Do Not Disturb", "Absent Subscriber", "Incoming Call Block", "Outgoing Call Bar", "Direct Inward Dialing", "Closed User Group"), names);

        View callWaiting = serviceRow(list, "Call Waiting");
        View speedDial = serviceRow(list, "Speed Dial");
        Switch waiting = callWaiting.findViewById(R.id.service_switch);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertFalse(waiting.isChecked());
        assertEquals(View.GONE, speedDial.findViewById(R.id.service_switch).getVisibility());

        waiting.performClick();
        JsonArray enabled = AppServer.state().vas(AppServer.state().subscriber("7002", "2001")).getAsJsonArray("enabled");
        until(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertTrue(enabled.contains(new JsonPrimitive("CW")));
        assertTrue(((Switch) serviceRow(list, "Call Waiting").findViewById(R.id.service_switch)).isChecked());

        // DID and CUG switched on open their numbers under their names.
        ServiceDetailsShowerActivity did = switchOn(activity, "Direct Inward Dialing");
        assertEquals("Direct Inward Dialing|Numbers for Direct Inward Dialing|35315550100|", shown(did));
        ServiceDetailsShowerActivity cug = switchOn(activity, "Closed User Group");
        assertEquals("Closed User Group|Numbers of Closed User Group|353870000002|353870000003|", shown(cug));

        // Once the server no longer knows the password, it refuses the numbers and the user is told.
        AppServer.state().subscriber("7002", "2001").addProperty("password", "changed");
        ServiceDetailsShowerActivity refused = Robolectric.buildActivity(ServiceDetailsShowerActivity.class, cug.getIntent()).setup().get();
        until(() -> refused.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertEquals("Invalid subscriber, password or operator code", text(refused, com.google.android.material.R.id.snackbar_text));
    }

    /** Switches the row on and returns the numbers screen that opens, once the server answered it. */
    private static ServiceDetailsShowerActivity switchOn(ShowAllVasServiceActivity services, String name) {
        ((Switch) serviceRow(services.findViewById(R.id.services_list), name).findViewById(R.id.service_switch)).performClick();
        until(() -> services.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        ServiceDetailsShowerActivity details = Robolectric.buildActivity(ServiceDetailsShowerActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        until(() -> details.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        return details;
    }

    /** The title, the heading and the rows of a numbers screen (the last row is blank). */
    private static String shown(ServiceDetailsShowerActivity details) {
        ListView numbers = details.findViewById(R.id.service_list);
        StringBuilder shown = new StringBuilder(text(details.findViewById(R.id.header), R.id.title) + "|" + text(details, R.id.service_title_text).trim());
        for (int i = 0; i < numbers.getChildCount(); i++) {
            shown.append('|').append(text(numbers.getChildAt(i), R.id.input_number));
        }
        return shown.toString();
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
