/*
 * A single shared instance, built on the application context, appends timestamped lines to the
 * day's file and prunes old files. write asks getCurrentLogFile for its file, and the name is
 * rebuilt from today's date on each call, so output moves to a new file after midnight without any
 * stored state. cleanLogs deletes matching files by modification time. All three methods are
 * synchronized on the instance, so the shared SimpleDateFormat objects, which are not thread-safe,
 * are used by one thread at a time.
 */
package com.calvano.inventoryapp.log;

import android.content.Context;
import android.util.Log;

import com.calvano.inventoryapp.Config;
import com.calvano.inventoryapp.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to one file per day under Utils.getFilePath. Nothing is written while external
 * storage is unavailable.
 */
public class FileLogger {
    private static final String PREFIX = "log_";
    private static final String SUFFIX = ".txt";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static FileLogger INSTANCE;

    private final Context context;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private FileLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileLogger getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FileLogger(context);
        }
        return INSTANCE;
    }

    synchronized void write(String level, String message, Throwable throwable) {
        File file = getCurrentLogFile();
        if (file == null) {
            return;
        }
        // FileWriter opens in append mode and creates the file when it is missing. The caught
        // IOException comes from opening the file, since PrintWriter keeps its own write errors
        // instead of throwing them.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(timeFormat.format(new Date()) + " " + level + " " + message);
            if (throwable != null) {
                throwable.printStackTrace(out);
            }
        } catch (IOException e) {
            Log.w("FileLogger", "Cannot write the log file", e);
        }
    }

    /**
     * Today's log file, which may not exist yet; null while external storage is unavailable.
     */
    public synchronized File getCurrentLogFile() {
        File dir = Utils.getFilePath(context);
        return dir == null ? null : new File(dir, PREFIX + dayFormat.format(new Date()) + SUFFIX);
    }

    /**
     * Deletes the log files last written more than Config.LOG_RETAIN_THRESHOLD days ago.
     */
    public synchronized void cleanLogs() {
        File dir = Utils.getFilePath(context);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        // Example: with a threshold of 7, any file last modified more than 7 × 86,400,000 ms ago
        // is deleted. The product is computed in long because DAY_MS is long.
        long limit = System.currentTimeMillis() - Config.LOG_RETAIN_THRESHOLD * DAY_MS;
        for (File file : files) {
            String name = file.getName();
            // Only names with the log prefix and suffix are considered, so other files in the same
            // directory are kept. A failed delete is logged and the loop moves on.
            if (name.startsWith(PREFIX) && name.endsWith(SUFFIX) && file.lastModified() < limit && !file.delete()) {
                Log.w("FileLogger", "Cannot delete " + name);
            }
        }
    }
}
