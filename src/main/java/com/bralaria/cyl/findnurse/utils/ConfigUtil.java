package com.bralaria.cyl.findnurse.utils;

import com.bralaria.cyl.findnurse.R;

/**
 * @描述: 旧版页面的配置数据
 */
public class ConfigUtil {

    /**
     * 又拍云上传策略的有效期，单位秒（从生成策略时算起）
     */
    public static final long EXPIRATION = 600;

    /**
     * 性别选项
     */
    public static final String[] SEX_TYPE = {"男", "女"};

    /**
     * 账户明细的操作类型，下标即接口返回的 operate：1 提现，2 充值，3 支付，4 返款；其余为其他收支
     */
    public static final String[] ACCOUNT_OPERATE = {"其他", "提现", "充值", "支付", "返款", "其他", "其他", "其他", "其他"};

    /**
     * 帖子评论区展示的本地图片（drawable 资源）
     */
    public static final int[] imageUrls = {R.drawable.default_placeholder};
}
