/*
 * The constructor finds the three TextViews and the button in the source view, stores them in the
 * target's fields, and routes button clicks to btnTransmitClicked. unbind clears those fields and
 * the click listener, and it drops the target so that a second call fails.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

/**
 * Binds SyncScreenCountFragment's three labels and its transmit button, and detaches them in
 * unbind().
 */
public class SyncScreenCountFragment_ViewBinding implements Unbinder {
  private SyncScreenCountFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View transmitView;

  @UiThread
  public SyncScreenCountFragment_ViewBinding(final SyncScreenCountFragment target, View source) {
    this.target = target;

    View view;
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txtFrom, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txtTo, "field 'txtTo'", TextView.class);
    target.txtPrompt = Utils.findRequiredViewAsType(source, R.id.txtPrompt, "field 'txtPrompt'", TextView.class);
    // Fails with this description if the layout lacks the id, so a missing view shows up when the
    // binding is built.
    view = Utils.findRequiredView(source, R.id.btnTransmit, "field 'btnTransmit' and method 'btnTransmitClicked'");
    target.btnTransmit = Utils.castView(view, R.id.btnTransmit, "field 'btnTransmit'", Button.class);
    transmitView = view;
    // The debouncing listener drops a quick repeat click, so a double tap does not transmit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnTransmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncScreenCountFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.txtFrom = null;
    target.txtTo = null;
    target.txtPrompt = null;
    target.btnTransmit = null;

    // Removing the listener leaves the button with no route back to the fragment.
    transmitView.setOnClickListener(null);
    transmitView = null;
  }
}
