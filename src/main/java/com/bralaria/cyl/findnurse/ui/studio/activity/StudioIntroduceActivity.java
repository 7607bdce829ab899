/*
 * Shows a nurse studio's home page for the studio ID passed through the Intent by open(). Setup
 * records page statistics and a behaviour event, hands the ID to the view delegate, and wires the
 * back and share controls. A share click first tries to send a WeChat mini program card built from
 * the studio data the delegate has loaded. It then reports the share to the server through
 * addShare, whether or not a card was sent.
 */
package com.bralaria.cyl.findnurse.ui.studio.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.studio.delegate.StudioIntroduceDelegate;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

/*护士工作室主页*/

public class StudioIntroduceActivity extends BaseActivityPresenter<StudioIntroduceDelegate> implements View.OnClickListener {
    private Context mContext;
    /**
     * Read once from the Intent extra; it may be null if the activity was started without open().
     */
    private String studioId;

    @Override
    protected Class<StudioIntroduceDelegate> getDelegateClass() {
        return StudioIntroduceDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        statisticsUtils.Statistics("StudioIntroduceActivity");
        behaviorUtils.behavior("studio_introduce", null);
        // The extra key must match the one written in open().
        studioId = getIntent().getStringExtra("studioId");
        viewDelegate.setStudio(studioId);
        viewDelegate.get(R.id.iv_studiointroduce_back).setOnClickListener(this);
        viewDelegate.get(R.id.ll_studiointroduce_share).setOnClickListener(this);
    }

    /**
     * Builds the Intent with the studio ID under "studioId", the key bindEvenListener reads back.
     */
    public static void open(Context context, String studioId) {
        Intent intent = new Intent(context, StudioIntroduceActivity.class);
        intent.putExtra("studioId", studioId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_studiointroduce_back:
                finish();
                break;
            case R.id.ll_studiointroduce_share:
                share();
                // The server report runs after the share dialog is started, and it does not wait
                // for the share callbacks.
                addShare(studioId);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null or empty ID. Otherwise it sends the ID twice, once in each ID slot,
     * along with the current user ID, and shows no loading indicator.
     */
    private void addShare(String nurseId) {
        if (!TextUtils.isEmpty(nurseId)) {
            IApiWrapper.getApiService().addShare("3", nurseId, "1", "1", nurseId, SpUtils.getUserID())
                    .compose(new DefaultTransformer<BaseModel>())
                    .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {

                        @Override
                        public void onNext(BaseModel s) {

                            // A result code of "1" is consumed silently. Any other code is passed
                            // to the base subscriber's handling.
                            if (!s.resultcode.equals("1")) {
                                super.onNext(s);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Base page of the mini program. It is used both as the card's URL and as the prefix of its
     * path.
     */
    private String pageUrl = "pages/home/studio/index";

    /*分享工作室*/
    private void share() {
        // No card is built until the delegate has loaded the studio data.
        if (viewDelegate.result != null) {
            UMMin umMin = new UMMin(pageUrl);
            umMin.setThumb(new UMImage(this, viewDelegate.result.imageUrl));
            umMin.setTitle(viewDelegate.result.name);
            umMin.setDescription(viewDelegate.result.workName);
            // With studio "12" and user "u", the path is
            // "pages/home/studio/index?id=12&appointUserId=u&cityName=<stored city>&code=u". The
            // user ID fills both appointUserId and code.
            umMin.setPath(pageUrl + "?id=" + studioId + "&appointUserId=" + SpUtils.getUserID() + "&cityName=" + SpUtils.keygetValue("HOME_LOCATION_CITY") + "&code=" + SpUtils.getUserID());
            umMin.setUserName("YOUR_MINI_PROGRAM_ID");
            new ShareAction(this)
                    .withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        // Each outcome of the WeChat share shows its own toast; the start of the
                        // share shows none.
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast("分享成功!");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.showToast("分享失败!");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtils.showToast("分享取消!");
                        }
                    })//回调监听器
                    .share();

        }
    }

}
