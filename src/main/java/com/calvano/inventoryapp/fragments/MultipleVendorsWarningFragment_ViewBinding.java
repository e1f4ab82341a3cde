/*
 * Binds the warning fragment's two view fields to views in its inflated layout and clears them
 * again. The constructor looks up each view by id, and each lookup is required and checked against
 * its expected type. unbind nulls both fields and forgets the target.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class MultipleVendorsWarningFragment_ViewBinding implements Unbinder {
    private MultipleVendorsWarningFragment target;

    @UiThread
    public MultipleVendorsWarningFragment_ViewBinding(MultipleVendorsWarningFragment target, View source) {
        this.target = target;

        target.infoBtn = Utils.findRequiredViewAsType(source, R.id.btnInfo, "field 'infoBtn'", Button.class);
        target.multipleVendorsWarning = Utils.findRequiredViewAsType(source, R.id.alertDisplay, "field 'multipleVendorsWarning'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MultipleVendorsWarningFragment target = this.target;
        // Clearing target first means a second unbind on the same binding throws instead of
        // running silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.infoBtn = null;
        target.multipleVendorsWarning = null;
    }
}
