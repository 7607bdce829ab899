/*
 * Lists follow-up records for the workId in the activity intent, paged 10 at a time with
 * pull-to-refresh and load-more. initWidget wires the refresh and load-more listeners, the adapter
 * and its item click, then calls autoRefresh, which reaches refreshData and fetches page 1.
 * getFollowUp shares p and isHasNextPage with the listeners: a successful response updates the
 * list, the empty view and the next-page flag, while a failed load-more steps p back. The isClear
 * argument carries whether a call came from refresh or load-more all the way into the callbacks.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.FollowUpModel;
import com.bralaria.cyl.findnurse.ui.adapter.FollowUpAdapter;
import com.bralaria.cyl.findnurse.ui.mine.activity.FollowUpDetailsActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 院后随访
 */

public class FollowUpDelegate extends ToolbarDelegate {

    private SmartRefreshLayout refreshSrl;
    private BaseQuickRecyclerView followUpRv;
    private RelativeLayout emptyView;
    private FollowUpAdapter followUpAdapter;
    /**
     * One-based page of the latest request; bumped before each load-more and reset to 1 by
     * refreshData.
     */
    private int p = 1;
    /**
     * Copied from each successful response and also used to switch load-more on or off; it starts
     * true so load-more is allowed before any response.
     */
    private boolean isHasNextPage = true;

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("院后随访");
        setRight(R.drawable.follow_up_customer);

        refreshSrl = (SmartRefreshLayout) get(R.id.srl_follow_up_refresh);
        refreshSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
               refreshData();
            }
        });

        refreshSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // With no next page, the user gets a toast and load-more is switched off until a
                // successful response re-enables it.
                if (isHasNextPage){
                    p++;
                    getFollowUp(false);
                }else {
                    ToastUtils.showToast(UIUtils.getIdString(R.string.No_more_data));
                    refreshSrl.finishLoadMore();
                    refreshSrl.setEnableLoadMore(false);
                }
            }
        });
        followUpAdapter = new FollowUpAdapter(getActivity());
        followUpRv = (BaseQuickRecyclerView) get(R.id.rv_follow_up);
        followUpRv.setAdapter(followUpAdapter);
        followUpAdapter.setOnProgrammeItemClickListener(new FollowUpAdapter.OnProgrammeItemClickListener() {
            @Override
            public void onItemClick(FollowUpModel.ResultBean.ListBean itemBean, int position) {

                // The position counts within this item's scheme list, not the outer list; the
                // chosen scheme's id goes with the item's followDiagnoseId and workId to
                // FollowUpDetailsActivity.open.
                FollowUpModel.ResultBean.ListBean.FollowGuestSchemeListBean readMeBean = itemBean.getFollowGuestSchemeList().get(position);
                FollowUpDetailsActivity.open(getActivity(),readMeBean.getId(),itemBean.getFollowDiagnoseId(),itemBean.getWorkId());
            }
        });
        // Triggers the refresh listener, so the first page is loaded through refreshData.
        refreshSrl.autoRefresh();

        emptyView = (RelativeLayout) get(R.id.rl_follow_empty);
        ImageView bottom_imgempty = (ImageView) get(R.id.iv_followempty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.home_news_bg, bottom_imgempty);
        bottom_imgempty.setVisibility(View.VISIBLE);
        TextView bottom_emtytext = (TextView) get(R.id.tv_followempty_text);
        bottom_emtytext.setText("当前没有任何院后随访哦");




    }

    /**
     * Public so callers can reload from page 1; the next-page flag is reset along with the page.
     */
    public  void refreshData(){
        p =1;
        isHasNextPage = true;
        getFollowUp(true);
    }

    /**
     * isClear is true for a refresh and false for a load-more; it decides which indicator is
     * finished and whether p is rolled back on failure.
     */
    private void getFollowUp(boolean isClear) {

        IMineService service = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        // workId is read from the activity intent on every call; paging sends p with 10 rows.
        service.getFollowUp(getActivity().getIntent().getStringExtra("workId"), SpUtils.getUserID(),p,10)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<FollowUpModel.ResultBean>>(getActivity()) {
                    @Override
                    public void onNext(BaseModel<FollowUpModel.ResultBean> model) {
                        // The base onNext runs first, for every result code.
                        super.onNext(model);
                        if ("1".equals(model.resultcode)) {

                            // The empty view is shown only when a refresh response carried no rows;
                            // otherwise the list is visible.
                            if (isClear && (model.result.getList() == null || model.result.getList().size() ==0)){
                                emptyView.setVisibility(View.VISIBLE);
                                followUpRv.setVisibility(View.GONE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                                followUpRv.setVisibility(View.VISIBLE);
                            }

                            // isClear is passed to the adapter together with this page's rows.
                            followUpAdapter.notifyDataChanged(model.result.getList(),isClear);
                            // The flag and the load-more switch follow the server's hasNextPage,
                            // so a last page disables further load-more.
                            isHasNextPage = model.result.isHasNextPage();
                            refreshSrl.setEnableLoadMore(isHasNextPage);
                        } else if (!isClear) {
                            // A rejected load-more steps p back so a retry asks for the same page;
                            // a rejected refresh leaves p at 1.
                            p--;
                        }

                        if (isClear){
                            refreshSrl.finishRefresh();
                        }else {
                            refreshSrl.finishLoadMore();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isClear){
                            refreshSrl.finishRefresh();
                        }else {
                            // Same rollback for errors on a load-more; a failed refresh only
                            // finishes its indicator.
                            p--;
                            refreshSrl.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_follow_up;
    }
}
