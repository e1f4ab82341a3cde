/*
 * Single host activity for the app. It places a MenuFragment in its container and routes scan
 * results, back presses, new intents and app resets to it. UI requests from background work arrive
 * as bus events between onStart and onStop: toasts, toolbar titles, loading dialog show and
 * dismiss, and count expiry. On every resume it checks camera and storage permissions. After a
 * denial it shows a blocking prompt that leads to the app's system settings.
 */
package com.calvano.inventoryapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.count.AbstractCountFragmentActivity;
import com.calvano.inventoryapp.activities.count.AbstractSyncCountFragmentActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.CountExpiredEvent;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.events.RefreshToolbarTitleEvent;
import com.calvano.inventoryapp.events.ShouldActivityBackpressEvent;
import com.calvano.inventoryapp.events.ShowLoadingDialogEvent;
import com.calvano.inventoryapp.events.ToastEvent;
import com.calvano.inventoryapp.fragments.BaseFragment;
import com.calvano.inventoryapp.fragments.MenuFragment;
import com.calvano.inventoryapp.fragments.Preferences;
import com.calvano.inventoryapp.fragments.SyncScreenCountFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.ScanDialogFragment;
import com.calvano.inventoryapp.utils.EventBusUtils;

public class MainActivity extends AbstractSyncCountFragmentActivity implements ScanDialogFragment.OnScanQrReadListener,
        AbstractCountFragmentActivity.OnResetApp {
    /**
     * Both are requested together under PERMISSIONS_ALL, and onRequestPermissionsResult checks
     * exactly two results.
     */
    private static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int PERMISSIONS_ALL = 1;

    @BindView(R.id.toolbar)
    Toolbar actionBar;

    @BindView(R.id.activity_toolbar_title)
    TextView titleTv;
    /**
     * The root fragment, reused through the "MenuFragment" tag and replaced with a fresh one on
     * app reset.
     */
    @Nullable
    private MenuFragment menuFragment;
    /**
     * Non-null while a settings prompt exists; onResume uses it to avoid asking the system for
     * permissions again.
     */
    private AlertDialog permissionsDialog;

    @Override
    public void onAttachFragment(final Fragment fragment) {
        // Runs for every attached ScanDialogFragment, including ones restored after recreation, so
        // scan results always come back here.
        if (fragment instanceof ScanDialogFragment) {
            ((ScanDialogFragment) fragment).setOnScanQrReadListener(this);
        }
    }

    @Override
    public void onScanQrRead(final int type, final int result, final String contents) {
        if (menuFragment != null) {
            // Scan results are dropped if the menu fragment is not set yet.
            menuFragment.onQRScanCompletion(type, result, contents);
        }
    }

    @Override
    public void onAppReset() {
        // Shared Data is cleared before the new MenuFragment is built, so the new menu starts from
        // the reset state.
        changeToolbarTitle(getString(R.string.app_name));
        Data.getInstance().reset();
        this.menuFragment = MenuFragment.newInstance();
        startMenuFragment();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so inflated views use the chosen theme.
        setTheme(Preferences.getInstance().getPreferredThemeChoice());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding needs the layout set first; the toolbar and title fields are null until then.
        ButterKnife.bind(this);
        setSupportActionBar(actionBar);
        setOnResetApp(this);
        setLocalBroadcastReceiver();

        startMenuFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered sticky, so events posted while stopped, such as loading dialog show or
        // dismiss, are delivered on return.
        App.getBus().registerSticky(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Missing permissions are requested only when no settings prompt exists; with all granted,
        // a leftover prompt is dismissed and cleared.
        if (!hasPermissions()) {
            if (permissionsDialog == null) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_ALL);
            }
        } else if (permissionsDialog != null) {
            dismissPermissionsDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered while stopped, so UI events wait as sticky events instead of touching a
        // hidden activity.
        App.getBus().unregister(this);
    }

    private void startMenuFragment() {
        if (menuFragment == null) {
            // After recreation the fragment manager already holds the old menu under the tag, and
            // reusing it avoids a second instance.
            menuFragment = getSupportFragmentManager().findFragmentByTag("MenuFragment") == null
                    ? MenuFragment.newInstance() : (MenuFragment) getSupportFragmentManager().
                    findFragmentByTag("MenuFragment");
        }
        startWithFragment(R.id.activity_master_fragment_container_ll, menuFragment, "MenuFragment");
    }

    public void onEvent(final ToastEvent event) {
        Toast.makeText(MainActivity.this, event.messageString, event.duration).show();
    }

    public void onEvent(final CountExpiredEvent event) {
        showIfCountExpiredDialog();
    }

    public void onEvent(final RefreshToolbarTitleEvent event) {
        this.titleTv.setText(event.getTitle());
    }

    public void onEvent(final ShowLoadingDialogEvent event) {
        // Removing the sticky event stops the next registerSticky in onStart from delivering it
        // again and reopening the dialog.
        EventBusUtils.removeStickyEvent(event.getClass());
        showLoadingDialog();
    }

    public void onEvent(final DismissLoadingDialogEvent event) {
        // Removed for the same reason, so a stale dismiss does not close a dialog shown later.
        EventBusUtils.removeStickyEvent(event.getClass());
        dismissLoadingDialog();
    }

    public void onEvent(final ShouldActivityBackpressEvent event) {
        // Back is forwarded only when the menu fragment has nested screens on its back stack.
        if (menuFragment.getChildFragmentManager().getBackStackEntryCount() != 0) {
            onBackPressed();
        }
    }

    private void startWithFragment(final int containerViewId, final BaseFragment fragment, final String fragmentTag) {
        // Runs queued transactions first, so this replace is applied after them.
        getSupportFragmentManager().executePendingTransactions();
        getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commit();
    }

    private boolean hasPermissions() {
        for (final String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == PERMISSIONS_ALL) {
            // Fewer than two results counts as denial, just like an explicit refusal; e.g. camera
            // granted but storage denied also shows the prompt.
            if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                promptForDangerousPermissions();
            }
        }
    }

    private void promptForDangerousPermissions() {
        // Not cancelable, so the only way out is the button that opens this app's system settings
        // page.
        permissionsDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.prompt_user_permissions).setPositiveButton(R.string.settings_button_for_permissions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                final Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Clearing the reference lets onResume request permissions again if the user
                // returns without granting them.
                dismissPermissionsDialog();
            }
        }).create();
        permissionsDialog.show();
    }

    private void dismissPermissionsDialog() {
        permissionsDialog.dismiss();
        permissionsDialog = null;
    }

    @Override
    public void onBackPressed() {
        // The key is handed entirely to the menu fragment, and super is not called, so this method
        // does not finish the activity by itself.
        menuFragment.onBackPressed();
    }

    public void showIfCountExpiredDialog() {
        // Skipped while any tracked dialog shows, so repeated expiry events give one dialog; the
        // shared COUNT_EXPIRED instance then becomes the tracked dialog.
        if (!isDialogShowing()) {
            CustomDialogFragment.COUNT_EXPIRED.setCancelable(false);
            CustomDialogFragment.COUNT_EXPIRED.show(getSupportFragmentManager(), "CountExpired");
            setDialogFragment(CustomDialogFragment.COUNT_EXPIRED);
        }
    }

    public void changeToolbarTitle(final String title) {
        this.titleTv.setText(title);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // New intents are used only by a SyncScreenCountFragment nested in the menu fragment, or
        // in the count fragment while that one shows; without one the intent is ignored.
        if (menuFragment != null) {
            final Fragment frequencyCountFragment = menuFragment.getChildFragmentManager().findFragmentByTag("FrequencyCountFragment");
            final SyncScreenCountFragment countFragment = (SyncScreenCountFragment) (frequencyCountFragment != null && frequencyCountFragment.isVisible()
                    ? frequencyCountFragment.getChildFragmentManager() : menuFragment.getChildFragmentManager()).findFragmentByTag("SyncScreenCountFragment");
            if (countFragment != null) {
                countFragment.processIntent(intent);
            }
        }
    }
}
