/*
 * Shows a summary of the shared purchase order held by Data and lets the user submit it. setupUI
 * fills the labels with the vendor, receipt date, invoice number, item line count and money
 * amounts. It also computes the grand total and keeps it in a field. The proceed button compares
 * that total with the invoice total when the config asks for matching. It then shows either an
 * override dialog or a plain confirmation, and a positive reply opens the submission result
 * fragment. Back presses go to that fragment while it is visible, so setupUI must run before the
 * proceed button is handled.
 */
package com.calvano.inventoryapp.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.PurchaseOrderDTO;
import com.calvano.inventoryapp.dto.PurchaseOrderItemDTO;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SummaryPOFragment extends BasePOFragment {
    public static final String TAG = "SummaryPOFragment";

    @BindView(R.id.txtReceivingFrom) TextView receivingFromTxt;
    @BindView(R.id.txtReceiptDate) TextView receiptDateTxt;
    @BindView(R.id.txtInvoiceNumber) TextView invoiceNumberTxt;
    @BindView(R.id.txtTotalItems) TextView totalItemsTxt;
    @BindView(R.id.txtItemTotal) TextView itemTotalTxt;
    @BindView(R.id.txtDeliveryCharge) TextView deliveryChargeTxt;
    @BindView(R.id.txtDeposits) TextView depositsTxt;
    @BindView(R.id.txtOtherFees) TextView otherFeesTxt;
    @BindView(R.id.txtTax) TextView taxTxt;
    @BindView(R.id.txtGrandTotal) TextView grandTotalTxt;

    /**
     * Set by submitReceipt, or found again by tag in onCreate after recreation; onBackPressed
     * forwards to it while it is visible.
     */
    private SubmissionResultPOFragment submissionResultPOFragment;
    /**
     * Grand total in cents, written only by setupUI and read by checkInvoiceTotal and the mismatch
     * dialog text; it stays 0 until setupUI has run.
     */
    private double grandTotal = 0d;
    private MainActivity activity;

    public static SummaryPOFragment newInstance() {
        return new SummaryPOFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the field is empty, so the restored child is looked up by the same tag
        // submitReceipt used; without this, back presses would skip the result screen.
        if (savedInstanceState != null) {
            submissionResultPOFragment = (SubmissionResultPOFragment) getFragmentBy("SubmissionResultPOFragment");
        }
    }

    @Override
    protected void initMe(View v) {
        // Kept for its support fragment manager and setDialogFragment, both used when the proceed
        // button is clicked.
        activity = (MainActivity) getActivity();
        setupUI();
    }

    private void submitReceipt() {
        submissionResultPOFragment = SubmissionResultPOFragment.newInstance();
        // The tag must match the lookup in onCreate, or a restored result fragment would not be
        // found again.
        startFragment(submissionResultPOFragment, "SubmissionResultPOFragment");
    }

    /**
     * Returns true when invoice matching is off, or when the computed grand total differs from the
     * invoice total by less than 0.01; amounts are in cents, so 0.01 here is a hundredth of a cent. For
     * example 12345 against 12345 passes, 12345 against 12346 fails.
     */
    private boolean checkInvoiceTotal() {
        if (Data.getInstance().getPOConfig().getMatchInvoiceTotal()) {
            double tolerance = 0.01;
            return Math.abs(this.grandTotal - Data.getInstance().getPurchaseOrder().getInvoiceTotal()) < tolerance;
        }
        return true;
    }

    private void setupUI() {
        PurchaseOrderDTO receipt = Data.getInstance().getPurchaseOrder();
        this.title = getString(R.string.po_activity_title, Data.getInstance().getPurchaseOrder().getPoNumber());
        refreshToolbarTitle(this.title);

        receivingFromTxt.setText(Data.getInstance().getPurchaseOrder().getVendor());

        // Locale.US keeps the weekday and month names in English whatever the device locale is;
        // the pattern shows no year.
        SimpleDateFormat receiptDateFormat = new SimpleDateFormat("EEEE, MMM dd", Locale.US);
        String receiptDateFormatted = receiptDateFormat.format(receipt.getTimeReceived());
        receiptDateTxt.setText(receiptDateFormatted);

        invoiceNumberTxt.setText(receipt.getInvoiceNumber());

        // Counts item lines, not received units: two lines of 5 units each show 2.
        int totalItems = Data.getInstance().getPurchaseOrder().getItems().size();
        totalItemsTxt.setText(String.valueOf(totalItems));

        double itemTotal = calculateItemTotal();
        // Amounts are kept in cents and scaled by 0.01 only for display, so 12345 is formatted as
        // 123.45.
        String itemTotalStr = Utils.CURRENCY_FORMAT.format(itemTotal*0.01);
        itemTotalTxt.setText(itemTotalStr);

        String deliveryChargeStr = Utils.CURRENCY_FORMAT.format(receipt.getDeliveryCharge() * 0.01);
        deliveryChargeTxt.setText(deliveryChargeStr);

        String depositsStr = Utils.CURRENCY_FORMAT.format(receipt.getDeposits() * 0.01);
        depositsTxt.setText(depositsStr);

        String otherFeesStr = Utils.CURRENCY_FORMAT.format(receipt.getOtherFees() * 0.01);
        otherFeesTxt.setText(otherFeesStr);

        String taxStr = Utils.CURRENCY_FORMAT.format(receipt.getTax() * 0.01);
        taxTxt.setText(taxStr);

        // Everything is summed in cents before formatting. For example, items 10000 + delivery 500
        // + deposits 0 + other fees 0 + tax 825 gives 11325, shown as 113.25.
        double grandTotal = itemTotal +
                receipt.getDeliveryCharge() +
                receipt.getDeposits() +
                receipt.getOtherFees() +
                receipt.getTax();
        // Kept unformatted so checkInvoiceTotal compares cents with cents.
        this.grandTotal = grandTotal;
        String grandTotalStr = Utils.CURRENCY_FORMAT.format(grandTotal * 0.01);
        grandTotalTxt.setText(grandTotalStr);
    }

    @Override
    public void onBackPressed() {
        // The visibility check stops a result fragment that was created but is not on screen from
        // consuming the back press.
        if (submissionResultPOFragment!=null && submissionResultPOFragment.isVisible()) {
            submissionResultPOFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds received quantity times unit price for each line. For example, 3 received at 250 plus 2
     * at 100 gives 950, and an empty item list gives 0.
     */
    private double calculateItemTotal() {
        double itemTotal = 0d;
        for (PurchaseOrderItemDTO item : Data.getInstance().getPurchaseOrder().getItems()) {
            itemTotal += item.getReceivedQuantity() * item.getUnitPrice();
        }
        return itemTotal;
    }

    @OnClick(R.id.proceed_po_summary)
    public void btnProceedClicked() {
        CustomDialogFragment dialog;
        // On a mismatch, the dialog shows both totals and offers Override; choosing it still
        // submits, while Cancel does nothing.
        if (!checkInvoiceTotal()) {
            dialog = CustomDialogFragment.newInstance(
                    getString(R.string.invoice_number_mismatch,
                            Utils.CURRENCY_FORMAT.format(grandTotal * 0.01),
                            Utils.CURRENCY_FORMAT.format(Data.getInstance().getPurchaseOrder().getInvoiceTotal() * 0.01)),
                    R.string.override, android.R.string.cancel);
            dialog.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
                @Override
                public void onPositiveReply() {
                    submitReceipt();
                }

                @Override
                public void onNegativeReply() { }
            })
            .show(activity.getSupportFragmentManager(), "MismatchDialog");
        } else {
            // This path is taken when the totals match or matching is off, and asks for a simple
            // yes/no confirmation before submitting.
            dialog = CustomDialogFragment.newInstance(R.string.prompt_complete_receipt, android.R.string.yes, android.R.string.no);
            dialog.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
                @Override
                public void onPositiveReply() {
                    submitReceipt();
                }

                @Override
                public void onNegativeReply() { }
            })
            .show(activity.getSupportFragmentManager(), "PromptSubmissionDialog");
        }
        // Whichever dialog was shown is registered with the activity.
        activity.setDialogFragment(dialog);
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.summary_po_fragment_container;
    }

    @Override
    public int getViewId() {
        return R.layout.activity_po_summary;
    }
}
