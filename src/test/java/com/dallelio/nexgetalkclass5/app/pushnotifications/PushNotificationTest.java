package com.dallelio.nexgetalkclass5.app.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.NotificationService;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.nexgetalkclass5.app.callpackage.AccountActivity;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends TestSession {

    /**
     * Signed in earlier, the app's process gone to the background on a German device: an
     * incoming-call push (English server time) starts the service, which registers, and the call
     * rings. Answered, it is the only row its push leaves in the history once the wait is over.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void incomingCallPushRegistersAndRings() {
        Application app = RuntimeEnvironment.getApplication();
        pushedCallRegisters("1002");
        FarEnd.ring("1002");
        settle();
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals("1002", ringing.getStringExtra("remotePartyNumber"));

        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, ringing).setup().get();
        settle();
        slide(incoming.findViewById(R.id.acceptcall), 1);
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        settle();
        FarEnd.hangUp("1002");
        settle();
        assertTrue(call.isFinishing());
        pass(30000);
        assertTrue(history().get(0).startsWith("1002 setIncomingcallarrow"));
        // The next push from the caller finds the answered call settled, not missed.
        callPush("1002");
        assertEquals(1, new DatabaseHelper(app).getCallerInfo("1002").size());
    }

    /** The pushed call never comes: after the 30 s wait the account unregisters, the service stops and the call is missed. */
    @Test
    public void pushWhoseCallNeverComesIsLoggedAsMissed() {
        pushedCallRegisters("1003");
        pass(30000);
        assertFalse(InitializePjsipStack.account.isRegistrationActive());
        assertEquals(StartDallelioService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(Collections.singletonList("1003 Incoming Call 00 min 00 sec"), history());
    }

    /** An incoming-call push without its time still starts the service that registers for the call. */
    @Test
    public void incomingCallPushWithoutTimeStartsService() {
        inBackground();
        Intent started = push("notification_type", "incomingcall", "cli", "1004");
        assertEquals(StartDallelioService.class.getName(), started.getComponent().getClassName());
    }

    /** Two pushes start the service twice; the second registration's wait replaces the first's, so the service is stopped once. */
    @Test
    public void secondRegistrationReplacesTheWait() {
        inBackground();
        Intent first = callPush("1003"), second = callPush("1004");
        ServiceController<StartDallelioService> service = Robolectric.buildService(StartDallelioService.class, first).create().startCommand(0, 1);
        settle();
        service.withIntent(second).startCommand(0, 2);
        settle();
        pass(30000);
        service.destroy();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(StartDallelioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    /** Delivers an incoming-call push from the caller to the app in the background and starts the service it asks for; the account registers. */
    private static void pushedCallRegisters(String caller) {
        inBackground();
        Intent started = callPush(caller);
        assertEquals(StartDallelioService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(StartDallelioService.class, started).create().startCommand(0, 1);
        settle();
        assertTrue(InitializePjsipStack.account.isRegistrationActive());
    }

    /** A signed-in account whose app process has gone to the background. */
    private static void inBackground() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        storeSignIn("7001", "1001", "gold1001");
        prefs().edit().putString(key(R.string.switch_ip), "127.0.0.1").putString(key(R.string.switch_port), "5060")
                .putString(key(R.string.encryption), "false").putString(key(R.string.display_name), "Gold")
                .putBoolean(key(R.string.logout_state), false).commit();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void transactionAlertOpensAccountActivity() {
        Notification notification = alert("notification_type", "alert", "title", "Recharge", "body", "Your account got $10", "click_action", "Transaction");
        assertEquals("Recharge", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your account got $10", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AccountActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alertWithoutClickActionIsStillShown() {
        Notification notification = alert("notification_type", "alert", "title", "Hello", "body", "News");
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.contentIntent);
    }

    /** Delivers an incoming-call push from the caller, timed now by the server's (English, GMT) clock. */
    private static Intent callPush(String caller) {
        SimpleDateFormat server = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        server.setTimeZone(TimeZone.getTimeZone("GMT"));
        return push("notification_type", "incomingcall", "cli", caller, "time", server.format(new Date()));
    }

    /** Delivers a data message to the FCM service as FCM does; returns the service it started. */
    private static Intent push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.buildService(DallelioFCMBroadcastReceiver.class).create().get().onMessageReceived(message.build());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static Notification alert(String... data) {
        Intent started = push(data);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
