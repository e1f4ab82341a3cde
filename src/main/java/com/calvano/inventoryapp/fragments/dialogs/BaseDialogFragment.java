package com.calvano.inventoryapp.fragments.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * This class extends from {@link DialogFragment} and ensures
 * that the dialog is automatically dismissed if a configuration
 * change happens.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null saved state means the fragment is being recreated, so the dialog closes
        // itself instead of reappearing after a rotation or other configuration change.
        if (savedInstanceState != null)
            dismiss(); // dismissing dialog automatically on config change
    }

    /**
     * This method is the same as show() from the super class,
     * with the exception that it allows state loss.
     * It should be called as follow:
     *  {@code CalculatorDialogFragment cal = CalculatorDialogFragment.newInstance(...);
     *   cal.showAllowingStateLoss(getFragmentManager(), TAG);}
     * @param fragmentManager the fragment manager.
     * @param tag the tag.
     */
    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        // Unlike show(), this commit does not throw when called after the host has saved its
        // state, but the dialog may be lost if that state is restored.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Public wrapper over dismiss() so callers holding this type can close the dialog.
     */
    public void dismissDialog() {
        dismiss();
    }
}
