/*
 * Sends one authenticated POST with a JSON body to the remote URL plus a fixed path, and returns
 * the raw reply for AbstractClientTask to parse. It adds App-Type and Content-Type to the same
 * headers GetTask sends.
 */
package com.calvano.inventoryapp.api;

import android.content.Context;

import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostTask extends AbstractClientTask {

    private final String restUrl;
    private final String requestBody;

    public PostTask(Context context, String restUrl, String requestBody, AbstractRestTaskCallback callback) {
        this.setContext(context);
        this.restUrl = restUrl;
        this.requestBody = requestBody;
        this.setCallback(callback);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return doPost();
        } catch (IOException e) {
            // Also catches UnsupportedEncodingException from getBytes, an IOException subclass;
            // either way, "" leads to a connectivity error callback.
            Trc.warn("Server could not be reached", e);
        }
        return "";
    }

    private String doPost() throws IOException   {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getServerUrl() + this.restUrl).newBuilder();
        // Content-Type is given both as a header and as the body's media type, both JSON in UTF-8.
        Request postRequest = new Request.Builder().header("App-Type", "INVENTORY_APP")
                .header("Content-Type", "application/json;charset=UTF-8")
                .header(HEADER_APP_VERSION, Data.getInstance().getAppVersion())
                .header(HEADER_COUNT_VERSION, String.valueOf(COUNT_VERSION))
                .header(HEADER_PO_VERSION, String.valueOf(PO_VERSION))
                .header(HEADER_AUTH_KEY, Data.getInstance().getAuthKey())
                .header(DEVICE_TYPE, (Data.getInstance().isSlave()) ? SLAVE : MASTER)
                .url(urlBuilder.build())
                .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), requestBody.getBytes("UTF-8")))
                .build();
        // The body is read whatever the HTTP status; the meta code inside it decides the outcome.
        Response response = createClient().newCall(postRequest).execute();
        return response.body().string();
    }
}
