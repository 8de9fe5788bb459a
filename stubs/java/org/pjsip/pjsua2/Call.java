/*
 * Stand-in for the native PJSIP stack (pjsua2) and the operator's switch, which cannot run here:
 * a call. Requests go to the switch, whose answers come back through the callbacks on the stack's
 * worker thread. An outgoing call from a registered account goes CALLING, EARLY with 180, then
 * CONFIRMED with its audio ACTIVE (the far end answers); from an account that is not registered
 * the switch refuses it with 403. setHold gives LOCAL_HOLD, reinvite with the UNHOLD flag ACTIVE
 * again, hangup DISCONNECTED with the status given, a transfer a final status 200 after which the
 * far end hangs up. A call made with an incoming call's id takes that call (see FarEnd).
 */
package org.pjsip.pjsua2;

public class Call {
    private final Account account;
    private int id = pjsua2Constants.INVALID_ID;
    private String callIdString = "";
    private String remoteUri = "";
    private pjsip_role_e role = pjsip_role_e.PJSIP_ROLE_UAC;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private pjsip_status_code lastStatusCode = pjsip_status_code.PJSIP_SC_TRYING;
    private String lastReason = "";
    private pjsua_call_media_status mediaStatus;
    private AudioMedia audio;
    private volatile boolean deleted;
    /** What the far end heard of this call: the DTMF digits sent to it. */
    final StringBuilder digitsToFarEnd = new StringBuilder();

    /** The SWIG wrapper's constructor; here the pointer is the stack's call id. */
    protected Call(long cPtr, boolean cMemoryOwn) {
        this(null, (int) cPtr);
    }

    public Call(Account acc, int call_id) {
        account = acc;
        if (call_id == pjsua2Constants.INVALID_ID)
            return;
        String[] offer = Switch.take(call_id, this);
        if (offer != null) {
            id = call_id;
            callIdString = offer[0];
            remoteUri = offer[1];
            role = pjsip_role_e.PJSIP_ROLE_UAS;
            state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        }
    }

    public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
        if (account == null)
            throw new Exception("Invalid operation (PJ_EINVALIDOP): no account");
        final boolean registered = account.getInfo().getRegIsActive();
        synchronized (this) {
            if (deleted || id != pjsua2Constants.INVALID_ID)
                throw new Exception("Invalid operation (PJ_EINVALIDOP)");
            if (Switch.host(dst_uri).isEmpty())
                throw new Exception("Invalid URI (PJSIP_EINVALIDURI): " + dst_uri);
            id = Switch.newCall(this);
            callIdString = Switch.newCallIdString();
            remoteUri = dst_uri;
        }
        Endpoint.log("INVITE " + dst_uri + " call " + id);
        changeState(pjsip_inv_state.PJSIP_INV_STATE_CALLING, pjsip_status_code.PJSIP_SC_TRYING, 50);
        if (!registered) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_FORBIDDEN, 150);
            return;
        }
        changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING, 250);
        changeState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK, 600);
    }

    public void answer(CallOpParam prm) throws Exception {
        pjsip_status_code code = prm.statusCode != null ? prm.statusCode : pjsip_status_code.PJSIP_SC_OK;
        synchronized (this) {
            if (deleted || role != pjsip_role_e.PJSIP_ROLE_UAS || (state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING
                    && state != pjsip_inv_state.PJSIP_INV_STATE_EARLY))
                throw new Exception("Invalid operation (PJ_EINVALIDOP)");
        }
        if (code.swigValue() < 200)
            changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, code, 30);
        else if (code.swigValue() < 300)
            changeState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, code, 30);
        else
            changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, 30);
    }

    public void hangup(CallOpParam prm) throws Exception {
        synchronized (this) {
            if (deleted || id == pjsua2Constants.INVALID_ID || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                throw new Exception("Invalid operation (PJ_EINVALIDOP)");
        }
        Endpoint.log("hang up call " + id);
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED,
                prm.statusCode != null ? prm.statusCode : pjsip_status_code.PJSIP_SC_DECLINE, 30);
    }

    public void setHold(CallOpParam prm) throws Exception {
        checkConfirmed();
        Endpoint.log("hold call " + id);
        changeMedia(pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD, 80);
    }

    public void reinvite(CallOpParam prm) throws Exception {
        checkConfirmed();
        Endpoint.log("re-INVITE call " + id + " flag " + prm.opt.flag);
        changeMedia((prm.opt.flag & CallSetting.UNHOLD) != 0 ? pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE : null, 80);
    }

    /** Blind transfer: the far end is sent to dest, reports 200 and hangs up. */
    public void xfer(String dest, CallOpParam prm) throws Exception {
        checkConfirmed();
        Endpoint.log("REFER call " + id + " to " + dest);
        transferred(null);
    }

    /** Attended transfer: the far end replaces dest_call; it reports 200 and both far ends hang up. */
    public void xferReplaces(Call dest_call, CallOpParam prm) throws Exception {
        checkConfirmed();
        dest_call.checkConfirmed();
        Endpoint.log("REFER call " + id + " replacing call " + dest_call.id);
        transferred(dest_call);
    }

    public void dialDtmf(String digits) throws Exception {
        synchronized (this) {
            if (deleted || mediaStatus != pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE)
                throw new Exception("Invalid operation (PJ_EINVALIDOP): no active audio");
            digitsToFarEnd.append(digits);
        }
        Endpoint.log("DTMF " + digits + " on call " + id);
    }

    public synchronized CallInfo getInfo() throws Exception {
        if (deleted)
            throw new Exception("Invalid value or argument (PJ_EINVAL): call deleted");
        CallInfo info = new CallInfo();
        info.callIdString = callIdString;
        info.localContact = "<sip:" + (account != null ? account.user() : "") + "@127.0.0.1:" + Endpoint.sipPort + ">";
        info.remoteUri = remoteUri;
        info.role = role;
        info.state = state;
        info.lastStatusCode = lastStatusCode;
        info.lastReason = lastReason;
        if (mediaStatus != null)
            info.media.items.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, mediaStatus));
        return info;
    }

    public int getId() {
        return id;
    }

    public synchronized Media getMedia(long med_idx) {
        return med_idx == 0 && !deleted ? audio : null;
    }

    /** Frees the call; a call still up is ended with no further callback. */
    public void delete() {
        synchronized (this) {
            if (deleted)
                return;
            deleted = true;
            if (audio != null)
                audio.removePort();
        }
        Switch.drop(id, this);
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onCallTransferRequest(OnCallTransferRequestParam prm) {
    }

    public void onCallTransferStatus(OnCallTransferStatusParam prm) {
    }

    public void onCallReplaceRequest(OnCallReplaceRequestParam prm) {
    }

    public void onCallReplaced(OnCallReplacedParam prm) {
    }

    public void onDtmfDigit(OnDtmfDigitParam prm) {
    }

    private synchronized void checkConfirmed() throws Exception {
        if (deleted || state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
            throw new Exception("Invalid operation (PJ_EINVALIDOP): call not confirmed");
    }

    /**
     * After the delay, unless the call has ended or was deleted, moves it to the state with the
     * status code and reports it; CONFIRMED brings the audio up, DISCONNECTED takes it down. A
     * deleted call's DISCONNECTED still ends it at the far end, with no callback.
     */
    void changeState(pjsip_inv_state newState, pjsip_status_code code, long delayMillis) {
        Endpoint.post(() -> {
            boolean mediaUp;
            synchronized (this) {
                // A hang-up reaches the far end even when the call was deleted right after it.
                if (deleted && newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED
                        && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    state = newState;
                    FarEnd.endings.put(farEndNumber(), code.swigValue());
                }
                if (deleted || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                    return;
                state = newState;
                lastStatusCode = code;
                lastReason = code == pjsip_status_code.PJSIP_SC_OK && newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED
                        ? "Normal call clearing" : code.reason;
                mediaUp = newState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED && audio == null;
                if (mediaUp) {
                    audio = new AudioMedia();
                    audio.addPort();
                    mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE;
                }
                if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    if (audio != null)
                        audio.removePort();
                    mediaStatus = null;
                    FarEnd.endings.put(farEndNumber(), code.swigValue());
                }
            }
            Endpoint.log("call " + id + " " + newState + " " + code.swigValue() + " " + lastReason);
            onCallState(new OnCallStateParam());
            if (mediaUp)
                onCallMediaState(new OnCallMediaStateParam());
        }, delayMillis);
    }

    /** After the delay, sets the audio to the status (null: unchanged) and reports the media. */
    private void changeMedia(pjsua_call_media_status status, long delayMillis) {
        Endpoint.post(() -> {
            synchronized (this) {
                if (deleted || state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                    return;
                if (status != null)
                    mediaStatus = status;
            }
            Endpoint.log("call " + id + " media " + mediaStatus);
            onCallMediaState(new OnCallMediaStateParam());
        }, delayMillis);
    }

    private void transferred(Call replaced) {
        Endpoint.post(() -> {
            if (!deleted)
                onCallTransferStatus(new OnCallTransferStatusParam(pjsip_status_code.PJSIP_SC_TRYING, "Trying", false));
        }, 100);
        Endpoint.post(() -> {
            if (!deleted)
                onCallTransferStatus(new OnCallTransferStatusParam(pjsip_status_code.PJSIP_SC_OK, "OK", true));
        }, 300);
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_OK, 500);
        if (replaced != null)
            replaced.changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_OK, 500);
    }

    /** The number of the far end, the user part of the remote URI. */
    synchronized String farEndNumber() {
        String uri = remoteUri.replaceFirst("^.*<", "").replaceFirst("^sips?:", "");
        return uri.contains("@") ? uri.substring(0, uri.indexOf('@')) : "";
    }

    synchronized boolean ended() {
        return deleted || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    synchronized boolean isIncoming() {
        return role == pjsip_role_e.PJSIP_ROLE_UAS;
    }

    synchronized pjsip_inv_state state() {
        return state;
    }

    synchronized AudioMedia audio() {
        return audio;
    }
}
