/*
 * Connects a VariancesAdapter row's views to the fields of its ViewHolder, and later clears them.
 * The constructor looks up each required view in the row by id and assigns it to the holder.
 * unbind drops the holder reference and nulls every field, and it can run only once.
 */
package com.calvano.inventoryapp.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class VariancesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VariancesAdapter.ViewHolder target;

  @UiThread
  public VariancesAdapter$ViewHolder_ViewBinding(VariancesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup needs the id to exist in the row layout as a view of the given class; the quoted
    // text names the field in the error raised otherwise.
    target.name = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'name'", TextView.class);
    target.expected = Utils.findRequiredViewAsType(source, R.id.txtExpected, "field 'expected'", TextView.class);
    target.counted = Utils.findRequiredViewAsType(source, R.id.txtCounted, "field 'counted'", TextView.class);
    target.variance = Utils.findRequiredViewAsType(source, R.id.txtVariance, "field 'variance'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'price'", TextView.class);
    target.trend = Utils.findRequiredViewAsType(source, R.id.imgResult, "field 'trend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VariancesAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the bindings are released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.expected = null;
    target.counted = null;
    target.variance = null;
    target.price = null;
    target.trend = null;
  }
}
