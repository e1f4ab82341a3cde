/*
 * Handles the server's reply to a count submission. On success it pauses the sync service and
 * reads the string array whose key the fragment supplies. The fragment then shows either plain
 * success (empty array) or the returned log lines, and records tracking. Whatever the outcome, the
 * loading dialog is dismissed through a sticky bus event and a CountSubmittedEvent is posted. With
 * no connection, a non-cancelable dialog offers OK (finish the activity) or the network settings.
 */
package com.calvano.inventoryapp.activities;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.events.CountSubmittedEvent;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.events.FinishActivityEvent;
import com.calvano.inventoryapp.events.PauseSyncServiceEvent;
import com.calvano.inventoryapp.events.ShowNetworkSettings;
import com.calvano.inventoryapp.fragments.AbstractSubmissionResultFragment;
import com.calvano.inventoryapp.fragments.dialogs.UiMessageDialogFragment;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmissionResultActivityCallback extends AbstractServerJSONResponseCallback {

    private final AbstractSubmissionResultFragment fragment;
    private final AbstractCustomActivity activity;

    public SubmissionResultActivityCallback(AbstractSubmissionResultFragment fragment, AbstractCustomActivity activity) {
        super(activity);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject metaObject, JSONObject response) {
        App.getBus().post(new PauseSyncServiceEvent());
        try {
            // getJSONArray throws JSONException when the key is absent or not an array, which
            // sends control to the parse-error branch.
            List<String> log = parseList(response.getJSONArray(fragment.getJSONArrayName()));
            if (log.isEmpty()) {
                fragment.showSuccess();
            } else {
                fragment.showLog(log);
            }
            fragment.track();
        } catch (JSONException e) {
            Trc.error("Error parsing response", e);
            // Execution continues after this, so even on a parse failure the loading dialog is
            // dismissed and CountSubmittedEvent is still posted below; onError also posts
            // PauseSyncServiceEvent a second time.
            onError(activity.getString(R.string.error_parsing_json) + "\n\n" + e, Client.NON_PARSABLE_META);
        }

        App.getBus().postSticky(new DismissLoadingDialogEvent());

        App.getBus().post(new CountSubmittedEvent());
    }

    @Override
    public void onError(String message, int code) {
        App.getBus().post(new PauseSyncServiceEvent());
        Trc.error("Failed to submit the count.");
        super.onError(message, code);
    }

    @Override
    protected void onPositiveErrorReply() {
        // Confirming the error dialog backs the submission fragment out instead of leaving it on
        // screen.
        fragment.onBackPressed();
    }

    /**
     * Collects the array's entries as strings; an element that getString rejects is logged and
     * skipped, so the list can be shorter than the array, and an empty array yields an empty list.
     */
    private List<String> parseList(JSONArray json) {
        List<String> list = new ArrayList<>();

        if (json.length() != 0) {
            for (int i = 0; i < json.length(); i++) {
                try {
                    list.add(json.getString(i));
                } catch (JSONException e) {
                    Trc.info("error parsing string: " + e);
                }
            }
        } else {
            Trc.info("Submission completed with no errors");
        }

        return list;
    }


    @Override
    public void onNoInternet() {
        App.getBus().postSticky(new DismissLoadingDialogEvent());

        UiMessageDialogFragment uiMessageDialogFragment = UiMessageDialogFragment.newInstance(
                NetworkUtils.explainConnectivityFailure(activity.getApplicationContext()),
                android.R.string.ok,
                FinishActivityEvent.class,
                R.string.show_settings,
                ShowNetworkSettings.class);
        // Non-cancelable so the user must pick one of the two buttons, each of which posts its
        // event class (FinishActivityEvent or ShowNetworkSettings).
        uiMessageDialogFragment.setCancelable(false);
        uiMessageDialogFragment.show(activity.getSupportFragmentManager(), "NoInternetError");
    }

}
