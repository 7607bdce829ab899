/*
 * Shows a paged list of medical institutions near the user's stored city, fetched ten rows at a
 * time and rendered in a RecyclerView. bindEvenListener looks up the views from the delegate and
 * wires clicks and the refresh layout. onResume and onRefresh request page 1, and onLoadMore
 * requests the next page while page is below total. Each successful response replaces or extends
 * list, stores the whole response as JSON in SpUtils, and rebuilds the adapter; a failed request
 * falls back to that stored JSON. page, total and list are state shared between these callbacks
 * and getWorkDistance.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.WorkDistanceModel;
import com.bralaria.cyl.findnurse.ui.home.activity.SearchActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalFragmentDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HospitalFragment extends BaseFragmentPresenter<HospitalFragmentDelegate> implements View.OnClickListener, OnRefreshLoadMoreListener {
    private Context mContext;
    /**
     * Process-wide instance handed out by getInstance; it stays set once created, so every later
     * caller gets the same fragment object.
     */
    private static HospitalFragment hospitalFragment;
    private CustomSmartRefreshLayout csrl_fragmenthospital;
    /**
     * One-based number of the last page requested; onLoadMore advances it before sending, and a
     * failed load-more steps it back.
     */
    private int page;
    /**
     * Page count reported by the latest response (live or cached); it is 0 until one arrives, so
     * onLoadMore cannot advance before then.
     */
    private int total;
    private RecyclerView rv_hospital;
    private RecyclerView rv_hospital_associate;
    private LinearLayout ll_hospital_associate;
    /**
     * Rows shown by the adapter; page 1 swaps in the response's own list object, and later pages
     * append to it.
     */
    private List<WorkDistanceModel.Result.WorkListbean.Listbean> list = new ArrayList<>();
    private TextView tv_hospital_bottom;
    private List<String> workNameList = new ArrayList<>();

    private RelativeLayout  emptyView;

    /**
     * The lock is checked twice, so when two threads race past the first null check only one of
     * them constructs the fragment.
     */
    public static HospitalFragment getInstance() {
        if (hospitalFragment == null) {
            synchronized (HospitalFragment.class) {
                if (hospitalFragment == null) {
                    hospitalFragment = new HospitalFragment();
                }
            }
        }
        return hospitalFragment;
    }

    public HospitalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // null is passed up instead of savedInstanceState, so the base class is never given
        // restored state.
        super.onCreate(null);
    }

    @Override
    protected Class<HospitalFragmentDelegate> getDelegateClass() {
        return HospitalFragmentDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getActivity();
        // The request callbacks use csrl_fragmenthospital, emptyView, rv_hospital and
        // tv_hospital_bottom, so these lookups must run before getWorkDistance is called.
        csrl_fragmenthospital = viewDelegate.get(R.id.csrl_fragmenthospital);
        rv_hospital = viewDelegate.get(R.id.rv_hospital);
        rv_hospital_associate = viewDelegate.get(R.id.rv_hospital_associate);
        ll_hospital_associate = viewDelegate.get(R.id.ll_hospital_associate);
        tv_hospital_bottom = viewDelegate.get(R.id.tv_hospital_bottom);


        // The shared empty placeholder is filled once here with its image and message; the
        // callbacks only toggle its visibility.
        emptyView = viewDelegate.get(R.id.rl_hospital_empty);
        ImageView empty_img = viewDelegate.get(R.id.iv_empty_img);
        GlideUtils.loadImage(mContext, R.drawable.empty_evaluating_coupon, empty_img);
        empty_img.setVisibility(View.VISIBLE);
        TextView text = viewDelegate.get(R.id.tv_empty_text);
        text.setText("当前没有任何医疗机构哦");


        viewDelegate.get(R.id.ll_hospital_search).setOnClickListener(this);
        viewDelegate.get(R.id.iv_hospital_back).setOnClickListener(this);
        // This layout manager refuses vertical scrolling, so the list never scrolls on its own.
        rv_hospital.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_hospital_associate.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the list also does not pass scroll events up through the
        // nested-scrolling chain.
        rv_hospital.setNestedScrollingEnabled(false);
        // Declares that adapter changes do not change the RecyclerView's own size.
        rv_hospital.setHasFixedSize(true);

        //刷新和加载更多监听
        csrl_fragmenthospital.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The string event goes to the default EventBus on every resume, before the reload starts.
        EventBus.getDefault().post("refreshNewFollowUp");
        // Every resume resets paging and reloads page 1, which replaces list instead of appending
        // to it.
        page = 1;
        getWorkDistance(1);
    }


    @Override
    public void onClick(View view) {
        // Only the back button and the search bar are registered with this listener.
        switch (view.getId()) {
            case R.id.iv_hospital_back:
                getActivity().finish();
                break;
            case R.id.ll_hospital_search:
                SearchActivity.open(getActivity(), 2);
                break;
        }
    }

    //得到城市医疗机构列表
    public void getWorkDistance(final int page) {

        //没有城市信息，不请求
        if (SpUtils.keygetValue("HOME_LOCATION_CITY").isEmpty()) {
            // With no stored city, no request is sent and the list is left as it is; both
            // animations are finished so a pull or load-more gesture does not stay spinning.
            csrl_fragmenthospital.finishLoadMore();
            csrl_fragmenthospital.finishRefresh();
            return;
        }
        // The page number goes out as a string with a fixed page size of "10" and an empty fourth
        // argument; the coordinates come from the keys spelled HOME_LOCCATION_LOT and
        // HOME_LOCCATION_LAT, not the HOME_LOCATION_ prefix used for the city.
        IApiWrapper.getApiService()
                .getWorkDistance(SpUtils.keygetValue("HOME_LOCCATION_LOT"), SpUtils.keygetValue("HOME_LOCCATION_LAT"), SpUtils.keygetValue("HOME_LOCATION_CITY"), "", page + "", "10")
                .compose(new DefaultTransformer<WorkDistanceModel>())
                .subscribe(new LoadingSubscriber<WorkDistanceModel>(mContext, true) {
                    @Override
                    public void onNext(WorkDistanceModel workDistanceModel) {
                        // Both animations are finished whichever gesture started the request;
                        // finishing the idle one has no visible effect.
                        csrl_fragmenthospital.finishLoadMore();
                        csrl_fragmenthospital.finishRefresh();

                        // Only resultcode "1" is treated as data; every other code goes to the
                        // base subscriber's onNext in the else branch.
                        if (workDistanceModel.resultcode.equals("1")) {
                            //设置缓存
                            SpUtils.keyputValue("/v438/user/jpNewWork/getWorkListByCity.json", new Gson().toJson(workDistanceModel));

                            //行为统计
                            behaviorUtils.behavior("organization_list", null);


                            // Page 1 replaces list with the response's list, and later pages
                            // append; for example, two full pages leave 20 rows, and a third full
                            // page brings it to 30.
                            if (page == 1) {
                                list = workDistanceModel.result.workList.list;
                            } else {
                                list.addAll(workDistanceModel.result.workList.list);
                            }

                            // The empty placeholder and the list are shown alternately, based on
                            // the accumulated rows rather than on this page's rows alone.
                            if (list.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                rv_hospital.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_hospital.setVisibility(View.GONE);
                            }


                            // total caps onLoadMore; for example, with pages = 3, load-more stops
                            // once page reaches 3.
                            total = workDistanceModel.result.workList.pages;

                            // The bottom label appears only on the last page and only when at
                            // least 10 rows are loaded; on any other page it is hidden, and on a
                            // last page with 9 or fewer rows its visibility is left unchanged.
                            if (page == workDistanceModel.result.workList.pages) {
                                if (list != null && list.size() > 9) {
                                    tv_hospital_bottom.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tv_hospital_bottom.setVisibility(View.GONE);
                            }

                            // A new adapter is built over the whole list on every response, so all
                            // rows are bound again rather than only the new page.
                            CommonAdapter<WorkDistanceModel.Result.WorkListbean.Listbean> hospitalAdapter = new CommonAdapter<WorkDistanceModel.Result.WorkListbean.Listbean>(mContext, R.layout.item_frag_hospital, list) {
                                @Override
                                protected void convert(ViewHolder holder, final WorkDistanceModel.Result.WorkListbean.Listbean data, int position) {
                                    //设置logo
                                    ImageView cciv_hospitallist_thumb = (ImageView) holder.getView(R.id.cciv_hospitallist_thumb);
                                    GlideUtils.loadCircleImage(mContext, data.workImg, cciv_hospitallist_thumb);
                                    //设置标题
                                    holder.setText(R.id.tv_hospitallist_title, data.name);
                                    //医疗机构标签
                                    QMUIFloatLayout fl_hospitallist_tag = holder.getView(R.id.fl_hospitallist_tag);
                                    // A null tagValue hides the tag row; a non-null one, even an
                                    // empty string, shows it and rebuilds its tag views.
                                    if (data.tagValue != null) {
                                        fl_hospitallist_tag.setVisibility(View.VISIBLE);
                                        // Spaces are stripped before splitting on commas, so " a,
                                        // b,,c" gives a, b, an empty entry and c; trailing empty
                                        // entries are dropped by String.split.
                                        List<String> index = Arrays.asList(data.tagValue.replace(" ", "").split(","));
                                        // The holder is recycled between rows, so tag views from a
                                        // previously bound row must be removed before adding this
                                        // row's tags.
                                        fl_hospitallist_tag.removeAllViews();
                                        if (index != null && index.size() != 0) {
                                            int indexsize = index.size();
                                            for (int i = 0; i < indexsize; i++) {
                                                View item_introducetag = LayoutInflater.from(mContext).inflate(R.layout.item_introducetag, null);
                                                TextView textView = (TextView) item_introducetag.findViewById(R.id.tv_introduce_tag);
                                                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_109b70c2));
                                                textView.setTextColor(mContext.getResources().getColor(R.color.color6F209F));
                                                textView.setText(index.get(i));
                                                // Empty entries still get an inflated view, but its
                                                // text view is hidden so it takes no visible space.
                                                if (index.get(i).isEmpty()) {
                                                    textView.setVisibility(View.GONE);
                                                } else {
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                                fl_hospitallist_tag.addView(item_introducetag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            }
                                        }
                                    } else {
                                        fl_hospitallist_tag.setVisibility(View.GONE);
                                    }
                                    //设置评分
                                    holder.setText(R.id.tv_hospitallist_score, data.average + ".0");
                                    // 设置距离
                                    holder.setText(R.id.tv_hospitallist_distance, data.distance  + "km");
                                    RatingBar ratingBar = (RatingBar) holder.getView(R.id.rab_hospitallist_score);
                                    //设置星级
                                    ratingBar.setStar(data.average);

                                    //条目点击事件
                                    holder.setOnClickListener(R.id.ll_hospitallist_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The detail screen opens only when
                                            // SingleClick.isSingle() returns false.
                                            if (!SingleClick.isSingle()) { //防止重复点击
                                                // Only the institution id and the stored city are
                                                // passed on; the other arguments are empty strings.
                                                NewHospitalActivity.open(mContext, data.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                            }
                                        }
                                    });
                                }
                            };
                            rv_hospital.setAdapter(hospitalAdapter);
                            //刷新列表
                            hospitalAdapter.notifyItemInserted((page - 1) * 10);
                        } else {
                            super.onNext(workDistanceModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; the animations are then
                        // finished whether or not a cached list is found.
                        super.onError(e);
                        csrl_fragmenthospital.finishLoadMore();
                        csrl_fragmenthospital.finishRefresh();

                        //请求失败时读取缓存
                        String getWorkDistance = SpUtils.keygetValue("/v438/user/jpNewWork/getWorkListByCity.json");
                        // With nothing cached, the list and views stay as they were before the
                        // failed request.
                        if (!TextUtils.isEmpty(getWorkDistance)) {
                            // The cache holds whichever page last loaded successfully, so a failed
                            // page 1 can show the rows of a later page; only a cached resultcode
                            // of "1" is used.
                            WorkDistanceModel workDistanceModel = new Gson().fromJson(getWorkDistance, WorkDistanceModel.class);
                            if (workDistanceModel.resultcode.equals("1")) {
                                //行为统计
                                behaviorUtils.behavior("organization_list", null);

                                // Only a failed page 1 falls back to the cached rows. For page > 1
                                // the list is kept and the page counter is stepped back so that
                                // page is requested again.
                                if (page == 1) {
                                    list = workDistanceModel.result.workList.list;
                                } else {
                                    // HospitalFragment.this.page is the field; the bare name page
                                    // here is the method parameter, which shadows it.
                                    HospitalFragment.this.page = page - 1;
                                    return;
                                }

                                // From here on, page is always 1, because later pages returned
                                // above.
                                if (list.size() != 0) {
                                    emptyView.setVisibility(View.GONE);
                                    rv_hospital.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    rv_hospital.setVisibility(View.GONE);
                                }


                                // total comes from the cached response, so load-more is bounded by
                                // the page count that was current when the cache was written.
                                total = workDistanceModel.result.workList.pages;

                                // Because page is 1 here, the label can appear only when the
                                // cached response reported a single page and holds at least 10
                                // rows.
                                if (page == workDistanceModel.result.workList.pages) {
                                    if (list != null && list.size() > 9) {
                                        tv_hospital_bottom.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_hospital_bottom.setVisibility(View.GONE);
                                }

                                // The cached rows get the same row layout and binding as the live
                                // path, including the tag row, score, distance and click handling.
                                CommonAdapter<WorkDistanceModel.Result.WorkListbean.Listbean> hospitalAdapter = new CommonAdapter<WorkDistanceModel.Result.WorkListbean.Listbean>(mContext, R.layout.item_frag_hospital, list) {
                                    @Override
                                    protected void convert(ViewHolder holder, final WorkDistanceModel.Result.WorkListbean.Listbean data, int position) {
                                        //设置logo
                                        ImageView cciv_hospitallist_thumb = (ImageView) holder.getView(R.id.cciv_hospitallist_thumb);
                                        GlideUtils.loadCircleImage(mContext, data.workImg, cciv_hospitallist_thumb);
                                        //设置标题
                                        holder.setText(R.id.tv_hospitallist_title, data.name);
                                        //医疗机构标签
                                        QMUIFloatLayout fl_hospitallist_tag = holder.getView(R.id.fl_hospitallist_tag);
                                        // The tag layout is shown for rows with tags and hidden
                                        // otherwise, as in the live path.
                                        if (data.tagValue != null) {
                                            fl_hospitallist_tag.setVisibility(View.VISIBLE);
                                            List<String> index = Arrays.asList(data.tagValue.replace(" ", "").split(","));
                                            fl_hospitallist_tag.removeAllViews();
                                            if (index != null && index.size() != 0) {
                                                int indexsize = index.size();
                                                for (int i = 0; i < indexsize; i++) {
                                                    View item_introducetag = LayoutInflater.from(mContext).inflate(R.layout.item_introducetag, null);
                                                    TextView textView = (TextView) item_introducetag.findViewById(R.id.tv_introduce_tag);
                                                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_109b70c2));
                                                    textView.setTextColor(mContext.getResources().getColor(R.color.color6F209F));
                                                    textView.setText(index.get(i));
                                                    if (index.get(i).isEmpty()) {
                                                        textView.setVisibility(View.GONE);
                                                    } else {
                                                        textView.setVisibility(View.VISIBLE);
                                                    }
                                                    fl_hospitallist_tag.addView(item_introducetag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                }
                                            }
                                        } else {
                                            fl_hospitallist_tag.setVisibility(View.GONE);
                                        }
                                        //设置评分
                                        holder.setText(R.id.tv_hospitallist_score, data.average + ".0");
                                        // 设置距离
                                        holder.setText(R.id.tv_hospitallist_distance, data.distance  + "km");
                                        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rab_hospitallist_score);
                                        //设置星级
                                        ratingBar.setStar(data.average);

                                        //条目点击事件
                                        holder.setOnClickListener(R.id.ll_hospitallist_item, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!SingleClick.isSingle()) { //防止重复点击
                                                    NewHospitalActivity.open(mContext, data.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                }
                                            }
                                        });
                                    }
                                };
                                rv_hospital.setAdapter(hospitalAdapter);
                                //刷新列表
                                hospitalAdapter.notifyItemInserted((page - 1) * 10);
                            }
                        }
                    }
                });

    }


    /**
     * The local page shadows the field. The field is advanced before the request is sent; a failed
     * request steps it back so the next load-more asks for the same page again.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        int page;
        // Example: with page 2 and total 3, page becomes 3 and is requested; with page 3 and total
        // 3, nothing is sent and only the loading animations are finished.
        if (this.page < total) {
            page = this.page + 1;
            this.page = page;
            getWorkDistance(page);
        } else {
            // No pages are left, so the footer is finished without a request; finishRefresh is
            // called as well, as in the other exit paths.
            csrl_fragmenthospital.finishLoadMore();
            csrl_fragmenthospital.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts paging from page 1; a successful response then replaces list
        // instead of appending to it.
        page = 1;
        getWorkDistance(1);
    }
}
