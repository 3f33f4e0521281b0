/*
 * Draws the scanning overlay on top of a camera preview. Everything outside the framing rectangle
 * from CameraManager is dimmed, and inside it the view shows either a captured result bitmap or a
 * pulsing horizontal line with dots for candidate points. addResultPoint appends points to a list,
 * and each onDraw moves that batch into lastPossibleResultPoints, so new points are drawn large
 * and the previous batch small and faint. While no result bitmap is set, onDraw schedules its own
 * redraw every 80 ms around the frame, so the animation keeps running. setCameraManager must be
 * called before anything is drawn.
 */
package com.dalveren.hxhapp.widget.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalveren.hxhapp.widget.camera.CameraManager;
import com.google.zxing.ResultPoint;
import com.dalveren.hxhapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public class ViewfinderView extends View {

    /**
     * Alpha per laser frame: it rises from 0 to 255 and falls back, so the line pulses over 8
     * frames (about 640 ms at the 80 ms redraw interval).
     */
    public static final int[] CORNER_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * One Paint is shared by every shape, so each draw step sets its own color and alpha before
     * drawing.
     */
    public final Paint paint;
    public final int maskColor;
    public final int resultColor;
    public final int laserColor;
    public final int pointColor;

    /**
     * When non-null, the frame shows this bitmap instead of the laser, the outside uses
     * resultColor, and the self-scheduled redraws stop.
     */
    public Bitmap resultBitmap;
    /**
     * Position in CORNER_ALPHAS, advanced once per laser frame and wrapped with modulo.
     */
    public int scannerAlphaIndex;
    public CameraManager cameraManager;
    /**
     * Points gathered since the last draw; onDraw swaps in a fresh list whenever it draws a
     * non-empty batch.
     */
    public List<ResultPoint> possibleResultPoints;
    /**
     * The batch drawn in the previous frame, redrawn smaller and fainter; null after a frame that
     * had no new points.
     */
    public List<ResultPoint> lastPossibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.hxh_scan_mask);
        resultColor = resources.getColor(R.color.hxh_scan_result_view);
        laserColor = resources.getColor(R.color.hxh_scan_laser);
        pointColor = resources.getColor(R.color.hxh_scan_possible_result_points);
        scannerAlphaIndex = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation") @Override
    public void onDraw(Canvas canvas) {

        // Read into a local once, so the null check and the later calls use the same object.
        CameraManager cameraManager = this.cameraManager;
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }

        // frame is in view pixels and previewFrame is the same area in preview-image pixels; both
        // are needed to scale point positions.
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four strips cover top, left, right and bottom; the +1 offsets leave the row frame.bottom
        // and column frame.right uncovered along with the frame interior.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(0xA0);
            canvas.drawBitmap(resultBitmap, null, frame, paint);

        } else {

            // Draw a "laser scanner" line through the middle to show decoding is active
            paint.setColor(laserColor);
            // Example: index 7 gives alpha 64, then (7 + 1) % 8 moves the index back to 0.
            paint.setAlpha(CORNER_ALPHAS[scannerAlphaIndex]);
            scannerAlphaIndex = (scannerAlphaIndex + 1) % CORNER_ALPHAS.length;
            // Example: top 100 and height 400 give middle 300, so the line spans y 299 to 302.
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

            // Maps preview coordinates onto the frame; with a frame 600 wide and a preview 300
            // wide, scaleX is 2, so a point at x 50 lands 100 px right of frame.left.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // An empty frame clears the previous batch, so old dots vanish one frame after new
            // points stop arriving.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // The field gets a new list before drawing, so points added meanwhile go there and
                // not into the list being iterated.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(0xA0);
                paint.setColor(pointColor);
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                6.0f, paint);
                    }
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(pointColor);
                synchronized (currentLast) {
                    float radius = 3.0f;
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                radius, paint);
                    }
                }
            }

            // Redraws only the frame plus a 6 px margin, matching the largest dot radius.
            postInvalidateDelayed(80L,
                    frame.left - 6,
                    frame.top - 6,
                    frame.right + 6,
                    frame.bottom + 6);
        }
    }

    /**
     * Appends a point; past 20 entries the oldest are dropped and the newest 10 kept, for example
     * 21 points clear subList(0, 11).
     */
    public void addResultPoint(ResultPoint point) {
        // Local copy, because onDraw may replace the field while this runs.
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

    /**
     * The field is cleared before recycling, so a draw never sees a recycled bitmap; invalidate
     * then redraws with the mask color and restarts the laser redraw loop.
     */
    public void recycleBitmap() {
        Bitmap bitmap = resultBitmap;
        resultBitmap = null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        invalidate();
    }
}
