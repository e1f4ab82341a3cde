/*
 * Adds a sync-status display to the count activity. A local broadcast receiver turns sync-service
 * broadcasts into warn-level changes, submission-time refreshes and dialogs on a
 * SyncDisplayFragment. setLocalBroadcastReceiver must run before
 * registerLocalBroadcastManagerReceiver. setSyncDisplayFragment must run before broadcasts arrive,
 * because most handlers use syncDisplayFragment without a null check. Registration is guarded by a
 * flag, so repeated register or unregister calls are no-ops. Several handlers also hide a
 * multiple-vendors warning nested deep in the fragment tree.
 */
package com.calvano.inventoryapp.activities.count;

import android.content.BroadcastReceiver;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.fragments.FrequencyCountFragment;
import com.calvano.inventoryapp.fragments.MenuFragment;
import com.calvano.inventoryapp.fragments.MultipleVendorsWarningFragment;
import com.calvano.inventoryapp.fragments.SyncDisplayFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.misc.AbstractLocalBroadcastReceiver;
import com.calvano.inventoryapp.services.CountSyncService;
import com.calvano.inventoryapp.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractSyncCountFragmentActivity extends AbstractCountFragmentActivity {

    /**
     * Null until setLocalBroadcastReceiver creates it; registering before that would pass null to
     * LocalBroadcastManager.
     */
    protected BroadcastReceiver localBroadcastReceiver;
    /**
     * Tracks whether the receiver is currently registered so LocalBroadcastManager never gets a
     * duplicate registration or an unregister for a receiver it does not hold.
     */
    private boolean isLocalBroadcastManagerRegistered;

    private SyncDisplayFragment syncDisplayFragment;

    /**
     * Reacts to taps on the sync display: the sync button starts a sync at once, and the alert
     * icon explains the current warn level and offers a sync.
     */
    private class SyncDisplayFragmentActionListener implements SyncDisplayFragment.OnFragmentActionListener {

        @Override
        public void onSyncClicked() {
            CountSyncService.getInstance(getApplicationContext()).synchronize();
        }

        @Override
        public void onExplainAlertClicked(SyncDisplayFragment.WarnLevel warnLevel) {
            String message;
            // For SUSPENSION_FAILURE the failure count both picks the plural form and fills the
            // text, e.g. 3 failures selects the plural form with 3; every other level, including
            // OK, reports the value from nextSyncIn the same way.
            switch (warnLevel) {
                case SUSPENSION_FAILURE:
                    final int failures = CountSyncService.getInstance(getApplicationContext()).getFailures();
                    message = getResources().getQuantityString(R.plurals.alert_suspension_failure, failures, failures);
                    break;
                case NO_INTERNET:
                    message = getString(R.string.alert_no_internet);
                    break;
                default:
                    final int nextSyncIn = CountSyncService.getInstance(getApplicationContext()).nextSyncIn();
                    message = getResources().getQuantityString(R.plurals.alert_next_suspension_in, nextSyncIn, nextSyncIn);
            }

            showSyncNowDialog(message);
        }

        private void showSyncNowDialog(String message) {
            // The dialog's negative button carries the sync-now label, so synchronisation starts
            // from onNegativeReply while OK just closes the dialog.
            CustomDialogFragment dialog = CustomDialogFragment.newInstance(message, android.R.string.ok, R.string.sync_now);
            dialog.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {

                @Override
                public void onPositiveReply() {
                }

                @Override
                public void onNegativeReply() {
                    CountSyncService.getInstance(getApplicationContext()).synchronize();
                }
            }).show(getSupportFragmentManager(), "CustomDialogFragment");
            setDialogFragment(dialog);

        }
    }

    /**
     * Each broadcast callback delegates to a protected method so subclasses can change the
     * reaction without replacing the receiver.
     */
    public void setLocalBroadcastReceiver() {
        localBroadcastReceiver = new AbstractLocalBroadcastReceiver() {
            @Override
            public void onTimeTickReceived() {
                // Runs on every time tick and assumes setSyncDisplayFragment has already been
                // called.
                syncDisplayFragment.refreshSubmissionTime();
            }

            @Override
            public void onFailureThresholdReached() {
                failureThresholdReached();
            }

            @Override
            public void onNoConnection() {
                noConnectionFound();
            }

            @Override
            public void onCountSynced(JSONObject metaObject, JSONObject response) {
                countSynced(metaObject, response);
            }

            @Override
            public void onSyncError(JSONObject metaObject, JSONObject response) {
                syncError(metaObject, response);
            }

            @Override
            public void onAutoSyncError(JSONObject metaObject, JSONObject response) {
                autoSyncError(metaObject, response);
            }

            @Override
            public void onSevereSyncError(String message) {
                severeSyncError(message);
            }

            @Override
            public void onClientError(String message) {
                clientError(message);
            }
        };
    }

    public void registerLocalBroadcastManagerReceiver() {
        if (!isLocalBroadcastManagerRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, AbstractLocalBroadcastReceiver.FILTER);
            isLocalBroadcastManagerRegistered = true;
        }
    }

    public void unregisterLocalBroadcastManagerReceiver() {
        if (isLocalBroadcastManagerRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
            isLocalBroadcastManagerRegistered = false;
        }
    }
    /**
     * With no connection the submission time is refreshed, the warning switches to NO_INTERNET and
     * a long toast explains the connectivity failure.
     */
    protected void noConnectionFound() {
        hideMultipleVendorsWarningIfPresent();
        syncDisplayFragment.refreshSubmissionTime();
        syncDisplayFragment.setWarnLevel(SyncDisplayFragment.WarnLevel.NO_INTERNET);
        Toast.makeText(getApplicationContext(), NetworkUtils.explainConnectivityFailure(getApplicationContext()), Toast.LENGTH_LONG).show();
    }

    /**
     * Only resets the warn level to OK; the metaObject and response are ignored here, leaving them
     * for subclasses that override it.
     */
    protected void countSynced(JSONObject metaObject, JSONObject response) {
    	syncDisplayFragment.setWarnLevel(SyncDisplayFragment.WarnLevel.OK);
    }

    protected void failureThresholdReached() {
        hideMultipleVendorsWarningIfPresent();
        syncDisplayFragment.refreshSubmissionTime();
        syncDisplayFragment.setWarnLevel(SyncDisplayFragment.WarnLevel.SUSPENSION_FAILURE);
    }

    /**
     * The dialog is built every time but shown only if no other dialog is up, so a burst of errors
     * produces at most one visible dialog.
     */
    protected void clientError(String message) {
        Trc.info("Triggered suspension by user, failed: " + message);
        CustomDialogFragment dialog = CustomDialogFragment.newInstance(message, android.R.string.ok);
        if (!isDialogShowing()) {
            dialog.show(getSupportFragmentManager(), "onClientError");
            setDialogFragment(dialog);
        }
    }

    protected void syncError(JSONObject metaObject, JSONObject response) {
        String error, info;
        try {
            // Both "error" and "info" must be present; if either is missing, the parse-error text
            // plus the exception is shown through clientError instead.
            error = metaObject.getString("error");
            info = metaObject.getString("info");
        } catch (JSONException e) {
            Trc.error("Error parsing response from server ", e);
            clientError(getString(R.string.error_parsing_json) + " " + e.toString());
            return;
        }

        clientError(error + "\n" + info);
    }

    protected void autoSyncError(JSONObject metaObject, JSONObject response) {
        // The only handler that checks for a missing sync display, so an auto-sync error before
        // setSyncDisplayFragment is ignored rather than failing.
        if (syncDisplayFragment != null) {
            hideMultipleVendorsWarningIfPresent();
            syncDisplayFragment.refreshSubmissionTime();
        }
    }

    protected void severeSyncError(String message) {
        // The message becomes a format argument of the tree-changed text; this dialog is
        // non-cancelable, is shown even when another dialog is up, and is not handed to
        // setDialogFragment.
        CustomDialogFragment dialog = CustomDialogFragment.newInstance(getString(R.string.frequency_tree_changed, message), android.R.string.ok);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "SevereSyncErrorDialog");
    }

    /**
     * The listener is attached before setupListeners is called, so the fragment already has a
     * target when it wires its controls.
     */
    public void setSyncDisplayFragment(SyncDisplayFragment fragment) {
        this.syncDisplayFragment = fragment;
        this.syncDisplayFragment.setOnFragmentActionListener(new SyncDisplayFragmentActionListener());
        this.syncDisplayFragment.setupListeners();
    }

    private void hideMultipleVendorsWarningIfPresent() {
        // Walks four fragment levels (master container, menu container, frequency container,
        // warning) and stops quietly at the first missing one; the frequency container may hold
        // any fragment, settings and the sync screen included.
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.activity_master_fragment_container_ll);
        if (menuFragment != null) {
            FrequencyCountFragment frequencyCountFragment = (FrequencyCountFragment) menuFragment.getChildFragmentManager().findFragmentById(R.id.menu_fragment_container);
            if (frequencyCountFragment != null) {
                Fragment baseCountFragment = frequencyCountFragment.getChildFragmentManager().findFragmentById(R.id.frequency_fragment_container);
                if (baseCountFragment != null) {
                    MultipleVendorsWarningFragment multipleVendorsWarningFragment = (MultipleVendorsWarningFragment) baseCountFragment.getChildFragmentManager().findFragmentById(R.id.multipleVendorsWarning);
                    if (multipleVendorsWarningFragment != null && multipleVendorsWarningFragment.isVisible()) {
                        // Hiding goes through a transaction commit, which the fragment manager
                        // runs asynchronously rather than at once.
                        baseCountFragment.getChildFragmentManager().beginTransaction().hide(multipleVendorsWarningFragment).commit();
                    }
                }
            }
        }

    }
}
