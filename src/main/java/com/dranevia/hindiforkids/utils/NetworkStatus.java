/*
 * Both queries go through getActiveNetwork, which yields null when the connectivity service or the
 * active network is missing, and each maps that null to its own fallback string; only
 * getConnectionStatus is static.
 */
package com.dranevia.hindiforkids.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network, and of which type.
 */
public class NetworkStatus {

    /**
     * "ONLINE" when the active network is connected, else "OFFLINE".
     */
    public static String getConnectionStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not yet connected also counts as OFFLINE;
        // AppTestBase.offline clears the active network, so tests see OFFLINE here.
        return info != null && info.isConnected() ? "ONLINE" : "OFFLINE";
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "NONE" without one.
     */
    public String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null ? info.getTypeName() : "NONE";
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
