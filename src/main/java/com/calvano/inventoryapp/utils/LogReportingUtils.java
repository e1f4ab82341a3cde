package com.calvano.inventoryapp.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Describes device state for the logs.
 */
public class LogReportingUtils {

    private LogReportingUtils() {
    }

    /**
     * One line with the airplane mode flag and the active network, e.g.
     * "Network: airplane mode off, WIFI CONNECTED (extra info)".
     */
    public static String getNetworkInfo(Context context) {
        boolean airplane = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        NetworkInfo info = NetworkUtils.activeNetwork(context);
        String network = info == null ? "no active network"
                : info.getTypeName() + " " + info.getState() + " (" + info.getExtraInfo() + ")";
        return "Network: airplane mode " + (airplane ? "on" : "off") + ", " + network;
    }
}
