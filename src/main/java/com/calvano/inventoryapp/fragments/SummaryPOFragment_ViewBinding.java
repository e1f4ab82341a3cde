/*
 * Connects SummaryPOFragment's ten TextView fields to their views in the given root by id. It also
 * routes clicks on the proceed button to btnProceedClicked. unbind reverses both steps, clearing
 * the fields and the click listener, and can run only once.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class SummaryPOFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means the bindings were already cleared.
   */
  private SummaryPOFragment target;

  /**
   * Holds the proceed button so unbind can remove the click listener it installed.
   */
  private View view7f0900e2;

  @UiThread
  public SummaryPOFragment_ViewBinding(final SummaryPOFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that names the field when the id is absent or has
    // the wrong view type.
    target.receivingFromTxt = Utils.findRequiredViewAsType(source, R.id.txtReceivingFrom, "field 'receivingFromTxt'", TextView.class);
    target.receiptDateTxt = Utils.findRequiredViewAsType(source, R.id.txtReceiptDate, "field 'receiptDateTxt'", TextView.class);
    target.invoiceNumberTxt = Utils.findRequiredViewAsType(source, R.id.txtInvoiceNumber, "field 'invoiceNumberTxt'", TextView.class);
    target.totalItemsTxt = Utils.findRequiredViewAsType(source, R.id.txtTotalItems, "field 'totalItemsTxt'", TextView.class);
    target.itemTotalTxt = Utils.findRequiredViewAsType(source, R.id.txtItemTotal, "field 'itemTotalTxt'", TextView.class);
    target.deliveryChargeTxt = Utils.findRequiredViewAsType(source, R.id.txtDeliveryCharge, "field 'deliveryChargeTxt'", TextView.class);
    target.depositsTxt = Utils.findRequiredViewAsType(source, R.id.txtDeposits, "field 'depositsTxt'", TextView.class);
    target.otherFeesTxt = Utils.findRequiredViewAsType(source, R.id.txtOtherFees, "field 'otherFeesTxt'", TextView.class);
    target.taxTxt = Utils.findRequiredViewAsType(source, R.id.txtTax, "field 'taxTxt'", TextView.class);
    target.grandTotalTxt = Utils.findRequiredViewAsType(source, R.id.txtGrandTotal, "field 'grandTotalTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.proceed_po_summary, "method 'btnProceedClicked'");
    view7f0900e2 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two dialogs.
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
    SummaryPOFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receivingFromTxt = null;
    target.receiptDateTxt = null;
    target.invoiceNumberTxt = null;
    target.totalItemsTxt = null;
    target.itemTotalTxt = null;
    target.deliveryChargeTxt = null;
    target.depositsTxt = null;
    target.otherFeesTxt = null;
    target.taxTxt = null;
    target.grandTotalTxt = null;

    // Removing the listener drops the button's reference to the fragment before the reference
    // itself is released.
    view7f0900e2.setOnClickListener(null);
    view7f0900e2 = null;
  }
}
