/*
 * Drives the voicemail inbox screen under Robolectric and checks both what it shows and what the
 * server state for subscriber 1001 of operator 7001 holds afterwards. Before each case
 * AppServer.start() is called. Each case then signs in, builds UserVoiceMailDetailsRecyclerView
 * and polls with until() for the asynchronous replies before reading rows. The callers and
 * serverStatus helpers turn the recycler's rows and the server's voicemails array into plain
 * values to compare. Players are captured through ShadowMediaPlayer's create listener so a case
 * can tell which ones are playing, and downloads are checked in the app's private voiceMail
 * directory.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.TestSession;
import com.dallelio.server.AppServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Voicemail (job 19), against the server stand-in: the inbox lists the subscriber's voicemails and
 * the storage use; download fetches one into the app's voiceMail folder and a tap plays it; a
 * right swipe marks one read on the server; a left swipe deletes one there and the list and the
 * storage figures follow.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMailTest extends TestSession {

    /**
     * Reads the caller number of each attached child in order; getChildCount counts laid-out
     * views, not adapter items, so rows scrolled off screen are not included.
     */
    private static List<String> callers(RecyclerView list) {
        List<String> callers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            callers.add(text(list.getChildAt(i), R.id.voicemail_contact_number));
        }
        return callers;
    }

    /**
     * Matches VMFileName exactly, leading slash included, as in "/vm-1001-3.wav", and returns that
     * entry's status; a name with no entry yields "deleted", so absence from the server's array is
     * what a deletion looks like here.
     */
    private static String serverStatus(String fileName) {
        for (JsonElement voicemail : AppServer.state().subscriber("7001", "1001").getAsJsonArray("voicemails")) {
            if (voicemail.getAsJsonObject().get("VMFileName").getAsString().equals(fileName)) {
                return voicemail.getAsJsonObject().get("status").getAsString();
            }
        }
        return "deleted";
    }

    /** Each case starts from the data file, since a case changes the subscriber's voicemails. */
    @Before
    public void freshServer() throws Exception {
        AppServer.start();
    }

    @Test
    public void downloadsWithAnyPasswordInAnyLocaleAndTheOpenPlayerKeepsItsRow() throws Exception {
        // The default locale is kept so that it can be put back at the end. Under GERMANY,
        // locale-dependent number formatting uses a comma as the decimal separator, so the
        // downloads are run with the default changed.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // The password gets an '&', a separator in form and query strings. The server record and
        // the stored sign-in are given the same value so that the requests still have to be
        // accepted.
        AppServer.state().subscriber("7001", "1001").addProperty("password", "gold&1001");
        storeSignIn("7001", "1001", "gold&1001");
        UserVoiceMailDetailsRecyclerView inbox = Robolectric.buildActivity(UserVoiceMailDetailsRecyclerView.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.voicemail_recycler_view);
        until(() -> list.getChildCount() == 3);
        // Rows 0 and 2 are downloaded one after the other. Each waits until its own row's progress
        // view is gone before the next click.
        for (int row : new int[]{0, 2}) {
            list.getChildAt(row).findViewById(R.id.voicemail_download_button).performClick();
            until(() -> list.getChildAt(row).findViewById(R.id.voicemail_download_progress).getVisibility() == View.GONE);
        }
        // One file per downloaded row: two.
        assertEquals(2, RuntimeEnvironment.getApplication().getDir("voiceMail", Context.MODE_PRIVATE).listFiles().length);

        // The third plays; deleting the first leaves the player open on the third's row.
        list.getChildAt(2).performClick();
        idle();
        // onSwiped is called directly on the first row's view holder, as ItemTouchHelper would
        // call it after a left swipe, without playing the gesture.
        swipeController(list).onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        until(() -> list.getAdapter().getItemCount() == 2 && inbox.findViewById(R.id.progress_avi_layout).getVisibility() == View.GONE);
        // Of the three callers, deleting the first leaves the second and third in their order.
        assertEquals(List.of("33142685300", "12025550143"), callers(list));
        // The player opened on the third row is now on row 1, so the open player follows its
        // voicemail and not the position it had.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.voicemail_player_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.voicemail_player_layout).getVisibility());
        Locale.setDefault(locale);
    }

    @Test
    public void aPlayerOpenedOffScreenStopsWhenAnotherOpens() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source gets a 2000 ms duration and no preparation delay, so prepare completes at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Eleven voicemails, all downloaded before: more than the screen shows.
        JsonArray voicemails = AppServer.state().subscriber("7001", "1001").getAsJsonArray("voicemails");
        // Eight copies numbered 4 to 11 join the three voicemails from the data, giving eleven.
        // deepCopy keeps the renamed copy from changing the first entry.
        for (int i = 4; i <= 11; i++) {
            JsonObject voicemail = voicemails.get(0).getAsJsonObject().deepCopy();
            voicemail.addProperty("VMFileName", "/vm-1001-" + i + ".wav");
            voicemails.add(voicemail);
        }
        File folder = RuntimeEnvironment.getApplication().getDir("voiceMail", Context.MODE_PRIVATE);
        for (JsonElement voicemail : voicemails) {
            // substring(1) drops the leading slash so that the local file is named as a download
            // would name it.
            String name = voicemail.getAsJsonObject().get("VMFileName").getAsString().substring(1);
            // The same recording is copied under every name, so each voicemail already counts as
            // downloaded when the inbox opens.
            Files.copy(new File("stubs/server/voicemail/vm-1001-1.wav").toPath(), new File(folder, name).toPath());
        }
        storeSignIn("7001", "1001", "gold1001");
        UserVoiceMailDetailsRecyclerView inbox = Robolectric.buildActivity(UserVoiceMailDetailsRecyclerView.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.voicemail_recycler_view);
        until(() -> list.getChildCount() > 0);
        assertEquals(1, playingAfterOpeningTopThenBottom(list, players));
    }

    @Test
    public void inboxDownloadsPlaysMarksReadAndDeletes() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signIn("7001", "1001", "gold1001");
        UserVoiceMailDetailsRecyclerView inbox = Robolectric.buildActivity(UserVoiceMailDetailsRecyclerView.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.voicemail_recycler_view);
        until(() -> list.getChildCount() == 3);
        assertEquals(List.of("447700900002", "33142685300", "12025550143"), callers(list));
        assertTrue(text(list.getChildAt(0), R.id.voicemail_size_time).startsWith("3.2 KB, "));
        assertEquals("December 2, 2026", text(list.getChildAt(1), R.id.voicemail_recorded_date));
        // Sizes add up on the screen: 3.9 KB here, 3.2 KB for the first row, and 11.8 KB used in
        // total.
        assertEquals("3.9 KB, 2:05 PM", text(list.getChildAt(1), R.id.voicemail_size_time));
        View screen = inbox.getWindow().getDecorView();
        assertEquals("11.8 KB", text(screen, R.id.voicemailusedvalue));
        assertEquals("1024.0 KB", text(screen, R.id.voicemailtotalavailablespace));
        // 11.8 KB of 1024 KB is about 1.15 percent, which the bar is expected to read as 1.
        assertEquals(1, ((CircularProgressBar) inbox.findViewById(R.id.voiceProgress)).getProgress());

        // Download the first and the third; a tap plays one, a tap on another moves the player
        // there, and one closed and tapped again plays once more.
        File folder = RuntimeEnvironment.getApplication().getDir("voiceMail", Context.MODE_PRIVATE);
        for (int row : new int[]{0, 2}) {
            list.getChildAt(row).findViewById(R.id.voicemail_download_button).performClick();
            until(() -> list.getChildAt(row).findViewById(R.id.voicemail_download_progress).getVisibility() == View.GONE);
        }
        File downloaded = new File(folder, "vm-1001-1.wav");
        // The local copy is named after VMFileName without its slash and must match the server's
        // file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/voicemail/vm-1001-1.wav").toPath()), Files.readAllBytes(downloaded.toPath()));
        assertEquals(2, folder.listFiles().length);
        // The taps go 0, 2, 0, 0, 0: the player opens on row 0, moves to row 2, moves back to row
        // 0, closes, then opens and plays once more. It ends open on row 0.
        for (int row : new int[]{0, 2, 0, 0, 0}) {
            list.getChildAt(row).performClick();
            idle();
        }
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.voicemail_player_layout).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.voicemail_player_layout).getVisibility());
        List<DataSource> playing = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                playing.add(shadowOf(player).getDataSource());
            }
        }
        // Of all the players created, only one is playing, and its source is the downloaded file's
        // path.
        assertEquals(List.of(DataSource.toDataSource(downloaded.getAbsolutePath())), playing);
        list.getChildAt(0).performClick();
        idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.voicemail_player_layout).getVisibility());

        // Right swipe on the unread third: read on the server; left swipe on the second: deleted.
        ItemTouchHelper.Callback swipe = swipeController(list);
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(2)), ItemTouchHelper.RIGHT);
        until(() -> inbox.findViewById(R.id.progress_avi_layout).getVisibility() == View.GONE);
        assertEquals("Read", serverStatus("/vm-1001-3.wav"));
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(1)), ItemTouchHelper.LEFT);
        until(() -> list.getAdapter().getItemCount() == 2 && inbox.findViewById(R.id.progress_avi_layout).getVisibility() == View.GONE);
        assertEquals("deleted", serverStatus("/vm-1001-2.wav"));
        // Deleting the 3.9 KB voicemail takes usage from 11.8 KB to 7.9 KB.
        assertEquals("7.9 KB", text(screen, R.id.voicemailusedvalue));
        assertEquals(List.of("447700900002", "12025550143"), callers(list));

        // The list still answers swipes: the downloaded first one is marked read, and shows it.
        swipeController(list).onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.RIGHT);
        until(() -> inbox.findViewById(R.id.progress_avi_layout).getVisibility() == View.GONE);
        assertEquals("Read", serverStatus("/vm-1001-1.wav"));
        ImageView state = list.getChildAt(0).findViewById(R.id.voicemail_download_button);
        // The drawable is identified by the resource it was created from, since a Drawable cannot
        // be compared with a resource id directly.
        assertEquals(R.drawable.voicemail_read, shadowOf(state.getDrawable()).getCreatedFromResId());

        // Deleting the last ones leaves the empty inbox.
        for (int left = 1; left >= 0; left--) {
            swipeController(list).onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
            int rows = left;
            until(() -> list.getAdapter().getItemCount() == rows && inbox.findViewById(R.id.progress_avi_layout).getVisibility() == View.GONE);
        }
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.voicemail_no_record_txt_view).getVisibility());
        assertEquals("0.0 KB", text(screen, R.id.voicemailusedvalue));
        assertEquals(0, AppServer.state().subscriber("7001", "1001").getAsJsonArray("voicemails").size());
        // Deleting on the server also removed the two local downloads.
        assertEquals(0, folder.listFiles().length);
        // The credentials went in the requests' bodies, none in a URL that a log keeps.
        assertEquals(Set.of("POST /api/vas"), AppServer.accessLog().stream().filter(line -> line.contains("/api/vas")).collect(Collectors.toSet()));
    }
}
