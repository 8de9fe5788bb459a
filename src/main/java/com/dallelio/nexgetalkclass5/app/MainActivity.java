package com.dallelio.nexgetalkclass5.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.SendOTPRequestListener;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;

import utility.AndroidLogger;

/**
 * Launcher. Signs in with operator code, user name, password and display name through
 * OpcodePresenter, or gets an OTP for a mobile number and lets SendOTPValidationPageActivity fetch
 * the credentials. With an account already stored it starts StartDallelioService for it and opens
 * RootFunction without asking again.
 */
public class MainActivity extends AppCompatActivity implements Handler.Callback, SendOTPRequestListener {

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Set when this screen is created. 1005 hides the loading view (OpcodePresenter,
     * SIPRegistrationModel and InitializePjsipStack send it).
     */
    public static Handler handler_;
    /**
     * True when the stored account is used. SIPRegistrationModel then keeps the credentials on a
     * failed registration instead of clearing them.
     */
    public static boolean thisIsNotFirstTime;
    private final int OTP_VALIDATION = 2;
    private final Handler handler = new Handler(this);
    private EditText opcodeEditText, userNameEditText, passwordEditText, displayNameEditText, mobileNumberEditText;
    private Button signInButton, sendOtpButton;
    private AVLoadingIndicatorView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            handler_ = handler;
            SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            // Same rule as StartDallelioService: the stored logout state counts only when
            // REMOVE_USER_CREDENTIAL is off.
            boolean logoutState = true;
            if (!DialerProperties.REMOVE_USER_CREDENTIAL) {
                logoutState = settings.getBoolean(getResources().getString(R.string.logout_state), true);
            }
            boolean accountStored = settings.contains(getResources().getString(R.string.opcode))
                    && settings.contains(getResources().getString(R.string.subscriber_id))
                    && settings.contains(getResources().getString(R.string.password));
            if ((DialerProperties.REMOVE_USER_CREDENTIAL || !logoutState) && accountStored) {
                startWithStoredAccount();
                return;
            }

            setContentView(R.layout.activity_main);
            opcodeEditText = findViewById(R.id.opcode_edit_text);
            userNameEditText = findViewById(R.id.user_name_edit_text);
            passwordEditText = findViewById(R.id.password_edit_text);
            displayNameEditText = findViewById(R.id.display_name_edit_text);
            mobileNumberEditText = findViewById(R.id.mobile_number_edit_text);
            signInButton = findViewById(R.id.sign_in_button);
            sendOtpButton = findViewById(R.id.send_otp_button);
            loadingView = findViewById(R.id.loading_view);
            loadingView.hide();

            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signIn();
                }
            });
            sendOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendOtp();
                }
            });
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception in MainActivity onCreate", e);
        }
    }

    /**
     * The service brings up the stack with the stored subscriber id, password and display name;
     * its registration results reach the dial pad that RootFunction opens.
     */
    private void startWithStoredAccount() {
        AndroidLogger.log(3, TAG, "Account already stored!! Starting service for it");
        thisIsNotFirstTime = true;
        Intent serviceIntent = new Intent(this, StartDallelioService.class);
        serviceIntent.putExtra("appCurrentViewStatus", "Foreground");
        startService(serviceIntent);
        startActivity(new Intent(this, RootFunction.class));
        finish();
    }

    private void signIn() {
        String opcode = opcodeEditText.getText().toString().trim();
        String userName = userNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String displayName = displayNameEditText.getText().toString().trim();
        if (opcode.isEmpty() || userName.isEmpty() || password.isEmpty() || displayName.isEmpty()) {
            AlertClass.alertMethod(this, "Please enter operator code, user name, password and display name", "Oops", 0);
            return;
        }
        startSignIn(opcode, userName, password, displayName);
    }

    /**
     * The opcode lookup stores the provisioning and starts the stack; a successful registration
     * opens RootFunction, and every other outcome ends in an alert and a 1005 here.
     */
    private void startSignIn(String opcode, String userName, String password, String displayName) {
        AndroidLogger.log(3, TAG, "Signing in with opcode " + opcode + " and user " + userName);
        thisIsNotFirstTime = false;
        showLoadingView();
        OpcodePresenter opcodePresenter = new OpcodePresenter(this, opcode, userName, password, displayName);
        opcodePresenter.getOpcodeInfoMethod();
    }

    private void sendOtp() {
        String opcode = opcodeEditText.getText().toString().trim();
        String mobileNumber = mobileNumberEditText.getText().toString().trim();
        if (opcode.isEmpty() || mobileNumber.isEmpty()) {
            AlertClass.alertMethod(this, "Please enter operator code and mobile number", "Oops", 0);
            return;
        }
        showLoadingView();
        // Before sign-in the only server known is the operator-code server.
        new CommunicationManager(this, mobileNumber, opcode, getResources().getString(R.string.opcode_ip_address)).getOtpMethod("SendOTP");
    }

    private void showLoadingView() {
        loadingView.show();
        signInButton.setEnabled(false);
        sendOtpButton.setEnabled(false);
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hide();
            signInButton.setEnabled(true);
            sendOtpButton.setEnabled(true);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1005:
                AndroidLogger.log(3, TAG, "Hiding loading view");
                hideLoadingView();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void sendOTPSuccessResponse(String status, String statusCode, String msisdn, String message) {
        AndroidLogger.log(3, TAG, "OTP sent to " + msisdn + ": " + message);
        hideLoadingView();
        Intent intent = new Intent(this, SendOTPValidationPageActivity.class);
        intent.putExtra("opcode", opcodeEditText.getText().toString().trim());
        intent.putExtra("mobileNumber", mobileNumberEditText.getText().toString().trim());
        intent.putExtra("ip", getResources().getString(R.string.opcode_ip_address));
        startActivityForResult(intent, OTP_VALIDATION);
    }

    @Override
    public void sendOTPFailureResponse(String statusCode, String message) {
        hideLoadingView();
        AlertClass.alertMethod(this, message, "Oops", 0);
    }

    @Override
    public void sendOTPJsonExceptionResponse(JSONException error) {
        hideLoadingView();
        AlertClass.alertMethod(this, getResources().getString(R.string.network_error), "", 0);
    }

    @Override
    public void sendOTPRequestNetworkError(String response, VolleyError error) {
        hideLoadingView();
        AlertClass.alertMethod(this, getResources().getString(R.string.no_response_from_server), "", 0);
    }

    /**
     * SendOTPValidationPageActivity returns the subscriber id and password the server gave for the
     * OTP; they sign in like typed credentials.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OTP_VALIDATION && resultCode == RESULT_OK && data != null) {
            String subscriberId = data.getStringExtra("subscriberId");
            String password = data.getStringExtra("password");
            String displayName = displayNameEditText.getText().toString().trim();
            userNameEditText.setText(subscriberId);
            passwordEditText.setText(password);
            startSignIn(opcodeEditText.getText().toString().trim(), subscriberId, password, displayName.isEmpty() ? subscriberId : displayName);
        }
    }
}
