package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Outgoing call bar, incoming call block and parallel ringing, each opened from its row: a number
 * is added, edited and deleted, and the screen shows the list the server stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class ServiceNumbersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    @Test
    public void eachListAddsEditsAndDeletesANumber() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), 0).edit()
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:8443")
                .putString(context.getString(R.string.opcode), "7001")
                .putString(context.getString(R.string.subscriber_id), "1001")
                .putString(context.getString(R.string.password), "gold1001").commit();
        ShowAllVasServiceActivity services = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        ListView servicesList = services.findViewById(R.id.services_list);
        waitFor(() -> servicesList.getChildCount() == 11);
        // Call bar is on for 1001 and holds 900123456; call block and parallel ringing are off.
        check(services, "Outgoing Call Bar", "CBR", "900123456");
        check(services, "Incoming Call Block", "CB", "447700900999");
        check(services, "Parallel Ringing", "FMFM");
    }

    private void check(ShowAllVasServiceActivity services, String name, String serviceId, String... stored) {
        ListView servicesList = services.findViewById(R.id.services_list);
        View row = row(servicesList, name);
        servicesList.performItemClick(row, servicesList.indexOfChild(row), 0);
        Intent opened = shadowOf(services).getNextStartedActivity();
        ServiceDetailsShowerActivity activity = Robolectric.buildActivity(ServiceDetailsShowerActivity.class, opened).setup().get();
        ListView list = activity.findViewById(R.id.service_list);
        List<String> numbers = new ArrayList<>(Arrays.asList(stored));
        shows(activity, numbers);

        Switch enabled = activity.findViewById(R.id.header).findViewById(R.id.service_switch);
        if (!enabled.isChecked()) {
            enabled.performClick();
            waitFor(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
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
        shadowOf(Looper.getMainLooper()).idle();
        View again = row(servicesList, name);
        servicesList.performItemClick(again, servicesList.indexOfChild(again), 0);
        assertTrue(shadowOf(services).getNextStartedActivity().getBooleanExtra("Service Enabled", false));
    }

    private static void type(ListView list, int position, String number) {
        View row = list.getChildAt(position);
        ((EditText) row.findViewById(R.id.input_number)).setText(number);
        row.findViewById(R.id.edit_number).performClick();
    }

    /** Waits for the reply, then reads the rows: the numbers and one blank row. */
    private static void shows(ServiceDetailsShowerActivity activity, List<String> numbers) {
        ListView list = activity.findViewById(R.id.service_list);
        waitFor(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        waitFor(() -> list.getChildCount() == numbers.size() + 1);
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

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.service_name)).getText().toString().equals(name)) {
                return list.getChildAt(i);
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
