/*
 * Connects a CalculatorFragment to its inflated layout. The constructor fills the fragment's
 * display and unit-button fields and wires six buttons to the fragment's dot, delete, equals,
 * plus, minus and C handlers. It keeps each button so unbind can detach the listener later. The
 * constructor must run on the UI thread once the layout exists, and unbind may be called only once
 * per instance.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvano.inventoryapp.R;

public class CalculatorFragment_ViewBinding implements Unbinder
{
    /**
     * Set by the constructor and nulled by unbind; a null value is what marks the bindings as
     * already cleared.
     */
    private CalculatorFragment target;

    /**
     * Each of these fields keeps one clickable button from the layout so unbind can remove its
     * listener; all are null after unbind.
     */
    private View view7f09006b;
    private View view7f090062;
    private View view7f090076;
    private View view7f0900de;
    private View view7f0900cc;
    private View view7f090002;

    @UiThread
    public CalculatorFragment_ViewBinding(final CalculatorFragment target, View source)
    {
        this.target = target;

        View view;
        // ButterKnife's lookup fails at once, with a message naming the field, if the id is absent
        // or the view has another type, so the field is never left null.
        target.monitorTv = Utils.findRequiredViewAsType(source, R.id.txtLCD, "field 'monitorTv'", TextView.class);
        target.unitButtonsLayout = Utils.findRequiredViewAsType(source, R.id.unit_buttons, "field 'unitButtonsLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.dot_button_calculator, "method 'btnDotClicked'");
        view7f09006b = view;
        // The debouncing listener ignores further clicks on bound buttons until the main thread
        // has finished handling this one, so a fast double tap calls btnDotClicked once. The other
        // five buttons use the same pattern.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.btnDotClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_button_calculator, "method 'btnDelClicked'");
        view7f090062 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.btnDelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.equals_button_calculator, "method 'btnEqualsClicked'");
        view7f090076 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.btnEqualsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.plus_button_calculator, "method 'btnPlusClicked'");
        view7f0900de = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.btnPlusClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minus_button_calculator, "method 'btnMinusClicked'");
        view7f0900cc = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.btnMinusClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.C_button_calculator, "method 'btnCClicked'");
        view7f090002 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.btnCClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Copies the target into a local before clearing the field, so the fragment's view fields
        // can still be nulled below.
        CalculatorFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any second unbind call throw the exception above.
        this.target = null;

        target.monitorTv = null;
        target.unitButtonsLayout = null;

        // Removing each listener drops the anonymous listener's hold on the fragment, so the views
        // no longer keep it reachable.
        view7f09006b.setOnClickListener(null);
        view7f09006b = null;
        view7f090062.setOnClickListener(null);
        view7f090062 = null;
        view7f090076.setOnClickListener(null);
        view7f090076 = null;
        view7f0900de.setOnClickListener(null);
        view7f0900de = null;
        view7f0900cc.setOnClickListener(null);
        view7f0900cc = null;
        view7f090002.setOnClickListener(null);
        view7f090002 = null;
    }
}
