/*
 * Shows a warning panel whose text colour follows the saved theme, with an info button that opens
 * a dialog listing inventory units from different vendors. onCreateView inflates the layout and
 * binds both views, and onViewCreated then colours the text. setupListener must be called after
 * the views are bound, because it sets the listener on the bound button. The dialog text is built
 * at click time from the list given to setupListener, with one numbered entry per unit.
 */
package com.calvano.inventoryapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.UnitDTO;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;

import java.util.List;

public class MultipleVendorsWarningFragment extends Fragment {
    /**
     * Goes between a unit's name and its id in each entry, so an entry starts like "1. Name  -
     * Id".
     */
    private static final String DIVIDER = "  -  ";

    @BindView(R.id.alertDisplay)
    TextView multipleVendorsWarning;
    @BindView(R.id.btnInfo)
    Button infoBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.multiple_vendors_warning, container, false);
        // Binding fills infoBtn and multipleVendorsWarning, so neither field can be used before
        // this point.
        ButterKnife.bind(this, result);

        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences falls back to DarkTheme when nothing is saved, so a fresh install gets white
        // text; any other saved theme gets black.
        if(Preferences.getInstance().getPreferredThemeChoice() == R.style.DarkTheme) {
            multipleVendorsWarning.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            multipleVendorsWarning.setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    /**
     * Needs infoBtn bound, so it must run after onCreateView. The list is captured by reference
     * and read only on click, so entries added to it later still appear in the dialog.
     */
    public void setupListener(final String displayedItemName, final List<UnitDTO> units) {
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's fragment manager, so the fragment must be attached when the
                // button is clicked.
                CustomDialogFragment.newInstance(
                        displayedItemName + " seems to have inventory on hand from multiple units from different vendors:\n\n" + getUnitNameIdDescriptionString(units),
                        android.R.string.ok
                ).show(getActivity().getSupportFragmentManager(), "VendorNamesDialog");
            }
        });
    }

    /**
     * Two units A (id 7) and B (id 9) give "1. A  -  7\n<descA>\n\n2. B  -  9\n<descB>\n\n\nPlease
     * make sure…". An empty list yields only the newline and the closing sentence.
     */
    private String getUnitNameIdDescriptionString(List<UnitDTO> units) {
        StringBuilder vendorsList = new StringBuilder();
        int i = 1;
        for(UnitDTO unit : units) {
            vendorsList.append(listNumber(i))
                    .append(unit.getName())
                    .append(DIVIDER)
                    .append(unit.getId())
                    .append("\n")
                    .append(unit.getDescriptionOrEmpty())
                    .append("\n\n");

            i++;
        }
        vendorsList.append("\n").append("Please make sure to count all units appropriately.");
        return vendorsList.toString();
    }

    /**
     * For example, listNumber(3) returns "3. ", the prefix for the third entry.
     */
    private String listNumber(int num) {
        return num + ". ";
    }
}
