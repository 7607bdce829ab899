/*
 * Runs the hospital detail screen, with its back, scan and share actions. The back action clears
 * the stored selected hospital, posts a finish event and closes the activity. Scanning needs a
 * login. Sharing needs the four share fields, and these are filled only when workShare gets a
 * successful reply. initWidget sets mContext, so it must run before workShare or any click.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventFinishHospital;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.workShareModel;
import com.bralaria.cyl.findnurse.ui.home.activity.ScanActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.utils.ShareUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 医院详情
 */

public class NewHospitalDelegate extends BaseDelegate implements View.OnClickListener {

    private Context mContext;
    /**
     * All four share fields start empty, and the share action stays inert until workShare
     * succeeds.
     */
    private String title = "";
    private String picurl = "";
    private String programOriginalId = "";
    private String pageUrl = "";

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setPaddingTop();
        get(R.id.iv_newhospital_back).setOnClickListener(this);
        get(R.id.tv_newhospital_scan).setOnClickListener(this);
        get(R.id.tv_newhospital_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_newhospital_back:
                // Clearing "HOME_SELECT_HOSPITAL_ID" drops the selected hospital before
                // finishHospital tells listeners to close.
                SpUtils.keyputValue("HOME_SELECT_HOSPITAL_ID", "");
                finishHospital();
                getActivity().finish();
                break;
            case R.id.tv_newhospital_scan:
                if (SpUtils.getLoginStatus()) {
                    // Logged-in users open the scanner with mode 2, and others are sent to
                    // WebViewActivity.
                    ScanActivity.openActivity(getActivity(), 2);
                } else {
                    WebViewActivity.open(mContext, "");
                }
                break;
            case R.id.tv_newhospital_share:
                // Every share field must be non-empty, so sharing does nothing before workShare
                // gets a "1" resultcode.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(picurl) && !TextUtils.isEmpty(programOriginalId) && !TextUtils.isEmpty(pageUrl)) {
                    new ShareUtils(mContext,getActivity()).showShare(title, picurl, programOriginalId, pageUrl);
                }
                break;
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_new_hospital;
    }

    /**
     * Posts an EventFinishHospital with Code 1 on the default EventBus, so subscribers can react,
     * and then finishes the host activity.
     */
    public void finishHospital() {
        EventFinishHospital hospital = new EventFinishHospital();
        hospital.Code = 1;
        EventBus.getDefault().post(hospital);
        getActivity().finish();
    }

    /**
     * Fetches share data for the given work ID and stores the title, image, program ID and page
     * URL used by the share action.
     */
    public void workShare(String id) {
        IApiWrapper.getApiService().workShare(id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<workShareModel>>(mContext,false){

                    @Override
                    public void onNext(BaseModel<workShareModel> model) {
                        if(model.resultcode.equals("1")){
                            title = model.result.work.workName;
                            picurl = model.result.work.workImg;
                            programOriginalId = model.result.programOriginalId;
                            // The user ID goes into both appointUserId and code. With base URL P,
                            // id 7, user 42 and city C, the result is
                            // P?workId=7&appointUserId=42&cityName=C&code=42.
                            pageUrl = model.result.pageUrl +"?workId=" +id+"&appointUserId="+ SpUtils.getUserID()+"&cityName="+SpUtils.keygetValue("HOME_LOCATION_CITY") +"&code="+SpUtils.getUserID();
                        }else{
                            // A resultcode other than "1" goes to LoadingSubscriber's default
                            // handling, and the share fields keep their earlier values.
                            super.onNext(model);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
