package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

/**
 * One voicemail message: the server's file name, size ("<number> <unit>"), caller, recorded date
 * and time and read status ("Read"/"Unread"), the caller's contact name and photo, and where the
 * downloaded copy lives once it exists.
 */
public class VoiceMailFileDetails {
    private String fileName;
    private String fileSize;
    private String callerNumber;
    private String callerName = "";
    private String callerPhotoURI = "";
    private String fileRecordedDate;
    private String fileRecordedTime;
    private String fileReadStatus;
    private boolean fileExist = false;
    private String absoluteFilePath;

    /**
     * Looks the caller number up in the contacts. Without a contact (or without the permission) the
     * name is "Unknown" and the photo "noPhotoURI".
     */
    public void getContactDetails(Context context) {
        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, callerNumber);
        callerName = contactInfo.getName();
        callerPhotoURI = contactInfo.getPhotoUri();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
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

    public String getFileReadStatus() {
        return fileReadStatus;
    }

    public void setFileReadStatus(String fileReadStatus) {
        this.fileReadStatus = fileReadStatus;
    }

    public boolean isFileExist() {
        return fileExist;
    }

    public void setFileExist(boolean fileExist) {
        this.fileExist = fileExist;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }
}
