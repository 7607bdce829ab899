/*
 * Lists the studios linked to the host activity's work id, one page of 10 at a time, in a
 * CustomSmartRefreshLayout with pull-to-refresh and load-more. bindEvenListener sets up the views
 * and the empty state, and onUserVisibleLoadData and onRefresh restart at page 1. Each successful
 * response replaces or extends listStudio, sets the empty view's visibility and attaches a new
 * CommonAdapter whose rows open StudioDetailActivity when tapped. page and total are shared across
 * callbacks: load-more moves page forward, and a failure moves it back. A static field keeps one
 * shared instance until onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.WorkStudioPageModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalStudioFragmentDelegate;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HospitalStudioFragment extends BaseFragmentPresenter<HospitalStudioFragmentDelegate> implements OnRefreshLoadMoreListener {
    /**
     * Shared instance returned by getInstance; reset only when that same object is destroyed.
     */
    private static HospitalStudioFragment hospitalStudioFragment;
    private CustomSmartRefreshLayout csrl_fragmenthospitalstudio;
    private RecyclerView rv_fragmenthospitalstudio;
    private RelativeLayout emptyView;
    /**
     * page is the last requested 1-based page; total is the page count from the last successful
     * response.
     */
    private int page,total;
    private Context mContext;
    private String workId;
    private List<WorkStudioPageModel.Recordsbean> listStudio = new ArrayList<>();

    public HospitalStudioFragment() {

    }

    /**
     * Lazily creates the single instance under the class lock and returns the cached one
     * afterwards.
     */
    public static HospitalStudioFragment getInstance() {
        if (null == hospitalStudioFragment) {
            synchronized (HospitalStudioFragment.class) {
                if (null == hospitalStudioFragment) {
                    hospitalStudioFragment = new HospitalStudioFragment();
                }
            }
        }

        return hospitalStudioFragment;
    }

    @Override
    protected Class<HospitalStudioFragmentDelegate> getDelegateClass() {
        return HospitalStudioFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is replaced by null, so the superclass restores nothing from it.
        super.onCreate(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A stale instance being destroyed leaves a newer cached instance in place.
        if (hospitalStudioFragment == this) {
            hospitalStudioFragment = null;
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext=getActivity();
        // Requires the host activity to be NewHospitalActivity; otherwise the cast throws.
        workId=((NewHospitalActivity)getActivity()).getWorkId();
        csrl_fragmenthospitalstudio=(CustomSmartRefreshLayout) viewDelegate.get(R.id.csrl_fragmenthospitalstudio);
        rv_fragmenthospitalstudio=(RecyclerView) viewDelegate.get(R.id.rv_fragmenthospitalstudio);
        emptyView=(RelativeLayout)viewDelegate.get(R.id.rl_fragmenthospitalstudio_empty);
        // The icon and text are looked up through the delegate itself, not inside emptyView, and
        // are filled once; responses only toggle emptyView.
        ImageView icon= (ImageView) viewDelegate.get(R.id.iv_empty_img);
        GlideUtils.loadImage(mContext ,R.drawable.empty_hospital,icon);
        icon.setVisibility(View.VISIBLE);
        TextView textView= (TextView) viewDelegate.get(R.id.tv_empty_text);
        textView.setText("当前没有任何工作室哦");

        rv_fragmenthospitalstudio.setLayoutManager(new LinearLayoutManager(mContext));
        rv_fragmenthospitalstudio.setNestedScrollingEnabled(false);
        rv_fragmenthospitalstudio.setHasFixedSize(true);
        // With no item animator, swapping in a new adapter on each response shows no change
        // animations.
        rv_fragmenthospitalstudio.setItemAnimator(null);
        csrl_fragmenthospitalstudio.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        page=1;
        // Loads the first page of linked studios.
        getWorkClassroomList();
    }

    private void getWorkClassroomList(){
        IApiWrapper.getApiService()
                .getRelationWorkStudioPage(workId,"10",page+"")
                .compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BasesModel<WorkStudioPageModel>>(mContext,false){
            @Override
            public void onNext(BasesModel<WorkStudioPageModel> workStudioListModelBasesModel) {
                // Both indicators are finished before the result code is checked, so they stop on
                // success and on failure.
                csrl_fragmenthospitalstudio.finishLoadMore();
                csrl_fragmenthospitalstudio.finishRefresh();
                if (workStudioListModelBasesModel.resultcode==IApiConstant.SUCCESS_CODES){
                    total=workStudioListModelBasesModel.result.pages;
                    // Page 1 swaps in the response's records; later pages add to the existing
                    // list, so three pages of 10 give 30 rows.
                    if(page==1){
                        listStudio=workStudioListModelBasesModel.result.records;
                    }else{
                        listStudio.addAll(workStudioListModelBasesModel.result.records);
                    }
                    // Visibility is chosen before the adapter is built; a null or empty list shows
                    // the empty view and hides the RecyclerView.
                    if (listStudio==null||listStudio.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                        rv_fragmenthospitalstudio.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                        rv_fragmenthospitalstudio.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built on every response and bound to the current listStudio
                    // reference, which page 1 replaces.
                    CommonAdapter commonAdapter = new CommonAdapter<WorkStudioPageModel.Recordsbean>(mContext, R.layout.item_studiofragment, listStudio) {
                        @Override
                        protected void convert(ViewHolder holder, WorkStudioPageModel.Recordsbean workStudioListModel, int position) {
                            ImageView iv_studiofragmentitem_img=(ImageView) holder.getView(R.id.iv_studiofragmentitem_img);
                            GlideUtils.loadCircleImage(mContext, workStudioListModel.imageUrl,iv_studiofragmentitem_img);
                            holder.setText(R.id.tv_studiofragmentitem_name, workStudioListModel.name);
                            // The score is shown with ".0" appended, so a score of 4 is shown as
                            // "4.0".
                            holder.setText(R.id.tv_studiofragmentitem_score, workStudioListModel.score+".0");
                            holder.setText(R.id.tv_studiofragmentitem_dictionaries, workStudioListModel.departmentName);
                            // Each row hides the work-name text and work icon that the item layout
                            // contains.
                            holder.setVisible(R.id.tv_studiofragmentitem_workname,false);
                            holder.setVisible(R.id.iv_studiofragmentitem_work,false);
                            holder.setText(R.id.tv_studiofragmentitem_brief, workStudioListModel.brief);
                            holder.setOnClickListener(R.id.ll_studiofragment, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the studio by its id; the empty string and 0 are
                                    // passed as they stand.
                                    StudioDetailActivity.open(mContext,workStudioListModel.id,"",0);
                                }
                            });
                        }
                    };
                    rv_fragmenthospitalstudio.setAdapter(commonAdapter);
                    // Scrolls to the first row of the newest page: page 2 gives (2-1)*10 = 10, and
                    // page 1 gives 0.
                    rv_fragmenthospitalstudio.scrollToPosition((page-1)*10);
                }else{
                    // On a non-success code only the page counter is rolled back, and the views
                    // stay as they were; the base subscriber then handles the response.
                    if (page > 1) {
                        page--;
                    }
                    super.onNext(workStudioListModelBasesModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                csrl_fragmenthospitalstudio.finishLoadMore();
                csrl_fragmenthospitalstudio.finishRefresh();
                // Undoes the load-more increment so the failed page is asked for again; page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }
        });
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Fetches only while pages remain, for example page 2 of total 3; otherwise it shows a
        // toast and stops both indicators.
        if (page < total) {
            page++;
            getWorkClassroomList();
        }else{
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_fragmenthospitalstudio.finishLoadMore();
            csrl_fragmenthospitalstudio.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh resets to page 1 so the list is replaced, not extended.
        page=1;
        getWorkClassroomList();
    }
}
