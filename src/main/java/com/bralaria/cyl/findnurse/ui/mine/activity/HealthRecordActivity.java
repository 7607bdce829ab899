/*
 * Shows the user's health records as a paged list of 20 rows per page, with pull-to-refresh and
 * load-more. onCreate sets up the empty view and the list, registers the activity as the refresh
 * and load-more listener, and loads page 1. The fields page, total and list are shared between the
 * request and the listener callbacks. onRefresh resets page to 1, and onLoadMore advances it only
 * while it is below the page count the server last reported. Each successful response replaces the
 * list (page 1) or appends to it (later pages), rebuilds the adapter and scrolls to the first new
 * row. Tapping a row opens HealthRecordDetailActivity with that record's fields.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.HealthRecordListModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.HealthRecordDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordActivity extends BaseActivityPresenter<HealthRecordDelegate> implements OnRefreshLoadMoreListener {

    private Context mContext;
    /**
     * An included layout with an image and a message, shown in place of the list when there are no
     * rows or the first page fails.
     */
    private View emptyView;
    /**
     * A 1-based page number. onLoadMore increments it before the request, and onError steps it
     * back if that later page fails.
     */
    private int page;
    /**
     * The page count from the last successful response. It is 0 until the first response arrives,
     * so an earlier load-more only stops the indicators.
     */
    private double total;
    private CustomSmartRefreshLayout csrl_healthrecord;
    private RecyclerView rv_healthrecord;
    /**
     * Page 1 replaces this reference with the response's records, and later pages append to it.
     * The adapter is built over this list.
     */
    private List<HealthRecordListModel.RecordsModel> list = new ArrayList<>();

    public static void open(Context context) {
        Intent intent = new Intent(context, HealthRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        csrl_healthrecord = viewDelegate.get(R.id.csrl_healthrecord);
        rv_healthrecord = viewDelegate.get(R.id.rv_healthrecord);
        emptyView = viewDelegate.get(R.id.rl_healthrecord_empty);
        ImageView iv_empty_img = emptyView.findViewById(R.id.iv_empty_img);
        // The empty view's image and message are set once here and reused whenever it is shown.
        GlideUtils.loadImage(mContext, R.drawable.empty_hospital, iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        TextView tv_empty_text = emptyView.findViewById(R.id.tv_empty_text);
        tv_empty_text.setText("当前没有任何健康档案哦");
        rv_healthrecord.setLayoutManager(new LinearLayoutManager(mContext));
        rv_healthrecord.setNestedScrollingEnabled(false);
        rv_healthrecord.setHasFixedSize(true);
        // With no item animator, rebuilding the adapter on each page shows the rows without change
        // animations.
        rv_healthrecord.setItemAnimator(null);
        csrl_healthrecord.setOnRefreshLoadMoreListener(this);
        // page must be 1 before the first request so that the response replaces the list instead
        // of appending.
        page = 1;
        getHealthRecordList();
    }

    @Override
    protected Class<HealthRecordDelegate> getDelegateClass() {
        return HealthRecordDelegate.class;
    }

    private void getHealthRecordList() {
        IApiWrapper
                .getApiService()
                .getGuestList(page + "", "20",SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<HealthRecordListModel>>(mContext, false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed later page steps page back and keeps the loaded rows. A failed
                        // first page shows the empty view instead of the list.
                        if (page > 1) {
                            page--;
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            rv_healthrecord.setVisibility(View.GONE);
                        }
                        csrl_healthrecord.finishLoadMore();
                        csrl_healthrecord.finishRefresh();
                    }

                    @Override
                    public void onNext(BaseModel<HealthRecordListModel> healthrecordlistmodelBaseModel) {
                        // resultcode is compared with the string "1". Any other code goes to the
                        // base onNext, and the indicators are still finished after the branch.
                        if (healthrecordlistmodelBaseModel.resultcode.equals("1")) {
                            // On page 1 the old rows are dropped, so a refresh shows only fresh
                            // data.
                            if (page == 1) {
                                list = healthrecordlistmodelBaseModel.result.records;
                            } else
                                list.addAll(healthrecordlistmodelBaseModel.result.records);

                            // Visibility is decided on the accumulated list, not on this page
                            // alone. An empty later page therefore keeps the earlier rows visible.
                            if (list ==null || list.size() ==0){
                                emptyView.setVisibility(View.VISIBLE);
                                rv_healthrecord.setVisibility(View.GONE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                                rv_healthrecord.setVisibility(View.VISIBLE);
                            }

                            total = healthrecordlistmodelBaseModel.result.pages;

                            // A new adapter is built over the whole accumulated list on each
                            // response. It rebinds every row and resets the scroll position to the
                            // top.
                            CommonAdapter commonAdapter = new CommonAdapter<HealthRecordListModel.RecordsModel>(mContext, R.layout.item_healthrecord, list) {
                                @Override
                                protected void convert(ViewHolder holder, HealthRecordListModel.RecordsModel data, int position) {
                                    holder.setText(R.id.ll_healthrecord_name, data.name);
                                    ImageView iv_healthrecord_sex = holder.getView(R.id.iv_healthrecord_sex);
                                    TextView tv_healthrecord_state = holder.getView(R.id.tv_healthrecord_state);
                                    TextView tv_healthrecord_age = holder.getView(R.id.tv_healthrecord_age);
                                    // Only "男" and "女" set the sex icon and colours. Any other sex,
                                    // including null, hides the icon and uses the blue age text.
                                    if (data.sex != null && (data.sex.equals("男") || data.sex.equals("女"))) {
                                        if (data.sex.equals("男")) {
                                            holder.setVisible(R.id.iv_healthrecord_sex, true);
                                            GlideUtils.loadImage(mContext, R.drawable.iv_male, iv_healthrecord_sex);
                                            holder.setTextColor(R.id.tv_healthrecord_age, mContext.getResources().getColor(R.color.color046BDE));
                                            iv_healthrecord_sex.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
                                            tv_healthrecord_age.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
                                        } else if (data.sex.equals("女")) {
                                            holder.setVisible(R.id.iv_healthrecord_sex, true);
                                            GlideUtils.loadImage(mContext, R.drawable.female, iv_healthrecord_sex);
                                            holder.setTextColor(R.id.tv_healthrecord_age, mContext.getResources().getColor(R.color.colorF95155));
                                            iv_healthrecord_sex.setBackgroundResource(R.drawable.shape_3dp_feebec);
                                            tv_healthrecord_age.setBackgroundResource(R.drawable.shape_3dp_feebec);
                                        }
                                    } else {
                                        holder.setVisible(R.id.iv_healthrecord_sex, false);
                                        holder.setTextColor(R.id.tv_healthrecord_age, mContext.getResources().getColor(R.color.color046BDE));
                                        tv_healthrecord_age.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
                                    }
                                    // An age of 0 shows the unknown label. Any other value shows
                                    // the number with 岁, for example 35 gives "35岁".
                                    if (data.age == 0) {
                                        holder.setText(R.id.tv_healthrecord_age, "年龄未知");
                                    } else {
                                        holder.setText(R.id.tv_healthrecord_age, data.age + "岁");
                                    }

                                    // A state of 1 shows the real-name label in green. Every other
                                    // value shows the not-real-name label in orange.
                                    if (data.state == 1) {
                                        holder.setText(R.id.tv_healthrecord_state, "已实名");
                                        holder.setTextColor(R.id.tv_healthrecord_state, mContext.getResources().getColor(R.color.color1ABD80));
                                        tv_healthrecord_state.setBackgroundResource(R.drawable.shape_3dp_edfdf7);
                                    } else {
                                        holder.setText(R.id.tv_healthrecord_state, "未实名");

                                        holder.setTextColor(R.id.tv_healthrecord_state, mContext.getResources().getColor(R.color.colorF18F03));
                                        tv_healthrecord_state.setBackgroundResource(R.drawable.shape_3dp_fff7eb);
                                    }
                                    // The ID-card label is the default. It covers cardType 1 and
                                    // any value outside 2 to 9.
                                    String cartType = "身份证";

                                    if (data.cardType == 1) {

                                    } else if (data.cardType == 2) {
                                        cartType = "护照";
                                    } else if (data.cardType == 3) {
                                        cartType = "养老助残卡";
                                    } else if (data.cardType == 4) {
                                        cartType = "残疾证";
                                    } else if (data.cardType == 5) {
                                        cartType = "其他";
                                    } else if (data.cardType == 6) {
                                        cartType = "香港特别行政区护照/身份证明";
                                    } else if (data.cardType == 7) {
                                        cartType = "澳门特别行政区护照/身份证明";
                                    } else if (data.cardType == 8) {
                                        cartType = "港澳台居民居住证";
                                    } else if (data.cardType == 9) {
                                        cartType = "外国人永久居留身份证";
                                    }
                                    // The card type label and the ID number are joined with " - ".
                                    // For example, cardType 2 gives the passport label followed by
                                    // " - " and the number.
                                    holder.setText(R.id.tv_healthrecord_cardtype, cartType + " - " + data.idCard);

                                    holder.setOnClickListener(R.id.ll_healthrecord_view, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The detail screen opens only when
                                            // SingleClick.isSingle() returns false. It receives
                                            // the record's name, sex, age, state, card type, ID
                                            // number and id.
                                            if (!SingleClick.isSingle()) {
                                                HealthRecordDetailActivity.open(mContext, data.name, data.sex, data.age, data.state, data.cardType, data.idCard, data.id);
                                            }
                                        }
                                    });
                                }
                            };
                            rv_healthrecord.setAdapter(commonAdapter);
                            // Because the new adapter starts at the top, this jumps to the first
                            // row of the page just loaded. For example, page 3 scrolls to position
                            // (3-1)*20 = 40.
                            rv_healthrecord.scrollToPosition((page - 1) * 20);
                        } else super.onNext(healthrecordlistmodelBaseModel);
                        // Both indicators are finished after every response, successful or not, so
                        // whichever one is running stops.
                        csrl_healthrecord.finishLoadMore();
                        csrl_healthrecord.finishRefresh();

                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is compared with the server's page count. With total 3, load-more requests pages 2
        // and 3, and at page 3 it only finishes the indicators so the spinner does not hang.
        if (page < total) {
            page++;
            getHealthRecordList();
        } else {
            csrl_healthrecord.finishLoadMore();
            csrl_healthrecord.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page to 1 makes the response replace the list rather than append to it.
        page = 1;
        getHealthRecordList();
    }
}
