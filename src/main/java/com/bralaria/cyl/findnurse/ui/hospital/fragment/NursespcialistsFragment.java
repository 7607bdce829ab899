/*
 * Shows a paged list of experts for the institution whose id the hosting NewHospitalActivity
 * supplies, with pull-to-refresh and load-more. bindEvenListener looks up the views through the
 * delegate, prepares the empty state and requests page 1; getWorkExpertAll fetches one page of ten
 * and, on success, replaces or extends listbean and binds a fresh adapter over it. The page and
 * total fields are shared between the callbacks: onRefresh resets page to 1, onLoadMore advances
 * it while it is below total, and onError rolls a failed advance back. A static field holds the
 * single instance handed out by getInstance and released in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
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
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.WorkExpertAllModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.NursespcialistsFragmentDelegate;
import com.bralaria.cyl.findnurse.ui.specialist.activity.ExpertHomePageActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

// 机构专家列表
public class NursespcialistsFragment extends BaseFragmentPresenter<NursespcialistsFragmentDelegate> implements OnRefreshLoadMoreListener {
    /**
     * Holds the instance returned by getInstance; onDestroy sets it back to null so the next call
     * creates a new fragment.
     */
    private static NursespcialistsFragment nursespcialistsFragment;

    private Context mContext;
    private CustomSmartRefreshLayout csrl_hospitalspecialist;
    private RecyclerView rv_hospitalspecialist;
    private RelativeLayout emptyView;
    /**
     * Institution id read from the host activity and sent with every request.
     */
    private String workId;
    /**
     * 1-based page number of the most recent request; onRefresh resets it, onLoadMore raises it
     * and onError lowers it after a failed load-more.
     */
    private int page;
    /**
     * Page count reported by the last successful response, used by onLoadMore to decide whether
     * another page exists.
     */
    private int total;
    /**
     * All experts loaded so far: page 1 replaces it and later pages are appended to it.
     */
    private List<WorkExpertAllModel.WorkExpertbean.Listbean> listbean;

    public NursespcialistsFragment() {

    }


    /**
     * Returns the same instance until it is destroyed; it is created under the class lock.
     */
    public static NursespcialistsFragment getInstance() {
        if (nursespcialistsFragment == null) {
            synchronized (NursespcialistsFragment.class) {
                if (nursespcialistsFragment == null) {
                    nursespcialistsFragment = new NursespcialistsFragment();
                }
            }
        }
        return nursespcialistsFragment;
    }


    @Override
    protected Class<NursespcialistsFragmentDelegate> getDelegateClass() {
        return NursespcialistsFragmentDelegate.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only when it still points at this instance, so destroying an
        // older fragment cannot drop a newer one.
        if (nursespcialistsFragment == this) {
            nursespcialistsFragment = null;
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getActivity();
        csrl_hospitalspecialist = viewDelegate.get(R.id.csrl_hospitalspecialist);
        rv_hospitalspecialist = viewDelegate.get(R.id.rv_hospitalspecialist);
        emptyView = viewDelegate.get(R.id.rl_hospitalspecialist_empty);
        ImageView iv_img = viewDelegate.get(R.id.iv_empty_img);
        // The empty view gets the specialist placeholder image and text here; it is shown or
        // hidden per response in getWorkExpertAll.
        GlideUtils.loadImage(mContext, R.drawable.iv_empty_specialist, iv_img);
        iv_img.setVisibility(View.VISIBLE);
        TextView tv_empty_text = viewDelegate.get(R.id.tv_empty_text);
        tv_empty_text.setText("当前没有任何护理专家哦");
        rv_hospitalspecialist.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off so the surrounding refresh layout handles the scroll and
        // load-more gestures.
        rv_hospitalspecialist.setNestedScrollingEnabled(false);
        rv_hospitalspecialist.setHasFixedSize(true);
        csrl_hospitalspecialist.setOnRefreshLoadMoreListener(this);
        page = 1;
        // The cast requires the fragment to be hosted by NewHospitalActivity; any other host
        // throws ClassCastException here, before the first request.
        workId = ((NewHospitalActivity) getActivity()).getWorkId();
        getWorkExpertAll();
    }

    /**
     * 专家列表
     */
    private void getWorkExpertAll() {
        // Sends the institution id, the city stored under the HOME_LOCATION_CITY key, the current
        // page as a string and a fixed page size of "10"; for example the third page is requested
        // as "3" with "10".
        IApiWrapper.getApiService().getWorkExpertAll(workId, SpUtils.keygetValue("HOME_LOCATION_CITY"),
                page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertAllModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<WorkExpertAllModel> baseModel) {
                        // Both finish calls are made because the same callback serves a refresh
                        // and a load-more, and either spinner may be running.
                        csrl_hospitalspecialist.finishLoadMore();
                        csrl_hospitalspecialist.finishRefresh();
                        // Only a result code of "1" is treated as success; any other code is
                        // passed to the base subscriber's onNext and leaves the list unchanged.
                        if (baseModel.resultcode.equals("1")) {
                            // On page 1 the response list replaces listbean outright, which is how
                            // a refresh discards previously appended pages.
                            if (page == 1) {
                                listbean = baseModel.result.workExpert.list;
                            } else {
                                listbean.addAll(baseModel.result.workExpert.list);
                            }

                            // The empty view is shown when the merged list is null or has no
                            // items, otherwise the RecyclerView is shown.
                            if (listbean == null || listbean.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_hospitalspecialist.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_hospitalspecialist.setVisibility(View.VISIBLE);
                            }

                            // For example, with 25 experts and ten per page the server reports 3
                            // pages, so load-more stops once page reaches 3.
                            total = baseModel.result.workExpert.pages;

                            // Each successful response builds a new adapter over the whole
                            // accumulated listbean and sets it on the RecyclerView.
                            CommonAdapter mAdapter = new CommonAdapter<WorkExpertAllModel.WorkExpertbean.Listbean>(mContext, R.layout.item_specialist, listbean) {
                                @Override
                                protected void convert(ViewHolder holder, WorkExpertAllModel.WorkExpertbean.Listbean data, int position) {
                                    ImageView iv_headurl = holder.getView(R.id.iv_itemspecialist_icon);
                                    GlideUtils.loadCircleImage(mContext, data.workExpertUrl, iv_headurl);
                                    holder.setText(R.id.tv_itemspecialist_name, data.workExpertName);
                                    // The work-year view is hidden when workYear is empty; its
                                    // text is still set with the year suffix on the next line.
                                    if (TextUtils.isEmpty(data.workYear)) {
                                        holder.setVisible(R.id.tv_itemspecialist_workyear, false);
                                    } else {
                                        holder.setVisible(R.id.tv_itemspecialist_workyear, true);
                                    }
                                    holder.setText(R.id.tv_itemspecialist_workyear, data.workYear + "年");
                                    holder.setText(R.id.tv_itemspecialist_title, data.title);

                                    if (data.nurseJobtitle == null || data.nurseJobtitle.size() == 0) {
                                        holder.setVisible(R.id.fl_itemspecialist_tag, false);
                                    } else {
                                        holder.setVisible(R.id.fl_itemspecialist_tag, true);
                                    }
                                    QMUIFloatLayout qmuiFloatLayout = holder.getView(R.id.fl_itemspecialist_tag);
                                    // Tags are rebuilt only when the expert has at least one
                                    // title; the float layout is cleared first because rows
                                    // recycle views from other experts.
                                    if (data.nurseJobtitle != null && data.nurseJobtitle.size() != 0) {
                                        qmuiFloatLayout.removeAllViews();
                                        if (data.nurseJobtitle != null && data.nurseJobtitle.size() != 0) {
                                            int size = data.nurseJobtitle.size();
                                            for (int i = 0; i < size; i++) {
                                                // Tag views are added only when the list has three
                                                // or fewer entries; with four or more the layout is
                                                // cleared but left visible with no tags.
                                                if (size <= 3) {
                                                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_introducetag, null);
                                                    TextView textView = (TextView) view.findViewById(R.id.tv_introduce_tag);
                                                    textView.setText(data.nurseJobtitle.get(i));
                                                    textView.setTextColor(mContext.getResources().getColor(R.color.color6F209F));
                                                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_109b70c2));
                                                    qmuiFloatLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                }
                                            }
                                        }
                                    }

                                    // The work section of the shared item layout is always hidden
                                    // in this list.
                                    holder.setVisible(R.id.ly_itemspecialist_work,false);

                                    if (!TextUtils.isEmpty(data.introduce)) {
                                        holder.setVisible(R.id.tv_itemspecialist_introduce, true);
                                    } else {
                                        holder.setVisible(R.id.tv_itemspecialist_introduce, false);
                                    }
                                    holder.setText(R.id.tv_itemspecialist_introduce, data.introduce);
                                    // When an expert has neither an introduction nor tags, the
                                    // introduction view is made visible again, showing an empty
                                    // text line.
                                    if (TextUtils.isEmpty(data.introduce) && (data.nurseJobtitle == null || data.nurseJobtitle.size() == 0)) {
                                        holder.setVisible(R.id.tv_itemspecialist_introduce, true);
                                    }

                                    holder.setOnClickListener(R.id.ll_itemspecialist_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping a row opens the expert's home page by
                                            // workNurseId.
                                            ExpertHomePageActivity.open(mContext, data.workNurseId);
                                        }
                                    });
                                }
                            };
                            rv_hospitalspecialist.setAdapter(mAdapter);

                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_hospitalspecialist.finishLoadMore();
                        csrl_hospitalspecialist.finishRefresh();
                        // Steps page back after a failed load-more so the next attempt requests
                        // the same page again; for example, a failed request for page 3 leaves
                        // page at 2.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page only while page is below total; for example, with total 3 and
        // page 2 it fetches page 3.
        if (page < total) {
            page++;
            getWorkExpertAll();
        } else {
            // At the last page no request is made, so both spinners are stopped here after the
            // toast.
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_hospitalspecialist.finishLoadMore();
            csrl_hospitalspecialist.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts from page 1, which replaces listbean when the response arrives.
        page = 1;
        getWorkExpertAll();
    }
}
