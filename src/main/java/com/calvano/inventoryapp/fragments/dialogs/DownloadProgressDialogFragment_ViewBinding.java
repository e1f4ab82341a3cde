package com.calvano.inventoryapp.fragments.dialogs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class DownloadProgressDialogFragment_ViewBinding implements Unbinder {
  private DownloadProgressDialogFragment target;

  @UiThread
  public DownloadProgressDialogFragment_ViewBinding(DownloadProgressDialogFragment target,
      View source) {
    this.target = target;

    target.progressTitle = Utils.findRequiredViewAsType(source, R.id.download_progress_title, "field 'progressTitle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressPercentage = Utils.findRequiredViewAsType(source, R.id.download_progress_percentage, "field 'progressPercentage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadProgressDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressTitle = null;
    target.progressBar = null;
    target.progressPercentage = null;
  }
}
