/*
 * Tests CountSyncService under Robolectric against a PosServer. openTheCount starts the server,
 * launches the app and scans the count. Each test then moves the main looper's clock with minutes
 * to fire the periodic sync, and checks the counts the server saved, the count screen's sync
 * display and its color, and the dialogs. Results are awaited with AppHost.waitUntil rather than
 * read as soon as the clock moves. Outages are made either by stopping the server and restarting
 * it on the same port, or by removing the active network from the connectivity shadow.
 */
package com.calvano.inventoryapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.events.PauseSyncServiceEvent;
import com.calvano.inventoryapp.fragments.FrequencyCountFragment;
import com.calvano.inventoryapp.fragments.SettingsFragment;
import com.calvano.inventoryapp.utils.NetworkUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import pos.PosServer;

/** Auto-sync of the count to the POS, the sync display's warnings, and "Sync now". */
@RunWith(RobolectricTestRunner.class)
public class CountSyncServiceTest {
    /** The first item of the store's count, as the POS keys its saved counts. */
    private static final String MILK = "1|Shelf A|101";

    /**
     * Holds the server's data, including store.json, for this test only.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private PosServer pos;
    private MainActivity activity;
    /**
     * The count screen found once the count has loaded. display reads the sync display from its
     * child fragments.
     */
    private FrequencyCountFragment count;

    @Before
    public void openTheCount() throws Exception {
        data = folder.getRoot().toPath();
        pos = AppHost.startPos(data);
        activity = AppHost.startApp();
        AppHost.scan(activity, pos.countQrPng().toFile());
        // Waits until the count screen is visible and Data holds the trimmed count, which means
        // the scanned count has fully loaded.
        AppHost.waitUntil(() -> countScreen() != null && countScreen().isVisible() && Data.getInstance().getTrimmed() != null);
        count = countScreen();
    }

    @After
    public void stopPos() {
        // When a test restarted the server, pos holds the new one, so this stops that one.
        pos.stop();
    }

    @Test
    public void countIsSavedAtThePosEveryFiveMinutes() throws Exception {
        // The count is set to 7 outright, not relative to on-hand.
        milk().updateCount(7);
        final long before = System.currentTimeMillis();
        // Four minutes is not enough for a sync. The fifth minute triggers it, so the save happens
        // at five minutes.
        minutes(4);
        assertFalse(saved().has(MILK));
        minutes(1);
        AppHost.waitUntil(() -> saved().has(MILK));
        assertEquals(7, saved().getAsJsonObject(MILK).get("count").getAsDouble(), 0);
        // lastSync must be a time after the count was changed.
        AppHost.waitUntil(() -> Data.getInstance().getLastSync() != null && Data.getInstance().getLastSync().getTime() >= before);

        minutes(1);
        final long lastSync = Data.getInstance().getLastSync().getTime();
        // After one more minute, the display shows the last sync as relative time at minute
        // resolution.
        assertEquals(DateUtils.getRelativeTimeSpanString(lastSync, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString(),
                text(R.id.txtLastSync));

        // The submission pauses the sync.
        App.getBus().post(new PauseSyncServiceEvent());
        milk().updateCount(9);
        minutes(10);
        // The sleep gives any request already in flight time to land, so an unchanged 7 shows that
        // no sync ran while paused.
        Thread.sleep(500);
        AppHost.idle();
        assertEquals(7, saved().getAsJsonObject(MILK).get("count").getAsDouble(), 0);
    }

    @Test
    public void failuresRaiseTheWarningAndSyncNowSavesOnceThePosIsBack() throws Exception {
        // Milk is counted on its item screen and left with Done; the warnings still reach the count screen.
        ((ListView) count.getView().findViewById(R.id.lstItems)).performItemClick(null, 0, 0);
        AppHost.idle();
        final Fragment details = count.getChildFragmentManager().findFragmentByTag("ItemDetailsCountFragment");
        details.getChildFragmentManager().findFragmentById(R.id.calculator).getView().findViewWithTag("btn7").performClick();
        details.getView().findViewById(R.id.btnDoneItem).performClick();
        AppHost.idle();
        // The port is kept so that the server can come back at the same address the app syncs to.
        final int port = pos.port();
        pos.stop();
        final CountSyncService sync = CountSyncService.getInstance(activity);
        for (int i = 1; i <= 3; i++) {
            // The display stays hidden after the first and second failures, and appears only after
            // the third.
            assertEquals(View.GONE, display().getVisibility());
            minutes(5);
            final int failures = i;
            AppHost.waitUntil(() -> sync.getFailures() == failures);
        }
        // Three failures with the server down give orange. The next test gets red with no network.
        assertEquals(View.VISIBLE, display().getVisibility());
        assertEquals(activity.getColor(android.R.color.holo_orange_light), ((TextView) display().findViewById(R.id.txtLastSync)).getCurrentTextColor());

        // A sync the user asks for explains its failure.
        display().findViewById(R.id.btnSync).performClick();
        AppHost.waitUntil(() -> dialog("onClientError") != null);
        assertEquals(NetworkUtils.explainConnectivityFailure(activity), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        display().findViewById(R.id.alertDisplay).performClick();
        AppHost.idle();
        // The alert reports 4 failures: the three timed ones plus the one the user asked for.
        assertEquals(activity.getResources().getQuantityString(R.plurals.alert_suspension_failure, 4, 4), message());
        pos = PosServer.start(port, data);
        // The server is back before the negative button is pressed. The sync that follows saves
        // Milk, hides the display and sets the failure count back to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitUntil(() -> saved().has(MILK) && display().getVisibility() == View.GONE);
        assertEquals(0, sync.getFailures());
    }

    @Test
    public void withoutNetworkTheRedWarningShowsAlsoOverSettings() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_show_settings);
        AppHost.idle();
        // Settings replaces the count screen's container, yet the sync display above it still
        // receives the warning.
        assertTrue(count.getChildFragmentManager().findFragmentById(R.id.frequency_fragment_container) instanceof SettingsFragment);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int i = 0; i < 3; i++) {
            minutes(5);
        }
        // The failures are read right after the three ticks, without polling.
        assertEquals(3, CountSyncService.getInstance(activity).getFailures());
        assertEquals(View.VISIBLE, display().getVisibility());
        assertEquals(activity.getColor(android.R.color.holo_red_light), ((TextView) display().findViewById(R.id.txtLastSync)).getCurrentTextColor());
        // With no network, a toast also names the cause.
        assertEquals(activity.getString(R.string.connectivity_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWarningThatCameWhileTheItemScreenWasCoveredShowsOnItsReturn() throws Exception {
        ((ListView) count.getView().findViewById(R.id.lstItems)).performItemClick(null, 0, 0);
        AppHost.idle();
        final Fragment details = count.getChildFragmentManager().findFragmentByTag("ItemDetailsCountFragment");
        shadowOf(activity).clickMenuItem(R.id.menu_show_settings);
        AppHost.idle();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The failure arrives while Settings covers the item screen.
        minutes(5);
        activity.onBackPressed();
        AppHost.idle();
        // After Back, the item screen's own sync display shows the red warning that arrived while
        // it was covered.
        final View shown = details.getChildFragmentManager().findFragmentById(R.id.syncDisplay).getView();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(activity.getColor(android.R.color.holo_red_light), ((TextView) shown.findViewById(R.id.txtLastSync)).getCurrentTextColor());
    }

    @Test
    public void countTreeChangedOnThePosShowsItsDialog() throws Exception {
        final int port = pos.port();
        pos.stop();
        final Path store = data.resolve("store.json");
        // Only the first "id": 101 is changed, to 199. The server's count no longer matches the
        // one the app holds.
        Files.write(store, new String(Files.readAllBytes(store), "UTF-8")
                .replaceFirst("\"id\": 101,", "\"id\": 199,").getBytes("UTF-8"));
        pos = PosServer.start(port, data);
        minutes(5);
        AppHost.waitUntil(() -> dialog("SevereSyncErrorDialog") != null);
        // The dialog text starts with the tree-changed message and cannot be dismissed by
        // cancelling.
        assertTrue(message().startsWith(activity.getString(R.string.frequency_tree_changed, "Frequency has been modified")));
        assertFalse(dialog("SevereSyncErrorDialog").isCancelable());
    }

    private FrequencyCountFragment countScreen() {
        return (FrequencyCountFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuFragment")
                .getChildFragmentManager().findFragmentByTag("FrequencyCountFragment");
    }

    private ItemDTO milk() {
        // The first item of the first sublocation of the first location is the item that MILK
        // names.
        return Data.getInstance().getTrimmed().getLocations().get(0).getSublocations().get(0).getItems().get(0);
    }

    private JsonObject saved() {
        return pos.state().getAsJsonObject("counts");
    }

    private View display() {
        return count.getChildFragmentManager().findFragmentById(R.id.syncDisplay).getView();
    }

    private String text(final int id) {
        return ((TextView) display().findViewById(id)).getText().toString();
    }

    private DialogFragment dialog(final String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String message() {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Moves the clock on, running what falls due on the main looper. */
    private static void minutes(final int minutes) throws InterruptedException {
        // idleFor moves Robolectric's clock forward and runs the main-looper tasks that fall due,
        // including the sync timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        AppHost.idle();
    }
}
