/*
 * Login record with a token, a status and two long creation times.
 */
package com.bralaria.cyl.findnurse.model;

public class YunxinLoginModel {

    public String id;
    public String userId;
    public String token;
    public int status;
    public long createTime;
    public long createTimeYunxin;
}
