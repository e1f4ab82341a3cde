/*
 * Shows counted inventory items as selectable rows with a name, a count and, when the count
 * settings allow, the on-hand quantity. getView binds the row's views into the adapter's own
 * fields. So those fields hold the views of whichever row was bound last, and onItemSort shows or
 * hides the count and on-hand views through those same fields. Quantities are converted into each
 * item's display unit before being shown.
 */
package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;

import java.util.List;

public class ItemsAdapter extends SelectableArrayAdapter<ItemDTO> {

    @BindView(R.id.txtCount) TextView countTxt;
    @BindView(R.id.txtName) TextView nameTxt;

    /**
     * The row layout may lack txtOnHand, in which case this field is null after binding.
     */
    @Nullable
    @BindView(R.id.txtOnHand) TextView onHandTxt;

    private final Context context;

    public ItemsAdapter(
            final Context context,
            final List<ItemDTO> list) {
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.row_item, parent, false);
        }

        ButterKnife.bind(this, view);

        nameTxt.setText(getItem(position).getName());
        if (Data.getInstance().getCountConfig().isShowOnHand()) {
            onHandTxt.setText(displayFormatted(getItem(position).getOnHand(), position));
        }
        // An item that has not been counted shows a placeholder string instead of a number, so a
        // zero count still differs from no count.
        if (getItem(position).hasBeenCounted()) {
            countTxt.setText(displayFormatted(getItem(position).getCount(), position));
        } else {
            countTxt.setText(R.string.uncounted_item_display);
        }

        // The superclass applies the selection look to the row before it is returned.
        return applySelection(view, position);
    }

    /**
     * Divides the stored quantity by the item's display unit conversion, formats it with two
     * decimals, and appends the unit name. For example, a quantity of 12 with conversion 6 formats
     * the value 2, followed by the item's display unit.
     */
    private String displayFormatted(final float quantity, final int position) {
        return Utils.FORMATTER_2_DECIMALS.format(quantity / getItem(position).getDisplayUnitConversion()) + " " + getItem(position).getDisplayUnit();
    }

    /**
     * Passing true hides the count and on-hand text while the user picks where to insert an item,
     * and passing false shows them again. The on-hand view is touched only if it was found.
     */
    public void onItemSort(final boolean choosingWhereToInsert) {
        if (choosingWhereToInsert) {
            countTxt.setVisibility(View.INVISIBLE);
            if (onHandTxt != null) onHandTxt.setVisibility(View.INVISIBLE);
        } else {
            countTxt.setVisibility(View.VISIBLE);
            if (onHandTxt != null) onHandTxt.setVisibility(View.VISIBLE);
        }
    }
}
