/*
 * Draws the view's own text, centred, with a horizontal gradient from a start colour to an end
 * colour that spans the full measured width. The two colours come from styled attributes in the
 * two-argument constructor or from the setters, and both default to the same grey. They are read
 * again on every draw.
 */
package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralaria.cyl.findnurse.R;

/*
 * 实现字体颜色渐变的textview
 */
public class GradientColorTextView extends AppCompatTextView {
    private int mViewWidth = 0;
    private Paint mPaint;
    private int startColor = 0xFF666666;
    private int endColor = 0xFF666666;
    private LinearGradient mLinearGradient;
    private Rect mTextBound = new Rect();

    public GradientColorTextView(Context context) {
        super(context);
    }


    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientColorTextView);
        //索引1为起始颜色，索引0为结束颜色
        startColor = typedArray.getColor(1, startColor);
        endColor = typedArray.getColor(0, endColor);
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The gradient and text bounds are rebuilt on every draw, so colours set through the
        // setters show on the next redraw. The shader stays set on the TextView's own paint after
        // this call.
        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        String mTipText = getText().toString();
        //将这个文本给放到矩形内，后续依据矩形内的来进行二次处理
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                //颜色数组
                new int[]{startColor, endColor},
                //颜色计算位置表示
                null, Shader.TileMode.REPEAT);
        //通过画笔的着色器实现字体颜色渐变
        mPaint.setShader(mLinearGradient);
        // Integer centring: in a 300 px wide view, a text bound 100 px wide gives x = 150 - 50 =
        // 100, and the baseline sits half the bound height below the middle. super.onDraw is not
        // called, so only this text is drawn.
        canvas.drawText(mTipText,
                getMeasuredWidth() / 2 - mTextBound.width() / 2,
                getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

}
