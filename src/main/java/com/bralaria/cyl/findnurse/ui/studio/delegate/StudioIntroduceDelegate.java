/*
 * Shows one expert studio's profile page: a header with studio details, studio and expert brief
 * tabs, a follow toggle, and a paged list of evaluations above a row of rating-level counts.
 * setStudio must run after initWidget, because it uses the views bound there; it stores the studio
 * id, then requests the studio info and the first evaluation page. A successful info response
 * fills the header, selects tab 0 and reloads evaluation page 1. Follow and unfollow requests
 * re-request the info on success, so the button and count come from the server. Each evaluation
 * response sets the paging state used by SmartRefreshLayout's refresh and load-more callbacks, and
 * also requests the level counts that rebuild the horizontal tab row.
 */
package com.bralaria.cyl.findnurse.ui.studio.delegate;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.FindEvaluationListModel;
import com.bralaria.cyl.findnurse.model.StuduioEvaluateTabModel;
import com.bralaria.cyl.findnurse.model.WorkExpertStudioInfoModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.widgets.FolderTextView;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every tab, follow and hospital control, and as the refresh and
 * load-more listener, so all user input comes through onClick, onRefresh and onLoadMore.
 */
public class StudioIntroduceDelegate extends BaseDelegate implements View.OnClickListener, OnRefreshLoadMoreListener {
    private Context mContext;
    private RecyclerView rv_studiointroduce, rv_studiointroduce_evaluation;
    private SmartRefreshLayout srl_studiointroduce;
    private TextView tv_studiodetail_studio, tv_studiodetail_specialist, tv_studiointroduce_titles, tv_studiointroduce_title, tv_studiointroduce_workname,
            tv_studiointroduce_score, tv_studiointroduce_follow, tv_studiointroduce_attention,
            tv_studiodetail_studios, tv_studiodetail_specialists;
    private View v_studiodetail_studio, v_studiodetail_specialist, v_studiointroduce_evaluation, v_studiodetail_studios, v_studiodetail_specialists;
    private FolderTextView ftv_studiointroduce_brief;
    /**
     * Holds the last successful studio info response and stays null until one arrives; onClick and
     * setTab check for null before using it.
     */
    public WorkExpertStudioInfoModel result;
    private ImageView iv_studiointroduce_img, iv_studiointroduce_attention;
    /**
     * Set only by setStudio and sent with every request, so no request can run correctly before
     * setStudio has been called.
     */
    private String workExpertStudioId;
    /**
     * Working list that the evaluation item binder overwrites for each item it draws; it holds the
     * split tags of the item bound most recently.
     */
    private List<String> listtag = new ArrayList<>();
    private List<FindEvaluationListModel.Listbean> list = new ArrayList<>();
    /**
     * page is the 1-based evaluation page last requested, total is the page count from the latest
     * response, and evaluationnum is the total evaluation count that feeds the first level tab.
     */
    private int page, evaluationnum, total;
    private View emptyView;
    private ScrollView scroll_studiointroduce;
    /**
     * Copied from the studio info response; it stays null until that response arrives, and it is
     * passed on when the work name is tapped.
     */
    private String workId;
    /**
     * Paints of the four tab labels, cached here so setTab can switch fake bold on and off
     * directly.
     */
    private TextPaint Pstudio, Pspecialist, Pstudios, Pspecialists;
    private LinearLayout ll_studiointroduce_tab;

    @Override
    public void initWidget() {
        // Views are fetched by id through get, so every later method depends on this having run
        // first.
        super.initWidget();
        mContext = this.getActivity();
        this.setPaddingTop();
        srl_studiointroduce = get(R.id.srl_studiointroduce);
        rv_studiointroduce = get(R.id.rv_studiointroduce);
        rv_studiointroduce_evaluation = get(R.id.rv_studiointroduce_evaluation);
        tv_studiodetail_studio = get(R.id.tv_studiodetail_studio);
        tv_studiodetail_specialist = get(R.id.tv_studiodetail_specialist);
        v_studiodetail_studio = get(R.id.v_studiodetail_studio);
        v_studiodetail_specialist = get(R.id.v_studiodetail_specialist);
        tv_studiointroduce_titles = get(R.id.tv_studiointroduce_titles);
        tv_studiointroduce_title = get(R.id.tv_studiointroduce_title);
        tv_studiointroduce_workname = get(R.id.tv_studiointroduce_workname);
        tv_studiointroduce_score = get(R.id.tv_studiointroduce_score);
        tv_studiointroduce_follow = get(R.id.tv_studiointroduce_follow);
        iv_studiointroduce_img = get(R.id.iv_studiointroduce_img);
        ftv_studiointroduce_brief = get(R.id.ftv_studiointroduce_brief);
        scroll_studiointroduce = get(R.id.scroll_studiointroduce);
        iv_studiointroduce_attention = get(R.id.iv_studiointroduce_attention);
        tv_studiointroduce_attention = get(R.id.tv_studiointroduce_attention);
        v_studiointroduce_evaluation = get(R.id.v_studiointroduce_evaluation);
        ll_studiointroduce_tab = get(R.id.ll_studiointroduce_tab);
        tv_studiodetail_studios = get(R.id.tv_studiodetail_studios);
        v_studiodetail_studios = get(R.id.v_studiodetail_studios);
        tv_studiodetail_specialists = get(R.id.tv_studiodetail_specialists);
        v_studiodetail_specialists = get(R.id.v_studiodetail_specialists);
        // getPaint returns each TextView's own paint, so changing fake bold on these objects
        // changes how those labels draw.
        Pstudio = tv_studiodetail_studio.getPaint();
        Pspecialist = tv_studiodetail_specialist.getPaint();
        Pstudios = tv_studiodetail_studios.getPaint();
        Pspecialists = tv_studiodetail_specialists.getPaint();


        get(R.id.ll_studiointroduce_studio).setOnClickListener(this);
        get(R.id.ll_studiointroduce_specialist).setOnClickListener(this);
        get(R.id.ll_studiointroduce_attention).setOnClickListener(this);
        get(R.id.ll_studiointroduce_studios).setOnClickListener(this);
        get(R.id.ll_studiointroduce_specialists).setOnClickListener(this);
        get(R.id.tv_studiointroduce_workname).setOnClickListener(this);

        // The evaluation list is laid out at full height inside the outer ScrollView, so its own
        // scrolling is turned off. Together with the layout manager below, the page scrolls as one
        // piece.
        rv_studiointroduce.setNestedScrollingEnabled(false);
        rv_studiointroduce.setHasFixedSize(true);
        //设置LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                // Returning false stops this list from scrolling vertically by itself, so drag
                // gestures move the enclosing ScrollView instead.
                return false;//禁止RecycleView滑动
            }
        };
        rv_studiointroduce.setLayoutManager(linearLayoutManager);
        // The level summary tabs sit in a single horizontal row that scrolls sideways.
        LinearLayoutManager linearLayoutManager_horizontal = new LinearLayoutManager(mContext);
        linearLayoutManager_horizontal.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        rv_studiointroduce_evaluation.setLayoutManager(linearLayoutManager_horizontal);

        // Pull-to-refresh resets to page 1 and pull-up loads the next page; both end in
        // findEvaluationList.
        srl_studiointroduce.setOnRefreshLoadMoreListener(this);

        // The empty placeholder gets its image and prompt once here, and findEvaluationList only
        // toggles its visibility.
        emptyView = get(R.id.v_studiointroduce_empty);
        ImageView imageView = emptyView.findViewById(R.id.img);
        GlideUtils.loadImage(getActivity(), R.drawable.empty_message_list, imageView);
        TextView prompt = emptyView.findViewById(R.id.tv_empty_text);
        prompt.setText("当前没有任何评价哦");

        scroll_studiointroduce.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY is the outer ScrollView's vertical offset. Past 358 the compact title
                // and the second tab row appear; at 358 or below the title is hidden but keeps its
                // space, and the tab row is removed from layout.
                if (scrollY > 358) {
                    tv_studiointroduce_titles.setVisibility(View.VISIBLE);
                    ll_studiointroduce_tab.setVisibility(View.VISIBLE);
                } else {
                    tv_studiointroduce_titles.setVisibility(View.INVISIBLE);
                    ll_studiointroduce_tab.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Entry point from outside this class. It resets paging to page 1 and starts the info and
     * evaluation requests in parallel; their responses can arrive in either order.
     */
    public void setStudio(String workExpertStudioId) {
        this.workExpertStudioId = workExpertStudioId;
        page = 1;
        getWorkExpertStudioInfo();
        findEvaluationList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_studiointroduce_studio:
                setTab(0);
                break;
            case R.id.ll_studiointroduce_specialist:
                setTab(1);
                break;
            case R.id.ll_studiointroduce_attention:
                // If the user is not logged in, checkLoginState opens the login page and the click
                // stops here.
                if (!checkLoginState()) return;
                // Ignores taps made before the studio info has loaded, since the follow state is
                // not yet known.
                if (result == null) return;
                // isFollow 0 sends a follow request and 1 sends an unfollow request; any other
                // value does nothing.
                if (result.isFollow == 0) {
                    followWorkExpertStudio();
                } else if (result.isFollow == 1) {
                    unFollowWorkExpertStudio();
                }

                break;
            case R.id.ll_studiointroduce_studios:
                setTab(0);
                break;
            case R.id.ll_studiointroduce_specialists:
                setTab(1);
                break;
            case R.id.tv_studiointroduce_workname:
                // Posts the hospital event first, then opens the hospital screen with workId.
                // workId is still null if the info has not loaded.
                EventHospital();
                NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                break;
        }
    }

    /**
     * Two tab rows exist, one in the header and one shown while scrolled, so both are updated
     * together. The brief is only set once a studio info response has filled result. Type 0
     * shows the studio brief, type 1 the expert brief, and any other value changes nothing.
     */
    private void setTab(int type) {
        if (type == 0) {
            tv_studiodetail_studio.setTextSize(16);
            tv_studiodetail_specialist.setTextSize(14);
            tv_studiodetail_studio.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_specialist.setTextColor(mContext.getResources().getColor(R.color.color666666));
            v_studiodetail_studio.setVisibility(View.VISIBLE);
            v_studiodetail_specialist.setVisibility(View.INVISIBLE);
            Pstudio.setFakeBoldText(true);
            Pspecialist.setFakeBoldText(false);

            tv_studiodetail_studios.setTextSize(16);
            tv_studiodetail_specialists.setTextSize(14);
            tv_studiodetail_studios.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_specialists.setTextColor(mContext.getResources().getColor(R.color.color666666));
            v_studiodetail_studios.setVisibility(View.VISIBLE);
            v_studiodetail_specialists.setVisibility(View.INVISIBLE);
            Pstudios.setFakeBoldText(true);
            Pspecialists.setFakeBoldText(false);

            if (result != null) ftv_studiointroduce_brief.setText(result.brief);
        } else if (type == 1) {
            tv_studiodetail_studio.setTextSize(14);
            tv_studiodetail_specialist.setTextSize(16);
            tv_studiodetail_studio.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_specialist.setTextColor(mContext.getResources().getColor(R.color.color333333));
            v_studiodetail_studio.setVisibility(View.INVISIBLE);
            v_studiodetail_specialist.setVisibility(View.VISIBLE);
            Pstudio.setFakeBoldText(false);
            Pspecialist.setFakeBoldText(true);


            tv_studiodetail_studios.setTextSize(14);
            tv_studiodetail_specialists.setTextSize(16);
            tv_studiodetail_studios.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_specialists.setTextColor(mContext.getResources().getColor(R.color.color333333));
            v_studiodetail_studios.setVisibility(View.INVISIBLE);
            v_studiodetail_specialists.setVisibility(View.VISIBLE);
            Pstudios.setFakeBoldText(false);
            Pspecialists.setFakeBoldText(true);

            if (result != null) ftv_studiointroduce_brief.setText(result.expertBrief);
        }
    }

    //获取工作室信息
    private void getWorkExpertStudioInfo() {

        IApiWrapper.getApiService()
                .getWorkExpertStudioInfo(workExpertStudioId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertStudioInfoModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkExpertStudioInfoModel> model) {
                        // Only result code "1" is handled here; any other code goes to
                        // LoadingSubscriber's default handling, and the header keeps its earlier
                        // contents.
                        if (model.resultcode.equals("1")) {
                            result = model.result;

                            // Stored for the work-name click, which opens the hospital screen with
                            // this id.
                            workId = result.workId;

                            tv_studiointroduce_titles.setText(result.name);
                            tv_studiointroduce_title.setText(result.name);
                            GlideUtils.loadCircleImage(mContext, result.imageUrl,iv_studiointroduce_img);
                            tv_studiointroduce_workname.setText(result.workName);
                            // Appends the literal ".0" to the score as it is, so a score of 4
                            // shows as "4.0".
                            tv_studiointroduce_score.setText(result.score + ".0");
                            tv_studiointroduce_follow.setText(result.followNum + "人关注");
                            // Resets the tabs to the studio brief each time info arrives,
                            // including after a follow change, so a selected expert tab switches
                            // back.
                            setTab(0);
                            // This reloads the evaluation list from the first page each time the
                            // studio info arrives, including after a follow or unfollow.
                            page = 1;
                            findEvaluationList();
                            // Sets the follow button image and label from isFollow; values other
                            // than 0 or 1 leave the previous state on screen.
                            if (result.isFollow == 0) {
                                GlideUtils.loadCircleImage(mContext, R.drawable.iv_no_attention,iv_studiointroduce_attention );
                                tv_studiointroduce_attention.setText("关注");
                            } else if (result.isFollow == 1) {
                                GlideUtils.loadCircleImage(mContext, R.drawable.iv_yes_attention,iv_studiointroduce_attention );
                                tv_studiointroduce_attention.setText("已关注");
                            }
                        } else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void followWorkExpertStudio() {

        IApiWrapper.getApiService()
                .followWorkExpertStudio(workExpertStudioId, "2")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertStudioInfoModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkExpertStudioInfoModel> model) {
                        if (model.resultcode.equals("1")) {
                            // On success the full info is requested again rather than changed
                            // locally, so isFollow, followNum and the button all come from the
                            // server.
                            getWorkExpertStudioInfo();
                        } else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void unFollowWorkExpertStudio() {

        IApiWrapper.getApiService()
                .unFollowWorkExpertStudio(workExpertStudioId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertStudioInfoModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkExpertStudioInfoModel> model) {
                        if (model.resultcode.equals("1")) {
                            // Works like follow: a successful unfollow triggers a fresh info
                            // request, and that request redraws the button and follower count.
                            getWorkExpertStudioInfo();
                        } else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Requests evaluation page page with the fixed arguments shown, then either replaces the list
     * (page 1) or appends to it (later pages). A new adapter over the whole list is set after
     * every response.
     */
    private void findEvaluationList() {

        IApiWrapper.getApiService()
                .findEvaluationList(workExpertStudioId, "1", page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<FindEvaluationListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<FindEvaluationListModel> model) {
                        // Both refresh and load-more indicators are stopped whichever gesture
                        // started the request, and whatever the result code.
                        srl_studiointroduce.finishLoadMore();
                        srl_studiointroduce.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            // evaluationnum is stored before the level request starts, so the
                            // "all" entry that setEvaluateTab builds later uses this response's
                            // total.
                            evaluationnum = model.result.total;
                            getWorkExpertStudioEvaluationLeveList();
                            // pages is the number of pages on the server; onLoadMore compares page
                            // against it to decide whether another request is allowed.
                            total = model.result.pages;
                            if (page == 1) {
                                // Page 1 replaces the list with the response's own list object, so
                                // a refresh drops any items appended earlier.
                                list = model.result.list;
                            } else {
                                list.addAll(model.result.list);
                            }

                            // A null or empty list shows the placeholder and hides both lists and
                            // the divider; any item hides the placeholder again.
                            if (list == null || list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_studiointroduce.setVisibility(View.GONE);
                                rv_studiointroduce_evaluation.setVisibility(View.GONE);
                                v_studiointroduce_evaluation.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_studiointroduce.setVisibility(View.VISIBLE);
                                rv_studiointroduce_evaluation.setVisibility(View.VISIBLE);
                                v_studiointroduce_evaluation.setVisibility(View.VISIBLE);
                            }
                            // A fresh adapter is built over the current list each time. Every
                            // bound item is drawn again, and the vertical list, which is fixed in
                            // size, shows all of them.
                            CommonAdapter<FindEvaluationListModel.Listbean> adapter = new CommonAdapter<FindEvaluationListModel.Listbean>(mContext, R.layout.item_mappageinfolist, list) {

                                @Override
                                protected void convert(ViewHolder holder, FindEvaluationListModel.Listbean bean, int position) {


                                    ImageView imageView = holder.getView(R.id.iv_itemmappageinfo_icon);
                                    GlideUtils.loadCircleImage(mContext, bean.headPortrait, imageView);
                                    holder.setText(R.id.tv_itemmappageinfo_phone, bean.nickname);
                                    holder.setText(R.id.tv_itemmappageinfo_timer, CodeUtils.formatDate(bean.createTime));
                                    holder.setText(R.id.tv_itemmappageinfo_servicename, bean.title);
                                    RatingBar ratingBar = holder.getView(R.id.rb_itemmappageinfo_tab);
                                    ratingBar.setStar(bean.level);
                                    holder.setText(R.id.tv_itemmappageinfo_level, bean.level + ".0分");
                                    QMUIFloatLayout fl = holder.getView(R.id.fl_itemmappageinfo_tag);
                                    // TextUtils.isEmpty treats both null and "" as no tags.
                                    // Otherwise the tags are split on commas, so "a,b" gives two
                                    // chips and "a" gives one.
                                    if (!TextUtils.isEmpty(bean.tags)) {
                                        List<String> list = Arrays.asList(bean.tags.split(","));
                                        // A new ArrayList is made from the split result because
                                        // Arrays.asList returns a fixed-size view of the array.
                                        listtag = new ArrayList<>(list);
                                    } else {
                                        listtag = new ArrayList<>();
                                    }

                                    // Views are recycled, so the chips left by the item drawn
                                    // there before must be removed before this item's chips are
                                    // added.
                                    fl.removeAllViews();
                                    if (listtag != null && listtag.size() != 0) {
                                        for (int i = 0; i < listtag.size(); i++) {
                                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_department_tag, null);
                                            TextView tv = view.findViewById(R.id.tv_item_department_tag);
                                            tv.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                                            tv.setBackgroundResource(R.drawable.shape_10dp_109b70c2);
                                            // setPadding takes raw pixels, so this padding does
                                            // not scale with screen density, unlike the text size
                                            // set next.
                                            tv.setPadding(30, 3, 30, 3);
                                            tv.setTextSize(12);
                                            tv.setText(listtag.get(i));
                                            fl.addView(view);

                                        }
                                    }

                                    holder.setText(R.id.fl_itemmappageinfo_content, bean.content);
                                }

                            };
                            rv_studiointroduce.setAdapter(adapter);

                        } else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page fetch is rolled back so the next load-more asks for the
                        // same page again. For example, if page 3 fails, page goes back to 2 and
                        // the next pull requests 3. Page 1 is never lowered.
                        super.onError(e);
                        srl_studiointroduce.finishLoadMore();
                        srl_studiointroduce.finishRefresh();
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Called after every successful evaluation page, so the level counts and the "all" total are
     * refreshed together with each page.
     */
    private void getWorkExpertStudioEvaluationLeveList() {

        IApiWrapper.getApiService()
                .getWorkExpertStudioEvaluationLeveList(workExpertStudioId, "1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<StuduioEvaluateTabModel>>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<List<StuduioEvaluateTabModel>> model) {
                        if (model.resultcode.equals("1")) {
                            setEvaluateTab(model.result);
                        } else {
                            super.onNext(model);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Builds exactly five tabs in a fixed order: "all", then levels 5, 4, 3 and 2. Each level tab
     * copies the matching level's num from data, and level 1 or any other level in data is never
     * shown.
     */
    private void setEvaluateTab(List<StuduioEvaluateTabModel> data) {
        List<StuduioEvaluateTabModel> list = new ArrayList<>();

        // The "all" count comes from the evaluation list response, not from data, so it matches
        // the total shown by paging.
        StuduioEvaluateTabModel all = new StuduioEvaluateTabModel();
        all.title = "全部";
        all.num = evaluationnum;
        all.level = 0;
        list.add(all);
        StuduioEvaluateTabModel lv5 = new StuduioEvaluateTabModel();
        // If data has no entry for a level, that tab is still added and keeps the values of a new
        // instance. If data has two entries for the same level, the last one wins.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).level == 5) {
                lv5.title = "非常满意";
                lv5.num = data.get(i).num;
                lv5.level = 5;
            }
        }
        list.add(lv5);
        StuduioEvaluateTabModel lv4 = new StuduioEvaluateTabModel();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).level == 4) {
                lv4.title = "满意";
                lv4.num = data.get(i).num;
                lv4.level = 4;
            }
        }
        list.add(lv4);
        StuduioEvaluateTabModel lv3 = new StuduioEvaluateTabModel();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).level == 3) {
                lv3.title = "一般";
                lv3.num = data.get(i).num;
                lv3.level = 3;
            }
        }
        list.add(lv3);
        StuduioEvaluateTabModel lv2 = new StuduioEvaluateTabModel();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).level == 2) {
                lv2.title = "不满意";
                lv2.num = data.get(i).num;
                lv2.level = 2;
            }
        }
        list.add(lv2);

        // Each tab shows its title followed by its count in parentheses, for example 非常满意(8).
        CommonAdapter<StuduioEvaluateTabModel> adapter = new CommonAdapter<StuduioEvaluateTabModel>(mContext, R.layout.item_evaluatetab, list) {

            @Override
            protected void convert(ViewHolder holder, StuduioEvaluateTabModel bean, int position) {

                holder.setText(R.id.tv_evaluayiontab_title, bean.title + "(" + bean.num + ")");
                // Only position 0, the "all" tab, is highlighted, and tapping a tab does not
                // change the highlight.
                if (position == 0) {
                    holder.setTextColor(R.id.tv_evaluayiontab_title, mContext.getResources().getColor(R.color.color9B70C2));
                } else {
                    holder.setTextColor(R.id.tv_evaluayiontab_title, mContext.getResources().getColor(R.color.color333333));
                }
            }

        };
        rv_studiointroduce_evaluation.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With total 3, pages 1 and 2 allow another request, and page 3 only stops the indicators.
        // If total is 0, no request is made.
        if (page < total) {
            // page is increased before the request, and the error handler lowers it again if the
            // request fails.
            page++;
            findEvaluationList();
        } else {
            srl_studiointroduce.finishLoadMore();
            srl_studiointroduce.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh only reloads evaluations from page 1; the studio header and follow state are
        // not requested again.
        page = 1;
        findEvaluationList();
    }

    @Override
    public int getRootLayoutId() {
        // The layout whose view ids initWidget binds.
        return R.layout.activity_studio_introduce;
    }

    /**
     * Posts an EventHospital with Code 1 on the default EventBus, so any subscriber receives it
     * before the hospital screen is opened.
     */
    public void EventHospital() {
        EventHospital eventHospital = new EventHospital();
        eventHospital.Code = 1;
        EventBus.getDefault().post(eventHospital);
    }

    /**
     * Returns false and opens WebViewActivity with an empty argument when SpUtils reports the user
     * as logged out; otherwise returns true with no other effect.
     */
    private boolean checkLoginState() {
        if (!SpUtils.getLoginStatus()) {
            WebViewActivity.open(mContext, "");
            return false;
        }
        return true;
    }

}
