/*
 * Bottom-anchored sheet that offers four share targets for one page, which the constructor
 * describes with a title, subtitle and URL. Each target's click does its own share work, then
 * records the share with the server through addShare using a code from "1" to "4", then dismisses.
 * The two chat targets go through shareWebapp, which loads the launcher icon asynchronously as a
 * thumbnail and sends a webpage message through the WeChat open SDK. The link target copies the
 * URL, and the QQ target only records the share.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述:分享的弹窗
 */
public class ShareDialog extends BaseFragmentDialog implements View.OnClickListener {

    private LinearLayout ll_linkshare, ll_momentsshare, ll_qqshare, ll_wechatshare;
    private TextView tv_cancleshare;


    private String title;
    private String subTitle;
    private String picUrl;
    private String webUrl;
    private Context mContext;
    /**
     * type and sourceId go unchanged into the share-record request; a null or empty sourceId turns
     * that request off.
     */
    private String type;
    private String sourceId;//来源id

    public ShareDialog(Context mContext, String title, String webUrl, String subTitle, String picUrl, String type, String sourceId) {
        this.mContext = mContext;
        this.title = title;
        this.webUrl = webUrl;
        this.subTitle = subTitle;
        this.picUrl = picUrl;
        this.type = type;
        this.sourceId = sourceId;
    }

    @Override
    public int bindView() {
        return R.layout.dialog_share;
    }

    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View view) {
        tv_cancleshare = view.findViewById(R.id.tv_cancleshare);
        ll_wechatshare = view.findViewById(R.id.ll_wechatshare);
        ll_momentsshare = view.findViewById(R.id.ll_momentsshare);
        ll_qqshare = view.findViewById(R.id.ll_qqshare);
        ll_linkshare = view.findViewById(R.id.ll_linkshare);
        // Clearing FLAG_ALT_FOCUSABLE_IM stops the window from inverting how its focusability
        // decides whether it interacts with the soft keyboard.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        tv_cancleshare.setOnClickListener(this);
        ll_wechatshare.setOnClickListener(this);
        ll_momentsshare.setOnClickListener(this);
        ll_qqshare.setOnClickListener(this);
        ll_linkshare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch ends in dismiss(), and the work before it runs first. copyUrl needs
        // getActivity() while the fragment is still attached. The chat share finishes later in a
        // Glide callback that uses only the application context, so dismissing first does not stop
        // it.
        switch (v.getId()) {
            case R.id.tv_cancleshare:
                dismiss();
                break;
            case R.id.ll_wechatshare:
                shareWebapp(SendMessageToWX.Req.WXSceneSession);
                addShare("1");
                dismiss();
                break;
            case R.id.ll_momentsshare:
                shareWebapp(SendMessageToWX.Req.WXSceneTimeline);
                addShare("2");
                dismiss();
                break;
            // The QQ row sends nothing itself; it only records share type "3" and closes.
            case R.id.ll_qqshare:
                addShare("3");
                dismiss();
                break;
            case R.id.ll_linkshare:
                copyUrl();
                addShare("4");
                dismiss();
                break;
        }
    }

    /**
     * Starts an asynchronous load of the launcher icon and sends the message when the load
     * resolves, so the call returns before anything is shared. Both callbacks build the same
     * webpage message from title and subTitle, and scene picks a single chat (WXSceneSession) or
     * the timeline. On success the loaded bitmap is the thumbnail and the URL gets the
     * registerType suffix; on failure the icon is decoded directly and webUrl is sent as is. If
     * the client app is not installed, a toast is shown and nothing is sent.
     */
    public void shareWebapp(int scene) {
        Glide.with(MyApplication.mContext)
                .asBitmap()
                .load(R.mipmap.ic_launcher)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.mContext, "YOUR_WECHAT_APP_ID");
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showToast("您还没有安装微信");
                            return;
                        }
                        WXWebpageObject webpage = new WXWebpageObject();
                        // Appending "&registerType=2" assumes webUrl already carries a query
                        // string.
                        webpage.webpageUrl = webUrl + "&registerType=2";
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = subTitle;
                        msg.setThumbImage(bitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        req.scene = scene;
                        api.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.mContext, "YOUR_WECHAT_APP_ID");
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showToast("您还没有安装微信");
                            return;
                        }
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = webUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = subTitle;
                        // The failure path decodes the same launcher icon synchronously, so the
                        // message still carries a thumbnail.
                        Bitmap thumb = BitmapFactory.decodeResource(MyApplication.mContext.getResources(), R.mipmap.ic_launcher);
                        msg.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        req.scene = scene;
                        api.sendReq(req);
                    }
                });


    }

    /**
     * Puts the raw webUrl on the clipboard as plain text, without the registerType suffix used for
     * chat shares, and confirms with a toast. It needs an attached activity to reach the clipboard
     * service.
     */
    private void copyUrl() {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("金牌护士", webUrl);
        cm.setPrimaryClip(mClipData);
        ToastUtils.showToast("复制成功！");
    }

    /**
     * Records a share with the server, where shareType is "1" chat, "2" timeline, "3" QQ or "4"
     * link. The request also sends type, sourceId, the stored user ID, a fixed "1" and an empty
     * string. Nothing is sent when sourceId is null or empty.
     */
    private void addShare(String shareType) {
        if (!TextUtils.isEmpty(sourceId)) {
            IApiWrapper.getApiService().addShare(type,
                    sourceId,
                    "1",
                    shareType,
                    "",
                    SpUtils.getUserID())
                    .compose(new DefaultTransformer<BaseModel>())
                    .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {

                        @Override
                        public void onNext(BaseModel baseModel) {
                            // A resultcode of "1" counts as success and is not passed on; any
                            // other code goes to the base subscriber's onNext. resultcode must be
                            // non-null here, since equals is called on it.
                            if (!baseModel.resultcode.equals("1")) {
                                super.onNext(baseModel);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }
}
