package com.calvano.inventoryapp.adapters;

/**
 * Simple interface for adapters which have a selectable list of items.
 */
public interface Selectable {
    /**
     * Gets the index of the currently selected item, or -1 if none
     * is highlighted.
     *
     * @return Selected item, or -1.
     */
    int getSelected();

    /**
     * Changes the selected item to the one at the given index.
     *
     * @param position Index of item to select. If negative, none
     *                 will be selected. Caller is responsible
     *                 for not passing an index larger or equal to
     *                 the size of the list (no exceptions).
     */
    void setSelected(int position);
}
