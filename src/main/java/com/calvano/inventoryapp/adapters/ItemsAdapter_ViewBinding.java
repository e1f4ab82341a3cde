/*
 * Connects an ItemsAdapter's view fields to one row. The name and count views are required, so
 * binding fails if the row lacks either one. The on-hand view is optional and becomes null when
 * missing, which is why ItemsAdapter checks it for null. unbind nulls all three fields, and a
 * second call throws IllegalStateException.
 */
package com.calvano.inventoryapp.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class ItemsAdapter_ViewBinding implements Unbinder {
  private ItemsAdapter target;

  @UiThread
  public ItemsAdapter_ViewBinding(ItemsAdapter target, View source) {
    this.target = target;

    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'nameTxt'", TextView.class);
    target.onHandTxt = Utils.findOptionalViewAsType(source, R.id.txtOnHand, "field 'onHandTxt'", TextView.class);
    target.countTxt = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'countTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemsAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTxt = null;
    target.onHandTxt = null;
    target.countTxt = null;
  }
}
