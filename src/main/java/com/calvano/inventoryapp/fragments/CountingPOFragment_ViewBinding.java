/*
 * Fills CountingPOFragment's alert layout, item list and progress view from the inflated layout,
 * and clears them again in unbind. There are no click handlers, so there are no listeners to
 * remove.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.misc.FillableTextView;

public class CountingPOFragment_ViewBinding implements Unbinder
{
    private CountingPOFragment target;

    @UiThread
    public CountingPOFragment_ViewBinding(CountingPOFragment target, View source)
    {
        this.target = target;

        // Each lookup fails immediately, with a message naming the field, if the id is missing or
        // the view has the wrong type.
        target.alertLl = Utils.findRequiredViewAsType(source, R.id.layoutEolAlert, "field 'alertLl'", LinearLayout.class);
        target.itemListLv = Utils.findRequiredViewAsType(source, R.id.lstItems, "field 'itemListLv'", ListView.class);
        target.progressFtv = Utils.findRequiredViewAsType(source, R.id.ftvProgress, "field 'progressFtv'", FillableTextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        CountingPOFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first makes any later unbind call throw the exception above.
        this.target = null;
        target.alertLl = null;
        target.itemListLv = null;
        target.progressFtv = null;
    }
}
