/*
 * Shows combined packages as a paged list inside a pull-to-refresh layout, ten items per page.
 * page holds the last page requested and total the page count reported by the server. A refresh
 * resets page to 1, and loading more raises it while page < total. Each response replaces the list
 * (page 1) or appends to it, builds a new adapter and scrolls to the first item of the new page. A
 * failed request rolls page back. The purchase button opens CombinedPackageActivity with type 2.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.PackageProductListPageModel;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.CombinedPackageListDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合包列表
 */
public class CombinedPackageListActivity extends BaseActivityPresenter<CombinedPackageListDelegate>  implements OnRefreshLoadMoreListener {

    private CustomSmartRefreshLayout csrl_combinedpackagelist;
    private RecyclerView rv_combinedpackagelist;
    private int page, total;
    private List<PackageProductListPageModel.Resultbean.Recordsbean> list = new ArrayList<>();
    private Context mContext;

    public static void open(Context context) {
        Intent intent = new Intent(context, CombinedPackageListActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        csrl_combinedpackagelist = viewDelegate.get(R.id.csrl_combinedpackagelist);
        rv_combinedpackagelist = viewDelegate.get(R.id.rv_combinedpackagelist);
        // The layout manager reports that it cannot scroll vertically, so the RecyclerView itself
        // never scrolls; with nested scrolling also off, scrolling is left to the enclosing
        // layout.
        rv_combinedpackagelist.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_combinedpackagelist.setNestedScrollingEnabled(false);
        rv_combinedpackagelist.setHasFixedSize(true);
        csrl_combinedpackagelist.setOnRefreshLoadMoreListener(this);
        // page must be 1 before the first request so its response replaces the list instead of
        // appending to it.
        page = 1;
        getClientPackageProductListPage();
    }
    /*页面管理*/
    @Override
    protected Class<CombinedPackageListDelegate> getDelegateClass() {
        return CombinedPackageListDelegate.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        behaviorUtils.behavior("combined_package_list",null);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With page 3 of total 3, no request is made and the spinners are just stopped.
        if (page < total) {
            page++;
            getClientPackageProductListPage();
        } else {
            csrl_combinedpackagelist.finishLoadMore();
            csrl_combinedpackagelist.finishRefresh();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getClientPackageProductListPage();
    }
    /**
     * 请求组合包列表（当前页，每页10条）
     */
    private void getClientPackageProductListPage(){
        // The page size "10" matches the 10 used in scrollToPosition; changing one means changing
        // the other.
        IApiWrapper.getApiService().getClientPackageProductListPage("",String.valueOf(page),"10").compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<PackageProductListPageModel>(mContext,false) {
            @Override
            public void onNext(PackageProductListPageModel model) {
                if(model.resultcode.equals("1")){
                    if (page==1){
                        // Page 1 takes the returned records list itself, and later pages append to
                        // that same list.
                        list=model.result.records;
                    }else {
                        list.addAll(model.result.records);
                    }
                    // The server's pages count becomes the limit that onLoadMore checks.
                    total=model.result.pages;
                    // A new adapter is built on every response over the whole list, instead of the
                    // existing one being notified.
                    CommonAdapter commonAdapter=new CommonAdapter<PackageProductListPageModel.Resultbean.Recordsbean>(mContext,R.layout.item_combinedpackage,list) {
                        @Override
                        protected void convert(ViewHolder holder, PackageProductListPageModel.Resultbean.Recordsbean data, int position) {
                            ImageView iv_itemcombinedpackage_icon=holder.getView(R.id.iv_itemcombinedpackage_icon);
                            GlideUtils.loadImage(mContext,data.productImg,iv_itemcombinedpackage_icon);
                            holder.setText(R.id.tv_itemcombinedpackage_name,data.name);
                            String salesPrice = CodeUtils.formatAmount(data.salesPrice);
                            if (salesPrice.indexOf(".") != -1) {
                                String[] ss = salesPrice.split("\\.");
                                if (ss != null && ss.length != 0) {
                                    // The price is split differently from the detail page: "59.90"
                                    // shows "59." in one view and "90" in the other, and a value
                                    // with no dot shows the whole value followed by ".00".
                                    holder.setText(R.id.tv_itemcombinedpackage_proce,ss[0]+".");
                                    holder.setText(R.id.tv_itemcombinedpackage_proces, ss[1]);
                                }
                            }else {
                                holder.setText(R.id.tv_itemcombinedpackage_proce,salesPrice);
                                holder.setText(R.id.tv_itemcombinedpackage_proces, ".00");
                            }
                            holder.setOnClickListener(R.id.tv_itemcombinedpackage_purchase, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Type 2 makes the detail page's tab button open the hospital
                                    // page instead of just closing.
                                    CombinedPackageActivity.open(mContext,2,data.id);
                                }
                            });
                        }
                    };
                    rv_combinedpackagelist.setAdapter(commonAdapter);
                    // Jumps to the first item of the page just loaded, e.g. page 3 goes to
                    // position 20.
                    rv_combinedpackagelist.scrollToPosition((page - 1) * 10);  //加载到的位置
                }else {
                    // On a failure code the page number is rolled back so the next load-more asks
                    // for the same page again; page 1 is never rolled back below 1.
                    if (page > 1) {
                        page--;
                    }
                    super.onNext(model);
                }
                // The spinners stop on both success and failure paths, so the refresh layout never
                // stays stuck loading.
                csrl_combinedpackagelist.finishLoadMore();
                csrl_combinedpackagelist.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                if (page > 1) {
                    page--;
                }
                super.onError(e);
                csrl_combinedpackagelist.finishLoadMore();
                csrl_combinedpackagelist.finishRefresh();
            }
        });
    }

}
