package com.dallelio.nexgetalkclass5.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;

import utility.AndroidLogger;

/**
 * Shown when a call was lost with the network. It asks the stack to register again, shows why
 * registration still fails (messages 4002-4006 from SIPRegistrationModel), and goes back to the
 * dial pad once the account is registered (4005).
 */
public class HandlingWithoutInternetState extends Activity implements Handler.Callback {

    public static Handler handler_;
    private final Handler handler = new Handler(this);
    private String TAG = HandlingWithoutInternetState.class.getSimpleName();
    private TextView registrationStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_handling_without_internet_state);
            registrationStatus = findViewById(R.id.registration_status);
            handler_ = handler;
            // The call screen unregistered the account when it hung up; registration is asked for
            // again here and the stack keeps retrying until the network is back.
            InitializePjsipStack.setRegistration(true);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "HandlingWithoutInternetState onCreate", e);
        }
    }

    @Override
    public boolean handleMessage(Message m) {
        try {
            switch (m.what) {
                case 4002:// server unreachable
                    registrationStatus.setText("Unable to connect to server!!");
                    break;
                case 4003:// server error
                    registrationStatus.setText("Error: " + (String) m.obj);
                    break;
                case 4004:// forbidden
                    registrationStatus.setText(" FORBIDDEN from server!!");
                    break;
                case 4006:// server bad location
                    registrationStatus.setText("Error: " + getResources().getString(R.string.unauthorized_network));
                    break;
                case 4005:// registered again
                    AndroidLogger.log(3, TAG, "Registered again!! Moving to dial pad page!!");
                    handler_ = null;
                    startActivity(new Intent(this, RootFunction.class));
                    finish();
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "HandlingWithoutInternetState handleMessage", e);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (handler_ == handler) {
            handler_ = null;
        }
        super.onDestroy();
    }
}
