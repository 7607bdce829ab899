/*
 * Stacks a toolbar and a thin divider above the content frame built by BaseViewDelegate, and
 * offers setters for the toolbar's title, its left, web-left and right icons, and its right text.
 * create must run first: it builds the vertical wrapper, registers the toolbar as the activity's
 * support action bar and makes the wrapper the new rootView. Every setter dereferences mToolbar,
 * so calling one before create would throw a null pointer. bindView extends view lookup to fall
 * back on the toolbar.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.kymjs.frame.presenter.ActivityPresenter;

/**
 * 带toolbar的Delegate
 * <p>
 * Toolbar与内容之间加了一条分割线
 */
public abstract class ToolbarDelegate extends BaseViewDelegate {

    private View divider; // Toolbar与rootView之间的分割线
    private Toolbar mToolbar;

    /**
     * 创建Toolbar
     */
    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseViewDelegate.create runs first, so rootView already holds the empty, error and data
        // frame that gets wrapped below.
        super.create(inflater, container, savedInstanceState);
        LinearLayout ll = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(params);
        // 添加toolbar
        mToolbar = (Toolbar) View.inflate(getActivity(), R.layout.base_default_toolbar, null);
        //状态栏高度
        int mStatusBarDunu = UltimateBarUtils.getStatusBarHeight(MyApplication.mContext);
        // Padding the toolbar by the status bar height starts its contents below the status bar
        // area.
        mToolbar.setPadding(0, mStatusBarDunu, 0, 0);

        ((ActivityPresenter) getActivity()).setSupportActionBar(mToolbar);
        divider = new View(getActivity());
        // A height of 1 is in pixels, so the line is one physical pixel thick at every screen
        // density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(getActivity().getResources().getColor(R.color.colorDDDDDD));
        ll.addView(mToolbar);
        ll.addView(divider);
        // The order of these addView calls fixes the vertical stack: toolbar, then divider, then
        // content.
        ll.addView(rootView);
        // This cast is valid only after addView, which converts the child's params to
        // LinearLayout.LayoutParams when they are of another type.
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        // Weight 1 makes the content take all the height left after the toolbar and the divider.
        lParams.weight = 1;
        rootView.setLayoutParams(lParams);
        // After this swap, lookups through rootView search the whole wrapper, including the
        // toolbar.
        rootView = ll;

    }

    /**
     * 获取控件 重载findViewById方法，使得get()操作可以获取到toolbar中的控件id
     */
    @Override
    public <T extends View> T bindView(int id) {
        // Results are cached per id in mViews. A cached null comes back from the map as null, so a
        // missing id is searched again on the next call.
        View resultView = mViews.get(id);
        if (resultView == null) {
            resultView = rootView.findViewById(id);
            if (resultView == null) {
                // The toolbar is searched only for ids not found under rootView.
                resultView = getToolbar().findViewById(id);
            }
            mViews.put(id, resultView);
        }
        return (T) resultView;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }


    /**
     * 设置标题
     */
    public void setTitle(String title) {
        TextView tvTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(title);
    }

    /**
     * 设置标题的颜色
     */
    public void setTitle(@ColorInt int color) {
        // Overloads are chosen by parameter type, so an int passed to setTitle is treated as a
        // color, not a string resource id.
        TextView tvTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        tvTitle.setTextColor(color);
    }

    /**
     * 设置标题的点击事件，未设置回调时直接finish当前页
     */
    public void setTitle(ToolbarTitleInterface titleInterface) {
        TextView tvTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no callback was given, tapping the title closes the activity.
                if (titleInterface != null) {
                    titleInterface.onClickTitleListener();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 设置左边点击图标
     */
    public void setLeft(int resId) {
        // This sets only the image and visibility. Clicks come from setLeft(ToolbarLeftInterface)
        // or setShowLeft.
        ImageView ivLeft = mToolbar.findViewById(R.id.iv_toolbar_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(resId);
    }


    /**
     * 设置右边点击图标
     */
    public void setRight(int resId) {
        ImageView ivRight = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId);
    }
    /**
     * Shows the right icon and sends its taps to the callback's onClickLeftListener. A null
     * callback leaves the tap doing nothing, and the image comes from the layout or from
     * setRight(int).
     */
    public void setRight(ToolbarLeftInterface leftInterface) {
        ImageView ivRight = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftInterface != null) {
                    leftInterface.onClickLeftListener();
                }
            }
        });
    }

    /**
     * 在web那边设置左边点击图标
     */
    public void setWebleft(ToolbarLeftInterface leftInterface) {
        ImageView ivRight = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_webleft);
        ivRight.setVisibility(View.VISIBLE);
        // The web-left icon always uses the iv_delete5 drawable, and a null callback makes its
        // taps do nothing.
        ivRight.setImageResource(R.drawable.iv_delete5);

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**返回*/
                if (leftInterface != null) {
                    leftInterface.onClickLeftListener();
                }
            }
        });
    }

    /**
     * 设置右边点击图标不可见
     */
    public void setRightnull() {
        ImageView ivRight = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_right);
        ivRight.setVisibility(View.GONE);
    }
    /**
     * 设置右边文字不可见
     */
    public void setRightnullT() {
        TextView rightTV = (TextView) mToolbar.findViewById(R.id.tv_toolbar_right);
        rightTV.setVisibility(View.GONE);
    }

    /**
     * 设置左边点击事件
     */
    public void setLeft(ToolbarLeftInterface leftInterface) {
        // This only shows the icon and attaches the callback. The image comes from the layout or
        // from setLeft(int).
        ImageView ivLeft = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**返回*/
                if (leftInterface != null) {
                    leftInterface.onClickLeftListener();
                }
            }
        });
    }

    /**
     * 设置左边图标并且可以点击
     */
    public void setShowLeft() {
        ImageView ivLeft = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.left_black_back);
        // This replaces any listener set earlier by setLeft, because a view keeps only one click
        // listener. After this call, a tap always finishes the activity.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * 设置Toolbar右边按钮的text
     */
    public void setRightText(String text) {
        TextView tvRight = (TextView) mToolbar.findViewById(R.id.tv_toolbar_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        TextView tvRight = (TextView) mToolbar.findViewById(R.id.tv_toolbar_right);
        // Setting a color also makes the right text visible, even when it is empty.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(color);
    }

    /**
     * 设置Toolbar右边按钮的text与点击事件
     */
    public void setRightText(String text, ToolbarRightInterface rightInterface) {
        TextView tvRight = (TextView) mToolbar.findViewById(R.id.tv_toolbar_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
        // The listener goes on the ll_toolbar_right container rather than on the text view, so a
        // tap anywhere in that container triggers it.
        mToolbar.findViewById(R.id.ll_toolbar_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightInterface != null) {
                    rightInterface.onClickRightListener();
                }
            }
        });
    }

    /**
     * 获取Toolbar右边的字符串
     */
    public String getRightText() {
        TextView tvRight = (TextView) mToolbar.findViewById(R.id.tv_toolbar_right);
        // The text is trimmed, so text set with surrounding spaces reads back without them, and an
        // empty field gives an empty string.
        String text = tvRight.getText().toString().trim();
        return text;
    }

    /**
     * 左边按钮点击事件回调接口
     */
    public interface ToolbarLeftInterface {
        /**
         * Used by setLeft, setRight(ToolbarLeftInterface) and setWebleft.
         */
        void onClickLeftListener();
    }

    /**
     * 右边按钮点击事件回调接口
     */
    public interface ToolbarRightInterface {
        /**
         * Used only by setRightText(String, ToolbarRightInterface).
         */
        void onClickRightListener();
    }

    /**
     * 标题点击事件回调接口
     */
    public interface ToolbarTitleInterface {
        /**
         * Used only by setTitle(ToolbarTitleInterface).
         */
        void onClickTitleListener();
    }
}
