/*
 * Shows one patient's health record: a header filled from the intent extras that open passes, and
 * a paged list with two tabs, nursing records and signed agreement or consent forms. Both tabs
 * share one RecyclerView, one empty view and the page and total counters. The tab field decides
 * which loader runs on refresh, load more and tab click. Each loader asks the server for 20 rows
 * of the current page for guestId, replaces or appends to its tab's list depending on whether page
 * is 1, then binds a fresh adapter. A response whose tab no longer matches only stops the refresh
 * layout's spinners.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.InformedconsentModel;
import com.bralaria.cyl.findnurse.model.OrderQuestionAndOrderListModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.HealthRecordDetailDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordDetailActivity extends BaseActivityPresenter<HealthRecordDetailDelegate> implements OnRefreshLoadMoreListener, View.OnClickListener {

    /**
     * Set to the activity itself in onCreate and used for every adapter, request subscriber,
     * resource lookup and screen launch.
     */
    private Context mContext;

    private CustomSmartRefreshLayout csrl_healthrecorddetail;
    private RecyclerView rv_healthrecorddetail;
    private TextView tv_healthrecorddetail_tab1;
    private TextView tv_healthrecorddetail_tab2;
    private View v_healthrecorddetail_tab1;
    private View v_healthrecorddetail_tab2;
    /**
     * Paints of the two tab labels, taken once in onCreate; onClick toggles fake bold on them to
     * mark the selected tab.
     */
    private TextPaint tvp1;
    private TextPaint tvp2;
    /**
     * Shared empty placeholder for both tabs; its image is set once in onCreate and its text is
     * set by whichever loader shows it.
     */
    private View emptyView;
    private TextView emptyTv;

    private TextView tv_healthrecorddetail_name;
    private ImageView iv_healthrecorddetail_sex;
    private TextView tv_healthrecorddetail_age;
    private TextView tv_healthrecorddetail_state;
    private TextView tv_healthrecorddetail_idcrad;

    /**
     * One-based page number sent to the server; the loaders replace their list when it is 1 and
     * append otherwise, and onError steps it back after a failed load-more.
     */
    private int page;
    /**
     * Page count from the last successful response of the active tab; onLoadMore requests more
     * only while page is below it.
     */
    private double total;
    /**
     * 0 selects the nursing record tab, 1 the consent form tab; each response handler checks it
     * before touching the list or the views.
     */
    private int tab = 0;
    /**
     * Rows of the nursing tab; on page 1 it is replaced by the response's record list, so the
     * adapter works on that list object.
     */
    private List<OrderQuestionAndOrderListModel.RecordsModel> list = new ArrayList<>();
    /**
     * Rows of the consent tab, handled the same way as list.
     */
    private List<InformedconsentModel.RecordsModel> lists = new ArrayList<>();

    /**
     * Patient fields read from the intent in onCreate, shown in the header and forwarded to both
     * detail screens; cardType's initial 1 is overwritten there.
     */
    private String name = "";
    private String sex = "";
    private int age = 0;
    private int state = 0;
    private int cardType = 1;
    private String idCard = "";
    private String guestId = "";

    /**
     * 打开健康档案详情
     *
     * @param mContext    上下文对象
     * @param name        姓名
     * @param sex         性别
     * @param age         年龄
     * @param state       是否实名
     * @param cardType    证件类型
     * @param idCard      证件号
     * @param guestId     就诊人信息id
     */
    public static void open(Context mContext, String name, String sex, int age, int state, int cardType, String idCard, String guestId) {
        // Each extra key here must match the key onCreate reads; the ID number is stored under
        // "IdCard" with a capital I, and onCreate reads that same key.
        Intent intent = new Intent(mContext, HealthRecordDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("age", age);
        intent.putExtra("state", state);
        intent.putExtra("cardType", cardType);
        intent.putExtra("IdCard", idCard);
        intent.putExtra("guestId", guestId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        csrl_healthrecorddetail = viewDelegate.get(R.id.csrl_healthrecorddetail);
        rv_healthrecorddetail = viewDelegate.get(R.id.rv_healthrecorddetail);
        tv_healthrecorddetail_tab1 = viewDelegate.get(R.id.tv_healthrecorddetail_tab1);
        tv_healthrecorddetail_tab2 = viewDelegate.get(R.id.tv_healthrecorddetail_tab2);
        v_healthrecorddetail_tab1 = viewDelegate.get(R.id.v_healthrecorddetail_tab1);
        v_healthrecorddetail_tab2 = viewDelegate.get(R.id.v_healthrecorddetail_tab2);
        // setFakeBoldText on these paints changes the drawn weight of the labels' text without
        // changing their typeface.
        tvp1 = tv_healthrecorddetail_tab1.getPaint();
        tvp2 = tv_healthrecorddetail_tab2.getPaint();

        tv_healthrecorddetail_name = viewDelegate.get(R.id.tv_healthrecorddetail_name);
        iv_healthrecorddetail_sex = viewDelegate.get(R.id.iv_healthrecorddetail_sex);
        tv_healthrecorddetail_age = viewDelegate.get(R.id.tv_healthrecorddetail_age);
        tv_healthrecorddetail_state = viewDelegate.get(R.id.tv_healthrecorddetail_state);
        tv_healthrecorddetail_idcrad = viewDelegate.get(R.id.tv_healthrecorddetail_idcrad);
        emptyView = viewDelegate.get(R.id.rl_healthrecorddetail_empty);

        // Only the empty view's text changes later, so its image is loaded and shown once here.
        ImageView imageView = emptyView.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(mContext, R.drawable.empty_hospital, imageView);
        imageView.setVisibility(View.VISIBLE);
        emptyTv = emptyView.findViewById(R.id.tv_empty_text);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_healthrecorddetail.setLayoutManager(linearLayoutManager);
        rv_healthrecorddetail.setNestedScrollingEnabled(false); // 禁用滑动惯性，自带的会自动同步滑动
        rv_healthrecorddetail.setHasFixedSize(true);  // 使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        rv_healthrecorddetail.setItemAnimator(null);// 解决调用 notifyItemChanged 闪烁的问题,取消默认动画
        // This activity receives both pull-to-refresh and load-more callbacks from the layout.
        csrl_healthrecorddetail.setOnRefreshLoadMoreListener(this);

        // Taps on the two tab containers go to onClick, which switches tab and reloads from page
        // 1.
        viewDelegate.get(R.id.ll_healthrecorddetail_tab1).setOnClickListener(this);
        viewDelegate.get(R.id.ll_healthrecorddetail_tab2).setOnClickListener(this);

        // getStringExtra gives null for a missing key and getIntExtra gives 0, so a missing
        // cardType reads 0 and matches no label branch below.
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        age = getIntent().getIntExtra("age", 0);
        state = getIntent().getIntExtra("state", 0);
        cardType = getIntent().getIntExtra("cardType", 0);
        idCard = getIntent().getStringExtra("IdCard");
        guestId = getIntent().getStringExtra("guestId");

        tv_healthrecorddetail_name.setText(name);

        // A null sex hides the icon; any value other than the two matched ones leaves the icon and
        // age badge as the layout defines them.
        if (sex != null) {
            if (sex.equals("男")) {
                iv_healthrecorddetail_sex.setVisibility(View.VISIBLE);
                iv_healthrecorddetail_sex.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
                GlideUtils.loadImage(mContext, R.drawable.iv_male, iv_healthrecorddetail_sex);
                tv_healthrecorddetail_age.setTextColor(mContext.getResources().getColor(R.color.color046BDE));
                tv_healthrecorddetail_age.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
            } else if (sex.equals("女")) {
                iv_healthrecorddetail_sex.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, R.drawable.female, iv_healthrecorddetail_sex);
                iv_healthrecorddetail_sex.setBackgroundResource(R.drawable.shape_3dp_feebec);
                tv_healthrecorddetail_age.setTextColor(mContext.getResources().getColor(R.color.colorF95155));
                tv_healthrecorddetail_age.setBackgroundResource(R.drawable.shape_3dp_feebec);
            }
        } else {
            iv_healthrecorddetail_sex.setVisibility(View.GONE);
            tv_healthrecorddetail_age.setTextColor(mContext.getResources().getColor(R.color.color046BDE));
        }

        // An age of 0 is shown as unknown; for example age 35 shows "35岁".
        if (age == 0) {
            tv_healthrecorddetail_age.setText("年龄未知");
        } else {
            tv_healthrecorddetail_age.setText(age + "岁");
        }

        // Only state 1 shows the verified style; any other value, including a missing extra read
        // as 0, shows the unverified style.
        if (state == 1) {
            tv_healthrecorddetail_state.setText("已实名");
            tv_healthrecorddetail_state.setTextColor(mContext.getResources().getColor(R.color.color1ABD80));
            tv_healthrecorddetail_state.setBackgroundResource(R.drawable.shape_3dp_edfdf7);
        } else {
            tv_healthrecorddetail_state.setText("未实名");
            tv_healthrecorddetail_state.setTextColor(mContext.getResources().getColor(R.color.colorF18F03));
            tv_healthrecorddetail_state.setBackgroundResource(R.drawable.shape_3dp_fff7eb);
        }

        // Maps cardType 1 to 9 to a document label; any other value keeps this first label, so
        // cardType 0 also shows "身份证". For example cardType 2 with idCard "X1" shows "护照 - X1".
        String ct = "身份证";
        if (cardType == 1) {
            ct = "身份证";
        } else if (cardType == 2) {
            ct = "护照";
        } else if (cardType == 3) {
            ct = "养老助残卡";
        } else if (cardType == 4) {
            ct = "残疾证";
        } else if (cardType == 5) {
            ct = "其他";
        } else if (cardType == 6) {
            ct = "香港特别行政区护照/身份证明";
        } else if (cardType == 7) {
            ct = "澳门特别行政区护照/身份证明";
        } else if (cardType == 8) {
            ct = "港澳台居民居住证";
        } else if (cardType == 9) {
            ct = "外国人永久居留身份证";
        }
        tv_healthrecorddetail_idcrad.setText(ct + " - " + idCard);

        // The first load is always page 1 of the nursing tab.
        page = 1;
        this.tab = 0;
        getNursingRecordList();
    }

    @Override
    protected Class<HealthRecordDetailDelegate> getDelegateClass() {
        // Tells the base presenter activity which delegate class to use for this screen.
        return HealthRecordDetailDelegate.class;
    }

    /**
     * 获取护理记录管理 - 列表
     */
    private void getNursingRecordList() {
        // Page and page size go to the service as strings; the size 20 must match the 20 used in
        // the scroll offset below.
        String page2 = page + "";
        String newPageSize = 20 + "";
        IApiWrapper.getApiService().getOrderQuestionAndOrderList(page2, newPageSize, guestId).
                compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<BaseModel<OrderQuestionAndOrderListModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<OrderQuestionAndOrderListModel> result) {
                        // A result code other than "1" is passed to the base subscriber and leaves
                        // the list unchanged, but the spinners below are still stopped.
                        if (!result.resultcode.equals("1")) {
                            super.onNext(result);
                        } else if (tab == 0) {
                            // Page 1 replaces the list, so refresh and tab switch drop old rows;
                            // later pages append, for example 20 rows plus a second page of 20
                            // gives 40.
                            if (page == 1) {
                                list = result.result.records;
                            } else {
                                list.addAll(result.result.records);
                            }

                            if (list == null || list.size() == 0) {
                                emptyTv.setText("当前没有任何护理记录哦");
                                emptyView.setVisibility(View.VISIBLE);
                                rv_healthrecorddetail.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_healthrecorddetail.setVisibility(View.VISIBLE);
                            }

                            // Kept for onLoadMore; for example pages 3 lets load-more run until
                            // page reaches 3.
                            total = result.result.pages;
                            // A new adapter is built over the whole list on every successful
                            // response for the active tab. The scroll call after it moves back
                            // down toward the newly loaded rows.
                            CommonAdapter adapter = new CommonAdapter<OrderQuestionAndOrderListModel.RecordsModel>(mContext,
                                    R.layout.item_nursingrecord, list) {
                                @Override
                                protected void convert(ViewHolder holder, final OrderQuestionAndOrderListModel.RecordsModel data, int position) {
                                    // Binds one nursing record row; appointmentTime is formatted
                                    // by CodeUtils.formatDateMillisecond.
                                    holder.setText(R.id.tv_nursingrecord_title, data.orderQuestionName);
                                    holder.setText(R.id.tv_nursingrecord_servicename, "服务项目：" + data.serviceName);
                                    holder.setText(R.id.tv_nursingrecord_time, "服务时间：" + CodeUtils.formatDateMillisecond(data.appointmentTime));
                                    // Appending "" turns orderNo into the String that setText
                                    // takes.
                                    holder.setText(R.id.tv_nursingrecord_no, data.orderNo + "");
                                    holder.setText(R.id.tv_nursingrecord_sort, "第" + data.sort + "次服务");
                                    holder.setOnClickListener(R.id.tv_nursingrecord_detail, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The detail screen opens only when
                                            // SingleClick.isSingle returns false; it gets the
                                            // patient fields and this row's orderQuestionId.
                                            if (!SingleClick.isSingle()) {
                                                NursingRecordActivity.open(mContext, name, sex, age, state, cardType, idCard, data.orderQuestionId);
                                            }
                                        }
                                    });
                                }
                            };
                            rv_healthrecorddetail.setAdapter(adapter);
                            // Moves to the first row of the page just loaded: page 3 scrolls to
                            // position (3 - 1) * 20 = 40, and page 1 to position 0.
                            rv_healthrecorddetail.scrollToPosition((page - 1) * 20);
                        }
                        // Reached on every path of onNext, including dropped responses and non-"1"
                        // codes, so the refresh and load-more spinners never stay open.
                        csrl_healthrecorddetail.finishLoadMore();
                        csrl_healthrecorddetail.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more steps page back so the same page is requested again.
                        // A failed first page hides the list and shows this tab's empty text.
                        super.onError(e);
                        csrl_healthrecorddetail.finishLoadMore();
                        csrl_healthrecorddetail.finishRefresh();
                        // An error for a tab the user has already left only stops the spinners,
                        // leaving the other tab's page and views alone.
                        if (tab != 0) {
                            return;
                        }
                        if (page > 1) {
                            page--;
                        } else {
                            emptyTv.setText("当前没有任何护理记录哦");
                            emptyView.setVisibility(View.VISIBLE);
                            rv_healthrecorddetail.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 获取就诊人签署履约协议和告知同意书列表
     */
    private void getInformedConsent() {
        // Mirrors getNursingRecordList for tab 1, using the agreement list service, lists and the
        // consent row layout.
        String page2 = page + "";
        String newPageSize = 20 + "";
        IApiWrapper.getApiService().getAgreementUserAndNurseByGuestIdList(page2, newPageSize, guestId).
                compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<BaseModel<InformedconsentModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<InformedconsentModel> result) {
                        if (!result.resultcode.equals("1")) {
                            super.onNext(result);
                        } else if (tab == 1) {
                            if (page == 1) {
                                lists = result.result.records;
                            } else {
                                lists.addAll(result.result.records);
                            }

                            // An empty or null consent list shows the consent-specific empty text
                            // and hides the RecyclerView.
                            if (lists == null || lists.size() == 0) {
                                emptyTv.setText("当前没有任何知情同意书哦");
                                emptyView.setVisibility(View.VISIBLE);
                                rv_healthrecorddetail.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_healthrecorddetail.setVisibility(View.VISIBLE);
                            }

                            total = result.result.pages;
                            CommonAdapter adapter = new CommonAdapter<InformedconsentModel.RecordsModel>(mContext, R.layout.item_informedconsent, lists) {
                                @Override
                                protected void convert(ViewHolder holder, final InformedconsentModel.RecordsModel data, int position) {
                                    holder.setText(R.id.tv_informedconsent_title, data.agreementName);
                                    holder.setText(R.id.tv_informedconsent_servicename, "服务项目：" + data.serviceName);
                                    // When the relationship is empty, the relationship text is not
                                    // set and the view keeps whatever text it already holds.
                                    if (!TextUtils.isEmpty(data.patientNexus)) {
                                        holder.setText(R.id.tv_informedconsent_patientnexus, "签署关系：" + data.patientNexus);
                                    }

                                    // A signTime of 0 shows the label with no time; any other
                                    // value is formatted as milliseconds.
                                    if (data.signTime == 0 && data.signTime == 0.0) {
                                        holder.setText(R.id.tv_informedconsent_time, "签署时间：");
                                    } else {
                                        holder.setText(R.id.tv_informedconsent_time, "签署时间：" + CodeUtils.formatDateMillisecond(data.signTime));
                                    }

                                    holder.setOnClickListener(R.id.tv_informedconsent_detali, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!SingleClick.isSingle()) {
                                                // Opens the consent detail with this row's
                                                // agreement, order and sign ids followed by the
                                                // patient fields.
                                                InformedConsentActivity.open(mContext, data.agreementId, data.orderOtherId, data.orderSignId, name, sex, age, state, cardType, idCard);
                                            }
                                        }
                                    });
                                }
                            };
                            rv_healthrecorddetail.setAdapter(adapter);
                            // Same offset as the nursing tab: page 2 scrolls to position 20.
                            rv_healthrecorddetail.scrollToPosition((page - 1) * 20);
                        }
                        csrl_healthrecorddetail.finishLoadMore();
                        csrl_healthrecorddetail.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more steps page back so the same page is requested again.
                        // A failed first page hides the list and shows this tab's empty text.
                        super.onError(e);
                        csrl_healthrecorddetail.finishLoadMore();
                        csrl_healthrecorddetail.finishRefresh();
                        // Consent errors are ignored here once the user has moved to the nursing
                        // tab.
                        if (tab != 1) {
                            return;
                        }
                        if (page > 1) {
                            page--;
                        } else {
                            emptyTv.setText("当前没有任何知情同意书哦");
                            emptyView.setVisibility(View.VISIBLE);
                            rv_healthrecorddetail.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page only while page is below total: with total 3, page 2 becomes 3
        // and loads, while page 3 just stops the spinners.
        if (page < total) {
            // page is raised before the request, and the active tab's onError lowers it again if
            // that request fails, so the next load-more asks for the same page.
            page++;
            if (tab == 0) {
                getNursingRecordList();
            } else {
                getInformedConsent();
            }
        } else {
            csrl_healthrecorddetail.finishLoadMore();
            csrl_healthrecorddetail.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts the current tab at page 1, which makes its loader replace the
        // list instead of appending.
        page = 1;
        if (tab == 0) {
            getNursingRecordList();
        } else {
            getInformedConsent();
        }
    }

    @Override
    public void onClick(View v) {
        // tab is set before the request starts so the response passes its tab check, and page is
        // reset so the new tab's list is replaced from page 1.
        switch (v.getId()) {
            case R.id.ll_healthrecorddetail_tab1:
                tab = 0;
                page = 1;
                getNursingRecordList();
                // Marks tab 1 as selected with bold text, its underline view and the darker color;
                // tab 2 gets the opposite styling.
                tvp1.setFakeBoldText(true);
                tvp2.setFakeBoldText(false);
                v_healthrecorddetail_tab1.setVisibility(View.VISIBLE);
                v_healthrecorddetail_tab2.setVisibility(View.INVISIBLE);
                tv_healthrecorddetail_tab1.setTextColor(mContext.getResources().getColor(R.color.color333333));
                tv_healthrecorddetail_tab2.setTextColor(mContext.getResources().getColor(R.color.color666666));
                break;
            case R.id.ll_healthrecorddetail_tab2:
                tab = 1;
                page = 1;
                getInformedConsent();
                // Mirror of the tab 1 styling with the roles swapped.
                tvp1.setFakeBoldText(false);
                tvp2.setFakeBoldText(true);
                v_healthrecorddetail_tab1.setVisibility(View.INVISIBLE);
                v_healthrecorddetail_tab2.setVisibility(View.VISIBLE);
                tv_healthrecorddetail_tab1.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tv_healthrecorddetail_tab2.setTextColor(mContext.getResources().getColor(R.color.color333333));
                break;
        }
    }
}
