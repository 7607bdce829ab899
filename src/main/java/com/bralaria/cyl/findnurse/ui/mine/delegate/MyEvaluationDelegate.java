/*
 * Shows the user's evaluations as two pages, to be evaluated and evaluated, switched through a
 * radio-button menu with an indicator line from IndicatorUtils. The page list is built when the
 * object is created. The fragment manager must be supplied through setFragmentManager before
 * initWidget, which passes both to the builder. initEvaluationNum takes an EventEvaluation, writes
 * its two counts into the menu labels and resets the indicator, so it needs initWidget to have run
 * first.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.event.EventEvaluation;
import com.bralaria.cyl.findnurse.ui.mine.fragment.EvaluatedFragment;
import com.bralaria.cyl.findnurse.ui.mine.fragment.ToBeEvaluatedFragment;
import com.bralaria.cyl.findnurse.utils.IndicatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的评价
 */

public class MyEvaluationDelegate extends ToolbarDelegate {

    private RadioGroup menuRg;
    private RadioButton toBeEvaluatedRb;
    private RadioButton evaluatedRb;
    private View indicatorLine;
    private ViewPager contentVp;
    private FragmentManager fragmentManager;
    private IndicatorUtils indicatorUtils;
    /**
     * Index 0 holds the to-be-evaluated page and index 1 the evaluated page.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {
        {
            //待评价
            add(ToBeEvaluatedFragment.newInstance());
            //已评价
            add(EvaluatedFragment.newInstance());
        }
    };

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("我的评价");

        menuRg = get(R.id.rg_my_evaluation_menu);
        toBeEvaluatedRb = get(R.id.rb_my_evaluation_to_be_evaluated);
        evaluatedRb = get(R.id.rb_my_evaluation_evaluated);
        indicatorLine = get(R.id.line_my_evaluation_indicator);
        contentVp = get(R.id.vp_my_evaluation_content);
        initIndicatorLine();
    }

    /**
     * Must be called before initWidget, or the builder receives a null manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void initIndicatorLine() {
        indicatorUtils = new IndicatorUtils.Builder()
                .setFragmentManager(fragmentManager)
                .addFragment(fragmentList)
                .setEqualsTextWidth(true)
                .setIndicatorLine(indicatorLine)
                .setContentVp(contentVp)
                .setMenuRg(menuRg)
                .build();
    }

    /**
     * Each label gets its count in parentheses; for example, an unevaluated sum of 2 gives 待评价(2).
     */
    public void initEvaluationNum(EventEvaluation event) {
        toBeEvaluatedRb.setText(String.format("待评价(%d)", event.getUnevaluatedSum()));
        evaluatedRb.setText(String.format("已评价(%d)", event.getEvaluatedSum()));

        // Called after the labels change, because the indicator was built with
        // setEqualsTextWidth(true) and the new counts change the text width.
        indicatorUtils.reset();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_evaluation;
    }
}
