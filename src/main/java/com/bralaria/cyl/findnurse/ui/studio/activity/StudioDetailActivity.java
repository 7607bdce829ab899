/*
 * Shows an expert studio's detail page. It reads the studio id, a linked city name and a type flag
 * from the launching intent, then fetches the work bound to that studio. When type is 1, it asks
 * the server whether the relevant city is served before handing the studio id to the delegate. The
 * check's result code decides the next step: show the studio, open a city chooser, open an error
 * page and finish, or ask the user to switch city. The current city lives in SpUtils keys shared
 * with other screens; switching city rewrites those keys, posts an EventAddressResult and reruns
 * the check. The page also handles sharing, a reminder line with a clickable phone number that
 * leads to a permission-gated call, and finishing on several EventBus events; registration happens
 * in bindEvenListener and is undone in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.studio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.constant.ICodeConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogOtheraddress;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventAddressResult;
import com.bralaria.cyl.findnurse.event.EventFinishHospital;
import com.bralaria.cyl.findnurse.event.EventFinishStudio;
import com.bralaria.cyl.findnurse.event.EventOtherAddress;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.CheckModel;
import com.bralaria.cyl.findnurse.model.CheckNextModel;
import com.bralaria.cyl.findnurse.model.RemindModel;
import com.bralaria.cyl.findnurse.model.WorkExpertStudioBindingWorkModel;
import com.bralaria.cyl.findnurse.ui.home.activity.ChooseCityActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ErrorOtheraddressActivity;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalpcialistsFragment;
import com.bralaria.cyl.findnurse.ui.studio.delegate.StudioDetailDelegate;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.ShareUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter side of the page: the StudioDetailDelegate named by getDelegateClass holds the views
 * and the loaded studio data (viewDelegate.result), while this class wires clicks, network calls,
 * dialogs and bus events.
 */
public class StudioDetailActivity extends BaseActivityPresenter<StudioDetailDelegate> implements View.OnClickListener {
    private static final int ACTION_SELECT_CITY = 260;
    /**
     * Reminder text view, looked up in bindEvenListener and filled only by getRemind, which sets
     * its visibility, text and clickable span.
     */
    private TextView tv_studiodetail_hit;
    /**
     * Phone number taken from the reminder response; both the span's confirm dialog and call()
     * read it, so it must be set by getRemind before a call is placed.
     */
    private String phone;
    /**
     * Explanation dialog kept as a field so the permission observer's onComplete can dismiss the
     * same instance that requestCallPhone showed.
     */
    private DialogPermissions dialogPermissions;
    private String[] mPermissions = new String[]{Manifest.permission.CALL_PHONE};//动态权限
    private static final int REQUEST_CODE_CALL_PHONE = 0X67;
    /**
     * Studio id from the intent; it is sent with every request on this page and embedded in the
     * share path.
     */
    private String studioId;
    /**
     * Read from the intent, but open() never puts a workId extra, so it is null until
     * getWorkExpertStudioBindingWork replaces it with the id from the server; later checks and the
     * share path use that server value.
     */
    private String workId;
    /**
     * City named by the link that opened the page; whether it is empty and whether it matches the
     * stored city choose the branch in isWorkGoodsDetails.
     */
    private String linkCityName;
    /**
     * Defaults to 0 when the TYPE extra is missing; only the value 1 runs the city check, and any
     * other value shows the studio straight away.
     */
    private int type;
    /**
     * Set in bindEvenListener before the first request, because each LoadingSubscriber is built
     * with this context.
     */
    private Context mContext;
    /**
     * Base path of the shared page; onClick appends the studio id, user id, stored city and workId
     * as query parameters.
     */
    private String pageUrl = "pages/home/studio/index";

    @Override
    protected Class<StudioDetailDelegate> getDelegateClass() {
        return StudioDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        // mContext is assigned before anything else because the request below builds its
        // subscriber with it; registering on the bus before the request means finish events posted
        // while it is in flight are still received.
        super.bindEvenListener();
        mContext = this;
        statisticsUtils.Statistics(StudioDetailActivity.class.getSimpleName());
        // Without this registration none of the @Subscribe handlers below fire; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        studioId = getIntent().getStringExtra("studioId");
        workId = getIntent().getStringExtra("workId");
        linkCityName = getIntent().getStringExtra("linkCityName");
        type = getIntent().getIntExtra("TYPE", 0);
        // Starts the asynchronous chain studio → bound work → optional city check. The views below
        // are looked up after the request starts, so nothing in this chain may touch
        // tv_studiodetail_hit.
        getWorkExpertStudioBindingWork();
        tv_studiodetail_hit = viewDelegate.get(R.id.tv_studiodetail_hit);
        viewDelegate.get(R.id.ll_studiodetail_share).setOnClickListener(this);
        viewDelegate.get(R.id.iv_studiodetail_back).setOnClickListener(this);
    }

    /**
     * 通过专家工作室id获取专家工作室绑定的工作
     */
    public void getWorkExpertStudioBindingWork() {
        // Looks up the work bound to studioId. On resultcode "1" it stores the returned workId,
        // then runs the city check when type is 1 or shows the studio directly otherwise. Any
        // other resultcode toasts the server message and falls through to the base subscriber's
        // handling.
        IApiWrapper.getApiService().getWorkExpertStudioBindingWork(studioId)
                .compose(new DefaultTransformer<BaseModel<WorkExpertStudioBindingWorkModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertStudioBindingWorkModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<WorkExpertStudioBindingWorkModel> workAddressModelBaseModel) {
                        if (workAddressModelBaseModel.resultcode.equals("1")) {
                            // Must be stored before isWorkGoodsDetails runs, because every
                            // CheckModel built there copies this field into its request body.
                            workId = workAddressModelBaseModel.result.workId;
                            if (type == 1) {
                                isWorkGoodsDetails();
                            } else {
                                viewDelegate.setStudio(studioId);
                            }
                        } else {
                            ToastUtils.showToast(workAddressModelBaseModel.msg);
                            super.onNext(workAddressModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then the exception message is toasted;
                        // the city check callbacks below only run the base handling.
                        super.onError(e);
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    /**
     * 检查城市是否开通该工作室服务
     */
    private void isWorkGoodsDetails() {
        LogUtils.dNormal("linkCityName=" + linkCityName + "LOCATION_CITY=" + SpUtils.keygetValue("HOME_LOCATION_CITY"));
        // Three branches share one request shape. First, a non-empty link city that equals the
        // stored HOME_LOCATION_CITY: on 200 the studio is shown at once. Second, a non-empty link
        // city that differs: the check uses the link city, and on 200 the user is asked whether to
        // switch. Third, an empty link city: the check uses the stored city, and on 200 the user
        // is asked to confirm.
        if (!TextUtils.isEmpty(linkCityName)) {
            if (SpUtils.keygetValue("HOME_LOCATION_CITY").equals(linkCityName)) {
                String locationCity = linkCityName;
                // The request body is a CheckModel serialized by Gson; workGoodsPublishId is sent
                // empty while workId and workExpertStudioId identify the studio's work.
                final CheckModel checkModel = new CheckModel();
                checkModel.type = 3;//3：专家工作室
                checkModel.cityName = locationCity;
                checkModel.workGoodsPublishId = "";
                checkModel.workId = workId;
                checkModel.workExpertStudioId = studioId;
                Gson gson = new Gson();
                String json = gson.toJson(checkModel);
                // The JSON string is posted as a UTF-8 application/json body through the okhttp3
                // RequestBody.create(MediaType, String) overload.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(body).compose(new DefaultTransformer<BaseModel<CheckNextModel>>()).subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<CheckNextModel> noticeModelBaseModel) {
                        // resultcode "1" only means the call succeeded; the service verdict is in
                        // result.code. The same code table (409/410 → error page mode 2, 401/402 →
                        // error page mode 3, 411 → chooser with studioId, 403 → chooser without
                        // it) is repeated in the other two branches and in onActivityResult, so
                        // any change must be made in all four places.
                        if (noticeModelBaseModel.resultcode.equals("1")) {
                            if (noticeModelBaseModel.result.code == 200) {
                                //返回200时 1、可以就直接进入该工作,该工作有服务,去获取工作的分类详情
                                viewDelegate.setStudio(studioId);
                                // Besides showing the studio, this asks the instance returned by
                                // HospitalpcialistsFragment.getInstance() to load the work's
                                // categories; the 200 case in onActivityResult does not make this
                                // call.
                                HospitalpcialistsFragment.getInstance().getWorkCategory(workId);
                            } else if (noticeModelBaseModel.result.code == 409) {
                                ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                                // finish() right after opening the error page removes this page
                                // from the back stack, so returning from the error page does not
                                // land here again.
                                finish();
                            } else if (noticeModelBaseModel.result.code == 410) {
                                ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                                finish();
                            } else if (noticeModelBaseModel.result.code == 411) {
                                // Unlike the error-page cases, the page is not finished, so it
                                // stays beneath the chooser.
                                ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                            }else if (noticeModelBaseModel.result.code == 401) {
                                ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                                finish();
                            } else if (noticeModelBaseModel.result.code == 402) {
                                ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                                finish();
                            } else if (noticeModelBaseModel.result.code == 403) {
                                ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                            } else {
                                // Unknown result codes toast the result's own msg and then reach
                                // the base subscriber.
                                ToastUtils.showToast(noticeModelBaseModel.result.msg);
                                super.onNext(noticeModelBaseModel);
                            }

                        } else {
                            ToastUtils.showToast(noticeModelBaseModel.msg);
                            super.onNext(noticeModelBaseModel);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures here get only base handling, with no extra toast.
                        super.onError(e);
                    }
                });
            } else {
                // The stored city differs from the link city, so the check is sent for the link
                // city rather than for the user's current location.
                String locationCity = linkCityName;
                final CheckModel checkModel = new CheckModel();
                checkModel.type = 3;//3：专家工作室
                checkModel.cityName = locationCity;
                checkModel.workGoodsPublishId = "";
                checkModel.workId = workId;
                checkModel.workExpertStudioId = studioId;
                Gson gson = new Gson();
                String json = gson.toJson(checkModel);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(body).compose(new DefaultTransformer<BaseModel<CheckNextModel>>()).subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<CheckNextModel> noticeModelBaseModel) {
                        if (noticeModelBaseModel.resultcode.equals("1")) {
                            if (noticeModelBaseModel.result.code == 200) {
                                //返回200时 提示工作室服务城市
                                new DialogOtheraddress("当前工作室服务城市为【" + linkCityName + "】", "继续预约", "切换城市", new DialogOtheraddress.DialogCommentInterfaca() {
                                    @Override
                                    public void onConfirmListener() {
                                        //切换到工作室服务城市
                                        getLatlon(linkCityName);
                                    }

                                    @Override
                                    public void onCancelListener() {
                                        // Chooser mode 3 is passed the studio id, with a softer
                                        // hint than the 411 case.
                                        ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "您可选择以下城市预约服务");
                                    }
                                }).showDialog(getSupportFragmentManager(), "ll_smd_hint");
                            } else if (noticeModelBaseModel.result.code == 409) {
                                ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                                finish();
                            } else if (noticeModelBaseModel.result.code == 410) {
                                ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                                finish();
                            } else if (noticeModelBaseModel.result.code == 411) {
                                ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                            }else if (noticeModelBaseModel.result.code == 401) {
                                ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                                finish();
                            } else if (noticeModelBaseModel.result.code == 402) {
                                ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                                finish();
                            } else if (noticeModelBaseModel.result.code == 403) {
                                ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                            }else {
                                ToastUtils.showToast(noticeModelBaseModel.result.msg);
                                super.onNext(noticeModelBaseModel);
                            }

                        } else {
                            ToastUtils.showToast(noticeModelBaseModel.msg);
                            super.onNext(noticeModelBaseModel);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
            }
        } else {
            // With no link city, the check is sent for whatever city is currently stored.
            String locationCity = SpUtils.keygetValue("HOME_LOCATION_CITY");
            final CheckModel checkModel = new CheckModel();
            checkModel.type = 3;//3：专家工作室
            checkModel.cityName = locationCity;
            checkModel.workGoodsPublishId = "";
            checkModel.workId = workId;
            checkModel.workExpertStudioId = studioId;
            Gson gson = new Gson();
            String json = gson.toJson(checkModel);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            IApiWrapper.getApiService().check(body).compose(new DefaultTransformer<BaseModel<CheckNextModel>>()).subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                @Override
                public void onNext(BaseModel<CheckNextModel> noticeModelBaseModel) {
                    if (noticeModelBaseModel.resultcode.equals("1")) {
                        if (noticeModelBaseModel.result.code == 200) {
                            //返回200时 1、去获取工作的分类详情
                            new DialogOtheraddress("当前工作室服务城市为【" + SpUtils.keygetValue("HOME_LOCATION_CITY") + "】", "继续预约", "切换城市", new DialogOtheraddress.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    viewDelegate.setStudio(studioId);
                                    HospitalpcialistsFragment.getInstance().getWorkCategory(workId);
                                }

                                @Override
                                public void onCancelListener() {
                                    ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "您可选择以下城市预约服务");
                                }
                            }).showDialog(getSupportFragmentManager(), "ll_smd_hint");
                        } else if (noticeModelBaseModel.result.code == 409) {
                            ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 410) {
                            ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 411) {
                            ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                        }else if (noticeModelBaseModel.result.code == 401) {
                            ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 402) {
                            ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 403) {
                            ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                        } else {
                            ToastUtils.showToast(noticeModelBaseModel.result.msg);
                            super.onNext(noticeModelBaseModel);
                        }

                    } else {
                        ToastUtils.showToast(noticeModelBaseModel.msg);
                        super.onNext(noticeModelBaseModel);

                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Only base error handling, as in the other check subscribers.
                    super.onError(e);
                }
            });
        }

    }

    /**
     * Geocodes cityName with the AMap GeocodeSearch service asynchronously. On a usable result it
     * caches the city, a toponymy string, and the latitude and longitude in SpUtils, posts the
     * address event, and reruns isWorkGoodsDetails so the check sees the new city. The method
     * returns before any of this happens.
     */
    private void getLatlon(final String cityName) {
        //获取城市所在经纬度
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Only callback code 1000 is acted on; any other code returns without a toast or
                // any change.
                if (i == 1000) {
                    // A null result or an empty address list shows the error toast; otherwise the
                    // first address is taken as the city's location.
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double lat = address.getLatLonPoint().getLatitude();
                        double lon = address.getLatLonPoint().getLongitude();
                        String locationCity = cityName;
                        // The toponymy value is the city name with a fixed suffix appended, the
                        // same form onActivityResult stores.
                        String locationTopOnymy = cityName + "政府";
                        // Coordinates are cached as strings through concatenation; for example, a
                        // latitude of 39.5 becomes "39.5".
                        String locationLat = "" + lat;
                        String locationLot = "" + lon;
                        //缓存位置
                        SpUtils.keyputValue("HOME_LOCATION_CITY", locationCity);
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", locationTopOnymy);
                        SpUtils.keyputValue("HOME_LOCCATION_LAT", locationLat);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", locationLot);

                        StudioDetailActivity.this.addressResult();
                        /**
                         * 再去判断是否该定位的城市是有服务的，可以直接获取该工作的分类数据
                         */
                        isWorkGoodsDetails();
                    } else {
                        ToastUtils.showToast("地址名出错");
                    }
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }
        });
        // 第一个参数表示地址名，第二个参数表示查询城市
        GeocodeQuery query = new GeocodeQuery(cityName.trim(), cityName.trim());
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Loads the reminder for the given work id. The argument is passed straight through, and the
     * workId field is neither read nor updated.
     */
    public void setWorkid(String workId) {
        getRemind(workId);
    }

    /**
     * Launch helper. It puts studioId, linkCityName and TYPE, but no workId, so the page always
     * learns its work from the server. Pass type 1 to get the city availability check.
     */
    public static void open(Context context, String studioId, String linkCityName, int type) {
        Intent intent = new Intent(context, StudioDetailActivity.class);
        intent.putExtra("studioId", studioId);
        intent.putExtra("linkCityName", linkCityName);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sharing reads name and imageUrl from viewDelegate.result, so the studio data must
            // already be loaded. The path is pageUrl plus id, appointUserId and code (both the
            // user id), the stored city and workId; for example, a studioId of "7" yields
            // "pages/home/studio/index?id=7&appointUserId=…".
            case R.id.ll_studiodetail_share:
                //工作室分享
                new ShareUtils(mContext, this).showShare(viewDelegate.result.name, viewDelegate.result.imageUrl,"gh_72ffbea63910",pageUrl + "?id=" + studioId+"&appointUserId="+SpUtils.getUserID()+
                        "&cityName="+SpUtils.keygetValue("HOME_LOCATION_CITY")+"&code="+SpUtils.getUserID()+"&workId="+workId);
                // The share is recorded on the server right after the share UI is shown, without
                // waiting for the user to complete it.
                addShare(studioId);
                break;
            case R.id.iv_studiodetail_back:
                finish();
                break;
        }
    }

    //获取提醒信息
    private void getRemind(String workId) {
        // Success is judged by comparing resultcode with IApiConstant.SUCCESS_CODES using ==,
        // unlike the string equals("1") checks elsewhere. A null result hides the line and stops.
        // Otherwise the line is visible if either remindStr or remindPhone is non-empty.
        IApiWrapper.getApiService().getRemind(workId).compose(new DefaultTransformer<BasesModel<RemindModel>>()).subscribe(new LoadingSubscriber<BasesModel<RemindModel>>(mContext, false) {
            @Override
            public void onNext(BasesModel<RemindModel> basesModels) {
                if (basesModels.resultcode == IApiConstant.SUCCESS_CODES) {
                    if (basesModels.result != null) {
                        tv_studiodetail_hit.setVisibility(View.VISIBLE);
                    } else {
                        tv_studiodetail_hit.setVisibility(View.GONE);
                        return;
                    }
                    if (!TextUtils.isEmpty(basesModels.result.remindStr) || !TextUtils.isEmpty(basesModels.result.remindPhone)) {
                        tv_studiodetail_hit.setVisibility(View.VISIBLE);
                    } else {
                        tv_studiodetail_hit.setVisibility(View.GONE);
                    }
                    // Text is set only when remindStr is present. If only remindPhone is present,
                    // the view is made visible but this method leaves its text unchanged.
                    if (!TextUtils.isEmpty(basesModels.result.remindStr)) {
                        tv_studiodetail_hit.setText(basesModels.result.remindStr);
                        if (!TextUtils.isEmpty(basesModels.result.remindPhone)) {
                            //不为空，显示电话
                            phone = basesModels.result.remindPhone;
                            // The shown text is remindStr followed directly by the phone, and the
                            // span covers only the phone part. For a 6-character remindStr and an
                            // 11-digit phone, the span runs from 6 to 17.
                            SpannableString spanableInfo = new SpannableString(basesModels.result.remindStr + basesModels.result.remindPhone);
                            spanableInfo.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Confirming the dialog leads to requestCallPhone, which
                                    // handles the permission before any call is made.
                                    if (!SingleClick.isSingle()) {
                                        new DialogComment(phone,new DialogComment.DialogCommentInterfaca() {
                                            @Override
                                            public void onConfirmListener() {
                                                requestCallPhone();
                                            }
                                        }).show(getSupportFragmentManager(), "consultdialog");
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // super keeps the default link styling, such as underline, and
                                    // then the colour is replaced with the app's color0076FF
                                    // resource.
                                    ds.setColor(mContext.getResources().getColor(R.color.color0076FF));
                                }
                            }, basesModels.result.remindStr.length(), basesModels.result.remindStr.length() + basesModels.result.remindPhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//电话号码部分可点击
                            // Without LinkMovementMethod the TextView does not forward touches to
                            // the ClickableSpan, so the phone would not respond.
                            tv_studiodetail_hit.setMovementMethod(LinkMovementMethod.getInstance());
                            tv_studiodetail_hit.setText(spanableInfo);
                            // A transparent highlight hides the selection background that
                            // LinkMovementMethod would otherwise draw while the span is pressed.
                            tv_studiodetail_hit.setHighlightColor(Color.TRANSPARENT);
                            viewDelegate.h = 375;
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //添加分享记录
    private void addShare(String studioId) {
        // Nothing is sent for an empty or null studio id. A successful response (resultcode "1")
        // is ignored silently, and only other codes reach base handling.
        if (!TextUtils.isEmpty(studioId)) {
            //type 3 为Studio类型
            IApiWrapper.getApiService().addShare("3", studioId, "1", "1", studioId, SpUtils.getUserID())
                    .compose(new DefaultTransformer<BaseModel>())
                    .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {
                        @Override
                        public void onNext(BaseModel baseModel) {
                            if (!baseModel.resultcode.equals("1")) {
                                super.onNext(baseModel);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    //点击拨打电话按钮
    private void requestCallPhone() {
        // The explanation dialog is shown before the system permission prompt and stays up until
        // the request stream completes.
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限", "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions is bound to this activity. request emits one Boolean for CALL_PHONE and
        // then completes.
        RxPermissions rxPermissions2 = new RxPermissions(StudioDetailActivity.this);
        rxPermissions2.request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // If granted, the call starts immediately. If refused, a dialog offers to open the
                // app's permission settings page through PermissionSettingPageUtils.
                if (aBoolean) {
                    call();
                } else {
                    new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                        }
                    }).show(getSupportFragmentManager(), "dialogAuthority");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // onComplete follows onNext, so the explanation dialog is dismissed after the
                // grant or refusal has been handled.
                dialogPermissions.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.dNormal("resultCode=" + resultCode + "requestCode=" + requestCode);
        // Reacts only to a successful result for ICodeConstant.ACTION_SELECT_CITY that carries
        // data. The ACTION_SELECT_CITY field in this class is not the one compared here.
        if (resultCode == RESULT_OK && requestCode == ICodeConstant.ACTION_SELECT_CITY && data != null) {
            String locationCity = data.getStringExtra("select_city_name");
            // The toponymy is built from the selected city name with the same suffix getLatlon
            // uses.
            String locationTopOnymy = data.getStringExtra("select_city_name") + "政府";
            //获取选择的城市
            String locationLat = data.getStringExtra("select_city_lat");
            String locationLot = data.getStringExtra("select_city_lon");
            //缓存位置
            SpUtils.keyputValue("HOME_LOCATION_CITY", locationCity);
            SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", locationTopOnymy);
            SpUtils.keyputValue("HOME_LOCCATION_LAT", locationLat);
            SpUtils.keyputValue("HOME_LOCCATION_LOT", locationLot);
            // The selected city is cached and announced before the check, so other screens update
            // even if the check sends the user elsewhere.
            addressResult();
            /**
             * 先去判断该城市是否有该工作室服务
             */
            final CheckModel checkModel = new CheckModel();
            checkModel.type = 3;//3：专家工作室
            checkModel.cityName = locationCity;
            checkModel.workGoodsPublishId = "";
            checkModel.workId = workId;
            checkModel.workExpertStudioId = studioId;
            Gson gson = new Gson();
            String json = gson.toJson(checkModel);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            IApiWrapper.getApiService().check(body).compose(new DefaultTransformer<BaseModel<CheckNextModel>>()).subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                @Override
                public void onNext(BaseModel<CheckNextModel> noticeModelBaseModel) {
                    if (noticeModelBaseModel.resultcode.equals("1")) {
                        if (noticeModelBaseModel.result.code == 200) {
                            // On 200 this path only hands the studio id to the delegate; unlike
                            // isWorkGoodsDetails, it does not ask the fragment for work
                            // categories.
                            viewDelegate.setStudio(studioId);
                        } else if (noticeModelBaseModel.result.code == 409) {
                            ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 410) {
                            ErrorOtheraddressActivity.open(mContext,2, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 411) {
                            ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                        }else if (noticeModelBaseModel.result.code == 401) {
                            ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 402) {
                            ErrorOtheraddressActivity.open(mContext,3, workId, checkModel.cityName);
                            finish();
                        } else if (noticeModelBaseModel.result.code == 403) {
                            ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                        } else {
                            ToastUtils.showToast(noticeModelBaseModel.result.msg);
                            super.onNext(noticeModelBaseModel);
                        }

                    } else {
                        ToastUtils.showToast(noticeModelBaseModel.msg);
                        super.onNext(noticeModelBaseModel);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    public void call() {
        // ACTION_CALL dials directly and needs CALL_PHONE; it is reached only from
        // requestCallPhone after the grant.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishStudio(EventFinishStudio event) {
        if (event == null)
            return;
        if (event.Code == 1) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishHospital(EventFinishHospital event) {
        if (event == null)
            return;
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult result_message) {
        if (result_message == null)
            return;
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventOtherAddress event) {
        if (event == null)
            return;
        if (event.Code == 1) {
            finish();
        }
    }

    public void sendPayResult() {
        // Posts a Code 1 EventWXResult to every registered subscriber, then closes this page.
        EventWXResult result = new EventWXResult();
        result.Code = 1;
        EventBus.getDefault().post(result);
        finish();
    }

    /**
     * 发送地址更新消息
     */
    public void addressResult() {
        // Called after the SpUtils location keys have been rewritten (from getLatlon and
        // onActivityResult), so subscribers that react to the Code 1 event read the new city.
        EventAddressResult event = new EventAddressResult();
        event.Code = 1;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown, pairing with the register call in bindEvenListener
        // so the bus no longer holds this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
