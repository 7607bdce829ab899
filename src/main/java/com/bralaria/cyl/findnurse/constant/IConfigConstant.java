/*
 * Fixed configuration strings: the interface path segment, the server, authentication and H5 base
 * addresses, the H5 bridge name, and the payment and upload settings.
 */
package com.bralaria.cyl.findnurse.constant;

/**
 * 配置常量
 */

public interface IConfigConstant {
    /**
     * 接口版本号
     */
     String INTERFACE_VERSION = "/v438/user/";
    /**
     * 协议界面URL
     */
    String AGREEMENT_URL = "https://resource.carehub.example";
    /**
     * 服务器地址
     */
    String SERVER_ADD = "https://s.carehub.example";
    /**
     * 云信ID
     */
    String JPWORKID = "132";
    /**
     * 认证中心（oss/登录）
     */
    String AUTH_CENTRE = "https://auth.authhub.example";

    /**
     * H5与原生通信的标识
     */
    String H5_DELEGATE = "gotoAndroidApp";
    /**
     * SERVER_ADD and this base have no trailing slash, while INTERFACE_VERSION both starts and
     * ends with one.
     */
    String WEB_URL = "https://h5.carehub.example";
    /**
     * 开发环境H5的url
     */
    String WEB_DEV_URL = "https://web.carehub.example";
    /**
     * 客服电话
     */
    String PHONE="";
    /**
     * 客服电话title
     */
    String PHONETITLE="";

    /**
     * key
     */
    String PHOTO_UPLOAD_CREDENTIALS="";

    /**
     * 微信支付商户号
     */
    String WX_PARTNER_ID="";
    /**
     * 应用开发的APPID
     */
    String WXPAY_APP_ID="" ;

    /**
     * The value is this file's package name followed by ".fileprovider".
     */
    String PROVIDER_STR = "com.bralaria.cyl.findnurse.fileprovider";
}
