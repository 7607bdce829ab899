/*
 * Runs a QR-code scanning screen. It connects a barcode view to a capture manager and passes the
 * host activity's lifecycle, permission and key calls on to that manager. Each decoded text,
 * whether from the camera or from a picked image file, goes to parseQRCode. That method tests the
 * text for several markers in a fixed order, pulls parameters out by position into instance fields
 * or locals, and saves referral values to shared preferences. It then opens a hospital, studio,
 * service detail, membership or web screen depending on login status, and some codes first ask the
 * API to resolve a code. The host must call initWidget and then initCaptureManger before onResume,
 * because the lifecycle methods use captureManger and scannerFl without null checks.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.bertsir.zbar.utils.QRUtils;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.event.EventSelectAddress;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusExchangeActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusMemberActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.scan.ZxingScanCaptureManger;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.greenrobot.eventbus.EventBus;

/**
 * Gets camera scan results from the capture manager through callBack, and image-file results from
 * the host through setSelectImagePath. Both paths end in parseQRCode.
 */
public class ScanDelegate extends BaseDelegate implements ZxingScanCaptureManger.ResultCallBack {

    /**
     * The hosting activity, set in initWidget. It is used as the context for API loading
     * subscribers, toasts of the geocoder and screen launches.
     */
    private Context mContext;
    /**
     * Scanner view found in initWidget. It also handles the torch toggle and key events, so it
     * must exist before onKeyDown or the lamp button is used.
     */
    private DecoratedBarcodeView scannerFl;
    /**
     * Created only in initCaptureManger. Every lifecycle forwarder dereferences it, so calling any
     * of them earlier throws a NullPointerException.
     */
    private ZxingScanCaptureManger captureManger;
    /**
     * Kept from initCaptureManger until onResume, because initializeFromIntent runs there and not
     * at creation.
     */
    private Bundle mySavedInstanceState;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_scan;
    }

    /**
     * 是否开启闪光灯
     */
    private boolean isOpenLamp = false;
    /**
     * Caller-supplied mode from setType, zero by default. When it is 2, the hospital, goods and
     * type-code branches and getLatlon post an EventHospital with Code 1 before they navigate.
     */
    private int types;

    /**
     * Finds the scanner view, pads the top bar and wires the lamp and back buttons. It must run
     * before initCaptureManger, which passes scannerFl to the manager.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        scannerFl = (DecoratedBarcodeView) get(R.id.fl_scan_scanner);

        // The back button's parent is the top bar container. Padding it by the status bar height
        // keeps the lamp and back icons below the status bar.
        FrameLayout root = (FrameLayout) get(R.id.iv_scan_back).getParent();
        int statusBarHeight = UltimateBarUtils.getStatusBarHeight(getActivity());
        root.setPadding(0, statusBarHeight, 0, 0);
        // The view only exposes explicit on and off calls, so isOpenLamp records the current torch
        // state. The flag is flipped after each call, so the next tap does the opposite.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenLamp == false) {
                    scannerFl.setTorchOn();
                } else {
                    scannerFl.setTorchOff();
                }
                isOpenLamp = !isOpenLamp;
            }
        },R.id.iv_scan_lamp);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        },R.id.iv_scan_back);
    }
    /**
     * Stores the mode that decides whether EventHospital is posted. Set it before a scan
     * completes, since parseQRCode reads it at that moment.
     */
    public void setType(int types) {
        this.types = types;
    }

    /**
     * 初始化截取的Manager
     *
     * @param savedInstanceState
     */
    public void initCaptureManger(Bundle savedInstanceState) {
        // Binds the manager to the activity and to the scanner view found in initWidget. scannerFl
        // is null if initWidget has not run.
        captureManger = new ZxingScanCaptureManger(getActivity(), scannerFl);
        mySavedInstanceState = savedInstanceState;
    }

    /**
     * The order matters. The manager resumes, reads its settings from the launching intent and the
     * saved state, registers this delegate for results, and only then starts decoding. Without the
     * callback registered first, results would not reach callBack.
     */
    public void onResume() {
        captureManger.onResume();
        captureManger.initializeFromIntent(getActivity().getIntent(), mySavedInstanceState);
        captureManger.setResultCallBack(this);
        captureManger.decode();
    }

    /**
     * Stops the manager while the screen is hidden; onResume restarts decoding.
     */
    public void onPause() {

        captureManger.onPause();
    }

    /**
     * Lets the manager write its own state into the bundle that initCaptureManger later gets back.
     */
    public void onSaveInstanceState(Bundle outState) {
        captureManger.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        captureManger.onDestroy();
    }

    /**
     * Camera permission results are handled by the manager, so the host must forward them here for
     * scanning to start after a grant.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        captureManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns whatever the scanner view returns, so the host can fall back to default key handling
     * when the view does not consume the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scannerFl.onKeyDown(keyCode, event);
    }

    /**
     * Decodes a QR image from a file path. An empty result or any exception shows the failure
     * toast and leaves the activity open, so the user can still scan with the camera. A non-empty
     * text goes through the same parseQRCode as a camera result.
     */
    public void setSelectImagePath(String imagePath) {
        try {
            String result = QRUtils.getInstance().decodeQRcode(imagePath);
            if (!TextUtils.isEmpty(result)) {
                parseQRCode(result);
            } else {
                ToastUtils.showToast("解析失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("解析失败");
        }
    }

    /**
     * Reacts only to RESULT_OK and ignores other result codes. It vibrates for 200 ms and reads
     * the decoded text from the "SCAN_RESULT" extra of the returned intent.
     */
    @Override
    public void callBack(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            //震动
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            String result = data.getStringExtra("SCAN_RESULT");
            parseQRCode(result);
        }
    }

    /**
     * Parameters pulled from scanned codes are kept in these fields across calls. A field changes
     * only when its segment is present with a value, so a missing segment leaves whatever an
     * earlier scan stored. The text "default" is turned into an empty string in the branches that
     * check for it.
     */
    private String wrId = "";
    private String wId = "";
    private String wco = "";
    private String cityName = "";
    private String studioId = "";
    private String code = "";
    private String promoterId = "";
    private String workCategoryId = "";
    private String workGoodsPublish = "";
    /**
     * Holds the part after "data=" or "param=", which is sent to the API. It is left unchanged
     * when the split does not give exactly two parts.
     */
    private String Code = "";

    /**
     * Checks markers in this order, each by substring search anywhere in the text: "?data=", then
     * "?activityType=4", "q=type/", "q=wrId", "studio/?" and "type=MyEquities". Only the first
     * branch that matches runs. Text matching none of them shows the failure toast and finishes
     * the activity.
     */
    private void parseQRCode(String result) {
        LogUtils.dNormal(result);
        if (result.indexOf("?data=") != -1) {
            // split takes a regex, but "data=" has no special characters and matches literally.
            // For example, "a?data=K1" becomes ["a?", "K1"], so Code is "K1". Two occurrences
            // would give three parts and leave Code unchanged.
            String[] datas = result.split("data=");
            if (datas.length == 2) {
                Code = datas[1];

            }
            // "plus" is searched in the whole scanned text, including the data part. It routes
            // straight to the exchange screen, or to a web view with empty arguments when logged
            // out, with no API call.
            if (result.indexOf("plus") != -1) {
                if (SpUtils.getLoginStatus()) {
                    PlusExchangeActivity.open(mContext);
                    getActivity().finish();
                } else {
                    WebViewActivity.open(getActivity(), "", "", "", "", "", "", "");
                }
            } else {
                // Resolves Code through the API. The markers below are tested against the scanned
                // text, but the parameters are parsed from the resolved string in model.result,
                // which is cast to String.
                IApiWrapper.getApiService().getRealJumpUrlByUniqueCode(Code)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new LoadingSubscriber<BasesModel>(mContext, false) {
                            @Override
                            public void onNext(BasesModel model) {
                                // A non-success result code goes to the base subscriber's onNext.
                                if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                                    if (result.indexOf("applet") != -1) {
                                        // The split pattern is a regex in which "/?" means an
                                        // optional slash, so "applet/" is consumed and the part
                                        // after it still starts with "?". For example,
                                        // "h/applet/?x=5&y=7" gives strs[1] "?x=5&y=7". Only the
                                        // value after "=" is used, so the leading "?" on the first
                                        // key does no harm.
                                        String[] strs = ((String) model.result).split("applet/?");
                                        if (strs.length > 1) {
                                            // Segments are read by position, not by key name: 0 is
                                            // wId, 1 wrId, 2 wco, 3 cityName, 4 code and 5
                                            // promoterId. A segment like "k=" splits to ["k"],
                                            // length 1, so it leaves the field unchanged.
                                            String[] datas2 = strs[1].split("&");
                                            if (datas2.length > 0) {
                                                if (datas2[0].split("=").length != 1) {
                                                    wId = datas2[0].split("=")[1];
                                                }
                                            }
                                            // "default" is the placeholder for no value, so it
                                            // becomes an empty string before the value is passed
                                            // on.
                                            if (!TextUtils.isEmpty(wId) && wId.equals("default")) {
                                                wId = "";
                                            }
                                            if (datas2.length > 1) {
                                                if (datas2[1].split("=").length != 1) {
                                                    wrId = datas2[1].split("=")[1];
                                                }
                                            }
                                            if (!TextUtils.isEmpty(wrId) && wrId.equals("default")) {
                                                wrId = "";
                                            }
                                            if (datas2.length > 2) {
                                                if (datas2[2].split("=").length != 1) {
                                                    wco = datas2[2].split("=")[1];
                                                }
                                            }
                                            if (!TextUtils.isEmpty(wco) && wco.equals("default")) {
                                                wco = "";
                                            }
                                            if (datas2.length > 3) {
                                                if (datas2[3].split("=").length != 1) {
                                                    cityName = datas2[3].split("=")[1];
                                                }
                                            }
                                            if (!TextUtils.isEmpty(cityName) && cityName.equals("default")) {
                                                cityName = "";
                                            }
                                            if (datas2.length > 4) {
                                                if (datas2[4].split("=").length != 1) {
                                                    code = datas2[4].split("=")[1];
                                                }
                                            }
                                            if (!TextUtils.isEmpty(code) && code.equals("default")) {
                                                code = "";
                                            }
                                            // A non-empty promotion code is saved together with
                                            // the behavior value "3". The two keys are always
                                            // written as a pair.
                                            if (!TextUtils.isEmpty(code)) {
                                                SpUtils.keyputValue("QRCODE_PROMOTION", code);
                                                SpUtils.keyputValue("QRBEHAVIOR_PROMOTION", "3");
                                            }
                                            if (datas2.length > 5) {
                                                if (datas2[5].split("=").length != 1) {
                                                    promoterId = datas2[5].split("=")[1];
                                                }
                                            }
                                            if (!TextUtils.isEmpty(promoterId) && promoterId.equals("default")) {
                                                promoterId = "";
                                            }
                                            // The promoter id is saved only when present, so an
                                            // earlier saved value stays when this code carries
                                            // none.
                                            if (!TextUtils.isEmpty(promoterId)) {
                                                SpUtils.keyputValue("QRUSER_PROMOTION", promoterId);
                                            }

                                            // This event is posted before navigating, so listeners
                                            // get it even when the user is logged out.
                                            if (types == 2) {
                                                EventHospital event = new EventHospital();
                                                event.Code = 1;
                                                EventBus.getDefault().post(event);
                                            }
                                            // When logged in, the hospital screen opens, the
                                            // activity finishes and the capture manager is
                                            // destroyed here as well. When logged out, the web
                                            // view gets the parsed ids plus the code and promoter
                                            // id, and the scanner activity stays open.
                                            if (SpUtils.getLoginStatus()) {
                                                NewHospitalActivity.open(getActivity(), wId, wrId, wco, cityName, "");
                                                getActivity().finish();
                                                ScanDelegate.this.onDestroy();
                                            } else {
                                                WebViewActivity.open(getActivity(), wId, wrId, wco, "", "", code,promoterId);
                                            }
                                        } else {
                                            // No "applet" part in the resolved string counts as a
                                            // failed parse and closes the scanner.
                                            ToastUtils.showToast("解析失败");
                                            getActivity().finish();
                                        }
                                    } else {
                                        // The studio layout by position is 0 wId, 1 studioId, 2
                                        // cityName, 3 code and 4 promoterId. The same
                                        // optional-slash regex applies to "studio/?".
                                        if (result.indexOf("studio") != -1) {
                                            String[] strs = ((String) model.result).split("studio/?");
                                            if (strs.length > 1) {
                                                String[] datas2 = strs[1].split("&");
                                                if (datas2.length > 0) {
                                                    if (datas2[0].split("=").length != 1) {
                                                        wId = datas2[0].split("=")[1];
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(wId) && wId.equals("default")) {
                                                    wId = "";
                                                }
                                                if (datas2.length > 1) {
                                                    if (datas2[1].split("=").length != 1) {
                                                        studioId = datas2[1].split("=")[1];
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(studioId) && studioId.equals("default")) {
                                                    studioId = "";
                                                }
                                                if (datas2.length > 2) {
                                                    if (datas2[2].split("=").length != 1) {
                                                        cityName = datas2[2].split("=")[1];
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(cityName) && cityName.equals("default")) {
                                                    cityName = "";
                                                }
                                                if (datas2.length > 3) {
                                                    if (datas2[3].split("=").length != 1) {
                                                        code = datas2[3].split("=")[1];
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(code) && code.equals("default")) {
                                                    code = "";
                                                }
                                                if (!TextUtils.isEmpty(code)) {
                                                    SpUtils.keyputValue("QRCODE_PROMOTION", code);
                                                    SpUtils.keyputValue("QRBEHAVIOR_PROMOTION", "3");
                                                }
                                                if (datas2.length > 4) {
                                                    if (datas2[4].split("=").length != 1) {
                                                        promoterId = datas2[4].split("=")[1];
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(promoterId) && promoterId.equals("default")) {
                                                    promoterId = "";
                                                }
                                                if (!TextUtils.isEmpty(promoterId)) {
                                                    SpUtils.keyputValue("QRUSER_PROMOTION", promoterId);
                                                }

                                                // The logged-out path passes the wrId and wco fields
                                                // as they currently stand; this branch does not
                                                // assign them.
                                                if (SpUtils.getLoginStatus()) {
                                                    StudioDetailActivity.open(getActivity(), studioId, cityName, 1);
                                                    getActivity().finish();
                                                } else {
                                                    WebViewActivity.open(getActivity(), wId, wrId, wco, studioId, "", code,promoterId);
                                                }
                                            } else {
                                                ToastUtils.showToast("解析失败");
                                                getActivity().finish();
                                            }
                                        } else {
                                            // The goods layout by position is 0 wId, 1 studioId, 2
                                            // workGoodsPublish, 3 workCategoryId, 4 cityName, 5
                                            // code and 6 promoterId. A successful response whose
                                            // scanned text matches none of applet, studio or
                                            // goodsdetails does nothing, with no toast and no
                                            // finish.
                                            if (result.indexOf("goodsdetails") != -1) {
                                                String[] strs = ((String) model.result).split("goodsdetails/?");
                                                if (strs.length > 1) {
                                                    String[] datas2 = strs[1].split("&");
                                                    if (datas2.length > 0) {
                                                        if (datas2[0].split("=").length != 1) {
                                                            wId = datas2[0].split("=")[1];
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(wId) && wId.equals("default")) {
                                                        wId = "";
                                                    }
                                                    if (datas2.length > 1) {
                                                        if (datas2[1].split("=").length != 1) {
                                                            studioId = datas2[1].split("=")[1];
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(studioId) && studioId.equals("default")) {
                                                        studioId = "";
                                                    }
                                                    if (datas2.length > 2) {
                                                        if (datas2[2].split("=").length != 1) {
                                                            workGoodsPublish = datas2[2].split("=")[1];
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(workGoodsPublish) && workGoodsPublish.equals("default")) {
                                                        workGoodsPublish = "";
                                                    }
                                                    if (datas2.length > 3) {
                                                        if (datas2[3].split("=").length != 1) {
                                                            workCategoryId = datas2[3].split("=")[1];
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(workCategoryId) && workCategoryId.equals("default")) {
                                                        workCategoryId = "";
                                                    }
                                                    if (datas2.length > 4) {
                                                        if (datas2[4].split("=").length != 1) {
                                                            cityName = datas2[4].split("=")[1];
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(cityName) && cityName.equals("default")) {
                                                        cityName = "";
                                                    }
                                                    if (datas2.length > 5) {
                                                        if (datas2[5].split("=").length != 1) {
                                                            code = datas2[5].split("=")[1];
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(code) && code.equals("default")) {
                                                        code = "";
                                                    }
                                                    if (!TextUtils.isEmpty(code)) {
                                                        SpUtils.keyputValue("QRCODE_PROMOTION", code);
                                                        SpUtils.keyputValue("QRBEHAVIOR_PROMOTION", "3");
                                                    }
                                                    if (datas2.length > 6) {
                                                        if (datas2[6].split("=").length != 1) {
                                                            promoterId = datas2[6].split("=")[1];
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(promoterId) && promoterId.equals("default")) {
                                                        promoterId = "";
                                                    }
                                                    if (!TextUtils.isEmpty(promoterId)) {
                                                        SpUtils.keyputValue("QRUSER_PROMOTION", promoterId);
                                                    }
                                                    if (types == 2) {
                                                        EventHospital event = new EventHospital();
                                                        event.Code = 1;
                                                        EventBus.getDefault().post(event);
                                                    }
                                                    // getNewOrderFlow only starts a request, and finish
                                                    // runs right after it rather than in its callback.
                                                    // showType 5 and the resolved ids are passed
                                                    // straight through to the detail screen.
                                                    if (SpUtils.getLoginStatus()) {
                                                        getNewOrderFlow(workCategoryId, workGoodsPublish, wId, 5, "", "", "", "", studioId, cityName, "");
                                                        getActivity().finish();
                                                    } else {
                                                        // The logged-out web view gets wId and studioId,
                                                        // with workGoodsPublish in the goods slot. The wrId
                                                        // and wco slots are left empty.
                                                        WebViewActivity.open(getActivity(), wId, "", "", studioId, workGoodsPublish, code, promoterId);
                                                    }
                                                } else {
                                                    ToastUtils.showToast("解析失败");
                                                    getActivity().finish();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    super.onNext(model);
                                }
                            }
                            // Errors get only the base subscriber's handling; the scanner stays
                            // open.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            }
        } else {
            //活动二维码
            if (result.indexOf("?activityType=4") != -1) {
                // Only "buyVip" activity codes are handled. Any other "?activityType=4" text does
                // nothing, with no toast and no finish.
                if (result.indexOf("buyVip") != -1) {
                    // Everything after a single "param=" becomes Code. With zero or several
                    // occurrences, Code keeps its earlier value.
                    String[] datas = result.split("param=");
                    if (datas.length == 2) {
                        Code = datas[1];
                    }
                    IApiWrapper.getApiService().getQRCodeParam(Code)
                            .compose(new DefaultTransformer<>())
                            .subscribe(new LoadingSubscriber<BasesModel>(getActivity(), false) {
                                @Override
                                public void onNext(BasesModel model) {
                                    if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                                        // The resolved parameter string needs at least three "&"
                                        // segments. The id comes from segment 0, "big" from
                                        // segment 2, and segment 1 is skipped. For example,
                                        // "id=9&x=1&big=2" gives id "9" and big "2". Fewer
                                        // segments, or a non-success code, does nothing.
                                        String[] datas = ((String) model.result).split("&");
                                        if (datas.length > 2) {
                                            String id, big;
                                            String[] idData = datas[0].split("=");
                                            // Unlike the other branches, this one needs exactly
                                            // one "=". So "a=b=c" or "a" gives an empty string
                                            // instead of leaving a field unchanged.
                                            if (idData.length == 2) {
                                                id = idData[1];
                                            } else {
                                                id = "";
                                            }

                                            String[] bigData = datas[2].split("=");
                                            if (bigData.length == 2) {
                                                big = bigData[1];
                                            } else {
                                                big = "";
                                            }

                                            if (SpUtils.getLoginStatus()) {
                                                PlusMemberActivity.open(getActivity(), id, big);
                                                getActivity().finish();
                                            } else {
                                                WebViewActivity.open(getActivity(), "", "", "", "", "", "", "");
                                            }
                                        }
                                    }
                                }
                            });
                }
            } else {
                if (result.indexOf("q=type/") != -1) {
                    // Splitting on "=" keeps only the text between the first and second "=".
                    // Splitting on "*" needs the escape because "*" is a regex quantifier. For
                    // example, "x?q=type/1*g/8*c/3" gives datas ["type/1", "g/8", "c/3"], and each
                    // value is the part after the first "/".
                    String[] strs = result.split("=");
                    if (strs.length > 1) {
                        String[] datas = strs[1].split("\\*");
                        // At least three star segments are required, so the later length checks
                        // for indexes 1 and 2 always pass here.
                        if (datas.length > 2) {
                            // These locals shadow the wrId and code fields, so this branch never
                            // changes them. workCategoryId and workGoodsPublish are still the
                            // shared fields.
                            String goodsId = "";
                            String wrId = "";
                            String categoryId = "";
                            String enterUserId = "";
                            String wgpGoodsId = "";
                            String customEquityCode = "";
                            String city = "";
                            String code = "";
                            // The type segment must contain "/". Otherwise the code fails before
                            // any field is touched.
                            if (datas[0].split("/").length == 1) {
                                ToastUtils.showToast("解析失败");
                                getActivity().finish();
                                return;
                            }
                            String type = datas[0].split("/")[1];
                            // Type "1" by position: 1 goodsId, 2 workCategoryId, 3 enterUserId, 4
                            // wrId, 5 wgpGoodsId, 6 city and 7 customEquityCode. A type other than
                            // "1" or "2" does nothing, with no toast and no finish.
                            if (type.equals("1")) {
                                if (datas.length > 1) {
                                    if (datas[1].split("/").length != 1) {
                                        goodsId = datas[1].split("/")[1];
                                    }

                                }
                                if (datas.length > 2) {
                                    if (datas[2].split("/").length != 1) {
                                        workCategoryId = datas[2].split("/")[1];
                                    }
                                }
                                if (datas.length > 3) {
                                    if (datas[3].split("/").length != 1) {
                                        enterUserId = datas[3].split("/")[1];
                                    }
                                }
                                // The sharing user id is saved for later order attribution only
                                // when present; an earlier value is otherwise kept.
                                if (!TextUtils.isEmpty(enterUserId)) {
                                    SpUtils.keyputValue("SHARE_USERID", enterUserId);
                                }
                                if (datas.length > 4) {
                                    if (datas[4].split("/").length != 1) {
                                        wrId = datas[4].split("/")[1];
                                    }
                                }
                                if (datas.length > 5) {
                                    if (datas[5].split("/").length != 1) {
                                        wgpGoodsId = datas[5].split("/")[1];
                                    }
                                }
                                if (datas.length > 6) {
                                    if (datas[6].split("/").length != 1) {
                                        city = datas[6].split("/")[1];
                                    }
                                }
                                if (!TextUtils.isEmpty(city) && city.equals("default")) {
                                    city = "";
                                }
                                if (datas.length > 7) {
                                    if (datas[7].split("/").length != 1) {
                                        customEquityCode = datas[7].split("/")[1];
                                    }
                                }
                                if (!TextUtils.isEmpty(customEquityCode)) {
                                    SpUtils.keyputValue("SHARE_CODE", customEquityCode);
                                }
                                if (types == 2) {
                                    EventHospital event = new EventHospital();
                                    event.Code = 1;
                                    EventBus.getDefault().post(event);
                                }
                                // Logged in, the order flow gets wrId as the wId argument and
                                // enterUserId as the sharing user. Logged out, the web view gets
                                // wrId in its first slot and the activity stays open.
                                if (SpUtils.getLoginStatus()) {
                                    getNewOrderFlow(workCategoryId, wgpGoodsId, wrId, 5, goodsId, enterUserId, "", "", "", city, "");
                                    getActivity().finish();
                                } else {
                                    WebViewActivity.open(getActivity(), wrId, "", "", "", wgpGoodsId, customEquityCode, enterUserId);
                                }

                            } else {
                                // Type "2" by position: 1 workGoodsPublish, 2 categoryId, 3
                                // enterUserId, 4 wrId, 5 code, 6 city and 7 customEquityCode.
                                if (type.equals("2")) {
                                    if (datas.length > 1) {
                                        if (datas[1].split("/").length != 1) {
                                            workGoodsPublish = datas[1].split("/")[1];
                                        }
                                    }
                                    if (datas.length > 2) {
                                        if (datas[2].split("/").length != 1) {
                                            categoryId = datas[2].split("/")[1];
                                        }
                                    }
                                    if (datas.length > 3) {
                                        if (datas[3].split("/").length != 1) {
                                            enterUserId = datas[3].split("/")[1];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(enterUserId)) {
                                        SpUtils.keyputValue("SHARE_USERID", enterUserId);
                                    }
                                    if (datas.length > 4) {
                                        if (datas[4].split("/").length != 1) {
                                            wrId = datas[4].split("/")[1];
                                        }
                                    }
                                    if (datas.length > 5) {
                                        if (datas[5].split("/").length != 1) {
                                            code = datas[5].split("/")[1];
                                        }
                                    }
                                    if (datas.length > 6) {
                                        if (datas[6].split("/").length != 1) {
                                            city = datas[6].split("/")[1];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(city) && city.equals("default")) {
                                        city = "";
                                    }
                                    if (datas.length > 7) {
                                        if (datas[7].split("/").length != 1) {
                                            customEquityCode = datas[7].split("/")[1];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(customEquityCode)) {
                                        SpUtils.keyputValue("SHARE_CODE", customEquityCode);
                                    }

                                    if (types == 2) {
                                        EventHospital event = new EventHospital();
                                        event.Code = 1;
                                        EventBus.getDefault().post(event);
                                    }

                                    if (SpUtils.getLoginStatus()) {
                                        // The local code value goes into the studioId slot of
                                        // getNewOrderFlow. goodsId is empty because type 2 carries
                                        // no goods id.
                                        getNewOrderFlow(categoryId, workGoodsPublish, wrId, 5, "", enterUserId, "", "", code, city, "");
                                        getActivity().finish();
                                    } else {
                                        WebViewActivity.open(getActivity(), wrId, "", "", code, workGoodsPublish, customEquityCode, enterUserId);
                                    }

                                }
                            }
                        } else {
                            ToastUtils.showToast("解析失败");
                            getActivity().finish();
                        }
                    } else {
                        ToastUtils.showToast("解析失败");
                        getActivity().finish();
                    }
                } else {
                    if (result.indexOf("q=wrId") != -1) {
                        // This uses the same split as the type branch: the text after the first
                        // "=", cut on "*", with each value after "/". Positions are 0 wrId, 1 wId,
                        // 2 wco and 3 cityName, all written into the shared fields.
                        String[] strs = result.split("=");
                        if (strs.length > 1) {
                            String[] datas = strs[1].split("\\*");
                            if (datas.length > 2) {
                                if (datas.length > 0) {
                                    if (datas[0].split("/").length != 1) {
                                        wrId = datas[0].split("/")[1];
                                    }
                                }
                                if (datas.length > 1) {
                                    if (datas[1].split("/").length != 1) {
                                        wId = datas[1].split("/")[1];
                                    }
                                }
                                if (datas.length > 2) {
                                    if (datas[2].split("/").length != 1) {
                                        wco = datas[2].split("/")[1];
                                    }
                                }
                                // The literal text "null" and an empty value both become an empty
                                // wco before the hospital screen gets it.
                                if (TextUtils.isEmpty(wco) || wco.equals("null")) {
                                    wco = "";
                                }
                                if (datas.length > 3) {
                                    if (datas[3].split("/").length != 1) {
                                        cityName = datas[3].split("/")[1];
                                    }
                                }
                                if (!TextUtils.isEmpty(cityName) && cityName.equals("default")) {
                                    cityName = "";
                                }
                                // This branch opens the hospital screen whether or not the user is
                                // logged in, unlike the other branches.
                                if (types == 2) {
                                    EventHospital event = new EventHospital();
                                    event.Code = 1;
                                    EventBus.getDefault().post(event);
                                }
                                NewHospitalActivity.open(getActivity(), wId, wrId, wco, cityName, "");
                                getActivity().finish();
                            } else {
                                ToastUtils.showToast("解析失败");
                                getActivity().finish();
                            }
                        } else {
                            ToastUtils.showToast("解析失败");
                            getActivity().finish();
                        }
                    } else {
                        if (result.indexOf("studio/?") != -1) {
                            // This runs on the raw scanned text with no API call. The regex makes
                            // the slash optional, so for "a/studio/?id=3&city=X" datas is
                            // ["?id=3", "city=X"]: studioId is "3" and cityName is "X".
                            String[] strs = result.split("studio/?");
                            if (strs.length > 1) {
                                String[] datas = strs[1].split("&");
                                if (datas.length > 0) {

                                    // These locals shadow the code field, so the studio path
                                    // leaves the shared code unchanged.
                                    String userId = "";
                                    String code = "";

                                    if (datas.length > 0) {
                                        if (datas[0].split("=").length != 1) {
                                            studioId = datas[0].split("=")[1];
                                        }

                                    }
                                    if (datas.length > 1) {
                                        if (datas[1].split("=").length != 1) {
                                            // Only segment 1 is checked by key name. If its key is
                                            // exactly "city" it fills cityName, otherwise its
                                            // value is taken as the sharing user id.
                                            if (datas[1].split("=")[0].equals("city")) {
                                                cityName = datas[1].split("=")[1];
                                            } else {
                                                userId = datas[1].split("=")[1];
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(userId)) {
                                        SpUtils.keyputValue("SHARE_USERID", userId);
                                    }
                                    // A segment at index 2 overwrites any city already taken from
                                    // index 1.
                                    if (datas.length > 2) {
                                        if (datas[2].split("=").length != 1) {
                                            cityName = datas[2].split("=")[1];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(cityName) && cityName.equals("default")) {
                                        cityName = "";
                                    }
                                    if (datas.length > 3) {
                                        if (datas[3].split("=").length != 1) {
                                            code = datas[3].split("=")[1];
                                        }
                                    }
                                    if (!TextUtils.isEmpty(code)) {
                                        SpUtils.keyputValue("SHARE_CODE", code);
                                    }


                                    if (SpUtils.getLoginStatus()) {

                                        StudioDetailActivity.open(getActivity(), studioId, cityName, 1);
                                        getActivity().finish();
                                    } else {
                                        WebViewActivity.open(getActivity(), "", "", "", studioId, "", code, userId);
                                    }


                                } else {
                                    ToastUtils.showToast("解析失败");
                                    getActivity().finish();
                                }
                            } else {
                                ToastUtils.showToast("解析失败");
                                getActivity().finish();
                            }
                        } else {
                            // 分享定向
                            if (result.indexOf("type=MyEquities") != -1) {
                                // The split string has no regex characters, so it matches
                                // literally. If nothing follows "type=MyEquities&", strs has one
                                // part and nothing happens, with no toast and no finish.
                                String[] strs = result.split("type=MyEquities&");
                                if (strs.length > 1) {
                                    String[] datas = strs[1].split("&");
                                    if (datas.length > 0) {
                                        String shareNurseId = "", cardType = "", url = "";
                                        if (datas.length > 0) {
                                            // Segment 0 gives shareNurseId and segment 1 gives
                                            // cardType, both by position.
                                            if (datas[0].split("=").length != 1) {
                                                shareNurseId = datas[0].split("=")[1];
                                            }
                                        }
                                        if (datas.length > 1) {
                                            if (datas[1].split("=").length != 1) {
                                                cardType = datas[1].split("=")[1];
                                            }
                                        }
                                        // cardType "1" and "2" each pick a fixed page path. Any
                                        // other value leaves url empty, so the query is added
                                        // directly after the base address.
                                        if (cardType.equals("1")) {
                                            url = "/activity/12980/service-12980.html?";
                                        } else if (cardType.equals("2")) {
                                            url = "/activity/12980/service-8980.html?";
                                        }

                                        String uel = "https://h5.app.example";
                                        // The query carries the nurse id, the card type and the
                                        // stored user phone, user id and token, plus device=2. The
                                        // values are concatenated as they are, without URL
                                        // encoding.
                                        url = uel + url  + "shareNurseId=" + shareNurseId + "&cardType=" + cardType + "&userPhone=" + SpUtils.getUserPhone() + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken() + "&device=2";
                                        WebViewActivity.open(mContext, url, 2, false);
                                        getActivity().finish();

                                    } else {
                                        ToastUtils.showToast("解析失败");
                                        getActivity().finish();
                                    }
                                }
                            } else {
                                ToastUtils.showToast("解析失败");
                                getActivity().finish();
                            }


                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the API which order flow applies to wId, passing an empty second argument. All other
     * arguments pass through unchanged to the chosen screen. ServiceDetailActivity opens only when
     * resultcode is "1" and newOrderFlow is 1. Any other code, any other flag, or an error after
     * the base handling opens NewServiceDetailActivity, so one screen always opens.
     */
    private void getNewOrderFlow(final String newCategoryId, final String wgpGoodsId, final String wId, final int showType, final String goodsId, final String shareUser, final String workBranchId,
                                 final String workDepartmentId, final String studioId, final String customCityName, final String customEquityCode) {
        IApiWrapper.getApiService()
                .getNewOrderFlow(wId, "")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        if (model.resultcode.equals("1")) {
                            if (model.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(getActivity(), newCategoryId, wgpGoodsId, wId, showType, goodsId, shareUser, workBranchId, workDepartmentId, studioId, customCityName, customEquityCode);
                            } else {
                                NewServiceDetailActivity.open(getActivity(), newCategoryId, wgpGoodsId, wId, showType, goodsId, shareUser, workBranchId, workDepartmentId, studioId, customCityName, customEquityCode);
                            }
                        } else {
                            NewServiceDetailActivity.open(getActivity(), newCategoryId, wgpGoodsId, wId, showType, goodsId, shareUser, workBranchId, workDepartmentId, studioId, customCityName, customEquityCode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NewServiceDetailActivity.open(getActivity(), newCategoryId, wgpGoodsId, wId, showType, goodsId, shareUser, workBranchId, workDepartmentId, studioId, customCityName, customEquityCode);
                    }
                });
    }

    /**
     * Posts an EventSelectAddress with Code 1 so listeners reload the saved home location.
     * getLatlon calls it after writing the location keys.
     */
    public void addressResult() {
        EventSelectAddress event = new EventSelectAddress();
        event.Code = 1;
        EventBus.getDefault().post(event);
    }

    /**
     * Posts an EventWXResult with Code 1 and then closes the scanner activity.
     */
    public void sendPayResult() {
        EventWXResult event = new EventWXResult();
        event.Code = 1;
        EventBus.getDefault().post(event);
        getActivity().finish();
    }

    /**
     * Geocodes a city name asynchronously and saves it as the home location. On status 1000 with
     * at least one address, it uses the first match, writes the city, a place name, latitude and
     * longitude to preferences, posts the address and optional hospital events, and opens the
     * hospital screen with the flag "1". Status 1000 with no addresses shows an error toast; any
     * other status is ignored silently.
     */
    private void getLatlon(final String cityName) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if (i == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();
                        double longitude = address.getLatLonPoint().getLongitude();

                        String locationCity = cityName;
                        // The saved place name is the city name with a fixed suffix added.
                        String locationTopanymy = cityName + "政府";
                        // Adding "" uses Java's default double-to-string conversion, so 31.2 is
                        // saved as "31.2". Readers of these keys must parse them back as doubles.
                        String locationLat = latitude + "";
                        String locationLot = longitude + "";
                        // The four keys are used exactly as spelled, so code that reads the
                        // location must use the same spelling.
                        SpUtils.keyputValue("HOME_LOCATION_CITY", locationCity);
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", locationTopanymy);
                        SpUtils.keyputValue("HOME_LOCCATION_LAT", locationLat);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", locationLot);
                        addressResult();

                        if (types == 2) {
                            EventHospital event = new EventHospital();
                            event.Code = 1;
                            EventBus.getDefault().post(event);
                        }

                        // Uses the wId, wrId and wco fields as the last parse left them, together
                        // with the geocoded city.
                        NewHospitalActivity.open(mContext, wId, wrId, wco, cityName, "1");
                        getActivity().finish();
                    } else {
                        ToastUtils.showToast("地址名出错");
                    }

                }
            }
        });

        // The trimmed name is used both as the address and as the city filter. The preferences and
        // the hospital screen get the untrimmed name.
        GeocodeQuery query = new GeocodeQuery(cityName.trim(), cityName.trim());
        geocoderSearch.getFromLocationNameAsyn(query);

    }

}
