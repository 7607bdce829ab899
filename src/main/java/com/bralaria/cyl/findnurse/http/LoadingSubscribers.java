/*
 * Subscribes to a request with an optional LoadingDialog and sends the user to
 * SystemMaintenanceActivity in two cases: a non-"1" BaseModel result that carries a
 * LoginForDeviceNoModel with a notice, or an HTTP error from 500 to 510. The dialog is shown in
 * onStart and closed through LoadingHandler after onCompleted or onError. Network, API and parse
 * errors are then mapped to toasts or log lines. Stopping the dialog calls onStopListener, which
 * unsubscribes.
 */
package com.bralaria.cyl.findnurse.http;

import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bralaria.cyl.findnurse.dialog.LoadingDialog;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.LoginForDeviceNoModel;
import com.bralaria.cyl.findnurse.ui.mine.activity.SystemMaintenanceActivity;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 具有加载框的请求回调
 *
 */
public class LoadingSubscribers<T> extends Subscriber<T> implements LoadingDialog.DialogStopInterface {
    private static final String TAG = "LoadingSubscribers";
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    /**
     * Gates both showing and dismissing; the constructor that takes only a context sets it to
     * false.
     */
    protected boolean showDialog = true;
    private String mText;

    /**
     * The no-argument Handler constructor binds it to the Looper of the constructing thread, and
     * every dismissal is routed through it.
     */
    private LoadingHandler loadingHandler = new LoadingHandler();

    public LoadingSubscribers(Context context, boolean showDialog, String text) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.mText = text;
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setDialogStopInterface(this);
    }

    public LoadingSubscribers(Context context) {
        this(context, false);
    }

    public LoadingSubscribers(Context context, boolean showDialog) {
        this(context, showDialog, "");
    }

    private void showLoading() {
        if (mLoadingDialog != null && showDialog) {
            if (mText != null) {
                mLoadingDialog.setHintText(mText);
            }
            // The dialog is shown whenever showDialog is set; the context is not checked here.
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && showDialog) {
            // Posted with no delay so that the dismiss runs on the handler's thread;
            // LoadingHandler checks for code 1.
            Message message = new Message();
            message.what = 1;
            loadingHandler.sendMessageDelayed(message, 0);
        }
    }

    @Override
    public void onStart() {
        if (showDialog) {
            showLoading();
        }
    }

    @Override
    public void onCompleted() {
        dismissLoading();
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseModel) {

            BaseModel baseModel = (BaseModel) t;

            // When the code is not "1", result is read as LoginForDeviceNoModel only if it
            // is one; other result types are ignored here.
            if (!"1".equals(baseModel.resultcode)
                    && baseModel.result instanceof LoginForDeviceNoModel
                    && !TextUtils.isEmpty(((LoginForDeviceNoModel) baseModel.result).notice)) {
                //如果非空跳转到服务器维护页面
                SystemMaintenanceActivity.open(mContext);
            }
        }

    }

    /**
     * code() is the HTTP status, so 500 and 510 open the page while 499 and 511 do not. A retrofit
     * HttpException matches none of the types checked below, so it then falls to the unknown-error
     * log.
     */
    @Override
    public void onError(Throwable e) {

        // An HTTP status of 500–510 opens the maintenance page directly. The error toasts below
        // still run.
        if (e instanceof HttpException && ((HttpException) e).code() >= 500 && ((HttpException) e).code() <= 510) {
            //服务端5xx错误时跳转到服务器维护页面
            SystemMaintenanceActivity.open(mContext);
        }



        // The dialog is closed before classifying, so every error path dismisses it.
        dismissLoading();
        if (e instanceof ConnectException) {

            ToastUtils.showToast("网络中断，请检查您的网络状态");


        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast("网络中断，请检查您的网络状态");

        } else if (e instanceof UnknownHostException) {
            ToastUtils.showToast("网络中断，请检查您的网络状态");
        } else if (e instanceof SocketException) {
            ToastUtils.showToast("网络中断，请检查您的网络状态");
        } else if (e instanceof ApiException) {
            // An errorCode of "503" shows the permission toast and any other code shows the
            // generic network error; the code and message are logged in both cases.
            ApiException error = (ApiException) e;
            if (error.errorCode.equals("503")) {
                ToastUtils.showToast("权限不足");
            } else {
                ToastUtils.showToast("网络错误");
            }

            LogUtils.dNormal(TAG + ":onError: ", "errorCode== " + error.errorCode + "errorMsg== " + error.errorMsg);

        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) { //均视为解析错误
            LogUtils.dNormal(TAG + ":onError:解析错误 ", e.getMessage());
        } else {
            // Unknown errors are only logged, with no toast.
            LogUtils.dNormal(TAG + ":onError: 未知错误", e.getMessage());
        }
    }


    @Override
    public void onStopListener() {
        // Runs when the dialog stops and detaches this subscriber from the request.
        if (!isUnsubscribed()) {
            unsubscribe();

        }
    }

    private class LoadingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 1) {
                    // Messages with any code other than 1 are ignored.
                    mLoadingDialog.dismiss();
                }
            }
        }
    }


}
