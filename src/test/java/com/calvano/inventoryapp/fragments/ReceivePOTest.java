/*
 * Drives receiving a purchase order end to end: scanning the PO code, filling the form (invoice
 * lookup, date, time, fees), counting items, the summary, and submission to a PosServer. The tests
 * assert on dialogs, totals and the receipt the server stores. Every test begins with openForm,
 * which starts the server and app and waits until the form shows INV-1001; enterInvoice can load
 * another order by its invoice number. Helpers reach fragments by tag through the activity,
 * MenuFragment and nested child managers, and each UI action is followed by AppHost.idle so queued
 * main-thread work runs before the next assertion, while server calls are awaited with waitUntil.
 * recreate() replaces activity, so helpers always read the current field.
 */
package com.calvano.inventoryapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.PurchaseOrderItemDTO;
import com.calvano.inventoryapp.misc.ThreeStateView.States;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import pos.PosServer;

/** Receiving a purchase order: the form, counting its items and submitting it to the POS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReceivePOTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stopped after each test; a test that stops it itself sets it to null, so stopPos skips it.
     */
    private PosServer pos;
    /**
     * Reassigned by recreate(), because recreating makes a new activity instance.
     */
    private MainActivity activity;

    @After
    public void stopPos() {
        if (pos != null) {
            pos.stop();
        }
    }

    @Test
    public void receivesAPurchaseOrderFromScanToThePosAnswer() throws Exception {
        final ReceivePOFragment form = openForm();
        enterInvoice(form, "INV-2002");
        // The lookup by invoice runs against the server, so the test polls until the loaded order
        // changes to 5002.
        AppHost.waitUntil(() -> Data.getInstance().getPurchaseOrder().getPoNumber() == 5002);
        assertEquals("PO #5002", text(form, R.id.txtTitle));
        final Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(form, R.id.btnSetDate);
        ((DatePickerDialog) dialog("DatePickerDialog")).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        confirm("DatePickerDialog");
        click(form, R.id.btnSetTime);
        ((TimePickerDialog) dialog("TimePickerDialog")).updateTime(7, 45);
        confirm("TimePickerDialog");
        ((EditText) form.getView().findViewById(R.id.txtDeliveryCharge)).setText("12,50");
        // The second PO has no invoice total; the first one's is not kept.
        assertEquals("", text(form, R.id.txtInvoiceTotal));
        ((EditText) form.getView().findViewById(R.id.txtInvoiceTotal)).setText("100");
        click(form, R.id.btnProceed);

        final CountingPOFragment counting = counting(form);
        // Marking row 0 received gives OK; changing row 1's quantity, unit and price gives
        // CHANGED.
        row(counting, 0).findViewById(R.id.tsvChecked).performClick();
        calculator(counting, 1, R.id.btnQuantity, "4");
        chooseUnit(counting, 1, "can");
        calculator(counting, 1, R.id.btnTotalPrice, "20");
        assertEquals(Arrays.asList(States.OK, States.CHANGED), Data.getInstance().getModifiedPOItems());
        // A search for "tom" narrows the list to one row; tapping that row brings back both.
        search("tom");
        AppHost.waitUntil(() -> list(counting).getAdapter().getCount() == 1);
        row(counting, 0).performClick();
        AppHost.idle();
        assertEquals(2, list(counting).getAdapter().getCount());

        final Fragment summary = summary(counting);
        // Lemons 2 cases at 40.25 and Canned Tomatoes 4 cans at 5.00, plus 12.50 delivery.
        assertEquals("$100.50", text(summary, R.id.txtItemTotal));
        assertEquals("$113.00", text(summary, R.id.txtGrandTotal));
        click(summary, R.id.proceed_po_summary);
        // The grand total of 113.00 differs from the entered invoice total of 100.00, so the
        // mismatch dialog appears; OK submits anyway.
        assertEquals(activity.getString(R.string.invoice_number_mismatch, "$113.00", "$100.00"), message());
        confirm("MismatchDialog");
        AppHost.waitUntil(() -> pos.state().getAsJsonObject("receivedPOs").has("5002"));

        final JsonObject received = pos.state().getAsJsonObject("receivedPOs").getAsJsonObject("5002");
        assertEquals("INV-2002", received.get("invoiceNumber").getAsString());
        assertEquals(1250, received.get("deliveryCharge").getAsLong());
        final Calendar time = Calendar.getInstance();
        time.setTimeInMillis(received.get("timeReceived").getAsLong());
        // Only the day and the minute of day are compared: 7 * 60 + 45 = 465 minutes for 07:45.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), time.get(Calendar.DAY_OF_YEAR));
        assertEquals(7 * 60 + 45, time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
        final JsonObject tomatoes = received.getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("can", tomatoes.get("receivedUnit").getAsString());
        // A total of 20 for 4 cans is 5.00 each, stored as 500 cents.
        assertEquals(500, tomatoes.get("receivedUnitPrice").getAsDouble(), 0.001);
        final Fragment result = summary.getChildFragmentManager().findFragmentByTag("SubmissionResultPOFragment");
        // The server answers with two log messages, so the result reads as a submission with
        // messages.
        AppHost.waitUntil(() -> ((ListView) result.getView().findViewById(R.id.lstSubmissionLog)).getCount() == 2);
        assertEquals(activity.getString(R.string.submission_with_messages), text(result, R.id.txtSubmissionResult));

        // Back from the result leaves receiving altogether: the menu shows and the form is
        // removed.
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(menu().isVisible());
        assertNull(menu().getChildFragmentManager().findFragmentByTag("ReceivePOFragment"));
    }

    @Test
    public void formRulesThenAMatchingReceipt() throws Exception {
        ReceivePOFragment form = openForm();
        // Only spaces: no lookup, and the required invoice number is missing.
        enterInvoice(form, "  ");
        proceedFails(form, R.string.missing_invoice_number);
        enterInvoice(form, "INV-1001");
        AppHost.waitUntil(() -> "INV-1001".equals(Data.getInstance().getPurchaseOrder().getInvoiceNumber()));

        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        click(form, R.id.btnSetDate);
        ((DatePickerDialog) dialog("DatePickerDialog")).updateDate(nextYear.get(Calendar.YEAR), 0, 1);
        confirm("DatePickerDialog");
        proceedFails(form, R.string.po_receipt_date_invalid);
        click(form, R.id.btnSetDate);
        ((DatePickerDialog) dialog("DatePickerDialog")).updateDate(nextYear.get(Calendar.YEAR) - 1, 0, 1);
        confirm("DatePickerDialog");
        // Recreated on the form (as by a rotation), it keeps the picked date and a typed fee: no reload overwrites them.
        final String date = text(form, R.id.btnSetDate);
        ((EditText) form.getView().findViewById(R.id.txtDeliveryCharge)).setText("15");
        recreate();
        form = form();
        // Waits until the most recent dialog is no longer showing before reading the new form.
        AppHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(date, text(form, R.id.btnSetDate));
        assertEquals("15", text(form, R.id.txtDeliveryCharge));

        // Pairs of field id and expected error; each field gets "1.2.3" alone and is then
        // restored, so only one field is invalid at a time.
        final int[][] amounts = {{R.id.txtDeliveryCharge, R.string.invalid_delivery_charge}, {R.id.txtDeposits, R.string.invalid_deposits},
                {R.id.txtOtherFees, R.string.invalid_other_fees}, {R.id.txtTax, R.string.invalid_tax},
                {R.id.txtInvoiceTotal, R.string.invalid_invoice_total}};
        for (int[] amount : amounts) {
            final EditText field = form.getView().findViewById(amount[0]);
            final String before = field.getText().toString();
            field.setText("1.2.3");
            proceedFails(form, amount[1]);
            field.setText(before);
        }
        ((EditText) form.getView().findViewById(R.id.txtInvoiceTotal)).setText("");
        proceedFails(form, R.string.missing_invoice_total);
        // Clearing the field does not clear the order's loaded invoice total of 300.88, held in
        // cents as 30088.
        assertEquals(30088, Data.getInstance().getPurchaseOrder().getInvoiceTotal());

        ((EditText) form.getView().findViewById(R.id.txtInvoiceTotal)).setText("300.88");
        click(form, R.id.btnProceed);
        // Recreated on the items (as by a theme switch), the form still has its invoice number.
        recreate();
        // Back from the items returns to the form, which must still show the invoice number.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals("INV-1001", text(form(), R.id.btnInvoiceNumber));
        click(form(), R.id.btnProceed);

        // Received as ordered, the items make the invoice total: no override, and a plain success.
        final CountingPOFragment counting = counting(form());
        // Quantities 3 and 2 are entered for the two items; no mismatch dialog follows, only the
        // plain completion prompt.
        calculator(counting, 0, R.id.btnQuantity, "3");
        calculator(counting, 1, R.id.btnQuantity, "2");
        final Fragment summary = summary(counting);
        click(summary, R.id.proceed_po_summary);
        assertEquals(activity.getString(R.string.prompt_complete_receipt), message());
        confirm("PromptSubmissionDialog");
        final Fragment result = summary.getChildFragmentManager().findFragmentByTag("SubmissionResultPOFragment");
        AppHost.waitUntil(() -> activity.getString(R.string.submission_successful).equals(text(result, R.id.txtSubmissionResult)));
        // A plain success leaves the submission log empty.
        assertEquals(0, ((ListView) result.getView().findViewById(R.id.lstSubmissionLog)).getCount());
        assertEquals(30088, pos.state().getAsJsonObject("receivedPOs").getAsJsonObject("5001").get("invoiceTotal").getAsLong());
    }

    @Test
    public void submissionThePosDoesNotAnswerReturnsToTheSummary() throws Exception {
        final ReceivePOFragment form = openForm();
        click(form, R.id.btnProceed);
        final CountingPOFragment counting = counting(form);
        calculator(counting, 0, R.id.btnQuantity, "3");
        calculator(counting, 1, R.id.btnQuantity, "2");
        final Fragment summary = summary(counting);
        click(summary, R.id.proceed_po_summary);
        // The server stops after the prompt appears but before OK, so the submission itself fails.
        pos.stop();
        confirm("PromptSubmissionDialog");
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ServerResponseError") != null);
        confirm("ServerResponseError");
        // After OK on the error no result screen is added, and the summary stays on view for
        // another try.
        assertNull(summary.getChildFragmentManager().findFragmentByTag("SubmissionResultPOFragment"));
        assertTrue(summary.isVisible());
        // Cleared so stopPos does not stop the server a second time.
        pos = null;
    }

    @Test
    public void unknownInvoiceKeepsTheOrderAndBackAbandonsIt() throws Exception {
        final ReceivePOFragment form = openForm();
        // This invoice number is not on the server, so the lookup fails with an "Invoice error"
        // dialog.
        enterInvoice(form, "INV-9999");
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ServerResponseError") != null);
        assertEquals(activity.getString(R.string.load_by_invoice_failed, "INV-9999"), message());
        assertEquals("Invoice error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm("ServerResponseError");
        assertTrue(form.isVisible());
        // The failed lookup leaves the order already loaded, PO 5001, in place.
        assertEquals(5001, Data.getInstance().getPurchaseOrder().getPoNumber());

        activity.onBackPressed();
        AppHost.idle();
        // Back on the form asks to abandon the order by its number; OK returns to the menu.
        assertEquals(activity.getString(R.string.prompt_abandon_po, 5001), message());
        confirm("AbandonPODialog");
        assertTrue(menu().isVisible());
        assertNull(menu().getChildFragmentManager().findFragmentByTag("ReceivePOFragment"));
    }

    @Test
    public void countingRules() throws Exception {
        final ReceivePOFragment form = openForm();
        enterInvoice(form, "INV-2002");
        AppHost.waitUntil(() -> Data.getInstance().getPurchaseOrder().getPoNumber() == 5002);
        ((EditText) form.getView().findViewById(R.id.txtInvoiceTotal)).setText("1");
        click(form, R.id.btnProceed);
        final CountingPOFragment counting = counting(form);
        final PurchaseOrderItemDTO lemons = Data.getInstance().getPurchaseOrder().getItems().get(0);
        final PurchaseOrderItemDTO tomatoes = Data.getInstance().getPurchaseOrder().getItems().get(1);

        // Submitting with the tomatoes at no quantity is stopped by the catchweight dialog, naming
        // the item.
        shadowOf(activity).clickMenuItem(R.id.menu_submit_po);
        AppHost.idle();
        assertEquals(activity.getString(R.string.catchweight_with_no_quantity, "Canned Tomatoes"), message());
        confirm("CatchweightEmpty");

        // The received mark: refused without a quantity, set, kept on No, cleared on Yes.
        row(counting, 1).findViewById(R.id.tsvChecked).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.cannot_mark_received, "Canned Tomatoes"), message());
        confirm("CannotMarkReceivedDialog");
        row(counting, 0).findViewById(R.id.tsvChecked).performClick();
        assertEquals(States.OK, Data.getInstance().getModifiedPOItems().get(0));
        // A second tap on a marked row asks to unmark it; No keeps OK.
        row(counting, 0).findViewById(R.id.tsvChecked).performClick();
        AppHost.idle();
        ((AlertDialog) dialog("UnmarkReceivedDialog")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(States.OK, Data.getInstance().getModifiedPOItems().get(0));
        row(counting, 0).findViewById(R.id.tsvChecked).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.prompt_unmark_received, "Lemons"), message());
        confirm("UnmarkReceivedDialog");
        assertEquals(States.UNKNOWN, Data.getInstance().getModifiedPOItems().get(0));

        // The unit: the price follows the unit chosen, and the item counts as changed.
        chooseUnit(counting, 0, "each");
        assertEquals("each", lemons.getReceivedUnit());
        assertEquals(35, lemons.getReceivedUnitPrice(), 0);
        assertEquals(States.CHANGED, Data.getInstance().getModifiedPOItems().get(0));
        assertEquals("each", ((TextView) row(counting, 0).findViewById(R.id.btnUnit)).getText().toString());
        chooseUnit(counting, 0, "case");
        // Back to case, the price returns to its case value, in cents.
        assertEquals(4025, lemons.getReceivedUnitPrice(), 0);
        // A changed item keeps its mark.
        row(counting, 0).findViewById(R.id.tsvChecked).performClick();
        AppHost.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UnmarkReceivedDialog"));
        assertEquals(States.CHANGED, Data.getInstance().getModifiedPOItems().get(0));
        // The unit changes on the lemons leave the tomatoes' quantity untouched.
        assertEquals(null, tomatoes.getReceivedQuantity());

        // Search: no match keeps the list, a match filters it, Back shows all again.
        search("kiwi");
        AppHost.waitUntil(() -> activity.getString(R.string.no_items_found, "kiwi").equals(ShadowToast.getTextOfLatestToast()));
        // With no match a toast appears and the list keeps both items.
        assertEquals(2, list(counting).getAdapter().getCount());
        // Upper case "TOMA" still finds Canned Tomatoes, so the match ignores case.
        search("TOMA");
        AppHost.waitUntil(() -> list(counting).getAdapter().getCount() == 1);
        assertEquals(tomatoes, list(counting).getAdapter().getItem(0));
        // While the search narrows the list, the row's mark and a quantity go to the item found:
        // the mark is refused, as Canned Tomatoes has no quantity yet.
        row(counting, 0).findViewById(R.id.tsvChecked).performClick();
        AppHost.idle();
        confirm("CannotMarkReceivedDialog");
        calculator(counting, 0, R.id.btnQuantity, "5");
        // Quantity 5, entered on filtered row 0, reaches the tomatoes; the lemons are CHANGED from
        // the unit switch.
        assertEquals(Arrays.asList(States.CHANGED, States.CHANGED), Data.getInstance().getModifiedPOItems());
        // Back closes the search and the full list returns.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(2, list(counting).getAdapter().getCount());
    }

    // ---- helpers ----

    private void proceedFails(final ReceivePOFragment form, final int message) {
        // Clicks Proceed, expects the given error, dismisses it with OK, and checks that no
        // counting screen was added.
        click(form, R.id.btnProceed);
        assertEquals(activity.getString(message), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertNull(form.getChildFragmentManager().findFragmentByTag("CountingPOFragment"));
    }

    /** Scans the PO code and waits for the form of the open PO. */
    private ReceivePOFragment openForm() throws Exception {
        // Each test starts its own server and app from here, using the test's temporary folder.
        pos = AppHost.startPos(folder.getRoot().toPath());
        activity = AppHost.startApp();
        AppHost.scan(activity, pos.poQrPng().toFile());
        // The wait ends only when the form is visible and shows the first order's invoice number.
        AppHost.waitUntil(() -> form() != null && form().isVisible() && "INV-1001".equals(text(form(), R.id.btnInvoiceNumber)));
        return form();
    }

    /** Recreates the activity, as a rotation or a theme switch does, and goes on with the new one. */
    private void recreate() {
        activity.recreate();
        AppHost.idle();
        // recreate() builds a new activity, so the resumed one is taken from the lifecycle
        // registry; only the first resumed activity is used.
        activity = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
    }

    private MenuFragment menu() {
        // Throws if MenuFragment is missing; form() and the Back checks rely on it being present.
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    private ReceivePOFragment form() {
        return (ReceivePOFragment) menu().getChildFragmentManager().findFragmentByTag("ReceivePOFragment");
    }

    private static CountingPOFragment counting(final ReceivePOFragment form) {
        // Idles first, so a Proceed click has had its fragment transaction applied before the
        // lookup.
        AppHost.idle();
        return (CountingPOFragment) form.getChildFragmentManager().findFragmentByTag("CountingPOFragment");
    }

    private static void click(final Fragment fragment, final int id) {
        fragment.getView().findViewById(id).performClick();
        AppHost.idle();
    }

    private static String text(final Fragment fragment, final int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The dialog of the dialog fragment shown under this tag. */
    private Dialog dialog(final String tag) {
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag serves as the assertion message, so a missing dialog names itself.
        assertNotNull(tag, fragment);
        return ((DialogFragment) fragment).getDialog();
    }

    private void confirm(final String tag) {
        ((AlertDialog) dialog(tag)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static String message() {
        // Reads the message of the latest AlertDialog; String.valueOf turns a missing message into
        // "null".
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void enterInvoice(final ReceivePOFragment form, final String invoice) {
        click(form, R.id.btnInvoiceNumber);
        final EditText input = dialog("InvoiceInputDialog").findViewById(R.id.txtInput);
        // The input dialog opens prefilled with the invoice number shown on the form.
        assertEquals(text(form, R.id.btnInvoiceNumber), input.getText().toString());
        input.setText(invoice);
        confirm("InvoiceInputDialog");
    }

    /** Submit from the menu, with every item counted: the summary. */
    private Fragment summary(final CountingPOFragment counting) {
        shadowOf(activity).clickMenuItem(R.id.menu_submit_po);
        AppHost.idle();
        // Returns null when the submission is blocked, as by the catchweight dialog.
        return counting.getChildFragmentManager().findFragmentByTag("SummaryPOFragment");
    }

    private static ListView list(final CountingPOFragment counting) {
        return counting.getView().findViewById(R.id.lstItems);
    }

    private static View row(final CountingPOFragment counting, final int position) {
        // Builds a fresh row view from the adapter, with no view to reuse; clicks on it go through
        // the adapter's listeners and its current filter.
        return list(counting).getAdapter().getView(position, null, list(counting));
    }

    /** Opens the calculator from a button of the item's row, types the digits and confirms. */
    private void calculator(final CountingPOFragment counting, final int position, final int button, final String digits) {
        row(counting, position).findViewById(button).performClick();
        AppHost.idle();
        final Dialog calculator = dialog("CalculatorDialog");
        for (char digit : digits.toCharArray()) {
            // Each digit presses the calculator view tagged "btn" plus that character, so "20"
            // presses btn2 and then btn0.
            calculator.getWindow().getDecorView().findViewWithTag("btn" + digit).performClick();
        }
        confirm("CalculatorDialog");
    }

    private void chooseUnit(final CountingPOFragment counting, final int position, final String unit) {
        row(counting, position).findViewById(R.id.btnUnit).performClick();
        AppHost.idle();
        final ListView units = ((AlertDialog) dialog("UnitChooserDialog")).getListView();
        for (int i = 0; i < units.getCount(); i++) {
            // Clicks the entry whose text equals the unit; with no match nothing is clicked, and
            // the dialog stays open.
            if (unit.equals(units.getItemAtPosition(i))) {
                shadowOf(units).performItemClick(i);
            }
        }
        AppHost.idle();
    }

    private void search(final String query) {
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The action view must be expanded before setQuery; passing false sets the text without
        // submitting it.
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }
}
