/*
 * Holds one callee's data for CallInformation. CallInformation finds the callee by comparing
 * callId, then changes its hold text, media status and duration in place on the shared list.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;

/**
 * One party on the call screen: its contact, SIP Call-ID, hold text ("On Hold", "Call Connected"
 * or ""), media status and running duration.
 */
public class CalleeDetails {

    private ContactInfo contactInfo;
    private String callId;
    /**
     * Starts as "" rather than null, so getCallHoldStatus can call equals on a callee that has had
     * no hold update.
     */
    private String callState = "";
    private CallMediaStatus callMediaStatus = CallMediaStatus.Idle;
    /**
     * Uses the same "mm:ss" form that updateDurationDetails writes, so a new row shows zero time
     * before the first tick.
     */
    private String callDurationInStringFormat = "00:00";

    public CalleeDetails(ContactInfo contactInfo, String callId) {
        this.contactInfo = contactInfo;
        this.callId = callId;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * After CallInformation.setCalleeCallId replaces the id, looking the callee up by its old id
     * returns -1.
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public CallMediaStatus getCallMediaStatus() {
        return callMediaStatus;
    }

    public void setCallMediaStatus(CallMediaStatus callMediaStatus) {
        this.callMediaStatus = callMediaStatus;
    }

    public String getCallDurationInStringFormat() {
        return callDurationInStringFormat;
    }

    public void setCallDurationInStringFormat(String callDurationInStringFormat) {
        this.callDurationInStringFormat = callDurationInStringFormat;
    }
}
