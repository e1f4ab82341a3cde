package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.calvano.inventoryapp.R;

@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public class CustomDialogFragment extends BaseDialogFragment{
    public interface OnReplyListener{
        void onPositiveReply();
        void onNegativeReply();
    }
    private static final String MESSAGE_TITLE = "com.calvano.inventoryapp.message_title";
    private static final String MESSAGE_TEXT = "com.calvano.inventoryapp.message_text";
    private static final String MESSAGE_RESOURCE = "com.calvano.inventoryapp.message_resId";
    private static final String BUTTON_POSITIVE = "com.calvano.inventoryapp.positive_button";
    private static final String BUTTON_NEGATIVE = "com.calvano.inventoryapp.negative_button";

    // Static Dialogs
    public static final CustomDialogFragment NFC_WRONG_TAG = newInstance(R.string.erroneous_nfc_tag, android.R.string.ok);
    public static final CustomDialogFragment NO_LOCATIONS_SELECTED = newInstance(R.string.no_locations_selected, android.R.string.ok);
    public static final CustomDialogFragment NO_INTERNET = newInstance(R.string.alert_no_internet, android.R.string.ok);
    public static final CustomDialogFragment SLAVE_COUNT_SYNCED = newInstance(R.string.slave_count_synced, android.R.string.ok);
    public static final CustomDialogFragment COUNT_EXPIRED = newInstance(R.string.count_expired, android.R.string.ok);
    public static final CustomDialogFragment NFC_NOT_AVAILABLE = newInstance(R.string.nfcadapter_not_available, android.R.string.ok);
    public static final CustomDialogFragment CANNOT_ARRANGE_SINGLE_ITEM = newInstance(R.string.arrange_single_item, android.R.string.ok);
    public static final CustomDialogFragment CAMERA_NOT_AVAILABLE = newInstance(R.string.camera_not_available, android.R.string.ok);
    public static final CustomDialogFragment DEVICE_NOT_CAPABLE = newInstance(R.string.device_not_capable, android.R.string.ok);
    public static final CustomDialogFragment MISSING_INVOICE_TOTAL = newInstance(R.string.missing_invoice_total, android.R.string.ok);
    public static final CustomDialogFragment MISSING_INVOICE_NUMBER = newInstance(R.string.missing_invoice_number, android.R.string.ok);
    public static final CustomDialogFragment PO_RECEIPT_DATE_INVALID = newInstance(R.string.po_receipt_date_invalid, android.R.string.ok);
    public static final CustomDialogFragment CANNOT_MERGE_PREP_INV = newInstance(R.string.cannot_merge_items, android.R.string.ok);
    public static final CustomDialogFragment CANNOT_EDIT_LOCATIONS = newInstance(R.string.cannot_edit_locations, android.R.string.ok);
    public static final CustomDialogFragment CANNOT_EDIT_PSEUDOLOCATION = newInstance(R.string.cannot_edit_pseudolocation, android.R.string.ok);
    public static final CustomDialogFragment INVALID_DELIVERY_CHARGE = newInstance(R.string.invalid_delivery_charge, android.R.string.ok);
    public static final CustomDialogFragment INVALID_DEPOSITS = newInstance(R.string.invalid_deposits, android.R.string.ok);
    public static final CustomDialogFragment INVALID_OTHER_FEES = newInstance(R.string.invalid_other_fees, android.R.string.ok);
    public static final CustomDialogFragment INVALID_TAX = newInstance(R.string.invalid_tax, android.R.string.ok);
    public static final CustomDialogFragment INVALID_INVOICE_TOTAL = newInstance(R.string.invalid_invoice_total, android.R.string.ok);
    public static final CustomDialogFragment CANNOT_MARK_RECEIVED = newInstance(R.string.cannot_mark_received, android.R.string.ok);
    public static final CustomDialogFragment BROWSER_NOT_AVAILABLE = newInstance(R.string.browser_not_available, android.R.string.ok);
    public static final CustomDialogFragment QR_CODE_NOT_VALID = newInstance(R.string.qr_code_invalid, android.R.string.ok);

	private OnReplyListener replyListener;
	
	public static CustomDialogFragment newInstance(
            String message,
            int idButtonPositive){
		return newInstance(message, idButtonPositive, 0);
	}
	
	public static CustomDialogFragment newInstance(
            String message,
            int idButtonPositive,
            int idButtonNegative){
		CustomDialogFragment dialog = new CustomDialogFragment();
		
		Bundle args = new Bundle();
		
		args.putString(MESSAGE_TEXT, message);
		args.putInt(BUTTON_POSITIVE, idButtonPositive);
		args.putInt(BUTTON_NEGATIVE, idButtonNegative);
		
		dialog.setArguments(args);
		return dialog;
	}
	
	public static CustomDialogFragment newInstance(
            int idMessage,
            int idButtonPositive){
		return newInstance(idMessage, idButtonPositive, 0);
	}
	
	public static CustomDialogFragment newInstance(
            int idMessage,
            int idButtonPositive,
            int idButtonNegative){
		CustomDialogFragment dialog = new CustomDialogFragment();
		
		Bundle args = new Bundle();
		args.putInt(MESSAGE_RESOURCE, idMessage);
		args.putInt(BUTTON_POSITIVE, idButtonPositive);
		args.putInt(BUTTON_NEGATIVE, idButtonNegative);
		dialog.setArguments(args);
		return dialog;
	}
	
	public static CustomDialogFragment newInstance(
            String title,
            String message,
            int idButtonPositive){
		return newInstance(title, message, idButtonPositive, 0);
	}
	
	public static CustomDialogFragment newInstance(
            String title,
            String message,
            int idButtonPositive,
            int idButtonNegative){
		CustomDialogFragment dialog = new CustomDialogFragment();
		
		Bundle args = new Bundle();
		args.putString(MESSAGE_TITLE, title);
		args.putString(MESSAGE_TEXT, message);
		args.putInt(BUTTON_POSITIVE, idButtonPositive);
		args.putInt(BUTTON_NEGATIVE, idButtonNegative);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle args = getArguments();
		
		int idNegativeButton = args.getInt(BUTTON_NEGATIVE);
		int idPositiveButton = args.getInt(BUTTON_POSITIVE);
		int idMessage = args.getInt(MESSAGE_RESOURCE);
		// Fall back to the app name when no title was given
		String title = args.getString(MESSAGE_TITLE);
		title = (title == null)? getResources().getString(R.string.app_name): title; 
		String message = (idMessage != 0)? getString(idMessage): args.getString(MESSAGE_TEXT);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(idPositiveButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (replyListener != null)
					replyListener.onPositiveReply();
			}
		});
		if (idNegativeButton > 0){
			builder.setNegativeButton(idNegativeButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (replyListener != null)
						replyListener.onNegativeReply();
				}
			});
		}
		return builder.create();
	}
	
	@Override
	public void showAllowingStateLoss(FragmentManager manager, String tag){
		manager
		.beginTransaction()
		.add(this, tag)
		.commitAllowingStateLoss();
	}
	
	public CustomDialogFragment setOnReplyListener(OnReplyListener listener){
		replyListener = listener;
		return this;
	}
}
