package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is cut to a rounded rectangle, or to a circle in circle mode, with an
 * optional border line along the edge. This is the one rounded image view of the app; the other
 * rounded names (CircleCornerImageView, utils.XCRoundRectImageView, view.RoundImageView and
 * view.RoundImageView2) are subclasses that only choose the shape.
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Corner radius in px until setRectAdius is called.
     */
    private static final float DEFAULT_RADIUS = 10f;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rectAdius = DEFAULT_RADIUS;
    private boolean circle = false;
    private int borderColor = Color.TRANSPARENT;
    private float borderWidth = 0f;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radius in px, e.g. 16 rounds each corner with a 16 px arc.
     */
    public void setRectAdius(float rectAdius) {
        this.rectAdius = rectAdius;
        invalidate();
    }

    /**
     * Colour value of the border line. The line is only drawn when a subclass gave it a width and
     * the colour is not fully transparent.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * true cuts the picture to the largest circle centred in the view instead of a rounded
     * rectangle.
     */
    protected void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    protected void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        float cx = rect.centerX();
        float cy = rect.centerY();
        float radius = Math.min(rect.width(), rect.height()) / 2f;

        clipPath.reset();
        if (circle) {
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, rectAdius, rectAdius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // The line is drawn half a width inside the edge so it is not cut off.
            float half = borderWidth / 2f;
            if (circle) {
                canvas.drawCircle(cx, cy, radius - half, borderPaint);
            } else {
                RectF border = new RectF(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
                canvas.drawRoundRect(border, rectAdius, rectAdius, borderPaint);
            }
        }
    }
}
