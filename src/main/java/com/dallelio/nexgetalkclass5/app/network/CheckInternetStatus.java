/*
 * Answers a single yes/no question about connectivity by asking the system connectivity service
 * for its active network.
 */
package com.dallelio.nexgetalkclass5.app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetStatus {

    /**
     * True when the active network (wifi or mobile data) is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both end up as null here, so the method
        // returns false instead of throwing.
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
