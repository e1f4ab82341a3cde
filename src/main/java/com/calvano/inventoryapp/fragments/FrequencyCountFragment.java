/*
 * Drives the count-taking screen. It loads the count from the server, fills a location spinner and
 * a sublocation spinner chained to it, and shows the item list for the chosen pair. It also opens
 * child screens for item details, variances, pairing, sync, slave submission and settings. All
 * data is read from the shared Data singleton, and the selectedLocation and selectedSublocation
 * indexes set by the spinner listeners decide which items are shown, sorted or saved. Bus
 * registration follows onStart/onStop, and the sync service follows onResume/onPause. Rearranging
 * swaps the list to a SortItemsAdapter over a copy of the items, and done() writes that copy back
 * into the sublocation.
 */
package com.calvano.inventoryapp.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.FeatureManager;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.activities.count.AbstractCustomFragmentActivityGetCountsCallback;
import com.calvano.inventoryapp.activities.count.AbstractSyncScreenStrategy;
import com.calvano.inventoryapp.activities.count.ClearCountCallback;
import com.calvano.inventoryapp.adapters.ItemsAdapter;
import com.calvano.inventoryapp.adapters.LocationsAdapter;
import com.calvano.inventoryapp.adapters.SortItemsAdapter;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.CountMethod;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.dto.LocationDTO;
import com.calvano.inventoryapp.dto.SublocationDTO;
import com.calvano.inventoryapp.events.DataHasChangedFrequencyEvent;
import com.calvano.inventoryapp.events.PauseSyncServiceEvent;
import com.calvano.inventoryapp.events.ShowLoadingDialogEvent;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.services.CountSyncService;
import com.calvano.inventoryapp.services.NFCService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FrequencyCountFragment extends BaseCountFragment implements Serializable {

  public static final String TAG = "FrequencyCountFragment";
  /**
   * Location name that may not be rearranged; rearrangeItems() compares the selected location's
   * name to it exactly, so a name without the asterisk is not blocked.
   */
  private static final String OTHER_PSEUDOLOCATION = "Other*";

  @BindView(R.id.slaveMessage) TextView slaveMessageTv;
  @BindView(R.id.layoutArrangeActions) LinearLayout arrangeActionsLl;
  @BindView(R.id.spnLocations) Spinner locationSpinner;
  @BindView(R.id.spnSublocations) Spinner subLocationSpinner;
  @BindView(R.id.lstItems) ListView itemList;

  /**
   * True while the item list shows the sort adapter; onBackPressed checks it so that Back cancels
   * sorting instead of prompting to clear the count.
   */
  private boolean sorting = false;
  /**
   * Spinner positions, -1 until the first selection callback sets them; they index Data's trimmed
   * locations and that location's sublocations.
   */
  private int selectedLocation = -1;
  private int selectedSublocation = -1;

  private LocationsAdapter<LocationDTO> locationsAdapter;
  private LocationsAdapter<SublocationDTO> sublocationsAdapter;
  private ItemsAdapter itemsAdapter;

  /**
   * Child screens kept so onBackPressed can route Back to whichever one is visible; onCreate
   * restores them by tag after recreation.
   */
  private VariancesCountFragment variancesCountFragment;
  private ItemDetailsCountFragment itemDetailsCountFragment;
  private DevicePairCountFragment devicePairCountFragment;
  private SlaveSubmissionCountFragment slaveSubmissionCountFragment;
  private SyncScreenCountFragment syncScreenCountFragment;
  private SettingsFragment settingsFragment;

  public static FrequencyCountFragment newInstance() {
    return new FrequencyCountFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After recreation the child fragments already exist in the manager, so they are looked up by
    // the same tags that startFragment was given rather than created again.
    if (savedInstanceState != null) {
      variancesCountFragment = (VariancesCountFragment) getFragmentBy("VariancesCountFragment");
      itemDetailsCountFragment = (ItemDetailsCountFragment) getFragmentBy("ItemDetailsCountFragment");
      devicePairCountFragment = (DevicePairCountFragment) getFragmentBy("DevicePairCountFragment");
      slaveSubmissionCountFragment = (SlaveSubmissionCountFragment) getFragmentBy("SlaveSubmissionCountFragment");
      syncScreenCountFragment = (SyncScreenCountFragment) getFragmentBy("SyncScreenCountFragment");
      settingsFragment = (SettingsFragment) getFragmentBy("SettingsFragment");
    }

    // Without this, onCreateOptionsMenu is not called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  protected void initMe(View view) {
    // Rebuilds the menu so onCreateOptionsMenu reflects the current master or slave state and
    // count config.
    activity.invalidateOptionsMenu();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // A fresh start, or a restore after the singleton lost its frequency, reloads from the server;
    // otherwise the data already held in Data is reused and only the views are rebuilt.
    if (savedInstanceState == null || Data.getInstance().getFrequency() == null) {
      fetchCount();
    } else {
      setupUI();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with unregister in onStop, so the onEvent handlers below only run while the fragment
    // is started.
    App.getBus().register(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Sync runs only while the fragment is resumed; onPause pauses it, and a PauseSyncServiceEvent
    // can pause it earlier.
    startSyncService();
    refreshUI();
  }

  @Override
  public void onPause() {
    stopSyncService();
    super.onPause();
  }

  @Override
  public void onStop() {
    App.getBus().unregister(this);
    super.onStop();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first keeps entries from doubling when invalidateOptionsMenu rebuilds the menu.
    menu.clear();

    // Master and slave devices inflate different menu resources.
    if (!Data.getInstance().isSlave()) {
      inflater.inflate(R.menu.frequency_fragment_count_menu, menu);
    } else {
      inflater.inflate(R.menu.frequency_fragment_slave_count_menu, menu);
    }

    // For a prep count, pairing, rearranging and sync are disabled but still shown; modifyMenu may
    // then hide some of them.
    boolean isPrepCount = Data.getInstance().getCountConfig().isPrepCount();
    if (isPrepCount) {
      menu.findItem(R.id.menu_pair).setEnabled(false);
      menu.findItem(R.id.menu_rearrange).setEnabled(false);
      menu.findItem(R.id.menu_sync).setEnabled(false);
    }

    modifyMenu(menu);
  }

  /**
   * Only redraws the adapters that already exist; it does not rebuild them or change the
   * selection.
   */
  public void onEvent(DataHasChangedFrequencyEvent event) {
    notifyAdapters();
  }

  public void onEvent(PauseSyncServiceEvent event) {
    stopSyncService();
  }

  /**
   * Only the master menu is trimmed. Sync is hidden when the new submit method is available.
   * Rearrange is hidden unless locations are editable and the count method is LOCATION. The
   * document entry is hidden when Data's type is -1.
   */
  private void modifyMenu(Menu countMenu) {
    if (!Data.getInstance().isSlave()) {
      if (FeatureManager.isFeatureAvailable(FeatureManager.Feature.NEW_SUBMIT_COUNT_METHOD)) {
        countMenu.findItem(R.id.menu_sync).setVisible(false);
      }
      if (!Data.getInstance().getCountConfig().getEditLocations()
          || !CountMethod.LOCATION.equals(Data.getInstance().getCountConfig().getCountMethod())) {
        countMenu.findItem(R.id.menu_rearrange).setVisible(false);
      }
      if (Data.getInstance().getType() == Config.NO_TYPE) {
        countMenu.findItem(R.id.menu_show_doc).setVisible(false);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_show_all:
        showVariancesFragment(false);
        break;
      case R.id.menu_submit:
        showVariancesFragment(true);
        break;
      case R.id.menu_slave_submit:
        startSlaveSubmissionFragment();
        break;
      case R.id.menu_rearrange:
        rearrangeItems();
        break;
      case R.id.menu_clear_count:
        // The clear prompt is offered only when hosted in MainActivity; on confirmation the count
        // is fetched again from the server.
        if(activity instanceof MainActivity) {
          activity.promptClearCount(false, new ClearCountCallback() {
            @Override
            public void onClearCount() {
              fetchCount();
            }
          });
        }
        break;
      case R.id.menu_show_settings:
        settingsFragment = SettingsFragment.newInstance();
        startFragment(settingsFragment, "SettingsFragment");
        break;
      case R.id.menu_sync:
        syncDevice();
        break;
      case R.id.menu_pair:
        pairDevice();
        break;
      default:
        // Unknown ids go to the base class; every id handled here returns true.
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  /**
   * Runs on every resume and when the sync screen is left. A stale flag is reset first, so the full
   * rebuild of title and adapters happens once; otherwise the current adapters are just redrawn.
   */
  public void refreshUI() {
    informCountHasExpired();
    if (Data.getInstance().isDataStale()) {
      Data.getInstance().setDataStale(false);
      setupUI();
    } else {
      notifyAdapters();
    }
  }

  public void setupUI() {
    // Skips the work when detached or before a count has loaded, because the title and adapters
    // read the frequency and the trimmed data.
    if (!isAdded() || Data.getInstance().getFrequency() == null) return;
    updateTitle();
    // The Done/Cancel bar is shown only while sorting, so a rebuild starts with it hidden.
    arrangeActionsLl.setVisibility(View.GONE);
    ((TextView) activity.findViewById(R.id.lblLocations).findViewById(R.id.txtTitle)).setText(R.string.location);
    ((TextView) activity.findViewById(R.id.lblSublocations).findViewById(R.id.txtTitle)).setText(R.string.sublocation);
    // Only the location adapter is built here. When the spinner selects a position, its listener
    // builds the sublocation adapter, and that spinner's listener in turn builds the items
    // adapter.
    createAdapters();
    setSyncDisplay();
  }

  public void setSyncDisplay() {
    // Hands the SyncDisplayFragment from this fragment's layout to the activity.
    SyncDisplayFragment frag = (SyncDisplayFragment) getChildFragmentManager().findFragmentById(R.id.syncDisplay);
    activity.setSyncDisplayFragment(frag);
  }

  public boolean isItemSorting() {
    return sorting;
  }

  public void cancelSorting() {
    cancel();
  }

  /**
   * Menu entry point. It refuses with a dialog when locations are not editable or the selected
   * location is the pseudolocation, and otherwise starts sorting with no preselected item (-1).
   */
  protected void rearrangeItems() {
    if (!Data.getInstance().getCountConfig().getEditLocations()) {
      CustomDialogFragment.CANNOT_EDIT_LOCATIONS.show(activity.getSupportFragmentManager(), "CannotEditLocationsDialog");

      return;
    }

    String selectedLoc = Data.getInstance().getTrimmed().getLocations().get(selectedLocation).getName();

    if (OTHER_PSEUDOLOCATION.equals(selectedLoc)) {
      CustomDialogFragment.CANNOT_EDIT_PSEUDOLOCATION.show(activity.getSupportFragmentManager(), "CannotEditPseudolocationDialog");

      return;
    }

    rearrangeItems(-1);
  }

  private void fetchCount() {
    // Posted sticky, so a subscriber that registers later still receives it.
    App.getBus().postSticky(new ShowLoadingDialogEvent());
    Client.getCounts(activity, new AbstractCustomFragmentActivityGetCountsCallback(activity) {
      @Override
      public void onSuccess(JSONObject metaObject, JSONObject respObject) {
        // The base callback runs first, ahead of the reads of frequency and trimmed data from Data
        // below.
        super.onSuccess(metaObject, respObject);
        if (!Data.getInstance().isSlave()) {
          String countName = Data.getInstance().getFrequency().getName();

          Trc.info(activity.getApplicationContext().getString(R.string.count_loaded_successfully, countName));

          boolean hasBeenCounted = Data.getInstance().getFrequency().isCounted();
          // A count already marked as counted is reported as an edit, otherwise as a start. The
          // value sent is the size of the merged item list of the trimmed data, as a string.
          Events startOrEditCountEvent = hasBeenCounted ? Events.EDIT_COUNT : Events.START_COUNT;
          String countLabel = AnalyticsTracker.deriveCountLabel(Data.getInstance().getFrequency());
          String valueCount = String.valueOf(DTOUtils.getMergedItemList(Data.getInstance().getTrimmed()).size());

          AnalyticsTracker.getInstance(activity.getApplicationContext()).send(startOrEditCountEvent, countLabel, valueCount);
        }
      }

      @Override
      protected void onPositiveErrorReply() {
        // When the user confirms an error reply, this screen is popped off the stack.
        popFromStack();
      }

      @Override
      public void onUIUpdate() {
        // The views are built in this callback, not in onSuccess.
        setupUI();
      }
    });
  }

  public void startItemDetailsCountFragment(int location, int sublocation, int item) {
    // Looks for an existing details screen by tag first, so repeated taps do not stack a second
    // one; item is the row position in the current sublocation's list.
    itemDetailsCountFragment = (ItemDetailsCountFragment) getChildFragmentManager().findFragmentByTag("ItemDetailsCountFragment");
    if (itemDetailsCountFragment == null) {
      itemDetailsCountFragment = ItemDetailsCountFragment.newInstance(location, sublocation, item, false, false, false);
      startFragment(itemDetailsCountFragment, "ItemDetailsCountFragment");
    }
  }

  private void showVariancesFragment(boolean submit) {
    // Any previous variances screen is removed before a new one is created. submit is true when
    // chosen from Submit and false from Show all.
    removeFragment(variancesCountFragment);
    if (!submit) {
      variancesCountFragment = VariancesCountFragment.newInstance(submit);
      startFragment(variancesCountFragment, "VariancesCountFragment");
    } else {
      variancesCountFragment = VariancesCountFragment.newInstance(submit);
      startFragment(variancesCountFragment, "VariancesCountFragment");
    }
  }

  public void updateTitle() {
    // Wraps the frequency name in the master or slave title string; a slave device also shows
    // slaveMessageTv.
    title = Data.getInstance().getFrequency().getName();
    if (!Data.getInstance().isSlave()) {
      title = getString(R.string.master_device_title, title);
    } else {
      slaveMessageTv.setVisibility(View.VISIBLE);
      title = getString(R.string.slave_device_title, title);
    }
    refreshToolbarTitle(title);
  }

  /**
   * Each start method below replaces the stored reference, so onBackPressed routes Back to the
   * newest screen of that kind.
   */
  public void startDevicePairFragment() {
    devicePairCountFragment = DevicePairCountFragment.newInstance();
    startFragment(devicePairCountFragment, "DevicePairCountFragment");
  }

  public void startSyncScreenFragment(int transferType, ArrayList<String> transferData) {
    syncScreenCountFragment = SyncScreenCountFragment.newInstance(transferType, transferData);
    startFragment(syncScreenCountFragment, "SyncScreenCountFragment");
  }

  public void startSlaveSubmissionFragment() {
    slaveSubmissionCountFragment = SlaveSubmissionCountFragment.newInstance();
    startFragment(slaveSubmissionCountFragment, "SlaveSubmissionCountFragment");
  }

  private void pairDevice() {
    // Pairing and sync both need NFC; without it an error dialog is shown instead.
    if (!NFCService.getInstance().isAvailable()) {
      activity.showNFCErrorDialog();
    } else {
      startDevicePairFragment();
    }
  }

  private void syncDevice() {
    if (!NFCService.getInstance().isAvailable()) {
      activity.showNFCErrorDialog();
    } else {
      // Opens the sync screen as receiver with an empty list.
      startSyncScreenFragment(AbstractSyncScreenStrategy.TYPE_RECEIVER, new ArrayList<String>());
    }
  }

  private void createAdapters() {
    // The listener keeps this fragment so it can update the selection indexes and the sublocation
    // adapter.
    locationsAdapter = new LocationsAdapter<>(getActivity(),
        Data.getInstance().getTrimmed().getLocations());
    locationSpinner.setAdapter(locationsAdapter);
    locationSpinner.setOnItemSelectedListener(new OnLocationSelectedListener(this));
  }

  /**
   * Any adapter may still be null before the spinner callbacks have run, so each one is checked.
   */
  private void notifyAdapters() {
    if (locationsAdapter != null) {
      locationsAdapter.notifyDataSetChanged();
    }
    if (sublocationsAdapter != null) {
      sublocationsAdapter.notifyDataSetChanged();
    }
    if (itemsAdapter != null) {
      itemsAdapter.notifyDataSetChanged();
    }
  }

  private void startSyncService() {
    // Resumes the shared sync service and registers the activity's local broadcast receiver;
    // stopSyncService undoes both.
    CountSyncService.getInstance(getActivity().getApplicationContext()).resume();
    ((MainActivity) getActivity()).registerLocalBroadcastManagerReceiver();
  }

  private void stopSyncService() {
    CountSyncService.getInstance(getActivity().getApplicationContext()).pause();
    ((MainActivity) getActivity()).unregisterLocalBroadcastManagerReceiver();
  }

  private void setupItemsAdapter() {
    // Reads the items at the current location and sublocation indexes; tapping a row opens its
    // details screen.
    List<ItemDTO> items = Data.getInstance().getTrimmed().getLocations()
        .get(selectedLocation).getSublocations()
        .get(selectedSublocation).getItems();

    itemsAdapter = new ItemsAdapter(activity, items);
    itemList.setAdapter(itemsAdapter);
    itemList.setOnItemClickListener(new OnItemSelectedListener(this));
  }

  /**
   * While sorting, both spinners are locked so the indexes done() writes to cannot change, and the
   * Done/Cancel bar is shown. itemsAdapter is told the new state either way, so it must already
   * exist.
   */
  private void setVisibilityOnItemSorting(boolean isEnabled) {
    if (isEnabled) {
      locationSpinner.setEnabled(false);
      subLocationSpinner.setEnabled(false);
      itemsAdapter.onItemSort(sorting);
      arrangeActionsLl.setVisibility(View.VISIBLE);
    } else {
      locationSpinner.setEnabled(true);
      subLocationSpinner.setEnabled(true);
      itemsAdapter.onItemSort(sorting);
      arrangeActionsLl.setVisibility(View.GONE);
    }
  }

  /**
   * Sorting works on a copy, so Cancel can drop the changes by rebuilding from the untouched list.
   * Item clicks are turned off while the sort adapter is shown.
   */
  private void rearrangeItems(int indexToInsertAt) {
    List<ItemDTO> items = Data.getInstance().getTrimmed().getLocations()
        .get(selectedLocation).getSublocations()
        .get(selectedSublocation).getItems();

    // A single item cannot be reordered, so a dialog is shown and sorting never starts.
    if (items.size() == 1) {
      CustomDialogFragment.CANNOT_ARRANGE_SINGLE_ITEM.show(activity.getSupportFragmentManager(), "ArrangeSingle");
      return;
    }

    enableSorting();

    // This copy is what SortItemsAdapter reorders; done() stores it with setItems, and cancel()
    // discards it.
    items = new ArrayList<>(items);

    SortItemsAdapter adapter = new SortItemsAdapter(activity, items);
    adapter.setSelected(indexToInsertAt);

    itemList.setAdapter(adapter);
    itemList.setOnItemClickListener(null);
  }

  /**
   * Leaves Data's items unchanged and restores the normal adapter and click listener.
   */
  private void cancel() {
    Trc.info(activity.getString(R.string.canceled_item_sorting));

    disableSorting();
    setupItemsAdapter();
    notifyAdapters();
  }

  /**
   * Reads the reordered list from the sort adapter, which must still be set on itemList. It stores
   * that list in the selected sublocation and then restores the normal item view.
   */
  private void done() {
    Trc.info(activity.getString(R.string.finished_item_sorting));

    List<ItemDTO> items = ((SortItemsAdapter) itemList.getAdapter()).getList();
    Data.getInstance().getTrimmed().getLocations().get(selectedLocation)
        .getSublocations().get(selectedSublocation)
        .setItems(items);

    disableSorting();

    AnalyticsTracker.getInstance(activity).send(Events.REARRANGE_ITEMS);

    setupItemsAdapter();
    notifyAdapters();
  }

  private void enableSorting() {
    // Joins the location and sublocation names with the hyphen string resource, only for the log
    // line.
    String locationName = Data.getInstance().getTrimmed().getLocations().get(selectedLocation).getName();
    String sublocationName = Data.getInstance().getTrimmed().getLocations().get(selectedLocation).getSublocations().get(selectedSublocation).getName();
    String locationWithSublocationName = locationName + activity.getString(R.string.hyphen_with_spaces_1x1) + sublocationName;

    Trc.info(activity.getString(R.string.rearranging_items_in, locationWithSublocationName));
    sorting = true;
    setVisibilityOnItemSorting(sorting);
  }

  private void disableSorting() {
    sorting = false;
    setVisibilityOnItemSorting(sorting);
  }

  /**
   * Routes the sync display to the variances screen when it is visible, and otherwise to this
   * fragment's own display.
   */
  public void setSyncDisplayFragmentOnParent() {
    if (variancesCountFragment != null && variancesCountFragment.isVisible()) {
      variancesCountFragment.setSyncDisplay();
    } else {
      setSyncDisplay();
    }
  }

  @Override
  public void onBackPressed() {
    // Back goes to the first visible child screen in this fixed order. With none visible it
    // cancels sorting if active; otherwise it asks whether to clear the count and resets the app
    // on confirmation.
    if (variancesCountFragment != null && variancesCountFragment.isVisible()) {
      variancesCountFragment.onBackPressed();
    } else if (itemDetailsCountFragment != null && itemDetailsCountFragment.isVisible()) {
      itemDetailsCountFragment.onBackPressed();
    } else if (devicePairCountFragment != null && devicePairCountFragment.isVisible()) {
      devicePairCountFragment.onBackPressed();
    } else if (slaveSubmissionCountFragment != null && slaveSubmissionCountFragment.isVisible()) {
      slaveSubmissionCountFragment.onBackPressed();
    } else if (syncScreenCountFragment != null && syncScreenCountFragment.isVisible()) {
      syncScreenCountFragment.onBackPressed();
      refreshUI();
    } else if (settingsFragment != null && settingsFragment.isVisible()) {
      settingsFragment.onBackPressed();
    } else if (isItemSorting()) {
      cancelSorting();
    } else {
      activity.promptClearCount(true, new ClearCountCallback() {
        @Override
        public void onClearCount() {
          activity.onAppReset();
        }
      });
    }
  }

  /**
   * Bound to the sorting bar's Done and Cancel buttons through FrequencyCountFragment_ViewBinding.
   */
  @OnClick(R.id.done_button_frequency)
  public void onDoneBtnClicked() {
    done();
  }

  @OnClick(R.id.cancel_button_frequency)
  public void onCancelBtnClicked() {
    cancel();
  }

  @Override
  public int getFragmentContainerId() {
    return R.id.frequency_fragment_container;
  }

  @Override
  public int getViewId() {
    return R.layout.fragment_frequency;
  }

  private static class OnItemSelectedListener implements AdapterView.OnItemClickListener {
    private final FrequencyCountFragment fragment;

    public OnItemSelectedListener(FrequencyCountFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Passes the fragment's current indexes with the tapped row position.
      fragment.startItemDetailsCountFragment(fragment.selectedLocation, fragment.selectedSublocation, position);
    }
  }

  private static class OnSublocationSelectedListener implements AdapterView.OnItemSelectedListener {
    private final FrequencyCountFragment fragment;

    public OnSublocationSelectedListener(FrequencyCountFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Stores the chosen sublocation index and rebuilds the item list for it.
      fragment.selectedSublocation = position;
      fragment.setupItemsAdapter();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  }

  private static class OnLocationSelectedListener implements AdapterView.OnItemSelectedListener {
    private final FrequencyCountFragment fragment;

    public OnLocationSelectedListener(FrequencyCountFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // A new location replaces the sublocation adapter and listener; that spinner's selection
      // callback then rebuilds the items. The adapter is stored on the fragment so notifyAdapters
      // reaches it.
      fragment.selectedLocation = position;

      Spinner sublocationsSpinner = fragment.subLocationSpinner;

      LocationsAdapter<SublocationDTO> sublocationsAdapter = new LocationsAdapter<>(fragment.getActivity(),
          Data.getInstance().getTrimmed().getLocations().get(fragment.selectedLocation).getSublocations());

      sublocationsSpinner.setAdapter(sublocationsAdapter);
      sublocationsSpinner.setOnItemSelectedListener(new OnSublocationSelectedListener(fragment));

      fragment.sublocationsAdapter = sublocationsAdapter;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }
}
