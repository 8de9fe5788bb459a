package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Call forward, opened from its row (1001 forwards busy calls to voicemail): always to a number,
 * unanswered to voicemail, busy to a number, then unanswered off; each enable clears the others
 * as the server and the screen both do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class CallForwardTest extends TestSession {

    @Test
    public void forwardsAreEnabledAndDisabled() {
        CallForwardActivity activity = Robolectric.buildActivity(CallForwardActivity.class, openService(services(), "Call Forward")).setup().get();
        ListView list = activity.findViewById(R.id.services_list);
        shows(activity, "off", "Voicemail", "off");

        forward(list, 0, R.id.other_number, "5554000");
        shows(activity, "5554000", "off", "off");
        assertEquals(List.of("CFU 5554000"), stored());

        forward(list, 2, R.id.voice_mail, null);
        shows(activity, "off", "off", "Voicemail");
        assertEquals(List.of("CFNR VoiceMail"), stored());

        forward(list, 1, R.id.other_number, "5555000");
        shows(activity, "off", "5555000", "Voicemail");
        assertEquals(List.of("CFB 5555000", "CFNR VoiceMail"), stored());

        list.performItemClick(list.getChildAt(2), 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.disable).performClick();
        shows(activity, "off", "5555000", "off");
        assertEquals(List.of("CFB 5555000"), stored());
    }

    @Test
    public void aForwardIsEnabledAfterTheListFailedToLoad() {
        storeSignIn("7001", "1002", "gold1002");
        ShowAllVasServiceActivity services = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        until(() -> ((ListView) services.findViewById(R.id.services_list)).getChildCount() == 11);
        // The server refuses the first load; the password is back before the user enables.
        JsonObject subscriber = AppServer.state().subscriber("7001", "1002");
        subscriber.addProperty("password", "changed");
        CallForwardActivity activity = Robolectric.buildActivity(CallForwardActivity.class, openService(services, "Call Forward")).setup().get();
        shows(activity, "off", "off", "off");
        subscriber.addProperty("password", "gold1002");
        forward(activity.findViewById(R.id.services_list), 1, R.id.voice_mail, null);
        shows(activity, "off", "Voicemail", "off");
    }

    @Test
    public void theScreenStartedBeforeTheServicesListClosesCleanly() throws Exception {
        // As after a restart straight into this screen: no services list has built the manager.
        Field manager = VasManager.class.getDeclaredField("vasManager");
        manager.setAccessible(true);
        manager.set(null, null);
        ActivityController<CallForwardActivity> screen = Robolectric.buildActivity(CallForwardActivity.class).setup();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    /** Opens a row's dialog, ticks voicemail or other number, types the number and enables. */
    private static void forward(ListView list, int position, int target, String number) {
        list.performItemClick(list.getChildAt(position), position, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(target)).setChecked(true);
        if (number != null) {
            ((EditText) dialog.findViewById(R.id.number_contact)).setText(number);
        }
        dialog.findViewById(R.id.save).performClick();
    }

    /** Waits for the reply, then reads what always, busy and unanswered show. */
    private static void shows(CallForwardActivity activity, String... forwards) {
        ListView list = activity.findViewById(R.id.services_list);
        until(() -> activity.findViewById(R.id.service_progress).getVisibility() == View.GONE);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.number));
        }
        assertEquals(List.of(forwards), shown);
    }

    /** The active forwards the server holds, with their target. */
    private static List<String> stored() {
        JsonObject callForward = AppServer.state().vas(AppServer.state().subscriber("7001", "1001")).getAsJsonObject("callForward");
        List<String> active = new ArrayList<>();
        for (String type : new String[]{"CFU", "CFB", "CFNR"}) {
            JsonObject forward = callForward.getAsJsonObject(type);
            if (forward.get("active").getAsBoolean()) {
                String to = forward.get("forwardTo").getAsString();
                active.add(type + " " + (to.equals("VoiceMail") ? to : forward.get("number").getAsString()));
            }
        }
        return active;
    }
}
