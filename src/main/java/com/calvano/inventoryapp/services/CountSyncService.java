package com.calvano.inventoryapp.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.api.AbstractRestTaskCallback;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.CountConfigDTO;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.misc.AbstractLocalBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Saves the count on the POS (counts/save) every CountConfigDTO.getAutoSyncTime() minutes while
 * resumed, or at once through synchronize(). Outcomes go out as local broadcasts for
 * AbstractLocalBroadcastReceiver, plus a tick every minute while resumed. Runs on the main
 * thread and keeps time on its looper's clock (SystemClock.uptimeMillis), as the Handler does.
 */
public class CountSyncService {
    private static final long MINUTE_MS = 60 * 1000L;
    private static CountSyncService INSTANCE;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean resumed;
    private boolean syncing;
    private int failures;
    /** Time of the next automatic sync, 0 before the first resume. */
    private long nextSyncAt;

    private final Runnable autoSync = new Runnable() {
        @Override
        public void run() {
            sync(false);
        }
    };

    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            broadcast(new Intent(AbstractLocalBroadcastReceiver.ACTION_TIME_TICK));
            handler.postDelayed(this, MINUTE_MS);
        }
    };

    private CountSyncService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CountSyncService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CountSyncService(context);
        }
        return INSTANCE;
    }

    /**
     * Starts the timers. The next sync keeps its time from before the pause; if that time has
     * passed, the sync runs now.
     */
    public void resume() {
        if (resumed) {
            return;
        }
        resumed = true;
        if (nextSyncAt == 0) {
            nextSyncAt = SystemClock.uptimeMillis() + interval();
        }
        handler.postAtTime(autoSync, nextSyncAt);
        handler.postDelayed(timeTick, MINUTE_MS);
    }

    public void pause() {
        resumed = false;
        handler.removeCallbacks(autoSync);
        handler.removeCallbacks(timeTick);
    }

    /**
     * Syncs now, as the user asked; errors are reported for a dialog.
     */
    public void synchronize() {
        sync(true);
    }

    /**
     * Failed syncs in a row.
     */
    public int getFailures() {
        return failures;
    }

    /**
     * Whole minutes, rounded up, until the next automatic sync.
     */
    public int nextSyncIn() {
        long left = nextSyncAt - SystemClock.uptimeMillis();
        return left <= 0 ? 0 : (int) ((left + MINUTE_MS - 1) / MINUTE_MS);
    }

    private void sync(boolean manual) {
        handler.removeCallbacks(autoSync);
        nextSyncAt = SystemClock.uptimeMillis() + interval();
        if (resumed) {
            handler.postAtTime(autoSync, nextSyncAt);
        }
        if (syncing) {
            Trc.info("Count sync skipped: the previous one is still running");
            return;
        }
        if (Data.getInstance().getFrequency() == null) {
            Trc.warn("Count sync skipped: no count loaded");
            return;
        }
        syncing = true;
        Trc.info((manual ? "Manual" : "Automatic") + " count sync");
        Client.suspendCount(context, Data.getInstance().getFrequency(), new SyncCallback(manual));
    }

    private long interval() {
        CountConfigDTO config = Data.getInstance().getCountConfig();
        int minutes = config == null || config.getAutoSyncTime() <= 0 ? Config.AUTO_SYNC_TIME : config.getAutoSyncTime();
        return minutes * MINUTE_MS;
    }

    private int failureAlertThreshold() {
        CountConfigDTO config = Data.getInstance().getCountConfig();
        return config == null || config.getFailureAlertThreshold() <= 0 ? Config.FAILURE_ALERT_THRESHOLD : config.getFailureAlertThreshold();
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The threshold goes out before the failure's own report, so a no-connection warning is not covered by it. */
    private void failed(Intent report) {
        syncing = false;
        failures++;
        if (failures == failureAlertThreshold()) {
            Trc.warn("Count sync failed " + failures + " times in a row");
            broadcast(new Intent(AbstractLocalBroadcastReceiver.ACTION_FAILURE_THRESHOLD_REACHED));
        }
        broadcast(report);
    }

    private static Intent withJson(String action, JSONObject metaObject, JSONObject response) {
        Intent intent = new Intent(action);
        if (metaObject != null) {
            intent.putExtra(AbstractLocalBroadcastReceiver.EXTRA_META, metaObject.toString());
        }
        if (response != null) {
            intent.putExtra(AbstractLocalBroadcastReceiver.EXTRA_RESPONSE, response.toString());
        }
        return intent;
    }

    private static JSONObject meta(int code, String error, String info) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("code", code).put("error", error).put("info", info);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return meta;
    }

    private class SyncCallback extends AbstractRestTaskCallback {
        private final boolean manual;

        SyncCallback(boolean manual) {
            this.manual = manual;
        }

        @Override
        public void onSuccess(JSONObject metaObject, JSONObject respObject) {
            syncing = false;
            failures = 0;
            Data.getInstance().setLastSync(new Date());
            broadcast(withJson(AbstractLocalBroadcastReceiver.ACTION_COUNT_SYNCED, metaObject, respObject));
        }

        /** The POS refused the count. */
        @Override
        public void onFailure(int errorCode, String errorMessage, String errorInfo) {
            Trc.error("Count sync refused by the POS: " + errorCode + " " + errorMessage + " " + errorInfo);
            if (errorCode == Client.SEVERE_SUSPENSION_ERROR) {
                failed(new Intent(AbstractLocalBroadcastReceiver.ACTION_SEVERE_SYNC_ERROR)
                        .putExtra(AbstractLocalBroadcastReceiver.EXTRA_MESSAGE, errorMessage + "\n\n" + errorInfo));
            } else {
                failed(withJson(manual ? AbstractLocalBroadcastReceiver.ACTION_SYNC_ERROR
                        : AbstractLocalBroadcastReceiver.ACTION_AUTO_SYNC_ERROR, meta(errorCode, errorMessage, errorInfo), null));
            }
        }

        /** Device side: the POS did not answer, or its answer could not be read. */
        @Override
        public void onError(String errorMessage, int errorCode) {
            Trc.error("Count sync failed: " + errorMessage);
            if (manual) {
                failed(new Intent(AbstractLocalBroadcastReceiver.ACTION_CLIENT_ERROR)
                        .putExtra(AbstractLocalBroadcastReceiver.EXTRA_MESSAGE, errorMessage));
            } else {
                failed(withJson(AbstractLocalBroadcastReceiver.ACTION_AUTO_SYNC_ERROR, meta(errorCode, errorMessage, ""), null));
            }
        }

        @Override
        public void onNoInternet() {
            Trc.warn("Count sync failed: no connection");
            failed(new Intent(AbstractLocalBroadcastReceiver.ACTION_NO_CONNECTION));
        }
    }
}
