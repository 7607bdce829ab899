/*
 * Shows the user's followed institutions and followed studios in one paged list, with two tab
 * headers to switch between them. A tab click in onClick sets type, resets page to 1 and calls
 * getWorkDistance for institutions or getFollowList for studios. The refresh layout's callbacks
 * use the same type to pick which loader runs. Both loaders share page and total: each successful
 * response stores the server's page count in total, onLoadMore advances page only while it is
 * below total, and onError steps page back. Each response rebuilds the adapter over the
 * accumulated list and toggles the empty view.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.FollowListModel;
import com.bralaria.cyl.findnurse.model.UserBindedWorkModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyHospitalDelegate extends ToolbarDelegate implements OnRefreshLoadMoreListener, View.OnClickListener {

    /**
     * Set from getActivity in initWidget and used for resources, image loading and launching
     * screens, so every other method relies on initWidget having run first.
     */
    private Context mContext;

    private CustomSmartRefreshLayout csrl_myhospital;

    private RecyclerView rv_myhospital;

    private RelativeLayout emptyView;

    /**
     * page is the 1-based page most recently requested. total is the page count from the last
     * successful response and stays 0 until one arrives, so load-more does nothing before the
     * first success.
     */
    private int page, total;

    private int type; //0  机构 1  工作室
    private TextView tv_myhospital_hospital, tv_myhospital_studio;

    /**
     * Paints of the two tab labels; fake bold on one of them marks the selected tab without
     * swapping typefaces.
     */
    private TextPaint Phospital, Pstudio;

    /**
     * Indicator views under the two tabs; the unselected one is INVISIBLE rather than GONE, so it
     * still takes up its space in the layout.
     */
    private View v_myhospital_hospital, v_myhospital_studio;

    /**
     * Institution rows accumulated across pages: replaced when page 1 arrives and appended to for
     * later pages.
     */
    private List<UserBindedWorkModel.Listbean> list = new ArrayList<>();

    /**
     * Followed-studio rows, kept by the same replace-on-page-1, append-otherwise rule as list.
     */
    private List<FollowListModel.Listbean> lists = new ArrayList<>();

    /**
     * Empty-state message, rewritten on each tab switch so it names the current tab's kind of
     * item.
     */
    private TextView emptyTv;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_hospital;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("我的关注");
        mContext = getActivity();
        csrl_myhospital = get(R.id.csrl_myhospital);
        rv_myhospital = get(R.id.rv_myhospital);
        tv_myhospital_hospital = get(R.id.tv_myhospital_hospital);
        tv_myhospital_studio = get(R.id.tv_myhospital_studio);
        v_myhospital_hospital = get(R.id.v_myhospital_hospital);
        v_myhospital_studio = get(R.id.v_myhospital_studio);
        Phospital = tv_myhospital_hospital.getPaint();
        Pstudio = tv_myhospital_studio.getPaint();
        // Starts with the institution tab selected, using the same styling that onClick applies
        // for ll_myhospital_hospital.
        Phospital.setFakeBoldText(true);
        Pstudio.setFakeBoldText(false);
        v_myhospital_hospital.setVisibility(View.VISIBLE);
        v_myhospital_studio.setVisibility(View.INVISIBLE);
        tv_myhospital_hospital.setTextColor(mContext.getResources().getColor(R.color.color333333));
        tv_myhospital_studio.setTextColor(mContext.getResources().getColor(R.color.color666666));
        emptyView = get(R.id.rl_myhospital_empty);
        ImageView imageView = (ImageView) get(R.id.iv_myhospitalempty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.empty_hospital, imageView);
        imageView.setVisibility(View.VISIBLE);
        emptyTv = get(R.id.tv_myhospitalempty_text);
        emptyTv.setText("当前没有任何机构哦");
        get(R.id.ll_myhospital_hospital).setOnClickListener(this);
        get(R.id.ll_myhospital_studio).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() { // 禁止RecyclerView的纵向滚动
                return false;
            }
        };
        // With vertical scrolling disabled in the layout manager and nested scrolling off, the
        // RecyclerView never scrolls by itself.
        rv_myhospital.setLayoutManager(layoutManager);
        rv_myhospital.setNestedScrollingEnabled(false);
        rv_myhospital.setHasFixedSize(true);
        // This class takes both refresh and load-more callbacks, and both dispatch on type.
        csrl_myhospital.setOnRefreshLoadMoreListener(this);
        // type 0 matches the institution styling applied above, so the first load is page 1 of
        // institutions.
        type = 0;
        page = 1;
        getWorkDistance(page);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A new page is requested only while page < total. For example, with total 3 and page 2,
        // page becomes 3 and that page is fetched; at page 3 both indicators are just closed so
        // neither keeps spinning.
        if (page < total) {
            ++page;
            if (type == 0) {
                getWorkDistance(page);
            } else {
                getFollowList();
            }
        } else {
            csrl_myhospital.finishLoadMore();
            csrl_myhospital.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarting at page 1 makes the active loader replace its list instead of appending.
        page = 1;
        if (type == 0) {
            getWorkDistance(page);
        } else {
            getFollowList();
        }
    }

    /**
     * Loads the followed studios for the current value of the page field, 10 per page, so callers
     * must set page before calling.
     */
    private void getFollowList() {
        IApiWrapper.getApiService().getFollowList(page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<FollowListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<FollowListModel> model) {
                        // The indicators are closed before the result code is checked, so they
                        // stop on failure codes too.
                        csrl_myhospital.finishLoadMore();
                        csrl_myhospital.finishRefresh();
                        // Only resultcode "1" is handled here; any other code falls back to
                        // LoadingSubscriber's own onNext.
                        if (model.resultcode.equals("1")) {
                            // Page 1 takes the response's list as the new contents, and later
                            // pages are appended, so lists holds pages 1 through page in order.
                            if (page == 1) {
                                lists = model.result.list;
                            } else {
                                lists.addAll(model.result.list);
                            }
                            // Emptiness is judged on the accumulated list, so an empty later page
                            // keeps earlier rows visible.
                            if (lists.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_myhospital.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_myhospital.setVisibility(View.VISIBLE);
                            }
                            // Stored for onLoadMore's page < total check.
                            total = model.result.pages;
                            // A new adapter over the whole accumulated list is installed on every
                            // response, so all rows are bound again, not only the new page.
                            CommonAdapter<FollowListModel.Listbean> adapter = new CommonAdapter<FollowListModel.Listbean>(mContext, R.layout.item_studiofollow,
                                    lists) {

                                @Override
                                protected void convert(ViewHolder holder, FollowListModel.Listbean data, int position) {
                                    ImageView img = (ImageView) holder.getView(R.id.iv_follow_img);
                                    GlideUtils.loadCircleImage(mContext, data.imageUrl, img);
                                    holder.setText(R.id.tv_follow_name, data.workExpertStudioName);
                                    holder.setText(R.id.tv_follow_score, data.score + "");
                                    // A trailing "·" separator is added only when the department
                                    // name is non-empty.
                                    if (!TextUtils.isEmpty(data.departmentName)) {
                                        holder.setText(R.id.tv_follow_dictionaries, data.departmentName + "·");
                                    } else {
                                        holder.setText(R.id.tv_follow_dictionaries, data.departmentName);
                                    }
                                    if (!TextUtils.isEmpty(data.workName)) {
                                        holder.setText(R.id.tv_follow_workname, data.workName);
                                    } else {
                                        holder.setText(R.id.tv_follow_workname, data.workName);
                                    }
                                    // The department/work line is hidden only when both values are
                                    // empty.
                                    if (TextUtils.isEmpty(data.departmentName) && TextUtils.isEmpty(data.workName)) {
                                        holder.setVisible(R.id.ll_follow_workdictionaries, false);
                                    } else {
                                        holder.setVisible(R.id.ll_follow_workdictionaries, true);
                                    }
                                    holder.setText(R.id.tv_follow_brief, data.brief);

                                    // Tapping the row opens the studio's detail screen, while
                                    // tapping the department/work line opens the institution
                                    // screen with the stored city.
                                    holder.setOnClickListener(R.id.ll_studiofollow, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            StudioDetailActivity.open(mContext, data.workExpertStudioId, "", 0);
                                        }
                                    });
                                    holder.setOnClickListener(R.id.ll_follow_workdictionaries, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            NewHospitalActivity.open(mContext, data.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                        }
                                    });
                                }
                            };
                            rv_myhospital.setAdapter(adapter);
                            adapter.notifyItemInserted((page - 1) * 10);
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure, page steps back when above 1, so the next load-more asks for
                        // the failed page again. For example, a failed request for page 3 leaves
                        // page at 2.
                        super.onError(throwable);
                        csrl_myhospital.finishLoadMore();
                        csrl_myhospital.finishRefresh();
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * 获取机构的数据
     */
    public void getWorkDistance(int page) {
        // Without a stored city no request is made; the indicators are closed and the empty view
        // is shown.
        if (!SpUtils.keygetValue("HOME_LOCATION_CITY").isEmpty()) {
            // Requests 10 institutions for the given page, passing three stored location values
            // from SpUtils. Inside the callbacks, page means this method's parameter, not the
            // field, which is why onError names MyHospitalDelegate.this.page explicitly.
            IApiWrapper.getApiService().userBindedWork(page + "", "10", SpUtils.keygetValue("HOME_LOCCATION_LOT"),
                    SpUtils.keygetValue("HOME_LOCCATION_LAT"), SpUtils.keygetValue("HOME_LOCATION_CITY"))
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<BaseModel<UserBindedWorkModel>>(mContext, true) {
                        @Override
                        public void onNext(BaseModel<UserBindedWorkModel> model) {
                            csrl_myhospital.finishLoadMore();
                            csrl_myhospital.finishRefresh();
                            if (model.resultcode.equals("1")) {
                                // The captured parameter decides replace versus append, and
                                // callers always pass the field's value, so the two agree.
                                if (page == 1) {
                                    list = model.result.list;
                                } else {
                                    list.addAll(model.result.list);
                                }
                                // Emptiness is judged on all loaded institutions, not only the
                                // latest page.
                                if (list.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    rv_myhospital.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    rv_myhospital.setVisibility(View.VISIBLE);
                                }
                                // Stored for onLoadMore's page < total check.
                                total = model.result.pages;
                                // The adapter is rebuilt over the full accumulated list on every
                                // response.
                                CommonAdapter<UserBindedWorkModel.Listbean> adapter = new CommonAdapter<UserBindedWorkModel.Listbean>(mContext, R.layout.item_frag_hospital,
                                        list) {
                                    @Override
                                    protected void convert(ViewHolder holder, UserBindedWorkModel.Listbean data, int position) {
                                        ImageView img = (ImageView) holder.getView(R.id.cciv_hospitallist_thumb);
                                        GlideUtils.loadCircleImage(mContext, data.workImg, img);
                                        holder.setText(R.id.tv_hospitallist_title, data.name);
                                        QMUIFloatLayout qmuiFloatLayout = holder.getView(R.id.fl_hospitallist_tag);
                                        // Spaces are removed and the tags are split on commas, so
                                        // "a, b,,c" becomes "a", "b", "", "c". The empty entry
                                        // still gets a view but is hidden. String.split drops
                                        // trailing empty entries.
                                        if (data.tagValue != null) {
                                            String tag = data.tagValue.replace(" ", "");
                                            List<String> list1 = Arrays.asList(tag.split(","));
                                            // The holder is reused across rows, so old tag views
                                            // are removed before adding new ones; otherwise a
                                            // recycled row would keep the previous item's tags.
                                            qmuiFloatLayout.removeAllViews();
                                            if (list1 != null && list1.size() != 0) {
                                                int size = list1.size();
                                                for (int i = 0; i < size; i++) {
                                                    // A fresh tag view is inflated for each tag, given
                                                    // an explicit background and text color, then added
                                                    // at wrap-content size.
                                                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_introducetag, null);
                                                    TextView tv_tag = view.findViewById(R.id.tv_introduce_tag);
                                                    tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_109b70c2));
                                                    tv_tag.setTextColor(mContext.getResources().getColor(R.color.color6F209F));
                                                    tv_tag.setText(list1.get(i));
                                                    if (list1.get(i).isEmpty()) {
                                                        tv_tag.setVisibility(View.GONE);
                                                    } else {
                                                        tv_tag.setVisibility(View.VISIBLE);
                                                    }
                                                    qmuiFloatLayout.addView(
                                                            view,
                                                            new ViewGroup.LayoutParams(
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                            )
                                                    );
                                                }
                                            }
                                        }
                                        // The score text is the average followed by ".0", and the
                                        // same average sets the star bar.
                                        holder.setText(R.id.tv_hospitallist_score, data.average + ".0");
                                        holder.setText(R.id.tv_hospitallist_distance, data.distance + "km");
                                        RatingBar bar = (RatingBar) holder.getView(R.id.rab_hospitallist_score);
                                        bar.setStar(data.average);
                                        holder.setOnClickListener(R.id.ll_hospitallist_item, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Opening an institution also finishes the hosting
                                                // activity, unlike the studio rows.
                                                NewHospitalActivity.open(mContext, data.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                getActivity().finish();
                                            }
                                        });
                                    }
                                };
                                rv_myhospital.setAdapter(adapter);
                                adapter.notifyItemInserted((page - 1) * 10);
                            } else {
                                super.onNext(model);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Same recovery as the studio loader: close the indicators and step
                            // the field back so the failed page is retried.
                            super.onError(throwable);
                            csrl_myhospital.finishLoadMore();
                            csrl_myhospital.finishRefresh();
                            if (MyHospitalDelegate.this.page > 1) {
                                MyHospitalDelegate.this.page--;
                            }
                        }
                    });
        } else {
            csrl_myhospital.finishLoadMore();
            csrl_myhospital.finishRefresh();
            emptyView.setVisibility(View.VISIBLE);
            rv_myhospital.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab click resets page to 1 and starts its loader, then restyles the headers. The
     * institution branch mirrors initWidget's initial styling.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_myhospital_hospital:
                type = 0;
                page = 1;
                getWorkDistance(page);
                emptyTv.setText("当前没有任何机构哦");
                Phospital.setFakeBoldText(true);
                Pstudio.setFakeBoldText(false);
                v_myhospital_hospital.setVisibility(View.VISIBLE);
                v_myhospital_studio.setVisibility(View.INVISIBLE);
                tv_myhospital_hospital.setTextColor(mContext.getResources().getColor(R.color.color333333));
                tv_myhospital_studio.setTextColor(mContext.getResources().getColor(R.color.color666666));
                break;
            case R.id.ll_myhospital_studio:
                // Selecting studios makes later refresh and load-more calls go to getFollowList.
                type = 1;
                page = 1;
                getFollowList();
                emptyTv.setText("当前没有任何工作室哦");
                Phospital.setFakeBoldText(false);
                Pstudio.setFakeBoldText(true);
                v_myhospital_hospital.setVisibility(View.INVISIBLE);
                v_myhospital_studio.setVisibility(View.VISIBLE);
                tv_myhospital_hospital.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tv_myhospital_studio.setTextColor(mContext.getResources().getColor(R.color.color333333));
                break;
        }
    }
}
