/*
 * Binds MenuFragment's two button fields and attaches click listeners to up to six views. The scan
 * button, app icon and app logo all call startScanClicked, and the other three buttons call the
 * pair, video and suggestion handlers. unbind undoes both steps and may run once; a second call
 * throws.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  private View scanQrCodeView;

  private View pairDeviceView;

  private View viewVideoView;

  private View suggestionView;

  private View appIconView;

  private View appLogoView;

  @UiThread
  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    // The four buttons are required: findRequiredView throws with the quoted description if the
    // layout lacks one. Their saved views are therefore never null, and unbind detaches them
    // without checks.
    view = Utils.findRequiredView(source, R.id.btnScanQRCode, "field 'scanQrCodeBtn'");
    target.scanQrCodeBtn = Utils.castView(view, R.id.btnScanQRCode, "field 'scanQrCodeBtn'", Button.class);
    scanQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startScanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHelpCount, "field 'pairDeviceBtn' and method 'onPairDeviceClicked'");
    target.pairDeviceBtn = Utils.castView(view, R.id.btnHelpCount, "field 'pairDeviceBtn'", Button.class);
    pairDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairDeviceClicked();
      }
    });
    // The video and suggestion buttons have no fragment field; only the view is kept, so its
    // listener can be detached later.
    view = Utils.findRequiredView(source, R.id.btnViewVideo, "method 'viewVideoClicked'");
    viewVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewVideoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSuggestion, "method 'viewSuggestionClicked'");
    suggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewSuggestionClicked();
      }
    });
    // app_icon and app_logo_iv may be absent, in line with the @Optional on startScanClicked. When
    // one is missing nothing is attached, and its saved view stays null.
    view = source.findViewById(R.id.app_icon);
    if (view != null) {
      appIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startScanClicked();
        }
      });
    }
    view = source.findViewById(R.id.app_logo_iv);
    if (view != null) {
      appLogoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startScanClicked();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the check above stops any later call.
    this.target = null;

    target.scanQrCodeBtn = null;
    target.pairDeviceBtn = null;

    scanQrCodeView.setOnClickListener(null);
    scanQrCodeView = null;
    pairDeviceView.setOnClickListener(null);
    pairDeviceView = null;
    viewVideoView.setOnClickListener(null);
    viewVideoView = null;
    suggestionView.setOnClickListener(null);
    suggestionView = null;
    // Only the two optional views need null checks here, because the required ones were always
    // found at bind time.
    if (appIconView != null) {
      appIconView.setOnClickListener(null);
      appIconView = null;
    }
    if (appLogoView != null) {
      appLogoView.setOnClickListener(null);
      appLogoView = null;
    }
  }
}
