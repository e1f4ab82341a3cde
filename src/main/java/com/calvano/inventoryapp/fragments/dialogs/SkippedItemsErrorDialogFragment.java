package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;

import java.util.ArrayList;
import java.util.List;

public class SkippedItemsErrorDialogFragment extends BaseDialogFragment {

    @BindView(R.id.suspend_dialog_message_tv) TextView message;
    @BindView(R.id.suspend_dialog_errors_tv) TextView errorDetails;
    @BindView(R.id.suspend_dialog_advice_tv) TextView adviceMessage;

    private static final String ERRORS = "com.calvano.inventoryapp.errors";


    public static SkippedItemsErrorDialogFragment newInstance(ArrayList<String> errors) {
        Bundle args = new Bundle();
        args.putStringArrayList(ERRORS, errors);
        SkippedItemsErrorDialogFragment fragment = new SkippedItemsErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> errors = getArguments().getStringArrayList(ERRORS);
        return new AlertDialog.Builder(getActivity())
            .setView(createView(errors))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.ok, null)
            .setTitle(R.string.oops)
            .create();
    }


    private View createView(List<String> errors) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.suspend_error_dialog, null);
        ButterKnife.bind(this, dialogView);
        message.setText(getResources().getQuantityString(R.plurals.error_skipped_items, errors.size()));
        errorDetails.setText(beautifyErrorDetails(errors));
        errorDetails.setMovementMethod(new ScrollingMovementMethod());
        adviceMessage.setText(getResources().getQuantityString(R.plurals.error_skipped_items_advice, errors.size()));
        return dialogView;
    }


    private String beautifyErrorDetails(List<String> errors) {
        StringBuilder builder = new StringBuilder();
        for (String error : errors) {
            if (error.startsWith(getResources().getString(R.string.skipped))) {
                builder.append(error.substring(error.indexOf(" ")).trim());
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
