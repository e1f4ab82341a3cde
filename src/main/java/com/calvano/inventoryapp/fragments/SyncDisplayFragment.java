/*
 * Shows how long ago the last sync ran, plus a warning banner whose colour, border and icon follow
 * a WarnLevel. At OK the whole fragment view is hidden. The level comes from newInstance or
 * setWarnLevel and is drawn in onViewCreated and onResume, so a level set while paused appears on
 * resume. To get clicks, the host must call setOnFragmentActionListener and then setupListeners
 * once the view exists. The instance is retained across configuration changes, so its fields
 * survive activity recreation.
 */
package com.calvano.inventoryapp.fragments;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;

import java.util.Date;

public class SyncDisplayFragment extends Fragment {
    public static final String TAG = "SyncDisplayFragment";

    @BindView(R.id.txtLastSync) TextView lastSyncTxt;
    @BindView(R.id.alertDisplay) LinearLayout alertDisplayLl;
    @BindView(R.id.btnSync) Button syncBtn;
    @BindView(R.id.alertContainer) View alertContainer;
    @BindView(R.id.imgAlert) ImageView imgAlert;

    /**
     * Defaults to OK, which hides the fragment's view entirely.
     */
    private WarnLevel warnLevel = WarnLevel.OK;
    private OnFragmentActionListener onFragmentActionListener;

    public static SyncDisplayFragment newInstance(WarnLevel warnLevel) {
        SyncDisplayFragment f = new SyncDisplayFragment();
        // Written straight to the field rather than to arguments; onViewCreated applies it once
        // the views exist.
        f.warnLevel = warnLevel;
        return f;
    }

    public static SyncDisplayFragment newInstance() {
        return new SyncDisplayFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps warnLevel and the listener across activity recreation from
        // configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sync_display, container, false);
        // Binding here fills the view fields that updateWarningImage and setupListeners use.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Event Called after UI has been instantiated
     * @param view Fragment's rootView
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateWarningImage(warnLevel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws any level that setWarnLevel stored while the fragment was not resumed.
        updateWarningImage(warnLevel);
    }

    /**
     * Wires the alert and sync clicks to the registered listener, if any.
     */
    public void setupListeners() {
        // Without a listener no click handlers are installed, so calling this before
        // setOnFragmentActionListener leaves the views inert. It also needs the view to be
        // created, since the fields are bound in onCreateView.
        if (onFragmentActionListener == null) {
            return;
        }
        alertDisplayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the listener gets the current level, not the
                // one in effect at setup.
                onFragmentActionListener.onExplainAlertClicked(warnLevel);
            }
        });
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentActionListener.onSyncClicked();
            }
        });
    }

    public void setWarnLevel(WarnLevel warnLevel) {
        // A change sent while paused is stored, and onResume shows it.
        if (!isResumed()) {
            this.warnLevel = warnLevel;
            return;
        }
        // Passing the current level again changes nothing and logs nothing.
        if (this.warnLevel != warnLevel) {
            if (warnLevel == WarnLevel.OK) {
                Trc.info("Hiding the warning message from the user.");
            } else {
                Trc.info("Showing " + warnLevel + " warning message to the user.");
            }
            this.warnLevel = warnLevel;
            updateWarningImage(warnLevel);
        }
    }

    public void setOnFragmentActionListener(OnFragmentActionListener onFragmentActionListener) {
        this.onFragmentActionListener = onFragmentActionListener;
    }

    /**
     * Shows how long ago the last sync happened.
     */
    public void refreshSubmissionTime() {
        // When not resumed, the label keeps its previous text.
        if (!isResumed()) return;
        String lastSyncText;
        if (Data.getInstance().getLastSync() != null) {
            // The difference is rounded to minutes, so a sync five minutes earlier reads like "5
            // minutes ago".
            lastSyncText = DateUtils.getRelativeTimeSpanString(Data.getInstance().getLastSync().getTime(),
                    new Date().getTime(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        } else {
            // When no sync has happened, the label shows the R.string.never text.
            lastSyncText = getString(R.string.never);
        }
        lastSyncTxt.setText(lastSyncText);
    }

    private void updateWarningImage(WarnLevel warnLevel) {
        // There are three looks: orange with the alert icon for SUSPENSION_FAILURE, red with the
        // warning icon for NO_INTERNET and SEVERE_ERROR, and hidden for OK.
        switch (warnLevel) {
            case SUSPENSION_FAILURE:
                lastSyncTxt.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
                setBackgroundToView(alertContainer, getResources().getDrawable(R.drawable.orange_border));
                imgAlert.setImageResource(R.drawable.alert);
                imgAlert.setVisibility(View.VISIBLE);
                getView().setVisibility(View.VISIBLE);
                break;
            case NO_INTERNET:
                // fall through
            case SEVERE_ERROR:
                lastSyncTxt.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                setBackgroundToView(alertContainer, getResources().getDrawable(R.drawable.red_border));
                imgAlert.setImageResource(R.drawable.warning);
                imgAlert.setVisibility(View.VISIBLE);
                getView().setVisibility(View.VISIBLE);
                break;
            case OK:
            default:
                lastSyncTxt.setTextColor(getResources().getColor(android.R.color.white));
                // The OK case clears the border with a transparent colour rather than a drawable.
                alertContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                imgAlert.setVisibility(View.GONE);
                getView().setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundToView(View view, Drawable drawable) {
        // View.setBackground exists only from JELLY_BEAN, so older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Lets the host handle a tap on the alert banner, which passes the current level, and a tap on
     * the sync button.
     */
    public interface OnFragmentActionListener {
        void onExplainAlertClicked(WarnLevel warnLevel);
        void onSyncClicked();
    }

    public enum WarnLevel {
        OK,
        SUSPENSION_FAILURE,
        NO_INTERNET,
        SEVERE_ERROR,
    }
}
