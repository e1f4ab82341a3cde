package com.calvano.inventoryapp.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.dto.UnitDTO;
import com.calvano.inventoryapp.misc.calculator.CalculatorLogic;

/**
 * Count keypad of the item details. The value on the display is in the unit chosen with the unit
 * buttons, at first the item's display unit. The item's count, kept in base units, is written only
 * when the keypad was used, so merely looking at an item does not count it.
 */
public class CalculatorFragment extends Fragment {
    private static final String ITEM_LOCATION = "com.calvano.inventoryapp.location";
    private static final String ITEM_SUBLOCATION = "com.calvano.inventoryapp.sublocation";
    private static final String ITEM_POSITION = "com.calvano.inventoryapp.item";
    private static final int ALL_DIGITS = 10; // digit buttons, tagged btn0 to btn9

    TextView monitorTv;
    LinearLayout unitButtonsLayout;

    private Unbinder unbinder;
    private CalculatorLogic logic;
    private ItemDTO item;
    /**
     * Base units in one unit of the display, 1 when the item has no usable conversion.
     */
    private double conversion;
    private boolean changed = false;

    public static CalculatorFragment newInstance(int location, int sublocation, int itemPosition) {
        CalculatorFragment fragment = new CalculatorFragment();
        Bundle args = new Bundle();
        args.putInt(ITEM_LOCATION, location);
        args.putInt(ITEM_SUBLOCATION, sublocation);
        args.putInt(ITEM_POSITION, itemPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        // The trimmed tree shares its items with the frequency, so the count written here is the
        // one synced and submitted.
        item = Data.getInstance().getTrimmed().getLocations().get(args.getInt(ITEM_LOCATION))
                .getSublocations().get(args.getInt(ITEM_SUBLOCATION))
                .getItems().get(args.getInt(ITEM_POSITION));
        conversion = item.getDisplayUnitConversion() > 0 ? item.getDisplayUnitConversion() : 1;
        logic = new CalculatorLogic(item.hasBeenCounted() ? (float) (item.getCount() / conversion) : 0f);

        for (int i = 0; i < ALL_DIGITS; i++) {
            final int number = i;
            View button = view.findViewWithTag("btn" + i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logic.processNumber(number);
                    keyPressed();
                }
            });
        }
        createUnitButtons();
        updateScreen(logic.restoredValue());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One button per unit of the item; the chosen one says which unit the value on the display is
     * in. Choosing a unit does not change the value shown.
     */
    private void createUnitButtons() {
        unitButtonsLayout.removeAllViews();
        Button displayUnitButton = null;
        for (final UnitDTO unit : item.getUnits()) {
            if (unit.getConversion() <= 0) {
                continue;
            }
            final Button button = new Button(getContext());
            button.setText(unit.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectUnitButton(button);
                    conversion = unit.getConversion();
                }
            });
            unitButtonsLayout.addView(button);
            if (TextUtils.equals(unit.getName(), item.getDisplayUnit())) {
                displayUnitButton = button;
            }
        }
        if (displayUnitButton != null) {
            selectUnitButton(displayUnitButton);
        }
    }

    /**
     * The chosen unit stands out; the other buttons are dimmed.
     */
    private void selectUnitButton(Button chosen) {
        for (int i = 0; i < unitButtonsLayout.getChildCount(); i++) {
            View button = unitButtonsLayout.getChildAt(i);
            button.setSelected(button == chosen);
            button.setAlpha(button == chosen ? 1f : 0.5f);
        }
    }

    private void keyPressed() {
        changed = true;
        updateScreen(logic.getCurrentValue());
    }

    private void updateScreen(float value) {
        monitorTv.setText(Utils.FORMATTER_2_DECIMALS.format(value));
    }

    /**
     * Saves the count when the keypad was used.
     */
    public void btnOKClicked() {
        if (logic == null || !changed) {
            return;
        }
        logic.fncEquals();
        item.updateCount((float) (logic.getCurrentValue() * conversion));
        changed = false;
    }

    /**
     * Saves the count before the details move to another item.
     */
    public void onNextPreviousItemClicked() {
        btnOKClicked();
    }

    void btnDotClicked() {
        logic.fncDot();
        keyPressed();
    }

    void btnDelClicked() {
        logic.fncDelete();
        keyPressed();
    }

    void btnEqualsClicked() {
        logic.fncEquals();
        keyPressed();
    }

    void btnPlusClicked() {
        changed = true;
        updateScreen(logic.fncPlus());
    }

    void btnMinusClicked() {
        changed = true;
        updateScreen(logic.fncMinus());
    }

    void btnCClicked() {
        logic.fncClean();
        keyPressed();
    }
}
