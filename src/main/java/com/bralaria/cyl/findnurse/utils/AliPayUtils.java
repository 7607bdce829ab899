/*
 * Runs an Alipay payment on a worker thread and reports its end through one of three callbacks.
 * aliPay starts a new thread that drives PayTask, reads resultStatus from the returned map and
 * logs it with the memo. It then posts the branch to a Handler on the main looper, so the listener
 * runs on the UI thread and may touch views.
 */
package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务端签好的订单串交给支付宝，结果在主线程通过 AliPayInterface 回调。
 * resultStatus 9000 为成功，6001 为用户取消，其它都算失败。
 */
public class AliPayUtils {
    /**
     * Compared with equals called on the constant, so a missing resultStatus (null from the map)
     * falls through to the failure branch.
     */
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCEL = "6001";

    private Activity mActivity;
    private AliPayInterface mAliPayInterface;
    /**
     * Bound to the main looper whatever thread builds this object, so the result callbacks always
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each completed aliPay call fires one of these methods, chosen from resultStatus.
     */
    public interface AliPayInterface {
        void onSucessListener();

        void onCancelListener();

        void onFaliListener();
    }

    public AliPayUtils(Activity activity, AliPayInterface aliPayInterface) {
        this.mActivity = activity;
        this.mAliPayInterface = aliPayInterface;
    }

    /**
     * 调起支付宝支付
     *
     * @param orderInfo 服务端返回的订单信息（已签名）
     */
    public void aliPay(final String orderInfo) {
        // payV2 blocks until the payment ends, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                final String resultStatus = result.get("resultStatus");
                LogUtils.dNormal("aliPay resultStatus: " + resultStatus + ", memo: " + result.get("memo"));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: "6001" fails the first test and fires onCancelListener, while
                        // "4000" or a null status reaches onFaliListener.
                        if (STATUS_SUCCESS.equals(resultStatus)) {
                            mAliPayInterface.onSucessListener();
                        } else if (STATUS_CANCEL.equals(resultStatus)) {
                            mAliPayInterface.onCancelListener();
                        } else {
                            mAliPayInterface.onFaliListener();
                        }
                    }
                });
            }
        }).start();
    }
}
