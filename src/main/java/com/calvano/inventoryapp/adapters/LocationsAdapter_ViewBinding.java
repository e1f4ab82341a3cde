/*
 * Connects a LocationsAdapter's ftv field to the ftvName FillableTextView in a row, failing if
 * that view is missing or has another type. unbind clears the field, and a second call throws
 * IllegalStateException.
 */
package com.calvano.inventoryapp.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.misc.FillableTextView;

public class LocationsAdapter_ViewBinding implements Unbinder {
  private LocationsAdapter target;

  @UiThread
  public LocationsAdapter_ViewBinding(LocationsAdapter target, View source) {
    this.target = target;

    target.ftv = Utils.findRequiredViewAsType(source, R.id.ftvName, "field 'ftv'", FillableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationsAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ftv = null;
  }
}
