/*
 * Turns the outcome of a mail request sent through the POS into a dialog on the given activity.
 * Every path ends in show(), which closes the loading dialog the caller opened and then shows a
 * message. Success shows the app name with the caller's message. A failure or missing connectivity
 * goes through onError and shows the mail-not-sent title with an error text.
 */
package com.calvano.inventoryapp.fragments;

import androidx.fragment.app.FragmentActivity;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.api.AbstractRestTaskCallback;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Ends a mail sent through the POS: closes the loading dialog and says whether the mail went out.
 */
class MailResultCallback extends AbstractRestTaskCallback {
    private final FragmentActivity activity;
    /**
     * String resource id of the success message, e.g. R.string.logs_sent from the settings screen.
     */
    private final int sentMessage;

    MailResultCallback(FragmentActivity activity, int sentMessage) {
        this.activity = activity;
        this.sentMessage = sentMessage;
    }

    @Override
    public void onSuccess(JSONObject metaObject, JSONObject respObject) {
        show(activity.getString(R.string.app_name), activity.getString(sentMessage));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, String errorInfo) {
        // The server's message and its details are joined with a blank line between them into one
        // dialog text.
        onError(errorMessage + "\n\n" + errorInfo, errorCode);
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        show(activity.getString(R.string.mail_not_sent), errorMessage);
    }

    @Override
    public void onNoInternet() {
        // No server answer exists here, so Client.NON_PARSABLE_META is passed as the code; onError
        // ignores the code.
        onError(NetworkUtils.explainConnectivityFailure(activity), Client.NON_PARSABLE_META);
    }

    private void show(String title, String message) {
        // Posted sticky so a subscriber that registers only after this point still receives it.
        App.getBus().postSticky(new DismissLoadingDialogEvent());
        CustomDialogFragment.newInstance(title, message, android.R.string.ok)
                .showAllowingStateLoss(activity.getSupportFragmentManager(), "MailResultDialog");
    }
}
