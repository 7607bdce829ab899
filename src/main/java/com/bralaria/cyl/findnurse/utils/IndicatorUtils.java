/*
 * Drives a top tab bar built from a RadioGroup's children, a separate indicator View and a
 * ViewPager of fragments. Each slot is the screen width divided by the child count, and the
 * indicator is placed with translationX at the slot start plus an offset that centres it. The
 * constructor, reached through Builder.build, attaches an adapter over the fragment list, a page
 * listener and per-child click listeners. The page listener slides the indicator, checks the menu
 * that is past halfway and forwards events to an optional caller listener.
 */
package com.bralaria.cyl.findnurse.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部tab样式滚动，只需传入RadioGroup、要滚动的指示线、onPageChangeListener
 *
 */
public final class IndicatorUtils {

  private RadioGroup menuRg;//菜单栏RadioGroup
  private View indicatorLine;//菜单游标线
  private FragmentManager mFragmentManager;//fragmentManager
  private boolean isEqualsTextWidth = false;//菜单游标线的宽度是否与文字宽度相同
  private boolean isSelectBold = false;//菜单是否加粗
  private ViewPager contentVp;//内容区
  private ViewPager.OnPageChangeListener onPageChangeListener;//用于处理页面滚动
  private ContentAdapter contentAdapter;
  private List<Fragment> fragmentList = new ArrayList<>();
  private int menuCount = 0;//菜单个数
  private int menuWidth = 0;//屏幕宽度 / 菜单个数
  private int indicatorOffset = 0;//菜单游标偏移量，游标宽度与菜单等宽时为0
  private int indicatorWidth;//游标宽度
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private IndicatorUtils(Builder builder) {
    menuRg = builder.menuRg;
    indicatorLine = builder.indicatorLine;
    contentVp = builder.contentVp;
    // The builder's fragments are copied into this instance's own list, so adding to the builder
    // after build does not change the pager's pages.
    if (builder.fragmentList != null && builder.fragmentList.size() > 0) {
      fragmentList.addAll(builder.fragmentList);
    }
    //游标线宽度是否与文字相同
    isEqualsTextWidth = builder.isEqualsTextWidth;
    //初始化菜单是否加粗
    isSelectBold = builder.isSelectBold;
    //初始化onPageChangeListener，用于处理页面滚动
    onPageChangeListener = builder.onPageChangeListener;
    //初始化菜单个数
    menuCount = menuRg.getChildCount();
    //初始化游标线宽度和位置
    initIndicatorWidthOrX();
    //fragment相关
    mFragmentManager = builder.fragmentManager;
    contentAdapter = new ContentAdapter(mFragmentManager);
    contentVp.setAdapter(contentAdapter);
    //初始化滚动效果
    initScrollEffect();
    //初始化菜单点击事件
    if (menuCount > 0) {
      for (int i = 0; i < menuCount; i++) {
        // Clicks only change the page; checking the button and moving the indicator follow from
        // the page listener.
        menuRg.getChildAt(i).setOnClickListener(new SwitchMenuClickListener(i));
      }
    }
  }

  /**
   * 对外提供重置方法
   */
  public void reset(){
    // Recomputes slot width and line placement for the current page, still using the child count
    // captured at construction.
    initIndicatorWidthOrX();
  }

  /**
   * 初始化游标线宽度和位置
   */
  private void initIndicatorWidthOrX() {
    if (menuCount > 0) {
      // Example: a 1080 px screen with 4 menus gives 270 px per slot; integer division drops any
      // remainder.
      menuWidth = UIUtils.getScreenWidth(MyApplication.mContext) / menuCount;
      // The child at the pager's current page, not always the first child, sets the boldness,
      // paint and text-width line.
      View firstMenu = menuRg.getChildAt(contentVp.getCurrentItem());
      if (firstMenu instanceof RadioButton) {
        RadioButton rb = (RadioButton) firstMenu;
        if (isSelectBold) setBold(rb);//设置当前菜单为选中时的加粗效果
        paint = rb.getPaint();
        if (isEqualsTextWidth) {
          initIndicatorWidth(rb);
          indicatorLine.setTranslationX(menuWidth * contentVp.getCurrentItem() + indicatorOffset);
        } else {
          // Without text matching, the line keeps its own layout width, which is only known after
          // a layout pass; the listener removes itself only once that width is above zero, so it
          // runs again on each layout until then.
          ViewTreeObserver vto = indicatorLine.getViewTreeObserver();
          vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              //获得宽度，此处的单位是px
              indicatorWidth = indicatorLine.getMeasuredWidth();
              initIndicatorX();
              if (indicatorWidth > 0) {
                indicatorLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            }
          });
        }
      }
    }
  }

  /**
   * 设置游标线宽度
   */
  private void initIndicatorWidth(RadioButton rb) {
    paint = rb.getPaint();
    // Example: menuWidth 270 and text measured at 98 gives width 100 and an offset of 85, so the
    // line starts 85 px into its slot.
    float textWidth = paint.measureText(rb.getText().toString()) + 2;//设置间距，比文本的宽度宽一点
    indicatorOffset = (int) ((menuWidth - textWidth) / 2);
    ViewGroup.LayoutParams para;
    para = indicatorLine.getLayoutParams();
    indicatorWidth = (int) textWidth;
    para.width = indicatorWidth;
    indicatorLine.setLayoutParams(para);
  }

  /**
   * 设置游标线位置
   */
  private void initIndicatorX() {
    if (menuCount > 0) {
      menuWidth = UIUtils.getScreenWidth(MyApplication.mContext) / menuCount;
      // Example: a 60 px line in 270 px slots gets offset 105; on page 2 it is translated to 540 +
      // 105 = 645.
      indicatorOffset = (menuWidth - indicatorWidth) / 2;
      indicatorLine.setTranslationX(menuWidth * contentVp.getCurrentItem() + indicatorOffset);
    }
  }

  /**
   * 初始化滚动效果
   */
  private void initScrollEffect() {
    contentVp.addOnPageChangeListener(new OnPageChangeListener());
  }

  /**
   * 菜单加粗处理
   */
  private void setBold(RadioButton rb) {
    if (menuCount > 0) {
      for (int i = 0; i < menuCount; i++) {
        // Every child is cast to RadioButton, so with bold enabled the group must hold only
        // RadioButtons.
        RadioButton rb1 = (RadioButton) menuRg.getChildAt(i);
        rb1.setTypeface(null, Typeface.NORMAL);
      }
    }
    rb.setTypeface(null, Typeface.BOLD);
  }

  /**
   * 点击滚动菜单
   */
  private class SwitchMenuClickListener implements View.OnClickListener {

    private int index = 0;

    public SwitchMenuClickListener(int i) {
      index = i;
    }

    @Override
    public void onClick(View v) {
      contentVp.setCurrentItem(index);
    }
  }

  /**
   * 滚动效果
   */
  private class OnPageChangeListener implements ViewPager.OnPageChangeListener {
    private double mLastPositionOffsetSum;
    /**
     * The value 0 is the idle state. Starting idle matches the pager, which reports no state
     * change before the first drag or animated scroll.
     */
    private int state = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (positionOffset != 0) {
        if (state != 0) {//只有拖动滑动页面才去改变游标的位置，空闲状态下不改变
          float x;
          //positionOffset为0~1，表示当前页偏移了多少，此处指的是距离第0个菜单的偏移量
          x = menuWidth * position + menuWidth * positionOffset + indicatorOffset;
          // Example: slot 270, offset 85, position 1 at offset 0.25 gives 270 + 67.5 + 85 = 422.5.
          indicatorLine.setTranslationX(x);
        }
      }
      double curPositionOffSum = position + positionOffset;
      boolean isScrollLeft = mLastPositionOffsetSum <= curPositionOffSum;
      // An unchanged position-plus-offset sum returns early, skipping the caller's listener and
      // the menu updates; a growing sum counts as moving toward higher pages.
      if (curPositionOffSum == mLastPositionOffsetSum) return;
      float selectOffset = 1;
      int currentIndex;
      int nextIndex;
      // Example toward higher pages: position 0 at offset 0.3 gives current 1, next 0 and
      // selectOffset 0.3, so menu 0 stays checked; at 0.6 menu 1 is checked.
      if (isScrollLeft) {//向左滑动，目标页在右侧
        // Offset 0 here means the pager has landed on position, so that page is kept with
        // selectOffset 1.
        if (positionOffset == 0) {
          currentIndex = position;
        } else {
          currentIndex = position + 1;
        }
        nextIndex = currentIndex - 1;
        if (positionOffset != 0) {
          selectOffset = positionOffset;
        }
      } else {
        // Example toward lower pages: position 0 at offset 0.7 gives selectOffset 0.3, so menu 1
        // stays checked until the offset drops to 0.5.
        nextIndex = position + 1;
        selectOffset = 1 - positionOffset;
        currentIndex = position;
      }
      if (onPageChangeListener != null) {
        onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
      //滑过一半时选中目标菜单
      int goodIndex = selectOffset >= 0.5 ? currentIndex : nextIndex;
      RadioButton rb = (RadioButton) menuRg.getChildAt(goodIndex);
      rb.setChecked(true);
      // Re-measuring changes indicatorOffset, which the next translation uses.
      if (isEqualsTextWidth) initIndicatorWidth(rb);
      if (isSelectBold) setBold(rb);
      mLastPositionOffsetSum = curPositionOffSum;
    }

    @Override
    public void onPageSelected(int position) {
      RadioButton rb = (RadioButton) menuRg.getChildAt(position);
      rb.setChecked(true);
      if (isEqualsTextWidth) initIndicatorWidth(rb);
      if (isSelectBold) setBold(rb);
      //空闲状态下直接将游标移到选中的菜单
      if (state == 0) {
        float x;
        // When no drag or settle is in progress, onPageScrolled does not move the line, so it is
        // placed here; for example, page 3 with 270 px slots and offset 85 gives 895.
        x = menuWidth * position + indicatorOffset;
        indicatorLine.setTranslationX(x);
      }
      if (onPageChangeListener != null) {
        onPageChangeListener.onPageSelected(position);
      }
    }

    @Override
    public void onPageScrollStateChanged(int newState) {
      state = newState;
      if (onPageChangeListener != null) {
        onPageChangeListener.onPageScrollStateChanged(newState);
      }
    }

  }

  private class ContentAdapter extends FragmentPagerAdapter {

    public ContentAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      return fragmentList.get(position);
    }

    @Override
    public int getCount() {
      return fragmentList.size();
    }

    /**
     * The empty body skips FragmentPagerAdapter's own destroyItem, which would detach the
     * fragment, so pages that leave the offscreen range keep their fragment attached.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
  }

  /**
   * build needs menuRg, indicatorLine, contentVp and fragmentManager set, since the constructor
   * calls methods on each; the flags default to false and the listener may stay null.
   */
  public static class Builder {
    private RadioGroup menuRg;
    private View indicatorLine;//菜单游标线
    private FragmentManager fragmentManager;//fragmentManager
    private boolean isEqualsTextWidth = false;//游标线宽度是否与文字宽度相同，默认false
    private boolean isSelectBold = false;//菜单是否加粗
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager contentVp;//内容区
    private ViewPager.OnPageChangeListener onPageChangeListener;//用于处理页面滚动

    public Builder setMenuRg(RadioGroup menuRg) {
      this.menuRg = menuRg;
      return this;
    }

    public Builder setIndicatorLine(View indicatorLine) {
      this.indicatorLine = indicatorLine;
      return this;
    }

    public Builder setFragmentManager(FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
      return this;
    }

    public Builder setContentVp(ViewPager contentVp) {
      this.contentVp = contentVp;
      return this;
    }

    public Builder setEqualsTextWidth(boolean equalsTextWidth) {
      isEqualsTextWidth = equalsTextWidth;
      return this;
    }

    public Builder setSelectBold(boolean selectBold) {
      isSelectBold = selectBold;
      return this;
    }

    public Builder addFragment(Fragment fragment) {
      fragmentList.add(fragment);
      return this;
    }

    public Builder addFragment(List<Fragment> fragmentList) {
      this.fragmentList.addAll(fragmentList);
      return this;
    }

    public Builder setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
      onPageChangeListener = listener;
      return this;
    }

    public IndicatorUtils build() {
      return new IndicatorUtils(this);
    }
  }
}
