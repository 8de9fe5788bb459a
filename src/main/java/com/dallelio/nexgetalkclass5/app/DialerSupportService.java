package com.dallelio.nexgetalkclass5.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The dialer's support service. The call screens stop it, with StartDallelioService, once no call
 * and no dial pad is left; nothing binds to it.
 */
public class DialerSupportService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
