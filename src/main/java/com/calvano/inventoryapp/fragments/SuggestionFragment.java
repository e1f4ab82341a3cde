package com.calvano.inventoryapp.fragments;

import android.view.View;

import com.calvano.inventoryapp.R;

/**
 * Screen for sending a suggestion from the start menu. For now it only shows its text.
 */
public class SuggestionFragment extends BaseFragment {
    public static final String TAG = "SuggestionFragment";

    public static SuggestionFragment newInstance() {
        return new SuggestionFragment();
    }

    @Override
    protected void initMe(View view) {
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_suggestion;
    }
}
