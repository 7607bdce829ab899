/*
 * One public int, Code, is the entire payload.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 选择城市后发出（Code = 1）。
 */
public class EventOtherAddress {
    public int Code;
}
