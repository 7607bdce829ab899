package com.bralaria.cyl.findnurse.model;

public class NoticeDetailModel {

    /**
     * id : ad0411c6-1300-4412-a182-31bd42e26848
     * title : 通知通知通知
     * body : <p>
     * 通知通知通知通知<br>
     * </p>
     * <br>
     * <br>
     * <br>
     * <p>
     * </p>
     * status : 1
     * publishTime : 1605337278000
     */

    public  String id;
    public  String title;
    /**
     * Holds HTML markup, as the sample shows, so render it rather than showing it raw.
     */
    public  String body;
    public  int status;
    public  long publishTime;
}
