/*
 * Turns digit taps into a number and runs each call through a fixed chain. makeCall asks the
 * server, the OutgoingCallListener callbacks either stop or move on to registerIfNeededAndCall,
 * and openCallPage starts CallActivity and hands it the SIP address. numberToCall is the shared
 * state across these steps: it holds the pending number from makeCall until the hand-off or a
 * failure clears it, and late callbacks act only while it is set. The static handler_ lets the
 * registration code reach whichever dial pad instance is alive. Balance callbacks fill one text
 * view each time the fragment starts.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.BalanceApplicationListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.OutgoingCallListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

/**
 * The dial pad. Shows the balance and the registration state, and places a call: the server's
 * pre-call check first, then a registration if the account is not registered (SIPRegistrationModel
 * answers with message 8), then CallActivity, which dials when it gets 3098 with the SIP address.
 */
public class CallDialClass extends Fragment implements Handler.Callback, BalanceApplicationListener, OutgoingCallListener {

    private static final String TAG = CallDialClass.class.getSimpleName();
    /**
     * Set while the dial pad exists, null otherwise. SIPRegistrationModel sends it 3000 (registered),
     * 3001 (forbidden), 3003 (network unreachable), 3004 (other failure, reason in obj), 4006 (bad
     * location) and 8 ("Positive_Response"/"Negative_Response") for a registration made at call
     * time.
     */
    public static Handler handler_;
    /**
     * Created with the looper of the thread that builds the fragment, so every status message runs
     * handleMessage there and may touch views.
     */
    private final Handler handler = new Handler(this);
    private View mainView;
    private TextView numberTextView, balanceTextView, registrationStatusTextView;
    private ProgressBar progressBar;
    /**
     * Null means no call is pending. A message 8 "Positive_Response" or a server approval that
     * arrives with it null does nothing.
     */
    private String numberToCall;

    /**
     * DIGIT_BUTTONS, DIGIT_IMAGES and DIGITS are parallel: index i ties a button to its image and
     * its character. For example, index 10 is R.id.x, R.drawable.x and '*'. All three must keep
     * the same 12 entries in the same order.
     */
    private static final int[] DIGIT_BUTTONS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.x, R.id.hash};
    private static final int[] DIGIT_IMAGES = {R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine, R.drawable.x, R.drawable.hash};
    private static final String DIGITS = "0123456789*#";

    /**
     * Takes no number; a caller that wants one prefilled sets a "number" argument on the returned
     * fragment.
     */
    public static CallDialClass newInstance() {
        return new CallDialClass();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.call_dial_class, container, false);
        try {
            // Published first, so status messages sent while the rest of the view is built already
            // reach this instance.
            handler_ = handler;
            changeNotificationBarColor();
            ImageResize imageResize = new ImageResize(getContext());
            numberTextView = mainView.findViewById(R.id.number_text_view);
            balanceTextView = mainView.findViewById(R.id.balance_text_view);
            registrationStatusTextView = mainView.findViewById(R.id.registration_status_text_view);
            // A registration made before this dial pad existed (sign-in, tab switch) sent its 3000 nowhere.
            if (InitializePjsipStack.account != null && InitializePjsipStack.account.isRegistrationActive()) {
                registrationStatusTextView.setText(R.string.ready);
            }
            progressBar = mainView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);

            for (int i = 0; i < DIGIT_BUTTONS.length; i++) {
                // Copied into a final local so each listener keeps its own character rather than
                // the loop index.
                final char digit = DIGITS.charAt(i);
                ImageButton digitButton = mainView.findViewById(DIGIT_BUTTONS[i]);
                imageResize.setImageNumber(digitButton, DIGIT_IMAGES[i]);
                digitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        numberTextView.append(String.valueOf(digit));
                    }
                });
            }
            ImageButton eraseButton = mainView.findViewById(R.id.erase_button);
            imageResize.setImage(eraseButton, R.drawable.erase_button);
            eraseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CharSequence number = numberTextView.getText();
                    // Guards an empty field. For "123" the result is "12"; for "" nothing happens.
                    if (number.length() > 0) {
                        numberTextView.setText(number.subSequence(0, number.length() - 1));
                    }
                }
            });
            // A long press clears the whole number.
            eraseButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    numberTextView.setText("");
                    // Returning true consumes the long press, so the plain click does not also
                    // delete a character.
                    return true;
                }
            });
            ImageButton callButton = mainView.findViewById(R.id.call_button);
            imageResize.setImage(callButton, R.drawable.callicon);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    makeCall();
                }
            });

            // A number picked from contacts or call details comes in as the "number" argument.
            if (getArguments() != null && getArguments().getString("number") != null) {
                numberTextView.setText(getArguments().getString("number"));
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while creating dial pad", e);
        }
        // Returned even after an exception, so the view may be only partly wired.
        return mainView;
    }

    /**
     * The balance is asked for every time the dial pad comes to the front, so it is fresh after a
     * call. Only when the opcode provisioning says to show it.
     */
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences preferences = getContext().getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        // The flag is stored as a string. parseBoolean is true only for "true" in any case, so a
        // missing key ("") hides the balance.
        if (Boolean.parseBoolean(preferences.getString(getResources().getString(R.string.show_balance), ""))) {
            new CommunicationManager(getContext(), this).getBalance();
        } else {
            balanceTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer dial pad may already have put its own handler in place.
        if (handler_ == handler) {
            handler_ = null;
        }
    }

    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.dialpad_page_top_bar_color_dark));
        }
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        // Callbacks can arrive when onCreateView failed before progressBar was found, so it may be
        // null here.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void makeCall() {
        String number = numberTextView.getText().toString();
        // Checks run in order: empty number, then microphone permission, then the server. Only
        // when all three pass does a number become pending.
        if (number.isEmpty()) {
            Toast.makeText(getContext(), "Please enter a number", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SystemPermission.newInstance(getContext()).checkAudioPermission(getContext())) {
            // RootFunction gets the result (request code 103).
            SystemPermission.newInstance(getContext()).requestForAudioPermissions(getActivity());
            return;
        }
        AndroidLogger.log(3, TAG, "Checking with server before calling " + number);
        // Set before the request, because the success callback proceeds only while this is
        // non-null.
        numberToCall = number;
        showProgressBar();
        // This fragment is the OutgoingCallListener; exactly one of the three getOutgoingCall
        // callbacks below continues or ends the attempt.
        new CommunicationManager(this, getContext(), number).getOutgoingCall("OutgoingCallApi");
    }

    /**
     * After a call CallActivity unregisters the account, so the next call registers first.
     */
    private void registerIfNeededAndCall() {
        if (InitializePjsipStack.account != null && InitializePjsipStack.account.isRegistrationActive()) {
            openCallPage();
        } else {
            AndroidLogger.log(3, TAG, "Not registered!! Registering before the call");
            // Set before the registration request, whose outcome answers here as message 8. The
            // progress bar stays up until then.
            InitializePjsipStack.enableCallTimeRegistration = true;
            InitializePjsipStack.firstRegistrationStateAtCallTime = true;
            InitializePjsipStack.modifyAccountRegistration(true, InitializePjsipStack.accCfg);
        }
    }

    private void openCallPage() {
        hideProgressBar();
        SharedPreferences preferences = getContext().getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        // Missing switch settings give empty strings, which are passed on unchanged to build the
        // SIP URI.
        String switchIp = preferences.getString(getResources().getString(R.string.switch_ip), "");
        String switchPort = preferences.getString(getResources().getString(R.string.switch_port), "");
        final String sipAddress = InitializePjsipStack.getSipUriWithProxyIpAddress(numberToCall, switchIp, switchPort);

        Intent intent = new Intent(getContext(), CallActivity.class);
        // An outgoing call carries "NO" for incoming, the number as both name and callee, no photo
        // and an empty call id.
        intent.putExtra("Its Incoming Call", "NO");
        intent.putExtra("Remote Party Name", numberToCall);
        intent.putExtra("Callee Number", numberToCall);
        intent.putExtra("Contact Photo URI String", "noPhotoURI");
        intent.putExtra("Call ID", "");
        startActivity(intent);

        // CallActivity dials when it gets 3098, which needs its handler: wait up to 5 s for it.
        handler.postDelayed(new Runnable() {
            private int tries = 0;

            @Override
            public void run() {
                if (CallActivity.handler_ != null) {
                    AndroidLogger.log(3, TAG, "Sending " + sipAddress + " to call page");
                    Message.obtain(CallActivity.handler_, 3098, sipAddress).sendToTarget();
                } else if (++tries < 50) {
                    handler.postDelayed(this, 100);
                } else {
                    AndroidLogger.error(1, TAG, "Call page did not start, not dialling " + sipAddress);
                }
            }
        }, 100);
        // Cleared right after the hand-off is scheduled; the runnable uses the final sipAddress,
        // so a new call can start meanwhile.
        numberToCall = null;
    }

    private void showRegistrationStatus(String status) {
        // Null when onCreateView failed before finding the view, since registration messages can
        // still arrive.
        if (registrationStatusTextView != null) {
            registrationStatusTextView.setText(status);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            switch (message.what) {
                case 8:
                    // A positive answer opens the call page only if a call is pending; a negative
                    // one always resets the pending state.
                    if ("Positive_Response".equals(message.obj) && numberToCall != null) {
                        openCallPage();
                    } else if ("Negative_Response".equals(message.obj)) {
                        hideProgressBar();
                        numberToCall = null;
                        // The alert quotes the last status shown. For example, after a 3001 it
                        // reads "Unable to register: " followed by the login-failed text.
                        AlertClass.alertMethod(getContext(), "Unable to register: " + registrationStatusTextView.getText(), getResources().getString(R.string.warning), 0);
                    }
                    return true;
                case 3000:
                    showRegistrationStatus(getResources().getString(R.string.ready));
                    return true;
                case 3001:
                    showRegistrationStatus(getResources().getString(R.string.login_failed));
                    return true;
                case 3003:
                    showRegistrationStatus(getResources().getString(R.string.network_is_unreachable));
                    return true;
                case 3004:
                    // 3004 carries its reason text in obj, which is expected to be a String.
                    showRegistrationStatus((String) message.obj);
                    return true;
                case 4006:
                    showRegistrationStatus(getResources().getString(R.string.unauthorized_network));
                    return true;
                default:
                    // Returning false for other codes leaves them unhandled.
                    return false;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while handling message " + message.what, e);
            // A failed message is logged and reported as not handled.
            return false;
        }
    }

    @Override
    public void getBalanceDetailsListener(BalanceSuccessResponseObject balanceSuccessResponseObject) {
        // The server can answer after the view is gone or was never built.
        if (balanceTextView != null) {
            balanceTextView.setText(balanceSuccessResponseObject.getBalanceStringForDialer());
        }
    }

    @Override
    public void getBalanceFailureDetailsListener(DefaultFailureResponseClass defaultFailureResponseClass) {
        if (balanceTextView != null) {
            balanceTextView.setText(defaultFailureResponseClass.getMessage());
        }
    }

    @Override
    public void getBalanceServerError() {
        if (balanceTextView != null) {
            balanceTextView.setText(R.string.server_error);
        }
    }

    @Override
    public void getOutgoingCallSuccessResponse(String status) {
        AndroidLogger.log(3, TAG, "Outgoing call allowed: " + status);
        // Continues only with a pending number and an attached fragment, since the next steps read
        // preferences and resources through it.
        if (numberToCall != null && isAdded()) {
            registerIfNeededAndCall();
        }
    }

    @Override
    public void getOutgoingCallFailureResponse(String status, String message, int statusCode) {
        // Any refusal ends the attempt: the spinner hides and the number is dropped. The alert
        // shows only while attached, with the server's status as its title.
        hideProgressBar();
        numberToCall = null;
        if (isAdded()) {
            AlertClass.alertMethod(getContext(), message, status, 0);
        }
    }

    @Override
    public void getOutgoingCallNetworkFailureResponse() {
        // No server response is handled like a refusal, with a fixed message and an empty title.
        hideProgressBar();
        numberToCall = null;
        if (isAdded()) {
            AlertClass.alertMethod(getContext(), getResources().getString(R.string.no_response_from_server), "", 0);
        }
    }
}
