/*
 * Strategy for the helper device in send mode: it sets up the helper-to-master screen and starts
 * the sync by suspending the count on the server. transmitTag ignores its argument, shows a
 * loading dialog and calls suspendCount for the current frequency. SlaveSubmissionSuspendCallback
 * then takes over the NFC transmission. Incoming tags are ignored.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;

public class SyncScreenSlaveTransmit extends AbstractSyncScreenStrategy {

  private MainActivity activity;

  public SyncScreenSlaveTransmit(MainActivity activity) {
    // send mode on the helper device
    super(TYPE_SENDER, true);
    this.activity = activity;
  }

  @Override
  public Configuration getConfig() {
    return new Configuration.Builder()
        .imageFrom(Utils.isTablet(activity) ? R.drawable.slave_device_large : R.drawable.slave_device)
        .callingFrom(R.string.slave_device_calling)
        .imageTo(Utils.isTablet(activity) ? R.drawable.master_device_large : R.drawable.master_device)
        .callingTo(R.string.master_device_calling)
        .message(activity.getString(R.string.sync_prompt_send, activity.getString(R.string.master_device_calling)))
        .build();
  }

  @Override
  public void transmitTag(Object dto) {
    activity.showLoadingDialog();
    // The NFC sync tag is sent only after the server accepts the suspension, from the callback's
    // onSuccess.
    Client.suspendCount(activity, Data.getInstance().getFrequency(), new SlaveSubmissionSuspendCallback(activity));
  }

  @Override
  public void onPairTagReceived(String payload) {
  }

  @Override
  public void onSyncTagReceived(String payload) {
  }
}
