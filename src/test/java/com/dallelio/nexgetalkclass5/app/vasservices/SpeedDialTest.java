package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import utility.SystemPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed dial, opened from its row: slot 5 is set by typing (after a change of slot 2 was given
 * up), changed by a tap on it, changed to a contact picked from the phone book and deleted; slot 2
 * (stored for 1001) stays; contacts denied from a slot's photo are reported; then slot 2, the
 * last number, is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class SpeedDialTest extends TestSession {

    @Test
    public void slotIsSetChangedAndDeleted() {
        phoneBook("picker", "+44 7700-900777");
        SpeedDialPageActivity activity = Robolectric.buildActivity(SpeedDialPageActivity.class, openService(services(), "Speed Dial")).setup().get();
        GridView grid = activity.findViewById(R.id.speed_dial_grid);
        until(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        assertEquals("447700900002", shown(grid, 2));

        // The user opens the phone book for slot 2 and backs out; then sets slot 5.
        grid.getChildAt(1).findViewById(R.id.contact_image).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        save("5553000");
        until(() -> "5553000".equals(shown(grid, 5)));
        assertEquals(List.of("2-447700900002", "5-5553000"), stored());

        // A tap on the filled slot replaces its number.
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        save("5553100");
        until(() -> "5553100".equals(shown(grid, 5)));
        assertEquals(List.of("2-447700900002", "5-5553100"), stored());

        grid.getChildAt(4).findViewById(R.id.contact_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/1")));
        save(null);
        until(() -> "447700900777".equals(shown(grid, 5)));
        assertEquals(List.of("2-447700900002", "5-447700900777"), stored());

        grid.getChildAt(4).findViewById(R.id.delete_number).performClick();
        until(() -> shown(grid, 5) == null);
        assertEquals(List.of("2-447700900002"), stored());
        assertEquals("447700900002", shown(grid, 2));

        // Without contacts, the user denies them from slot 2's photo and is told.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        grid.getChildAt(1).findViewById(R.id.contact_image).performClick();
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Contact Permission Denied!!Unable to show contact Name", text(activity, com.google.android.material.R.id.snackbar_text));

        // Deleting the last number empties the grid.
        grid.getChildAt(1).findViewById(R.id.delete_number).performClick();
        until(() -> shown(grid, 2) == null);
        assertEquals(List.of(), stored());
        // The denial is kept in a static flag, which a new start of the app forgets; so do the tests after this one.
        SystemPermission.PERMISSION_NAA_DENY_CONTACT = false;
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
        return text(cell, R.id.speed_dial_number_or_name);
    }

    private static List<String> stored() {
        List<String> slots = new ArrayList<>();
        AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonObject("numbers")
                .getAsJsonArray("SPD").forEach(slot -> slots.add(slot.getAsString()));
        return slots;
    }
}
