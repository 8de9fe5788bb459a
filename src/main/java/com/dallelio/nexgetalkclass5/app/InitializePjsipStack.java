/*
 * Bridges the PJSIP stack to the Android screens. It creates the stack once, saves the login, and
 * then either sends the push token to the app server or starts SIP registration. After that it
 * receives the stack's callbacks for incoming calls, call state, media state, transfer results and
 * registration state. Call state lives in static fields: currentCall, secondaryCall,
 * activeCallsHashMap keyed by SIP Call-ID, and flags such as nowWeHaveMoreCalls and
 * allowSecondChannel. The static call-control methods and the callbacks both read and change these
 * fields. Incoming-call, call-state and media-state callbacks are reposted to the instance
 * handler, whose handleMessage forwards bundles to the CallActivity or IncomingCallActivity
 * handlers. initializePJStack must run before the call methods, because they use the static app,
 * account and MyApp.ep.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;
import com.dallelio.nexgetalkclass5.app.pjsipstack.CallStatus;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyAccount;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyApp;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyBuddy;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;
import com.dallelio.nexgetalkclass5.app.pjsipstack.DallelioAppObserver;
import com.dallelio.nexgetalkclass5.app.pushnotifications.DallelioFCMBroadcastReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.SendTokenidToAppServer;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultSuccessResponseClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

import utility.AndroidLogger;

public class InitializePjsipStack implements DallelioAppObserver, Handler.Callback, SendTokenidToAppServer {

    private static String TAG = InitializePjsipStack.class.getSimpleName();
    /**
     * Shared stack object, created once by initializePJStack and released by
     * clearInitializePJSIPStackValues. The account, dialing and recording methods go through it or
     * through the static MyApp.ep, so the stack must be initialized before they are called.
     */
    public static MyApp app = null;
    /**
     * Account that calls are placed on. It is taken from the first entry of app.accList at init,
     * replaced by refreshExistingAccount and nulled by deletePJSipAccount. While it is null,
     * setRegistration and modifyAccountRegistration do nothing, but the dialing methods still use
     * it directly.
     */
    public static MyAccount account = null;
    /**
     * Configuration read from account.cfg at init; refreshExistingAccount rebuilds the account
     * from this object.
     */
    public static AccountConfig accCfg = null;
    /**
     * Primary call. While it is non-null, makeCallFromPjStack places no new outgoing call and
     * handleMessage rejects every incoming call with 486 Busy Here. notifyCallState also ignores
     * all state events while it is null.
     */
    public static MyCall currentCall = null;
    /**
     * Second leg, set by makeSipCall or by an incoming call that arrives while currentCall exists.
     * When the primary ends and nowWeHaveMoreCalls is set, notifyCallState moves this call into
     * currentCall.
     */
    public static MyCall secondaryCall = null;
    /**
     * Filled only by the four-argument constructor. initializePJStack writes them to preferences
     * and passes the username to the token request.
     */
    private String username, password, displayname;
    /**
     * Built with no looper argument, so it uses the looper of the thread that created this
     * instance. Every message this class posts to itself (what 1, 2 and 5) is handled in
     * handleMessage on that thread.
     */
    private final Handler handler = new Handler(this);
    /**
     * Static, so the most recent constructor that received a context overwrites it for every
     * instance and every static method here.
     */
    private static Context context;
    /**
     * Created by startRecording and released by stopRecording. A second startRecording replaces
     * the reference held here.
     */
    private static AudioMediaRecorder audioMediaRecorder;

    /**
     * Set to true by initializePJStack even when app already existed.
     * clearInitializePJSIPStackValues tears the stack down only while this flag is true.
     */
    public static boolean initializedpjsipstack = false;
    public static boolean receivedRegistrationDetails = false;
    public static boolean enableCallTimeRegistration = false;
    public static boolean firstRegistrationStateAtCallTime = false;
    /**
     * Set only after makeCallTransfer sends a blind transfer without an exception. It selects the
     * branch of notifyCallTransferStatus for the final notification.
     */
    private static boolean isUnAttendedCallTransfer = false;
    /**
     * Raised by the final transfer notification when no blind transfer is pending; nothing in this
     * class lowers it again.
     */
    public static boolean attendedCallTransferHangup = false;
    /**
     * Set by makeSipCall. When a tracked call disconnects, this flag selects the two-call branch
     * of notifyCallState, which may promote secondaryCall.
     */
    private static boolean nowWeHaveMoreCalls = false;
    /**
     * Set after each incoming-call screen launch. updateDisconnectStateForPushNotification reads
     * it to decide whether to hide the app task from recents.
     */
    public static boolean startsfrombackground = false;

    /**
     * Live calls keyed by the SIP Call-ID string (getCallIdString). Entries are added when a call
     * is dialled or answered and removed when notifyCallState sees a disconnect or when
     * removeCallId is called. The hold, mute and hangup methods look calls up here and return
     * false for an unknown id.
     */
    public static HashMap<String, MyCall> activeCallsHashMap = new HashMap<>();
    /**
     * Set to true when an incoming call becomes secondaryCall, or through setAllowSecondChannel.
     * While it is true, case 2 of handleMessage passes CallActivity only the events of the primary
     * call.
     */
    private static boolean allowSecondChannel = false;

    static {
        // The field initializers above run before this block, so the logged null check of account
        // is always true here.
        AndroidLogger.log(1, "Initialize pjsip stack", "static block executed" + " (account == null)" + (account == null));
    }


    /**
     * Stores the context statically so the static methods and the callbacks can reach preferences,
     * system services and activity launches.
     */
    public InitializePjsipStack(Context context, String username, String password, String displayname) {
        InitializePjsipStack.context = context;
        this.username = username;
        this.password = password;
        this.displayname = displayname;
    }


    /**
     * Leaves the static context as whatever an earlier constructor stored.
     */
    public InitializePjsipStack() {
    }

    public InitializePjsipStack(Context context) {
        InitializePjsipStack.context = context;
    }


    /**
     * Posts what 1005 with an empty string to MainActivity.handler_. clearCredentials calls this
     * first, so if it throws, the preference clearing in that method is skipped.
     */
    private void sendMessageToHideLoadingProgressView() {
        AndroidLogger.log(1, TAG, "Trying to send " + " message in MainActivity!!");
        Message.obtain(MainActivity.handler_, 1005, "").sendToTarget();
    }

    /**
     * Clears every key in the app_preferences file, not only the login. That includes logout_state
     * and already_token_sent, so the next initializePJStack rewrites the credentials and sends the
     * token again. The token_preferences file is left untouched. The three token failure callbacks
     * use this method.
     */
    private void clearCredentials() {
        try {
            sendMessageToHideLoadingProgressView();
            AndroidLogger.log(1, TAG, "Starting to clear app preferences data!!");
            // apply writes to disk asynchronously, but the in-memory preferences are empty as soon
            // as it returns.
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
            AndroidLogger.log(1, TAG, "Clearing app preferences data done!!");
        } catch (Exception e) {
            AndroidLogger.error(0, TAG, "clearCredentials", e);
        }
    }


    /**
     * Deinitializes the stack and nulls app, account and accCfg, so the next initializePJStack
     * builds a fresh MyApp. It does nothing while initializedpjsipstack is false. Call fields and
     * activeCallsHashMap are left as they are.
     */
    public static void clearInitializePJSIPStackValues() {
        try {
            AndroidLogger.log(5, TAG, "clearInitializePJSIPStackValues executed");
            if (initializedpjsipstack) {
                AndroidLogger.log(5, "Alert", "Reset Stack values!!");
                app.deinit();
                app = null;
                account = null;
                accCfg = null;
                initializedpjsipstack = false;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "clearInitializePJSIPStackValues()", e);
            e.printStackTrace();
        }
    }


    /**
     * Hands registration to SIPRegistrationModel. An exception there is logged without its trace
     * and does not reach the caller.
     */
    private void goToAccountRegister(Context context) {
        AndroidLogger.log(1, TAG, "So lets start sip registration!!");
        try {
            SIPRegistrationModel sipRegistrationModel = new SIPRegistrationModel(context);
            sipRegistrationModel.startAccountRegistration();
        } catch (Exception e) {
            AndroidLogger.log(1, TAG, "Exception while trying to start registration!!");
        }
    }

    /**
     * Runs in a fixed order. First it makes sure the stack exists, then it stores the login when
     * needed. Finally it either sends a pending push token and returns, leaving registration to
     * tokenIdSuccessResponse, or it starts registration directly. Any exception is logged and
     * registration is not started.
     */
    public void initializePJStack() {
        try {
            AndroidLogger.log(1, TAG, "Starting initializePJStack!!");
            // The stack is built only once per process. app.init receives this instance as
            // observer, so all later callbacks go to the instance that created app, while later
            // instances only repeat the preference steps.
            if (app == null) {
                AndroidLogger.log(1, TAG, "myapp seems to be null!! so lets initialize pjstack!!");
                app = new MyApp(context);
                app.init(this, context.getFilesDir().getAbsolutePath());

                // With an empty account list, account and accCfg keep their previous values, which
                // are null on a fresh start.
                if (app.accList.size() == 0) {
                    AndroidLogger.log(3, TAG, "Account is initially empty with size :" + app.accList.size());
                } else {
                    account = app.accList.get(0);
                    AndroidLogger.log(3, TAG, "Account not empty: " + account);
                    accCfg = account.cfg;
                }

            }

            initializedpjsipstack = true;

            AndroidLogger.log(1, TAG, "PJSIP is initialized :)");

            SharedPreferences sharedPreferencesToken = context.getSharedPreferences(context.getResources().getString(R.string.token_preferences), Context.MODE_PRIVATE);

            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);

            // logoutState defaults to true and is read only when REMOVE_USER_CREDENTIAL is false.
            // When that property is true, the credentials below are written only if subscriber_id
            // or password is absent.
            boolean logoutState = true;
            if (!DialerProperties.REMOVE_USER_CREDENTIAL) {
                logoutState = sharedPreferences.getBoolean(context.getResources().getString(R.string.logout_state), true);
            }

            // Example with REMOVE_USER_CREDENTIAL false: when logout_state is true, or has never
            // been stored, the constructor's username, password and display name overwrite any
            // saved ones. Only a stored false keeps the existing login, and only if both
            // subscriber_id and password are present.
            if ((!DialerProperties.REMOVE_USER_CREDENTIAL && logoutState) || !sharedPreferences.contains(context.getResources().getString(R.string.subscriber_id)) || !sharedPreferences.contains(context.getResources().getString(R.string.password))) {
                AndroidLogger.log(3, TAG, "shared reference does not contains username and password!!");

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(context.getResources().getString(R.string.subscriber_id), username);
                editor.putString(context.getResources().getString(R.string.password), password);
                editor.putString(context.getResources().getString(R.string.display_name), displayname); // saving display name to shared preferences.
                // The server has no token for the credentials just stored.
                editor.putBoolean(context.getResources().getString(R.string.already_token_sent), false);
                // apply queues the write, and commit then writes the same edits synchronously
                // before the method continues.
                editor.apply();
                editor.commit();
                AndroidLogger.log(1, TAG, "Saving username password here!!");

            } else {
                AndroidLogger.log(3, TAG, "shared reference contains username and password!!");
            }
            // The token is read from the separate token_preferences file, which clearCredentials
            // does not touch, so the token survives a failed login.
            String token_id = sharedPreferencesToken.getString(context.getResources().getString(R.string.token_id), "");
            String opcode = sharedPreferences.getString(context.getResources().getString(R.string.opcode), "");
            String server_ip = sharedPreferences.getString(context.getResources().getString(R.string.otp_api_server_ip), "");

            AndroidLogger.log(5, TAG, "token id present: " + !token_id.isEmpty());
            AndroidLogger.log(5, TAG, "SERVER IP while sending token" + server_ip);
            // With a token the server has not taken yet, the server's answer to it starts the
            // registration (tokenIdSuccessResponse).
            if (!token_id.isEmpty() && !sharedPreferences.getBoolean(context.getResources().getString(R.string.already_token_sent), false)) {
                // The username is passed twice, once in each of two argument positions. The
                // CommunicationManager reports back through this object's tokenId* methods, which
                // either register or clear the credentials.
                new CommunicationManager(context, username, token_id, username, opcode, server_ip, this).sendTokenIDToAppServer();
                // Returning here skips goToAccountRegister. Registration then happens only if
                // tokenIdSuccessResponse is called.
                return;
            }
            // Registration starts here whether or not credentials were just written, unless a token was sent.
            goToAccountRegister(context);

            AndroidLogger.log(3, TAG, "Installing end");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: initializePJStack() ", e);
            e.printStackTrace();
        }
    }


    /**
     * Synchronized on the class, so concurrent calls delete the account one at a time.
     * Unregistration is attempted only while registration is active, and its failure is caught
     * separately so app.delAcc still runs. After this, account is null, and setRegistration and
     * modifyAccountRegistration do nothing until an account is set again.
     */
    public static synchronized void deletePJSipAccount() {
        try {
            if (account != null) {
                AndroidLogger.log(5, TAG, "deletePJSipAccount started");

                try {
                    boolean registrationActive = account.getInfo().getRegIsActive();
                    if (registrationActive) {
                        account.setRegistration(false);
                        AndroidLogger.log(1, TAG + " deletePJSipAccount() ", "change registration to false");
                    }
                } catch (Exception e) {
                    AndroidLogger.error(1, TAG, "deletePJSipAccount", e);
                    e.printStackTrace();
                }

                app.delAcc(account);
                account = null;
                AndroidLogger.log(3, TAG, "deletePJSipAccount account is null.. ");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: deletePJSipAccount", e);
            e.printStackTrace();
        }
    }


    public static String getSipUriWithProxyIpAddress(String number, String ipAddress, String port) {


        String sipUri = "";
        if (number != null) {
            sipUri = "sip:" + number + "@" + ipAddress + ":" + port;
        }

        return sipUri;
    }

    /**
     * Returns the literal "primaryCallId" when a call already exists or when makeCall throws.
     * Otherwise it returns the new SIP Call-ID. If reading the call info fails after currentCall
     * is set, the literal is returned while currentCall still holds the new call.
     */
    public static String makeCallFromPjStack(String numberDialed, Context context) {
        String callId = "primaryCallId";

        if (currentCall != null) {
            AndroidLogger.log(1, TAG, "current call not equal to null");
            return "primaryCallId";
        }
        AndroidLogger.log(5, TAG, "No active Call!!So lets create!!");

        AndroidLogger.log(5, TAG, "Making Call with Account: " + account.toString());


        AndroidLogger.log(5, TAG, "Making Call with URI: " + numberDialed);


        MyCall call = new MyCall(account, -1);
        // Passing true asks pjsua2 to fill the call settings with their defaults.
        CallOpParam prm = new CallOpParam(true);

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The audio mode is switched to in-communication before the INVITE goes out; on a
            // failed makeCall it is not switched back here.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            call.makeCall(numberDialed, prm);
            AndroidLogger.log(5, TAG, "Sending INVITE to proxy:" + prm);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception occurred while making call!!", e);
            // Releases the call object that never became a live call, so it is neither stored nor
            // kept in currentCall.
            call.delete();
            return "primaryCallId";
        }

        try {
            AndroidLogger.log(1, TAG, "Current call initialized!!");

            // notifyCallState forwards a call's states only while currentCall is non-null and the
            // call's id is in activeCallsHashMap. State events for this call that arrive before
            // the map entry below is added are dropped.
            currentCall = call;
            CallInfo callInfo = call.getCurrentCallInfo();
            String remotePartyNumber = getRemotePartyNumber(callInfo.getRemoteUri());
            callId = callInfo.getCallIdString();

            AndroidLogger.log(1, TAG, "call id from pj stack: " + callId);
            AndroidLogger.log(1, TAG, "RemotePartyNumber from pj stack: " + remotePartyNumber);

            activeCallsHashMap.put(callId, call);
            AndroidLogger.log(5, TAG, "number of active calls in pjstack: " + activeCallsHashMap.size());
            if (CallActivity.handler_ != null) {
                // Posts what 8090 with the new Call-ID to CallActivity, but only if that screen's
                // handler exists.
                Message.obtain(CallActivity.handler_, 8090, callId).sendToTarget();
                AndroidLogger.log(1, TAG, "CallActivity.handler_ call is not null");
            } else {
                AndroidLogger.log(1, TAG, "CallActivity.handler_ is null");
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to update current call value to CallActivity class");
        }
        return callId;
    }


    public static String getRemotePartyNumber(String remoteURI) {

        String remotePartyNumber = "";
        try {
            remotePartyNumber = remoteURI.split(":")[1].split("@")[0];
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "getRemotePartyNumber(String remoteURI)", e);
            e.printStackTrace();
        }
        return remotePartyNumber;
    }

    /**
     * Returns the text between the first and last double quote. Example: "\"Front Desk\"
     * <sip:1001@host>" gives "Front Desk". With no quotes the indexes are -1, so substring(0, -1)
     * throws. With one quote the end index is below the start. Both cases are caught and yield "".
     */
    public static String getRemotePartyDisplayName(String remoteURI) {

        String remotePartyDisplayName = "";
        try {
            int firstIndex = remoteURI.indexOf("\"");
            int lastIndex = remoteURI.lastIndexOf("\"");
            AndroidLogger.log(3, "onIncomingCall", "remoteURI is: " + remoteURI);
            AndroidLogger.log(3, "onIncomingCall", "firstIndex is: " + firstIndex);
            AndroidLogger.log(3, "onIncomingCall", "lastIndex is: " + lastIndex);
            remotePartyDisplayName = remoteURI.substring((firstIndex + 1), lastIndex);
            AndroidLogger.log(3, "onIncomingCall", "remotePartyDisplayName is: " + remotePartyDisplayName);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "getRemotePartyDisplayName(String remoteURI)", e);
            e.printStackTrace();
        }
        return remotePartyDisplayName;
    }


    /**
     * Sends 603 Decline. A true result only means the hangup request was issued. The map entry
     * stays until notifyCallState sees the call disconnect.
     */
    public static boolean hangUpCall(String callId) {
        boolean endCall = false;
        try {
            if (activeCallsHashMap.containsKey(callId)) {
                MyCall myCall = activeCallsHashMap.get(callId);
                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                myCall.hangup(prm);
                endCall = true;
            }

        } catch (Exception e) {
            endCall = false;
            e.printStackTrace();
        }
        return endCall;
    }

    /**
     * Removes the entry only; currentCall and secondaryCall are not touched.
     */
    public static void removeCallId(String callId) {
        activeCallsHashMap.remove(callId);
        AndroidLogger.log(5, TAG, "removeCallId" + " myCall size " + activeCallsHashMap.size());
    }

    /**
     * Places a second leg without changing the audio mode. It returns true only when the new
     * Call-ID was not already in the map. secondaryCall and nowWeHaveMoreCalls are set in both
     * cases, so a later disconnect of the primary promotes this call. A null URI sends nothing and
     * returns false.
     */
    public static boolean makeSipCall(String remotePartyUri) {
        boolean secondCallMade = false;
        try {
            AndroidLogger.log(5, TAG, "MakeSipCall starts");
            CallOpParam prm = new CallOpParam(true);

            MyCall call = new MyCall(account, -1);

            if (remotePartyUri != null) {
                try {
                    call.makeCall(remotePartyUri, prm);
                } catch (Exception e) {
                    AndroidLogger.error(1, TAG, "Exception while trying to makeSipCall!!", e);
                    e.printStackTrace();
                    // The call that was not made is released and left out of the call state.
                    call.delete();
                    return secondCallMade;
                }
                CallInfo callInfo = call.getCurrentCallInfo();
                String remotePartyNumber = getRemotePartyNumber(callInfo.getRemoteUri());
                String callId = callInfo.getCallIdString();
                if (activeCallsHashMap.containsKey(callId)) {
                    // call already existing
                } else {
                    activeCallsHashMap.put(callId, call);
                    secondCallMade = true;
                    AndroidLogger.log(3, TAG, "activeCallsHashMap size " + activeCallsHashMap.size());
                    AndroidLogger.log(3, TAG, "MakeSipCall added secondary call to hashmap!");
                }

                secondaryCall = call;
                setNowWeHaveMoreCalls(true);
                AndroidLogger.log(5, TAG, "MakeSipCall assigned secondary call");

            }
            AndroidLogger.log(5, TAG, "MakeSipCall ends!");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "makeSipCall(String remotePartyUri)", e);
            e.printStackTrace();
        }
        return secondCallMade;
    }

    /**
     * Cuts the microphone-to-call and call-to-speaker links for the first audio line that is
     * active or on remote hold, then returns true at once. currentCall is cleared only when the
     * loop finds no such line or every disconnect attempt throws. In that case the method returns
     * false.
     */
    public static boolean stopSecondCallMedia(MyCall myCall) {
        try {

            AndroidLogger.log(5, TAG, "stopSecondCallMedia::Start");

            CallMediaInfoVector callMediaInfoVector = myCall.getCurrentCallInfo().getMedia();

            for (int i = 0; i < callMediaInfoVector.size(); i++) {
                CallMediaInfo callMediaInfo = callMediaInfoVector.get(i);
                if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && (callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                        callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                    AudioMedia mediaCall = AudioMedia.typecastFromMedia(myCall.getMedia(i));
                    AndroidLogger.log(3, TAG, "stopSecondCallMedia stop transmitting audio from default!!");
                    try {
                        MyApp.ep.audDevManager().getCaptureDevMedia().stopTransmit(mediaCall);
                        mediaCall.stopTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());

                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            currentCall = null;


        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "stopSecondCallMedia", e);
        }
        return false;
    }

    /**
     * Receives the messages this class posts to its own handler. what 1 comes from
     * notifyIncomingCall, what 2 from notifyCallState and what 5 from notifyCallMediaState. It
     * always returns false, which lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            AndroidLogger.log(5, TAG, "Starting  handle message()");
            switch (msg.what) {
                case 1:
                    try {
                        AndroidLogger.log(5, TAG, "HandlerCode.INCOMING_CALL::Executed!!");
                        MyCall call = (MyCall) msg.obj;


                        CallOpParam prm = new CallOpParam();
                        // Any incoming call while a primary call exists is rejected with 486 Busy
                        // Here. It is then deleted without being stored.
                        if (currentCall != null) {
                            prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                            try {
                                call.hangup(prm);
                            } catch (Exception e) {
                                AndroidLogger.error(1, TAG, "Exception while Hanging up call!!", e);
                                e.printStackTrace();

                            }
                            AndroidLogger.log(3, TAG, "handleMessage:: Incoming call when user is already connected!!");
                            call.delete();
                            return true;
                        } else {
                            try {

                                String remotePartyNumber = "", remotePartyDisplayName = "";

                                // A call that is already disconnected is neither answered nor
                                // stored, and no screen is opened.
                                if (call.getInfo().getState().equals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)) {
                                    // an incoming call that is already disconnected is not answered
                                } else {
                                    // currentCall was null at the check above, so this normally
                                    // sends 180 Ringing. The 182 Queued branch runs only if
                                    // currentCall was set in between.
                                    if (currentCall == null) {
                                        AndroidLogger.log(5, TAG, "sending ringing to callee");
                                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                                    } else {
                                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_QUEUED);
                                    }
                                    // Answering with a provisional code only tells the caller that
                                    // the phone is ringing; it does not accept the call.
                                    call.answer(prm);
                                    remotePartyNumber = getRemotePartyNumber(call.getCurrentCallInfo().getRemoteUri());
                                    remotePartyDisplayName = getRemotePartyDisplayName(call.getCurrentCallInfo().getRemoteUri());
                                    AndroidLogger.log(3, TAG, "Remote Party number is: " + remotePartyNumber);

                                    String callIdString = call.getCurrentCallInfo().getCallIdString();

                                    // The call is stored before any screen opens, so hangUpCall,
                                    // putCallOnHold and putCallOnMute can find it by this Call-ID.
                                    // notifyCallState also forwards its states from now on.
                                    activeCallsHashMap.put(callIdString, call);
                                    // The call a push announced has arrived, so it is not stored as missed.
                                    context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE).edit()
                                            .putString(context.getResources().getString(R.string.received_notification), "false").apply();
                                    AndroidLogger.log(5, TAG, "INCOMING_CALL" + " mycall size " + activeCallsHashMap.size());
                                    if (activeCallsHashMap.containsKey(callIdString)) {
                                        AndroidLogger.log(3, TAG, "remotePartyNumber is added with call: " + remotePartyNumber + " " + callIdString);
                                    }

                                    // If a primary call exists that is not yet connected,
                                    // CallActivity receives a "Force Disconnect" state for it in
                                    // the same bundle layout that notifyCallState builds.
                                    if (currentCall != null && currentCall.getCallStatus() != CallStatus.callConnected) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("CALLROLE", currentCall.getInfo().getRole().toString());
                                        bundle.putString("CALLSTATE", "Force Disconnect");
                                        bundle.putString("REMOTEPARTYNUMBER", getRemotePartyNumber(currentCall.getInfo().getRemoteUri()));
                                        bundle.putString("CALLID", currentCall.getInfo().getCallIdString());
                                        Message.obtain(CallActivity.handler_, 2, bundle).sendToTarget();
                                    }

                                    String primaryCalleeNumber = "";
                                    // The first call becomes primary. A later call becomes
                                    // secondaryCall, records the primary's number for the screen,
                                    // and turns on allowSecondChannel, which narrows the
                                    // forwarding in case 2.
                                    if (currentCall == null) {
                                        currentCall = call;
                                    } else {
                                        secondaryCall = call;
                                        primaryCalleeNumber = getRemotePartyNumber(currentCall.getCurrentCallInfo().getRemoteUri());
                                        allowSecondChannel = true;

                                    }

                                    // Both branches start the same screen with the same extras.
                                    // FLAG_ACTIVITY_NEW_TASK is required because the stored
                                    // context may not be an Activity.
                                    if (DallelioFCMBroadcastReceiver.appState.equals("Foreground")) {
                                        AndroidLogger.log(5, TAG, "Application in Foreground!!");
                                        Intent intent1 = new Intent(context, IncomingCallActivity.class);
                                        intent1.putExtra("Contact Photo URI String", "noPhotoURI");
                                        intent1.putExtra("Its Incoming Call", "NO");
                                        intent1.putExtra("remotePartyNumber", remotePartyNumber);
                                        intent1.putExtra("remotePartyName", remotePartyDisplayName);
                                        if (allowSecondChannel) {
                                            intent1.putExtra("Primary Callee Number", primaryCalleeNumber);
                                        }
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent1);
                                    } else {
                                        AndroidLogger.log(5, TAG, "Incoming call normal call");
                                        Intent intent = new Intent(context, IncomingCallActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("Contact Photo URI String", "noPhotoURI");
                                        intent.putExtra("Its Incoming Call", "NO");
                                        intent.putExtra("remotePartyNumber", remotePartyNumber);
                                        intent.putExtra("remotePartyName", remotePartyDisplayName);
                                        if (allowSecondChannel) {
                                            intent.putExtra("Primary Callee Number", primaryCalleeNumber);
                                        }
                                        context.startActivity(intent);
                                    }

                                    AndroidLogger.log(5, TAG, "Application starts from background");
                                    // Set after every launch, foreground or not.
                                    // updateDisconnectStateForPushNotification reads it when the
                                    // call later ends.
                                    startsfrombackground = true;
                                    AndroidLogger.log(5, TAG, "startsfrombackground is" + startsfrombackground);

                                } // else ends here.

                            } catch (Exception e) {
                                AndroidLogger.error(1, TAG, " Exception while trying to accept call!!", e);
                            }

                            AndroidLogger.log(5, TAG, "HandlerCode.INCOMING_CALL::ends");

                        }
                    } catch (Exception e) {
                        AndroidLogger.error(1, TAG, "InitializePjsip Class :: handleMessage", e);
                        e.printStackTrace();
                    }
                    break;
                // The bundle comes from notifyCallState. Without a second channel, every state
                // goes to CallActivity. With one, only states whose Call-ID matches currentCall go
                // there, or every state when currentCall is null. Example: while a second incoming
                // call rings, its DISCONNECTED state goes to IncomingCallActivity, and its other
                // states are dropped.
                case 2:
                    AndroidLogger.log(3, TAG, "handleMessage::Handling msg to handle call state!!");
                    Bundle bundle = (Bundle) msg.obj;
                    String callState = bundle.getString("CALLSTATE");
                    String callId = bundle.getString("CALLID");
                    String primaryCallId = "";
                    if (allowSecondChannel) {
                        primaryCallId = bundle.getString("CALLID");
                        AndroidLogger.log(3, TAG, "allowSecondChannel present!!");
                        if (currentCall != null) {
                            // currentCall is read when the message is handled, so it may already
                            // reflect the changes notifyCallState made after posting.
                            primaryCallId = currentCall.getCurrentCallInfo().getCallIdString();
                        } else {
                            primaryCallId = callId;
                        }
                    }
                    if (CallActivity.handler_ != null && (allowSecondChannel == false || callId.equals(primaryCallId))) {
                        AndroidLogger.log(3, TAG, "Handling msg to handle call Activity!!");
                        try {
                            Message.obtain(CallActivity.handler_, 2, bundle).sendToTarget();
                        } catch (Exception e) {
                            AndroidLogger.error(3, TAG, "check Call Flow ::handleMessage CALL_STATE::Exception", e);

                        }


                    } else if (IncomingCallActivity.handler_ != null && callState != null && callState.equals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.toString())) {
                        AndroidLogger.log(3, TAG, "handleMessage():- check Call Flow ::handleMessage CALL_STATE::Handling msg to handle Incoming call Activity!!");
                        AndroidLogger.log(3, TAG, "handleMessage():- Handling msg to handle Incoming call Activity!!");
                        Message.obtain(IncomingCallActivity.handler_, 2, bundle).sendToTarget();

                    }
                    AndroidLogger.log(5, TAG, "handleMessage CALL_STATE::END");
                    break;
                // Relays the media bundle from notifyCallMediaState unchanged, and only while
                // CallActivity's handler exists.
                case 5:
                    if (CallActivity.handler_ != null) {
                        AndroidLogger.log(3, TAG, "handleMessage():- Handling msg to handle call Activity media state!!");
                        Bundle callMediaStateBundle = (Bundle) msg.obj;
                        Message.obtain(CallActivity.handler_, 5, callMediaStateBundle).sendToTarget();
                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: handleMessage", e);
            e.printStackTrace();
        }
        return false;

    }


    @Override
    public void notifyCallState(MyCall call) {
        try {
            AndroidLogger.log(5, TAG, "Call Flow ::notifyCallState()::STARTED");
            CallInfo ci = null;
            try {
                ci = call.getInfo();
            } catch (Exception e) {
                AndroidLogger.log(3, TAG, "Call Flow ::notifyCallState:: call info is null");
                AndroidLogger.log(3, TAG, "notifyCallState:: call info is  is null");
            }
            String remotePartyNumber = getRemotePartyNumber(ci.getRemoteUri());
            String callIdString = ci.getCallIdString();

            AndroidLogger.log(3, TAG, "Remote Party number is: " + remotePartyNumber);
            AndroidLogger.log(3, TAG, "call id is: " + callIdString);

            if (activeCallsHashMap.containsKey(callIdString)) {
                AndroidLogger.log(3, TAG, "Call object is there " + remotePartyNumber + " call ID " + callIdString);
            }
            if (currentCall == null || !(activeCallsHashMap.containsKey(callIdString))) {

                if (currentCall == null) {
                    AndroidLogger.log(3, TAG, "notifyCallState:: CurrentCall is null!!");
                }
                AndroidLogger.log(5, TAG, "Received call notification with call id: " + callIdString);
                return;

            } else {
                try {
                    Bundle stateBundle = new Bundle();
                    // The enum name, such as "PJSIP_SC_RINGING", is kept as a string for the
                    // ringback check below.
                    String lastStatusCode = ci.getLastStatusCode().toString();
                    stateBundle.putString("CALLROLE", ci.getRole().toString());
                    stateBundle.putString("CALLSTATE", ci.getState().toString());
                    stateBundle.putString("REMOTEPARTYNUMBER", getRemotePartyNumber(ci.getRemoteUri()));
                    stateBundle.putString("CALLID", ci.getCallIdString());
                    // pjsip_inv_state orders NULL, CALLING, INCOMING, EARLY, CONNECTING,
                    // CONFIRMED, DISCONNECTED. The first test therefore includes every state
                    // except NULL, and the second includes only DISCONNECTED.
                    if (ci.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CALLING.swigValue()) {
                        stateBundle.putString("LASTSTATUSCODE", ci.getLastStatusCode().toString());

                    }

                    if (ci.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) {
                        stateBundle.putString("LASTREASON", ci.getLastReason());

                    }
                    // 183 is Session Progress; the ringback tone is played locally only without early media
                    if (call.getLastInviteStatusCode() != 183
                            && lastStatusCode.equals("PJSIP_SC_RINGING")
                            && call.toneGeneratorHelper != null && !call.toneGeneratorHelper.isTonePlaying) {
                        call.toneGeneratorHelper.startRingbackTone();
                    }

                    // Reposting to this instance's handler moves the screen routing into
                    // handleMessage case 2 on the handler thread.
                    Message.obtain(handler, 2, stateBundle).sendToTarget();


                } catch (Exception e) {
                    AndroidLogger.error(1, TAG, "notifyCallState:: Exception===", e);
                }

                // The cleanup runs after the state has been posted, so the disconnect bundle still
                // carries the ended call's data while the fields change below.
                if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {

                    AndroidLogger.log(3, TAG, "notifyCallState current call state is PJSIP_INV_STATE_DISCONNECTED last status code: " + ci.getLastStatusCode());
                    // Called on every tracked disconnect. It acts only when CallDialClass has no
                    // handler.
                    updateDisconnectStateForPushNotification();

                    // A value-added service call clears currentCall before the two-call
                    // bookkeeping below runs, which then takes it as the call that ended.
                    if(call.isValuedAddedServiceCall()){
                        currentCall = null;
                    }

                    // Example: primary A, secondary B. If A ends, currentCall becomes B. If B
                    // ends, currentCall stays A. In both cases secondaryCall is cleared,
                    // nowWeHaveMoreCalls is reset and the remaining call's conference flag is
                    // cleared.
                    if (nowWeHaveMoreCalls) {
                        if (currentCall != null) getRemotePartyNumber(currentCall.getCurrentCallInfo().getRemoteUri());
                        if (currentCall == null || (currentCall.getCurrentCallInfo().getCallIdString()).equals(callIdString)) {
                            try {
                                currentCall = secondaryCall;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        }
                        secondaryCall = null;
                        setNowWeHaveMoreCalls(false);
                        currentCall.setConferenceCall(false);
                    } else {

                        // With one tracked leg, the ended call clears currentCall. Only when a
                        // second channel exists and the ended call is not the primary is
                        // secondaryCall cleared instead. allowSecondChannel itself is not reset
                        // here.
                        if (allowSecondChannel == false || currentCall == null || (currentCall.getCurrentCallInfo().getCallIdString()).equals(callIdString)) {
                            currentCall = null;
                        } else {
                            secondaryCall = null;
                        }
                    }
                    activeCallsHashMap.remove(callIdString);
                    AndroidLogger.log(5, TAG, "remove mycall" + " size " + activeCallsHashMap.size());
                }
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: notifyCallState(MyCall call)", e);
            e.printStackTrace();
        }
        AndroidLogger.log(5, TAG, "Call Flow ::notifyCallState()::END");
    }

    @Override
    public void notifyIncomingCall(MyCall call) {
        try {
            AndroidLogger.log(5, TAG, "check receiving incoming call");
            Message.obtain(handler, 1, call).sendToTarget();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: notifyIncomingCall(MyCall call)", e);
            e.printStackTrace();
        }
    }

    /**
     * Runs only while CallDialClass has no handler. It unregisters and deletes the account, and
     * hides the app task from recents when the call screen was started from background. It then
     * resets OpcodePresenter.recievedOpcodeDetails and cancels notification id 10000. Preferences
     * are read into locals first, but none of them is used afterwards.
     */
    public static void updateDisconnectStateForPushNotification() {


        if (CallDialClass.handler_ == null) {

            try {
                AndroidLogger.log(3, TAG, "Send Exit while receiving incoming call through push notify to app " + CallDialClass.handler_);
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
                String otpApiServerIP = sharedPreferences.getString(context.getResources().getString(R.string.otp_api_server_ip), "");
                String opcode = sharedPreferences.getString(context.getResources().getString(R.string.opcode), "");
                String subscriberId = sharedPreferences.getString(context.getResources().getString(R.string.subscriber_id), "");

                try {
                    deletePJSipAccount();
                    AndroidLogger.log(3, TAG, "finished executing pjsip account delete from initialize pjsip stack");
                    AndroidLogger.log(3, TAG, "Unregistered successfully!!!");
                } catch (Exception e) {
                    AndroidLogger.error(1, TAG, "deletePJSipAccount", e);
                    e.printStackTrace();
                }

                if (startsfrombackground) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {
                        List<ActivityManager.AppTask> recentTaskList = null;
                        // getAppTasks and setExcludeFromRecents need API 21, which is why both
                        // calls are guarded. Only the first task in the list is changed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            recentTaskList = am.getAppTasks();
                        }
                        if (recentTaskList != null && recentTaskList.size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityManager.AppTask appTask = recentTaskList.get(0);
                                appTask.setExcludeFromRecents(true);
                                AndroidLogger.log(3, TAG, "Removed from recents successfully!!!");

                            }
                        }
                    }
                }
                OpcodePresenter.recievedOpcodeDetails = false;
                AndroidLogger.log(1, "", "receivedOpcodeDetails = false");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(10000);
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Error while Send Exit while receiving incoming call through push notify to app", e);
                e.printStackTrace();
            }

        }

    }

    @Override
    public void notifyCallMediaState(MyCall call) {
        AndroidLogger.log(5, TAG, "notifyCallMediaState::Start");
        try {

            String callMediaStatus = call.getCurrentCallMediaStatus();
            if(currentCall!=null) {
                if(call.getId()==currentCall.getId()){
                    AndroidLogger.log(5,TAG,"notifyCallMediaState::currentCall "+call.isConferenceCall()+" callMediaStatus "+callMediaStatus);
                } else if(secondaryCall!=null&&call.getId()==secondaryCall.getId()){
                    AndroidLogger.log(5,TAG,"notifyCallMediaState::secondaryCall "+call.isConferenceCall()+" callMediaStatus "+callMediaStatus);
                }

                if (call.isConferenceCall()) {
                    AndroidLogger.log(5, TAG, "notifyCallMediaState::SecondaryCall state: " + secondaryCall.getCurrentCallMediaStatus());
                    AndroidLogger.log(5, TAG, "notifyCallMediaState::CurrentCall state: " + currentCall.getCurrentCallMediaStatus());
                }
                AndroidLogger.log(5, TAG, "notifyCallMediaState::call.getCurrentCallInfo().getState().swigValue()" + call.getCurrentCallInfo().getState().swigValue());
                if (call.getCurrentCallInfo().getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                    AndroidLogger.log(5, TAG, "notifyCallMediaState::PJSIP_INV_STATE_CONFIRMED");
                    Bundle mediaBundle = new Bundle();

                    // Both conference flags are set by makeConferenceCall. This check makes the
                    // bridge start only after the re-INVITEs it sent have brought media up.
                    if (secondaryCall != null && callMediaStatus.equals("PJSUA_CALL_MEDIA_ACTIVE") &&
                            secondaryCall.isConferenceCall() && currentCall != null && currentCall.isConferenceCall()) {
                        startConference();
                    }

                    mediaBundle.putString("CALLMEDIASTATUS", callMediaStatus);
                    mediaBundle.putString("CALLID", call.getCurrentCallInfo().getCallIdString());
                    mediaBundle.putString("REMOTEPARTYNUMBER", getRemotePartyNumber(call.getCurrentCallInfo().getRemoteUri()));

                    Message.obtain(handler, 5, mediaBundle).sendToTarget();

                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: notifyCallMediaState(MyCall call)", e);
            e.printStackTrace();
        }
        AndroidLogger.log(5, TAG, "notifyCallMediaState::End");
    }

    @Override
    public void notifyBuddyState(MyBuddy buddy) {
    }


    @Override
    public void notifyCallTransferStatus(pjsip_status_code statusCode, String reason, boolean finalNotify) {

        try {

            AndroidLogger.log(5, TAG, "notifyCallTransferStatus :: Start");
            AndroidLogger.log(3, TAG, "notifyCallTransferStatus :: statusCode " + statusCode);
            AndroidLogger.log(3, TAG, "notifyCallTransferStatus :: reason " + reason);
            AndroidLogger.log(3, TAG, "notifyCallTransferStatus :: finalNotify " + finalNotify);
            if (finalNotify && isUnAttendedCallTransfer == true) {

                if ((reason.equals("OK")) && (statusCode.equals(pjsip_status_code.PJSIP_SC_OK))) {
                    AndroidLogger.log(5, TAG, "notifyCallTransferStatus :: hangup started");
                    CallOpParam prm;

                    if (currentCall != null) {
                        prm = new CallOpParam();
                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                        try {
                            AndroidLogger.log(3, TAG, "notifyCallTransferStatus :: before hangup");
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager.isSpeakerphoneOn()) {
                                audioManager.setSpeakerphoneOn(false);
                            }
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            currentCall.hangup(prm);
                            AndroidLogger.log(3, TAG, "notifyCallTransferStatus :: after hangup");
                            // The flag is cleared only after a hangup without an exception, so a
                            // failed hangup keeps the next final notification on this branch.
                            isUnAttendedCallTransfer = false;
                        } catch (Exception e) {
                            AndroidLogger.error(1, TAG, "notifyCallTransferStatus :: making hangup", e);
                            System.out.println("notifyCallTransferStatus :: exception occur " + e);
                            e.printStackTrace();
                        }
                    }
                    AndroidLogger.log(3, TAG, "notifyCallTransferStatus :: hangup ended");
                } else if ((reason.equals("Busy Here")) && (statusCode.equals(pjsip_status_code.PJSIP_SC_BUSY_HERE))
                        || (reason.equals("Service Unavailable")) && (statusCode.equals(pjsip_status_code.PJSIP_SC_SERVICE_UNAVAILABLE))) {
                    isUnAttendedCallTransfer = false;
                    AndroidLogger.log(1, TAG, "notifyCallTransferStatus :: BUSY HERE");
                    if (CallActivity.handler_ != null) {
                        Message.obtain(CallActivity.handler_, 6, null).sendToTarget();
                    }
                }
            } else if (finalNotify && isUnAttendedCallTransfer == false) {
                AndroidLogger.log(1, TAG, "notifyCallTransferStatus :: start hangup both call");
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                attendedCallTransferHangup = true;
                AndroidLogger.log(1, TAG, "notifyCallTransferStatus :: end hangup both call");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: notifyCallTransferStatus", e);
            e.printStackTrace();
        }
        AndroidLogger.log(5, TAG, "notifyCallTransferStatus :: End");
    }

    /**
     * Always returns false, whatever happens. For an attended transfer, the leg whose hold request
     * was confirmed sends a REFER with Replaces that points at the other leg, currentCall being
     * checked first. If neither leg is confirmed on hold, nothing is sent. A blind transfer sends
     * a REFER for phone on currentCall and then marks the transfer as pending.
     */
    public static boolean makeCallTransfer(boolean attendedCallTransfer, String phone) {
        try {
            AndroidLogger.log(5, TAG, "makeCallTransfer Start!");
            CallOpParam prm = new CallOpParam(true);

            try {
                if (attendedCallTransfer) {
                    AndroidLogger.log(3, TAG, "makeCallTransfer isAttendedCallTransfer");
                    if (currentCall.isCallOnHoldRequestConfirmed()) {
                        currentCall.xferReplaces(secondaryCall, prm);
                    } else if (secondaryCall.isCallOnHoldRequestConfirmed()) {
                        secondaryCall.xferReplaces(currentCall, prm);
                    }
                } else {
                    AndroidLogger.log(3, TAG, "makeCallTransfer isUnAttendedCallTransfer");
                    currentCall.xfer(phone, prm);
                    isUnAttendedCallTransfer = true;
                }
                AndroidLogger.log(4, TAG, "makeCallTransfer success");

            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while trying to do transfer End!", e);
            }
            AndroidLogger.log(5, TAG, "makeCallTransfer End!");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "makeCallTransfer(boolean isAttendedCallTransfer,String remotePartyNumber)", e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Links the microphone to every active or remotely held audio line of the call, and each such
     * line to the speaker. It does not stop at the first line, unlike stopSecondCallMedia. If the
     * call info cannot be read, it returns with nothing changed.
     */
    public void startTransmittingAudio(MyCall call) {
        if (call != null) {

            CallInfo ci = null;
            try {
                ci = call.getInfo();
                AndroidLogger.log(3, TAG, "Notification done to merge calls secondaryCall callInfo!=null !!");

            } catch (Exception e) {
                return;
            }
            try {
                CallMediaInfoVector callMediaInfoVector = ci.getMedia();
                AndroidLogger.log(3, TAG, "Notification done to merge calls  callMediaInfoVector.size()" + callMediaInfoVector.size());
                for (int i = 0; i < callMediaInfoVector.size(); i++) {
                    CallMediaInfo callMediaInfo = callMediaInfoVector.get(i);
                    AndroidLogger.log(3, TAG, "Notification media status :" + callMediaInfo.getStatus());
                    if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && (callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                            callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                        AudioMedia audioMedia = AudioMedia.typecastFromMedia(call.getMedia(i));
                        try {
                            MyApp.ep.audDevManager().getCaptureDevMedia().startTransmit(audioMedia);
                            audioMedia.startTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                            AndroidLogger.log(3, TAG, " Sending conference Notification for device!!");

                        } catch (Exception e) {
                            // a failing media line is skipped silently
                        }
                    }
                }

            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "startTransmittingAudio()", e);

            }
        }

    }

    /**
     * Returns the first audio line whose status is active, remote hold or local hold, or null when
     * the call is null or has none. Local hold is accepted here, unlike in the other media loops,
     * so a held leg's port can still be bridged.
     */
    public AudioMedia getCallAudioMedia(Call call) {
        AndroidLogger.log(5, TAG, "getCallAudioMedia starts!!");
        AudioMedia audioMedia = null;
        try {
            if (call != null) {

                CallMediaInfoVector callMediaInfoVector = call.getInfo().getMedia();
                for (int i = 0; i < callMediaInfoVector.size(); i++) {
                    CallMediaInfo callMediaInfo = callMediaInfoVector.get(i);
                    if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && (callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                            callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD || callMediaInfo.getStatus() ==
                            pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD)) {
                        audioMedia = AudioMedia.typecastFromMedia(call.getMedia(i));
                        break;
                    }
                }

            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "stopSecondCallMedia", e);
        }
        AndroidLogger.log(5, TAG, "getCallAudioMedia ends!!");
        return audioMedia;
    }


    /**
     * Needs an audio port on both legs, or nothing is linked. The microphone feeds both legs
     * unless currentCall is muted; the secondary leg's mute flag is not checked. Both legs feed
     * the speaker, and each leg feeds the other, so both remote parties hear each other and the
     * local user.
     */
    public void startConference() {
        try {
            AndroidLogger.log(5, TAG, "startConference starts!!");

            AudioMedia primaryCallAudioMedia = getCallAudioMedia(currentCall);
            AudioMedia secondaryCallAudioMedia = getCallAudioMedia(secondaryCall);
            if (primaryCallAudioMedia != null && secondaryCallAudioMedia != null) {
                try {


                    if (!currentCall.isCallOnMute()) {
                        MyApp.ep.audDevManager().getCaptureDevMedia().startTransmit(primaryCallAudioMedia);
                        MyApp.ep.audDevManager().getCaptureDevMedia().startTransmit(secondaryCallAudioMedia);
                    }
                    primaryCallAudioMedia.startTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                    secondaryCallAudioMedia.startTransmit(MyApp.ep.audDevManager().getPlaybackDevMedia());
                    primaryCallAudioMedia.startTransmit(secondaryCallAudioMedia);
                    secondaryCallAudioMedia.startTransmit(primaryCallAudioMedia);

                    AndroidLogger.log(3, TAG, "Notification done to startConference calls!!");
                } catch (Exception e) {
                    try {
                        AndroidLogger.error(1, TAG, "Exception while connecting via conference!!", e);
                    } catch (Exception e1) {
                        AndroidLogger.error(1, TAG, "Exception while merging calls!!", e1);
                    }
                }
            }
            AndroidLogger.log(5, TAG, "startConference ends!!");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "startConference()", e);
            e.printStackTrace();
        }

    }

    /**
     * Every call in the map is marked for conference. A held call is re-INVITEd with the same
     * option flag that putCallOnHold's unhold path uses, and its hold flag is cleared. The result
     * is true only if at least one call was on hold. currentCall and secondaryCall must both be
     * non-null, or the first getId throws and the loop stops. The audio bridge is built later by
     * notifyCallMediaState.
     */
    public static boolean makeConferenceCall() {
        boolean conferenceStarted = false;
        try {
            AndroidLogger.log(5, TAG, "makeConferenceCall :: Starts!!");
            AndroidLogger.log(5, TAG, "makeConferenceCall :: Mycall size is: " + activeCallsHashMap.size());
            for (Map.Entry<String, MyCall> entry : activeCallsHashMap.entrySet()) {
                MyCall call = entry.getValue();
                int callId = call.getId();
                int primaryCallId = currentCall.getId();
                int secondaryCallId = secondaryCall.getId();
                if (callId == primaryCallId) {
                    AndroidLogger.log(1, TAG, "makeConferenceCall::primaryCall" + " isConferenceCall = " + call.isConferenceCall() + " id = " + callId + " isCallOnHold = " + call.isCallOnHold());
                } else if (callId == secondaryCallId) {
                    AndroidLogger.log(1, TAG, "makeConferenceCall::secondaryCall" + " isConferenceCall = " + call.isConferenceCall() + " id =  " + callId + " isCallOnHold = " + call.isCallOnHold());
                }
                if (call.isCallOnHold()) {
                    AndroidLogger.log(3, TAG, "makeConferenceCall::call id on hold " + callId);
                    CallOpParam prm = new CallOpParam(true);
                    prm.getOpt().setFlag(1);
                    try {
                        call.reinvite(prm);
                        AndroidLogger.log(3, TAG, "makeConferenceCall :: reInvite Send Successfully");
                    } catch (Exception e) {
                        AndroidLogger.error(1, TAG, "makeConferenceCall :: Exception while trying to send reInvite!!", e);
                    }
                    call.setCallOnHold(false);
                    call.setConferenceCall(true);
                    conferenceStarted = true;

                }
                AndroidLogger.log(4, TAG, "makeConferenceCall :: about set true for conference!!");
                call.setConferenceCall(true);
                AndroidLogger.log(4, TAG, "makeConferenceCall :: true for conference must be set!!");
            }
            AndroidLogger.log(5, TAG, "makeConferenceCall :: Ends!!");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "makeConferenceCall()", e);
        }
        return conferenceStarted;
    }

    /**
     * MODE_IN_CALL is the audio mode of a cellular call. This app's own calls use
     * MODE_IN_COMMUNICATION, so they do not count here.
     */
    public boolean isUserInGsmCall(Context context) {
        boolean gsmCallStatus = false;
        AndroidLogger.log(5, TAG, "isUserInGsmCall executed!!");
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getMode() == AudioManager.MODE_IN_CALL)
        {
            gsmCallStatus = true;
        }
        return gsmCallStatus;
    }

    /**
     * Does nothing while account is null. A failure is only printed, never reported to the caller.
     */
    public static void setRegistration(boolean enableRegistration){

        try {

            if(account!=null) {
                try {
                    account.setRegistration(enableRegistration);
                    AndroidLogger.log(1, TAG + "setRegistration(boolean enableRegistration)", "change registration to " + enableRegistration);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class :: setRegistration(bool b) ", e);
            e.printStackTrace();
        }

    }

    /**
     * Enabling applies the new configuration to the existing account, and disabling only
     * unregisters it. Any exception from either path deletes the account through
     * deletePJSipAccount.
     */
    public static void modifyAccountRegistration(boolean enableRegistration, AccountConfig accountConfig) {
        try {
            AndroidLogger.log(5, TAG, "modifyAccountRegistration starts");
            if (account != null) {
                if (enableRegistration) {
                    account.modify(accountConfig);
                } else {
                    setRegistration(enableRegistration);
                }
            } else {
                AndroidLogger.log(3, TAG, "modifyAccountRegistration account is null!!!! ");
            }
            AndroidLogger.log(5, TAG, "modifyAccountRegistration ends ");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "modifyAccountRegistration Error occurs", e);
            deletePJSipAccount();
        }
    }

    public static void setNowWeHaveMoreCalls(boolean nowWeHaveMoreCalls) {
        InitializePjsipStack.nowWeHaveMoreCalls = nowWeHaveMoreCalls;
    }

    /**
     * Creates a new recorder file, connects the microphone to it, then connects every active or
     * remotely held audio line of each stored call. The file therefore mixes both sides of every
     * call. An empty map returns false after the recorder was created and the microphone
     * connected, and stopRecording can still release it. Once the loop runs, the result is true
     * even if individual lines failed to connect.
     */
    public static boolean startRecording(String recordFilePath) {
        boolean callRecordingStatus = false;
        try {
            AudDevManager mgr = MyApp.ep.audDevManager();
            audioMediaRecorder = new AudioMediaRecorder();
            try {
                audioMediaRecorder.createRecorder(recordFilePath);
                mgr.getCaptureDevMedia().startTransmit(audioMediaRecorder);
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "create recorder and start transmitting mic to file", e);
                AndroidLogger.log(1, "Call Recording", "create recorder and start transmitting mic to file " + e);
                e.printStackTrace();
            }
            try {
                if (activeCallsHashMap.size() == 0) {
                    AndroidLogger.log(1, TAG, "active calls null!!");
                    return false;
                } else {
                    for (Map.Entry<String, MyCall> entry : activeCallsHashMap.entrySet()) {
                        AndroidLogger.log(1, TAG, "active calls!!");
                        MyCall call = entry.getValue();
                        CallMediaInfoVector callMediaInfoVector = call.getCurrentCallInfo().getMedia();
                        for (int i = 0; i < callMediaInfoVector.size(); i++) {
                            CallMediaInfo callMediaInfo = callMediaInfoVector.get(i);
                            if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && (callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE || callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                                try {
                                    AndroidLogger.log(1, TAG, "PJSUA_CALL_MEDIA_ACTIVE calls!!");
                                    AudioMedia audioMedia = AudioMedia.typecastFromMedia(call.getMedia(i));
                                    audioMedia.startTransmit(audioMediaRecorder);
                                    AndroidLogger.log(1, TAG, "startting call recording transmitting calls!!");
                                } catch (Exception e) {
                                    AndroidLogger.error(1, TAG, "start transmitting call media to file", e);
                                    AndroidLogger.log(1, "Call Recording", "start transmitting call media to file" + e);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                return true;

            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "getting media information", e);
                AndroidLogger.log(1, "Call Recording", "getting media information" + e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class ::  startRecording(String path)", e);
            e.printStackTrace();
        }
        return callRecordingStatus;
    }

    /**
     * Disconnects the microphone from the recorder and releases it. The result is true only when
     * both steps finish; it is false when no recorder was ever created.
     */
    public static boolean stopRecording() {
        boolean callRecordingStopStatus = false;

        try {

            AndroidLogger.log(5, TAG, "stop recording!!");
            AudDevManager mgr = MyApp.ep.audDevManager();
            if (audioMediaRecorder != null) {
                try {
                    mgr.getCaptureDevMedia().stopTransmit(audioMediaRecorder);
                    audioMediaRecorder.delete();
                    return true;
                } catch (Exception e) {
                    AndroidLogger.error(1, TAG, "stop transmitting mic to file", e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "InitializePjsip Class ::  stopRecording()", e);
            e.printStackTrace();
        }

        return callRecordingStopStatus;
    }

    /**
     * Removes the current account and adds a new one from accCfg, which re-runs its registration.
     * app must exist, and the new account replaces the static account field.
     */
    public static void refreshExistingAccount() {

        AndroidLogger.log(5, TAG, "Starting refreshExistingAccount!!");

        if (account != null) {
            AndroidLogger.log(5, TAG, "Removing old account and adding it again!!");
            app.delAcc(account);
        }
        account = app.addAcc(accCfg);

    }

    public static void setAllowSecondChannel(boolean allowSC){
        allowSecondChannel=allowSC;
    }


    /**
     * Changes nothing when the call is already in the requested state, and still returns true in
     * that case. The call's hold flag is updated only after the SIP request was sent; a throwing
     * request returns false. An unknown Call-ID also returns false. Resuming re-INVITEs with
     * option flag 1 rather than a plain re-INVITE.
     */
    public static boolean putCallOnHold(String callId, boolean callHoldRequest) {
        boolean holdStatus = false;
        if (activeCallsHashMap.containsKey(callId)) {
            try {
                AndroidLogger.log(5, TAG, "putCallOnHold starts");
                MyCall myCall = activeCallsHashMap.get(callId);
                CallOpParam prm = new CallOpParam(true);
                if (myCall.isCallOnHold() != callHoldRequest) {
                    if (callHoldRequest) {
                        try {
                            myCall.setHold(prm);
                            myCall.setCallOnHold(callHoldRequest);
                            AndroidLogger.log(3, TAG, "putCallOnHold hold for callId " + callId);
                        } catch (Exception e) {
                            AndroidLogger.error(1, TAG, "Exception while trying to put call on hold!!", e);
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        prm.getOpt().setFlag(1);

                        try {
                            myCall.reinvite(prm);
                            myCall.setCallOnHold(callHoldRequest);
                            AndroidLogger.log(3, TAG, "putCallOnHold unHold for callId " + callId);
                        } catch (Exception e) {
                            AndroidLogger.error(1, TAG, "Exception while trying to send reInvite!!", e);
                            e.printStackTrace();
                            return false;
                        }
                    }
                } else {
                    AndroidLogger.log(3, TAG, "putCallOnHold myCall.isCallOnHold() == callHoldRequest true callId =" + callId);
                }
                return true;

            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "putCallOnHold", e);
                e.printStackTrace();
                return holdStatus;
            }
        } else {
            return false;
        }
    }

    /**
     * Mutes by cutting the microphone link to the call's audio port, so other calls and recording
     * keep their microphone links. Only lines with status ACTIVE are changed. Example: one active
     * audio line gives true, while a line on remote hold gives false. An unknown Call-ID returns
     * false.
     */
    public static boolean putCallOnMute(String callId, boolean callMuteRequest) {
        boolean muteStatus = false;
        if (activeCallsHashMap.containsKey(callId)) {
            try {
                AndroidLogger.log(5, TAG, "putCallOnMute starts");
                MyCall myCall = activeCallsHashMap.get(callId);
                CallInfo callInfo = null;
                try {
                    callInfo = myCall.getInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidLogger.log(5, TAG, "putCallOnMute myCall.getInfo() return exception");
                    return false;
                }
                // the result reflects the last media line of the call
                for (int i = 0; i < callInfo.getMedia().size(); i++) {
                    Media media = myCall.getMedia(i);

                    CallMediaInfo callMediaInfo = callInfo.getMedia().get(i);
                    if (callMediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && media != null && callMediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                        AudioMedia audioMedia = AudioMedia.typecastFromMedia(media);
                        try {
                            AudDevManager mgr = MyApp.ep.audDevManager();
                            if (callMuteRequest) {
                                mgr.getCaptureDevMedia().stopTransmit(audioMedia);
                            } else {
                                mgr.getCaptureDevMedia().startTransmit(audioMedia);
                            }
                            myCall.setCallOnMute(callMuteRequest);
                            muteStatus = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            muteStatus = false;
                        }
                    } else {
                        muteStatus = false;
                    }
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "putCallOnMute", e);
                e.printStackTrace();
                return muteStatus;
            }
        }

        return muteStatus;
    }

    @Override
    protected void finalize() throws Throwable {
        AndroidLogger.log(1, TAG, "finalize() called");
        super.finalize();
    }

    @Override
    public void notifyRegState(int statusCode, String statusText, int expires) {
        try {
            AndroidLogger.log(5, TAG, "notifyRegState STARTED");

            String regStatus = "";
            String regText = "";

            if (expires == 0) {
                regStatus += "Unregistration";
            } else {
                regStatus += "Registration";
            }

            if (statusCode / 100 == 2) {

                regText = regStatus + " successful-" + statusText;
            } else {
                regText = regStatus + " failed: -" + statusText;

            }
            AndroidLogger.log(3, TAG, "status code :" + statusCode);
            AndroidLogger.log(3, TAG, "status text :" + regText);
            AndroidLogger.log(5, TAG, "notifyRegState() END");

            try {
                Message.obtain(SIPRegistrationModel.handler_, 3, regText).sendToTarget();

            } catch (Exception e) {
                AndroidLogger.error(3, TAG, "exception in while trying to send message to SIPRegistrationModel_handler ", e);
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "exception in notifyRegState() ", e);
            e.printStackTrace();
        }

    }

    @Override
    public void tokenIdSuccessResponse(DefaultSuccessResponseClass dsrc) {
        AndroidLogger.log(1, TAG, "Username not registered with another device!!So lets start sip registration!!");
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getResources().getString(R.string.already_token_sent), true);
        editor.apply();
        editor.commit();

        goToAccountRegister(context);
    }

    @Override
    public void tokenIdFailureResponse(DefaultFailureResponseClass dfrc) {
        AndroidLogger.log(1, TAG, "Received negative response while trying to put token id!!");
        AlertClass.alertMethod(context, dfrc.getMessage(), context.getResources().getString(R.string.warning), 0);
        clearCredentials();
    }

    @Override
    public void tokenIdNetworkError() {
        AndroidLogger.log(1, TAG, "Received NetworkError response while trying to put token id!!");
        AlertClass.alertMethod(context, context.getResources().getString(R.string.network_error) + " Code : 1", context.getResources().getString(R.string.warning), 0);
        clearCredentials();

    }

    @Override
    public void tokenIdJsonException(JSONException e) {
        AndroidLogger.log(1, TAG, "Received JSONException response while trying to put token id!!");
        AlertClass.alertMethod(context, context.getResources().getString(R.string.network_error) + " Code : 2", context.getResources().getString(R.string.warning), 0);
        clearCredentials();

    }
}
