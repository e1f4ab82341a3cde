package com.calvano.inventoryapp.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.CountConfigDTO;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.CountExpiredEvent;
import com.calvano.inventoryapp.events.LeavingFromCountFragments;

/**
 * Base of the screens of a frequency count. They run inside MainActivity, which is available as
 * {@code activity} from onAttach on. Once the count is cleared or abandoned on the device
 * (LeavingFromCountFragments), they no longer look at it.
 */
public abstract class BaseCountFragment extends BaseFragment {

    protected MainActivity activity;

    /**
     * Set when the count was left; FrequencyCountFragment registers the fragment itself on the bus,
     * so the event is taken by this listener, registered for the fragment's whole life.
     */
    private boolean countLeft = false;
    private final CountLeftListener countLeftListener = new CountLeftListener();

    public class CountLeftListener {
        public void onEvent(LeavingFromCountFragments event) {
            countLeft = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getBus().register(countLeftListener);
    }

    @Override
    public void onDestroy() {
        App.getBus().unregister(countLeftListener);
        super.onDestroy();
    }

    /**
     * Asks the activity to show the count-expired dialog once the count's expiration date has
     * passed. A config without an expiration date never expires.
     */
    protected void informCountHasExpired() {
        CountConfigDTO config = Data.getInstance().getCountConfig();
        if (!countLeft && config != null && config.getExpirationDate() != null && config.countExpired()) {
            App.getBus().post(new CountExpiredEvent());
        }
    }
}
