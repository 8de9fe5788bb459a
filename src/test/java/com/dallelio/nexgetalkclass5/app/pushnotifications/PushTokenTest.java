package com.dallelio.nexgetalkclass5.app.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.MainActivity;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest extends TestSession {

    /** A token FCM hands over is stored, and the next sign-in, or start of the stored account, sends it to the application server. */
    @Test
    public void newTokenIsStoredAndSentAtSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DallelioFCMBroadcastReceiver.class).create().get().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", app.getSharedPreferences(app.getString(R.string.token_preferences), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.token_id), ""));

        // The server's answer to the token starts the registration, which opens RootFunction once.
        Intent started = signIn("7001", "1001", "gold1001");
        assertEquals(RootFunction.class.getName(), started.getComponent().getClassName());
        assertEquals("fcm-token-1", AppServer.state().subscriber("7001", "1001").get("tokenId").getAsString());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A token refreshed while signed in goes to the server when the stored account next starts.
        Robolectric.buildService(DallelioFCMBroadcastReceiver.class).create().get().onNewToken("fcm-token-2");
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(StartDallelioService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        until(() -> "fcm-token-2".equals(AppServer.state().subscriber("7001", "1001").get("tokenId").getAsString()));
    }
}
