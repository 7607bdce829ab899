/*
 * Extends the Banner carousel so that the current page's indicator has its own size. On each page
 * change Banner first does its normal work. The code then reads Banner's private indicator list,
 * margin and default indicator size by reflection. It sets the previously selected indicator back
 * to the default size and enlarges the newly selected one. lastPosition carries the prior
 * selection from one call to the next.
 */
package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @描述：自定义指示器文件
 */
public class IndicatorBanner extends Banner {

    private int widthSelect;

    private int heightSelect;

    /**
     * Raw page position seen last; starting at 1 maps to indicator 0, which is the one restored on
     * the first page change.
     */
    private int lastPosition = 1;

    public IndicatorBanner(Context context){
        super(context);
    }

    public IndicatorBanner(final Context context, AttributeSet attributeSet){
        super (context, attributeSet);
        init(context, attributeSet);
    }

    public IndicatorBanner(final Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    /**
     * When the attributes are unset, both selected sides fall back to one eightieth of the screen
     * width, for example 13 px on a 1080 px wide screen.
     */
    private void init(Context context, AttributeSet attributeSet){
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.IndicatorBanner);
        //先将指示器默认大小进行设置为合适的默认值
        int  defaultWidth = UIUtils.getScreenWidth(context)/80;
        //索引1为选中宽度，索引0为选中高度
        widthSelect = typedArray.getDimensionPixelSize(1, defaultWidth);
        heightSelect = typedArray.getDimensionPixelSize(0, defaultWidth);
        typedArray.recycle();
    }

    //步骤：获取指示图片，手动给其设置 LayoutParams，设置选中的时候的宽为 widthSelect ，高为 heightSelect
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        try {
            //获取父类 Banner
            Class banner = this.getClass();
            // getClass() gives the runtime class, so for an IndicatorBanner instance its direct
            // superclass is Banner, where the four private fields are looked up.
            Class viewpager = banner.getSuperclass();
            //获取父类所拥有的属性
            Field f_indicatorImages = viewpager.getDeclaredField("indicatorImages");
            //将私有属性设置为可接触
            f_indicatorImages.setAccessible(true);

            Field f_mIndicatorMargin = viewpager.getDeclaredField("mIndicatorMargin");
            f_mIndicatorMargin.setAccessible(true);

            Field f_mIndicatorWidth = viewpager.getDeclaredField("mIndicatorWidth");
            f_mIndicatorWidth.setAccessible(true);

            Field f_mIndicatorHeight = viewpager.getDeclaredField("mIndicatorHeight");
            f_mIndicatorHeight.setAccessible(true);

            List<ImageView> indicatorImages = (List<ImageView>) f_indicatorImages.get(this);
            if (indicatorImages != null && indicatorImages.size() > 0) {
                int size = indicatorImages.size();
                int mIndicatorMargin = (int) f_mIndicatorMargin.get(this);
                int accessSize = (int) f_mIndicatorWidth.get(this);
                int heightSize = (int) f_mIndicatorHeight.get(this);

                LinearLayout.LayoutParams indicatorSelectedParams = new LinearLayout.LayoutParams(accessSize,heightSize);
                indicatorSelectedParams.leftMargin = mIndicatorMargin;
                indicatorSelectedParams.rightMargin = mIndicatorMargin;
                //将上一个选中的指示器恢复为默认大小
                int prePosition = (lastPosition - 1 + size) % size;
                // Banner positions are offset by one from indicator indexes, and adding size
                // before the modulo keeps position 0 in range. With 3 indicators, position 0 maps
                // to index 2, position 1 to index 0 and position 4 to index 0.
                indicatorImages.get(prePosition).setLayoutParams(indicatorSelectedParams);

                LinearLayout.LayoutParams indicatorSelectParams = new LinearLayout.LayoutParams(widthSelect,heightSelect);
                indicatorSelectParams.leftMargin = mIndicatorMargin;
                indicatorSelectParams.rightMargin = mIndicatorMargin;
                int selectPosition = (position - 1 + size) % size;
                indicatorImages.get(selectPosition).setLayoutParams(indicatorSelectParams);
            }

            // Recorded even when there are no indicators. A reflection failure skips this line and
            // is only printed, which leaves the indicators as Banner set them.
            lastPosition = position;

        } catch (Exception e){

            e.printStackTrace();

        }

    }

}
