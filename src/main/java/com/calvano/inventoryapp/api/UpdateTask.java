/*
 * Runs UpdateService on a background thread for the given activity; the parameters are ignored and
 * the result is always true.
 */
package com.calvano.inventoryapp.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.calvano.inventoryapp.services.UpdateService;

public class UpdateTask extends AsyncTask<String, Long, Boolean> {
    Activity activity;

    public UpdateTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        new UpdateService().run(activity);
        return true;
    }

}
