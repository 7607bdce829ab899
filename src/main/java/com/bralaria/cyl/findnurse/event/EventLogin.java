/*
 * Holds one public mutable int, Code, with a default of 0.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 登录/注册完成后发出，登录页关闭（Code = 1）。
 */
public class EventLogin {
    public int Code;
}
