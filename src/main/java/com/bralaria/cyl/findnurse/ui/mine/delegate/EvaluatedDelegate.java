/*
 * Shows the user's already-evaluated service records as a paged list with pull-to-refresh and
 * load-more. initWidget binds the views, installs the adapter and the empty placeholder, then
 * requests page 1. onRefresh, resetEvaluationList and onLoadMore change the page counter p and
 * call initEvaluationList, whose callbacks replace or extend EvaluatList, push it to the adapter
 * and post the evaluated and unevaluated counts on EventBus. The fields total and p are shared
 * between the gesture handlers and the asynchronous callbacks, so each request reads p as it
 * stands when it is sent. The inner adapter turns each record into one row with score, times,
 * nurse and comma-separated tags.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseLazyDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventEvaluation;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EvaluationModel;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 已评价
 */
public class EvaluatedDelegate extends BaseLazyDelegate implements OnRefreshLoadMoreListener {
    private SmartRefreshLayout refreshSrl;
    private BaseQuickRecyclerView contentRv;
    private View emptyView;
    private EvaluatedAdapter evaluatedAdapter;

    /**
     * Page count from the last successful response; onLoadMore only requests another page while p
     * is below it. It starts at 0, so load-more sends nothing until a page has loaded.
     */
    private int total;
    /**
     * One-based page number of the latest request, sent as the page argument with a page size of
     * 10.
     */
    private int p = 1;

    /**
     * Rows shown so far; replaced by a page-1 response and appended to for later pages.
     */
    private List<EvaluationModel.EvaluatBean.ListBean> EvaluatList = new ArrayList<>();

    @Override
    public void initWidget() {
        super.initWidget();

        refreshSrl = (SmartRefreshLayout) getRootView().findViewById(R.id.srl_my_evaluation);
        contentRv = (BaseQuickRecyclerView) getRootView().findViewById(R.id.rv_my_evaluation_content);
        evaluatedAdapter = new EvaluatedAdapter(getActivity());
        contentRv.setAdapter(evaluatedAdapter);


        // The placeholder's image and 暂无记录 text are set once here, then the placeholder is
        // registered with the list through setEmptyView.
        emptyView = getRootView().findViewById(R.id.rl_to_be_evaluated_empty);
        ImageView bottom_imgempty = (ImageView) emptyView.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.empty_message_list, bottom_imgempty);
        bottom_imgempty.setVisibility(View.VISIBLE);
        TextView bottom_emtytext = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        bottom_emtytext.setText("暂无记录");
        contentRv.setEmptyView(emptyView);


        // This delegate handles both gestures itself through onRefresh and onLoadMore below.
        refreshSrl.setOnRefreshLoadMoreListener(this);

        // Start from the first page so the first response replaces EvaluatList instead of
        // appending to it.
        p = 1;

        initEvaluationList();
    }

    /**
     * Public entry that reloads from page 1, so the response replaces any appended pages.
     */
    public void resetEvaluationList() {
        p = 1;
        initEvaluationList();
    }

    private void initEvaluationList() {
        // The order id comes from the hosting activity's intent; it stays "" only when there is no
        // intent, while a missing extra gives null from getStringExtra.
        Intent intent = getActivity().getIntent();
        String orderId = "";
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }
        // Page captured for this request, so the failure paths can check whether p still points at
        // it before rolling back.
        final int requestedPage = p;
        IMineService service = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        // Requests page p with 10 rows for the current user; DefaultTransformer is applied before
        // subscribing.
        service.getMyEvaluationList(orderId, SpUtils.getUserID(), "2", p, 10)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<EvaluationModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<EvaluationModel> model) {
                        // Both indicators are finished because the same request serves refresh and
                        // load-more.
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                        // Only resultcode "1" counts as success; any other code is passed to the
                        // base subscriber's onNext after the rollback check.
                        if ("1".equals(model.resultcode)) {
                            // Example: a page count of 3 lets load-more move p from 1 to 2 to 3
                            // and then stop.
                            total = model.result.getEvaluat().getPages();
                            // p is read when the response arrives: page 1 replaces the list, any
                            // later page is appended.
                            if (p == 1) {
                                EvaluatList = model.result.getEvaluat().getList();
                            } else {
                                EvaluatList.addAll(model.result.getEvaluat().getList());
                            }
                            evaluatedAdapter.notifyDataChanged(EvaluatList);

                            // Posts both counts after every successful page so other subscribers
                            // can update their totals.
                            EventBus.getDefault().post(new EventEvaluation(model.result.getEvaluatedSum(), model.result.getUnevaluatedSum()));

                        } else {
                            // On a failed load-more, step p back so the next load-more asks for
                            // the same page; e.g. requestedPage 3 with p still 3 goes back to 2.
                            // If a refresh reset p in the meantime, p no longer matches and is
                            // left alone.
                            if (requestedPage > 1 && p == requestedPage) {
                                p--;
                            }
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same rollback as the non-success branch, here for errors raised by the
                        // request itself.
                        if (requestedPage > 1 && p == requestedPage) {
                            p--;
                        }
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                    }
                });
    }

    @Override
    public void onvipLazyLoad() {

    }

    @Override
    public void onLazyLoad() {
        // Reloads whatever page p currently holds.
        initEvaluationList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: with total 3, p 2 fetches page 3; at p 3 no request is sent and both indicators
        // are simply closed.
        if (p < total) {
            p++;
            initEvaluationList();


        } else {
            refreshSrl.finishLoadMore();
            refreshSrl.finishRefresh();

        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging so the response replaces the list instead of appending to it.
        p = 1;
        initEvaluationList();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_to_be_evaluated;
    }

    /**
     * Binds each list item to one item_my_evaluation_evaluated row.
     */
    private class EvaluatedAdapter extends BaseQuickAdapter<EvaluationModel.EvaluatBean.ListBean, RecyclerView.ViewHolder> {
        EvaluatedAdapter(Context context) {
            super(context);
        }

        @Override
        protected void covert(VH holder, EvaluationModel.EvaluatBean.ListBean evaluatListBean, int index) {
            //总评分
            RatingBar bar = (RatingBar) holder.getView(R.id.rab_item_my_evaluation_evaluated_score);
            bar.setStar(evaluatListBean.getLevel());
            // The integer level drives both the star bar and the label, e.g. level 4 gives "4.0分".
            holder.setText(R.id.tv_item_my_evaluation_evaluated_score, String.format("%d.0分", evaluatListBean.getLevel()));
            //评价时间
            holder.setText(R.id.tv_item_my_evaluation_evaluated_time, CodeUtils.formatDate(evaluatListBean.getECreateTime()));
            //用户评价
            holder.setText(R.id.fl_item_my_evaluation_evaluated, evaluatListBean.getContent());
            // The comment text view is shown only when the content is non-empty; null or "" hides
            // it.
            if (!TextUtils.isEmpty(evaluatListBean.getContent())) {
                holder.setVisible(R.id.fl_item_my_evaluation_evaluated, true);
            } else {
                holder.setVisible(R.id.fl_item_my_evaluation_evaluated, false);

            }

            //头像
            CircleCornerImageView headImg = (CircleCornerImageView) holder.getView(R.id.iv_item_my_evaluation_evaluated_header_image);
            GlideUtils.loadNoDefaultImage(getContext(), evaluatListBean.getNurseImage(), headImg);
            //护士名称
            holder.setText(R.id.tv_item_my_evaluation_evaluated_name, evaluatListBean.getNurseName());
            //第几次服务
            if (evaluatListBean.getSort() != null) {
                // Sort is rendered via toString and ".0" is stripped before
                // CodeUtils.int2chineseNum, e.g. 3.0 becomes "3"; a null sort skips this label.
                holder.setText(R.id.tv_item_my_evaluation_evaluated_current_service_num, String.format("第%s次服务", CodeUtils.int2chineseNum(evaluatListBean.getSort().toString().replace(".0", ""))));
            }
            //服务时间
            holder.setText(R.id.tv_item_my_evaluation_evaluated_service_time, String.format("服务时间：%s~%s", CodeUtils.formatDateMillisecond(evaluatListBean.getStartTime()), DateUtils.formatTime2String(evaluatListBean.getEndTime(), "HH:mm")));
            //服务名称
            holder.setText(R.id.tv_item_my_evaluation_evaluated_title, evaluatListBean.getGoodsName());
            //订单编号
            holder.setText(R.id.tv_item_my_evaluation_evaluated_orderno, evaluatListBean.getOrderNo());
            //护士标签
            QMUIFloatLayout tags = (QMUIFloatLayout) holder.getView(R.id.fl_item_my_evaluation_evaluated_tag);
            // Row views are reused between items, so tag views from an earlier item must be
            // cleared before this item's tags are added.
            tags.removeAllViews();
            if (!TextUtils.isEmpty(evaluatListBean.getTag())) {

                holder.setVisible(R.id.fl_item_my_evaluation_evaluated_tag, true);

                // Tags arrive as one comma-separated string; each piece becomes its own styled tag
                // view, e.g. "a,b" gives two views.
                String[] tagStrings = evaluatListBean.getTag().split(",");
                for (String tagString : tagStrings) {
                    View itemView = LayoutInflater.from(EvaluatedDelegate.this.getActivity()).inflate(R.layout.item_hospital_tag, null);
                    TextView tag = (TextView) itemView.findViewById(R.id.tv_item_hospital_tag);
                    tag.setTextColor(UIUtils.getIdColor(R.color.colorFC7849));
                    tag.setBackgroundResource(R.drawable.shape_10dp_fdf0e5);
                    tag.setText(tagString);
                    tags.addView(itemView);

                }
            } else {
                holder.setVisible(R.id.fl_item_my_evaluation_evaluated_tag, false);
            }


        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_my_evaluation_evaluated;
        }


    }
}
