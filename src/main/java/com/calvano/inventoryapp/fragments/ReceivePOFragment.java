/*
 * Form for receiving a purchase order. It loads the order from the server, shows its date, time,
 * invoice number and amounts, validates edits into a copy on Proceed, then stores the copy in Data
 * and opens the counting child fragment. The order and the form config live in the Data singleton.
 * selectedDate and selectedInvoice belong to this fragment and are kept across recreation through
 * the saved-state bundle. Date, time and invoice entries arrive through dialog listeners and
 * update the buttons directly. Entering a non-empty invoice number starts a new server load keyed
 * by that number.
 */
package com.calvano.inventoryapp.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.activities.po.ReceivePOActivityGetPOCallback;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.PurchaseOrderDTO;
import com.calvano.inventoryapp.events.ShowLoadingDialogEvent;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.DatePickerDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.TextInputDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.TimePickerDialogFragment;
import com.calvano.inventoryapp.log.Trc;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReceivePOFragment extends BasePOFragment {
    public static final String TAG = "ReceivePOFragment";

    /**
     * Bundle keys for the picked date and invoice number, written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String DEFAULT_DATE    = "com.calvano.inventoryapp.default_date";
    private static final String DEFAULT_INVOICE = "com.calvano.inventoryapp.default_invoice";

    @BindView(R.id.txtTitle) TextView titleTv;
    @BindView(R.id.btnSetDate) Button setDateBtn;
    @BindView(R.id.btnSetTime) Button setTimeBtn;
    @BindView(R.id.btnInvoiceNumber) Button invoiceNumberBtn;
    @BindView(R.id.txtDeliveryCharge) EditText deliveryChargeEt;
    @BindView(R.id.txtDeposits) EditText depositsEt;
    @BindView(R.id.txtOtherFees) EditText otherFeesEt;
    @BindView(R.id.txtTax) EditText taxEt;
    @BindView(R.id.txtInvoiceTotal) EditText totalInvoiceEt;
    @BindView(R.id.layoutEolAlert) LinearLayout layoutAlert;

    /**
     * Null until the order is loaded or a date is picked. setupDateButtons and
     * validateAndSetReceiptTime both need it to be non-null.
     */
    private Date selectedDate;
    private String selectedInvoice;

    private MainActivity activity;
    private CountingPOFragment countingPOFragment;
    private SettingsFragment settingsFragment;

    public static ReceivePOFragment newInstance() {
        return new ReceivePOFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast fails with ClassCastException unless the host is a MainActivity, which the
        // dialogs, loading dialog and reset calls rely on.
        activity = (MainActivity)getActivity();

        if(savedInstanceState != null) {
            selectedDate = (Date)savedInstanceState.getSerializable(DEFAULT_DATE);
            selectedInvoice = savedInstanceState.getString(DEFAULT_INVOICE);

            // After recreation, the child fragments are looked up again by the tags they were
            // started with, so the visibility checks in the back and menu handlers still find
            // them.
            countingPOFragment = (CountingPOFragment)getFragmentBy("CountingPOFragment");
            settingsFragment = (SettingsFragment)getFragmentBy("SettingsFragment");
        }
    }

    @Override
    protected void initMe(View inflatedFragmentLayout) {
        // KITKAT_WATCH is API level 20, so the alert layout is shown on that level and on every
        // lower one.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            layoutAlert.setVisibility(View.VISIBLE);
        }

        this.title = getString(R.string.app_name);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // When restored with the PO already loaded, it is not reloaded, so neither the counting
        // fragment nor the form's restored values are overwritten
        if(savedInstanceState != null && Data.getInstance().getPurchaseOrder() != null) {
            return;
        }

        // The loading event is posted as sticky before the order request starts, and the callback
        // is handed this fragment.
        App.getBus().postSticky(new ShowLoadingDialogEvent());
        Client.getPO(getContext(), new ReceivePOActivityGetPOCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false while the counting fragment is visible leaves every menu item unhandled
        // here, settings included.
        if(countingPOFragment != null && countingPOFragment.isVisible()) {
            return false;
        }

        switch(item.getItemId()) {
            case R.id.menu_show_settings:
                settingsFragment = SettingsFragment.newInstance();
                startFragment(settingsFragment, "SettingsFragment");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * May be called after the fragment has been detached or before any order exists; both cases
     * return without touching the views.
     */
    public void setupUI() {
        if(!isAdded() || Data.getInstance().getPurchaseOrder() == null) {
            return;
        }

        PurchaseOrderDTO po = Data.getInstance().getPurchaseOrder();

        selectedDate = po.getTimeReceived();
        setupDateButtons(selectedDate);
        setupTitle();
        selectedInvoice = po.getInvoiceNumber();
        setupInvoiceNumberField(selectedInvoice);
        // Amounts are stored as cents, so a delivery charge of 1250 becomes 12.5 before it is
        // formatted.
        deliveryChargeEt.setText(Utils.FORMATTER_2_DECIMALS.format(po.getDeliveryCharge() * 0.01));
        depositsEt.setText(Utils.FORMATTER_2_DECIMALS.format(po.getDeposits() * 0.01));
        otherFeesEt.setText(Utils.FORMATTER_2_DECIMALS.format(po.getOtherFees() * 0.01));
        taxEt.setText(Utils.FORMATTER_2_DECIMALS.format(po.getTax() * 0.01));

        // An invoice total of -1 means none is set, so the field is empty.
        totalInvoiceEt.setText(po.getInvoiceTotal() == -1 ? "" : Utils.FORMATTER_2_DECIMALS.format(po.getInvoiceTotal() * 0.01));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the buttons because a date picked while paused may not have been displayed,
        // and a recreated form shows its restored invoice number again.
        if(selectedDate != null) {
            setupDateButtons(selectedDate);
        }
        // A null invoice makes the button text empty, since TextView treats null text as empty.
        setupInvoiceNumberField(selectedInvoice);
        // setupTitle reads the order's number, so the title is refreshed only once an order is
        // loaded.
        if(Data.getInstance().getPurchaseOrder() != null) {
            setupTitle();
        }
    }

    private void setupInvoiceNumberField(String invoiceNumber) {
        invoiceNumberBtn.setText(invoiceNumber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DEFAULT_DATE, selectedDate);
        outState.putString(DEFAULT_INVOICE, selectedInvoice);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        String fragmentTag = childFragment.getTag();
        // These tags must match the ones passed to show() in the three click handlers, or the
        // matching listener is never set here.
        if("InvoiceInputDialog".equals(fragmentTag)) {
            ((TextInputDialogFragment)childFragment).setOnTextAcceptedListener(new TextInputDialogFragment.OnTextAcceptedListener() {
                @Override
                public void onTextAccepted(String invoice) {
                    textAccepted(invoice);
                }
            });
        } else if("TimePickerDialog".equals(fragmentTag)) {
            ((TimePickerDialogFragment)childFragment).setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    changeTime(hourOfDay, minute);
                }
            });
        } else if("DatePickerDialog".equals(fragmentTag)) {
            ((DatePickerDialogFragment)childFragment).setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    changeDate(year, month, dayOfMonth);
                }
            });
        }
    }

    private boolean validateAndSetInvoiceTotal(PurchaseOrderDTO order) {
        String newTotalString = totalInvoiceEt.getText().toString();
        // An empty total fails only when the config requires matching invoice totals. Otherwise
        // the copy keeps whatever total it had, which may be -1.
        if(Data.getInstance().getPOConfig().getMatchInvoiceTotal() && newTotalString.isEmpty()) {
            Trc.warn("PO_FORM: Missing a required invoice number");
            CustomDialogFragment.MISSING_INVOICE_TOTAL.show(activity.getSupportFragmentManager(), "MissingValueDialog");
            return false;
        }

        if(!newTotalString.isEmpty()) {
            try {
                // "12,34" becomes 1234 cents. Text that still fails to parse shows the
                // invalid-total dialog and stops the Proceed chain.
                order.setInvoiceTotal(stringToPrice(newTotalString));
            } catch(NumberFormatException e) {
                Trc.warn("PO_FORM: Invalid invoice total: '" + newTotalString + "'");
                CustomDialogFragment.INVALID_INVOICE_TOTAL.show(activity.getSupportFragmentManager(), "InvalidDataDialog");
                return false;
            }
        }

        return true;
    }

    private boolean validateAndSetTax(PurchaseOrderDTO order) {
        String newTaxString = taxEt.getText().toString();
        // An empty field leaves the copy's existing tax in place, so clearing the field does not
        // set the tax to zero. The same holds for other fees, deposits and delivery charge.
        if(!newTaxString.isEmpty()) {
            try {
                order.setTax(stringToPrice(newTaxString));
            } catch(NumberFormatException e) {
                Trc.warn("PO_FORM: Invalid tax: '" + newTaxString + "'");
                CustomDialogFragment.INVALID_TAX.show(activity.getSupportFragmentManager(), "InvalidDataDialog");
                return false;
            }
        }

        return true;
    }

    private boolean validateAndSetOtherFees(PurchaseOrderDTO order) {
        String newOtherFeesString = otherFeesEt.getText().toString();
        if(!newOtherFeesString.isEmpty()) {
            try {
                order.setOtherFees(stringToPrice(newOtherFeesString));
            } catch(NumberFormatException e) {
                Trc.warn("PO_FORM: Invalid other fees: '" + newOtherFeesString + "'");
                CustomDialogFragment.INVALID_OTHER_FEES.show(activity.getSupportFragmentManager(), "InvalidDataDialog");
                return false;
            }
        }

        return true;
    }

    private boolean validateAndSetReceiptTime(PurchaseOrderDTO order) {
        // Compares against the moment Proceed is pressed, so any time later than now fails, even
        // one later the same day.
        if(selectedDate.after(new Date())) {
            Trc.warn("PO_FORM: Invalid receipt date: '" + selectedDate + "'");
            CustomDialogFragment.PO_RECEIPT_DATE_INVALID.show(activity.getSupportFragmentManager(), "InvalidDateDialog");
            return false;
        }

        order.setTimeReceived(selectedDate);
        return true;
    }

    private boolean validateAndSetDeposits(PurchaseOrderDTO order) {
        String newDepositsString = depositsEt.getText().toString();
        if(!newDepositsString.isEmpty()) {
            try {
                order.setDeposits(stringToPrice(newDepositsString));
            } catch(NumberFormatException e) {
                Trc.warn("PO_FORM: Invalid deposits: '" + newDepositsString + "'");
                CustomDialogFragment.INVALID_DEPOSITS.show(activity.getSupportFragmentManager(), "InvalidDataDialog");
                return false;
            }
        }

        return true;
    }

    private boolean validateAndSetDeliveryCharge(PurchaseOrderDTO order) {
        String newDeliveryChargeString = deliveryChargeEt.getText().toString();
        if(!newDeliveryChargeString.isEmpty()) {
            try {
                order.setDeliveryCharge(stringToPrice(newDeliveryChargeString));
            } catch(NumberFormatException e) {
                Trc.warn("PO_FORM: Invalid delivery charge: '" + newDeliveryChargeString + "'");
                CustomDialogFragment.INVALID_DELIVERY_CHARGE.show(activity.getSupportFragmentManager(), "InvalidDataDialog");
                return false;
            }
        }

        return true;
    }

    private boolean validateAndSetInvoiceNumber(PurchaseOrderDTO order) {
        // The number is read from the button text, not from selectedInvoice, and is trimmed, so "
        // A12 " is stored as "A12".
        String newInvoiceNumber = invoiceNumberBtn.getText().toString().trim();
        if(Data.getInstance().getPOConfig().getRequireInvoiceNumber() && newInvoiceNumber.isEmpty()) {
            Trc.warn(activity.getApplicationContext().getString(R.string.po_form_invoice_number_is_missing));

            CustomDialogFragment.MISSING_INVOICE_NUMBER.show(activity.getSupportFragmentManager(), "MissingValueDialog");
            return false;
        }

        // When an invoice number is not required, an empty string is stored, replacing any earlier
        // number.
        order.setInvoiceNumber(newInvoiceNumber);
        return true;
    }

    // Converts an amount text (comma or dot as decimal separator) to cents
    private long stringToPrice(String value) {
        // Turning a comma into a dot lets "3,5" parse as 3.5. Dividing by 0.01 can land just off a
        // whole number, so Math.round yields 350. Text with both separators, such as "1,234.5",
        // becomes "1.234.5" and throws NumberFormatException, which each validator catches.
        value = value.replace(",", ".");
        return Math.round(Double.parseDouble(value) / 0.01);
    }

    private void changeDate(int year, int month, int day) {
        Calendar tempCalendar = Calendar.getInstance();
        // Starts from the current selection, or from now if there is none, so the time of day is
        // kept. Only year, month and day are replaced, and month is zero-based as Calendar
        // expects.
        tempCalendar.setTime(selectedDate != null ? selectedDate : new Date());
        tempCalendar.set(year, month, day);

        selectedDate = tempCalendar.getTime();
        setupDateButtons(selectedDate);
    }

    private void changeTime(int hourOfDay, int minute) {
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(selectedDate != null ? selectedDate : new Date());
        // Only hour and minute change. Seconds and milliseconds come from the previous value or
        // from now.
        tempCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        tempCalendar.set(Calendar.MINUTE, minute);

        selectedDate = tempCalendar.getTime();
        setupDateButtons(selectedDate);
    }

    private void setupTitle() {
        titleTv.setText(getString(R.string.po_activity_title, Data.getInstance().getPurchaseOrder().getPoNumber()));
    }

    private void setupDateButtons(Date date) {
        // Uses the default locale's date and time formats.
        setDateBtn.setText(DateFormat.getDateInstance().format(date));
        setTimeBtn.setText(DateFormat.getTimeInstance().format(date));
    }

    private void textAccepted(String text) {
        selectedInvoice = text;
        setupInvoiceNumberField(text);

        // A non-empty invoice number triggers loading the PO by that invoice
        if(selectedInvoice != null && !selectedInvoice.isEmpty()) {
            activity.showLoadingDialog();
            // The callback keeps the invoice number so that an error message can name it.
            Client.getPO(getContext(), selectedInvoice, new GetByInvoiceCallback(this, selectedInvoice));
        }
    }

    /**
     * Loads by invoice number with the base callback's behaviour, except that it rewords the
     * not-found error and does nothing on a positive error reply.
     */
    private static class GetByInvoiceCallback extends ReceivePOActivityGetPOCallback {
        private String invoiceNumber;

        public GetByInvoiceCallback(ReceivePOFragment fragment, String invoiceNumber) {
            super(fragment);
            this.invoiceNumber = invoiceNumber;
        }

        @Override
        protected void onPositiveErrorReply() {
        }

        @Override
        public void onError(String message, int code) {
            // Only the not-found code gets a localized message naming the invoice. Every other
            // code passes the server message through unchanged.
            if(code == Client.INVOICE_NOT_FOUND_ERROR) {
                Trc.info(App.getAppContext().getString(R.string.invoice_number_not_found, invoiceNumber));
                message = getActivity().getString(R.string.load_by_invoice_failed, invoiceNumber);
            }

            super.onError(message, code);
        }
    }

    private void startPOCountingFragment() {
        countingPOFragment = CountingPOFragment.newInstance();
        startFragment(countingPOFragment, "CountingPOFragment");
    }

    @Override
    public void onBackPressed() {
        // With no child on the back stack, Back asks whether to abandon the order. Confirming
        // clears Data and resets the app through the activity. The prompt reads the order's
        // number, so an order must be loaded by then.
        if(getChildFragmentManager().getBackStackEntryCount() == 0) {
            PurchaseOrderDTO po = Data.getInstance().getPurchaseOrder();
            String prompt = getString(R.string.prompt_abandon_po, po.getPoNumber());
            CustomDialogFragment.newInstance(prompt, android.R.string.yes, android.R.string.no)
                    .setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
                        @Override
                        public void onPositiveReply() {
                            Data.getInstance().reset();
                            activity.onAppReset();
                        }

                        @Override
                        public void onNegativeReply() {
                        }
                    }).show(activity.getSupportFragmentManager(), "AbandonPODialog");
        } else {
            // Otherwise Back goes to whichever of the counting or settings fragments is visible,
            // and falls back to the base handling if neither is.
            if(countingPOFragment != null && countingPOFragment.isVisible()) {
                countingPOFragment.onBackPressed();
            } else if(settingsFragment != null && settingsFragment.isVisible()) {
                settingsFragment.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @OnClick(R.id.btnProceed)
    public void btnProceedClicked() {
        // Validation writes into a copy, so the stored order is untouched unless every check
        // passes. The && chain stops at the first failure, which shows its own dialog. The order
        // is time, invoice number, delivery, deposits, other fees, tax, then total.
        PurchaseOrderDTO po = Data.getInstance().getPurchaseOrder().copy();

        if(validateAndSetReceiptTime(po)
                && validateAndSetInvoiceNumber(po)
                && validateAndSetDeliveryCharge(po)
                && validateAndSetDeposits(po)
                && validateAndSetOtherFees(po)
                && validateAndSetTax(po)
                && validateAndSetInvoiceTotal(po)) {
            // The copy replaces the stored order only after all seven checks have succeeded, and
            // counting then starts from it.
            Data.getInstance().setPurchaseOrder(po);

            startPOCountingFragment();
        }
    }

    @OnClick(R.id.btnSetDate)
    public void btnSetDateClicked() {
        // The listener is set on the new instance before showing, and the picker starts from
        // selectedDate.
        DatePickerDialogFragment.newInstance(selectedDate).setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                changeDate(year, month, dayOfMonth);
            }
        }).show(activity.getSupportFragmentManager(), "DatePickerDialog");
    }

    @OnClick(R.id.btnSetTime)
    public void btnSetTimeClicked() {
        // Same pattern as the date picker. Only hour and minute from the picker are applied to
        // selectedDate.
        TimePickerDialogFragment.newInstance(selectedDate).setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                changeTime(hourOfDay, minute);
            }
        }).show(activity.getSupportFragmentManager(), "TimePickerDialog");
    }

    @OnClick(R.id.btnInvoiceNumber)
    public void btnInvoiceNumberClicked() {
        // The dialog is pre-filled with the last accepted invoice, and accepting text goes through
        // textAccepted, which may start a load by invoice.
        TextInputDialogFragment.newInstance(selectedInvoice).setOnTextAcceptedListener(new TextInputDialogFragment.OnTextAcceptedListener() {
            @Override
            public void onTextAccepted(String text) {
                textAccepted(text);
            }
        }).show(activity.getSupportFragmentManager(), "InvoiceInputDialog");
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.receive_po_fragment_container;
    }

    @Override
    public int getViewId() {
        return R.layout.activity_receive_po;
    }
}
