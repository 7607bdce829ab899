package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventAppointedHospital;
import com.bralaria.cyl.findnurse.event.EventCoupon;
import com.bralaria.cyl.findnurse.event.EventFinishStudio;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.event.EventOtherAddress;
import com.bralaria.cyl.findnurse.event.EventSelectAddress;
import com.bralaria.cyl.findnurse.event.EventUser;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CheckModel;
import com.bralaria.cyl.findnurse.model.CheckNextModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service detail and booking screen. It collects address, guest, time, hospital, coupon and photos
 * from sub-screens through request codes and events.
 */
public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {
    private RecyclerView recy_newservice_alltime;
    private LinearLayout ll_newservce_times;
    private ImageView iv_newservce_yes;
    private LinearLayout ll_newservice_night;
    private TextView tv_newservice_night;
    private String day, hour;
    private int s = 0;
    private List<ImageModel> list;
    private TextView tv_newservice_nightinteger, tv_newservice_nightdecimals, tv_newservce_hours, tv_newservce_days;
    /**
     * Lower bound for an acceptable service time, in milliseconds.
     */
    private long nedNow;
    private TextView tv_newservice_appointedhospital;

    private String studioId;

    private GoodsDetailModel result;

    private Context mContext;

    private String hospitalId, hospitalName, linkCityName;
    private boolean isAndroidQ;
    private Uri mCameraUri;
    private String mCameraImagePath;
    /**
     * mType picks upload mode 0 or 1 for picked and captured images.
     */
    private int mType, u;
    private String workId;
    private String wgpGoodsId;
    private String userGuestRelationId;
    private String guestId;
    private String addressId;
    private String voucherId;

    /**
     * Geocodes a city name asynchronously. The work continues in the callback, so nothing after
     * the query call can rely on the result.
     */
    private void getLatlon(final String cityname, final int type) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Only status 1000 is handled. Any other status ends with no message to the user.
                if (i == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double lat = address.getLatLonPoint().getLatitude();
                        double lon = address.getLatLonPoint().getLongitude();
                        String lat_str = lat + "";
                        String lon_str = lon + "";
                        // Readers must use these keys exactly as spelled. The coordinates are
                        // stored as strings, so 39.9 becomes "39.9".
                        SpUtils.keyputValue("HOME_LOCATION_CITY", cityname);
                        String cityZf = cityname + "政府";
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", cityZf);

                        SpUtils.keyputValue("HOME_LOCCATION_LAT", lat_str);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", lon_str);
                        EventSelectAddress result = new EventSelectAddress();
                        result.Code = 1;
                        EventBus.getDefault().post(result);
                        // Type 1 reloads the goods details and type 2 opens the hospital list and
                        // closes this screen. Any other type only stores the location.
                        if (type == 1){
                            isWorkGoodsDetails();
                        }else if (type == 2){
                            NewHospitalActivity.open(mContext,workId,"","",linkCityName,"1");
                            finish();
                        }

                    } else {
                        ToastUtils.showToast("地址名出错");
                    }
                }
            }
        });
        // The query uses the trimmed name, while the stored city keeps the name as passed in.
        GeocodeQuery geocodeQuery = new GeocodeQuery(cityname.trim(), "29");
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确保有相机可以打开
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 创建要存储图像的文件
            Uri photoURI = null;
            LogUtils.dNormal("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            if (isAndroidQ) {
                photoURI = createImageUri();
            } else {
                File photoFile = null;
                try {
                    // 获取图像的文件协议
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                }
            }

            // Stored even when null. The result handler for code 265 reads it on Android 10 and
            // later.
            mCameraUri = photoURI;
            // With no URI the camera is not started, so no result for code 265 arrives.
            if (photoURI != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Lets the camera app write to the content URI it receives.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 265);
            }
        }
    }

    //创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Inserts an empty image row. The returned URI may be null, and the camera then does
            // not start.
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    //创建保存图片的文件路径 Android 10以前使用这种方法
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = MyApplication.mContext.getCacheDir();
        // mkdir creates only the last directory level.
        if (!storageDir.exists()) storageDir.mkdir();
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the storage holding the file is not mounted. The caller then does not
        // start the camera.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * Reads the DATA column of the first row. Returns null when there is no row, no cursor or any
     * exception, and always closes the cursor.
     */
    public static String queryAbsolutePath(final Context context, final Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including a cancelled camera or picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择地址
                case 16:
                    if (data != null) {
                        addressId = data.getStringExtra("addressId");
                        getUserAddress(addressId);
                    }
                    break;
                // 编辑就诊人
                case 17:
                    if (data != null) {
                        userGuestRelationId = data.getStringExtra("userGuestRelationId");
                        guestId = data.getStringExtra("guestId");
                        getEditGuestInfo(userGuestRelationId);
                    }
                    break;
                // 选择时间
                case 2:
                    if (data != null) {
                        day = data.getStringExtra("day");
                        hour = data.getStringExtra("hour");
                        int isNightService = data.getIntExtra("isNightService", 0);
                        double price = data.getDoubleExtra("price", 0);
                        long selectdata = CodeUtils.formatDateMillisecond(day + " " + hour);
                        // A chosen slot at or before nedNow is rejected: the time summary stays
                        // hidden, the full time list is shown again and no price check runs. Only
                        // a strictly later slot is accepted.
                        if (nedNow >= selectdata) {
                            ll_newservce_times.setVisibility(View.GONE);
                            recy_newservice_alltime.setVisibility(View.VISIBLE);
                        } else {
                            getGoodsConfirm();
                            ll_newservce_times.setVisibility(View.VISIBLE);
                            recy_newservice_alltime.setVisibility(View.INVISIBLE);
                            //                    月份和日
                            tv_newservce_days.setText(CodeUtils.formatDateMDs(CodeUtils.formatMillisecond(day)));
                            //                    几点钟
                            tv_newservce_hours.setText(hour);
                            if (isNightService == 1) {
                                iv_newservce_yes.setVisibility(View.VISIBLE);
                                tv_newservice_night.setVisibility(View.VISIBLE);
                                ll_newservice_night.setVisibility(View.VISIBLE);
                                //                        夜间费用
                                String yueJian_Money = CodeUtils.formatAmount(price);
                                // The formatted amount is shown across two views. With a dot,
                                // "12.50" becomes "12." and "50". Without a dot, "12" becomes "12"
                                // and ".00", so the dot sits in the second view.
                                if (yueJian_Money.indexOf(".") != -1) {
                                    // split takes a regular expression, so the dot must be
                                    // escaped. An unescaped "." would match every character.
                                    String[] yueJians = yueJian_Money.split("\\.");
                                    if (yueJians != null && yueJians.length != 0) {
                                        tv_newservice_nightinteger.setText(yueJians[0] + ".");
                                        tv_newservice_nightdecimals.setText(yueJians[1]);
                                    }
                                } else {
                                    tv_newservice_nightinteger.setText(yueJian_Money);
                                    tv_newservice_nightdecimals.setText(".00");
                                }
                            } else {
                                iv_newservce_yes.setVisibility(View.INVISIBLE);
                                tv_newservice_night.setVisibility(View.GONE);
                                ll_newservice_night.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // 选择城市
                case 258:
                    if (data != null) {
                        String cityName = data.getStringExtra("select_city_name");
                        // Same suffix rule as in getLatlon, so both paths store the location name
                        // in one format.
                        String toponymy = data.getStringExtra("select_city_name") + "政府";
                        String select_city_lat = data.getStringExtra("select_city_lat");
                        String select_city_lon = data.getStringExtra("select_city_lon");
                        SpUtils.keyputValue("HOME_LOCATION_CITY", cityName);
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", toponymy);
                        SpUtils.keyputValue("HOME_LOCCATION_LAT", select_city_lat);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", select_city_lon);
                        // Other screens are told about the new city before the server check runs,
                        // so they update even if the check then closes this screen.
                        EventSelectAddress result = new EventSelectAddress();
                        result.Code = 1;
                        EventBus.getDefault().post(result);
                        CheckModel checkModel = new CheckModel();
                        checkModel.type = 1;
                        checkModel.cityName = cityName;
                        checkModel.workGoodsPublishId = wgpGoodsId;
                        checkModel.workId = workId;
                        checkModel.workExpertStudioId = studioId;
                        String json = new Gson().toJson(checkModel);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        IApiWrapper.getApiService().check(body).compose(new DefaultTransformer<>()).
                                subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                                    @Override
                                    public void onNext(BaseModel<CheckNextModel> model) {
                                        Context context = NewServiceDetailActivity.this.mContext;
                                        // resultcode is compared as the string "1". The inner code
                                        // decides where to go next. 401/402 lead to error mode 3,
                                        // 404–407 to mode 1 and 409/410 to mode 2, and these close
                                        // this screen. 403, 408 and 411 open city choice in modes
                                        // 2, 1 and 3 and keep this screen open. 200 reloads the
                                        // goods detail.
                                        if (model.resultcode.equals("1")) {
                                            if (model.result.code == 200) {
                                                getGoodsDetail();
                                            } else if (model.result.code == 401) {
                                                ErrorOtheraddressActivity.open(context, 3, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 402) {
                                                ErrorOtheraddressActivity.open(context, 3, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 403) {
                                                ChooseCityActivity.openActivity(context, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                            } else if (model.result.code == 404) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 405) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 406) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 407) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 408) {
                                                ChooseCityActivity.openActivity(context, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                            } else if (model.result.code == 409) {
                                                ErrorOtheraddressActivity.open(context, 2, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 410) {
                                                ErrorOtheraddressActivity.open(context, 2, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 411) {
                                                ChooseCityActivity.openActivity(context, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                            } else {
                                                ToastUtils.showToast(model.result.msg);
                                                super.onNext(model);
                                            }
                                        } else {
                                            ToastUtils.showToast(model.msg);
                                            super.onNext(model);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
                    }
                    break;
                // 选择图片
                case 102:
                    if (data != null) {
                        // u is reset before each new batch. Every upload call receives the batch
                        // size and the mode.
                        u = 0;
                        List<String> mSelected;
                        mSelected = new ArrayList<>();
                        mSelected = Matisse.obtainPathResult(data);
                        // Only modes 0 and 1 upload. Any other mType drops the selection.
                        if (mType == 0) {
                            if (mSelected != null && mSelected.size() != 0) {
                                for (int i = 0; i < mSelected.size(); i++) {
                                    uploadPic(mSelected.get(i), mSelected.size(), 0);
                                }
                            }
                        } else {
                            if (mType == 1) {
                                if (mSelected != null && mSelected.size() != 0) {
                                    for (int i = 0; i < mSelected.size(); i++) {
                                        uploadPic(mSelected.get(i), mSelected.size(), 1);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // 拍照
                case 265:
                    // A capture is always a batch of one. On Android 10 and later the path is
                    // looked up from the MediaStore URI, and the lookup may give null.
                    u = 0;
                    if (mType == 0) {
                        if (isAndroidQ) {
                            // 适配android 10
                            uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 0);
                        } else {
                            uploadPic(mCameraImagePath, 1, 0);
                        }
                    } else {
                        if (mType == 1) {
                            if (isAndroidQ) {
                                // 适配android 10
                                uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 1);
                            } else {
                                uploadPic(mCameraImagePath, 1, 1);
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Posts before finishing, so listeners get the event while this screen still exists.
     */
    public void finishStudio() {
        EventFinishStudio eventFinishStudio = new EventFinishStudio();
        eventFinishStudio.Code = 1;
        EventBus.getDefault().post(eventFinishStudio);
        finish();
    }

    /**
     * Unlike the other finish helpers, this only posts the event and leaves the screen open.
     */
    public void finishHospital() {
        EventHospital eventFinishHospital = new EventHospital();
        eventFinishHospital.Code = 1;
        EventBus.getDefault().post(eventFinishHospital);
    }

    public void addressResult() {
        EventSelectAddress result = new EventSelectAddress();
        result.Code = 1;
        EventBus.getDefault().post(result);
    }

    public void sendPayResult() {
        EventWXResult eventWXPayResult = new EventWXResult();
        eventWXPayResult.Code = 1;
        EventBus.getDefault().post(eventWXPayResult);
        finish();
    }

    /**
     * All subscribers run on the main thread because they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventUser result) {
        if (result == null) {
            return;
        } else {
            // Only page type 0 refreshes the guest, using the last stored relation id.
            if (result.pageType == 0) {
                getEditGuestInfo(userGuestRelationId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppointedHospital(EventAppointedHospital result) {
        if (result == null) {
            return;
        } else {
            // An empty id clears both fields to "" rather than null and shows the label for no
            // hospital preference.
            if (!TextUtils.isEmpty(result.HospitalId)) {
                hospitalId = result.HospitalId;
                hospitalName = result.HospitalName;
                tv_newservice_appointedhospital.setText(hospitalName);
            } else {
                hospitalId = "";
                hospitalName = "";
                tv_newservice_appointedhospital.setText("不限医院护士");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventOtherAddress result) {
        if (result == null) {
            return;
        } else {
            if (result.Code == 1) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCoupon(EventCoupon result) {
        if (result == null) {
            return;
        } else {
            // Type 1 changes the voucher only when a non-empty id arrives. Type 2 recalculates
            // with the voucher already held.
            if (result.type == 1) {
                if (!TextUtils.isEmpty(result.voucherId)) {
                    voucherId = result.voucherId;
                    getBestCouponsAmount();
                }
            } else if (result.type == 2) {
                getBestCouponsAmount();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown so no further events reach this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
