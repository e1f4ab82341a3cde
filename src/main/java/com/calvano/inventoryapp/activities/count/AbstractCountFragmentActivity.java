/*
 * Base activity for count screens that lets the user abandon or clear the current count through a
 * yes/no dialog. The abandon menu item calls promptClearCount with the activity itself as the
 * ClearCountCallback, and its onClearCount forwards to the OnResetApp listener. Clearing on a
 * non-slave device goes to the server first; the local counts are wiped in
 * CountFragmentActivityClearCountCallback once the server succeeds. Abandoning, or clearing on a
 * slave, wipes the local counts at once and tells fragments through the bus to stop using the
 * count data.
 */
package com.calvano.inventoryapp.activities.count;

import android.os.Bundle;
import android.view.MenuItem;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.AbstractCustomActivity;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.DTOUtils;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.LeavingFromCountFragments;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;
import com.calvano.inventoryapp.log.Trc;

public abstract class AbstractCountFragmentActivity extends AbstractCustomActivity implements ClearCountCallback{

    public interface OnResetApp {
        void onAppReset();
    }

    /**
     * onClearCount dereferences this without a null check, so setOnResetApp must be called before
     * an abandon started from the menu can complete.
     */
    OnResetApp onResetApp;

    public void setOnResetApp(OnResetApp onResetApp) {
        this.onResetApp = onResetApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_abandon_count) {
            promptClearCount(true, this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void promptClearCount(final boolean isAbandoned, final ClearCountCallback callback) {
        // The counted-item total selects the plural form, is passed as a format argument after the
        // frequency name, and is sent as the analytics value.
        final int countedItems = DTOUtils.countCountedItems(Data.getInstance().getFrequency());
        int stringRes = isAbandoned ? R.plurals.prompt_abandon_count : R.plurals.prompt_clear_count;

        CustomDialogFragment dialog = CustomDialogFragment.newInstance(getResources().getQuantityString(stringRes, countedItems,
                Data.getInstance().getFrequency().getName(), countedItems), android.R.string.yes, android.R.string.no);
        dialog.setOnReplyListener(new CustomDialogFragment.OnReplyListener() {
            @Override
            public void onPositiveReply() {
                // Only a non-abandon clear on a non-slave goes through the server; for example
                // isAbandoned=true always clears locally, and a slave clear also clears locally
                // but sends no analytics event.
                if (!Data.getInstance().isSlave() && !isAbandoned) {
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance(getApplicationContext());
                    tracker.send(Events.CLEAR_COUNT, AnalyticsTracker.deriveCountLabel(Data.getInstance().getFrequency()),
                            String.valueOf(countedItems));

                    clearCountOnServer(callback);
                } else {
                    if (isAbandoned) {
                        AnalyticsTracker tracker = AnalyticsTracker.getInstance(getApplicationContext());
                        tracker.send(Events.ABANDON_COUNT, AnalyticsTracker.deriveCountLabel(Data.getInstance().getFrequency()),
                                String.valueOf(countedItems));
                    }

                    clearCountOnDevice();
                    // tell all fragments on the back stack that they are no longer valid not to touch the dto
                    App.getBus().post(new LeavingFromCountFragments());
                    Trc.info("Count is abandoned");
                    // The callback is optional here; null means no one is notified after a local
                    // clear.
                    if (callback != null) {
                        callback.onClearCount();
                    }
                }
            }

            @Override
            public void onNegativeReply() {
            }
        });
        dialog.show(getSupportFragmentManager(), "ClearCount");
        setDialogFragment(dialog);
    }

    protected void clearCountOnDevice() {
        Data.getInstance().getFrequency().clearCounts();
    }

    protected void clearCountOnServer(ClearCountCallback callback) {
        // The loading dialog shown here is dismissed by the sticky DismissLoadingDialogEvent that
        // the clear callback posts on success.
        showLoadingDialog();
        Client.clearCount(getApplicationContext(), new CountFragmentActivityClearCountCallback(this, callback));
    }

    @Override
    public void onClearCount() {
        // Reached when the menu-driven abandon completes, since the menu passes this activity as
        // the callback.
        onResetApp.onAppReset();
    }
}
