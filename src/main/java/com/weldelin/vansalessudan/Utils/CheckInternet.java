package com.weldelin.vansalessudan.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a server call is made.
 */
public class CheckInternet {

    private final Context context;

    public CheckInternet(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected means a link is up, not that the server answers. Calls can still fail and need
        // their own error path.
        return info != null && info.isConnected();
    }
}
