/*
 * Performs one authenticated GET against the remote URL plus a fixed path and hands the raw body
 * to AbstractClientTask, which parses it on the main thread. The HTTP status is never inspected;
 * success or failure is decided from the meta code in the body.
 */
package com.calvano.inventoryapp.api;

import android.content.Context;

import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetTask extends AbstractClientTask {

    private final String restUrl;

    public GetTask(Context context, String restUrl, AbstractRestTaskCallback callback) {
        setContext(context);
        this.restUrl = restUrl;
        setCallback(callback);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return doGet();
        } catch (IOException e) {
            // Returning "" makes onPostExecute report a connectivity failure instead of parsing.
            Trc.warn("Server could not be reached", e);
        }
        return "";
    }

    private String doGet() throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getServerUrl() + this.restUrl).newBuilder();
        // Headers are rebuilt for each call from Data, so a changed auth key or device role
        // applies to the next task.
        Request request = new Request.Builder()
                .header(HEADER_APP_VERSION, Data.getInstance().getAppVersion())
                .header(HEADER_COUNT_VERSION, String.valueOf(COUNT_VERSION))
                .header(HEADER_PO_VERSION, String.valueOf(PO_VERSION))
                .header(HEADER_AUTH_KEY, Data.getInstance().getAuthKey())
                .header(DEVICE_TYPE, (Data.getInstance().isSlave()) ? SLAVE : MASTER)
                .url(urlBuilder.build()).build();
        Response response = createClient().newCall(request).execute();
        return response.body().string();
    }
}
