/*
 * Connects ItemDetailsCountFragment's fields to views in its layout root and sends the next,
 * previous and done buttons to the fragment's click handlers. The constructor runs once for each
 * inflated view and fills the fields. unbind reverses this: it nulls each field and detaches the
 * listeners. It may run only once per binding, because a second call finds target already cleared
 * and throws.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class ItemDetailsCountFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null value marks the binding as already cleared.
   */
  private ItemDetailsCountFragment target;

  /**
   * Kept so unbind can detach the listener; stays null when the layout has no next button, and the
   * same holds for the previous and done views below.
   */
  private View nextBtnView;

  private View previousBtnView;

  private View doneBtnView;

  @UiThread
  public ItemDetailsCountFragment_ViewBinding(final ItemDetailsCountFragment target, View source) {
    this.target = target;

    View view;
    // tabHost and flipper are optional, so a layout without these ids leaves the fields null
    // instead of throwing, and the fragment must check them. Every other view below is required,
    // and a missing one makes the lookup throw with the quoted field name in the message.
    target.tabHost = Utils.findOptionalViewAsType(source, R.id.tabHost, "field 'tabHost'", TabHost.class);
    target.flipper = Utils.findOptionalViewAsType(source, R.id.tabFlipper, "field 'flipper'", ViewFlipper.class);
    target.countDataLayout = Utils.findRequiredViewAsType(source, R.id.layoutCountDataContainer, "field 'countDataLayout'", LinearLayout.class);
    target.listContainerLayout = Utils.findRequiredViewAsType(source, R.id.layoutListContainer, "field 'listContainerLayout'", LinearLayout.class);
    target.alsoFoundInTv = Utils.findRequiredViewAsType(source, R.id.txtAlsoFoundIn, "field 'alsoFoundInTv'", TextView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'headerTitle'", TextView.class);
    target.imgVariance = Utils.findRequiredViewAsType(source, R.id.imgVariance, "field 'imgVariance'", ImageView.class);
    target.listOtherLocations = Utils.findRequiredViewAsType(source, R.id.lstOtherLocations, "field 'listOtherLocations'", ListView.class);
    target.txtDisplayUnit = Utils.findRequiredViewAsType(source, R.id.txtDisplayUnit, "field 'txtDisplayUnit'", TextView.class);
    target.txtConversions = Utils.findRequiredViewAsType(source, R.id.txtConversions, "field 'txtConversions'", TextView.class);
    target.txtVariance = Utils.findRequiredViewAsType(source, R.id.txtVariance, "field 'txtVariance'", TextView.class);
    target.txtExpected = Utils.findRequiredViewAsType(source, R.id.txtExpected, "field 'txtExpected'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
    target.txtDifference = Utils.findRequiredViewAsType(source, R.id.txtDifference, "field 'txtDifference'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.layoutCountDataDetailsContainer, "field 'details'", GridLayout.class);
    // The buttons are looked up directly so a layout without them is accepted; castView passes a
    // null view through, which leaves nextBtn null.
    view = source.findViewById(R.id.btnNextItem);
    target.nextBtn = Utils.castView(view, R.id.btnNextItem, "field 'nextBtn'", Button.class);
    if (view != null) {
      nextBtnView = view;
      // DebouncingOnClickListener ignores taps that arrive before the previous one has been
      // handled, so a fast double tap does not run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.btnNextClicked();
        }
      });
    }
    view = source.findViewById(R.id.btnPreviousItem);
    target.previousBtn = Utils.castView(view, R.id.btnPreviousItem, "field 'previousBtn'", Button.class);
    if (view != null) {
      previousBtnView = view;
      previousBtnView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.btnPreviousClicked();
        }
      });
    }
    // The done button has no field on the fragment; only its listener is attached, and it calls
    // btnOKClicked.
    view = source.findViewById(R.id.btnDoneItem);
    if (view != null) {
      doneBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.btnOKClicked();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemDetailsCountFragment target = this.target;
    // target is cleared before any field, so every later call to unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree; code that reads
    // them after unbind sees null.
    target.tabHost = null;
    target.flipper = null;
    target.countDataLayout = null;
    target.listContainerLayout = null;
    target.alsoFoundInTv = null;
    target.headerTitle = null;
    target.imgVariance = null;
    target.listOtherLocations = null;
    target.txtDisplayUnit = null;
    target.txtConversions = null;
    target.txtVariance = null;
    target.txtExpected = null;
    target.txtCount = null;
    target.txtDifference = null;
    target.details = null;
    target.nextBtn = null;
    target.previousBtn = null;

    // Listeners are removed only from buttons that existed when binding ran, mirroring the null
    // checks in the constructor.
    if (nextBtnView != null) {
      nextBtnView.setOnClickListener(null);
      nextBtnView = null;
    }
    if (previousBtnView != null) {
      previousBtnView.setOnClickListener(null);
      previousBtnView = null;
    }
    if (doneBtnView != null) {
      doneBtnView.setOnClickListener(null);
      doneBtnView = null;
    }
  }
}
