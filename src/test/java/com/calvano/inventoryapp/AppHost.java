package com.calvano.inventoryapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.misc.QRCodeReaderView;
import com.calvano.inventoryapp.services.CountSyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;
import pos.PosServer;

/**
 * Plays what surrounds the app on a Robolectric host: the phone's camera, the user who allows the
 * permissions, and the store's POS (the stand-in in stubs/pos).
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the POS stand-in on a free loopback port, over a fresh copy of the store data. */
    public static PosServer startPos(final Path dir) throws Exception {
        for (String file : new String[]{"store.json", "app.apk"}) {
            Files.copy(Paths.get("stubs/pos/data", file), dir.resolve(file));
        }
        return PosServer.start(0, dir);
    }

    /**
     * A phone with a rear camera whose user allowed the permissions, with the app started. It
     * reaches loopback hosts (the POS) only: fetches from any other host (video thumbnails) meet a
     * closed loopback proxy port and fail at once, without a name lookup.
     */
    public static MainActivity startApp() {
        return startAppController().get();
    }

    /** The same, with the controller that moves the app through its lifecycle. */
    public static ActivityController<MainActivity> startAppController() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "1");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        // A new app process: no data, bus subscribers, sync service or local broadcasts left over from an earlier test.
        Data.setInstance(ReflectionHelpers.callConstructor(Data.class));
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(CountSyncService.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return app;
    }

    /** Taps "Scan QR code" and holds the camera over the QR image; returns once it was read. */
    public static void scan(final MainActivity activity, final File qrImage) throws Exception {
        activity.findViewById(R.id.btnScanQRCode).performClick();
        idle();
        final DialogFragment scanDialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ScanDialogFragment");
        final QRCodeReaderView preview = scanDialog.getDialog().findViewById(R.id.qrdecoderview);
        final ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        final Point size = preview.getCameraManager().getPreviewSize();
        final BufferedImage image = ImageIO.read(qrImage);
        // A hand-held phone: each frame shows the code from a slightly other distance, until it is read.
        final int[] sizes = {100, 90, 110, 75};
        final int[] next = {0};
        waitUntil(() -> {
            final Camera camera = ReflectionHelpers.getField(preview.getCameraManager(), "camera");
            if (camera != null && !(boolean) ReflectionHelpers.getField(preview, "decoding")) {
                shadowOf(camera).invokePreviewCallback(frameOf(image, size.x, size.y, sizes[next[0]++ % sizes.length]));
            }
            return !scanDialog.isAdded();
        });
    }

    /** An NV21 preview frame of the given size that shows the image in its middle, at the given percentage of its full fit. */
    private static byte[] frameOf(final BufferedImage image, final int width, final int height, final int percent) {
        final byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        final int scale = Math.max(1, Math.min(width / image.getWidth(), height / image.getHeight()));
        final int drawn = Math.min(Math.min(width, height), image.getWidth() * scale * percent / 100);
        final int left = (width - drawn) / 2;
        final int top = (height - drawn) / 2;
        for (int y = 0; y < drawn; y++) {
            for (int x = 0; x < drawn; x++) {
                final int rgb = image.getRGB(x * image.getWidth() / drawn, y * image.getHeight() / drawn);
                final int luma = (((rgb >> 16) & 0xff) * 3 + ((rgb >> 8) & 0xff) * 6 + (rgb & 0xff)) / 10;
                frame[(top + y) * width + left + x] = (byte) luma;
            }
        }
        return frame;
    }

    /** Runs the main looper until the condition holds, while the POS answers in the background. */
    public static void waitUntil(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The app did not get there in time");
            }
            Thread.sleep(20);
        }
    }

    /** The tag a phone's NFC reads when another phone pushes this message to it. */
    public static Tag ndefTag(final NdefMessage message) {
        final Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 8192);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_OTHER);
        return Tag.createMockTag(new byte[]{1}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0L);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
