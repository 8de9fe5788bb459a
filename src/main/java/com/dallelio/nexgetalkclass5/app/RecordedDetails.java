package com.dallelio.nexgetalkclass5.app;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

import utility.AndroidLogger;

/**
 * One row of RecordedCallList: either a recording, or a text row (a separator or "No Record").
 * A recording's number, date and time come from its file name, which CallActivity writes as
 * Call_number_Month_dd_yyyy_h_mm_ss_AM/PM.wav; the date is kept as ddMMMyyy and the time as
 * h:mm:ss a, the forms RecordedCallList sorts by. Whether checking mode is on is shared by all rows.
 */
public class RecordedDetails {
    private static final String TAG = "RecordedDetails";
    private static boolean checkingMode = false;

    private boolean noRecords;
    private String record;
    private String fileAbsolutePath;
    private String number;
    private String date;
    private String time;
    private String name;
    private String imageURL;
    private boolean playing = false;
    private boolean pause = false;
    private boolean checked = false;

    public RecordedDetails(boolean noRecords, String record) {
        this.noRecords = noRecords;
        this.record = record;
    }

    public RecordedDetails(Context context, String fileName, String fileAbsolutePath) {
        this.noRecords = false;
        this.record = fileName;
        this.fileAbsolutePath = fileAbsolutePath;
        String[] parts = fileName.replace(".wav", "").split("_");
        number = parts[1];
        date = parts[3] + parts[2] + parts[4];
        time = parts[5] + ":" + parts[6] + ":" + parts[7] + " " + parts[8];
        AndroidLogger.log(5, TAG, "number: " + number + " date: " + date + " time: " + time);

        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, number);
        name = contactInfo.getName();
        imageURL = contactInfo.getPhotoUri();
    }

    public static boolean isCheckingMode() {
        return checkingMode;
    }

    public static void setCheckingMode(boolean checkingMode) {
        RecordedDetails.checkingMode = checkingMode;
    }

    public boolean getNoRecords() {
        return noRecords;
    }

    public String getRecord() {
        return record;
    }

    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * A paused row is no longer marked as playing, and a resumed one is again.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
        this.playing = !pause;
    }

    /**
     * Sets the playing and paused markers together: false clears both when the track stops.
     */
    public void setPlayingAndPause(boolean state) {
        this.playing = state;
        this.pause = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
