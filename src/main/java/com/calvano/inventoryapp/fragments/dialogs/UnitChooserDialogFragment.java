/*
 * Builds a single-choice dialog from a title, a list of unit names and a preselected index, all
 * stored by newInstance. Null or empty names are dropped before display, so the preselection is
 * carried over by value: the name at the given index is looked up again in the filtered list. The
 * listener receives the name at the clicked position of that filtered list, and the cancel button
 * closes the dialog without a callback.
 */
package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Single-choice list of units. The listener gets the unit picked and is in charge of dismissing
 * the dialog; without a listener a pick just closes it.
 */
public class UnitChooserDialogFragment extends BaseDialogFragment {
    private static final String TITLE = "com.calvano.inventoryapp.title";
    private static final String UNITS = "com.calvano.inventoryapp.units";
    private static final String SELECTED = "com.calvano.inventoryapp.selected";

    private OnUnitChosenListener onUnitChosenListener;

    public interface OnUnitChosenListener {
        void onUnitChosen(String unit);
    }

    /**
     * @param selected index in units of the unit checked at first, -1 for none.
     */
    public static UnitChooserDialogFragment newInstance(String title, ArrayList<String> units, int selected) {
        UnitChooserDialogFragment fragment = new UnitChooserDialogFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putStringArrayList(UNITS, units);
        args.putInt(SELECTED, selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ArrayList<String> given = args.getStringArrayList(UNITS);
        int selected = args.getInt(SELECTED, -1);
        // An index of -1, or any index past the end, selects nothing. A null or empty name at a
        // valid index also selects nothing, because indexOf below returns -1 for it in the
        // filtered list.
        String selectedUnit = selected >= 0 && selected < given.size() ? given.get(selected) : null;

        // Missing units (an item without a secondary unit) are not offered.
        final ArrayList<String> units = new ArrayList<>();
        for (String unit : given) {
            if (unit != null && !unit.isEmpty()) {
                units.add(unit);
            }
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(TITLE))
                .setSingleChoiceItems(units.toArray(new String[0]), units.indexOf(selectedUnit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onUnitChosenListener != null) {
                                    // which indexes the filtered units, so it matches the item
                                    // shown on screen rather than a position in the given list.
                                    onUnitChosenListener.onUnitChosen(units.get(which));
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public UnitChooserDialogFragment setOnUnitChosenListener(OnUnitChosenListener listener) {
        onUnitChosenListener = listener;
        return this;
    }
}
