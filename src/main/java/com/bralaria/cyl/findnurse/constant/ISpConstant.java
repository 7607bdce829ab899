/*
 * Names the keys for user data such as tokens, location, search history, promotion codes and the
 * balance. Most values repeat their constant name, but several differ, so the key text is the
 * value and not the name. The LOCATION_ values begin with "HOME_", and the two coordinate keys are
 * spelled "HOME_LOCCATION_", which must be kept as written.
 */
package com.bralaria.cyl.findnurse.constant;

public interface ISpConstant {
    /**
     * 用户身份令牌
     */
    String ID_TOKEN = "ID_TOKEN";
    /**
     * yunXin UserID
     */
    String YUNXIN_USER_ID = "";
    /**
     * yunXin UserToken
     */
    String YUNXIN_USER_TOKEN = "YUNXIN_USER_TOKEN";
    /**
     * 用户登录凭据
     */
    String ACCESS_TOKEN = "ACCESS_TOKEN";
    /**
     * This is separate from ACCESS_TOKEN: its value is the lower-case "access_token", so the two
     * keys never match each other.
     */
    String ACCESS_TOKENS = "access_token";
    /**
     * 用户刷新令牌
     */
    String REFRESH_TOKEN = "REFRESH_TOKEN";
    /**
     * 用户cookie令牌
     */
    String ACCESS_COOKIE = "ACCESS_COOKIE";
    /**
     * 用户地址
     */
    String LOCATION_ADDRESS = "HOME_LOCATION_ADDRESS";
    /**
     * 用户当前经纬度
     */
    String LOCATION_LOT = "HOME_LOCCATION_LOT";
    /**
     * 用户当前经纬度
     */
    String LOCATION_LAT = "HOME_LOCCATION_LAT";
    /**
     * 用户限制在那个市
     */
    String LOCATION_CITY = "HOME_LOCATION_CITY";
    /**
     * 用户所在区
     */
    String LOCATION_AD = "HOME_LOCATION_AD";
    /**
     * 用户所在省
     */
    String LOCATION_PROVINCE = "HOME_LOCATION_PROVINCE";
    /**
     * 用户所在地名
     */
    String LOCATION_TOPONYMY = "HOME_LOCATION_TOPONYMY";
    /**
     * 历史搜索页面
     */
    String HISTORICAL_SEARCH_HOSPITAL = "HISTORICAL_SEARCH_HOSPITAL";
    /**
     * 历史搜索界面
     */
    String HISTORICAL_SEARCH_SERVICE = "HISTORICAL_SEARCH_SERVICE";
    /**
     * 唯一标识
     */
    String ANDROID_ID = "ANDROID_ID";
    /**
     * 推荐添加唯一标识
     */
    String RECOMMEND_ID = "RECOMMEND_ID";
    /**
     * 欢迎界面
     */
    String WELCONE_STATUS = "WELCONE_STATUS";
    /**
     * 推送注册
     */
    String PUSH_REGISTER = "PUSH_REGISTER";
    /**
     * HISTORY, SEARCH_HISTORY and the two HISTORICAL_SEARCH_ keys each hold different text, so
     * each one names its own entry.
     */
    String HISTORY = "HISTORY";
    String AUDIT_MODE = "AUDIT_MODE";
    String QRCODE_PROMOTION = "QRCODE_PROMOTION";
    String USER_PHONE = "USER_PHONE";
    /**
     * 用户指纹登陆
     */
    String FINGERPRINT_LOGIN = "FINGERPRINT_LOGIN";
    /**
     * Each key in this group holds its own constant name as its value.
     */
    String USER_NICKNAME = "USER_NICKNAME";
    String LOGIN_STATUS = "LOGIN_STATUS";
    String USER_HEADER_IMG = "USER_HEADER_IMG";
    String USER_ID = "USER_ID";
    String PAGE_STATISTICS = "PAGE_STATISTICS";
    String CLONE_LOCATION_TIME = "CLONE_LOCATION_TIME";
    /**
     * 用户余额
     */
    String USER_BALANCE = "USER_BALANCE";
    String SEARCH_HISTORY = "SEARCH_HISTORY";
    /**
     * 用户密码
     */
    String USER_PWD = "";
    /**
     * 邀请处方的tabCode
     */
    String QRUSER_PROMOTION = "QRUSER_PROMOTION";
    /**
     * 邀请处方的ActivityId
     */
    String INVITATION_ACTIVITYID = "INVITATION_ACTIVITYID";
    /**
     * 分享邀请处方的userId
     */
    String SHARE_USERID = "SHARE_USERID";
    /**
     * 分享的邀请码
     */
    String SHARE_CODE = "SHARE_CODE";
    /**
     * USER_EASE_ID and QRBEHAVIOR_PROMOTION each carry their own text, apart from QRCODE_PROMOTION
     * and QRUSER_PROMOTION.
     */
    String USER_EASE_ID = "USER_EASE_ID";
    String QRBEHAVIOR_PROMOTION = "QRBEHAVIOR_PROMOTION";
    /**
     * 保险购买数据
     */
    String PAYMENT_INSURE = "PAYMENT_INSURE";
}
