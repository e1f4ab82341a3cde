/*
 * Connects FrequencyCountFragment to its layout. The constructor looks up each required view by
 * id, stores it in the fragment's bound fields, and wires the Done and Cancel buttons to
 * onDoneBtnClicked and onCancelBtnClicked through debounced click listeners. unbind() reverses
 * this by nulling the fields and detaching the listeners, and it may run only once per binding.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class FrequencyCountFragment_ViewBinding implements Unbinder {
  private FrequencyCountFragment target;

  /**
   * The two button views are kept so unbind can remove their click listeners.
   */
  private View view7f09006a;
  private View view7f09004b;

  @UiThread
  public FrequencyCountFragment_ViewBinding(final FrequencyCountFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing view or one of another type stops the binding, and the
    // quoted field name appears in the message.
    target.slaveMessageTv = Utils.findRequiredViewAsType(source, R.id.slaveMessage, "field 'slaveMessageTv'", TextView.class);
    target.arrangeActionsLl = Utils.findRequiredViewAsType(source, R.id.layoutArrangeActions, "field 'arrangeActionsLl'", LinearLayout.class);
    target.locationSpinner = Utils.findRequiredViewAsType(source, R.id.spnLocations, "field 'locationSpinner'", Spinner.class);
    target.subLocationSpinner = Utils.findRequiredViewAsType(source, R.id.spnSublocations, "field 'subLocationSpinner'", Spinner.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.lstItems, "field 'itemList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.done_button_frequency, "method 'onDoneBtnClicked'");
    view7f09006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button_frequency, "method 'onCancelBtnClicked'");
    view7f09004b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FrequencyCountFragment target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slaveMessageTv = null;
    target.arrangeActionsLl = null;
    target.locationSpinner = null;
    target.subLocationSpinner = null;
    target.itemList = null;

    view7f09006a.setOnClickListener(null);
    view7f09006a = null;
    view7f09004b.setOnClickListener(null);
    view7f09004b = null;
  }
}
