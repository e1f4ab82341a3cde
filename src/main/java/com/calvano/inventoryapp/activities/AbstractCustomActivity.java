/*
 * Base activity for the app's screens. It installs a crash handler, turns off NFC push while in
 * front, and owns two pieces of UI state shared with subclasses and the response callbacks. The
 * loading ProgressDialog is shown and updated by showLoadingDialog and closed only by
 * dismissLoadingDialog. The tracked DialogFragment is set by the callbacks through
 * setDialogFragment and read by isDialogShowing, so new dialogs do not stack on one already
 * showing.
 */
package com.calvano.inventoryapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.FinishActivityEvent;
import com.calvano.inventoryapp.events.ShowNetworkSettings;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.misc.ExceptionHandler;
import com.calvano.inventoryapp.services.NFCService;

public abstract class AbstractCustomActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;
    private DialogFragment dialogFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ExceptionHandler receives both this activity and the previous default handler, and is
        // installed on the thread that runs onCreate.
        Thread.currentThread().setUncaughtExceptionHandler(
                new ExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC push messages are disabled for this activity each time it resumes, but only when the
        // service reports NFC as available.
        if (NFCService.getInstance(this).isAvailable()) {
            NFCService.getInstance().disablePushMessages(this);
        }
    }

    /**
     * Bus subscriber reached when a dialog button posts ShowNetworkSettings; it opens the system
     * Wi-Fi settings.
     */
    public void onEvent(final ShowNetworkSettings event) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Bus subscriber reached when a dialog's OK posts FinishActivityEvent; it closes this activity.
     */
    public void onEvent(final FinishActivityEvent event) {
        finish();
    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.working);
    }

    public void showLoadingDialog(final int resId) {
        if (null == loadingDialog) {
            loadingDialog = new ProgressDialog(this);
        }
        // Title and message are reset on every call, so a second call while showing only swaps the
        // text; it is not cancelable, so only dismissLoadingDialog closes it.
        loadingDialog.setTitle(R.string.loading);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(resId));
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared so the next show builds a fresh dialog; a dialog that is not showing keeps
            // its reference and is reused.
            loadingDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.all_activities_menu, menu);
        // A type of -1 is what the config callbacks set after a failure, and it hides the show-doc
        // item.
        if (Data.getInstance().getType() == Config.NO_TYPE) {
            menu.findItem(R.id.menu_show_doc).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void showNFCErrorDialog() {
        CustomDialogFragment.NFC_NOT_AVAILABLE.show(getSupportFragmentManager(), "NFCErrorMessage");
    }

    public boolean isDialogShowing() {
        return dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing();
    }

    public DialogFragment getDialogFragment() {
        return dialogFragment;
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
