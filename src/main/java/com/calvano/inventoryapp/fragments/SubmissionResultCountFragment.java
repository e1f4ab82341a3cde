/*
 * Sends Data's frequency through Client.submitCount, but only on a first creation, with the
 * loading dialog already up and a SubmissionResultActivityCallback built from this screen and the
 * activity to take the reply. A bus subscription held from onCreate to onDestroy sets countEnded
 * when CountSubmittedEvent arrives, and the flag is saved with the instance state so it survives a
 * recreation. onBackPressed reads the flag to choose between MainActivity's reset and the
 * superclass's handling, and track reports the submission with the number of counted items.
 */
package com.calvano.inventoryapp.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.AbstractCustomActivity;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.activities.SubmissionResultActivityCallback;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.CountSubmittedEvent;

/**
 * Submits the count once, when the screen is first created, and shows the POS's answer. Once the
 * POS has taken the count (CountSubmittedEvent) the count has ended: Back returns to the start
 * menu with the data reset.
 */
public class SubmissionResultCountFragment extends AbstractSubmissionResultFragment {
    public static final String TAG = "SubmissionResultCountFragment";

    /**
     * Bundle key for countEnded across recreation.
     */
    private static final String ENDED = "com.calvano.inventoryapp.ended";

    /**
     * Stays false until CountSubmittedEvent is received or a saved true is restored.
     */
    private boolean countEnded;

    public static SubmissionResultCountFragment newInstance() {
        return new SubmissionResultCountFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the screen, so the event is not missed while stopped.
        App.getBus().register(this);
        // A null bundle means the screen is new. On recreation the request has already gone out,
        // so only the flag is restored and the count is not posted a second time.
        if (savedInstanceState == null) {
            AbstractCustomActivity activity = (AbstractCustomActivity) getActivity();
            activity.showLoadingDialog();
            Client.submitCount(activity, Data.getInstance().getFrequency(), new SubmissionResultActivityCallback(this, activity));
        } else {
            countEnded = savedInstanceState.getBoolean(ENDED);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ENDED, countEnded);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate, so the bus stops delivering events to a destroyed
        // screen.
        App.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by the bus. It only records the end of the count; the display is left to the
     * superclass.
     */
    public void onEvent(CountSubmittedEvent event) {
        countEnded = true;
    }

    @Override
    public String getJSONArrayName() {
        return "log";
    }

    @Override
    public void track() {
        // The value is the number of counted items in the frequency, sent as text, so 12 counted
        // items give "12".
        AnalyticsTracker.getInstance(App.getAppContext()).send(Events.SUBMIT_COUNT,
                AnalyticsTracker.deriveCountLabel(Data.getInstance().getFrequency()),
                String.valueOf(DTOUtils.countCountedItems(Data.getInstance().getFrequency())));
    }

    @Override
    public void onBackPressed() {
        // Until the event has arrived, Back goes to the superclass's handling.
        if (countEnded) {
            ((MainActivity) getActivity()).onAppReset();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getMenuId() {
        return R.menu.submission_result_fragment_menu;
    }
}
