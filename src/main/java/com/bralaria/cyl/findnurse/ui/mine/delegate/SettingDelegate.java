/*
 * Builds the settings screen and handles its taps. initWidget binds the views and shows the logout
 * entry only when logged in. It also draws three on/off switches from the values stored under
 * HISTORY, PAGE_STATISTICS and PUSH_REGISTER, and starts three protocol requests whose link paths
 * fill ABOUT_POLICY, PRIVACY_POLICY and USER_AGREEMENT. onClick flips a switch's stored value and
 * its icon together; turning push off also removes the push alias for the stored user ID. The
 * about entry and the two links in the tip text append those fields to one fixed host, and logout
 * opens an end-session page before leaving the login.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SecurityCenterActivity;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;

public class SettingDelegate extends ToolbarDelegate implements View.OnClickListener {

    private Context mContext;

    private ImageView iv_setting_modify_history,iv_setting_modify_statistics,iv_setting_modify_pushregister;
    private TextView tv_setting_tip_title;

    /**
     * Path suffixes appended to the resource host. Each starts empty and changes only when a
     * getProtocolToApp response succeeds with a non-empty linkUrl, so a tap before that opens the
     * host with no path.
     */
    private String ABOUT_POLICY = "",PRIVACY_POLICY="",USER_AGREEMENT="";

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setShowLeft();
        setTitle("设置");
        iv_setting_modify_history = get(R.id.iv_setting_modify_history);
        iv_setting_modify_statistics = get(R.id.iv_setting_modify_statistics);
        iv_setting_modify_pushregister = get(R.id.iv_setting_modify_pushregister);
        tv_setting_tip_title = get(R.id.tv_setting_tip_title);
        get(R.id.tv_setting_about).setOnClickListener(this);
        get(R.id.ll_setting_modify_history).setOnClickListener(this);
        get(R.id.ll_setting_modify_statistics).setOnClickListener(this);
        get(R.id.ll_setting_modify_pushregister).setOnClickListener(this);
        get(R.id.ll_setting_modify_securitycenter).setOnClickListener(this);
        TextView logout = get(R.id.tv_setting_logout);
        // The click listener is attached only in the logged-in branch, so the logout case in
        // onClick can only be reached from a logged-in state.
        if (SpUtils.getLoginStatus()) {
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(this);
        } else {
            logout.setVisibility(View.GONE);
        }

        // A stored 0 shows the closed icon and 1 the open one, with 0 as the default when the key
        // is missing, so a fresh install shows every switch off. Any other stored value leaves the
        // image as laid out. The same rule holds for the two switches below.
        if (SpUtils.keygetValue("HISTORY",0) == 0){
            GlideUtils.loadImage(getActivity(),R.drawable.iv_close,iv_setting_modify_history);
        } else if (SpUtils.keygetValue("HISTORY",0) == 1){
            GlideUtils.loadImage(getActivity(),R.drawable.iv_open,iv_setting_modify_history);
        }
        if (SpUtils.keygetValue("PAGE_STATISTICS",0) == 0){
            GlideUtils.loadImage(getActivity(),R.drawable.iv_close,iv_setting_modify_statistics);
        } else if (SpUtils.keygetValue("PAGE_STATISTICS",0) == 1){
            GlideUtils.loadImage(getActivity(),R.drawable.iv_open,iv_setting_modify_statistics);
        }
        if (SpUtils.keygetValue("PUSH_REGISTER",0) == 0){
            GlideUtils.loadImage(getActivity(),R.drawable.iv_close,iv_setting_modify_pushregister);
        } else if (SpUtils.keygetValue("PUSH_REGISTER",0) == 1){
            GlideUtils.loadImage(getActivity(),R.drawable.iv_open,iv_setting_modify_pushregister);
        }
        TextView tv_setting_versionnumber = (TextView) get(R.id.tv_setting_versionnumber);
        tv_setting_versionnumber.setText(AppUtils.getVersionName());

        // The three requests run independently and may answer in any order. getProtocolToApp
        // decides by the id alone which field each answer fills.
        getProtocolToApp("0a643b2c23b24df58dba3755cbf14f04");
        getProtocolToApp("0d9752dee6974a13b0f1295065ea6988");
        getProtocolToApp("69d4aed94e2c42468c869e92c854d3c6");

        // The text is 11 characters long. Span [2,6) covers the four characters of the user
        // agreement and [7,11) the four of the privacy policy, so changing this string means
        // moving both index pairs.
        SpannableString nameSp = new SpannableString("查阅用户协议与隐私政策");
        ClickableSpan clickableSpan = new ClickableSpan() {//两个中的一个
            @Override
            public void onClick(View widget) {
                WebViewActivity.open(mContext,"https://resource.carehub.example"+USER_AGREEMENT,false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline and recolours only the span's characters, so
                // the rest of the sentence keeps the TextView's own style.
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(R.color.color2395FF));
            }
        };
        nameSp.setSpan(clickableSpan, 2, 6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        tv_setting_tip_title.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan clickableSpan2 = new ClickableSpan() {//两个中的一个
            @Override
            public void onClick(View widget) {
                WebViewActivity.open(mContext, "https://resource.carehub.example"+PRIVACY_POLICY,false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(R.color.color2395FF));
            }
        };
        // Uses the same exclusive flags as the first span; text typed at either edge would not
        // join the link.
        nameSp.setSpan(clickableSpan2, 7, 11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_setting_tip_title.setText(nameSp);
        // A transparent highlight stops the pressed link from drawing a coloured box behind the
        // text.
        tv_setting_tip_title.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    public void onClick(View v) {
        // Every clickable row and the about and logout texts share this listener and are told
        // apart by view id.
        switch (v.getId()){
            case R.id.tv_setting_about://关于
                // The page opens only when SingleClick.isSingle() returns false; the switch rows
                // and logout skip this check.
                if (!SingleClick.isSingle()) {
                    WebViewActivity.open(getActivity(),"https://resource.carehub.example"+ABOUT_POLICY,false);
                }
                break;
            case R.id.ll_setting_modify_securitycenter://安全中心
                if (!SingleClick.isSingle()) {
                    SecurityCenterActivity.open(getActivity());
                }
                break;
            case R.id.ll_setting_modify_history://历史记录
                // The icon is swapped before the new value is written, and the same tap reads the
                // stored value twice. A value outside 0 and 1 makes the tap do nothing.
                if (SpUtils.keygetValue("HISTORY",0) == 0){
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_open,iv_setting_modify_history);
                    SpUtils.keyputValue("HISTORY",1);
                } else if (SpUtils.keygetValue("HISTORY",0) == 1){
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_close,iv_setting_modify_history);
                    SpUtils.keyputValue("HISTORY",0);

                }
                break;
            case R.id.ll_setting_modify_statistics://页面统计
                if (SpUtils.keygetValue("PAGE_STATISTICS",0) == 0){
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_open,iv_setting_modify_statistics);
                    SpUtils.keyputValue("PAGE_STATISTICS",1);
                } else if (SpUtils.keygetValue("PAGE_STATISTICS",0) == 1){
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_close,iv_setting_modify_statistics);
                    SpUtils.keyputValue("PAGE_STATISTICS",0);
                }
                break;
            case R.id.ll_setting_modify_pushregister://推送登记
                if (SpUtils.keygetValue("PUSH_REGISTER",0) == 0){
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_open,iv_setting_modify_pushregister);
                    SpUtils.keyputValue("PUSH_REGISTER",1);
                } else if (SpUtils.keygetValue("PUSH_REGISTER",0) == 1){
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_close,iv_setting_modify_pushregister);
                    SpUtils.keyputValue("PUSH_REGISTER",0);
                    // Only switching push off calls the push service; switching it back on just
                    // stores 1. Both callbacks are empty, so a failed removal leaves the stored
                    // value at 0 and the icon closed.
                    PushServiceFactory.getCloudPushService().removeAlias(SpUtils.getUserID(), new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailed(String s, String s1) {

                        }
                    });
                }
                break;
            case R.id.tv_setting_logout://退出登录
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * A response counts only when resultcode is "1" and linkUrl is non-empty; the id then picks
     * which field to fill, and an id matching none of the three changes nothing. Any other result
     * code goes to LoadingSubscriber's own onNext. The id is captured by the anonymous subscriber,
     * so it must stay effectively final.
     */
    private void getProtocolToApp(String id){
        IApiWrapper.getApiService().getProtocolToApp(id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(getActivity(),false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> userMessageModelBaseModel) {
                        if ("1".equals(userMessageModelBaseModel.resultcode)) {
                            if (!TextUtils.isEmpty(userMessageModelBaseModel.result.linkUrl)){
                                if (id.equals("0d9752dee6974a13b0f1295065ea6988")){
                                    //隐私协议
                                    PRIVACY_POLICY = userMessageModelBaseModel.result.linkUrl;
                                }else if (id.equals("69d4aed94e2c42468c869e92c854d3c6")){
                                    //用户协议
                                    USER_AGREEMENT = userMessageModelBaseModel.result.linkUrl;
                                }else if (id.equals("0a643b2c23b24df58dba3755cbf14f04")){
                                    //关于协议
                                    ABOUT_POLICY = userMessageModelBaseModel.result.linkUrl;
                                }
                            }
                        } else {
                            super.onNext(userMessageModelBaseModel);
                        }
                    }
                });
    }

    private void logout() {
        // The URL joins the stored end_session_endpoint with the id token and a fixed redirect as
        // query parameters. The token is read here, before AppUtils.exitAppLogin runs.
        String url = SpUtils.keygetValue("end_session_endpoint") + "?" + "id_token_hint=" + SpUtils.getIdToken()
                + "&post_logout_redirect_uri=" + "carehub://mx.example:8899/endsession";
        // The web page is started first and the settings activity is finished afterwards, so the
        // end-session page is what remains on screen.
        WebViewActivity.open(getActivity(), url, 2, false);
        AppUtils.exitAppLogin(getActivity());
        getActivity().finish();
    }

    /**
     * 检查用户登录状态
     *
     * @return 是否登录
     */
    private boolean checkLoginState() {
        // Returns the stored login status, and when it is false also opens WebViewActivity with an
        // empty address.
        boolean isLogin = SpUtils.getLoginStatus();
        if (!isLogin) {
            WebViewActivity.open(getActivity(), "");
        }
        return isLogin;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_setting;
    }

}
