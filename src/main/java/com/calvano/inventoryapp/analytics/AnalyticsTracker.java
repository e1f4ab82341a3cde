/*
 * Sends app events to Firebase Analytics through one shared instance. Each send first refreshes
 * two user properties: the store name from the loaded config, and whether this is a test
 * deployment. It then logs the event's name with a bundle that holds the same two values plus an
 * optional label and counted-items text. deriveCountLabel picks a label from the count config and
 * a frequency.
 */
package com.calvano.inventoryapp.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.FrequencyDTO;
import com.calvano.inventoryapp.fragments.BaseFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static final String STORE_NAME = "store_name";
    private static final String COUNTED_ITEMS = "counted_items";
    private static final String LABEL = "label";
    private static final String IS_TEST_DEPLOYMENT = "is_test_deployment";
    /**
     * Store names longer than this are cut to their first 36 characters before sending.
     */
    private static final int MAX_PROPERTY_LENGTH = 36;
    private static AnalyticsTracker INSTANCE = null;
    private FirebaseAnalytics firebaseAnalytics;
    private boolean isDeveloperMode;
    /**
     * Set by send; empty until a store config is loaded (videos and settings come before a scan).
     */
    private String storeName = "";

    private AnalyticsTracker(final Context context) {
        isDeveloperMode = Utils.isDeveloperMode(context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The instance is created once, with the first context passed; later contexts are ignored.
     */
    public static AnalyticsTracker getInstance(final Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsTracker(context);
        }
        return INSTANCE;
    }

    public void send(final Events event) {
        send(event, null);
    }

    public void send(final Events event, final String label) {
        send(event, label, null);
    }

    public void send(final Events event, final String label, final String countedItems) {
        // With no config loaded, the store name is sent as empty.
        final String name = Data.getInstance().getConfig() == null ? "" : Data.getInstance().getConfig().getStoreName();
        // For example, a 40-character name becomes its first 36 characters, and shorter names pass
        // unchanged.
        storeName = name.length() > MAX_PROPERTY_LENGTH ? name.substring(0, MAX_PROPERTY_LENGTH) : name;
        firebaseAnalytics.setUserProperty(STORE_NAME, storeName);
        // The test-deployment flag is read again on each call here, while the bundle uses the
        // value captured at construction.
        firebaseAnalytics.setUserProperty(IS_TEST_DEPLOYMENT, App.getAppContext().getResources().getString(Utils.isDeveloperMode(App.getAppContext()) ? R.string.yes : R.string.no));
        // createBundle reads the storeName field set just above, so it must run after that
        // assignment.
        firebaseAnalytics.logEvent(event.getDisplay(), createBundle(label, countedItems));
    }

    public void trackCurrentScreen(final Activity activity, final BaseFragment fragment) {
        firebaseAnalytics.setCurrentScreen(activity, fragment.getClass().getSimpleName(), null);
    }

    private Bundle createBundle(@Nullable final String label, @Nullable final String countedItems) {
        final Bundle params = new Bundle();
        params.putString(STORE_NAME, storeName);
        params.putString(IS_TEST_DEPLOYMENT, App.getAppContext().getResources().getString(isDeveloperMode ? R.string.yes : R.string.no));
        if(label != null) {
            params.putString(LABEL, label);
        }
        if (countedItems != null) {
            params.putString(COUNTED_ITEMS, countedItems);
        }
        return params;
    }

    public static String deriveCountLabel(FrequencyDTO frequencyDTO) {
        // A PO count takes precedence; otherwise a scheduled frequency gives its own name and an
        // unscheduled one gives the Unscheduled label.
        return Data.getInstance().getCountConfig().isPoCount() ? Labels.PO_COUNT.getDisplay() : frequencyDTO.isScheduled() ? frequencyDTO.getName() : Labels.NON_SCHEDULED.getDisplay();
    }
}
