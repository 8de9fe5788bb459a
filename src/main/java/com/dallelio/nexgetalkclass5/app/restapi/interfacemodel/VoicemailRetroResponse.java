/*
 * Gson fills this reply with the voicemail list and the inbox space figures; it has getters only,
 * no setters.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to vas with actionId getMyVoiceMails. The inbox spaces are texts like "12.5 KB".
 */
public class VoicemailRetroResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("records")
    @Expose
    private List<VoiceMailRecord> records;

    /**
     * The three space values are Strings that include their unit, so comparing or adding them
     * needs parsing first.
     */
    @SerializedName("availableVMInboxSpace")
    @Expose
    private String availableVMInboxSpace;

    @SerializedName("usedVMInboxSpace")
    @Expose
    private String usedVMInboxSpace;

    @SerializedName("totalVMInboxSpace")
    @Expose
    private String totalVMInboxSpace;

    /**
     * Comes as its own key, and nothing here checks it against the size of records; a missing key
     * leaves 0.
     */
    @SerializedName("totalRecords")
    @Expose
    private int totalRecords;

    public String getStatus() {
        return status;
    }

    public List<VoiceMailRecord> getRecords() {
        return records;
    }

    public String getAvailableVMInboxSpace() {
        return availableVMInboxSpace;
    }

    public String getUsedVMInboxSpace() {
        return usedVMInboxSpace;
    }

    public String getTotalVMInboxSpace() {
        return totalVMInboxSpace;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
