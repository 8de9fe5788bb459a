/*
 * Tests the main screen RootFunction, reached through TestSession.mainScreen with an operator
 * code, subscriber and password. The shown helper reads which fragment fills R.id.rootLayout. The
 * first test cycles the footer tabs: the dial pad gives CallDialClass, call history gives
 * CallLogs, and for operator 7001 the settings tab gives MyAccountClass. It then confirms the
 * close dialog. The second test removes the SIP account and cycles the screen through pause and
 * resume to see it send the user back to MainActivity. The third answers the contact picker with
 * contact row 1 and expects the dial pad to show the number's digits.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen after a sign-in: the footer tabs, back asking before closing, a lost session
 * going back to sign-in, and a contact picked from the footer opening the dial pad.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSession {

    /**
     * The idle call lets the fragment transaction started by a click run first, otherwise the
     * class read here would still be the previous tab's. If the container holds no fragment,
     * findFragmentById returns null and getClass throws.
     */
    private static Class<?> shown(RootFunction root) {
        idle();
        return root.getSupportFragmentManager().findFragmentById(R.id.rootLayout).getClass();
    }

    @Test
    public void footerTabsSwitchAndBackAsksBeforeClosing() throws Exception {
        RootFunction root = mainScreen("7001", "1001", "gold1001").get();
        assertEquals(CallDialClass.class, shown(root));
        root.findViewById(R.id.call_history_button).performClick();
        assertEquals(CallLogs.class, shown(root));
        root.findViewById(R.id.setting_button).performClick();
        assertEquals(MyAccountClass.class, shown(root));
        root.findViewById(R.id.dialpad_button).performClick();
        assertEquals(CallDialClass.class, shown(root));

        // Back does not finish at once. It shows a confirmation, and only its positive button
        // closes the screen.
        root.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to close?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted to the main looper, so it must run before
        // isFinishing can be true.
        idle();
        assertTrue(root.isFinishing());
    }

    @Test
    public void aLostSessionReturnsToSignIn() throws Exception {
        ActivityController<RootFunction> root = mainScreen("7001", "1001", "gold1001");
        // As the stack does when a push-started call ends.
        InitializePjsipStack.deletePJSipAccount();
        // Resuming is the step where RootFunction reacts to the missing account, as the assertions
        // below show. Without pause and resume, nothing starts.
        root.pause().resume();

        // getNextStartedActivity takes the first activity started since the last call, which here
        // must be the sign-in screen.
        assertEquals(MainActivity.class.getName(), shadowOf(root.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.get().isFinishing());
    }

    @Test
    public void aPickedContactOpensTheDialPadWithItsNumber() throws Exception {
        phoneBook(ContactsContract.AUTHORITY, "+1 (555) 123-4567");
        RootFunction root = mainScreen("7001", "1001", "gold1001").get();

        root.findViewById(R.id.call_contact_button).performClick();
        Intent pick = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the picker as the contacts app would, with the URI of row 1 in the phone-number
        // table.
        shadowOf(root).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));

        assertEquals(CallDialClass.class, shown(root));
        // Only the digits are kept: "+1 (555) 123-4567" loses its plus sign, spaces, brackets and
        // dash, which leaves "15551234567".
        assertEquals("15551234567", text(root, R.id.number_text_view));
    }
}
