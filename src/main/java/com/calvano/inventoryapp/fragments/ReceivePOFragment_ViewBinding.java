/*
 * Connects ReceivePOFragment to its layout. The constructor looks up each view by id, stores it in
 * the fragment's package-visible fields, and wires the date, time, invoice number and proceed
 * buttons to the fragment's click methods. unbind() reverses every step and may run only once per
 * binding. The four clicked views are also kept in this object, because their listeners have to be
 * removed later and proceed has no field in the fragment.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

/**
 * Binds ReceivePOFragment's form views and its four buttons, and detaches them in unbind().
 */
public class ReceivePOFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind() sets it to null, which is how a second unbind is detected.
   */
  private ReceivePOFragment target;

  private View setDateView;

  private View setTimeView;

  private View invoiceNumberView;

  private View proceedView;

  @UiThread
  public ReceivePOFragment_ViewBinding(final ReceivePOFragment target, View source) {
    this.target = target;

    View view;
    // Every view is required; a layout without one of these ids throws here.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'titleTv'", TextView.class);
    // The description string names both the field and the method, so a missing or wrongly typed
    // view is reported with both.
    view = Utils.findRequiredView(source, R.id.btnSetDate, "field 'setDateBtn' and method 'btnSetDateClicked'");
    target.setDateBtn = Utils.castView(view, R.id.btnSetDate, "field 'setDateBtn'", Button.class);
    setDateView = view;
    // DebouncingOnClickListener drops a further click that comes before the next frame, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSetDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetTime, "field 'setTimeBtn' and method 'btnSetTimeClicked'");
    target.setTimeBtn = Utils.castView(view, R.id.btnSetTime, "field 'setTimeBtn'", Button.class);
    setTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSetTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInvoiceNumber, "field 'invoiceNumberBtn' and method 'btnInvoiceNumberClicked'");
    target.invoiceNumberBtn = Utils.castView(view, R.id.btnInvoiceNumber, "field 'invoiceNumberBtn'", Button.class);
    invoiceNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnInvoiceNumberClicked();
      }
    });
    target.deliveryChargeEt = Utils.findRequiredViewAsType(source, R.id.txtDeliveryCharge, "field 'deliveryChargeEt'", EditText.class);
    target.depositsEt = Utils.findRequiredViewAsType(source, R.id.txtDeposits, "field 'depositsEt'", EditText.class);
    target.otherFeesEt = Utils.findRequiredViewAsType(source, R.id.txtOtherFees, "field 'otherFeesEt'", EditText.class);
    target.taxEt = Utils.findRequiredViewAsType(source, R.id.txtTax, "field 'taxEt'", EditText.class);
    target.totalInvoiceEt = Utils.findRequiredViewAsType(source, R.id.txtInvoiceTotal, "field 'totalInvoiceEt'", EditText.class);
    target.layoutAlert = Utils.findRequiredViewAsType(source, R.id.layoutEolAlert, "field 'layoutAlert'", LinearLayout.class);
    // Only the click handler is bound for proceed, so proceedView is the sole reference kept to
    // that view.
    view = Utils.findRequiredView(source, R.id.btnProceed, "method 'btnProceedClicked'");
    proceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnProceedClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceivePOFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so any later unbind() call fails at the check above.
    this.target = null;

    // Nulling the fragment's fields keeps it from holding the views of a destroyed layout.
    target.titleTv = null;
    target.setDateBtn = null;
    target.setTimeBtn = null;
    target.invoiceNumberBtn = null;
    target.deliveryChargeEt = null;
    target.depositsEt = null;
    target.otherFeesEt = null;
    target.taxEt = null;
    target.totalInvoiceEt = null;
    target.layoutAlert = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer reach it.
    setDateView.setOnClickListener(null);
    setDateView = null;
    setTimeView.setOnClickListener(null);
    setTimeView = null;
    invoiceNumberView.setOnClickListener(null);
    invoiceNumberView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;
  }
}
