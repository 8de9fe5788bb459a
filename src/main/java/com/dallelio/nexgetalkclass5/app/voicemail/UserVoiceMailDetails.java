/*
 * Holds one server report of a voicemail inbox: the space and record figures and status are kept
 * as the server sent them, and the message list is kept beside them. Only the three space figures
 * have setters, so they can be replaced after a delete without rebuilding the list or the object.
 * Status, message and the record count are set only through the constructor, and no getter is
 * shown for them here.
 */
package com.dallelio.nexgetalkclass5.app.voicemail;

import java.util.ArrayList;

/**
 * The subscriber's voicemail inbox as the server reports it: the space figures ("<number> <unit>")
 * and one VoiceMailFileDetails per message. The space figures are replaced after a delete.
 */
public class UserVoiceMailDetails {
    private String availableVMInboxSpace;
    private String totalRecords;
    private String usedVMInboxSpace;
    private String totalVMInboxSpace;
    private String status;
    private String message;
    /**
     * Stored as the reference the caller passed, so the getter hands back that same list and
     * changes made through it show here.
     */
    private ArrayList<VoiceMailFileDetails> vmFileRecordsList;

    public UserVoiceMailDetails(String availableVMInboxSpace, String totalRecords, String usedVMInboxSpace, String totalVMInboxSpace,
                                String status, String message, ArrayList<VoiceMailFileDetails> vmFileRecordsList) {
        this.availableVMInboxSpace = availableVMInboxSpace;
        this.totalRecords = totalRecords;
        this.usedVMInboxSpace = usedVMInboxSpace;
        this.totalVMInboxSpace = totalVMInboxSpace;
        this.status = status;
        this.message = message;
        this.vmFileRecordsList = vmFileRecordsList;
    }

    public ArrayList<VoiceMailFileDetails> getVmFileRecordsList() {
        return vmFileRecordsList;
    }

    public int getVMFileRecordsListSize() {
        // A report without a message list counts as empty, so a null list gives 0 instead of
        // throwing NullPointerException.
        return vmFileRecordsList == null ? 0 : vmFileRecordsList.size();
    }

    public String getAvailableVMInboxSpace() {
        return availableVMInboxSpace;
    }

    /**
     * The value is stored as the given text and is not parsed or checked against the used and
     * total figures.
     */
    public void setAvailableVMInboxSpace(String availableVMInboxSpace) {
        this.availableVMInboxSpace = availableVMInboxSpace;
    }

    public String getUsedVMInboxSpace() {
        return usedVMInboxSpace;
    }

    public void setUsedVMInboxSpace(String usedVMInboxSpace) {
        this.usedVMInboxSpace = usedVMInboxSpace;
    }

    public String getTotalVMInboxSpace() {
        return totalVMInboxSpace;
    }

    public void setTotalVMInboxSpace(String totalVMInboxSpace) {
        this.totalVMInboxSpace = totalVMInboxSpace;
    }
}
