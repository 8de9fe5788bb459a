package com.dallelio.nexgetalkclass5.app.voicemail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;

/**
 * One voicemail row: caller picture, name and number, size with the recorded time, date, the
 * download/read-state button with its progress ring, and the player shown when the row is
 * expanded. The player plays the downloaded file with play/pause, a seek bar and the times.
 * The adapter that binds the row drives it, so the holder keeps no reference to it.
 */
public class VoiceMailViewHolder extends PlayerViewHolder {

    private TextView contactName;
    private TextView contactNumber;
    private ImageView callerContactPicture;
    private TextView vmFileSizeWithRecordTime;
    private TextView vmFileRecordedDate;
    private ImageView vmFileDownloadBtn;
    private CircularProgressBar vmFileDownloadProgressBar;
    private RelativeLayout relativeLayoutVmPlayer;

    public VoiceMailViewHolder(View itemView, VoiceMailRecycleViewAdapter voiceMailRecycleViewAdapter) {
        super(itemView, "VoiceMailViewHolder", R.id.voicemail_play_pause, R.id.voicemail_seek_bar, R.id.voicemail_playing_time, R.id.voicemail_total_time);
        contactName = (TextView) itemView.findViewById(R.id.voicemail_contact_name);
        contactNumber = (TextView) itemView.findViewById(R.id.voicemail_contact_number);
        callerContactPicture = (ImageView) itemView.findViewById(R.id.voicemail_contact_picture);
        vmFileSizeWithRecordTime = (TextView) itemView.findViewById(R.id.voicemail_size_time);
        vmFileRecordedDate = (TextView) itemView.findViewById(R.id.voicemail_recorded_date);
        vmFileDownloadBtn = (ImageView) itemView.findViewById(R.id.voicemail_download_button);
        vmFileDownloadProgressBar = (CircularProgressBar) itemView.findViewById(R.id.voicemail_download_progress);
        relativeLayoutVmPlayer = (RelativeLayout) itemView.findViewById(R.id.voicemail_player_layout);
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
}
