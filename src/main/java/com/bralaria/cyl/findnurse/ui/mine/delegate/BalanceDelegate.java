/*
 * Shows the user's balance and a paged list of balance records that can be filtered by direction
 * (all, income, expenditure) and by time range. initWidget binds the views, then sets up the tab
 * indicator, the pull-to-refresh and load-more handlers, the empty view and the buttons. A change
 * to either filter resets paging to page 1 and calls initData with clearing, and refresh and
 * load-more go through initData too. Those paths share page, isHasNextPage, timeType, operate and
 * requestSeq, and requestSeq keeps a late response from an older query from changing the list.
 * getBalance fetches user info on its own and shows the formatted balance.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.BalanceTimePopupWindow;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BalanceModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.UserInfoModel;
import com.bralaria.cyl.findnurse.ui.adapter.BalanceAdapter;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusExchangeActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.RechargeActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class BalanceDelegate extends BaseDelegate {


    /**
     * Set in initWidget from the hosting activity and used by the recharge and exchange click
     * handlers.
     */
    private Context mContext;

    /**
     * 界面从左到右分为三个 item，每个 item 显示的宽度
     */
    private int menuItemWidth = 0;

    /**
     * 下划线指示器偏移量，使指示器在 item 中居中
     */
    private int indicatorOffset = 0;

    /**
     * 指示器的角标指示，用于跳转动画
     */
    private int lastIndicatorIndex = 0;

    private TextView balanceTv;

    private RadioGroup conditionRg;
    private RadioButton allRb, incomeRb, expenditureRb;
    private View conditionIndicator;
    private ValueAnimator indicatorAnim;
    private LinearLayout timeLl;
    private TextView timeTv;
    private ImageView timeIv;
    /**
     * Time range dropdown; its select listener sets timeType and reloads, and its dismiss listener
     * turns the arrow back.
     */
    private BalanceTimePopupWindow balanceTimePopupWindow;
    private CustomSmartRefreshLayout balanceSrl;
    private BaseQuickRecyclerView balanceRv;
    private BalanceAdapter balanceAdapter;
    //空视图
    private RelativeLayout emptyView;
    /**
     * 1-based page number sent with a page size of 20. It goes up on load-more and is rolled back
     * when that request fails.
     */
    private int page = 1;
    /**
     * Recomputed from totalPage after each successful current response; load-more asks for nothing
     * while it is false.
     */
    private boolean isHasNextPage = true;
    /**
     * Time range code from the popup. 1 is labelled as the last month, 2 as the last three months,
     * and any other value as the last half year.
     */
    private int timeType = 1;
    /**
     * Direction filter sent to the server. The radio listener sets it to 0 for all, 4 for income
     * and 3 for expenditure.
     */
    private int operate = 0;
    /**
     * Incremented by each initData call; a response whose captured sequence no longer equals it is
     * ignored.
     */
    private int requestSeq = 0;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();

        // The back icon's grandparent gets top padding equal to the status bar height, so the
        // header content sits below the status bar.
        View parent = (View) get(R.id.iv_balance_back).getParent().getParent();
        parent.setPadding(0, UltimateBarUtils.getStatusBarHeight(getActivity()), 0, 0);

        get(R.id.iv_balance_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        balanceTimePopupWindow = new BalanceTimePopupWindow(getActivity());
        balanceTimePopupWindow.setOnSelectTimeListener(new BalanceTimePopupWindow.OnSelectTimeListener() {
            @Override
            public void onSelect(int type) {
                // Maps the chosen type to its label. Any value other than 1 or 2 gets the
                // half-year label.
                if (type == 1) {
                    timeTv.setText("最近一个月");
                } else if (type == 2) {
                    timeTv.setText("最近三个月");
                } else {
                    timeTv.setText("最近半年");
                }
                timeType = type;
                // A previous query may have reached its last page and turned load-more off. The
                // new range starts over, so load-more is turned back on.
                if (!balanceSrl.isEnableLoadMore()) {
                    balanceSrl.setEnableLoadMore(true);
                }
                isHasNextPage = true;
                page = 1;
                // isClear true replaces the list, and showLoading true shows the loading indicator
                // while the new range loads.
                initData(true, true);
            }
        });
        balanceTimePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Turns the arrow back from 180 to 0 degrees, pairing with the 0 to 180 turn
                // started when the popup opens.
                Animation rotate_from_180_to_0 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_from_180_to_0);
                timeIv.startAnimation(rotate_from_180_to_0);
            }
        });

        balanceTv = get(R.id.tv_balance_price);
        conditionRg = get(R.id.rg_balance_condition);
        allRb = get(R.id.rb_balance_condition_all);
        incomeRb = get(R.id.rb_balance_condition_income);
        expenditureRb = get(R.id.rb_balance_condition_expenditure);
        conditionIndicator = get(R.id.indicator_balance_condition);
        timeLl = get(R.id.ll_balance_time);
        timeTv = get(R.id.tv_balance_time);
        timeIv = get(R.id.iv_balance_time);
        balanceSrl = get(R.id.srl_balance_refresh);
        balanceRv = get(R.id.rv_balance_list);
        balanceAdapter = new BalanceAdapter(getActivity());
        balanceRv.setAdapter(balanceAdapter);

        // Must run after the views above are bound, because it reads conditionRg, timeLl and the
        // indicator.
        initIndicatorEffect();
        initRefresh();
        //设置缺省布局
        emptyView = get(R.id.rl_balance_empty);
        ImageView iv_empty_img = get(R.id.iv_balanceempty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.home_news_bg, iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        TextView tv_empty_text = get(R.id.tv_balanceempty_text);
        tv_empty_text.setText("当前没有任何余额哦");

        get(R.id.tv_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.open(mContext, "");
            }
        });

        get(R.id.tv_rechargeexchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlusExchangeActivity.open(mContext);
            }
        });

        // Tapping the time row toggles the popup. Opening it also turns the arrow, and closing it
        // reaches the dismiss listener, which turns the arrow back.
        timeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balanceTimePopupWindow.isShowing()) {
                    balanceTimePopupWindow.dismiss();
                } else {
                    balanceTimePopupWindow.showAsDropDown(timeLl);
                    Animation rotate_from_0_to_180 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_from_0_to_180);
                    timeIv.startAnimation(rotate_from_0_to_180);
                }
            }
        });
    }


    /**
     * Fetches user info and writes the balance formatted by CodeUtils.formatAmount. A dotted
     * result is split at the dot and rejoined; a result without a dot gets ".00" appended, so "12"
     * shows as "12.00".
     */
    public void getBalance() {
        IApiWrapper.getInstance().getRetrofit().create(IMineService.class).getUserInfo(SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<UserInfoModel>(getActivity(), false) {
                    @Override
                    public void onNext(UserInfoModel userInfoModel) {
                        // Only result code "1" updates the text; any other code leaves the shown
                        // balance as it was.
                        if ("1".equals(userInfoModel.resultcode)) {
                            String strPrice = CodeUtils.formatAmount(userInfoModel.result.getUserBalance());
                            if (strPrice.indexOf(".") != -1) {
                                // split takes a regular expression, so the dot is escaped. "12.50"
                                // splits into "12" and "50" and is shown as "12.50".
                                String[] priceArr = strPrice.split("\\.");
                                if (priceArr != null && priceArr.length != 0) {
                                    balanceTv.setText(priceArr[0] + "." + priceArr[1]);
                                }
                            } else {
                                balanceTv.setText(strPrice + ".00");
                            }
                        }
                    }
                });
    }

    private void initRefresh() {
        // Pull-to-refresh restarts from page 1 without the loading indicator, since the refresh
        // header already shows progress.
        balanceSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                isHasNextPage = true;
                balanceSrl.setEnableLoadMore(true);
                initData(true, false);
            }
        });

        balanceSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only advances when another page is known to exist. The new page is appended
                // because isClear is false.
                if (isHasNextPage) {
                    page++;
                    initData(false, false);
                }
            }
        });

    }

    public void initData(boolean isClear, boolean showLoading) {
        // Captures this request's sequence number so the callbacks can tell whether a newer
        // request was made after it.
        final int seq = ++requestSeq;

        IApiWrapper.getInstance().getRetrofit().create(IMineService.class).getBalance(SpUtils.getUserID(), operate, timeType, page, 20)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<BalanceModel.ResultBean>>(getActivity(), showLoading) {
                    @Override
                    public void onNext(BaseModel<BalanceModel.ResultBean> model) {
                        // The spinner is stopped before the staleness check, so even an outdated
                        // response ends the refresh or load-more animation it started.
                        if (isClear) {
                            balanceSrl.finishRefresh();
                        } else {
                            balanceSrl.finishLoadMore();
                        }
                        // A newer request was issued meanwhile, for example after a filter change.
                        // Dropping this response keeps old data from replacing or joining the new
                        // list.
                        if (seq != requestSeq) {
                            return;
                        }


                        if ("1".equals(model.resultcode)) {

                            // A total of 0 pages means this filter has no records, so the empty
                            // view replaces the list.
                            if (model.result.getPage().getTotalPage() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                balanceRv.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                balanceRv.setVisibility(View.VISIBLE);
                            }

                            balanceAdapter.notifyDataChanged(model.result.getPage().getList(), isClear);
                            // Example: page 2 of totalPage 3 gives true; page 3 gives false and
                            // turns load-more off until a refresh or filter change turns it back
                            // on.
                            isHasNextPage = page < model.result.getPage().getTotalPage();
                            if (!isHasNextPage) {
                                balanceSrl.setEnableLoadMore(false);
                            }
                        } else {
                            // Result codes other than "1" are passed to LoadingSubscriber's
                            // default handling.
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment from onLoadMore so the next load-more retries the
                        // same page. It only does so for the current request, since a newer one
                        // has already set page.
                        if (!isClear && seq == requestSeq) {
                            page--;
                        }
                        if (isClear) {
                            balanceSrl.finishRefresh();
                        } else {
                            balanceSrl.finishLoadMore();
                        }
                    }
                });
    }

    private void initIndicatorEffect() {
        // Delayed 100 ms so timeLl has been measured; before layout its measured width is 0.
        // Example: with a 1080 px screen and a 240 px time row, each item is 280 px, and if dp_22
        // is 66 px the offset is (280 - 66) / 2 = 107.
        conditionRg.postDelayed(new Runnable() {
            @Override
            public void run() {
                int screenWidth = UIUtils.getScreenWidth(getActivity());
                int timeWidth = timeLl.getMeasuredWidth();
                //除去时间筛选的宽度后由三个 item 均分
                menuItemWidth = (screenWidth - timeWidth) / 3;
                //减去指示器宽度，保证居中显示
                indicatorOffset = (menuItemWidth - UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_22)) / 2;
                conditionIndicator.setTranslationX(indicatorOffset);
                // The "all" tab starts checked, so only it is made bold, with no others to reset.
                setBold(allRb);
            }
        }, 100);

        conditionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Closes an open time popup so it does not stay over the list while the direction
                // changes.
                if (balanceTimePopupWindow != null && balanceTimePopupWindow.isShowing()) {
                    balanceTimePopupWindow.dismiss();
                }

                // Tab position from 0 to 2, used to place the indicator. An unknown id falls to
                // the default case and keeps index 0 and operate 0.
                int index = 0;
                switch (checkedId) {
                    case R.id.rb_balance_condition_all:
                        setBold(allRb, incomeRb, expenditureRb);
                        operate = 0;
                        break;
                    case R.id.rb_balance_condition_income:
                        setBold(incomeRb, allRb, expenditureRb);
                        index = 1;
                        operate = 4;
                        break;
                    case R.id.rb_balance_condition_expenditure:
                        setBold(expenditureRb, allRb, incomeRb);
                        index = 2;
                        operate = 3;
                        break;
                    default:
                        operate = 0;
                        break;
                }

                // Must run before lastIndicatorIndex is updated, because the animation reads the
                // old index as its start point.
                createIndicatorAnim(index);
                lastIndicatorIndex = index;

                // Like a time range change, a new direction turns load-more back on and reloads
                // from page 1 with clearing.
                if (!balanceSrl.isEnableLoadMore()) {
                    balanceSrl.setEnableLoadMore(true);
                }
                isHasNextPage = true;
                page = 1;
                initData(true, true);
            }
        });
    }

    /**
     * 创建移动动画
     *
     * @param index 角标指示，用于指定需要移动在位置
     */
    private void createIndicatorAnim(int index) {
        // Cancelling also fires onAnimationEnd on the old animator, which snaps the indicator to
        // its old target before the new animation starts there.
        if (indicatorAnim != null && indicatorAnim.isRunning()) {
            indicatorAnim.cancel();
            indicatorAnim = null;
        }
        // Example: index 2 with 280 px items and a 107 px offset ends at 2 * 280 + 107 = 667.
        final float endX = index * menuItemWidth + indicatorOffset;
        indicatorAnim = ValueAnimator.ofFloat(lastIndicatorIndex * menuItemWidth + indicatorOffset, endX);
        indicatorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                conditionIndicator.setTranslationX(value);
            }
        });
        indicatorAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Sets the exact target at the end, so float rounding or a cancel does not leave
                // the indicator between tabs.
                conditionIndicator.setTranslationX(endX);
            }
        });
        indicatorAnim.setDuration(200);
        indicatorAnim.start();
    }

    /**
     * Makes the first button bold and every other one normal; the varargs may be empty, as in the
     * first call made after layout.
     */
    private void setBold(RadioButton checkedRb, RadioButton... rbs) {
        checkedRb.setTypeface(null, Typeface.BOLD);
        if (rbs != null && rbs.length > 0) {
            for (RadioButton rb : rbs) {
                rb.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_balance;
    }
}
