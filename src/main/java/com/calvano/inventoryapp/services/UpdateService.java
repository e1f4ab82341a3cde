/*
 * Runs in a fixed order on the calling thread: it blocks until the progress dialog is up, streams
 * the download into the file while posting ProgressEvent on the bus, posts
 * ProgressDialogEvent(false) whether the download worked or failed, and then either shows a
 * failure toast or starts the installer with a FileProvider URI for the file.
 */
package com.calvano.inventoryapp.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.api.AbstractClientTask;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.ProgressDialogEvent;
import com.calvano.inventoryapp.events.ProgressEvent;
import com.calvano.inventoryapp.fragments.dialogs.DownloadProgressDialogFragment;
import com.calvano.inventoryapp.log.Trc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the app from the POS (string resource update_apk_path, relative to the remote URL)
 * into the app's files and asks the system to install it. Runs on a background thread (UpdateTask);
 * the progress goes to DownloadProgressDialogFragment through the bus.
 */
public class UpdateService {
    private static final String APK_FILE = "update.apk";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String AUTHORITY = "com.calvano.inventoryapp.provider";

    public void run(final Activity activity) {
        showProgressDialog(activity);
        // The file has a fixed name, so each run overwrites the previous download;
        // FileOutputStream truncates it before writing.
        File apk = new File(activity.getFilesDir(), APK_FILE);
        try {
            // The URL is plain concatenation with no separator added; OkHttp's Request.Builder.url
            // throws IllegalArgumentException for a malformed URL, which is why that exception is
            // caught beside IOException.
            download(Data.getInstance().getRemoteUrl() + activity.getString(R.string.update_apk_path), apk);
        } catch (IOException | IllegalArgumentException e) {
            Trc.error("App update download failed", e);
            App.getBus().post(new ProgressDialogEvent(false));
            // This method runs off the main thread, and a Toast has to be shown from the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.update_download_failed, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        App.getBus().post(new ProgressDialogEvent(false));

        // The file sits in private app storage, so the installer gets a content URI; getUriForFile
        // throws IllegalArgumentException if the file is outside the paths set up for this
        // authority.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, apk);
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, APK_MIME_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Trc.info("Installing the downloaded app update");
        activity.startActivity(install);
    }

    /**
     * Shows the dialog and waits until it is started, so it is registered on the bus before the
     * first event.
     */
    private void showProgressDialog(final Activity activity) {
        // Count of one, released in the finally below, so the wait ends even when showing the
        // dialog throws.
        final CountDownLatch shown = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadProgressDialogFragment.newInstance(activity.getString(R.string.downloading_update))
                            .show(activity.getFragmentManager(), DownloadProgressDialogFragment.TAG);
                    // Makes the show transaction take effect now instead of later, so the fragment
                    // is started before the latch is released.
                    activity.getFragmentManager().executePendingTransactions();
                } catch (IllegalStateException e) {
                    Trc.warn("Cannot show the download progress", e);
                } finally {
                    shown.countDown();
                }
            }
        });
        try {
            // Blocks the calling thread until the posted runnable has run.
            shown.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the download then goes ahead without the dialog being
            // confirmed.
            Thread.currentThread().interrupt();
        }
    }

    private void download(String url, File target) throws IOException {
        Trc.info("Downloading the app update from " + url);
        OkHttpClient client = AbstractClientTask.enableAllTLSOnPreLollipop(new OkHttpClient.Builder()).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, which run() handles like
            // any other download failure.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long processed = 0;
            long lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    processed += read;
                    // one event per percent; an unknown length (-1) reports nothing
                    if (total > 0 && processed * 100 / total != lastPercent) {
                        // Example: total 200000, a first read of 8192 bytes gives 4 percent and
                        // one event; the next read brings 16384 bytes, 8 percent, and another
                        // event.
                        lastPercent = processed * 100 / total;
                        App.getBus().post(new ProgressEvent(processed, total));
                    }
                }
            }
        }
    }
}
