/*
 * Handles the server's reply to a suspend-count request on the helper device, then runs the NFC
 * hand-off that follows it. On success it dismisses the loading dialog and asks NFCService to send
 * a sync request, with this object as the tag-sent callback. It also shows a
 * bring-devices-together prompt. When the tag has gone out, the prompt is replaced by a result
 * dialog that reports back to this object: positive closes the activity, and negative reruns the
 * success step as a retry. The activity's current dialog fragment is the shared state that passes
 * between these steps.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.AbstractCustomActivity;
import com.calvano.inventoryapp.activities.AbstractServerJSONResponseCallback;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.fragments.dialogs.SyncNFCInfoDialogFragment;
import com.calvano.inventoryapp.services.NFCService;

import org.json.JSONObject;

public class SlaveSubmissionSuspendCallback extends AbstractServerJSONResponseCallback implements NFCService.OnTagSentCallback, SyncNFCInfoDialogFragment.OnReplyListener {
  /**
   * Declared as the base type, but the constructor only accepts MainActivity; it supplies the
   * fragment manager, the dialog slot, strings and finish().
   */
  private AbstractCustomActivity activity;

  public SlaveSubmissionSuspendCallback(MainActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onSuccess(JSONObject metaObject, JSONObject respObject) {
    // Posted as a sticky event, so a subscriber that registers later still receives the dismissal.
    App.getBus().postSticky(new DismissLoadingDialogEvent());

    // Passing this makes onTagSent the next step once NFCService reports that the sync tag was
    // sent.
    NFCService.getInstance().transmitSyncRequest(activity, this);

    SyncNFCInfoDialogFragment fragment = SyncNFCInfoDialogFragment.BRING_DEVICES_TOGETHER;
    fragment.show(activity.getSupportFragmentManager(), "SlaveFinished");
    // The listener is attached after show(); a positive reply on the prompt turns off NFC push
    // through disablePushMessages.
    fragment.setOnReplyListener(new SyncNFCInfoDialogFragment.OnReplyListener() {
      @Override
      public void onPositiveReply() {
        NFCService.getInstance().disablePushMessages(activity);
      }

      @Override
      public void onNegativeReply() {/*nothing to do here*/}
    });
    // Stored on the activity so that onTagSent can find and dismiss this prompt.
    activity.setDialogFragment(fragment);
  }

  @Override
  public void onTagSent() {
    // Depends on onSuccess having stored the prompt as the activity's dialog fragment.
    activity.getDialogFragment().dismiss();

    // The positive button is labelled reset and the negative one retry; both replies come back to
    // this object's onPositiveReply and onNegativeReply.
    SyncNFCInfoDialogFragment fragment = SyncNFCInfoDialogFragment.newInstance(R.layout.dialog_nfc_success, R.string.reset, R.string.retry);
    fragment.setOnReplyListener(this);
    // Not cancelable, so the user has to pick one of the two buttons to leave it.
    fragment.setCancelable(false);
    fragment.show(activity.getSupportFragmentManager(), "NFCTagSent");
    activity.setDialogFragment(fragment);

    AnalyticsTracker.getInstance(activity).send(Events.SYNC_DEVICE);
  }

  @Override
  public void onPositiveReply() {
    activity.getDialogFragment().dismiss();
    activity.finish();
  }

  @Override
  public void onNegativeReply() {
    // Empty JSON objects are enough because onSuccess reads neither argument; this repeats the
    // whole transmit step as the retry.
    onSuccess(new JSONObject(), new JSONObject());
  }

  @Override
  public void onError(String errorMessage, int status) {
    // For the severe suspension status, the server message is wrapped in the
    // frequency_tree_changed string before the base handler shows it; other statuses pass through
    // unchanged.
    if (status == Client.SEVERE_SUSPENSION_ERROR) {
      errorMessage = activity.getString(R.string.frequency_tree_changed, errorMessage);
      super.onError(errorMessage, status);
    } else {
      super.onError(errorMessage, status);
    }
  }

  @Override
  protected void onPositiveErrorReply() {

  }
}
