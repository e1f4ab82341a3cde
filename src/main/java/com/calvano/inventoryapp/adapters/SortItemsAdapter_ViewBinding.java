/*
 * Binds a SortItemsAdapter's name text and its up and down arrow fields to the views of one sort
 * row. unbind sets those fields and the stored target to null.
 */
package com.calvano.inventoryapp.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class SortItemsAdapter_ViewBinding implements Unbinder {
  private SortItemsAdapter target;

  @UiThread
  public SortItemsAdapter_ViewBinding(SortItemsAdapter target, View source) {
    this.target = target;

    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'nameTxt'", TextView.class);
    // The arrows are bound as plain views with no type check. All three lookups are required, so
    // binding fails if the row lacks any of the ids.
    target.imgUp = Utils.findRequiredView(source, R.id.imgUp, "field 'imgUp'");
    target.imgDown = Utils.findRequiredView(source, R.id.imgDown, "field 'imgDown'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SortItemsAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTxt = null;
    target.imgUp = null;
    target.imgDown = null;
  }
}
