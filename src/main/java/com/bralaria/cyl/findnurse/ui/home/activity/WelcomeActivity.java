/*
 * Shows the welcome screen, whose skip and start buttons both clear the welcome flag, open
 * MainActivity and finish this screen. When listeners are bound it also makes sure a device number
 * is stored in preferences, creating one on first run, and sends a fingerprint reset request
 * without acting on the reply. Page statistics and a behaviour event are recorded in onCreate.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.delegate.WelcomeDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.DeviceUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import java.util.Random;

import rx.Observable;

public class WelcomeActivity extends BaseActivityPresenter<WelcomeDelegate> implements View.OnClickListener {
    public static void open(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<WelcomeDelegate> getDelegateClass() {
        return WelcomeDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate gets the fragment manager before super.onCreate, so it is already available
        // to anything the base class triggers during creation.
        viewDelegate.setSupportFragmentManager(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("WelcomeActivity");
        behaviorUtils.behavior("welcome", null);
    }

    private Context mContext;


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.tv_skip).setOnClickListener(this);
        viewDelegate.get(R.id.tv_start).setOnClickListener(this);

        // A number is generated only when none is stored, so the same value persists across
        // launches; the random suffix from nextInt(1000000000) lies in 0 to 999999999.
        String equipmentNo = SpUtils.keygetValue("equipmentNo");//为设备生成唯一的编号：ANDROID + : + 时间 + : + 随机数
        if (TextUtils.isEmpty(equipmentNo)) {
            Random rand = new Random();
            int i = rand.nextInt(1000000000);
            SpUtils.keyputValue("equipmentNo", ("ANDROID" + ":" + CodeUtils.dateTimeMillis()) + ":" + i);
        }

        // Runs on every bind, so the server is asked to reset the fingerprint each time this
        // screen opens.
        resetFingerprint();//每次打开重置一下指纹码
    }

    /**
     * Sends type "1" with the unique device id; onNext and onError are empty, so neither the
     * result nor any failure changes the screen.
     */
    public void resetFingerprint() {//重置指纹
        DeviceUtils deviceUtils = new DeviceUtils(this);
        IApiService apiService = IApiWrapper.getInstance().getRetrofit().create(IApiService.class);
        Observable observable = apiService.resetFingerprint("1", DeviceUtils.getUniqueDeviceId()).compose(new DefaultTransformer<BaseModel>());
        observable.subscribe(new LoadingSubscriber<BaseModel>(this, false) {
            @Override
            public void onNext(BaseModel baseModel) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both buttons do the same: store false as the welcome status, start MainActivity and
        // finish, so pressing back does not return here.
        switch (view.getId()) {
            case R.id.tv_skip:
                SpUtils.putWelcomeStatus(false);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_start:
                SpUtils.putWelcomeStatus(false);
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }
}
