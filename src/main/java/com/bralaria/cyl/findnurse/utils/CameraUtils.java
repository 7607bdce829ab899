package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;
import android.net.Uri;

/**
 * @描述: 拍照结果的保存位置
 */
public class CameraUtils {

    /**
     * 由本类发起的拍照所存照片的 Uri。本类没有拍照入口，所以一直为 null：
     * OrderDetailsActivity 用它自己的 openCamera 拍照，照片位置记在它的 mCameraUri 中。
     */
    private Uri mOriginalUri;

    public CameraUtils(Activity activity) {
    }

    public Uri getOriginalUri() {
        return mOriginalUri;
    }
}
