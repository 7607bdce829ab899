/*
 * Lets the user pick an address from a map and returns it to the caller. onCreate reads a city and
 * a coordinate pair from the launching intent and asks for location permission. When permission is
 * granted, it drops a bouncing marker there and runs a paged 1000 m nearby POI search, and panning
 * the map repeats this at the new centre. Typing shows input tips limited to mCity, and a city
 * picked in another screen is geocoded and re-centred on. Tapping a row in either list may store
 * the address locally (type 1), puts it on the intent as the result, posts an event and finishes;
 * mCity, Province, lp, currentPage and list are state shared by these callbacks and adapters.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventAddressResult;
import com.bralaria.cyl.findnurse.ui.home.activity.ChooseCityActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MapAddressDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择地址
 */


public class MapAddressActivity extends BaseActivityPresenter<MapAddressDelegate> implements LocationSource,
        AMap.OnCameraChangeListener, PoiSearch.OnPoiSearchListener, OnRefreshLoadMoreListener,
        View.OnClickListener, TextWatcher, Inputtips.InputtipsListener {
    private static final int REQUEST_CODE_PERMISSION = 102;
    /**
     * Request code that onActivityResult checks before geocoding the returned "select_city_name".
     */
    private static final int ACTION_SELECT_CITY = 0X102;
    /**
     * Request code open() uses, so the caller's onActivityResult sees 15 when this screen sets its
     * result and finishes.
     */
    private static final int REQUEST_CODE_AADRESS = 15;
    /**
     * 标题
     **/
    private String title;
    /**
     * Scratch value rewritten each time an input-tip row binds or is tapped: the tip's district
     * with the mCity and Province substrings removed.
     */
    private String AdName;
    /** 权限**/
    private String[] mPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /** 地图控制器**/
    private AMap aMap;
    /**
     * Every lifecycle method below forwards to this view, which the map SDK requires for the map
     * to render and to be released.
     */
    private MapView mapView;

    /**
     * 当前页面
     **/
    private int currentPage = 1;

    /**
     * 定位
     **/
    private AMapLocationClient mlocationClient;
    /**
     * 定位大头针
     **/
    private Marker locationMarker;
    /**
     * Reused for both the one-shot "locate me" setups, in the permission callback and on the
     * locate button; created in onCreate before requestLocation needs it.
     */
    private MyLocationStyle myLocationStyle;
    /**
     * poi搜索
     **/
    private PoiSearch poiSearch;
    /**
     * Replaced by each doSearchQuery call; holds the page number and page size of the most recent
     * request.
     */
    private PoiSearch.Query query;
    /**
     * 经纬度
     **/
    private LatLonPoint lp;
    /**
     * Kept as the raw strings from the intent. They are parsed with CodeUtils.StringtoDouble6 for
     * the map and compared as exact strings for the default-position check.
     */
    private String lat, lot;
    /**
     * 列表
     **/
    private RecyclerView rv_mapaddress_result;
    /**
     * Shows input tips for the search text; it is hidden whenever the trimmed text is empty.
     */
    private RecyclerView rv_mapaddress_associate;
    /**
     * Drives onRefresh and onLoadMore; onPoiSearched ends both indicators on every callback,
     * whether it succeeded or not.
     */
    private CustomSmartRefreshLayout csrl_addressresult;
    /**
     * 搜索
     **/
    private EditText et_mapaddress;
    /**
     * 当前城市展示
     **/
    private TextView tv_mapaddress_city;
    /**
     * 回到当前位置
     **/
    private ImageView iv_location;
    /**
     * 选择的城市
     **/
    private String mCity;
    /**
     * 类型
     **/
    private int type;
    /**
     * 数据源
     **/
    private ArrayList<PoiItem> list = new ArrayList<>();
    /**
     * Holds the activity itself, assigned in onCreate; adapters and dialogs use it as their
     * context.
     */
    private Context mContext;
    /**
     * Province of the most recently bound POI row, null until one binds. Input-tip rows use it to
     * strip the district text and as their returned province.
     */
    private String Province;
    /**
     * When true, load-more shows a "no more data" toast instead of requesting another page; it
     * starts false.
     */
    private boolean isAll = false;
    /**
     * Explanation dialog shown while the system permission request is open; the request's
     * onComplete dismisses it.
     */
    private DialogPermissions dialogPermissions;

    /**
     * Tells the presenter base which view delegate to build; every viewDelegate.get lookup below
     * resolves views from it.
     */
    @Override
    protected Class<MapAddressDelegate> getDelegateClass() {
        return MapAddressDelegate.class;
    }

    /**
     * 默认拉起界面
     *
     * @param activity   Activity 对象
     * @param type       类型，1时同时本地存储所选地址
     * @param CityNam    城市
     * @param Latitude   经纬度
     * @param Longitude  经纬度
     */
    public static void open(Activity activity, Context context, int type, String CityNam, String Latitude, String Longitude) {
        // The extras are written under the same keys that onCreate reads back. The intent is built
        // from context but started from activity, so the result goes back to activity.
        Intent intent = new Intent(context, MapAddressActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("CityName", CityNam);
        intent.putExtra("Latitude", Latitude);
        intent.putExtra("Longitude", Longitude);
        activity.startActivityForResult(intent, REQUEST_CODE_AADRESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        /**信息**/
        type = getIntent().getIntExtra("TYPE", 0);
        mCity = getIntent().getStringExtra("CityName");
        // Missing extras leave these null; the strings go unchanged into parsing and the
        // default-position comparison.
        lat = getIntent().getStringExtra("Latitude");
        lot = getIntent().getStringExtra("Longitude");
        //获取地图控件引用

        mapView = viewDelegate.get(R.id.map);
        // The map view must get the saved state before getMap is called, so the map exists before
        // anything below uses aMap.
        mapView.onCreate(savedInstanceState);
        // 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        if (aMap == null) aMap = mapView.getMap();

        myLocationStyle = new MyLocationStyle();
        // All marker placement and searching starts from the permission callback, not here.
        requestLocation();
        // Records a "search_address" behaviour event with no extra data.
        behaviorUtils.behavior("search_address", null);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        rv_mapaddress_result = viewDelegate.get(R.id.rv_mapaddress_result);
        csrl_addressresult = viewDelegate.get(R.id.csrl_addressresult);
        et_mapaddress = viewDelegate.get(R.id.et_mapaddress);
        rv_mapaddress_associate = viewDelegate.get(R.id.rv_mapaddress_associate);
        tv_mapaddress_city = viewDelegate.get(R.id.tv_mapaddress_city);
        iv_location = viewDelegate.get(R.id.iv_location);
        iv_location.setOnClickListener(this);
        (viewDelegate.get(R.id.ll_mapaddress_city)).setOnClickListener(this);
        et_mapaddress.addTextChangedListener(this);
        // The result list has nested scrolling off and a layout manager that refuses vertical
        // scrolling, so the enclosing refresh layout handles scrolling and its load-more gesture.
        rv_mapaddress_result.setNestedScrollingEnabled(false);
        rv_mapaddress_result.setHasFixedSize(true);
        rv_mapaddress_result.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        csrl_addressresult.setOnRefreshLoadMoreListener(this);
        rv_mapaddress_associate.setLayoutManager(new LinearLayoutManager(mContext));
        // The map view is made visible 100 ms later through the activity's handler; until then it
        // keeps whatever visibility the layout gives it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * 请求地图权限
     */
    private void requestLocation() {
        // Shown before the system dialog so the reason for the request is visible while it is
        // open.
        dialogPermissions = new DialogPermissions(
                "金牌护士需要申请定位权限", "金牌护士需要申请定位权限，以便您能够通过您的位置信息方便您添加服务地址；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions emits a single Boolean for the whole array: true only if both coarse and
        // fine location are granted.
        new RxPermissions(this)
                .request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {


                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            //有权限
                            aMap.clear();
                            lp = new LatLonPoint(CodeUtils.StringtoDouble6(lat), CodeUtils.StringtoDouble6(lot));
                            // These setters repeat the values the constructor already received.
                            lp.setLatitude(CodeUtils.StringtoDouble6(lat));
                            lp.setLongitude(CodeUtils.StringtoDouble6(lot));

                            // Sets the anchor on the style before any later setMyLocationStyle
                            // call uses it.
                            myLocationStyle.anchor(0.5f, 0.5f);
                            //地址标记
                            addmark(CodeUtils.StringtoDouble6(lat), CodeUtils.StringtoDouble6(lot));
                            // Relies on addmark having just assigned locationMarker; the marker
                            // starts 20 px above its point and bounces down.
                            jumpPoint(locationMarker);
                            // First page of results around the intent coordinates, restricted to
                            // the intent city.
                            doSearchQuery(mCity, CodeUtils.StringtoDouble6(lat), CodeUtils.StringtoDouble6(lot));
                            // Registered after the first marker, so later camera moves redraw the
                            // marker and search around the new map centre.
                            aMap.setOnCameraChangeListener(MapAddressActivity.this);
                            //初始大小
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                            // Each update of the map's my-location layer calls initLocation, which
                            // starts a new one-shot location client whose fix re-centres the
                            // search.
                            aMap.addOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                                @Override
                                public void onMyLocationChange(Location location) {
                                    initLocation();
                                }
                            });
                            //默认是北京位置时拉起定位
                            if (lat.equals("39.904172") && lot.equals("116.407417")) {
                                // Runs only when the intent strings equal that exact pair;
                                // "39.90417" would not match. It turns on the locate-once blue dot
                                // with a 2 s interval, which fires the listener above.
                                myLocationStyle.interval(2000);
                                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                                myLocationStyle.showMyLocation(true);
                                aMap.setMyLocationStyle(myLocationStyle);
                                aMap.setMyLocationEnabled(true);
                            }
                        } else {
                            // On denial, offers a button that opens the system permission page;
                            // the map gets no marker and no search runs.
                            final DialogAuthority dialogAuthority = new DialogAuthority("定位", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionUtils = new PermissionSettingPageUtils(mContext);
                                    permissionUtils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Only onComplete dismisses the explanation dialog; onError leaves it
                        // open.
                        dialogPermissions.dismiss();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume, onPause, onSaveInstanceState and onDestroy each forward to mapView so the map
        // follows the activity lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus before releasing the map.
        EventBus.getDefault().unregister(this);
        if (mapView != null)
            mapView.onDestroy();
        // mlocationClient exists only after initLocation has run at least once, so it may still be
        // null.
        if (mlocationClient != null)
            mlocationClient.onDestroy();
    }

    /**
     * activate and deactivate are empty, so nothing happens when the map switches this location
     * source on or off.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Clears every overlay and draws a single marker at the camera target, so pans never pile
        // up markers.
        aMap.clear();
        myLocationStyle.anchor(0.5f, 0.5f);
        addmark(cameraPosition.target.latitude, cameraPosition.target.longitude);
        jumpPoint(locationMarker);
        // A non-null mCity sends an empty city string; otherwise mCity, which is null, is passed.
        // Either way the search has no named city and relies on the 1000 m bound. lp is not
        // updated here, so refresh and load-more keep using the last point set elsewhere.
        if (mCity != null) {
            doSearchQuery("", cameraPosition.target.latitude, cameraPosition.target.longitude);
        } else {
            doSearchQuery(mCity, cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {

        // Any exception from creating, configuring or starting the client is rethrown as a
        // RuntimeException.
        LogUtils.dNormal("initLocation");
        try {
            //初始化定位
            mlocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mlocationClient.setLocationListener(mLocationListener);
            //设置定位参数
            mlocationClient.setLocationOption(getDefaultOption());
            // 启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 地点返回
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored; error code 0 means success, and any other code shows a
            // toast.
            if (amapLocation != null) {
                LogUtils.dNormal("amapLocation" + amapLocation.getErrorCode());
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();     //获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLatitude();         //获取纬度
                    amapLocation.getLongitude();        //获取经度
                    amapLocation.getAccuracy();         //获取精度信息
                    amapLocation.getAddress();          //地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();          //国家信息
                    amapLocation.getProvince();         //省信息
                    amapLocation.getCity();             //城市信息
                    amapLocation.getDistrict();         //城区信息
                    amapLocation.getStreet();           //街道信息
                    amapLocation.getStreetNum();        //街道门牌号信息
                    amapLocation.getCityCode();         //城市编码
                    amapLocation.getAdCode();           //地区编码
                    amapLocation.getAoiName();          //获取当前定位点的AOI信息
                    amapLocation.getBuildingId();       //获取当前室内定位的建筑物Id
                    amapLocation.getFloor();            //获取当前室内定位的楼层
                    amapLocation.getGpsAccuracyStatus();//获取GPS的当前状态
                    //定位成功回调信息，设置相关消息
                    double mCurrentLat = amapLocation.getLatitude();            //获取纬度
                    double mCurrentLon = amapLocation.getLongitude();           //获取经度
                    // lp is already non-null here, because the permission callback sets it before
                    // registering the listener that leads here. Updating it makes refresh and
                    // load-more search around the fix.
                    lp.setLatitude(mCurrentLat);
                    lp.setLongitude(mCurrentLon);
                    // Adds a marker without clearing the map first. Unlike the other search paths,
                    // currentPage is not reset before this search.
                    addmark(mCurrentLat, mCurrentLon);
                    doSearchQuery(amapLocation.getCity(), amapLocation.getLatitude(), amapLocation.getLongitude());
                } else {
                    Toast.makeText(MapAddressActivity.this, "定位失败，请打开位置权限", Toast.LENGTH_SHORT).show();

                }
            }
        }
    };

    /**
     * 定位参数预设
     *
     * @return
     */
    private AMapLocationClientOption getDefaultOption() {
        // High accuracy, network not forced to wait for GPS, a 30 s HTTP timeout, reverse-geocoded
        // address on (the city used in the callback), and one fix per start.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间为30秒
        mOption.setInterval(2000);//可选，设置定位间隔为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        return mOption;
    }

    /**
     * 标记地址位置
     */
    private void addmark(double lat, double lot) {
        // Stores the marker in locationMarker for jumpPoint. newLatLng moves the camera to the
        // point and keeps the current zoom.
        locationMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lot))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_icon)))
                .visible(true)
                .draggable(true));
        locationMarker.showInfoWindow();
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lot)));

    }

    /**
     * 三次跳动
     *
     * @param marker
     */
    public void jumpPoint(final Marker marker) {
        // The start point is the marker's screen position moved 20 px up, then converted back to
        // LatLng. Each 16 ms frame sets position = t*marker + (1-t)*start with t =
        // bounce(elapsed/500). At 0 ms, t=0 puts the marker 20 px above its point; at t=0.5 it is
        // halfway down. Reposting stops once t reaches 1.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point startPoint = proj.toScreenLocation(markerLatlng);
        startPoint.offset(0, -20);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / 500);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 接下来开始进行poi服务的调用
     *
     * @param
     */
    public void doSearchQuery(String city, double lat, double lot) {
        /**
         *  第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市
         */
        query = new PoiSearch.Query("", "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|" +
                "生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|" +
                "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", city);
        // Each page holds up to 20 results and currentPage is 1-based. The keyword is empty, so
        // the category list above decides what is returned.
        query.setPageSize(20);
        query.setPageNum(currentPage);
        // A new PoiSearch is built for every call. Each request reports back through onPoiSearched
        // independently, so overlapping requests each rebuild the list.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // A 1000 m circle around the point; true sorts the results by distance.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lot), 1000, true));//周边搜索范围1000
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        csrl_addressresult.finishLoadMore();
        csrl_addressresult.finishRefresh();
        // 1000 is the success code. A failure or an empty page leaves the list and adapter as they
        // were.
        if (rCode == 1000) {
            if (result != null && result.getPois() != null && result.getPois().size() != 0) {
                //数据封装
                packagingResult(result);
            }
        }
    }

    /**
     * poi结果处理
     *
     * @param result
     */
    private void packagingResult(PoiResult result) {
        // Page 1 replaces the data with the list from getPois; later pages are appended to it. The
        // clean-up below then runs over the whole accumulated list.
        if (currentPage == 1) {
            list = result.getPois();
        } else {
            list.addAll(result.getPois());
        }
        if (list != null && list.size() != 0) {
            // Removes later items whose title repeats an earlier one, keeping the first. The inner
            // loop runs backwards, so each removal only shifts indexes already checked. Titles
            // A,B,A,C,B become A,B,C.
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(j).getTitle().equals(list.get(i).getTitle())) {
                        list.remove(j);
                    }
                }
            }
        }

        if (list != null && list.size() != 0) {
            // Drops entries whose title or snippet equals their district name.
            Iterator<PoiItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                PoiItem item = iterator.next();
                if (item.getTitle().equals(item.getAdName())) {
                    iterator.remove();
                } else {
                    if (item.getSnippet().equals(item.getAdName())) {
                        iterator.remove();
                    }
                }
            }
        }
        // A fresh adapter is built over the list for every result. The first row gets the
        // highlighted icon and title colour.
        CommonAdapter commonIntentlist = new CommonAdapter<PoiItem>(mContext, R.layout.item_poiaddress, list) {
            @Override
            protected void convert(ViewHolder holder, final PoiItem data, int position) {
                ImageView iv = holder.getView(R.id.iv_poiaddress_icon);
                if (position == 0) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_location7, iv);
                    holder.setTextColor(R.id.tv_poiaddress_title, getResources().getColor(R.color.color9B70C2));
                } else {
                    GlideUtils.loadImage(mContext, R.drawable.iv_location8, iv);
                    holder.setTextColor(R.id.tv_poiaddress_title, getResources().getColor(R.color.color333333));
                }
                holder.setText(R.id.tv_poiaddress_title, data.getTitle());
                holder.setText(R.id.tv_poiaddress_detail, data.getCityName() + data.getAdName() + data.getSnippet());
                // Every bound row overwrites Province, mCity, title and the city label. They end
                // up holding the last-bound row's values, which later searches and input tips use.
                Province = data.getProvinceName();
                mCity = data.getCityName();
                title = data.getTitle();
                tv_mapaddress_city.setText(mCity);
                holder.setOnClickListener(R.id.ll_item_poiresult, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //记录选择的地址
                        if (type == 1) {
                            //本地存储
                            if (TextUtils.isEmpty(data.getProvinceName())) {
                                // An empty province is stored as the city name, and an empty
                                // district below falls back the same way.
                                SpUtils.keyputValue("HOME_LOCATION_PROVINCE", data.getCityName());
                            } else {
                                SpUtils.keyputValue("HOME_LOCATION_PROVINCE", data.getProvinceName());
                            }
                            SpUtils.keyputValue("HOME_LOCATION_CITY", data.getCityName());
                            if (TextUtils.isEmpty(data.getAdName())) {
                                SpUtils.keyputValue("HOME_LOCATION_AD", data.getCityName());
                            } else {
                                SpUtils.keyputValue("HOME_LOCATION_AD", data.getAdName());
                            }
                            SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", data.getTitle());
                            // Coordinates are stored as decimal strings built by concatenation.
                            SpUtils.keyputValue("HOME_LOCCATION_LAT", data.getLatLonPoint().getLatitude() + "");
                            SpUtils.keyputValue("HOME_LOCCATION_LOT", data.getLatLonPoint().getLongitude() + "");
                        }
                        //服务地址返回
                        Intent intent = getIntent();
                        // Extras go onto the intent that launched this screen, so the caller gets
                        // its own extras back with these keys overwritten. The tip rows use the
                        // same keys.
                        if (TextUtils.isEmpty(data.getProvinceName())) {
                            intent.putExtra("ProvinceName", data.getCityName());
                        } else {
                            intent.putExtra("ProvinceName", data.getProvinceName());
                        }
                        intent.putExtra("CityName", data.getCityName());
                        if (TextUtils.isEmpty(data.getAdName())) {
                            intent.putExtra("AdName", data.getCityName());
                        } else {
                            intent.putExtra("AdName", data.getAdName());
                        }

                        intent.putExtra("Snippet", data.getSnippet());
                        intent.putExtra("toponymy", data.getTitle());
                        intent.putExtra("Latitude", data.getLatLonPoint().getLatitude() + "");
                        intent.putExtra("Longitude", data.getLatLonPoint().getLongitude() + "");
                        // The result must be set before addressResult calls finish.
                        MapAddressActivity.this.setResult(RESULT_OK, intent);
                        addressResult();
                    }
                });
            }
        };
        rv_mapaddress_result.setAdapter(commonIntentlist);
        // The position is currentPage*20, for example 40 on page 2. The freshly set adapter
        // already shows the whole list.
        commonIntentlist.notifyItemInserted(currentPage * 20);
    }

    /**
     * poi详细信息
     *
     * @param poiItem
     * @param i
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The three branches are: everything loaded, no search point yet, or fetch the next page
        // around lp.
        if (isAll) {
            ToastUtils.showToast("暂时没有更多数据");
            csrl_addressresult.finishLoadMore();
            csrl_addressresult.finishRefresh();
        } else if (lp == null) {
            csrl_addressresult.finishLoadMore();
        } else {
            // The page number is advanced before the request and stays advanced whether or not
            // results arrive.
            currentPage = currentPage + 1;
            doSearchQuery(mCity, lp.getLatitude(), lp.getLongitude());
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page is reset even when lp is null, so the next successful search replaces the list.
        currentPage = 1;
        if (lp == null) {
            csrl_addressresult.finishRefresh();
            return;
        }
        doSearchQuery(mCity, lp.getLatitude(), lp.getLongitude());
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 点击按钮
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_location:
                //回到当前位置
                //初始化定位蓝点样式类
                myLocationStyle.interval(2000);
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                myLocationStyle.showMyLocation(true);
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMyLocationEnabled(true);
                break;
            case R.id.ll_mapaddress_city:
                // Opens the city chooser with an empty preset and a prompt text.
                ChooseCityActivity.openActivity(mContext, 0, "", "", "", "您可选择以下城市预约服务");
                break;
        }
    }

    /**
     * 搜索
     *
     * @param s
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // From API 23, coarse location is checked, and the same check is repeated before the
        // dialog. Without the permission, a settings dialog appears and no tips are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = MyApplication.mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                hasWriteContactsPermission = MyApplication.mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {

                    final DialogAuthority dialogAuthority = new DialogAuthority("定位", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            PermissionSettingPageUtils permissionUtils = new PermissionSettingPageUtils(mContext);
                            permissionUtils.jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                    return;
                }
            }

        }
        // Blank text after trimming hides the tip list, which keeps its previous adapter.
        if (s.toString().trim().isEmpty()) {
            rv_mapaddress_associate.setVisibility(View.GONE);
        } else {
            rv_mapaddress_associate.setVisibility(View.VISIBLE);
            //第一个参数表示提示关键字，第二个参数表示城市
            InputtipsQuery inputquery = new InputtipsQuery(s.toString().trim(), mCity);
            // Tips are restricted to mCity, which may be the city of the last bound POI row rather
            // than the intent city.
            inputquery.setCityLimit(true);//限制在当前城市
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }

    }

    /**
     * 搜索结果
     *
     * @param tipList
     * @param rCode
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {//正确
            if (tipList != null && tipList.size() != 0) {
                Iterator<Tip> iterator = tipList.iterator();
                LogUtils.dNormal("list" + tipList.size());
                while (iterator.hasNext()) {
                    Tip tip = iterator.next();
                    // Tips missing a name, district, address or point are removed, so every row
                    // below has coordinates.
                    if (TextUtils.isEmpty(tip.getName()) || TextUtils.isEmpty(tip.getDistrict()) || TextUtils.isEmpty(tip.getAddress()) || tip.getPoint() == null) {
                        iterator.remove();
                    }
                }
            }
            List<HashMap<String, String>> data = new ArrayList<>();
            for (int i = 0; i < tipList.size(); i++) {
                // The coordinate keys reuse the storage key names, so a click can copy them
                // straight into storage and the result.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("district", tipList.get(i).getDistrict());// 地区名
                hashMap.put("address", tipList.get(i).getAddress());// 地址
                hashMap.put("name", tipList.get(i).getName());// 地名字
                hashMap.put("HOME_LOCCATION_LAT", tipList.get(i).getPoint().getLatitude() + "");
                hashMap.put("HOME_LOCCATION_LOT", tipList.get(i).getPoint().getLongitude() + "");
                data.add(hashMap);
            }
            CommonAdapter commonIntentlist = new CommonAdapter<HashMap<String, String>>(mContext, R.layout.item_poiaddress, data) {
                @Override
                protected void convert(ViewHolder holder, final HashMap<String, String> data, int position) {
                    holder.setText(R.id.tv_poiaddress_title, data.get("name"));
                    // District with the city and province text removed, all occurrences. For
                    // example, "广东省深圳市南山区" with Province "广东省" and mCity "深圳市" becomes "南山区".
                    AdName = data.get("district");
                    if (AdName.indexOf(mCity) != -1) {
                        AdName = AdName.replace(mCity, "");
                    }
                    if (Province != null && AdName.indexOf(Province) != -1) {
                        AdName = AdName.replace(Province, "");
                    }
                    holder.setText(R.id.tv_poiaddress_detail, AdName + data.get("address"));
                    holder.setOnClickListener(R.id.ll_item_poiresult, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //记录选择的地址
                            if (type == 1) {
                                //本地存储
                                SpUtils.keyputValue("HOME_LOCATION_PROVINCE", Province);
                                // Province and city come from the shared fields, not from the tip,
                                // and the district is re-derived from the map below.
                                SpUtils.keyputValue("HOME_LOCATION_CITY", mCity);
                                AdName = data.get("district");
                                if (AdName.indexOf(mCity) != -1) {
                                    AdName = AdName.replace(mCity, "");
                                }
                                if (Province != null && AdName.indexOf(Province) != -1) {
                                    AdName = AdName.replace(Province, "");
                                }
                                SpUtils.keyputValue("HOME_LOCATION_AD", AdName);
                                SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", data.get("name"));
                                SpUtils.keyputValue("HOME_LOCCATION_LAT", data.get("HOME_LOCCATION_LAT"));
                                SpUtils.keyputValue("HOME_LOCCATION_LOT", data.get("HOME_LOCCATION_LOT"));
                            }
                            //服务地址返回
                            Intent intent = getIntent();
                            intent.putExtra("ProvinceName", Province);
                            intent.putExtra("CityName", mCity);
                            AdName = data.get("district");
                            if (AdName.indexOf(mCity) != -1) {
                                AdName = AdName.replace(mCity, "");
                            }
                            if (Province != null && AdName.indexOf(Province) != -1) {
                                AdName = AdName.replace(Province, "");
                            }
                            // For the result only, an empty stripped district falls back to mCity;
                            // for example, district "北京市" with mCity "北京市" strips to empty and
                            // returns "北京市". Local storage keeps the empty value.
                            if (TextUtils.isEmpty(AdName)) {
                                AdName = mCity;
                            }
                            intent.putExtra("AdName", AdName);
                            intent.putExtra("toponymy", data.get("name"));
                            intent.putExtra("Snippet", data.get("address"));
                            intent.putExtra("Latitude", data.get("HOME_LOCCATION_LAT"));
                            intent.putExtra("Longitude", data.get("HOME_LOCCATION_LOT"));
                            MapAddressActivity.this.setResult(RESULT_OK, intent);
                            addressResult();
                        }
                    });
                }
            };
            // A new adapter replaces the previous one on every callback.
            rv_mapaddress_associate.setAdapter(commonIntentlist);
        }
    }

    /**
     * 获取点经纬度
     */
    private void getLatlon(final String name) {
        /**
         * 第一个参数表示地址
         第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
         */
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        // A reverse-geocode search is never started here, so only onGeocodeSearched matters.
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // On success the first address is used. The map is cleared and re-marked, the page
                // is reset, and mCity and lp are set from the address before the search. A
                // non-1000 code does nothing.
                if (rCode == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double mCurrentLat = address.getLatLonPoint().getLatitude();            //获取纬度
                        double mCurrentLon = address.getLatLonPoint().getLongitude();           //获取经度
                        aMap.clear();
                        addmark(mCurrentLat, mCurrentLon);
                        currentPage = 1;
                        mCity = address.getCity();
                        lp = new LatLonPoint(mCurrentLat, mCurrentLon);
                        lp.setLatitude(mCurrentLat);
                        lp.setLongitude(mCurrentLon);
                        doSearchQuery(address.getCity(), mCurrentLat, mCurrentLon);
                    } else {
                        ToastUtils.showToast("地址名出错");
                    }
                }
            }
        });
        // The name is trimmed and passed both as the address and as the city to search in.
        GeocodeQuery query = new GeocodeQuery(name.trim(), name.trim());// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }


    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to ACTION_SELECT_CITY with data leads to geocoding the chosen
        // city name.
        if (requestCode == ACTION_SELECT_CITY && resultCode == RESULT_OK) {
            if (data != null) {
                getLatlon(data.getStringExtra("select_city_name"));
            }
        }
    }

    /**
     * 服务地址处理
     */
    public void addressResult() {
        // Posts an EventAddressResult with Code 1 on the default EventBus, then finishes. Both
        // list click handlers call this after setResult.
        EventAddressResult paymentResult = new EventAddressResult();
        paymentResult.Code = 1;
        EventBus.getDefault().post(paymentResult);
        finish();
    }

    /**
     * Handler bound to the creating thread's looper with an empty handleMessage; it is used only
     * for the delayed map-visibility post.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
