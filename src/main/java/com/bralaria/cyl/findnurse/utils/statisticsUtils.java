/*
 * Reports a page load: builds a model with the page mark and the page-loaded behavior code, then
 * sends it through behaviorUtils.post.
 */
package com.bralaria.cyl.findnurse.utils;

import com.bralaria.cyl.findnurse.model.behaviorsModel;

/**
 * @描述: 页面统计，页面加载完毕时上报页面标识，经 behaviorUtils 发送（同样受“页面统计”开关控制）。
 */
public class statisticsUtils {

    public static void Statistics(String pageMark) {
        behaviorsModel model = new behaviorsModel();
        model.pageMark = pageMark;
        model.behavior = behaviorUtils.BEHAVIOR_PAGE_LOADED;
        behaviorUtils.post(model);
    }
}
