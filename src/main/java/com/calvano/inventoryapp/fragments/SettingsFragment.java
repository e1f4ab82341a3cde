package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.ListView;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.adapters.SettingsAdapter;
import com.calvano.inventoryapp.settings.SettingsEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the app's settings; each entry draws its own row.
 */
public class SettingsFragment extends BaseFragment {
    public static final String TAG = "SettingsFragment";

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected void initMe(View view) {
        ((ListView) view.findViewById(R.id.lstSettings)).setAdapter(new SettingsAdapter(getContext(), createEntries()));
    }

    /**
     * The entries shown, in order. No entry is defined yet.
     */
    private List<SettingsEntry> createEntries() {
        return new ArrayList<>();
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_settings;
    }
}
