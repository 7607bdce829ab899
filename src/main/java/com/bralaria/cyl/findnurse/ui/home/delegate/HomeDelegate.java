/*
 * Drives the home screen. initWidget binds the views, wires the click handlers and list adapters,
 * shows the stored place and then calls refreshData. refreshData starts five separate requests:
 * home info, experts, micro classes, unread messages and pending tasks. Each request updates only
 * its own section when its response arrives, so they can finish in any order. The host calls
 * setFragmentManager and initData before the view exists, and later calls setLocationCity,
 * loginSuccess and exitApp. Two of the requests leave state for later taps: home info sets
 * bindingWorkList for the my-hospital popup, and the pending-task request sets pendingTask for the
 * task banner.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.constant.IConfigConstant;
import com.bralaria.cyl.findnurse.dialog.ChooseHospitalPopupWindow;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IHomeService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ExpertModel;
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.model.MessageCenterDataModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.PendingTadksListModel;
import com.bralaria.cyl.findnurse.model.StudioClassroomListModel;
import com.bralaria.cyl.findnurse.ui.adapter.ExpertAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.FunctionAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.HomeExpertMicroClassAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.HomeHostiAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.HomeRecommendServiceAdapter;
import com.bralaria.cyl.findnurse.ui.home.activity.AllAirClassActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.AllServiceActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ChooseCityActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.MessageCenterActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ScanActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.SearchActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.home.fragment.HomeFragment;
import com.bralaria.cyl.findnurse.ui.hospital.activity.HospitalListActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SupplementaryInformationActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.ExpertHomePageActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 首页：定位城市、搜索、扫码、消息，功能分类，待办任务，推荐机构、推荐服务、推荐专家、推荐微课
 */
public class HomeDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Function entries per page of the function pager.
     */
    private static final int FUNCTION_PAGE_COUNT = 8;

    /**
     * Host activity, set by initData. requestLocation casts it to FragmentActivity for
     * RxPermissions, so the host must be one. It is also passed to the city picker and the
     * scanner, and exitApp finishes it.
     */
    private Activity mActivity;
    /**
     * Stays null until setFragmentManager is called. It is used only to show the
     * location-permission explanation dialog.
     */
    private FragmentManager mFragmentManager;

    /**
     * Stays null until initWidget runs. setLocationCity and loginSuccess check it to tell whether
     * the view has been built yet.
     */
    private TextView tvLocation;
    private View messageDot;
    private TextView tvTask;
    private CustomSmartRefreshLayout refreshLayout;
    private ViewPager functionVp;
    private ViewPager hospitalVp;
    private HomeRecommendServiceAdapter recommendServiceAdapter;
    private ExpertAdapter expertAdapter;
    private HomeExpertMicroClassAdapter microClassAdapter;

    /**
     * Stays null until the first successful home-info response, then each success replaces it.
     * showMyHospital hands it to the popup unchanged.
     */
    private List<HomeModel.Result.BindingWorkListBean> bindingWorkList;
    /**
     * Holds the first record of the last successful pending-task response. It is set to null when
     * the user is logged out or a response carries no records. A failed request leaves it as it
     * was.
     */
    private PendingTadksListModel.Recordsbean pendingTask;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Called from the fragment's onCreate, before the view exists.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    /**
     * Called from the fragment's onCreate, before the view exists: only keeps the host activity.
     */
    public void initData(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();
        tvLocation = get(R.id.tv_home_location);
        messageDot = get(R.id.v_home_message_dot);
        tvTask = get(R.id.tv_home_task);
        refreshLayout = get(R.id.srl_home);
        functionVp = get(R.id.vp_home_function);
        hospitalVp = get(R.id.vp_home_hospital);
        // Every listed view goes to onClick, which drops repeated taps before it looks at the id.
        setOnClickListener(this, R.id.tv_home_location, R.id.tv_home_search, R.id.tv_home_scan, R.id.fl_home_message,
                R.id.tv_home_task, R.id.tv_home_my_hospital, R.id.tv_home_hospital_more, R.id.tv_home_microclass_more);

        RecyclerView serviceRv = get(R.id.rv_home_recommend_service);
        serviceRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        recommendServiceAdapter = new HomeRecommendServiceAdapter(getActivity());
        serviceRv.setAdapter(recommendServiceAdapter);
        recommendServiceAdapter.setOnServiceMoreClickListener(new HomeRecommendServiceAdapter.OnServiceMoreClickListener() {
            @Override
            public void onMore(HomeModel.Result.HotGoodsListBean item) {
                // Returns on a repeated tap, or when the group has no items, because get(0) below
                // needs at least one entry.
                if (SingleClick.isSingle() || item.getList() == null || item.getList().isEmpty()) {
                    return;
                }
                AllServiceActivity.open(getActivity(), item.getList().get(0).getProductId(), item.getProductName(), "", "");
            }
        });
        recommendServiceAdapter.setOnRecommendServiceItemClickListener(new HomeRecommendServiceAdapter.OnServiceItemClickListener() {
            @Override
            public void onClick(String productId, String wgpId, String workId, String productName, String categoryId, String wrapImg) {
                if (SingleClick.isSingle()) {
                    return;
                }
                // When logged in, openServiceDetail's request picks which detail screen opens.
                // Otherwise the empty address sends the user to login.
                if (SpUtils.getLoginStatus()) {
                    openServiceDetail(categoryId, wgpId, workId, wrapImg);
                } else {
                    WebViewActivity.open(getActivity(), "");
                }
            }
        });

        RecyclerView expertRv = get(R.id.rv_home_expert);
        expertRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        expertAdapter = new ExpertAdapter(getActivity());
        expertRv.setAdapter(expertAdapter);
        expertAdapter.setOnItemClickListener(new OnItemClickListener<ExpertModel.WorkExpertBean>() {
            @Override
            public void onItemClick(ExpertModel.WorkExpertBean item, int position) {
                // Opens the expert's home page by nurse id. Repeated taps are dropped.
                if (!SingleClick.isSingle()) {
                    ExpertHomePageActivity.open(getActivity(), item.getWorkNurseId());
                }
            }
        });

        RecyclerView microClassRv = get(R.id.rv_home_microclass);
        microClassRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        microClassAdapter = new HomeExpertMicroClassAdapter(getActivity());
        microClassRv.setAdapter(microClassAdapter);

        // Only pull-to-refresh is enabled, and it reloads everything. Only the home-info callbacks
        // call finishRefresh, so the spinner stops when that request ends, whatever the other four
        // are doing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refresh -> refreshData());

        // Shows the last stored place at once, before any new location fix arrives.
        showCity(SpUtils.keygetValue("HOME_LOCATION_CITY"), SpUtils.keygetValue("HOME_LOCATION_TOPONYMY"));
        // The first load uses the stored location. A later fix reloads home info through
        // setLocationCity.
        refreshData();
        // Posted: initWidget runs while the fragment transaction that shows this page is still
        // executing, and the permission request adds a fragment of its own.
        rootView.post(this::requestLocation);
    }

    /**
     * Reloads every part of the page for the stored location.
     */
    private void refreshData() {
        // Each call subscribes on its own, and none of them waits for another. The message and
        // task calls hide their views without a request when the user is logged out.
        getHomeInfo();
        getRecommendExpert();
        getMicroClass();
        initMsgTip();
        getPendingTasksList();
    }

    /**
     * A granted location permission starts a fix at once (the fragment shows the result through
     * setLocationCity); otherwise the permission is asked for first.
     */
    private void requestLocation() {
        // Only the coarse permission is checked. If it is already granted, the fix starts without
        // any dialog.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            HomeFragment.getInstance().startLocation();
            return;
        }
        // The explanation dialog is shown while the system prompt is up. onComplete closes it
        // whether permission was granted or denied.
        final DialogPermissions dialogPermissions = new DialogPermissions("金牌护士需要申请定位权限",
                "金牌护士需要申请定位权限，以便为您推荐所在城市的护理服务；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(mFragmentManager, "requestLocation");
        // RxPermissions emits a single true only if both location permissions are granted, then
        // completes.
        new RxPermissions((FragmentActivity) mActivity)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // On denial nothing happens, and the page keeps using the stored location.
                        if (granted) {
                            HomeFragment.getInstance().startLocation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * Shows the place and reloads the page for it. An empty toponymy shows the city.
     */
    public void setLocationCity(String city, String latitude, String longitude, String toponymy) {
        // A call that arrives before initWidget is ignored, since tvLocation would be null.
        if (tvLocation == null) {
            return;
        }
        showCity(city, toponymy);
        // Only home info is reloaded for the new place, using the coordinates passed in rather
        // than the stored ones. Experts, classes, messages and tasks are not reloaded.
        getHomeInfo(city, latitude, longitude);
    }

    /**
     * The toponymy wins over the city. For example, city "A" with an empty toponymy shows "A".
     * When both are empty, the existing text stays.
     */
    private void showCity(String city, String toponymy) {
        if (!TextUtils.isEmpty(toponymy)) {
            tvLocation.setText(toponymy);
        } else if (!TextUtils.isEmpty(city)) {
            tvLocation.setText(city);
        }
    }

    /**
     * After login the page is reloaded for the user: bound institutions, messages and tasks.
     */
    public void loginSuccess() {
        if (tvLocation == null) {
            return;
        }
        // Runs a full reload, because the message dot, the task banner and the home request all
        // depend on the user id or the login status.
        refreshData();
    }

    /**
     * "exitapp": the user has to set a new password after login, so the main screen closes.
     */
    public void exitApp() {
        // Does nothing if initData was never called.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private void getHomeInfo() {
        // The default overload, used by refreshData, reads the city and coordinates stored under
        // these exact keys.
        getHomeInfo(SpUtils.keygetValue("HOME_LOCATION_CITY"), SpUtils.keygetValue("HOME_LOCCATION_LAT"),
                SpUtils.keygetValue("HOME_LOCCATION_LOT"));
    }

    private void getHomeInfo(String city, String latitude, String longitude) {
        // Sends the device type, the location, the current user id and a fixed work id.
        IApiWrapper.getInstance().getRetrofit().create(IHomeService.class)
                .getHomeInfo(IApiConstant.DEVICETYPE, city, latitude, longitude,
                        SpUtils.getUserID(), IConfigConstant.JPWORKID)
                .compose(new DefaultTransformer<HomeModel>())
                .subscribe(new LoadingSubscriber<HomeModel>(getActivity(), false) {
                    @Override
                    public void onNext(HomeModel homeModel) {
                        // The refresh spinner stops on every response, successful or not. onError
                        // stops it too.
                        refreshLayout.finishRefresh();
                        // Only resultcode "1" with a result updates the page. Unlike the other
                        // requests, a failure code is not passed on to the base subscriber.
                        if ("1".equals(homeModel.getResultcode()) && homeModel.getResult() != null) {
                            showHome(homeModel.getResult());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void showHome(HomeModel.Result result) {
        // A new FunctionAdapter is built on each response, with eight entries per page.
        functionVp.setAdapter(new FunctionAdapter(getActivity(), result, FUNCTION_PAGE_COUNT));
        bindingWorkList = result.getBindingWorkList();

        List<HomeModel.Result.RecommendWorkListBean> works = result.getRecommendWorkList();
        // The institution block is hidden when the list is null or empty, but the pager still gets
        // an adapter built from that list.
        boolean hasWorks = works != null && !works.isEmpty();
        get(R.id.ll_home_hospital).setVisibility(hasWorks ? View.VISIBLE : View.GONE);
        hospitalVp.setAdapter(new HomeHostiAdapter(getActivity(), works));

        List<HomeModel.Result.HotGoodsListBean> hotGoods = result.getHotGoodsList();
        // The hot-goods list goes straight to the adapter without a null check here.
        recommendServiceAdapter.notifyDataChanged(hotGoods, true);
    }

    private void getRecommendExpert() {
        IApiWrapper.getInstance().getRetrofit().create(IHomeService.class)
                .getHomeRecommendExpert()
                .compose(new DefaultTransformer<BaseModel<ExpertModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ExpertModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<ExpertModel> model) {
                        // On success, the expert block is shown only when at least one expert came
                        // back.
                        if ("1".equals(model.resultcode) && model.result != null) {
                            List<ExpertModel.WorkExpertBean> experts = model.result.getWorkExpert();
                            boolean hasExperts = experts != null && !experts.isEmpty();
                            get(R.id.ll_home_expert).setVisibility(hasExperts ? View.VISIBLE : View.GONE);
                            expertAdapter.notifyDataChanged(experts, true);
                        } else {
                            // A failure code goes to the base subscriber, and the block's
                            // visibility and list stay as they were.
                            super.onNext(model);
                        }
                    }
                });
    }

    private void getMicroClass() {
        IApiWrapper.getInstance().getRetrofit().create(IHomeService.class)
                .getHomeMicroClass("2", "1", "4")
                .compose(new DefaultTransformer<BaseModel<StudioClassroomListModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioClassroomListModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<StudioClassroomListModel> model) {
                        if ("1".equals(model.resultcode) && model.result != null) {
                            // The micro-class block is shown only when the returned list is
                            // non-empty.
                            List<StudioClassroomListModel.Listbean> classes = model.result.list;
                            boolean hasClasses = classes != null && !classes.isEmpty();
                            get(R.id.ll_home_microclass).setVisibility(hasClasses ? View.VISIBLE : View.GONE);
                            microClassAdapter.notifyDataChanged(classes, true);
                        } else {
                            // A failure code goes to the base subscriber, and the block's
                            // visibility and list stay as they were.
                            super.onNext(model);
                        }
                    }
                });
    }

    /**
     * Red dot on the message icon while any order, notice or notification message is unread.
     */
    public void initMsgTip() {
        // Returns before the view is bound.
        if (messageDot == null) {
            return;
        }
        // When logged out, the dot is hidden without any request.
        if (!SpUtils.getLoginStatus()) {
            messageDot.setVisibility(View.GONE);
            return;
        }
        IApiWrapper.getInstance().getRetrofit().create(IHomeService.class)
                .getMessageCenterData(SpUtils.getUserID(), "1", "1")
                .compose(new DefaultTransformer<BaseModel<MessageCenterDataModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<MessageCenterDataModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<MessageCenterDataModel> model) {
                        if ("1".equals(model.resultcode) && model.result != null) {
                            // Adds the three unread counts. For example, 0 + 2 + 0 = 2 shows the
                            // dot, and 0 + 0 + 0 hides it.
                            int unread = model.result.getOrderPushSum() + model.result.getNoticeSum()
                                    + model.result.getNotifySum();
                            messageDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }

    /**
     * The first pending task is shown above the institutions; tapping it opens the order's
     * supplementary information, which posts EventTasks when done.
     */
    public void getPendingTasksList() {
        // Returns before the view is bound.
        if (tvTask == null) {
            return;
        }
        // When logged out, the banner is hidden and the stored task is cleared, so a stale task
        // cannot be opened.
        if (!SpUtils.getLoginStatus()) {
            pendingTask = null;
            tvTask.setVisibility(View.GONE);
            return;
        }
        IApiWrapper.getApiService()
                .getPendingTasksList("1", "10", SpUtils.getUserID())
                .compose(new DefaultTransformer<BaseModel<PendingTadksListModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<PendingTadksListModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<PendingTadksListModel> model) {
                        // Only the first record is shown, even if more come back.
                        if ("1".equals(model.resultcode) && model.result != null
                                && model.result.records != null && !model.result.records.isEmpty()) {
                            pendingTask = model.result.records.get(0);
                            tvTask.setText(pendingTask.taskContent);
                            tvTask.setVisibility(View.VISIBLE);
                        } else {
                            // No record, or a failure code: the task is cleared and the banner
                            // hidden before the base subscriber sees the response.
                            pendingTask = null;
                            tvTask.setVisibility(View.GONE);
                            super.onNext(model);
                        }
                    }
                });
    }

    /**
     * Only newOrderFlow == 1 opens ServiceDetailActivity; anything else, or a failed request,
     * opens NewServiceDetailActivity. Type 1 marks the home page as the entry.
     */
    private void openServiceDetail(String categoryId, String wgpId, String workId, String imgUrl) {
        // The city is read when the user taps, so the detail screen gets the place that was
        // current then.
        String city = SpUtils.keygetValue("HOME_LOCATION_CITY");
        IApiWrapper.getApiService()
                .getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        // Only a successful response with newOrderFlow equal to 1 chooses the
                        // older screen. Any other value falls through to NewServiceDetailActivity.
                        if ("1".equals(model.resultcode) && model.result != null && model.result.newOrderFlow == 1) {
                            ServiceDetailActivity.open(getActivity(), categoryId, wgpId, workId, 1, "", "", "", "", "", city, imgUrl);
                        } else {
                            NewServiceDetailActivity.open(getActivity(), categoryId, wgpId, workId, 1, "", "", "", "", "", city, imgUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request still opens a detail screen, so the tap is never lost.
                        NewServiceDetailActivity.open(getActivity(), categoryId, wgpId, workId, 1, "", "", "", "", "", city, imgUrl);
                    }
                });
    }

    /**
     * The institutions the user is bound to; picking one opens its home page. With none bound
     * the institution list opens instead.
     */
    private void showMyHospital(View anchor) {
        // Logged out: the empty address opens login instead of the popup.
        if (!SpUtils.getLoginStatus()) {
            WebViewActivity.open(getActivity(), "");
            return;
        }
        ChooseHospitalPopupWindow popupWindow = new ChooseHospitalPopupWindow(getActivity());
        popupWindow.setData(bindingWorkList);
        // Whether the list is empty is decided by the popup after setData. In that case the full
        // institution list opens and no popup is shown.
        if (popupWindow.isDataEmpty()) {
            HospitalListActivity.open(getActivity());
            return;
        }
        popupWindow.setOnChooseWorkListener(new ChooseHospitalPopupWindow.OnChooseWorkListener() {
            @Override
            public void onChoose(HomeModel.Result.BindingWorkListBean work) {
                // Opens the chosen institution's page with its work id and the stored city.
                NewHospitalActivity.open(getActivity(), work.getWorkId(), "", "",
                        SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
            }
        });
        // The popup drops down from the tapped view.
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // A single check drops repeated taps for every case below.
        if (SingleClick.isSingle()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_home_location:
                // The chosen city comes back through the fragment's onActivityResult.
                ChooseCityActivity.openActivity(mActivity, 0, "", "", "", "");
                break;
            case R.id.tv_home_search:
                SearchActivity.open(getActivity(), 1);
                break;
            case R.id.tv_home_scan:
                ScanActivity.openActivity(mActivity, 1);
                break;
            case R.id.fl_home_message:
                // The message center needs login; otherwise the empty address opens the login
                // screen.
                if (SpUtils.getLoginStatus()) {
                    MessageCenterActivity.open(getActivity());
                } else {
                    WebViewActivity.open(getActivity(), "");
                }
                break;
            case R.id.tv_home_task:
                // A tap while no task is stored does nothing.
                if (pendingTask != null) {
                    SupplementaryInformationActivity.open(getActivity(), pendingTask.sourceId, pendingTask.workId);
                }
                break;
            case R.id.tv_home_my_hospital:
                showMyHospital(v);
                break;
            case R.id.tv_home_hospital_more:
                HospitalListActivity.open(getActivity());
                break;
            case R.id.tv_home_microclass_more:
                AllAirClassActivity.open(getActivity());
                break;
            default:
                break;
        }
    }
}
