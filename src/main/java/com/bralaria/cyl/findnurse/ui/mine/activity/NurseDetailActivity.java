/*
 * Shows one nurse's profile and a paged, filterable list of the evaluations left for that nurse.
 * open starts the screen with the nurse id as an extra. bindEvenListener reads that id, wires the
 * views and starts two independent loads: the profile with its certification grid, and the
 * evaluation filter tabs. Evaluation pages are never requested from the tab click itself: binding
 * the selected tab resets page to 1 and calls findEvaluationList, so a tap only changes level and
 * rebinds the tabs. level, page and total are shared by the tab adapter, the refresh and load-more
 * callbacks and the response handlers, which compare each request's level and page with the
 * current ones to drop stale replies.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.FindEvaluatiedModel;
import com.bralaria.cyl.findnurse.model.NurseDetailInfoModel;
import com.bralaria.cyl.findnurse.model.StuduioEvaluateTabModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.NurseDetailDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the refresh and load-more callbacks itself; bindEvenListener registers it on
 * srl_nursedetail.
 */
public class NurseDetailActivity extends BaseActivityPresenter<NurseDetailDelegate> implements OnRefreshLoadMoreListener {
    private Context mContext;
    private ImageView iv_nursedetail_cion,iv_nursedetail_autonym;
    private TextView tv_nursedetail_name,tv_nursedetail_tag,tv_nursedetail_applause_rate;
    private SmartRefreshLayout srl_nursedetail;
    private RecyclerView recy_nursedetail_certification,rv_nursedetail_evaluation,rv_nursedetail;
    private RelativeLayout emptyView;
    /**
     * level is the active star filter, where 0 means all ratings and 5 down to 1 are the other
     * tabs; total is the page count last reported by the server, and load-more stops once page
     * reaches it.
     */
    private int level =0,total;
    /**
     * One-based page last requested. Refresh and tab binding set it to 1, load-more raises it, and
     * it is lowered again when a later page fails.
     */
    private  int page;
    /**
     * Scratch list holding one row's tags, replaced each time an evaluation row that is not a
     * system row is bound.
     */
    private List<String>listtag = new ArrayList<>();
    /**
     * Evaluations shown so far: page 1 replaces the list and later pages are appended to it.
     */
    private List<FindEvaluatiedModel.PageInfobean.Listbean>list =new ArrayList<>();
    /**
     * Certification entries of the nurse, replaced by the profile response.
     */
    private List<NurseDetailInfoModel.JobListbean>lists =new ArrayList<>();
    private String nurseid;
    /**
     * Starts the screen for one nurse; the NURSE_ID key must match the one read in
     * bindEvenListener.
     */
    public static void open(Context context,String id) {
        Intent intent = new Intent(context, NurseDetailActivity.class);
        intent.putExtra("NURSE_ID",id);
        context.startActivity(intent);
    }
    @Override
    protected Class<NurseDetailDelegate> getDelegateClass() {
        return NurseDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext =this;
        nurseid = getIntent().getStringExtra("NURSE_ID");
        srl_nursedetail = viewDelegate.get(R.id.srl_nursedetail);
        recy_nursedetail_certification = viewDelegate.get(R.id.recy_nursedetail_certification);
        rv_nursedetail_evaluation = viewDelegate.get(R.id.rv_nursedetail_evaluation);
        rv_nursedetail = viewDelegate.get(R.id.rv_nursedetail);
        tv_nursedetail_applause_rate = viewDelegate.get(R.id.tv_nursedetail_applause_rate);
        iv_nursedetail_cion = viewDelegate.get(R.id.iv_nursedetail_cion);
        tv_nursedetail_name = viewDelegate.get(R.id.tv_nursedetail_name);
        tv_nursedetail_tag = viewDelegate.get(R.id.tv_nursedetail_tag);
        iv_nursedetail_autonym = viewDelegate.get(R.id.iv_nursedetail_autonym);
        // Two certification cards per row; vertical scrolling is turned off so the grid does not
        // scroll on its own inside the page.
        recy_nursedetail_certification.setLayoutManager(new GridLayoutManager(mContext,2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The evaluation list neither scrolls vertically nor takes part in nested scrolling by
        // itself, so it does not scroll separately from the rest of the page.
        rv_nursedetail.setNestedScrollingEnabled(false);
        rv_nursedetail.setHasFixedSize(true);
        rv_nursedetail.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Six columns fit the six filter tabs built in setEvaluateTab into one row.
        rv_nursedetail_evaluation.setLayoutManager(new GridLayoutManager(mContext,6));
        srl_nursedetail.setOnRefreshLoadMoreListener(this);
        // The empty-state view is set up once with its image and a no-evaluations-yet text; after
        // that it is only shown or hidden.
        emptyView = viewDelegate.get(R.id.v_nursedetail_empty);
        ImageView img = emptyView.findViewById(R.id.img);
        GlideUtils.loadImage(mContext, R.drawable.empty_message_list, img);
        TextView tv_empty_text = emptyView.findViewById(R.id.tv_empty_text);
        tv_empty_text.setText("暂无评价哦");
        // The evaluation list is not requested here; it starts when setEvaluateTab's adapter binds
        // the tab for level 0.
        getNurseDetailInfo();
        setEvaluateTab();
    }

    /**
     * Loads the nurse profile and fills the header and the certification grid; it reads and writes
     * none of the evaluation paging state.
     */
    private void getNurseDetailInfo() {
        IApiWrapper.getApiService().getNurseDetailInfo(nurseid)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<NurseDetailInfoModel>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<NurseDetailInfoModel> studioInfoModelBaseModel) {

                        // Only result code 1 counts as success; any other code is passed to the
                        // base subscriber's onNext.
                        if (studioInfoModelBaseModel.resultcode.equals("1")) {
                            GlideUtils.loadCircleImage(mContext,studioInfoModelBaseModel.result.nurseImage,iv_nursedetail_cion);
                            tv_nursedetail_name.setText(studioInfoModelBaseModel.result.nurseName);
                            // Several job names arrive comma-separated and are shown separated by
                            // two tab characters, so A,B becomes A, two tabs, then B.
                            if(studioInfoModelBaseModel.result.nurseJob.indexOf(",")!=-1 ){
                                tv_nursedetail_tag.setText(studioInfoModelBaseModel.result.nurseJob.replaceAll(",","\t\t"));
                            }else{
                                tv_nursedetail_tag.setText(studioInfoModelBaseModel.result.nurseJob);
                            }
                            // realName 1 selects the verified badge; any other value selects the
                            // unverified one.
                            if( studioInfoModelBaseModel.result.realName==1){
                                GlideUtils.loadImage(mContext,R.drawable.iv_addresslist_realname,iv_nursedetail_autonym);
                            }else{
                                GlideUtils.loadImage(mContext,R.drawable.iv_addresslist_realnameno,iv_nursedetail_autonym);

                            }
                            // The field is replaced by the response's list and a new adapter is
                            // attached on each successful load.
                            lists = studioInfoModelBaseModel.result.jobList;
                            CommonAdapter<NurseDetailInfoModel.JobListbean> commonAdapter = new CommonAdapter<NurseDetailInfoModel.JobListbean>(mContext, R.layout.item_joblist, lists) {
                                @Override
                                protected void convert(ViewHolder holder, NurseDetailInfoModel.JobListbean data, int position) {
                                    // Each card shows the type followed by the word for
                                    // certification, and shows the title line, prefixed with its
                                    // label, only when jobTitle is non-empty; otherwise that line
                                    // is hidden.
                                    holder.setText(R.id.tv_itemjoblist_jobtitletype,data.jobTitleType+"认证");
                                    if(!TextUtils.isEmpty(data.jobTitle)){
                                        holder.setVisible(R.id.tv_itemjoblist_jobtype,true);
                                        holder.setText(R.id.tv_itemjoblist_jobtype,"职称："+data.jobTitle);
                                    }else{
                                        holder.setVisible(R.id.tv_itemjoblist_jobtype,false);
                                    }
                                }
                            };
                            recy_nursedetail_certification.setAdapter(commonAdapter);
                        } else {
                            super.onNext(studioInfoModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    /**
     * Requests one page of ten evaluations for the current level and page. It then replaces or
     * extends list, updates the praise rate and empty state, and attaches a new adapter. Callers
     * set page first: 1 from refresh or tab binding, or one more from load-more.
     */
    private void findEvaluationList() {
        // Level 0 (all) is sent as an empty filter string; any other level is sent as its number,
        // so level 4 sends 4.
        String levels ="";
        if(level!=0){
            levels = level+"";
        }
        // Snapshot of this request's filter and page, compared in the callbacks with the fields
        // that a later tap or refresh may have changed.
        final int reqLevel = level;
        final int reqPage = page;
        IApiWrapper.getApiService().getEvaluationList(levels,nurseid,page+"","10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<FindEvaluatiedModel>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<FindEvaluatiedModel> findEvalatedModelBaseModel) {
                        // A response for a filter or page that is no longer current is dropped.
                        if (reqLevel != level || reqPage != page) {
                            return;
                        }
                        // Only a current response reaches this point and stops the refresh and
                        // load-more indicators.
                        srl_nursedetail.finishLoadMore();
                        srl_nursedetail.finishRefresh();
                        if (findEvalatedModelBaseModel.resultcode.equals("1")) {
                            // pages is the server's page count, which onLoadMore compares page
                            // against.
                            total = findEvalatedModelBaseModel.result.pageInfo.pages;
                            // Page 1 replaces the list, so a refresh or a new filter drops the old
                            // rows; later pages are appended.
                            if (reqPage == 1) {
                                list = findEvalatedModelBaseModel.result.pageInfo.list;
                            } else {
                                list.addAll(findEvalatedModelBaseModel.result.pageInfo.list);
                            }
                            tv_nursedetail_applause_rate.setText(findEvalatedModelBaseModel.result.praiseRate + "%好评率");
                            if (list != null && list.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                rv_nursedetail.setVisibility(View.VISIBLE);
                                rv_nursedetail_evaluation.setVisibility(View.VISIBLE);
                                tv_nursedetail_applause_rate.setVisibility(View.VISIBLE);

                            } else {
                                // An empty result under the all filter means there are no
                                // evaluations at all, so the tabs and praise rate are hidden too.
                                // Under a star filter they stay visible so another tab can still
                                // be picked.
                                emptyView.setVisibility(View.VISIBLE);
                                rv_nursedetail.setVisibility(View.GONE);
                                if( level==0){//为零是全部
                                    rv_nursedetail_evaluation.setVisibility(View.GONE);
                                    tv_nursedetail_applause_rate.setVisibility(View.GONE);
                                }else{
                                    rv_nursedetail_evaluation.setVisibility(View.VISIBLE);
                                    tv_nursedetail_applause_rate.setVisibility(View.VISIBLE);
                                }

                            }

                            // A new adapter over list is attached on every successful page, so the
                            // whole list is rebound, not only the new rows.
                            CommonAdapter<FindEvaluatiedModel.PageInfobean.Listbean> commonAdapter = new CommonAdapter<FindEvaluatiedModel.PageInfobean.Listbean>(mContext, R.layout.item_nursedetaillist, list) {
                                @Override
                                protected void convert(ViewHolder holder, FindEvaluatiedModel.PageInfobean.Listbean listbeans, int position) {
                                   ImageView iv_itemmappageinfo_icon =(ImageView)holder.getView(R.id.iv_itemmappageinfo_icon);
                                    GlideUtils.loadCircleImage(mContext,listbeans.evaluationImage,iv_itemmappageinfo_icon);
                                    holder.setText(R.id.tv_itemmappageinfo_phone,listbeans.evaluationName);
                                    // Concatenating createTime into a string turns a null value
                                    // into the text null, and then the time line is left unset.
                                    if(!"null".equals(listbeans.createTime+"") ){
                                        holder.setText(R.id.tv_itemmappageinfo_timer, CodeUtils.formatDate(listbeans.createTime));
                                    }
                                    // The score reads as the level plus .0 and the points unit, so
                                    // 4 gives 4.0. Levels 5 to 1 map to the same labels as the
                                    // filter tabs; any other value leaves the label text as it
                                    // was.
                                    holder.setText(R.id.tv_itemmappageinfo_levels,listbeans.level+".0分");
                                    if(listbeans.level ==5){
                                        holder.setText(R.id.tv_itemmappageinfo_level,"非常满意");
                                    }else if(listbeans.level==4){
                                        holder.setText(R.id.tv_itemmappageinfo_level,"满意");
                                    }else if(listbeans.level==3){
                                        holder.setText(R.id.tv_itemmappageinfo_level,"一般");
                                    }else if(listbeans.level==2){
                                        holder.setText(R.id.tv_itemmappageinfo_level,"不满意");
                                    }else if(listbeans.level==1){
                                        holder.setText(R.id.tv_itemmappageinfo_level,"差评");
                                    }
                                    RatingBar ratingBar_mianlan =(RatingBar)holder.getView(R.id.rb_itemmappageinfo_tab) ;
                                    ratingBar_mianlan.setStar(listbeans.level);

                                    // Rows with isSystem 1 hide both the tag and content areas;
                                    // other rows show both.
                                    if(listbeans.isSystem==1){
                                        holder.setVisible(R.id.fl_itemmappageinfo_tag,false);
                                        holder.setVisible(R.id.fl_itemmappageinfo_content,false);
                                    }else{
                                        holder.setVisible(R.id.fl_itemmappageinfo_tag,true);
                                        holder.setVisible(R.id.fl_itemmappageinfo_content,true);
                                        QMUIFloatLayout tags = holder.getView(R.id.fl_itemmappageinfo_tag);
                                        // tagName is comma-separated, so a,b gives two chips;
                                        // empty or null gives none.
                                        if(!TextUtils.isEmpty(listbeans.tagName)){
                                            List<String>list = Arrays.asList(listbeans.tagName.split(","));
                                            listtag = new ArrayList<>(list);

                                        }else{
                                            listtag = new ArrayList<>();
                                        }
                                        // Old chips are removed first because row views are reused
                                        // and would otherwise keep a previous row's tags.
                                        tags.removeAllViews();
                                        if (listtag != null && listtag.size() != 0) {
                                            for (int ii = 0; ii < listtag.size(); ii++) {
                                                View  to = LayoutInflater.from(mContext).inflate(R.layout.item_department_tag, null);
                                                TextView ttv = (TextView) to.findViewById(R.id.tv_item_department_tag);
                                                ttv.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                                                ttv.setBackgroundResource(R.drawable.shape_10dp_109b70c2);
                                                // setPadding takes pixels and setTextSize with a
                                                // single float takes scaled pixels.
                                                ttv.setPadding(30, 3, 30, 3);
                                                ttv.setTextSize(12);
                                                ttv.setText(listtag.get(ii));
                                                tags.addView(to);
                                            }
                                        }
                                        holder.setText(R.id.fl_itemmappageinfo_content,listbeans.content);
                                    }

                                }
                            };
                            rv_nursedetail.setAdapter(commonAdapter);
                        } else {
                            // On a failure code the base subscriber's onNext runs first. A failed
                            // later page undoes load-more's increment, so the next load-more asks
                            // for the same page again, and the rows already shown stay.
                            super.onNext(findEvalatedModelBaseModel);
                            if (reqPage > 1) {
                                page--;
                                return;
                            }
                            // A failed first page shows the empty view and hides the tabs and
                            // praise rate, whatever the filter.
                            emptyView.setVisibility(View.VISIBLE);
                            rv_nursedetail.setVisibility(View.GONE);
                            rv_nursedetail_evaluation.setVisibility(View.GONE);
                            tv_nursedetail_applause_rate.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        srl_nursedetail.finishLoadMore();
                        srl_nursedetail.finishRefresh();
                        if (reqLevel != level || reqPage != page) {
                            return;
                        }
                        if (reqPage > 1) {
                            page--;
                            return;
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        rv_nursedetail.setVisibility(View.GONE);
                        rv_nursedetail_evaluation.setVisibility(View.GONE);
                        tv_nursedetail_applause_rate.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Builds the six filter tabs, level 0 for all and 5 down to 1 for the star ratings, in one
     * adapter that also drives loading. Binding the tab whose level equals the field level makes
     * it bold and coloured and restarts the list at page 1.
     */
    private void setEvaluateTab() {
        List<StuduioEvaluateTabModel>list  = new ArrayList<>();
        StuduioEvaluateTabModel studuioEvaluateTabModel = new StuduioEvaluateTabModel();
        studuioEvaluateTabModel.title = "全部";
        studuioEvaluateTabModel.level = 0;
        list.add(studuioEvaluateTabModel);
        StuduioEvaluateTabModel studuioEvaluateTabModel1 = new StuduioEvaluateTabModel();
        studuioEvaluateTabModel1.title = "非常满意";
        studuioEvaluateTabModel1.level = 5;
        list.add(studuioEvaluateTabModel1);
        StuduioEvaluateTabModel studuioEvaluateTabModel2 = new StuduioEvaluateTabModel();
        studuioEvaluateTabModel2.title = "满意";
        studuioEvaluateTabModel2.level = 4;
        list.add(studuioEvaluateTabModel2);
        StuduioEvaluateTabModel studuioEvaluateTabModel3 = new StuduioEvaluateTabModel();
        studuioEvaluateTabModel3.title = "一般";
        studuioEvaluateTabModel3.level = 3;
        list.add(studuioEvaluateTabModel3);
        StuduioEvaluateTabModel studuioEvaluateTabModel5 = new StuduioEvaluateTabModel();
        studuioEvaluateTabModel5.title = "不满意";
        studuioEvaluateTabModel5.level = 2;
        list.add(studuioEvaluateTabModel5);
        StuduioEvaluateTabModel studuioEvaluateTabModel6 = new StuduioEvaluateTabModel();
        studuioEvaluateTabModel6.title = "差评";
        studuioEvaluateTabModel6.level = 1;
        list.add(studuioEvaluateTabModel6);
        CommonAdapter<StuduioEvaluateTabModel> commonAdapter = new CommonAdapter<StuduioEvaluateTabModel>(mContext, R.layout.item_evalyatetabs, list) {
            @Override
            protected void convert(ViewHolder holder, StuduioEvaluateTabModel data, int position) {
                holder.setText(R.id.tv_evaluayiontab_titles, data.title);
                TextView tv_evaluayiontab_titles = (TextView) holder.getView(R.id.tv_evaluayiontab_titles);
                TextPaint tp = tv_evaluayiontab_titles.getPaint();
                // This is where evaluation loads start: the first bind of the level-0 tab triggers
                // the initial request, and each rebind after a tap triggers the request for the
                // new filter.
                if (data.level == level) {
                    tp.setFakeBoldText(true);
                    holder.setTextColor(R.id.tv_evaluayiontab_titles, mContext.getResources().getColor(R.color.color9B70C2));
                    page = 1;
                    findEvaluationList();
                } else {
                    tp.setFakeBoldText(false);
                    holder.setTextColor(R.id.tv_evaluayiontab_titles, mContext.getResources().getColor(R.color.color333333));
                }
                holder.setOnClickListener(R.id.tv_evaluayiontab_titles, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only records the level; notifyDataSetChanged rebinds every tab,
                        // which restyles them and, through the branch above, loads page 1 for the
                        // new filter.
                        level = data.level;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rv_nursedetail_evaluation.setAdapter(commonAdapter);
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (page < total) {
            page++;
            findEvaluationList();
        } else {
            srl_nursedetail.finishLoadMore();
            srl_nursedetail.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        findEvaluationList();
    }
}
