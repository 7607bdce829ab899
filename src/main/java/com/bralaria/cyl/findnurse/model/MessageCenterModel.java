/*
 * Models one group row of the message centre. Unlike the response models, it is built on the
 * client through setters: a resource id, a title, a message count and the push entries of that
 * group. Each setter only stores the reference it is given, so the group shares the caller's list
 * and does not copy it.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * One group of the message centre list (order messages, announcements or notices), built on the
 * client from MessageCenterDataModel.
 */
public class MessageCenterModel {

    private int resourceId;
    private String title;
    private int msgNum;
    private List<MessageCenterDataModel.PushLogBean> pushLogBeanList;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public List<MessageCenterDataModel.PushLogBean> getPushLogBeanList() {
        return pushLogBeanList;
    }

    public void setPushLogBeanList(List<MessageCenterDataModel.PushLogBean> pushLogBeanList) {
        this.pushLogBeanList = pushLogBeanList;
    }
}
