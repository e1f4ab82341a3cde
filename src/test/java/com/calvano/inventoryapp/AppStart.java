package com.calvano.inventoryapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvano.inventoryapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on a Robolectric host: the host creates MainActivity, as a launcher would, and
 * sets it going. It prints the texts on screen and saves a PNG of the screen under target/.
 * Run it with: mvn -B test -Dtest=AppStart
 * With -Dstart.permissions=deny the user refuses the camera and storage permissions. With
 * -Dstart.qr=stubs/pos/data/qr-count.png the user scans that QR image with the camera, with the
 * POS stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final boolean deny = "deny".equals(System.getProperty("start.permissions"));
        if (!deny) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        final String qr = System.getProperty("start.qr");
        if (qr != null) {
            final MainActivity activity = AppHost.startApp();
            AppHost.scan(activity, new File(qr));
            // The POS answers in the background; the screen settles once no loading dialog shows.
            for (int i = 0; i < 3; i++) {
                AppHost.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                        .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
                Thread.sleep(300);
            }
            show(activity, "start");
            return;
        }
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (deny) {
            // The user answers the system's permission request with "Deny" twice.
            final int denied = PackageManager.PERMISSION_DENIED;
            activity.onRequestPermissionsResult(1, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{denied, denied});
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(activity, "start");
    }

    /** Prints the texts of the screen and of the dialog on top, and saves both as PNGs. */
    static void show(final Activity activity, final String name) throws Exception {
        System.out.println("== Screen:");
        printTexts(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), name);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void printTexts(final View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(final View root, final String name) throws Exception {
        final int width = 480;
        final int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, root.getMeasuredHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File out = new File("target", name + ".png");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== Saved " + out.getAbsolutePath());
    }
}
