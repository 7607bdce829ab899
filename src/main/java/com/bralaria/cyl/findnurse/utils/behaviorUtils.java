/*
 * Reports user behaviour events to the backend as JSON. behavior fills a model for a general
 * event, and post, which statisticsUtils also calls, checks the page-statistics switch, adds the
 * user, device and version fields, and sends the model on an IO thread. The response body is only
 * closed and a failure only logged, so nothing reaches the caller.
 */
package com.bralaria.cyl.findnurse.utils;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiRoute;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.model.behaviorsModel;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @描述: 行为埋点。只有用户在设置中打开“页面统计”（SpUtils 的 PAGE_STATISTICS 为 1）时才上报，
 * 上报失败不影响页面。
 */
public class behaviorUtils {

    /** behaviorsModel.behavior 的取值 */
    static final String BEHAVIOR_PAGE_LOADED = "1";
    /**
     * Marks an event reported through behavior, as opposed to a page load.
     */
    static final String BEHAVIOR_OTHER = "5";

    /** behaviorsModel.deviceNumber：2 为 Android */
    private static final String DEVICE_ANDROID = "2";

    /**
     * Retrofit service built on the app's shared Retrofit instance and posting to
     * IApiRoute.BEHAVIOR.
     */
    interface BehaviorService {
        @POST(IApiRoute.BEHAVIOR)
        Observable<ResponseBody> behavior(@Body RequestBody body);
    }

    /**
     * 上报一个埋点
     *
     * @param tagCode 埋点 code
     * @param params  附带参数，可为 null
     */
    public static void behavior(String tagCode, Map<String, Object> params) {
        behaviorsModel model = new behaviorsModel();
        model.tagCode = tagCode;
        model.behavior = BEHAVIOR_OTHER;
        model.params = params;
        post(model);
    }

    static void post(behaviorsModel model) {
        // Any stored value other than 1, including the default 0 when nothing is stored, skips the
        // report before any field is filled or any request is built.
        if (SpUtils.keygetValue("PAGE_STATISTICS", 0) != 1) {
            return;
        }
        model.userId = SpUtils.getUserID();
        model.deviceNumber = DEVICE_ANDROID;
        model.equipmentNo = DeviceUtils.getUniqueDeviceId();
        model.version = AppUtils.getVersionName();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(model));
        IApiWrapper.getInstance().getRetrofit().create(BehaviorService.class)
                .behavior(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        // The body is closed without being read, which releases the underlying
                        // connection.
                        responseBody.close();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.eNormal("behaviorUtils", throwable.toString());
                    }
                });
    }
}
