/*
 * Starts account deletion. It shows the stored phone number formatted by CodeUtils, a sentence
 * with a clickable agreement link, and a next button that opens SecondaryConfirmationActivity. The
 * agreement path is fetched from the server at creation and kept in USER_AGREEMENT, which the
 * link's click appends to its base address. The activity is registered on EventBus from onCreate
 * to onDestroy and closes itself when the string "exitapp" is posted.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.UnsubscribeDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnsubscribeActivity extends BaseActivityPresenter<UnsubscribeDelegate> implements
        View.OnClickListener {

    private Context mContext;
    private TextView tv_unsubscribe_confim;
    private TextView tv_unsubscribe_phone;
    private TextView tv_unsubscribe_title;

    /**
     * Path appended to the agreement link. It keeps its initial value until getProtocolToApp
     * returns success with a non-empty linkUrl.
     */
    private String USER_AGREEMENT ="";//用户协议

    public static void open(Context context) {
        Intent intent = new Intent(context, UnsubscribeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mContext = this;
        tv_unsubscribe_title = viewDelegate.get(R.id.tv_unsubscribe_title);
        tv_unsubscribe_confim = viewDelegate.get(R.id.tv_unsubscribe_confim);
        tv_unsubscribe_phone = viewDelegate.get(R.id.tv_unsubscribe_phone);
        // CodeUtils.formatHintPhone formats the stored phone number before it is placed in the
        // sentence.
        tv_unsubscribe_phone.setText("将" + CodeUtils.formatHintPhone(SpUtils.getUserPhone()) + "的账号注销");

        tv_unsubscribe_confim.setOnClickListener(this);

        getProtocolToApp("e47e4b782afa4479a0f2e74e52d1a8df");

        String str = "点击【下一步】即代表您已经同意《用户注销协议》";
        SpannableString spannableString = new SpannableString(str);
        // The span covers 15 to 23. In this 23-character string, index 15 is the opening 《 and 23
        // is the end, so exactly the bracketed agreement title is clickable.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // USER_AGREEMENT is read at click time, so a click made after the fetch succeeds
                // uses the fetched path.
                WebViewActivity.open(mContext ,"https://resource.example"+USER_AGREEMENT,false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(mContext.getResources().getColor(R.color.color333333));
            }
        }, 15, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps on the text to reach the ClickableSpan's onClick.
        tv_unsubscribe_title.setMovementMethod(LinkMovementMethod.getInstance());
        tv_unsubscribe_title.setText(spannableString);
        tv_unsubscribe_title.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明

    }

    @Override
    protected Class<UnsubscribeDelegate> getDelegateClass() {
        return UnsubscribeDelegate.class;
    }

    /**
     * 获取协议内容
     * @param id
     */
    private void getProtocolToApp(String id) {
        // Only resultcode "1" with a non-empty linkUrl changes USER_AGREEMENT. Other codes go to
        // the LoadingSubscriber handling, and the previous value stays.
        IApiWrapper.getApiService().getProtocolToApp(id).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<ProtocolModel> baseModel) {
                if ("1".equals(baseModel.resultcode)) {

                    if (!TextUtils.isEmpty(baseModel.result.linkUrl)) {
                        USER_AGREEMENT = baseModel.result.linkUrl;
                    }
                } else {
                    super.onNext(baseModel);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_unsubscribe_confim://下一步

                // The tap is dropped when SingleClick.isSingle() is true.
                if (SingleClick.isSingle()) {
                    return;
                }
                SecondaryConfirmationActivity.open(mContext);

              break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowUp(String username) {

        if ("exitapp".equals(username)) {
            finish();
        }


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so EventBus drops its reference to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
