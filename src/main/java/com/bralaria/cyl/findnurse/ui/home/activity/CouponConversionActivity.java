/*
 * Lets the user redeem a coupon with an exchange code. The code field takes up to 30 characters
 * with emoji blocked, and the redeem button switches between two backgrounds depending on whether
 * the trimmed text is empty. A valid tap sends the code to the exchange API; on success the
 * returned share code and user id are saved, an EventExchanage is posted, SelectCouponActivity is
 * opened with this screen's launch ids when type is 2, and the screen finishes.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventExchanage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.ExchanageCouponModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.CouponConversionDelegate;
import com.bralaria.cyl.findnurse.utils.EditTextFilterUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;

public class CouponConversionActivity extends BaseActivityPresenter<CouponConversionDelegate> implements View.OnClickListener {
    private Context mContext;
    private EditText ced_couponconversion;
    private TextView tv_couponconversion;
    /**
     * Ids received from the caller; the exchange request does not use them, and they are only
     * forwarded to SelectCouponActivity when type is 2.
     */
    private String workId, serviceId, serviceNumber, voucherid, guestId;
    /**
     * From the TYPE extra, default 0; only 2 leads on to the coupon selection screen after a
     * successful exchange.
     */
    private int type;

    @Override
    protected Class<CouponConversionDelegate> getDelegateClass() {
        return CouponConversionDelegate.class;
    }

    public static void open(Context context, int type, String workId, String serviceId, String serviceNumber, String voucherid, String guestId) {
        Intent intent = new Intent(context, CouponConversionActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("workId", workId);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("serviceNumber", serviceNumber);
        intent.putExtra("voucherid", voucherid);
        intent.putExtra("guestId", guestId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        type = getIntent().getIntExtra("TYPE", 0);
        workId = getIntent().getStringExtra("workId");
        serviceId = getIntent().getStringExtra("serviceId");
        serviceNumber = getIntent().getStringExtra("serviceNumber");
        voucherid = getIntent().getStringExtra("voucherid");
        guestId = getIntent().getStringExtra("guestId");

        statisticsUtils.Statistics("CouponConversionActivity");
        behaviorUtils.behavior("CouponConversion", null);

        ced_couponconversion = (EditText) viewDelegate.get(R.id.ced_couponconversion);
        tv_couponconversion = findViewById(R.id.tv_couponconversion);
        // The activity itself is the click listener, and onClick tells the button apart by its id.
        tv_couponconversion.setOnClickListener(this);
        // LengthFilter caps the raw text at 30 characters, spaces included, while the later checks
        // look only at the trimmed text.
        ced_couponconversion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), new EditTextFilterUtils.EmojiFilter("备注不能包含表情，请重新编辑")});
        ced_couponconversion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of whitespace counts as empty, so e.g. three spaces keep the pale
                // background.
                if (!TextUtils.isEmpty(ced_couponconversion.getText().toString().trim())) {
                    tv_couponconversion.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                } else {
                    tv_couponconversion.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_couponconversion:
                // The request path runs only when SingleClick.isSingle() returns false; otherwise
                // the tap does nothing.
                if (!SingleClick.isSingle()) {
                    if (TextUtils.isEmpty(ced_couponconversion.getText().toString().trim())) {
                        ToastUtils.showToast("请输入兑换码");
                    } else {
                        // The length check applies to the trimmed text: e.g. " abc12 " trims to
                        // five characters and is rejected, while "abc123" is sent.
                        if (ced_couponconversion.getText().toString().trim().length()<6) {
                            ToastUtils.showToast("兑换码长度最少6位");
                        } else {
                            exchanageCoupons(ced_couponconversion.getText().toString().trim());
                        }
                    }
                }
                break;
        }
    }

    private void exchanageCoupons(String invitationCode) {
        // The code is sent together with a fixed "2", and the reply is handled by the subscriber
        // below.
        IApiWrapper.getApiService().exchanageCoupons(invitationCode, "2").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<ExchanageCouponModel>>(mContext, true) {
                    @Override
                    public void onNext(BasesModel<ExchanageCouponModel> basesModel) {
                        // Success depends on resultcode equalling IApiConstant.SUCCESS_CODES, not
                        // only on the call completing.
                        if (basesModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            ToastUtils.showToast("兑换成功!");
                            // The result's code and appointUserId are saved together with a
                            // promotion flag of "3" before the screen moves on.
                            SpUtils.keyputValue("SHARE_CODE", basesModel.result.code);
                            SpUtils.keyputValue("SHARE_USERID", basesModel.result.appointUserId);
                            SpUtils.keyputValue("QRBEHAVIOR_PROMOTION", "3");
                            exchanageCoupon(basesModel.result.couponsId);
                        } else {
                            // For other codes the server message is shown, then the base
                            // subscriber's handling runs.
                            ToastUtils.showToast(basesModel.msg);
                            super.onNext(basesModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * The event with Code 1 is posted first, so listeners learn of the exchange whether this
     * screen opens coupon selection or simply closes.
     */
    public void exchanageCoupon(String couponsId) {
        EventExchanage mEventExchanage = new EventExchanage();
        mEventExchanage.Code = 1;
        EventBus.getDefault().post(mEventExchanage);
        if (type == 2) {//去选择卡券页
            // Coupon selection is reopened with this screen's own launch ids, and the last
            // argument is fixed at 0.
            SelectCouponActivity.open(mContext, workId, serviceId, "" + serviceNumber, voucherid, guestId, 0);
        }
        // Finishing happens in every case; for type 2 the selection screen has already been
        // started, so it takes the place of this one.
        finish();
    }
}
