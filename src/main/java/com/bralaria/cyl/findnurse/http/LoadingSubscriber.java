/*
 * Drives an RxJava 1 request subscriber that can show a LoadingDialog from onStart until
 * onCompleted or onError, checks the result code of each BaseModel in onNext, and turns errors
 * into toasts or log lines. A result code of 103 or 105 ends the session through logout, which
 * opens the end-session page and then exits to login. An error whose text names a 5xx status also
 * fires getMaintainBySystemId, and LoadingSubscribers handles its answer. Dismissal goes through
 * LoadingHandler. Stopping the dialog calls onStopListener, which unsubscribes, so closing the
 * dialog detaches the request.
 */
package com.bralaria.cyl.findnurse.http;

import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.LoadingDialog;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.LoginForDeviceNoModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import rx.Subscriber;

/**
 * 具有加载框的请求回调
 *
 */
public class LoadingSubscriber<T> extends Subscriber<T> implements LoadingDialog.DialogStopInterface {
    private static final String TAG = "LoadingSubscriber";
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    /**
     * Read by onStart, showLoading and dismissLoading; when false, no dialog is shown and no
     * dismiss message is posted.
     */
    protected boolean showDialog = true;
    private String mText;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * subscriber, so the dismiss runs there whichever thread delivers onCompleted or onError.
     */
    private LoadingHandler loadingHandler = new LoadingHandler();

    public LoadingSubscriber(Context context, boolean showDialog, String text) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.mText = text;
        mLoadingDialog = new LoadingDialog(context);
        // Registers this subscriber with the dialog, so stopping the dialog calls onStopListener.
        mLoadingDialog.setDialogStopInterface(this);
    }

    /**
     * With only a context, no dialog is shown; the two-argument form passes an empty hint text.
     */
    public LoadingSubscriber(Context context) {
        this(context, false);
    }

    public LoadingSubscriber(Context context, boolean showDialog) {
        this(context, showDialog, "");
    }

    private void showLoading() {
        if (mLoadingDialog != null && showDialog) {
            if (mText != null) {
                mLoadingDialog.setHintText(mText);
            }
            // Without a context, the hint is still set but the dialog is not shown.
            if (mContext != null) {
                mLoadingDialog.show();
            }

        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && showDialog) {
            // Posted rather than dismissed directly so that the dismiss runs on the handler's
            // thread; LoadingHandler acts only on what = 1.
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

            if (!"1".equals(baseModel.resultcode)) {
                if ("103".equals(baseModel.resultcode)) {
                    ToastUtils.showToast(baseModel.msg);
                    logout();

                    return;
                } else if ("105".equals(baseModel.resultcode)) {
                    ToastUtils.showToast(baseModel.msg);
                    logout();

                    return;
                } else if (!TextUtils.isEmpty(baseModel.msg)) {
                    ToastUtils.showToast(baseModel.msg);
                }
            }
        }

    }

    private void logout() {
        String baseUrl = SpUtils.keygetValue("end_session_endpoint");
        // The URL is plain concatenation with no encoding: the stored end-session endpoint, then
        // the stored ID token as id_token_hint, then a fixed post-logout redirect.
        String targetUrl = baseUrl + "?id_token_hint=" + SpUtils.getIdToken() + "&post_logout_redirect_uri=goldnurse://mx:8899/endsession";

        // The end-session page is opened first and the app then exits to login; both calls use the
        // subscriber's context.
        WebViewActivity.open(mContext, targetUrl, 2, false);

        //退出app
        AppUtils.exitAppLogin(mContext);
    }

    @Override
    public void onError(Throwable e) {
        //服务端5xx错误时查询系统维护状态
        if (e.toString().indexOf("500") != -1 || e.toString().indexOf("501") != -1 || e.toString().indexOf("502") != -1
                || e.toString().indexOf("503") != -1 || e.toString().indexOf("504") != -1
                || e.toString().indexOf("505") != -1 || e.toString().indexOf("506") != -1
                || e.toString().indexOf("507") != -1 || e.toString().indexOf("508") != -1
                || e.toString().indexOf("509") != -1 || e.toString().indexOf("510") != -1) {
            getMaintainBySystemId();
        }



        // The dialog is closed before the type checks, so every error path dismisses it.
        dismissLoading();
        // All four socket-level failures show the same network-interrupted toast. ConnectException
        // is also a SocketException, so the order of these branches does not change the text.
        if (e instanceof ConnectException) {
            ToastUtils.showToast("网络中断，请检查您的网络状态");


        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast("网络中断，请检查您的网络状态");

        } else if (e instanceof UnknownHostException) {
            ToastUtils.showToast("网络中断，请检查您的网络状态");
        } else if (e instanceof SocketException) {
            ToastUtils.showToast("网络中断，请检查您的网络状态");
        } else if (e instanceof ApiException) {
            // An errorCode of "503" shows the permission toast, and any other code shows the
            // generic network error; the code and message are logged either way.
            ApiException error = (ApiException) e;
            if (error.errorCode.equals("503")) {
                ToastUtils.showToast("权限不足");
            } else {
                ToastUtils.showToast("网络错误");
            }
            LogUtils.dNormal(TAG + ":onError: ", "errorCode== " + error.errorCode
                    + "errorMsg== " + error.errorMsg);

        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) { //均视为解析错误
            // Parse failures, like unknown errors below, are only logged and show no toast.
            LogUtils.dNormal(TAG + ":onError:解析错误 ", e.getMessage());
        } else {
            LogUtils.dNormal(TAG + ":onError: 未知错误", e.getMessage() + e.toString());
        }
    }


    @Override
    public void onStopListener() {
        // Unsubscribing detaches this subscriber from the running request once the dialog stops.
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
                    try {
                        // Only a showing dialog is dismissed, and any exception thrown by dismiss
                        // is caught and ignored.
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }


    /**
     * Queries maintenance state for system id "4" without a dialog; LoadingSubscribers opens the
     * maintenance page when a notice is reported.
     */
    public void getMaintainBySystemId() {
        IApiService apiService = IApiWrapper.getInstance().getRetrofit().create(IApiService.class);


        // Each error that looks like a 5xx sends a new query. It is subscribed without a dialog,
        // so nothing is shown while it runs.
        apiService.getMaintainBySystemId("4")
                .compose(new DefaultTransformer<BaseModel<LoginForDeviceNoModel>>())
                .subscribe(new LoadingSubscribers<BaseModel<LoginForDeviceNoModel>>(mContext, false));

    }

}
