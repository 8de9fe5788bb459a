package com.dallelio.nexgetalkclass5.app.callrecording;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.voicemail.PlayerViewHolder;

/**
 * One recording row: contact picture, name and number, the recorded time and date, and the player
 * shown when the row is expanded. The player plays the recording with play/pause, a seek bar and
 * the times. The adapter that binds the row drives it, so the holder keeps no reference to it.
 */
public class CallRecordingViewHolder extends PlayerViewHolder {

    private TextView contactName;
    private TextView contactNumber;
    private ImageView callerContactPicture;
    private TextView callRecordingFileSizeWithRecordTime;
    private TextView callRecordingFileRecordedDate;
    private RelativeLayout relativeLayoutCallRecordingPlayer;

    public CallRecordingViewHolder(View itemView, CallRecordingRecycleViewAdapter callRecordingRecycleViewAdapter) {
        super(itemView, "CallRecordingViewHolder", R.id.call_recording_play_pause, R.id.call_recording_seek_bar, R.id.call_recording_playing_time, R.id.call_recording_total_time);
        contactName = (TextView) itemView.findViewById(R.id.call_recording_contact_name);
        contactNumber = (TextView) itemView.findViewById(R.id.call_recording_contact_number);
        callerContactPicture = (ImageView) itemView.findViewById(R.id.call_recording_contact_picture);
        callRecordingFileSizeWithRecordTime = (TextView) itemView.findViewById(R.id.call_recording_size_time);
        callRecordingFileRecordedDate = (TextView) itemView.findViewById(R.id.call_recording_recorded_date);
        relativeLayoutCallRecordingPlayer = (RelativeLayout) itemView.findViewById(R.id.call_recording_player_layout);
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
}
