package com.calvano.inventoryapp.fragments.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class SkippedItemsErrorDialogFragment_ViewBinding implements Unbinder {
  private SkippedItemsErrorDialogFragment target;

  @UiThread
  public SkippedItemsErrorDialogFragment_ViewBinding(SkippedItemsErrorDialogFragment target,
      View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.suspend_dialog_message_tv, "field 'message'", TextView.class);
    target.errorDetails = Utils.findRequiredViewAsType(source, R.id.suspend_dialog_errors_tv, "field 'errorDetails'", TextView.class);
    target.adviceMessage = Utils.findRequiredViewAsType(source, R.id.suspend_dialog_advice_tv, "field 'adviceMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkippedItemsErrorDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.errorDetails = null;
    target.adviceMessage = null;
  }
}
