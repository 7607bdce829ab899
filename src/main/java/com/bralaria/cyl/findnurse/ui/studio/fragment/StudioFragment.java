/*
 * Shows a paged list of expert studios that can be filtered by sort order, department and entity,
 * with pull-to-refresh and load-more. One shared instance is handed out by getInstance, and the
 * first fetch waits until the fragment is both resumed and visible. Each filter popup, refresh or
 * load-more updates the shared fields page, sort, department and entity, then calls
 * getWorkExpertStudioList, which sends them to the API and rebuilds the list adapter from the
 * reply. Successful replies are stored as JSON through SpUtils, and when a request fails that
 * stored copy can refill the first page. The arrow image and text color of each filter header show
 * whether that filter is set.
 */
package com.bralaria.cyl.findnurse.ui.studio.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DepartmentPopupWindow;
import com.bralaria.cyl.findnurse.dialog.EntityPopupWindow;
import com.bralaria.cyl.findnurse.dialog.NewStudioFragmentFiltratePopupWindow;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.WorkExpertStudioListModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.studio.delegate.StudioFragmentDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作室
 */
public class StudioFragment extends BaseFragmentPresenter<StudioFragmentDelegate> implements View.OnClickListener, OnRefreshLoadMoreListener {
    /**
     * Shared instance returned by getInstance and cleared again in onDestroy.
     */
    private static StudioFragment studioFragment;

    /**
     * Private, so instances are created only through getInstance.
     */
    private StudioFragment() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static StudioFragment getInstance() {
        if (studioFragment == null) {
            synchronized (StudioFragment.class) {
                if (studioFragment == null) {
                    studioFragment = new StudioFragment();
                }
            }
        }
        return studioFragment;
    }

    @Override
    protected Class<StudioFragmentDelegate> getDelegateClass() {
        return StudioFragmentDelegate.class;
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint each record one of the two conditions and then try
        // lazyLoad, so whichever becomes true last triggers the first fetch.
        isResume = true;
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only while it still points to this object, so destroying an
        // older fragment does not drop a newer instance that getInstance has already made.
        synchronized (StudioFragment.class) {
            if (studioFragment == this) {
                studioFragment = null;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept here because lazyLoad needs visibility and resume state together.
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    /**
     * Fetches once per instance: isVisibleToUser and isResume must both be true, and isLoad then
     * blocks every later call. It also seeds the filter state, with department and entity set to
     * "000000", which getWorkExpertStudioList turns into "" before sending, so the first page is
     * requested with no filters.
     */
    private void lazyLoad() {
        if (!isLoad && isVisibleToUser && isResume) {
            isLoad = true;
            page = 1;
            Psort = 0;
            sort = "";
            department = "000000";
            entity = "000000";
            getWorkExpertStudioList();
        }
    }

    /**
     * Rows behind the adapter. On page 1 it is replaced by the reply's own list, and on later
     * pages the reply's rows are appended to it.
     */
    private List<WorkExpertStudioListModel.Result.Listbean> list = new ArrayList<>();
    /**
     * page is the 1-based page last requested. total is the page count from the last reply and is
     * the upper bound used by onLoadMore.
     */
    private int page, total;
    private Context mContext;

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The host activity serves as context for popups, image loading, colors and the loading
        // subscriber.
        mContext = getActivity();
        tv_studiofragment_sort = viewDelegate.get(R.id.tv_studiofragment_sort);
        tv_studiofragment_department = viewDelegate.get(R.id.tv_studiofragment_department);
        tv_studiofragment_entity = viewDelegate.get(R.id.tv_studiofragment_entity);

        iv_studiofragment_sort = viewDelegate.get(R.id.iv_studiofragment_sort);
        iv_studiofragment_department = viewDelegate.get(R.id.iv_studiofragment_department);
        iv_studiofragment_entity = viewDelegate.get(R.id.iv_studiofragment_entity);

        csrl_fragmentstudio = viewDelegate.get(R.id.csrl_fragmentstudio);
        rv_studiofragment = viewDelegate.get(R.id.rv_studiofragment);
        tv_studiofragment_bottom = viewDelegate.get(R.id.tv_studiofragment_bottom);
        v_studiofragment = viewDelegate.get(R.id.v_studiofragment);

        viewDelegate.get(R.id.ll_studiofragment_sort).setOnClickListener(this);
        viewDelegate.get(R.id.ll_studiofragment_department).setOnClickListener(this);
        viewDelegate.get(R.id.ll_studiofragment_entity).setOnClickListener(this);
        // Empty-state view, shown in place of the list when a reply has no rows. Its image and
        // message are set once here.
        emptyView = viewDelegate.get(R.id.rl_studiofragment_list_empty);
        ImageView iv_emptyimg = viewDelegate.get(R.id.iv_empty_img);
        GlideUtils.loadImage(mContext, R.drawable.empty_evaluating_coupon, iv_emptyimg);
        iv_emptyimg.setVisibility(View.VISIBLE);
        TextView tv_emptytext = viewDelegate.get(R.id.tv_empty_text);
        tv_emptytext.setText("当前没有任何工作室哦");
        // With nested scrolling off and a layout manager that refuses vertical scrolling, the list
        // does not scroll by itself. Every row is laid out, and scrolling is left to the enclosing
        // layout.
        rv_studiofragment.setNestedScrollingEnabled(false);
        rv_studiofragment.setHasFixedSize(true);
        rv_studiofragment.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Pull-down and pull-up on the refresh layout arrive at onRefresh and onLoadMore.
        csrl_fragmentstudio.setOnRefreshLoadMoreListener(StudioFragment.this);
    }

    private TextView tv_studiofragment_sort, tv_studiofragment_department, tv_studiofragment_entity;
    private ImageView iv_studiofragment_sort, iv_studiofragment_department, iv_studiofragment_entity;
    private CustomSmartRefreshLayout csrl_fragmentstudio;
    private RecyclerView rv_studiofragment;
    private TextView tv_studiofragment_bottom;
    private View v_studiofragment, emptyView;
    /**
     * Set once by lazyLoad and never reset in this class.
     */
    private boolean isLoad = false;
    private boolean isVisibleToUser = false;
    private boolean isResume = false;
    /**
     * department and entity hold "" for no filter or the ID chosen in a popup, with "000000"
     * passed to the popups to mean no selection. sort is the string sent to the server.
     */
    private String department, entity, sort;
    /**
     * Key of the chosen sort option (0, 1 or 2), passed back into the popup so it opens with the
     * current choice marked.
     */
    private int Psort;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_studiofragment_sort:
                // Confirm maps the key to a label and a server value: 0 gives "默认" and "", 1 gives
                // "评分升序" and "0", 2 gives "评分降序" and "1". Any other key leaves label and sort as
                // they were but still refetches.
                NewStudioFragmentFiltratePopupWindow studioFragmentFiltratePopupWindow = new NewStudioFragmentFiltratePopupWindow(mContext, Psort, new NewStudioFragmentFiltratePopupWindow.PopupInterface() {
                    @Override
                    public void onConfirmListener(int key) {
                        Psort = key;
                        if (Psort == 0) {
                            tv_studiofragment_sort.setText("默认");
                            sort = "";
                        } else if (Psort == 1) {
                            tv_studiofragment_sort.setText("评分升序");
                            sort = "0";
                        } else if (Psort == 2){
                            tv_studiofragment_sort.setText("评分降序");
                            sort = "1";
                        }
                        // Back to page 1 so the reply replaces the list instead of being appended
                        // to it.
                        page = 1;
                        getWorkExpertStudioList();
                    }
                });
                // The popup is sized to fill from the bottom edge of v_studiofragment down to the
                // bottom of the display: with a 2000 px tall display and rect.bottom at 400, it
                // gets 1600 px.
                Rect rect = new Rect();
                v_studiofragment.getGlobalVisibleRect(rect);
                studioFragmentFiltratePopupWindow.setHeight(v_studiofragment.getResources().getDisplayMetrics().heightPixels - rect.bottom);
                studioFragmentFiltratePopupWindow.showAsDropDown(v_studiofragment, 0, 0, 8388615);
                // While the popup is open, the header shows the upward triangle and purple text.
                // The dismiss listener below sets the final look.
                GlideUtils.loadImage(mContext, R.drawable.iv_top_triangle, iv_studiofragment_sort);
                tv_studiofragment_sort.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                studioFragmentFiltratePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // After closing, the header stays purple only while a non-default sort is
                        // set, meaning sort is not "".
                        if (!sort.equals("")) {//不为空就要重置紫色
                            GlideUtils.loadImage(mContext, R.drawable.iv_purple_triangle1, iv_studiofragment_sort);
                            tv_studiofragment_sort.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                        } else {//为空就要重置灰色
                            GlideUtils.loadImage(mContext, R.drawable.iv_grey_triangle1, iv_studiofragment_sort);
                            tv_studiofragment_sort.setTextColor(mContext.getResources().getColor(R.color.color666666));
                        }
                    }
                });
                break;
            case R.id.ll_studiofragment_department:
                // The popup gets "000000" rather than "" when no department is chosen, and both
                // callbacks map "000000" back to "" before fetching.
                if (TextUtils.isEmpty(department)) {
                    department = "000000";
                }
                // Reset and confirm are handled the same way: store the ID, or "" for "000000",
                // restart at page 1 and refetch.
                DepartmentPopupWindow departmentPopupWindow = new DepartmentPopupWindow(mContext, department, new DepartmentPopupWindow.PopupInterface() {
                    @Override
                    public void onConResetListener(String ID) {
                        if (ID.equals("000000")) {
                            department = "";
                        } else {
                            department = ID;
                        }
                        page = 1;
                        getWorkExpertStudioList();
                    }

                    @Override
                    public void onConSureListener(String ID) {
                        if (ID.equals("000000")) {
                            department = "";
                        } else {
                            department = ID;
                        }
                        page = 1;
                        getWorkExpertStudioList();
                    }
                });
                Rect rect1 = new Rect();
                v_studiofragment.getGlobalVisibleRect(rect1);
                // Same sizing as the sort popup: display height minus the bottom of
                // v_studiofragment.
                departmentPopupWindow.setHeight(v_studiofragment.getResources().getDisplayMetrics().heightPixels - rect1.bottom);
                departmentPopupWindow.showAsDropDown(v_studiofragment, 0, 0, 8388615);
                GlideUtils.loadImage(mContext, R.drawable.iv_top_triangle, iv_studiofragment_department);
                tv_studiofragment_department.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                departmentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The department counts as set only when it is neither "" nor "000000".
                        // Otherwise the header turns grey again.
                        if (!department.equals("") && !department.equals("000000")) {//不为空就要重置紫色
                            GlideUtils.loadImage(mContext, R.drawable.iv_purple_triangle1, iv_studiofragment_department);
                            tv_studiofragment_department.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                        } else {//为空就要重置灰色
                            GlideUtils.loadImage(mContext, R.drawable.iv_grey_triangle1, iv_studiofragment_department);
                            tv_studiofragment_department.setTextColor(mContext.getResources().getColor(R.color.color666666));
                        }
                    }
                });
                break;
            case R.id.ll_studiofragment_entity:
                // Same "000000" convention as the department popup.
                if (TextUtils.isEmpty(entity)) {
                    entity = "000000";
                }
                // Reset and confirm again behave the same: store the ID, or "" for "000000", then
                // reload page 1.
                EntityPopupWindow entityPopupWindow = new EntityPopupWindow(mContext, entity, new EntityPopupWindow.PopupInterface() {
                    @Override
                    public void onConResetListener(String ID) {
                        if (ID.equals("000000")) {
                            entity = "";
                        } else {
                            entity = ID;
                        }
                        page = 1;
                        getWorkExpertStudioList();
                    }

                    @Override
                    public void onConSureListener(String ID) {
                        if (ID.equals("000000")) {
                            entity = "";
                        } else {
                            entity = ID;
                        }
                        page = 1;
                        getWorkExpertStudioList();
                    }
                });
                Rect rect2 = new Rect();
                v_studiofragment.getGlobalVisibleRect(rect2);
                entityPopupWindow.setHeight(v_studiofragment.getResources().getDisplayMetrics().heightPixels - rect2.bottom);
                entityPopupWindow.showAsDropDown(v_studiofragment, 0, 0, 8388615);
                GlideUtils.loadImage(mContext, R.drawable.iv_top_triangle, iv_studiofragment_entity);
                tv_studiofragment_entity.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                entityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Purple only for a real entity ID, grey for "" or "000000".
                        if (!entity.equals("") && !entity.equals("000000")) {//不为空就要重置紫色
                            GlideUtils.loadImage(mContext, R.drawable.iv_purple_triangle1, iv_studiofragment_entity);
                            tv_studiofragment_entity.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                        } else {//为空就要重置灰色
                            GlideUtils.loadImage(mContext, R.drawable.iv_grey_triangle1, iv_studiofragment_entity);
                            tv_studiofragment_entity.setTextColor(mContext.getResources().getColor(R.color.color666666));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends the current filters and page to the server and rebuilds the list from the reply.
     * department and entity must be non-null, which lazyLoad ensures by seeding them.
     */
    private void getWorkExpertStudioList() {
        // Turns the popups' "000000" into "" so that value never reaches the request.
        if (entity.equals("000000")) {
            entity = "";
        }
        if (department.equals("000000")) {
            department = "";
        }

        // Arguments in order: an empty first value, department, entity, sort, page size "10" and
        // the page as text, so page 3 is sent as "3".
        IApiWrapper.getApiService().getWorkExpertStudioList("", department, entity, sort + "", "10", page + "")
                .compose(new DefaultTransformer<WorkExpertStudioListModel>())
                .subscribe(new LoadingSubscriber<WorkExpertStudioListModel>(mContext, true) {
                    @Override
                    public void onNext(WorkExpertStudioListModel data) {
                        // Both spinners are stopped for every reply, whichever gesture started the
                        // request.
                        csrl_fragmentstudio.finishLoadMore();
                        csrl_fragmentstudio.finishRefresh();
                        // Only resultcode "1" is handled here. Any other code goes to the base
                        // subscriber's onNext.
                        if (data.resultcode.equals("1")) {
                            // Every successful reply overwrites the stored copy that onError reads
                            // back.
                            SpUtils.keyputValue("/v438/user/jpwork/expert/studio/getWorkExpertStudioList.json", new Gson().toJson(data));
                            //记录用户行为
                            behaviorUtils.behavior("studio_list", null);
                            if (page == 1) {
                                // list now refers to the reply's own list, so appending later
                                // pages grows that same object.
                                list = data.result.list;
                            } else {
                                list.addAll(data.result.list);
                            }
                            total = data.result.pages;
                            // The null test covers a reply whose list is missing, which also shows
                            // the empty view.
                            if (list == null || list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_studiofragment.setVisibility(View.GONE);
                            } else {
                                rv_studiofragment.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }

                            // A new adapter is built and set for every reply, so the whole list is
                            // drawn again. Each row's click handlers capture that row's listbean.
                            CommonAdapter commonAdapter = new CommonAdapter<WorkExpertStudioListModel.Result.Listbean>(mContext, R.layout.item_studiofragment, list) {
                                @Override
                                protected void convert(ViewHolder holder, WorkExpertStudioListModel.Result.Listbean listbean, int position) {
                                    ImageView iv_studiofragmentitem_img = holder.getView(R.id.iv_studiofragmentitem_img);
                                    GlideUtils.loadCircleImage(mContext, listbean.imageUrl, iv_studiofragmentitem_img);
                                    holder.setText(R.id.tv_studiofragmentitem_name, listbean.name);
                                    // ".0" is added to the score's text, so a score of 4 is shown
                                    // as "4.0".
                                    holder.setText(R.id.tv_studiofragmentitem_score, listbean.score + ".0");
                                    if (!TextUtils.isEmpty(listbean.departmentName)) {
                                        holder.setText(R.id.tv_studiofragmentitem_dictionaries, listbean.departmentName + "");
                                    } else {
                                        holder.setText(R.id.tv_studiofragmentitem_dictionaries, listbean.departmentName);
                                    }
                                    if (!TextUtils.isEmpty(listbean.workName)) {
                                        holder.setText(R.id.tv_studiofragmentitem_workname, listbean.workName);
                                    } else {
                                        holder.setText(R.id.tv_studiofragmentitem_workname, listbean.workName);
                                    }
                                    // The department and workplace line is hidden only when both
                                    // names are empty.
                                    if (TextUtils.isEmpty(listbean.departmentName) && TextUtils.isEmpty(listbean.workName)) {
                                        holder.setVisible(R.id.ll_studiofragmentitem_workdictionaries, false);
                                    } else {
                                        holder.setVisible(R.id.ll_studiofragmentitem_workdictionaries, true);
                                    }
                                    holder.setText(R.id.tv_studiofragmentitem_brief, listbean.brief);
                                    holder.setOnClickListener(R.id.ll_studiofragment, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the row opens the studio detail screen for
                                            // this studio's id.
                                            StudioDetailActivity.open(mContext, listbean.id, "", 0);
                                        }
                                    });
                                    holder.setOnClickListener(R.id.ll_studiofragmentitem_workdictionaries, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the workplace line opens the hospital screen
                                            // for workId, passing the city value stored under
                                            // "HOME_LOCATION_CITY".
                                            NewHospitalActivity.open(getContext(), listbean.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                        }
                                    });

                                }

                            };
                            rv_studiofragment.setAdapter(commonAdapter);
                        } else {
                            super.onNext(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then both spinners are stopped so the
                        // refresh layout is not left spinning.
                        super.onError(e);
                        csrl_fragmentstudio.finishLoadMore();
                        csrl_fragmentstudio.finishRefresh();

                        // Offline fallback. If a previous success was cached, a failed page 1 shows
                        // it; a failed later page keeps the list and steps page back. If nothing
                        // was cached, the view is left as it was after the spinners are stopped.
                        String cacheDoctorFeatures = SpUtils.keygetValue("/v438/user/jpwork/expert/studio/getWorkExpertStudioList.json");
                        // The stored JSON is read only when something has been saved, so nothing
                        // is parsed on a first run with no stored data.
                        if (!TextUtils.isEmpty(cacheDoctorFeatures)) {
                            WorkExpertStudioListModel studioListModel = new Gson().fromJson(cacheDoctorFeatures, WorkExpertStudioListModel.class);
                            // The stored copy is used only when its own resultcode is "1".
                            if (studioListModel.resultcode.equals("1")) {
                                //记录用户行为
                                behaviorUtils.behavior("studio_list", null);
                                if (page == 1) {
                                    list = studioListModel.result.list;
                                } else {
                                    // For example, if page 3 fails, page becomes 2, so the next
                                    // load-more asks for page 3 again.
                                    page--;
                                    return;
                                }
                                // Page count restored from the stored reply, so onLoadMore uses
                                // the stored bounds.
                                total = studioListModel.result.pages;
                                if (list == null || list.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    rv_studiofragment.setVisibility(View.GONE);
                                } else {
                                    rv_studiofragment.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }

                                // Built the same way as the adapter for a live reply, with two
                                // text differences in the rows below.
                                CommonAdapter commonAdapter = new CommonAdapter<WorkExpertStudioListModel.Result.Listbean>(mContext, R.layout.item_studiofragment, list) {
                                    @Override
                                    protected void convert(ViewHolder holder, WorkExpertStudioListModel.Result.Listbean listbean, int position) {
                                        ImageView iv_studiofragmentitem_img = holder.getView(R.id.iv_studiofragmentitem_img);
                                        GlideUtils.loadCircleImage(mContext, listbean.imageUrl, iv_studiofragmentitem_img);
                                        holder.setText(R.id.tv_studiofragmentitem_name, listbean.name);
                                        holder.setText(R.id.tv_studiofragmentitem_score, listbean.score + ".0");
                                        if (!TextUtils.isEmpty(listbean.departmentName)) {
                                            // Here a middle dot follows the department name, which
                                            // separates it from the workplace name in the same
                                            // line.
                                            holder.setText(R.id.tv_studiofragmentitem_dictionaries, listbean.departmentName + "·");
                                        } else {
                                            holder.setText(R.id.tv_studiofragmentitem_dictionaries, listbean.departmentName);
                                        }
                                        if (!TextUtils.isEmpty(listbean.workName)) {
                                            holder.setText(R.id.tv_studiofragmentitem_workname, listbean.workName);
                                        } else {
                                            holder.setText(R.id.tv_studiofragmentitem_workname, listbean.workName);
                                        }
                                        if (TextUtils.isEmpty(listbean.departmentName) && TextUtils.isEmpty(listbean.workName)) {
                                            holder.setVisible(R.id.ll_studiofragmentitem_workdictionaries, false);
                                        } else {
                                            holder.setVisible(R.id.ll_studiofragmentitem_workdictionaries, true);
                                        }
                                        // The brief is shown with the "【简介】" label in front of it.
                                        holder.setText(R.id.tv_studiofragmentitem_brief, "【简介】" + listbean.brief);
                                        holder.setOnClickListener(R.id.ll_studiofragment, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                StudioDetailActivity.open(mContext, listbean.id, "", 0);
                                            }
                                        });
                                        holder.setOnClickListener(R.id.ll_studiofragmentitem_workdictionaries, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NewHospitalActivity.open(getContext(), listbean.workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                            }
                                        });

                                    }

                                };
                                rv_studiofragment.setAdapter(commonAdapter);
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Loads the next page only while pages remain: with page 2 and total 3, page 3 is
        // requested. With page 3 and total 3, the spinners are just stopped.
        if (page < total) {
            page = page + 1;
            getWorkExpertStudioList();
        } else {
            csrl_fragmentstudio.finishLoadMore();
            csrl_fragmentstudio.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh keeps the current filters and reloads from page 1, which replaces the
        // list.
        page = 1;
        getWorkExpertStudioList();
    }
}
