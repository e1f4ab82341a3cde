package com.calvano.inventoryapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the list of items whose order can be changed.
 */
public class SortItemsAdapter extends SelectableArrayAdapter<ItemDTO> {

    private static final int DIRECTION_UP = -1;
    private static final int DIRECTION_DOWN = +1;

    /**
     * These fields are rebound to whichever row getView is handling, so they are valid only during
     * that call.
     */
    @BindView(R.id.txtName)
    TextView nameTxt;
    @BindView(R.id.imgUp)
    View imgUp;
    @BindView(R.id.imgDown)
    View imgDown;

    private final FragmentActivity activity;
    private List<ItemDTO> list;

    public SortItemsAdapter(FragmentActivity activity, List<ItemDTO> objects) {
        super(activity, 0, objects);
        this.activity = activity;
        // Keeps the caller's list itself, not a copy, so reordering here changes the list the
        // caller sees.
        this.list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_sort_item, parent, false);
        // Rebinding on each call points the shared fields at this row before it is filled.
        ButterKnife.bind(this, convertView);
        nameTxt.setText(position + 1 + ". " + getItem(position).getName());
        imgUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveItemButtonClicked(position, DIRECTION_UP);
            }
        });
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveItemButtonClicked(position, DIRECTION_DOWN);
            }
        });
        // The first and last rows hide the arrow that would move past the end; a single row hides
        // both.
        if (position == 0) {
            imgUp.setVisibility(View.INVISIBLE);
            imgDown.setVisibility(getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (position == getCount() - 1) {
            imgUp.setVisibility(View.VISIBLE);
            imgDown.setVisibility(View.INVISIBLE);
        } else {
            imgUp.setVisibility(View.VISIBLE);
            imgDown.setVisibility(View.VISIBLE);
        }
        return applySelection(convertView, position);
    }

    public List<ItemDTO> getList() {
        return list;
    }

    private void moveItemButtonClicked(int indexAtView, int direction) {
        ItemDTO item1 = list.get(indexAtView);
        // direction is -1 or +1; the ends are safe only because those arrows are hidden.
        ItemDTO item2 = list.get(indexAtView + direction);
        if (swapOrdinals(item1, item2)) {
            Collections.swap(list, indexAtView, indexAtView + direction);
            // The selection stays on its item: the moved row or the one it traded places with.
            if (getSelected() == indexAtView)
                setSelected(indexAtView + direction);
            else if (getSelected() == indexAtView + direction)
                setSelected(indexAtView);
            notifyDataSetChanged();
        } else {
            // Items of different types cannot trade places; the list stays unchanged and a dialog
            // is shown.
            CustomDialogFragment.CANNOT_MERGE_PREP_INV.show(activity.getSupportFragmentManager(), "ItemMergingDialog");
        }
    }

    /**
     * Swaps ordinals of two items. This method is to be used when
     * the items are being swapped within the view. Both items must
     * be of the same type.
     *
     * @param item1 First item.
     * @param item2 Second item.
     * @return True if ordinals were swapped, false if items are
     * not of the same type.
     */
    private boolean swapOrdinals(ItemDTO item1, ItemDTO item2) {
        if (item1.getType().equals(item2.getType())) {
            int tmp = item1.getOrdinal();
            item1.setOrdinal(item2.getOrdinal());
            item2.setOrdinal(tmp);
            return true;
        } else {
            return false;
        }
    }
}
