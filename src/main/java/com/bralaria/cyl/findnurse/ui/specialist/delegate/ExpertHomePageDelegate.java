/*
 * Expert profile screen with a two-tab list below the header: micro classes (type 0) and remote
 * guidance packages (type 1). initWidget reads the NURSE_ID extra, wires the tabs, the refresh
 * layout and the consult button, and starts on page 1 of the micro class tab, but sends no request
 * itself. getExpertInfo fills the header and stores foreignId and workId, and getWorkClassroomList
 * sends workId, so the profile must arrive before micro classes are requested. Both list loaders
 * share page, total and type: refresh restarts the selected tab, load-more advances while page is
 * below total, and each loader swaps the RecyclerView adapter only while its own tab is selected.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventEaseInfo;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ExpertInfoModel;
import com.bralaria.cyl.findnurse.model.ExpertModel;
import com.bralaria.cyl.findnurse.model.GuidancepriceallModel;
import com.bralaria.cyl.findnurse.model.WorkClassRoomModel;
import com.bralaria.cyl.findnurse.ui.adapter.ListMicroClassAdapter;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.DialogueDetailActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.YZConfirmOrderActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.FolderTextView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles refresh and load-more for the shared list and clicks on the two tab containers; the
 * consult button has its own anonymous listener.
 */
public class ExpertHomePageDelegate extends ToolbarDelegate implements OnRefreshLoadMoreListener, View.OnClickListener {
    private Context mContext;
    private CustomSmartRefreshLayout csrl_homepage;
    private BaseQuickRecyclerView rv_expert_homepage;
    /**
     * Read from the NURSE_ID intent extra and sent with the expert info, micro class and guidance
     * requests.
     */
    private String nurseId;
    /**
     * page is 1-based and sent as the request page. total is the page count from the most recent
     * response of the selected tab.
     */
    private int page, total;
    private LinearLayout ll_expert_homepage_microclass;
    private TextView tv_expert_homepage_microclass;
    /**
     * Paint of the micro class tab text; turning fake bold on or off here is part of marking the
     * tab selected or not.
     */
    private TextPaint microclass_paint;
    private View v_expert_homepage_microclass;
    private TextPaint remote_paint;
    private LinearLayout ll_expert_homepage_remote;
    private TextView tv_expert_homepage_remote;
    private View v_expert_homepage_remote;
    /**
     * Both start empty and are filled by getExpertInfo; the consult button does nothing while
     * foreignId is empty.
     */
    private String foreignId = "", name = "";
    private String allUrl;
    /**
     * Null until getExpertInfo succeeds; getWorkClassroomList sends it as it is at that moment.
     */
    private String workId;
    private long mLastClickTime = 0;
    public static final long TIME_INTERVAL = 1000L;
    /**
     * Guidance rows accumulated across pages; page 1 replaces it with the response list and later
     * pages append to it.
     */
    private List<GuidancepriceallModel.GuidancePricebean.Listbean> listbean = new ArrayList();

    @Override
    public void initWidget() {
        mContext = getActivity();

        setShowLeft();
        setTitle("专家主页");

        // getStringExtra returns null when the extra is absent, and that null would then go out
        // with every request.
        nurseId = getActivity().getIntent().getStringExtra("NURSE_ID");

        csrl_homepage = get(R.id.csrl_homepage);
        rv_expert_homepage = get(R.id.rv_expert_homepage);
        ll_expert_homepage_microclass = get(R.id.ll_expert_homepage_microclass);
        tv_expert_homepage_microclass = get(R.id.tv_expert_homepage_microclass);
        microclass_paint = tv_expert_homepage_microclass.getPaint();
        v_expert_homepage_microclass = get(R.id.v_expert_homepage_microclass);
        ll_expert_homepage_remote = get(R.id.ll_expert_homepage_remote);
        tv_expert_homepage_remote = get(R.id.tv_expert_homepage_remote);
        remote_paint = tv_expert_homepage_remote.getPaint();
        v_expert_homepage_remote = get(R.id.v_expert_homepage_remote);

        rv_expert_homepage.setLayoutManager(new LinearLayoutManager(mContext));
        rv_expert_homepage.setNestedScrollingEnabled(false);
        rv_expert_homepage.setHasFixedSize(true);
        csrl_homepage.setOnRefreshLoadMoreListener(this);
        ll_expert_homepage_microclass.setOnClickListener(this);
        ll_expert_homepage_remote.setOnClickListener(this);
        // Page 1 on the micro class tab, the same starting point that onRefresh and a tab click
        // reset to.
        page = 1;
        type = 0;

        get(R.id.tv_expert_homepage_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-in users open the dialogue with the expert's foreignId; everyone else is
                // sent to WebViewActivity with an empty argument.
                if (SpUtils.getLoginStatus()) {
                    if (!TextUtils.isEmpty(foreignId) && !TextUtils.isEmpty(foreignId)) {
                        // Only reached once getExpertInfo has stored a non-empty foreignId.
                        DialogueDetailActivity.open(getActivity(), foreignId, "免费咨询");
                    }
                } else {
                    WebViewActivity.open(getActivity(), "");
                }
            }
        });
    }

    /**
     * Requests the expert profile for nurseId; super.onNext runs first for every response, and
     * only result code "1" fills the header views and stores foreignId, name and workId.
     */
    public void getExpertInfo() {
        IApiWrapper.getExpertService().getExpertInfo(nurseId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ExpertInfoModel>>(getActivity()) {
                    @Override
                    public void onNext(BaseModel<ExpertInfoModel> model) {
                        super.onNext(model);
                        if ("1".equals(model.resultcode)) {
                            foreignId = model.result.getWorkExpert().getForeignId();
                            // Posts the foreignId on the default EventBus as soon as the profile
                            // arrives, so subscribers elsewhere receive it.
                            EventBus.getDefault().post(new EventEaseInfo(foreignId));
                            ExpertModel.WorkExpertBean bean = model.result.getWorkExpert();
                            CircleCornerImageView headerImg = (CircleCornerImageView) get(R.id.iv_expert_homepage_header_img);
                            GlideUtils.loadAvatar(MyApplication.mContext, bean.getWorkExpertUrl(), headerImg);
                            TextView expert_name = (TextView) get(R.id.tv_expert_homepage_name);
                            expert_name.setText(bean.getWorkExpertName());
                            name = bean.getWorkExpertName();
                            TextView workyear = (TextView) get(R.id.tv_expert_homepage_work_years);
                            // An empty work year hides the view, but the text is set either way,
                            // so an empty year formats to just "年" in a hidden view.
                            if (TextUtils.isEmpty(bean.getWorkYear())) {
                                workyear.setVisibility(View.GONE);
                            } else {
                                workyear.setVisibility(View.VISIBLE);
                            }
                            workyear.setText(String.format("%s年", bean.getWorkYear()));
                            TextView department = (TextView) get(R.id.tv_expert_homepage_department);
                            department.setText(bean.getTitle());

                            QMUIFloatLayout fl = get(R.id.fl_expert_homepage_tag);
                            // Each job title becomes one inflated tag view; tags are appended to
                            // the float layout without removing earlier ones.
                            if (bean.getNurseJobtitle() != null && bean.getNurseJobtitle().size() > 0) {
                                for (String resource : bean.getNurseJobtitle()) {
                                    View tag = LayoutInflater.from(getActivity()).inflate(R.layout.item_hospital_tag, null);
                                    TextView textView = (TextView) tag.findViewById(R.id.tv_item_hospital_tag);
                                    textView.setTextColor(UIUtils.getIdColor(R.color.color6F209F));
                                    textView.setText(resource);
                                    fl.addView(tag);
                                }
                            }
                            FolderTextView title = get(R.id.tv_expert_homepage_desc);
                            // An empty introduction leaves whatever text the folder view already
                            // holds.
                            if (!TextUtils.isEmpty(bean.getIntroduce())) {
                                title.setText(bean.getIntroduce());
                            }
                            // getWorkClassroomList sends this value, so micro class requests need
                            // this response first.
                            workId = bean.getWorkId();
                        }
                    }
                });
    }

    /**
     * Loads one page of 10 micro classes. It sets a new adapter on every response that arrives
     * while the micro class tab is selected. If page 1 comes
     * back empty, the micro class tab is hidden and the page switches to remote guidance.
     */
    public void getWorkClassroomList() {
        // The page goes out as a string with a fixed page size of 10.
        IApiWrapper.getApiService().getWorkClassroomList(workId, nurseId, page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkClassRoomModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkClassRoomModel> model) {
                        // Both indicators are closed on every response because the request may
                        // have come from either a refresh or a load-more.
                        csrl_homepage.finishLoadMore();
                        csrl_homepage.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            ListMicroClassAdapter adapter = new ListMicroClassAdapter(mContext, "2");
                            // total is only taken while the micro class tab is selected, so a late
                            // response does not overwrite the guidance tab's page count.
                            if (type == 0) {
                                total = model.result.pages;
                                rv_expert_homepage.setAdapter(adapter);
                            }
                            // Page 1 takes the response list itself and later pages append into
                            // it, e.g. pages 1 and 2 of 10 rows give 20.
                            if (page == 1) {
                                list = model.result.list;
                            } else {
                                list.addAll(model.result.list);
                            }
                            if (type == 0) {
                                adapter.notifyDataChanged(list);
                            }
                            // No micro classes: switch to the remote guidance tab
                            if (page == 1 && list.size() == 0) {
                                // Hides the micro class tab and styles the remote tab as selected,
                                // since the remote tab is then the only one left to show.
                                ll_expert_homepage_microclass.setVisibility(View.GONE);
                                tv_expert_homepage_remote.setTextSize(16);
                                tv_expert_homepage_remote.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                remote_paint.setFakeBoldText(true);
                                v_expert_homepage_remote.setVisibility(View.VISIBLE);
                                // type must be 1 before the guidance request so that its response
                                // sets total and installs its adapter.
                                type = 1;
                                getGuidancePriceAll();
                            }

                        } else {
                            // Other result codes go to the default subscriber handling and leave
                            // list and adapter unchanged.
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        csrl_homepage.finishLoadMore();
                        csrl_homepage.finishRefresh();
                        // Undoes onLoadMore's increment so the next load-more asks for the same
                        // page again; a failed page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * Micro class rows accumulated across pages for the micro class tab.
     */
    private List<WorkClassRoomModel.Listbean> list = new ArrayList<>();

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts the selected tab from page 1; a type other than 0 or 1 loads nothing
        // and leaves the indicator open.
        page = 1;
        if (type == 0) {

            getWorkClassroomList();
        } else if (type == 1) {
            getGuidancePriceAll();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page and total are shared by both tabs: with total 2 on page 1, one pull loads page 2,
        // and the next pull shows the no-more-data toast and closes both indicators.
        if (page < total) {
            page++;
            if (type == 0) {
                getWorkClassroomList();
            } else if (type == 1) {
                getGuidancePriceAll();
            }

        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_homepage.finishLoadMore();
            csrl_homepage.finishRefresh();
        }

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_expert_homepage;
    }

    /**
     * A tab click sets type and resets page to 1 before restyling and reloading; the chosen tab
     * gets text size 16, the dark color, fake bold and a visible underline, while the other gets
     * size 14, the light color, no bold and an invisible underline.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ll_expert_homepage_microclass:
                // Set before the request, because the response reads type to decide whether it may
                // replace total and the adapter.
                type = 0;
                page = 1;
                tv_expert_homepage_microclass.setTextSize(16);
                tv_expert_homepage_microclass.setTextColor(mContext.getResources().getColor(R.color.color333333));
                microclass_paint.setFakeBoldText(true);
                v_expert_homepage_microclass.setVisibility(View.VISIBLE);
                tv_expert_homepage_remote.setTextSize(14);
                tv_expert_homepage_remote.setTextColor(mContext.getResources().getColor(R.color.color999999));
                remote_paint.setFakeBoldText(false);
                v_expert_homepage_remote.setVisibility(View.INVISIBLE);


                getWorkClassroomList();
                break;
            case R.id.ll_expert_homepage_remote:
                type = 1;
                page = 1;
                tv_expert_homepage_microclass.setTextSize(14);
                tv_expert_homepage_microclass.setTextColor(mContext.getResources().getColor(R.color.color999999));
                microclass_paint.setFakeBoldText(false);
                v_expert_homepage_microclass.setVisibility(View.INVISIBLE);
                tv_expert_homepage_remote.setTextSize(16);
                tv_expert_homepage_remote.setTextColor(mContext.getResources().getColor(R.color.color333333));
                remote_paint.setFakeBoldText(true);
                v_expert_homepage_remote.setVisibility(View.VISIBLE);


                getGuidancePriceAll();
                break;
        }
    }

    /**
     * 0 selects micro classes and 1 selects remote guidance; the loaders read it when a response
     * arrives, not when the request was sent.
     */
    public int type = 0;

    /**
     * Loads one page of 10 guidance packages for nurseId and the logged-in user's id, with a fixed
     * "1" argument; each successful response builds a new CommonAdapter over the accumulated
     * listbean.
     */
    public void getGuidancePriceAll() {
        IApiWrapper.getApiService().getGuidancePriceAll(nurseId, SpUtils.getUserID(), "1", page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<GuidancepriceallModel>>(mContext, true) {
                    @Override
                    public void onNext(final BaseModel<GuidancepriceallModel> baseModel) {
                        csrl_homepage.finishLoadMore();
                        csrl_homepage.finishRefresh();
                        if (baseModel.resultcode.equals("1")) {
                            if (page == 1) {
                                // Page 1 takes the response list itself; later pages append to it.
                                listbean = baseModel.result.guidancePrice.list;
                            } else {
                                listbean.addAll(baseModel.result.guidancePrice.list);
                            }
                            // This overwrites the count left by the micro class tab while this tab
                            // is selected, so load-more follows this tab.
                            if (type == 1) {
                                total = baseModel.result.guidancePrice.pages;
                            }
                            // The adapter is built over listbean itself, so it shows every page
                            // loaded so far.
                            CommonAdapter adapter = new CommonAdapter<GuidancepriceallModel.GuidancePricebean.Listbean>(mContext, R.layout.item_remote_guidance, listbean) {
                                @Override
                                protected void convert(ViewHolder holder, final GuidancepriceallModel.GuidancePricebean.Listbean data, int i) {
                                    ImageView iv = (ImageView) holder.getView(R.id.iv_item_remote_guidance_thumb);
                                    GlideUtils.loadImage(getActivity(), data.logoUrl, iv);
                                    holder.setText(R.id.tv_item_remote_guidance_title, data.guidanceName);
                                    holder.setText(R.id.tv_item_remote_guidance_duration, String.format("指导时长：%s%s", data.serviceTime, data.unit));
                                    holder.setText(R.id.tv_item_remote_guidance_desc, data.introduce);
                                    // The formatted amount is split at the decimal point: if it is
                                    // "128.50", the price view shows 128 and the unit view shows
                                    // ".50/次"; a value without a point, such as "128", gets
                                    // ".00/次".
                                    String money = CodeUtils.formatAmount(data.price);
                                    if (money.indexOf(".") != -1) {
                                        String[] moneys = money.split("\\.");
                                        if (moneys != null && moneys.length != 0) {
                                            holder.setText(R.id.tv_item_remote_guidance_price, moneys[0]);
                                            holder.setText(R.id.tv_item_remote_guidance_price_unit, "." + moneys[1] + "/次");
                                        }
                                    } else {
                                        holder.setText(R.id.tv_item_remote_guidance_price, money);
                                        holder.setText(R.id.tv_item_remote_guidance_price_unit, ".00/次");
                                    }
                                    // schedul belongs to the whole response, not the row, so every
                                    // row gets the same button background; 1 and 0 each have a
                                    // drawable, and any other value keeps the layout's own.
                                    if (baseModel.result.schedul == 1) {
                                        holder.setBackgroundRes(R.id.tv_item_remote_guidance_order, R.drawable.shape_12dp_9b70c2);
                                    } else if (baseModel.result.schedul == 0) {
                                        holder.setBackgroundRes(R.id.tv_item_remote_guidance_order, R.drawable.shape_12dp_489b70c2);
                                    }
                                    holder.getView(R.id.tv_item_remote_guidance_order).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only schedul 1 makes the button act: logged-in users
                                            // open order confirmation with the row's
                                            // guidancePriceId, and others are sent to
                                            // WebViewActivity with an empty argument.
                                            if (baseModel.result.schedul == 1) {
                                                if (SpUtils.getLoginStatus()) {
                                                    YZConfirmOrderActivity.open(mContext, data.guidancePriceId);
                                                } else {
                                                    WebViewActivity.open(mContext, "");
                                                }

                                            }
                                        }
                                    });
                                }
                            };
                            // If the user has switched to micro classes meanwhile, listbean is
                            // still updated but the visible adapter is not.
                            if (type == 1) {
                                rv_expert_homepage.setAdapter(adapter);
                            }
                            // An empty accumulated list hides the remote tab, whether it comes
                            // from a refresh or from a load-more.
                            if (listbean.size() == 0) {
                                ll_expert_homepage_remote.setVisibility(View.GONE);
                            }
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        csrl_homepage.finishLoadMore();
                        csrl_homepage.finishRefresh();
                        // Rolls back a failed load-more page, the same way as in
                        // getWorkClassroomList.
                        if (page > 1) {
                            page--;
                        }
                        super.onError(e);
                    }
                });
    }
}
