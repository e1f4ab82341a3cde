/*
 * Connects a VideosAdapter row's image and text views to the fields of its ViewHolder, and clears
 * them again on unbind, which throws if it is called a second time.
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

public class VideosAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideosAdapter.ViewHolder target;

  @UiThread
  public VideosAdapter$ViewHolder_ViewBinding(VideosAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both views must exist in the row with these ids and classes; the quoted field name labels
    // the lookup error.
    target.image = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.textView, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
  }
}
