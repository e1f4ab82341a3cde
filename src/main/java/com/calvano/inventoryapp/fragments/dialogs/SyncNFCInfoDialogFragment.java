package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calvano.inventoryapp.R;

/**
 * Dialog shown around an NFC transfer: its content is the given layout and its buttons carry the
 * given texts, a text of 0 meaning no such button. The shared instances below are shown again and
 * again, so each caller sets its own listener.
 */
public class SyncNFCInfoDialogFragment extends BaseDialogFragment {
    public interface OnReplyListener {
        void onPositiveReply();
        void onNegativeReply();
    }

    private static final String LAYOUT = "com.calvano.inventoryapp.layout";
    private static final String BUTTON_POSITIVE = "com.calvano.inventoryapp.positive_button";
    private static final String BUTTON_NEGATIVE = "com.calvano.inventoryapp.negative_button";

    // Static Dialogs
    /**
     * Shown while this device offers its tag; its button gives up the transfer.
     */
    public static final SyncNFCInfoDialogFragment BRING_DEVICES_TOGETHER = newInstance(R.layout.dialog_sync_nfc_info, android.R.string.cancel, 0);
    public static final SyncNFCInfoDialogFragment NFC_SUCCESS_MESSAGE = newInstance(R.layout.dialog_nfc_success, android.R.string.ok, 0);

    private OnReplyListener replyListener;

    public static SyncNFCInfoDialogFragment newInstance(int idLayout, int idButtonPositive, int idButtonNegative) {
        SyncNFCInfoDialogFragment dialog = new SyncNFCInfoDialogFragment();

        Bundle args = new Bundle();
        args.putInt(LAYOUT, idLayout);
        args.putInt(BUTTON_POSITIVE, idButtonPositive);
        args.putInt(BUTTON_NEGATIVE, idButtonNegative);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int idButtonPositive = args.getInt(BUTTON_POSITIVE);
        int idButtonNegative = args.getInt(BUTTON_NEGATIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setView(getActivity().getLayoutInflater().inflate(args.getInt(LAYOUT), null));
        if (idButtonPositive > 0) {
            builder.setPositiveButton(idButtonPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnReplyListener listener = replyListener;
                    dialog.dismiss();
                    if (listener != null)
                        listener.onPositiveReply();
                }
            });
        }
        if (idButtonNegative > 0) {
            builder.setNegativeButton(idButtonNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnReplyListener listener = replyListener;
                    dialog.dismiss();
                    if (listener != null)
                        listener.onNegativeReply();
                }
            });
        }
        return builder.create();
    }

    /**
     * A listener serves one showing only, so a shared instance never calls back a former caller.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        replyListener = null;
    }

    public SyncNFCInfoDialogFragment setOnReplyListener(OnReplyListener listener) {
        replyListener = listener;
        return this;
    }
}
