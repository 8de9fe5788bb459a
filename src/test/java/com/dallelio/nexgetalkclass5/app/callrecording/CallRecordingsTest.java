/*
 * Tests the two call-recording screens against real files named the way a call names them. Before
 * each test, setup makes Robolectric's media player report a 2000 ms duration for any source and
 * collects every player created into players. It then records two calls, at 9 AM and 2 PM. The
 * first two tests cover UserCallRecordingDetailsRecyclerView: listing, tap to play, swipe to
 * delete, and keeping one player open. The rest cover RecordedCallList: date order, Play moving to
 * the next recording, releasing finished or paused players, and deleting checked rows.
 * SlowPhoneBook lets one test feed contact lookups slowly.
 */
package com.dallelio.nexgetalkclass5.app.callrecording;

import static com.dallelio.nexgetalkclass5.app.TestSession.idle;
import static com.dallelio.nexgetalkclass5.app.TestSession.playingAfterOpeningTopThenBottom;
import static com.dallelio.nexgetalkclass5.app.TestSession.swipeController;
import static com.dallelio.nexgetalkclass5.app.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.RecordedCallList;
import com.dallelio.nexgetalkclass5.app.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Call recordings (job 20): Settings' Call Recordings lists the recordings calls made, plays one on
 * a tap and deletes one on a left swipe; RecordedCallList lists them, plays one and deletes the
 * checked ones from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingsTest {
    /**
     * Players in creation order, so the last element is always the most recently opened one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private File first;
    private File second;

    /** Records as a call does: CallActivity.generateFileName's name, the SIP stack's recorder. */
    private static File record(String number, int hour) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getDir("callrecording", Context.MODE_PRIVATE);
        // GregorianCalendar months count from 0, so 2 is March. "yyy" prints the full year. Hour 9
        // gives March_05_2024_9_07_09_AM in an English locale.
        String when = new SimpleDateFormat("MMMM_dd_yyy_h_mm_ss_a").format(new GregorianCalendar(2024, 2, 5, hour, 7, 9).getTime());
        // Call_<number>_<when>.wav is the pattern the screens parse the number, date and time back
        // out of.
        File file = new File(dir + "/Call_" + number + "_" + when + ".wav");
        AudioMediaRecorder recorder = new AudioMediaRecorder();
        recorder.createRecorder(file.getPath());
        // A short real-time pause before the recorder is deleted. Setup then requires the file to
        // be longer than a bare 44-byte WAV header.
        Thread.sleep(20);
        recorder.delete();
        return file;
    }

    @Before
    public void recordTwoCalls() throws Exception {
        // The host's media: every recording plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Every player the app creates is kept so tests can inspect its state after the screen
        // moves on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Hours 9 and 14 show as 9:07:09 AM and 2:07:09 PM, which puts this recording first in
        // date order.
        first = record("447700900002", 9);
        second = record("33142685300", 14);
        assertTrue(first.length() > 44);
    }

    /** A phone book that knows no one and takes a while to say so. */
    public static class SlowPhoneBook extends TestSession.PhoneBook {
        /**
         * Counts finished queries across threads. The test resets it before building the screen
         * and polls it to know when lookups are done.
         */
        static final AtomicInteger asked = new AtomicInteger();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Each lookup takes 300 ms, so rows reach the adapter while the list is already on
                // screen.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            asked.incrementAndGet();
            // An empty cursor with the requested columns means no contact matches the number.
            return new MatrixCursor(projection);
        }
    }

    /**
     * Searches only the attached child views, so a row scrolled off screen is not found and the
     * lookup fails.
     */
    private static RecyclerView.ViewHolder rowOf(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.call_recording_contact_number).equals(number)) {
                return list.getChildViewHolder(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row for " + number);
    }

    @Test
    public void recordingsScreenListsPlaysAndSwipesAway() throws Exception {
        UserCallRecordingDetailsRecyclerView screen = Robolectric.buildActivity(UserCallRecordingDetailsRecyclerView.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.call_recording_recycler_view);
        // With two recordings, both rows are laid out.
        assertEquals(2, list.getChildCount());
        View row = rowOf(list, "447700900002").itemView;
        // Time and date come from the file name's timestamp, not the file's modification time.
        assertEquals("9:07:09 AM", text(row, R.id.call_recording_size_time));
        assertEquals("March 05,2024", text(row, R.id.call_recording_recorded_date));
        assertEquals("Unknown", text(row, R.id.call_recording_contact_name));

        row.performClick();
        idle();
        RecyclerView.ViewHolder playing = rowOf(list, "447700900002");
        assertEquals(View.VISIBLE, playing.itemView.findViewById(R.id.call_recording_player_layout).getVisibility());
        // The tap created a new player for the first file, and it plays at once.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // The open row cannot be swiped; the other can, and its file goes.
        ItemTouchHelper.Callback swipe = swipeController(list);
        // Zero movement flags mean the open row cannot be swiped.
        assertEquals(0, swipe.getMovementFlags(list, playing));
        swipe.onSwiped(rowOf(list, "33142685300"), ItemTouchHelper.LEFT);
        idle();
        assertFalse(second.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // A second tap on the open row stops its player. Only then can its own swipe remove it.
        playing.itemView.performClick();
        idle();
        assertFalse(player.isPlaying());
        swipe.onSwiped(rowOf(list, "447700900002"), ItemTouchHelper.LEFT);
        idle();
        assertFalse(first.exists());
        // With the last recording gone, the no-record text is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_recording_no_record_txt_view).getVisibility());
    }

    @Test
    public void aTapOnAnotherRecordingMovesThePlayerThere() throws Exception {
        UserCallRecordingDetailsRecyclerView screen = Robolectric.buildActivity(UserCallRecordingDetailsRecyclerView.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.call_recording_recycler_view);
        // Back on the first, then closed and opened again: it plays once more.
        for (String number : new String[]{"447700900002", "33142685300", "447700900002", "447700900002", "447700900002"}) {
            rowOf(list, number).itemView.performClick();
            idle();
        }
        // Every player ever created is checked, so a player left running by an earlier tap would
        // make the count exceed 1.
        List<MediaPlayer> playing = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                playing.add(player);
            }
        }
        assertEquals(1, playing.size());
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), shadowOf(playing.get(0)).getDataSource());
        assertEquals(View.VISIBLE, rowOf(list, "447700900002").itemView.findViewById(R.id.call_recording_player_layout).getVisibility());
        assertEquals(View.GONE, rowOf(list, "33142685300").itemView.findViewById(R.id.call_recording_player_layout).getVisibility());
    }

    @Test
    public void anOpenPlayerStaysWithItsRowAndStopsWhenAnotherOpensOffScreen() throws Exception {
        // A third recording at 11 AM makes three rows, so child 1 is the middle one.
        record("12025550143", 11);
        UserCallRecordingDetailsRecyclerView screen = Robolectric.buildActivity(UserCallRecordingDetailsRecyclerView.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.call_recording_recycler_view);
        // The middle row plays; deleting the row above it leaves the player on that recording.
        String open = text(list.getChildAt(1), R.id.call_recording_contact_number);
        String below = text(list.getChildAt(2), R.id.call_recording_contact_number);
        list.getChildAt(1).performClick();
        idle();
        // Deleting the row above shifts positions by one. The player must follow its recording,
        // not its old position.
        swipeController(list).onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        idle();
        assertEquals(View.VISIBLE, rowOf(list, open).itemView.findViewById(R.id.call_recording_player_layout).getVisibility());
        assertEquals(View.GONE, rowOf(list, below).itemView.findViewById(R.id.call_recording_player_layout).getVisibility());
        // Closes the open player before the larger list is built.
        rowOf(list, open).itemView.performClick();
        idle();

        // More recordings than the screen shows: one opened at the top stops when one at the bottom opens.
        for (int hour = 1; hour <= 9; hour++) {
            record("4477009000" + hour + "0", hour);
        }
        screen = Robolectric.buildActivity(UserCallRecordingDetailsRecyclerView.class).setup().get();
        list = screen.findViewById(R.id.call_recording_recycler_view);
        // The helper opens a row at the top and then one at the bottom. Exactly one player may
        // still be playing.
        assertEquals(1, playingAfterOpeningTopThenBottom(list, players));
    }

    @Test
    public void recordedCallListPlaysInDateOrderReleasingEachPlayer() throws Exception {
        // Three recordings at 9 AM, 11 AM and 2 PM. With a separator after each, the adapter holds
        // 6 rows.
        File third = record("12025550143", 11);
        // The phone book answers slowly, so the rows come while the list is on screen: the list
        // hears of each one as its adapter gets it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(SlowPhoneBook.class, ContactsContract.AUTHORITY);
        SlowPhoneBook.asked.set(0);
        RecordedCallList screen = Robolectric.buildActivity(RecordedCallList.class).setup().get();
        ListView list = screen.findViewById(R.id.callrecordlist);
        // Waits up to 200 × 20 ms = 4 s for one lookup per recording.
        for (int i = 0; i < 200 && SlowPhoneBook.asked.get() < 3; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        // The ListView's own count must match its adapter, so the list was told of each row as it
        // arrived.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        idle();
        assertEquals(6, list.getAdapter().getCount());
        // Rows 0, 2 and 4 hold recordings in date order. Odd positions are separators.
        assertEquals("447700900002", text(list.getChildAt(0), R.id.callerName));
        assertEquals("12025550143", text(list.getChildAt(2), R.id.callerName));
        assertEquals("33142685300", text(list.getChildAt(4), R.id.callerName));

        // Played to its end, then Play: the next plays and the finished player is released.
        Button play = screen.findViewById(R.id.play_stop);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        MediaPlayer finished = players.get(players.size() - 1);
        // 2100 ms passes the 2000 ms media duration, so the first recording plays to its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Play after a completed recording moves to row 2, and the finished player ends up
        // released.
        play.performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.is_playing).getVisibility());
        // Paused, then another tapped: the paused player is released.
        MediaPlayer paused = players.get(players.size() - 1);
        // The first press pauses. Tapping row 4 then must release the paused player.
        play.performClick();
        list.performItemClick(list.getChildAt(4), 4, 4);
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        // That one played to its end, Play goes round to the first rather than back to it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // After the last row completes, Play wraps round to row 0.
        play.performClick();
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.is_playing).getVisibility());

        // The last one paused, it and the first deleted: Play goes on with the one left.
        list.performItemClick(list.getChildAt(4), 4, 4);
        idle();
        MediaPlayer last = players.get(players.size() - 1);
        play.performClick();
        list.getChildAt(4).performLongClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.delete_details));
        idle();
        // Deleting two checked recordings leaves one recording and its separator.
        assertEquals(2, list.getAdapter().getCount());
        play.performClick();
        idle();
        // The paused player is released, and Play moves on to the remaining 11 AM recording, whose
        // file is kept.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertEquals("12025550143", text(list.getChildAt(0), R.id.callerName));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.is_playing).getVisibility());
        assertTrue(third.exists());
    }

    @Test
    public void recordedCallListPlaysOneAndDeletesTheChecked() throws Exception {
        RecordedCallList screen = Robolectric.buildActivity(RecordedCallList.class).setup().get();
        ListView list = screen.findViewById(R.id.callrecordlist);
        // Waits up to 50 × 20 ms = 1 s for both recordings and their separators.
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 4; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        // Each recording is followed by a separator row.
        assertEquals(4, list.getAdapter().getCount());
        // Picks whichever row holds 447700900002. 2 - row is then the other recording.
        int row = text(list.getChildAt(0), R.id.callerName).equals("447700900002") ? 0 : 2;
        assertEquals("9:07:09 AM", text(list.getChildAt(row), R.id.callingTime));

        list.performItemClick(list.getChildAt(row), row, row);
        idle();
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertEquals("Pause", ((Button) screen.findViewById(R.id.play_stop)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.is_playing).getVisibility());

        // A long press starts checking (and stops the playing); a tap checks another row.
        list.getChildAt(row).performLongClick();
        // The long press enters checking mode and also stops the player started by the tap.
        idle();
        assertFalse(players.get(players.size() - 1).isPlaying());
        list.performItemClick(list.getChildAt(2 - row), 2 - row, 2 - row);
        idle();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.delete_details));
        idle();
        assertFalse(first.exists());
        assertFalse(second.exists());
        // With both files deleted, only a single row is left, and it shows No Record.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("No Record", text(list.getChildAt(0), R.id.separator));
    }
}
