/*
 * Screen where the user redeems a membership card by entering its card number and password.
 * onCreate fetches the screen's views through the delegate, limits both fields, builds agreement
 * text whose second part opens a web page, and starts a request for that page's link. A tap on
 * save checks both fields and calls exchangePlus, which maps the server's result code to one of
 * several dialogs. The dialogs' "view service" buttons call Coupon, which posts two EventBus
 * events and closes the screen. PLUS_REGULATION is filled by the protocol request and read later
 * by the agreement link's click handler.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.event.EventPlus;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.PlusExchangeDelegate;
import com.bralaria.cyl.findnurse.utils.EditTextFilterUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Views come from viewDelegate, which the base class builds from the delegate type returned by
 * getDelegateClass.
 */
public class PlusExchangeActivity extends BaseActivityPresenter<PlusExchangeDelegate> implements View.OnClickListener {
    private Context mContext;
    private TextView tv_plusexchange_save;
    private TextView tv_plusexchange_agreement;
    private EditText ced_plusexchange_cardid, ced_plusexchange_password;
    /**
     * Path appended to the base resource address when the agreement link is tapped. It stays empty
     * until getProtocolToApp succeeds with a non-empty linkUrl, so a tap before then opens the
     * base address alone.
     */
    private String PLUS_REGULATION = "";

    /**
     * Starts this screen from any Context and passes no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PlusExchangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous span and subscribers below can use the activity as their Context.
        mContext = this;
        ced_plusexchange_cardid = viewDelegate.get(R.id.ced_plusexchange_cardid);
        ced_plusexchange_password = viewDelegate.get(R.id.ced_plusexchange_password);
        tv_plusexchange_save = viewDelegate.get(R.id.tv_plusexchange_save);
        tv_plusexchange_agreement = viewDelegate.get(R.id.tv_plusexchange_agreement);
        // Both fields cap input at 30 characters and reject emoji, with the same message passed to
        // the emoji filter.
        ced_plusexchange_cardid.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EditTextFilterUtils.EmojiFilter("备注不能包含表情，请重新编辑")});
        ced_plusexchange_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EditTextFilterUtils.EmojiFilter("备注不能包含表情，请重新编辑")});

        // The agreement text joins two string resources, and only the second part becomes
        // clickable.
        SpannableString textSpan = new SpannableString(getResources().getString(R.string.plusexchange1) + getResources().getString(R.string.plusexchange2));
        //添加点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // PLUS_REGULATION is read at click time, so the link fetched after onCreate is
                // used once it has arrived.
                WebViewActivity.open(mContext, "https://resource.service.example" + PLUS_REGULATION, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline and applies the app colour instead.
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(R.color.color986AC0));
            }
        };
        // The span starts at the first string's length and ends after the second string's length.
        // For example, lengths 10 and 6 give a span from 10 to 16. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the span.
        textSpan.setSpan(clickableSpan, getResources().getString(R.string.plusexchange1).length(), getResources().getString(R.string.plusexchange1).length() + getResources().getString(R.string.plusexchange2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan gets no clicks. The transparent highlight
        // hides the pressed-link background.
        tv_plusexchange_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_plusexchange_agreement.setText(textSpan);
        tv_plusexchange_agreement.setHighlightColor(Color.TRANSPARENT);

        tv_plusexchange_save.setOnClickListener(this);
        // Requests the agreement link with a fixed protocol id, and the answer lands in
        // PLUS_REGULATION.
        getProtocolToApp("2b6336230d670f5791c879e1afe342d2");
    }

    @Override
    protected Class<PlusExchangeDelegate> getDelegateClass() {
        return PlusExchangeDelegate.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_plusexchange_save:
                // The tap is handled only when SingleClick.isSingle() returns false; otherwise it
                // is ignored.
                if (!SingleClick.isSingle()) {
                    // The card number is checked before the password. Both are trimmed, so input
                    // made only of whitespace counts as empty and shows the matching toast.
                    if (TextUtils.isEmpty(ced_plusexchange_cardid.getText().toString().trim())) {
                        ToastUtils.showToast("请输入卡号");
                    } else if (TextUtils.isEmpty(ced_plusexchange_password.getText().toString().trim())) {
                        ToastUtils.showToast("请输入卡密");
                    } else if (!TextUtils.isEmpty(ced_plusexchange_cardid.getText().toString().trim()) && !TextUtils.isEmpty(ced_plusexchange_password.getText().toString().trim())) {
                        exchangePlus(ced_plusexchange_cardid.getText().toString().trim(), ced_plusexchange_password.getText().toString().trim());
                    }
                }
                break;
        }
    }

    /**
     * A resultcode of the string "1" counts as success here. Then linkUrl replaces PLUS_REGULATION
     * only when it is non-empty. Any other code is left to LoadingSubscriber's own onNext.
     */
    private void getProtocolToApp(String protocolId) {
        IApiWrapper.getApiService().getProtocolToApp(protocolId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<ProtocolModel> protocolModelBaseModel) {
                if ("1".equals(protocolModelBaseModel.resultcode)) {
                    if (!TextUtils.isEmpty(protocolModelBaseModel.result.linkUrl))
                        PLUS_REGULATION = protocolModelBaseModel.result.linkUrl;
                } else {
                    super.onNext(protocolModelBaseModel);
                }
            }
        });
    }

    /**
     * Builds the service from the shared Retrofit instance, then handles the reply in onNext. When
     * resultcode matches SUCCESS_CODES and result is non-null, result is cast to a String and
     * compared with "1" to "4". A code outside those shows nothing. A non-success resultcode falls
     * through to LoadingSubscriber's onNext.
     */
    public void exchangePlus(String cardNo, String password) {
        IApiService service = IApiWrapper.getInstance().getRetrofit().create(IApiService.class);
        service.exchangePlus(cardNo, password).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BasesModel>(mContext, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(BasesModel basesModel) {
                if (basesModel.resultcode == IApiConstant.SUCCESS_CODES) {
                    if (basesModel.result != null) {
                        String code = (String) basesModel.result;
                        if (code.equals("1")) {
                            // Code "1" is a successful redemption. Its dialog hides the cancel
                            // button, and the confirm button, labelled "view service", runs
                            // Coupon.
                            DialogComment dialogComment = new DialogComment("兑换成功", new DialogComment.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    //刷新数据并跳转
                                    Coupon();

                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isHideCancel", true);
                            bundle.putString("confirmText", "查看服务");
                            // All four dialogs use the same fragment tag and take their button
                            // setup from the Bundle.
                            dialogComment.showDialog(getSupportFragmentManager(), "mine_home_request_permission", bundle);
                        } else if (code.equals("2")) {
                            // Code "2" is an expired card. Confirm only dismisses the dialog, and
                            // the cancel button, relabelled "view service", is the route to
                            // Coupon.
                            DialogComment dialogComment = new DialogComment("当前会员卡已失效，兑换失败", new DialogComment.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                }
                            });
                            dialogComment.setCancelInterface(new DialogComment.DialogCancelInterface() {
                                @Override
                                public void onCancelListener() {
                                    //刷新数据并跳转
                                    Coupon();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isHideCancel", false);
                            bundle.putString("confirmText", "确定");
                            bundle.putString("cancelText", "查看服务");
                            dialogComment.showDialog(getSupportFragmentManager(), "mine_home_request_permission", bundle);
                        } else if (code.equals("3")) {
                            // Code "3" is a card that has already been redeemed, with the same
                            // button layout as code "2".
                            DialogComment dialogComment = new DialogComment("当前会员卡已被兑换，兑换失败", new DialogComment.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                }
                            });
                            dialogComment.setCancelInterface(new DialogComment.DialogCancelInterface() {
                                @Override
                                public void onCancelListener() {
                                    //刷新数据并跳转
                                    Coupon();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isHideCancel", false);
                            bundle.putString("confirmText", "确定");
                            bundle.putString("cancelText", "查看服务");
                            dialogComment.showDialog(getSupportFragmentManager(), "mine_home_request_permission", bundle);
                        } else if (code.equals("4")) {
                            // Code "4" is a wrong card password. Its buttons behave as for codes
                            // "2" and "3", so the user can still go on to Coupon.
                            DialogComment dialogComment = new DialogComment("卡密错误兑换失败", new DialogComment.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                }
                            });
                            dialogComment.setCancelInterface(new DialogComment.DialogCancelInterface() {
                                @Override
                                public void onCancelListener() {
                                    //刷新数据并跳转
                                    Coupon();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isHideCancel", false);
                            bundle.putString("confirmText", "确定");
                            bundle.putString("cancelText", "查看服务");
                            dialogComment.showDialog(getSupportFragmentManager(), "mine_home_request_permission", bundle);
                        }
                    }
                } else {
                    super.onNext(basesModel);
                }
            }
        });
    }

    /**
     * Posts an EventPlus with code 1 and an EventMainPage built with 0, then finishes this
     * activity. Both events are posted before finish, so any EventBus subscribers receive them
     * before the screen goes away.
     */
    public void Coupon() {
        EventPlus eventPlus = new EventPlus();
        eventPlus.code = 1;
        EventBus.getDefault().post(eventPlus);
        EventBus.getDefault().post(new EventMainPage(0));
        finish();
    }
}
