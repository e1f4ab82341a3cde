/*
 * Connects SyncDisplayFragment's five view fields to their views in the given root by id and
 * installs no click listeners. unbind nulls the fields and can run only once.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class SyncDisplayFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means the bindings were already cleared.
   */
  private SyncDisplayFragment target;

  @UiThread
  public SyncDisplayFragment_ViewBinding(SyncDisplayFragment target, View source) {
    this.target = target;

    target.alertDisplayLl = Utils.findRequiredViewAsType(source, R.id.alertDisplay, "field 'alertDisplayLl'", LinearLayout.class);
    target.syncBtn = Utils.findRequiredViewAsType(source, R.id.btnSync, "field 'syncBtn'", Button.class);
    // alertContainer is declared as a plain View, so the lookup skips the type check the other
    // fields get.
    target.alertContainer = Utils.findRequiredView(source, R.id.alertContainer, "field 'alertContainer'");
    target.imgAlert = Utils.findRequiredViewAsType(source, R.id.imgAlert, "field 'imgAlert'", ImageView.class);
    target.lastSyncTxt = Utils.findRequiredViewAsType(source, R.id.txtLastSync, "field 'lastSyncTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncDisplayFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alertDisplayLl = null;
    target.syncBtn = null;
    target.alertContainer = null;
    target.imgAlert = null;
    target.lastSyncTxt = null;
  }
}
