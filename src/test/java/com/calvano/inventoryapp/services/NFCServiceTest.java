/*
 * Tests NFCService with Robolectric's NFC adapter shadow. The test declares the NFC feature,
 * queues a pairing push and then a sync push, and takes each message from the adapter's push
 * callback. It feeds each message back to parseNFCTag as a tag built by AppHost.ndefTag, recording
 * which listener method gets which payload. Push completion is raised from another thread to show
 * that the completion callback waits for the main looper.
 */
package com.calvano.inventoryapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.Data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** NFCService's tags: what a push carries, and which callback a read tag reaches. */
@RunWith(RobolectricTestRunner.class)
public class NFCServiceTest {

    @Test
    public void tagsAreBuiltAndParsedByKind() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        final ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
        final NFCService service = NFCService.getInstance(app);
        // Availability follows the adapter's enabled flag. It is false until setEnabled(true).
        assertFalse(service.isAvailable());
        nfc.setEnabled(true);
        assertTrue(service.isAvailable());

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Data data = Data.getInstance();
        // These Data values become the pairing payload. A null localUrl is sent as JSON null.
        data.setAuthKey("0123456789abcdef0123456789abcdef");
        data.setRemoteUrl("http://pos/");
        data.setLocalUrl(null);
        final List<String> parsed = new ArrayList<>();
        final NFCService.OnNFCTagParsed listener = new NFCService.OnNFCTagParsed() {
            @Override
            public void onPairTagReceived(final String payload) {
                parsed.add("pair " + payload);
            }

            @Override
            public void onSyncTagReceived(final String payload) {
                parsed.add("sync " + payload);
            }
        };

        service.transmitPairingRequest(activity, Arrays.asList("Bar", "Dry Storage"), () -> parsed.add("sent"));
        // The push message is built when the registered callback is asked for it, as it would be
        // when a peer comes into range.
        final NdefMessage pair = nfc.getNdefPushMessageCallback().createNdefMessage(null);
        final NdefRecord record = pair.getRecords()[0];
        // The record is a MIME record of the app's own type. The text/plain tag below shows that
        // other types are not parsed.
        assertEquals(NdefRecord.TNF_MIME_MEDIA, record.getTnf());
        assertEquals(app.getString(R.string.nfc_mime_type), new String(record.getType(), StandardCharsets.US_ASCII));
        service.parseNFCTag(AppHost.ndefTag(pair), listener);
        // The text after the "pair " prefix is the JSON payload. The locations go in the order
        // they were given.
        final JSONObject payload = new JSONObject(parsed.remove(0).substring("pair ".length()));
        assertEquals(data.getAuthKey(), payload.getString("authKey"));
        assertEquals("http://pos/", payload.getString("remoteUrl"));
        assertTrue(payload.isNull("localUrl"));
        assertEquals("[\"Bar\",\"Dry Storage\"]", payload.getJSONArray("locations").toString());

        service.transmitSyncRequest(activity, () -> parsed.add("sent"));
        service.parseNFCTag(AppHost.ndefTag(nfc.getNdefPushMessageCallback().createNdefMessage(null)), listener);
        // A sync tag carries only the auth key.
        assertEquals("sync {\"authKey\":\"0123456789abcdef0123456789abcdef\"}", parsed.remove(0));

        // Another app's tag, and a tag without NDEF, reach neither callback.
        service.parseNFCTag(AppHost.ndefTag(new NdefMessage(NdefRecord.createMime("text/plain", "{}".getBytes()))), listener);
        // A mock tag carries no NDEF message and is ignored without reaching either callback.
        service.parseNFCTag(ShadowNfcAdapter.createMockTag(), listener);
        assertTrue(parsed.isEmpty());

        // The push completes on a binder thread; the callback runs on the main thread.
        final Thread binder = new Thread(() -> nfc.getOnNdefPushCompleteCallback().onNdefPushComplete(null));
        binder.start();
        binder.join();
        // Nothing is recorded while the binder thread runs. The completion callback reaches parsed
        // only once the main looper is idled.
        assertTrue(parsed.isEmpty());
        AppHost.idle();
        // The single completion adds a single "sent".
        assertEquals(Arrays.asList("sent"), parsed);
    }
}
