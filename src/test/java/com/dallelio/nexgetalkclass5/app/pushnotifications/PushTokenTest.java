package com.dallelio.nexgetalkclass5.app.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.MainActivity;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.server.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    /** A token FCM hands over is stored, and the next sign-in sends it to the application server. */
    @Test
    public void newTokenIsStoredAndSentAtSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DallelioFCMBroadcastReceiver.class).create().get().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", app.getSharedPreferences(app.getString(R.string.token_preferences), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.token_id), ""));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) activity.findViewById(R.id.user_name_edit_text)).setText("1001");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("gold1001");
        ((EditText) activity.findViewById(R.id.display_name_edit_text)).setText("Gold");
        activity.findViewById(R.id.sign_in_button).performClick();
        // The server's answer to the token starts the registration, which opens RootFunction once.
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            FarEnd.settle();
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(RootFunction.class.getName(), started.getComponent().getClassName());
        assertEquals("fcm-token-1", AppServer.state().subscriber("7001", "1001").get("tokenId").getAsString());
        FarEnd.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
