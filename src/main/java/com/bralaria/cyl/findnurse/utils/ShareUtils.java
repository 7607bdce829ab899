/*
 * Shares a WeChat mini-program card to a single WeChat chat. showShare first checks that WeChat is
 * installed and stops with a toast if not, then loads the card picture with Glide. Whether that
 * load succeeds or fails, send builds the mini-program message with a square JPEG thumbnail and
 * hands it to the WeChat API. The API object made in showShare is carried into the Glide callback,
 * so the check and the send use the same instance.
 */
package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.constant.IConfigConstant;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * @描述: 以微信小程序卡片分享到微信好友
 */
public class ShareUtils {

    /** 缩略图边长，微信要求缩略图数据不超过 128KB */
    private static final int THUMB_SIZE = 300;

    private Context mContext;
    private Activity mActivity;

    public ShareUtils(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * @param title             卡片标题
     * @param picurl            卡片图片地址
     * @param programOriginalId 小程序原始 id
     * @param pageUrl           小程序页面路径
     */
    public void showShare(final String title, String picurl, final String programOriginalId, final String pageUrl) {
        // The API is created with the app id kept in IConfigConstant.WXPAY_APP_ID, and the install
        // check runs before any picture is loaded.
        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, IConfigConstant.WXPAY_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("您还没有安装微信");
            return;
        }
        // Glide ties the load to the activity's lifecycle; the card is sent later from this
        // callback, after showShare has already returned.
        Glide.with(mActivity).asBitmap().load(picurl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                send(api, title, programOriginalId, pageUrl, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // 图片加载失败时用应用图标作为卡片图片
                send(api, title, programOriginalId, pageUrl,
                        BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private void send(IWXAPI api, String title, String programOriginalId, String pageUrl, Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // 低版本微信不支持小程序时打开的网页
        miniProgramObj.webpageUrl = IConfigConstant.WEB_URL;
        miniProgramObj.userName = programOriginalId;
        miniProgramObj.path = pageUrl;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        // The picture is scaled to exactly THUMB_SIZE on both sides, so a non-square picture is
        // stretched, e.g. 600×300 becomes 300×300.
        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request its own transaction id.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the card to one chat, not to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 压成 JPEG 字节（微信缩略图数据）
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG quality 85 of 100 trades byte size against picture quality; the whole encoded image
        // is held in memory.
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        return output.toByteArray();
    }
}
