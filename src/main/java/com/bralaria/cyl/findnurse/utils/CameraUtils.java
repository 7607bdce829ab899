package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;

/**
 * @描述: 拍照结果的保存位置
 * 本类没有拍照入口：OrderDetailsActivity 用它自己的 openCamera 拍照，照片位置记在它的 mCameraUri 中。
 */
public class CameraUtils {

    public CameraUtils(Activity activity) {
    }
}
