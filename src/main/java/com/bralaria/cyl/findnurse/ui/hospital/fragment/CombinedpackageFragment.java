/*
 * Shows the hospital's combined packages as a paged list, for the work id supplied by the host
 * NewHospitalActivity. bindEvenListener finds the views, sets up the empty state and registers
 * this fragment for pull-to-refresh and load-more. onUserVisibleLoadData and onRefresh reset page
 * to 1, and onLoadMore moves it forward while it is below total. Each request goes through
 * getClientPackageProductListPage, which replaces or extends list, switches between the empty view
 * and the list, and installs a new adapter. The static instance from getInstance() is cleared in
 * onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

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
import com.bralaria.cyl.findnurse.model.PackageProductListPageModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.CombinedPackageActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.CombinedpackageFragmentDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Public and no-arg so that the system can recreate the fragment; callers use getInstance().
 */
public class CombinedpackageFragment extends BaseFragmentPresenter<CombinedpackageFragmentDelegate> implements OnRefreshLoadMoreListener {

    private static CombinedpackageFragment combinedpackageFragment;

    public CombinedpackageFragment() {}

    /**
     * Returns the shared instance, created when none is held. The second null check inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static CombinedpackageFragment getInstance() {
        if (combinedpackageFragment == null) {
            synchronized (CombinedpackageFragment.class) {
                if (combinedpackageFragment == null) {
                    combinedpackageFragment = new CombinedpackageFragment();
                }
            }
        }
        return combinedpackageFragment;
    }


    @Override
    protected Class<CombinedpackageFragmentDelegate> getDelegateClass() {
        return CombinedpackageFragmentDelegate.class;
    }

    /**
     * Passes null instead of savedInstanceState, so the superclass restores nothing from an
     * earlier saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only while it still points at this object, so destroying an
        // older instance cannot drop a newer one that getInstance() has since created.
        if (combinedpackageFragment == this) {
            combinedpackageFragment = null;
        }
    }

    private View emptyView;
    private CustomSmartRefreshLayout csrl_fragmentcombinedpackage;
    private RecyclerView rv_fragmentcombinedpackage;
    /**
     * Records on screen: replaced by the response's records for page 1, appended to for later
     * pages, and passed directly to each new adapter.
     */
    private List<PackageProductListPageModel.Resultbean.Recordsbean> list = new ArrayList<>();
    private Context mContext;
    /**
     * 1-based page number sent with each request; onError moves it back after a failed later page.
     */
    private int page;
    /**
     * Page count from the last successful response; onLoadMore stops asking once page is no longer
     * below it.
     */
    private double total;
    private String workId;
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getActivity();
        // The cast requires the host to be NewHospitalActivity; the id is read once here and
        // reused by every request.
        workId = ((NewHospitalActivity)getActivity()).getWorkId();
        csrl_fragmentcombinedpackage = viewDelegate.get(R.id.csrl_fragmentcombinedpackage);
        rv_fragmentcombinedpackage = viewDelegate.get(R.id.rv_fragmentcombinedpackage);

        emptyView = viewDelegate.get(R.id.rl_fragmentcombinedpackage_empty);
        // The empty-state image and text are found inside the empty view and set once; only its
        // visibility changes after each response.
        ImageView iv_empty_img = emptyView.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(mContext, R.drawable.empty_hospital, iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        TextView tv_empty_text = emptyView.findViewById(R.id.tv_empty_text);
        tv_empty_text.setText("当前没有任何组合套餐哦");

        rv_fragmentcombinedpackage.setLayoutManager(new LinearLayoutManager(mContext));
        rv_fragmentcombinedpackage.setNestedScrollingEnabled(false);
        rv_fragmentcombinedpackage.setHasFixedSize(true);
        // Item animations are off; each response installs a fresh adapter instead of notifying
        // item changes.
        rv_fragmentcombinedpackage.setItemAnimator(null);
        csrl_fragmentcombinedpackage.setOnRefreshLoadMoreListener(this);

    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        // Each time the fragment becomes visible, loading restarts from the first page.
        page = 1;
        getClientPackageProductListPage();
    }

    private void getClientPackageProductListPage() {
        // Asks for one page of 10 records; the page number and page size are sent as strings.
        IApiWrapper.getApiService().getClientPackageProductListPage(workId, page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<PackageProductListPageModel>(mContext, false) {
                    @Override
                    public void onNext(PackageProductListPageModel packageProductListPageModel) {
                        // Only resultcode "1" updates the list; any other code goes to
                        // LoadingSubscriber's own onNext.
                        if (packageProductListPageModel.resultcode.equals("1")) {
                            if (page == 1) {
                                list = packageProductListPageModel.result.records;
                            } else {
                                list.addAll(packageProductListPageModel.result.records);
                            }
                            // The empty view shows when the combined list is null or has no
                            // records.
                            if (list != null && list.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                rv_fragmentcombinedpackage.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_fragmentcombinedpackage.setVisibility(View.GONE);
                            }
                            total = packageProductListPageModel.result.pages;
                            // A new adapter is built over the whole list after every successful
                            // page, so all earlier rows are bound again.
                            CommonAdapter commonAdapter = new CommonAdapter<PackageProductListPageModel.Resultbean.Recordsbean>(mContext, R.layout.item_combinedpackage, list) {
                                @Override
                                protected void convert(ViewHolder holder, PackageProductListPageModel.Resultbean.Recordsbean recordsbean, int position) {
                                    ImageView imageView = holder.getView(R.id.iv_itemcombinedpackage_icon);
                                    GlideUtils.loadImage(mContext, recordsbean.productImg, imageView);
                                    holder.setText(R.id.tv_itemcombinedpackage_name, recordsbean.name);
                                    String amountint = CodeUtils.formatAmount(recordsbean.salesPrice);
                                    // Splits the formatted price into integer and fraction views;
                                    // if formatAmount gives "12.50", the views show "12." and
                                    // "50", and "12" with no dot shows "12" and ".00".
                                    if (amountint.indexOf(".")!=-1) {
                                        String[] split = amountint.split("\\.");
                                        if (split!=null&&split.length!=0) {
                                            holder.setText(R.id.tv_itemcombinedpackage_proce, split[0]+".");
                                            holder.setText(R.id.tv_itemcombinedpackage_proces, split[1]);
                                        }
                                    } else {
                                        holder.setText(R.id.tv_itemcombinedpackage_proce, amountint);
                                        holder.setText(R.id.tv_itemcombinedpackage_proces, ".00");
                                    }

                                    holder.setOnClickListener(R.id.tv_itemcombinedpackage_purchase, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CombinedPackageActivity.open(mContext,1,recordsbean.id);
                                        }
                                    });
                                }
                            };
                            rv_fragmentcombinedpackage.setAdapter(commonAdapter);
                            // Because the new adapter starts at the top, this jumps to the first
                            // row of the page just loaded: for page 3, position (3 - 1) * 10 = 20.
                            rv_fragmentcombinedpackage.scrollToPosition((page - 1) * 10);
                        } else {
                            super.onNext(packageProductListPageModel);
                        }
                        // Both indicators are finished whatever the result code, since either
                        // gesture may have started this request.
                        csrl_fragmentcombinedpackage.finishLoadMore();
                        csrl_fragmentcombinedpackage.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Moves page back so the next load-more asks for the same page again; a
                        // failure on page 3 leaves page at 2.
                        if (page > 1) {
                            page--;
                        }
                        csrl_fragmentcombinedpackage.finishLoadMore();
                        csrl_fragmentcombinedpackage.finishRefresh();
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With total 3, load-more fetches page 2 and then page 3; after that it only finishes the
        // indicators.
        if (page < total) {
            page++;
            getClientPackageProductListPage();
        } else {
           csrl_fragmentcombinedpackage.finishLoadMore();
            csrl_fragmentcombinedpackage.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads from page 1, and the page-1 branch of onNext then replaces the
        // list.
        page = 1;
        getClientPackageProductListPage();
    }
}
