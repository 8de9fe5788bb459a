/*
 * Runs as an Android service that starts the dialer's SIP stack. On Android O and later it first
 * moves itself to the foreground under its own notification channel. Each start command then uses
 * the logout state and the intent's "appCurrentViewStatus" extra to decide whether to do nothing,
 * initialize the PJSIP stack from stored credentials, or start account registration after a push.
 * It shares static state with other classes (OpcodePresenter.recievedOpcodeDetails,
 * InitializePjsipStack's account, currentCall and flags, and SIPRegistrationModel.lastRegStatus),
 * setting the opcode flag when it starts the stack and resetting it on destroy. When the app's
 * task is removed it declines any active call, deletes the PJSIP account and stops itself.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dallelio.eldhosegold.R;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

import utility.AndroidLogger;

public class StartDallelioService extends Service {

    private String TAG = StartDallelioService.class.getSimpleName();

    public StartDallelioService() {
    }

    /**
     * Returning null means clients cannot bind; the service only runs through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        try {
            super.onCreate();
            AndroidLogger.log(5,"StartDallelioService","onCreate Started");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AndroidLogger.log(3, "StartDallelioService", "Started service in oreo!!!!!");
                // The channel id must match the one given to the builder below, or the
                // notification has no channel on Android O and later.
                NotificationChannel chan = new NotificationChannel("Dialer_VOIP_channel",
                        "Dialer VOIP Service", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Dialer_VOIP_channel");
                mBuilder.setContentTitle(getString(R.string.dialer));
                mBuilder.setContentText(getString(R.string.voip_dialer));
                // Notification id 1 is distinct from id 10000, which onTaskRemoved cancels.
                this.startForeground(1, mBuilder.build());

            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onCreate ()", e);
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            super.onStartCommand(intent, flags, startId);
            String appCurrentViewStatus = intent.getStringExtra("appCurrentViewStatus"); // detecting sip_registration push notification
            AndroidLogger.log(5,TAG,"appCurrentViewStatus: "+appCurrentViewStatus);
            // logoutState defaults to true and is read from preferences only when
            // REMOVE_USER_CREDENTIAL is false. So with that property false and no stored value,
            // the user counts as logged out and nothing is started.
            boolean logoutState = true;
            SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_preferences),MODE_PRIVATE);
            if(!DialerProperties.REMOVE_USER_CREDENTIAL ) {
                logoutState = settings.getBoolean(getResources().getString(R.string.logout_state), true);
            }

            AndroidLogger.log(3,"StartDallelioService","onStart command Started");
            // Cases: property false with logout true only logs; property false with logout false
            // starts the stack; property true always takes the else branch.
            if (!DialerProperties.REMOVE_USER_CREDENTIAL && logoutState) {

                AndroidLogger.log(1,"StartDallelioService","check else statement "+logoutState);

            } else {   // run when user has not logged out

                //detecting sip_registration push notification
                if(!"sipregistration".equals(appCurrentViewStatus)) { // other than push notification scenario
                    // Any extra other than "sipregistration", or none, is a normal launch. The
                    // push path applies only to that exact value.
                    startStackForNormalLaunch();
                } else { // starting for push notification
                    // Reached only when the extra is exactly "sipregistration".
                    startStackForPushNotification();
                }

            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onStartCommand ()", e);
            e.printStackTrace();
        }
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Starts the stack only when an opcode is already stored. Credentials fall back to empty
     * strings when absent. Errors are logged and not rethrown, so onStartCommand still returns
     * normally.
     */
    private void startStackForNormalLaunch() {

        try {
            //get value from shared Preference
            SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_preferences),MODE_PRIVATE);

            //checked already opcode number is present
            if(settings.contains(getResources().getString(R.string.opcode))) {
                AndroidLogger.log(3,"StartDallelioService","opcode details  are present!!"+"Lets check for username and password!!");
                // The flag is set before the stack is built, so other code reading it sees the
                // opcode as received even if initialization then fails.
                OpcodePresenter.recievedOpcodeDetails=true;  // mark opcode details as received
                String username = settings.getString(getResources().getString(R.string.subscriber_id), "");
                String password = settings.getString(getResources().getString(R.string.password), "");
                String displayName = settings.getString(getResources().getString(R.string.display_name),"");


                InitializePjsipStack initializePjsipStack = new InitializePjsipStack(StartDallelioService.this, username, password, displayName);
                initializePjsipStack.initializePJStack();
                AndroidLogger.log(1, TAG, "Opcode details already present for open dialer!!");

            } else { // opcode number is not present

                // Without an opcode nothing is started; this branch only logs state.
                if(InitializePjsipStack.account == null){
                    AndroidLogger.log(5, TAG, "account is null in Start DallelioService else case");
                }
                AndroidLogger.log(3,"StartDallelioService","OpcodePresenter.receivedOpcodeDetails: "+ OpcodePresenter.recievedOpcodeDetails);
                AndroidLogger.log(3,"StartDallelioService","opcode number not present!!");
            }
        } catch (Exception e) {

            AndroidLogger.log(1, TAG, "Exception while trying to start stack for normal launch!!");
            AndroidLogger.error(1, TAG, "Exception while trying to start stack for normal launch!!", e);

        }
    }


    /**
     * Registers only when the last status differs from the exact success text, so a push that
     * arrives while already registered does nothing. Failures are logged and swallowed.
     */
    private void startStackForPushNotification() {

        try {
            AndroidLogger.log(1, "StartDallelioService", "Starting   Sip registration as we received push notification!!");
            AndroidLogger.log(5,"StartDallelioService","last reg status is: "+SIPRegistrationModel.lastRegStatus);
            if(!SIPRegistrationModel.lastRegStatus.equals("Registration successful-OK")) {
                SIPRegistrationModel sipRegistrationModel = new SIPRegistrationModel(this);
                sipRegistrationModel.startAccountRegistration();
            } else {
                AndroidLogger.log(1,"StartDallelioService"," Not Starting Sip registration for received push notification!!");
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to start for push notification!!",e);
        }
    }


    /**
     * Cleanup order: cancel notification 10000, decline any current call and reset audio, delete
     * the PJSIP account, clear stack values if needed, optionally wait, then stopSelf.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            super.onTaskRemoved(rootIntent);
            SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_preferences),MODE_PRIVATE);

            String apiServerIPPort = settings.getString(getResources().getString(R.string.otp_api_server_ip), "");
            String opcode = settings.getString(getResources().getString(R.string.opcode), "");
            String numberString = settings.getString(getResources().getString(R.string.subscriber_id), "");
            AndroidLogger.log(5, TAG,"onTaskRemoved");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(10000);
            if (InitializePjsipStack.currentCall != null) {
                // Hanging up with a decline status ends the call. The speakerphone and audio mode
                // are then reset so the device is not left in call audio. Failures here are caught
                // locally so the rest of the cleanup continues.
                CallOpParam prm = new CallOpParam();  // decline the ongoing call
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                try {
                    InitializePjsipStack.currentCall.hangup(prm);
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(false);
                    }
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    notificationManager.cancel(10000);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }



            try {
                // Kept in its own try so that a failure deleting the account still reaches the
                // wait and stopSelf below.
                InitializePjsipStack.deletePJSipAccount();
                AndroidLogger.log(3,TAG,"finished executing pjsip account killnexgeservice");
                boolean registeredState = settings.getBoolean(getResources().getString(R.string.already_registered),false);
                AndroidLogger.log(5,TAG,"already registered is"+registeredState);

                // Stack values are cleared only when the opcode was received in this process and
                // the device was not already marked registered; the flag is reset at the same
                // time.
                if(OpcodePresenter.recievedOpcodeDetails && !registeredState) {
                    OpcodePresenter.recievedOpcodeDetails = false;
                    AndroidLogger.log(3,"","recievedOpcodeDetails = false");
                    InitializePjsipStack.clearInitializePJSIPStackValues();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AndroidLogger.log(1,TAG,"Thread sleep");
                // Blocks the calling thread (service callbacks run on the main thread) for 1500 ms
                // before stopping, unless startsfrombackground is true.
                if(!InitializePjsipStack.startsfrombackground){
                    Thread.sleep(1500);

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            stopSelf();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onTaskRemoved ()", e);
            e.printStackTrace();
        }
    }

    /**
     * Always resets the opcode flag, so a later start of the service must mark it again through
     * startStackForNormalLaunch.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            AndroidLogger.log(1, TAG,"onDestroy Started");
            OpcodePresenter.recievedOpcodeDetails = false;

            AndroidLogger.log(3,"","recievedOpcodeDetails = false");

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onDestroy ()", e);
            e.printStackTrace();
        }
    }
}
