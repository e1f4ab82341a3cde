/*
 * Drives the app under Robolectric against a PosServer that keeps its data in a temporary folder.
 * openCount starts the server, launches the app and scans the count QR image. Each test then sets
 * item counts directly on the shared Data model and works the toolbar menu and the Submit button.
 * It checks the dialogs, the fragments and the state the server recorded. openCount must run
 * first, because it sets pos and activity, which every helper and stopPos read. Fragments are
 * found by tag down the chain MenuFragment, FrequencyCountFragment, VariancesCountFragment, and
 * then the review or result fragment, so each helper depends on the one above it.
 */
package com.calvano.inventoryapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.ItemDTO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import pos.PosServer;

/** Show all, Submit with its rules, and the POS's answer, from the count screen. */
@RunWith(RobolectricTestRunner.class)
public class SubmitCountTest {
    /**
     * A fresh folder for each test holds the server's store.json, so edits made by openCount never
     * carry over to another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by openCount, and replaced there when store.json is edited and the server restarted.
     */
    private PosServer pos;
    private MainActivity activity;

    @After
    public void stopPos() {
        // pos is still null when startPos threw. The guard keeps that first failure from being
        // hidden by a NullPointerException.
        if (pos != null) {
            pos.stop();
        }
    }

    @Test
    public void showAllListsEveryItemAndReviewShowsItsPlaces() throws Exception {
        openCount();
        // Whole Milk is counted at 1 over its on-hand, so it is the one row that gets a variance
        // text.
        count("Whole Milk", 1);
        menu(R.id.menu_show_all);
        final ListAdapter rows = variancesList().getAdapter();
        // Show all lists the six items in alphabetical order, counted or not.
        assertEquals(List.of("All-Purpose Flour", "Butter", "Canned Tomatoes", "Chicken Breast", "Lemons", "Whole Milk"),
                names(rows));
        // Row 5 is Whole Milk, whose variance reads 0.25 case. Row 0, All-Purpose Flour, was never
        // counted and shows an empty variance.
        assertEquals("0.25 case", text(rows.getView(5, null, variancesList()), R.id.txtVariance));
        assertEquals("", text(rows.getView(0, null, variancesList()), R.id.txtVariance));

        // Position 4 is Lemons. The click opens its review as a child of the variances fragment,
        // listing the item's two other locations.
        variancesList().performItemClick(null, 4, 401);
        AppHost.idle();
        final Fragment review = variances().getChildFragmentManager().findFragmentByTag("ItemDetailsCountFragment");
        assertTrue(review.isVisible());
        assertEquals(2, ((ListView) review.getView().findViewById(R.id.lstOtherLocations)).getAdapter().getCount());
        // Back removes the review and leaves the variances list visible under it.
        activity.onBackPressed();
        AppHost.idle();
        assertFalse(review.isAdded());
        assertTrue(variances().isVisible());
    }

    @Test
    public void submitShowsTopVariancesThenSkippedItemsThenSuccess() throws Exception {
        // Capping totalTopVariances at 2 makes the submit screen list only two items. Here the app
        // ranks Chicken Breast ahead of Butter.
        openCount("\"totalTopVariances\": 10", "\"totalTopVariances\": 2");
        countAllBut("Canned Tomatoes");
        menu(R.id.menu_submit);
        assertEquals(List.of("Chicken Breast", "Butter"), names(variancesList().getAdapter()));

        // Canned Tomatoes is uncounted, yet the server takes the submission. The app reports it as
        // skipped and shows the "with messages" result text.
        clickSubmit();
        AppHost.waitUntil(() -> dialog("SkippedItemsErrorDialog") != null);
        final TextView skipped = dialog("SkippedItemsErrorDialog").getDialog().findViewById(R.id.suspend_dialog_errors_tv);
        assertEquals("Canned Tomatoes", skipped.getText().toString().trim());
        assertEquals(activity.getString(R.string.submission_with_messages), resultText());
        assertTrue(pos.state().get("submitted").getAsBoolean());
        // The server receives the count's scan time as epoch milliseconds.
        assertEquals(Data.getInstance().getScanTime().getTime(), pos.state().get("scanTime").getAsLong());
        // The key 1|Shelf A|101 is Whole Milk. Its saved count of 13 is its on-hand plus the 1
        // that countAllBut adds.
        assertEquals(13, pos.state().getAsJsonObject("counts").getAsJsonObject("1|Shelf A|101").get("count").getAsInt());

        // Back from the result ends the count: the start menu, with the data reset.
        dialog("SkippedItemsErrorDialog").dismiss();
        activity.onBackPressed();
        AppHost.idle();
        // After the reset the count fragment is gone, and Data's type goes back to -1.
        assertNull(menuFragment().getChildFragmentManager().findFragmentByTag("FrequencyCountFragment"));
        assertEquals(-1, Data.getInstance().getType());

        // Scanning the same QR image opens a new count, which starts without the counts made
        // above.
        AppHost.scan(activity, pos.countQrPng().toFile());
        waitForCountScreen();
        // Only Canned Tomatoes is counted this time, and the submit still ends in the plain
        // success text.
        count("Canned Tomatoes", 2);
        menu(R.id.menu_submit);
        clickSubmit();
        AppHost.waitUntil(() -> activity.getString(R.string.submission_successful).equals(resultText()));
        assertEquals(32, pos.state().getAsJsonObject("counts").getAsJsonObject("2|Rack 1|302").get("count").getAsInt());
    }

    @Test
    public void forceCountNeedsEveryItemCounted() throws Exception {
        // With forceCount on, Submit is refused on the device while any item is uncounted, and
        // nothing reaches the server.
        openCount("\"forceCount\": false", "\"forceCount\": true");
        countAllBut("Canned Tomatoes");
        menu(R.id.menu_submit);
        clickSubmit();
        assertRefused(R.string.submit_uncounted_items);

        // The same variances screen stays open, so counting the last item and pressing Submit
        // again is enough.
        count("Canned Tomatoes", 2);
        clickSubmit();
        AppHost.waitUntil(() -> activity.getString(R.string.submission_successful).equals(resultText()));
    }

    @Test
    public void deniedVariancesBlockTheSubmitExceptUnbandedItems() throws Exception {
        // denyExcessiveVariances turns the warning into a refusal. Every expectedVariance of 300
        // becomes -1.
        openCount("\"denyExcessiveVariances\": false", "\"denyExcessiveVariances\": true",
                "\"expectedVariance\": 300", "\"expectedVariance\": -1");
        countAllBut();
        count("Whole Milk", 10);
        // Lemons is 100 over its on-hand, far outside any band.
        count("Lemons", 100);
        menu(R.id.menu_submit);
        clickSubmit();
        assertRefused(R.string.submit_excessive_variances_denied);

        // Milk goes back within its band, and Lemons, still 100 over, no longer blocks the submit.
        // By the test's name, this is because the -1 edit left Lemons with no band.
        count("Whole Milk", 1);
        clickSubmit();
        AppHost.waitUntil(() -> activity.getString(R.string.submission_successful).equals(resultText()));
    }

    @Test
    public void excessiveVariancesWarnUntilOverridden() throws Exception {
        // With the default store rules, a variance outside the band only warns.
        openCount();
        countAllBut();
        count("Whole Milk", 10);
        menu(R.id.menu_submit);
        clickSubmit();
        assertRefused(R.string.submit_excessive_variances_warning);
        // The negative button cancels the submit, so no result fragment is added.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertNull(result());

        clickSubmit();
        // The positive button overrides the warning and the submission goes through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> activity.getString(R.string.submission_successful).equals(resultText()));
    }

    /** Starts the POS (its store.json edited by pairs of from, to), the app, and scans the count. */
    private void openCount(final String... edits) throws Exception {
        final Path data = folder.getRoot().toPath();
        // startPos writes the default store.json into the folder, which is why the edits below can
        // read it.
        pos = AppHost.startPos(data);
        if (edits.length > 0) {
            // The server is stopped before the file is rewritten. PosServer.start then starts a
            // new one on the edited folder, so the rules it serves are the edited ones.
            pos.stop();
            String store = new String(Files.readAllBytes(data.resolve("store.json")), "UTF-8");
            for (int i = 0; i < edits.length; i += 2) {
                // Fails fast if the default store no longer contains the text to edit, which would
                // otherwise make the edit silently do nothing. Edits come in pairs: an odd count
                // makes edits[i + 1] throw.
                assertTrue(store.contains(edits[i]));
                // String.replace changes every occurrence of the text, not just the first.
                store = store.replace(edits[i], edits[i + 1]);
            }
            Files.write(data.resolve("store.json"), store.getBytes("UTF-8"));
            pos = PosServer.start(0, data);
        }
        activity = AppHost.startApp();
        // The count loads after the scan, so the test waits for the count screen rather than
        // checking it at once.
        AppHost.scan(activity, pos.countQrPng().toFile());
        waitForCountScreen();
    }

    private void waitForCountScreen() throws InterruptedException {
        // The screen counts as ready only when it is visible and its item list has an adapter,
        // which means the count data has arrived.
        AppHost.waitUntil(() -> frequency() != null && frequency().isVisible()
                && ((ListView) frequency().getView().findViewById(R.id.lstItems)).getAdapter() != null);
    }

    /** Counts as the item screen does, within the expected band, every item but the given one. */
    private static void countAllBut(final String... uncounted) {
        final String[] names = {"Whole Milk", "Butter", "Chicken Breast", "Lemons", "All-Purpose Flour", "Canned Tomatoes"};
        // The differences match the names by index. For example, Butter is counted 2 over its
        // on-hand, and Canned Tomatoes is skipped when it is passed in.
        final int[] diffs = {1, 2, 5, 8, 12, 2};
        for (int i = 0; i < names.length; i++) {
            if (!List.of(uncounted).contains(names[i])) {
                count(names[i], diffs[i]);
            }
        }
    }

    /**
     * Sets the count on the first item of that name in the trimmed data, bypassing the UI. An
     * on-hand of 12 and a difference of 1 gives 13.
     */
    private static void count(final String name, final float diffFromOnHand) {
        final ItemDTO item = DTOUtils.firstOccurrence(Data.getInstance().getTrimmed(), name);
        item.updateCount(item.getOnHand() + diffFromOnHand);
    }

    private void menu(final int id) {
        // Idling first lets any pending fragment change settle the toolbar menu. The visibility
        // assert then checks that the action is offered before it is triggered.
        AppHost.idle();
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        // Runs the fragment transaction the action started, so the next lookup by tag finds it.
        AppHost.idle();
    }

    private void clickSubmit() {
        variances().getView().findViewById(R.id.btnSubmitCount).performClick();
        AppHost.idle();
    }

    private void assertRefused(final int message) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal is the latest AlertDialog, and it is compared by its message text.
        assertEquals(activity.getString(message), String.valueOf(shadowOf(dialog).getMessage()));
        assertNull(result());
        // A refused submit must never reach the server, so its submitted flag stays false.
        assertFalse(pos.state().get("submitted").getAsBoolean());
    }

    private static List<String> names(final ListAdapter rows) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each adapter item is cast to ItemDTO. A different row type throws
            // ClassCastException.
            names.add(((ItemDTO) rows.getItem(i)).getName());
        }
        return names;
    }

    private static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MenuFragment menuFragment() {
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    private Fragment frequency() {
        return menuFragment().getChildFragmentManager().findFragmentByTag("FrequencyCountFragment");
    }

    private Fragment variances() {
        return frequency().getChildFragmentManager().findFragmentByTag("VariancesCountFragment");
    }

    private ListView variancesList() {
        return variances().getView().findViewById(R.id.lstVariances);
    }

    private Fragment result() {
        return variances().getChildFragmentManager().findFragmentByTag("SubmissionResultCountFragment");
    }

    private String resultText() {
        final Fragment result = result();
        // Gives null while the result fragment is missing or its view is not yet created, so
        // waitUntil can poll this safely.
        return result == null || result.getView() == null ? null
                : ((TextView) result.getView().findViewById(R.id.txtSubmissionResult)).getText().toString();
    }

    private DialogFragment dialog(final String tag) {
        // Dialogs are added to the activity's manager, not to the nested child managers that the
        // other helpers search.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
