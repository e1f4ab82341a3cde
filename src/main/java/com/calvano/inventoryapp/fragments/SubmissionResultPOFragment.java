/*
 * Posts Data's purchase order through Client.submitPO on a first creation only, with the loading
 * dialog shown and a SubmissionResultActivityCallback taking the reply. Unlike the count screen it
 * keeps no flag of its own: Back asks the superclass's isSubmitted() whether to reset the app
 * through MainActivity or to fall back to the default handling.
 */
package com.calvano.inventoryapp.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.activities.AbstractCustomActivity;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.activities.SubmissionResultActivityCallback;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;

/**
 * Submits the received purchase order once, when the screen is first created, and shows the POS's
 * answer. After the answer, Back ends the receipt and returns to the start menu.
 */
public class SubmissionResultPOFragment extends AbstractSubmissionResultFragment {
    public static final String TAG = "SubmissionResultPOFragment";

    public static SubmissionResultPOFragment newInstance() {
        return new SubmissionResultPOFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen skips the request, so a rotation does not submit the purchase order
        // again.
        if (savedInstanceState == null) {
            AbstractCustomActivity activity = (AbstractCustomActivity) getActivity();
            activity.showLoadingDialog();
            Client.submitPO(activity, Data.getInstance().getPurchaseOrder(), new SubmissionResultActivityCallback(this, activity));
        }
    }

    @Override
    public String getJSONArrayName() {
        return "log";
    }

    @Override
    public void track() {
        // The PO event carries no label or value, unlike the count submission.
        AnalyticsTracker.getInstance(App.getAppContext()).send(Events.SUBMIT_PO);
    }

    @Override
    public void onBackPressed() {
        // Before the answer, Back uses the superclass's handling.
        if (isSubmitted()) {
            ((MainActivity) getActivity()).onAppReset();
        } else {
            super.onBackPressed();
        }
    }
}
