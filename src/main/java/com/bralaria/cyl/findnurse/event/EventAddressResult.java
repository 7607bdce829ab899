package com.bralaria.cyl.findnurse.event;

/**
 * 地图选址完成后发出，接收方从 SpUtils 读取新的定位。
 */
public class EventAddressResult {
    public int Code;
}
