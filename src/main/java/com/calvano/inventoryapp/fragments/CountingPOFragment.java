/*
 * Shows the current purchase order's items in a searchable list and tracks which items have been
 * counted. The user can edit an item's quantity, unit price or total price through a calculator
 * dialog. onCreate sizes or restores the counted-flags array, and initMe builds the adapter from
 * the shared Data purchase order. onResume, the menu handlers and the dialog listener all work
 * through that adapter, so initMe must run before them. Dialog replies write straight into the
 * order's item objects and the shared modified flags, then refresh the list.
 */
package com.calvano.inventoryapp.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.adapters.POItemsAdapter;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.PurchaseOrderItemDTO;
import com.calvano.inventoryapp.fragments.dialogs.CalculatorDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.misc.FillableTextView;

public class CountingPOFragment extends BasePOFragment
{
    public static final String TAG = "CountingPOFragment";

    /**
     * These selectors are passed to showCalculatorDialog and kept by CalculatorDialogListener.
     * They pick which value of the item is shown and then written back.
     */
    public static final int CHANGE_QUANTITY = 1;
    public static final int CHANGE_UNIT_PRICE = 2;
    public static final int CHANGE_TOTAL_PRICE = 3;

    private static final String SELECTED_ITEM = "com.calvano.inventoryapp.selected_item";
    private static final String COUNTED_ITEMS = "com.calvano.inventoryapp.counted_items";

    private MainActivity activity;
    private POItemsAdapter itemsAdapter;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private SummaryPOFragment summaryPOFragment;
    private SettingsFragment settingsFragment;
    private CalculatorDialogFragment calculatorDialog;
    /**
     * Holds one flag per purchase-order item, in the order's item order, and is handed to the
     * adapter in setupUI.
     */
    private boolean[] countedItems;

    @BindView(R.id.lstItems)
    ListView itemListLv;

    @BindView(R.id.ftvProgress)
    FillableTextView progressFtv;

    @BindView(R.id.layoutEolAlert)
    LinearLayout alertLl;

    public static CountingPOFragment newInstance()
    {
        return new CountingPOFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = (MainActivity)getActivity();
        setHasOptionsMenu(true);
        // A fresh array starts with every flag false. On recreation it is replaced by the array
        // saved in onSaveInstanceState.
        countedItems = new boolean[Data.getInstance().getPurchaseOrder().getItems().size()];
        if(savedInstanceState != null)
        {
            countedItems = savedInstanceState.getBooleanArray(COUNTED_ITEMS);
            // The summary screen may already exist among the restored child fragments, so it is
            // looked up by tag and kept for onBackPressed routing.
            summaryPOFragment = (SummaryPOFragment)getFragmentBy("SummaryPOFragment");
        }
    }

    @Override
    protected void initMe(View view)
    {
        // The alert layout is shown only on API level 20 and below.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
        {
            alertLl.setVisibility(View.VISIBLE);
        }

        title = getString(R.string.po_activity_title, Data.getInstance().getPurchaseOrder().getPoNumber());

        refreshToolbarTitle(title);
        setupUI(countedItems);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The progress view is hidden in landscape, and the ratio is recomputed from the adapter
        // each time the fragment resumes.
        if(Utils.inLandscape(getContext()))
        {
            progressFtv.setVisibility(View.GONE);
        }
        else
        {
            progressFtv.setVisibility(View.VISIBLE);
        }
        updateProgressBar(itemsAdapter.countReceivedItems());
    }

    @Override
    public void onCreateOptionsMenu(Menu mainMenu, MenuInflater menuInflater)
    {
        // Clears items left by other fragments before inflating this screen's menu, so entries are
        // not doubled.
        mainMenu.clear();
        menuInflater.inflate(R.menu.po_items_activity_menu, mainMenu);

        searchMenuItem = mainMenu.findItem(R.id.action_search);
        searchView = (SearchView)searchMenuItem.getActionView();
        // Collapsing the search action removes the filter, so the full list shows again.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem)
            {
                itemsAdapter.clearFilter();
                itemsAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem)
            {
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                if(!searchView.isIconified())
                {
                    searchView.setIconified(true);
                }
                // Collapsing fires the collapse listener, which clears the filter. The submitted
                // query is applied after that, so the filtered result stays.
                searchMenuItem.collapseActionView();
                searchItems(query);
                // Returning false lets SearchView run its own default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange( String newText)
            {
                searchItems(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                itemsAdapter.clearFilter();
                itemsAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.menu_show_settings:
                settingsFragment = SettingsFragment.newInstance();
                startFragment(settingsFragment, "SettingsFragment");
                return true;
            case R.id.menu_submit_po:
                // An open search is closed first; the collapse also clears any filter before the
                // summary screen is checked for.
                if(!searchView.isIconified())
                {
                    searchView.setIconified(true);
                    searchMenuItem.collapseActionView();
                }
                submitPO();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_ITEM, itemsAdapter.getSelected());
        // Saves the adapter's current counted flags so that onCreate can restore them on
        // recreation.
        outState.putBooleanArray(COUNTED_ITEMS, itemsAdapter.getReceivedItems());
    }

    public void updateProgressBar(int receivedItems)
    {
        // This is the fraction of items received, from 0 to 1. With 3 of 12 items received, 3 / 12
        // as a float gives 0.25. The update is skipped while the view field is null.
        float progress = (float)receivedItems / Data.getInstance().getPurchaseOrder().getItems().size();
        if(progressFtv!= null)
        {
            progressFtv.setProgress(progress);
        }
    }

    protected void setupUI(boolean[] countedItems)
    {
        // A new adapter is built over the shared order's item list each time the view is set up,
        // and the counted flags are then applied to it.
        itemsAdapter = new POItemsAdapter(this, Data.getInstance().getPurchaseOrder().getItems());
        itemsAdapter.setReceivedItems(countedItems);
        itemListLv.setAdapter(itemsAdapter);
    }

    public void smoothScrollToSelected()
    {
        // Posting defers the scroll until the list has processed pending work, so the scroll
        // targets the current rows.
        itemListLv.post(new Runnable()
        {
            @Override
            public void run()
            {
                itemListLv.smoothScrollToPosition(itemsAdapter.getSelected());
            }
        });
    }

    public void closeSearch()
    {
        if(searchMenuItem != null)
        {
            searchMenuItem.collapseActionView();
        }
    }

    private void submitPO()
    {
        // Scans the items in order and keeps the name of the first item with no received quantity;
        // the initial value stands for none found.
        String catchweightItemWithNoQuantity = "";

        for(PurchaseOrderItemDTO poItemDTO : Data.getInstance().getPurchaseOrder().getItems())
        {
            if(poItemDTO.getReceivedQuantity() == null)
            {
                catchweightItemWithNoQuantity = poItemDTO.getItemName();
                break;
            }
        }

        // The summary screen opens only when every item has a quantity. Otherwise a dialog names
        // the first item that has none.
        if("".equals(catchweightItemWithNoQuantity))
        {
            summaryPOFragment = SummaryPOFragment.newInstance();
            startFragment(summaryPOFragment, "SummaryPOFragment");
        }
        else
        {
            CustomDialogFragment.newInstance(
                    getString(R.string.catchweight_with_no_quantity, catchweightItemWithNoQuantity),
                    android.R.string.ok)
                    .show(activity.getSupportFragmentManager(), "CatchweightEmpty");
        }
    }

    private void searchItems(String searchPhrase)
    {
        Trc.debug("Searching for: " + searchPhrase);
        // Filtering runs through the adapter's Filter, and clearFilter elsewhere undoes it.
        itemsAdapter.getFilter().filter(searchPhrase);
        itemsAdapter.notifyDataSetChanged();
    }

    public void showCalculatorDialog(int positionInList, int parameterToEdit)
    {
        String text = null;
        double number = 0;
        PurchaseOrderItemDTO poItemDTO = itemsAdapter.getItem(positionInList);
        switch(parameterToEdit)
        {
            case CHANGE_QUANTITY:
                text = poItemDTO.getReceivedUnit();
                // A missing quantity opens the calculator at 0, and so does a negative one.
                number = (poItemDTO.getReceivedQuantity() == null) ? 0 : poItemDTO.getReceivedQuantity();
                if(number < 0)
                {
                    number = 0;
                }
                break;
            case CHANGE_UNIT_PRICE:
                text = getString(R.string.unit_price);
                // The unit price is stored at 100 times the shown value, so a stored 250 opens the
                // calculator at 2.5.
                number = poItemDTO.getReceivedUnitPrice() * 0.01;
                break;
            case CHANGE_TOTAL_PRICE:
                text = getString(R.string.total_price);
                // The total shown is unit price times quantity, scaled the same way: a stored 250
                // with quantity 4 gives 10.0.
                number = poItemDTO.getReceivedUnitPrice() * poItemDTO.getReceivedQuantity() * 0.01;
                break;
            default:
                Trc.warn("Wrong type for calculator dialog");
        }
        // text is the item's unit for quantities and a label for prices. For an unknown type, text
        // stays null and the number stays 0.
        calculatorDialog = CalculatorDialogFragment.newInstance(poItemDTO.getItemName(), number, text);
        // The listener keeps the list position and the type, so the reply is written to the same
        // item and field.
        calculatorDialog.setOnReplyListener(new CalculatorDialogListener(this, positionInList, parameterToEdit));
        calculatorDialog.show(activity.getSupportFragmentManager(), "CalculatorDialog");
    }

    @Override
    public void onBackPressed()
    {
        // Back first clears an active filter, then hands off to a visible summary or settings
        // screen. Only otherwise does it restore the parent's title and leave this screen.
        if(itemsAdapter.isFiltered())
        {
            itemsAdapter.clearFilter();
            itemsAdapter.notifyDataSetChanged();
        }
        else if(summaryPOFragment != null && summaryPOFragment.isVisible())
        {
            summaryPOFragment.onBackPressed();
        }
        else if(settingsFragment != null && settingsFragment.isVisible())
        {
            settingsFragment.onBackPressed();
        }
        else
        {
            refreshToolbarTitle(((BaseFragment)getParentFragment()).getTitle());
            super.onBackPressed();
        }
    }

    @Override
    public int getViewId()
    {
        return R.layout.activity_po_items;
    }

    @Override
    public int getFragmentContainerId()
    {
        return R.id.po_items_fragment_container;
    }

    /**
     * A static nested class holding an explicit fragment reference. It turns a calculator reply
     * into a change on one order item.
     */
    private static class CalculatorDialogListener implements CalculatorDialogFragment.OnReplyListener
    {
        private final CountingPOFragment fragment;
        private final int itemPosition;
        private final int type;

        private CalculatorDialogListener(CountingPOFragment fragment, int itemPosition, int type)
        {
            this.fragment = fragment;
            this.itemPosition = itemPosition;
            this.type = type;
        }

        @Override
        public void onPositiveReply(float reply)
        {
            PurchaseOrderItemDTO poItemDTO = fragment.itemsAdapter.getItem(itemPosition);
            boolean changed;
            switch(type)
            {
                case CHANGE_QUANTITY:
                    // The stored Double is unboxed and compared with the float reply widened to
                    // double. An equal value leaves the item unchanged, while a null quantity
                    // always counts as a change.
                    if(poItemDTO.getReceivedQuantity() != null && poItemDTO.getReceivedQuantity() == reply)
                    {
                        changed = false;
                    }
                    else
                    {
                        changed = true;
                        poItemDTO.setReceivedQuantity((double)reply);
                    }
                    break;
                case CHANGE_UNIT_PRICE:
                    // Price replies are scaled back by dividing by 0.01, so a reply of 2.5 passes
                    // about 250. The item method reports whether the stored value changed.
                    changed = poItemDTO.changeReceivedUnitPrice(reply / 0.01);
                    break;
                case CHANGE_TOTAL_PRICE:
                    changed = poItemDTO.changeTotalPrice(reply / 0.01);
                    break;
                default:
                    Trc.warn("Wrong type for calculator dialog");
                    changed = false;
            }

            // The modified flag is written on every positive reply, so an unchanged reply sets it
            // to false. The counted flag is only ever set here, never cleared.
            // The flags are indexed in the full list, which a search may have narrowed.
            final int index = Data.getInstance().getPurchaseOrder().getItems().indexOf(poItemDTO);
            Data.getInstance().setModifiedFlag(index, changed);
            if(changed)
            {
                fragment.itemsAdapter.setReceivedFlag(index, true);
            }

            // Redraws the list on every positive reply, whether anything changed or not.
            fragment.itemsAdapter.notifyDataSetChanged();
        }

        /**
         * Cancelling the dialog leaves the item and the flags as they were.
         */
        @Override
        public void onNegativeReply()
        {
        }
    }
}
