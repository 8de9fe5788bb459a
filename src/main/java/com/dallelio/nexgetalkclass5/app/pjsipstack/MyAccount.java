package com.dallelio.nexgetalkclass5.app.pjsipstack;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

import utility.AndroidLogger;

/**
 * Wraps a pjsua2 account with the config it was created from, and forwards its registration
 * results and incoming calls to the observer.
 */
public class MyAccount extends Account
{
    private String TAG = MyAccount.class.getSimpleName();
    public AccountConfig cfg;

    MyAccount(AccountConfig config) {
        super();
        cfg = config;
    }

    /**
     * Returns false when the stack throws while fetching the account info.
     */
    public boolean isRegistrationActive()
    {
        try
        {
            return getInfo().getRegIsActive();
        }
        catch (Exception e)
        {
            AndroidLogger.error(1, TAG, "Exception while trying to get account info!!", e);
            return false;
        }
    }

    /**
     * Sends a REGISTER (true) or an unregistration (false); a failure is only logged.
     */
    public void setAccountRegistration(boolean renew)
    {
        try
        {
            setRegistration(renew);
        }
        catch (Exception e)
        {
            AndroidLogger.error(1, TAG, "Exception while trying to set registration " + renew, e);
        }
    }

    /**
     * The expiration is unsigned in the stack; a failed registration has none (all bits set),
     * which the cast turns into -1, so only an unregistration reports 0.
     */
    @Override
    public void onRegState(OnRegStateParam prm) {
        AndroidLogger.log(3, TAG, "onRegState code: " + prm.getCode() + " reason: " + prm.getReason() + " expiration: " + prm.getExpiration());
        MyApp.dallelioAppObserver.notifyRegState(prm.getCode().swigValue(), prm.getReason(), (int) prm.getExpiration());
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        AndroidLogger.log(3, TAG, "onIncomingCall call id: " + prm.getCallId());
        MyCall call = new MyCall(this, prm.getCallId());
        MyApp.dallelioAppObserver.notifyIncomingCall(call);
    }
}
