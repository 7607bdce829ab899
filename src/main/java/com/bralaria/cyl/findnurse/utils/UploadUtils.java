/*
 * Uploads one local image as a multipart form through IMineService.uploadHeader and reports the
 * outcome to a listener. A caller gets a new uploader from getInstance, sets the listener, then
 * calls uploadImg. The request passes through DefaultTransformer, and its Subscriber turns the
 * server's answer into either the first entry of the returned list or an error.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;

import com.bralaria.cyl.findnurse.http.ApiException;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;

/**
 * @描述: 图片上传（IMineService.uploadHeader）。每次 getInstance 得到一个新的上传对象，
 * 同一页面同时上传多张图时各自的回调互不影响。回调在主线程。
 */
public class UploadUtils {

    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType IMAGE = MediaType.parse("image/*");

    /**
     * Read only when the answer arrives, so a listener set after uploadImg but before the response
     * still gets the result; while it is null, results are dropped.
     */
    private OnUploadResultListener mListener;

    private UploadUtils() {
    }

    public static UploadUtils getInstance(Context context) {
        return new UploadUtils();
    }

    public UploadUtils setOnUploadResultListener(OnUploadResultListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 表单字段名未在代码中出现，按调用处参数的用途命名。
     *
     * @param filePath 本地图片路径
     * @param type     业务类型，如 doctorprove、report、identitycard
     * @param scope    调用处传 "1"，头像传 "2"
     * @param path     服务端存放目录，如 /consumer/order/{id}/doctor-prove；无目录时传 "Android"
     */
    public void uploadImg(String filePath, String type, String scope, String path) {
        File file = new File(filePath);
        Map<String, RequestBody> params = new HashMap<>();
        // Each text field is sent as its own plain-text part; the image goes in a part named file
        // that carries the file's own name.
        params.put("type", RequestBody.create(TEXT, type));
        params.put("scope", RequestBody.create(TEXT, scope));
        params.put("path", RequestBody.create(TEXT, path));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(IMAGE, file));

        IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .uploadHeader(params, part)
                .compose(new DefaultTransformer<BaseModel<UploadHeadelModel>>())
                .subscribe(new Subscriber<BaseModel<UploadHeadelModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mListener != null) {
                            mListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(BaseModel<UploadHeadelModel> model) {
                        if (mListener == null) {
                            return;
                        }
                        // Success needs resultcode "1" and a non-empty list, and only the first
                        // entry is passed on, so a list of three returns its first item.
                        if ("1".equals(model.resultcode) && model.result != null
                                && model.result.list != null && !model.result.list.isEmpty()) {
                            mListener.onNext(model.result.list.get(0));
                        } else {
                            // Any other answer, including code "1" with an empty list, becomes an
                            // ApiException with the server's code and message, so the listener has
                            // one error path for network and server failures.
                            mListener.onError(new ApiException(model.resultcode, model.msg));
                        }
                    }
                });
    }

    public interface OnUploadResultListener {
        void onNext(UploadHeadelModel.Listbean resultUrl);

        void onError(Throwable e);
    }
}
