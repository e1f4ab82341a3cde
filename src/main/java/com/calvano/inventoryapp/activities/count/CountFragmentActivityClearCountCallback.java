/*
 * Handles the server's reply to the clear-count request started by
 * AbstractCountFragmentActivity.clearCountOnServer. On success it dismisses the loading dialog,
 * wipes the local counts and then notifies the optional callback. Errors are logged and passed to
 * the base handler, and confirming the error dialog does nothing further.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.activities.AbstractServerJSONResponseCallback;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.log.Trc;

import org.json.JSONObject;

public class CountFragmentActivityClearCountCallback extends AbstractServerJSONResponseCallback {

    private final ClearCountCallback clearCountCallback;

    public CountFragmentActivityClearCountCallback(AbstractCountFragmentActivity activity, ClearCountCallback callback) {
        super(activity);
        this.clearCountCallback = callback;
    }

    @Override
    public void onSuccess(JSONObject metaObject, JSONObject response) {
        App.getBus().postSticky(new DismissLoadingDialogEvent());

        // The local counts are cleared only after the server confirms, so a failed request leaves
        // the device's counts untouched.
        Data.getInstance().getFrequency().clearCounts();

        // the callback is optional
        if (clearCountCallback != null) {
            clearCountCallback.onClearCount();
        }
    }

    @Override
    public void onError(String message, int code) {
        Trc.error("Failed to clear the count.");
        super.onError(message, code);
    }

    @Override
    protected void onPositiveErrorReply() {

    }
}
