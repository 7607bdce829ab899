/*
 * Offers a bottom sheet of share targets for a coupon. Every choice first asks the server for the
 * coupon's share link through shareCoupons and stores it in webUrl with "&registerType=2"
 * appended. Only then does it share, either as a WeChat webpage message with a thumbnail fetched
 * from picUrl or as a clipboard copy. showShare and copyUrl read webUrl, so they rely on addShare
 * having set it. The dialog closes after a successful reply and stays open on failure or when
 * couponsId is empty.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.ShareCouponsModel;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareCouponDialog extends BaseFragmentDialog implements
		View.OnClickListener {
	private Context mContext;
	private String title;
	private String subTitle;
	private String webUrl;
	private String picUrl;
	private IWXAPI api;
	private String couponsId;

	private TextView tv_cancleshare;
	private LinearLayout ll_wechatshare, ll_momentsshare, ll_qqshare, ll_linkshare;

	/**
	 * webUrl is not taken here; it is filled from the server reply in addShare.
	 */
	public ShareCouponDialog(Context mContext, String title, String subTitle, String picUrl, String couponsId) {
		this.mContext = mContext;
		this.title = title;
		this.subTitle = subTitle;
		this.picUrl = picUrl;
		this.couponsId = couponsId;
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
	public void initView(View v) {
		tv_cancleshare = v.findViewById(R.id.tv_cancleshare);
		ll_wechatshare = v.findViewById(R.id.ll_wechatshare);
		ll_momentsshare = v.findViewById(R.id.ll_momentsshare);
		ll_qqshare = v.findViewById(R.id.ll_qqshare);
		ll_linkshare = v.findViewById(R.id.ll_linkshare);
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The WeChat API handle is created with each view; a missing WeChat app only produces a
		// toast, and the share buttons stay active.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		if (!api.isWXAppInstalled()) {
			ToastUtils.showToast("您还没有安装微信");
		}
	}

	@Override
	public void setListener(View v) {
		super.setListener(v);
		tv_cancleshare.setOnClickListener(this);
		ll_wechatshare.setOnClickListener(this);
		ll_momentsshare.setOnClickListener(this);
		ll_qqshare.setOnClickListener(this);
		ll_linkshare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancleshare:
				dismiss();
				break;
			case R.id.ll_wechatshare: // 分享到微信好友
				addShare("1");
				break;
			case R.id.ll_momentsshare://分享到微信朋友圈
				addShare("2");
				break;
			case R.id.ll_qqshare: //分享到qq
				addShare("3");
				break;
			case R.id.ll_linkshare: //复制连接
				addShare("4");
				break;
		}
	}

	/**
	 * An i of 0 sends to a chat session and any other value sends to the timeline. Glide is bound
	 * to the application context, so the thumbnail load is not cancelled by the dismiss that
	 * follows in addShare. The message is built and sent only once the bitmap arrives, so if
	 * picUrl fails to load nothing is sent.
	 */
	private void showShare(int i) {
		Glide.with(MyApplication.mContext).asBitmap().load(picUrl).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
			}

			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = subTitle;
				msg.setThumbImage(resource);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds gives each request its transaction string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		});
	}

	/**
	 * Shows a toast on success or error; start and cancel are ignored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			ToastUtils.showToast("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			ToastUtils.showToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}

	};

	/**
	 * Encodes a bitmap as JPEG at quality 100 and returns null for a null bitmap or if writing
	 * fails. Closing a ByteArrayOutputStream has no effect, so reading it after close still works.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp) {
		byte[] result = null;
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
			result = output.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private void copyUrl() {
		// The application context is used so this also works after the dialog is detached.
		ClipboardManager cm = (ClipboardManager) MyApplication.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("金牌护士", webUrl);
		cm.setPrimaryClip(mClipData);
		ToastUtils.showToast("复制成功！");
	}

	private void addShare(String type){
		// With an empty couponsId no request is made and the dialog stays open.
		if(!TextUtils.isEmpty(couponsId)){
			IApiWrapper.getApiService().shareCoupons(couponsId)
					.compose(new DefaultTransformer<>())
					.subscribe(new LoadingSubscriber<ShareCouponsModel>(mContext, false) {
						@Override
						public void onNext(ShareCouponsModel model) {
							if(model.resultcode.equals("1")){
								// The link is replaced on each share with the latest server value.
								webUrl = model.result +"&registerType=2";
								// Type "1" shares to a WeChat chat, "2" shares to the timeline,
								// and "4" copies the link.
								if(type.equals("1")){
									showShare(0);
								}else if(type.equals("2")){
									showShare(1);
								}else if(type.equals("3")){
									showShare(0);
								}else if( type.equals("4")){
									copyUrl();
								}

								// Dismiss runs right after the share or copy starts; the WeChat
								// send finishes later, in the Glide callback.
								dismiss();
							} else {
								// Failure codes fall to LoadingSubscriber's handling and leave the
								// dialog open.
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
}
