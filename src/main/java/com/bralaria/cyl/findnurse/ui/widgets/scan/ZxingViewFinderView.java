/*
 * Draws a custom barcode-scanner overlay on top of a CameraPreview: a tinted mask around the
 * framing rectangle, four corner bitmaps, and then either a captured result bitmap or a pulsing
 * laser-line bitmap with candidate points. setCameraPreview must be called first, because the
 * framing rectangles come from the preview and the laser bitmap is only loaded once the preview
 * reports its size. Candidate points come in through addPossibleResultPoint. onDraw takes them
 * over, draws them full size once and then at half size on the next frame. It reschedules itself
 * every 80 ms while no result bitmap is shown.
 */
package com.bralaria.cyl.findnurse.ui.widgets.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.bralaria.cyl.findnurse.R;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class ZxingViewFinderView extends ViewfinderView {

    /**
     * Built from ViewfinderView's simple name, so the tag reads "ViewfinderView" rather than this
     * subclass's name.
     */
    protected static final String TAG = ViewfinderView.class.getSimpleName();

    
    /**
     * One entry is used per frame, so alpha rises from 0 to 255 and falls again; at the 80 ms
     * delay a full cycle of eight frames takes about 640 ms.
     */
    protected static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    protected static final long ANIMATION_DELAY = 80L;
    /**
     * 0xA0 is 160 of 255, and faded previous points use half of it, 80.
     */
    protected static final int CURRENT_POINT_OPACITY = 0xA0;
    protected static final int MAX_RESULT_POINTS = 20;
    protected static final int POINT_SIZE = 6;

    protected CameraPreview cameraPreview;
    protected Rect framingRect;
    protected Rect previewFramingRect;
    protected Bitmap resultBitmap;
    /**
     * One paint is shared by every draw step, and its color and alpha are changed in place, so
     * each step sets what it needs before drawing.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int maskColor;
    protected final int resultColor;
    protected final int laserColor;
    protected final int resultPointColor;
    /**
     * Index into SCANNER_ALPHA, not an alpha value; onDraw keeps it in 0..7 with a modulo.
     */
    protected int scannerAlpha;
    /**
     * Filled between frames by addPossibleResultPoint; onDraw swaps in a fresh list and moves the
     * filled one to lastPossibleResultPoints.
     */
    protected List<ResultPoint> possibleResultPoints;
    protected List<ResultPoint> lastPossibleResultPoints;
    protected Bitmap laserBitmap;
    
    public ZxingViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        Resources resources = getResources();
        // The colors below are read by position 0 and 1 within this styleable and fall back to
        // resource colors when the attribute is absent; mask and laser colors ignore the XML
        // attributes.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_finder);
        maskColor = getResources().getColor(R.color.colorA0000000);
        resultColor = typedArray.getColor(1, resources.getColor(R.color.zxing_result_view));
        laserColor = getResources().getColor(R.color.color9B70C2);
        resultPointColor = typedArray.getColor(0, resources.getColor(R.color.color9B70C2));
        // The TypedArray must be recycled once read; all values needed were copied into fields
        // above.
        typedArray.recycle();

        scannerAlpha = 0;
        possibleResultPoints = new ArrayList<>(5);
        lastPossibleResultPoints = null;
    }

    @Override
    public void setCameraPreview(CameraPreview view) {
        this.cameraPreview = view;
        // Only previewSized acts; the other callbacks leave the overlay as it is.
        view.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {
                refreshSizes();
                // Decoded again each time the preview is sized; onDraw's laser branch reads its
                // width and height.
                laserBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.scan_line);
                invalidate();
            }

            @Override
            public void previewStarted() {

            }

            @Override
            public void previewStopped() {

            }

            @Override
            public void cameraError(Exception error) {

            }

            @Override
            public void cameraClosed() {

            }
        });
    }

    @Override
    protected void refreshSizes() {
        // With no preview attached, the last known rectangles are kept.
        if (cameraPreview == null) {
            return;
        }
        Rect framingRect = cameraPreview.getFramingRect();
        Rect previewFramingRect = cameraPreview.getPreviewFramingRect();
        // Both rectangles are replaced together, so onDraw never scales with a framing rect from
        // one size and a preview rect from another.
        if (framingRect != null && previewFramingRect != null) {
            this.framingRect = framingRect;
            this.previewFramingRect = previewFramingRect;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Re-read every frame so a resized preview is picked up without a new previewSized
        // callback.
        refreshSizes();
        if (framingRect == null || previewFramingRect == null) {
            return;
        }
        
        int width = getWidth();
        int height = getHeight();
        
        // The mask is tinted with resultColor while a result bitmap is shown, otherwise with
        // maskColor.
        paint.setColor(resultBitmap == null ? maskColor : resultColor);
        Path iregularPath = new Path();
        Path irregularPathEmpty = new Path();
        // The mask is four rectangles around the frame: the full-width top band, then the left,
        // bottom and right pieces. Subtracting an empty path leaves each rectangle unchanged.
        iregularPath.addRect(0, 0, width, framingRect.top, Path.Direction.CCW);
        iregularPath.op(irregularPathEmpty, Path.Op.DIFFERENCE);
        canvas.drawPath(iregularPath, paint);
        
        Path iregularPath2 = new Path();
        Path irregularPathEmpty2 = new Path();
        // The left strip reaches 20 px into the frame, e.g. framingRect.left 100 masks x 0..120,
        // so the visible window starts at left + 20.
        iregularPath2.addRect(0, framingRect.top, framingRect.left + 20, framingRect.bottom, Path.Direction.CCW);
        iregularPath2.op(irregularPathEmpty2, Path.Op.DIFFERENCE);
        canvas.drawPath(iregularPath2, paint);
        
        Path iregularPath3 = new Path();
        Path irregularPathEmpty3 = new Path();
        iregularPath3.addRect(0, framingRect.bottom, width, height, Path.Direction.CCW);
        iregularPath3.op(irregularPathEmpty3, Path.Op.DIFFERENCE);
        canvas.drawPath(iregularPath3, paint);
        
        Path iregularPath4 = new Path();
        Path irregularPathEmpty4 = new Path();
        iregularPath4.addRect(framingRect.right, framingRect.top, width, framingRect.bottom, Path.Direction.CCW);
        iregularPath4.op(irregularPathEmpty4, Path.Op.DIFFERENCE);
        canvas.drawPath(iregularPath4, paint);

        paint.setColor(getResources().getColor(R.color.color9B70C2));
        
        // Corner bitmaps are decoded on every draw; the left ones use the same 20 px offset so
        // they sit on the mask's inner edge.
        Bitmap left_top = BitmapFactory.decodeResource(getResources(), R.drawable.scan_left_top);
        canvas.drawBitmap(left_top, framingRect.left + 20, framingRect.top, paint);
        
        Bitmap left_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.scan_left_bottom);
        canvas.drawBitmap(left_bottom, framingRect.left + 20, framingRect.bottom - left_bottom.getHeight(), paint);

        Bitmap right_top = BitmapFactory.decodeResource(getResources(), R.drawable.scan_right_top);
        canvas.drawBitmap(right_top, framingRect.right - right_top.getWidth(), framingRect.top, paint);
        
        Bitmap rightBottom = BitmapFactory.decodeResource(getResources(), R.drawable.scan_right_bottom);
        canvas.drawBitmap(rightBottom, framingRect.right - rightBottom.getWidth(), framingRect.bottom - rightBottom.getHeight(), paint);

        paint.setColor(getResources().getColor(R.color.colorffffff));
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(CURRENT_POINT_OPACITY);
            // The result image is stretched to fill framingRect at alpha 160.
            canvas.drawBitmap(resultBitmap, null, framingRect, paint);
        } else {
            // Draw the laser line bitmap centered in the frame
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            // The index wraps from 7 back to 0.
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            int laserWidth = laserBitmap.getWidth();
            int middle = framingRect.height() / 2 + framingRect.top;
            // Centers the laser in the narrowed window [left + 20, right]: left 100, right 500 and
            // laser width 300 give (500 - 120 - 300) / 2 + 120 = 160.
            int leftmost = (framingRect.right - (framingRect.left + 20) - laserWidth) / 2 + (framingRect.left + 20);
            int top = middle - laserBitmap.getHeight() / 2;
            canvas.drawBitmap(laserBitmap, leftmost, top, paint);

            // Points arrive in preview-frame coordinates and are scaled to view coordinates: a
            // frame 600 wide over a preview rect 300 wide gives 2.0, so x 50 draws at frameLeft +
            // 100.
            float scaleX = framingRect.width() / (float) previewFramingRect.width();
            float scaleY = framingRect.height() / (float) previewFramingRect.height();
            // Locals hold the lists because the fields are reassigned just below.
            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = framingRect.left;
            int frameTop = framingRect.top;
            if (currentPossible.isEmpty()) {
                // With no new points, the faded set is dropped, so old points disappear after one
                // empty frame.
                lastPossibleResultPoints = null;
            } else {
                // New points go into a fresh list, and the drawn set becomes next frame's faded
                // set.
                possibleResultPoints = new ArrayList<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(CURRENT_POINT_OPACITY);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(
                        frameLeft + (int) (point.getX() * scaleX),
                        frameTop + (int) (point.getY() * scaleY),
                        POINT_SIZE,
                        paint
                    );
                }
            }
            // Last frame's points are drawn at alpha 80 and radius 3.
            if (currentLast != null) {
                paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(
                        frameLeft + (int) (point.getX() * scaleX),
                        frameTop + (int) (point.getY() * scaleY),
                        POINT_SIZE / 2.0f,
                        paint
                    );
                }
            }

            // Request another update at the animation interval, but only repaint the frame area,
            // not the entire viewfinder mask.
            postInvalidateDelayed(
                ANIMATION_DELAY,
                framingRect.left - POINT_SIZE,
                framingRect.top - POINT_SIZE,
                framingRect.right + POINT_SIZE,
                framingRect.bottom + POINT_SIZE
            );
        }
    }

    @Override
    public void drawViewfinder() {
        // Clears the result image and returns to the live laser display; the bitmap handed to
        // drawResultBitmap is recycled here, so it cannot be drawn again afterwards.
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    @Override
    public void drawResultBitmap(Bitmap barcode) {
        // The reference is kept as passed and later recycled by drawViewfinder; the laser
        // animation stops until then because onDraw schedules no redraw in this branch.
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        points.add(point);
        int size = points.size();
        // On the 21st point, subList(0, 11) is cleared, which removes the oldest 11 and keeps the
        // newest 10.
        if (size > MAX_RESULT_POINTS) {
            // trim it
            points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
        }
    }
}
