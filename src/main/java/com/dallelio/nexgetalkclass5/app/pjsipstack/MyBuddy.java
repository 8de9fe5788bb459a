package com.dallelio.nexgetalkclass5.app.pjsipstack;

import org.pjsip.pjsua2.Buddy;

import utility.AndroidLogger;

/**
 * Wraps a pjsua2 presence subscription and forwards its state changes to the observer.
 */
public class MyBuddy extends Buddy
{
    private String TAG = MyBuddy.class.getSimpleName();

    @Override
    public void onBuddyState() {
        AndroidLogger.log(5, TAG, "onBuddyState::Start");
        MyApp.dallelioAppObserver.notifyBuddyState(this);
        AndroidLogger.log(5, TAG, "onBuddyState::End");
    }
}
