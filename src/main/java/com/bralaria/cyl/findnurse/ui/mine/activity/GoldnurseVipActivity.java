/*
 * Shows the user's VIP card detail. Each time the screen resumes it fetches the card from the API
 * service and fills the views bound in onCreate: the avatar and nickname from SpUtils, the bound
 * holder's name and ID card, the card name, the expiry date, the HTML usage remarks, and a
 * non-scrolling list of the services on the card. Tapping a service does one of three things. It
 * starts the phone-call permission flow, opens a service detail screen, or opens a web page. The
 * call flow shows an explanation dialog, asks for CALL_PHONE through RxPermissions, and on a grant
 * dials a fixed number. On a denial it offers a shortcut to the permission settings page.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.MyVipCardDetailModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.GoldnursevipDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class GoldnurseVipActivity extends BaseActivityPresenter<GoldnursevipDelegate> {

    private Context mContext;
    /**
     * Read in onCreate from the "vipOrderId" extra that open writes.
     */
    private String vipOrderId;

    private CircleCornerImageView iv_goldnursevip_image;
    private TextView tv_goldnursevip_nickname;
    private TextView tv_goldnursevip_name;
    private TextView tv_goldnursevip_card;
    private TextView tv_goldnursevip_viptype;
    private TextView tv_goldnursevip_time;
    private TextView tv_goldnursevip_count;
    /**
     * A WebView despite its prefix. setRemarks configures it and renders the remarks HTML into it.
     */
    private WebView tv_goldnursevip_remarks;

    private RecyclerView recy_goldnursevip;

    /**
     * Kept as a field so that onComplete of the permission request can dismiss the explanation
     * dialog shown before the request.
     */
    private DialogPermissions dialogPermissions;

    /**
     * Starts this screen. The extra key must match the one read in onCreate.
     */
    public static void open(Context context, String vipOrderId) {
        Intent intent = new Intent(context, GoldnurseVipActivity.class);
        intent.putExtra("vipOrderId", vipOrderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        vipOrderId = getIntent().getStringExtra("vipOrderId");

        iv_goldnursevip_image = viewDelegate.get(R.id.iv_goldnursevip_image);
        tv_goldnursevip_nickname = viewDelegate.get(R.id.tv_goldnursevip_nickname);
        tv_goldnursevip_name = viewDelegate.get(R.id.tv_goldnursevip_name);
        tv_goldnursevip_card = viewDelegate.get(R.id.tv_goldnursevip_card);
        tv_goldnursevip_viptype = viewDelegate.get(R.id.tv_goldnursevip_viptype);
        tv_goldnursevip_time = viewDelegate.get(R.id.tv_goldnursevip_time);
        tv_goldnursevip_count = viewDelegate.get(R.id.tv_goldnursevip_count);
        recy_goldnursevip = viewDelegate.get(R.id.recy_goldnursevip);
        tv_goldnursevip_remarks = viewDelegate.get(R.id.tv_goldnursevip_remarks);

        //设置布局管理器
        recy_goldnursevip.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recy_goldnursevip.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter changes do not change the view's own size.
        recy_goldnursevip.setHasFixedSize(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the card every time the screen returns to
        // the foreground. One example is after coming back from a service detail or web page
        // opened from the list.
        myVipCardDetail();
    }

    @Override
    protected Class<GoldnursevipDelegate> getDelegateClass() {
        return GoldnursevipDelegate.class;
    }

    /**
     * The success callback replaces all card content, including a new list adapter, on every call.
     * Calling it again, as onResume does, therefore refreshes the whole screen.
     */
    public void myVipCardDetail() {
        IApiWrapper
                .getApiService()
                .myVipCardDetail()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<MyVipCardDetailModel>>(mContext, true) {
                    @Override
                    public void onError(Throwable e) {
                        // Errors are left entirely to LoadingSubscriber's handling. No view is
                        // cleared or changed.
                        super.onError(e);

                    }

                    @Override
                    public void onNext(BasesModel<MyVipCardDetailModel> basesModel) {
                        // Only a resultcode equal to SUCCESS_CODES fills the views. Any other code
                        // falls through to the base onNext in the else branch.
                        if (basesModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            // The avatar and nickname come from cached values under fixed keys,
                            // not from the response.
                            GlideUtils.loadAvatar(mContext, SpUtils.keygetValue("USER_HEADER_IMG"), iv_goldnursevip_image);
                            tv_goldnursevip_nickname.setText(SpUtils.keygetValue("USER_NICKNAME"));

                            // When vidCardUser is null, the name and ID card views keep whatever
                            // text they already had.
                            if (basesModel.result.vidCardUser != null) {
                                tv_goldnursevip_name.setText(basesModel.result.vidCardUser.bindUserName);
                                tv_goldnursevip_card.setText(basesModel.result.vidCardUser.bindIdCard);
                            }

                            tv_goldnursevip_viptype.setText(basesModel.result.cardName);
                            // endTime is formatted by CodeUtils.formatDateMillisecond and prefixed
                            // with the validity label.
                            tv_goldnursevip_time.setText("有效期至：" + CodeUtils.formatDateMillisecond(basesModel.result.endTime));
                            setRemarks(basesModel.result.remarks);

                            // A null service list leaves both the count and the adapter as they
                            // were. Otherwise the count shows the size in parentheses, for example
                            // three services give "(3)".
                            if (basesModel.result.vipOrderServiceList != null) {

                                tv_goldnursevip_count.setText("(" + basesModel.result.vipOrderServiceList.size() + ")");

                                // A new adapter is built over the response list on each successful
                                // load, replacing any earlier one.
                                CommonAdapter commonAdapter = new CommonAdapter<MyVipCardDetailModel.VipOrderServiceListModel>(mContext, R.layout.item_viporderservice, basesModel.result.vipOrderServiceList) {
                                    @Override
                                    protected void convert(ViewHolder holder, MyVipCardDetailModel.VipOrderServiceListModel data, int position) {
                                        holder.setText(R.id.tv_viporderservice_title, data.serviceName);
                                        // A serviceCount of -1 shows the unlimited label. Any
                                        // other value is printed as a count, for example 5 gives
                                        // "共 5 次".
                                        if (data.serviceCount==-1) {
                                            holder.setText(R.id.tv_viporderservice_number, "不限次数");
                                        } else {
                                            holder.setText(R.id.tv_viporderservice_number, "共 " + data.serviceCount + " 次");
                                        }

                                        // bookingMethod 1 gets the consult label and the call flow
                                        // on tap. Every other value gets the booking label and
                                        // opens a screen.
                                        if (data.bookingMethod == 1) {
                                            holder.setText(R.id.tv_viporderservice_but, "去咨询");
                                        } else {
                                            holder.setText(R.id.tv_viporderservice_but, "去预约");
                                        }

                                        holder.setOnClickListener(R.id.ll_viporderservice_item, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (data.bookingMethod == 1) {
                                                    requestCallPhone();
                                                } else {
                                                    // serviceType 1 opens NewServiceDetailActivity with
                                                    // the record's category, goods and work ids, a fixed
                                                    // 9 and seven empty strings. Any other type opens a
                                                    // fixed agreement page in WebViewActivity.
                                                    if (data.serviceType==1){
                                                        NewServiceDetailActivity.open(mContext, data.workCategoryId, data.wgpGoodsId, data.workId, 9,
                                                                "", "", "", "", "", "", "");
                                                    } else{
                                                        WebViewActivity.open(mContext,"https://web.service.example/v2/pages/service-card/agreement",2,false);
                                                    }

                                                }
                                            }
                                        });

                                    }
                                };
                                recy_goldnursevip.setAdapter(commonAdapter);

                            }
                        } else super.onNext(basesModel);
                    }

                });
    }

    /**
     * 填充使用说明数据
     *
     * @param remarks
     */
    private void setRemarks(String remarks) {

        // The WebView is configured on every call, even when remarks is empty. In that case
        // nothing is loaded and the earlier content stays.
        WebSettings settings = tv_goldnursevip_remarks.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);

        if (!TextUtils.isEmpty(remarks)) {
            // replaceAll takes a regex, and "<p>" only matches bare paragraph tags without
            // attributes. For example, "<p>Hi</p>" becomes a paragraph whose style sets padding
            // and margin to 0px.
            remarks = remarks.replaceAll("<p>", "<p style=\"" + "padding:" + "0px" + ";margin:0px;\">");
            // Only empty style attributes that were already in the input are matched here. The
            // step above never writes an empty style.
            remarks = remarks.replaceAll("style=\"\"", "style=\"display:block;\"");
            // Image blocking is turned off and mixed content is always allowed, so images
            // referenced in the remarks load even though the base URL is about:blank.
            tv_goldnursevip_remarks.getSettings().setBlockNetworkImage(false);
            tv_goldnursevip_remarks.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            tv_goldnursevip_remarks.loadDataWithBaseURL("about:blank", getHtmlData(remarks), "text/html", "utf-8", null);
        }
    }

    /**
     * Wraps the body fragment in a full page. A device-width, non-scalable viewport and CSS cap
     * images at 100% width and set the body to 14px dark-grey text.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html !DOCTYPE><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                " <style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}" +
                "</style></head><body>";
        String foot = "</body></html>";
        return head + bodyHTML + foot;
    }

    /**
     * 拨打电话
     */
    private void requestCallPhone() {

        // The explanation dialog is shown before the system request and is closed only in
        // onComplete. The tag given to the fragment manager is "requestCamera".
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限", "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermission = new RxPermissions(this);
        // For a single permission, request emits one Boolean and then completes, so onNext runs
        // once before onComplete.
        rxPermission
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // On a grant the app dials directly. On a denial DialogAuthority offers a
                        // confirm button that opens the permission settings page through
                        // PermissionSettingPageUtils.
                        if (aBoolean) {
                            call();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils mPM = new PermissionSettingPageUtils(mContext);
                                    mPM.jumpPermissionPage();

                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {//请求结束
                        // Runs after onNext, so the explanation dialog closes once the permission
                        // result has been handled.
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * 呼叫电话
     */
    public void call() {
        // ACTION_CALL dials without user confirmation and needs CALL_PHONE. It is only reached
        // from the grant branch above.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }
}
