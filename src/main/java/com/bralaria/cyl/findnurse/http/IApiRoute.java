/*
 * Holds the request paths the app uses to reach its backend, one String constant per endpoint; the
 * interface has no methods, no state and no required call order. Most paths begin with
 * "/v438/user/" and end in ".json". A few differ: some begin at "/tools/", two have no leading
 * slash, two end in ".html", and several notice paths have no extension. Code that joins a path to
 * a host has to handle each of these forms.
 */
package com.bralaria.cyl.findnurse.http;

/**
 * Fields declared in an interface are implicitly public, static and final, and each one here is a
 * String literal, so Java treats it as a compile-time constant and copies the text into every
 * class that reads it. After changing a path, recompile every class that uses it, or that class
 * keeps sending the old text. Implementing this interface only brings the names into scope and
 * adds no behavior.
 */
public interface IApiRoute {


    String SYSPK = "/v438/user/sys/pk.json";//获取公钥
    String GETIDENTIFIER = "/v438/user/tools/info/identifier/getIdentifier.json";//根据标识码获取工排十条件条状态信息
    /**
     * This path and GETBANNERINFO further down are the only ones without a leading slash and
     * without the "/v438/user/" prefix. Where the request lands therefore depends entirely on the
     * base address the caller joins it to.
     */
    String UPLOAD_HEADER = "tools/resource/upload/picture.json";//上传图片
    /**
     * This is a different endpoint from CITYLIST further down, which reads the city list of the
     * offsite-place folder. The two names differ only by an underscore, so choose between them by
     * path rather than by name.
     */
    String CITY_LIST = "/v438/user/app/user/cityListAll.json";//获取所有城市列表
    String GETWORKREALNAMEDTO = "/v438/user/jpwork/form/getWorkRealNameDto.json";//范围实名认证信息
    /**
     * The constant's name and the path's file name do not match word for word, so search by the
     * path string when matching this constant to a server route.
     */
    String BINDHOSPITAL = "/v438/user/app/user/bingingWork.json";//绑定工排归属医院
    String USERBINDEDWORK = "/v438/user/jphsApp/userBindedWork.json";//查询更新用户绑定的医院是否存在数据
    /**
     * The path ends in isWorkIndex.json. INDEX further down, in the same jpNewWork folder, ends in
     * getWorkIndex.json; the two differ only in the verb at the front.
     */
    String ISWORKINDEX = "/v438/user/jpNewWork/isWorkIndex.json";//用户打开APP显示医院错误信息
    String CONTROLSE = "/v438/user/newVersion/control/se.json";//版本控制小于某一个版本则不显示内容
    String UPDATE = "/v438/user/version/control/getVersion.json";//获取版本信息
    /**
     * The goods-order paths share the order/goods/ts folder: this check, cancel, the order list,
     * detail, virtual-number binding, pay and both create paths.
     */
    String CHECKWORKORDER = "/v438/user/order/goods/ts/checkWorkOrder.json";//查询用户是否有服务中的订单
    String IMAGE_VERIFYCODE = "/v438/user/usercenter/client/users/image/getLoginImageVerifyCode.json";//获取登录图形验证码
    /**
     * This is one of three login paths under usersLogin, alongside PHONE_SMS_LOGIN and
     * PHONE_PWD_LOGIN. Only the last path segment tells them apart.
     */
    String LOGINFORDEVICENO = "/v438/user/usercenter/client/users/usersLogin/loginForDeviceNo.json";//通过设备号登录
    String SET_ALI_DEVICEID = "/v438/user/newUser/setPushAndTreckID.json";//设置推送设备ID
    String GETAGREEMENTUSERANDNURSEBYGUESTIDLIST = "/v438/user/website/agreement/getAgreementUserAndNurseByGuestIdList.json";//获取某个住单位下所有已签约的护士
    String GETAGREEMENTUSERORNURSEBYAGREEMENTID = "/v438/user/website/agreement/getAgreementUserOrNurseByAgreementId.json";//查询当前照护的护士信息
    String QUERYAGREEMENTSTATE = "/v438/user/client/orderSign/queryAgreementState.json";//查询签约状态
    /**
     * MESSAGECENTER_LIST below points to getPushLogList.json in the same push/log folder, which is
     * a separate file from pushLogList.json here, even though the names are close.
     */
    String MESSAGECENTER = "/v438/user/push/log/pushLogList.json";//消息中心列表分页
    String GET_NICKNAME_AVATOR_BY_FOREIGNID = "/v438/user/newUser/tfinfo.json";//获取其他人信息 通过ID
    /**
     * This has the same file name as GETWORKEXPERTSTUDIOGOODSLIST, but it sits in studio/goods
     * rather than studio/dictionaries, so the two constants hit different endpoints.
     */
    String STUDIOGOODSLIST = "/v438/user/jpwork/expert/studio/goods/getWorkExpertStudioGoodsList.json";//商品列表

    //  URL
    String HOME_URL = "/v438/user/jphsApp/appIndex.json";//首页轮播
    String DAILYIMAGE = "/v438/user/act/advertisement/getAdvertisementBanner.json";//广告图



    /**
     * This is one of several banner or advert paths, with DAILYIMAGE above and GETBANNERLIST and
     * GETBANNERINFO further down. Each one targets a different service folder.
     */
    String GET_ADVERT = "/v438/user/adposition/getAdList.json";//广告位
    String MESSAGECENTER_LIST = "/v438/user/push/log/getPushLogList.json";//消息中心-列表
    String MESSAGECENTER_SETREAD = "/v438/user/push/log/signToRead.json";//消息中心-全部已读
    String MESSAGECENTER_DELETE = "/v438/user/push/log/deletePushLog.json";//消息中心-全部删除
    String GETRECOMMENDWORKLIST = "/v438/user/jpwork/city/getRecommendWorkList.json";//首页推荐医院
    String WORKDISTANCE = "/v438/user/jpNewWork/getWorkListByCity.json";//按照地区查询医院
    String USER_INFO = "/v438/user/newUser/getUserDetail.json";//用户基础信息
    String WORKEXPERTWORKRECOMMEND = "/v438/user/jpwork/expert/workExpertWorkRecommend.json";//工排十推荐名医
    String HOME_MICRO_CLASS = "/v438/user/jphsApp/getRecommendClassroom.json";//首页 的工排推荐的课堂列表
    String GETWORKEXPERTSTUDIOLIST = "/v438/user/jpwork/expert/studio/getWorkExpertStudioList.json";//工排十专家列表其他条件下
    String HOME_RECOMMEND_EXPERT = "/v438/user/jpwork/expert/workExpertRecommend.json";//首页推荐的名医列表
    String GETWORKEXPERTALL = "/v438/user/jpwork/expert/getWorkExpertAll.json";//工排十专家列表首页条件
    String GETFOLLOWLIST = "/v438/user/jpwork/expert/studio/follow/getFollowList.json";    //护士关注的专家工作室
    String GETSTUDIOCLASSROOMLIST = "/v438/user/jpwork/expert/studio/getClassroomList.json";// 获取专家定义的微课 列表
    /**
     * The comment line below this constant describes it, not the next declaration. The same
     * layout, with the note placed after the constant, recurs for several later entries.
     */
    String GETWORKEXPERTSTUDIOBINDINGWORK = "/v438/user/jpwork/expert/studio/getWorkExpertStudioBindingWork.json";
    //获取专家绑定的工排信息
    String GETWORKEXPERTSTUDIOEVALUATIONLEVELIST = "/v438/user/order/evaluation/getWorkExpertStudioEvaluationLeveList.json";
    //按条件搜索专家课堂专家服务评论等级列表
    String GETWORKEXPERTSTUDIOGOODSLIST = "/v438/user/jpwork/expert/studio/dictionaries/getWorkExpertStudioGoodsList.json";
    //获取专家工作室商品信息字典表
    String GETH5ALLURL = "/v438/user/workClassroom/getH5AllUrl.json";//调用自己H5拼接地址
    String GETSHAREPARAMETERJSON = "/v438/user/workClassroom/getShareParameterJson.json";//微课分享
    String GETWORKEXPERTSTUDIOINFO = "/v438/user/jpwork/expert/studio/getWorkExpertStudioInfo.json";
    //专家工排工作室详情
    String GETWORKFORMHOSPITAL = "/v438/user/client/work/hospital/getWorkFormHospital.json";// 首页搜索医院基础数据
    String GETSERVICEPLAN = "/v438/user/order/service/getServicePlan.json";// 查询服务方案列表
    String PHONE_SMS_LOGIN = "/v438/user/usercenter/client/users/usersLogin/loginForVerifyCode.json";// 手机验证码登陆
    String PHONE_PWD_LOGIN = "/v438/user/usercenter/client/users/usersLogin/loginmfp.json";// 手机验证密码登录
    /**
     * This path's file is sendSmsForLogin, while the next constant's file is sendSmsForUpdatePwd.
     * Check which of the two the server expects before reusing either one.
     */
    String MODIFY_PWD_SEND_CODE = "/v438/user/usercenter/client/users/sms/sendSmsForLogin.json";// 发送修改密码的验证码
    String SENDSMSFORUPDATEPWD = "/v438/user/usercenter/client/users/sms/sendSmsForUpdatePwd.json";// 发送修改密码短信
    String SENDSMSFORCANCELLATION = "/v438/user/usercenter/client/users/sms/sendSmsForCancellation.json";// 发送注销短信
    /**
     * There are three password-change paths: this one for a signed-out user, UPDATE_PWD
     * (updatePwdForLogin) for a signed-in user, and VALIDATE_PHONE_CODE, which sits under
     * usersLogin and ends in updatePwdForVerifyCode.
     */
    String UPDATEPWDFORUNLOGIN = "/v438/user/user/updatePwdForUnLogin.json";// 未登录修改密码
    String GET_EXPERT_INFO = "/v438/user/jpwork/expert/getWorkExpert.json";//专家信息   //获取工排专家详情
    String GET_EXPERT_MICRO_CLASS = "/v438/user/workClassroom/getHeatByFive.json";//专家微课热度前5
    String GET_EXPERT_REMOTE_GUIDANCE = "/v438/user/guidance/getGuidancePrice.json";//专家 指导价格
    String GETGUIDANCEPRICEORDER = "/v438/user/guidance/getGuidancePriceOrder.json";//远程指导价格订单
    /**
     * This path and the other message/notice paths (delete, clear-all, list and detail) have no
     * ".json" suffix, unlike most entries. Code that appends or checks an extension must not
     * assume one for them.
     */
    String READNOTICE = "/v438/user/message/notice/readNotice";//阅读

    String DELETENOTICE = "/v438/user/message/notice/deleteNotice";//删除



    String MESSAGENOTICELISTALLREAD = "/v438/user/message/notice/messageNoticeListAllread";
    //清空所有消息

    String COMPLAINTSREPORTINFO = "/tools/complaintsReportInfo/add.json";//报告投诉处理(投诉学院)
    String GETDICTDATALISTBYBUSINESSCODE = "/tools/dictionary/dictData/getDictDataListByBusinessCode.json";//根据业务类型查询数据字典详情列表
    /**
     * This path and the next one end in ".html", so they name pages rather than JSON endpoints.
     * Their root folders, /appquacer and /expert, are used by no other entry.
     */
    String RECORDING = "/appquacer/agreement/recording-protocol.html";
    String PURCHASEDCLASSROOM = "/expert/purchasedClassroom.html";//已购课堂
    String MESSAGENOTICELIST = "/v438/user/message/notice/messageNoticeList";
    String NOTICEDETAIL = "/v438/user/message/notice/noticeDetail";
    /**
     * The address paths share user/user/address: set default, set, get default, get by id, the
     * paged list and disable.
     */
    String SETDEFAULTUSERADDRESS = "/v438/user/user/address/setDefaultUserAddress.json";//更新默认或不默认地址s
    String SETUSERADDRESS = "/v438/user/user/address/setUserAddress.json";//设置用户地址
    String FEEDBACK = "/v438/user/feedback/addFeedback.json";//意见反馈添加意见反馈
    String GETWORKCLASSROOMLIST = "/v438/user/jpNewWork/getWorkClassroomList.json";//工排微课堂列表
    String GETWORKCLASSROOMDETAIL = "/v438/user/jpNewWork/getWorkClassroomDetail.json";//工排微课堂详情
    String GETINVITATIONUSER = "/v438/user/client/activity/polite/invitation/getInvitationUser.json";//获取已邀请用户信息
    String GETDEFAULTUSERADDRESS = "/v438/user/user/address/getDefaultUserAddress.json";//获取默认用户地址
    String GETUSERADDRESS = "/v438/user/user/address/getAddressDetailInfo.json";//通过地址id获取地址信息
    String ADDRESSLIST = "/v438/user/user/address/getNewUserAddressList.json";//分页查询用户所有地址
    String DISABLEADDRESS = "/v438/user/user/address/disableAddress.json";//禁用地址
    /**
     * This path sits under order/guidance/st. CANCEL_ORDER two lines down sits under
     * order/goods/ts, so the two cancel different kinds of order even though both carry the same
     * note.
     */
    String CANCEL_GUIDANCE_ORDER = "/v438/user/order/guidance/st/cancel.json";//取消订单
    String ORDERGUIDANCEUSEDTIME = "/v438/user/order/guidance/st/orderGuidanceUsedTime.json";//根据订单ID查询改订单已用时间
    String CANCEL_ORDER = "/v438/user/order/goods/ts/cancelOrder.json";//取消订单
    String GETCANCELORDERREASONLIST = "/v438/user/order/getCancelOrderReasonList.json";//取消订单原因列表
    String MY_ORDER_LIST = "/v438/user/order/goods/ts/getUserWorkOrder.json";//我的订单列表
    String GETWORKORDERDETAIL = "/v438/user/order/goods/ts/getWorkOrderDetail.json";//订单详情
    String MODIFY_APPOINTMENT_ORDER_TIME = "/v438/user/order/service/updateAppointmentTime.json";//修改预约时间
    String USERBINDVN = "/v438/user/order/goods/ts/userBindVn.json";//用户绑定虚拟号
    /**
     * This has the same file name as GETUSERTIMETABLE further down, but it sits in the
     * service-card package folder, while the other sits in schedul/. They are separate endpoints.
     */
    String PACKAGEGETUSERTIMETABLE = "/v438/user/act/client/package/order/getUserTimetable.json";//可预约护士列表
    String CREATEPACKAGEORDER = "/v438/user/act/client/package/order/createPackageOrder.json";//创建套餐订单
    String GETUSABLECOUPONSLIST = "/v438/user/act/client/coupons/getUsableCouponsList.json";//用户可用优惠券列表
    String GETBESTCOUPONSAMOUNT = "/v438/user/act/client/coupons/getBestCouponsAmount.json";//获取某个订单针对某一支付渠道下的最佳优惠券
    String SHARECOUPONS = "/v438/user/act/client/coupons/shareCoupons.json";//分享优惠券
    String ISSUECOUPONSBYCOUPONSBATCHID = "/v438/user/act/client/coupons/issueCouponsByCouponsBatchId.json";//按批次发放优惠券
    String PAYMENTPACKAGEORDER = "/v438/user/act/client/package/pay/paymentPackageOrder.json";//支付提交
    String GETPACKAGEORDERINFO = "/v438/user/act/client/package/order/getPackageOrderInfo.json";//查询用户的服务卡详情
    String GETEVALUATIONLIST = "/v438/user/order/evaluation/getEvaluationList.json";//查询病人的评价列表
    String FINDEVALUATIONLIST = "/v438/user/order/evaluation/findEvaluationList.json";//评价列表
    String EVALUATE = "/v438/user/order/evaluation/addEvaluation.json";//添加评价
    /**
     * Four constants end in getUserAccount.json: this one under package/pay, GETUSERACCOUNT under
     * account/balance/pay, GETYZUSERACCOUNT under order/guidance/st/pay and
     * CLASSROOMGETUSERACCOUNT under order/classroom/ts/pay. Only the parent folder tells them
     * apart.
     */
    String GETPACKAGEUSERACCOUNT = "/v438/user/act/client/package/pay/getUserAccount.json";//获取服务卡支付信息
    String GETPACKAGEORDERLISTPAGE = "/v438/user/act/client/package/order/getPackageOrderListPage.json";//获取用户的服务卡订单及列表
    String CLOSEANACCOUNT = "/v438/user/usercenter/client/users/usersLogin/closeAnAccount.json";//注销
    String UPDATE_PWD = "/v438/user/user/updatePwdForLogin.json";//更改密码
    String GETQRCODEPARAM = "/v438/user/client/QRCode/getQRCodeParam.json";//推荐二维码参数
    String GET_SERVICE_TIME = "/v438/user/sys/tick.json";//获取当前服务器时间
    /**
     * The remote-guidance order paths share order/guidance/st: list, detail, cancel, used time,
     * video, create, pay and the account lookup. The price lookups sit under guidance/ instead
     * (GET_EXPERT_REMOTE_GUIDANCE, GETGUIDANCEPRICEORDER and GETGUIDANCEPRICEALL).
     */
    String GET_REMOTE_GUIDANCE_ORDER_LIST = "/v438/user/order/guidance/st/list.json";//获取远程订单列表
    String GET_REMOTE_GUIDANCE_ORDER_DETAILS = "/v438/user/order/guidance/st/detail.json";//二 订单详情
    String COUPON_LIST = "/v438/user/act/client/coupons/getCouponsListByPage.json";
    String PERSONAL_DATA = "/v438/user/newUser/updateUserInfo.json";//个人中心-基本信息修改
    String RESETFINGERPRINT = "/v438/user/user/resetFingerprint.json";//手勢密码
    String ENABLEFINGERPRINT = "/v438/user/user/enableFingerprint.json";//启用指纹登陆
    String DISABLEFINGERPRINT = "/v438/user/user/disableFingerprint.json";//禁用指纹登陆
    String GETFINGERPRINTSTATUS = "/v438/user/user/getFingerprintStatus.json";//查询是否启用指纹和手势
    String GETCERTIFICATE = "/v438/user/userApp/serviceOrder/getCertificate.json";//根据护士ID查询服务凭证详情（家属端、护士端、用户端）
    String GETORDERSNAPSHOT = "/v438/user/userApp/serviceOrder/getOrderGoodsSnapshot.json";//查询该订单商品快照信息（家属端、护士端、用户端）
    String GETPAYMENTDETAIL = "/v438/user/userApp/serviceOrder/getPaymentDetail.json";//根据订单ID、护理卡ID、VIP ID查询支付详情（家属端、护士端、用户端）
    String INSERTCERTIFICATE = "/v438/user/userApp/serviceOrder/insertCertificate.json";//提交服务凭证（家属端、护士端、用户端）
    String GETNEWORDERFLOW = "/v438/user/work/getNewOrderFlow.json";//获取新订单流程
    String GETRELATIONWORKPAGETOUSER = "/v438/user/client/work/center/getRelationWorkPageToUser.json";//获取患者关联工排
    String NEWGETWORKCLASSROOMLIST = "/v438/user/client/work/center/getRelationWorkClassroomPage.json";//获取微课列表
    String GETRELATIONWORKSTUDIOPAGE = "/v438/user/client/work/center/getRelationWorkStudioPage.json";//获取工作室列表
    String GETONCOLUMNLIST = "/v438/user/client/work/center/getOnColumnList.json";//获取栏目列表
    String GETPAYSHOPID = "/v438/user/client/work/getPayShopId.json";//获取支付商户ID
    String GETUSERACCOUNT = "/v438/user/account/balance/pay/getUserAccount.json";//用户账户可用余额
    String NURSETIMELIST = "/v438/user/client/expert/getNurseTimeList.json";//时间
    String VIDEO_GUIDANCE = "/v438/user/order/guidance/st/video/guidance.json";//远程指导
    String GETSTUDIOGUIDANCEPRICELIST = "/v438/user/jpwork/expert/studio/getGuidancePriceList.json";//专家工作室远程指导价格
    String GETNURSEDETAILINFO = "/v438/user/nurse/ncb/getNurseDetailInfo.json";//护士详情
    String GETGUIDANCEPRICEALL = "/v438/user/guidance/getGuidancePriceAll.json";//’获得工排所有远程指导价格列表‘接口
    /**
     * This pays goods orders. Other order kinds have their own pay paths: YZORDERPAY,
     * CLASSROOMPAY, PAYMENTPACKAGEORDER, EQUITYPAY and PAYPLUSORDER. Choose the one whose folder
     * matches the kind of order.
     */
    String ORDERPAY = "/v438/user/order/goods/ts/pay.json";//支付
    String ISVERIFYUSER = "/v438/user/user/fm/isVerifyUser.json";//判断操作的用户是否经过了实名认证（护士端）
    String GETYZUSERACCOUNT = "/v438/user/order/guidance/st/pay/getUserAccount.json";//获取远程订单支付信息(获取用户账户可用余额)
    String ISWRITEFLOWFORM = "/v438/user/jpwork/flow/meter/isWriteFlowForm.json";//查询用户是否填入流量表（护士端）
    String ADDSHARE = "/v438/user/share/addShare.json";
    String GETPENDINGTASKSLIST = "/v438/user/userApp/tasks/getPendingTasksList.json";//查询护士端待完成任务列表
    String ISEXISTPENDINGTASK = "/v438/user/userApp/tasks/isExistPendingTask.json";//实名认证后、完成任务后、下次弹窗前确认签协议是否为待完善状态

    /**
     * The invitation-activity paths share client/activity/polite/invitation, split into the
     * reward/detailed, examine and picture subfolders. GETINVITATIONUSER, earlier in the
     * interface, belongs to the same folder.
     */
    String LISTBYUSER = "/v438/user/client/activity/polite/invitation/reward/detailed/listByUser.json";//查询当前登录用户的红包记录列表
    String ROTATION = "/v438/user/client/activity/polite/invitation/reward/detailed/rotation.json";//转盘抽奖
    String NVITATIONEXAMINE = "/v438/user/client/activity/polite/invitation/examine/uploadImage.json";
    String GOODSSHARE = "/v438/user/jphsApp/goods/goodsShare.json";// 工排10 推广
    String GETPICTUREBYZONE = "/v438/user/client/activity/polite/invitation/picture/getPictureByZone.json";//图片轮播
    String GETRULE = "/v438/user/client/activity/polite/invitation/getRule.json";//获取转盘抽奖规则
    String FAILEDINFO = "/v438/user/client/activity/polite/invitation/examine/failedInfo.json";//获取审核驳回的原因
    String REMAININGTIMES = "/v438/user/client/activity/polite/invitation/examine/upload/remainingTimes.json";//获取当前审核剩余次数
    String BEHAVIOR = "/tools/user/traffic/index.json";
    String EXCHANAGECOUPONS = "/v438/user/client/user/exchanageCoupons.json";//兑换优惠卷
    String GETFESTIVALTIME = "/v438/user/client/user/getFestivalTime.json";//节日时间
    /**
     * GETMYEQUITY and EQUITYPAY share act/order/equity. They differ only in the final file.
     */
    String GETMYEQUITY = "/v438/user/act/order/equity/getMyEquity.json";
    String GETUSERSYUNXINBYUSERID = "/v438/user/usercenter/client/yunxin/getUsersYunxinByUserId.json";
    String GETGUESTINFOLIST = "/v438/user/user/guest/getGuestInfoList.json";
    String EQUITYPAY = "/v438/user/act/order/equity/pay.json";
    /**
     * MYVIPCARDDETAIL and USERVIPORDERLIST share vip/vipOrder.
     */
    String MYVIPCARDDETAIL = "/v438/user/vip/vipOrder/myVipCardDetail.json";
    String PAYACTIVITYRECHARGE = "/v438/user/activity/recharge/payActivityRecharge.json";
    String QUERYACTIVITYRECHARGELIST = "/v438/user/client/user/getRechargeRewardList.json";
    /**
     * CITYLIST and CHECK share client/order/offsite/place. CHECK is the only entry with a name
     * this short, so search by path when tracing where it is used.
     */
    String CITYLIST = "/v438/user/client/order/offsite/place/cityList.json";
    String CHECK = "/v438/user/client/order/offsite/place/check.json";
    String UNFOLLOWWORKEXPERTSTUDIO = "/v438/user/jpwork/expert/studio/follow/unFollowWorkExpertStudio.json";
    String FOLLOWWORKEXPERTSTUDIO = "/v438/user/jpwork/expert/studio/follow/followWorkExpertStudio.json";
    String FOLLOWWORK = "/v438/user/jpwork/user/followWork.json";
    String GETNURSEGUIDANCESCHEDULE = "/v438/user/client/expert/getAppointmentGuidanceSchedule.json";
    /**
     * Like UPLOAD_HEADER, this path has no leading slash and no "/v438/user/" prefix, so the
     * caller's base address alone decides where it resolves.
     */
    String GETBANNERINFO = "act/banner/getBannerInfo.json";//轮播
    String CLASSROOMGETUSERACCOUNT = "/v438/user/order/classroom/ts/pay/getUserAccount.json";

    String WORKSHARE = "/v438/user/jpNewWork/workShare.json";
    String GETWORKCATEGORY = "/v438/user/jpNewWork/getWorkCategoryList.json";
    String GETWORKCONFIG = "/v438/user/festival/getWorkConfig.json";
    String GETWORKDETAIL = "/v438/user/jpNewWork/getWorkDetail.json";
    String GETWORKCATEGORYGOODS = "/v438/user/jpNewWork/getGoodsByWorkCategoryId.json";
    String GETWORKNAMELIST = "/v438/user/jpNewWork/getWorkListByName.json";
    String GETWORKBYCITYNAME = "/v438/user/jpNewWork/getWorkByCityName.json";
    String GETWORKHOMEPAGE = "/v438/user/jpNewWork/getWorkHomepage.json";
    String INDEX = "/v438/user/jpNewWork/getWorkIndex.json";
    /**
     * The path fetches getWorkEvaluationList, which the constant's name does not reflect. Match it
     * to the server by the path string.
     */
    String GETMAPPAGEINFO = "/v438/user/jpNewWork/getWorkEvaluationList.json";
    String SELECTWORKDISTANCELIST = "/v438/user/newGoods/selectWorkDistanceList.json";

    String MY_COUPON_COUNT = "/v438/user/act/client/coupons/getCouponsCountForStatus.json";

    String VALIDATE_PHONE_CODE = "/v438/user/usercenter/client/users/usersLogin/updatePwdForVerifyCode.json";
    String GETGOODSDETAIL = "/v438/user/userApp/goods/getWorkGoodsDetails.json";
    String ISWORKGOODSDETAILS = "/v438/user/jphsApp/goods/isWorkGoodsDetails.json";
    String GETGOODSPOPULAR = "/v438/user/jphsApp/getGoodsPopular.json";
    String GETALLPRODUCT = "/v438/user/userApp/product/getProductList.json";//获取商品列表
    String GETDEFINEGOODSBYPRODUCTID = "/v438/user/userApp/product/getDefineGoodsByProductId.json";//根据商品ID获取定义商品
    String GETDEFINEGOODSNAME = "/v438/user/userApp/goods/getDefineGoodsName.json";//获取定义商品名称
    String GETWORKBYDEFINEGOODSID = "/v438/user/jphsApp/getWorkByDefineGoodsId.json";//根据定义商品ID获取工排
    String GETWORKBYDEFINEGOODSKEYWORDS = "/v438/user/userApp/goods/getWorkByDefineGoodsKeywords.json";//根据关键词获取工排
    String GETGUESTRELANAMESTATE = "/v438/user/user/guest/getGuestRealNameState.json";
    String GETEDITGUESTINFO = "/v438/user/user/guest/getGuestInfoDetails.json";
    String GETDEFAULTGUESTINFO = "/v438/user/user/guest/getDefaultGuestInfo.json";//获取默认患者信息
    String SETUSERRELATIONGUESTINFO = "/v438/user/user/guest/setUserRelationGuestInfo.json";
    /**
     * This path sits at user/guest, one folder level above the neighbouring guest paths under
     * user/user/guest. GETGUESTINFOLIST is the list endpoint in that deeper folder.
     */
    String GETGUESTLIST = "/v438/user/guest/getGuestList.json";
    String SETDEFAULTSTATE = "/v438/user/user/guest/setDefaultState.json";
    String DELETEUSERGUESTRELATION = "/v438/user/user/guest/deleteUserGuestRelation.json";
    String GETEXISTRELATION = "/v438/user/user/getExistRelation.json";//查询是否存在关联关系
    String GETORDERGUESTINFO = "/v438/user/order/service/getOrderGuestInfo.json";//获取订单患者信息
    /**
     * GETPROBLEMDETAIL, GETPROBLEMRESPDTOLIST and GETCOMMONPROBLEMLIST all sit under sys/, beside
     * the public-key and server-time paths.
     */
    String GETPROBLEMDETAIL = "/v438/user/sys/getProblemDetail.json";
    String GETPROBLEMRESPDTOLIST = "/v438/user/sys/getProblemRespDtoList.json";

    String GETORDERQUESTIONANDORDERLIST = "/v438/user/order/question/getOrderQuestionAndOrderList.json";
    String GETORDERQUESTIONINFOBYID = "/v438/user/order/question/getOrderQuestionInfoById.json";
    String GETCITYNAME = "/v438/user/city/getCityName.json";

    String INFORMATION = "/v438/user/order/supplementary/information.json";
    String INFORMATIONCOMMIT = "/v438/user/order/supplementary/information/commit.json";
    String AUTHORIZATION = "/v438/user/login/new/authorization.json";
    String GETSERVICEQUESTIONLIST = "/v438/user/order/question/getServiceQuestionList.json";
    String EVALATION_TAG = "/v438/user/order/evaluation/newGetOrderCommentTagList.json";
    String EVALUATION_LIST = "/v438/user/order/getUserEvaluat.json";
    /**
     * This is one of three image-captcha paths under usercenter/client/users/image: the login one
     * in IMAGE_VERIFYCODE, this password-update one, and the account-closing one.
     */
    String GETUPDATEPWDIMAGEVERIFYCODE = "/v438/user/usercenter/client/users/image/getUpdatePwdImageVerifyCode.json";
    String PREVIEWUSERTIMETABLE = "/v438/user/userApp/serviceTime/previewUserTimetable.json";
    String GETPRICEPARTGRADING = "/v438/user/jphsApp/goods/getSetMealPriceList.json";
    String GETSTUFFPRICELIST = "/v438/user/userApp/stuff/getStuffPriceList.json";
    String GETMAINTAINBYSYSTEMID = "/v438/user/usercenter/client/users/usersMaintain/getMaintainBySystemId.json";
    String MY_BALANCE = "/v438/user/newTransaction/incomeBalanceDetail.json";//我的钱包

    String GET_FOLLOW_UP = "/v438/user/follow/guest/diagnose/fm/getFollowGuestDiagnose.json";//获取患者随访诊断列表
    String GET_FOLLOW_UP_DETAILS = "/v438/user/follow/guest/scheme/fm/getFollowGuestSchemeDetail.json";//获取患者随访随访方案详情

    String GETREMIND = "/v438/user/client/work/center/getRemind.json";//获取消息中心提醒

    //远程
    String YZCREATEORDER = "/v438/user/order/guidance/st/createOrder.json";
    //  远程下单
    String YZORDERPAY = "/v438/user/order/guidance/st/pay.json";
//    远程支付

    String CLOSEANACCOUNTIMAGEVERIFYCODE = "/v438/user/usercenter/client/users/image/getcloseAnAccountImageVerifyCode.json";
    /**
     * This uploads images under order/service. It is separate from the picture upload in
     * UPLOAD_HEADER, which uses the relative tools/ path.
     */
    String UPLOADIMAGES = "/v438/user/order/service/uploadImages.json";
    /**
     * Two goods-order creation paths sit together in order/goods/ts, createGoodsOrderNew.json here
     * and createGoodsOrder.json next. Guidance, classroom, package and Plus orders are created
     * through YZCREATEORDER, CLASSROOMCREATEORDER, CREATEPACKAGEORDER and SAVEPLUSORDER.
     */
    String CREATEGOODSORDERNEW = "/v438/user/order/goods/ts/createGoodsOrderNew.json";
    String CREATEORDER = "/v438/user/order/goods/ts/createGoodsOrder.json";
    String CANRECEIVECOUPONSLIST = "/v438/user/act/client/coupons/canReceiveCouponsList.json";
    String USERVIPORDERLIST = "/v438/user/vip/vipOrder/getUserVipOrderList.json";
    String GETUSERTIMETABLE = "/v438/user/schedul/getUserTimetable.json";
    String GETDESCRIPTIONBYORDERID = "/v438/user/description/getDescriptionByOrderId.json";
    String GETCOMMONPROBLEMLIST = "/v438/user/sys/getCommonProblemList.json";

    // 工排服务卡
    String GETCLIENTPACKAGERESERVELOGLIST = "/v438/user/act/client/package/reserve/getClientPackageReserveLogList.json";
    /**
     * The service-card reserve folder holds this info lookup, the log list above and
     * APPLYPACKAGEORDERRESERVE below, which posts to applyReserve.json. Activation sits in its own
     * activation folder.
     */
    String GETCLIENTPACKAGEORDERRESERVEINFO = "/v438/user/act/client/package/reserve/getClientPackageOrderReserveInfo.json";
    String GETPACKAGEDESCRIPTIONBYORDERID = "/v438/user/description/getPackageDescriptionByOrderId.json";
    String GETCLIENTPACKAGEPRODUCTLISTPAGE = "/v438/user/act/client/package/product/getClientPackageProductListPage.json";/**分页获取服务卡列表*/

    String GETCLIENTPACKAGEPRODUCTINFO = "/v438/user/act/client/package/product/getClientPackageProductInfo.json";/**获取服务卡和商品关联信息*/
    String APPLYPACKAGEORDERACTIVATION = "/v438/user/act/client/package/activation/applyPackageOrderActivation.json";/**申请套餐激活*/
    String APPLYPACKAGEORDERRESERVE = "/v438/user/act/client/package/reserve/applyReserve.json";/**申请套餐预约*/

    //活动接口
    String GETBANNERLIST = "/v438/user/act/banner/getBannerList.json";//app首页banner
    String GETPROTOCOLTOAPP = "/v438/user/sys/getProtocolToApp.json";
    String GETREALJUMPURLBYUNIQUECODE = "/v438/user/promotion/getRealJumpUrlByUniqueCode.json";//根据唯一码获取跳转地址

    /**
     * This path sits under tools/ inside the "/v438/user/" tree, unlike the root-level "/tools/"
     * paths such as BEHAVIOR.
     */
    String YUNXINGETTOKEN = "/v438/user/tools/wangyi/yunxin/getToken.json";

    String GETGUIDANCEASSESSMENT = "/v438/user/order/service/getGuidanceAssessment.json";
    //获取全部4星提问

    String GETGUIDANCEASSESSMENTBYSERVICEID = "/v438/user/order/service/getGuidanceAssessmentByServiceId.json";
    //获取护士单次4星提问

    String GETSTUFFDETAILSLIST = "/v438/user/jphsApp/goods/getStuffDetailsList.json";//按照选择工排获取护士

    String GETGUIDANCEPRICELISTBYORDERID = "/v438/user/client/expert/getGuidancePriceListByOrderId.json";
    //获取floatingLayout中点击出现的recycleView的数据

    String GETALLCHANNEL = "/v438/user/jpwork/channel/getAllChannel.json";//获取所有兴趣频道
    String GETCLASSROOMBYCHANNELID = "/v438/user/jpwork/channel/getClassroomByChannelId.json";//根据频道获取课堂

    String GETGUIDANCESCHEDULEDAYLIST = "/v438/user/client/expert/getAppointmentGuidanceScheduleDayList.json";
    //专家进行远程服务的时间

    String GETGOODSCONFIRM = "/v438/user/jphsApp/goods/ts/getconfirmOrder.json";
    //工排十 确认信息


    String CLASSROOMCREATEORDER = "/v438/user/order/classroom/ts/createOrder.json";
    //工排十 下单

    String CLASSROOMPAY = "/v438/user/order/classroom/ts/pay.json";
    //工排十 支付

    String GETPLUSPACKAGELIST = "/v438/user/usercenter/client/plus/plusPackage/getPlusPackageList.json";//Plus 套餐
    /**
     * The Plus paths all sit under usercenter/client/plus and split by the next folder:
     * plusPackage, plusPackageRight, plusOrderRecord, plusUser and plusOrder.
     */
    String GETPLUSPACKAGERIGHTLIST = "/v438/user/usercenter/client/plus/plusPackageRight/getPlusPackageRightList.json";//Plus 套餐权益
    String GETPLUSPACKAGERIGHTLISTFORRECORD = "/v438/user/usercenter/client/plus/plusPackageRight/getPlusPackageRightListForRecord.json";//Plus 套餐权益记录
    String GETPLUSCYCLELIST = "/v438/user/usercenter/client/plus/plusOrderRecord/getPlusCycleList.json";//Plus 周期列表
    String GETPLUSUSERDETAIL = "/v438/user/usercenter/client/plus/plusUser/getPlusUserDetail.json";//Plus 用户详情
    /**
     * SAVEPLUSORDER, PAYPLUSORDER and EXCHANGEPLUS share the plusOrder folder. PLUSRECEIVE, the
     * last entry, sits in plusPackageRight with the rights lists.
     */
    String SAVEPLUSORDER = "/v438/user/usercenter/client/plus/plusOrder/savePlusOrder.json";//Plus 下单
    String PAYPLUSORDER = "/v438/user/usercenter/client/plus/plusOrder/payPlusOrder.json";//Plus 支付
    String EXCHANGEPLUS = "/v438/user/usercenter/client/plus/plusOrder/exchangePlus.json";//Plus 兑换
    String PLUSRECEIVE = "/v438/user/usercenter/client/plus/plusPackageRight/receive.json";//Plus 权益领取


}
