/*
 * Handles errors for the config requests that MainActivity starts. Unlike its parent's onError, it
 * has no fixed titles for codes 10016 and 10017 and leaves the dialog cancelable. When Client
 * reports the code as an outdated client version, it adds a download hint and makes the OK reply
 * start the update step instead of onPositiveErrorReply.
 */
package com.calvano.inventoryapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.api.UpdateTask;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.Trc;

public abstract class AbstractEntryPointJSONResponseCallback extends AbstractServerJSONResponseCallback {
    public AbstractEntryPointJSONResponseCallback(final MainActivity activity) {
        super(activity);
    }

    @Override
    public void onError(String message, final int code) {
        App.getBus().postSticky(new DismissLoadingDialogEvent());
        final String header;
        // The hint is appended before splitting, so it ends up in the body, not the title.
        if (Client.isClientVersionOutdated(code)) {
            message += activity.getString(R.string.download_latest);
        }
        // The config callbacks pass -1 for their own parse failures, whose text has no server
        // title to split off, so a fixed title is used.
        if (code == Client.NON_PARSABLE_META) {
            header = "Server response error";
        } else {
            final String[] response = splitServerResponse(message);
            header = response[0];
            message = response[1];
        }
        Trc.error(header + ". " + message);
        final CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance(
                header, message, android.R.string.ok);
        dialogFragment.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
            @Override
            public void onPositiveReply() {
                if (Client.isClientVersionOutdated(code)) {
                    onClientVersionMismatch();
                } else {
                    onPositiveErrorReply();
                }
            }

            @Override
            public void onNegativeReply() {
                // Nothing to do
            }
        }).showAllowingStateLoss(activity.getSupportFragmentManager(), "ServerResponseError");
        // Registered so isDialogShowing sees this dialog while it is up.
        activity.setDialogFragment(dialogFragment);
    }

    /**
     * Opens the Play Store page for the app's package; if no installed app can handle the view
     * intent, UpdateTask runs instead.
     */
    public void onClientVersionMismatch() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(
                    R.string.play_store_url, Config.PACKAGE_NAME)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new UpdateTask(activity).execute();
        }
    }
}
