package com.calvano.inventoryapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.calvano.inventoryapp.R;

/**
 * Connectivity checks and their explanation for the user.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean connected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Says why the POS could not be reached: airplane mode, no network at all, or a network that
     * is up while the POS does not answer.
     */
    public static String explainConnectivityFailure(Context context) {
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return context.getString(R.string.connectivity_airplane_mode);
        }
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return context.getString(R.string.connectivity_no_network);
        }
        return context.getString(R.string.connectivity_pos_unreachable, info.getTypeName());
    }

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
