/*
 * Handles the frequency count config response. On success it parses the "config" field into a
 * CountConfigDTO, fills in defaults, stores it in Data and posts StartFrequencyFragmentEvent. Any
 * parse problem, server error or missing connection sets the Data type to -1 before the inherited
 * dialog handling, which also hides the show-doc menu item. The loading dialog is closed first in
 * every path.
 */
package com.calvano.inventoryapp.activities;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.CountConfigDTO;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.events.StartFrequencyFragmentEvent;
import com.calvano.inventoryapp.log.Trc;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivityGetFreqConfigCallback extends AbstractEntryPointJSONResponseCallback {

    public ScanActivityGetFreqConfigCallback(final MainActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(final JSONObject header, final JSONObject body) {
        App.getBus().postSticky(new DismissLoadingDialogEvent());
        // This only logs when the device is not a slave; the rest of the flow is the same either
        // way.
        if (!Data.getInstance().isSlave()) {
            Trc.info(activity.getApplicationContext().getString(R.string.act_as_master_device));
        }
        try {
            final CountConfigDTO countConfigDTO = DTOUtils.createFromJSON(body.getString("config"), CountConfigDTO.class);
            // A null result is turned into a JSONException, so it takes the same error path as a
            // missing "config" key.
            if (countConfigDTO == null) {
                throw new JSONException(activity.getString(R.string.null_config_received));
            }
            validateServerConfig(countConfigDTO);
            Data.getInstance().setCountConfig(countConfigDTO);
        } catch (final JSONException e) {
            Trc.error("Error parsing json object", e);
            Data.getInstance().setType(Config.NO_TYPE);
            // Code -1 gives the dialog title "Server response error", with this text as the body.
            onError(activity.getString(R.string.error_parsing_json) + "\n\n" + e, Client.NON_PARSABLE_META);
            return;
        }

        // Reached only after the config is stored, so the frequency screen can read it from Data.
        App.getBus().postSticky(new StartFrequencyFragmentEvent());
    }

    /**
     * Replaces non-positive server config values with the client's defaults.
     */
    private void validateServerConfig(final CountConfigDTO serverConfig) {
        // E.g. an autoSyncTime of 0 or -2 becomes 5 while 7 is kept; the same rule gives 3 and 10
        // below.
        if (serverConfig.getAutoSyncTime() <= 0) {
            serverConfig.setAutoSyncTime(Config.AUTO_SYNC_TIME);
        }

        if (serverConfig.getFailureAlertThreshold() <= 0) {
            serverConfig.setFailureAlertThreshold(Config.FAILURE_ALERT_THRESHOLD);
        }

        if (serverConfig.getTotalTopVariances() <= 0) {
            serverConfig.setTotalTopVariances(Config.TOTAL_TOP_VARIANCES);
        }

        // The server can only turn debug on, never off, once any config has enabled it.
        Config.DEBUG = Config.DEBUG || serverConfig.isDebug();
    }

    @Override
    public void onError(final String errorMessage, final int responseCode) {
        Trc.error("Failed to retrieve frequency's configuration.");
        // The type is set before the dialog, so the menu no longer shows the show-doc item for a
        // config that failed.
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
