/*
 * Holds a single public int Code and has no constructor or getters.
 */
package com.bralaria.cyl.findnurse.event;

/**
 * 组合套餐激活申请提交后发出，我的组合套餐列表重新加载。
 */
public class EventApplyActivation {
    public int Code;
}
