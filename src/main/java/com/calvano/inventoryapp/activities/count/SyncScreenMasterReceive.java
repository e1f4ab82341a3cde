/*
 * Strategy for the master device in receive mode: it sets up the helper-to-master sync screen and
 * reacts to incoming NFC tags. A sync tag carries a JSON payload whose authKey must match the key
 * stored locally. On a match it shows a loading dialog and asks the server to suspend the count.
 * When that succeeds, SyncSuspendCountCallback fetches the counts, and SyncGetCountCallback marks
 * the data stale and shows a synced dialog. The fragment's working flag ignores further sync tags
 * while this chain runs, and the callbacks clear it at the end or when an error dialog is
 * confirmed.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.AbstractServerJSONResponseCallback;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.fragments.SyncScreenCountFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncScreenMasterReceive extends AbstractSyncScreenStrategy {
  private SyncScreenCountFragment fragment;
  private MainActivity activity;

  public SyncScreenMasterReceive(SyncScreenCountFragment fragment) {
    // receive mode on the master device
    super(TYPE_RECEIVER, false);
    this.fragment = fragment;
    activity = (MainActivity) fragment.getActivity();
  }

  @Override
  public Configuration getConfig() {
    return new Configuration.Builder()
        .imageFrom(Utils.isTablet(activity) ? R.drawable.slave_device_large : R.drawable.slave_device)
        .callingFrom(R.string.slave_device_calling)
        .imageTo(Utils.isTablet(activity) ? R.drawable.master_device_large : R.drawable.master_device)
        .callingTo(R.string.master_device_calling)
        .message(activity.getString(R.string.sync_prompt_receive, activity.getString(R.string.slave_device_calling)))
        .build();
  }

  @Override
  public void transmitTag(Object dto) {
  }

  @Override
  public void onPairTagReceived(String payload) {
    // Pair tags are handled by the helper device's receive strategy, so receiving one here only
    // shows the wrong-tag dialog.
    CustomDialogFragment.NFC_WRONG_TAG.show(activity.getSupportFragmentManager(), "NFCWrongTag");
  }

  @Override
  public void onSyncTagReceived(String payload) {
    Trc.debug("received sync tag with auth payload: " + payload);
    // The working flag is set before parsing, so a tag that arrives during the server calls is
    // logged and dropped.
    if (!fragment.isWorking()) {
      fragment.setWorking(true);
      try {
        JSONObject authPayload = new JSONObject(payload);
        // getString throws JSONException when authKey is missing, which leads to the wrong-tag
        // branch below.
        String authKey = JsonUtils.nullOrString(authPayload.getString("authKey"));
        // On a mismatched key the flag is cleared without any dialog, so the next tag can be
        // tried.
        if (Data.getInstance().getAuthKey().equals(authKey)) {
          activity.showLoadingDialog();
          Client.suspendCount(activity, Data.getInstance().getFrequency(), new SyncSuspendCountCallback(fragment));
        } else {
          fragment.setWorking(false);
        }
      } catch (JSONException e) {
        CustomDialogFragment.NFC_WRONG_TAG.show(activity.getSupportFragmentManager(), "NFCWrongTag");
        fragment.setWorking(false);
      }
    } else {
      Trc.debug("but we are already syncing.");
    }
  }

  /**
   * The nested callbacks are static and hold only the fragment; they reach the activity through
   * it.
   */
  private static class SyncSuspendCountCallback extends AbstractServerJSONResponseCallback {
    private final SyncScreenCountFragment fragment;

    public SyncSuspendCountCallback(SyncScreenCountFragment fragment) {
      super(((MainActivity) fragment.getActivity()));
      this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject metaObject, JSONObject respObject) {
      // Counts are fetched only after the server confirms the suspension; the request uses the
      // application context.
      Client.getCounts(activity.getApplicationContext(), new SyncGetCountCallback(fragment));
    }

    @Override
    protected void onPositiveErrorReply() {
      // Clears the flag when the user confirms the error dialog, so another sync tag can start the
      // chain again.
      fragment.setWorking(false);
    }

    @Override
    public void onError(String errorMessage, int status) {
      Trc.error("Failed to suspend the count.");
      super.onError(errorMessage, status);
    }
  }

  private static class SyncGetCountCallback extends AbstractCustomFragmentActivityGetCountsCallback {
    private final SyncScreenCountFragment fragment;

    public SyncGetCountCallback(SyncScreenCountFragment fragment) {
      super((MainActivity) fragment.getActivity());
      this.fragment = fragment;
    }

    @Override
    public void onUIUpdate() {
      Data.getInstance().setDataStale(true);
      // Both replies are no-ops, so the dialog only informs the user.
      CustomDialogFragment.SLAVE_COUNT_SYNCED.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
        @Override
        public void onPositiveReply() {/*no need to handle this*/}

        @Override
        public void onNegativeReply() {/*no need to handle this*/}
      }).show(fragment.getActivity().getSupportFragmentManager(), "SlaveCountSynced");
      // Cleared last, after the dialog is shown, which ends the sync sequence.
      fragment.setWorking(false);
    }

    @Override
    protected void onPositiveErrorReply() {
      fragment.setWorking(false);
    }
  }
}
