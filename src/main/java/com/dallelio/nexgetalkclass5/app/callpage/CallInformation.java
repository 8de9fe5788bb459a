package com.dallelio.nexgetalkclass5.app.callpage;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

import java.util.ArrayList;
import java.util.List;

import utility.AndroidLogger;

/**
 * State of the call screen. The callees are kept in the order they joined: index 0 is the
 * PrimaryCall, index 1 the SecondaryCall, and ConferenceCall stands for all of them. The list is
 * the one the call list adapter shows, so it is changed in place.
 */
public class CallInformation {

    private String TAG = CallInformation.class.getSimpleName();
    private final List<CalleeDetails> calleeDetailsList = new ArrayList<>();
    private final boolean[] muteStatus = new boolean[CallType.values().length];
    private CallType callType = CallType.PrimaryCall;
    private CallTransferType callTransferType = CallTransferType.UnAttendedCallTransfer;
    private boolean callConference = false;
    private boolean callReceivedFromIncomingCallActivity = false;
    private boolean callRecordingStatus = false;
    private boolean showDialpadLayout = false;
    private boolean speaker = false;
    private boolean successfullyPrimaryCallConnected = false;
    private boolean successfullySecondCallAdded = false;

    /**
     * The name and photo come from the phone's contacts; an unknown number is named "Unknown".
     */
    public void addCalleeDetails(Context context, String phoneNumber, String callId) {
        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, phoneNumber);
        calleeDetailsList.add(new CalleeDetails(contactInfo, callId));
        AndroidLogger.log(5, TAG, "addCalleeDetails() " + phoneNumber + " callId " + callId + " calls " + calleeDetailsList.size());
    }

    public List<CalleeDetails> getCalleeDetailsList() {
        return calleeDetailsList;
    }

    /**
     * Returns -1 when no callee has this call id.
     */
    public int getCalleeIndexUsingCallId(String callId) {
        for (int i = 0; i < calleeDetailsList.size(); i++) {
            String calleeCallId = calleeDetailsList.get(i).getCallId();
            if (calleeCallId != null && calleeCallId.equals(callId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the removed callee, or null when no callee has this call id.
     */
    public CalleeDetails removeCalleeDetails(String callId) {
        int index = getCalleeIndexUsingCallId(callId);
        if (index == -1) {
            return null;
        }
        return calleeDetailsList.remove(index);
    }

    public int getTotalNoOfCalls() {
        return calleeDetailsList.size();
    }

    public String getCalleePhoneNumber(int index) {
        return calleeDetailsList.get(index).getContactInfo().getPhoneNumber();
    }

    /**
     * Does nothing when there is no callee for that type yet.
     */
    public void setCalleeCallId(CallType callType, String callId) {
        CalleeDetails calleeDetails = getCalleeDetails(callType);
        if (calleeDetails != null) {
            calleeDetails.setCallId(callId);
        }
    }

    /**
     * Null when there is no callee for that type; ConferenceCall has no single id.
     */
    public String getCallIdForGivenCallType(CallType callType) {
        CalleeDetails calleeDetails = getCalleeDetails(callType);
        return calleeDetails != null ? calleeDetails.getCallId() : null;
    }

    /**
     * Every call id for ConferenceCall, otherwise the one id of that type (none if it has no
     * callee).
     */
    public List<String> getCalleeCallId(CallType callType) {
        List<String> callIds = new ArrayList<>();
        if (callType == CallType.ConferenceCall) {
            for (CalleeDetails calleeDetails : calleeDetailsList) {
                callIds.add(calleeDetails.getCallId());
            }
        } else {
            CalleeDetails calleeDetails = getCalleeDetails(callType);
            if (calleeDetails != null) {
                callIds.add(calleeDetails.getCallId());
            }
        }
        return callIds;
    }

    public void setCalleeHoldStatus(String callId, String holdStatus, CallMediaStatus callMediaStatus) {
        int index = getCalleeIndexUsingCallId(callId);
        if (index != -1) {
            calleeDetailsList.get(index).setCallState(holdStatus);
            calleeDetailsList.get(index).setCallMediaStatus(callMediaStatus);
        }
    }

    /**
     * True while the stack reports that call as held ("On Hold").
     */
    public boolean getCallHoldStatus(String callId) {
        int index = getCalleeIndexUsingCallId(callId);
        return index != -1 && calleeDetailsList.get(index).getCallState().equals("On Hold");
    }

    /**
     * Stores the running duration as "mm:ss" for the callee of that type.
     */
    public void updateDurationDetails(CallType callType, long milliSeconds) {
        CalleeDetails calleeDetails = getCalleeDetails(callType);
        if (calleeDetails != null) {
            int secs = (int) (milliSeconds / 1000);
            calleeDetails.setCallDurationInStringFormat(String.format("%02d", secs / 60) + ":" + String.format("%02d", secs % 60));
        }
    }

    private CalleeDetails getCalleeDetails(CallType callType) {
        int index = callType.ordinal();
        if (callType == CallType.ConferenceCall || index >= calleeDetailsList.size()) {
            return null;
        }
        return calleeDetailsList.get(index);
    }

    public boolean getMuteStatus(CallType callType) {
        return muteStatus[callType.ordinal()];
    }

    public void setMuteStatus(CallType callType, boolean mute) {
        muteStatus[callType.ordinal()] = mute;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public boolean checkCurrentlySpeakingWithIt(CallType callType) {
        return this.callType == callType;
    }

    public void setCallTransferType(CallTransferType callTransferType) {
        this.callTransferType = callTransferType;
    }

    public boolean checkCallTranferIsIt(CallTransferType callTransferType) {
        return this.callTransferType == callTransferType;
    }

    public boolean isCallConference() {
        return callConference;
    }

    public void setCallConference(boolean callConference) {
        this.callConference = callConference;
    }

    public boolean isCallReceivedFromIncomingCallActivity() {
        return callReceivedFromIncomingCallActivity;
    }

    public void setCallReceivedFromIncomingCallActivity(boolean callReceivedFromIncomingCallActivity) {
        this.callReceivedFromIncomingCallActivity = callReceivedFromIncomingCallActivity;
    }

    public boolean isCallRecordingStatus() {
        return callRecordingStatus;
    }

    public void setCallRecordingStatus(boolean callRecordingStatus) {
        this.callRecordingStatus = callRecordingStatus;
    }

    /**
     * Tells what the next showKeypad shows: the dial pad when true, the call options when false.
     */
    public boolean isShowDialpadLayout() {
        return showDialpadLayout;
    }

    public void setShowDialpadLayout(boolean showDialpadLayout) {
        this.showDialpadLayout = showDialpadLayout;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean isSuccessfullyPrimaryCallConnected() {
        return successfullyPrimaryCallConnected;
    }

    public void setSuccessfullyPrimaryCallConnected(boolean successfullyPrimaryCallConnected) {
        this.successfullyPrimaryCallConnected = successfullyPrimaryCallConnected;
    }

    public boolean isSuccessfullySecondCallAdded() {
        return successfullySecondCallAdded;
    }

    public void setSuccessfullySecondCallAdded(boolean successfullySecondCallAdded) {
        this.successfullySecondCallAdded = successfullySecondCallAdded;
    }
}
