/*
 * Runs the scan loop between the main thread and a decode thread. The constructor sets the
 * reader's hints, starts the decode thread and the preview, and asks the camera for one frame,
 * which arrives at decodeHandler. decode posts DECODE_SUCCEEDED or DECODE_FAILED back to this
 * main-thread handler. A miss asks for the next frame while running is set, and a hit clears
 * running and passes the result, a thumbnail and its scale to the activity, so one frame is
 * decoded at a time.
 */
package com.dalveren.hxhapp.widget.camera.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dalveren.hxhapp.widget.camera.CameraManager;
import com.dalveren.hxhapp.widget.camera.activity.CaptureActivity;
import com.dalveren.hxhapp.widget.camera.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Drives scanning for CaptureActivity: starts the preview, has each preview frame decoded on a
 * decode thread, asks for the next frame after a miss and hands a hit to
 * CaptureActivity.handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE goes to decodeHandler; the other two come back to this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    /**
     * Used only on the decode thread, one frame at a time, so no two decodes share its state at
     * once.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running;

    public CaptureActivityHandler(final CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty list means the full set in ImageDecoder.FORMATS.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? ImageDecoder.FORMATS : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader calls this while decoding, so on the decode thread, for each candidate point
        // it finds; the viewfinder draws them.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                ViewfinderView viewfinderView = activity.getViewfinderView();
                if (viewfinderView != null) {
                    viewfinderView.addResultPoint(point);
                }
            }
        });
        reader.setHints(hints);

        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        // Set before the first request, because handleMessage only asks for further frames while
        // running is true.
        running = true;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Cleared at once so that a DECODE_FAILED already queued can't ask for another
                // frame after the hit.
                running = false;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle.getParcelable("barcode");
                activity.handleDecode((Result) message.obj, barcode, bundle.getFloat("scale"));
                break;
            case DECODE_FAILED:
                if (running) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; no result reaches the activity afterwards.
     */
    public void quit() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most half a second for the decode thread to end, so a frame in progress can
            // finish before its messages are removed below.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the decode thread posted before it stopped, so the activity gets none
        // after quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        activity.refreshViewfinder();
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // Reset in finally, after a hit or a miss, so that state from this frame doesn't
                // carry over to the next.
                reader.reset();
            }
        }
        if (result != null) {
            Message message = Message.obtain(this, DECODE_SUCCEEDED, result);
            int[] pixels = source.renderThumbnail();
            int thumbnailWidth = source.getThumbnailWidth();
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode", Bitmap.createBitmap(pixels, 0, thumbnailWidth,
                    thumbnailWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            // The ratio of the thumbnail width to the cut-out width, e.g. 0.5 when a
            // 400-pixel-wide frame area yields a 200-pixel thumbnail.
            bundle.putFloat("scale", (float) thumbnailWidth / source.getWidth());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(this, DECODE_FAILED).sendToTarget();
        }
    }
}
