/*
 * Gathers the status codes and fixed request values as interface fields, which Java makes public,
 * static and final. Every status code is a String except SUCCESS_CODES, which is an int, so checks
 * against it compare numbers while checks against the rest need String equals.
 */
package com.bralaria.cyl.findnurse.constant;

/**
 * Api接口常量
 */

public interface IApiConstant {
    /**
     * 成功返回状态码
     */
    int SUCCESS_CODES = 200;
    /**
     * 数据请求错误码
     */
    String BACKGROUND_ERROR = "503";
    /***
     * 数据请求已经在其他设备登录
     */
    String FORCED_OFFLINE="103";
    /***
     * 数据请求这个token已经被禁用
     */
    String FORCED_BAN="105";
    /***
     * 数据请求未完成居家上岗协议
     */
    String FORCED_HOME="107";
    /***
     * 数据请求未完成工作岗位资料
     */
    String FORCED_WORK="108";
    /**
     * 数据请求医院错误码1
     */
    String FORCED_HOSPITAERROR1="301";
    /**
     * 数据请求医院错误码2
     */
    String FORCED_HOSPITAERROR2="302";
    /**
     * 数据请求医院错误码3
     */
    String FORCED_HOSPITAERROR3="303";
    /**
     * 数据请求医院错误码4
     */
    String FORCED_HOSPITAERROR4="304";
    /**
     * 数据请求医院错误码5
     */
    String FORCED_HOSPITAERROR5="305";
   /**
     * 数据请求服务错误码1
     */
    String FORCED_SERVICEERROR1="401";
    /**
     * 数据请求服务错误码2
     */
    String FORCED_SERVICEERROR2="402";
    /**
     * 数据请求服务错误码3
     */
    String FORCED_SERVICEERROR3="403";
    /**
     * 数据请求服务错误码4
     */
    String FORCED_SERVICEERROR4="404";
    /**
     * 数据请求服务错误码5
     */
    String FORCED_SERVICEERROR5="405";
    /**
     * 数据请求服务错误码6
     */
    String FORCED_SERVICEERROR6="406";
    /**
     * 数据请求服务错误码7
     */
    String FORCED_SERVICEERROR7="407";
    /**
     * 数据请求服务错误码8
     */
    String FORCED_SERVICEERROR8="408";
    /**
     * 数据请求服务错误码9
     */
    String FORCED_SERVICEERROR9="409";
    /**
     * 成功返回状态码
     */
    String SUCCESS_CODE="1";
    /**
     * 错误返回状态码
     */
    String ERRORCODE="0";
    /**
     * 平台id
     */
    String PLATFORMID="";
    /**
     * 推送链接加密码
     */
    String PUSHSECRET="";
    /**
     * DEVICETYPE and SOURCE hold the same text but are separate constants, so either one can
     * change without the other.
     */
    String DEVICETYPE="2";
    String SOURCE="2";
    String PROGRAMORIGINALID="";
    String SENDSMS_SYSTEMID="4";
    /**
     * Kept as a String so the leading zeros stay; written as the int literal 0010, Java would read
     * it as octal, which is 8.
     */
    String SENDSMS_DEVICETYPE="0010";
    String HEADER_NAME_URL = "urlName";
    String HEADER_NAME_URL_COMPANY = "company";
    String Alipay_notify_url = "s.carehub.example/alipay";
    String Alipay_notify_url_shop = "https://"+Alipay_notify_url + "/otherNotifyGoods.json";
    String Alipay_notify_url_goods = "https://"+Alipay_notify_url + "/otherNotify.json";
}
