/*
 * Lists locations in a spinner, each row a FillableTextView showing the location's name and filled
 * to its percentage. getView inflates row_spinner when no view can be reused and binds the row's
 * view into the adapter's ftv field on every call. The dropdown rows use the same getView, so the
 * closed spinner and its open list look the same.
 */
package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.FillableTextViewEnabled;
import com.calvano.inventoryapp.misc.FillableTextView;

import java.util.List;

public class LocationsAdapter<T extends FillableTextViewEnabled> extends ArrayAdapter<T> {

    @BindView(R.id.ftvName) FillableTextView ftv;

    private final Context context;

    public LocationsAdapter(
            final Context context,
            final List<T> list) {
        // Resource id 0 is passed to the superclass because getView inflates row_spinner itself.
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.row_spinner, parent, false);
        }

        ButterKnife.bind(this, view);

        ftv.setText(getItem(position).getName());
        // getPercentage sets how much of the text view is filled.
        ftv.setProgress(getItem(position).getPercentage());

        return view;
    }

    @Override
    public View getDropDownView(final int position, final View view, final ViewGroup parent) {
        return this.getView(position, view, parent);
    }


}
