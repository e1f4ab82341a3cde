/*
 * Runs the start menu. It checks for a rear camera and NFC, offers QR scanning and device pairing,
 * and opens child screens for videos, suggestions, settings, frequency counts and purchase-order
 * receiving. A scanned QR string is Base64-decoded, split and validated. Its URLs, key and type go
 * into the shared Data singleton, and the type decides which configuration request is sent. The
 * frequency and PO screens are opened by sticky bus events, delivered while the fragment is
 * registered between onStart and onStop. After recreation, child references are found again by
 * tag, and Data is saved and restored with the instance state.
 */
package com.calvano.inventoryapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.activities.ScanActivityGetFreqConfigCallback;
import com.calvano.inventoryapp.activities.count.AbstractSyncScreenStrategy;
import com.calvano.inventoryapp.activities.ScanActivityGetPOConfigCallback;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.events.SetSyncDisplayEvent;
import com.calvano.inventoryapp.events.StartFrequencyFragmentEvent;
import com.calvano.inventoryapp.events.StartReceivePOFragmentEvent;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.ScanDialogFragment;
import com.calvano.inventoryapp.log.FileLogger;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.services.NFCService;
import com.calvano.inventoryapp.utils.EventBusUtils;
import com.calvano.inventoryapp.utils.LogReportingUtils;

import java.util.ArrayList;
import java.util.Date;

public class MenuFragment extends BaseFragment {

    public final static String TAG = "MenuFragment";

    /**
     * Bundle key under which the whole Data singleton is saved and later restored.
     */
    private static final String DATA = "Data";

    private MainActivity activity;
    /**
     * Set when a scan result arrives and cleared once onQRScanCompletion has acted on it.
     */
    private boolean fromResult = false;
    /**
     * Result of parsing the latest successful scan; forced to false after a cancelled scan.
     */
    private boolean validQR = false;
    /**
     * True after a cancelled scan; in that case qrCodeData is shown as the error text.
     */
    private boolean cameraFailure = false;

    @BindView(R.id.btnScanQRCode)
    Button scanQrCodeBtn;

    @BindView(R.id.btnHelpCount)
    Button pairDeviceBtn;

    /**
     * References to the child screens let back presses reach whichever one is visible and let
     * checkForExistingChildFragment test them; onCreate restores them by tag.
     */
    private FrequencyCountFragment frequencyCountFragment;
    private ReceivePOFragment receivePOFragment;
    private VideosFragment videosFragment;
    private SuggestionFragment suggestionFragment;
    private SyncScreenCountFragment syncScreenCountFragment;

    private ScanDialogFragment scanDialogFragment;
    private SettingsFragment settingsFragment;

    /**
     * Filled by checkCapabilities when the view is initialised, and read again by the click
     * handlers.
     */
    private boolean camera = false;
    private boolean nfc = false;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hide "show doc" while the type is -1
        if (Data.getInstance().getType() == Config.NO_TYPE)
            menu.findItem(R.id.menu_show_doc).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a frequency count or PO screen is visible, menu items are not handled here, and
        // returning false leaves them to other handlers. A field that is still null fails the
        // instanceof test in checkForExistingChildFragment, so settings can open before either
        // screen exists.
        if (!checkForExistingChildFragment(frequencyCountFragment) && !checkForExistingChildFragment(receivePOFragment)) {
            switch (item.getItemId()) {
                case R.id.menu_show_settings:
                    settingsFragment = SettingsFragment.newInstance();
                    startFragment(settingsFragment, "SettingsFragment");
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration also delivers a start event that was posted while the fragment was
        // stopped, so that screen still opens when the fragment starts again.
        App.getBus().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getBus().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host is MainActivity; the scan callbacks, the dialogs and
        // onBackPressed all use its methods.
        this.activity = (MainActivity) this.getActivity();

        this.setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // Each tag matches the one this class passes to startFragment when it opens that
            // screen.
            frequencyCountFragment = (FrequencyCountFragment) this.getFragmentBy("FrequencyCountFragment");
            receivePOFragment = (ReceivePOFragment) this.getFragmentBy("ReceivePOFragment");
            videosFragment = (VideosFragment) this.getFragmentBy("VideosFragment");
            suggestionFragment = (SuggestionFragment) this.getFragmentBy("SuggestionFragment");
            syncScreenCountFragment = (SyncScreenCountFragment) this.getFragmentBy("SyncScreenCountFragment");
            scanDialogFragment = (ScanDialogFragment) this.getFragmentBy("ScanDialogFragment");
            settingsFragment = (SettingsFragment) this.getFragmentBy("SettingsFragment");
        }
    }

    @Override
    protected void initMe(View view) {
        // The Data flag limits log cleaning to once per Data instance instead of on every view
        // creation.
        if (!Data.getInstance().logsCleaned()) {
            FileLogger.getInstance(this.getContext()).cleanLogs();
            Data.getInstance().setLogsCleaned(true);
        }

        // Both singletons are created with a context here, before checkCapabilities calls
        // NFCService.getInstance() without one.
        FileLogger.getInstance(this.getContext());
        NFCService.getInstance(this.getContext());

        checkCapabilities();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Data is stored with the fragment state and put back in onActivityCreated, so scan
        // settings survive recreation.
        outState.putSerializable(DATA, Data.getInstance());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Data is restored before super runs, so the singleton is back in place before the
            // rest of the activity-created handling.
            Data.setInstance((Data) savedInstanceState.getSerializable(DATA));
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the scan result. Request codes SCAN_REQUEST and ERROR_SCAN_REQUEST update the flags. The result branch below
     * runs whenever fromResult is set, and the NFC push disable runs on every call.
     */
    public void onQRScanCompletion(int requestCode, int resultCode, String qrCodeData) {
        if (requestCode == ScanDialogFragment.SCAN_REQUEST || requestCode == ScanDialogFragment.ERROR_SCAN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Trc.info(LogReportingUtils.getNetworkInfo(this.activity.getApplicationContext()));

                // On success, parseQRString has already written the URLs, key and type into Data.
                this.validQR = this.parseQRString(qrCodeData);
                this.cameraFailure = false;

                // Short pause before continuing
                try {
                    Thread.sleep(200);
                } catch (InterruptedException exception) { /* ignored */ }

                this.fromResult = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                this.fromResult = true;
                this.validQR = false;
                this.cameraFailure = true;
            }

        }

        // fromResult is reset at the end of this block. validQR and cameraFailure tell of the
        // latest result only, so an earlier scan does not decide this one.
        if (this.fromResult) {
            if (this.validQR) {
                Data.getInstance().setScanTime(new Date());
                this.activity.showLoadingDialog();
                // parseQRString set the type. Each config request reports to a callback bound to
                // the activity. An unknown type, such as 7, closes the loading dialog just shown
                // and reports an invalid code type.
                switch (Data.getInstance().getType()) {
                    case Config.CONFIG_TYPE_FREQUENCY:
                        Client.getFrequencyConfig(getContext(), new ScanActivityGetFreqConfigCallback(this.activity));
                        break;
                    case Config.CONFIG_TYPE_PURCHASE_ORDER:
                        Client.getPOConfig(getContext(), new ScanActivityGetPOConfigCallback(this.activity));
                        break;
                    default:
                        App.getBus().postSticky(new DismissLoadingDialogEvent());
                        CustomDialogFragment.newInstance(R.string.erroneous_qrcode_type, android.R.string.ok)
                                .show(this.activity.getSupportFragmentManager(), "CustomDialogFragment");
                        break;
                }
            } else if (this.cameraFailure){
                // After a cancel, qrCodeData itself becomes the dialog text.
                CustomDialogFragment.newInstance(qrCodeData, android.R.string.ok)
                        .show(this.activity.getSupportFragmentManager(), "CameraErrorDialog");
            } else {
                CustomDialogFragment.QR_CODE_NOT_VALID.show(this.activity.getSupportFragmentManager(), "QrCodeInvalidDialog");
            }
            this.fromResult = false;
        }

        if (NFCService.getInstance().isAvailable())
            NFCService.getInstance().disablePushMessages(this.activity);
    }

    /**
     * Returns true only if the decoded text has three or four fields that pass validation.
     * Example: local URL, remote URL, a 32-character lowercase hex key and "2" set type 2; the
     * same text without its fourth field falls back to the frequency type.
     */
    private boolean parseQRString(String qrData) {
        String raw;
        try {
            // The decoded bytes become text in the platform default charset. Input that is not
            // valid Base64 makes decode throw, and the code is rejected.
            raw = new String(Base64.decode(qrData, Base64.DEFAULT));
        } catch (IllegalArgumentException ex) {
            Trc.warn("QR code data not a valid Base64 encoded string.");
            return false;
        }

        // split reads the delimiter as a regular expression and drops trailing empty fields, so
        // text that ends with an empty type field gives three fields and takes the missing-type
        // path.
        String[] split = raw.split(Config.QRCODE_DATA_DELIMITER);

        // Strip line breaks from each field
        for (int i = 0; i < split.length; ++i) {
            // Removing line breaks before validation lets URLs still match and a final type field
            // such as "2\n" still parse.
            split[i] = split[i].replace("\r", "")
                    .replace("\n", "")
                    .replace("\r\n", "");
        }

        if (!this.validateQrDataArray(split)) {
            return false;
        }

        Data.getInstance().setLocalUrl(split[0]);
        Data.getInstance().setRemoteUrl(split[1]);
        Data.getInstance().setAuthKey(split[2]);
        Trc.info(this.activity.getApplicationContext().getString(R.string.qr_code_local_url, split[0]));
        Trc.info(this.activity.getApplicationContext().getString(R.string.qr_code_remote_url, split[1]));

        // Defaults to frequency count (type 1) if the type is missing or cannot be parsed
        try {
            // A non-numeric fourth field falls back to frequency. Numbers are not range-checked
            // here; an unsupported one reaches the default branch in onQRScanCompletion.
            Data.getInstance().setType(Integer.parseInt(split[3]));
        } catch (NumberFormatException numEx) {
            Data.getInstance().setType(Config.CONFIG_TYPE_FREQUENCY);
            Trc.warn("Erroneous QR Code type defined. You are probably testing the app. Assuming frequency count.");
        } catch (IndexOutOfBoundsException boundsEx) {
            Trc.warn("There was no QR Code type defined. You probably have an outdated POS. Assuming frequency count.");
            Data.getInstance().setType(Config.CONFIG_TYPE_FREQUENCY);
        }

        return true;
    }

    private boolean validateQrDataArray(String[] data) {
        // Three fields means a code without a type. Every other length is rejected before
        // indexing, so data[0] to data[2] exist below.
        if (data.length != 3 && data.length != 4) {
            Trc.warn("The QR code was not formatted correctly");
            return false;
        }

        // Only the first three fields must be non-empty; a fourth field is checked later by
        // parsing it.
        for (int i = 0; i < 3; ++i) {
            if(data[i].length() == 0) {
                Trc.warn("There were empty fields in the QR code data");
                return false;
            }
        }

        if (!this.validateUrl(data[0]) || !this.validateUrl(data[1])) {
            Trc.warn("One of the first two fields (or both) were not valid urls");
            return false;
        }

        if (!this.validateHash((data[2]))) {
            Trc.warn("The third field of the QR code data was not a valid hash");
            return false;
        }

        return true;
    }

    private boolean validateUrl(String url) {
        // Accepts http, https, ftp or ftps addresses whose host begins with a letter or digit,
        // followed by an optional path made of the listed characters.
        return url.matches("^(ht|f)tp(s?)://[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(/?)([a-zA-Z0-9\\-\u200c\u200b\\.\\?,'/\\\\\\+&amp;%\\$#_]*)?$");
    }

    private boolean validateHash(String hash) {
        // Requires exactly 32 lowercase hexadecimal characters, so a key with uppercase letters
        // fails.
        return hash.matches("^[a-f0-9]{32}$");
    }

    /**
     * Only the two count screens are recognised. The argument just picks which stored field to
     * test; any other fragment type, or null, gives false.
     */
    public boolean checkForExistingChildFragment(BaseFragment fragment) {
        if (fragment instanceof FrequencyCountFragment) {
            return frequencyCountFragment != null && frequencyCountFragment.isVisible();
        } else if (fragment instanceof ReceivePOFragment) {
            return receivePOFragment != null && receivePOFragment.isVisible();
        }

        return false;
    }

    private void checkCapabilities() {
        this.camera = Utils.hasRearFacingCamera(this.getContext());
        this.nfc = NFCService.getInstance().isAvailable();

        Trc.info("Camera: " + camera + ", NFC: " + nfc);

        // When both are missing, a dialog with empty reply handlers is shown. When only one is
        // missing, its button is dimmed to half opacity but stays clickable, and its handler then
        // shows an error dialog.
        if (!camera && !nfc) {
            CustomDialogFragment.DEVICE_NOT_CAPABLE
                    .setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
                        @Override
                        public void onPositiveReply() {

                        }

                        @Override
                        public void onNegativeReply() {

                        }
                    })
                    .show(this.activity.getSupportFragmentManager(), "DeviceNotCapableDialog");
        } else if (!camera) {
            this.scanQrCodeBtn.setAlpha(0.5f);
        } else if (!nfc) {
            this.pairDeviceBtn.setAlpha(0.5f);
        }
    }

    public void onEvent(SetSyncDisplayEvent event) {
        frequencyCountFragment.setSyncDisplayFragmentOnParent();
    }

    public void onEvent(StartFrequencyFragmentEvent event) {
        // The sticky event is removed first, so the next registerSticky in onStart does not open
        // the screen a second time.
        EventBusUtils.removeStickyEvent(event.getClass());

        frequencyCountFragment = FrequencyCountFragment.newInstance();
        startFragment(frequencyCountFragment, "FrequencyCountFragment");
    }

    public void onEvent(StartReceivePOFragmentEvent event) {
        EventBusUtils.removeStickyEvent(event.getClass());

        receivePOFragment = ReceivePOFragment.newInstance();
        startFragment(receivePOFragment, "ReceivePOFragment");
    }

    @Override
    public void onBackPressed() {
        // Back goes to the first visible child, checked in this priority order. Only when none is
        // visible does the fragment act itself: it finishes the activity if the child back stack
        // is empty, and otherwise passes to the base handling.
        if (suggestionFragment != null && suggestionFragment.isVisible()) {
            suggestionFragment.onBackPressed();
        } else if (videosFragment != null && videosFragment.isVisible()) {
            videosFragment.onBackPressed();
        } else if (syncScreenCountFragment != null && syncScreenCountFragment.isVisible()) {
            syncScreenCountFragment.onBackPressed();
        } else if (receivePOFragment != null && receivePOFragment.isVisible()) {
            receivePOFragment.onBackPressed();
        } else if (frequencyCountFragment != null && frequencyCountFragment.isVisible()) {
            frequencyCountFragment.onBackPressed();
        } else if (settingsFragment != null && settingsFragment.isVisible()) {
            settingsFragment.onBackPressed();
        } else {
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                activity.finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @OnClick(R.id.btnHelpCount)
    public void onPairDeviceClicked() {
        // The cached flag is checked first, then live availability, because NFC availability may
        // change after checkCapabilities ran.
        if (!this.nfc) {
            this.activity.showNFCErrorDialog();
        } else if (!NFCService.getInstance().isAvailable()) {
            this.activity.showNFCErrorDialog();
        } else {
            // This device becomes the receiving side of the sync and starts with an empty item
            // list; startScanClicked sets the flag back to false.
            Data.getInstance().setSlave(true);
            syncScreenCountFragment = SyncScreenCountFragment.newInstance(AbstractSyncScreenStrategy.TYPE_RECEIVER, new ArrayList<>());
            startFragment(syncScreenCountFragment, "SyncScreenCountFragment");
        }
    }

    @OnClick(R.id.btnViewVideo)
    public void viewVideoClicked() {
        videosFragment = VideosFragment.newInstance();
        startFragment(videosFragment, "VideosFragment");
    }

    @OnClick(R.id.btnSuggestion)
    public void viewSuggestionClicked() {
        suggestionFragment = SuggestionFragment.newInstance();
        startFragment(suggestionFragment, "SuggestionFragment");
    }

    @Optional
    @OnClick({R.id.btnScanQRCode, R.id.app_icon, R.id.app_logo_iv})
    public void startScanClicked() {
        if (!this.camera) {
            CustomDialogFragment.CAMERA_NOT_AVAILABLE.show(this.activity.getSupportFragmentManager(), "CameraNotAvailableDialog");
        } else {
            Data.getInstance().setSlave(false);

            // Any earlier scan dialog is dismissed before the reference is replaced, so only one
            // dialog opened from here is on screen.
            if (scanDialogFragment != null) {
                scanDialogFragment.dismissDialog();
            }

            this.scanDialogFragment = ScanDialogFragment.newInstance();
            this.scanDialogFragment.show(this.activity.getSupportFragmentManager(), "ScanDialogFragment");
        }
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.menu_fragment_container;
    }

    @Override
    public int getMenuId() {
        return R.menu.all_activities_menu;
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_starting_menu;
    }
}
