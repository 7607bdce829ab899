/*
 * Shows a paged list of classroom entries for one channel, whose model arrives through the
 * fragment arguments. Setup in bindEvenListener wires the views, the empty placeholder and the
 * refresh listener, then requests page 1. Refresh goes back to page 1, and load-more moves forward
 * while the page is below the page count from the last reply. Each reply either replaces or
 * extends knowList and rebuilds the adapter from it. Failures step the page back, so the next
 * attempt asks for the same page again.
 */
package com.bralaria.cyl.findnurse.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AllChannelModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ClassroomByChannelIdModel;
import com.bralaria.cyl.findnurse.ui.adapter.AllMicroClassAdapter;
import com.bralaria.cyl.findnurse.ui.home.delegate.DateDelegate;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class DataFragment extends BaseFragmentPresenter<DateDelegate> implements OnRefreshLoadMoreListener {

    public static final String ARGS_PAGE = "args_page";
    public static final String ARGS_TITLE = "args_title";
    public static final String KNOWDATA = "data";

    private Context mContext;

    private SmartRefreshLayout rely_airclass;
    private RecyclerView rlv_knowledge_list;
    private View v_knowledge_empty;
    private List<ClassroomByChannelIdModel.Listbean> knowList = new ArrayList<>();
    private int page;
    private int total;
    private AllChannelModel knowBean;

    @Override
    protected Class<DateDelegate> getDelegateClass() {
        return DateDelegate.class;
    }

    /**
     * The model stored here is what bindEvenListener reads to learn which channel to load, so the
     * fragment should be created through this method.
     */
    public static DataFragment newInstance(int page, String title, AllChannelModel model) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        args.putString(ARGS_TITLE, title);
        args.putSerializable(KNOWDATA, model);
        DataFragment fragment = new DataFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getActivity();
        // The channel model comes only from the arguments; every request below uses its
        // workChannelId.
        knowBean = (AllChannelModel) getArguments().getSerializable(KNOWDATA);
        rely_airclass = viewDelegate.get(R.id.rely_airclass);
        rlv_knowledge_list = viewDelegate.get(R.id.rlv_knowledge_list);
        v_knowledge_empty = viewDelegate.get(R.id.v_knowledge_empty);
        rely_airclass.setOnRefreshLoadMoreListener(this);
        rlv_knowledge_list.setNestedScrollingEnabled(false);
        rlv_knowledge_list.setHasFixedSize(true);
        // The layout manager reports that it cannot scroll vertically, so the RecyclerView never
        // scrolls its own rows; nested scrolling is also turned off.
        rlv_knowledge_list.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The shared empty placeholder gets its image and text once here, so later replies only
        // toggle its visibility.
        ImageView emptyImage = v_knowledge_empty.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.empty_hospital, emptyImage);
        emptyImage.setVisibility(View.VISIBLE);
        TextView emptyText = v_knowledge_empty.findViewById(R.id.tv_empty_text);
        emptyText.setText("暂无内容哦");
        // Starting from page 1 makes the first reply replace the list rather than append to it.
        page = 1;
        getKnowData(knowBean.workChannelId);


    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
    }

    /**
     * Pages are fetched only while the current page is below the count from the last reply. With
     * total 3, pages 2 and 3 are requested; at page 3 the spinners are just stopped. Before any
     * reply total is 0, so load-more only finishes.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (page < total) {
            page++;
            getKnowData(knowBean.workChannelId);
        } else {
            rely_airclass.finishLoadMore();
            rely_airclass.finishRefresh();
        }
    }

    /**
     * Resetting to page 1 makes the next reply replace the list instead of adding to it.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getKnowData(knowBean.workChannelId);
    }


    /**
     * Requests the current page for the given channel, sending the page number as a string; the
     * reply handlers below read and update page and total.
     */
    private void getKnowData(String workChannelId) {
        IApiWrapper.getApiService().getClassroomByChannelId(workChannelId, "2", "1", "" + page, "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ClassroomByChannelIdModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ClassroomByChannelIdModel> t) {

                        // A result code of "1" counts as success; both spinners are stopped on
                        // every path so the refresh layout never stays in its loading state.
                        if (t.resultcode.equals("1")) {
                            rely_airclass.finishLoadMore();
                            rely_airclass.finishRefresh();
                            if (t.resultcode.equals("1")) {
                                // Page 1 takes the returned list as the new list, and later pages
                                // are appended to what is already held.
                                if (page == 1) {
                                    knowList = t.result.list;
                                } else {
                                    knowList.addAll(t.result.list);
                                }
                                // The page count is refreshed from each successful reply and
                                // bounds onLoadMore.
                                total = t.result.pages;
                                if (knowList == null || knowList.size() == 0) {
                                    rlv_knowledge_list.setVisibility(View.GONE);
                                    v_knowledge_empty.setVisibility(View.VISIBLE);
                                } else {
                                    rlv_knowledge_list.setVisibility(View.VISIBLE);
                                    v_knowledge_empty.setVisibility(View.GONE);
                                    // A fresh adapter is set on every successful reply and given
                                    // the whole accumulated list, not just the new page.
                                    AllMicroClassAdapter adapter = new AllMicroClassAdapter(mContext, "2");
                                    rlv_knowledge_list.setAdapter(adapter);
                                    adapter.notifyDataChanged(knowList);
                                }

                            } else {
                                ToastUtils.showToast(t.msg);
                            }

                        } else {
                            rely_airclass.finishLoadMore();
                            rely_airclass.finishRefresh();
                            // Rolling back a failed later page keeps page on the last page that
                            // loaded, so the next load-more retries it; page 1 is never
                            // decremented.
                            if (page > 1) {
                                page--;
                            }
                            super.onNext(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        rely_airclass.finishLoadMore();
                        rely_airclass.finishRefresh();
                        // Transport errors roll the page back the same way before the base
                        // subscriber handles the error.
                        if (page > 1) {
                            page--;
                        }
                        super.onError(e);
                    }
                });

    }


}
