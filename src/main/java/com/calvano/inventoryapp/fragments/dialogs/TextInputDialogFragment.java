/*
 * Inflates dialog_text_input, seeds its field from the TEXT argument, and builds an AlertDialog
 * with OK and Cancel. The listener is a plain field rather than an argument, so it is set through
 * setOnTextAcceptedListener after newInstance and read only when OK is clicked. With no listener
 * set, OK simply closes the dialog.
 */
package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calvano.inventoryapp.R;

/**
 * Asks for one line of text, starting from the current text. OK hands the trimmed text to the
 * listener; Cancel just closes. Its one use is the PO invoice number, which gives it its title.
 */
public class TextInputDialogFragment extends BaseDialogFragment {
    /**
     * Argument key for the starting text, which may be null.
     */
    private static final String TEXT = "com.calvano.inventoryapp.text";

    private OnTextAcceptedListener onTextAcceptedListener;

    public interface OnTextAcceptedListener {
        void onTextAccepted(String text);
    }

    public static TextInputDialogFragment newInstance(String text) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();

        Bundle args = new Bundle();
        args.putString(TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_input, null);
        final EditText input = dialogView.findViewById(R.id.txtInput);
        String text = getArguments().getString(TEXT);
        // A null text leaves the field empty. Otherwise the cursor is put at the end, so "INV42"
        // places it at index 5.
        if (text != null) {
            input.setText(text);
            input.setSelection(text.length());
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_input_title)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is still readable after dismiss because its view was captured
                        // when the dialog was built.
                        dialog.dismiss();
                        if (onTextAcceptedListener != null)
                            onTextAcceptedListener.onTextAccepted(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Returns this so the call can be chained onto newInstance before show.
     */
    public TextInputDialogFragment setOnTextAcceptedListener(OnTextAcceptedListener listener) {
        onTextAcceptedListener = listener;
        return this;
    }
}
