/*
 * Gson fills one voicemail entry from the reply; the file name, size, caller, recorded date and
 * status all stay Strings as sent, and there are no setters.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One voicemail of VoicemailRetroResponse.records; status is "Read" or "Unread".
 */
public class VoiceMailRecord {

    /**
     * The key starts with capitals; the annotation keeps the mapping to VMFileName even if the
     * field is renamed.
     */
    @SerializedName("VMFileName")
    @Expose
    private String VMFileName;

    @SerializedName("fileSize")
    @Expose
    private String fileSize;

    @SerializedName("caller")
    @Expose
    private String caller;

    @SerializedName("recordedDate")
    @Expose
    private String recordedDate;

    @SerializedName("status")
    @Expose
    private String status;

    public String getVMFileName() {
        return VMFileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getCaller() {
        return caller;
    }

    public String getRecordedDate() {
        return recordedDate;
    }

    public String getStatus() {
        return status;
    }
}
