package com.calvano.inventoryapp.fragments.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.events.ProgressDialogEvent;
import com.calvano.inventoryapp.events.ProgressEvent;

import de.greenrobot.event.EventBus;

public class DownloadProgressDialogFragment extends DialogFragment {
    public static final String TAG = "DownloadProgressDialogFragment";
    private static final String TITLE = "title";
    @BindView(R.id.download_progress_title) TextView progressTitle;
    @BindView(R.id.download_progress_bar) ProgressBar progressBar;
    @BindView(R.id.download_progress_percentage) TextView progressPercentage;

    public static DownloadProgressDialogFragment newInstance(String title) {
        final DownloadProgressDialogFragment dialog = new DownloadProgressDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        dialog.setArguments(bundle);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_download_progress, null);
        ButterKnife.bind(this, view);
        progressTitle.setText(getArguments().getString(TITLE));
        setCancelable(false);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(final ProgressEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgress(event.processed, event.total);
            }
        });
    }


    public void onEvent(final ProgressDialogEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!event.show)
                    dismiss();
            }
        });
    }


    private void updateProgress(long processed, long total) {
        final int percentage = Math.round( 100.0f * (((float) processed) / total) );
        progressPercentage.setText(percentage + "%");
        progressBar.setProgress(percentage);
    }
}
