/*
 * Lists the call recordings stored as .wav files in the app's private callrecording directory and
 * plays them one at a time with a MediaPlayer. onCreate binds the views and starts a worker thread
 * that fills recordedDetailsArrayList, the list the adapter draws, with a record row and a
 * separator row per file, then sorts it by date and time. A tap plays a row, and the Play/Pause
 * action pauses, resumes or moves on to the next record. A loop of short threads posting to a
 * Handler keeps the seek bar and elapsed time current. A long press enters checking mode, shared
 * through currentlyChecking and RecordedDetails' static checking flag; in that mode taps check
 * rows and the delete menu item removes the checked files and their rows.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelio.eldhosegold.R;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

import utility.AndroidLogger;

public class RecordedCallList extends Activity implements Handler.Callback {

    Button play_stop_Button;
    TextView totalTime, playingTime;
    SeekBar seekBar;
    RecordedCallAdapter recordedCallAdapter;
    /**
     * Backs the adapter, so a position in the ListView is an index into this list.
     */
    ArrayList<RecordedDetails> recordedDetailsArrayList;
    private ListView callRecordList;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Counts .wav files, not rows; with separators the list holds twice this many rows.
     */
    private int totalNoOfFile = 0;
    /**
     * Ends up holding the path of the last .wav file that loadRecordedCalls found.
     */
    private static String audioFileName = "";

    /**
     * Row index of the record last started. It begins at -2 so that the first Play press, which
     * adds 2, lands on row 0.
     */
    int currentlyPlayingFile = -2;
    /**
     * True only while the track was paused by the Play/Pause action; a resume, a new track or a
     * removed row clears it.
     */
    private boolean pause = false;

    /**
     * Static, so the mode outlives this activity instance; it must stay in step with
     * RecordedDetails' own checking flag.
     */
    private static boolean currentlyChecking = false;

    /**
     * With checking true, shows an up arrow on a lighter bar and hides the home icon; with false,
     * removes the arrow and restores the darker bar that onCreate sets. setHomeAsUpIndicator
     * exists from API 18, so on older versions only the up and home flags change.
     */
    private void configureToolbar(boolean checking) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(checking);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                int colorCode;
                ColorDrawable colorDrawable;
                if (checking) {
                    actionBar.setHomeAsUpIndicator(R.drawable.left_arrow);
                    colorCode = Color.parseColor("#2e5885");
                    colorDrawable = new ColorDrawable(colorCode);
                } else {
                    actionBar.setHomeAsUpIndicator(null);
                    colorCode = Color.parseColor("#002E63");
                    colorDrawable = new ColorDrawable(colorCode);
                }
                actionBar.setBackgroundDrawable(colorDrawable);
            }
            actionBar.setDisplayShowHomeEnabled(!checking);
        }
    }

    /**
     * Colors the status bar with colorPrimaryDark. setStatusBarColor exists from API 21, so older
     * versions get only the window flags.
     */
    public void changeNotificationBarColor() {
        Window window = this.getWindow();
        // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
    }


    /**
     * Brings the controls in line with the player. While audio plays, it shows the track length,
     * rewinds the seek bar to 0 for the progress loop to advance, and labels the button Pause;
     * otherwise it disables seeking and labels the button Play.
     */
    public void configPlayComponents() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int duration = mediaPlayer.getDuration();
            String totalTimestr = milliSecondsToTimer(duration);
            totalTime.setText(totalTimestr);
            seekBar.setProgress(0);
            seekBar.setEnabled(true);
            play_stop_Button.setText("Pause");
        } else {
            seekBar.setEnabled(false);
            play_stop_Button.setText("Play");
        }
    }

    /**
     * Deletes the file of every checked row and removes those rows. It reads the ListView's
     * checked positions, so it must run before checking mode is left, because leaving clears them.
     */
    public void deleteWAVFile() {

        SparseBooleanArray checkedItemPositions = callRecordList.getCheckedItemPositions();
        // Walking from the last row down means each row removed here lies after every position
        // still to visit, so those positions keep their indexes.
        for (int i = callRecordList.getCount() - 1; i >= 0; i--) {

            if (checkedItemPositions.get(i)) {
                AndroidLogger.log(1, "RecordedCallList", "checkedItemPositions  " + i);
                RecordedDetails recordedDetailsToDelete = recordedDetailsArrayList.get(i);


                String fileAbsolutePath = recordedDetailsToDelete.getFileAbsolutePath();
                File wavFile = new File(fileAbsolutePath);
                wavFile.delete();

                // loadRecordedCalls adds each record followed by its separator row. The separator at i + 1
                // is removed first so that index i still names the record when it is removed.
                recordedCallAdapter.remove(recordedDetailsArrayList.get(i + 1));
                recordedCallAdapter.remove(recordedDetailsArrayList.get(i));

                totalNoOfFile--;

                // The playing row moves up with each record removed at or before it, so Play goes
                // on from the right row. A paused track whose row is removed is stopped.
                if (i <= currentlyPlayingFile) {
                    if (i == currentlyPlayingFile && pause) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        pause = false;
                    }
                    // For example, with row 6 playing, removing the record at row 2 moves the
                    // playing row to 4.
                    currentlyPlayingFile -= 2;
                }


            }

        }

        // The old positions no longer match the shortened list, so all checks are dropped.
        checkedItemPositions.clear();


        // Once the last file is gone, the list falls back to the single "No Record" row and the
        // player controls are hidden, as loadRecordedCalls does on an empty directory.
        if (totalNoOfFile == 0) {
            RecordedDetails noRecordDetails = new RecordedDetails(true, "No Record");
            // Added straight to the shared list; notifyDataSetChanged below makes the adapter show
            // it.
            recordedDetailsArrayList.add(noRecordDetails);
            seekBar.setEnabled(false);
            seekBar.setVisibility(View.INVISIBLE);
            totalTime.setText("");
            playingTime.setText("");
            play_stop_Button.setVisibility(View.INVISIBLE);

        }

        recordedCallAdapter.notifyDataSetChanged();

    }


    /**
     * Toggles checking mode together with the shared checking-mode flag. Entering the mode checks
     * the given row and stops playback. Leaving the mode unchecks every list row.
     */
    public void enableOrDisableChecking(int position) {
        // Both flags flip together: the activity reads currentlyChecking, while getView reads the
        // flag on RecordedDetails.
        currentlyChecking = !currentlyChecking;
        RecordedDetails.setCheckingMode(!RecordedDetails.isCheckingMode());
        if (RecordedDetails.isCheckingMode()) {
            updateRecordAsChecking(position);
            // Playback stops fully and its row loses its playing or paused look. mediaPlayer is
            // left null, and the next play builds a new player.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } else if (pause) {
                recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
            }
        }
        configureToolbar(false);
        // Makes onCreateOptionsMenu run again and pick the menu for the new mode.
        invalidateOptionsMenu();
        recordedCallAdapter.notifyDataSetChanged();

        if (!currentlyChecking) {
            // On leaving, position is ignored and every ListView check is cleared, last row first.
            SparseBooleanArray checkedItemPositions = callRecordList.getCheckedItemPositions();
            for (int i = callRecordList.getCount() - 1; i >= 0; i--) {
                if (checkedItemPositions.get(i)) {
                    callRecordList.setItemChecked(i, false);
                }
            }
            checkedItemPositions.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // This method and scheduleSeekBarUpdate form the progress loop. Each message refreshes the seek bar
        // and, while audio is playing, schedules the next message about 1 ms later. The loop ends
        // on its own when playback pauses or stops, so resuming must call scheduleSeekBarUpdate again.
        updateSeekBar();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            scheduleSeekBarUpdate();
        }
        // Returning false lets the Handler's own handleMessage run as well, and that method does
        // nothing for a plain Handler.
        return false;
    }


    /**
     * Each call starts one short-lived thread that sleeps 1 ms and posts a single message to
     * handler. The handler runs handleMessage on the thread that created it, which is the UI
     * thread, because the field is set while the activity is constructed. handleMessage reads
     * neither the message's what nor its obj.
     */
    public void scheduleSeekBarUpdate() {
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Now build a message and send it off ...
                Message.obtain(handler, 123, "").sendToTarget();
            }
        }.start();
    }

    /**
     * Formats a duration in ms as mm:ss, with an h: prefix only when it is at least an hour;
     * minutes and seconds are zero-padded, hours are not. For example, 65,000 gives 01:05, and
     * 3,725,000 splits into 1 hour, 2 minutes and 5 seconds, giving 1:02:05.
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String minuteString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast binds before the division and loses nothing, since the remainder is below one
        // hour's 3,600,000 ms.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString += hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        if (minutes < 10) {
            minuteString = "0" + minutes;
        } else {
            minuteString = "" + minutes;
        }


        finalTimerString = finalTimerString + minuteString + ":" + secondsString;
        return finalTimerString;
    }


    /**
     * Built with this activity as its callback, so messages 123 posted by scheduleSeekBarUpdate arrive in
     * handleMessage.
     */
    private Handler handler = new Handler(this);

    /**
     * In checking mode Back only leaves that mode; otherwise the activity finishes and a playing
     * track is stopped.
     */
    @Override
    public void onBackPressed() {

        if (currentlyChecking) {
            // The 0 is not read, because this call leaves checking mode and uses position only
            // when entering it.
            enableOrDisableChecking(0);
        } else {
            super.onBackPressed();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

        }


    }

    /**
     * Binds the views, builds the adapter on the shared list, installs the seek, tap and
     * long-press listeners, and loads the recordings on a worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_call_record);
        changeNotificationBarColor();


        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            int colorCode = Color.parseColor("#002E63");
            ColorDrawable colorDrawable = new ColorDrawable(colorCode);
            actionBar.setBackgroundDrawable(colorDrawable);
        }


        callRecordList = (ListView) findViewById(R.id.callrecordlist);
        play_stop_Button = (Button) findViewById(R.id.play_stop);
        totalTime = (TextView) findViewById(R.id.total_time);
        playingTime = (TextView) findViewById(R.id.playing_time);
        seekBar = (SeekBar) findViewById(R.id.recordedcallseekbar);

        recordedDetailsArrayList = new ArrayList<RecordedDetails>();

        // The adapter is built on recordedDetailsArrayList itself, so the adapter's add, remove
        // and sort change that list, and get(position) on it returns the row the ListView shows.
        recordedCallAdapter = new RecordedCallAdapter(RecordedCallList.this, recordedDetailsArrayList);
        // Multiple choice makes the ListView keep a checked state per row, which deleteWAVFile and
        // the checking code read.
        callRecordList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        callRecordList.setAdapter(recordedCallAdapter);
        mediaPlayer = new MediaPlayer();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek, and only while audio plays. The setProgress calls from
                // updateSeekBar therefore never seek back, and a drag while paused changes
                // nothing.
                if (fromUser && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(progress);
                    playingTime.setText(milliSecondsToTimer(progress));
                }
            }
        });

        // Outside checking mode a tap plays the row; inside it, the tap toggles the row's check.
        // Separator and No Record rows do not reach here, because isEnabled turns them off.
        callRecordList.setOnItemClickListener((parent, view, position, id) -> {


            if (!currentlyChecking) {
                // A tap on the row that is already playing is ignored.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && currentlyPlayingFile == position) {
                    AndroidLogger.log(1, "Call Record", "failed to play");
                    return;
                }
                play_stop_Button.setEnabled(false);
                String fileAbsolutePath = recordedDetailsArrayList.get(position).getFileAbsolutePath();
                // Stopping Song if already playing
                try {

                    // Playback starts only for a row with a file path, and only when the player is
                    // idle or the tap is on a different row from the one last played.
                    if (fileAbsolutePath != null && !fileAbsolutePath.equals("") && (mediaPlayer != null && !mediaPlayer.isPlaying() || currentlyPlayingFile != position)) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } else if (pause) {
                            recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                        }
                        // A paused or finished player is released too before it is replaced.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }

                        File file = new File(fileAbsolutePath);
                        file.setExecutable(true);
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The player reads the file through its open descriptor. prepare loads it
                        // synchronously, so getDuration is valid right after start.
                        FileInputStream fis = new FileInputStream(fileAbsolutePath);
                        mediaPlayer.setDataSource(fis.getFD());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // The seek bar's range is the track length in ms, so its progress can be
                        // passed straight to seekTo and to milliSecondsToTimer.
                        seekBar.setMax(mediaPlayer.getDuration());
                        currentlyPlayingFile = position;
                        // A new track clears an earlier pause, as in stopPlaying.
                        pause = false;
                        play_stop_Button.setText("Pause");
                        scheduleSeekBarUpdate();

                        recordedDetailsArrayList.get(position).setPlaying(true);
                        recordedCallAdapter.notifyDataSetChanged();

                        // On completion the row and the controls reset, but currentlyPlayingFile
                        // keeps the finished row, so the next Play press moves on to the record
                        // after it.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                                recordedCallAdapter.notifyDataSetChanged();
                                totalTime.setText("00:00");
                                playingTime.setText("00:00");
                                seekBar.setProgress(0);
                                seekBar.setEnabled(false);
                                play_stop_Button.setText("Play");
                            }
                        });
                        configPlayComponents();
                    } else {
                        Toast.makeText(RecordedCallList.this, "Failed audioFileName " + fileAbsolutePath + " position " + position, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RecordedCallList.this, "Unable to play file", Toast.LENGTH_SHORT).show();
                }
                // The button, turned off while the player is set up, is turned on again on every
                // path.
                play_stop_Button.setEnabled(true);
            } else {
                updateRecordAsChecking(position);
            }

        });


        // A long press on a record toggles checking mode; on entering, playback stops as in
        // enableOrDisableChecking. In either direction all ListView checks are then cleared, and
        // the pressed row alone is checked.
        callRecordList.setOnItemLongClickListener((parent, view, position, id) -> {
            RecordedDetails recordedDetails = recordedDetailsArrayList.get(position);
            if (!recordedDetails.getNoRecords()) {
                currentlyChecking = !currentlyChecking;
                RecordedDetails.setCheckingMode(!RecordedDetails.isCheckingMode());
                if (RecordedDetails.isCheckingMode()) {
                    updateRecordAsChecking(position);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } else if (pause) {
                        recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                    }

                }
                // The toolbar takes the look of the mode just entered or left.
                configureToolbar(currentlyChecking);
                SparseBooleanArray checkedItemPositions = callRecordList.getCheckedItemPositions();
                for (int i = callRecordList.getCount() - 1; i >= 0; i--) {

                    if (checkedItemPositions.get(i)) {
                        callRecordList.setItemChecked(i, false);

                    }

                }
                checkedItemPositions.clear();

                callRecordList.setItemChecked(position, true);
                invalidateOptionsMenu();
                recordedCallAdapter.notifyDataSetChanged();
            }


            // Returning true consumes the press, so no tap is delivered after it.
            return true;
        });

        // The recordings directory is scanned off the UI thread. The list shows its rows once
        // loadRecordedCalls ends with updateView.
        new Thread() {
            @Override
            public void run() {
                super.run();
                loadRecordedCalls(null);
            }
        }.start();


        // No track plays yet, so this disables the seek bar and labels the button Play.
        configPlayComponents();

    }

    /**
     * The inflated menu depends on currentlyChecking, and every mode change calls
     * invalidateOptionsMenu so that this runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu options) {

        MenuInflater menuInflater;
        if (currentlyChecking) {
            menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.option, options);
        } else {
            menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.main, options);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        switch (itemId) {

            // Files are deleted before checking mode is left, because leaving clears the checked
            // positions that deleteWAVFile reads. enableOrDisableChecking(0) then turns the mode
            // off and ignores the 0.
            case R.id.delete_details:
                configureToolbar(false);
                deleteWAVFile();
                enableOrDisableChecking(0);
                return true;

            // The up arrow is shown only in checking mode, where pressing it leaves that mode;
            // otherwise the press is consumed with no effect.
            case android.R.id.home:
                if (currentlyChecking) {
                    configureToolbar(false);
                    enableOrDisableChecking(0);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }


    /**
     * Builds the list from the .wav files in the app's callrecording directory, where calls record.
     * Each file becomes a record row followed by a separator row. totalNoOfFile counts files, not rows. With no files, the
     * list holds a single "No Record" row and the player controls are hidden.
     */
    public void loadRecordedCalls(View view) {

        // getDir returns the app-private directory and creates it when it is missing.
        File audioFilesDirectory = new File(getApplicationContext().getDir("callrecording", Context.MODE_PRIVATE).toString() + "/");
        File[] files = audioFilesDirectory.listFiles();

        AndroidLogger.log(1, "Files", "loadRecordedCalls() :: Size: " + files.length);
        for (int i = 0; i < files.length; i++) {

            String fileName = files[i].getName();
            AndroidLogger.log(1, "Files", "loadRecordedCalls() :: filename " + fileName);

            // Only names ending in .wav become rows; other files are logged and skipped.
            if (fileName.endsWith(".wav")) {

                totalNoOfFile++;

                AndroidLogger.log(1, "Files", "loadRecordedCalls() :: wav file  " + fileName + "   " + files[i].getAbsolutePath());

                AndroidLogger.log(1, "Files", "loadRecordedCalls() :: wav file  permission canExecute" + fileName + "   " + files[i].canExecute());

                files[i].setExecutable(true);
                AndroidLogger.log(1, "Files", "loadRecordedCalls() :: wav file  permission canExecute" + fileName + "   " + files[i].canExecute());

                AndroidLogger.log(1, "Files", "loadRecordedCalls() :: wav file  permission canWrite" + fileName + "   " + files[i].canWrite());

                AndroidLogger.log(1, "Files", "loadRecordedCalls() :: wav file  permission canRead" + fileName + "   " + files[i].canRead());

                RecordedDetails recordedDetails = new RecordedDetails(this, fileName, files[i].getAbsolutePath());

                AndroidLogger.log(1, "Files", "loadRecordedCalls() :: after RecordedDetails object created " + fileName);

                audioFileName = files[i].getAbsolutePath();
                // The adapter's list changes only on the UI thread, where the list view reads it,
                // and the adapter's add tells the list view at once.
                runOnUiThread(() -> recordedCallAdapter.add(recordedDetails));
                // The separator reports its record's date and time, so the sort keeps it right
                // after that record.
                RecordedDetails separator = new RecordedDetails(true, "            ") {
                    @Override
                    public String getDate() {
                        return recordedDetails.getDate();
                    }

                    @Override
                    public String getTime() {
                        return recordedDetails.getTime();
                    }
                };
                runOnUiThread(() -> recordedCallAdapter.add(separator));

            }
            AndroidLogger.log(1, "Files", "FileName:" + files[i].getName());

        }
        AndroidLogger.log(1, "Files", "Size: Total " + totalNoOfFile);

        if (totalNoOfFile == 0) {
            RecordedDetails noRecordDetails = new RecordedDetails(true, "No Record");
            // This runs on the worker thread started in onCreate; the list and views change on the
            // UI thread.
            runOnUiThread(() -> {
                recordedCallAdapter.add(noRecordDetails);
                seekBar.setVisibility(View.INVISIBLE);
                totalTime.setText("");
                playingTime.setText("");
                play_stop_Button.setVisibility(View.INVISIBLE);
                seekBar.setEnabled(false);
            });
        }

        // Rows are ordered by the date and time each one reports, joined with "_" and parsed with
        // this pattern. A pair that fails to parse compares as equal. The sort runs on the UI
        // thread after the rows posted above.
        runOnUiThread(() -> recordedCallAdapter.sort(new Comparator<RecordedDetails>() {
            // Parsed instants are compared in ascending order, so the oldest recording ends up at
            // the top of the list.
            SimpleDateFormat df = new SimpleDateFormat("ddMMMyyy_h:mm:ss a");

            @Override
            public int compare(RecordedDetails o1, RecordedDetails o2) {
                String dateTime1 = o1.getDate() + "_" + o1.getTime();
                String dateTime2 = o2.getDate() + "_" + o2.getTime();
                try {
                    // The separator compares equal to its own record, and ArrayAdapter's sort uses
                    // Collections.sort, which keeps equal items in their order, so each separator
                    // stays just below its record.
                    return df.parse(dateTime1).compareTo(df.parse(dateTime2));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }));

        // Still on the worker thread; runOnUiThread queues the refresh behind the adds and the
        // sort posted above, so it runs after them.
        updateView();

    }


    /**
     * Plays the record at the given row in the same way a tap does. stopPlaying calls this to
     * advance and clears pause right after it returns.
     */
    public void playAudioForPosition(final int position) {
        play_stop_Button.setEnabled(false);
        String fileAbsolutePath = recordedDetailsArrayList.get(position).getFileAbsolutePath();
        // Stopping Song if already playing
        try {

            // Playback starts only for a row with a file path, and only when the player is idle or
            // the row differs from the one last played; otherwise a toast shows the path and
            // position.
            if (fileAbsolutePath != null && !fileAbsolutePath.equals("") && (mediaPlayer != null && !mediaPlayer.isPlaying() || currentlyPlayingFile != position)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else if (pause) {
                    recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                }
                // A paused or finished player is released too before it is replaced.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }

                File file = new File(fileAbsolutePath);
                file.setExecutable(true);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                FileInputStream fis = new FileInputStream(fileAbsolutePath);
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.prepare();
                mediaPlayer.start();
                seekBar.setMax(mediaPlayer.getDuration());
                currentlyPlayingFile = position;
                play_stop_Button.setText("Pause");
                scheduleSeekBarUpdate();

                recordedDetailsArrayList.get(position).setPlaying(true);
                recordedCallAdapter.notifyDataSetChanged();

                // Completion leaves currentlyPlayingFile on the finished row, so the next Play
                // press goes on to the record two rows below, or wraps back to the first.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        recordedDetailsArrayList.get(currentlyPlayingFile).setPlayingAndPause(false);
                        recordedCallAdapter.notifyDataSetChanged();
                        totalTime.setText("00:00");
                        playingTime.setText("00:00");
                        seekBar.setProgress(0);
                        seekBar.setEnabled(false);
                        play_stop_Button.setText("Play");
                    }
                });
                configPlayComponents();
            } else {
                Toast.makeText(RecordedCallList.this, "Failed audioFileName " + fileAbsolutePath + " position " + position, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(RecordedCallList.this, "Unable to play file", Toast.LENGTH_SHORT).show();
        }
        play_stop_Button.setEnabled(true);

    }


    /**
     * Play/Pause action, which does nothing in checking mode. It pauses a playing track, resumes a
     * paused one, or else starts the record after currentlyPlayingFile.
     */
    public void stopPlaying(View view) {
        if (!currentlyChecking) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // pausing the mediaPlayer
                mediaPlayer.pause();
                updateRecordAsPause(true);
                pause = true;
            } else {
                if (pause) {
                    if (mediaPlayer != null) {
                        // Resume playback
                        mediaPlayer.start();
                        updateRecordAsPause(false);
                        // The progress loop ended when playback paused, so it is started again.
                        scheduleSeekBarUpdate();

                    }
                } else {
                    int num = currentlyPlayingFile + 2; // the list has an additional position as separator of each record
                    // With 3 files the rows run from 0 to 5. After row 4, num is 6, which equals 3
                    // * 2, so the index resets to -2 and row 0 plays next. At startup, -2 + 2 also
                    // gives row 0.
                    if (num == totalNoOfFile * 2) {
                        currentlyPlayingFile = -2;
                    }
                    playAudioForPosition(currentlyPlayingFile + 2);
                }
                // A resume and a new track both leave the player unpaused.
                pause = false;
            }
        }
        // Runs in every case, checking mode included, so the button label and the seek bar match
        // the player.
        configPlayComponents();
    }


    /**
     * Flips the row's checked flag and copies it into the ListView's checked positions, so the
     * icon that getView draws and the positions deleteWAVFile reads agree.
     */
    public void updateRecordAsChecking(int position) {
        RecordedDetails recordedDetails = recordedDetailsArrayList.get(position);
        boolean checked = recordedDetails.isChecked();
        recordedDetails.setChecked(!checked);
        callRecordList.setItemChecked(position, recordedDetails.isChecked());
        updateView();
    }


    /**
     * Marks the row at currentlyPlayingFile as paused or not and redraws the list; that index must
     * name a record row.
     */
    public void updateRecordAsPause(boolean pause) {
        recordedDetailsArrayList.get(currentlyPlayingFile).setPause(pause);
        updateView();
    }

    /**
     * Marks the row at currentlyPlayingFile as playing or not and redraws the list.
     */
    public void updateRecordAsPlaying(boolean play) {
        recordedDetailsArrayList.get(currentlyPlayingFile).setPlaying(play);
        updateView();
    }


    /**
     * Moves the elapsed time and the seek bar to the player's position. While the player is paused
     * nothing changes, so both keep their last value.
     */
    public void updateSeekBar() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            playingTime.setText(milliSecondsToTimer(currentPosition));
            seekBar.setProgress(currentPosition);
        }
    }


    /**
     * The refresh is posted to the UI thread because loadRecordedCalls, which calls this, runs on the
     * worker thread started in onCreate.
     */
    public void updateView() {
        runOnUiThread(() -> recordedCallAdapter.notifyDataSetChanged());
    }

    /**
     * Draws two kinds of rows from the shared list. Rows whose getNoRecords is true use the header
     * layout and show their record text; the others show a recording with its playing, paused and
     * checked state.
     */
    class RecordedCallAdapter extends ArrayAdapter<RecordedDetails> {

        RecordedCallAdapter(Context context, ArrayList<RecordedDetails> users) {
            super(context, 0, users);
        }


        public View getView(int position, View view, ViewGroup parent) {

            // A new view is inflated on every call; the view passed in is not reused.
            View convertView = null;
            RecordedDetails recordedDetails = recordedDetailsArrayList.get(position);
            if (recordedDetails.getNoRecords()) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_section_header, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.separator);
                textView.setText(recordedDetails.getRecord() + "");

            } else {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.recorded_item, parent, false);
                TextView time = (TextView) convertView.findViewById(R.id.callingTime);
                TextView name = (TextView) convertView.findViewById(R.id.callerName);

                ImageView imageView_round = (ImageView) convertView.findViewById(R.id.imageView_round);
                ImageView is_checked = (ImageView) convertView.findViewById(R.id.is_checked);
                ImageView is_playing = (ImageView) convertView.findViewById(R.id.is_playing);

                time.setText(recordedDetails.getTime());

                // A playing row gets the playing icon, a bold name and a blue background; a paused
                // row gets the pause icon and a bold name only.
                if (recordedDetails.isPlaying()) {
                    is_playing.setImageResource(R.drawable.is_playing);
                    name.setTextColor(Color.parseColor("#002E63"));
                    name.setTypeface(null, Typeface.BOLD);
                    is_playing.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(Color.parseColor("#98c0eb"));
                } else if (recordedDetails.isPause()) {
                    is_playing.setImageResource(R.drawable.is_pause);
                    name.setTypeface(null, Typeface.BOLD);
                    name.setTextColor(Color.parseColor("#002E63"));
                    is_playing.setVisibility(View.VISIBLE);
                } else {
                    is_playing.setVisibility(View.INVISIBLE);
                }

                boolean checked = recordedDetails.isChecked();
                // Outside checking mode any stale checked flag is cleared as the row is drawn, so
                // checks from an earlier checking session do not come back.
                recordedDetails.setChecked(RecordedDetails.isCheckingMode() && checked);

                if (RecordedDetails.isCheckingMode() && recordedDetails.isChecked()) {
                    is_checked.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(Color.parseColor("#dbdbdb"));
                } else {
                    is_checked.setVisibility(View.INVISIBLE);
                }

                // A contact named Unknown is shown by its number instead.
                String displayName = recordedDetails.getName().equals("Unknown") ? recordedDetails.getNumber() : recordedDetails.getName();
                // Text over 14 characters becomes its first 13 plus ..., so a 20-character name is
                // shown as 16 characters.
                if (displayName.length() > 14) {
                    displayName = displayName.substring(0, 13) + "...";
                }
                name.setText(displayName);
                // A null URL or the noPhotoURI marker gives the default contact image.
                if ((recordedDetails.getImageURL() == null) || (recordedDetails.getImageURL().equals("noPhotoURI"))) {
                    imageView_round.setImageResource(R.drawable.unknown_contact);
                } else if (recordedDetails.getImageURL() != null) {
                    imageView_round.setImageURI(Uri.parse(recordedDetails.getImageURL()));
                }

            }
            return convertView;
        }


        /**
         * Turning these rows off keeps taps on them from reaching the click listener; the
         * long-press listener checks getNoRecords itself.
         */
        @Override
        public boolean isEnabled(int position) {

            RecordedDetails item = getItem(position);

            if (item.getNoRecords()) {
                // Separator and "No Record" rows are not selectable
                return false;
            }
            return super.isEnabled(position);
        }
    }

}
