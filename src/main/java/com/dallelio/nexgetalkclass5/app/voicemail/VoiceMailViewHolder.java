package com.dallelio.nexgetalkclass5.app.voicemail;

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
 * One voicemail row: caller picture, name and number, size with the recorded time, date, the
 * download/read-state button with its progress ring, and the player shown when the row is
 * expanded. The player plays the downloaded file with play/pause, a seek bar and the times.
 * The adapter that binds the row drives it, so the holder keeps no reference to it.
 */
public class VoiceMailViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "VoiceMailViewHolder";
    private int itemPosition = -1;

    private TextView contactName;
    private TextView contactNumber;
    private ImageView callerContactPicture;
    private TextView vmFileSizeWithRecordTime;
    private TextView vmFileRecordedDate;
    private ImageView vmFileDownloadBtn;
    private CircularProgressBar vmFileDownloadProgressBar;
    private RelativeLayout relativeLayoutVmPlayer;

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

    public VoiceMailViewHolder(View itemView, VoiceMailRecycleViewAdapter voiceMailRecycleViewAdapter) {
        super(itemView);
        contactName = (TextView) itemView.findViewById(R.id.voicemail_contact_name);
        contactNumber = (TextView) itemView.findViewById(R.id.voicemail_contact_number);
        callerContactPicture = (ImageView) itemView.findViewById(R.id.voicemail_contact_picture);
        vmFileSizeWithRecordTime = (TextView) itemView.findViewById(R.id.voicemail_size_time);
        vmFileRecordedDate = (TextView) itemView.findViewById(R.id.voicemail_recorded_date);
        vmFileDownloadBtn = (ImageView) itemView.findViewById(R.id.voicemail_download_button);
        vmFileDownloadProgressBar = (CircularProgressBar) itemView.findViewById(R.id.voicemail_download_progress);
        relativeLayoutVmPlayer = (RelativeLayout) itemView.findViewById(R.id.voicemail_player_layout);
        playPauseButton = (ImageView) itemView.findViewById(R.id.voicemail_play_pause);
        seekBar = (SeekBar) itemView.findViewById(R.id.voicemail_seek_bar);
        playingTime = (TextView) itemView.findViewById(R.id.voicemail_playing_time);
        totalTime = (TextView) itemView.findViewById(R.id.voicemail_total_time);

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
            AndroidLogger.error(1, TAG, "Unable to play voicemail " + filePath, e);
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

    public TextView getVmFileSizeWithRecordTime() {
        return vmFileSizeWithRecordTime;
    }

    public TextView getVmFileRecordedDate() {
        return vmFileRecordedDate;
    }

    public ImageView getVmFileDownloadBtn() {
        return vmFileDownloadBtn;
    }

    public CircularProgressBar getVmFileDownloadProgressBar() {
        return vmFileDownloadProgressBar;
    }

    public RelativeLayout getRelativeLayoutVmPlayer() {
        return relativeLayoutVmPlayer;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
