/*
 * The camera opens only once the view is resumed and its surface exists, whichever comes first,
 * and closes when either goes away, so the host must call resume and pause along with its own
 * lifecycle. Frames arrive in onPreviewFrame and are decoded there, and a hit is handed to the
 * listener on the main thread. The done flag stops scanning after the first code is read and is
 * never reset on this view.
 */
package com.caltezo.core.util.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * A camera preview that looks for a QR code (or another barcode) in each frame and reports the text
 * of the first one it reads.
 */
public class CaptureView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface CaptureListener {
        void onResult(String result);

        void onPermissionMissing();
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CaptureListener listener;
    private Camera camera;
    private boolean surfaceReady;
    private boolean resumed;
    private boolean done;

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    public void resume() {
        resumed = true;
        startCamera();
    }

    public void pause() {
        resumed = false;
        stopCamera();
    }

    private void startCamera() {
        // Reached from both resume and surfaceCreated; the camera check keeps a second call from
        // opening it twice.
        if (!resumed || !surfaceReady || camera != null) {
            return;
        }
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                // Nothing is opened; a later resume or a new surface checks the permission again.
                listener.onPermissionMissing();
            }
            return;
        }
        try {
            // Camera.open returns null when there is no back camera; the next call then throws and
            // the catch handles it.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed to start, so a later resume can open it
            // again.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before release so that no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // The whole frame is decoded; in the preview's default NV21 format the first width ×
            // height bytes are the luminance this source reads, and the display rotation set
            // earlier does not turn these bytes.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            done = true;
            final String text = result.getText();
            // Posting makes the listener run on the main thread whatever thread delivers the
            // preview frames.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onResult(text);
                }
            });
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every frame, whether a code was read or not.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The preview's surface is gone, so the camera is released; it reopens on the next
        // surfaceCreated if the view is still resumed.
        stopCamera();
    }
}
