package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.TextView;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.count.AbstractSyncScreenStrategy;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.services.NFCService;

import java.util.ArrayList;

/**
 * A helper device hands its counts back to the master: this screen tells how many items it
 * counted and its button opens the sync screen that sends them.
 */
public class SlaveSubmissionCountFragment extends BaseCountFragment {
    public static final String TAG = "SlaveSubmissionCountFragment";

    public static SlaveSubmissionCountFragment newInstance() {
        return new SlaveSubmissionCountFragment();
    }

    @Override
    protected void initMe(View view) {
        int counted = DTOUtils.countCountedItems(Data.getInstance().getTrimmed());
        int total = DTOUtils.getMergedItemList(Data.getInstance().getTrimmed()).size();
        ((TextView) view.findViewById(R.id.txtSlaveSubmission)).setText(getString(R.string.slave_submission_counted, counted, total));
        view.findViewById(R.id.btnSlaveSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        if (!NFCService.getInstance().isAvailable()) {
            activity.showNFCErrorDialog();
        } else {
            // Sending on a helper saves its counts on the POS, then offers the sync tag.
            ((FrequencyCountFragment) getParentFragment()).startSyncScreenFragment(AbstractSyncScreenStrategy.TYPE_SENDER, new ArrayList<String>());
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_slave_submission_count;
    }
}
