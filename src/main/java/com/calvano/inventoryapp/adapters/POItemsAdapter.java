/*
 * Shows purchase-order items in a review mode or a finalize mode, chosen per row by whether the
 * inflated layout has the ordered-quantity view. Each getView call refills the row and rebinds
 * listeners that select the row and pass edits to the owning CountingPOFragment's calculator
 * dialog, or open unit and confirmation dialogs. Received marks live in two places that share
 * full-list indexes: the Data singleton's modified-state list and this adapter's received array. A
 * name filter swaps the displayed items while allItems keeps the full list. Every
 * notifyDataSetChanged also refreshes the fragment's progress bar.
 */
package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.PurchaseOrderItemDTO;
import com.calvano.inventoryapp.fragments.CountingPOFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.UnitChooserDialogFragment;
import com.calvano.inventoryapp.misc.ThreeStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of PO items. Used when reviewing or finalizing the PO.
 */
public class POItemsAdapter extends SelectableArrayAdapter<PurchaseOrderItemDTO> implements Filterable {

    private final Context context;
    private final CountingPOFragment fragment;

    /**
     * The full, unfiltered item list. It is kept apart from the adapter's displayed list so
     * filtering can restore it, and received flags and modified states are indexed in its order.
     */
    private List<PurchaseOrderItemDTO> allItems;

    /**
     * One flag per item in full-list order, sized once from the constructor's rows. It is set true
     * when an item is marked received or its unit changes, and false when the mark is reverted.
     */
    private boolean[] received;    // values used when finalizing the PO order.

    public POItemsAdapter(CountingPOFragment fragment, List<PurchaseOrderItemDTO> rows) {
        // The adapter and allItems each get their own new list from rows, so the clear and addAll
        // calls made by filtering change only the displayed list and never allItems or the
        // caller's list.
        super(fragment.getContext(), 0, new ArrayList<>(rows));
        this.fragment = fragment;
        this.context = fragment.getContext();

        this.allItems = new ArrayList<>(rows);
        this.received = new boolean[rows.size()];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated once and then reused, with its holder stored in the tag. Every field
        // and listener below is set again because a reused row may still show another item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_po_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        final PurchaseOrderItemDTO item = getItem(position);
        /*
            Repopulate every row with the information it may have.
        */
        holder.name.setText(item.getItemName());
        setupQuantityButton(holder, position);
        setupCheckbox(holder, position);

        // The ordered view exists only in the finalize layout. There the row also shows the
        // ordered quantity and unit plus a unit-price button, while review mode sets only the unit
        // and total-price buttons.
        if (holder.ordered != null) {
            // finalize mode
            holder.ordered.setText(item.getOrderedQuantity() + " " + item.getOrderedUnit());
            setupButtons(holder, position);
        } else {
            // review mode
            setupUnitButton(holder, position);
            setupTotalPriceButton(holder, position);
        }

        // The captured position indexes the currently displayed list. While a search is active it
        // is mapped back to the full list before selecting.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFiltered()) {
                    // mark the chosen item from the search
                    markFilteredItem(position);
                    // close the search and focus on the list
                    fragment.closeSearch();
                } else {
                    setSelectedAndNotify(position);
                }
            }
        });
        return applySelection(convertView, position);
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. performFiltering runs off the UI thread and only reads
        // allItems, while publishResults changes the displayed list on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final List<PurchaseOrderItemDTO> filteredItems = new ArrayList<>();
                for (PurchaseOrderItemDTO item : allItems) {
                    // This is a case-insensitive substring match on the item name, so the
                    // constraint "app" keeps both "Apple Juice" and "Pineapple".
                    if (item.getItemName().toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredItems.add(item);
                }
                final FilterResults results = new FilterResults();
                results.count = filteredItems.size();
                results.values = filteredItems;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                final List<PurchaseOrderItemDTO> items = (List<PurchaseOrderItemDTO>) results.values;
                // When nothing matches, a toast names the search text and the displayed list is
                // left unchanged, so the previous results stay on screen.
                if (items.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.no_items_found, constraint),
                            Toast.LENGTH_LONG).show();
                } else {
                    clear();
                    addAll(items);
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Turns a tap on a search result into a selection in the full list. The item is read before
     * clearFilter replaces the displayed list, and then its new index is found, so a result shown
     * at index 0 that is the fifth item selects index 4.
     */
    public void markFilteredItem(int indexInFilteredList) {
        final PurchaseOrderItemDTO item = getItem(indexInFilteredList);
        clearFilter();
        final int indexInFullList = getPosition(item);

        setSelected(indexInFullList);
        notifyDataSetChanged();
        fragment.smoothScrollToSelected();
    }

    public void clearFilter() {
        clear();
        addAll(allItems);
    }

    /**
     * The list counts as filtered only when the displayed count differs from the full count, so a
     * search that matches every item is treated as no search.
     */
    public boolean isFiltered() {
        return getCount() != allItems.size();
    }

    /**
     * In finalize mode, the unit chosen by setupUnitButton is also printed after the unit price,
     * so both buttons show the same unit.
     */
    private void setupButtons(final ViewHolder holder, final int position) {
        String unitToUse = setupUnitButton(holder, position);
        setupUnitPriceButton(holder, position, unitToUse);
        setupTotalPriceButton(holder, position);
    }

    private void setupQuantityButton(final ViewHolder holder, final int position) {
        // A null received quantity means the item is not counted yet, so the row shows the
        // uncounted text in red instead of a number.
        if (getItem(position).getReceivedQuantity() == null) {
            holder.quantity.setText(context.getString(R.string.uncounted_item_display));
            holder.quantity.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
        } else {
            holder.quantity.setText(Utils.FORMATTER_2_DECIMALS.format(getItem(position).getReceivedQuantity()));
            holder.quantity.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));
        }
        holder.quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedAndNotify(position);
                fragment.showCalculatorDialog(position, CountingPOFragment.CHANGE_QUANTITY);
            }
        });
    }

    /**
     * Picks the unit shown for the received quantity. Catch-weight items use the base unit, items
     * ordered by secondary unit use the secondary unit, and all others use the received unit. The
     * result is returned for the unit-price label.
     */
    private String setupUnitButton(final ViewHolder holder, final int position) {
        final PurchaseOrderItemDTO item = getItem(position);
        final String unitToUse;
        if (item.isCatchWeight())
            unitToUse = item.getBaseUnitName();
        else if (item.isOrderBySecondary())
            unitToUse = item.getSecondaryUnit();
        else
            unitToUse = item.getReceivedUnit();
        holder.unit.setText(unitToUse);
        holder.unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedAndNotify(position);
                // The unit can be switched only for items that can break a case and use neither of
                // the fixed units above. For any other item the tap just selects the row.
                if (item.isCanBreakCase() && !item.isCatchWeight() && !item.isOrderBySecondary())
                    showUnitChooserDialog(position);
            }
        });
        return unitToUse;
    }

    private void setupUnitPriceButton(final ViewHolder holder, final int position, final String unit) {
        // Prices are held in cents, so 1250 becomes 12.50 before currency formatting. The text is
        // that amount, then " / ", then the unit.
        double unitPrice = getItem(position).getUnitPrice() * .01;
        String text = Utils.CURRENCY_FORMAT.format(unitPrice) + " / " + unit;
        holder.unitPrice.setText(text);
        holder.unitPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedAndNotify(position);
                fragment.showCalculatorDialog(position, CountingPOFragment.CHANGE_UNIT_PRICE);
            }
        });
    }

    private void setupTotalPriceButton(final ViewHolder holder, final int position) {
        // Uncounted items show the not-applicable text and get no total-price action, since there
        // is no quantity to price.
        String text = context.getString(R.string.not_applicable);
        if (getItem(position).getReceivedQuantity() != null) {
            double totalPrice = getItem(position).getTotalPrice() * .01;
            text = Utils.CURRENCY_FORMAT.format(totalPrice);
            holder.totalPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedAndNotify(position);
                    fragment.showCalculatorDialog(position, CountingPOFragment.CHANGE_TOTAL_PRICE);
                }
            });
        } else {
            // recycled rows must not keep a listener bound to another position
            holder.totalPrice.setOnClickListener(null);
        }
        holder.totalPrice.setText(text);
    }

    private void setupCheckbox(final ViewHolder holder, final int position) {
        // Modified states are indexed in the full list, so a filtered row maps its item back.
        final int index = allItems.indexOf(getItem(position));
        holder.checkBox.setState(Data.getInstance().getModifiedPOItems().get(index));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedAndNotify(position);
                final ThreeStateView.States modifiedState = Data.getInstance().getModifiedPOItems().get(index);
                // UNKNOWN means not yet marked, and only a counted item can be marked; otherwise a
                // dialog explains why. OK means marked received, and unmarking asks for
                // confirmation. Any other state does nothing beyond selecting the row.
                if (modifiedState == ThreeStateView.States.UNKNOWN) {
                    // item not yet marked; only counted items can be marked as received
                    if (getItem(position).getReceivedQuantity() == null) {
                        CustomDialogFragment.newInstance(context.
                                getString(R.string.cannot_mark_received, getItem(position).getItemName()), android.R.string.ok).
                                show(fragment.getActivity().getSupportFragmentManager(), "CannotMarkReceivedDialog");
                    } else {
                        Data.getInstance().setModifiedCheck(index);
                        // The Data state and the received flag change together.
                        // notifyDataSetChanged then redraws the checkbox and refreshes the
                        // progress count.
                        received[index] = true;
                        notifyDataSetChanged();
                    }
                } else if (modifiedState == ThreeStateView.States.OK) {
                    // mark item as no longer received after previously checked
                    CustomDialogFragment.newInstance(context.getString(R.string.prompt_unmark_received, getItem(position).getItemName()),
                            android.R.string.yes, android.R.string.no).setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
                        @Override
                        public void onPositiveReply() {
                            Data.getInstance().revertCheck(index);
                            received[index] = false;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNegativeReply() {
                            // do nothing
                        }
                    }).show(fragment.getActivity().getSupportFragmentManager(), "UnmarkReceivedDialog");
                }
            }
        });
    }

    private void setSelectedAndNotify(int position) {
        setSelected(position);
        notifyDataSetChanged();
    }

    /**
     * Offers the item's primary and secondary units, and the -1 is passed to the dialog as is. The
     * received unit, modified flag and received mark change only when changeReceivedUnitPrice
     * returns true for the chosen unit. The dialog is dismissed either way.
     */
    public void showUnitChooserDialog(final int position) {
        final PurchaseOrderItemDTO item = getItem(position);
        final ArrayList<String> units = new ArrayList<>();
        units.add(item.getPrimaryUnit());
        units.add(item.getSecondaryUnit());
        final UnitChooserDialogFragment unitChooser =
                UnitChooserDialogFragment.newInstance(item.getItemName(), units, -1);
        unitChooser.setOnUnitChosenListener(new UnitChooserDialogFragment.OnUnitChosenListener() {
            @Override
            public void onUnitChosen(String unit) {
                if (item.changeReceivedUnitPrice(unit)) {
                    // The item was taken from the displayed list when the dialog opened, so its
                    // full-list index is looked up here for the shared state.
                    final int index = allItems.indexOf(item);
                    Data.getInstance().setModifiedFlag(index, true);
                    received[index] = true;
                    item.setReceivedUnit(unit);
                    notifyDataSetChanged();
                }
                unitChooser.dismiss();
            }
        });
        unitChooser.show(fragment.getActivity().getSupportFragmentManager(), "UnitChooserDialog");
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fragment.updateProgressBar(countReceivedItems());
    }

    /**
     * Returns the live array, so changes made by the caller are seen by the adapter.
     */
    public boolean[] getReceivedItems() {
        return received;
    }

    /**
     * Counts over the whole Data modified-state list, so filtering does not change the total. Both
     * the OK and CHANGED states count as received.
     */
    public int countReceivedItems() {
        int count = 0;
        for (ThreeStateView.States state : Data.getInstance().getModifiedPOItems())
            if (state.equals(ThreeStateView.States.OK) || state.equals(ThreeStateView.States.CHANGED))
                ++count;
        return count;
    }

    /**
     * Replaces the flag array outright. Its indexes are full-list positions, so it needs one entry
     * per item in allItems.
     */
    public void setReceivedItems(boolean[] received) {
        this.received = received;
    }

    public void setReceivedFlag(int position, boolean isReceived) {
        received[position] = isReceived;
    }

    /**
     * Holds one row's views. The ordered and unitPrice fields are nullable because only the
     * finalize layout has those views.
     */
    public static class ViewHolder {
        @BindView(R.id.txtItemName)
        TextView name;
        @BindView(R.id.txtOrdered) @Nullable
        TextView ordered;
        @BindView(R.id.btnQuantity)
        Button quantity;
        @BindView(R.id.btnUnit)
        Button unit;
        @BindView(R.id.btnUnitPrice) @Nullable
        Button unitPrice;
        @BindView(R.id.btnTotalPrice)
        Button totalPrice;
        @BindView(R.id.tsvChecked)
        ThreeStateView checkBox;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
