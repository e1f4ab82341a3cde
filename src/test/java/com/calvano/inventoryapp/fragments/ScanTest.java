/*
 * Drives the app's scan flow end to end under Robolectric: a QR payload reaches
 * MenuFragment.onQRScanCompletion, directly or through AppHost.scan with a PNG from a PosServer,
 * and the tests check which child screen, error dialog or started intent follows. Tests that need
 * a live POS start one in the temporary folder and keep it in pos, which stopPos stops after each
 * test. Results are read back through the shared Data singleton, the menu's child fragment manager
 * and the latest AlertDialog shadow. A payload is Base64 of backtick-separated fields: two URLs, a
 * key and an optional type.
 */
package com.calvano.inventoryapp.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.fragments.dialogs.ScanDialogFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import pos.PosServer;

/** The scan job: start menu, camera, POS configuration, and the count or receive screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * 32 lowercase hexadecimal characters; payloadRules shows that the same key in upper case is
     * rejected.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PosServer pos;

    /**
     * A test that stopped its POS itself sets pos to null so it is not stopped here a second time.
     */
    @After
    public void stopPos() {
        if (pos != null) {
            pos.stop();
        }
    }

    @Test
    public void countQrCodeOpensTheCountScreen() throws Exception {
        pos = AppHost.startPos(folder.getRoot().toPath());
        final MainActivity activity = AppHost.startApp();
        AppHost.scan(activity, pos.countQrPng().toFile());
        AppHost.waitUntil(() -> isShown(activity, "FrequencyCountFragment"));
        // Type 1 is the count type that Data records for this code.
        assertEquals(1, Data.getInstance().getType());
        assertEquals(pos.authKey(), Data.getInstance().getAuthKey());
    }

    @Test
    public void poQrCodeOpensTheReceiveScreen() throws Exception {
        pos = AppHost.startPos(folder.getRoot().toPath());
        final MainActivity activity = AppHost.startApp();
        AppHost.scan(activity, pos.poQrPng().toFile());
        AppHost.waitUntil(() -> isShown(activity, "ReceivePOFragment"));
    }

    @Test
    public void payloadRules() throws Exception {
        final MainActivity activity = AppHost.startApp();
        final MenuFragment menu = menu(activity);
        // Each entry fails before the type is checked: the first is not Base64, the second has no
        // key, the third has a mailto URL where a web URL sits, and the fourth has the key in
        // upper case.
        final String[] invalid = {
                "not base64 !",
                encode("http://a.b/`http://a.b/"),
                encode("http://a.b/`mailto:x`" + KEY),
                encode("http://a.b/`http://a.b/`" + KEY.toUpperCase()),
        };
        for (String payload : invalid) {
            menu.onQRScanCompletion(ScanDialogFragment.SCAN_REQUEST, Activity.RESULT_OK, payload);
            AppHost.idle();
            assertEquals(activity.getString(R.string.qr_code_invalid), latestMessage());
            // Dismissing before the next payload keeps latestMessage from reading a dialog left
            // over from the previous round.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            AppHost.idle();
        }

        // The fields parse, so the key is stored in Data (checked below), but 7 is not an accepted
        // type, so a type error is shown and not the invalid-code message.
        menu.onQRScanCompletion(ScanDialogFragment.SCAN_REQUEST, Activity.RESULT_OK, encode("http://a.b/`http://a.b/`" + KEY + "`7"));
        AppHost.idle();
        assertEquals(activity.getString(R.string.erroneous_qrcode_type), latestMessage());
        assertEquals(KEY, Data.getInstance().getAuthKey());

        // Without a type, the payload stands for a count.
        pos = AppHost.startPos(folder.getRoot().toPath());
        // The POS's own URLs and key are used because this payload must reach a real server before
        // the count screen can open.
        menu.onQRScanCompletion(ScanDialogFragment.SCAN_REQUEST, Activity.RESULT_OK,
                encode(pos.baseUrl() + "`" + pos.baseUrl() + "`" + pos.authKey()));
        AppHost.waitUntil(() -> isShown(activity, "FrequencyCountFragment"));
    }

    @Test
    public void withoutNetworkTheUserCanLeave() throws Exception {
        final MainActivity activity = AppHost.startApp();
        // With no active network, a payload that parses shows the NoInternetError dialog, and its
        // positive button finishes the activity.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menu(activity).onQRScanCompletion(ScanDialogFragment.SCAN_REQUEST, Activity.RESULT_OK,
                encode("http://a.b/`http://a.b/`" + KEY + "`2"));
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("NoInternetError") != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraErrorShowsItsDialog() throws Exception {
        final MainActivity activity = AppHost.startApp();
        // An error result arrives with ERROR_SCAN_REQUEST and RESULT_CANCELED, and the message
        // text is passed in place of a payload.
        menu(activity).onQRScanCompletion(ScanDialogFragment.ERROR_SCAN_REQUEST, Activity.RESULT_CANCELED,
                activity.getString(R.string.camera_not_connected));
        AppHost.idle();
        assertEquals(activity.getString(R.string.camera_not_connected), latestMessage());
    }

    @Test
    public void cameraErrorAfterAValidScanShowsItsDialog() throws Exception {
        // A valid count code, but the POS does not answer: OK leaves the user on the start menu.
        pos = AppHost.startPos(folder.getRoot().toPath());
        // Stopped before the scan, so the valid count code gets no answer and ServerResponseError
        // appears.
        pos.stop();
        final MainActivity activity = AppHost.startApp();
        AppHost.scan(activity, pos.countQrPng().toFile());
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ServerResponseError") != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next scan finds no camera.
        ShadowCamera.clearCameraInfo();
        activity.findViewById(R.id.btnScanQRCode).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.camera_not_connected), latestMessage());
        // Already stopped above, so stopPos must skip it.
        pos = null;
    }

    @Test
    public void withoutRearCameraTheScanShowsOneError() throws Exception {
        // The phone has a front camera; by the tap on Scan its other camera is gone.
        final Camera.CameraInfo front = new Camera.CameraInfo();
        // The front-camera feature is declared so the app sees some camera when it starts; the
        // only camera is registered at id 1.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        ShadowCamera.addCameraInfo(1, front);
        final MainActivity activity = AppHost.startApp();
        // The camera list changes after startup: the front camera now sits at id 0, and the tap
        // must produce camera_not_available.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        activity.findViewById(R.id.btnScanQRCode).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.camera_not_available), latestMessage());
        // Counts only dialogs still showing, so a second error dialog stacked on the first would
        // fail the test.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void outdatedAppIsSentToTheStore() throws Exception {
        final MainActivity activity = scanWithOutdatedApp();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // With no resolver check, the store link is recorded as started, and its data is
        // play_store_url filled with the app's package name.
        assertEquals(activity.getString(R.string.play_store_url, "com.calvano.inventoryapp"), intent.getDataString());
    }

    @Test
    public void outdatedAppWithoutStoreDownloadsTheUpdate() throws Exception {
        // No app opens the store link; only the system's package installer is there.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final ComponentName installer = new ComponentName("installer", "Installer");
        final IntentFilter installs = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        installs.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, installs);

        final MainActivity activity = scanWithOutdatedApp();
        AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The downloaded file lies in the app's files directory under the last path segment of the
        // started intent's URI, and it must match the POS's app.apk byte for byte.
        final File apk = new File(activity.getFilesDir(), started.getData().getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(pos.dataDir().resolve("app.apk")), Files.readAllBytes(apk.toPath()));
    }

    /** Scans the count code of a POS that wants a newer app, and answers OK to its dialog. */
    private MainActivity scanWithOutdatedApp() throws Exception {
        // The first POS start fills the data folder, store.json included; it is stopped so the
        // file can be edited before a second server reads it.
        final Path data = folder.getRoot().toPath();
        pos = AppHost.startPos(data);
        pos.stop();
        final Path store = data.resolve("store.json");
        // The replace needs this exact spacing; if store.json differs, nothing changes and the
        // dialog check below fails because no update is required.
        Files.write(store, new String(Files.readAllBytes(store), "UTF-8")
                .replace("\"minAppVersion\": \"1.0\"", "\"minAppVersion\": \"9.0\"").getBytes("UTF-8"));
        pos = PosServer.start(0, data);
        final MainActivity activity = AppHost.startApp();
        AppHost.scan(activity, pos.countQrPng().toFile());
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ServerResponseError") != null);
        // Only the end of the message is checked; the text before download_latest is not fixed
        // here.
        assertTrue(latestMessage().endsWith(activity.getString(R.string.download_latest)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        return activity;
    }

    private static MenuFragment menu(final MainActivity activity) {
        // MenuFragment is looked up by tag in the activity's fragment manager; the scan screens
        // are children of it.
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    private static boolean isShown(final MainActivity activity, final String tag) {
        // A fragment that is added but hidden counts as not shown, so both presence and visibility
        // are needed.
        final Fragment fragment = menu(activity).getChildFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    private static String latestMessage() {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null", so a dialog without text fails the
        // equality checks and does not throw.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String encode(final String raw) {
        // NO_WRAP keeps the output on one line; the default flags would add line breaks to long
        // payloads. getBytes uses the default charset, which is enough for these ASCII payloads.
        return Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
    }
}
