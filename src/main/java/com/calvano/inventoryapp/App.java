package com.calvano.inventoryapp;

import android.app.Application;
import android.content.Context;

import de.greenrobot.event.EventBus;

/**
 * The application. It keeps the application context and the event bus for code without a
 * Context at hand. The context is set in onCreate, before anything touches Data, whose singleton
 * reads the app version from it when the class loads.
 */
public class App extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * The default bus, the same one DownloadProgressDialogFragment registers on.
     */
    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
