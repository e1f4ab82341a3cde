/*
 * Base AsyncTask for REST calls: a subclass's doInBackground returns the raw response body, or ""
 * on failure, and this class checks connectivity before the run and maps the body to one callback
 * afterwards. The base URL comes from Data at construction. Context and callback must be set
 * before execute, because both the pre and post steps use them. createClient builds a fresh OkHttp
 * client for each call.
 */
package com.calvano.inventoryapp.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.utils.LogReportingUtils;
import com.calvano.inventoryapp.utils.NetworkUtils;
import com.calvano.inventoryapp.utils.TLSSocketFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractClientTask extends AsyncTask<String, String, String> {

    protected static final String DEVICE_TYPE = "Device-Type";
    protected static final String SLAVE = "slave";
    protected static final String MASTER = "master";
    protected static final String HEADER_AUTH_KEY = "Auth-Key";
    protected static final String HEADER_APP_VERSION = "App-Version";
    protected static final String HEADER_COUNT_VERSION = "Count-Version";
    protected static final int COUNT_VERSION = 1;
    protected static final String HEADER_PO_VERSION = "Po-Version";
    protected static final int PO_VERSION = 2;

    private Context context;
    private String serverUrl;
    private AbstractRestTaskCallback callback;

    /**
     * Only API 16 to 21 (below LOLLIPOP_MR1) are changed: the socket factory is wrapped in
     * TLSSocketFactory and the connection specs are replaced. The builder is changed in place, so
     * createClient can ignore the return value.
     */
    public static OkHttpClient.Builder enableAllTLSOnPreLollipop(OkHttpClient.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, null, null);
                builder.sslSocketFactory(new TLSSocketFactory(sslContext.getSocketFactory()));

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_0, TlsVersion.TLS_1_1, TlsVersion.TLS_1_2).build();

                // Order of specs: TLS 1.0 to 1.2 on the MODERN_TLS base, then COMPATIBLE_TLS, then
                // CLEARTEXT.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while enabling all TLS", exc);
            }
        }
        return builder;
    }

    public AbstractClientTask() {
        // Read once, so changing the remote URL in Data later does not affect a task that has
        // already been built.
        this.serverUrl = Data.getInstance().getRemoteUrl();
    }

    protected OkHttpClient createClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        enableAllTLSOnPreLollipop(clientBuilder);
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.hostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        return clientBuilder.build();
    }

    @Override
    protected void onPreExecute() {
        if (!NetworkUtils.connected(context)) {
            callback.onNoInternet();
            // onPostExecute is then skipped, so the caller gets onNoInternet and no second error
            // callback.
            cancel(true); //invokes a onCancelled
        }
    }

    @Override
    protected void onPostExecute(String contents) {
        // Subclasses return "" after an IOException; an empty body from a reachable server lands
        // here too.
        if (!"".equals(contents)) {
            String errorMessage = null;
            // Stays NON_PARSABLE_META until the meta code is read, which lets the catch block tell
            // a broken envelope from an error reply that lacks a field.
            int errorCode = Client.NON_PARSABLE_META;
            try {
                JSONObject responseObject = new JSONObject(contents);
                JSONObject metaObject = responseObject.getJSONObject("meta");
                if ((metaObject.getInt("code")) == 200) {
                    String responseString = responseObject.getString("response");
                    // An empty response string gives onSuccess a null body; anything else must
                    // parse as an object, or the catch block reports a parse error.
                    JSONObject response = (responseString.isEmpty()) ? null : responseObject.getJSONObject("response");
                    callback.onSuccess(metaObject, response);
                } else {
                    errorCode = metaObject.getInt("code");
                    errorMessage = metaObject.getString("error");
                    // error is read before info, so {"meta":{"code":10012,"error":"x"}} throws
                    // here with both already set and ends as onFailure(10012, "x", "").
                    String errorInfo = metaObject.getString("info");
                    callback.onFailure(errorCode, errorMessage, errorInfo);
                }
            } catch (JSONException je) {
                if (errorCode != Client.NON_PARSABLE_META && errorMessage != null) {
                    callback.onFailure(errorCode, errorMessage, "");
                } else {
                    // Reached for unparseable text, a missing meta or code, or a 200 reply with no
                    // response field.
                    Trc.error("Error parsing response from server ", je);
                    callback.onError(je.toString(), Client.NON_PARSABLE_META);
                }
            }
        } else {
            Trc.info(LogReportingUtils.getNetworkInfo(context));
            callback.onError(NetworkUtils.explainConnectivityFailure(context), Client.NON_PARSABLE_META);
        }
        super.onPostExecute(contents);
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public Context getContext() {
        return context;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setCallback(AbstractRestTaskCallback callback) {
        this.callback = callback;
    }
}
