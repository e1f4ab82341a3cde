/*
 * Tests the toolbar and menu actions around the scan flow: theme choice, sending logs, app info,
 * help videos, suggestions, the documentation link and crash reports. Screens are reached as child
 * fragments of MenuFragment, or of the count screen when opened from there. Mails are read from
 * the PosServer outbox, where each mail is a directory holding mail.txt, and analytics events are
 * counted from Robolectric's log shadow. scannedCount starts a POS in the temporary folder and
 * scans its count code, and tearDown resets the theme and stops that POS.
 */
package com.calvano.inventoryapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.calvano.inventoryapp.AppHost;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.Data;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pos.PosServer;

/** Settings (theme, logs, about), help videos, suggestion, documentation link and crash mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PosServer pos;

    @After
    public void tearDown() {
        // Preferences and Data outlive a test in this JVM.
        Preferences.getInstance().setPreferredThemeChoice(R.style.DarkTheme);
        if (pos != null) {
            pos.stop();
        }
    }

    @Test
    public void themeSwitchRecreatesTheScreenAndLogsNeedAScan() throws Exception {
        // With no POS URLs, sending logs has no server and must show mail_needs_pos.
        Data.getInstance().setLocalUrl(null);
        Data.getInstance().setRemoteUrl(null);
        final MainActivity activity = AppHost.startApp();
        assertEquals(R.style.DarkTheme, (int) shadowOf(activity).callGetThemeResId());
        shadowOf(activity).clickMenuItem(R.id.menu_show_settings);
        AppHost.idle();
        // Settings rows by position: 0 holds the theme choice, 1 the send-logs button and 2 the
        // about text.
        final ListView rows = settings(child(menu(activity), "SettingsFragment"));
        assertTrue(((TextView) rows.getChildAt(2).findViewById(R.id.aboutText)).getText().toString()
                .contains("Package Name: com.calvano.inventoryapp"));

        rows.getChildAt(1).findViewById(R.id.btnSendLogs).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.mail_needs_pos), latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        rows.getChildAt(0).findViewById(R.id.themeLight).performClick();
        AppHost.idle();
        // Changing the theme destroys the activity, so the new instance is found as the one
        // resumed activity in the lifecycle registry.
        final MainActivity recreated = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertTrue(activity.isDestroyed());
        assertEquals(R.style.LightTheme, (int) shadowOf(recreated).callGetThemeResId());
        assertTrue(isShown(menu(recreated), "SettingsFragment"));
        recreated.onBackPressed();
        AppHost.idle();
        assertFalse(isShown(menu(recreated), "SettingsFragment"));
    }

    @Test
    public void sendLogsFromTheCountScreen() throws Exception {
        final MainActivity activity = scannedCount();
        shadowOf(activity).clickMenuItem(R.id.menu_show_settings);
        AppHost.idle();
        final Fragment count = child(menu(activity), "FrequencyCountFragment");
        // Opened from the count screen, settings live in that screen's child manager, not in the
        // menu's.
        settings(child(count, "SettingsFragment")).getChildAt(1).findViewById(R.id.btnSendLogs).performClick();
        // Sending is asynchronous, so the test waits until the POS outbox holds exactly one mail.
        AppHost.waitUntil(() -> mails().size() == 1);
        final String mail = mail(0);
        assertTrue(mail.startsWith("Subject: Inventory Logs"));
        assertTrue(mail.contains(activity.getString(R.string.qr_code_local_url, pos.baseUrl())));
        // The null check comes first because latestMessage cannot read a dialog that does not
        // exist yet.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.logs_sent).equals(latestMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        activity.onBackPressed();
        AppHost.idle();
        assertFalse(isShown(count, "SettingsFragment"));
        assertTrue(count.isVisible());
    }

    @Test
    public void videoTapOpensTheVideo() throws Exception {
        final MainActivity activity = AppHost.startApp();
        activity.findViewById(R.id.btnViewVideo).performClick();
        AppHost.idle();
        final ListView videos = child(menu(activity), "VideosFragment").getView().findViewById(R.id.lstVideos);
        assertEquals(activity.getString(R.string.video_count_title),
                ((TextView) videos.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // Without a handler for http links the tap would not start the video; the browser must be
        // added before the click.
        installBrowser();
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        AppHost.idle();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.youtube_video_url, activity.getString(R.string.video_count_id)), intent.getDataString());
        assertEquals(1, analyticsEvents("video_visit"));
    }

    @Test
    public void suggestionNeedsTextAndContactDetails() throws Exception {
        final MainActivity activity = scannedCount();
        // The user abandons the count and is back on the start menu.
        activity.onBackPressed();
        AppHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        activity.findViewById(R.id.btnSuggestion).performClick();
        AppHost.idle();
        final View screen = child(menu(activity), "SuggestionFragment").getView();
        final EditText text = screen.findViewById(R.id.suggestionText);
        // An empty suggestion only sets a field error, so the latest dialog must still be the one
        // from before the tap.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.btnSendSuggestion).performClick();
        AppHost.idle();
        assertNotNull(text.getError());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        text.setText("Bigger buttons, please");
        screen.findViewById(R.id.btnSendSuggestion).performClick();
        AppHost.idle();
        final AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        final EditText phone = contact.findViewById(R.id.contact_phone);
        ((EditText) contact.findViewById(R.id.contact_store_name)).setText("Main Street");
        // Seven digits without an area code fail the phone check, and the contact dialog stays
        // open.
        phone.setText("555-1234");
        contact.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.form_phone_format_error), String.valueOf(phone.getError()));
        assertTrue(contact.isShowing());

        phone.setText("(555) 123-4567");
        contact.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> mails().size() == 1);
        assertFalse(contact.isShowing());
        final String mail = mail(0);
        assertTrue(mail.startsWith("Subject: Inventory Suggestion"));
        assertTrue(mail.contains("Bigger buttons, please"));
        assertTrue(mail.contains("Store: Main Street"));
        assertTrue(mail.contains("Phone: (555) 123-4567"));
        AppHost.waitUntil(() -> activity.getString(R.string.suggestion_sent).equals(latestMessage()));
    }

    @Test
    public void documentationLinkOnceAConfigHasLoaded() throws Exception {
        // After a reset no configuration is loaded, so the documentation item starts hidden.
        Data.getInstance().reset();
        final Toolbar toolbar = AppHost.startApp().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.menu_show_doc).isVisible());
        final MainActivity activity = scannedCount();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_show_doc).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_show_doc);
        AppHost.idle();
        // No browser is installed yet, so the first tap shows browser_not_available.
        assertEquals(activity.getString(R.string.browser_not_available), latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        installBrowser();
        final long before = System.currentTimeMillis();
        shadowOf(activity).clickMenuItem(R.id.menu_show_doc);
        AppHost.idle();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // doc_url formatted with an empty auth part yields the fixed prefix; the test then reads
        // whatever follows it as the token.
        final String prefix = activity.getString(R.string.doc_url, "9.2", "");
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(prefix));
        final String auth = intent.getDataString().substring(prefix.length());
        // Only the URL-safe Base64 alphabet is allowed, so there is no padding and no plus or
        // slash.
        assertTrue(auth.matches("[A-Za-z0-9_-]+"));
        // The auth part is the time of the tap, AES/GCM-encrypted with the key in resources.
        final byte[] sealed = Base64.decode(auth, Base64.URL_SAFE);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(activity.getString(R.string.webcrypt_key), Base64.DEFAULT), "AES"),
                new GCMParameterSpec(128, sealed, 0, 12));
        final long time = Long.parseLong(new String(cipher.doFinal(sealed, 12, sealed.length - 12), StandardCharsets.UTF_8));
        // The time must lie between the moment just before the tap and the check, so a token made
        // earlier fails.
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals(1, analyticsEvents("documentation_visit"));
    }

    @Test
    public void uncaughtExceptionIsMailedThenHandedOn() throws Exception {
        final AtomicReference<Throwable> handedOn = new AtomicReference<>();
        final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // The capturing handler is in place while the app starts, so the app's crash handler picks
        // it up as the one to pass on to; the previous default is restored whatever happens.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));
        try {
            scannedCount();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        final Thread main = Looper.getMainLooper().getThread();
        final IllegalStateException crash = new IllegalStateException("boom");
        // The handler is called directly on the main thread, so no real crash happens and the test
        // keeps running.
        main.getUncaughtExceptionHandler().uncaughtException(main, crash);
        assertSame(crash, handedOn.get());
        assertEquals(1, mails().size());
        final String mail = mail(0);
        assertTrue(mail.startsWith("Subject: Inventory Exception"));
        assertTrue(mail.contains("java.lang.IllegalStateException: boom"));
        // The exception is created in this method, so its stack trace in the mail names this test.
        assertTrue(mail.contains("at " + getClass().getName() + ".uncaughtExceptionIsMailedThenHandedOn"));
    }

    private MainActivity scannedCount() throws Exception {
        pos = AppHost.startPos(folder.getRoot().toPath());
        final MainActivity activity = AppHost.startApp();
        AppHost.scan(activity, pos.countQrPng().toFile());
        // Waiting also for getTrimmed keeps callers from acting before Data has its loaded
        // content.
        AppHost.waitUntil(() -> isShown(menu(activity), "FrequencyCountFragment") && Data.getInstance().getTrimmed() != null);
        return activity;
    }

    private List<Path> mails() {
        // The IOException is wrapped so callers, the waitUntil lambdas among them, need not handle
        // it.
        try {
            return pos.outbox();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String mail(final int index) throws Exception {
        // Each outbox entry is a directory, and the mail text sits in mail.txt within it.
        return new String(Files.readAllBytes(mails().get(index).resolve("mail.txt")), StandardCharsets.UTF_8);
    }

    /** A browser that opens every http and https link. */
    private static void installBrowser() {
        // The component needs no real class; the package manager shadow only needs it registered
        // with a matching filter.
        final ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static long analyticsEvents(final String name) {
        // The space after the name keeps, for example, "video_visit" from also counting events
        // whose names merely begin with it.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.startsWith("event " + name + " ")).count();
    }

    private static MenuFragment menu(final MainActivity activity) {
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    private static Fragment child(final Fragment parent, final String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static boolean isShown(final Fragment parent, final String tag) {
        final Fragment fragment = child(parent, tag);
        return fragment != null && fragment.isVisible();
    }

    private static ListView settings(final Fragment settings) {
        // Each settings fragment shows its rows in the ListView lstSettings; the caller passes the
        // fragment found under its parent.
        return settings.getView().findViewById(R.id.lstSettings);
    }

    private static String latestMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
