/*
 * Exercises pairing, helper counting and hand-back between two simulated phones in one Robolectric
 * process. It drives views and menus, then asserts on NFC payloads, dialogs and the POS server's
 * saved state. Each test reaches pair(), which starts a PosServer and the master phone; helpCount
 * builds on pair and then starts the helper. Only one Phone is active at a time: startPhone and
 * use stop the current one, and use also swaps the Data singleton, so Data.getInstance() in an
 * assertion is the data of the phone used last. push reads the one shadow adapter's callbacks, and
 * deliver hands a message to a phone as an NDEF_DISCOVERED intent; the After hook stops whichever
 * server pos points to.
 */
package com.calvano.inventoryapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.dto.LocationDTO;
import com.calvano.inventoryapp.dto.SublocationDTO;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import pos.PosServer;

/**
 * The helper-device jobs over NFC: a master pairs a helper, the helper counts, the helper hands its
 * counts back. Both phones run in this process, each with its own Data; the one not in use is
 * stopped. The test holds the phones together: it takes what one pushes, completes the push, and
 * hands the message to the other as the platform's NDEF intent.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperDeviceTest {
    /**
     * The master drags this name onto its pair list, and the test then checks it in the pair
     * payload and in the helper's trimmed count.
     */
    private static final String COOLER = "Walk-in Cooler";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by pair(), and replaced in helperHandsItsCountsBack by a server restarted on the same
     * port; stopPos stops whichever one is current.
     */
    private PosServer pos;
    /**
     * Both phones share one Application, so push and deliver read the same shadow adapter, holding
     * whatever the app in front last registered.
     */
    private ShadowNfcAdapter nfc;
    /**
     * inUse is the phone whose activity runs and whose Data is the singleton; master and helper
     * stay null until startPhone creates them.
     */
    private Phone master, helper, inUse;

    /** One phone: the app on it and its Data. */
    private static final class Phone {
        /**
         * Paused and stopped while the other phone is in use, then restarted and resumed by use().
         */
        ActivityController<MainActivity> app;
        /**
         * Captured right after the phone starts and put back into the singleton by use() when the
         * test switches to this phone.
         */
        Data data;

        MainActivity activity() {
            return app.get();
        }
    }

    @Before
    public void phonesHaveNfc() {
        // The NFC feature flag is set first, then the default adapter is fetched and enabled, so
        // the app sees NFC as present and on.
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
        nfc.setEnabled(true);
    }

    @After
    public void stopPos() {
        if (pos != null) {
            pos.stop();
        }
    }

    @Test
    public void masterPairsAHelper() throws Exception {
        // The pair tag carries the server's auth key and its base URL as both remote and local
        // URL.
        final JSONObject pairTag = payload(pair());
        assertEquals(pos.authKey(), pairTag.getString("authKey"));
        assertEquals(pos.baseUrl(), pairTag.getString("remoteUrl"));
        assertEquals(pos.baseUrl(), pairTag.getString("localUrl"));
        // Comparing the whole JSON array text also proves that no location other than the dragged
        // one was sent.
        assertEquals("[\"" + COOLER + "\"]", pairTag.getJSONArray("locations").toString());
        assertNull(dialog(master, "PairPrompt"));

        // Sending the tag closes PairPrompt and leaves the NFCTagSent success dialog; OK on it
        // removes both that dialog and the pair screen.
        final DialogFragment success = dialog(master, "NFCTagSent");
        backToCount();
        assertNull(child(count(master), "DevicePairCountFragment"));
        assertFalse(success.isAdded());
    }

    @Test
    public void helperCountsTheAllowedLocations() throws Exception {
        // With false the master never opens sync; deliver leaves the helper in use, so
        // Data.getInstance() below is the helper's data.
        helpCount(false);
        assertTrue(Data.getInstance().isSlave());
        assertEquals(pos.authKey(), Data.getInstance().getAuthKey());
        assertEquals(Arrays.asList(COOLER), Data.getInstance().getAllowedLocations());
        // Only the allowed location survives in the helper's trimmed count.
        assertEquals(1, Data.getInstance().getTrimmed().getLocations().size());
        assertEquals(COOLER, Data.getInstance().getTrimmed().getLocations().get(0).getName());
        // The resource is read from the master's activity, but both phones run the same app, so it
        // gives the same text as on the helper.
        assertEquals(master.activity().getString(R.string.slave_device_title, "Weekly"),
                ((TextView) helper.activity().findViewById(R.id.activity_toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, count(helper).getView().findViewById(R.id.slaveMessage).getVisibility());
    }

    @Test
    public void helperHandsItsCountsBack() throws Exception {
        // With true the master sits on its sync screen, ready to take the helper's tag later.
        final NdefMessage pairTag = helpCount(true);
        final SublocationDTO shelf = Data.getInstance().getTrimmed().getLocations().get(0).getSublocations().get(0);
        // Two of the helper's four items are counted here, which gives the arguments (2, 4) of the
        // hand-back text checked below.
        shelf.getItems().get(0).updateCount(7);
        shelf.getItems().get(1).updateCount(3);

        tapMenu(helper, R.id.menu_slave_submit);
        final Fragment handBack = child(count(helper), "SlaveSubmissionCountFragment");
        assertEquals(helper.activity().getString(R.string.slave_submission_counted, 2, 4),
                ((TextView) handBack.getView().findViewById(R.id.txtSlaveSubmission)).getText().toString());
        handBack.getView().findViewById(R.id.btnSlaveSubmit).performClick();
        AppHost.idle();
        child(count(helper), "SyncScreenCountFragment").getView().findViewById(R.id.btnTransmit).performClick();
        // Transmission to the POS finishes off the main thread, so the test polls; the null check
        // comes first because the dialog is added only later.
        AppHost.waitUntil(() -> dialog(helper, "SlaveFinished") != null && dialog(helper, "SlaveFinished").isAdded());
        final JsonObject saved = pos.state().getAsJsonObject("counts");
        // The POS saves counts under keys joined with "|", as shown; both counts reached it before
        // the tag exchange.
        assertEquals(7, saved.getAsJsonObject("1|Shelf A|101").get("count").getAsInt());
        assertEquals(3, saved.getAsJsonObject("1|Shelf A|102").get("count").getAsInt());

        // The helper is still in use, so this is the sync tag it offers after transmitting, and it
        // carries the same auth key.
        final NdefMessage syncTag = push();
        assertEquals(pos.authKey(), payload(syncTag).getString("authKey"));
        final AlertDialog sent = (AlertDialog) dialog(helper, "NFCTagSent").getDialog();
        assertTrue(sent.isShowing());
        // Retry offers the sync tag again.
        sent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(dialog(helper, "SlaveFinished").isAdded());
        assertEquals(payload(syncTag).toString(), payload(push()).toString());

        // The master is waiting for a sync tag, so the pair tag is refused with NFCWrongTag.
        deliver(master, pairTag);
        assertTrue(dialog(master, "NFCWrongTag").getDialog().isShowing());
        dialog(master, "NFCWrongTag").dismiss();
        // With the POS down the merge fails; after OK on the error the tag is taken again.
        final int port = pos.port();
        pos.stop();
        deliver(master, syncTag);
        AppHost.waitUntil(() -> dialog(master, "ServerResponseError") != null);
        ((AlertDialog) dialog(master, "ServerResponseError").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // After OK on the error the master takes the same tag again; this time the server is up
        // and the merge succeeds.
        pos = PosServer.start(port, folder.getRoot().toPath());
        deliver(master, syncTag);
        AppHost.waitUntil(() -> dialog(master, "SlaveCountSynced") != null && dialog(master, "SlaveCountSynced").isAdded());
        // The helper's counts now sit in the master's own frequency count, on the same items the
        // helper set.
        final LocationDTO cooler = Data.getInstance().getFrequency().getLocations().get(0);
        final ItemDTO milk = cooler.getSublocations().get(0).getItems().get(0);
        assertTrue(milk.hasBeenCounted());
        assertEquals(7f, milk.getCount(), 0f);
        assertEquals(3f, cooler.getSublocations().get(0).getItems().get(1).getCount(), 0f);
        dialog(master, "SlaveCountSynced").dismiss();

        // Back on the master's list, Milk's row shows the helper's count.
        master.activity().onBackPressed();
        AppHost.idle();
        final ListView items = count(master).getView().findViewById(R.id.lstItems);
        // Row 0 is Milk; the text is how the list formats the merged count of 7.
        assertEquals("1.75 case", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.txtCount)).getText().toString());
    }

    /**
     * The master scans the count, picks the Walk-in Cooler by dragging it, turns the phone, and sends the pair tag;
     * returns the tag the helper takes.
     */
    private NdefMessage pair() throws Exception {
        // Each call starts a new server and a new master phone, so pair runs at most once per
        // test.
        pos = AppHost.startPos(folder.getRoot().toPath());
        master = startPhone();
        AppHost.scan(master.activity(), pos.countQrPng().toFile());
        // The count screen can show before the trimmed count is loaded, so the test waits for
        // both.
        AppHost.waitUntil(() -> count(master) != null && count(master).isVisible() && Data.getInstance().getTrimmed() != null);

        tapMenu(master, R.id.menu_pair);
        // The clip label "locations" names the list the row is dragged from.
        drop(child(count(master), "DevicePairCountFragment").getView().findViewById(R.id.lstSelected), "locations", COOLER);
        // Turned, the phone keeps the dragged selection.
        master.app.recreate();
        AppHost.idle();
        final Fragment pairScreen = child(count(master), "DevicePairCountFragment");
        assertEquals(1, ((ListView) pairScreen.getView().findViewById(R.id.lstSelected)).getCount());
        pairScreen.getView().findViewById(R.id.assign_locations_btn).performClick();
        AppHost.idle();
        child(pairScreen, "SyncScreenCountFragment").getView().findViewById(R.id.btnTransmit).performClick();
        AppHost.idle();
        assertTrue(dialog(master, "PairPrompt").getDialog().isShowing());
        // What the master offers at this point is the pair tag that the helper will take.
        return push();
    }

    /** The helper takes the pair tag on its Help count screen and loads its part of the count. */
    private NdefMessage helpCount(final boolean masterReceives) throws Exception {
        final NdefMessage pairTag = pair();
        // OK on the master's success dialog returns it to its count before any helper starts.
        backToCount();
        if (masterReceives) {
            tapMenu(master, R.id.menu_sync);
        }

        // startPhone stops the master first; the helper's Phone keeps whatever Data.getInstance()
        // holds once its app has started.
        helper = startPhone();
        helper.activity().findViewById(R.id.btnHelpCount).performClick();
        AppHost.idle();
        // The helper is already in use, so deliver's use() call changes nothing here.
        deliver(helper, pairTag);
        AppHost.waitUntil(() -> count(helper) != null && count(helper).isVisible() && Data.getInstance().getTrimmed() != null);
        return pairTag;
    }

    /** OK on the master's success dialog: the count screen comes back and loads the count again. */
    private void backToCount() throws InterruptedException {
        // Reloading gives the master a new frequency object, so the test waits by reference until
        // it differs from this one; the master must be in use.
        final Object before = Data.getInstance().getFrequency();
        ((AlertDialog) dialog(master, "NFCTagSent").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> count(master).isVisible() && Data.getInstance().getFrequency() != before);
    }

    private Phone startPhone() {
        if (inUse != null) {
            // Stopping the old phone first leaves a single activity in front, and that one
            // registers for NFC.
            inUse.app.pause().stop();
        }
        inUse = new Phone();
        inUse.app = AppHost.startAppController();
        inUse.data = Data.getInstance();
        return inUse;
    }

    /**
     * Switching is a no-op for the phone already in use.
     */
    private void use(final Phone phone) {
        if (inUse != phone) {
            inUse.app.pause().stop();
            inUse = phone;
            // The Data swap comes before restart and resume, so the activity comes back against
            // its own phone's data.
            Data.setInstance(phone.data);
            phone.app.restart().resume();
            AppHost.idle();
        }
    }

    /** The other phone, held against the one in use, takes the pushed message; the push completes on a binder thread. */
    private NdefMessage push() throws InterruptedException {
        // The test calls the app's push callback directly, with a null event, to get the message
        // it offers.
        final NdefMessage message = nfc.getNdefPushMessageCallback().createNdefMessage(null);
        // Completion runs on a separate thread that is joined, and the idle afterwards runs
        // whatever that callback posted to the main thread.
        final Thread binder = new Thread(() -> nfc.getOnNdefPushCompleteCallback().onNdefPushComplete(null));
        binder.start();
        binder.join();
        AppHost.idle();
        return message;
    }

    /** The phone's NFC reads the message and the platform hands it to the app in front as an NDEF tag. */
    private void deliver(final Phone phone, final NdefMessage message) {
        use(phone);
        // The phone receiving must be the one that enabled foreground dispatch on the adapter.
        assertSame(phone.activity(), nfc.getEnabledActivity());
        // The first dispatch filter must accept the MIME type of the message's first record, read
        // from its type bytes as ASCII.
        assertTrue(nfc.getFilters()[0].hasDataType(new String(message.getRecords()[0].getType(), StandardCharsets.US_ASCII)));
        // The platform fills the tag into the app's pending intent, which it can only when mutable.
        assertTrue((shadowOf(nfc.getIntent()).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // newIntent hands the intent to the running activity with both the tag and the message
        // array, as the platform does on discovery.
        phone.app.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, AppHost.ndefTag(message))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
        AppHost.idle();
    }

    private static JSONObject payload(final NdefMessage message) throws Exception {
        // The first record's payload is parsed as UTF-8 JSON; anything that is not a JSON object
        // throws.
        return new JSONObject(new String(message.getRecords()[0].getPayload(), StandardCharsets.UTF_8));
    }

    /** Drags the named row from the other list and drops it on this one. */
    private static void drop(final ListView list, final String fromList, final String name) {
        final ClipData clip = new ClipData(fromList, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(name));
        // DRAG_STARTED comes first, so the list can accept the drag before the drop that carries
        // the clip data.
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(clip.getDescription()).build());
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(-1).setY(-1)
                .setClipDescription(clip.getDescription()).setClipData(clip).build());
        AppHost.idle();
    }

    private static void tapMenu(final Phone phone, final int id) {
        // The item must be visible and enabled, so a test fails if the app hides or disables the
        // menu entry.
        final MenuItem item = shadowOf(phone.activity()).getOptionsMenu().findItem(id);
        assertTrue(item.isVisible() && item.isEnabled());
        phone.activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        AppHost.idle();
    }

    private static FrequencyCountFragment count(final Phone phone) {
        // The count screen is nested in MenuFragment's child manager; the result is null while it
        // is not added, which the waits rely on.
        final Fragment menu = phone.activity().getSupportFragmentManager().findFragmentByTag("MenuFragment");
        return (FrequencyCountFragment) menu.getChildFragmentManager().findFragmentByTag("FrequencyCountFragment");
    }

    private static Fragment child(final Fragment parent, final String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static DialogFragment dialog(final Phone phone, final String tag) {
        // Returns null when no fragment has this tag, which is why the waits test for null first.
        return (DialogFragment) phone.activity().getSupportFragmentManager().findFragmentByTag(tag);
    }
}
