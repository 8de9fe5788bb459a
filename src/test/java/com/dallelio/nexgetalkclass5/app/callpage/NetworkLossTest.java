package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dallelio.nexgetalkclass5.app.HandlingWithoutInternetState;
import com.dallelio.nexgetalkclass5.app.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The network goes away during a call: the call screen shows the banner, and when the operator's
 * grace time (30 s for 7001) runs out without the network, the call ends and the no-internet
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLossTest extends TestSession {

    @Test
    public void lostNetworkShowsTheBannerThenEndsTheCallIntoTheNoInternetScreen() throws Exception {
        callFromDialPad("1001", "1002");
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started()).setup().get();
        pass(3500); // the 3 s prompt before the INVITE
        assertTrue(FarEnd.hearsMicrophone("1002"));

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(shownText(call.getWindow().getDecorView()).contains("Network Disconnected|"));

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
