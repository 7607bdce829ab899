/*
 * Lets the user close their account and shows the outcome. The confirm button opens
 * DialogUnsubcribe, and the string its confirm callback delivers goes to Unsubscribe, which signs
 * the request and calls closeAnAccount. The code from a successful response is kept in resultCode:
 * "1" switches the screen to the closed-account view and calls AppUtils.exitAppLogin, while any
 * other code reveals the reason sections that apply. The toolbar back button and the hardware back
 * key both read resultCode; when it is "1" they post the main-page and "exitapp" events and call
 * exitAppLogin before finishing, otherwise they just finish.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogUnsubcribe;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CloseAnAccountModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.SecondaryConfirmationDelegate;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.KeyEncrypt;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.SingleClick;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销
 */
public class SecondaryConfirmationActivity extends BaseActivityPresenter<SecondaryConfirmationDelegate>
        implements View.OnClickListener {
    /**
     * Result screen views; the buttons, result text, icon, reason sections and titles are shown,
     * hidden or rewritten by the response handling in Unsubscribe.
     */
    private TextView tv_secondaryconfirmation_confim, tv_secondaryconfirmation_exit,tv_secondaryconfirmation_result,tv_secondaryconfirmation_title,tv_secondaryconfirmation_resultstitle,tv_secondaryconfirmation_results;
    private LinearLayout ll_secondaryconfirmation_result,ll_secondaryconfirmation_layout,ll_secondaryconfirmation_orderresult,ll_secondaryconfirmation_orderguidanceresult,ll_secondaryconfirmation_userbalance;
    private ImageView iv_secondaryconfirmation_result;
    /**
     * Code from the last successful closeAnAccount response; it starts at "0", so back navigation
     * only finishes the screen until a response with "1" arrives.
     */
    private String resultCode = "0";
    private Context mContext;

    public static void open(Context context) {
        Intent intent = new Intent(context, SecondaryConfirmationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        tv_secondaryconfirmation_exit = (TextView) viewDelegate.get(R.id.tv_secondaryconfirmation_exit);
        tv_secondaryconfirmation_confim = (TextView) viewDelegate.get(R.id.tv_secondaryconfirmation_confim);
        ll_secondaryconfirmation_result = (LinearLayout) viewDelegate.get(R.id.ll_secondaryconfirmation_result);
        iv_secondaryconfirmation_result = (ImageView) viewDelegate.get(R.id.iv_secondaryconfirmation_result);
        tv_secondaryconfirmation_result = (TextView) viewDelegate.get(R.id.tv_secondaryconfirmation_result);
        ll_secondaryconfirmation_layout = (LinearLayout) viewDelegate.get(R.id.ll_secondaryconfirmation_layout);
        tv_secondaryconfirmation_resultstitle = (TextView) viewDelegate.get(R.id.tv_secondaryconfirmation_resultstitle);
        tv_secondaryconfirmation_title = (TextView) viewDelegate.get(R.id.tv_secondaryconfirmation_title);
        tv_secondaryconfirmation_results = (TextView) viewDelegate.get(R.id.tv_secondaryconfirmation_results);

        ll_secondaryconfirmation_orderresult = (LinearLayout) viewDelegate.get(R.id.ll_secondaryconfirmation_orderresult);
        ll_secondaryconfirmation_orderguidanceresult = (LinearLayout) viewDelegate.get(R.id.ll_secondaryconfirmation_orderguidanceresult);
        ll_secondaryconfirmation_userbalance = (LinearLayout) viewDelegate.get(R.id.ll_secondaryconfirmation_userbalance);
        tv_secondaryconfirmation_exit.setOnClickListener(this);
        tv_secondaryconfirmation_confim.setOnClickListener(this);

        // Toolbar back: after a closed account (resultCode "1") it posts EventMainPage(0) and the
        // "exitapp" string on EventBus, resets MyApplication.OPERATION_LOGIN_MODIFY_PWD to its
        // none value and calls exitAppLogin, and in every case it then finishes.
        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                if (resultCode.equals("1")){
                    EventBus.getDefault().post(new EventMainPage(0));
                    EventBus.getDefault().post("exitapp");
                    MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_NONE";
                    AppUtils.exitAppLogin(mContext);
                }

               finish();
            }
        });
    }

    @Override
    protected Class<SecondaryConfirmationDelegate> getDelegateClass() {
        return SecondaryConfirmationDelegate.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_secondaryconfirmation_confim://注销
                if (!SingleClick.isSingle()) {
                    // The dialog hands a string to onConfirmListener, which passes it unchanged as
                    // the first argument of closeAnAccount; cancelling does nothing.
                    new DialogUnsubcribe(new DialogUnsubcribe.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener(String s) {
                            Unsubscribe(s);
                        }
                    }, new DialogUnsubcribe.DialogCancelInterfaca() {
                        @Override
                        public void onCancelListener() {

                        }
                    }).showDialog(getSupportFragmentManager(), "dialogUnsubcribe");
                }
                break;
            // Leaving without closing posts the main-page and "exitapp" events and resets the
            // login flag, then finishes without calling exitAppLogin.
            case R.id.tv_secondaryconfirmation_exit:
                if (!SingleClick.isSingle()) {
                    EventBus.getDefault().post(new EventMainPage(0));
                    EventBus.getDefault().post(new EventMainPage(0));
                    EventBus.getDefault().post("exitapp");
                    MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_NONE";
                    finish();
                }
                break;
        }
    }

    private void Unsubscribe(String msg) {
        try{
            // The key bytes come from KeyEncrypt.decrypt and are decoded as UTF-8; that decoding
            // is what can throw the UnsupportedEncodingException caught below.
            byte[] key = KeyEncrypt.decrypt("".getBytes());
            String keyPayload = new String(key, "UTF-8");
            // The signature is doubleMd5crypt over CodeUtils.formatDate(), the stored user phone
            // and the key text joined in that order, so changing any part or its order changes the
            // signature.
            String signParam = MD5Utils.doubleMd5crypt(CodeUtils.formatDate() + SpUtils.getUserPhone() + keyPayload);
            // The service is created here from IApiWrapper's Retrofit instance, not through
            // getApiService() as RewardsRecordActivity does.
            IApiWrapper.getInstance().getRetrofit()
                    .create(IApiService.class)
                    .closeAnAccount(msg,signParam,"4","0010")
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<BaseModel<CloseAnAccountModel>>(mContext,true){
                        @Override
                        public void onNext(BaseModel<CloseAnAccountModel> o) {
                            // BaseModel carries resultcode as a string, so success is "200"
                            // checked with equals; any other code goes to the base subscriber's
                            // onNext and the screen stays as it was.
                            if (o.resultcode.equals("200")){
                                // Stored before the branches so the back handlers see it; both
                                // outcomes first hide the results title and text.
                                resultCode = o.result.code;
                                tv_secondaryconfirmation_results.setVisibility(View.GONE);
                                tv_secondaryconfirmation_resultstitle.setVisibility(View.GONE);
                                // Code "1" means the account is closed: the confirm button and
                                // title are hidden, the success icon and message are shown, and
                                // exitAppLogin is called at once.
                                if (o.result.code.equals("1")){
                                    tv_secondaryconfirmation_exit.setText("");
                                    tv_secondaryconfirmation_confim.setVisibility(View.GONE);
                                    tv_secondaryconfirmation_result.setText("您的账号已注销，即将跳转登录页");
                                    GlideUtils.loadImage(mContext,R.drawable.iv_cancellation_ofsuccess,iv_secondaryconfirmation_result);
                                    ll_secondaryconfirmation_layout.setVisibility(View.INVISIBLE);
                                    tv_secondaryconfirmation_title.setVisibility(View.GONE);
                                    AppUtils.exitAppLogin(mContext);
                                }else {
                                    // Any other code hides the confirm button, shows the failure
                                    // icon and message, and reveals the reason area.
                                    tv_secondaryconfirmation_confim.setVisibility(View.GONE);
                                    tv_secondaryconfirmation_result.setText("抱歉，由于以下原因，账号无法注销");
                                    GlideUtils.loadImage(mContext,R.drawable.iv_unsubscribefail,iv_secondaryconfirmation_result);
                                    ll_secondaryconfirmation_layout.setVisibility(View.VISIBLE);
                                    ll_secondaryconfirmation_result.setVisibility(View.VISIBLE);

                                    // Each reason section is visible only when its field is
                                    // non-empty, and TextUtils.isEmpty treats both null and "" as
                                    // empty; a response with only userBalance filled shows just
                                    // the balance section.
                                    if (!TextUtils.isEmpty(o.result.orderResult)){
                                        ll_secondaryconfirmation_orderresult.setVisibility(View.VISIBLE);
                                    }else {
                                        ll_secondaryconfirmation_orderresult.setVisibility(View.GONE);
                                    }

                                    if (!TextUtils.isEmpty(o.result.orderGuidanceResult)){
                                        ll_secondaryconfirmation_orderguidanceresult.setVisibility(View.VISIBLE);
                                    }else {
                                        ll_secondaryconfirmation_orderguidanceresult.setVisibility(View.GONE);
                                    }

                                    if (!TextUtils.isEmpty(o.result.userBalance)){
                                        ll_secondaryconfirmation_userbalance.setVisibility(View.VISIBLE);
                                    }else {
                                        ll_secondaryconfirmation_userbalance.setVisibility(View.GONE);
                                    }
                                    tv_secondaryconfirmation_title.setVisibility(View.VISIBLE);
                                }
                            }else {
                                super.onNext(o);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press (repeat count 0) runs this block, which mirrors the
        // toolbar back handler; held-key repeats skip it and go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (resultCode.equals("1")){
                EventBus.getDefault().post(new EventMainPage(0));
                EventBus.getDefault().post("exitapp");
                MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_NONE";
                AppUtils.exitAppLogin(mContext);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
