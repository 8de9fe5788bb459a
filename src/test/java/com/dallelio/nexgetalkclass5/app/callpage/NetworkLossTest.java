package com.dallelio.nexgetalkclass5.app.callpage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.HandlingWithoutInternetState;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The network goes away during a call: the call screen shows the banner, and when the operator's
 * grace time (30 s for 7001) runs out without the network, the call ends and the no-internet
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLossTest {
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    /** Lets the stack's worker and the server answer, then runs what they posted. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            FarEnd.settle();
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets time pass on the app's clock. */
    private static void pass(long millis) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    private Intent started() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lostNetworkShowsTheBannerThenEndsTheCallIntoTheNoInternetScreen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText("7001");
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText("1001");
        ((EditText) main.findViewById(R.id.password_edit_text)).setText("gold1001");
        ((EditText) main.findViewById(R.id.display_name_edit_text)).setText("Gold");
        main.findViewById(R.id.sign_in_button).performClick();
        RootFunction root = Robolectric.buildActivity(RootFunction.class, started()).setup().get();
        idle();
        for (int digit : new int[]{R.id.one, R.id.zero, R.id.zero, R.id.two}) {
            root.findViewById(digit).performClick();
        }
        root.findViewById(R.id.call_button).performClick();
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        pass(3500); // the 3 s prompt before the INVITE
        assertTrue(FarEnd.hearsMicrophone("1002"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(shows(call.getWindow().getDecorView(), "Network Disconnected"));

        pass(29000);
        assertFalse(call.isFinishing());
        pass(1000);
        assertTrue(call.isFinishing());
        assertEquals(603, FarEnd.endedWith("1002"));
        Intent next = started();
        assertEquals(HandlingWithoutInternetState.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
