/*
 * Shows the amount to pay, read from shared preferences, with a pay button that checks whether
 * WeChat is installed. onCreate chooses the title and amount by pay_mode and stores fromPay first,
 * so a later payment callback reads the current mode. The button shows one of two toasts,
 * depending on the installed check.
 */
package com.bralaria.cyl.findnurse.ui.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 选择支付方式。pay_mode 0 为账户充值（金额 recharge_money），1 为订单支付（金额 actual_money）；
 * 微信回调 WXPayEntryActivity 按 fromPay 决定充值后是否发布订单。
 */
public class PayTypeChoose extends BaseActivity {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type_choose);
        setTitle("选择支付方式");
        hideBack();

        // Any pay_mode other than 1 counts as a recharge, and a missing key defaults to 0. A
        // missing amount is an empty string, so the screen shows "￥元".
        int payMode = pref.getInt("pay_mode", 0);
        String money = payMode == 1 ? pref.getString("actual_money", "") : pref.getString("recharge_money", "");
        // 充值时清掉之前未完成订单留下的 fromPay，免得支付回调误发订单
        editor.putString("fromPay", payMode == 1 ? "1" : "0");
        // commit writes synchronously, so fromPay is stored before the user can press pay.
        editor.commit();

        TextView tvTitle = (TextView) findViewById(R.id.tv_pay_title);
        // Order payment shows pay_title, which defaults to 订单支付; a recharge always shows 账户充值.
        tvTitle.setText(payMode == 1 ? pref.getString("pay_title", "订单支付") : "账户充值");
        TextView tvMoney = (TextView) findViewById(R.id.tv_money);
        tvMoney.setText("￥" + money + "元");

        Button payBtn = (Button) findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The install check comes first, so without WeChat the user is only told to
                // install it.
                if (!api.isWXAppInstalled()) {
                    PromptUtil.showToast("请先安装微信");
                } else {
                    // 发起微信支付需要商户后台下发的预支付单（prepayId 与签名），本应用没有该接口
                    PromptUtil.showToast("支付失败：暂不支持微信支付");
                }
                break;
        }
    }
}
