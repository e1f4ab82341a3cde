/*
 * Turns a server count response into the app's current frequency tree. It parses the "frequency"
 * string into a FrequencyDTO and keeps the scan time that the scan recorded in Data over the
 * server's value. It then stores the DTO in Data and builds the trimmed tree: non-empty nodes for
 * a master, or non-empty nodes within the allowed locations for a slave. Finally it dismisses the
 * loading dialog and hands off to the subclass's onUIUpdate.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.AbstractServerJSONResponseCallback;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.FrequencyDTO;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.log.Trc;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCustomFragmentActivityGetCountsCallback extends AbstractServerJSONResponseCallback {

    private final MainActivity activity;

    public AbstractCustomFragmentActivityGetCountsCallback(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject metaObject, JSONObject response) {
        FrequencyDTO frequencyDTO;
        try {
            frequencyDTO = DTOUtils.createFromJSON(response.getString("frequency"), FrequencyDTO.class);
            if (frequencyDTO == null) {
                Trc.info(activity.getString(R.string.null_frequency_received));
                // A null DTO is turned into a JSONException so it takes the same error path as
                // malformed JSON.
                throw new JSONException(activity.getString(R.string.null_frequency_received));
            }

            // A locally recorded scan time takes precedence; when none is set, the server's value
            // stays.
            Date freshScannedDate = Data.getInstance().getScanTime();
            if (freshScannedDate != null) {
                frequencyDTO.setScanTime(freshScannedDate);
            }
        } catch (JSONException e) {
            Trc.error("Error parsing json object", e);
            onError(activity.getString(R.string.error_parsing_json) + "\n\n" + e, Client.NON_PARSABLE_META);
            // Returning here leaves Data unchanged and skips onUIUpdate.
            return;
        }

        Data.getInstance().setFrequency(frequencyDTO);

        if (!Data.getInstance().isSlave()) {
            Data.getInstance().setTrimmed(DTOUtils.getNonEmptyTree(frequencyDTO));
        } else {
            Data.getInstance().setTrimmed(DTOUtils.getNonEmptyAllowedTree(frequencyDTO, Data.getInstance().getAllowedLocations()));
        }

        App.getBus().postSticky(new DismissLoadingDialogEvent());

        onUIUpdate();
    }

    @Override
    public void onError(String message, int code) {
        Trc.error("Failed to retrieve the count.");
        super.onError(message, code);
    }

    /**
     * Called only after Data holds both the new frequency and its trimmed tree, so subclasses can
     * read them directly.
     */
    public abstract void onUIUpdate();

}
