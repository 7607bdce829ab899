/*
 * Shows a paged, pull-to-refresh list of micro classes for the work id and nurse id passed to
 * setId. setId stores those ids and a type string, which goes into each new ListMicroClassAdapter,
 * and then fetches. initWidget must run first, because it sets page to 1 and looks up the refresh
 * layout and list that the response handlers use. Refresh resets to page 1; load-more advances
 * only while page is below total, the page count from the latest successful response. A failed
 * later page rolls page back, so the next load-more asks for it again.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.WorkClassRoomModel;
import com.bralaria.cyl.findnurse.ui.adapter.ListMicroClassAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MicroClassDelegate extends ToolbarDelegate implements OnRefreshLoadMoreListener {
    private Context mContext;
    private CustomSmartRefreshLayout csrl_aicroclass;
    private RecyclerView rv_aicroclass;
    private List<WorkClassRoomModel.Listbean> list = new ArrayList<>();
    /**
     * 1-based request page; a failed request for a later page steps it back by one.
     */
    private int page;
    private String workid, nurseid, type;
    /**
     * Page count from the latest successful response; onLoadMore compares page against it.
     */
    private int total;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("空中课堂");
        setShowLeft();
        csrl_aicroclass = get(R.id.csrl_aicroclass);
        rv_aicroclass = get(R.id.rv_aicroclass);
        rv_aicroclass.setLayoutManager(new LinearLayoutManager(mContext));
        rv_aicroclass.setNestedScrollingEnabled(false);
        rv_aicroclass.setHasFixedSize(true);

        csrl_aicroclass.setOnRefreshLoadMoreListener(this);
        page = 1;

    }

    /**
     * Stores the request ids and the adapter type, then fetches the current page, which is 1 right
     * after initWidget.
     */
    public void setId(String workid, String nurseid, String type) {
        this.workid = workid;
        this.nurseid = nurseid;
        this.type = type;
        getWorkClassroomList();
    }

    /**
     * Page 1 replaces the list and later pages append. A new adapter is set for page 1; later
     * pages reuse the current one.
     */
    private void getWorkClassroomList() {
        IApiWrapper.getApiService().getWorkClassroomList(workid, nurseid, page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkClassRoomModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkClassRoomModel> model) {
                        csrl_aicroclass.finishLoadMore();
                        csrl_aicroclass.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            total = model.result.pages;

                            // getAdapter returns null until a first adapter is set, and the null
                            // check covers a response that arrives before any adapter exists.
                            ListMicroClassAdapter adapter = (ListMicroClassAdapter) rv_aicroclass.getAdapter();
                            if (page == 1 || adapter == null) {
                                adapter = new ListMicroClassAdapter(mContext, type);
                                rv_aicroclass.setAdapter(adapter);
                            }

                            if (page == 1) {
                                // Page 1 takes the response list itself, so later pages append
                                // into that same list object.
                                list = model.result.list;
                            } else {
                                list.addAll(model.result.list);
                            }

                            // The adapter gets the whole accumulated list, e.g. 20 rows after
                            // pages 1 and 2 of 10 each.
                            adapter.notifyDataChanged(list);
                        } else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        csrl_aicroclass.finishLoadMore();
                        csrl_aicroclass.finishRefresh();
                        // Undoes the increment from onLoadMore so the failed page is requested
                        // again next time; page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_aicro_class;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With total 3, pulls load pages 2 and 3, and the next pull shows the no-more-data toast
        // and only closes the indicators.
        if (page < total) {
            page++;
            getWorkClassroomList();
        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_aicroclass.finishLoadMore();
            csrl_aicroclass.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getWorkClassroomList();
    }


}
