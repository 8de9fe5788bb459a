/*
 * Registers a SIP account through the PJSUA2 stack and turns each registration result into a
 * message for whichever screen is showing. The constructor keeps the context, publishes its
 * Handler in the static handler_ and builds the outbound proxy URI. startAccountRegistration then
 * reads the credentials and server details from the app preferences and adds or recreates the
 * account. Status strings come back as what-3 messages on that handler, and handleMessage
 * dispatches them to one handler method per outcome. Each of those methods posts a code to the
 * first live screen handler or, when none exists, clears credentials, shows an alert or starts a
 * countdown timer that unregisters and stops the background service if no call is active when it
 * ends.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.database.SharedPreferencesHelper;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsua_100rel_use;
import org.pjsip.pjsua2.pjsua_sip_timer_use;

import utility.AndroidLogger;

/**
 * Inherits the stack state it reads and writes (app, account, accCfg and the call-time
 * registration flags) and acts as its own Handler.Callback, so results posted to handler_ reach
 * handleMessage.
 */
public class SIPRegistrationModel extends InitializePjsipStack implements Handler.Callback {

    /**
     * These are filled on each startAccountRegistration call and stay null until the first one;
     * sendCurrentStatusUpdateToServer passes username to the server client.
     */
    public  String  username, switchIp, switchPort;;
    /**
     * opcode and otpapi, like username, are read from preferences in startAccountRegistration and
     * only feed CommunicationManager.
     */
    private String opcode;
    private String TAG = SIPRegistrationModel.class.getSimpleName();
    private String otpapi;
    /**
     * Static, so all instances share one last status; handleMessage overwrites it with each what-3
     * message and startAccountRegistration resets it to "" after a successful setup.
     */
    public static String lastRegStatus = "";

    /**
     * One static timer for the whole process, so starting a timer from any instance replaces the
     * one already running.
     */
    @SuppressLint("StaticFieldLeak")
    private static MyCountDownTimer myCountDownTimer;
    public Context context;
    private String outboundProxyServer;
    /**
     * Points to the Handler of the most recently constructed instance; the constructor overwrites
     * it each time.
     */
    public static Handler handler_;

    /**
     * new Handler(this) binds to the Looper of the constructing thread, so handleMessage runs on
     * that thread.
     */
    final Handler handler = new Handler(this);

    /**
     * Must run on a thread with a Looper; the proxy URI is built here once, so later changes to
     * the proxy preferences are seen only by a new instance.
     */
    public SIPRegistrationModel(Context context) {
        handler_ = handler;
        this.context = context;

        AndroidLogger.log(5, TAG, "CONTEXT" + context);
        AndroidLogger.log(5, TAG, "HANDLER" + handler_);

        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);

        // With proxy ip h and port 5061 this gives "sip:h:5061"; with both preferences unset it
        // gives "sip::".
        outboundProxyServer = "sip:" + preferences.getString(context.getResources().getString(R.string.outbound_proxy_ip), "") + ":" + preferences.getString(context.getResources().getString(R.string.outbound_proxy_port), "");
    }

    /**
     * Reads every setting from preferences on each call, so a new login is picked up by calling
     * this again; any exception is logged and leaves receivedRegistrationDetails and lastRegStatus
     * untouched.
     */
    public void startAccountRegistration() {
        try {
            SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
            username = preferences.getString(context.getResources().getString(R.string.subscriber_id), "");
            String password = preferences.getString(context.getResources().getString(R.string.password), "");
            switchIp = preferences.getString(context.getResources().getString(R.string.switch_ip), "");
            switchPort = preferences.getString(context.getResources().getString(R.string.switch_port), "");
            otpapi=preferences.getString(context.getResources().getString(R.string.otp_api_server_ip), "");
            opcode=preferences.getString(context.getResources().getString(R.string.opcode), "");
            String encryption = preferences.getString(context.getResources().getString(R.string.encryption), "");
            String displayName = preferences.getString(context.getResources().getString(R.string.display_name), "");
            // For username 1001, switch ip h and port 5060 this yields "sip:1001@h:5060"; the
            // registrar and proxy strings are the same URI without the user part, and sipProxy is
            // only logged.
            String sipId = "sip:" + username + "@" + switchIp + ":" + switchPort;
            String sipRegistrar = "sip:" + switchIp + ":" + switchPort;
            String sipProxy = "sip:" + switchIp + ":" + switchPort;

            if (DialerProperties.SHOW_DISPLAY_NAME) {
                // With the flag on, the ID takes the form Name<sip:1001@h:5060>, so the display
                // name is sent with the identity.
                sipId = displayName + "<" + sipId + ">";
                AndroidLogger.log(3, TAG, "Entered sip id: " + sipId);
            }
            AndroidLogger.log(3, TAG, "Entered username : " + this.username);
            AndroidLogger.log(3, TAG, "Entered sip id : " + sipId);
            AndroidLogger.log(3, TAG, "Entered registrar: " + sipRegistrar);
            AndroidLogger.log(3, TAG, "Entered proxy: " + sipProxy);

            // Configure an AccountConfig
            accCfg = new AccountConfig();
            accCfg.setIdUri(sipId);

            accCfg.getNatConfig().setContactRewriteUse(1);
            accCfg.getNatConfig().setContactRewriteMethod(1);
            accCfg.getNatConfig().setContactUseSrcPort(0);

            accCfg.getNatConfig().setViaRewriteUse(0);
            if (accCfg.getRegConfig().getContactParams() != null) {
                AndroidLogger.log(3, TAG, "Value in contact params is : " + accCfg.getRegConfig().getContactParams());
            }

            accCfg.getRegConfig().setRegistrarUri(sipRegistrar);

            // Failed registrations are retried after 60 s, each registration asks for a 60 s
            // expiry, and the refresh goes out 10 s before it expires.
            accCfg.getRegConfig().setRetryIntervalSec(60);
            accCfg.getRegConfig().setTimeoutSec(60);
            accCfg.getRegConfig().setDelayBeforeRefreshSec(10);
            accCfg.getSipConfig();

            // The keep-alive payload comes from a string resource and is sent over UDP every 30 s.
            accCfg.getNatConfig().setUdpKaData(context.getResources().getString(R.string.client_ka_data));
            accCfg.getNatConfig().setUdpKaIntervalSec(30);

            // Add a new authentication info
            AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
            // Clearing first keeps repeated calls from stacking credentials; an empty username
            // leaves the list empty, so the account registers without digest credentials, while
            // realm "*" lets one credential answer any realm.
            creds.clear();
            if (this.username.length() != 0) {
                creds.add(new AuthCredInfo("Digest", "*", this.username, 0, password));
            }
            AndroidLogger.log(1, TAG, "Created Digest details!");

            // Only the exact string "true" selects the proxy path; "TRUE", "" or a missing
            // preference fall to the else branch.
            if (encryption.equals("true")) {
                AndroidLogger.log(1, TAG, "outboundProxyServer is enabled because encryption type is :" + encryption);
                StringVector proxies = accCfg.getSipConfig().getProxies();
                proxies.clear();
                // The ";hide" parameter is appended to the proxy URI built in the constructor, so
                // an unset proxy becomes "sip::;hide".
                String hiddenOutboundProxyServer = outboundProxyServer + ";hide";
                if (hiddenOutboundProxyServer != null && hiddenOutboundProxyServer.length() != 0) {
                    proxies.add(hiddenOutboundProxyServer);
                }
                AndroidLogger.log(3, TAG, "outboundProxyServer is: " + hiddenOutboundProxyServer);
                accCfg.getSipConfig().setProxies(proxies);
            } else {
                // Without encryption no proxy list is set and SIP outbound use is switched off, so
                // requests go straight to the registrar URI.
                accCfg.getNatConfig().setSipOutboundUse(0);
                AndroidLogger.log(3, TAG, "outboundProxyServer is disabled because encryption returns is :" + encryption);
            }

            AndroidLogger.log(1, TAG, "Disabled ICE ");
            // ICE, SIP session timers and reliable provisional responses (100rel) are all disabled
            // for calls on this account.
            accCfg.getNatConfig().setIceEnabled(false);

            accCfg.getCallConfig().setTimerUse(pjsua_sip_timer_use.PJSUA_SIP_TIMER_INACTIVE);
            accCfg.getCallConfig().setPrackUse(pjsua_100rel_use.PJSUA_100REL_NOT_USED);

            // Create the account
            if (account == null) {
                AndroidLogger.log(1, TAG, "user account is null!!So lets add it!!");
                account = app.addAcc(accCfg);
                AndroidLogger.log(5, TAG, account != null ? "account intial registered not null" : "account intial registered  null");
            } else {
                if (account != null) {
                    AndroidLogger.log(1, TAG, "user account is not null");
                    AndroidLogger.log(1, TAG, "user account is alive");
                    app.delAcc(account);
                    AndroidLogger.log(1, TAG, "user account is delete");
                    account = app.addAcc(accCfg);
                    AndroidLogger.log(1, TAG, "user account is recreating");
                }
            }

            // Reached only if the account was added without an exception; clearing lastRegStatus
            // means the next what-3 message is the first status seen for this registration.
            receivedRegistrationDetails = true;
            lastRegStatus = "";
            AndroidLogger.log(3, TAG, "Setting lastRegStatus!!");
        } catch (Exception exc) {
            AndroidLogger.error(1, TAG, "Exception while trying to  startAccountRegistration", exc);
            exc.printStackTrace();
        }
        // Logged even after the catch above has run, so this line alone does not prove success.
        AndroidLogger.log(5, TAG, "startAccountRegistration completed successfully!");
    }

    /**
     * Builds a fresh CommunicationManager per call from fields set in startAccountRegistration, so
     * calling it before that passes nulls.
     */
    private void sendCurrentStatusUpdateToServer(String status) {
        AndroidLogger.log(3, TAG, "Sending app status to server: " + status);
        new CommunicationManager(otpapi, opcode, username, context).sendStatusToAppServer(status);
    }

    /**
     * What 1005 goes to MainActivity's handler. It is sent only while a sign-in screen has set that
     * handler; a process started by a push has none.
     */
    private void sendMessageToHideLoadingProgressView() {

        AndroidLogger.log(1, TAG, "Trying to send  message in MainActivity!!");
        if (MainActivity.handler_ != null) {
            Message.obtain(MainActivity.handler_, 1005, "").sendToTarget();
        }
    }

    /**
     * If a timer already exists, it is cancelled and the method calls itself once, so a fresh
     * timer always starts with the full duration.
     */
    private void startTimerForUnRegistration(long totalMillis, long tickMillis, Context context) {
        AndroidLogger.log(1, TAG, "Trying to Start timer for Unregistration!!");
        if (myCountDownTimer == null) {
            AndroidLogger.log(1, TAG, "Starting timer for Unregistration!!");
            myCountDownTimer = new MyCountDownTimer(totalMillis, tickMillis, context);
            myCountDownTimer.start();
        } else {
            // Cancel the previous timer and start again
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            AndroidLogger.log(1, TAG, "Setting old timer to null!!");
            startTimerForUnRegistration(totalMillis, tickMillis, context);
        }
    }

    /**
     * Handles the push-notification stop status. It sends an unregister only for a registration
     * made at app start, not one started for a call, and only while the account reports an active
     * registration.
     */
    private  void stopCurrentRegistration() {
        if(!enableCallTimeRegistration) {
            AndroidLogger.log(3, TAG ,"Account registration started  while opening app!! Time to unregister for current registration");
            if (account != null && account.isRegistrationActive()) {
                AndroidLogger.log(3, TAG, "Account registration is alive!! Lets send unregister!!");
                modifyAccountRegistration(false, accCfg);
                AndroidLogger.log(1, TAG ,"Current app registration is set to false!!");
            } else {
                AndroidLogger.log(1, TAG, "no current registration!!" );
            }
        } else {
            AndroidLogger.log(3, TAG, "Account registration started during call");
        }
    }

    /**
     * Only the first registration state after a call-time registration is reported to the dial
     * screen; clearing the flag stops later failures from sending another negative response.
     */
    private void handleRegistrationBeforeCallInvite() {
        if (enableCallTimeRegistration && firstRegistrationStateAtCallTime) {
            AndroidLogger.log(3, TAG, "Unable to register before making call!!");
            Message.obtain(CallDialClass.handler_, 8, "Negative_Response").sendToTarget();
            firstRegistrationStateAtCallTime = false;
        } else {
            AndroidLogger.log(3, TAG, "We are not making call right now!!");
        }
    }

    /**
     * The success is routed by which handlers exist. A live HandlingWithoutInternetState gets
     * 4005. With no dial screen, a foreground start opens RootFunction with status ready, while a
     * start by the background service begins a 30 s wait for an incoming call. Otherwise an active
     * call gets 4005 or the dial pad gets 3000.
     */
    private void handleRegistrationSuccessful() {
        try {
            SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            if (!DialerProperties.REMOVE_USER_CREDENTIAL) {
                editor.putBoolean(context.getResources().getString(R.string.logout_state), false);
            }
            Message message;
            if (HandlingWithoutInternetState.handler_ != null) {
                AndroidLogger.log(1, TAG, "Call Activity Alive!!");
                AndroidLogger.log(1, TAG, "We are in active call!!");
                message = Message.obtain(HandlingWithoutInternetState.handler_, 4005, null);
                message.sendToTarget();
            } else if (CallDialClass.handler_ == null) {
                try {
                    AndroidLogger.log(1, TAG, "Call Dial class handler object is not assigned.Dial pad page not alive");
                    AndroidLogger.log(5, TAG, "otp dialer false trying to send message to hide avi");
                    sendMessageToHideLoadingProgressView();
                    Intent intent = new Intent(context, RootFunction.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("status", context.getResources().getString(R.string.ready));
                    intent.putExtras(bundle);
                    // already_registered is written before the branch below, so both foreground
                    // and background starts record it.
                    editor.putBoolean(context.getResources().getString(R.string.already_registered), true);
                    editor.apply();
                    // apply updates the in-memory preferences at once, so this read returns true
                    // even before the disk write finishes.
                    boolean alreadyRegistered = pref.getBoolean(context.getResources().getString(R.string.already_registered), false);
                    AndroidLogger.log(5, TAG, "already registered in sip" + alreadyRegistered);
                    // The service class as context marks a background start; any other context is
                    // treated as a foreground start and can launch an activity.
                    if (!(context instanceof StartDallelioService)) {
                        AndroidLogger.log(1, TAG, "Service starts from foreground");
                        AndroidLogger.log(1, TAG, "Starting to move to dial pad page!!");
                        context.startActivity(intent);
                    } else {
                        AndroidLogger.log(1, TAG, "Service starts from Background!!");
                        AndroidLogger.log(1, TAG, "Waiting for invite!!");
                        AndroidLogger.log(1, TAG, "Lets start timer!!");
                        // 30 000 ms total with 1 000 ms ticks: if no call is active when it ends,
                        // the account is unregistered and the service stops.
                        startTimerForUnRegistration(30000, 1000, context);
                    }
                } catch (Exception exc) {
                    AndroidLogger.error(1, TAG, "Exception while handling state when call dial handler is null!!" + exc);
                }
            } else {
                if (CallActivity.handler_ != null) {
                    AndroidLogger.log(1, TAG, "Call Activity Alive!!");
                    AndroidLogger.log(1, TAG, "We are in active call!!");
                    message = Message.obtain(CallActivity.handler_, 4005, null);
                } else {
                    AndroidLogger.log(1, TAG, "Dial pad  class handler object is assigned. DialPad page is alive!");
                    message = Message.obtain(CallDialClass.handler_, 3000, null);
                }
                message.sendToTarget();

            }

            AndroidLogger.log(3, TAG, "Push notification disabled.Dialer no need send currentAppStatus");

           // Checked after the screen routing, so a registration made for a call sends
           // "Positive_Response" to the dial screen once and the flag is cleared.
           if (enableCallTimeRegistration && firstRegistrationStateAtCallTime) {
                AndroidLogger.log(3, TAG, "App got Registered!! Lets start the call!!");
                Message.obtain(CallDialClass.handler_, 8,  "Positive_Response").sendToTarget();
                firstRegistrationStateAtCallTime = false;
            }
            else {
               AndroidLogger.log(3, TAG, "This is not callTime registration!!");
           }

        } catch (Exception exc) {
          AndroidLogger.log(1, TAG, "Exception while trying to handle success registration!!" + exc);
        }
    }

    /**
     * Turns raw stack status text into a short reason and routes it. "Registration failed:
     * -Unauthorized" and "-Operation not permitted" become "Registering", "-Request Timeout"
     * becomes "Server Error", and any other text passes through unchanged.
     */
    private void handleRegistrationDefault() {
        try {
            // Report registration status
            String LastError = lastRegStatus;
            Message message;
            if (lastRegStatus.equals("Registration failed: -Unauthorized") || lastRegStatus.equals("Registration failed: -Operation not permitted")) {
                LastError = "Registering";
            } else if (lastRegStatus.equals("Registration failed: -Request Timeout")) {
                LastError = "Server Error";
            } else if(lastRegStatus.equals("Unregistration successful-OK")) {
                LastError = "Unregistered";
            }
            // A completed unregistration is only logged; no screen is told, no credentials are
            // cleared and no timer starts.
            if(lastRegStatus.equals("Unregistration successful-OK")) {
                AndroidLogger.log(1, TAG, "Un Registration successfully" + LastError);
                return;
            }

            // Screens are tried in a fixed order: an active call first (4003), then
            // HandlingWithoutInternetState (4003), then the dial pad (3004, followed by the
            // call-time check).
            if (CallActivity.handler_ != null) {
                AndroidLogger.log(1, TAG, "We are in call!!");
                AndroidLogger.log(1, TAG,"Seems to be server error bcuz of " + LastError);
                message = Message.obtain(CallActivity.handler_, 4003, LastError);
                message.sendToTarget();
            } else {
                if (HandlingWithoutInternetState.handler_ != null) {
                    AndroidLogger.log(1, TAG, "We are in call!!");
                    AndroidLogger.log(1, TAG, "Seems to be server error bcuz of " + LastError);
                    message = Message.obtain(HandlingWithoutInternetState.handler_, 4003, LastError);
                    message.sendToTarget();
                } else {
                    if(CallDialClass.handler_ != null) {
                        AndroidLogger.log(1, TAG,"Seems to be server error bcuz of " + LastError);
                        message = Message.obtain(CallDialClass.handler_, 3004, LastError);
                        message.sendToTarget();

                        handleRegistrationBeforeCallInvite();

                    } else {
                        AndroidLogger.log(1, TAG,"Call Dial class is not present!! ");
                        // Credentials are cleared only for a foreground launch on the first run,
                        // so a background start or a later failure keeps the saved login.
                        if (!InitializePjsipStack.startsfrombackground && !MainActivity.thisIsNotFirstTime) {
                            AndroidLogger.log(1, TAG, "Trying to clear credentials!!");
                            clearCredentials();
                        }
                        if (context instanceof StartDallelioService) {
                            // A reason remapped above to one of these three literals does not
                            // start the timer.
                            if (!(LastError == "Registering" || LastError == "Server Error" || LastError == "Unregistered")) {
                                AndroidLogger.log(3, TAG,"Seems to this case to shut down timer!!");
                                AndroidLogger.log(3, TAG,"Reason is: " + LastError);
                                startTimerForUnRegistration(10000, 1000, context);
                            }
                        } else {
                            AndroidLogger.log(3, TAG,"Not instance of StartDallelioService!!");
                            AndroidLogger.log(3, TAG,"Reason received from stack is: " + LastError);
                            // In the foreground the user sees the server error text with " Code :
                            // 1001" appended.
                            AlertClass.alertMethod(context, context.getString(R.string.server_error) + " Code : 1001", "", 0);
                        }
                    }
                }
            }
        } catch (Exception exc) {
            AndroidLogger.error(1, TAG, "Exception while trying to handle default case in registration!!");
        }
    }

    /**
     * Forbidden follows the same routing as the other failures. In the background service it
     * starts a 10 s timer in place of any running one.
     */
    private void handleRegistrationForbidden() {
        try {
            Message message;
            if (CallActivity.handler_ != null) {
                //  if we are in call,cant handle via UI,send message to callactivity
                AndroidLogger.log(1, TAG, "We are in call!!");
                message = Message.obtain(CallActivity.handler_, 4004, null);
                message.sendToTarget();
            } else {
                if (HandlingWithoutInternetState.handler_ != null) {
                    message = Message.obtain(HandlingWithoutInternetState.handler_, 4004, null);
                    message.sendToTarget();
                } else if (CallDialClass.handler_ != null) {
                    AndroidLogger.log(5, TAG, "call dial class not null");
                    message = Message.obtain(CallDialClass.handler_, 3001, null);
                    message.sendToTarget();

                } else {
                    // With no screen handler, the same first-run clearing rule applies; the
                    // login-failed alert is shown for both foreground and background contexts.
                    if (!InitializePjsipStack.startsfrombackground && !MainActivity.thisIsNotFirstTime) {
                        AndroidLogger.log(1, TAG, "Trying to clear credentials!!");
                        clearCredentials();
                    }
                    AndroidLogger.log(2, TAG, "Shared Preferences cleared case 0");

                    if (context instanceof StartDallelioService) {
                        startTimerForUnRegistration(10000, 1000, context);
                    }
                    AlertClass.alertMethod(context, context.getString(R.string.login_failed), "", 0);
                    return;
                }

                // Reached only after HandlingWithoutInternetState or the dial pad got the message;
                // the in-call branch skips the call-time check.
                handleRegistrationBeforeCallInvite();
            }
        } catch (Exception exc) {
            AndroidLogger.error(1, TAG, "Exception while trying to handle registration forbidden case!!");
        }
    }

    /**
     * Routes a network-unreachable failure in the same order as the other failures: 4002 to an
     * active call or HandlingWithoutInternetState, 3003 to the dial pad. With none of these it
     * clears first-run credentials, starts the 10 s timer in the service and shows the network
     * alert.
     */
    private void handleRegistrationNetworkUnReachable() {

        try {
            AndroidLogger.log(5, TAG, "Starting to handle network unreachable in registration case!!");
            Message message;
            if (CallActivity.handler_ != null) {
                AndroidLogger.log(1, TAG, "We are in call!!");
                message = Message.obtain(CallActivity.handler_, 4002, null);
                message.sendToTarget();
            } else {
                if (HandlingWithoutInternetState.handler_ != null) {
                    AndroidLogger.log(1, TAG, "Lets send notification to HandlingWithoutInternetState SERVER_UNREACHABLE!!");
                    message = Message.obtain(HandlingWithoutInternetState.handler_, 4002, null);
                    message.sendToTarget();
                } else {
                    if (CallDialClass.handler_ != null) {
                        AndroidLogger.log(1, TAG, "Lets send notification to moveToDialPadPage!!");
                        message = Message.obtain(CallDialClass.handler_, 3003, null);
                        message.sendToTarget();
                    } else {
                        if (!InitializePjsipStack.startsfrombackground && !MainActivity.thisIsNotFirstTime) {
                            AndroidLogger.log(1, TAG, "Trying to clear credentials!!");
                            clearCredentials();
                        }
                        if (context instanceof StartDallelioService) {
                            startTimerForUnRegistration(10000, 1000, context);
                        }
                        AlertClass.alertMethod(context, context.getString(R.string.network_is_unreachable), "", 0);
                        return;
                    }
                }

                handleRegistrationBeforeCallInvite();

            }
        } catch (Exception exc) {
            AndroidLogger.error(1, TAG, "Exception while trying to handle network unreachable case!!");
        }
    }

    /**
     * Routes a bad-location failure with code 4006 to every screen handler. With no screen it
     * clears first-run credentials, starts the 10 s timer in the service and alerts with the
     * unauthorized-network text.
     */
    private void handleRegistrationBadLocationInformation() {
        try {
            AndroidLogger.log(5, TAG, "Starting to handle Bad Location Information in registration case!!");
            Message message;
            if (CallActivity.handler_ != null) {
                AndroidLogger.log(1, TAG, "We are in call!!");
                message = Message.obtain(CallActivity.handler_, 4006, null);
                message.sendToTarget();
            } else {
                if (HandlingWithoutInternetState.handler_ != null) {
                    AndroidLogger.log(1, TAG, "Lets send SERVER_BAD_LOCATION notification to HandlingWithoutInternetState!!");
                    message = Message.obtain(HandlingWithoutInternetState.handler_, 4006, null);
                    message.sendToTarget();
                } else {
                    if (CallDialClass.handler_ != null) {
                        AndroidLogger.log(1, TAG, "Lets send notification to moveToDialPadPage!!");
                        message = Message.obtain(CallDialClass.handler_, 4006, null);
                        message.sendToTarget();
                    } else {
                        if (!InitializePjsipStack.startsfrombackground && !MainActivity.thisIsNotFirstTime) {
                            AndroidLogger.log(1, TAG, "Trying to clear credentials!!");
                            clearCredentials();
                        }
                        if (context instanceof StartDallelioService) {
                            startTimerForUnRegistration(10000, 1000, context);
                        }
                        AlertClass.alertMethod(context, context.getString(R.string.unauthorized_network), "", 0);
                        return;
                    }
                }

                handleRegistrationBeforeCallInvite();
            }
        } catch (Exception exc) {
            AndroidLogger.error(1, TAG, "Exception while trying to handle BAD Location unreachable case!!");
        }
    }

    /**
     * Reads the stored token id from the separate token preferences and passes it to
     * deleteTokenToDB, then tells MainActivity to hide its progress view. App preferences are
     * wiped only when REMOVE_USER_CREDENTIAL is set.
     */
    private void clearCredentials() {
        AndroidLogger.log(3, TAG, "clearing Credentials!!");
        SharedPreferences tokenPreferences = context.getSharedPreferences(context.getResources().getString(R.string.token_preferences), Context.MODE_PRIVATE);
        String tokenId = tokenPreferences.getString(context.getString(R.string.token_id), "");
        AndroidLogger.log(3, TAG,"tokenId: " + tokenId);

        deleteTokenToDB(tokenId);
        sendMessageToHideLoadingProgressView();
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        if (DialerProperties.REMOVE_USER_CREDENTIAL) {
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.apply();
        }
    }
    private void deleteTokenToDB(String tokenId) {
    }

    /**
     * Only what 3 is acted on, and its obj must be a String that matches a status exactly. A
     * non-String or null obj throws inside the try and is only logged. Returning false also lets
     * the Handler's own handleMessage run, which does nothing here.
     */
    @Override
    public boolean handleMessage(Message message) {

        AndroidLogger.log(5, TAG, "Starting to handle message for sip registration!!");

        try {
            switch (message.what) {
                case 3: {
                    // Stored before dispatch, so the handler methods read the new status from this
                    // static field instead of a parameter.
                    lastRegStatus = (String) message.obj;
                    AndroidLogger.log(3, TAG, "lastRegStatus updated to: " + lastRegStatus);

                    if (lastRegStatus.equals("Registration successful-OK")) {
                        AndroidLogger.log(3, TAG, "Registration successful-OK case started");
                        handleRegistrationSuccessful();
                        AndroidLogger.log(3, TAG, "Registration successful-OK case ends");
                    } else if (lastRegStatus.equals("Registration failed: -Network is unreachable")) {
                        handleRegistrationNetworkUnReachable();
                    } else if (lastRegStatus.equals("Registration failed: -Forbidden")) {
                        AndroidLogger.log(3,TAG, "Forbidden started");
                        handleRegistrationForbidden();
                        AndroidLogger.log(3,TAG, "Forbidden end");
                    } else if (lastRegStatus.equals("Registration failed: -Bad Location Information")) {
                        AndroidLogger.log(3, TAG, "Bad Location Information started");
                        handleRegistrationBadLocationInformation();
                        AndroidLogger.log(3, TAG, "Bad Location Information end");
                    } else if (lastRegStatus.equals("Registration stop: -PushNotification Enabled")) {
                        AndroidLogger.log(3, TAG, "Trying to stop current registration!!");
                        stopCurrentRegistration();
                    } else {
                        AndroidLogger.log(1, TAG,"Seems to be in default case in REG_STATE!!" + lastRegStatus);
                        handleRegistrationDefault();
                    }
                    break;
                }
                default:
                    break;
            }

        } catch (Exception exc) {
            AndroidLogger.error(1, TAG, "Exception while trying to handle message!!");
        }
        return false;
    }

    /**
     * Countdown timer that unregisters and stops the service if no call arrives before it finishes
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * Used to save the missed-call detail and to stop the background service when the timer
         * ends.
         */
        Context context;

        MyCountDownTimer(long totalSecondsInMillisecond, long milliSecondsInTick, Context context) {

            super(totalSecondsInMillisecond, milliSecondsInTick);
            this.context = context;
            AndroidLogger.log(1, TAG, "OtpCountDownTimer() starts millisInFuture==" + totalSecondsInMillisecond + "    countDownInterval==" + milliSecondsInTick);
        }

        @Override
        public void onTick(long timeLeftInMilliSeconds) {
            // Computed only for the log: 29 000 ms left gives progress 290.
            int progress = (int) (timeLeftInMilliSeconds / 100);
            AndroidLogger.log(1, TAG, "myCountDownTimer onTick() progress: " + progress);
        }

        @Override
        public void onFinish() {
            // Cleared first so that the next startTimerForUnRegistration creates a new timer
            // instead of cancelling this finished one.
            myCountDownTimer = null;
            try {
                // An empty call map means no call was set up during the wait. The account is then
                // unregistered if still active, the missed-call detail is stored and the service
                // is stopped. Any exception, such as a null account, is only logged.
                if (activeCallsHashMap.size() == 0) {
                AndroidLogger.log(1,TAG, "Still didn't get invite!!");
                // Do Unregistration
                  if (account.isRegistrationActive()) {
                      modifyAccountRegistration(false, accCfg);
                  } else {
                      AndroidLogger.log(1, TAG + " OtpCountDownTimer onFinish()", "modifyAccountRegistration seems already done!!");
                  }
                  SharedPreferencesHelper.storeMissedCallDetail(context);
                  AndroidLogger.log(1, TAG + " OtpCountDownTimer onFinish()", "modifyAccountRegistration");
                      Intent stopIntent = new Intent(context, StartDallelioService.class);
                      context.stopService(stopIntent);
                } else {
                    AndroidLogger.log(1, TAG, "gotInvite!!");
                }
            } catch (Exception exc) {
                AndroidLogger.error(1, TAG, "Exception while trying to close timer!!");
            }
        }
    }
}
