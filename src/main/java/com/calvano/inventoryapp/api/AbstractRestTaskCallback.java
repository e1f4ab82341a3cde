/*
 * The four outcomes AbstractClientTask reports: no connection, transport or parse error,
 * server-reported failure with code and info, or success.
 */
package com.calvano.inventoryapp.api;

import org.json.JSONObject;

public abstract class AbstractRestTaskCallback {

    public abstract void onError(String errorMessage, int errorCode);
    public abstract void onFailure(int errorCode, String errorMessage, String errorInfo);
    public abstract void onNoInternet();
    public abstract void onSuccess(JSONObject metaObject, JSONObject respObject);
}
