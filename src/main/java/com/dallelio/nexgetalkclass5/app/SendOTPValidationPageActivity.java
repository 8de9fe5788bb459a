/*
 * Reads the opcode, mobile number and proxy address from the launching intent, then sends through
 * CommunicationManager either a credentials request carrying the typed OTP or a resend request,
 * with this activity as the listener for both. Each request first calls showLoadingView, and each
 * of the eight callbacks calls hideLoadingView, so the controls come back whatever the outcome.
 * Only a credentials success ends the screen, returning RESULT_OK with the subscriber id and
 * password as extras. Every failure or error keeps the user on the page and shows an alert.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCredentialsRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetCredentialsSuccessResponse;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;

import utility.AndroidLogger;

/**
 * Takes the OTP sent to the mobile number MainActivity passed in, and trades it for the
 * subscriber's credentials. They go back to MainActivity, which signs in with them. The OTP can
 * be sent again.
 */
public class SendOTPValidationPageActivity extends AppCompatActivity implements GetCredentialsRequestListener {

    private String TAG = SendOTPValidationPageActivity.class.getSimpleName();
    /**
     * All three come from intent extras and are null if the launcher leaves one out. They are
     * passed unchanged into every CommunicationManager built here.
     */
    private String opcode, mobileNumber, apiProxyServerIp;
    /**
     * OTP length from the stored opcode provisioning when it is for this opcode; else 0, and then
     * any length is taken.
     */
    private int otpLength;
    private EditText otpEditText;
    private Button submitButton;
    private TextView resendTextView;
    private AVLoadingIndicatorView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_otp_validation_page);
        try {
            opcode = getIntent().getStringExtra("opcode");
            mobileNumber = getIntent().getStringExtra("mobileNumber");
            apiProxyServerIp = getIntent().getStringExtra("ip");
            SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            // Checking opcode for null first means a missing extra skips the comparison instead of
            // throwing, and otpLength then stays 0.
            if (opcode != null && opcode.equals(preferences.getString(getResources().getString(R.string.opcode), null))) {
                otpLength = preferences.getInt(getResources().getString(R.string.otp_count), 0);
            }

            TextView otpSentTextView = findViewById(R.id.otp_sent_text_view);
            otpSentTextView.setText("Enter the OTP sent to " + mobileNumber);
            otpEditText = findViewById(R.id.otp_edit_text);
            // With otpLength 6 the filter drops a seventh typed digit. No filter is set at 0,
            // because a zero-length filter would block all input.
            if (otpLength > 0) {
                otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(otpLength)});
            }
            submitButton = findViewById(R.id.submit_otp_button);
            resendTextView = findViewById(R.id.resend_otp_text_view);
            loadingView = findViewById(R.id.loading_view);
            // The indicator starts hidden and is shown only while a request is pending.
            loadingView.hide();

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateOtp();
                }
            });
            resendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoadingView();
                    // A resend uses the constructor without an OTP, and its reply comes back on
                    // the sendOTP callbacks below.
                    new CommunicationManager(SendOTPValidationPageActivity.this, mobileNumber, SendOTPValidationPageActivity.this, opcode, apiProxyServerIp).getResendOtp("SendOTP");
                }
            });
        } catch (Exception e) {
            // A failure while reading extras or binding views is only logged, and the activity
            // stays open.
            AndroidLogger.error(1, TAG, "Exception in SendOTPValidationPageActivity onCreate", e);
        }
    }

    private void validateOtp() {
        // Trimming means surrounding spaces are neither counted nor sent.
        String otp = otpEditText.getText().toString().trim();
        // With otpLength 6, "12345" fails with "Please enter the 6 digit OTP". With otpLength 0
        // only an empty entry fails, and the message is "Please enter the OTP".
        if (otp.isEmpty() || (otpLength > 0 && otp.length() != otpLength)) {
            AlertClass.alertMethod(this, "Please enter the " + (otpLength > 0 ? otpLength + " digit " : "") + "OTP", "Oops", 0);
            return;
        }
        showLoadingView();
        // The two empty strings fill the remaining constructor arguments. The reply arrives on the
        // getCredentials callbacks.
        new CommunicationManager(this, mobileNumber, this, opcode, apiProxyServerIp, otp, "", "").getCredentialMethod("getCredentials");
    }

    private void showLoadingView() {
        loadingView.show();
        // Disabling both controls while waiting keeps a second request from going out before the
        // first answers.
        submitButton.setEnabled(false);
        resendTextView.setEnabled(false);
    }

    private void hideLoadingView() {
        loadingView.hide();
        submitButton.setEnabled(true);
        resendTextView.setEnabled(true);
    }

    @Override
    public void getCredentialsSuccessResponse(GetCredentialsSuccessResponse getCredentialsSuccessResponse) {
        AndroidLogger.log(3, TAG, "Credentials received for " + getCredentialsSuccessResponse.getSubscriberId());
        hideLoadingView();
        // The caller reads the credentials under the keys subscriberId and password.
        Intent data = new Intent();
        data.putExtra("subscriberId", getCredentialsSuccessResponse.getSubscriberId());
        data.putExtra("password", getCredentialsSuccessResponse.getPassword());
        // setResult has to come before finish so the result reaches the launching activity.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void getCredentialsFailureResponse(DefaultFailureResponseClass getCredentialsFailureResponse) {
        hideLoadingView();
        AlertClass.alertMethod(this, getCredentialsFailureResponse.getMessage(), "Oops", 0);
    }

    @Override
    public void getCredentialsJsonExceptionResponse(JSONException getCredentialsJsonExceptionResponse) {
        // A reply that cannot be parsed shows the network_error text, while no reply at all shows
        // no_response_from_server. Both alerts have an empty title.
        hideLoadingView();
        AlertClass.alertMethod(this, getResources().getString(R.string.network_error), "", 0);
    }

    @Override
    public void getCredentialsNetworkError(String response, VolleyError error) {
        hideLoadingView();
        AlertClass.alertMethod(this, getResources().getString(R.string.no_response_from_server), "", 0);
    }

    @Override
    public void sendOTPSuccessResponse(String status, String statusCode, String msisdn, String message) {
        hideLoadingView();
        // A successful resend only shows a toast. The OTP field keeps what was typed, and the user
        // submits again.
        Toast.makeText(this, "OTP sent again to " + mobileNumber, Toast.LENGTH_SHORT).show();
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
}
