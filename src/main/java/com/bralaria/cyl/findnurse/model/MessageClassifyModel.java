package com.bralaria.cyl.findnurse.model;

import java.util.Date;

/**
 * One message of a message centre group. code 4 is an order message (messageType 5 a service log
 * entry), other codes are remote guidance orders or notices.
 */
public class MessageClassifyModel {

    private String id;
    private int code;
    private int messageType;
    /**
     * 1 while unread, 2 once read.
     */
    private int state;
    private String title;
    private String content;
    /**
     * 1 when content holds the page to open instead of url.
     */
    private int contentType;
    private String url;
    private String image;
    private String telephone;
    private Date createTime;
    private String orderId;
    private String orderNo;
    private String orderServiceId;
    private String orderQuestionId;
    private int questionType;

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getTelephone() {
        return telephone;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderServiceId() {
        return orderServiceId;
    }

    public String getOrderQuestionId() {
        return orderQuestionId;
    }

    public int getQuestionType() {
        return questionType;
    }
}
