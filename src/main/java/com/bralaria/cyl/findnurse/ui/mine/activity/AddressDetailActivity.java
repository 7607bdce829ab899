/*
 * Screen for adding or editing one saved service address: an addressId extra selects edit mode,
 * which loads the record from the server, while its absence prefills the cached home location and
 * the stored user phone. The fields province, city, area, detailAddress, title, lat and lon are
 * shared state written by the server load, the map picker result and the location listener, and
 * each writer rebuilds the text in tv_addaddress_map. The save button is clickable only while both
 * the phone and that text are non-empty, a check repeated after every writer and on each phone
 * edit.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventAddress;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.UserAddressModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.AddressDetailDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.RexTest;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:常用地址详情编辑页面
 */
public class AddressDetailActivity extends BaseActivityPresenter<AddressDetailDelegate> implements View.OnClickListener {

    private EditText et_addressdetail_phone;
    private TextView tv_addaddress_map;
    private EditText et_addressdetail_detail;
    private String[] mPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private Context mContext;
    private static final int PICK_CONTACT = 16;
    /**
     * Request code for starting this screen in open(); onActivityResult also reads picked
     * locations only when they arrive under this code.
     */
    private static final int REQUEST_CODE_AADRESS = 15;
    private static final int REQUEST_READ_EXTERNAL = 289;
    /**
     * Null or empty means a new address is being added; otherwise it names the record being edited
     * and is sent back on save.
     */
    private String addressId;
    /**
     * Street part of the address; starts empty and is sent to the server joined with title.
     */
    private String detailAddress = "";
    private String province;
    private String city;
    private String area;
    private String lat;  //纬度
    private String lon;	//经度
    /**
     * Place name appended after detailAddress; only the location callback and the map picker
     * result set it, and saving is refused while it is empty.
     */
    private String title = "";
    private String phone;
    private DialogPermissions dialogPermissions;
    private TextView tv_addaddress;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields read below are assigned in bindEvenListener, so they must be bound by
        // the time super.onCreate returns or these lines throw NullPointerException.
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("AddressDetailActivity");
        addressId = getIntent().getStringExtra("addressId");
        if (!TextUtils.isEmpty(addressId)) {
            getUserAddress(addressId);
            viewDelegate.setTitle("修改常用地址");
        } else {
            viewDelegate.setTitle("新增常用地址");
            // New addresses start from the location cached under these keys; title is still empty
            // here, so the displayed text is only region plus street, e.g. A, B, C and D give
            // ABCD.
            lat = SpUtils.keygetValue("HOME_LOCCATION_LAT");
            lon = SpUtils.keygetValue("HOME_LOCCATION_LOT");
            province = SpUtils.keygetValue("HOME_LOCATION_PROVINCE");
            city = SpUtils.keygetValue("HOME_LOCATION_CITY");
            area = SpUtils.keygetValue("HOME_LOCATION_AD");
            detailAddress = SpUtils.keygetValue("HOME_LOCATION_TOPONYMY");
            tv_addaddress_map.setText(province + city + area + detailAddress + title);
            //判断如果服务电话都存在且长度大于0,那么按钮表示可编辑状态
            if (!TextUtils.isEmpty(et_addressdetail_phone.getText().toString().trim()) && !TextUtils.isEmpty(tv_addaddress_map.getText().toString().trim())) {
                tv_addaddress.setClickable(true);
                tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
            } else {
                tv_addaddress.setClickable(false);
                tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
            }
        }
        if (TextUtils.isEmpty(addressId)) {
            // Prefills the stored user phone so a new address usually needs only a location before
            // it can be saved.
            et_addressdetail_phone.setText(SpUtils.getUserPhone());
            //判断如果服务电话都存在且长度大于0,那么按钮表示可编辑状态
            if (!TextUtils.isEmpty(et_addressdetail_phone.getText().toString().trim()) && !TextUtils.isEmpty(tv_addaddress_map.getText().toString().trim())) {
                tv_addaddress.setClickable(true);
                tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
            } else {
                tv_addaddress.setClickable(false);
                tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
            }
        }
        // Only the phone field is watched; the address text is changed from code, and each of
        // those places repeats the button check itself.
        et_addressdetail_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断如果服务电话都存在且长度大于0,那么按钮表示可编辑状态
                if (!TextUtils.isEmpty(et_addressdetail_phone.getText().toString().trim()) && !TextUtils.isEmpty(tv_addaddress_map.getText().toString().trim())) {
                    tv_addaddress.setClickable(true);
                    tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                } else {
                    tv_addaddress.setClickable(false);
                    tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a different behaviour event for edit and add mode, and does so on every resume,
        // not once per screen.
        if (!TextUtils.isEmpty(addressId)) {
            behaviorUtils.behavior("update_address",null);
        } else {
            behaviorUtils.behavior("add_address",null);
        }
    }

    @Override
    protected Class<AddressDetailDelegate>getDelegateClass() {
        return AddressDetailDelegate.class;
    }

    /**
     * The intent is built from context, but the result is delivered to activity under
     * REQUEST_CODE_AADRESS.
     */
    public static void open(Activity activity, Context context, String addressId) {
        Intent intent = new Intent(context, AddressDetailActivity.class);
        intent.putExtra("addressId", addressId);
        activity.startActivityForResult(intent, REQUEST_CODE_AADRESS);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Keeps the views reused across callbacks; only the save button and the map row get click
        // handling.
        et_addressdetail_phone = viewDelegate.get(R.id.et_addressdetail_phone);
        tv_addaddress_map = viewDelegate.get(R.id.tv_addaddress_map);
        et_addressdetail_detail = viewDelegate.get(R.id.et_addressdetail_detail);
        tv_addaddress = viewDelegate.get(R.id.tv_addaddress);
        viewDelegate.get(R.id.tv_addaddress).setOnClickListener(this);
        viewDelegate.get(R.id.ll_addaddress_map).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addaddress://保存
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: empty phone, length, phone format, empty address, emoji, missing title.
                if (TextUtils.isEmpty(et_addressdetail_phone.getText().toString().trim())) {
                    ToastUtils.showToast("请输入联系电话");
                } else {
                    // Dashes and spaces are stripped before the length check, e.g. "138-0013 8000"
                    // becomes "13800138000", which passes the 11-digit test and then goes to
                    // CodeUtils.judgePhoneNumber.
                    phone = et_addressdetail_phone.getText().toString().trim();
                    if (phone.indexOf("-") != -1) {
                        phone = phone.replace("-", "");
                    }
                    if (phone.indexOf(" ") != -1) {
                        phone = phone.replace(" ", "");
                    }
                    if (phone.length() != 11) {
                        ToastUtils.showToast("手机号格式不正确");
                    } else if (!CodeUtils.judgePhoneNumber(phone.trim())) {
                        ToastUtils.showToast("手机号格式不正确");
                    } else {
                        // The address checks run on the displayed text, but what is sent is
                        // detailAddress plus title, not that text.
                        if (TextUtils.isEmpty(tv_addaddress_map.getText().toString().trim())) {
                            ToastUtils.showToast("请输入服务地址");
                        } else if (RexTest.containsEmoji(tv_addaddress_map.getText().toString().trim())) {
                            ToastUtils.showToast("输入内容不能包含emoj表情");
                        } else {
                            // title is set only by the map result or the location callback, and
                            // loading an existing address leaves it empty, so this branch clears
                            // the displayed text and asks for a pick.
                            if (TextUtils.isEmpty(title)) {
                                tv_addaddress_map.setText("");
                                ToastUtils.showToast("地址信息错误，请选择详细地址");
                            } else if (!SingleClick.isSingle()) {
                                addUserAddress(phone, detailAddress + title, et_addressdetail_detail.getText().toString().trim());
                            }
                        }
                    }
                }
                break;
            case R.id.ll_addaddress_map://跳转地图搜索地址
                if (!SingleClick.isSingle()) {
                    // Passes the current city and coordinates to the map picker; the chosen place
                    // comes back through onActivityResult.
                    MapAddressActivity.open(this, mContext, 0, city, lat, lon);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 仅定位权限提示
     */
    private void requestLocation() {
        // The explanation dialog is shown before the system prompt and dismissed in onComplete
        // once the permission result has been emitted.
        dialogPermissions = new DialogPermissions("金牌护士需要申请定位权限", "金牌护士需要申请定位权限，以便您能够通过您的位置信息方便您添加服务地址；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions emits one Boolean for the whole request, true only when both coarse and
        // fine location are granted.
        new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            startLocation();
                        } else {
                            // On refusal a second dialog offers to open the app's permission
                            // settings page instead of starting location.
                            new DialogAuthority("定位", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
                                }
                            }).show(getSupportFragmentManager(), "dialogAuthority");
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
     * 声明定位回调监听器
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 marks a successful fix; any other result leaves every field and the
            // display unchanged.
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                lat = String.valueOf(aMapLocation.getLatitude());
                lon = String.valueOf(aMapLocation.getLongitude());
                // An empty province name is replaced by the city name, and an empty district
                // likewise, so the joined display text keeps all three region parts.
                if (TextUtils.isEmpty(aMapLocation.getProvince())) {
                    province = aMapLocation.getCity();
                } else {
                    province = aMapLocation.getProvince();
                }
                city = aMapLocation.getCity();
                if (TextUtils.isEmpty(aMapLocation.getDistrict())) {
                    area = aMapLocation.getCity();
                } else {
                    area = aMapLocation.getDistrict();
                }
                // The full address repeats the region names, so city, province and district are
                // cut from it in that order; e.g. P省C市D区X路1号 becomes X路1号, and the display reads
                // P省C市D区X路1号 followed by the AOI name.
                detailAddress = aMapLocation.getAddress();
                title = aMapLocation.getAoiName();
                if (!TextUtils.isEmpty(detailAddress)) {
                    if (detailAddress.indexOf(aMapLocation.getCity()) != -1) {
                        detailAddress = detailAddress.replace(aMapLocation.getCity(), "");
                    }
                    if (detailAddress.indexOf(aMapLocation.getProvince()) != -1) {
                        detailAddress = detailAddress.replace(aMapLocation.getProvince(), "");
                    }
                    if (detailAddress.indexOf(aMapLocation.getDistrict()) != -1) {
                        detailAddress = detailAddress.replace(aMapLocation.getDistrict(), "");
                    }
                }
                tv_addaddress_map.setText(province + city + area + detailAddress + title);
                //判断如果服务电话都存在且长度大于0,那么按钮表示可编辑状态
                if (!TextUtils.isEmpty(et_addressdetail_phone.getText().toString().trim()) && !TextUtils.isEmpty(tv_addaddress_map.getText().toString().trim())) {
                    tv_addaddress.setClickable(true);
                    tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                } else {
                    tv_addaddress.setClickable(false);
                    tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                }
            }
        }
    };

    /**
     * 开启定位
     */
    public void startLocation() {
        // Requests a single high-accuracy fix with address fields filled in, which
        // mLocationListener needs for province, city, district and AOI name; mock locations are
        // refused.
        try {
            //初始化client
            mLocationClient = new AMapLocationClient(MyApplication.mContext);
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //设置强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            // Any failure while building or starting the client is rethrown unchecked, so it is
            // not swallowed here.
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取常用地址详情
     */
    private void getUserAddress(String addressId) {
        // resultcode "1" means success; any other code is passed to LoadingSubscriber's own
        // onNext.
        IApiWrapper.getApiService().getUserAddress(addressId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAddressModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<UserAddressModel> model) {
                        if (model.resultcode.equals("1")) {
                            et_addressdetail_phone.setText(model.result.phone);
                            lat = model.result.lat + "";
                            lon = model.result.lon + "";
                            province = model.result.province;
                            city = model.result.city;
                            area = model.result.area;
                            // detailAddress keeps the raw stored address, separator included, and
                            // title is not set by this load.
                            detailAddress = model.result.address;
                            // A stored address can hold the street and the house detail joined by
                            // ~⊙~; e.g. X路1号~⊙~3栋 shows X路1号 after the region names and puts 3栋 in
                            // the detail field.
                            if (!TextUtils.isEmpty(model.result.address)) {
                                if (model.result.address.indexOf("~⊙~") != -1) {
                                    String arr[] = model.result.address.split("~⊙~");
                                    if (arr.length > 0 && !TextUtils.isEmpty(arr[0])) {
                                        tv_addaddress_map.setText(model.result.province + model.result.city + model.result.area + arr[0]);
                                    }
                                    if (arr.length > 1 && !TextUtils.isEmpty(arr[1])) {
                                        tv_addaddress_map.setText(model.result.province + model.result.city + model.result.area + arr[0]);
                                        et_addressdetail_detail.setText(arr[1]);
                                    }
                                } else {
                                    tv_addaddress_map.setText(model.result.province + model.result.city + model.result.area + model.result.address);
                                }
                            }
                            // houseNumber is written after the split, so it replaces any detail
                            // taken from the second part.
                            et_addressdetail_detail.setText(model.result.houseNumber);
                            //判断如果服务电话都存在且长度大于0,那么按钮表示可编辑状态
                            if (!TextUtils.isEmpty(et_addressdetail_phone.getText().toString().trim()) && !TextUtils.isEmpty(tv_addaddress_map.getText().toString().trim())) {
                                tv_addaddress.setClickable(true);
                                tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                            } else {
                                tv_addaddress.setClickable(false);
                                tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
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

    /**
     * 设置常用地址
     */
    private void addUserAddress(String phone, String address, String houseNumber) {
        // One call serves both modes: addressId is empty when adding, address is detailAddress
        // plus title, and houseNumber comes from the detail field.
        IApiWrapper.getApiService().setUserAddress(addressId, phone, province, city, area, address, houseNumber, lon, lat)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel model) {
                        if (model.resultcode.equals("1")) {
                            // Only a newly added address posts the update event; both modes close
                            // the screen on success.
                            if (TextUtils.isEmpty(addressId)) {//表示添加常用地址
                                userAddress();
                            }
                            finish();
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

    /****************************EVENTBUS更新地址信息******************************/
    /**
     * 发送地址更新事件
     */
    public void userAddress() {
        // Posts Code 1 on the default EventBus so other screens holding address lists can react.
        EventAddress eventAddress = new EventAddress();
        eventAddress.Code = 1;
        EventBus.getDefault().post(eventAddress);
    }

    /**-----------------------------------地图选择地址返回结果--------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancelled result or null data are ignored.
        if (requestCode == REQUEST_CODE_AADRESS && resultCode == RESULT_OK) {
            if (data != null) {
                province = data.getStringExtra("ProvinceName");
                city = data.getStringExtra("CityName");
                area = data.getStringExtra("AdName");
                // The picked place replaces every location field, including title, which is what
                // lets the save checks pass.
                detailAddress = data.getStringExtra("Snippet");
                title = data.getStringExtra("toponymy");
                lat = data.getStringExtra("Latitude");
                lon = data.getStringExtra("Longitude");
                tv_addaddress_map.setText(province + city + area + detailAddress + title);
                // The old detail belonged to the previous place, so it is cleared when a new one
                // is picked.
                et_addressdetail_detail.setText("");
                if (!TextUtils.isEmpty(et_addressdetail_phone.getText().toString().trim()) && !TextUtils.isEmpty(tv_addaddress_map.getText().toString().trim())) {
                    tv_addaddress.setClickable(true);
                    tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                } else {
                    tv_addaddress.setClickable(false);
                    tv_addaddress.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                }
            }
        }
    }
}
