package com.bralaria.cyl.findnurse;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.event.EventSignalling;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用入口：全局Context，推送、云信、友盟的初始化
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    public static Context mContext;

    /**
     * Which part of the app the login / password change was started from:
     * "OPERATION_LOGIN_MODIFY_PWD_APP", "…_HOSPITAL", or "…_NONE" once it has been handled.
     */
    public static String OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_NONE";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // the older screens load their pictures with Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initUmeng();
        initNim();
        // "推送登记" in the settings; switching it on takes effect at the next start.
        if (SpUtils.keygetValue("PUSH_REGISTER", 0) == 1) {
            initPush();
        }
    }

    /**
     * WeChat sharing (studio introduction, coupons) goes through Umeng.
     */
    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, IApiConstant.PUSHSECRET);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    /**
     * The video call (VideoInvitationActivity) uses NIM signalling; a refused invitation reaches
     * it as EventSignalling with code 1.
     */
    private void initNim() {
        NIMClient.init(this, null, null);
        NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(new Observer<ChannelCommonEvent>() {
            @Override
            public void onEvent(ChannelCommonEvent event) {
                if (event.getEventType() == SignallingEventType.REJECT) {
                    EventSignalling signalling = new EventSignalling();
                    signalling.code = 1;
                    EventBus.getDefault().post(signalling);
                }
            }
        }, true);
    }

    /**
     * Registers this device with Aliyun push. A logged-in user's id is bound as the alias, the
     * one that logout and push types 21/22 remove again.
     */
    private void initPush() {
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.dNormal(TAG, "push register success, deviceId " + pushService.getDeviceId());
                String userId = SpUtils.getUserID();
                if (SpUtils.getLoginStatus() && !TextUtils.isEmpty(userId)) {
                    pushService.addAlias(userId, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.dNormal(TAG, "push alias bound");
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMessage) {
                            LogUtils.dNormal(TAG, "push alias failed " + errorCode + " " + errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.dNormal(TAG, "push register failed " + errorCode + " " + errorMessage);
            }
        });
    }
}
