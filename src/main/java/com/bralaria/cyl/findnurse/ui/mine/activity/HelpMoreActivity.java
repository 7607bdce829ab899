/*
 * Lists help questions page by page with a live search box, using one request for the first load,
 * every text change, pull-to-refresh and load-more. The fields page, key and total are shared
 * state: callers set page and key, getCommonProblemList sends them, and each success sets total
 * from the server's page count, which onLoadMore checks. A page-1 response replaces list and
 * installs a new adapter, a later page appends to list and refreshes the adapter already shown,
 * and a failed later page moves page back by one.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ProblemRespDtoListModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.HelpMoreDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 常见问题列表
 */


public class HelpMoreActivity extends BaseActivityPresenter<HelpMoreDelegate> implements OnRefreshLoadMoreListener, View.OnClickListener {

    private EditText et_helpmore_search;
    private ImageView iv_helpmore_delete;
    private TextView tv_helpmore_cancel;
    private RecyclerView rv_helpmore;
    private CustomSmartRefreshLayout csrl_helpmore;
    private Context mContext;
    /**
     * page is the 1-based page last requested, and total is the page count from the last success.
     * total stays 0 until the first response arrives, so an early load-more only shows the
     * no-more-data toast.
     */
    private int page,total;
    /**
     * The rows currently shown. On page 1 this becomes the server's records object, and later
     * pages are appended to it through addAll.
     */
    private List<ProblemRespDtoListModel.Recordsbean> list = new ArrayList<>();
    /**
     * Trimmed search text sent with each request; it starts empty, so the first load sends an
     * empty key.
     */
    private String key="";
    private View emptyView;

    @Override
    protected Class<HelpMoreDelegate> getDelegateClass() {
        return HelpMoreDelegate.class;
    }


    public static void open(Context context){
        Intent intent=new Intent(context,HelpMoreActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        statisticsUtils.Statistics("HelpMoreActivity");
        behaviorUtils.behavior("HelpMore",null);
        et_helpmore_search=viewDelegate.get(R.id.et_helpmore_search);
        iv_helpmore_delete=viewDelegate.get(R.id.iv_helpmore_delete);
        tv_helpmore_cancel=viewDelegate.get(R.id.tv_helpmore_cancel);
        csrl_helpmore=viewDelegate.get(R.id.csrl_helpmore);
        rv_helpmore=viewDelegate.get(R.id.rv_helpmore);
        emptyView=viewDelegate.get(R.id.rl_helpmore_empty);
        tv_helpmore_cancel.setOnClickListener(this);
        viewDelegate.get(R.id.iv_helpmore_back).setOnClickListener(this);
        iv_helpmore_delete.setOnClickListener(this);
        ImageView iv_empty_img = viewDelegate.get(R.id.iv_empty_img);
        // The empty-state view is filled once here; getCommonProblemList only switches its
        // visibility afterwards.
        GlideUtils.loadImage(mContext,R.drawable.empty_hospital,iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        TextView tv_empty_text = viewDelegate.get(R.id.tv_empty_text);
        tv_empty_text.setText("没有相关内容哦");
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        rv_helpmore.setLayoutManager(layoutManager);
        rv_helpmore.setNestedScrollingEnabled(false);
        rv_helpmore.setHasFixedSize(true);
        rv_helpmore.setItemAnimator(null);
        csrl_helpmore.setOnRefreshLoadMoreListener(this);
        et_helpmore_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change reads the trimmed text, goes back to page 1 and sends a
                // request, so every change sends its own request. The clear icon shows only while
                // the trimmed key is non-empty. Example: typing " a" sends key "a" and shows the
                // icon.
                key = et_helpmore_search.getText().toString().trim();
                page=1;
                getCommonProblemList();
                if (!TextUtils.isEmpty(key)){
                    iv_helpmore_delete.setVisibility(View.VISIBLE);
                }else {
                    iv_helpmore_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        page=1;
        getCommonProblemList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more only moves forward while page is below total. Example: with total 3, page 2
        // becomes 3 and is fetched; at page 3 the toast shows, and both spinners are stopped here
        // because no request will stop them.
        if (page<total){
            page++;
            getCommonProblemList();
        }else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_helpmore.finishLoadMore();
            csrl_helpmore.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh keeps the current key and reloads from page 1, which replaces the list.
        page=1;
        getCommonProblemList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_helpmore_delete:
                // Clearing the text goes through the TextWatcher, which empties the key and
                // reloads page 1.
                et_helpmore_search.setText("");
                break;
            case R.id.tv_helpmore_cancel:
                // Cancel and back both close the screen behind the SingleClick check; the clear
                // icon acts without it.
                if (!SingleClick.isSingle()) {
                    finish();
                }
                break;
            case R.id.iv_helpmore_back:
                if (!SingleClick.isSingle()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取常见问题列表
     */
    private void getCommonProblemList(){
        // Sends "10", the current page number and the key. Both spinners are stopped first in
        // onNext, so they end whether or not the result code is "1".
        IApiWrapper.getApiService()
                .getProblemRespDtoList("10",page+"",key)
                .compose(new DefaultTransformer<BaseModel<ProblemRespDtoListModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ProblemRespDtoListModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<ProblemRespDtoListModel> model) {
                        csrl_helpmore.finishLoadMore();
                        csrl_helpmore.finishRefresh();
                        if (model.resultcode.equals("1")){
                            // Page 1 takes the records object as the new list, and a later page
                            // appends its records to the current list; total is refreshed from
                            // pages on every success.
                            if (page==1){
                                list = model.result.records;
                            }else {
                                list.addAll(model.result.records);
                            }
                            total = model.result.pages;
                            //判断搜索结果是否为空
                            if (list==null || list.size()==0){
                                //如果结果为空，显示空布局
                                emptyView.setVisibility(View.VISIBLE);
                                rv_helpmore.setVisibility(View.GONE);
                            }else {
                                //如果结果不为空，隐藏空布局，显示列表
                                emptyView.setVisibility(View.GONE);
                                rv_helpmore.setVisibility(View.VISIBLE);
                            }
                            // A new adapter built on the whole list is set for page 1, and later
                            // pages refresh the adapter already shown.
                            CommonAdapter<ProblemRespDtoListModel.Recordsbean> adapter = new CommonAdapter<ProblemRespDtoListModel.Recordsbean>(mContext,R.layout.item_help2,list) {
                                @Override
                                protected void convert(ViewHolder holder, ProblemRespDtoListModel.Recordsbean data, int position) {
                                    // Uses the same item_help2 row as the help center's nested
                                    // list, with the other divider shown. Type 1 opens the
                                    // rich-text detail by id, and any other type opens answer as a
                                    // web address.
                                    holder.setVisible(R.id.v_help2_line1,false);
                                    holder.setVisible(R.id.v_help2_line2,true);
                                    holder.setText(R.id.tv_help2_title,data.problemTitle);
                                    holder.setOnClickListener(R.id.ll_help2_title, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!SingleClick.isSingle()){
                                                if (data.type==1){
                                                    //富文本
                                                    HelpDetailActivity.open(mContext, data.id);
                                                }else {
                                                    //网址
                                                    WebViewActivity.open(mContext, data.answer,2,false);
                                                }
                                            }
                                        }
                                    });
                                }
                            };
                            // A later page only redraws the adapter already set, because list is
                            // the same object that adapter was built on at page 1. Page 1, or a
                            // later page when no adapter exists yet, installs the new adapter.
                            if (page>1 && rv_helpmore.getAdapter()!=null){
                                rv_helpmore.getAdapter().notifyDataSetChanged();
                            }else {
                                rv_helpmore.setAdapter(adapter);
                            }
                        }else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed later page moves page back, so the next load-more asks for the
                        // same page again. Example: loading page 3 fails, page returns to 2, and
                        // the next load-more requests 3. A failed page 1 keeps page at 1, and the
                        // spinners are stopped in both cases.
                        if (page > 1) {
                            page--;
                        }
                        csrl_helpmore.finishLoadMore();
                        csrl_helpmore.finishRefresh();
                    }
                });

    }

}
