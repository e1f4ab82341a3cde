package com.calvano.inventoryapp.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvano.inventoryapp.log.Trc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the local broadcasts of CountSyncService (register it with FILTER on the
 * LocalBroadcastManager) and turns each into its callback. JSON objects travel as String extras;
 * a missing or unreadable one arrives as null.
 */
public abstract class AbstractLocalBroadcastReceiver extends BroadcastReceiver {
    private static final String PREFIX = "com.calvano.inventoryapp.sync.";
    public static final String ACTION_TIME_TICK = PREFIX + "TIME_TICK";
    public static final String ACTION_FAILURE_THRESHOLD_REACHED = PREFIX + "FAILURE_THRESHOLD_REACHED";
    public static final String ACTION_NO_CONNECTION = PREFIX + "NO_CONNECTION";
    public static final String ACTION_COUNT_SYNCED = PREFIX + "COUNT_SYNCED";
    public static final String ACTION_SYNC_ERROR = PREFIX + "SYNC_ERROR";
    public static final String ACTION_AUTO_SYNC_ERROR = PREFIX + "AUTO_SYNC_ERROR";
    public static final String ACTION_SEVERE_SYNC_ERROR = PREFIX + "SEVERE_SYNC_ERROR";
    public static final String ACTION_CLIENT_ERROR = PREFIX + "CLIENT_ERROR";

    /** The POS meta object (code, error, info). */
    public static final String EXTRA_META = PREFIX + "meta";
    /** The POS response object. */
    public static final String EXTRA_RESPONSE = PREFIX + "response";
    public static final String EXTRA_MESSAGE = PREFIX + "message";

    public static final IntentFilter FILTER = new IntentFilter();

    static {
        FILTER.addAction(ACTION_TIME_TICK);
        FILTER.addAction(ACTION_FAILURE_THRESHOLD_REACHED);
        FILTER.addAction(ACTION_NO_CONNECTION);
        FILTER.addAction(ACTION_COUNT_SYNCED);
        FILTER.addAction(ACTION_SYNC_ERROR);
        FILTER.addAction(ACTION_AUTO_SYNC_ERROR);
        FILTER.addAction(ACTION_SEVERE_SYNC_ERROR);
        FILTER.addAction(ACTION_CLIENT_ERROR);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_TIME_TICK.equals(action)) {
            onTimeTickReceived();
        } else if (ACTION_FAILURE_THRESHOLD_REACHED.equals(action)) {
            onFailureThresholdReached();
        } else if (ACTION_NO_CONNECTION.equals(action)) {
            onNoConnection();
        } else if (ACTION_COUNT_SYNCED.equals(action)) {
            onCountSynced(json(intent, EXTRA_META), json(intent, EXTRA_RESPONSE));
        } else if (ACTION_SYNC_ERROR.equals(action)) {
            onSyncError(json(intent, EXTRA_META), json(intent, EXTRA_RESPONSE));
        } else if (ACTION_AUTO_SYNC_ERROR.equals(action)) {
            onAutoSyncError(json(intent, EXTRA_META), json(intent, EXTRA_RESPONSE));
        } else if (ACTION_SEVERE_SYNC_ERROR.equals(action)) {
            onSevereSyncError(intent.getStringExtra(EXTRA_MESSAGE));
        } else if (ACTION_CLIENT_ERROR.equals(action)) {
            onClientError(intent.getStringExtra(EXTRA_MESSAGE));
        }
    }

    private static JSONObject json(Intent intent, String extra) {
        String value = intent.getStringExtra(extra);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            Trc.error("Unreadable sync broadcast extra " + extra, e);
            return null;
        }
    }

    /** A minute went by; the time since the last sync changed. */
    public abstract void onTimeTickReceived();

    /** The configured number of syncs in a row has failed. */
    public abstract void onFailureThresholdReached();

    public abstract void onNoConnection();

    public abstract void onCountSynced(JSONObject metaObject, JSONObject response);

    /** A sync the user started was refused by the POS; metaObject is the meta object with error and info. */
    public abstract void onSyncError(JSONObject metaObject, JSONObject response);

    /** An automatic sync failed; metaObject is the meta object with error and info. */
    public abstract void onAutoSyncError(JSONObject metaObject, JSONObject response);

    /** The POS refused the count because the frequency tree changed (code 10016). */
    public abstract void onSevereSyncError(String message);

    /** A sync the user started failed on the device side. */
    public abstract void onClientError(String message);
}
