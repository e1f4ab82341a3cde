package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.misc.calculator.CalculatorLogic;

/**
 * This calculator class is a dialog box with a calculator
 * inside it. It allows to do basic arithmetic functions
 * to manipulate the value present in the input param.
 * This class follows the dialog callback pattern as the
 * parent fragment must call {@code setOnReplyListener} to
 * be notified when the user press positive or negative button.
 * @see OnReplyListener
 */
public class CalculatorDialogFragment extends BaseDialogFragment {

    @BindView(R.id.txtLCD)
    protected TextView txtDisplay; // textView from the LCD part

    private OnReplyListener replyListener; // listener to callback
    private CalculatorLogic logic; // calculator's internal logic
    private static final int ALL_DIGITS = 10; // size of all the digits, from 0 to 9

    private static final String ITEM_NAME = "com.calvano.inventoryapp.item_name";
    private static final String ITEM_QUANTITY = "com.calvano.inventoryapp.item_quantity";
    private static final String DIALOG_TITLE = "com.calvano.inventoryapp.dialog_title";

    public CalculatorDialogFragment() {
        //empty for factory method
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the logic's restored value; logic must already exist, which holds because
        // onCreateDialog runs before onViewCreated.
        updateScreen(logic.restoredValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the current value each time the dialog returns to the foreground.
        updateScreen();
    }

    @Override
    public void onDestroyView() {
        // keeps the retained dialog from being dismissed when its view is destroyed
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * This is a factory method to create a dialog with all
     * the necessary parameters to be display correctly.
     * @param itemName the name of the item currently selected.
     * @param itemQty the quantity that must be updated.
     * @param dialogTitle the title shown after the item name.
     * @return a new instance of the object.
     */
    public static CalculatorDialogFragment newInstance(String itemName, double itemQty, String dialogTitle) {

        final CalculatorDialogFragment fragment = new CalculatorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_NAME, itemName);
        bundle.putDouble(ITEM_QUANTITY, itemQty);
        bundle.putString(DIALOG_TITLE, dialogTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        final String itemName = bundle.getString(ITEM_NAME);
        final double currentQty = bundle.getDouble(ITEM_QUANTITY);
        final String title = getArguments().getString(DIALOG_TITLE);

        // The quantity arrives as a double but the logic works in float, so very large or very
        // precise quantities lose digits here.
        logic = new CalculatorLogic((float) currentQty);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createView())
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(itemName + " - " + title)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Evaluates any pending operation first, so the listener receives the final
                    // result rather than the last operand typed.
                    logic.fncEquals();
                    dialog.dismiss();
                    // The listener is optional; with none set, OK and Cancel only close the
                    // dialog.
                    if (replyListener != null)
                        replyListener.onPositiveReply(logic.getCurrentValue());
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (replyListener != null)
                        replyListener.onNegativeReply();
                }
            });
        // Keeps this instance, and so logic and replyListener, across configuration changes;
        // onDestroyView clears the dismiss message to match.
        setRetainInstance(true);
        return builder.create();
    }

    /**
     * Create the calculator dialog view, ready to be
     * set into the builder.
     * @return the calculator view.
     */
    private View createView() {

        // inflate view
        View dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_calculator, null);
        ButterKnife.bind(this, dialogView);

        // set button presses actions
        for (int i = 0; i < ALL_DIGITS; i++) {
            // Copied into a final local so each listener keeps its own digit.
            final int number = i;
            // Digit buttons are found by tags "btn0" to "btn9"; a missing tag yields null and this
            // line throws when the layout is inflated.
            Button button = dialogView.findViewWithTag("btn" + i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logic.processNumber(number);
                    updateScreen();
                }
            });
        }
        return dialogView;
    }

    /**
     * This method updates the screen to show the current number for the current instance.
     */
    private void updateScreen() {
        final float value = logic.getCurrentValue();
        txtDisplay.setText(Utils.FORMATTER_2_DECIMALS.format(value));
    }

    /**
     * Update the screen to display the received value.
     * @param value the value to show in screen.
     */
    private void updateScreen(float value) {
        // Shows a value returned by an operation, such as the running total from plus or minus,
        // rather than the current entry.
        txtDisplay.setText(Utils.FORMATTER_2_DECIMALS.format(value));
    }

    public void setOnReplyListener(OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @OnClick(R.id.dot_button_calculator)
    public void btnDotClicked() {
        logic.fncDot();
        updateScreen();
    }

    @OnClick(R.id.delete_button_calculator)
    public void btnDelClicked() {
        logic.fncDelete();
        updateScreen();
    }

    @OnClick(R.id.equals_button_calculator)
    public void btnEqualsClicked() {
        logic.fncEquals();
        updateScreen();
    }

    @OnClick(R.id.plus_button_calculator)
    public void btnPlusClicked() {
        // Plus and minus show the value returned by the logic, not getCurrentValue().
        updateScreen(logic.fncPlus());
    }

    @OnClick(R.id.minus_button_calculator)
    public void btnMinusClicked() {
        updateScreen(logic.fncMinus());
    }

    @OnClick(R.id.C_button_calculator)
    public void btnCClicked() {
        logic.fncClean();
        updateScreen();
    }


    /**
     * Callback for the host; onPositiveReply gets the evaluated value after equals has run.
     */
    public interface OnReplyListener {
        void onPositiveReply(float value);
        void onNegativeReply();
    }
}
