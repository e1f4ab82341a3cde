/*
 * Same flow as the frequency config callback, but for purchase-order receiving. The "config" field
 * becomes a POConfigDTO stored in Data, and success posts StartReceivePOFragmentEvent. No defaults
 * are filled in. Failures set the Data type to -1 and show the inherited error dialog.
 */
package com.calvano.inventoryapp.activities;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.POConfigDTO;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.events.StartReceivePOFragmentEvent;
import com.calvano.inventoryapp.log.Trc;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivityGetPOConfigCallback extends AbstractEntryPointJSONResponseCallback {

    public ScanActivityGetPOConfigCallback(final MainActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(final JSONObject header, final JSONObject body) {
        App.getBus().postSticky(new DismissLoadingDialogEvent());
        try {
            final POConfigDTO poConfigDTO = DTOUtils.createFromJSON(body.getString("config"), POConfigDTO.class);
            if (poConfigDTO == null) {
                // A null DTO is sent down the same parse-error path as a missing key.
                throw new JSONException(activity.getString(R.string.null_config_received));
            }
            Data.getInstance().setPOConfig(poConfigDTO);
            // Debug is OR-ed, so a config with debug off leaves an already enabled flag on.
            Config.DEBUG = Config.DEBUG || poConfigDTO.isDebug();
        } catch (final JSONException e) {
            Trc.error("Error parsing json object", e);
            Data.getInstance().setType(Config.NO_TYPE);
            onError(activity.getString(R.string.error_parsing_json) + "\n\n" + e, Client.NON_PARSABLE_META);
            return;
        }

        // Posted sticky, so a subscriber that registers later still receives it.
        App.getBus().postSticky(new StartReceivePOFragmentEvent());
    }

    @Override
    public void onError(final String errorMessage, final int responseCode) {
        Trc.error("Failed to retrieve PO's configuration.");
        Data.getInstance().setType(Config.NO_TYPE);
        super.onError(errorMessage, responseCode);
    }

    @Override
    public void onNoInternet() {
        Data.getInstance().setType(Config.NO_TYPE);
        super.onNoInternet();
    }

    @Override
    protected void onPositiveErrorReply() {
        // Nothing to do
    }
}
