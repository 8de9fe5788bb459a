package com.dallelio.nexgetalkclass5.app.pjsipstack;

import android.content.Context;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import java.util.ArrayList;

import utility.AndroidLogger;

/**
 * Owns the pjsua2 endpoint and the accounts. The endpoint and the observer are static, so MyCall,
 * MyAccount and the call screens reach them without an instance.
 */
public class MyApp
{
    private static String TAG = MyApp.class.getSimpleName();
    public static Endpoint ep = null;
    public static DallelioAppObserver dallelioAppObserver;
    public ArrayList<MyAccount> accList = new ArrayList<>();

    private final int SIP_PORT = 5060;
    private final String LOG_FILE_NAME = "pjsua2.log";
    private Context context;

    public MyApp(Context context) {
        this.context = context;
    }

    /**
     * Starts the stack with a UDP transport; its log goes to appDir. A failure is logged and the
     * stack stays down, so adding an account fails later.
     */
    public void init(DallelioAppObserver obs, String appDir) {
        dallelioAppObserver = obs;
        if (ep == null)
            ep = new Endpoint();

        try {
            ep.libCreate();
            EpConfig epConfig = new EpConfig();
            epConfig.getLogConfig().setFilename(appDir + "/" + LOG_FILE_NAME);
            ep.libInit(epConfig);

            TransportConfig sipTpConfig = new TransportConfig();
            sipTpConfig.setPort(SIP_PORT);
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
            ep.libStart();
            AndroidLogger.log(3, TAG, "Stack started in " + appDir);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to start the stack!!", e);
        }
    }

    /**
     * Returns null when the stack refuses the config; otherwise the account is registering.
     */
    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            acc.create(cfg);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to create account!!", e);
            return null;
        }
        accList.add(acc);
        return acc;
    }

    public void delAcc(MyAccount acc) {
        accList.remove(acc);
        acc.delete();
    }

    /**
     * Deletes the accounts and stops the stack; ep is nulled, so init starts a new one.
     */
    public void deinit() {
        for (MyAccount acc : accList)
            acc.delete();
        accList.clear();
        try {
            ep.libDestroy();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to stop the stack!!", e);
        }
        ep = null;
    }
}
