/*
 * Runs the splash screen: it shows an advert with a short countdown, then moves on to the welcome
 * flow or the main screen. When the welcome status is not set, it requests the advert at once;
 * otherwise a consent dialog must be accepted first, and refusing it ends the process. Each
 * outcome of the advert request starts a Timer that posts a message to mHandler every second. The
 * handler updates the countdown and calls next() when it reaches zero. Skip taps call next()
 * directly, and an advert tap can open the advert link instead. A token refresh thread also starts
 * when the user is logged in and a token endpoint is stored.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.LoginTipDialog;
import com.bralaria.cyl.findnurse.http.AccessTokenThread;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AdvertBean;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.delegate.SplashDelegate;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseActivityPresenter<SplashDelegate> implements View.OnClickListener {
    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;
    }

    private static final int REQUEST_READ_LOCATION = 0x120;

    /**
     * Created by whichever advert callback runs; onClick and onDestroy cancel it.
     */
    private Timer timer;
    private RelativeLayout layout_time;
    private ImageView mIvImg;
    private TextView mTvTime;
    /**
     * Seconds left on the countdown; each tick shows the current value and then decrements it.
     */
    private int time = 3;
    private Context mContext;
    /**
     * Set only when the advert request succeeds with a result; the advert tap does nothing while
     * it is null.
     */
    private AdvertBean.ResultBean advertBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        SpUtils.keyputValue("QRBEHAVIOR_PROMOTION", "1");
        viewDelegate.get(R.id.layout_time).setOnClickListener(this);
        viewDelegate.get(R.id.iv_splash_img).setOnClickListener(this);
        // Without the welcome status the advert flow starts at once; with it, the same setup waits
        // for consent in the dialog.
        if (!SpUtils.getWelcomeStatus()) {
            getAdvert();
            mIvImg = (ImageView) viewDelegate.get(R.id.iv_splash_img);
            mTvTime = (TextView) viewDelegate.get(R.id.tv_main_time);
            mTvTime.setText(time + "秒  跳过");
            viewDelegate.get(R.id.layout_time).setPadding(0, UltimateBarUtils.getStatusBarHeight(this), 0, 0);
            mTvTime.setOnClickListener(this);
        } else {
            LoginTipDialog loginTipDialog = new LoginTipDialog(this);
            loginTipDialog.setAgreeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On consent, stores the flags and tells the AMap SDK that its privacy notice
                    // was shown and agreed to, then runs the same setup as the other branch.
                    SpUtils.keyputValue("PUSH_REGISTER", 1);
                    SpUtils.keyputValue("PAGE_STATISTICS", 1);
                    SpUtils.keyputValue("HISTORY", 1);
                    MapsInitializer.updatePrivacyShow(mContext, true, true);
                    MapsInitializer.updatePrivacyAgree(mContext, true);
                    getAdvert();
                    mIvImg = (ImageView) viewDelegate.get(R.id.iv_splash_img);
                    mTvTime = (TextView) viewDelegate.get(R.id.tv_main_time);
                    mTvTime.setText(time + "秒  跳过");
                    viewDelegate.get(R.id.layout_time).setPadding(0, UltimateBarUtils.getStatusBarHeight(mContext), 0, 0);
                    mTvTime.setOnClickListener(SplashActivity.this);
                }
            });
            loginTipDialog.setCanceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing consent closes the screen and ends the whole process.
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            loginTipDialog.showDialog(getSupportFragmentManager(), "login_tip");
        }

        // The thread is started and left running on its own; the splash flow does not wait for it.
        if (SpUtils.getLoginStatus() && !TextUtils.isEmpty(SpUtils.keygetValue("token_endpoint"))) {
            AccessTokenThread accessTokenThread=new AccessTokenThread();
            accessTokenThread.start();
        }
    }


    /**
     * Every outcome starts the countdown: success with an advert, any other answer, and errors.
     */
    private void getAdvert() {
        IApiWrapper.getApiService()
                .getAdvert("1","1","1")
                .compose(new DefaultTransformer<BaseModel<AdvertBean.ResultBean>>())
                .subscribe(new LoadingSubscriber<BaseModel<AdvertBean.ResultBean>>(mContext, false) {

                    @Override
                    public void onNext(BaseModel<AdvertBean.ResultBean> o) {
                        // The image is loaded and the skip area is shown only in this case;
                        // otherwise the countdown runs with the skip area in its layout state.
                        if ("1".equals(o.resultcode) && o.result != null) {
                            advertBean = o.result;
                            if (null == advertBean) {
                                return;
                            }
                            timer = new Timer();
                            // The first tick fires at once and then every 1000 ms on the Timer's
                            // own thread, so it posts to mHandler rather than touching views.
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // 需要做的事:发送消息
                                    Message message = new Message();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }
                            }, 0, 1000);
                            GlideUtils.loadNoDefaultImage(SplashActivity.this, o.result.getAdImg(), mIvImg);
                            viewDelegate.get(R.id.layout_time).setVisibility(View.VISIBLE);
                        } else {
                            // Without a usable advert (a failed answer, or success with no
                            // advert) the countdown still runs, so the app moves on.
                            timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // 需要做的事:发送消息
                                    Message message = new Message();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }
                            }, 0, 1000);
                            super.onNext(o);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // 需要做的事:发送消息
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        }, 0, 1000);
                    }
                });

    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * main looper, where views may be changed.
     */
    private final Handler mHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        /**
         * Weak reference so that a queued tick does not keep the activity reachable; a tick
         * arriving after it is collected is ignored.
         */
        private final WeakReference<SplashActivity> mActivity;

        public MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // With time = 3, the tick at 0 s shows 3, the tick at 1 s shows 2, and the
                    // tick at 2 s shows 1 and brings time to 0, which calls next().
                    mTvTime.setText(time + "秒  跳过");
                    time--;
                    if (time == 0) {
                        next();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void next() {
        // A set welcome status routes to WelcomeActivity and marks push registration; otherwise
        // the main screen opens. Both paths finish the splash.
        if (SpUtils.getWelcomeStatus()) {
            //启动推送
            SpUtils.keyputValue("PUSH_REGISTER", 1);
            WelcomeActivity.open(this);
            finish();
        } else {
            openActivity(MainActivity.class);
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash_img:
                // The advert opens only when it exists, is marked with intera 1, the user is
                // logged in and a link is present; otherwise the tap is ignored.
                if (advertBean==null){
                    return;
                }
                if (advertBean.getIntera() != 1) {
                    return;
                }
                if (!SpUtils.getLoginStatus()) {
                    return;
                }
                if (TextUtils.isEmpty(advertBean.getLink())) {
                    return;
                }
                // MainActivity is started first, then the web page, and the splash finishes.
                openActivity(MainActivity.class);
                String url = advertBean.getLink();
                if (advertBean.getIntera() == 1) {
                    // A separator is appended so parameters can follow: "a/b" becomes "a/b?" and
                    // "a/b?id=1" becomes "a/b?id=1&".
                    if (url.contains("?")) {
                        url = url + "&";
                    } else {
                        url = url + "?";
                    }
                    WebViewActivity.open(this, url, true);
                    finish();
                }
                break;
            case R.id.layout_time:
            case R.id.tv_main_time:
                // Skip jumps straight to next(). The countdown stops here, so a tick that lands
                // before onDestroy cannot call next() a second time.
                if (timer != null) {
                    timer.cancel();
                }
                // Drops ticks that are already queued on the handler, not just future ones from
                // the cancelled timer.
                mHandler.removeCallbacksAndMessages(null);
                mTvTime.setText("0秒  跳过");
                next();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop the countdown so next() is not called again after leaving
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Back is ignored, so the screen is left only through next(), the advert tap or refusing
     * consent.
     */
    @Override
    public void onBackPressed() {

    }

}
