/*
 * Builds the settings list: initMe gives SettingsAdapter three entries, and each one makes its row
 * through inflate(). The theme row stores the chosen style in Preferences and recreates the
 * activity. The logs row reads the current log file as UTF-8 text and mails it through Client,
 * with a MailResultCallback that closes the loading dialog opened just before. The about row lists
 * application and device details sorted by name. The entries are inner classes so they can use the
 * fragment's context and activity.
 */
package com.calvano.inventoryapp.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.activities.AbstractCustomActivity;
import com.calvano.inventoryapp.adapters.SettingsAdapter;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.FileLogger;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.settings.SettingsEntry;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okio.BufferedSource;
import okio.Okio;

/**
 * List of the app's settings; each entry draws its own row.
 */
public class SettingsFragment extends BaseFragment {
    public static final String TAG = "SettingsFragment";

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected void initMe(View view) {
        ((ListView) view.findViewById(R.id.lstSettings)).setAdapter(new SettingsAdapter(getContext(), createEntries()));
    }

    /**
     * The entries shown, in order.
     */
    private List<SettingsEntry> createEntries() {
        return Arrays.asList(new ThemeEntry(), new SendLogsEntry(), new AboutEntry());
    }

    private View inflate(int layout, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row returned by the adapter itself.
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    /**
     * Dark or light. The choice is stored and the activity recreated, so MainActivity.onCreate
     * applies it.
     */
    private class ThemeEntry extends SettingsEntry {
        @Override
        public View getView(ViewGroup parent) {
            View row = inflate(R.layout.row_setting_theme, parent);
            RadioGroup choice = row.findViewById(R.id.themeChoice);
            // Any stored style other than LightTheme checks the dark button.
            choice.check(Preferences.getInstance().getPreferredThemeChoice() == R.style.LightTheme ? R.id.themeLight : R.id.themeDark);
            // The listener is set after check(), so showing the stored choice does not store it
            // again or recreate the activity.
            choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Preferences.getInstance().setPreferredThemeChoice(checkedId == R.id.themeLight ? R.style.LightTheme : R.style.DarkTheme);
                    AnalyticsTracker.getInstance(getContext()).send(Events.THEME_CHANGE);
                    // Recreation builds this fragment and its rows again under the new theme.
                    getActivity().recreate();
                }
            });
            return row;
        }
    }

    /**
     * Mails the current log file's text through the POS, which is known only after a scan.
     */
    private class SendLogsEntry extends SettingsEntry {
        @Override
        public View getView(ViewGroup parent) {
            View row = inflate(R.layout.row_setting_logs, parent);
            row.findViewById(R.id.btnSendLogs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a POS there is nowhere to send the mail, so only an explaining
                    // dialog is shown.
                    if (!Data.getInstance().canMail()) {
                        CustomDialogFragment.newInstance(R.string.mail_needs_pos, android.R.string.ok)
                                .show(getActivity().getSupportFragmentManager(), "MailNeedsPosDialog");
                        return;
                    }
                    ((AbstractCustomActivity) getActivity()).showLoadingDialog();
                    // The whole log is read before the request starts; whatever the outcome,
                    // MailResultCallback closes the loading dialog and shows a result.
                    Client.mailLogFile(getContext(), readLog(), new MailResultCallback(getActivity(), R.string.logs_sent));
                }
            });
            return row;
        }

        private String readLog() {
            File file = FileLogger.getInstance(getContext()).getCurrentLogFile();
            // A missing log file sends an empty text instead of failing.
            if (file == null || !file.exists()) {
                return "";
            }
            // try-with-resources closes the source even when reading throws.
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                return source.readUtf8();
            } catch (IOException e) {
                // A read error is logged and the mail goes out with an empty text.
                Trc.warn("Cannot read the log file", e);
                return "";
            }
        }
    }

    /**
     * The app's and the device's details, one "name: value" line each.
     */
    private class AboutEntry extends SettingsEntry {
        @Override
        public View getView(ViewGroup parent) {
            View row = inflate(R.layout.row_setting_about, parent);
            StringBuilder text = new StringBuilder();
            // Application details come first, then the device's.
            for (Map<String, String> fields : Arrays.asList(Utils.getApplicationInfo(getContext()), Utils.getDeviceInfo(false))) {
                // Copying into a TreeMap orders each group's lines by key, so a key "a" is listed
                // before "b".
                for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
                    text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
                }
            }
            ((TextView) row.findViewById(R.id.aboutText)).setText(text.toString().trim());
            return row;
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_settings;
    }
}
