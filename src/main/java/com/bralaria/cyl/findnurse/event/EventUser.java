package com.bralaria.cyl.findnurse.event;

/**
 * 选定或修改的服务对象：id 为服务对象关系 id，pageType 为发出它的页面类型。
 */
public class EventUser {
    public String id;
    public int pageType;
}
