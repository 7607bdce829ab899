/*
 * One public mutable int, Code, with no constructor or accessors.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 机构首页关闭时发出，微课页随之关闭（Code = 1）。
 */
public class EventFinishJinpai {
    public int Code;
}
