/*
 * Shows a centered dialog with photo-taking tips and two actions, take a photo or pick from the
 * album, each reported through DialogCameraInterface before the dialog closes. The type given at
 * construction decides the image, title and hint text. Only type 1 also asks the server for a
 * description by orderId and workGoodsPublishPackagesId. When that description comes back
 * non-empty, its HTML is shown in a WebView in place of the built-in hint block. The class plugs
 * into BaseFragmentDialog by overriding bindView, initView, setListener and setGravity.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.DescriptionByOrderIdModel;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

public class PictureDialog extends BaseFragmentDialog implements View.OnClickListener {
    private ImageView tv_picturedialog_cancel, iv_picture_type;
    private TextView tv_picturedialog_photograph, tv_picturedialog_photoalbum, tv_picture_type1, tv_picture_type2, tv_picturedialog_title;
    private Context mContext;
    private DialogCameraInterface mDialogCameraInterface;
    /**
     * Only 1 and 2 are handled; any other value leaves the layout's default image, title and text
     * visibility untouched.
     */
    private int type;
    private WebView wv_picture_detail;
    private LinearLayout ll_picture_detail;
    private String orderId;
    private String workGoodsPublishPackagesId;

    public PictureDialog(Context mContext, DialogCameraInterface dialogInterface, int type, String orderId, String workGoodsPublishPackagesId) {
        this.mContext = mContext;
        this.mDialogCameraInterface = dialogInterface;
        this.type = type;
        this.orderId = orderId;
        this.workGoodsPublishPackagesId = workGoodsPublishPackagesId;
    }

    @Override
    public void initView(View view) {
        tv_picturedialog_title = ((TextView) view.findViewById(R.id.tv_picturedialog_title));
        tv_picturedialog_cancel = ((ImageView) view.findViewById(R.id.tv_picturedialog_cancel));
        iv_picture_type = ((ImageView) view.findViewById(R.id.iv_picture_type));
        tv_picturedialog_photograph = ((TextView) view.findViewById(R.id.tv_picturedialog_photograph));
        tv_picturedialog_photoalbum = ((TextView) view.findViewById(R.id.tv_picturedialog_photoalbum));
        tv_picture_type1 = ((TextView) view.findViewById(R.id.tv_picture_type1));
        tv_picture_type2 = ((TextView) view.findViewById(R.id.tv_picture_type2));
        wv_picture_detail = view.findViewById(R.id.wv_picture_detail);
        ll_picture_detail = view.findViewById(R.id.ll_picture_detail);
        // Only type 1 starts the description request; type 2 shows static content only.
        if (type == 1) {
            GlideUtils.loadImage(mContext, R.drawable.iv_proofofdiagnosis, iv_picture_type);
            tv_picture_type1.setVisibility(View.VISIBLE);
            tv_picture_type2.setVisibility(View.GONE);
            tv_picturedialog_title.setText("就医证明拍摄技巧");
            // The response handler toggles ll_picture_detail and wv_picture_detail, so the request
            // is started only after both are looked up above.
            getDescriptionByOrderId();
        } else if (type == 2) {
            GlideUtils.loadImage(mContext, R.drawable.iv_materialcertificates, iv_picture_type);
            tv_picture_type1.setVisibility(View.GONE);
            tv_picture_type2.setVisibility(View.VISIBLE);
            tv_picturedialog_title.setText("耗材证明拍摄技巧");
        }
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        tv_picturedialog_cancel.setOnClickListener(this);
        tv_picturedialog_photograph.setOnClickListener(this);
        tv_picturedialog_photoalbum.setOnClickListener(this);
    }

    @Override
    public int bindView() {
        return R.layout.dialog_picture;
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View view) {
        // Camera and album both notify the listener before dismissing; cancel only dismisses.
        switch (view.getId()) {
            case R.id.tv_picturedialog_photograph:  // 拍照
                if (mDialogCameraInterface != null) {
                    mDialogCameraInterface.onCameraListener();
                }
                dismiss();
                break;
            case R.id.tv_picturedialog_photoalbum:  // 相册
                if (mDialogCameraInterface != null) {
                    mDialogCameraInterface.onAlbumListener();
                }
                dismiss();
                break;
            case R.id.tv_picturedialog_cancel:  // 取消按钮
                dismiss();
                break;
        }
    }

    private void getDescriptionByOrderId() {
        IApiWrapper.getApiService().getDescriptionByOrderId(orderId, workGoodsPublishPackagesId
        ).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BasesModel<DescriptionByOrderIdModel>>(mContext, false) {
            @Override
            public void onNext(BasesModel<DescriptionByOrderIdModel> data) {
                // A non-success code is left to LoadingSubscriber's onNext, and neither detail
                // view's visibility is changed.
                if (data.resultcode == IApiConstant.SUCCESS_CODES) {
                    // An empty or null fileContent shows the built-in hint block instead of the
                    // WebView.
                    if (!TextUtils.isEmpty(data.result.fileContent)) {
                        ll_picture_detail.setVisibility(View.GONE);
                        wv_picture_detail.setVisibility(View.VISIBLE);
                        setGoods(data.result.fileContent);
                    } else {
                        ll_picture_detail.setVisibility(View.VISIBLE);
                        wv_picture_detail.setVisibility(View.GONE);
                    }
                } else {
                    super.onNext(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }
        });
    }

    private void setGoods(String content) {
        WebSettings settings = wv_picture_detail.getSettings();
        // JavaScript is enabled for the loaded content, and wide viewport with overview mode fits
        // the page to the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        // This repeats the caller's empty check, so setGoods called with empty content configures
        // the settings but loads nothing.
        if (!TextUtils.isEmpty(content)) {
            // Regex rewrites give every bare <p> zero padding and margin and turn each empty style
            // attribute into display:block. For example, <p>Hi</p> becomes <p
            // style="padding:0px;margin:0px;">Hi</p>; paragraphs that already carry attributes do
            // not match.
            String htmlData = content.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">")
                    .replaceAll("style=\"\"", "style=\"display:block;\"");
            wv_picture_detail.getSettings().setBlockNetworkImage(false);
            // Network images are unblocked and mixed content is always allowed, so remote images
            // referenced in the HTML load whatever their scheme.
            wv_picture_detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // With about:blank as the base URL, relative links in the content have no host to
            // resolve against, so images need absolute URLs.
            wv_picture_detail.loadDataWithBaseURL("about:blank", getHtmlData(htmlData), "text/html", "utf-8", null);
        }
    }

    /**
     * Wraps the fragment in a page whose viewport meta fixes the width to the device and turns off
     * user scaling. Its CSS caps images at the screen width and sets body text to 14px #333.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html !DOCTYPE><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Implemented by the caller to start the camera or album flow; neither method is called on
     * cancel.
     */
    public interface DialogCameraInterface {

        void onCameraListener();

        void onAlbumListener();
    }
}
