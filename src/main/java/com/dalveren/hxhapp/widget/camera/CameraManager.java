package com.dalveren.hxhapp.widget.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.camera.info.CameraFacing;
import app.camera.info.CameraInfo;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Wraps the device camera for scanning: opens and closes it, runs the preview, hands out single
 * preview frames and gives the square framing rect on screen and its match in the preview.
 * Opening throws IOException when the device has no camera.
 */
public final class CameraManager {

    private final Context context;
    private CameraInfo cameraInfo;
    private boolean previewing;
    /** Screen size in the screen's own orientation. */
    private Point screenSize;
    /** Preview size as the camera delivers it (sensor orientation). */
    private Point previewSize;
    /** True when the preview is shown turned by 90 or 270 degrees (portrait screens). */
    private boolean rotated;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return cameraInfo != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (cameraInfo == null) {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                throw new IOException("No camera on this device");
            }
            // The first back camera, else the first camera there is.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            Camera.getCameraInfo(cameraId, info);
            Camera camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("Camera " + cameraId + " could not be opened");
            }
            cameraInfo = new CameraInfo(cameraId, camera,
                    info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK,
                    info.orientation);
            configure(camera);
        }
        cameraInfo.getCamera().setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (cameraInfo != null) {
            cameraInfo.getCamera().setOneShotPreviewCallback(null);
            if (previewing) {
                cameraInfo.getCamera().stopPreview();
                previewing = false;
            }
            cameraInfo.getCamera().release();
            cameraInfo = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (cameraInfo != null && !previewing) {
            cameraInfo.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (cameraInfo != null && previewing) {
            cameraInfo.getCamera().setOneShotPreviewCallback(null);
            cameraInfo.getCamera().stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame's width in arg1,
     * its height in arg2 and the YUV bytes in obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (cameraInfo != null && previewing) {
            final Point size = previewSize;
            cameraInfo.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The square on screen the code should be held in: 5/8 of the shorter screen side, centred.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenSize();
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The framing rect in preview coordinates (preview turned to the screen's orientation), or
     * null while the camera is not open.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || previewSize == null || cameraInfo == null) {
                return null;
            }
            Point screen = getScreenSize();
            int previewWidth = rotated ? previewSize.y : previewSize.x;
            int previewHeight = rotated ? previewSize.x : previewSize.y;
            framingRectInPreview = new Rect(frame.left * previewWidth / screen.x,
                    frame.top * previewHeight / screen.y,
                    frame.right * previewWidth / screen.x,
                    frame.bottom * previewHeight / screen.y);
        }
        return framingRectInPreview;
    }

    /**
     * Cuts the framing rect out of a preview frame, turning the frame first when the preview is
     * shown turned.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        if (rotated) {
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - y - 1] = data[y * width + x];
                }
            }
            data = turned;
            int swap = width;
            width = height;
            height = swap;
        }
        if (rect.right > width || rect.bottom > height) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private void configure(Camera camera) {
        Point screen = getScreenSize();
        int screenDegrees;
        switch (getDisplay().getRotation()) {
            case Surface.ROTATION_90:
                screenDegrees = 90;
                break;
            case Surface.ROTATION_180:
                screenDegrees = 180;
                break;
            case Surface.ROTATION_270:
                screenDegrees = 270;
                break;
            default:
                screenDegrees = 0;
                break;
        }
        int displayOrientation;
        if (cameraInfo.getFacing() == CameraFacing.FRONT) {
            displayOrientation = (360 - (cameraInfo.getOrientation() + screenDegrees) % 360) % 360;
        } else {
            displayOrientation = (cameraInfo.getOrientation() - screenDegrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
        rotated = displayOrientation % 180 != 0;

        Camera.Parameters parameters = camera.getParameters();
        // The supported size whose shape is nearest the screen's, the larger one on a tie; sizes
        // above 1920x1080 are passed over, as every frame is turned and cut on the decode thread.
        float screenRatio = Math.max(screen.x, screen.y) / (float) Math.min(screen.x, screen.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width * size.height > 1920 * 1080) {
                    continue;
                }
                float diff = Math.abs(Math.max(size.width, size.height)
                        / (float) Math.min(size.width, size.height) - screenRatio);
                if (best == null || diff < bestDiff - 0.01f
                        || (diff < bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        framingRectInPreview = null;
    }

    private Point getScreenSize() {
        if (screenSize == null) {
            screenSize = new Point();
            getDisplay().getSize(screenSize);
        }
        return screenSize;
    }

    private Display getDisplay() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay();
    }
}
