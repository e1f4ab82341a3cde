package com.calvano.inventoryapp.log;

import android.content.Context;
import android.util.Log;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.Config;

/**
 * Static logging facade. Every line goes to logcat and, once the app context is known, to the
 * day's log file kept by FileLogger. Debug lines reach the file only when Config.DEBUG is set.
 */
public class Trc {
    private static final String TAG = "InventoryApp";

    private Trc() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
        if (Config.DEBUG) {
            toFile("D", message, null);
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
        toFile("I", message, null);
    }

    public static void warn(String message) {
        warn(message, null);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
        toFile("W", message, throwable);
    }

    public static void error(String message) {
        error(message, null);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
        toFile("E", message, throwable);
    }

    private static void toFile(String level, String message, Throwable throwable) {
        Context context = App.getAppContext();
        if (context != null) {
            FileLogger.getInstance(context).write(level, message, throwable);
        }
    }
}
