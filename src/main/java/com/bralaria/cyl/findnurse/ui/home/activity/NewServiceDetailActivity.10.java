package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogOtheraddress;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CheckModel;
import com.bralaria.cyl.findnurse.model.CheckNextModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements
        View.OnClickListener {
    private Context mContext;
    private String workId,studioId,wgpGoodsId,linkCityName;
    private GoodsDetailModel result;
    private DialogOtheraddress mDialogComments;
    private int s=0;

    /**
     * Checks whether the service can be ordered in a city before showing the goods detail. There
     * are three branches: the link city equals the cached home location city, the link city
     * differs from it, or there is no link city. All three send the same check request. They
     * differ only in how a 200 reply is handled.
     */
    private void isWorkGoodsDetails() {
        // 校验下单城市，按服务端返回的状态码分别处理
        if (!TextUtils.isEmpty(linkCityName)) {
            //同一个城市
            if (SpUtils.keygetValue("HOME_LOCATION_CITY").equals(linkCityName)) {
                String cityRepData = linkCityName;
                CheckModel request = new CheckModel();
                // type is 1 in every branch of this method.
                request.type = 1;
                // The cityName sent is the link city in this branch and the next one. When
                // linkCityName is empty, the cached home location city is sent instead.
                request.cityName = cityRepData;
                request.workGoodsPublishId = wgpGoodsId;
                request.workId = workId;
                request.workExpertStudioId = studioId;
                // The request body is the Gson JSON form of CheckModel, sent with a UTF-8 JSON
                // media type. The field names in CheckModel therefore become the keys the server
                // receives.
                String json = new Gson().toJson(request);
                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(requestBody)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                            @Override
                            public void onNext(BaseModel<CheckNextModel> data) {
                                // resultcode is compared as the string "1", not a number. When it
                                // is "1", result.code is read with no null check, so such a reply
                                // must carry a result object.
                                if (data.resultcode.equals("1")) {
                                    if (data.result.code == 200) {
                                        // The city is the same as the current location, so a 200
                                        // reply goes straight to the detail with no confirmation
                                        // dialog.
                                        getGoodsDetail();
                                    } else if (data.result.code == 401) {
                                        // The error codes are grouped by the mode passed to
                                        // ErrorOtheraddressActivity. Codes 401 and 402 use mode 3,
                                        // 404 to 407 use mode 1, and 409 and 410 use mode 2. Each
                                        // of these calls finish(), so this screen is not left on
                                        // the back stack.
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 402) {
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 403) {
                                        // Codes 403, 408 and 411 open ChooseCityActivity and do
                                        // not call finish(), so this screen stays underneath it.
                                        // The arguments differ by code. 403 passes empty goods and
                                        // studio ids with mode 2. 408 passes all ids with mode 1.
                                        // 411 passes an empty goods id with mode 3.
                                        ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else if (data.result.code == 404) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 405) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 406) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 407) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 408) {
                                        ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else if (data.result.code == 409) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 410) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 411) {
                                        ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else {
                                        // For any code not listed above, the server's own message
                                        // is shown before the default handling in
                                        // LoadingSubscriber runs.
                                        ToastUtils.showToast(data.result.msg);
                                        super.onNext(data);
                                    }
                                } else {
                                    // A resultcode other than "1" shows the outer message. In that
                                    // case result is never read.
                                    ToastUtils.showToast(data.msg);
                                    super.onNext(data);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Network and parse failures are left to LoadingSubscriber. No
                                // navigation happens, and this screen stays open.
                                super.onError(t);

                            }
                        });
            } else { //定位城市与下单城市不同
                String cityRepData = linkCityName;
                CheckModel request = new CheckModel();
                request.type = 1;
                request.cityName = cityRepData;
                request.workGoodsPublishId = wgpGoodsId;
                request.workId = workId;
                request.workExpertStudioId = studioId;
                String json = new Gson().toJson(request);
                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(requestBody)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                            @Override
                            public void onNext(BaseModel<CheckNextModel> data) {
                                if (data.resultcode.equals("1")) {
                                    if (data.result.code == 200) {
                                        // The link city differs from the location city, so a 200
                                        // reply asks the user to confirm first. Continuing calls
                                        // getLatlon with the link city instead of loading the
                                        // detail directly. Switching opens the city chooser in
                                        // mode 1 with the shorter prompt.
                                        mDialogComments = new DialogOtheraddress("当前服务城市为【" + linkCityName + "】", "继续预约", "切换城市",
                                                new DialogOtheraddress.DialogCommentInterfaca() {
                                                    @Override
                                                    public void onConfirmListener() {
                                                        getLatlon(linkCityName, 1);
                                                    }

                                                    @Override
                                                    public void onCancelListener() {//跳转到选城市界面
                                                        ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "您可选择以下城市预约服务");
                                                    }
                                                });
                                        // Each 200 reply replaces mDialogComments. All three
                                        // branches use the same fragment tag.
                                        mDialogComments.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                    } else if (data.result.code == 401) {
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 402) {
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 403) {
                                        // This handles the same code as 403 in the same-city
                                        // branch, with the same arguments and no finish().
                                        ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");


                                    } else if (data.result.code == 404) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 405) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 406) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 407) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 408) {
                                        ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else if (data.result.code == 409) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 410) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 411) {
                                        ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                    } else {
                                        ToastUtils.showToast(data.result.msg);
                                        super.onNext(data);
                                    }
                                } else {
                                    ToastUtils.showToast(data.msg);
                                    super.onNext(data);
                                }


                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        });

            }
        } else {
            //获取缓存城市再判断
            String cityRepData = SpUtils.keygetValue("HOME_LOCATION_CITY");
            // There is no link city, so the check runs against the cached home location city.
            CheckModel request = new CheckModel();
            request.type = 1;
            request.cityName = cityRepData;
            request.workGoodsPublishId = wgpGoodsId;
            request.workId = workId;
            request.workExpertStudioId = studioId;
            String json = new Gson().toJson(request);
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            IApiWrapper.getApiService().check(requestBody)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                        @Override
                        public void onNext(BaseModel<CheckNextModel> data) {
                            if (data.resultcode.equals("1")) {
                                if (data.result.code == 200) {
                                    // The dialog text reads the cached city again when the reply
                                    // arrives. It does not reuse request.cityName, so the two can
                                    // differ if the cache changed while the request was in flight.
                                    mDialogComments = new DialogOtheraddress("当前服务城市为【" + SpUtils.keygetValue("HOME_LOCATION_CITY") + "】", "继续预约", "切换城市",
                                            new DialogOtheraddress.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    // Unlike the different-city branch, confirming here
                                                    // loads the detail directly with no getLatlon step.
                                                    // The cached city is already the one in use.
                                                    getGoodsDetail();
                                                }

                                                @Override
                                                public void onCancelListener() {//跳转到选城市界面
                                                    ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "您可选择以下城市预约服务");
                                                }
                                            });
                                    mDialogComments.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                } else if (data.result.code == 401) {
                                    ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 402) {
                                    ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 403) {
                                    ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                } else if (data.result.code == 404) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 405) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 406) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 407) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 408) {
                                    ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                } else if (data.result.code == 409) {
                                    ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 410) {
                                    ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 411) {
                                    ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                } else {
                                    ToastUtils.showToast(data.result.msg);
                                    super.onNext(data);
                                }
                            } else {
                                ToastUtils.showToast(data.msg);
                                super.onNext(data);
                            }


                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });

        }


    }
}
