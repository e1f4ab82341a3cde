/*
 * Lists tree positions numbered from 1 and highlights the selected row. For positions already
 * counted, a row also shows a checkmark and the count in its display unit. The selected index is
 * kept here, and setSelected(location, sublocation) turns a location pair into a list index. Count
 * data is read from the Data singleton's trimmed tree on each getView call.
 */
package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.dto.TreePosition;

import java.util.List;

/**
 * Adapter for the rows with the tree locations and sublocations.
 */
public class TreePositionsAdapter extends ArrayAdapter<TreePosition> implements Selectable {

    private final List<TreePosition> list;
    private final Context context;
    private int selected = ListView.INVALID_POSITION;

    /**
     * These fields are rebound to the current row on each getView call, so they point only at the
     * row drawn last.
     */
    @BindView(R.id.txtName) TextView nameTxt;
    @BindView(R.id.imgCheckmark) ImageView checkmarkImg;
    @BindView(R.id.txtCount) TextView countTxt;

    public TreePositionsAdapter(Context context, List<TreePosition> list) {
        super(context, 0, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_location, parent, false);
        ButterKnife.bind(this, convertView);
        nameTxt.setText(position + 1 + ". " + getItem(position).toString());
        if (position == selected) {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        ItemDTO trimmedPosition = Data.getInstance().getTrimmed().getItemAt(getItem(position));
        if (trimmedPosition.hasBeenCounted()) {
            checkmarkImg.setVisibility(View.VISIBLE);
            countTxt.setVisibility(View.VISIBLE);
            // The stored count is divided by the display unit conversion. For example, a count of
            // 24 with a conversion of 12 shows 2, formatted with FORMATTER_2_DECIMALS and followed
            // by the display unit.
            double display = trimmedPosition.getCount() / trimmedPosition.getDisplayUnitConversion();
            countTxt.setText(Utils.FORMATTER_2_DECIMALS.format(display) + " " + trimmedPosition.getDisplayUnit());
        } else {
            countTxt.setVisibility(View.INVISIBLE);
            checkmarkImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getSelected() {
        return selected;
    }

    @Override
    public void setSelected(int selected) {
        // Any value is stored as given, so a negative or out-of-range index simply matches no row.
        this.selected = selected;
    }

    /**
     * Sets the newly selected position, specified by the location and sublocation
     * at which the position is.
     *
     * @param location     Location of position to select.
     * @param sublocation  Sublocation of position to select.
     */
    public void setSelected(int location, int sublocation) {
        // A linear search finds the first entry where both numbers match, and indexOf then finds
        // its index by equals. With no match, the selection is cleared to INVALID_POSITION.
        for (TreePosition entry : list) {
            if (entry.getLocation() == location && entry.getSublocation() == sublocation) {
                setSelected(list.indexOf(entry));
                return;
            }
        }
        setSelected(ListView.INVALID_POSITION);
    }
}
