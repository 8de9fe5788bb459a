package com.dallelio.nexgetalkclass5.app.callpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallelio.nexgetalkclass5.app.RootFunction;

import utility.AndroidLogger;

/**
 * Way back to the dial pad after the call screen failed: opens the main screen, which starts on
 * the dial pad, and closes.
 */
public class DialPadActivity extends Activity {

    private String TAG = DialPadActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AndroidLogger.log(5, TAG, "Moving to dial pad page!!");
            startActivity(new Intent(this, RootFunction.class));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "DialPadActivity move to dial pad", e);
        }
        finish();
    }
}
