package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Outgoing call bar, incoming call block and parallel ringing, each opened from its row: a number
 * is added, edited and deleted, and the screen shows the list the server stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class ServiceNumbersTest extends TestSession {

    @Test
    public void eachListAddsEditsAndDeletesANumber() {
        ShowAllVasServiceActivity services = services();
        // Call bar is on for 1001 and holds 900123456; call block and parallel ringing are off.
        check(services, "Outgoing Call Bar", "CBR", "900123456");
        check(services, "Incoming Call Block", "CB", "447700900999");
        check(services, "Parallel Ringing", "FMFM");
    }

    private void check(ShowAllVasServiceActivity services, String name, String serviceId, String... stored) {
        Intent opened = openService(services, name);
        ServiceDetailsShowerActivity activity = Robolectric.buildActivity(ServiceDetailsShowerActivity.class, opened).setup().get();
        ListView list = activity.findViewById(R.id.service_list);
        List<String> numbers = new ArrayList<>(Arrays.asList(stored));
        shows(activity, numbers);

        Switch enabled = activity.findViewById(R.id.header).findViewById(R.id.service_switch);
        if (!enabled.isChecked()) {
            enabled.performClick();
            until(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        }

        // The blank last row takes a new number.
        type(list, numbers.size(), "5551000");
        numbers.add("5551000");
        shows(activity, numbers);

        // An edited number goes to the end of the list the app sends.
        type(list, 0, "5552000");
        numbers.remove(0);
        numbers.add("5552000");
        shows(activity, numbers);

        list.getChildAt(0).findViewById(R.id.delete_number).performClick();
        numbers.remove(0);
        shows(activity, numbers);
        assertEquals(numbers, stored(serviceId));

        // Back on the list, the row keeps the switch as set here and hands it to the next opening.
        activity.onBackPressed();
        shadowOf(services).receiveResult(opened, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        assertTrue(openService(services, name).getBooleanExtra("Service Enabled", false));
    }

    private static void type(ListView list, int position, String number) {
        View row = list.getChildAt(position);
        ((EditText) row.findViewById(R.id.input_number)).setText(number);
        row.findViewById(R.id.edit_number).performClick();
    }

    /** Waits for the reply, then reads the rows: the numbers and one blank row. */
    private static void shows(ServiceDetailsShowerActivity activity, List<String> numbers) {
        ListView list = activity.findViewById(R.id.service_list);
        until(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        until(() -> list.getChildCount() == numbers.size() + 1);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((EditText) list.getChildAt(i).findViewById(R.id.input_number)).getText().toString());
        }
        List<String> expected = new ArrayList<>(numbers);
        expected.add("");
        assertEquals(expected, shown);
    }

    private static List<String> stored(String serviceId) {
        List<String> numbers = new ArrayList<>();
        AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonObject("numbers")
                .getAsJsonArray(serviceId).forEach(number -> numbers.add(number.getAsString()));
        return numbers;
    }
}
