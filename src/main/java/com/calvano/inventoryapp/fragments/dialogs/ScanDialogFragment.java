package com.calvano.inventoryapp.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.misc.QRCodeReaderView;

public class ScanDialogFragment extends BaseDialogFragment implements QRCodeReaderView.OnQRCodeReadListener {
    public static final String TAG = "ScanDialogFragment";

    public static final int SCAN_REQUEST = 25478;
    public static final int ERROR_SCAN_REQUEST = 27953;
    private static final int HIDE_UI_NAV_DELAY = 1500;

    OnScanQrReadListener callback;

    @BindView(R.id.qrdecoderview)
    QRCodeReaderView qrDecoderView;

    @BindView(R.id.scan_layout)
    RelativeLayout layout;

    private boolean qrReadCompleted;

    public interface OnScanQrReadListener {
        void onScanQrRead(int requestCode, int resultCode, String scannedValue);
    }

    public void setOnScanQrReadListener(OnScanQrReadListener callback)
    {
        this.callback = callback;
    }

    public static ScanDialogFragment newInstance() {
        return new ScanDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!Utils.hasRearFacingCamera(getContext())) {
            cancelRequest(getActivity().getApplicationContext().getString(R.string.camera_not_available));
            // The request is over: a plain dialog stands in, and no camera view is built
            return super.onCreateDialog(savedInstanceState);
        }

        AlertDialog dialog;
        RelativeLayout.LayoutParams layoutParams;
        View content;
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // hide navigation bar
        content = LayoutInflater.from(getContext()).inflate(R.layout.activity_qr_scan, null);
        ButterKnife.bind(this, content);
        View overlay = LayoutInflater.from(getContext()).inflate(R.layout.camera_overlay, null);
        layout.addView(overlay, layoutParams);
        qrDecoderView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // recreate hide navigation bar runnable if it's disappeared
        qrDecoderView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            qrDecoderView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    }, HIDE_UI_NAV_DELAY);
                }
            }
        });

        qrDecoderView.setOnQRCodeReadListener(this);
        qrDecoderView.getCameraManager().getPreviewSize();

        dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                .setCancelable(false)
                .setView(layout)
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onResume() {
        super.onResume();
        if (qrDecoderView == null)
            return; // cancelled in onCreateDialog, so there is no camera to start

        try {
            qrDecoderView.getCameraManager().startPreview();
        } catch (Exception e) {
            Trc.error(getActivity().getApplicationContext().getString(R.string.camera_not_connected), e);
            cancelRequest(getActivity().getApplicationContext().getString(R.string.camera_not_connected));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrDecoderView != null)
            qrDecoderView.getCameraManager().stopPreview();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        if (qrReadCompleted)
            return;

        qrReadCompleted = true;
        callback.onScanQrRead(SCAN_REQUEST, Activity.RESULT_OK, text);
        dismissDialog();
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {
        //Intentionally empty
    }

    @Override
    public void cameraNotFound() {
        cancelRequest(getActivity().getApplicationContext().getString(R.string.camera_not_connected));
    }

    private void cancelRequest(String resultText){
        callback.onScanQrRead(ERROR_SCAN_REQUEST, Activity.RESULT_CANCELED, resultText);
        dismissDialog();
    }
}
