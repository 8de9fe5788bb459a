/*
 * Binds a row's play/pause button, seek bar and two time labels to one MediaPlayer that the holder
 * owns. initializeMediaPlayer releases any earlier player, then prepares and starts the new file.
 * It posts updateSeekBar on a main-thread handler, which reposts itself every 500 ms while
 * playing. playOrPause toggles that same player, and the completion listener resets the controls.
 * deInitializeMediaPlayer stops and releases the player; until it runs, the player holds its
 * resources. Subclasses supply their own view ids and log tag.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;

import java.util.Locale;

import utility.AndroidLogger;

/**
 * A row with a player, shown when the row is expanded: it plays a file with play/pause, a seek bar
 * and the times. The voicemail and call recording rows are both such rows.
 */
public abstract class PlayerViewHolder extends RecyclerView.ViewHolder {

    private final String TAG;
    /**
     * Used only in the log line, and stays -1 until setItemPosition is called.
     */
    private int itemPosition = -1;

    private ImageView playPauseButton;
    private SeekBar seekBar;
    private TextView playingTime;
    private TextView totalTime;
    private MediaPlayer mediaPlayer;
    /**
     * Bound to the main looper so updateSeekBar changes views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves the seek bar and the playing time along twice a second while the file plays.
     */
    private Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once playback pauses or finishes, because it reposts only
            // while playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                playingTime.setText(milliSecondsToTimer(currentPosition));
                handler.postDelayed(this, 500);
            }
        }
    };

    protected PlayerViewHolder(View itemView, String tag, int playPauseId, int seekBarId, int playingTimeId, int totalTimeId) {
        super(itemView);
        TAG = tag;
        // Each id must exist in the row layout; otherwise findViewById returns null and the
        // listener setup below throws.
        playPauseButton = (ImageView) itemView.findViewById(playPauseId);
        seekBar = (SeekBar) itemView.findViewById(seekBarId);
        playingTime = (TextView) itemView.findViewById(playingTimeId);
        totalTime = (TextView) itemView.findViewById(totalTimeId);

        playPauseButton.setOnClickListener(view -> playOrPause());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drags seek; the updates from updateSeekBar must not.
                if (fromUser && mediaPlayer != null) {
                    // Progress values are milliseconds, because the seek bar's max is the file
                    // duration.
                    mediaPlayer.seekTo(progress);
                    playingTime.setText(milliSecondsToTimer(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Prepares the file and starts playing it. A file that cannot be played only shows a toast.
     */
    public void initializeMediaPlayer(Context context, String filePath) {
        AndroidLogger.log(5, TAG, "initializeMediaPlayer position " + itemPosition + " file " + filePath);
        // Releases a player left from an earlier call, so a row never holds two.
        deInitializeMediaPlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            // A 95000 ms file gives a range of 0 to 95000 and a total time of "01:35".
            seekBar.setMax(duration);
            seekBar.setProgress(0);
            totalTime.setText(milliSecondsToTimer(duration));
            playingTime.setText(milliSecondsToTimer(0));
            // The player is kept after completion, so pressing play again starts from the
            // beginning.
            mediaPlayer.setOnCompletionListener(mp -> {
                handler.removeCallbacks(updateSeekBar);
                seekBar.setProgress(0);
                playingTime.setText(milliSecondsToTimer(0));
                playPauseButton.setImageResource(R.drawable.is_playing);
            });
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.is_pause);
            handler.post(updateSeekBar);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Unable to play " + filePath, e);
            Toast.makeText(context, "Unable to play file", Toast.LENGTH_SHORT).show();
            // Called again so that a player that failed in setDataSource or prepare is released
            // and the controls are reset.
            deInitializeMediaPlayer();
        }
    }

    /**
     * Stops and releases the player, if any, and resets the controls.
     */
    public void deInitializeMediaPlayer() {
        handler.removeCallbacks(updateSeekBar);
        if (mediaPlayer != null) {
            try {
                // isPlaying and stop can throw IllegalStateException in some player states;
                // catching it here lets release still run.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                AndroidLogger.error(1, TAG, "deInitializeMediaPlayer", e);
            }
            mediaPlayer.release();
            // Cleared so that playOrPause and later calls see no player.
            mediaPlayer = null;
        }
        seekBar.setProgress(0);
        playingTime.setText(milliSecondsToTimer(0));
        playPauseButton.setImageResource(R.drawable.is_playing);
    }

    private void playOrPause() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(updateSeekBar);
            playPauseButton.setImageResource(R.drawable.is_playing);
        } else {
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.is_pause);
            handler.post(updateSeekBar);
        }
    }

    /**
     * Integer division truncates: 65999 ms gives "01:05". Minutes are not capped, so 3725000 ms
     * gives "62:05".
     */
    private String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
