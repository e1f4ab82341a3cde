package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Superclass for ArrayAdapter classes with selectable items, offering some of
 * the functionality involved in selecting items.
 *
 * This is generic because selectable items may be of different types.
 */
public class SelectableArrayAdapter<T> extends ArrayAdapter<T> implements Selectable {

    private final Context context;
    /**
     * No row is highlighted until setSelected is called; INVALID_POSITION is -1, matching the
     * Selectable contract.
     */
    private int selected = ListView.INVALID_POSITION;

    public SelectableArrayAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows built by the default ArrayAdapter view still receive the selection highlight.
        return applySelection(super.getView(position, convertView, parent), position);
    }

    /**
     * Changes the view's background color according to whether
     * it is the selected item or not. Classes which are subclasses
     * of this should use this method in their "getView" methods.
     *
     * @param view       {@link View} for the given row.
     * @param position   Which row the view corresponds to (starting from 0).
     * @return           With the background color changed.
     */
    public View applySelection(View view, int position) {
        // Both branches set the color, so a recycled row never keeps the highlight of the position
        // it showed before.
        if (position == selected) {
            view.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        } else {
            view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        return view;
    }

    @Override
    public int getSelected() {
        return selected;
    }

    @Override
    public void setSelected(int selected) {
        // Any negative index selects none, as the Selectable contract says.
        this.selected = selected < 0 ? ListView.INVALID_POSITION : selected;
    }

    /**
     * Gets the {@link T} object that is currently selected, null if none.
     *
     * @return Selected item.
     */
    public T getSelectedItem() {
        // The selected index is not range-checked here; a stale index after the list shrinks is
        // passed straight to getItem.
        return ( selected == ListView.INVALID_POSITION ) ? null : getItem(selected);
    }
}
