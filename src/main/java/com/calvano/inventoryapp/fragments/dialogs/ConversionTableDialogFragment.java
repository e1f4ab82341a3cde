package com.calvano.inventoryapp.fragments.dialogs;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.dto.UnitDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each unit's conversion to the others as a grid, with one row per unit other than the
 * base unit.
 */
public class ConversionTableDialogFragment extends DialogFragment {

    public static final String BASE_UNIT = "com.calvano.inventoryapp.display_unit";
    private static final String UNIT_LIST = "com.calvano.inventoryapp.unit_list";

    public ConversionTableDialogFragment() {
        //empty for factory method
    }

    /**
     * This is a factory method to create a dialog with all
     * the necessary parameters to be display correctly.
     * @param baseUnitName the name of the base unit (unit to which all are converted).
     * @param unitList the unit list.
     * @return a new instance of the object.
     */
    public static ConversionTableDialogFragment newInstance(String baseUnitName,
                                                            ArrayList<UnitDTO> unitList) {

        final ConversionTableDialogFragment fragment = new ConversionTableDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BASE_UNIT, baseUnitName);
        bundle.putParcelableArrayList(UNIT_LIST, unitList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        final ArrayList<UnitDTO> unitList = bundle.getParcelableArrayList(UNIT_LIST);
        final String baseUnitName = bundle.getString(BASE_UNIT);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createView(baseUnitName, unitList))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.unit_conversion_table_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //empty as no action taken from this button
                    }
                });
        return builder.create();
    }

    /**
     * Create the unit conversion view, ready to be
     * set into the builder.
     * @return the ready view.
     */
    private View createView(String baseUnitName, List<UnitDTO> unitList) {

        TableLayout tableLayout = createTableLayout();
        tableLayout.addView(createFirstRow(unitList));
        // The base unit gets no row of its own but keeps its column, unless it is the first
        // list entry.
        for (UnitDTO unit : unitList)
            if (!unit.getName().equals(baseUnitName))
                tableLayout.addView(createUnitRow(unit, unitList));
        return tableLayout;
    }

    private TableRow createFirstRow(List<UnitDTO> unitList) {

        TableRow tableRow = createTableRow();
        tableRow.addView(createTableCell(""));
        for (UnitDTO unit : unitList)
            if (unit != unitList.get(0))
                tableRow.addView(createTableCell(unit.getName()));
        return tableRow;
    }

    private TableRow createUnitRow(UnitDTO unit, List<UnitDTO> unitList) {

        TableRow tableRow = createTableRow();
        // Label such as "1 kg": the row gives how many of each column unit equal one of this unit.
        tableRow.addView(createTableCell(1 + " " + unit.getName()));
        for (UnitDTO unitToConvert : unitList) {
            // Skipped so the cells stay under the header, which also leaves out the first unit.
            if (unitToConvert == unitList.get(0))
                continue;
            Double convertedValue = unit.convertTo(unitToConvert);
            // A unit's own column shows "-", a null conversion shows the not-applicable text, and
            // anything else shows three decimals, such as 1000.000.
            String cellText = (unitToConvert.getName().equals(unit.getName())) ? "-" :
                    (convertedValue == null) ? getActivity().getString(R.string.not_applicable) :
                            Utils.FORMATTER_3_DECIMALS.format(convertedValue);
            tableRow.addView(createTableCell(cellText));
        }
        return tableRow;
    }

    private TableLayout createTableLayout() {

        TableLayout tableLayout = new TableLayout(getActivity());
        tableLayout.setLayoutParams(
                new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        tableLayout.setStretchAllColumns(true);
        return tableLayout;
    }

    private TableRow createTableRow() {

        TableRow tableRow = new TableRow(getActivity());
        tableRow.setLayoutParams(
                new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1f));
        return tableRow;
    }

    /**
     * Creates a centered text cell with the theme's small list item height.
     * @return the text view ready to be added as cell to the table row.
     */
    private TextView createTableCell(String cellText) {

        final TypedValue value = new TypedValue();
        // Resolved on every cell; a row with n units repeats the theme and display lookup n times.
        getActivity().getTheme().resolveAttribute(
                android.R.attr.listPreferredItemHeightSmall, value, true);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts the theme dimension to pixels for this display, for example 48dp at density 2.0
        // gives 96 pixels.
        float height = value.getDimension(metrics);

        TextView textView = new TextView(getActivity());
        textView.setHeight((int) height);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        textView.setText(cellText);
        return textView;
    }
}
