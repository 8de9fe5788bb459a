package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.vasservices.ShowAllVasServiceActivity;
import com.dallelio.server.AppServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the application server for each test class that extends this, a sign-in
 * as the user does it (or the preferences it stores), and waits while the server's and the SIP
 * stack's threads answer.
 */
public abstract class TestSession {
    private static final List<ActivityController<RootFunction>> mainScreens = new ArrayList<>();
    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppServer.shutdown();
    }

    /** Closes the main screens the test opened, so that the next sign-in opens one as the first did. */
    @After
    public void closeMainScreens() {
        for (ActivityController<RootFunction> screen : mainScreens) {
            screen.close();
        }
        mainScreens.clear();
    }

    /**
     * Forgets the snackbar a test left on screen: Material's manager is one per process and would
     * hold the next test's snackbar back until this one has animated out.
     */
    @After
    public void forgetSnackbar() throws Exception {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the stack's worker and the server answer, then runs what they posted; a few rounds for chains of callbacks. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            FarEnd.settle();
            idle();
            sleep(20);
        }
    }

    /** Lets time pass on the app's clock (the prompt before a call, the call timers), then settles. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Idles the main looper until the condition holds, while the server and the stack answer (30 s at most). */
    public static void until(BooleanSupplier condition) {
        boolean met;
        for (int i = 0; !(met = condition.getAsBoolean()) && i < 600; i++) {
            FarEnd.settle();
            idle();
            sleep(50);
        }
        idle();
        assertTrue("timed out", met);
    }

    /** Settles, then waits until the app starts an activity and returns its intent. */
    public static Intent started() {
        settle();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types the credentials and a display name into a new sign-in screen and taps Sign In. */
    public static MainActivity typeSignIn(String opcode, String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.opcode_edit_text)).setText(opcode);
        ((EditText) main.findViewById(R.id.user_name_edit_text)).setText(user);
        ((EditText) main.findViewById(R.id.password_edit_text)).setText(password);
        ((EditText) main.findViewById(R.id.display_name_edit_text)).setText("Gold");
        main.findViewById(R.id.sign_in_button).performClick();
        return main;
    }

    /** Signs in as the user does and returns the screen it starts once the server and the switch answered. */
    public static Intent signIn(String opcode, String user, String password) {
        typeSignIn(opcode, user, password);
        return started();
    }

    /** Signs in and opens the main screen the sign-in starts (RootFunction on the dial pad). */
    public static ActivityController<RootFunction> mainScreen(String opcode, String user, String password) {
        ActivityController<RootFunction> root = Robolectric.buildActivity(RootFunction.class, signIn(opcode, user, password)).setup();
        mainScreens.add(root);
        settle();
        return root;
    }

    /** Signs in as a subscriber of 7001 and calls the number from the dial pad (the prompt before it plays 3 s). */
    public static void callFromDialPad(String user, String number) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RootFunction root = mainScreen("7001", user, "gold" + user).get();
        for (char digit : number.toCharArray()) {
            root.findViewById(DIGITS[digit - '0']).performClick();
        }
        root.findViewById(R.id.call_button).performClick();
    }

    public static String key(int name) {
        return RuntimeEnvironment.getApplication().getString(name);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(key(R.string.app_preferences), Context.MODE_PRIVATE);
    }

    /** Stores what a sign-in stores for the screens behind it: the server address, the opcode, the credentials. */
    public static void storeSignIn(String opcode, String user, String password) {
        prefs().edit().putString(key(R.string.otp_api_server_ip), "localhost:8443").putString(key(R.string.opcode), opcode)
                .putString(key(R.string.subscriber_id), user).putString(key(R.string.password), password).commit();
    }

    /** Opens Call Management Services as the signed-in 1001, once the server has listed its 11 services. */
    public static ShowAllVasServiceActivity services() {
        storeSignIn("7001", "1001", "gold1001");
        ShowAllVasServiceActivity services = Robolectric.buildActivity(ShowAllVasServiceActivity.class).setup().get();
        ListView list = services.findViewById(R.id.services_list);
        until(() -> list.getChildCount() == 11);
        return services;
    }

    public static View serviceRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.service_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the named service's row and returns the screen it starts. */
    public static Intent openService(ShowAllVasServiceActivity services, String name) {
        ListView list = services.findViewById(R.id.services_list);
        View row = serviceRow(list, name);
        list.performItemClick(row, list.indexOfChild(row), 0);
        return shadowOf(services).getNextStartedActivity();
    }

    /** Taps the button and returns the message of the alert that answers it. */
    public static String alertAfter(View button) {
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Slides a button sideways by half the screen width, as the user answers or declines. */
    public static void slide(View button, int direction) {
        float from = button.getX();
        float to = from + direction * button.getResources().getDisplayMetrics().widthPixels / 2f;
        long time = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** The image a control shows, e.g. "mute_on_after_connect". */
    public static String icon(Activity screen, int id) {
        String drawn = shadowOf(((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap()).getDescription();
        return drawn.replaceAll(".*drawable/(\\w+).*", "$1");
    }

    /** The call history's rows, each as "number type duration". */
    public static List<String> history() {
        List<String> rows = new ArrayList<>();
        for (CallLoggerRecords call : new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllDatasFromDB()) {
            rows.add(call.getNumber() + " " + call.getCalltype() + " " + call.getDuration());
        }
        return rows;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts the view shows, each followed by '|'. */
    public static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The handler ItemTouchHelper hands a finished swipe on the list to. */
    public static ItemTouchHelper.Callback swipeController(RecyclerView list) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe");
    }

    /** Opens the player of the list's top row, then of its bottom row, and counts the players still playing. */
    public static int playingAfterOpeningTopThenBottom(RecyclerView list, List<MediaPlayer> players) {
        list.getChildAt(0).performClick();
        idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        list.getChildAt(list.getChildCount() - 1).performClick();
        idle();
        int playing = 0;
        for (MediaPlayer player : players) {
            playing += player.isPlaying() ? 1 : 0;
        }
        return playing;
    }

    /** Lets the app read contacts and puts a phone book of one contact with this number under the authority. */
    public static void phoneBook(String authority, String number) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneBook.class, authority).number = number;
    }

    public static class PhoneBook extends ContentProvider {
        String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{number});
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
}
