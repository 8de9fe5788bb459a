package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLogs;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen after a sign-in: the footer tabs, back asking before closing, a lost session
 * going back to sign-in, and a contact picked from the footer opening the dial pad.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The phone book: one contact with a formatted number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+1 (555) 123-4567"});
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

    /** Signs in as 1001 (opcode 7001, My Account on) and opens the main screen it leads to. */
    private static ActivityController<RootFunction> signIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText("1001");
        ((EditText) main.findViewById(R.id.password_edit_text)).setText("gold1001");
        ((EditText) main.findViewById(R.id.display_name_edit_text)).setText("Gold");
        main.findViewById(R.id.sign_in_button).performClick();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            FarEnd.settle();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        return Robolectric.buildActivity(RootFunction.class, next).setup();
    }

    private static Class<?> shown(RootFunction root) {
        shadowOf(Looper.getMainLooper()).idle();
        return root.getSupportFragmentManager().findFragmentById(R.id.rootLayout).getClass();
    }

    @Test
    public void footerTabsSwitchAndBackAsksBeforeClosing() throws Exception {
        RootFunction root = signIn().get();
        assertEquals(CallDialClass.class, shown(root));
        root.findViewById(R.id.call_history_button).performClick();
        assertEquals(CallLogs.class, shown(root));
        root.findViewById(R.id.setting_button).performClick();
        assertEquals(MyAccountClass.class, shown(root));
        root.findViewById(R.id.dialpad_button).performClick();
        assertEquals(CallDialClass.class, shown(root));

        root.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to close?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isFinishing());
    }

    @Test
    public void aLostSessionReturnsToSignIn() throws Exception {
        ActivityController<RootFunction> root = signIn();
        // As the stack does when a push-started call ends.
        InitializePjsipStack.deletePJSipAccount();
        root.pause().resume();

        assertEquals(MainActivity.class.getName(), shadowOf(root.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.get().isFinishing());
    }

    @Test
    public void aPickedContactOpensTheDialPadWithItsNumber() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RootFunction root = signIn().get();

        root.findViewById(R.id.call_contact_button).performClick();
        Intent pick = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(root).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));

        assertEquals(CallDialClass.class, shown(root));
        assertEquals("15551234567", ((TextView) root.findViewById(R.id.number_text_view)).getText().toString());
    }
}
