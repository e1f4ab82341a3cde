/*
 * Builds the four sync-screen strategies for a count fragment and picks one of them per mode.
 * getResponsible asks each strategy in insertion order whether it handles the current role from
 * Data.isSlave() and the requested mode. It returns the first match, or null if none accepts.
 */
package com.calvano.inventoryapp.activities.count;

import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.fragments.SyncScreenCountFragment;

import java.util.ArrayList;
import java.util.List;

public class SyncScreenFactory {
  private List<AbstractSyncScreenStrategy> strategies = new ArrayList<>();

  public SyncScreenFactory(SyncScreenCountFragment fragment) {
    strategies.add(new SyncScreenMasterReceive(fragment));
    // The fragment must already be attached to a MainActivity, since getActivity() is cast here.
    strategies.add(new SyncScreenMasterTransmit((MainActivity) fragment.getActivity()));
    strategies.add(new SyncScreenSlaveReceive(fragment));
    strategies.add(new SyncScreenSlaveTransmit((MainActivity) fragment.getActivity()));
  }

  public AbstractSyncScreenStrategy getResponsible(int mode) {
    for (AbstractSyncScreenStrategy strategy : strategies) {
      if (strategy.isResponsible(Data.getInstance().isSlave(), mode)) {
        return strategy;
      }
    }

    return null;
  }
}
