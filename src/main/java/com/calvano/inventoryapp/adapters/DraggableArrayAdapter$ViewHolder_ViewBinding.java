/*
 * Connects a DraggableArrayAdapter.ViewHolder to the views of one row. The constructor finds the
 * txtName text view and the imgMove image in the row and assigns them to the holder, failing if
 * either view is missing or has the wrong type. unbind clears both fields, and calling it a second
 * time throws IllegalStateException.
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

public class DraggableArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DraggableArrayAdapter.ViewHolder target;

  @UiThread
  public DraggableArrayAdapter$ViewHolder_ViewBinding(DraggableArrayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'name'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.imgMove, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraggableArrayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.image = null;
  }
}
