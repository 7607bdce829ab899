/*
 * Carries payment-request parameters, all held as strings.
 */
package com.bralaria.cyl.findnurse.model;

import com.google.gson.annotations.SerializedName;

public class WxModel {

    public String appId;
    public String nonceStr;
    @SerializedName("package")
    public String packageX;
    public String prepayid;
    public String sign;
    public String signType;
    public String timeStamp;
    public String total;
}
