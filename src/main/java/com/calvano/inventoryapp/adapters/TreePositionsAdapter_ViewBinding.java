/*
 * Binds a TreePositionsAdapter's name, checkmark and count fields to the views of one location
 * row, checking each view's type. unbind clears the fields and the target.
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

public class TreePositionsAdapter_ViewBinding implements Unbinder {
  private TreePositionsAdapter target;

  @UiThread
  public TreePositionsAdapter_ViewBinding(TreePositionsAdapter target, View source) {
    this.target = target;

    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'nameTxt'", TextView.class);
    target.checkmarkImg = Utils.findRequiredViewAsType(source, R.id.imgCheckmark, "field 'checkmarkImg'", ImageView.class);
    target.countTxt = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'countTxt'", TextView.class);
  }

  /**
   * Each binding object can be unbound once. After the first call the target is null, so a second
   * call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    TreePositionsAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTxt = null;
    target.checkmarkImg = null;
    target.countTxt = null;
  }
}
