/*
 * Strategy for the helper device in receive mode: it sets up the master-to-helper screen and turns
 * a received pairing tag into this device's count setup. onPairTagReceived parses the JSON payload
 * and stores the auth key, the remote and local URLs and the allowed locations in the Data
 * singleton. It then marks the device as a slave doing a frequency count with the current scan
 * time, and requests the frequency config through ScanActivityGetFreqConfigCallback. The
 * fragment's working flag blocks a second pair tag while pairing runs; sync tags get the wrong-tag
 * dialog.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.activities.ScanActivityGetFreqConfigCallback;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.fragments.SyncScreenCountFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.Trc;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncScreenSlaveReceive extends AbstractSyncScreenStrategy {

  private SyncScreenCountFragment fragment;
  private MainActivity activity;

  public SyncScreenSlaveReceive(SyncScreenCountFragment fragment) {
    // receive mode on the helper device
    super(TYPE_RECEIVER, true);
    this.fragment = fragment;
    activity = (MainActivity) fragment.getActivity();
  }

  @Override
  public Configuration getConfig() {
    return new Configuration.Builder()
        .imageFrom(Utils.isTablet(activity) ? R.drawable.master_device_large : R.drawable.master_device)
        .callingFrom(R.string.master_device_calling)
        .imageTo(Utils.isTablet(activity) ? R.drawable.slave_device_large : R.drawable.slave_device)
        .callingTo(R.string.slave_device_calling)
        .message(activity.getString(R.string.sync_prompt_receive, activity.getString(R.string.master_device_calling)))
        .build();
  }

  @Override
  public void transmitTag(Object dto) {
  }

  @Override
  public void onPairTagReceived(String payload) {
    Trc.debug("received pair tag with payload: " + payload);

    if (!fragment.isWorking()) {
      try {
        // Set inside the try, so a parse failure clears it again in the catch.
        fragment.setWorking(true);
        Trc.info(activity.getApplicationContext().getString(R.string.act_as_helper_device));
        JSONObject payloadAsJson = new JSONObject(payload);

        // Each getString or getJSONArray throws JSONException if its key is missing, so fields
        // read before the missing one are already written to Data when the error dialog appears.
        Data.getInstance().setAuthKey(payloadAsJson.getString("authKey"));
        Data.getInstance().setRemoteUrl(payloadAsJson.getString("remoteUrl"));
        Data.getInstance().setLocalUrl(payloadAsJson.getString("localUrl"));

        JSONArray locationJson = payloadAsJson.getJSONArray("locations");
        ArrayList<String> locations = new ArrayList<String>();

        // Copies each array entry as a string; for example, ["A","B"] becomes a list of A and B,
        // and an empty array gives an empty list.
        for (int i = 0; i < locationJson.length(); i++) {
          locations.add(locationJson.getString(i));
        }
        Data.getInstance().setAllowedLocations(locations);

        Data.getInstance().setType(Config.CONFIG_TYPE_FREQUENCY);
        // With isSlave true, SyncScreenFactory chooses the helper strategies from then on.
        Data.getInstance().setSlave(true);
        Data.getInstance().setScanTime(new Date());
        activity.showLoadingDialog();
        Client.getFrequencyConfig(activity, new ScanActivityGetFreqConfigCallback(this.activity));
      } catch (JSONException e) {
        CustomDialogFragment.NFC_WRONG_TAG.show(activity.getSupportFragmentManager(), "NFCPayloadError");
        fragment.setWorking(false);
      }
    } else {
      Trc.debug("but we are already pairing.");
    }
  }

  @Override
  public void onSyncTagReceived(String payload) {
    CustomDialogFragment.NFC_WRONG_TAG.show(activity.getSupportFragmentManager(), "NFCWrongTag");
  }
}
