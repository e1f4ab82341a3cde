/*
 * Binds the contact form's store name and phone fields into the dialog fragment and clears them
 * again on unbind, which throws if it is called a second time.
 */
package com.calvano.inventoryapp.fragments.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class ContactDetailsDialogFragment_ViewBinding implements Unbinder {
  private ContactDetailsDialogFragment target;

  @UiThread
  public ContactDetailsDialogFragment_ViewBinding(ContactDetailsDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or its view is not an
    // EditText.
    target.storeName = Utils.findRequiredViewAsType(source, R.id.contact_store_name, "field 'storeName'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'phone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.storeName = null;
    target.phone = null;
  }
}
