package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Speed dial, opened from its row: slot 5 is set by typing (after a change of slot 2 was given
 * up), changed to a contact picked from the phone book and deleted; slot 2 (stored for 1001) stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class SpeedDialTest {

    /** The contact the picker hands back. */
    public static class PickedContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+44 7700-900777"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    @Test
    public void slotIsSetChangedAndDeleted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PickedContact.class, "picker");
        SpeedDialPageActivity activity = Robolectric.buildActivity(SpeedDialPageActivity.class, openedFromList("Speed Dial")).setup().get();
        GridView grid = activity.findViewById(R.id.speed_dial_grid);
        waitFor(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertEquals("447700900002", shown(grid, 2));

        // The user opens the phone book for slot 2 and backs out; then sets slot 5.
        grid.getChildAt(1).findViewById(R.id.contact_image).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        save("5553000");
        waitFor(() -> "5553000".equals(shown(grid, 5)));
        assertEquals(List.of("2-447700900002", "5-5553000"), stored());

        grid.getChildAt(4).findViewById(R.id.contact_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/1")));
        save(null);
        waitFor(() -> "447700900777".equals(shown(grid, 5)));
        assertEquals(List.of("2-447700900002", "5-447700900777"), stored());

        grid.getChildAt(4).findViewById(R.id.delete_number).performClick();
        waitFor(() -> shown(grid, 5) == null);
        assertEquals(List.of("2-447700900002"), stored());
        assertEquals("447700900002", shown(grid, 2));
    }

    /** Types the number into the slot's dialog (none: keeps the picked one) and presses Add. */
    private static void save(String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (number != null) {
            ((EditText) dialog.findViewById(R.id.number_contact)).setText(number);
        }
        dialog.findViewById(R.id.save).performClick();
    }

    /** The number a slot shows, or null for an empty slot. */
    private static String shown(GridView grid, int slot) {
        View cell = grid.getChildAt(slot - 1);
        if (cell.findViewById(R.id.valuesss).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) cell.findViewById(R.id.speed_dial_number_or_name)).getText().toString();
    }

    private static List<String> stored() {
        List<String> slots = new ArrayList<>();
        AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonObject("numbers")
                .getAsJsonArray("SPD").forEach(slot -> slots.add(slot.getAsString()));
        return slots;
    }

    /** Stores 1001's sign-in as the app does, opens the services list and taps the named row. */
    private static Intent openedFromList(String name) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.app_preferences), 0).edit()
                .putString(context.getString(R.string.otp_api_server_ip), "localhost:8443")
                .putString(context.getString(R.string.opcode), "7001")
                .putString(context.getString(R.string.subscriber_id), "1001")
                .putString(context.getString(R.string.password), "gold1001").commit();
        ShowAllVasServiceActivity services = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        ListView list = services.findViewById(R.id.services_list);
        waitFor(() -> list.getChildCount() == 11);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.service_name)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, 0);
            }
        }
        return shadowOf(services).getNextStartedActivity();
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
