package com.dallelio.nexgetalkclass5.app.callrecording;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.eldhosegold.R;

import java.util.Locale;

import utility.AndroidLogger;

/**
 * One recording row: contact picture, name and number, the recorded time and date, and the player
 * shown when the row is expanded. The player plays the recording with play/pause, a seek bar and
 * the times. The adapter that binds the row drives it, so the holder keeps no reference to it.
 */
public class CallRecordingViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "CallRecordingViewHolder";
    private int itemPosition = -1;

    private TextView contactName;
    private TextView contactNumber;
    private ImageView callerContactPicture;
    private TextView callRecordingFileSizeWithRecordTime;
    private TextView callRecordingFileRecordedDate;
    private RelativeLayout relativeLayoutCallRecordingPlayer;

    private ImageView playPauseButton;
    private SeekBar seekBar;
    private TextView playingTime;
    private TextView totalTime;
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Moves the seek bar and the playing time along twice a second while the file plays.
     */
    private Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                playingTime.setText(milliSecondsToTimer(currentPosition));
                handler.postDelayed(this, 500);
            }
        }
    };

    public CallRecordingViewHolder(View itemView, CallRecordingRecycleViewAdapter callRecordingRecycleViewAdapter) {
        super(itemView);
        contactName = (TextView) itemView.findViewById(R.id.call_recording_contact_name);
        contactNumber = (TextView) itemView.findViewById(R.id.call_recording_contact_number);
        callerContactPicture = (ImageView) itemView.findViewById(R.id.call_recording_contact_picture);
        callRecordingFileSizeWithRecordTime = (TextView) itemView.findViewById(R.id.call_recording_size_time);
        callRecordingFileRecordedDate = (TextView) itemView.findViewById(R.id.call_recording_recorded_date);
        relativeLayoutCallRecordingPlayer = (RelativeLayout) itemView.findViewById(R.id.call_recording_player_layout);
        playPauseButton = (ImageView) itemView.findViewById(R.id.call_recording_play_pause);
        seekBar = (SeekBar) itemView.findViewById(R.id.call_recording_seek_bar);
        playingTime = (TextView) itemView.findViewById(R.id.call_recording_playing_time);
        totalTime = (TextView) itemView.findViewById(R.id.call_recording_total_time);

        playPauseButton.setOnClickListener(view -> playOrPause());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drags seek; the updates from updateSeekBar must not.
                if (fromUser && mediaPlayer != null) {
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
        deInitializeMediaPlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            seekBar.setMax(duration);
            seekBar.setProgress(0);
            totalTime.setText(milliSecondsToTimer(duration));
            playingTime.setText(milliSecondsToTimer(0));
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
            AndroidLogger.error(1, TAG, "Unable to play call recording " + filePath, e);
            Toast.makeText(context, "Unable to play file", Toast.LENGTH_SHORT).show();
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
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                AndroidLogger.error(1, TAG, "deInitializeMediaPlayer", e);
            }
            mediaPlayer.release();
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

    private String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public TextView getContactName() {
        return contactName;
    }

    public TextView getContactNumber() {
        return contactNumber;
    }

    public ImageView getCallerContactPicture() {
        return callerContactPicture;
    }

    public TextView getCallRecordingFileSizeWithRecordTime() {
        return callRecordingFileSizeWithRecordTime;
    }

    public TextView getCallRecordingFileRecordedDate() {
        return callRecordingFileRecordedDate;
    }

    public RelativeLayout getRelativeLayoutCallRecordingPlayer() {
        return relativeLayoutCallRecordingPlayer;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
