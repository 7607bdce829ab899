/*
 * Shows one order question's guidance either as a service-suggestion page (type 0) or an
 * assessment page (type 1), using two ScrollViews from the same layout. onCreate reads the extras,
 * binds the views of both sections, starts the fetch and shows only the section matching type.
 * When the response arrives, getGuidanceAssessment fills just that section's title, date, two text
 * blocks and recommended-goods list. Tapping a goods row's button calls getNewOrderFlow when
 * logged in. That method asks the server which service-detail screen to open, and falls back to
 * NewServiceDetailActivity on any other result or on error.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.GuidanceAssessmentModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.OpinionDelegate;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:查看意见或评估
 */
public class OpinionActivity extends BaseActivityPresenter<OpinionDelegate> {

    /**
     * Both sections' views are bound whatever the type, but only the views of the section chosen
     * by type are ever written to.
     */
    private ScrollView scroll_suggest, scroll_assess;
    private TextView tv_servicelog_suggestitle,
            tv_servicelog_suggestime,
            tv_servicelog_suggestv1,
            tv_servicelog_suggestv2,
            tv_servicelog_suggescount,
            tv_servicelog_assesstitle,
            tv_servicelog_assesstime,
            tv_servicelog_assesstv1,
            tv_servicelog_assesstv2,
            tv_servicelog_assesscount;

    private RecyclerView recy_servicelog_sugges, recy_servicelog_assess;
    /**
     * Read from the intent extra of the same name and sent as the request key of
     * getGuidanceAssessment.
     */
    private String OrderQuestionId;
    /**
     * Only 0 and 1 are handled: for any other value neither ScrollView's visibility is changed and
     * no response data is shown.
     */
    private int type;//1评估，0服务建议
    private Context mContext;
    /**
     * Starts empty and is replaced by the response's goods list, which then backs the adapter; it
     * stays empty if the response has no goods.
     */
    private List<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean> list = new ArrayList<>();

    /**
     * Starting point for this screen; the extra keys here must match the ones onCreate reads. A
     * missing type extra reads back as 0, the suggestion page.
     */
    public static void open(Context context, String orderQuestionId, int type) {
        Intent intent = new Intent(context, OpinionActivity.class);
        intent.putExtra("OrderQuestionId", orderQuestionId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // May be null when the extra is absent; it is passed to the request as is.
        OrderQuestionId = getIntent().getStringExtra("OrderQuestionId");
        type = getIntent().getIntExtra("type", 0);
        //服务建议
        scroll_suggest = (ScrollView) findViewById(R.id.scroll_suggest);
        scroll_assess = (ScrollView) findViewById(R.id.scroll_assess);
        tv_servicelog_suggestitle = (TextView) findViewById(R.id.tv_servicelog_suggestitle);
        tv_servicelog_suggestime = (TextView) findViewById(R.id.tv_servicelog_suggestime);
        tv_servicelog_suggestv1 = (TextView) findViewById(R.id.tv_servicelog_suggestv1);
        tv_servicelog_suggestv2 = (TextView) findViewById(R.id.tv_servicelog_suggestv2);
        tv_servicelog_suggescount = (TextView) findViewById(R.id.tv_servicelog_suggescount);
        recy_servicelog_sugges = (RecyclerView) findViewById(R.id.recy_servicelog_sugges);
        //评估
        tv_servicelog_assesstitle = (TextView) findViewById(R.id.tv_servicelog_assesstitle);
        tv_servicelog_assesstime = (TextView) findViewById(R.id.tv_servicelog_assesstime);
        tv_servicelog_assesstv1 = (TextView) findViewById(R.id.tv_servicelog_assesstv1);
        tv_servicelog_assesstv2 = (TextView) findViewById(R.id.tv_servicelog_assesstv2);
        recy_servicelog_assess = (RecyclerView) findViewById(R.id.recy_servicelog_assess);
        tv_servicelog_assesscount = (TextView) findViewById(R.id.tv_servicelog_assesscount);

        // The list sits inside a ScrollView, so nested scrolling is off and the layout manager
        // refuses vertical scrolling. The RecyclerView then lays out every row and the outer
        // ScrollView does all scrolling; the assess list below is set up the same way.
        recy_servicelog_sugges.setNestedScrollingEnabled(false);
        recy_servicelog_sugges.setHasFixedSize(true);
        recy_servicelog_sugges.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recy_servicelog_assess.setNestedScrollingEnabled(false);
        recy_servicelog_assess.setHasFixedSize(true);
        recy_servicelog_assess.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The request is asynchronous, so the visibility switch below runs before any data arrives
        // and the chosen section is shown with its layout defaults until then.
        getGuidanceAssessment(OrderQuestionId, type);
        if (type == 0) {
            scroll_suggest.setVisibility(View.VISIBLE);
            scroll_assess.setVisibility(View.GONE);
        } else if (type == 1) {
            scroll_suggest.setVisibility(View.GONE);
            scroll_assess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Class<OpinionDelegate> getDelegateClass() {
        return OpinionDelegate.class;
    }

    private void getGuidanceAssessment(String orderQuestionId, int type) {
        // The second argument is fixed at "1" for both pages; type only decides on the client
        // which section receives the data.
        IApiWrapper.getInstance().getRetrofit().create(IMineService.class).getGuidanceAssessment(orderQuestionId, "1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<GuidanceAssessmentModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<GuidanceAssessmentModel> model) {
                        super.onNext(model);
                        // Data is shown only when resultcode is "1" and auditState is 1; any other
                        // response leaves the section with its layout defaults.
                        if ("1".equals(model.resultcode)) {
                            if (model.result.auditState == 1) {
                                if (type == 0) {
                                    // The suggestion section is filled only when the title is
                                    // non-empty, while the assessment branch below checks only for
                                    // null, so an empty title still fills that section.
                                    if (!TextUtils.isEmpty(model.result.orderQuestionTitle)) {
                                        tv_servicelog_suggestitle.setText(model.result.orderQuestionTitle);
                                        // createTime is rendered as a date only, in year-month-day
                                        // form, with no time of day.
                                        tv_servicelog_suggestime.setText(DateUtils.formatTime2String(model.result.createTime, "yyyy-MM-dd"));
                                        // A null or empty text is shown as the placeholder "无"
                                        // rather than left blank; the same fallback applies to
                                        // guidanceContent below and to the assessment section.
                                        if (!TextUtils.isEmpty(model.result.assessmentContent)) {
                                            tv_servicelog_suggestv1.setText(model.result.assessmentContent);
                                        } else {
                                            tv_servicelog_suggestv1.setText("无");
                                        }
                                        if (!TextUtils.isEmpty(model.result.guidanceContent)) {
                                            tv_servicelog_suggestv2.setText(model.result.guidanceContent);
                                        } else {
                                            tv_servicelog_suggestv2.setText("无");
                                        }
                                        // A non-empty goods list shows the RecyclerView and hides
                                        // tv_servicelog_suggescount; a null or empty list does the
                                        // reverse.
                                        if (model.result.guidanceAssessmentGoodsList != null && model.result.guidanceAssessmentGoodsList.size() != 0) {
                                            list = model.result.guidanceAssessmentGoodsList;
                                            recy_servicelog_sugges.setVisibility(View.VISIBLE);
                                            tv_servicelog_suggescount.setVisibility(View.GONE);
                                            // A new adapter is built on every response, with each
                                            // row made from item_servicecelog_service.
                                            CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean> adapter = new CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean>(mContext, R.layout.item_servicecelog_service, list) {
                                                @Override
                                                protected void convert(ViewHolder holder, GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean data, int position) {
                                                    holder.setText(R.id.tv_servicelog_servicename, data.goodsName);
                                                    // Suggestion rows hide the count view, while
                                                    // assessment rows show it with serviceNum.
                                                    holder.setVisible(R.id.tv_servicelog_servicecoun, false);
                                                    holder.setOnClickListener(R.id.tv_servicelog_make, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The tap is acted on only when
                                                            // SingleClick.isSingle() returns false; the
                                                            // assessment rows below make the same call without
                                                            // this check.
                                                            if (!SingleClick.isSingle()) {
                                                                if (SpUtils.getLoginStatus()) {
                                                                    // Opens the service flow with transferType 4, empty
                                                                    // address, message, time, extra-message, evidence
                                                                    // and banner values, and the city stored under
                                                                    // HOME_LOCATION_CITY.
                                                                    getNewOrderFlow(data.workCategoryId, data.workGoodsPublishId, data.workId, 4, "",
                                                                            "", "", "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                                } else {
                                                                    // A user who is not logged in is sent to
                                                                    // WebViewActivity instead of the order flow.
                                                                    WebViewActivity.open(mContext, "");
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            };
                                            recy_servicelog_sugges.setAdapter(adapter);
                                        } else {
                                            recy_servicelog_sugges.setVisibility(View.GONE);
                                            tv_servicelog_suggescount.setVisibility(View.VISIBLE);

                                        }
                                    }
                                } else if (type == 1) {
                                    if (model.result.orderQuestionTitle != null) {
                                        tv_servicelog_assesstitle.setText(model.result.orderQuestionTitle);
                                        tv_servicelog_assesstime.setText(DateUtils.formatTime2String(model.result.createTime, "yyyy-MM-dd"));
                                        if (!TextUtils.isEmpty(model.result.assessmentContent)) {
                                            tv_servicelog_assesstv1.setText(model.result.assessmentContent);
                                        } else {
                                            tv_servicelog_assesstv1.setText("无");
                                        }
                                        if (!TextUtils.isEmpty(model.result.guidanceContent)) {
                                            tv_servicelog_assesstv2.setText(model.result.guidanceContent);
                                        } else {
                                            tv_servicelog_assesstv2.setText("无");
                                        }
                                        if (model.result.guidanceAssessmentGoodsList != null && model.result.guidanceAssessmentGoodsList.size() != 0) {
                                            // Same handling as the suggestion branch, but here the
                                            // adapter is attached before the visibility switch and
                                            // rows also show serviceNum.
                                            list = model.result.guidanceAssessmentGoodsList;
                                            CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean> adapter = new CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean>(mContext, R.layout.item_servicecelog_service, list) {
                                                @Override
                                                protected void convert(ViewHolder holder, GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean data, int position) {
                                                    holder.setText(R.id.tv_servicelog_servicename, data.goodsName);
                                                    holder.setVisible(R.id.tv_servicelog_servicecoun, true);
                                                    // serviceNum is passed straight to setText, so the
                                                    // row shows it unformatted.
                                                    holder.setText(R.id.tv_servicelog_servicecoun, data.serviceNum);
                                                    holder.setOnClickListener(R.id.tv_servicelog_make, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View eh) {
                                                            if (SpUtils.getLoginStatus()) {
                                                                getNewOrderFlow(data.workCategoryId, data.workGoodsPublishId, data.workId, 4, "", "", "", "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                            } else {
                                                                WebViewActivity.open(mContext, "");
                                                            }
                                                        }
                                                    });
                                                }
                                            };
                                            recy_servicelog_assess.setAdapter(adapter);
                                            recy_servicelog_assess.setVisibility(View.VISIBLE);
                                            tv_servicelog_assesscount.setVisibility(View.GONE);
                                        } else {
                                            // With no goods, the list is hidden and
                                            // tv_servicelog_assesscount is shown in its place.
                                            recy_servicelog_assess.setVisibility(View.GONE);
                                            tv_servicelog_assesscount.setVisibility(View.VISIBLE);

                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only workId goes to the server. Every other argument is passed through unchanged to
     * whichever detail activity is opened, so both open calls must keep the same argument order.
     */
    private void getNewOrderFlow(String workCategoryId, String goodsId, String workId, int transferType, String addressId, String
            message, String serviceTime, String additionalMessage, String evidenceImg, String cityName, String bannerUrl) {
        IApiWrapper.getApiService()
                .getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        // A newOrderFlow of 1 opens ServiceDetailActivity and any other value
                        // opens NewServiceDetailActivity. A resultcode other than "1" also opens
                        // NewServiceDetailActivity.
                        if (model.resultcode.equals("1")) {
                            if (model.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(mContext, workCategoryId, goodsId, workId, transferType, addressId, message, serviceTime, additionalMessage,
                                        evidenceImg, cityName, bannerUrl);
                            } else {
                                NewServiceDetailActivity.open(mContext, workCategoryId, goodsId, workId, transferType, addressId, message, serviceTime, additionalMessage,
                                        evidenceImg, cityName, bannerUrl);
                            }
                        } else {
                            NewServiceDetailActivity.open(mContext, workCategoryId, goodsId, workId, transferType, addressId, message, serviceTime, additionalMessage,
                                    evidenceImg, cityName, bannerUrl);

                        }
                    }

                    // After the base error handling, the tap still navigates to
                    // NewServiceDetailActivity, so a failed lookup never leaves the user on this
                    // screen.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NewServiceDetailActivity.open(mContext, workCategoryId, goodsId, workId, transferType, addressId, message, serviceTime, additionalMessage,
                                evidenceImg, cityName, bannerUrl);
                    }
                });

    }
}
