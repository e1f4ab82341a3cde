package com.calvano.inventoryapp.misc;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.calvano.inventoryapp.log.Trc;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Camera preview that looks for a QR code in every frame. The camera is opened by
 * getCameraManager().startPreview() and released by stopPreview(); frames are decoded one at a
 * time off the main thread, and the listener is called on the main thread.
 */
@SuppressWarnings("deprecation")
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        /**
         * @param points where the code's finder patterns are, in view coordinates
         */
        void onQRCodeRead(String text, PointF[] points);

        /** A frame was decoded without finding a code. */
        void QRCodeNotFoundOnCamImage();

        /** The device has no rear camera. */
        void cameraNotFound();
    }

    private final CameraManager cameraManager = new CameraManager();
    private final QRCodeReader reader = new QRCodeReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnQRCodeReadListener listener;
    private boolean decoding;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraManager.surface = holder;
        if (cameraManager.wanted) {
            try {
                cameraManager.startPreview();
            } catch (IOException | RuntimeException e) {
                Trc.error("Cannot start the camera preview", e);
                cameraManager.stopPreview();
                if (listener != null) {
                    listener.cameraNotFound();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // the preview follows the surface; nothing to adjust
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.surface = null;
        if (cameraManager.camera != null) {
            cameraManager.camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (listener == null || decoding || cameraManager.camera == null) {
            return;
        }
        decoding = true;
        final int width = cameraManager.frameWidth;
        final int height = cameraManager.frameHeight;
        final int orientation = cameraManager.orientation;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            listener.QRCodeNotFoundOnCamImage();
                        } else {
                            listener.onQRCodeRead(result.getText(), toView(result.getResultPoints(), width, height, orientation));
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the luminance (Y) plane of an NV21 frame; null when no QR code is found.
     */
    private Result decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Turns frame coordinates into view coordinates, given the clockwise display rotation.
     */
    private PointF[] toView(ResultPoint[] points, int width, int height, int orientation) {
        boolean swapped = orientation == 90 || orientation == 270;
        float scaleX = getWidth() / (float) (swapped ? height : width);
        float scaleY = getHeight() / (float) (swapped ? width : height);
        PointF[] out = new PointF[points == null ? 0 : points.length];
        for (int i = 0; i < out.length; i++) {
            float x = points[i].getX();
            float y = points[i].getY();
            switch (orientation) {
                case 90:
                    out[i] = new PointF((height - y) * scaleX, x * scaleY);
                    break;
                case 180:
                    out[i] = new PointF((width - x) * scaleX, (height - y) * scaleY);
                    break;
                case 270:
                    out[i] = new PointF(y * scaleX, (width - x) * scaleY);
                    break;
                default:
                    out[i] = new PointF(x * scaleX, y * scaleY);
            }
        }
        return out;
    }

    /**
     * Opens and releases the rear camera and runs its preview on this view.
     */
    public class CameraManager {
        private Camera camera;
        private SurfaceHolder surface;
        private boolean wanted;
        private int frameWidth;
        private int frameHeight;
        private int orientation;

        /**
         * The size of the preview frames, or null while the camera is closed.
         */
        public Point getPreviewSize() {
            return camera == null ? null : new Point(frameWidth, frameHeight);
        }

        /**
         * Opens the camera and starts the preview, at once or when the surface is ready. Calls
         * cameraNotFound() when there is no rear camera; throws when the camera cannot be used.
         */
        public void startPreview() throws IOException {
            wanted = true;
            if (camera == null && !open()) {
                wanted = false;
                if (listener != null) {
                    listener.cameraNotFound();
                }
                return;
            }
            if (surface != null) {
                camera.setPreviewDisplay(surface);
                camera.setPreviewCallback(QRCodeReaderView.this);
                camera.startPreview();
            }
        }

        /**
         * Stops the preview and releases the camera.
         */
        public void stopPreview() {
            wanted = false;
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        private boolean open() {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(id);
                    configure(info);
                    return true;
                }
            }
            return false;
        }

        private void configure(Camera.CameraInfo info) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int degrees = 90 * windowManager.getDefaultDisplay().getRotation();
            orientation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(orientation);

            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            frameWidth = size.width;
            frameHeight = size.height;
        }
    }
}
