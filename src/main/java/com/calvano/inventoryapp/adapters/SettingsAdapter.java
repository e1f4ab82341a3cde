/*
 * Lists settings entries, with each entry building its own row view from the parent.
 */
package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calvano.inventoryapp.settings.SettingsEntry;

import java.util.List;

/**
 * Adapter for the list of settings entries.
 */
public class SettingsAdapter extends ArrayAdapter<SettingsEntry> {

    public SettingsAdapter(Context context, List<SettingsEntry> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call gets a new view from the entry and rows are never
        // recycled.
        return getItem(position).getView(parent);
    }

}
