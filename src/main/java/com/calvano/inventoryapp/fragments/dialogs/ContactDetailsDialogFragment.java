package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;

/**
 * Dialog asking the user for a store name and a phone number.
 */
public class ContactDetailsDialogFragment extends BaseDialogFragment {

    @BindView(R.id.contact_store_name)
    protected EditText storeName;

    @BindView(R.id.contact_phone)
    protected EditText phone;

    /**
     * Without a listener set, OK never closes the dialog, because the click handler needs both a
     * listener and a valid form.
     */
    private OnPositiveButtonClickListener onPositiveButtonClickListener;

    public ContactDetailsDialogFragment() {
        //empty to allow static factory method
    }

    /**
     * This is a factory method to create a dialog with all
     * the necessary parameters to be display correctly.
     * @return a new instance of the object.
     */
    public static ContactDetailsDialogFragment newInstance() {

        return new ContactDetailsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createView())
                .setTitle(getActivity().getResources().getString(R.string.contact_details_title))
                .setIcon(android.R.drawable.ic_dialog_email)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        // The positive button is overridden this way to prevent the dialog from being
        // closed when the validation fails (error when field not inserted).
        final AlertDialog alertDialog = builder.create();
        // Buttons exist only once the dialog is shown, so the click handler is replaced here; the
        // default handler would close the dialog even on failed validation.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                setupPositiveListener(dialogInterface, buttonPositive);
            }
        });
        return alertDialog;
    }

    private void setupPositiveListener(final DialogInterface dialogInterface, Button buttonPositive) {

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes only after the listener has received both values.
                if (onPositiveButtonClickListener != null && validateForm()) {
                    onPositiveButtonClickListener.okPressed(storeName.getText().toString(), phone.getText().toString());
                    dialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * Checks fields in order and stops at the first error, so only one field is marked at a time.
     */
    private boolean validateForm() {

        if (storeName.getText().length() <= 0) {
            storeName.setError(getActivity().getResources().getString(R.string.form_field_required_error));
            return false;
        }
        if (phone.getText().toString().length() == 0) {
            phone.setError(getActivity().getResources().getString(R.string.form_field_required_error));
            return false;
        }
        // remove the formatting symbols and compare the remaining digit count to 10
        if (phone.getText().toString().replaceAll("[\\-\\+\\(\\)\\+\\.\\*,;#N ]", "").length() != 10) {
            phone.setError(getActivity().getResources().getString(R.string.form_phone_format_error));
            return false;
        }
        return true;
    }

    private View createView() {

        // inflate view
        final View dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_contact_form, null);
        ButterKnife.bind(this, dialogView);
        // Add the mask to phone fields
        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        return dialogView;
    }

    public ContactDetailsDialogFragment setOnPositiveButtonClickListener(OnPositiveButtonClickListener listener) {
        this.onPositiveButtonClickListener = listener;
        return this;
    }


    public interface OnPositiveButtonClickListener {
        void okPressed(String storeName, String phone);
    }
}
