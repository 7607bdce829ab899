package com.bralaria.cyl.findnurse.model;

public class YunxinCustomInfoModel {
    /**
     * orderId : 订单号
     * title : 标题
     * ChannelName : 频道名称
     * ChannelId : 频道ID
     * AccountId : 账户ID
     * remainingTime : 剩余时间
     * WorkExpertUrl : 护士头像
     * WorkExpertName : 护士名字
     */

    public String orderId;
    public String title;
    public String ChannelName;
    public String ChannelId;
    public String AccountId;
    public String remainingTime;
    public String WorkExpertUrl;
    public String WorkExpertName;
}
