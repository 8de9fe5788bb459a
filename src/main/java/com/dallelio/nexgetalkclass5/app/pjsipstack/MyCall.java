/*
 * Tracks one PJSUA2 call for the app and wires its media. The stack drives it through onCallState
 * and onCallMediaState. These update the stored status and the last two SIP status codes, connect
 * audio to the capture and playback devices, stop the ringback tone held in a ToneGeneratorHelper,
 * and then notify the observer held on MyApp. Hold, mute, conference and secondary flags are set
 * from outside through setters. The callbacks read mute and conference when deciding how to route
 * audio. On disconnection the call calls delete() on itself to release its native object.
 */
package com.dallelio.nexgetalkclass5.app.pjsipstack;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallReplaceRequestParam;
import org.pjsip.pjsua2.OnCallReplacedParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnCallTransferRequestParam;
import org.pjsip.pjsua2.OnCallTransferStatusParam;
import org.pjsip.pjsua2.OnDtmfDigitParam;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua2Constants;
import org.pjsip.pjsua2.pjsua_call_media_status;

import utility.AndroidLogger;

public class MyCall extends Call
{
    /**
     * Only used as a label inside the onCallState log lines.
     */
    private String callflow="CAll flow";
    private String TAG = MyCall.class.getSimpleName();
    private boolean isValuedAddedServiceCall = false;
    private boolean isCallOnHold = false;
    private boolean isCallOnHoldRequestConfirmed = false;
    private boolean callOnMute = false;
    private boolean isConferenceCall = false;
    private boolean isCallTransferCall = false;
    private boolean isSecondaryCall = false;
    /**
     * Stays null until the first onCallState that maps to a known state, or until setCallStatus is
     * called.
     */
    private CallStatus callStatus;
    /**
     * Together with currentStatusCode, this forms a two-slot history of SIP status codes. Both
     * start at 0 and shift along in onCallState.
     */
    private int lastInviteStatusCode=0;
    private int currentStatusCode=0;

    /**
     * Only the (acc, call_id) constructor creates this. Calls built from a native pointer leave it
     * null, which is why onCallState checks for null before stopping the tone.
     */
    public ToneGeneratorHelper toneGeneratorHelper;
    /**
     * vidWin and vidPrev are replaced in onCallMediaState each time an active video stream reports
     * a valid incoming window. Otherwise they keep their previous values.
     */
    public VideoWindow vidWin = null;
    public VideoPreview vidPrev;


    /**
     * Wraps an existing native call pointer. cMemoryOwn tells the SWIG layer whether the Java
     * object owns the native memory. No ToneGeneratorHelper is created here.
     */
    protected MyCall(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public MyCall(MyAccount acc, int call_id) {
        super(acc, call_id);
        toneGeneratorHelper = new ToneGeneratorHelper();
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    /**
     * Returns null instead of throwing when the stack cannot supply call info, so every caller
     * must handle null.
     */
    public CallInfo getCurrentCallInfo()
    {
        AndroidLogger.log(5, TAG, "getCurrentCallInfo starts!!");
        CallInfo call_info = null;
        try
        {
            call_info = this.getInfo();
            // The result is discarded. If this throws, the catch below turns the whole result into
            // null.
            call_info.getLocalContact();
        }
        catch (Exception e)
        {
            AndroidLogger.error(1, TAG, "Exception while trying to get call info details!!", e);
            return null;
        }

        AndroidLogger.log(5, TAG, "getCurrentCallInfo ends!!");

        return call_info;
    }

    public CallMediaInfo getCurrentCallMediaInfo(CallInfo callinfo) {
        return  null;
    }

    /**
     * Returns the status text of the last audio entry in the media list, or an empty string when
     * there is no call info or no audio media. For example, with audio at indexes 0 and 2, the
     * status at index 2 wins.
     */
    public String getCurrentCallMediaStatus()
    {
        AndroidLogger.log(5, TAG, "getCurrentCallMediaStatus starts!!");

        String media_status = "";
        CallInfo callinfo = this.getCurrentCallInfo();
        if(callinfo != null)
        {
            CallMediaInfoVector media_info_vector = callinfo.getMedia();
            for (int callinfo_count = 0; callinfo_count < media_info_vector.size(); callinfo_count++)
            {
                CallMediaInfo callMediaInfo = media_info_vector.get(callinfo_count);
                if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO)
                    media_status = callMediaInfo.getStatus().toString();
            }
        }
        AndroidLogger.log(5, TAG, "getCurrentCallMediaStatus ends!!");
        return media_status;
    }

    public int getLastInviteStatusCode() {
        return lastInviteStatusCode;
    }

    public boolean isCallOnHold() {
        return isCallOnHold;
    }

    public boolean isCallOnHoldRequestConfirmed() {
        return isCallOnHoldRequestConfirmed;
    }

    public boolean isCallOnMute() {
        return callOnMute;
    }

    public boolean isConferenceCall() {
        return isConferenceCall;
    }

    public boolean isSecondaryCall() {
        return isSecondaryCall;
    }

    public boolean isValuedAddedServiceCall() {
        return isValuedAddedServiceCall;
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        AndroidLogger.log(5, TAG, "notifyCallMediaState::Start");
        CallInfo callInfo = this.getCurrentCallInfo();
        AndroidLogger.log(3, TAG, "notifyCallMediaState:: isConferenceCall " + this.isConferenceCall());

        // Conference calls have their audio routed elsewhere
        if(!this.isConferenceCall())
        {
            CallMediaInfoVector media_info_vector = callInfo.getMedia();
            for (int callinfo_count = 0; callinfo_count < media_info_vector.size(); callinfo_count++)
            {

                CallMediaInfo callMediaInfo = media_info_vector.get(callinfo_count);
                if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && (callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE || callMediaInfo.getStatus()== pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD))
                {
                    // getMedia takes the same index as the media vector, so this picks the media
                    // object for this entry.
                    AudioMedia aud_med = AudioMedia.typecastFromMedia(this.getMedia(callinfo_count));
                    AndroidLogger.log(3, TAG, "notifyCallMediaState start transmitting audio from default!!");
                    try
                    {
                        // When muted, only the playback direction is connected: the remote side is
                        // heard but gets no microphone audio.
                        if(!this.isCallOnMute())
                            MyApp.ep.audDevManager().getCaptureDevMedia().startTransmit(aud_med);

                        // Playback is connected even when muted, and also for the remote-hold
                        // status accepted above.
                        aud_med.startTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                    }
                    catch (Exception e)
                    {
                        AndroidLogger.error(1, TAG, "Exception while trying to start transmitting audio!!", e);
                    }
                } else if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO && callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                    if (callMediaInfo.getVideoIncomingWindowId() != pjsua2Constants.INVALID_ID) {
                        // video call's on
                        vidWin = new VideoWindow(
                                callMediaInfo.getVideoIncomingWindowId());
                        vidPrev = new VideoPreview(callMediaInfo.getVideoCapDev());
                    }
                }
            }
        }
        MyApp.dallelioAppObserver.notifyCallMediaState(this);
        AndroidLogger.log(5, TAG, "notifyCallMediaState::End");

    }

    @Override
    public void onCallReplaceRequest(OnCallReplaceRequestParam prm)
    {
        AndroidLogger.log(5, TAG, "onCallReplaceRequest::Start");
        super.onCallReplaceRequest(prm);
        AndroidLogger.log(5, TAG, "onCallReplaceRequest::End");
    }

    @Override
    public void onCallReplaced(OnCallReplacedParam prm) {
        AndroidLogger.log(5, TAG, "onCallReplaced::Start");
        super.onCallReplaced(prm);
        AndroidLogger.log(5, TAG, "onCallReplaced::End");
    }

    @Override
    public void onCallState(OnCallStateParam prm) {

        AndroidLogger.log(5, TAG,"check "+callflow+"::onCallState::STARTED");

        try {
            CallInfo call_info = this.getInfo();
            AndroidLogger.log(5, TAG, "Current call state lastInviteStatusCode:"+lastInviteStatusCode);
            AndroidLogger.log(5, TAG, "Current call state currentStatusCode:"+currentStatusCode);

            // States are compared by their numeric swig values, so the codes shift only from EARLY
            // onward. For example, one EARLY callback with 180 gives last=0 and current=180. A
            // following callback with 183 gives last=180 and current=183.
            if(call_info.getState().swigValue() >=pjsip_inv_state.PJSIP_INV_STATE_EARLY.swigValue())
            {
                lastInviteStatusCode = currentStatusCode;
                 currentStatusCode = call_info.getLastStatusCode().swigValue();

                AndroidLogger.log(5, TAG, "Current call state lastInviteStatusCode after:"+lastInviteStatusCode);
                AndroidLogger.log(5, TAG, "Current call state currentStatusCode after:"+currentStatusCode);

            }


            // The observer is notified before callStatus is updated below, so getCallStatus still
            // returns the previous status during this notification.
            MyApp.dallelioAppObserver.notifyCallState(this);
            // States without a branch here, such as CONNECTING, leave callStatus unchanged.
            if (call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_NULL){
                this.callStatus = CallStatus.callOnIdle;
            }else if (call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING){
                this.callStatus = CallStatus.callOnIncoming;
            }else if (call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_CALLING){
                this.callStatus = CallStatus.callOnDialling;
            }else if (call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY){
                this.callStatus = CallStatus.callOnRinging;
            }else if (call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED){
                this.callStatus = CallStatus.callDisconnected;
            }else if (call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED){
                this.callStatus = CallStatus.callConnected;
            }

            AndroidLogger.log(3, TAG, "Current call ID is: " + call_info.getCallIdString());
            AndroidLogger.log(3, TAG, "Current call state is: " + call_info.getState().toString());

            // remove ring-back tone when call becomes confirmed or early media follows a 180.
            if ((call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                    || (lastInviteStatusCode == 180 && currentStatusCode >= 183))
            {
                if(toneGeneratorHelper != null && toneGeneratorHelper.isTonePlaying)
                    toneGeneratorHelper.stopRingbackTone();
            }

            // Deletion is the last step. Nothing after it touches the native call.
            if (call_info.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
            {
                AndroidLogger.log(5, TAG,"check "+callflow+"::onCallState::before Calling delete Method");
                if(toneGeneratorHelper != null && toneGeneratorHelper.isTonePlaying)
                    toneGeneratorHelper.stopRingbackTone();

                this.delete();
            }

        } catch (Exception e) {
            // Any exception skips every remaining step, including the tone stop and delete, and
            // also the end log.
            AndroidLogger.error(1, TAG, "MyApp onCallState block while clearing call object",  e);   return;
        }

        AndroidLogger.log(5, TAG,"check "+callflow+"::onCallState::END");

        return;
    }

    @Override
    public void onCallTransferRequest(OnCallTransferRequestParam prm) {
        AndroidLogger.log(5, TAG, "onCallTransferRequest::Start");
        super.onCallTransferRequest(prm);
        AndroidLogger.log(5, TAG, "onCallTransferRequest::End");
    }

    @Override
    public void onCallTransferStatus(OnCallTransferStatusParam prm) {
        AndroidLogger.log(5, TAG, "onCallTransferStatus::Start");
        super.onCallTransferStatus(prm);
        AndroidLogger.log(3, TAG, "onCallTransferStatus::Status Code " + prm.getStatusCode());
        AndroidLogger.log(3, TAG, "onCallTransferStatus::Reason " + prm.getReason());
        AndroidLogger.log(3, TAG, "onCallTransferStatus::FinalNotify " + prm.getFinalNotify());
        MyApp.dallelioAppObserver.notifyCallTransferStatus(prm.getStatusCode(), prm.getReason(), prm.getFinalNotify());
        AndroidLogger.log(5, TAG, "onCallTransferStatus::End");
    }

    @Override
    public void onDtmfDigit(OnDtmfDigitParam prm) {
        super.onDtmfDigit(prm);
        AndroidLogger.log(1, "onDtmfDigit", prm.getDigit() + "");
    }


    public void setCallOnHold(boolean isCallOnHold) {
        this.isCallOnHold = isCallOnHold;
    }

    public void setCallOnHoldRequestConfirmed(boolean callOnHoldRequestConfirmed) {
        isCallOnHoldRequestConfirmed = callOnHoldRequestConfirmed;
    }

    public void setCallOnMute(boolean callOnMute) {
        this.callOnMute = callOnMute;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    /**
     * Must be set before a media state callback for that callback to skip the audio routing.
     */
    public void setConferenceCall(boolean conferenceCall) {
        AndroidLogger.log(3, TAG, "Conference call value being set is: "+conferenceCall);
        isConferenceCall = conferenceCall;

    }

    /**
     * Overwritten by the next onCallState at or after EARLY, which copies the current code into
     * it.
     */
    public void setLastInviteStatusCode(int lastInviteStatusCode) {
        this.lastInviteStatusCode = lastInviteStatusCode;
    }

    public void setSecondaryCall(boolean isSecondaryCall) {
        this.isSecondaryCall = isSecondaryCall;
    }

    public void setValuedAddedServiceCall(boolean isValuedAddedServiceCall)
    {
        this.isValuedAddedServiceCall = isValuedAddedServiceCall;
    }

    @Override
    public String toString() {
        CallInfo callInfo = this.getCurrentCallInfo();
        return "MyCall{" +
                "TAG='" + TAG + '\'' +
                ", isCallOnHold=" + isCallOnHold +
                ", isCallOnHoldRequestConfirmed=" + isCallOnHoldRequestConfirmed +
                ", callOnMute=" + callOnMute +
                ", isConferenceCall=" + isConferenceCall +
                ", isCallTransferCall=" + isCallTransferCall +
                ", isSecondaryCall=" + isSecondaryCall +
                ", callStatus=" + callStatus +
                ", lastInviteStatusCode=" + lastInviteStatusCode +
                ", currentStatusCode=" + currentStatusCode +
                "stackcallid="+(callInfo != null ? callInfo.getCallIdString() : "")+
                '}';
    }
}
