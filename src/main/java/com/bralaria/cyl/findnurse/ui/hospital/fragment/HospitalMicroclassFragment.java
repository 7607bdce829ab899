/*
 * Shows a paged list of classroom records for the work id that the host NewHospitalActivity
 * provides, inside a SmartRefreshLayout that drives pull-to-refresh and load-more.
 * bindEvenListener wires the views and must run before any fetch, because the response callbacks
 * use those fields. Each time the fragment becomes visible, and on each refresh, page is reset to
 * 1 and getWorkClassroomList runs. Each response either replaces the list (page 1) or appends to
 * it, rebuilds the adapter and switches between the list and the empty view. page and total are
 * shared by all callbacks, and a failed later page rolls page back so the next load-more asks for
 * it again.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.bralaria.cyl.findnurse.model.HospitalClassroomModel;
import com.bralaria.cyl.findnurse.ui.adapter.HospitalMicroClassAdapter;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalMicroclassFragmentDelegate;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HospitalMicroclassFragment extends BaseFragmentPresenter<HospitalMicroclassFragmentDelegate> implements OnRefreshLoadMoreListener {
    /**
     * Holds the one instance that getInstance hands out, until onDestroy clears it.
     */
    private static HospitalMicroclassFragment microclassFragment;
    private RecyclerView rlv_hospitalairclass;
    private SmartRefreshLayout rely_hospitalairclass;
    private View v_hospitalairclass_empty;

    private Context mContext;
    private List<HospitalClassroomModel.Recordsbean> list = new ArrayList<>();
    /**
     * Starts at 1 and always holds the most recently requested page.
     */
    private int page;//页数
    /**
     * Page count from the last successful response (result.pages), not an item count; onLoadMore
     * compares page against it.
     */
    private int total;
    private String workId;

    public HospitalMicroclassFragment() {

    }

    /**
     * Returns the cached fragment, creating it under the class lock only when none is held, so
     * repeated calls give the same object until onDestroy clears the field.
     */
    public static  HospitalMicroclassFragment getInstance() {
        if (null == microclassFragment) {
            synchronized (HospitalMicroclassFragment.class) {
                if (null == microclassFragment) {
                    microclassFragment = new HospitalMicroclassFragment();
                }
            }
        }

        return microclassFragment;
    }

    @Override
    protected Class<HospitalMicroclassFragmentDelegate> getDelegateClass() {
        return HospitalMicroclassFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved bundle, so the superclass gets no saved state to
        // restore.
        super.onCreate(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only when it still points at this object, so a newer instance
        // from getInstance is kept.
        if (microclassFragment == this) {
            microclassFragment = null;
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext=getActivity();
        // The cast requires the host to be NewHospitalActivity; any other host throws
        // ClassCastException here.
        workId=((NewHospitalActivity)getActivity()).getWorkId();
        rely_hospitalairclass=(SmartRefreshLayout)viewDelegate.get(R.id.rely_hospitalairclass);
        rlv_hospitalairclass=(RecyclerView) viewDelegate.get(R.id.rlv_hospitalairclass);
        v_hospitalairclass_empty=viewDelegate.get(R.id.v_hospitalairclass_empty);
        rely_hospitalairclass.setOnRefreshLoadMoreListener(this);
        rlv_hospitalairclass.setNestedScrollingEnabled(false);
        rlv_hospitalairclass.setHasFixedSize(true);
        // Vertical scrolling is refused and nested scrolling is off, so the list never scrolls by
        // itself and moves only with its enclosing container.
        rlv_hospitalairclass.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The empty view's icon and text are set once here; later responses change only its
        // visibility.
        ImageView icon= v_hospitalairclass_empty.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity() ,R.drawable.empty_hospital,icon);
        icon.setVisibility(View.VISIBLE);
        TextView textView= v_hospitalairclass_empty.findViewById(R.id.tv_empty_text);
        textView.setText("暂无内容哦");
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        // Every time the fragment becomes visible, the list starts again from the first page.
        page=1;
        getWorkClassroomList();
    }

    private void getWorkClassroomList(){
        // The page number goes as a string, with "10" as the page size, which is the same 10 used
        // for the scroll position below; the other literal arguments are sent as they stand.
        IApiWrapper.getApiService()
                .getClassroomList(workId,"2",page+"","10","1",AppUtils.getVersionName(),SpUtils.getUserID())
                .compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BasesModel<HospitalClassroomModel>>(mContext,false){
            @Override
            public void onNext(BasesModel<HospitalClassroomModel> hospitalClassroomModelBasesModel) {
                // Both indicators are stopped whichever gesture started the request, so neither
                // keeps spinning.
                rely_hospitalairclass.finishLoadMore();
                rely_hospitalairclass.finishRefresh();
                if (hospitalClassroomModelBasesModel.resultcode == IApiConstant.SUCCESS_CODES){
                    total=hospitalClassroomModelBasesModel.result.pages;
                    // Page 1 replaces the list with the response's records, while later pages
                    // append to it; for example, page 1 plus two load-mores of 10 records each
                    // gives 30 items.
                    if(page==1){
                        list=hospitalClassroomModelBasesModel.result.records;
                    }else{
                        list.addAll(hospitalClassroomModelBasesModel.result.records);
                    }
                    // A new adapter is created and attached on each response, then given the whole
                    // accumulated list.
                    HospitalMicroClassAdapter hospitalMicroClassAdapter = new HospitalMicroClassAdapter(mContext,"2");
                    rlv_hospitalairclass.setAdapter(hospitalMicroClassAdapter);
                    hospitalMicroClassAdapter.notifyDataChanged(list);
                    // The scroll target comes from the page size of 10; for page 3 it is
                    // (3-1)*10-2 = 18, two rows before the first record of the new page.
                    rlv_hospitalairclass.scrollToPosition((page-1)*10-2);

                    // The null check covers a page-1 response whose records field was null.
                    if (list==null||list.size()==0){
                        v_hospitalairclass_empty.setVisibility(View.VISIBLE);
                        rlv_hospitalairclass.setVisibility(View.GONE);
                    }else{
                        v_hospitalairclass_empty.setVisibility(View.GONE);
                        rlv_hospitalairclass.setVisibility(View.VISIBLE);
                    }
                }else{
                    // On the first page a non-200 result hides the list and shows the empty view;
                    // on later pages the page number goes back. Then the base subscriber handles
                    // the response.
                    if (page == 1) {
                        v_hospitalairclass_empty.setVisibility(View.VISIBLE);
                        rlv_hospitalairclass.setVisibility(View.GONE);
                    } else {
                        page--;
                    }
                    super.onNext(hospitalClassroomModelBasesModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment from onLoadMore so the same page is asked for again; page 1
                // stays 1.
                if (page > 1) {
                    page--;
                }
                rely_hospitalairclass.finishLoadMore();
                rely_hospitalairclass.finishRefresh();
                super.onError(e);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With total 3 and page 3, no request is sent; a toast shows and both indicators are
        // finished so the footer stops.
        if (page < total) {
            page++;
            getWorkClassroomList();
        }else{
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            rely_hospitalairclass.finishLoadMore();
            rely_hospitalairclass.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always goes back to page 1, so the next response replaces the accumulated list.
        page=1;
        getWorkClassroomList();
    }
}
