/*
 * Drives whole count jobs through the app's screens. Each test writes an edited copy of
 * stubs/pos/data/store.json into a temporary folder, starts PosServer over it, starts the app
 * through AppHost, scans the server's count QR image and waits until the count list has rows. The
 * helpers reach the views along a chain of fragments: MenuFragment holds FrequencyCountFragment,
 * which holds ItemDetailsCountFragment, which holds the calculator keypad. They idle the main
 * looper after each tap, and they read the counts from the Data singleton. The pos and activity
 * fields are set by startCount and used by every helper after it.
 */
package com.calvano.inventoryapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.FillableTextViewEnabled;
import com.calvano.inventoryapp.dto.FrequencyDTO;
import com.calvano.inventoryapp.dto.ItemDTO;
import com.calvano.inventoryapp.utils.BitmapUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import pos.PosServer;

/** The count jobs, from the count QR code on, through the screens against the POS stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountTest {
    /**
     * A new folder for each test holds the store.json that PosServer is started over, and in
     * clearCount also the state.json written before the start.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PosServer pos;
    private MainActivity activity;

    @After
    public void stopPos() {
        // pos is still null when a test fails before startCount has started the server.
        if (pos != null) {
            pos.stop();
        }
    }

    @Test
    public void countAnItemInTwoLocations() throws Exception {
        // Lemons (in the Walk-in Cooler and the Bar) come from two vendors, in cases and in bags.
        startCount(store -> {
            // Lemons (id 401) occur in two places, and both copies are edited, so the item carries
            // the same vendors and units wherever the app opens it.
            for (JsonObject lemons : occurrences(store, 401)) {
                lemons.addProperty("multipleVendors", true);
                lemons.getAsJsonArray("units").add(JsonParser.parseString(
                        "{\"id\":\"401-3\",\"name\":\"bag\",\"conversion\":20,\"vendorUnit\":true,\"description\":\"Bag of 20\"}"));
            }
        });
        final Spinner locations = view(R.id.spnLocations);
        final Spinner sublocations = view(R.id.spnSublocations);
        // Sublocation 1 of the Walk-in Cooler is Shelf B, which holds Chicken Breast and then
        // Lemons.
        sublocations.setSelection(1);
        AppHost.idle();
        // With nothing counted, the location label has no fill at 20% of its width.
        assertFalse(filledAt(locations, 0.2f));

        openItem(1);
        assertEquals("Walk-in Cooler > Shelf B > Lemons", detailsText(R.id.txtTitle));
        assertEquals("1.30 case", detailsText(R.id.txtExpected));
        assertEquals("---", detailsText(R.id.txtCount));
        type("100");
        // The choice of 'each' makes the typed 100 be stored as 100 in the item's stored unit.
        chooseUnit("each");
        tap(R.id.btnDoneItem);
        assertEquals(100f, item(0, 1, 1).getCount(), 0f);
        // The row shows cases. Taking the 115 per case that the Bar count below gives, 100 / 115 ≈
        // 0.87.
        assertEquals("0.87 case", rowText(1, R.id.txtCount));
        // The Cooler holds four items, two on Shelf A and two on Shelf B, so one counted item
        // gives 1/4. The label's fill follows this: it is present at 20% of the width and absent
        // at 30%.
        assertEquals(0.25f, percentage(locations), 0f);
        assertTrue(filledAt(locations, 0.2f));
        assertFalse(filledAt(locations, 0.3f));
        // Shelf B alone has two items, so one counted item gives 1/2.
        assertEquals(0.5f, percentage(sublocations), 0f);

        // Counted in one of its two places: under by $17.50, the down image half gray.
        openItem(1);
        assertEquals("-$17.50", detailsText(R.id.txtVariance));
        // The centre pixel of the image now shown matches neither the full-colour nor the gray
        // resource.
        final int halfCounted = centre(varianceImage());
        assertNotEquals(centre(R.drawable.variance_down_large), halfCounted);
        assertNotEquals(centre(R.drawable.variance_down_large_gray), halfCounted);

        // A jump to the Bar; its count is added, and OK returns to the Cooler.
        jumpToOtherLocation();
        assertEquals("Bar > Back Bar > Lemons", detailsText(R.id.txtTitle));
        type("1");
        tap(R.id.btnDoneItem);
        assertEquals("Walk-in Cooler > Shelf B > Lemons", detailsText(R.id.txtTitle));
        // item(2, 0, 0) is the Bar's Lemons in the trimmed tree. With no unit chosen, the typed 1
        // is stored as 115, which is one case.
        assertEquals(115f, item(2, 0, 0).getCount(), 0f);
        // The details show the count merged over both places: (100 + 115) / 115 ≈ 1.87 case, which
        // is 0.57 over the 1.30 expected.
        assertEquals("1.87 case", detailsText(R.id.txtCount));
        assertEquals("0.57 case", detailsText(R.id.txtDifference));
        assertEquals("$22.75", detailsText(R.id.txtVariance));
        // Now that each place is counted and the count is over, the full-colour up image is shown.
        assertEquals(centre(R.drawable.variance_up_large), centre(varianceImage()));

        // Previous and next store the count on the way.
        tap(R.id.btnPreviousItem);
        assertEquals("Walk-in Cooler > Shelf B > Chicken Breast", detailsText(R.id.txtTitle));
        // Chicken Breast has no count yet, so no variance image is set.
        assertEquals(null, ((ImageView) details().getView().findViewById(R.id.imgVariance)).getDrawable());
        // Chicken Breast is the first item of Shelf B, so Previous is disabled.
        assertFalse(details().getView().findViewById(R.id.btnPreviousItem).isEnabled());
        type("2");
        tap(R.id.btnNextItem);
        // Next stored the typed 2 before moving, as 80. The unit the keypad used without a choice
        // is therefore worth 40 of the stored unit for this item.
        assertEquals(80f, item(0, 1, 0).getCount(), 0f);
        assertEquals("Walk-in Cooler > Shelf B > Lemons", detailsText(R.id.txtTitle));

        // Back from a jump returns too.
        jumpToOtherLocation();
        // Back from an item opened by a jump returns to the item the jump started from, and the
        // details stay open.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals("Walk-in Cooler > Shelf B > Lemons", detailsText(R.id.txtTitle));

        // The vendors warning and the conversion table.
        final View warning = details().getView().findViewById(R.id.multipleVendorsWarning);
        // Shown because startCount set multipleVendors on Lemons.
        assertTrue(warning.isShown());
        warning.findViewById(R.id.btnInfo).performClick();
        AppHost.idle();
        // The info message lists the bag unit added in startCount by its name and id.
        assertTrue(latestMessage().contains("bag  -  401-3"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(R.id.txtConversions);
        assertTrue(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConversionDialog")).getDialog().isShowing());

        activity.onBackPressed();
        AppHost.idle();
        // A second back press closes the details themselves.
        assertEquals(null, details());
        // Row 0 is Chicken Breast: 80 / 40 = 2.00 case.
        assertEquals("2.00 case", rowText(0, R.id.txtCount));
        // A place nobody counts leaves the completion NaN: the image is the coloured one.
        assertEquals(centre(R.drawable.variance_up_large), centre(BitmapUtils.varianceImage(activity,
                R.drawable.variance_up_large, R.drawable.variance_up_large_gray, Float.NaN, 1)));
    }

    @Test
    public void rearrangeItems() throws Exception {
        startCount(store -> {
            // A deep copy of the Bar (location 2), named Other*, is appended as location 3. The
            // last check expects the app to refuse to rearrange it as a pseudolocation.
            final JsonObject other = store.getAsJsonObject("count").getAsJsonArray("locations").get(2).getAsJsonObject().deepCopy();
            other.addProperty("name", "Other*");
            store.getAsJsonObject("count").getAsJsonArray("locations").add(other);
        });
        final FrequencyCountFragment count = frequency();
        // Shelf A: Whole Milk and Butter, both dairy, swap places.
        rearrange();
        assertTrue(count.isItemSorting());
        // imgDown on row 0 moves that item one place down.
        row(0).findViewById(R.id.imgDown).performClick();
        AppHost.idle();
        // Done keeps the new order in the frequency held by Data, which names() reads, and it ends
        // sorting mode.
        tap(count.getView(), R.id.done_button_frequency);
        assertFalse(count.isItemSorting());
        assertEquals(List.of("Butter", "Whole Milk"), names(0, 0));
        assertEquals("Butter", rowText(0, R.id.txtName));

        // Cancel drops the move.
        rearrange();
        row(0).findViewById(R.id.imgDown).performClick();
        AppHost.idle();
        tap(count.getView(), R.id.cancel_button_frequency);
        // Cancel leaves the order that Done saved before.
        assertEquals(List.of("Butter", "Whole Milk"), names(0, 0));

        // Shelf B: meat and produce do not swap.
        ((Spinner) view(R.id.spnSublocations)).setSelection(1);
        AppHost.idle();
        rearrange();
        row(0).findViewById(R.id.imgDown).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.cannot_merge_items), latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back leaves sorting mode after the refused move, and the order stays unchanged.
        activity.onBackPressed();
        AppHost.idle();
        assertFalse(count.isItemSorting());
        assertEquals(List.of("Chicken Breast", "Lemons"), names(0, 1));

        // The Bar's single item, and the Other* location.
        ((Spinner) view(R.id.spnLocations)).setSelection(2);
        AppHost.idle();
        rearrange();
        // The Bar holds a single item, so rearranging is refused with a message and sorting never
        // starts.
        assertEquals(activity.getString(R.string.arrange_single_item), latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((Spinner) view(R.id.spnLocations)).setSelection(3);
        AppHost.idle();
        rearrange();
        assertEquals(activity.getString(R.string.cannot_edit_pseudolocation), latestMessage());
        // The pseudolocation is refused in the same way, without entering sorting mode.
        assertFalse(count.isItemSorting());
    }

    @Test
    public void clearCount() throws Exception {
        // The POS holds a count of 5 cases of Whole Milk already.
        Files.write(folder.getRoot().toPath().resolve("state.json"),
                "{\"counts\":{\"1|Shelf A|101\":{\"count\":20,\"actualCountTime\":1000}}}".getBytes("UTF-8"));
        // The saved key is "1|Shelf A|101", and its count of 20 shows as 5.00 case, so a case of
        // Whole Milk is 4 of the stored unit.
        startCount(store -> { });
        assertEquals("5.00 case", rowText(0, R.id.txtCount));
        // Counting Butter as well makes the two counted items that the clear prompt's plural is
        // given.
        openItem(1);
        type("1");
        tap(R.id.btnDoneItem);

        // Kept so the wait below can tell when a reloaded frequency has replaced it.
        final FrequencyDTO loaded = Data.getInstance().getFrequency();
        shadowOf(activity).clickMenuItem(R.id.menu_clear_count);
        AppHost.idle();
        assertEquals(activity.getResources().getQuantityString(R.plurals.prompt_clear_count, 2, "Weekly", 2), latestMessage());
        yes();
        // The count is loaded again from the POS, with nothing counted.
        AppHost.waitUntil(() -> Data.getInstance().getFrequency() != loaded);
        // The clear also empties the counts the server has saved.
        assertEquals(0, pos.state().getAsJsonObject("counts").size());
        assertEquals(0, DTOUtils.countCountedItems(Data.getInstance().getFrequency()));
        // The list redraws only after the reload, so the test waits for row 0 to show no count.
        AppHost.waitUntil(() -> "---".equals(rowText(0, R.id.txtCount)));
        assertEquals("---", rowText(1, R.id.txtCount));
    }

    @Test
    public void abandonCount() throws Exception {
        startCount(store -> { });
        openItem(0);
        type("3");
        tap(R.id.btnDoneItem);

        // Back on the count screen with one counted item asks whether to abandon the count. The
        // prompt names the frequency and that number.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(activity.getResources().getQuantityString(R.plurals.prompt_abandon_count, 1, "Weekly", 1), latestMessage());
        yes();
        // Yes drops the counts and closes the count fragment, which brings back the menu with its
        // scan button.
        assertEquals(0, DTOUtils.countCountedItems(Data.getInstance().getFrequency()));
        assertEquals(null, frequency());
        assertTrue(activity.findViewById(R.id.btnScanQRCode).isShown());
    }

    @Test
    public void expiredCount() throws Exception {
        // An expirationDate of 1000 is long past, so the count is expired from the moment it is
        // opened.
        startCount(store -> store.getAsJsonObject("count").addProperty("expirationDate", 1000L));
        assertEquals(1, expiredDialogs());
        // Leaving an item tells again; the dialog shows once.
        openItem(0);
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(1, expiredDialogs());
    }

    /**
     * Counts the alerts on show whose message is count_expired, so a second copy on top of the
     * first would count as 2.
     */
    private long expiredDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog instanceof AlertDialog
                && activity.getString(R.string.count_expired).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))).count();
    }

    // ---- the count screen ----

    private void startCount(final Consumer<JsonObject> storeEdit) throws Exception {
        final Path dir = folder.getRoot().toPath();
        // The store is read from stubs/pos/data each time, so one test's edits never reach another
        // test.
        final JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/pos/data/store.json")), "UTF-8")).getAsJsonObject();
        storeEdit.accept(store);
        Files.write(dir.resolve("store.json"), store.toString().getBytes("UTF-8"));
        // Port 0 lets the server pick a free port.
        pos = PosServer.start(0, dir);
        activity = AppHost.startApp();
        AppHost.scan(activity, pos.countQrPng().toFile());
        // The list has child rows only once it is laid out, so the wait also covers the first
        // layout of the count screen.
        AppHost.waitUntil(() -> frequency() != null && frequency().isVisible()
                && ((ListView) view(R.id.lstItems)).getChildCount() > 0);
    }

    /**
     * Returns the item objects that are inside store itself, so the caller's edits change the JSON
     * that startCount writes.
     */
    private static List<JsonObject> occurrences(final JsonObject store, final int id) {
        final List<JsonObject> found = new ArrayList<>();
        for (var location : store.getAsJsonObject("count").getAsJsonArray("locations")) {
            for (var sublocation : location.getAsJsonObject().getAsJsonArray("sublocations")) {
                for (var item : sublocation.getAsJsonObject().getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("id").getAsInt() == id) {
                        found.add(item.getAsJsonObject());
                    }
                }
            }
        }
        return found;
    }

    /**
     * FrequencyCountFragment is a child of MenuFragment. This returns null while no count is open,
     * which abandonCount relies on.
     */
    private FrequencyCountFragment frequency() {
        final Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("MenuFragment");
        return (FrequencyCountFragment) menu.getChildFragmentManager().findFragmentByTag("FrequencyCountFragment");
    }

    private <T extends View> T view(final int id) {
        return frequency().getView().findViewById(id);
    }

    private View row(final int position) {
        // ListView makes row views only during layout, so the window is laid out first or
        // getChildAt would find no row.
        layout();
        return ((ListView) view(R.id.lstItems)).getChildAt(position);
    }

    private void layout() {
        final View screen = activity.getWindow().getDecorView();
        // The window is laid out at a fixed 480 × 800, the same size for every lookup.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    /** Whether the spinner's label is filled at this share of its width. */
    private boolean filledAt(final Spinner spinner, final float share) {
        layout();
        final View label = spinner.getSelectedView();
        final Bitmap bitmap = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap));
        // Samples the pixel at the given share of the width, in pixel row 1. A transparent pixel
        // (0) means the fill has not reached that far.
        return bitmap.getPixel((int) (share * bitmap.getWidth()), 1) != 0;
    }

    private String rowText(final int position, final int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private static float percentage(final Spinner spinner) {
        return ((FillableTextViewEnabled) spinner.getSelectedItem()).getPercentage();
    }

    /**
     * Reads the trimmed tree, without empty branches, while names() reads the full frequency. The
     * same indexes can therefore point to different places.
     */
    private ItemDTO item(final int location, final int sublocation, final int position) {
        return Data.getInstance().getTrimmed().getLocations().get(location).getSublocations().get(sublocation)
                .getItems().get(position);
    }

    private List<String> names(final int location, final int sublocation) {
        final List<String> names = new ArrayList<>();
        for (ItemDTO item : Data.getInstance().getFrequency().getLocations().get(location).getSublocations()
                .get(sublocation).getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    private void rearrange() {
        shadowOf(activity).clickMenuItem(R.id.menu_rearrange);
        AppHost.idle();
    }

    // ---- the item details ----

    private void openItem(final int position) {
        final ListView items = view(R.id.lstItems);
        // The row view is taken after layout, so the click reaches the list's listener with a real
        // row.
        items.performItemClick(row(position), position, position);
        AppHost.idle();
    }

    private ItemDetailsCountFragment details() {
        return (ItemDetailsCountFragment) frequency().getChildFragmentManager().findFragmentByTag("ItemDetailsCountFragment");
    }

    private String detailsText(final int id) {
        return ((TextView) details().getView().findViewById(id)).getText().toString();
    }

    private View keypad() {
        return details().getChildFragmentManager().findFragmentById(R.id.calculator).getView();
    }

    private void type(final String keys) {
        for (char key : keys.toCharArray()) {
            // Each keypad key is found by its tag "btn" plus the character, for example "btn1" for
            // the key 1.
            keypad().findViewWithTag("btn" + key).performClick();
        }
        AppHost.idle();
    }

    private void chooseUnit(final String unit) {
        final ViewGroup units = keypad().findViewById(R.id.unit_buttons);
        for (int i = 0; i < units.getChildCount(); i++) {
            // Clicks each unit button whose label matches. It does not idle, and the tap that
            // follows does.
            if (((TextView) units.getChildAt(i)).getText().toString().equals(unit)) {
                units.getChildAt(i).performClick();
            }
        }
    }

    private void tap(final int id) {
        tap(details().getView(), id);
    }

    private static void tap(final View screen, final int id) {
        screen.findViewById(id).performClick();
        AppHost.idle();
    }

    private void jumpToOtherLocation() {
        ((ListView) details().getView().findViewById(R.id.lstOtherLocations)).performItemClick(null, 0, 0);
        AppHost.idle();
        assertEquals(activity.getString(R.string.visit_other_item_location), latestMessage());
        yes();
    }

    private Bitmap varianceImage() {
        final ImageView image = details().getView().findViewById(R.id.imgVariance);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private int centre(final int drawable) {
        // A resource image is decoded at its own size, so only its centre pixel is compared with
        // the centre of the shown image.
        return centre(BitmapFactory.decodeResource(activity.getResources(), drawable));
    }

    private static int centre(final Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // ---- dialogs ----

    private static String latestMessage() {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails here when no alert has been shown, rather than with a null pointer below.
        assertNotNull(dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void yes() {
        // Presses the positive button of the latest alert, then idles so the work it posts runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }
}
