package com.dallelio.nexgetalkclass5.app.callrecording;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

import java.io.File;

/**
 * One recorded call: the number called, the date and time taken from the file name, the contact's
 * name and photo, and the recording file.
 */
public class CallRecordingFileDetails {
    private String callerNumber;
    private String callerName = "";
    private String callerPhotoURI = "";
    private String fileRecordedDate;
    private String fileRecordedTime;
    private String absoluteFilePath;
    private boolean fileExist = false;

    /**
     * Looks the number up in the contacts. Without a contact (or without the permission) the name
     * is "Unknown" and the photo "noPhotoURI".
     */
    public void getContactDetails(Context context) {
        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, callerNumber);
        callerName = contactInfo.getName();
        callerPhotoURI = contactInfo.getPhotoUri();
    }

    /**
     * The recording's file name, or null while no file path is set.
     */
    public String getFileName() {
        return absoluteFilePath == null ? null : new File(absoluteFilePath).getName();
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCallerPhotoURI() {
        return callerPhotoURI;
    }

    public String getFileRecordedDate() {
        return fileRecordedDate;
    }

    public void setFileRecordedDate(String fileRecordedDate) {
        this.fileRecordedDate = fileRecordedDate;
    }

    public String getFileRecordedTime() {
        return fileRecordedTime;
    }

    public void setFileRecordedTime(String fileRecordedTime) {
        this.fileRecordedTime = fileRecordedTime;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }

    public boolean isFileExist() {
        return fileExist;
    }

    public void setFileExist(boolean fileExist) {
        this.fileExist = fileExist;
    }
}
