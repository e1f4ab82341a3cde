package com.calvano.inventoryapp.fragments;

import android.content.Context;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.dto.CountConfigDTO;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.events.CountExpiredEvent;

/**
 * Base of the screens of a frequency count. They run inside MainActivity, which is available as
 * {@code activity} from onAttach on.
 */
public abstract class BaseCountFragment extends BaseFragment {

    protected MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    /**
     * Asks the activity to show the count-expired dialog once the count's expiration date has
     * passed. A config without an expiration date never expires.
     */
    protected void informCountHasExpired() {
        CountConfigDTO config = Data.getInstance().getCountConfig();
        if (config != null && config.getExpirationDate() != null && config.countExpired()) {
            App.getBus().post(new CountExpiredEvent());
        }
    }
}
