/*
 * Holds one public mutable int, Code, which defaults to 0.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 服务地址选定后发出（Code = 1）。
 */
public class EventSelectAddress {
    public int Code;
}
