/*
 * Shows the member institutions linked to the current hospital as a paged list, for the work id
 * taken from the host NewHospitalActivity. bindEvenListener finds the views, fills the empty state
 * and registers this fragment for refresh and load-more. onUserVisibleLoadData and onRefresh reset
 * page to 1, and onLoadMore advances it while it is below total. Every request goes through
 * getRelationWorkPageToUser, which updates list and installs a new adapter whose rows show a logo,
 * name, tags and rating. Tapping a row finishes the host activity and opens NewHospitalActivity
 * for that member. The static instance is cleared in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.RelationWorkPageToUserModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalColumnFragmentDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HospitalColumnFragment extends BaseFragmentPresenter<HospitalColumnFragmentDelegate> implements OnRefreshLoadMoreListener {

    /**
     * The shared instance returned by getInstance() until it is destroyed.
     */
    private static HospitalColumnFragment hospitalColumnFragment;

    /**
     * Kept public and no-arg so the system can recreate the fragment; callers use getInstance().
     */
    public HospitalColumnFragment() {}

    /**
     * Creates the instance when none is held. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static HospitalColumnFragment getInstance() {
        if (hospitalColumnFragment == null) {
            synchronized (HospitalColumnFragment.class) {
                if (hospitalColumnFragment == null) {
                    hospitalColumnFragment = new HospitalColumnFragment();
                }
            }
        }
        return hospitalColumnFragment;
    }


    @Override
    protected Class<HospitalColumnFragmentDelegate> getDelegateClass() {
        return HospitalColumnFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass restores nothing from an
        // earlier saved state.
        super.onCreate(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the shared field while it still refers to this object, so a newer instance
        // from getInstance() survives the destruction of an older one.
        if (hospitalColumnFragment == this) {
            hospitalColumnFragment = null;
        }
    }


    private CustomSmartRefreshLayout csrl_fragmenthospitalcloumn;
    private RecyclerView rv_fragmenthospitalcloumn;
    /**
     * Rows on screen: set to the response's records on page 1 and appended to afterwards; each new
     * adapter is given this same list.
     */
    private List<RelationWorkPageToUserModel.Recordsbean> list = new ArrayList<>();
    private RelativeLayout emptyView;
    private Context mContext;
    /**
     * 1-based page sent with each request; onError moves it back after a failed later page.
     */
    private int page;
    /**
     * Page count from the last successful response; it caps how far onLoadMore can advance page.
     */
    private int total;
    private String workId;

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getActivity();

        csrl_fragmenthospitalcloumn = viewDelegate.get(R.id.csrl_fragmenthospitalcloumn);
        rv_fragmenthospitalcloumn = viewDelegate.get(R.id.rv_fragmenthospitalcloumn);

        emptyView = viewDelegate.get(R.id.rl_fragmenthospitalcloumn_empty);
        // The empty-state image and text are looked up through viewDelegate, not inside emptyView,
        // and set once here.
        ImageView iv_empty_img = viewDelegate.get(R.id.iv_empty_img);
        GlideUtils.loadImage(mContext, R.drawable.empty_hospital, iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        TextView tv_empty_text = viewDelegate.get(R.id.tv_empty_text);
        tv_empty_text.setText("当前没有任何成员机构哦");

        rv_fragmenthospitalcloumn.setLayoutManager(new LinearLayoutManager(mContext));
        rv_fragmenthospitalcloumn.setNestedScrollingEnabled(false);
        rv_fragmenthospitalcloumn.setHasFixedSize(true);
        // Animations are off because each response replaces the adapter rather than notifying item
        // changes.
        rv_fragmenthospitalcloumn.setItemAnimator(null);
        csrl_fragmenthospitalcloumn.setOnRefreshLoadMoreListener(this);

    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        // The work id is read from the host activity each time the fragment becomes visible, and
        // the cast requires that host to be NewHospitalActivity.
        workId = ((NewHospitalActivity) getActivity()).getWorkId();
        page = 1;
        getRelationWorkPageToUser();
    }

    private void getRelationWorkPageToUser() {
        // Requests one page of 10 members for workId, with the page number and size sent as
        // strings.
        IApiWrapper.getApiService().getRelationWorkPageToUser(workId, page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<RelationWorkPageToUserModel>>(mContext, false) {
                    @Override
                    public void onNext(BasesModel<RelationWorkPageToUserModel> relationWorkPageToUserModel) {
                        // Only a resultcode equal to IApiConstant.SUCCESS_CODES updates the list;
                        // other codes go to LoadingSubscriber's own onNext.
                        if (relationWorkPageToUserModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            if (page == 1) {
                                list = relationWorkPageToUserModel.result.records;
                            } else {
                                list.addAll(relationWorkPageToUserModel.result.records);
                            }
                            // Either the empty view or the list is visible, depending on whether
                            // any rows have been loaded.
                            if (list != null && list.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                rv_fragmenthospitalcloumn.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_fragmenthospitalcloumn.setVisibility(View.GONE);
                            }
                            total = relationWorkPageToUserModel.result.pages;
                            // A fresh adapter over the whole list is created after every
                            // successful page, so earlier rows are bound again.
                            CommonAdapter commonAdapter = new CommonAdapter<RelationWorkPageToUserModel.Recordsbean>(getActivity(), R.layout.item_column, list) {
                                @Override
                                protected void convert(ViewHolder holder, RelationWorkPageToUserModel.Recordsbean recordsbean, int position) {

                                    ImageView imageView = holder.getView(R.id.iv_column_thumb);
                                    GlideUtils.loadCircleImage(mContext, recordsbean.workImg, imageView);
                                    holder.setText(R.id.tv_column_title, recordsbean.workName);
                                    QMUIFloatLayout fl_column_tag = holder.getView(R.id.fl_column_tag);
                                    if (recordsbean.tagNames != null) {
                                        fl_column_tag.setVisibility(View.VISIBLE);
                                        // Spaces are removed before splitting on commas, so "a,
                                        // b,c" gives the tags "a", "b" and "c".
                                        String replaceAll = recordsbean.tagNames.replace(" ", "");
                                        List<String> strings = Arrays.asList(replaceAll.split(","));
                                        // Rows are recycled, so old tag views are removed first;
                                        // without this, tags from earlier bindings would build up
                                        // in the layout.
                                        fl_column_tag.removeAllViews();
                                        if (strings != null && strings.size() != 0) {
                                            int size = strings.size();
                                            for (int i = 0; i < size; i++) {
                                                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_columntag, null);
                                                TextView tv_column_tag = inflate.findViewById(R.id.tv_column_tag);
                                                tv_column_tag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_11dp_109b70c2));
                                                tv_column_tag.setTextColor(mContext.getResources().getColor(R.color.color4F2170));
                                                tv_column_tag.setText(strings.get(i));
                                                // Empty pieces, such as the middle of "a,,b", still
                                                // get a view but it is hidden. Java's split drops
                                                // trailing empty pieces, so "a,b," gives two tags.
                                                if (strings.get(i).isEmpty()) {
                                                    tv_column_tag.setVisibility(View.GONE);
                                                } else {
                                                    tv_column_tag.setVisibility(View.VISIBLE);
                                                }
                                                // Each tag is added with wrap-content size, so the
                                                // float layout places tags by their own text width.
                                                fl_column_tag.addView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            }
                                        }
                                    } else {
                                        fl_column_tag.setVisibility(View.GONE);
                                    }
                                    holder.setText(R.id.tv_column_score, recordsbean.average + ".0");
                                    RatingBar rab_column_score = holder.getView(R.id.rab_column_score);
                                    rab_column_score.setStar(recordsbean.average);
                                    holder.setOnClickListener(R.id.ll_column_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The tap acts only when SingleClick.isSingle()
                                            // returns false.
                                            if (!SingleClick.isSingle()) {
                                                // The current activity is finished first, then
                                                // NewHospitalActivity opens for the member's workId
                                                // with the city stored under "HOME_LOCATION_CITY".
                                                getActivity().finish();
                                                NewHospitalActivity.open(getContext(), recordsbean.workId,
                                                        "","",
                                                        SpUtils.keygetValue("HOME_LOCATION_CITY"),
                                                        "");

                                            }
                                        }
                                    });
                                }
                            };
                            rv_fragmenthospitalcloumn.setAdapter(commonAdapter);
                            // The new adapter starts at the top, so this jumps to the first row of
                            // the page just loaded: page 2 gives position 10.
                            rv_fragmenthospitalcloumn.scrollToPosition((page - 1) * 10);
                        } else {
                            super.onNext(relationWorkPageToUserModel);
                        }
                        // Both indicators are finished after any response, whichever gesture
                        // started the request.
                        csrl_fragmenthospitalcloumn.finishLoadMore();
                        csrl_fragmenthospitalcloumn.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Moves page back so the next load-more retries the failed page; page 1
                        // stays 1.
                        if (page > 1) {
                            page--;
                        }
                        csrl_fragmenthospitalcloumn.finishLoadMore();
                        csrl_fragmenthospitalcloumn.finishRefresh();

                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With total 2, load-more fetches page 2 once; after that it shows the no-more-data toast
        // and ends the indicators.
        if (page < total) {
            page++;
            getRelationWorkPageToUser();
        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_fragmenthospitalcloumn.finishLoadMore();
            csrl_fragmenthospitalcloumn.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1, so onNext replaces the list instead of appending to
        // it.
        page = 1;
        getRelationWorkPageToUser();
    }
}
