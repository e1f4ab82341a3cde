/*
 * Connects the calculator dialog's layout to the fragment: the constructor finds the display text
 * view and six operation buttons in the given view, stores the display in the fragment's field and
 * gives each button a click listener that calls the matching fragment handler. Each button is also
 * kept in a field so unbind can detach its listener later. Unbind must follow the constructor and
 * run only once.
 */
package com.calvano.inventoryapp.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class CalculatorDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CalculatorDialogFragment target;

  private View view7f09006b;

  private View view7f090062;

  private View view7f090076;

  private View view7f0900de;

  private View view7f0900cc;

  private View view7f090002;

  @UiThread
  public CalculatorDialogFragment_ViewBinding(final CalculatorDialogFragment target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing or the view is not a TextView, and the quoted text
    // names the field in that error.
    target.txtDisplay = Utils.findRequiredViewAsType(source, R.id.txtLCD, "field 'txtDisplay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dot_button_calculator, "method 'btnDotClicked'");
    view7f09006b = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDotClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button_calculator, "method 'btnDelClicked'");
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.equals_button_calculator, "method 'btnEqualsClicked'");
    view7f090076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnEqualsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_button_calculator, "method 'btnPlusClicked'");
    view7f0900de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPlusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.minus_button_calculator, "method 'btnMinusClicked'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMinusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.C_button_calculator, "method 'btnCClicked'");
    view7f090002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalculatorDialogFragment target = this.target;
    // Clearing target before any other step makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's reference to the display so it no longer points into the released
    // layout.
    target.txtDisplay = null;

    // Each listener holds the fragment, so it is removed from its button before the button
    // reference is dropped.
    view7f09006b.setOnClickListener(null);
    view7f09006b = null;
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
    view7f0900de.setOnClickListener(null);
    view7f0900de = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
    view7f090002.setOnClickListener(null);
    view7f090002 = null;
  }
}
