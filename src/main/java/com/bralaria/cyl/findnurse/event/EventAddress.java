/*
 * Carries one public mutable int, Code, which stays 0 until the sender assigns it.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 常用地址保存后发出，常用地址列表重新加载。
 */
public class EventAddress {
    public int Code;
}
