/*
 * Binds MainActivity's toolbar and title views by id and clears them again. The one-argument
 * constructor searches the window's decor view, and a missing or wrongly typed view fails at bind
 * time.
 */
package com.calvano.inventoryapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'actionBar'", Toolbar.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.activity_toolbar_title, "field 'titleTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.titleTv = null;
    }
}
