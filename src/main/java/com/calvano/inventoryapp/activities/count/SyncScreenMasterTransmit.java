/*
 * Strategy for the master device in send mode: it sets up the master-to-helper screen and pushes a
 * pairing request over NFC. transmitTag shows the bring-devices-together prompt, stores it on the
 * activity, then hands the DTO list to NFCService with this object as the tag-sent callback.
 * onTagSent replaces the prompt with a success message and records a pairing analytics event. A
 * positive reply on that message posts an event that starts the frequency fragment. Incoming tags
 * are ignored in this mode.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.StartFrequencyFragmentEvent;
import com.calvano.inventoryapp.fragments.dialogs.SyncNFCInfoDialogFragment;
import com.calvano.inventoryapp.services.NFCService;

import java.util.List;

public class SyncScreenMasterTransmit extends AbstractSyncScreenStrategy implements
    NFCService.OnTagSentCallback, SyncNFCInfoDialogFragment.OnReplyListener {
  private MainActivity activity;

  public SyncScreenMasterTransmit(MainActivity activity) {
    // send mode on the master device
    super(TYPE_SENDER, false);
    this.activity = activity;
  }

  @Override
  public Configuration getConfig() {
    return new Configuration.Builder()
        .imageFrom(Utils.isTablet(activity) ? R.drawable.master_device_large : R.drawable.master_device)
        .callingFrom(R.string.master_device_calling)
        .imageTo(Utils.isTablet(activity) ? R.drawable.slave_device_large : R.drawable.slave_device)
        .callingTo(R.string.slave_device_calling)
        .message(activity.getString(R.string.sync_prompt_send, activity.getString(R.string.slave_device_calling)))
        .build();
  }

  @Override
  public void transmitTag(Object dto) {
    SyncNFCInfoDialogFragment fragment = SyncNFCInfoDialogFragment.BRING_DEVICES_TOGETHER;
    fragment.show(activity.getSupportFragmentManager(), "PairPrompt");

    // Stored before transmission starts so that onTagSent can dismiss it.
    activity.setDialogFragment(fragment);
    // The cast means callers must pass a List; any other type throws ClassCastException.
    NFCService.getInstance().transmitPairingRequest(activity, (List) dto, this);
  }

  @Override
  public void onPairTagReceived(String payload) {
  }

  @Override
  public void onSyncTagReceived(String payload) {
  }

  @Override
  public void onTagSent() {
    activity.getDialogFragment().dismiss();
    SyncNFCInfoDialogFragment fragment = SyncNFCInfoDialogFragment.NFC_SUCCESS_MESSAGE;
    fragment.setOnReplyListener(this);
    fragment.show(activity.getSupportFragmentManager(), "NFCTagSent");

    // The analytics value is the size of the merged trimmed list as a string; for example, twelve
    // merged entries send "12" with the event.
    int numberOfTrimmedItems = DTOUtils.getMergedItemList(Data.getInstance().getTrimmed()).size();
    String items = String.valueOf(numberOfTrimmedItems);
    AnalyticsTracker.getInstance(activity).send(Events.PAIR_DEVICE, items);
  }

  @Override
  public void onPositiveReply() {
    // A plain post rather than a sticky one, so only current subscribers react.
    App.getBus().post(new StartFrequencyFragmentEvent());
  }

  @Override
  public void onNegativeReply() {
    // nothing to do here.
  }
}
