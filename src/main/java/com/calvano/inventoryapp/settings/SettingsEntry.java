package com.calvano.inventoryapp.settings;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the settings list; each entry builds its own view.
 */
public abstract class SettingsEntry {

    /**
     * Builds the row for this entry; called for every row shown, rows are not recycled.
     */
    public abstract View getView(ViewGroup parent);
}
