/*
 * Connects a POItemsAdapter.ViewHolder to the views of one inflated row and later releases them.
 * The constructor looks up each view by id in the row and writes it into the holder's fields.
 * unbind clears those fields and the stored target, so a binding object can be unbound only once.
 */
package com.calvano.inventoryapp.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.misc.ThreeStateView;

public class POItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private POItemsAdapter.ViewHolder target;

  @UiThread
  public POItemsAdapter$ViewHolder_ViewBinding(POItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.txtItemName, "field 'name'", TextView.class);
    // The ordered-quantity text and the unit-price button are looked up as optional, so they stay
    // null in a row layout that lacks them. The adapter reads a null ordered field as review mode.
    target.ordered = Utils.findOptionalViewAsType(source, R.id.txtOrdered, "field 'ordered'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.btnQuantity, "field 'quantity'", Button.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.btnUnit, "field 'unit'", Button.class);
    target.unitPrice = Utils.findOptionalViewAsType(source, R.id.btnUnitPrice, "field 'unitPrice'", Button.class);
    target.totalPrice = Utils.findRequiredViewAsType(source, R.id.btnTotalPrice, "field 'totalPrice'", Button.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.tsvChecked, "field 'checkBox'", ThreeStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    POItemsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.ordered = null;
    target.quantity = null;
    target.unit = null;
    target.unitPrice = null;
    target.totalPrice = null;
    target.checkBox = null;
  }
}
