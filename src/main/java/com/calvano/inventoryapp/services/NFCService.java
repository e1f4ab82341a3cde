package com.calvano.inventoryapp.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * NFC between a master and its helper devices. Each message is one NDEF record of the app's MIME
 * type (string resource nfc_mime_type) whose payload is a JSON object; the record id tells a pair
 * tag ("pair": authKey, remoteUrl, localUrl, locations) from a sync tag ("sync": authKey).
 * Messages are pushed device to device with the NDEF push API.
 */
public class NFCService {
    private static final String PAIR = "pair";
    private static final String SYNC = "sync";
    private static NFCService INSTANCE;

    private final String mimeType;

    /**
     * Receives the payload of a parsed tag.
     */
    public interface OnNFCTagParsed {
        void onPairTagReceived(String payload);

        void onSyncTagReceived(String payload);

        /**
         * Sends this side's tag; receivers have nothing to send.
         */
        default void transmitTag(Object tag) {
        }
    }

    /**
     * Called on the main thread once the other device has received the pushed message.
     */
    public interface OnTagSentCallback {
        void onTagSent();
    }

    private NFCService(Context context) {
        mimeType = context.getString(R.string.nfc_mime_type);
    }

    public static synchronized NFCService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NFCService(context);
        }
        return INSTANCE;
    }

    /**
     * Only after getInstance(Context) has run once.
     */
    public static NFCService getInstance() {
        return INSTANCE;
    }

    /**
     * True when the device has NFC and it is turned on.
     */
    public boolean isAvailable() {
        NfcAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The application's adapter, looked up at each use; null without NFC hardware.
     */
    private static NfcAdapter adapter() {
        return NfcAdapter.getDefaultAdapter(App.getAppContext());
    }

    /**
     * Stops pushing messages from this activity.
     */
    public void disablePushMessages(Activity activity) {
        NfcAdapter adapter = adapter();
        if (adapter == null) {
            return;
        }
        adapter.setNdefPushMessage(null, activity);
        adapter.setNdefPushMessageCallback(null, activity);
        adapter.setOnNdefPushCompleteCallback(null, activity);
    }

    /**
     * Sends the app's NDEF messages to this activity while it is in front.
     */
    public void enableForegroundDispatch(Activity activity, PendingIntent pendingIntent) {
        NfcAdapter adapter = adapter();
        if (adapter == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            filter.addDataType(mimeType);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Trc.error("Bad NFC MIME type " + mimeType, e);
            return;
        }
        adapter.enableForegroundDispatch(activity, pendingIntent, new IntentFilter[]{filter}, null);
    }

    public void disableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = adapter();
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Pushes the pair tag: the POS address and key from Data, and the locations the helper may
     * count.
     */
    public void transmitPairingRequest(Activity activity, List<String> locations, OnTagSentCallback callback) {
        Data data = Data.getInstance();
        JSONObject payload = new JSONObject();
        try {
            payload.put("authKey", orNull(data.getAuthKey()))
                    .put("remoteUrl", orNull(data.getRemoteUrl()))
                    .put("localUrl", orNull(data.getLocalUrl()))
                    .put("locations", new JSONArray(locations));
        } catch (JSONException e) {
            Trc.error("Cannot build the pair tag", e);
            return;
        }
        push(activity, PAIR, payload, callback);
    }

    /**
     * Pushes the sync tag: the POS key from Data.
     */
    public void transmitSyncRequest(Activity activity, OnTagSentCallback callback) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("authKey", orNull(Data.getInstance().getAuthKey()));
        } catch (JSONException e) {
            Trc.error("Cannot build the sync tag", e);
            return;
        }
        push(activity, SYNC, payload, callback);
    }

    /**
     * Reads the app's record from the tag and hands its payload to the pair or the sync callback.
     */
    public void parseNFCTag(Tag tag, OnNFCTagParsed listener) {
        Ndef ndef = tag == null ? null : Ndef.get(tag);
        NdefMessage message = ndef == null ? null : ndef.getCachedNdefMessage();
        if (message == null) {
            Trc.warn("NFC tag without an NDEF message");
            return;
        }
        for (NdefRecord record : message.getRecords()) {
            if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA
                    || !mimeType.equals(new String(record.getType(), StandardCharsets.US_ASCII))) {
                continue;
            }
            String kind = new String(record.getId(), StandardCharsets.US_ASCII);
            String payload = new String(record.getPayload(), StandardCharsets.UTF_8);
            if (PAIR.equals(kind)) {
                listener.onPairTagReceived(payload);
                return;
            } else if (SYNC.equals(kind)) {
                listener.onSyncTagReceived(payload);
                return;
            }
        }
        Trc.warn("NFC tag without a pair or sync record");
    }

    private void push(final Activity activity, String kind, JSONObject payload, final OnTagSentCallback callback) {
        NfcAdapter adapter = adapter();
        if (adapter == null) {
            Trc.warn("No NFC adapter, the " + kind + " tag is not sent");
            return;
        }
        final NdefMessage message = new NdefMessage(new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                mimeType.getBytes(StandardCharsets.US_ASCII), kind.getBytes(StandardCharsets.US_ASCII),
                payload.toString().getBytes(StandardCharsets.UTF_8)));
        Trc.debug("Pushing NFC " + kind + " tag");
        adapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
            @Override
            public NdefMessage createNdefMessage(NfcEvent event) {
                return message;
            }
        }, activity);
        // The push completes on a binder thread.
        adapter.setOnNdefPushCompleteCallback(new NfcAdapter.OnNdefPushCompleteCallback() {
            @Override
            public void onNdefPushComplete(NfcEvent event) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTagSent();
                    }
                });
            }
        }, activity);
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }
}
