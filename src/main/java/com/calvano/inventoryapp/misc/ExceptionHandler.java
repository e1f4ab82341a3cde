package com.calvano.inventoryapp.misc;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.calvano.inventoryapp.api.AbstractRestTaskCallback;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Crash handler: logs the stack trace, mails it to support when the POS address is known, then
 * hands the exception to the previous handler, which ends the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    /** How long the crashing thread waits for the mail request to go out. */
    private static final long MAIL_WAIT_SECONDS = 10;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Activity activity, Thread.UncaughtExceptionHandler previous) {
        this.context = activity.getApplicationContext();
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Trc.error("Uncaught exception in thread " + thread.getName(), throwable);

            if (Data.getInstance().canMail()) {
                StringWriter stackTrace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stackTrace));
                // The third argument becomes the mail body; the second names a screenshot file,
                // and there is none.
                Client.mailExceptionLog(context, null, stackTrace.toString(), new LoggingCallback());
                // The request runs on AsyncTask's serial executor: a task queued after it runs
                // once the request is done.
                final CountDownLatch sent = new CountDownLatch(1);
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        sent.countDown();
                    }
                });
                sent.await(MAIL_WAIT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (Throwable t) {
            Trc.error("Could not report the uncaught exception", t);
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * Results arrive on the main thread, which is usually the one that crashed, so they are
     * mostly never seen; they are only logged.
     */
    private static class LoggingCallback extends AbstractRestTaskCallback {
        @Override
        public void onError(String errorMessage, int errorCode) {
            Trc.warn("Exception mail failed: " + errorMessage);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, String errorInfo) {
            Trc.warn("Exception mail refused: " + errorCode + " " + errorMessage);
        }

        @Override
        public void onNoInternet() {
            Trc.warn("Exception mail not sent: no connection");
        }

        @Override
        public void onSuccess(JSONObject metaObject, JSONObject respObject) {
            Trc.info("Exception mail sent");
        }
    }
}
