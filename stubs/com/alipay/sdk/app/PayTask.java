// Stand-in for the Alipay payment SDK (not served by any registry): there is no payment service behind it, so every order comes back unpaid (resultStatus "4000", payment failed); it never reports success.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** 订单支付失败 */
    private static final String STATUS_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * 支付订单（同步，调用方应在子线程调用）。
     *
     * @return resultStatus、result、memo 三项
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("result", "");
        result.put("memo", "支付服务不可用");
        return result;
    }
}
