package com.bralaria.cyl.findnurse.constant;

public interface IAgreementConstant {
    //会员协议id
    String USER_AGREEMENT_POINT="";
    //保险协议id
    String INSURANCE_POINT="";
    //plus易难度规则说明id
    String PLUS_REGULATION_POINT="";
    //隐私政策id点
    String PRIVACY_POLICY_POINT="";
    //个人信息收集清单id
    String PERSONAL_INFORMATION_COLLECTION_LIST="";
    //share a list of personal information个人信息共享清单id
    String SHARE_A_LIST_OF_PERSONAL_INFORMATION="";
    //注销流程id
    String LOGOUT="";
    //视频录像id
    String RECORDING_POINT="";
    //关于我们id
    String ABOUT_POINT="";
    //充值兑换说明id
    String RECHARGEEXCHANGEID="";
}
