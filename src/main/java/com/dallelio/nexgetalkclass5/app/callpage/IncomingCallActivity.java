/*
 * Shows the ringing screen for an incoming SIP call, either as the only call or as a second call
 * that arrives while another is up, and lets the user answer or reject it with two horizontal
 * swipe sliders. onCreate reads the caller numbers from the launching intent and fills the caller
 * panels from the contact book. It then wires the sliders and starts the looping ringtone or, for
 * a second call, the vibrator. Answering and rejecting act on the static call objects in
 * InitializePjsipStack: currentCall for a lone call and secondaryCall for a second one. Results go
 * to CallActivity either by starting it or by posting to its static handler. From onCreate until
 * the screen closes, the static handler_ points at this instance's handler so other components can
 * post call-state messages. A GSM call-state listener silences and restarts the ringtone, and a
 * screen destroyed without being answered writes a call-history row.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.CallDialClass;
import com.dallelio.nexgetalkclass5.app.DialerSupportService;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

/**
 * Implements Handler.Callback so that messages posted to handler, and therefore to handler_, are
 * handled in handleMessage.
 */
public class IncomingCallActivity extends Activity implements Handler.Callback {

    // This handler will receive messages based on the current call state
    public static Handler handler_;
    /**
     * Built with this activity as its callback and bound to the looper of the constructing thread,
     * which for an activity is the main thread, so handleMessage can touch views directly.
     */
    private final Handler handler = new Handler(this);
    private String TAG = IncomingCallActivity.class.getSimpleName();
    /**
     * Only assigned for a second-channel call in onCreate; it stays null otherwise, which is why
     * every cancel() call checks for null first.
     */
    private Vibrator mVibrator = null;
    /**
     * Null whenever no ringtone is loaded. playRingTone replaces it and stopRingTonePlayer
     * releases it and sets it back to null.
     */
    private MediaPlayer currentRingtonePlayer;
    private Handler autoAnswerHandler; // Auto answer handler
    /**
     * Registered once in onCreate and unregistered in onDestroy through stopPhoneStateListener.
     */
    private CallStateListener callStateListener;
    /**
     * Taken from the "remotePartyNumber" extra. It is shown on screen, passed to CallActivity and
     * written to call history.
     */
    private String receivingIncomingCallNumber;
    /**
     * Holds the SIP display name. showCallerContactDetails uses it only when the contact book has
     * no name and it starts with a letter.
     */
    private String receivingIncomingCallDisplayName;
    private ImageResize imageResize;
    private ImageView acceptEndButton;
    private ImageView acceptEndButtonArrow;
    private ImageView acceptStartButton;
    private ImageView acceptStartButtonArrow;
    private SystemPermission systemPermission;
    /**
     * Filled by showCallerContactDetails and passed to CallActivity as the remote party name.
     */
    private String callerName = null;
    /**
     * Offset between the dragged button's left edge and the finger's raw X at touch-down, so the
     * button keeps the same offset while it follows the finger.
     */
    private float dX;
    // Horizontal swipe distances of the answer and reject sliders
    private int triggerRange = 0;
    /**
     * Both ranges are zero until onCreate sets them to 40% (tracking) and 25% (trigger) of the
     * screen width in pixels, truncated to int.
     */
    private int trackingRange = 0;
    /**
     * True means the next touch event on the hangup slider should record its resting X. It is
     * cleared on the first event and set again only when the slider snaps back.
     */
    private boolean canGetHangupButtonXAxisLocation = true;
    private boolean canGetAnswerButtonXAxisLocation = true;
    /**
     * True when the intent carries a non-empty "Primary Callee Number". It selects secondaryCall
     * instead of currentCall in the answer and hangup paths.
     */
    private boolean isShowingSecondChannel;
    // TextView for getting Current Status of the slider button
    private TextView instructionStatus;
    // This boolean will indicate whether its a missed call or not
    private boolean isMissedCall = true;

    /**
     * Set by message 7 in handleMessage. On a second-channel screen it makes answering start
     * CallActivity and promote secondaryCall to currentCall, instead of notifying an open
     * CallActivity.
     */
    private boolean createCallActivity = false;

    // Touch start X position and original button X position of the slider buttons
    final float[] touchStartX = new float[1];
    /**
     * Both arrays are shared by the two slider listeners. A drag on either slider overwrites the
     * same resting-X and touch-down slots.
     */
    final float[] buttonStartX = new float[1];

    // ---------------------------------------------------------------------------------------------
    public IncomingCallActivity() {
        // Default for when no extras arrive. showCallerContactDetails treats the literal "Unknown"
        // as "no display name".
        receivingIncomingCallDisplayName = "Unknown";
    }

    /**
     * acceptCallMethod never reads its View argument, so passing null is enough.
     */
    private void acceptCallFromLambda() {
        acceptCallMethod(null);
    }

    /**
     * The photo extra is always the literal "noPhotoURI", not the contact's photo. The extra keys
     * are plain string literals, so changing one here changes what the started activity receives.
     */
    private void showCallActivity(String call_id) {
        Intent intent = new Intent(this, CallActivity.class);

        // "noPhotoURI" is the same sentinel that showCallerContactDetails treats as "no photo".
        intent.putExtra("Contact Photo URI String", "noPhotoURI");
        intent.putExtra("Its Incoming Call", "YES");
        intent.putExtra("Remote Party Name", callerName);
        intent.putExtra("Callee Number", receivingIncomingCallNumber);
        intent.putExtra("Call ID", call_id);
        startActivity(intent);
    }

    // This function stops Auto answer Handler
    private void stopAutoAnswer() {
        // Removes every pending callback and message on that handler, so nothing queued earlier
        // can still run.
        if (autoAnswerHandler != null) {
            autoAnswerHandler.removeCallbacksAndMessages(null);
            AndroidLogger.log(3, TAG, "Removing auto answer!!");
        }
    }

    // This function stops the Ringtone without releasing the player
    private void stopPlayingRingTone() {
        AndroidLogger.log(5, TAG, "stopPlayingRingTone executed!!");
        if (currentRingtonePlayer != null && currentRingtonePlayer.isPlaying()) {
            currentRingtonePlayer.stop();
        } else {
            AndroidLogger.log(5, TAG, "No RingtonePlayer to stop!!");
        }
    }

    /**
     * Stops if needed, releases the native player and nulls the field. A second call does nothing
     * because the field is already null.
     */
    private void stopRingTonePlayer() {
        AndroidLogger.log(5, TAG, "Time to stop and reset ringtonePlayer");
        if (currentRingtonePlayer != null) {
            if (currentRingtonePlayer.isPlaying()) {
                currentRingtonePlayer.stop();
            }
            currentRingtonePlayer.release();
            currentRingtonePlayer = null;
        }
    }


    //this method is call for accept the Conformation.......!
    public void acceptCallMethod(View v) {
        AndroidLogger.log(5, TAG, "acceptCallMethod executed!!");
        try {
            // Cleared before anything else so that onDestroy does not record a missed call, even
            // if answering fails further down.
            isMissedCall = false;
            String call_id;

            // A queued auto answer must not fire after a manual one.
            stopAutoAnswer();
            AndroidLogger.log(5, TAG, "check  acceptCall::Started ");

            //check if current incoming call is secondchannel incoming
            if (!isShowingSecondChannel) {
                try {
                    AndroidLogger.log(5, TAG, "Not Second Channel Call!!");

                    // The ringtone stops before the audio mode switches to in-communication, so
                    // ringing does not carry into call audio.
                    stopRingTonePlayer();
                    changeAudioMangerMode(AudioManager.MODE_IN_COMMUNICATION);
                    CallOpParam prm = new CallOpParam();
                    // Answers with SIP 200 OK. If answer or the call-info lookup throws, the inner
                    // catch restores the answer slider and the screen stays open for another try.
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                    InitializePjsipStack.currentCall.answer(prm);
                    call_id = InitializePjsipStack.currentCall.getCurrentCallInfo().getCallIdString();
                    // CallActivity is started before finish, so the call screen replaces this one
                    // without a gap.
                    showCallActivity(call_id);
                    //stop handle message
                    handler_ = null;
                    finish();
                } catch (Exception e) {
                    AndroidLogger.error(5, TAG, "Exception while trying to stop ringtone", e);
                    resetDesign();
                }
            } else {
                // On a plain second-channel screen, message 9002 goes to the open CallActivity's
                // handler before the second call is answered.
                if (!createCallActivity) {
                    Message.obtain(CallActivity.handler_, 9002, null).sendToTarget();
                }
                changeAudioMangerMode(AudioManager.MODE_IN_COMMUNICATION);
                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                // The second call is answered with 200 OK. The first call is not touched here.
                InitializePjsipStack.secondaryCall.answer(prm);
                // The call id is read from secondaryCall before the reassignment below. After the
                // swap, code that uses currentCall acts on this call and secondaryCall is free for
                // a new one.
                if (createCallActivity) {
                    call_id = InitializePjsipStack.secondaryCall.getCurrentCallInfo().getCallIdString();
                    showCallActivity(call_id);
                    InitializePjsipStack.currentCall = InitializePjsipStack.secondaryCall;
                    InitializePjsipStack.secondaryCall = null;
                    // The ringtone is stopped only in this branch, because message 7 is the path
                    // that starts a ringtone on a second-channel screen. The plain second-channel
                    // case vibrates instead.
                    stopRingTonePlayer();
                } else {
                    // The bundle gives the open CallActivity the answered flag, the caller number
                    // and the new call's id as message 7. The second channel is then closed to
                    // further calls.
                    Bundle callStatus = new Bundle();
                    // Callstatus for second channel is true
                    callStatus.putBoolean("CallStatus", true);
                    callStatus.putString("receivingIncomingCallNumber", receivingIncomingCallNumber);
                    callStatus.putString("CallId", InitializePjsipStack.secondaryCall.getCurrentCallInfo().getCallIdString());
                    Message.obtain(CallActivity.handler_, 7, callStatus).sendToTarget();
                    InitializePjsipStack.setAllowSecondChannel(false);
                }
                handler_ = null;
                // The vibrator was started in onCreate for second-channel calls.
                if (mVibrator != null) {
                    mVibrator.cancel();
                }

                finish();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity acceptIncomingCallMethod Block", e);
            e.printStackTrace();
        }
        AndroidLogger.log(5, TAG, "check  acceptCall::Ended ");
    }

    // Change AudioManger Mode
    public void changeAudioMangerMode(int audioMangerMode) {
        // Callers pass MODE_IN_COMMUNICATION when a call is answered and MODE_NORMAL when ringing
        // resumes or the call ends. A missing service or a failure is only logged, and the caller
        // carries on.
        try {
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            if (null != audioManager) {
                audioManager.setMode(audioMangerMode);
            } else
                AndroidLogger.log(1, TAG, "Exception while trying to change AudioMangerMode");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to change AudioMangerMode", e);
        }
    }

    /**
     * Change Notification Bar Color
     */
    public void changeNotificationBarColor() {
        // Status-bar coloring needs API 21. Older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Per the platform API, setStatusBarColor only takes effect with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flag cleared, so these two
            // lines must come first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.dialpad_page_top_bar_color_dark));
        }
    }

    /**
     * Expects the two-slot array built in onCreate: index 0 is the ringing caller and index 1 is
     * the call already up, or "" for a lone call. The name and photo arrays are sized for exactly
     * these two entries.
     */
    public void getContactDetails(String validCallerNumber[]) {
        try {
            String callerName[] = {"Unknown", "Unknown"};
            String stringPhotoUri[] = {"", ""};
            ContactInfo contactInfo;

            for (int i = 0; i < validCallerNumber.length; i++) {
                // Both slots are looked up even for a lone call, so the second lookup receives an
                // empty number.
                contactInfo = ContactInfoHelper.getInstance().getContactDetails(this, validCallerNumber[i]);
                callerName[i] = contactInfo.getName();
                stringPhotoUri[i] = contactInfo.getPhotoUri();
            }

            showCallerContactDetails(callerName[0], validCallerNumber[0], stringPhotoUri[0]);
            // The second panel is filled only on a second-channel screen. Otherwise it stays in
            // its layout state.
            if (isShowingSecondChannel) {
                showPrimaryCallContactDetails(callerName[1], validCallerNumber[1], stringPhotoUri[1]);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity getContactDetails", e);
            e.printStackTrace();
        }
    }

    /**
     * Handle call state change messages.
     */
    @Override
    public boolean handleMessage(Message m) {
        // Only messages 7 and 2 do anything and all others are ignored. Returning true marks every
        // message as handled.
        try {
            AndroidLogger.log(5, TAG, "check  handleMessage::Started ");

            switch (m.what) {
                case 7:
                    // Message 7 turns a second-channel screen into one that rings like a lone
                    // call: it sets createCallActivity, plays the ringtone in normal audio mode
                    // when storage permission allows, and hides the panel of the earlier call.
                    createCallActivity = true;
                    // Check for permission
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || systemPermission.checkExternalStoragePermission(this)) {
                        changeAudioMangerMode(AudioManager.MODE_NORMAL);
                        playRingTone();
                    }
                    findViewById(R.id.primary_call_details).setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    AndroidLogger.log(3, TAG, "check  handleMessage::current call state is=" + m.what);
                    // m.obj must be a Bundle. Any other object throws a ClassCastException, the
                    // catch logs it and the screen stays open.
                    Bundle bundle = (Bundle) m.obj;
                    String call_state = bundle.getString("CALLSTATE");

                    // The toast is shown for every message 2, whatever the last reason was.
                    Toast.makeText(getApplicationContext(), "Call Rejected", Toast.LENGTH_LONG).show();
                    String tempLastReason = null;
                    if (bundle.containsKey("LASTREASON")) {
                        tempLastReason = bundle.getString("LASTREASON");
                        AndroidLogger.log(3, TAG, "Call state for incoming call " + call_state + " getLastStatusCode=" + tempLastReason);

                        // Only the exact reason "Request Terminated" triggers this cleanup. On a
                        // lone call it silences and resets audio; on a second-channel screen it
                        // closes the second channel instead, leaving the first call's audio alone.
                        if (tempLastReason != null && tempLastReason.equals("Request Terminated")) {
                            if (!isShowingSecondChannel) {
                                stopAutoAnswer();
                                stopRingTonePlayer();
                                changeAudioMangerMode(AudioManager.MODE_NORMAL);
                            } else
                                InitializePjsipStack.setAllowSecondChannel(false);
                        }
                    }

                    // Stopping Shared Services
                    if (CallDialClass.handler_ == null) {
                        // The services are stopped only when CallDialClass has no handler set.
                        // Otherwise they keep running.
                        AndroidLogger.log(5, "inside", "Call Rejected Started");
                        stopService(new Intent(IncomingCallActivity.this, StartDallelioService.class));
                        // DialerSupportService is stopped only on API 26 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            stopService(new Intent(IncomingCallActivity.this, DialerSupportService.class));
                        }
                    } else {
                        AndroidLogger.log(5, "inside", "Call Rejected Started but dialer object not null");
                    }
                    // handler_ is cleared before finish, so later posts do not reach a closing
                    // screen.
                    handler_ = null;
                    finish();
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity handleMessage Block", e);
            e.printStackTrace();
        }
        AndroidLogger.log(5, TAG, "check  handle message ::ended ");

        return true;
    }// Handler

    // ---------------------------------------------------------------------------------------------
    public void hangupIncomingCall(View v) {
        try {
            stopAutoAnswer();
            AndroidLogger.log(5, TAG, "check  hangupIncomingCall::Started ");

            // A plain second-channel screen never started a ringtone; it vibrates instead. Ringing
            // is therefore stopped only for a lone call, or after message 7 started it.
            if (!isShowingSecondChannel || createCallActivity) {//check if not second channel incoming
                // Stop ringing when call is rejected
                if (currentRingtonePlayer != null && currentRingtonePlayer.isPlaying()) {
                    stopRingTonePlayer();
                }
            }

            CallOpParam prm = new CallOpParam();
            // Uses SIP 603 Decline, the code the SIP standard defines for a refused call.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            if (!isShowingSecondChannel) {
                try {
                    // Failures of each hangup are logged and the method carries on, so the screen
                    // still closes.
                    InitializePjsipStack.currentCall.hangup(prm);
                } catch (Exception ex) {
                    AndroidLogger.error(1, TAG, "Exception while hangup currentCall IncomingCall", ex);
                }
            } else if (isShowingSecondChannel) {
                try {
                    InitializePjsipStack.secondaryCall.hangup(prm);
                    // The second channel is closed only after a successful hangup of
                    // secondaryCall.
                    InitializePjsipStack.setAllowSecondChannel(false);
                } catch (Exception ex) {
                    AndroidLogger.error(1, TAG, "Exception while hangup secondaryCall IncomingCall", ex);
                }
            }
            // A plain second-channel call leaves the audio mode to the first call, which is still up.
            if (!isShowingSecondChannel || createCallActivity)
                changeAudioMangerMode(AudioManager.MODE_NORMAL);
            // finish only schedules the close. The rest of the method still runs on this instance.
            finish();

            if (CallDialClass.handler_ == null) {
                AndroidLogger.log(3, "inside", "Call Rejected Started");
                stopService(new Intent(this, StartDallelioService.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopService(new Intent(this, DialerSupportService.class));
                }
            }
            // These registration changes run for both lone and second-channel rejects, using the
            // shared account config from InitializePjsipStack.
            InitializePjsipStack.enableCallTimeRegistration = false;
            InitializePjsipStack.modifyAccountRegistration(false, InitializePjsipStack.accCfg);
            AndroidLogger.log(1, TAG + " hangupIncomingCall(View v)", "modifyAccountRegistration");

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification with id 10000. getSystemService may return null, hence the
            // check.
            if (notificationManager != null)
                notificationManager.cancel(10000);

            if (mVibrator != null)
                mVibrator.cancel();
            finish();
            handler_ = null;

        } catch (Exception e) {
            // Even after a failure the ringtone is released and the screen closes, so it never
            // stays ringing.
            AndroidLogger.error(1, TAG, "Incoming Activity hangupIncomingCall Block", e);
            e.printStackTrace();
            stopRingTonePlayer();
            finish();
            handler_ = null;
        }
        AndroidLogger.log(5, TAG, "check  hangupIncomingCall::Ended ");

    }// hangupIncomingCall

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // The back key is ignored, so the screen closes only through a slider, message 2 or a
        // permission-driven answer.
        return;
    }

    // ---------------------------------------------------------------------------------------------
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            AndroidLogger.log(5, TAG, "IncomingCallActivity onCreate::Started");

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_incoming_call);
            // Must exist before the listeners and the permission checks below use it.
            systemPermission = SystemPermission.newInstance(this);

            // Publishing the handler lets other components post call-state messages to this
            // screen. Each close path and onDestroy set handler_ back to null.
            handler_ = handler;

            // These window flags let the ringing screen appear over the lock screen, turn the
            // display on and keep it on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            // Changing notification bar to hti ux color
            changeNotificationBarColor();

            // porting incoming call number and name from service
            Bundle extras = getIntent().getExtras();

            // Slot 0 holds the ringing caller and slot 1 the earlier call's number. Both stay ""
            // when the intent has no extras.
            String[] validCallerNumber = {"", ""};

            if (extras != null) {
                receivingIncomingCallNumber = extras.getString("remotePartyNumber");
                receivingIncomingCallDisplayName = extras.getString("remotePartyName");
                validCallerNumber[0] = receivingIncomingCallNumber;
                String secondChannelCalleeNumber = extras.getString("Primary Callee Number", "");
                // For example, with no "Primary Callee Number" the default "" gives false (a lone
                // call). Any non-empty number gives true and becomes slot 1.
                isShowingSecondChannel = !secondChannelCalleeNumber.equals("");
                validCallerNumber[1] = secondChannelCalleeNumber;
            }

            // The null check keeps the listener from being registered twice. Its callbacks drive
            // CallStateListener below.
            if (callStateListener == null) {
                callStateListener = new CallStateListener();
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    AndroidLogger.log(4, TAG, "onCreate(): Call State listener registered!!");
                }
            }

            acceptEndButton = findViewById(R.id.acceptend);
            acceptEndButtonArrow = findViewById(R.id.acceptend_arrow);
            acceptStartButton = findViewById(R.id.acceptcall);
            acceptStartButtonArrow = findViewById(R.id.acceptcall_arrow);

            // The local variable and the field refer to the same object. The touch lambdas use the
            // field.
            ImageResize imageResize = new ImageResize(getApplicationContext());
            this.imageResize = imageResize;
            // Must be set before any touch arrives, because the lambdas compare finger distances
            // against these values.
            trackingRange = (int) (imageResize.getScreenWidth() * 0.4);
            triggerRange = (int) (imageResize.getScreenWidth() * 0.25);
            ImageView logo = findViewById(R.id.logo);
            imageResize.setImage(logo, R.drawable.hti_dialpad_logo);
            // Runs once: over 10 ms it lifts the answer button 5 px up and leaves it there.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, -5);
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                float animatedValue = (float) valueAnimator1.getAnimatedValue();
                acceptStartButton.setTranslationY(animatedValue);
            });
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(10);
            valueAnimator.start();
            //TextView values initilization
            instructionStatus = findViewById(R.id.status_button_event);
            imageResize.setImage(acceptEndButton, R.drawable.endcall);
            imageResize.setImage(acceptStartButton, R.drawable.answercall);
            imageResize.setImage(acceptStartButtonArrow, R.drawable.left_arrow);
            imageResize.setImage(acceptEndButtonArrow, R.drawable.right_arrow);
            // Slider button movement listener
            acceptEndButton
                    .setOnTouchListener((view, motionEvent) -> {
                        // buttonStartX[0] keeps the button's resting X so it can be snapped back. The flag
                        // lets it be read only once per gesture, because later events come with
                        // the button already moved. touchStartX, buttonStartX and dX are shared by both sliders.
                        if (canGetHangupButtonXAxisLocation) {
                            buttonStartX[0] = view.getX();
                            canGetHangupButtonXAxisLocation = false;
                        }
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                AndroidLogger.log(5, "touch",
                                        "Button Pressed");
                                // Stops the shared shake animation on the dragged button, so the
                                // drag is not offset by it.
                                view.clearAnimation();
                                instructionStatus.setText(R.string.slide_left);
                                // Worked example: a button at x=800 touched at raw x=850 gives dX
                                // = -50, so a finger at 700 puts the button at 650.
                                dX = view.getX() - motionEvent.getRawX();
                                acceptStartButton.clearAnimation();
                                // While the hangup slider is dragged, the answer button is hidden
                                // and its arrow image is swapped. ACTION_UP puts both back if the
                                // swipe falls short.
                                acceptStartButton
                                        .setVisibility(View.INVISIBLE);
                                this.imageResize.setImage(acceptStartButtonArrow, R.drawable.right_arrow);
                                acceptEndButtonArrow
                                        .setVisibility(View.INVISIBLE);
                                touchStartX[0] = motionEvent.getRawX();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                // The hangup button follows the finger only while it is left of
                                // the touch-down point and less than trackingRange away. With a
                                // 1080 px wide screen, trackingRange is 432 px and triggerRange
                                // is 270 px, so the trigger distance is reached before tracking
                                // stops.
                                if (touchStartX[0] > motionEvent.getRawX() && (touchStartX[0]
                                        - trackingRange) < motionEvent
                                        .getRawX()) {
                                    // A zero duration moves the button at once, so it tracks the
                                    // finger without lag.
                                    view.animate()
                                            .x(motionEvent.getRawX
                                                    () + dX)
                                            .setDuration(0)
                                            .start();
                                }
                                // A finger more than triggerRange left of the touch-down point
                                // arms the hangup; ACTION_UP below re-tests the same condition, so
                                // the two must stay in step.
                                if ((touchStartX[0] - triggerRange) > motionEvent.getRawX()) {
                                    // Fading the button out signals that releasing now will reject
                                    // the call.
                                    view.setAnimation(AnimationUtils
                                            .loadAnimation(
                                                    getApplicationContext(),
                                                    android.R.anim.fade_out));
                                    instructionStatus.setText(R.string.release);
                                } else
                                    instructionStatus.setText(R.string.slide_left);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                AndroidLogger.log(5, "touch",
                                        "Button Released");
                                if ((touchStartX[0] - triggerRange) > motionEvent.getRawX()) {
                                    // The flag is not reset here, because the screen closes.
                                    hangupIncomingCall(view);
                                } else {
                                    instructionStatus.setText("");
                                    view.animate().x(buttonStartX[0])
                                            .setDuration(0).start();
                                    // Lets the next gesture record the resting X again.
                                    canGetHangupButtonXAxisLocation = true;
                                    acceptStartButton
                                            .setVisibility(View.VISIBLE);
                                    this.imageResize.setImage(acceptStartButtonArrow, R.drawable.left_arrow);
                                    acceptEndButtonArrow
                                            .setVisibility(View.VISIBLE);
                                }

                                break;
                            }
                            default:
                                break;
                        }
                        return true;
                    });
            acceptStartButton
                    .setOnTouchListener((view, motionEvent) -> {
                        if (canGetAnswerButtonXAxisLocation) {
                            buttonStartX[0] = view.getX();
                            canGetAnswerButtonXAxisLocation = false;
                        }
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                AndroidLogger.log(5, "touch",
                                        "Button Pressed");
                                view.clearAnimation();
                                instructionStatus.setText(R.string.slide_right);
                                // Same offset rule as the hangup slider, so the answer button
                                // follows the finger without jumping.
                                dX = view.getX() - motionEvent.getRawX();
                                // The hangup button is hidden during the drag and shown again in
                                // the ACTION_UP branches or in resetDesign.
                                acceptEndButton.clearAnimation();
                                acceptEndButton.setVisibility(View.INVISIBLE);
                                this.imageResize.setImage(acceptEndButtonArrow, R.drawable.left_arrow);
                                acceptStartButtonArrow
                                        .setVisibility(View.INVISIBLE);
                                touchStartX[0] = motionEvent.getRawX();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                // The answer button mirrors the hangup slider to the right: it
                                // tracks while the finger is 0 to trackingRange px right of the
                                // touch-down point, and it arms past triggerRange px.
                                if (touchStartX[0] < motionEvent.getRawX() && (touchStartX[0]
                                        + trackingRange) > motionEvent
                                        .getRawX()) {
                                    view.animate()
                                            .x(motionEvent.getRawX() + dX)
                                            .setDuration(0)
                                            .start();
                                }

                                // Unlike the hangup slider, arming only changes the text; no fade
                                // animation is set.
                                if ((touchStartX[0] + triggerRange) < motionEvent.getRawX()) {
                                    instructionStatus.setText(R.string.release);
                                } else
                                    instructionStatus
                                            .setText(R.string.slide_right);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                AndroidLogger.log(5, "touch",
                                        "Button Released");
                                if ((touchStartX[0] + triggerRange) < motionEvent.getRawX()) {
                                    AndroidLogger
                                            .log(5,
                                                    "touch",
                                                    "Button Released "
                                                            + systemPermission
                                                            .checkAudioPermission(this));
                                    // Answering needs audio permission. Once granted,
                                    // acceptCallMethod closes the screen and the method returns at
                                    // once.
                                    if (systemPermission.checkAudioPermission(this)) {
                                        acceptCallMethod(view);
                                        return true;
                                    } else {
                                        //Need to check permission
                                        systemPermission.requestForAudioPermissions(this);
                                        resetDesign();

                                    }

                                } else {
                                    instructionStatus.setText("");
                                    view.animate().x(buttonStartX[0]).setDuration(0)
                                            .start();
                                    this.imageResize.setImage(acceptEndButtonArrow, R.drawable.right_arrow);

                                    acceptStartButtonArrow
                                            .setVisibility(View.VISIBLE);
                                    acceptEndButton.setVisibility(View.VISIBLE);
                                }
                                // Reset on both outcomes, so the next drag reads the resting X
                                // again.
                                canGetAnswerButtonXAxisLocation = true;
                                break;
                            }
                            default:
                                break;
                        }
                        return true;
                    });

            // The animation moves the buttons from 0.5% of the parent width back to 0. For
            // example, on a 1080 px parent that is about 5 px of horizontal shake, repeated back
            // and forth every 200 ms until cleared.
            Animation myAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.005f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

            myAnimation.setDuration(200);
            myAnimation.setInterpolator(new LinearInterpolator());
            myAnimation.setRepeatCount(Animation.INFINITE);
            myAnimation.setRepeatMode(Animation.REVERSE);
            acceptStartButton.setAnimation(myAnimation);
            // One Animation object is shared by both buttons. A touch-down clears it from each
            // button separately.
            acceptEndButton.setAnimation(myAnimation);
            // This call must come after the views are bound, because it writes into the caller
            // panels.
            getContactDetails(validCallerNumber);

            // Check for permission
            if (!isShowingSecondChannel) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || systemPermission.checkExternalStoragePermission(this)) {
                    playRingTone();
                    AndroidLogger.log(5, TAG, "Permission granted for external storage");
                } else {
                    systemPermission.requestForExternalStoragePermission(this);
                }
            } else {
                // Starting Vibrator
                Toast.makeText(this, "You have another Incoming call", Toast.LENGTH_SHORT).show();
                mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {50, 100, 100, 250, 150, 350};
                if (mVibrator != null)
                    mVibrator.vibrate(pattern, 3);
            }
            if (systemPermission.checkExternalStoragePermission(this)) {
                systemPermission.checkAudioPermission(this);
            }
            AndroidLogger.log(5, TAG, "check  IncomingCallActivity onCreate::Ended ");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity On Create", e);
            e.printStackTrace();
        }
    }//onCreate............;
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Any close without acceptCallMethod, including a local reject, leaves isMissedCall true
        // and writes a history row.
        super.onDestroy();
        AndroidLogger.log(5, TAG, "onDestroy() Executed!!");

        if (isMissedCall) {
            storeCallerDetails();
        }
        // Unregistering stops the listener from restarting the ringtone after the screen is gone.
        stopPhoneStateListener();

        if (mVibrator != null)
            mVibrator.cancel();

        if (currentRingtonePlayer != null) {
            AndroidLogger.log(4, TAG, "onDestroy(): Release ringtone player!!");
            stopRingTonePlayer();
        }
        // Cleared again so that no stale reference to this destroyed screen remains.
        handler_ = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a lone call, any key that reaches this activity silences the ringtone for good, since
        // only the GSM listener or message 7 restart it.
        if (!isShowingSecondChannel) {
            if (currentRingtonePlayer != null && currentRingtonePlayer.isPlaying()) {
                stopRingTonePlayer();
            }

        }
        AndroidLogger.log(5, TAG, "keycode ::" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The log labels code 103 as the audio request and 104 as the external-storage request. If a
     * request is interrupted, the arrays come back empty and grantResults[0] throws into the
     * catch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- requestCode: " + requestCode);
            AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
            AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));
            switch (requestCode) {
                case 103:
                    AndroidLogger.log(5, TAG, "AUDIO_REQUEST_PERMISSIONS result!!");
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Granting audio permission answers the call straight away, because the
                        // request was made from an armed answer swipe.
                        acceptCallMethod(null);
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        //Need to check permission
                        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            // When no rationale should be shown, the denial is recorded in the
                            // static flag on SystemPermission.
                            SystemPermission.PERMISSION_NAA_DENY_AUDIO = true;
                        }
                        resetDesign();
                    }
                    break;

                case 104:
                    AndroidLogger.log(5, TAG, "EXTERNAL_STORAGE_REQUEST_PERMISSION result!!");
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AndroidLogger.log(5, TAG, "EXTERNAL_STORAGE_REQUEST_PERMISSION granted");
                        playRingTone();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        AndroidLogger.log(5, TAG, "EXTERNAL_STORAGE_REQUEST_PERMISSION denied");
                        //Need to check permission
                        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            SystemPermission.PERMISSION_NAA_DENY_READ_EXTERNAL_STORAGE = true;
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity onRequestPermissionsResult", e);
            e.printStackTrace();
        }
    }


    /**
     * Plays the device's default ringtone in a loop. Any existing player is released first, so at
     * most one player is held. prepare() is synchronous, and any failure is only logged, leaving
     * the screen silent.
     */
    public void playRingTone() {
        try {
            Uri ringToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            // Check if there is an existing player and stop it
            if (currentRingtonePlayer != null) {
                AndroidLogger.log(5, TAG, "Resetting old player!!");
                stopRingTonePlayer();
            }
            // Creating new player for Ringtone
            currentRingtonePlayer = new MediaPlayer();
            currentRingtonePlayer.setDataSource(this, ringToneUri);
            currentRingtonePlayer.setLooping(true);
            currentRingtonePlayer.prepare();
            currentRingtonePlayer.start();
            AndroidLogger.log(5, TAG, "Starting new RingtonePlayer!!");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "playRingTone", e);
        }
    }

    /**
     * Only the answer slider is restored. It goes back to the X stored in buttonStartX[0], and the hangup
     * button is shown again.
     */
    public void resetDesign() {
        try {
            // Lets the next drag of the answer slider record its resting X again.
            canGetAnswerButtonXAxisLocation = true;
            this.imageResize.setImage(acceptEndButtonArrow, R.drawable.right_arrow);
            acceptStartButtonArrow.setVisibility(View.VISIBLE);
            instructionStatus.setText("");
            // Returns the answer button to the last recorded resting X at once.
            acceptStartButton.animate().x(buttonStartX[0])
                    .setDuration(0).start();
            acceptEndButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity resetDesign", e);
            e.printStackTrace();
        }
    }

    /**
     * Example: the contact book gives "Unknown" and the display name is "Reception", so
     * "Reception" is shown. A display name of "+1234" is not used, because its first character is
     * not a letter.
     */
    public void showCallerContactDetails(String callerName, String callerNumber, String stringPhotoUri) {
        View incomingCallView = findViewById(R.id.incoming_call_details);
        ImageView contactImage = incomingCallView.findViewById(R.id.call_status_image);
        TextView callerNameView = incomingCallView.findViewById(R.id.call_status_name);
        TextView callerNumberView = incomingCallView.findViewById(R.id.call_status_number);
        TextView heading = findViewById(R.id.incoming_call_title);
        if (callerName.equals("Unknown") && !receivingIncomingCallDisplayName.equals("Unknown")) {
            if (!receivingIncomingCallDisplayName.isEmpty() && Character.isLetter(receivingIncomingCallDisplayName.charAt(0))) {

                callerName = receivingIncomingCallDisplayName;

            }
        }

        // Stored for showCallActivity, so CallActivity gets the same name that is shown here.
        this.callerName = callerName;
        callerNameView.setText(callerName);
        callerNumberView.setText(callerNumber);
        // "" and "noPhotoURI" both mean no photo. A URI that fails to parse also falls back to the
        // default image.
        if (!stringPhotoUri.equals("") && !stringPhotoUri.equals("noPhotoURI")) {
            try {
                Uri photoUri = Uri.parse(stringPhotoUri);
                contactImage.setImageURI(photoUri);
            } catch (Exception e) {
                contactImage.setImageResource(R.drawable.unknown_contact);
            }
        } else
            contactImage.setImageResource(R.drawable.unknown_contact);
    }

    /**
     * Fills the panel for the call that is already up. The name goes into the view with id
     * call_status_number and the number into call_status_label.
     */
    public void showPrimaryCallContactDetails(String callerName, String callerNumber, String stringPhotoUri) {
        View primaryChannelView = findViewById(R.id.primary_call_details);
        ImageView contactImage = primaryChannelView.findViewById(R.id.call_status_image);
        TextView calleeNameView = primaryChannelView.findViewById(R.id.call_status_number);
        TextView callingUsingLabel = primaryChannelView.findViewById(R.id.call_status_label);
        calleeNameView.setText(callerName);
        callingUsingLabel.setText(callerNumber);
        if (!stringPhotoUri.equals("") && !stringPhotoUri.equals("noPhotoURI")) {
            try {
                Uri photoUri = Uri.parse(stringPhotoUri);
                contactImage.setImageURI(photoUri);
            } catch (Exception e) {
                contactImage.setImageResource(R.drawable.unknown_contact);
            }
        } else
            contactImage.setImageResource(R.drawable.unknown_contact);

        // this block for end the primary call
        ImageView endPrimaryCallButton = primaryChannelView.findViewById(R.id.conference_arrow);
        endPrimaryCallButton.setVisibility(View.VISIBLE);
        this.imageResize.setImage(endPrimaryCallButton, R.drawable.end_call_after_connect);
        // The button declines currentCall, the earlier call, while the second call keeps ringing.
        // A failure is only printed.
        endPrimaryCallButton.setOnClickListener(view -> {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                InitializePjsipStack.currentCall.hangup(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        primaryChannelView.setVisibility(View.VISIBLE);
    }

    //-----------------------------------------------------------------------------------

    /**
     * This function unregisters PhoneStateListener
     */
    public void stopPhoneStateListener() {
        // Passing LISTEN_NONE removes this listener from every telephony event.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            AndroidLogger.log(4, TAG, " Call State listener unregistered!!");
        }
    }

    //-------------------------------------------------------------------------------------

    /**
     * Call state listener which stops the ringtone while a gsm call is ringing or active
     * and plays it again once the gsm call is over.
     */

    private class CallStateListener extends PhoneStateListener {
        /**
         * -1 means no state has been reported yet, so an IDLE first report cannot trigger a
         * replay.
         */
        private int previousCallState = -1;
        private int currentCallState = -1;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AndroidLogger.log(5, TAG, "Call Answered executed!!");
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                    // Only stops the player. The IDLE transition below restarts it from scratch.
                    stopPlayingRingTone();
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    AndroidLogger.log(5, TAG, "Received Incoming gsm call");
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_RINGING;
                    stopPlayingRingTone();
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_IDLE;
                    AndroidLogger.log(5, TAG, "Received Incoming gsm call disconnected i think");
                    break;

            }
            // For example, RINGING then IDLE, or OFFHOOK then IDLE, replays the ringtone, while
            // IDLE then IDLE does not. This check ignores the channel, so a second-channel screen
            // rings here too.
            if ((previousCallState == TelephonyManager.CALL_STATE_RINGING || previousCallState == TelephonyManager.CALL_STATE_OFFHOOK) && currentCallState == TelephonyManager.CALL_STATE_IDLE) {
                AndroidLogger.log(5, TAG, "Time to play ring tone!!");
                playRingTone();
            }
        }
    }

    //-------------------------------------------------------------------------------------

    public void storeCallerDetails() {
        // Writes the call as an incoming call with duration "00 min 00 sec", stamped with the
        // current date and time.
        try {
            Calendar cal = Calendar.getInstance();
            AndroidLogger.log(5, TAG, "Current time => " + cal.getTime());
            SimpleDateFormat date_format = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
            // The pattern contains exactly one space, so the split gives two parts: the date with
            // an abbreviated month name in the default locale, and the 24-hour time.
            String time[] = date_format.format(cal.getTime()).split(" ");
            String callDate = time[0];
            String callTime = time[1];
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            // Failures are only logged, and onDestroy still finishes.
            databaseHelper.insertCallHistoryDatas(receivingIncomingCallNumber, callDate, callTime, "00 min 00 sec", "Incoming Call");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity storeCallerDetails", e);
            e.printStackTrace();
        }
    }




}
