package com.calvano.inventoryapp.fragments.dialogs;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.misc.QRCodeReaderView;

public class ScanDialogFragment_ViewBinding implements Unbinder {
  private ScanDialogFragment target;

  @UiThread
  public ScanDialogFragment_ViewBinding(ScanDialogFragment target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.scan_layout, "field 'layout'", RelativeLayout.class);
    target.qrDecoderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrDecoderView'", QRCodeReaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.qrDecoderView = null;
  }
}
