/*
 * Runs the home screen: it shows the user's city and address through the HomeDelegate view, and at
 * creation it loads a promotional picture and may show it in a dialog. Location values reach
 * shared preferences under the HOME_LOCATION_* and HOME_LOCCATION_* keys from three places: the
 * map SDK callback, a selection screen's result, or a cached copy from the same day. Each of these
 * paths ends in viewDelegate.setLocationCity with city, latitude, longitude and place name.
 * EventBus subscribers, registered in onCreate and unregistered in onDestroy, re-read those
 * preferences or trigger other view refreshes.
 */
package com.bralaria.cyl.findnurse.ui.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.dialog.DialogNursePromotion;
import com.bralaria.cyl.findnurse.event.EventAddressResult;
import com.bralaria.cyl.findnurse.event.EventLoginSuccess;
import com.bralaria.cyl.findnurse.event.EventSelectAddress;
import com.bralaria.cyl.findnurse.event.EventTasks;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.PictureByzoneModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.home.delegate.HomeDelegate;
import com.bralaria.cyl.findnurse.ui.mine.activity.InvitationActivity;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragmentPresenter<HomeDelegate> {
    /**
     * Holds the one instance for the whole process, so getInstance returns the same fragment
     * object on every call after the first.
     */
    private static HomeFragment homeFragment = null;
    private DialogConfirm mDialogComment;

    /**
     * Uses double-checked creation: the lock on the class is taken only while no instance exists,
     * and later calls return the stored instance without locking.
     */
    public static HomeFragment getInstance() {
        if (homeFragment == null) {
            synchronized (HomeFragment.class) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
            }
        }
        return homeFragment;
    }

    @Override
    protected Class<HomeDelegate> getDelegateClass() {
        return HomeDelegate.class;
    }

    /**
     * Private, so getInstance is the only way to create the fragment.
     */
    private HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the delegate the child fragment manager, so any fragments it hosts are nested
        // under this fragment rather than the activity.
        viewDelegate.setFragmentManager(getChildFragmentManager());
        // Registration here must stay paired with the unregister in onDestroy, because EventBus
        // rejects registering a subscriber that is already registered.
        EventBus.getDefault().register(this);
        viewDelegate.initData(getActivity());
        getPictureByZone();
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        // The block runs only on API 23+ when coarse location permission is not granted. In that
        // case the cached location is shown only if the stored date string equals today's
        // formatted date and a city is cached. Otherwise this method sets no location.
        if (Build.VERSION.SDK_INT >= 23
                && MyApplication.mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && MyApplication.mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            //获取上次定位时间
            String lo_time = SpUtils.keygetValue("CLONE_LOCATION_TIME");

            String c_time = CodeUtils.formatDate();
            //同一天内使用已缓存的定位信息
            if (lo_time.equals(c_time)) {
                LogUtils.dNormal("LOCATION_CITY===" + SpUtils.keygetValue("HOME_LOCATION_TOPONYMY"));
                if (!TextUtils.isEmpty(SpUtils.keygetValue("HOME_LOCATION_CITY"))) {
                    String loc_city = SpUtils.keygetValue("HOME_LOCATION_CITY");
                    String loc_toponymy = SpUtils.keygetValue("HOME_LOCATION_TOPONYMY");
                    String loc_lat = SpUtils.keygetValue("HOME_LOCCATION_LAT");
                    String loc_lot = SpUtils.keygetValue("HOME_LOCCATION_LOT");
                    viewDelegate.setLocationCity(loc_city, loc_lat, loc_lot, loc_toponymy);
                }
            }
        }
    }

    /**
     * 获取专区图片，有则弹出推广对话框
     */
    private void getPictureByZone() {
        // The request is sent once per onCreate, with fixed arguments.
        IApiWrapper.getApiService().getPictureByZone("1", "1", "132", "0")
                .compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BasesModel<List<PictureByzoneModel>>>(getActivity(), false) {
            @Override
            public void onNext(BasesModel<List<PictureByzoneModel>> pictureByzoneModel) {
                // On a success code only the first picture's imageUrl is used. A null or empty
                // list shows no dialog, and other result codes are passed to the base subscriber's
                // onNext.
                if (pictureByzoneModel.resultcode == IApiConstant.SUCCESS_CODES) {
                    if (pictureByzoneModel.result == null || pictureByzoneModel.result.size() == 0) {
                        return;
                    }
                    new DialogNursePromotion(getActivity(), pictureByzoneModel.result.get(0).imageUrl, new DialogNursePromotion.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            // Confirming the dialog opens the invitation screen for a logged-in
                            // user; otherwise it opens a web view with an empty string argument.
                            if (SpUtils.getLoginStatus()) {
                                InvitationActivity.open(getActivity());
                            } else {
                                WebViewActivity.open(getActivity(), "");
                            }
                        }
                    }).showDialog(getFragmentManager(), "dialogNursePromotion");
                } else {
                    super.onNext(pictureByzoneModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors get only the base subscriber's handling; no dialog is shown.
                super.onError(e);
            }
        });
    }

    private static final int REQUEST_READ_LOCATION = 0x120;

    /**
     * Each startLocation call replaces both fields with new objects; the previous client is not
     * stopped here.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 开启定位
     */
    public void startLocation() {
        LogUtils.dNormal("startLocation");
        try {
            // Asks for a single high-accuracy fix with address resolution, active Wi-Fi scanning
            // and mock locations disabled; the interval is set to 2000 ms.
            mLocationClient = new AMapLocationClient(MyApplication.mContext);
            mLocationClient.setLocationListener(mLocationListener);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(2000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            // Any exception while creating or starting the client is rethrown unchecked, so it
            // reaches the caller instead of leaving the fragment without a location.
            throw new RuntimeException(e);
        }

    }

    /**
     * Receives the SDK result. It saves a successful fix to preferences, then always shows
     * whatever the preferences hold.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            LogUtils.dNormal("onLocationChanged");
            String city = "";
            String latitude = "";
            String longitude = "";
            String toponymy = "";
            // In the AMap SDK an error code of 0 means the fix succeeded; a null or failed result
            // skips all writes.
            if (null != amapLocation && amapLocation.getErrorCode() == 0) {
                latitude = String.valueOf(amapLocation.getLatitude());
                SpUtils.keyputValue("HOME_LOCCATION_LAT", latitude);
                longitude = String.valueOf(amapLocation.getLongitude());
                SpUtils.keyputValue("HOME_LOCCATION_LOT", longitude);
                // The province key falls back to the city when the SDK gives no province, and the
                // district key does the same just below.
                if (TextUtils.isEmpty(amapLocation.getProvince())) {
                    SpUtils.keyputValue("HOME_LOCATION_PROVINCE", amapLocation.getCity());
                } else {
                    SpUtils.keyputValue("HOME_LOCATION_PROVINCE", amapLocation.getProvince());
                }
                city = amapLocation.getCity();
                SpUtils.keyputValue("HOME_LOCATION_CITY", city);
                if (TextUtils.isEmpty(amapLocation.getDistrict())) {
                    SpUtils.keyputValue("HOME_LOCATION_AD", amapLocation.getCity());
                } else {
                    SpUtils.keyputValue("HOME_LOCATION_AD", amapLocation.getDistrict());
                }
                // The place name is chosen in order: the AOI name, else the street plus the street
                // number joined with no space (street "X Road", number "5" gives "X Road5"), else
                // the city.
                toponymy = amapLocation.getAoiName();//地址
                if (TextUtils.isEmpty(toponymy)) {
                    toponymy = amapLocation.getStreet() + amapLocation.getStreetNum();
                    if (TextUtils.isEmpty(toponymy)) {
                        toponymy = amapLocation.getCity();
                    }
                }
                SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", toponymy);
            }
            // The non-empty stored values override the local ones. After a failed fix the last
            // saved location is still shown; if nothing was ever saved, empty strings are passed.
            String loc_city = SpUtils.keygetValue("HOME_LOCATION_CITY");
            if (!TextUtils.isEmpty(loc_city)) {
                city = loc_city;
            }
            String loc_toponymy = SpUtils.keygetValue("HOME_LOCATION_TOPONYMY");
            if (!TextUtils.isEmpty(loc_toponymy)) {
                toponymy = loc_toponymy;
            }
            String loc_lat = SpUtils.keygetValue("HOME_LOCCATION_LAT");
            if (!TextUtils.isEmpty(loc_lat)) {
                latitude = loc_lat;
            }
            String loc_lot = SpUtils.keygetValue("HOME_LOCCATION_LOT");
            if (!TextUtils.isEmpty(loc_lot)) {
                longitude = loc_lot;
            }
            viewDelegate.setLocationCity(city, latitude, longitude, toponymy);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String city = data.getStringExtra("select_city_name");
        String latitude = data.getStringExtra("select_city_lat");
        String longitude = data.getStringExtra("select_city_lon");
        String toponymy = data.getStringExtra("toponymy");
        // The city is stored as given. The place name falls back to the city, and a missing
        // latitude or longitude keeps the previously stored value, so the new city can be shown
        // with coordinates from an earlier location.
        SpUtils.keyputValue("HOME_LOCATION_CITY", city);
        if (TextUtils.isEmpty(toponymy)) {
            toponymy = city;
        }
        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", toponymy);
        if (!TextUtils.isEmpty(latitude)) {
            SpUtils.keyputValue("HOME_LOCCATION_LAT", latitude);
        } else {
            latitude = SpUtils.keygetValue("HOME_LOCCATION_LAT");
        }
        if (!TextUtils.isEmpty(longitude)) {
            SpUtils.keyputValue("HOME_LOCCATION_LOT", longitude);
        } else {
            longitude = SpUtils.keygetValue("HOME_LOCCATION_LOT");
        }
        viewDelegate.setLocationCity(city, latitude, longitude, toponymy);
    }

    /**
     * 地址变更后刷新定位城市
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddress(EventAddressResult mAddress) {
        if (null == mAddress) {
            return;
        }
        String city = SpUtils.keygetValue("HOME_LOCATION_CITY");
        String latitude = SpUtils.keygetValue("HOME_LOCCATION_LAT");
        String longitude = SpUtils.keygetValue("HOME_LOCCATION_LOT");
        String toponymy = SpUtils.keygetValue("HOME_LOCATION_TOPONYMY");
        viewDelegate.setLocationCity(city, latitude, longitude, toponymy);
    }

    /**
     * 选择地址后刷新定位城市
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddress(EventSelectAddress mAddress) {
        if (null == mAddress) {
            return;
        }
        if (mAddress.Code == 1) {
            String city = SpUtils.keygetValue("HOME_LOCATION_CITY");
            String latitude = SpUtils.keygetValue("HOME_LOCCATION_LAT");
            String longitude = SpUtils.keygetValue("HOME_LOCCATION_LOT");
            String toponymy = SpUtils.keygetValue("HOME_LOCATION_TOPONYMY");
            viewDelegate.setLocationCity(city, latitude, longitude, toponymy);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toggleMsgTip(String msg) {
        if ("initMessage".equals(msg)) {
            viewDelegate.initMsgTip();
        } else if ("exitapp".equals(msg)) {
            viewDelegate.exitApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(EventLoginSuccess success) {
        // Any login-success event lets the delegate update for the logged-in state.
        viewDelegate.loginSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTasks(EventTasks success) {
        // Each EventTasks post makes the delegate reload the pending task list.
        viewDelegate.getPendingTasksList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the cached singleton gets no further events once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
