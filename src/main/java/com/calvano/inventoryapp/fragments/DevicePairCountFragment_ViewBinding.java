/*
 * Binds DevicePairCountFragment's two location lists from the inflated layout and routes clicks on
 * the assign button to btnAssignClicked. unbind clears those fields and the button's listener, and
 * it may run only once.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class DevicePairCountFragment_ViewBinding implements Unbinder
{
    private DevicePairCountFragment target;

    /**
     * This button is kept only so unbind can remove its click listener.
     */
    private View view7f09002e;

    @UiThread
    public DevicePairCountFragment_ViewBinding(final DevicePairCountFragment target, View source)
    {
        this.target = target;

        View view;
        // Each lookup fails at once, with a message naming the field, if the id is missing or the
        // view has the wrong type.
        target.locationsList = Utils.findRequiredViewAsType(source, R.id.lstLocations, "field 'locationsList'", ListView.class);
        target.selectedList = Utils.findRequiredViewAsType(source, R.id.lstSelected, "field 'selectedList'", ListView.class);
        view = Utils.findRequiredView(source, R.id.assign_locations_btn, "method 'btnAssignClicked'");
        view7f09002e = view;
        // The debouncing listener ignores a click that arrives before the main thread has finished
        // the previous one, so a double tap calls btnAssignClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.btnAssignClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        DevicePairCountFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first turns a second unbind call into the exception above.
        this.target = null;

        target.locationsList = null;
        target.selectedList = null;

        view7f09002e.setOnClickListener(null);
        view7f09002e = null;
    }
}
