/*
 * Tests the Settings list of operator 7002, whose fourth tab shows a plain settings list instead
 * of My Account. openSettings signs in as 2001, opens the tab and stores the screen in the root
 * field. The tap helper reads started activities from that field, so each test calls openSettings
 * first. One test checks the row labels and their order, then builds the Account Details and About
 * screens from the rows' intents. The other checks that Logout starts no activity by itself. After
 * its confirmation, it expects sign-in to be started, the SIP account to be cleared, the stored
 * subscriber and password to be removed, and a new MainActivity to show the sign-in button.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallelio.eldhosegold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings of a subscriber whose operator (7002) shows no My Account: the rows follow the stored
 * provisioning, the rows open their screens, and Logout forgets the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSession {

    /**
     * Set only by openSettings, and it stays null until that has run.
     */
    private RootFunction root;

    /** Signs in as 2001 and opens the fourth footer tab. */
    private ListView openSettings() throws Exception {
        root = mainScreen("7002", "2001", "basic2001").get();
        root.findViewById(R.id.setting_button).performClick();
        idle();
        return root.findViewById(R.id.setting_list_view);
    }

    /** Taps the row with this label and returns the screen it starts. */
    private Intent tap(ListView list, String row) {
        // Labels are matched by equals on the adapter's items. If several rows carry the label,
        // each one is clicked. If none does, nothing is clicked and the result is whatever was
        // started earlier, or null.
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).equals(row)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return shadowOf(root).getNextStartedActivity();
    }

    @Test
    public void rowsFollowTheProvisioningAndOpenTheirScreens() throws Exception {
        ListView list = openSettings();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        // The exact order counts. There is no My Account row for this operator, and Logout comes
        // last.
        assertEquals(Arrays.asList("Account Details", "Billing", "Voice Mail", "Call Management Services",
                "Call Recordings", "About", "Logout"), rows);

        AccountDetails details = Robolectric.buildActivity(AccountDetails.class, tap(list, "Account Details")).setup().get();
        // Account Details must show the subscriber id that was used to sign in.
        assertEquals("2001", text(details, R.id.subscriber_id_text_view));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, tap(list, "About")).setup().get();
        assertEquals("Dallelio Basic", text(about, R.id.brand_name_text_view));
    }

    @Test
    public void logoutForgetsTheAccountAndReturnsToSignIn() throws Exception {
        ListView list = openSettings();
        // Logout only opens a confirmation, so no activity may have started yet.
        assertNull(tap(list, "Logout"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both the in-memory SIP account and the stored credentials must be gone. Clearing only
        // one of them would still leave a session that can be restored.
        assertNull(InitializePjsipStack.account);
        assertFalse(prefs().contains(key(R.string.subscriber_id)));
        assertFalse(prefs().contains(key(R.string.password)));
        // The next launch asks again.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.sign_in_button));
    }
}
