/*
 * Shared base for REST callbacks that report server failures in dialogs on the owning activity.
 * onFailure folds the response data and header message into one text and hands it to onError.
 * onError closes any loading dialog through a sticky bus event, picks a title, logs, and shows a
 * non-cancelable OK dialog that it registers with the activity; subclasses decide what OK does.
 * onNoInternet shows a connectivity explanation whose buttons post FinishActivityEvent or
 * ShowNetworkSettings.
 */
package com.calvano.inventoryapp.activities;

import android.text.TextUtils;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.api.AbstractRestTaskCallback;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.events.FinishActivityEvent;
import com.calvano.inventoryapp.events.ShowNetworkSettings;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.UiMessageDialogFragment;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.utils.NetworkUtils;

public abstract class AbstractServerJSONResponseCallback extends AbstractRestTaskCallback {
    /**
     * A regex for two newline characters, the same separator onFailure puts between its two parts.
     */
    private static final String ERROR_MESSAGE_DELIMITER = "\\n\\n";
    private static final String DEFAULT_ERROR_TITLE = "POS error";
    protected final AbstractCustomActivity activity;

    public AbstractServerJSONResponseCallback(final AbstractCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int code, final String responseData, final String headerMsg) {
        // After splitServerResponse, the response data becomes the title and headerMsg the body,
        // e.g. "Bad request" and "Item missing" give title "Bad request" and body "Item missing".
        onError(responseData + "\n\n" + headerMsg, code);
    }

    @Override
    public void onError(String message, final int code) {
        App.getBus().postSticky(new DismissLoadingDialogEvent());
        final String header;
        // Codes 10017, -1 and 10016 get fixed titles and keep the whole message as body; every
        // other code splits the message.
        switch (code) {
            case Client.INVOICE_NOT_FOUND_ERROR:
                header = "Invoice error";
                break;
            case Client.NON_PARSABLE_META:
                header = "Server response error";
                break;
            case Client.SEVERE_SUSPENSION_ERROR:
                header = "Frequency has been modified";
                break;
            default:
                final String[] response = splitServerResponse(message);
                header = response[0];
                message = response[1];
        }
        Trc.error(header + ". " + message);
        final CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance(
                header, message, android.R.string.ok);
        // Not cancelable, so the dialog stays until OK runs onPositiveErrorReply.
        dialogFragment.setCancelable(false);
        dialogFragment.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
            @Override
            public void onPositiveReply() {
                onPositiveErrorReply();
            }

            @Override
            public void onNegativeReply() {
                // Nothing to do
            }
        }).showAllowingStateLoss(activity.getSupportFragmentManager(), "ServerResponseError");
        // Registered so isDialogShowing sees it and a count-expired dialog does not stack on top.
        activity.setDialogFragment(dialogFragment);
    }

    protected abstract void onPositiveErrorReply();

    protected String[] splitServerResponse(final String message) {
        // Limit 2 splits only at the first separator: "Stock error\n\nToo low\n\nRetry" gives
        // title "Stock error" and body "Too low\n\nRetry".
        final String[] messageSplit = message.split(ERROR_MESSAGE_DELIMITER, 2);
        String header = DEFAULT_ERROR_TITLE;
        String errorMessage = message;
        // With no separator, or nothing after it as in "Oops\n\n", the title stays "POS error" and
        // the body is the full original text.
        if (messageSplit.length > 1 && !TextUtils.isEmpty(messageSplit[1])) {
            header = messageSplit[0];
            errorMessage = messageSplit[1];
        }

        return new String[]{header, errorMessage};
    }

    @Override
    public void onNoInternet() {
        App.getBus().postSticky(new DismissLoadingDialogEvent());
        final UiMessageDialogFragment dialogFragment = UiMessageDialogFragment.newInstance(NetworkUtils
                .explainConnectivityFailure(activity.getApplicationContext()), android.R.string.ok,
                FinishActivityEvent.class, R.string.show_settings, ShowNetworkSettings.class);
        // Not cancelable, so the user must pick OK, which posts FinishActivityEvent, or the
        // settings button, which posts ShowNetworkSettings.
        dialogFragment.setCancelable(false);
        dialogFragment.show(activity.getSupportFragmentManager(), "NoInternetError");
    }
}
