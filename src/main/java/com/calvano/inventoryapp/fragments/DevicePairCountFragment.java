/*
 * Lets the user split the trimmed data's locations into an available list and a selected list by
 * dragging names between them, then start a sync screen for the selected ones. fillLists builds
 * both adapters and gives each list a drag listener that pulls names from the other list's
 * adapter. The assign button reads the selected adapter and opens a SyncScreenCountFragment child,
 * reusing one that already exists. The starting selection comes from locationsToAdd, which
 * survives recreation through the saved bundle.
 */
package com.calvano.inventoryapp.fragments;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.count.AbstractSyncScreenStrategy;
import com.calvano.inventoryapp.adapters.DraggableArrayAdapter;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.LocationDTO;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.SyncNFCInfoDialogFragment;
import com.calvano.inventoryapp.services.NFCService;

import java.util.ArrayList;
import java.util.List;

public class DevicePairCountFragment extends BaseCountFragment implements SyncNFCInfoDialogFragment.OnReplyListener
{
    public static final String TAG = "DevicePairCountFragment";

    private static final String LIST_TYPE_LOCATIONS = "locations";
    private static final String LIST_TYPE_SELECTED = "selected";
    private static final String LOCATIONS_TO_ADD = "added_locations";

    /**
     * Holds the location names that start in the selected list; it is saved and restored under
     * LOCATIONS_TO_ADD.
     */
    private ArrayList<String> locationsToAdd;
    private SyncScreenCountFragment syncScreenCountFragment;
    private DraggableArrayAdapter<String> selectedAdapter;

    @BindView(R.id.lstLocations)
    ListView locationsList;

    @BindView(R.id.lstSelected)
    ListView selectedList;

    public static DevicePairCountFragment newInstance()
    {
        return new DevicePairCountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        locationsToAdd = new ArrayList<>();
        if(savedInstanceState != null)
        {
            locationsToAdd = savedInstanceState.getStringArrayList(LOCATIONS_TO_ADD);
            // A restored child sync screen is looked up by tag so back presses can still be routed
            // to it.
            syncScreenCountFragment = (SyncScreenCountFragment)getFragmentBy("SyncScreenCountFragment");
        }
    }

    @Override
    protected void initMe(View view)
    {
        // Without NFC an error dialog is shown, but the lists are still filled.
        if(!NFCService.getInstance().isAvailable())
        {
            displayErrorDialog();
        }
        fillLists(locationsToAdd);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // The key here must match the one read in onCreate. The selection saved is the one the
        // user dragged together, once the lists exist.
        if(selectedAdapter != null)
        {
            locationsToAdd = new ArrayList<>(selectedAdapter.getList());
        }
        outState.putStringArrayList(LOCATIONS_TO_ADD, locationsToAdd);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        informCountHasExpired();
        super.onPause();
    }

    private void fillLists(List<String> assigned)
    {
        List<String> unassigned = new ArrayList<>();

        // Every location whose name is not matched exactly in assigned goes to the available list.
        // With locations A, B and C and assigned [B], the lists become [A, C] and [B].
        for(LocationDTO locationDTO : Data.getInstance().getTrimmed().getLocations())
        {
            boolean isAssigned = false;
            for(String assignedName : assigned)
            {
                if(locationDTO.getName().equals(assignedName))
                {
                    isAssigned = true;
                    break;
                }
            }
            if(!isAssigned)
            {
                unassigned.add(locationDTO.getName());
            }
        }

        final DraggableArrayAdapter<String> unselectedAdapter = new DraggableArrayAdapter<>(
                getContext(), unassigned, LIST_TYPE_LOCATIONS);
        // The selected adapter gets a copy of assigned, so moving names around does not change the
        // list that was passed in.
        selectedAdapter = new DraggableArrayAdapter<>(getContext(), new ArrayList<>(assigned), LIST_TYPE_SELECTED);
        locationsList.setAdapter(unselectedAdapter);
        // Each list's drag listener gets the other list's adapter as its source, so a drop moves a
        // name across.
        locationsList.setOnDragListener(new LocationDragListener(selectedAdapter, LIST_TYPE_LOCATIONS));
        selectedList.setAdapter(selectedAdapter);
        selectedList.setOnDragListener(new LocationDragListener(unselectedAdapter, LIST_TYPE_SELECTED));
    }

    private void displayErrorDialog()
    {
        // This is a shared dialog instance whose listener is replaced on each call. Its positive
        // reply pops this fragment.
        CustomDialogFragment.NFC_NOT_AVAILABLE
                .setOnReplyListener(new CustomDialogFragment.OnReplyListener()
        {
            @Override
            public void onPositiveReply()
            {
                popFromStack();
            }

            @Override
            public void onNegativeReply()
            {
            }
        }).show(activity.getSupportFragmentManager(), "NFCErrorMessage");
    }

    @Override
    public void onPositiveReply()
    {
        // This handles the reply from the sync NFC info dialog: confirming turns off NFC push
        // messages for the activity.
        NFCService.getInstance().disablePushMessages(activity);
    }

    @Override
    public void onNegativeReply()
    {
    }

    @Override
    public void onBackPressed()
    {
        // A visible sync screen takes the back press. Otherwise the parent, which must be a
        // FrequencyCountFragment, restores its sync display before this fragment leaves.
        if(syncScreenCountFragment != null && syncScreenCountFragment.isVisible())
        {
            syncScreenCountFragment.onBackPressed();
        }
        else
        {
            ((FrequencyCountFragment)getParentFragment()).setSyncDisplay();
            super.onBackPressed();
        }
    }

    private void startSyncScreenFragment(int syncType, ArrayList<String> locations)
    {
        // A new sync screen starts only when no child with that tag exists, so repeated taps do
        // not stack copies.
        syncScreenCountFragment = (SyncScreenCountFragment)getChildFragmentManager()
                .findFragmentByTag("SyncScreenCountFragment");
        if(syncScreenCountFragment == null)
        {
            syncScreenCountFragment = SyncScreenCountFragment.newInstance(syncType, locations);
            startFragment(syncScreenCountFragment, "SyncScreenCountFragment");
        }
    }

    @OnClick(R.id.assign_locations_btn)
    public void btnAssignClicked()
    {
        List<String> assignedLocations = selectedAdapter.getList();
        // An empty selection shows a dialog instead of opening the sync screen.
        if(assignedLocations.isEmpty())
        {
            CustomDialogFragment.NO_LOCATIONS_SELECTED.show(
                    activity.getSupportFragmentManager(), "NoLocationsSelected");
        }
        else
        {
            startSyncScreenFragment(AbstractSyncScreenStrategy.TYPE_SENDER, (ArrayList<String>)assignedLocations);
        }
    }

    @Override
    public int getViewId()
    {
        return R.layout.fragment_pair_device;
    }

    @Override
    public int getFragmentContainerId()
    {
        return R.id.fragment_pair_device_container;
    }

    @Override
    public int getMenuId()
    {
        return R.menu.device_pair_fragment_menu;
    }

    private static class LocationDragListener implements View.OnDragListener
    {
        /**
         * from is the opposite list's adapter that drops take names from; attachedType is the type
         * of the list this listener is attached to.
         */
        private final DraggableArrayAdapter<String> from;
        private final String attachedType;

        public LocationDragListener(DraggableArrayAdapter<String> from, String attachedType)
        {
            this.from = from;
            this.attachedType = attachedType;
        }

        @Override
        public boolean onDrag(View v, DragEvent event)
        {
            if(event.getAction() == DragEvent.ACTION_DROP)
            {
                // The clip label holds the type of the list the drag started in, and the first
                // clip item holds the location name.
                String type = event.getClipData().getDescription().getLabel().toString();
                String location = event.getClipData().getItemAt(0).getText().toString();
                DraggableArrayAdapter<String> to = (DraggableArrayAdapter<String>)((ListView)v).getAdapter();

                // A drop on the list the drag came from is ignored. Otherwise the name is removed
                // from the other adapter and appended to this one.
                if(!attachedType.equals(type))
                {
                    from.removeString(location);
                    from.notifyDataSetChanged();
                    to.add(location);
                    to.notifyDataSetChanged();
                }
            }
            // Returning true for every event, including the drag start, keeps this view receiving
            // the later drop event.
            return true;
        }
    }
}
