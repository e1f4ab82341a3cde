package com.calvano.inventoryapp.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.adapters.VariancesAdapter;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.dto.CountConfigDTO;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.FrequencyDTO;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.events.DataHasChangedFrequencyEvent;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;

/**
 * Variances of the count, one row per item with the counts of all its places added up. Opened
 * from Show all it lists every item by name; opened from Submit it lists the items with the
 * largest variances, as many as the count config asks. A row opens the item for review, from
 * where its places can be visited and recounted. From Submit, the submit button checks the count
 * config's rules and opens the submission result, which posts the count to the POS.
 */
public class VariancesCountFragment extends BaseCountFragment {
    public static final String TAG = "VariancesCountFragment";

    private static final String SUBMIT = "com.calvano.inventoryapp.submit";

    private ListView variancesList;
    private ItemDetailsCountFragment itemDetailsCountFragment;
    private SubmissionResultCountFragment submissionResultCountFragment;

    public static VariancesCountFragment newInstance(boolean submit) {
        VariancesCountFragment fragment = new VariancesCountFragment();
        Bundle args = new Bundle();
        args.putBoolean(SUBMIT, submit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            itemDetailsCountFragment = (ItemDetailsCountFragment) getFragmentBy("ItemDetailsCountFragment");
            submissionResultCountFragment = (SubmissionResultCountFragment) getFragmentBy("SubmissionResultCountFragment");
        }
    }

    @Override
    protected void initMe(View view) {
        // The toolbar keeps the count's title, which the item screens restore when they close.
        title = ((BaseFragment) getParentFragment()).getTitle();
        variancesList = view.findViewById(R.id.lstVariances);
        variancesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In review mode the item is given by its id instead of its place.
                ItemDTO item = (ItemDTO) parent.getItemAtPosition(position);
                startItemDetailsCountFragment(ItemDetailsCountFragment.newInstance(-1, -1, item.getId(), false, false, true));
            }
        });
        View submitBtn = view.findViewById(R.id.btnSubmitCount);
        submitBtn.setVisibility(getArguments().getBoolean(SUBMIT) ? View.VISIBLE : View.GONE);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        fillList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSyncDisplay();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getBus().register(this);
    }

    @Override
    public void onStop() {
        App.getBus().unregister(this);
        super.onStop();
    }

    /**
     * The rows are merged copies of the items, so they are built again after a recount.
     */
    public void onEvent(DataHasChangedFrequencyEvent event) {
        fillList();
    }

    private void fillList() {
        if (variancesList == null || Data.getInstance().getTrimmed() == null) {
            return;
        }
        if (getArguments().getBoolean(SUBMIT)) {
            variancesList.setAdapter(new VariancesAdapter(getContext(),
                    DTOUtils.getMergedItemList(Data.getInstance().getTrimmed()),
                    Data.getInstance().getCountConfig().getTotalTopVariances(), false));
        } else {
            variancesList.setAdapter(new VariancesAdapter(getContext(),
                    DTOUtils.getMergedItemList(Data.getInstance().getTrimmed()), true));
        }
    }

    /**
     * Applies the count config's rules: with forceCount every item must be counted; a counted item
     * whose variance is outside its expected band blocks the submission with
     * denyExcessiveVariances (unless its expected variance is -1), and is otherwise a warning the
     * user may override.
     */
    private void submit() {
        CountConfigDTO config = Data.getInstance().getCountConfig();
        FrequencyDTO trimmed = Data.getInstance().getTrimmed();
        boolean uncounted = false;
        boolean excessive = false;
        for (ItemDTO item : DTOUtils.getMergedItemList(trimmed)) {
            if (!item.hasBeenCounted()) {
                uncounted = true;
            } else if (DTOUtils.decideVariance(trimmed, item) != 0
                    && !(config.getDenyExcessiveVariances() && item.getExpectedVariance() == -1)) {
                excessive = true;
            }
        }
        if (config.isForceCount() && uncounted) {
            showDialog(CustomDialogFragment.newInstance(R.string.submit_uncounted_items, android.R.string.ok));
        } else if (excessive && config.getDenyExcessiveVariances()) {
            showDialog(CustomDialogFragment.newInstance(R.string.submit_excessive_variances_denied, android.R.string.ok));
        } else if (excessive) {
            showDialog(CustomDialogFragment.newInstance(R.string.submit_excessive_variances_warning, R.string.override,
                    android.R.string.cancel).setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
                @Override
                public void onPositiveReply() {
                    AnalyticsTracker.getInstance(App.getAppContext()).send(Events.OVERRIDE_VARIANCES);
                    startSubmissionResultFragment();
                }

                @Override
                public void onNegativeReply() {
                }
            }));
        } else {
            startSubmissionResultFragment();
        }
    }

    private void showDialog(CustomDialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "SubmitCountDialog");
        activity.setDialogFragment(dialog);
    }

    private void startSubmissionResultFragment() {
        submissionResultCountFragment = SubmissionResultCountFragment.newInstance();
        startFragment(submissionResultCountFragment, "SubmissionResultCountFragment");
    }

    /**
     * Hands this screen's sync display to the activity.
     */
    public void setSyncDisplay() {
        SyncDisplayFragment frag = (SyncDisplayFragment) getChildFragmentManager().findFragmentById(R.id.syncDisplay);
        if (frag != null) {
            activity.setSyncDisplayFragment(frag);
        }
    }

    /**
     * Replaces the item under review with the item at the given place, which is then counted like
     * in the location list.
     */
    public void recreateItemDetailsCountFragment(int location, int sublocation, int position) {
        removeFragment(itemDetailsCountFragment);
        startItemDetailsCountFragment(ItemDetailsCountFragment.newInstance(location, sublocation, position, false, true, false));
    }

    private void startItemDetailsCountFragment(ItemDetailsCountFragment fragment) {
        itemDetailsCountFragment = fragment;
        startFragment(itemDetailsCountFragment, "ItemDetailsCountFragment");
    }

    @Override
    public void onBackPressed() {
        if (itemDetailsCountFragment != null && itemDetailsCountFragment.isVisible()) {
            itemDetailsCountFragment.onBackPressed();
        } else if (submissionResultCountFragment != null && submissionResultCountFragment.isVisible()) {
            submissionResultCountFragment.onBackPressed();
        } else {
            // The count screen below takes the sync display back.
            ((FrequencyCountFragment) getParentFragment()).setSyncDisplay();
            super.onBackPressed();
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_variances_count;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.variances_count_fragment_container;
    }
}
