/*
 * Runs the in-call screen of a SIP softphone built on pjsua2. It shows the active calls with their
 * states, timers and an ongoing notification, and it turns button taps into hold, mute, swap,
 * merge, transfer, record, DTMF and hang-up requests on the static calls kept by
 * InitializePjsipStack. Call state, media state, network status, server status and second-call
 * results arrive as Messages on the static handler_, which onCreate publishes and teardown clears,
 * and handleMessage routes them to updateCallState and updateCallMediaState. These methods and the
 * action handlers share callInformation, whose callee list backs ActiveCallListAdapter and whose
 * indexes 0 and 1 pair with currentCall and secondaryCall and with primaryCallTimer and
 * secondaryCallTimer. A PhoneStateListener pauses and resumes SIP calls around GSM calls, and a
 * network-down countdown hangs up and opens a no-internet screen unless the server is reached
 * again in time.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.CallDialClass;
import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.DialerSupportService;
import com.dallelio.nexgetalkclass5.app.HandlingWithoutInternetState;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.OpcodePresenter;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyApp;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCurrentCalleeAppStatusListener;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.VideoWindowHandle;
import org.pjsip.pjsua2.pjmedia_orient;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsua_call_media_status;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Acts as the Handler.Callback for handler_, the SurfaceHolder.Callback for the incoming video
 * surface, the click listener for the in-call dial pad digits, the proximity SensorEventListener,
 * the TimerListener that receives call durations in updateTime, and the listener for the callee
 * app status lookup that runs before a second call is dialled.
 */
public class CallActivity extends Activity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener, SensorEventListener, TimerListener, GetCurrentCalleeAppStatusListener {
    /**
     * Outside code posts call, media and network Messages here. It holds this screen's handler
     * from onCreate until one of three things sets it to null: a full disconnect teardown, a
     * forceHangup that leaves no calls, or onDestroy.
     */
    public static Handler handler_;
    /**
     * Optional static hook. When the last call disconnects, updateCallState calls
     * closeContactSelectorActivity on it if it is set.
     */
    public static CallDisconnectListener callDisconnectListener = null;
    /**
     * Static, so the videoPreviewActive flag that showPreview flips outlives a single activity
     * instance.
     */
    private static VideoPreviewHandler previewHandler = new VideoPreviewHandler();
    /**
     * Model that almost every method shares. It holds the callee list (index 0 primary, 1
     * secondary) that also backs the list adapter, the call type currently spoken to, the transfer
     * type, and the connected, hold, mute, speaker, recording and dial pad flags.
     */
    public CallInformation callInformation;
    public ActiveCallListAdapter activeCallListAdapter;
    /**
     * Set by activateSensor and by handleGsmCallConnected. onDestroy unregisters this activity
     * through it.
     */
    SensorManager mSensorManager;

    /**
     * Plays the gbvoice prompt in gbPlaying.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Three-second delay between the gbvoice prompt and dialling. Its onFinish clears the field.
     */
    private CountDownTimer gbCountDownTimer;
    private TextView diallingStatus;
    private TextView callStatus;
    private EditText tvPeer;
    private ImageView whiteBackground;
    /**
     * Large notification icon, built once in onCreate from the contact photo or the unknown
     * contact image. It is reused each time updateCallState refreshes the notification.
     */
    private Bitmap notificationCallerIcon;
    private ImageView muteButton;
    private ImageView callHangupButton;
    private ImageView addCallButton;
    private ImageView holdButton;
    private ImageView dialPadButton;
    private ImageView callTransfer;
    private ImageView speakerButton;
    private ImageView swapCallButton;
    private ImageView mergeCallButton;
    private ImageView attendedCallTransferButton;
    private ImageView callRecordButton;
    private ListView activeCallStateList;
    private AudioManager audioManager;
    /**
     * Non-null while a network or server problem countdown runs. handleMessage shows the recovery
     * snackbars for 4001 and 4005 only while it is non-null.
     */
    private CountDownTimer handleNetworkDownDuringCallTimer;
    private ImageResize imageResize;

    private NetworkChangeReceiver networkChangeReceiver;
    private String TAG = CallActivity.class.getSimpleName();
    /**
     * Created during construction on the main thread, so handleMessage and everything it calls run
     * on the UI thread.
     */
    private final Handler handler = new Handler(this);
    /**
     * Created and registered once in onCreate. stopPhoneStateListener removes it in onDestroy.
     */
    private CallStateListener callStateListener = null;
    /**
     * Null until the first call's timer starts. updateCallState uses null here to decide that a
     * CONFIRMED state belongs to the primary call, and stopTimer promotes the secondary timer into
     * this field.
     */
    private OurTimer primaryCallTimer = null;
    /**
     * Timer for the second call. stopTimer clears it after any call ends.
     */
    private OurTimer secondaryCallTimer = null;
    /**
     * Activated with the application context in activateSensor and deactivated in onDestroy.
     */
    ProximitySensor proximitySensor = new ProximitySensor();

    /**
     * Sets up the screen from the launching intent's extras. The order matters: handler_ is
     * published first so the SIP stack can report state, callInformation and imageResize must
     * exist before initializeView sizes and enables the buttons, and the first callee is recorded
     * before setAdapter binds the list. Any exception is logged, and the activity stays in
     * whatever state setup had reached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_call_page);
            AndroidLogger.log(5, TAG, "Starting Call Activity!!");
            networkChangeReceiver = new NetworkChangeReceiver();
            changeNotificationBarColor();

            // Publishing the handler early lets state Messages sent during the rest of setup reach
            // handleMessage.
            handler_ = handler;
            callInformation = new CallInformation();
            // imageResize must exist before initializeView, which scales every button and key
            // image through it.
            imageResize = new ImageResize(getApplicationContext());
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Only the exact value YES selects the answered incoming call path. A missing extra or
            // any other value sets up an outgoing call that is still connecting.
            String intent_wake_up_data = getIntent().getStringExtra("Its Incoming Call");

            String remotePartyName = getIntent().getStringExtra("Remote Party Name");
            String calleeNumber = getIntent().getStringExtra("Callee Number");
            String photoUri = getIntent().getStringExtra("Contact Photo URI String");
            String callId = getIntent().getStringExtra("Call ID");

            AndroidLogger.log(3, TAG, "remotePartyName=" + remotePartyName);
            AndroidLogger.log(3, TAG, "calleeNumber=" + calleeNumber);
            AndroidLogger.log(3, TAG, "callId=" + callId);

            if (intent_wake_up_data != null && intent_wake_up_data.equals("YES")) {
                AndroidLogger.log(5, TAG, "intent_wake_up_data is not null");
                callInformation.setCallReceivedFromIncomingCallActivity(true);
                // An answered call is already connected. The connected flag is set before view
                // setup reads it to pick enabled buttons with after-connect images.
                callInformation.setSuccessfullyPrimaryCallConnected(true);
                // Its CONFIRMED came before this screen had a handler, so its timer starts here.
                primaryCallTimer = new OurTimer(this, CallType.PrimaryCall);
                primaryCallTimer.startTimer();
                // The five window flags are distinct bits, so adding them equals or-ing them.
                // Together they let the call screen show over the keyguard, wake the screen and
                // keep it on.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD + WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON + WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON + WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            } else {
                AndroidLogger.log(5, TAG, "intent_wake_up_data is  NO");
            }
            // The literal noPhotoURI, like a null URI, means the contact has no photo, so the
            // unknown contact drawable is scaled instead.
            notificationCallerIcon = (photoUri != null && !photoUri.equals("noPhotoURI")) ? imageResize.getCallerNotificationLargeIcon(photoUri) : imageResize.getCallerNotificationLargeIcon(R.drawable.unknown_contact);
            // The notification starts at Connecting..., and updateCallState replaces its text with
            // each new call state.
            showTopCallNotificationBar(this, remotePartyName, "Connecting...", notificationCallerIcon);
            initializeView();

            // This first callee becomes index 0, the primary call. updateCallMediaState and
            // stopTimer pair that index with currentCall and primaryCallTimer.
            callInformation.addCalleeDetails(this, calleeNumber, callId);
            setAdapter();
            callInformation.isCallReceivedFromIncomingCallActivity();
            // The null check keeps a second listener from being registered on the same activity.
            if (callStateListener == null) {
                callStateListener = new CallStateListener();
                AndroidLogger.log(5, TAG, "onCreate(): call state listener registered !!");
                TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                if (mgr != null) {
                    mgr.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
                AndroidLogger.log(5, TAG, "onCreate(): Call State listener registered!!");
            }
            // Starts proximity sensing for the first time. handleGsmCallDisconnected calls it
            // again after a GSM call ends.
            activateSensor();
            // Replaces the main thread's uncaught exception handler. A crash then opens
            // DialPadActivity in a fresh, cleared task from a new thread, and ends the process
            // whose main thread is gone.
            Thread.currentThread().setUncaughtExceptionHandler((thread, ex) -> new Thread() {
                @Override
                public void run() {
                    AndroidLogger.log(1, TAG, "call activity uncaught Exception thrown " + ex);
                    try {
                        Intent dialActivity = new Intent(CallActivity.this, DialPadActivity.class);
                        dialActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(dialActivity);
                    } catch (Exception e) {
                        AndroidLogger.error(1, TAG, "Call Activity move to dial page", e);
                    }
                    super.run();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }.start());

            AndroidLogger.log(5, TAG, "onCreate()Ended");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity on create", e);
            e.printStackTrace();
        }
    }

    /**
     * Follows GSM telephony state so a cellular call can take over the audio. It keeps the last
     * two states, both starting at -1 so the first callback cannot look like a transition, and it
     * acts on three transitions only: RINGING to OFFHOOK (GSM call answered) pauses the SIP call,
     * OFFHOOK to IDLE resumes it, and RINGING to IDLE (GSM call not answered) just puts audio back
     * into communication mode.
     */
    private class CallStateListener extends PhoneStateListener {
        private int previousCallState = -1;
        private int currentCallState = -1;

        /**
         * Example: a GSM call rings (previous -1, current RINGING), is answered (RINGING to
         * OFFHOOK, so handleGsmCallConnected runs) and ends (OFFHOOK to IDLE, so
         * handleGsmCallDisconnected runs).
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_IDLE;
                    AndroidLogger.log(5, TAG, "call disconnected!!");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                    AndroidLogger.log(5, TAG, "call started!!");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_RINGING;
                    AndroidLogger.log(5, TAG, "call Ringing!!");
                    break;
            }
            // The transitions are tested after the fields are updated, so previous and current
            // here are the last two reported states.
            if (previousCallState == TelephonyManager.CALL_STATE_RINGING && currentCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                AndroidLogger.log(5, TAG, "time to  disconnect call!!");
                handleGsmCallConnected();
            } else if (previousCallState == TelephonyManager.CALL_STATE_OFFHOOK && currentCallState == TelephonyManager.CALL_STATE_IDLE) {
                AndroidLogger.log(5, TAG, "time to  connect call!!");
                handleGsmCallDisconnected();
            } else if (previousCallState == TelephonyManager.CALL_STATE_RINGING && currentCallState == TelephonyManager.CALL_STATE_IDLE) {
                AndroidLogger.log(5, TAG, "time to  change audioManger mode!!");
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(false);
                    }
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        }

        /**
         * Runs when a GSM call is answered while SIP calls exist. It stops proximity updates,
         * cancels the ongoing call notification (id 10000, the id showTopCallNotificationBar
         * posts), turns the speaker off and sets MODE_NORMAL for the cellular call. It then calls
         * holdOn, which flips the stored hold state of every call of the current call type rather
         * than forcing a hold.
         */
        private void handleGsmCallConnected() {
            AndroidLogger.log(5, TAG, "on call state listener executed!!");
            try {
                if (InitializePjsipStack.activeCallsHashMap.size() != 0) {
                    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                    if (mSensorManager != null)
                        mSensorManager.unregisterListener(CallActivity.this);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    if (null != notificationManager) {
                        notificationManager.cancel(10000);
                    }
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        if (audioManager.isSpeakerphoneOn()) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    holdOn(null);
                } else {
                    AndroidLogger.log(5, TAG, "Unable to get any active calls!!");
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while trying to put call on hold!!", e);
                e.printStackTrace();
            }
        }

        /**
         * Undoes handleGsmCallConnected once the GSM call goes idle. Proximity sensing restarts,
         * audio returns to MODE_IN_COMMUNICATION with the speaker off, and holdOn flips the hold
         * state back. The notification is not reposted here; the next updateCallState does that.
         */
        private void handleGsmCallDisconnected() {
            AndroidLogger.log(5, TAG, "on call state listener executed!!");
            try {
                if (InitializePjsipStack.activeCallsHashMap.size() != 0) {
                    activateSensor();
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        if (audioManager.isSpeakerphoneOn()) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                    holdOn(null);
                } else {
                    AndroidLogger.log(5, TAG, "Unable to get any active calls!!");
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while trying to put call on un hold!!", e);
                e.printStackTrace();
            }
        }

    }

    private void setAfterCallConnectedBackground() {
        ImageView callConnectedBackgroundImage = (ImageView) findViewById(R.id.after_call_connected_background);
        callConnectedBackgroundImage.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the list mode and redraws. Leaving a conference mode for null, single or multi
     * first removes the header. removeHeader resets the adapter type when a header exists, so the
     * nested changeAdapterType call from removeConferenceHeaderView does not enter this branch
     * again. Example: with the conference header shown and showSingleCall as the target,
     * removeHeader sets showMoreThanOneCall, the nested call applies it and redraws, and then this
     * call sets showSingleCall and redraws again.
     */
    private void changeAdapterType(CallListItemType callListItemType) {
        CallListItemType currentCallListItemType = activeCallListAdapter.getCallListItemType();
        if ((currentCallListItemType == CallListItemType.showCallConferenceHeader || currentCallListItemType == CallListItemType.showCallConferenceWithCalleeDetails)//call conference activated and header shown
                && (callListItemType == null || callListItemType == CallListItemType.showSingleCall || callListItemType == CallListItemType.showMoreThanOneCall)) {
            removeConferenceHeaderView();
            showConferenceNumberDetails(false);
        }
        activeCallListAdapter.setCallListItemType(callListItemType);
        // Entering either conference mode blanks the status line, which otherwise shows a single
        // call's timer or state.
        if (callListItemType == CallListItemType.showCallConferenceHeader || callListItemType == CallListItemType.showCallConferenceWithCalleeDetails) {
            updateTimeOrStatusInUI(diallingStatus, "");
        }
        refreshListDetails();
    }

    /**
     * Redraws every row. getView rebuilds rows from callInformation, so a change there shows only
     * after this runs.
     */
    private void refreshListDetails() {
        activeCallListAdapter.notifyDataSetChanged();
    }

    /**
     * The header view is added to the ListView before the mode changes, so header mode hides the
     * callee rows while the header remains.
     */
    private void addConferenceHeaderView() {
        activeCallListAdapter.addHeader();
        changeAdapterType(CallListItemType.showCallConferenceHeader);
    }

    private void removeConferenceHeaderView() {
        activeCallListAdapter.removeHeader();
        changeAdapterType(CallListItemType.showMoreThanOneCall);
    }

    /**
     * Binds the adapter to callInformation's callee list and starts in single-call mode.
     */
    private void setAdapter() {
        activeCallStateList = (ListView) findViewById(R.id.listview_status);
        activeCallListAdapter = new ActiveCallListAdapter();
        activeCallStateList.setAdapter(activeCallListAdapter);
        changeAdapterType(CallListItemType.showSingleCall);
    }

    /**
     * Posts or replaces the ongoing call notification. The fixed id 10000 makes each call replace
     * the previous notification and lets clearNotification and handleGsmCallConnected cancel it.
     * Tapping it starts CallActivity through a PendingIntent that has request code 0,
     * FLAG_UPDATE_CURRENT and an intent without extras.
     */
    public void showTopCallNotificationBar(Context context, String contactName, String callStatus, Bitmap callerNotificationLargeIcon) {
        AndroidLogger.log(5, TAG, "Starting top call notification bar!!");
        Intent notificationIntent = new Intent(context, CallActivity.class);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The second argument is the small icon's drawable level.
        builder.setSmallIcon(R.drawable.hti_logo, 3);
        builder.setContentTitle(contactName);
        builder.setOngoing(true);
        builder.setLargeIcon(callerNotificationLargeIcon);
        builder.setContentText(callStatus);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.notify(10000, builder.build());
            AndroidLogger.log(5, TAG, "Notify done successfully");
        }
    }

    /**
     * The null checks let this run before setButtonImagesForClass5 has looked up the merge button.
     */
    private void setMergeCallButtonImage() {
        if (imageResize != null && mergeCallButton != null)
            imageResize.setImage(mergeCallButton, R.drawable.merge_call);
    }

    /**
     * Hangs up the calls of the current call type first. It then opens
     * HandlingWithoutInternetState as a new, cleared task, which drops this screen from the back
     * stack.
     */
    private void moveToNoInternetScreen(Context context) {
        AndroidLogger.log(5, TAG, "Network down!!Lets disconnect and then move!!");
        hangUpCall(null);
        Intent intent = new Intent(context, HandlingWithoutInternetState.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Cancels any running countdown before leaving, so its onFinish cannot run
     * moveToNoInternetScreen a second time.
     */
    private void fireHandleNetworkDownDuringCallTimer() {
        AndroidLogger.log(5, TAG, "fireHandleNetworkDownDuringCallTimer starts!!");
        if (handleNetworkDownDuringCallTimer != null) {//check if timer active then cancel it
            handleNetworkDownDuringCallTimer.cancel();// stops the time
        }
        moveToNoInternetScreen(this);
    }

    /**
     * Builds and starts the countdown from the register network timeout preference, which is
     * stored as a string of seconds. A missing value reads as 0, 0 becomes 30, and seconds then
     * become milliseconds: 45 gives 45000 ms and 0 gives 30000 ms. A non-numeric value makes
     * Long.valueOf throw, and the exception leaves through the caller.
     */
    private void createHandleNetworkDownDuringCallTimer(Context context) {
        AndroidLogger.log(5, TAG, "Starting timer!!");
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_preferences), MODE_PRIVATE);
        String registerNetworkTimeout = sharedPreferences.getString(context.getString(R.string.register_network_timeout), "0");
        long time = Long.valueOf(registerNetworkTimeout);
        if (time == 0)
            time = 30;
        time = time * 1000;
        AndroidLogger.log(5, TAG, "Starting timer in " + time);
        handleNetworkDownDuringCallTimer = new CountDownTimer(time, 1000) {

            // Logs only on ticks whose remaining whole seconds are a multiple of ten. For example,
            // 19999 ms gives 19 and is skipped, while 10500 ms gives 10 and is logged.
            public void onTick(long millisUntilFinished) {
                if ((millisUntilFinished / 1000) % 10 == 0)
                    AndroidLogger.log(5, TAG, "Time still to fire " + millisUntilFinished);
            }

            // The countdown ran out without a server-reachable message, so the calls are hung up,
            // the no-internet screen opens and this screen closes.
            public void onFinish() {
                AndroidLogger.log(5, TAG, "Timer fired Moving to not internet screen!!");
                moveToNoInternetScreen(context);
                finish();
            }

        };
        handleNetworkDownDuringCallTimer.start();
    }

    /**
     * Creates the countdown only if none is running. Repeated disconnect or server error Messages
     * therefore keep the deadline that the first one set.
     */
    public void startHandleNetworkDownDuringCallTimer(Context context) {
        AndroidLogger.log(5, TAG, "lets start timer!!");
        if (handleNetworkDownDuringCallTimer == null) {
            AndroidLogger.log(5, TAG, "handleNetworkDownDuringCallTimer null!!");
            createHandleNetworkDownDuringCallTimer(context);
        }
    }

    /**
     * Cancelling and clearing the field lets the next network loss start a fresh full countdown.
     * It also makes handleMessage stop showing recovery snackbars.
     */
    public void stopHandleNetworkDownDuringCallTimer() {
        if (handleNetworkDownDuringCallTimer != null) {
            AndroidLogger.log(5, TAG, "lets stop handleNetworkDownDuringCallTimer!!");
            handleNetworkDownDuringCallTimer.cancel();// stops the time
            handleNetworkDownDuringCallTimer = null;
        } else
            AndroidLogger.log(5, TAG, "handleNetworkDownDuringCallTimer null when trying to stop!!");
        handleNetworkDownDuringCallTimer = null;
    }

    /**
     * Dispatches Messages posted to handler_ on the main thread. Known codes return true; unknown
     * codes return false, which lets Handler fall through to its own handleMessage. An exception
     * inside any case is logged, and the message still counts as handled.
     */
    @Override
    public boolean handleMessage(Message m) {
        try {
            switch (m.what) {
                // Shows something only if a countdown is running. Network return alone does not
                // cancel the countdown; that waits for the server-reachable code 4005.
                case 4001: {// network connected
                    AndroidLogger.log(5, TAG, "Received Network connected state!!");
                    if (handleNetworkDownDuringCallTimer != null) {
                        displaySnackBar("Network Connected", Snackbar.LENGTH_SHORT, Color.GREEN);
                        InitializePjsipStack.account.setAccountRegistration(true);
                    }
                }
                return true;
                // The disconnected snackbar stays until it is replaced. The countdown that will
                // end the call starts unless one is already running.
                case 4000: {// network disconnected
                    AndroidLogger.log(5, TAG, "Received Network disconnected state!!");
                    displaySnackBar("Network Disconnected", Snackbar.LENGTH_INDEFINITE, Color.RED);
                }
                startHandleNetworkDownDuringCallTimer(this);
                return true;

                // Server unreachable is handled like the error, bad location and forbidden codes
                // below: a lasting red snackbar and the same countdown.
                case 4002: {// server unreachable
                    AndroidLogger.log(3, TAG, "SERVER_UNREACHABLE!!");
                    String RemotePartyNumber = (String) m.obj;
                    displaySnackBar("Unable to connect to server!!", Snackbar.LENGTH_INDEFINITE, Color.RED);
                }
                startHandleNetworkDownDuringCallTimer(this);
                return true;

                // m.obj is appended as text, so a null object shows as Error: null.
                case 4003:// server error
                    AndroidLogger.log(3, TAG, "SERVER_ERROR!!");
                    displaySnackBar("Error: " + m.obj, Snackbar.LENGTH_INDEFINITE, Color.RED);
                    startHandleNetworkDownDuringCallTimer(this);
                    return true;

                case 4006:// server bad location
                    AndroidLogger.log(3, TAG, "SERVER_BAD_LOCATION!!");
                    displaySnackBar("Error: " + this.getResources().getString(R.string.unauthorized_network), Snackbar.LENGTH_INDEFINITE, Color.RED);
                    startHandleNetworkDownDuringCallTimer(this);
                    return true;

                case 4004: {// forbidden
                    AndroidLogger.log(3, TAG, "FORBIDDEN!!");
                    String RemotePartyNumber = (String) m.obj;
                    displaySnackBar(" FORBIDDEN from server!!", Snackbar.LENGTH_INDEFINITE, Color.RED);
                }
                startHandleNetworkDownDuringCallTimer(this);
                return true;

                // Reaching the server while the countdown runs counts as recovery: a green
                // snackbar appears and the countdown is cancelled, so the call stays up. With no
                // countdown running, nothing is shown.
                case 4005: {// server reachable
                    AndroidLogger.log(3, TAG, "SERVER_REACHABLE!!");
                    String phoneNumbers = (String) m.obj;
                    AndroidLogger.log(5, TAG, "Registered to sip server!!");
                    if (handleNetworkDownDuringCallTimer != null) {
                        displaySnackBar("Connected to server!!", Snackbar.LENGTH_LONG, Color.GREEN);
                        stopHandleNetworkDownDuringCallTimer();
                    }
                }
                return true;

                // Recognised and handled by doing nothing, so it returns true through the shared
                // end of the method.
                case 6:// accepted but nothing to do
                    break;

                // m.obj is a Bundle with the call state keys that updateCallState reads.
                case 2:// call state
                    AndroidLogger.log(5, TAG, "handleMessage CALL_STATE");
                    updateCallState((Bundle) m.obj);
                    AndroidLogger.log(5, TAG, "handleMessage CALL_STATE::END");
                    break;

                // When the current call has a video window, the capture orientation is reapplied
                // and the video views are shown before the media state is handled.
                case 5:// call media state
                    if (InitializePjsipStack.currentCall.vidWin != null) {
                        onConfigurationChanged(getResources().getConfiguration());
                        setupVideoSurface();
                    }
                    updateCallMediaState((Bundle) m.obj);
                    break;

                // Holds the primary call, looked up by its call id in callInformation.
                case 9002:
                    InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
                    break;

                // m.obj is the number to dial after the gbvoice prompt.
                case 3098:
                    gbPlaying((String) m.obj);
                    break;

                // m.obj is the call id to store as the primary call's id.
                case 8090:
                    String callId = (String) m.obj;
                    callInformation.setCalleeCallId(CallType.PrimaryCall, callId);
                    break;

                // m.obj is a Bundle. When CallStatus is true, the call from
                // receivingIncomingCallNumber and CallId is added as the second call in attended
                // transfer mode, its timer starts, the layout switches to two calls, and the
                // stack's more-calls flag is set. When CallStatus is false or missing (getBoolean
                // defaults to false), the current call type's calls are hung up.
                case 7:
                    Bundle data = (Bundle) m.obj;
                    Boolean isCallTransferSuccessFull = data.getBoolean("CallStatus");
                    if (isCallTransferSuccessFull) {
                        String remotePartyNumber = data.getString("receivingIncomingCallNumber");
                        String callIdToAdd = data.getString("CallId");
                        callTransfer.setVisibility(View.VISIBLE);
                        callInformation.setCallTransferType(CallTransferType.AttendedCallTransfer);
                        callInformation.addCalleeDetails(this, remotePartyNumber, callIdToAdd);
                        callInformation.setSuccessfullySecondCallAdded(true);
                        callInformation.setCallType(CallType.SecondaryCall);
                        changeAdapterType(CallListItemType.showMoreThanOneCall);
                        changeImagesForSecondChannel();
                        secondaryCallTimer = new OurTimer(this, CallType.SecondaryCall);
                        secondaryCallTimer.startTimer();
                        InitializePjsipStack.setNowWeHaveMoreCalls(true);
                    } else {
                        hangUpCall(null);
                    }
                    break;
                default:
                    AndroidLogger.log(5, TAG, "not Handling call state");
                    return false;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity handleMessage", e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Attaches the incoming video surface to the current call's video window when set is true, and
     * detaches it when set is false. It does nothing unless currentCall, its vidWin and its
     * vidPrev all exist. surfaceChanged and surfaceDestroyed call it with true and false.
     */
    private void updateVideoWindow(boolean set) {
        MyCall call = InitializePjsipStack.currentCall;
        if (call == null || call.vidWin == null || call.vidPrev == null)
            return;
        SurfaceView incomingVideoView = (SurfaceView) findViewById(R.id.surfaceIncomingVideo);
        VideoWindowHandle windowHandle = new VideoWindowHandle();
        if (set) {
            windowHandle.getHandle().setWindow(incomingVideoView.getHolder().getSurface());
        } else {
            windowHandle.getHandle().setWindow(null);
        }
        try {
            InitializePjsipStack.currentCall.vidWin.setWindow(windowHandle);
        } catch (Exception e) {
            System.out.println("Exception occured in updateVideoWindow!!");
            e.printStackTrace();
        }
    }

    /**
     * Applies a media state Bundle (CALLMEDIASTATUS, CALLID) to the model, the status line and the
     * hold button. Local and remote hold both count as On Hold, active shows Call Connected, and
     * any other or missing status leaves empty text and Idle. Example: LOCAL_HOLD for the call at
     * index 1 stores On Hold with LocalHoldConfirmed and marks secondaryCall's hold request as
     * confirmed, which makeSecondCall checks on currentCall before dialling or transferring.
     */
    private void updateCallMediaState(Bundle infoBundle) {
        try {
            AndroidLogger.log(5, TAG, "updateCallMediaState infoBundle started!!");
            if (infoBundle == null)
                return;
            String callMediaStatus = infoBundle.getString("CALLMEDIASTATUS");
            String callId = infoBundle.getString("CALLID");
            String isOnHold = "";
            CallMediaStatus callMediaStatusEnum = CallMediaStatus.Idle;
            AndroidLogger.log(5, TAG, "updateCallMediaState callMediaStatus " + callMediaStatus);
            AndroidLogger.log(5, TAG, "updateCallMediaState callID " + callId);
            if (callMediaStatus != null) {
                switch (callMediaStatus) {
                    case "PJSUA_CALL_MEDIA_LOCAL_HOLD":
                        isOnHold = "On Hold";
                        callMediaStatusEnum = CallMediaStatus.LocalHoldConfirmed;// this is the currently on hold device
                        break;
                    case "PJSUA_CALL_MEDIA_REMOTE_HOLD":
                        isOnHold = "On Hold";
                        callMediaStatusEnum = CallMediaStatus.RemoteHold;
                        break;
                    case "PJSUA_CALL_MEDIA_ACTIVE":
                        isOnHold = "Call Connected";
                        callMediaStatusEnum = CallMediaStatus.Active;
                        break;
                }
            }

            // The index is read before the hold status is stored. Index 0 maps to currentCall and
            // 1 to secondaryCall, while -1 (an unknown call id) updates neither call's
            // confirmation flag.
            int index = callInformation.getCalleeIndexUsingCallId(callId);
            callInformation.setCalleeHoldStatus(callId, isOnHold, callMediaStatusEnum);

            AndroidLogger.log(1, "callee_Call_ID", callId + "");
            boolean holdConfirmed = false;
            if (isOnHold.equals("On Hold")) {
                callStatus.setText(isOnHold);
                holdConfirmed = true;
            } else {
                callStatus.setText("");
            }
            if (index == 0 && InitializePjsipStack.currentCall != null) {
                InitializePjsipStack.currentCall.setCallOnHoldRequestConfirmed(holdConfirmed);
            } else if (index == 1 && InitializePjsipStack.secondaryCall != null) {
                InitializePjsipStack.secondaryCall.setCallOnHoldRequestConfirmed(holdConfirmed);
            }
            // Hold is enabled after every media update, including while two calls are up after
            // changeImagesForSecondChannel had disabled it.
            holdButton.setEnabled(true);

            // With two separate calls, the rows are redrawn so getView gives the held one the hold
            // colour. In a conference the list is not redrawn here.
            if (callInformation.isSuccessfullySecondCallAdded() && !callInformation.isCallConference()) {
                refreshListDetails();
            }
            setImages();

            AndroidLogger.log(5, TAG, "updateCallMediaState infoBundle Ended!!");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity updateCallMediaState", e);
            e.printStackTrace();
        }
    }

    /**
     * Applies a call state Bundle (CALLSTATE, CALLID, REMOTEPARTYNUMBER and optionally
     * LASTSTATUSCODE) to the status line, timers, list, buttons and notification. CALLING and
     * EARLY show Ringing or Announcement from the last SIP status code, and CONFIRMED marks the
     * call connected and starts the first missing timer. DISCONNECTED removes the callee and then
     * either tears the screen down or returns to a single call. Other states clear the status
     * text.
     */
    private void updateCallState(Bundle infoBundle) {
        try {

            AndroidLogger.log(5, TAG, "updateCallState infoBundle started!!");
            if (infoBundle == null)
                return;

            String callState = infoBundle.getString("CALLSTATE");

            String callId = infoBundle.getString("CALLID");
            String status = "";
            String calleeNumber = infoBundle.getString("REMOTEPARTYNUMBER");
            String laststatuscode = null;
            if (infoBundle.containsKey("LASTSTATUSCODE")) {
                laststatuscode = infoBundle.getString("LASTSTATUSCODE");
            }

            AndroidLogger.log(5, TAG, "updateCallState callStatus!!" + callState + "  ");
            if (callState != null) {
                switch (callState) {
                    // Only the RINGING and PROGRESS status codes set text. Any other code, or
                    // none, leaves the status line empty.
                    case "PJSIP_INV_STATE_CALLING":
                        if (laststatuscode != null) {
                            switch (laststatuscode) {
                                case "PJSIP_SC_RINGING":
                                    status = "Ringing";
                                    AndroidLogger.log(5, TAG, "Call state 1" + "set status as");
                                    break;
                                case "PJSIP_SC_PROGRESS":
                                    status = "Announcement";
                                    AndroidLogger.log(5, TAG, "Call state 2" + "set status as");
                                    break;
                            }
                        }
                        break;

                    case "PJSIP_INV_STATE_EARLY":
                        if (laststatuscode != null) {
                            switch (laststatuscode) {
                                case "PJSIP_SC_RINGING":
                                    status = "Ringing";
                                    AndroidLogger.log(5, TAG, "Call state 1" + "set status as");
                                    break;
                                case "PJSIP_SC_PROGRESS":
                                    status = "Announcement";
                                    AndroidLogger.log(5, TAG, "Call state 2" + "set status as");
                                    break;
                            }
                        }
                        break;

                    // The first CONFIRMED starts the primary timer and records this call id as
                    // primary. A later one, from the second call, starts the secondary timer. With
                    // both timers already running, nothing new starts.
                    case "PJSIP_INV_STATE_CONFIRMED":
                        callInformation.setSuccessfullyPrimaryCallConnected(true);
                        setImagesForCallConfirmedState();
                        status = "Call Connected";
                        if (primaryCallTimer == null) {
                            primaryCallTimer = new OurTimer(this, CallType.PrimaryCall);
                            callInformation.setCalleeCallId(CallType.PrimaryCall, callId);
                            primaryCallTimer.startTimer();
                        } else if (secondaryCallTimer == null) {
                            secondaryCallTimer = new OurTimer(this, CallType.SecondaryCall);
                            secondaryCallTimer.startTimer();
                        }
                        break;

                    // An incoming call's timer starts here if onCreate did not already start it.
                    case "PJSIP_INV_STATE_INCOMING":
                        status = "Incoming Call";
                        if (primaryCallTimer == null) {
                            primaryCallTimer = new OurTimer(this, CallType.PrimaryCall);
                            primaryCallTimer.startTimer();
                        }
                        break;

                    // removeCalleeDetails stops that call's timer, writes its call history entry
                    // and reports whether no calls remain.
                    case "PJSIP_INV_STATE_DISCONNECTED":
                        status = "Call Disconnected";
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!! Call Disconnected " + calleeNumber + "  start");

                        Toast.makeText(this, "Call Disconnected", Toast.LENGTH_LONG).show();

                        boolean noCallsLeft = removeCalleeDetails(callId);
                        showConferenceNumberDetails(false);
                        changeAdapterType(CallListItemType.showSingleCall);
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!!  HangUp " + noCallsLeft + "   " + InitializePjsipStack.attendedCallTransferHangup);
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!! Second call" + (InitializePjsipStack.secondaryCall == null));
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!! first call" + (InitializePjsipStack.currentCall == null));

                        // Full teardown happens when no calls remain, or when the stack has
                        // flagged that an attended transfer has ended the calls.
                        if (noCallsLeft || InitializePjsipStack.attendedCallTransferHangup) {

                            // After an attended transfer the other call leg is still present. The
                            // secondary call is preferred over the current one, and the chosen
                            // call is deleted and removed from both the stack's ids and the list.
                            if (InitializePjsipStack.attendedCallTransferHangup) {

                                MyCall activeCall;
                                if (InitializePjsipStack.secondaryCall != null) {
                                    activeCall = InitializePjsipStack.secondaryCall;
                                } else if (InitializePjsipStack.currentCall != null) {
                                    activeCall = InitializePjsipStack.currentCall;
                                } else {
                                    activeCall = null;
                                }

                                if (activeCall != null) {
                                    // The id is read before delete(), which releases the pjsua2
                                    // call object.
                                    String attendedCallTransferHoldCallId = activeCall.getCurrentCallInfo().getCallIdString();

                                    activeCall.delete();
                                    InitializePjsipStack.removeCallId(attendedCallTransferHoldCallId);
                                    removeCalleeDetails(attendedCallTransferHoldCallId);
                                }

                            }

                            // Turning the speaker off also resets the speaker image to the variant
                            // that matches whether a call ever connected.
                            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                            if (audioManager != null) {
                                if (audioManager.isSpeakerphoneOn()) {
                                    audioManager.setSpeakerphoneOn(false);
                                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                        imageResize.setImage(speakerButton, R.drawable.speaker_off_after_connect);
                                    } else {
                                        imageResize.setImage(speakerButton, R.drawable.speaker_off);
                                    }
                                }
                            }
                            // An active recording is stopped before the screen goes away.
                            if (callInformation.isCallRecordingStatus()) {
                                InitializePjsipStack.stopRecording();
                            }
                            // Cleared before finish so that state Messages sent after this point
                            // are not delivered to a closing screen.
                            handler_ = null;
                            InitializePjsipStack.attendedCallTransferHangup = false;
                            if (callDisconnectListener != null) {
                                callDisconnectListener.closeContactSelectorActivity();
                            }

                            // If IncomingCallActivity still has a handler, it is sent Message 7.
                            // Otherwise the stack's current call reference is cleared here.
                            if (IncomingCallActivity.handler_ != null) {
                                Message.obtain(IncomingCallActivity.handler_, 7, null).sendToTarget();
                            } else {
                                InitializePjsipStack.currentCall = null;
                            }

                            // finish only schedules the teardown, so the audio reset, registration
                            // change and service stops below still run in this call.
                            finish();

                            AndroidLogger.log(5, TAG, "updateCallState callStatus!! Call Disconnected finish activity end" + audioManager.getMode());

                            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                            if (audioManager != null) {
                                if (audioManager.isSpeakerphoneOn()) {
                                    audioManager.setSpeakerphoneOn(false);
                                }
                            }
                            if (audioManager != null) {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                            }

                            // With a CallDialClass handler present, enableCallTimeRegistration is
                            // turned off and modifyAccountRegistration is called with false on the
                            // stored account config.
                            if (CallDialClass.handler_ != null) {
                                InitializePjsipStack.enableCallTimeRegistration = false;
                                AndroidLogger.log(3, "inside", "!DialerProperties.enableRegistration running");
                                InitializePjsipStack.modifyAccountRegistration(false, InitializePjsipStack.accCfg);
                                AndroidLogger.log(1, TAG + " PJSIP_INV_STATE_DISCONNECTED", "modifyAccountRegistration");
                            }
                            // Without a CallDialClass handler, the opcode details flag is reset
                            // and both background services are stopped.
                            if (CallDialClass.handler_ == null) {
                                AndroidLogger.log(3, TAG, "Call disconnect Started by caller");
                                AndroidLogger.log(3, TAG, "handler block running...");
                                OpcodePresenter.recievedOpcodeDetails = false;
                                AndroidLogger.log(1, TAG, "recievedOpcodeDetails = false");
                                Intent serviceIntent = new Intent(this, StartDallelioService.class);
                                stopService(serviceIntent);
                                Intent serviceIntent2 = new Intent(this, DialerSupportService.class);
                                stopService(serviceIntent2);
                            }
                        } else {
                            diallingStatus.setTextColor(getResources().getColor(R.color.white));
                            callStatus.setTextColor(getResources().getColor(R.color.white));
                            activeCallStateList.setVisibility(View.VISIBLE);
                            RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.connected_call_root_layout);
                            topLayout.setBackgroundResource(0x000);
                            refreshListDetails();
                            showSwapMergeTransfer(false);
                            callInformation.setSuccessfullySecondCallAdded(false);
                            callInformation.setCallType(CallType.PrimaryCall);
                            callInformation.setCallConference(false);
                            callInformation.setCallTransferType(CallTransferType.UnAttendedCallTransfer);

                            addCallButton.setEnabled(true);
                            callTransfer.setEnabled(true);
                            holdButton.setEnabled(true);
                            muteButton.setEnabled(true);
                            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
                                imageResize.setImage(callTransfer, R.drawable.call_transfer_after_connect);
                                imageResize.setImage(addCallButton, R.drawable.add_call_after_connect);
                                imageResize.setImage(holdButton, R.drawable.hold_off_after_connect);
                            } else {
                                imageResize.setImage(muteButton, R.drawable.mute_off);
                                imageResize.setImage(callTransfer, R.drawable.call_transfer_disable);
                                imageResize.setImage(addCallButton, R.drawable.add_call);
                                imageResize.setImage(holdButton, R.drawable.hold_off);
                            }
                            setImages();

                            AndroidLogger.log(5, TAG, "updateCallState callStatus!! Call Disconnected " + calleeNumber + "  end");
                        }
                        break;

                    default:
                        status = "";
                        break;
                }
            }
            // Runs for every state, including a disconnect that has already finished the activity.
            // Unmatched states blank the status line.
            diallingStatus.setText(status);
            if (!callInformation.isCallConference()) {
                refreshListDetails();
            }
            setImages();
            // The notification title uses the callee number from the Bundle, and the text uses the
            // new status. After a full teardown, onDestroy cancels it through clearNotification.
            showTopCallNotificationBar(this, calleeNumber, status, notificationCallerIcon);

            AndroidLogger.log(5, TAG, "check ::updateCallState(CallInfo ci)::END");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity updateCallMediaState", e);
            e.printStackTrace();
        }


    }

    /**
     * Cancels the ongoing call notification by its fixed id 10000.
     */
    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.cancel(10000);
        }
    }


    /**
     * Releases everything that onCreate and the call set up: the published handler, proximity
     * sensing and the sensor listener, the phone state listener, the speaker and communication
     * audio mode, and the notification. mSensorManager was set by activateSensor during onCreate.
     */
    @Override
    protected void onDestroy() {
        handler_ = null;
        proximitySensor.deactivateSensor(getApplicationContext());
        mSensorManager.unregisterListener(this);
        stopPhoneStateListener();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        clearNotification();
        super.onDestroy();
    }

    /**
     * colorId is a packed colour value such as Color.RED, not a resource id, and it becomes the
     * snackbar's background.
     */
    public void displaySnackBar(String text, int length, int colorId) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_call_page), text, length);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(colorId);
        snackbar.show();
    }

    /**
     * Looks up the status views before setButtonImagesForClass5, whose showKeypad call recolours
     * diallingStatus and callStatus. It then wires the twelve dial pad keys and the long-press
     * actions.
     */
    private void initializeView() {
        callHangupButton = (ImageView) findViewById(R.id.hangupoutgoingcall);
        diallingStatus = (TextView) findViewById(R.id.dialling_status);
        callStatus = (TextView) findViewById(R.id.call_status);

        setButtonImagesForClass5();

        // The initial label depends on the incoming flag that onCreate sets before this runs.
        callStatus.setText(callInformation.isCallReceivedFromIncomingCallActivity() ? "Incoming Call" : "Outgoing Call");
        tvPeer = (EditText) findViewById(R.id.contact_nameforoutgoing);

        // numberImageViewList and imageArray are parallel, so position i gives both a key view and
        // its image, and onClick maps the same view id to its character. For example, bth1 pairs
        // with the hash image and #, and bts1 pairs with the x image and *.
        int numberImageViewList[] = {R.id.bt11, R.id.bt21, R.id.bt31, R.id.bt41, R.id.bt51, R.id.bt61, R.id.bt71, R.id.bt81, R.id.bt91, R.id.btzoutgoing, R.id.bth1, R.id.bts1};

        int imageArray[] = {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine, R.drawable.zero, R.drawable.hash, R.drawable.x};
        for (int number = 0; number < numberImageViewList.length; number++) {
            ImageView view = (ImageView) findViewById(numberImageViewList[number]);
            view.setOnClickListener(this);
            imageResize.setImageNumber(view, imageArray[number]);
        }
        Button deleteButton = (Button) findViewById(R.id.buttonoutgoing);
        ImageView zeroButton = (ImageView) findViewById(R.id.btzoutgoing);

        // A long press on delete clears the whole typed number, while a tap removes one character
        // through removeNumberFromOutgoingNumber.
        deleteButton.setOnLongClickListener(v -> {
            tvPeer.setText("");
            return true;
        });

        // A long press on zero inserts + at the cursor. Unlike a tap, it goes through neither
        // display nor DTMF.
        zeroButton.setOnLongClickListener(v -> {
            tvPeer.getText().insert(tvPeer.getSelectionStart(), "+");
            return true;
        });

    }

    /**
     * Shows or hides the local preview and sets the button label to match previewHandler's flag.
     */
    public void setupVideoPreview(SurfaceView svPreview, Button btnShowPreview) {
        svPreview.setVisibility(previewHandler.videoPreviewActive ? View.VISIBLE : View.GONE);
        btnShowPreview.setText(getString(previewHandler.videoPreviewActive ? R.string.hide_preview : R.string.show_preview));
    }

    /**
     * Shows the incoming video and the preview toggle button, with the preview hidden until
     * showPreview turns it on.
     */
    private void setupVideoSurface() {
        SurfaceView svVideo = (SurfaceView) findViewById(R.id.surfaceIncomingVideo);
        SurfaceView svPreview = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
        Button btnShowPreview = (Button) findViewById(R.id.buttonShowPreview);

        svVideo.setVisibility(View.VISIBLE);
        btnShowPreview.setVisibility(View.VISIBLE);
        svPreview.setVisibility(View.GONE);
    }

    /**
     * Flips the shared preview flag, updates the views, then passes the preview surface holder to
     * previewHandler.
     */
    public void showPreview(View v) {
        SurfaceView svPreview = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
        Button btnShowPreview = (Button) findViewById(R.id.buttonShowPreview);
        previewHandler.videoPreviewActive = !previewHandler.videoPreviewActive;
        setupVideoPreview(svPreview, btnShowPreview);
        previewHandler.updateVideoPreview(svPreview.getHolder());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Attaches the incoming video surface once it reports a size, through updateVideoWindow(true).
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updateVideoWindow(true);
    }

    /**
     * Maps the display rotation to a pjmedia capture orientation and applies it to the account's
     * default capture device. ROTATION_0 gives ROTATE_270DEG, ROTATION_90 gives NATURAL,
     * ROTATION_180 gives ROTATE_90DEG and ROTATION_270 gives ROTATE_180DEG. Nothing is applied
     * until both the endpoint and the account exist. handleMessage also calls this directly for
     * video media updates.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Handle device orientation change
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        int rotation = wm.getDefaultDisplay().getRotation();
        System.out.println("Device orientation changed: " + rotation);
        pjmedia_orient orientation = pjmedia_orient.PJMEDIA_ORIENT_UNKNOWN;
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_270DEG;
                break;
            case Surface.ROTATION_90:
                orientation = pjmedia_orient.PJMEDIA_ORIENT_NATURAL;
                break;
            case Surface.ROTATION_180:
                orientation = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_90DEG;
                break;
            case Surface.ROTATION_270:
                orientation = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_180DEG;
                break;
        }
        if (MyApp.ep != null && InitializePjsipStack.account != null) {
            try {
                int captureDeviceId = InitializePjsipStack.account.cfg.getVideoConfig().getDefaultCaptureDevice();
                MyApp.ep.vidDevManager().setCaptureOrient(captureDeviceId, orientation, true);
            } catch (Exception e) {
                System.out.println("Exception occurred in on cofiguration changed!!");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        updateVideoWindow(false);
    }

    /**
     * Maps a dial pad key's view id to its character and hands it to display. Any other view id
     * returns without effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        String tempNumber;
        switch (id) {
            case R.id.bt11:
                tempNumber = "1";
                break;
            case R.id.bt21:
                tempNumber = "2";
                break;
            case R.id.bt31:
                tempNumber = "3";
                break;
            case R.id.bt41:
                tempNumber = "4";
                break;
            case R.id.bt51:
                tempNumber = "5";
                break;
            case R.id.bt61:
                tempNumber = "6";
                break;
            case R.id.bt71:
                tempNumber = "7";
                break;
            case R.id.bt81:
                tempNumber = "8";
                break;
            case R.id.bt91:
                tempNumber = "9";
                break;
            case R.id.btzoutgoing:
                tempNumber = "0";
                break;
            case R.id.bth1:
                tempNumber = "#";
                break;
            case R.id.bts1:
                tempNumber = "*";
                break;
            default:
                return;
        }
        display(tempNumber);
    }

    /**
     * Inserts the character at the cursor and sends it as DTMF to every call that exists and is
     * not on hold. That means both calls in a conference, but only the active one when the other
     * is held. A failure on one call is printed and does not stop the other.
     */
    public void display(String number) {
        tvPeer.getText().insert(tvPeer.getSelectionStart(), number);
        if (InitializePjsipStack.currentCall != null && !InitializePjsipStack.currentCall.isCallOnHold()) {
            try {
                InitializePjsipStack.currentCall.dialDtmf(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (InitializePjsipStack.secondaryCall != null && !InitializePjsipStack.secondaryCall.isCallOnHold()) {
            try {
                InitializePjsipStack.secondaryCall.dialDtmf(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Deletes the one character before the selection end. Example: 123 with the cursor at 3
     * becomes 12 with the cursor at 2. A cursor at 0 changes nothing.
     */
    public void removeNumberFromOutgoingNumber(View view) {
        int selectionEnd = tvPeer.getSelectionEnd();
        if (selectionEnd != 0) {
            AndroidLogger.log(5, TAG, "removeNumberFromOutgoingNumber():" + selectionEnd);
            SpannableStringBuilder builder = new SpannableStringBuilder(tvPeer.getText());
            int start = selectionEnd - 1;
            builder.replace(start, selectionEnd, "");
            tvPeer.setText(builder);
            tvPeer.setSelection(start);
        }
    }

    /**
     * Writes one call history row. An empty name skips the write, and a null name throws inside
     * the try and is only logged. The arrow type records direction, and for outgoing calls a
     * duration of 0 marks a call that never connected.
     */
    public void storeCallerDetails(long durationMillis, String calleeName) {

        try {
            if (calleeName.equals("")) {
                return;
            }
            // get the current date and time
            Calendar calendar = Calendar.getInstance();
            System.out.println("Current time => " + calendar.getTime());

            // format the call start date and time
            SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");

            // The start time is rebuilt as now minus the call length durationMillis. The
            // pattern holds exactly one space, so the split below yields the dd/MMM/yy part and
            // the HH:mm:ss part.
            String formattedDateTime = df.format(calendar.getTimeInMillis() - durationMillis);

            //separate the date and time
            String[] arrStr1 = formattedDateTime.split(" ");
            String mdate = arrStr1[0];
            String mtime = arrStr1[1];
            String arrowType;
            // Answered calls are stored with the incoming arrow whatever their duration.
            if (callInformation.isCallReceivedFromIncomingCallActivity()) {
                arrowType = "setIncomingcallarrow";
                AndroidLogger.log(5, TAG, "storecallerdetails");

            } else {
                if (durationMillis == 0) {
                    arrowType = "setoutgoingnotconnectedcallArrow";
                } else {
                    arrowType = "setoutgoingcallArrow";
                }
            }

            // Rounds up to whole seconds. 125400 ms gives 126, stored as "02 min 06 secs". 1 ms
            // gives 1 second. 0 ms gives "00 min 00 secs". Minutes are not wrapped into hours.
            int secs = (int) Math.ceil(durationMillis / 1000.0);

            //format in xx min and yy secs
            AndroidLogger.log(5, TAG, "secs(l/1000)" + secs);
            int mins = secs / 60;
            int remainderSecs = secs % 60;
            String duration = String.format("%02d", mins) + " min " + String.format("%02d", remainderSecs) + " secs";

            DatabaseHelper mhHelper = new DatabaseHelper(this);
            mhHelper.insertCallHistoryDatas(calleeName, mdate, mtime, duration, arrowType);
            AndroidLogger.log(5, TAG, "db inserted in storecallerdetails() callActivity");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity storeCallerDetails"
                    , e);
            e.printStackTrace();
        }
    }

    /**
     * Removes a callee by call id, stops its timer, stores its history and returns true if no
     * calls remain. The index is read before removal because stopTimer picks the timer by that old
     * position. An unknown id removes nothing, and the return value still reflects the current
     * count, so it is true when the list was already empty.
     */
    public boolean removeCalleeDetails(String call_ID) {
        try {
            AndroidLogger.log(5, TAG, "removeCalleeDetails() start");
            AndroidLogger.log(5, TAG, "removeCalleeDetails() callee_call_id " + call_ID);
            int index = callInformation.getCalleeIndexUsingCallId(call_ID);
            AndroidLogger.log(5, TAG, "removeCalleeDetails() index " + index);
            if (index != -1) {

                CalleeDetails removedCallDetails = callInformation.removeCalleeDetails(call_ID);

                if (removedCallDetails != null) {
                    stopTimer(index, removedCallDetails.getContactInfo().getPhoneNumber());
                    refreshListDetails();
                } else {
                    AndroidLogger.log(5, TAG, "removeCalleeDetails() calleeDetails null");
                }
            } else {
                AndroidLogger.log(5, TAG, "removeCalleeDetails() index -1 call id  " + call_ID);
            }

            AndroidLogger.log(5, TAG, "removeCalleeDetails() NO_OF_CALLS " + callInformation.getTotalNoOfCalls());

            AndroidLogger.log(5, TAG, "removeCalleeDetails() end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "removeCalleeDetails", e);
            e.printStackTrace();
        }
        return callInformation.getTotalNoOfCalls() == 0;
    }

    /**
     * Acts only while a second call is up. It sets the call type and conference flag before the
     * stack joins the calls, then shows the conference header and hides the swap, merge and
     * transfer row.
     */
    public void mergeCall(View view) {
        try {
            if (callInformation.isSuccessfullySecondCallAdded()) {
                callInformation.setCallType(CallType.ConferenceCall);
                callInformation.setCallConference(true);
                InitializePjsipStack.makeConferenceCall();
                addConferenceHeaderView();
                hideSwapMergeTransferLayout();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity mergeCall", e);
            e.printStackTrace();
        }
    }

    /**
     * Hides the swap, merge and transfer row. A missing view is only logged.
     */
    public void hideSwapMergeTransferLayout() {
        try {
            LinearLayout swapMergeTransferLayout = (LinearLayout) findViewById(R.id.call_swap_merge_transfer);
            swapMergeTransferLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity hideSwapMergeTransferLayout", e);
            e.printStackTrace();
        }
    }

    /**
     * Plays the gbvoice prompt for 3 s, then dials phoneno. A failed dial ("primaryCallId") shows a
     * toast but is still stored as the primary call id.
     */
    public void gbPlaying(String phoneno) {

        AndroidLogger.log(5, TAG, "call activity Gb Playing start");
        AndroidLogger.log(3, TAG, "push notification status is Exit or off net,starts call activity of gb playing gb enable");
        mediaPlayer = MediaPlayer.create(CallActivity.this, R.raw.gbvoice);
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.start();
        // The prompt follows the stored speaker choice rather than the current audio route.
        audioManager.setSpeakerphoneOn(callInformation.isSpeaker());
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

        gbCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                AndroidLogger.log(5, TAG, "push notification gb start!!");
            }

            @Override
            public void onFinish() {
                // The player is stopped and released only if it is still playing when the three
                // seconds end.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                gbCountDownTimer = null;
                AndroidLogger.log(5, TAG, "push notification gb stop!!");
                AndroidLogger.log(5, TAG, "push notification call make call method!!");
                String callIdFromCall = InitializePjsipStack.makeCallFromPjStack(phoneno, CallActivity.this);

                if (callIdFromCall.equals("primaryCallId")) {
                    Toast.makeText(CallActivity.this, "Sorry, something problem with making call", Toast.LENGTH_SHORT).show();
                    AndroidLogger.error(1, "Call Activity-onfinish", "Call Id Empty when making call after timer executed");
                }
                callInformation.setCalleeCallId(CallType.PrimaryCall, callIdFromCall);
            }
        }.start();
        // Refreshes the hold and mute images straight away, before the delayed dial.
        setImages();
        AndroidLogger.log(5, TAG, "call activity gbPlaying end");
    }

    /**
     * Enables and redraws the controls when a call reaches CONFIRMED. The local dialPadButton is
     * looked up again here instead of using the field. updateCallState sets the connected flag
     * just before calling this, so that path gets the connected hold and mute images.
     */
    private void setImagesForCallConfirmedState() {
        AndroidLogger.log(5, TAG, "Setting images for Call Connected state!!");
        ImageView dialPadButton = (ImageView) findViewById(R.id.dialerpadbutton);
        imageResize.setImage(dialPadButton, R.drawable.dialpad_open_after_connect);
        dialPadButton.setEnabled(true);
        whiteBackground.setVisibility(View.VISIBLE);
        muteButton.setEnabled(true);
        // An outgoing call gets add call and transfer once it connects, as an answered one has them.
        if (!callInformation.isSuccessfullySecondCallAdded()) {
            addCallButton.setEnabled(true);
            callTransfer.setEnabled(true);
            imageResize.setImage(addCallButton, R.drawable.add_call_after_connect);
            imageResize.setImage(callTransfer, R.drawable.call_transfer_after_connect);
        }
        if (callInformation.isSuccessfullyPrimaryCallConnected()) {
            imageResize.setImage(holdButton, R.drawable.hold_off_after_connect);
            imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
        } else {
            imageResize.setImage(holdButton, R.drawable.hold_off);
            imageResize.setImage(muteButton, R.drawable.mute_off);
        }
        // The speaker image follows the stored flag that speakerOn sets.
        if (callInformation.isSpeaker()) {
            imageResize.setImage(speakerButton, R.drawable.speaker_on_after_connect);
        } else {
            imageResize.setImage(speakerButton, R.drawable.speaker_off_after_connect);
        }
        imageResize.setImage(callHangupButton, R.drawable.end_call_after_connect);
        AndroidLogger.log(5, TAG, "Finished images for Call Connected state!!");
    }

    /**
     * Adapter over callInformation's callee list. Every row uses the same view type, taken from
     * callListItemType, so changing that mode and calling notifyDataSetChanged re-renders all rows
     * in the new style.
     */
    class ActiveCallListAdapter extends ArrayAdapter<CalleeDetails> {

        private CallListItemType callListItemType;

        ActiveCallListAdapter() {
            super(CallActivity.this, R.layout.single_call_status, callInformation.getCalleeDetailsList());
        }

        CallListItemType getCallListItemType() {
            return callListItemType;
        }

        void setCallListItemType(CallListItemType callListItemType) {
            this.callListItemType = callListItemType;
        }

        /**
         * Returns the mode's ordinal for every position, and getView compares it with each mode's
         * ordinal.
         */
        @Override
        public int getItemViewType(int position) {
            return getCallListItemType().ordinal();
        }

        /**
         * Reads the row straight from callInformation's callee list.
         */
        @Override
        public CalleeDetails getItem(int position) {
            return callInformation.getCalleeDetailsList().get(position);
        }

        /**
         * Conference header added by addHeader. It is null until the first merge.
         */
        private View headerView = null;

        /**
         * Builds the conference header row: the conference icon and label, a people count fixed at
         * the moment the row is built, and an arrow that expands or collapses the callee rows. The
         * header's own drop and split buttons are hidden, because those act per callee in getView.
         */
        @SuppressLint({"InflateParams", "SetTextI18n"})
        void addHeader() {
            headerView = getLayoutInflater().inflate(R.layout.multi_call_status, null);
            ImageView imageView = (ImageView) headerView.findViewById(R.id.call_status_image);
            imageView.setImageResource(R.drawable.conference_call_icon);

            View other_line = headerView.findViewById(R.id.conference_line);
            other_line.setVisibility(View.INVISIBLE);


            TextView conferenceCallTextView = (TextView) headerView.findViewById(R.id.call_status_number);
            conferenceCallTextView.setText(R.string.conference_call);

            ImageView conference_arrow = (ImageView) headerView.findViewById(R.id.conference_arrow);
            imageResize.setImage(conference_arrow, R.drawable.down_arrow_conference, (float) 20.4, (float) 20.4);

            // Going from collapsed (header mode) to expanded shows each callee with drop and split
            // buttons and the up arrow. Going from expanded to collapsed hides them again and
            // restores the down arrow.
            conference_arrow.setOnClickListener(v -> {
                if (activeCallListAdapter.getCallListItemType() == CallListItemType.showCallConferenceHeader) {
                    imageResize.setImage(conference_arrow, R.drawable.up_arrow_conference, (float) 20.4, (float) 20.4);
                    changeAdapterType(CallListItemType.showCallConferenceWithCalleeDetails);
                    other_line.setVisibility(View.VISIBLE);
                    showConferenceNumberDetails(true);
                } else {
                    showConferenceNumberDetails(false);
                    imageResize.setImage(conference_arrow, R.drawable.down_arrow_conference, (float) 20.4, (float) 20.4);
                    changeAdapterType(CallListItemType.showCallConferenceHeader);
                    other_line.setVisibility(View.INVISIBLE);

                }
            });

            TextView peopleOnConference = (TextView) headerView.findViewById(R.id.call_status_label);
            peopleOnConference.setText(callInformation.getTotalNoOfCalls() + " people");

            ImageView drop_conference = (ImageView) headerView.findViewById(R.id.drop);
            drop_conference.setVisibility(View.INVISIBLE);

            ImageView split_conference = (ImageView) headerView.findViewById(R.id.split);
            split_conference.setVisibility(View.INVISIBLE);

            activeCallStateList.addHeaderView(headerView);
        }

        /**
         * Removes the header and picks the list mode from the remaining count: more than one gives
         * multi, exactly one gives single, and zero leaves the mode as it is. It does nothing
         * before the first addHeader.
         */
        void removeHeader() {
            if (headerView != null) {
                activeCallStateList.removeHeaderView(headerView);
                if (callInformation.getTotalNoOfCalls() > 1) {
                    setCallListItemType(CallListItemType.showMoreThanOneCall);
                } else if (callInformation.getTotalNoOfCalls() == 1) {
                    setCallListItemType(CallListItemType.showSingleCall);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Inflates a fresh row for every position. Single mode shows the name and number, while
         * the other modes use the multi-call layout, showing the name in multi mode and the number
         * otherwise. Header mode hides each row so only the header shows. Expanded conference rows
         * show that callee's duration with drop and split. In multi mode, a held call's row is
         * drawn in the top bar colour with its state text, and an active call's row in white with
         * its number.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int heightFactor;
            int widthFactor;
            int itemViewType = getItemViewType(position);
            View rowView;
            CalleeDetails row = getItem(position);

            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (itemViewType == CallListItemType.showSingleCall.ordinal()) {
                rowView = inflater.inflate(R.layout.incoming_single_call_status, parent, false);
                TextView callSeparateTextView = (TextView) rowView.findViewById(R.id.call_status_name);
                callSeparateTextView.setText(row.getContactInfo().getName());
            } else {
                rowView = inflater.inflate(R.layout.multi_call_status, parent, false);
            }

            TextView callSeparateTextView = (TextView) rowView.findViewById(R.id.call_status_number);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.call_status_image);
            callSeparateTextView.setText(itemViewType == CallListItemType.showMoreThanOneCall.ordinal() ? row.getContactInfo().getName() : row.getContactInfo().getPhoneNumber());
            String photoUri = row.getContactInfo().getPhotoUri();
            // A null, empty or noPhotoURI photo falls back to the unknown contact image.
            if (photoUri != null && !photoUri.equals("") && !photoUri.equals("noPhotoURI")) {
                imageView.setImageURI(Uri.parse(photoUri));
            } else {
                imageView.setImageResource(R.drawable.unknown_contact);
            }

            if (itemViewType == CallListItemType.showCallConferenceHeader.ordinal()) {
                rowView.setVisibility(View.GONE);

            }
            if (itemViewType == CallListItemType.showCallConferenceWithCalleeDetails.ordinal()) {

                View other_line = rowView.findViewById(R.id.conference_line);
                other_line.setVisibility(View.INVISIBLE);

                TextView peopleOnConferenceTextView = (TextView) rowView.findViewById(R.id.call_status_label);
                ImageView drop_conference = (ImageView) rowView.findViewById(R.id.drop);
                ImageView split_conference = (ImageView) rowView.findViewById(R.id.split);
                drop_conference.setVisibility(View.VISIBLE);
                split_conference.setVisibility(View.VISIBLE);

                heightFactor = 12;
                widthFactor = 13;
                imageResize.setImageNumber(drop_conference, R.drawable.drop, heightFactor, widthFactor);
                heightFactor = 11;
                widthFactor = 12;
                imageResize.setImageNumber(split_conference, R.drawable.split, heightFactor, widthFactor);
                final String callDurationInStringFormat = row.getCallDurationInStringFormat();

                // Dropping a conference member removes the header, hangs up only that callee's
                // call id and hides the swap row. The toast shows the row position.
                drop_conference.setOnClickListener(v -> {
                    removeHeader();
                    List<String> calleeCallIDs = new ArrayList<>();
                    calleeCallIDs.add(row.getCallId());
                    forceHangup(calleeCallIDs);
                    showSwapMergeTransfer(false);

                    Toast.makeText(CallActivity.this, "Call Disconnected " + position, Toast.LENGTH_SHORT).show();
                });
                // Splitting passes the row position to splitCall, where 0 keeps the primary call
                // active and 1 keeps the secondary.
                split_conference.setOnClickListener(v -> {
                    removeHeader();
                    splitCall(position);
                });
                peopleOnConferenceTextView.setText(callDurationInStringFormat);
                rowView.setVisibility(View.VISIBLE);
            } else if (itemViewType == CallListItemType.showMoreThanOneCall.ordinal()) {
                TextView callStatusTextView = (TextView) rowView.findViewById(R.id.call_status_label);
                String isOnHold = row.getCallState();
                // A row counts as held if its media status is LocalHoldConfirmed or its stored
                // state text is On Hold, which updateCallMediaState stores for both local and
                // remote hold.
                if ((row.getCallMediaStatus() == CallMediaStatus.LocalHoldConfirmed) || row.getCallState().equals("On Hold")) {
                    callSeparateTextView.setTextColor(getResources().getColor(R.color.other_pages_top_bar_color));
                    callStatusTextView.setTextColor(getResources().getColor(R.color.other_pages_top_bar_color));
                    isOnHold = row.getCallState();
                } else {
                    callSeparateTextView.setTextColor(getResources().getColor(R.color.white));
                    callStatusTextView.setTextColor(getResources().getColor(R.color.white));
                    isOnHold = row.getContactInfo().getPhoneNumber();
                }
                callStatusTextView.setText(isOnHold);
            }


            return rowView;
        }

    }

    /**
     * Puts the controls into two-call mode. Add, transfer, hold and mute are disabled with their
     * disabled images, and the swap, merge and transfer row is shown and enabled.
     */
    private void changeImagesForSecondChannel() {
        AndroidLogger.log(5, TAG, "Starting images SecondChannel!!");
        addCallButton.setEnabled(false);
        callTransfer.setEnabled(false);
        holdButton.setEnabled(false);
        muteButton.setEnabled(false);
        showSwapMergeTransfer(true);
        imageResize.setImage(muteButton, R.drawable.mute_off_disable);
        imageResize.setImage(callTransfer, R.drawable.call_transfer_disable);
        imageResize.setImage(addCallButton, R.drawable.add_call_disable);
        imageResize.setImage(holdButton, R.drawable.hold_off_disable);

        swapCallButton.setEnabled(true);
        mergeCallButton.setEnabled(true);
        attendedCallTransferButton.setEnabled(true);


        imageResize.setImage(swapCallButton, R.drawable.swap_on);
        imageResize.setImage(mergeCallButton, R.drawable.merge_call);
        imageResize.setImage(attendedCallTransferButton, R.drawable.call_transfer);
    }

    /**
     * Redraws the hold and mute images from the live call objects. Hold shows on when the call
     * being spoken to is held: the secondary call when speaking to it, or the current call for the
     * primary or a conference. Before the primary connects, the off images use the disabled
     * variant. Mute is read from currentCall only.
     */
    public void setImages() {
        boolean isOnHold = false;
        try {

            if (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall) && InitializePjsipStack.secondaryCall != null && InitializePjsipStack.secondaryCall.isCallOnHold()) {
                isOnHold = true;
            } else if ((callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall) || callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall)) && InitializePjsipStack.currentCall != null && InitializePjsipStack.currentCall.isCallOnHold()) {
                isOnHold = true;
            }
            if (isOnHold) {
                imageResize.setImage(holdButton, R.drawable.hold_on);
            } else {

                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                    imageResize.setImage(holdButton, R.drawable.hold_off_after_connect);
                } else {
                    imageResize.setImage(holdButton, R.drawable.hold_off_disable);
                }
            }

            if (callInformation.isSuccessfullyPrimaryCallConnected() && (InitializePjsipStack.currentCall != null && InitializePjsipStack.currentCall.isCallOnMute())) {
                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                    imageResize.setImage(muteButton, R.drawable.mute_on_after_connect);
                } else {
                    imageResize.setImage(muteButton, R.drawable.mute_on);
                }
            } else {
                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                    imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
                } else {
                    imageResize.setImage(muteButton, R.drawable.mute_off_disable);
                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity setImages", e);
            e.printStackTrace();
        }
    }

    /**
     * Not used by this class5 dialer (initializeView calls setButtonImagesForClass5). Controls that
     * need a connected call stay disabled until it connects, and the speaker is always forced off.
     */
    public void setButtonImagesForNonClass5() {
        // Replaces imageResize with one built on the activity context.
        this.imageResize = new ImageResize(this);
        activeCallStateList = (ListView) findViewById(R.id.listview_status);
        whiteBackground = (ImageView) findViewById(R.id.white_background);
        imageResize.setImage(whiteBackground, R.drawable.bg_dialpad, (float) 3.0, (float) 0.95);

        speakerButton = (ImageView) findViewById(R.id.callspeakerbutton);


        dialPadButton = (ImageView) findViewById(R.id.dialerpadbutton);
        dialPadButton.setVisibility(View.VISIBLE);

        muteButton = (ImageView) findViewById(R.id.callmutebutton);
        // showKeypad toggles the keypad layout from the stored flag.
        showKeypad(null);

        speakerButton.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.VISIBLE);

        imageResize.setImage(whiteBackground, R.drawable.bg_dialpad, 1.75f, 0.95f);
        activeCallStateList.setVisibility(View.VISIBLE);
        View callConnectedLayout = findViewById(R.id.hangup_view);
        callConnectedLayout.setVisibility(View.INVISIBLE);

        if (callInformation.isSuccessfullyPrimaryCallConnected()) {
            whiteBackground.setVisibility(View.VISIBLE);
            imageResize.setImage(speakerButton, R.drawable.speaker_off_after_connect);
            imageResize.setImage(callHangupButton, R.drawable.end_call_after_connect);
            imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
        } else {
            muteButton.setEnabled(false);
            dialPadButton.setEnabled(false);
            whiteBackground.setVisibility(View.INVISIBLE);
            imageResize.setImage(speakerButton, R.drawable.speaker_off);
            imageResize.setImage(muteButton, R.drawable.mute_off_disable);
            imageResize.setImage(callHangupButton, R.drawable.endcall);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * Looks up every call control view and sets its starting image and enabled state. Other
     * methods use these fields, so this must run before them. An incoming call starts fully
     * enabled because it is already connected, while an outgoing call keeps mute, add, hold,
     * transfer and dial pad disabled until setImagesForCallConfirmedState runs on CONFIRMED. Swap,
     * merge and transfer stay disabled until a second call, and the record button is hidden unless
     * DialerProperties.ENABLE_CALL_RECORDING is set.
     */
    public void setButtonImagesForClass5() {
        try {
            AndroidLogger.log(5, TAG, "Setting image for class5 dialer!!");
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            EditText editText1 = (EditText) findViewById(R.id.editText1aaa);
            // The disabled field is 78 percent of the screen width, truncated, so 1080 px gives
            // 842.
            editText1.setWidth((int) (imageResize.getScreenWidth() * 0.78));
            editText1.setText("");
            editText1.setEnabled(false);
            speakerButton = (ImageView) findViewById(R.id.callspeakerbutton);

            muteButton = (ImageView) findViewById(R.id.callmutebutton);

            addCallButton = (ImageView) findViewById(R.id.addcall);
            holdButton = (ImageView) findViewById(R.id.hold);
            dialPadButton = (ImageView) findViewById(R.id.dialerpadbutton);

            whiteBackground = (ImageView) findViewById(R.id.white_background);
            callTransfer = (ImageView) findViewById(R.id.call_transfer);
            Button deletebtn = (Button) findViewById(R.id.buttonoutgoing);

            swapCallButton = (ImageView) findViewById(R.id.swap);
            mergeCallButton = (ImageView) findViewById(R.id.merge);
            attendedCallTransferButton = (ImageView) findViewById(R.id.transfer);
            callRecordButton = (ImageView) findViewById(R.id.record_call);

            speakerButton.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);
            imageResize.setImage(whiteBackground, R.drawable.bg_dialpad, 3, 0.95f);

            whiteBackground.setVisibility(View.INVISIBLE);

            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                AndroidLogger.log(5, TAG, "Speaker off as call connected successfully");
                imageResize.setImage(speakerButton, R.drawable.speaker_off_after_connect);
            } else {
                AndroidLogger.log(5, TAG, "globex_speaker_off");
                imageResize.setImage(speakerButton, R.drawable.speaker_off);
            }
            if (DialerProperties.ENABLE_CALL_RECORDING) {
                AndroidLogger.log(5, TAG, "ENABLE_CALL_RECORDING  image to be set enabled!!");
                imageResize.setImage(callRecordButton, R.drawable.call_record_off);
            } else {
                callRecordButton.setVisibility(View.INVISIBLE);
            }
            // showKeypad toggles between the keypad and options layouts once, based on the stored
            // dial pad flag.
            showKeypad(null);
            dialPadButton.setVisibility(View.VISIBLE);
            swapCallButton.setEnabled(false);
            mergeCallButton.setEnabled(false);
            attendedCallTransferButton.setEnabled(false);


            Bitmap btnBackground = BitmapFactory.decodeResource(getResources(), R.drawable.erase_button);
            // The erase button image is scaled to a tenth of the screen width and a twelfth of its
            // height, for example 108 by 160 px on a 1080 by 1920 screen.
            Bitmap myBackgroundImage = imageResize.getResizedBitmap(btnBackground, imageResize.getScreenWidth() / 10, imageResize.getScreenHeight() / 12);
            deletebtn.setBackground(new BitmapDrawable(getResources(), myBackgroundImage));
            if (callInformation.isCallReceivedFromIncomingCallActivity()) {
                AndroidLogger.log(5, TAG, "Changing screen for incoming call!!");
                muteButton.setEnabled(true);
                addCallButton.setEnabled(true);
                holdButton.setEnabled(true);
                callTransfer.setEnabled(true);
                dialPadButton.setEnabled(true);
                audioManager.setSpeakerphoneOn(false);

                imageResize.setImage(callHangupButton, R.drawable.end_call_after_connect);

                imageResize.setImage(callTransfer, R.drawable.call_transfer_after_connect);
                imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
                imageResize.setImage(addCallButton, R.drawable.add_call_after_connect);
                imageResize.setImage(holdButton, R.drawable.hold_off_after_connect);
            } else {
                AndroidLogger.log(5, TAG, "Changing screen for outgoing call!!");
                muteButton.setEnabled(false);
                addCallButton.setEnabled(false);
                holdButton.setEnabled(false);
                callTransfer.setEnabled(false);
                dialPadButton.setEnabled(false);
                imageResize.setImage(callHangupButton, R.drawable.endcall);
                imageResize.setImage(callTransfer, R.drawable.call_transfer_disable);
                imageResize.setImage(muteButton, R.drawable.mute_off_disable);
                imageResize.setImage(addCallButton, R.drawable.add_call_disable);
                imageResize.setImage(holdButton, R.drawable.hold_off_disable);
            }

            imageResize.setImage(swapCallButton, R.drawable.swap_disabled);
            imageResize.setImage(mergeCallButton, R.drawable.merge_disabled);
            imageResize.setImage(attendedCallTransferButton, R.drawable.call_transfer_disable);

            // The speaker is forced off at the end, whichever path ran above.
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity setImages", e);
            e.printStackTrace();
        }
    }


    /**
     * runOnUiThread sets the text at once on the main thread and posts it otherwise, so OurTimer
     * callbacks can call this from any thread.
     */
    private void updateTimeOrStatusInUI(@SuppressLint("SetTextI18n") final TextView viewToUpdate, final String textToUpdate) {
        runOnUiThread(() -> viewToUpdate.setText(textToUpdate));
    }

    /**
     * Formats the elapsed time as mm:ss by truncating to whole seconds. For example, 125400 ms
     * gives 125 s and 02:05, while storeCallerDetails rounds the same call up to 126 s. Minutes
     * grow past 59, so 3725000 ms gives 62:05. The call being spoken to shows its time on the
     * status line; any other call's time only updates its row duration while the expanded
     * conference view is shown.
     */
    @Override
    public void updateTime(long elapsedMillis, CallType callTypeEnum) {
        int secs = (int) (elapsedMillis / 1000);
        int mins = secs / 60;
        int remainderSecs = secs % 60;

        String minutes = String.format("%02d", mins);
        String secondsNumber = String.format("%02d", remainderSecs);

        String timeValue = minutes + ":" + secondsNumber;
        if (callInformation.checkCurrentlySpeakingWithIt(callTypeEnum)) {
            updateTimeOrStatusInUI(diallingStatus, timeValue);
        } else {
            if (activeCallListAdapter.getCallListItemType() == CallListItemType.showCallConferenceWithCalleeDetails) {
                callInformation.updateDurationDetails(callTypeEnum, elapsedMillis);
                refreshListDetails();
            }
        }
    }

    /**
     * position is the conference row. 0 resumes the primary and holds the secondary, 1 does the reverse,
     * and other values only clear the conference flags. Both currentCall and secondaryCall must be
     * set.
     */
    private void splitCall(int position) {

        // Both calls leave conference mode before one of them is held.
        InitializePjsipStack.currentCall.setConferenceCall(false);
        InitializePjsipStack.secondaryCall.setConferenceCall(false);
        if (position == 0) {
            callInformation.setCallType(CallType.PrimaryCall);
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.SecondaryCall), true);
            try {
                // The kept call is reinvited with default parameters. A failure is printed, and
                // the split continues.
                InitializePjsipStack.currentCall.reinvite(new CallOpParam());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == 1) {
            callInformation.setCallType(CallType.SecondaryCall);
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
            try {
                InitializePjsipStack.secondaryCall.reinvite(new CallOpParam());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The two calls are separate again, so the swap, merge and transfer row returns enabled.
        callInformation.setSuccessfullySecondCallAdded(true);
        callInformation.setCallConference(false);
        showConferenceNumberDetails(false);
        showSwapMergeTransfer(true);
        swapCallButton.setEnabled(true);
        mergeCallButton.setEnabled(true);
        attendedCallTransferButton.setEnabled(true);

        imageResize.setImage(swapCallButton, R.drawable.swap_on);
        imageResize.setImage(mergeCallButton, R.drawable.merge_call);
        imageResize.setImage(attendedCallTransferButton, R.drawable.call_transfer);


        AndroidLogger.log(1, TAG, "currentlySpeakingWith " + callInformation.getCallType());
    }

    /**
     * Sensor readings and accuracy changes are not acted on in this class.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Starts adding a second call, but only when none exists. The attended transfer type makes
     * makeSecondCall dial the picked number instead of transferring, and goToContact holds the
     * primary call and opens the picker. Add and transfer stay disabled until the result arrives.
     */
    public void addCall(View view) {
        try {
            if (!callInformation.isSuccessfullySecondCallAdded()) {
                callInformation.setCallTransferType(CallTransferType.AttendedCallTransfer);
                goToContact();
                callTransfer.setEnabled(false);
                addCallButton.setEnabled(false);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity addCall", e);
            e.printStackTrace();
        }
    }

    /**
     * Holds the primary call before the picker opens, because makeSecondCall later refuses to
     * proceed unless this hold has been confirmed. Request code 1011 matches onActivityResult.
     */
    public void goToContact() {
        try {
            AndroidLogger.log(5, TAG, "Going to contact for transfer call!!");
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
            Intent i = new Intent(this, ContactSelector.class);
            startActivityForResult(i, 1011);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity goToContact", e);
            e.printStackTrace();
        }

    }

    /**
     * Handles the contact picker's result. The number (extra Callee Name) is kept in phoneNo
     * because makeSecondCall may run later from a callback. Picking the most recently added
     * callee's number or the subscriber's own number is refused. With push support, the callee's
     * app status is queried first and every response path ends in makeSecondCall; without it, the
     * call is made at once. Cancel, a refused pick or any exception resumes the held call through
     * cancelSecondCallOrCallTransfer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1011) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        phoneNo = data.getStringExtra("Callee Name");
                        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
                        String apiServerIP = sharedPreferences.getString(getResources().getString(R.string.otp_api_server_ip), "");
                        String opcode = sharedPreferences.getString(getResources().getString(R.string.opcode), "");
                        AndroidLogger.log(1, TAG, "callee number " + callInformation.getCalleePhoneNumber(callInformation.getTotalNoOfCalls() - 1) + "callenumber picked" + phoneNo);
                        String fromMsisdn = sharedPreferences.getString(getResources().getString(R.string.subscriber_id), "");
                        AndroidLogger.log(5, TAG, "Acme open Dialer::set fromMsisdn as " + fromMsisdn);
                        // getTotalNoOfCalls() - 1 is the last callee's index, so with one call
                        // this compares against the primary callee.
                        if (phoneNo.equals(callInformation.getCalleePhoneNumber(callInformation.getTotalNoOfCalls() - 1)) || phoneNo.equals(fromMsisdn)) {
                            Toast error;
                            if (phoneNo.equals(fromMsisdn)) {
                                error = Toast.makeText(this, "You have picked your number", Toast.LENGTH_SHORT);
                            } else {
                                error = Toast.makeText(this, "You have picked same callee number", Toast.LENGTH_SHORT);
                            }
                            error.show();
                            cancelSecondCallOrCallTransfer();
                        } else {
                            if (DialerProperties.SUPPORT_PUSH_NOTIFICATION_FROM_DIALER) {
                                CommunicationManager communicationManager = new CommunicationManager(this, apiServerIP, opcode, this);
                                communicationManager.getCalleeCurrentAppStatus(fromMsisdn, phoneNo);
                            } else {
                                makeSecondCall();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancelSecondCallOrCallTransfer();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    cancelSecondCallOrCallTransfer();
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Call Activity onActivityResult", e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Number picked in onActivityResult. makeSecondCall reads it later, possibly after the status
     * lookup returns.
     */
    private String phoneNo;

    /**
     * A successful status lookup plays the gbvoice prompt for three seconds and then dials. The
     * response values are not used.
     */
    @Override
    public void getCurrentCalleeAppStatusSuccessResponse(String value, String callState, String message) {
        AndroidLogger.log(5, TAG, "pushnotification status is Exit or offnet,,starts call activty of gb playing gb enable=");

        MediaPlayer mMediaPlayer = MediaPlayer.create(CallActivity.this, R.raw.gbvoice);
        mMediaPlayer.setVolume(1.0f, 1.0f);
        mMediaPlayer.start();
        audioManager.setSpeakerphoneOn(callInformation.isSpeaker());
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

        gbCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                AndroidLogger.log(5, TAG, "pushnotification gb start:-)");
            }

            @Override
            public void onFinish() {
                mMediaPlayer.stop();
                gbCountDownTimer = null;
                AndroidLogger.log(5, TAG, "push notification gb stop:-)");
                AndroidLogger.log(5, TAG, "push notification call make call method");
                makeSecondCall();
            }
        }.start();


    }

    /**
     * Failure and error responses still dial the second call, without the prompt.
     */
    @Override
    public void getCurrentCalleeAppStatusFailureResponse(String resultCode, String message) {
        makeSecondCall();
    }

    @Override
    public void getCurrentCalleeAppStatusErrorListener() {
        makeSecondCall();
    }

    /**
     * Acts on phoneNo once the primary call's hold is confirmed, a flag that updateCallMediaState
     * sets on a hold media state. If the hold is not yet confirmed, it gives up with a toast and
     * resumes the call. In unattended mode it blind-transfers the held call to the SIP URI built
     * from phoneNo and the switch address and port preferences. In attended mode it dials the
     * number: success adds it as callee index 1 and switches to two-call mode, while failure
     * resumes the held call.
     */
    public void makeSecondCall() {
        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
        String switchIPAddress = sharedPreferences.getString(getResources().getString(R.string.switch_ip), "");
        String switchPort = sharedPreferences.getString(getResources().getString(R.string.switch_port), "");
        String sipAddressToCall = InitializePjsipStack.getSipUriWithProxyIpAddress(phoneNo, switchIPAddress, switchPort);
        boolean callWasPutOnHold = InitializePjsipStack.currentCall.isCallOnHoldRequestConfirmed();
        if (callWasPutOnHold) {
            if (callInformation.checkCallTranferIsIt(CallTransferType.UnAttendedCallTransfer)) {
                AndroidLogger.log(5, TAG, "isAttended call tranasfer on making!! ");
                InitializePjsipStack.makeCallTransfer(false, sipAddressToCall);
                Toast.makeText(this, "please wait ...Call transfer in process ....", Toast.LENGTH_SHORT).show();
            } else {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                boolean callDidntFail = InitializePjsipStack.makeSipCall(sipAddressToCall);

                if (callDidntFail) {
                    // The id is taken from the stack's secondaryCall and stored with the callee as
                    // index 1.
                    String callId = InitializePjsipStack.secondaryCall.getCurrentCallInfo().getCallIdString();
                    callInformation.addCalleeDetails(this, phoneNo, callId);
                    changeAdapterType(CallListItemType.showMoreThanOneCall);

                    callInformation.setCallType(CallType.SecondaryCall);
                    callInformation.setSuccessfullySecondCallAdded(true);
                    callTransfer.setVisibility(View.VISIBLE);
                    addCallButton.setEnabled(false);
                    callTransfer.setEnabled(false);
                    holdButton.setEnabled(false);
                    muteButton.setEnabled(false);
                    showSwapMergeTransfer(true);

                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                        imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
                        imageResize.setImage(callTransfer, R.drawable.call_transfer_after_connect);
                        imageResize.setImage(addCallButton, R.drawable.add_call_after_connect);
                        imageResize.setImage(holdButton, R.drawable.hold_off_after_connect);
                    } else {
                        imageResize.setImage(muteButton, R.drawable.mute_off_disable);
                        imageResize.setImage(callTransfer, R.drawable.call_transfer_disable);
                        imageResize.setImage(addCallButton, R.drawable.add_call_disable);
                        imageResize.setImage(holdButton, R.drawable.hold_off_disable);
                    }
                    changeImagesForSecondChannel();
                } else {
                    cancelSecondCallOrCallTransfer();
                }
            }
            AndroidLogger.log(5, TAG, "isAttended call tranasfer: " + callInformation.getCallType());
        } else {
            Toast.makeText(this, "Sorry, unable to put your call on hold", Toast.LENGTH_LONG).show();
            cancelSecondCallOrCallTransfer();
        }
    }

    /**
     * Stops the ended call's timer and writes its history. Index 0 stops the primary timer and
     * promotes the secondary timer into the primary slot, relabelled so its ticks count as
     * primary, while any other index stops the secondary timer. The secondary slot is cleared in
     * every case. Example: with two calls up and the primary ending, its duration is stored, the
     * second call's timer becomes primaryCallTimer and secondaryCallTimer becomes null.
     */
    public void stopTimer(int index, String phoneNumber) {
        try {
            long durationMillis = 0;
            // Durations are read only once the primary call has connected. Otherwise it stays 0,
            // which storeCallerDetails records as a not-connected outgoing call.
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                if (index == 0 && primaryCallTimer != null) {
                    durationMillis = primaryCallTimer.stopTimer();
                    AndroidLogger.log(1, "primaryCallTimer", "Long " + " " + durationMillis);
                    primaryCallTimer = secondaryCallTimer;
                    if (primaryCallTimer != null) {
                        primaryCallTimer.setCallIndex(CallType.PrimaryCall);
                    }
                } else if (secondaryCallTimer != null) {
                    durationMillis = secondaryCallTimer.stopTimer();
                    AndroidLogger.log(1, "secondaryCallTimer", "Long " + " " + durationMillis);
                }
            }
            secondaryCallTimer = null;
            storeCallerDetails(durationMillis, phoneNumber);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity stopTimer", e);
            e.printStackTrace();
        }
    }

    /**
     * Back does nothing, so the screen closes only through call teardown or onResume's check.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Toggles recording. Starting records to a new file from generateFileName, and forceHangup
     * also triggers the stop. The dark image variants are used while two calls or a conference are
     * shown.
     */
    public void callRecord(View view) {
        AndroidLogger.log(1, "Call Recording", "Start call Recording ");
        try {
            if (callInformation.isCallRecordingStatus()) {
                AndroidLogger.log(1, "Call Recording", "stop Recording " + InitializePjsipStack.stopRecording());
                if (callInformation.isCallConference() || callInformation.isSuccessfullySecondCallAdded()) {
                    imageResize.setImage(callRecordButton, R.drawable.record_off_dark);
                } else {
                    imageResize.setImage(callRecordButton, R.drawable.call_record_off);
                }
                callInformation.setCallRecordingStatus(false);
            } else {
                AndroidLogger.log(1, "Call Recording", "Start Recording " + InitializePjsipStack.startRecording(generateFileName()));
                callInformation.setCallRecordingStatus(true);
                if (callInformation.isCallConference() || callInformation.isSuccessfullySecondCallAdded()) {
                    imageResize.setImage(callRecordButton, R.drawable.record_on_dark);
                } else {
                    imageResize.setImage(callRecordButton, R.drawable.call_record_on);
                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity callRecord", e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the recording path inside the app-private callrecording directory. The name is Call_,
     * the first callee's number, a timestamp and .wav; the timestamp has the month name, day,
     * year, 12-hour time and AM/PM. The yyy pattern prints the full year.
     */
    private String generateFileName() {
        AndroidLogger.log(5, "generateFileName", "generateFileName Executed!!");
        File dir = getApplicationContext().getDir("callrecording", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String dirName = dir + "/";
        AndroidLogger.log(5, "generateFileName", "generateFileName: " + dirName);
        SimpleDateFormat df = new SimpleDateFormat("MMMM_dd_yyy_h_mm_ss_a");
        Calendar c = Calendar.getInstance();
        String formattedDate = df.format(c.getTime());

        String finalName = dirName + "Call_" + callInformation.getCalleePhoneNumber(0) + "_" + formattedDate + ".wav";
        AndroidLogger.log(5, "generateFileName", "generateFileName final: " + finalName);
        return finalName;
    }

    /**
     * Toggles between the keypad and the call options. With the flag set, it shows the keypad:
     * dark text on the dial pad background, the callee list hidden, and an expanded conference
     * collapsed back to header mode. Otherwise it shows the options and the list with white text
     * and no background. The flag is inverted each time, and the typed number is cleared either
     * way.
     */
    public void showKeypad(View view) {
        try {
            AndroidLogger.log(5, TAG, "showKeypad starting!!");
            activeCallStateList = (ListView) findViewById(R.id.listview_status);
            RelativeLayout dialPad = (RelativeLayout) findViewById(R.id.connected_call_keypad_layout);
            RelativeLayout callOptionsLayout = (RelativeLayout) findViewById(R.id.add_hold_transfer_record_holder);
            RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.connected_call_root_layout);
            EditText deleteNumberText = (EditText) findViewById(R.id.contact_nameforoutgoing);
            deleteNumberText.setText("");
            if (callInformation.isShowDialpadLayout()) {
                AndroidLogger.log(5, TAG, "isShowDialpadLayout starting!!");
                showConferenceNumberDetails(false);
                if (callInformation.isCallConference()) {
                    changeAdapterType(CallListItemType.showCallConferenceHeader);
                }
                dialPad.setVisibility(View.VISIBLE);
                callOptionsLayout.setVisibility(View.GONE);
                imageResize.setImage(dialPadButton, R.drawable.dialpad_close);
                activeCallStateList.setVisibility(View.GONE);

                diallingStatus.setTextColor(getResources().getColor(R.color.black));
                callStatus.setTextColor(getResources().getColor(R.color.black));
                topLayout.setBackgroundResource(R.drawable.bg_dialpad);
                callInformation.setShowDialpadLayout(false);
            } else {
                AndroidLogger.log(5, TAG, " not isShowDialpadLayout starting!!");
                callOptionsLayout.setVisibility(View.VISIBLE);
                dialPad.setVisibility(View.GONE);
                diallingStatus.setTextColor(getResources().getColor(R.color.white));
                callStatus.setTextColor(getResources().getColor(R.color.white));
                activeCallStateList.setVisibility(View.VISIBLE);
                topLayout.setBackgroundResource(0x000);
                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                    imageResize.setImage(dialPadButton, R.drawable.dialpad_open_after_connect);
                } else {
                    imageResize.setImage(dialPadButton, R.drawable.dialpad_open);
                }
                callInformation.setShowDialpadLayout(true);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity showKeypad", e);
            e.printStackTrace();
        }
    }

    /**
     * Toggles the speakerphone and mirrors the choice in callInformation's speaker flag, which
     * gbPlaying and setImagesForCallConfirmedState read. The image variant depends on whether a
     * call has connected.
     */
    public void speakerOn(View view) {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(true);
                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                        imageResize.setImage(speakerButton, R.drawable.speaker_on_after_connect);
                    } else {
                        imageResize.setImage(speakerButton, R.drawable.speaker_on);
                    }
                    callInformation.setSpeaker(true);
                } else if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    callInformation.setSpeaker(false);
                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                        imageResize.setImage(speakerButton, R.drawable.speaker_off_after_connect);
                    } else {
                        imageResize.setImage(speakerButton, R.drawable.speaker_off);
                    }
                }
            }
            AndroidLogger.log(5, TAG, "speakerOn():- end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity speakerOn", e);
            e.printStackTrace();
        }
    }

    /**
     * Mutes or unmutes by stopping or restarting transmission from the capture device to the
     * call's active audio media. Speaking to the primary or secondary call touches that call only,
     * and any other call type (a conference) touches both. The decision reads the mute flag of the
     * current call type. A failure while reading call info prints the stack trace and ends the
     * method.
     */
    public void muteOn(View v) {
        try {
            AndroidLogger.log(5, TAG, "MuteOn():: start");
            MyCall mycall = null;
            CallInfo primaryCallInfo = null;
            CallInfo secondCallInfo = null;
            try {
                if (callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall)) {
                    mycall = InitializePjsipStack.currentCall;
                    primaryCallInfo = mycall.getInfo();
                } else if (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall)) {
                    mycall = InitializePjsipStack.secondaryCall;
                    secondCallInfo = mycall.getInfo();
                } else {
                    mycall = InitializePjsipStack.currentCall;
                    primaryCallInfo = mycall.getInfo();
                    mycall = InitializePjsipStack.secondaryCall;
                    secondCallInfo = mycall.getInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (primaryCallInfo != null && (callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall) || callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall))) {
                AndroidLogger.log(5, TAG, "inside primary call mute");
                for (int i = 0; i < primaryCallInfo.getMedia().size(); i++) {
                    Media m = InitializePjsipStack.currentCall.getMedia(i);
                    CallMediaInfo mi = primaryCallInfo.getMedia().get(i);

                    if (mi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null && mi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                        AndroidLogger.log(5, TAG, "inside primary call active");
                        AudioMedia audioMedia = AudioMedia.typecastFromMedia(m);

                        try {
                            AudDevManager audDevManager = MyApp.ep.audDevManager();

                            if (!callInformation.getMuteStatus(callInformation.getCallType())) {
                                AndroidLogger.log(5, TAG, "MuteOn():- else try" + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());


                                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                    imageResize.setImage(muteButton, R.drawable.mute_on_after_connect);
                                } else {
                                    imageResize.setImage(muteButton, R.drawable.mute_on);
                                }
                                audDevManager.getCaptureDevMedia().stopTransmit(audioMedia);
                                InitializePjsipStack.currentCall.setCallOnMute(true);
                                // In a conference, the primary pass leaves the ConferenceCall flag
                                // unchanged so the secondary pass reads the same starting state.
                                // Example: with the conference unmuted, both passes see false and
                                // mute, leaving the Primary, Secondary and ConferenceCall flags
                                // true. Unmuting then reads true in both passes and ends with all
                                // three false.
                                if (!callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall)) {
                                    callInformation.setMuteStatus(callInformation.getCallType(), true);
                                }
                                callInformation.setMuteStatus(CallType.PrimaryCall, callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) || callInformation.getMuteStatus(callInformation.getCallType()));
                            } else {
                                AndroidLogger.log(5, TAG, "MuteOn():- " + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());
                                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                    imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
                                } else {
                                    imageResize.setImage(muteButton, R.drawable.mute_off);
                                }
                                audDevManager.getCaptureDevMedia().startTransmit(audioMedia);
                                InitializePjsipStack.currentCall.setCallOnMute(false);
                                if (!callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall)) {
                                    callInformation.setMuteStatus(callInformation.getCallType(), false);
                                }
                                callInformation.setMuteStatus(CallType.PrimaryCall, !callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) && callInformation.getMuteStatus(callInformation.getCallType()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (secondCallInfo != null && (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall) || callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall))) {
                AndroidLogger.log(5, TAG, "inside second call inside");
                for (int i = 0; i < secondCallInfo.getMedia().size(); i++) {
                    Media m = InitializePjsipStack.secondaryCall.getMedia(i);
                    CallMediaInfo mi = secondCallInfo.getMedia().get(i);

                    if (mi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null && mi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                        AndroidLogger.log(5, TAG, "inside primary call active");
                        AudioMedia audioMedia = AudioMedia.typecastFromMedia(m);
                        try {

                            AudDevManager audDevManager = MyApp.ep.audDevManager();

                            if (!callInformation.getMuteStatus(callInformation.getCallType())) {
                                AndroidLogger.log(5, TAG, "MuteOn():- else try" + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());
                                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                    imageResize.setImage(muteButton, R.drawable.mute_on_after_connect);
                                } else {
                                    imageResize.setImage(muteButton, R.drawable.mute_on);
                                }
                                audDevManager.getCaptureDevMedia().stopTransmit(audioMedia);
                                InitializePjsipStack.secondaryCall.setCallOnMute(true);

                                callInformation.setMuteStatus(callInformation.getCallType(), true);
                                callInformation.setMuteStatus(CallType.SecondaryCall, callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) || callInformation.getMuteStatus(callInformation.getCallType()));
                            } else {
                                AndroidLogger.log(5, TAG, "MuteOn():- " + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());
                                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                    imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
                                } else {
                                    imageResize.setImage(muteButton, R.drawable.mute_off);
                                }
                                audDevManager.getCaptureDevMedia().startTransmit(audioMedia);
                                InitializePjsipStack.secondaryCall.setCallOnMute(false);
                                callInformation.setMuteStatus(callInformation.getCallType(), false);
                                callInformation.setMuteStatus(CallType.SecondaryCall, !callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) && callInformation.getMuteStatus(callInformation.getCallType()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            AndroidLogger.log(5, TAG, "MuteOn():: isMute[0]" + callInformation.getMuteStatus(CallType.PrimaryCall));
            AndroidLogger.log(5, TAG, "MuteOn():: isMute[1]" + callInformation.getMuteStatus(CallType.SecondaryCall));
            AndroidLogger.log(5, TAG, "MuteOn():: isMute[2]" + callInformation.getMuteStatus(CallType.ConferenceCall));
            AndroidLogger.log(5, TAG, "MuteOn():: isMute[currentlySpeakingWith]" + callInformation.getMuteStatus(callInformation.getCallType()) + "  currentlySpeakingWith" + callInformation.getCallType());
            AndroidLogger.log(5, TAG, "MuteOn():: end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity muteOn", e);
            e.printStackTrace();
        }


    }

    /**
     * Hold and un-hold call by pressing on Hold button.
     */
    public void holdOn(View view) {
        try {
            AndroidLogger.log(5, TAG, "holdOn() started");
            // The hold view is found again on each call. CallStateListener also calls this method,
            // passing a null view.
            holdButton = (ImageView) findViewById(R.id.hold);
            // Every call id of the current call type is flipped: one call normally, both in a
            // conference. The hold image shows off only when the call was held and putCallOnHold
            // returned true for the resume; any other outcome shows on, and the last id decides
            // the final image.
            List<String> calleeCallId = callInformation.getCalleeCallId(callInformation.getCallType());
            for (int i = 0; i < calleeCallId.size(); i++) {
                String callId = calleeCallId.get(i);
                boolean existingCallHoldStatus = callInformation.getCallHoldStatus(callId);
                boolean newCallHoldStatus = InitializePjsipStack.putCallOnHold(callId, !existingCallHoldStatus);
                if (existingCallHoldStatus && newCallHoldStatus) {
                    imageResize.setImage(holdButton, R.drawable.hold_off);
                } else {
                    imageResize.setImage(holdButton, R.drawable.hold_on);
                }
            }
            AndroidLogger.log(5, TAG, "holdOn():- end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity holdOn", e);
            e.printStackTrace();
        }
    }

    /**
     * This method disconnect the call by pressing on end call button.
     */
    public void hangUpCall(View view) {
        try {
            AndroidLogger.log(5, TAG, "hangup call():- start");
            // Ends every call id of the current call type, so in a conference both calls end.
            forceHangup(callInformation.getCalleeCallId(callInformation.getCallType()));
            AndroidLogger.log(5, TAG, "hangup call():- end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while hang up call", e);
        }
    }

    /**
     * Hangs up each id and removes its callee, which also stops its timer and stores its history.
     * If recording is active, it is stopped on the first pass. When no calls are left, the screen
     * is torn down: call-time registration off, audio back to normal, handler cleared, the service
     * stopped when CallDialClass has no handler, timers dropped, and finish. When exactly one is
     * left, the UI returns to single-call mode with the survivor as primary.
     */
    public void forceHangup(List<String> callIds) {

        for (int i = 0; i < callIds.size(); i++) {
            if (callInformation.isCallRecordingStatus()) {
                callRecord(callRecordButton); //To stop recording if recording is enabled, as the record-off tap does
            }
            InitializePjsipStack.hangUpCall(callIds.get(i));
            removeCalleeDetails(callIds.get(i));
        }
        if (callInformation.getTotalNoOfCalls() == 0) {//no calls left, so leave the call page
            InitializePjsipStack.enableCallTimeRegistration = false;
            InitializePjsipStack.modifyAccountRegistration(false, InitializePjsipStack.accCfg);
            AndroidLogger.log(1, TAG + " forceHangup(List<String> callIds)", "modifyAccountRegistration");
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            handler_ = null;
            if (CallDialClass.handler_ == null) {
                AndroidLogger.log(5, TAG, "Call disconnected  Started.Then service stopped ;-)");
                Intent serviceIntent = new Intent(this, StartDallelioService.class);
                stopService(serviceIntent);
            } else {
                AndroidLogger.log(5, TAG, "Call hang up Started but dialPadButton object not null");
            }
            primaryCallTimer = null;
            secondaryCallTimer = null;
            finish();
        } else if (callInformation.getTotalNoOfCalls() == 1) {
            changeAdapterType(CallListItemType.showSingleCall);
            showSwapMergeTransfer(false);
            callInformation.setSuccessfullySecondCallAdded(false);
            callInformation.setCallType(CallType.PrimaryCall);
            callInformation.setCallTransferType(CallTransferType.UnAttendedCallTransfer);
            muteButton.setEnabled(true);
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(muteButton, R.drawable.mute_off_after_connect);
            }
            setImages();
        }

    }

    /**
     * Shows or hides the row that holds swap, merge and attended transfer.
     */
    public void showSwapMergeTransfer(boolean show) {
        AndroidLogger.log(5, TAG, "Show swap transfer starting!!");
        findViewById(R.id.call_swap_merge_transfer).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showConferenceNumberDetails(boolean show) {
    }

    /**
     * Swaps which call is active, but only when the other call is currently held; otherwise
     * nothing changes. One hold request is sent, then the UI thread sleeps 200 ms before the
     * second request, and finally the current call type is switched.
     */
    public void swapCall(View view) {
        AndroidLogger.log(1, "Swap Call", "currentlySpeakingWith " + " " + callInformation.getCallType().toString());
        AndroidLogger.log(1, "Swap Call", "secondaryCall.isCallOnHold() " + InitializePjsipStack.secondaryCall.isCallOnHold());
        AndroidLogger.log(1, "Swap Call", "InitializePjsipStack.currentCall.isCallOnHold()" + InitializePjsipStack.currentCall.isCallOnHold());
        if (callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall)) {
            if (InitializePjsipStack.secondaryCall != null && InitializePjsipStack.secondaryCall.isCallOnHold()) {//secondary call on hold: resume it and hold the primary
                InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.SecondaryCall), false);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
                callInformation.setCallType(CallType.SecondaryCall);
            }
        } else if (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall)) {
            if (InitializePjsipStack.currentCall != null && InitializePjsipStack.currentCall.isCallOnHold()) {//primary call on hold: hold the secondary and resume the primary
                InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.SecondaryCall), true);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), false);
                callInformation.setCallType(CallType.PrimaryCall);
            }
        }
        AndroidLogger.log(1, "Swap Call", "currentlySpeakingWith " + " " + callInformation.getCallType());
    }

    /**
     * In attended mode, asks the stack to transfer between the two calls (true, no target). In
     * either mode, add and transfer are then disabled.
     */
    public void attendedCallTransfer(View view) {
        AndroidLogger.log(5, TAG, "Starting attendedCallTransfer!!");
        try {
            if (callInformation.checkCallTranferIsIt(CallTransferType.AttendedCallTransfer)) {
                Toast.makeText(this, "please wait ...Call transfer in process ....", Toast.LENGTH_SHORT).show();
                InitializePjsipStack.makeCallTransfer(true, "");
            }
            callTransfer.setEnabled(false);
            addCallButton.setEnabled(false);

            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(callTransfer, R.drawable.call_transfer_after_connect);
            } else {
                imageResize.setImage(callTransfer, R.drawable.call_transfer_disable);
            }
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(addCallButton, R.drawable.add_call_after_connect);
            } else {
                imageResize.setImage(addCallButton, R.drawable.add_call_disable);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity attendedCallTransfer", e);
            e.printStackTrace();
        }
    }

    /**
     * Backs out of an add-call or transfer attempt. It resumes the call of the current type, which
     * goToContact held, resets to unattended transfer, and re-enables add and transfer.
     */
    public void cancelSecondCallOrCallTransfer() {
        try {
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(callInformation.getCallType()), false);
            callInformation.setCallTransferType(CallTransferType.UnAttendedCallTransfer);
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(callTransfer, R.drawable.call_transfer_after_connect);
            } else {
                imageResize.setImage(callTransfer, R.drawable.call_transfer_disable);
            }
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(addCallButton, R.drawable.add_call_after_connect);
            } else {
                imageResize.setImage(addCallButton, R.drawable.add_call);
            }
            callTransfer.setEnabled(true);
            addCallButton.setEnabled(true);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity cancelSecondCallOrCallTransfer", e);
            e.printStackTrace();
        }
    }

    /**
     * In unattended mode, which is the default after any reset, this opens the contact picker, and
     * makeSecondCall then blind-transfers to the picked number. Add and transfer are disabled
     * either way until a result arrives.
     */
    public void unAttendedCallTransfer(View view) {
        AndroidLogger.log(5, TAG, "Starting unAttendedCallTransfer!!");
        try {
            if (callInformation.checkCallTranferIsIt(CallTransferType.UnAttendedCallTransfer)) {
                goToContact();
            }

            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(callTransfer, R.drawable.call_transfer_after_connect);
            } else {
                imageResize.setImage(callTransfer, R.drawable.call_transfer_disable);
            }
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(addCallButton, R.drawable.add_call_after_connect);
            } else {
                imageResize.setImage(addCallButton, R.drawable.add_call_disable);
            }
            callTransfer.setEnabled(false);
            addCallButton.setEnabled(false);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity callTransfer", e);
            e.printStackTrace();
        }
    }

    /**
     * On API 21 and above, draws the status bar background in the dark top bar colour. Earlier
     * versions keep the default.
     */
    public void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AndroidLogger.log(5, TAG, "Starting changeNotificationBarColor!!");
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.dialpad_page_top_bar_color_dark));
        }
    }

    /**
     * Pairs with onResume, which registers a new receiver each time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Registers a fresh connectivity receiver. It then clears the notification and closes the
     * screen if the launching intent has no callee number, as is the case with the notification's
     * tap intent built in showTopCallNotificationBar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);
        String phonenumber = getIntent().getStringExtra("Callee Number");
        if (phonenumber == null || phonenumber.equals("")) {
            clearNotification();
            finish();
        }

    }

    /**
     * LISTEN_NONE removes callStateListener from telephony updates.
     */
    public void stopPhoneStateListener() {
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            AndroidLogger.log(android.util.Log.INFO, TAG, " Call State listener unregistered!!");
        }
    }

    /**
     * Registers this activity for proximity events at the normal rate and activates
     * ProximitySensor with the application context. handleGsmCallConnected and onDestroy both rely
     * on mSensorManager being set here.
     */
    public void activateSensor() {
        AndroidLogger.log(5, TAG, "Starting to handle sensor!!");
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager = sensorManager;
        if (sensorManager != null) {
            Sensor mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorManager.registerListener(this, mySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        proximitySensor.activateSensor(getApplicationContext());
    }


}
