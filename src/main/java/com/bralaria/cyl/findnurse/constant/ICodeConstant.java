/*
 * Holds the key strings and int codes shared across the app; as the header asks, many string
 * values copy the request parameter names. A key matches only by exact text, case included, so
 * each value must be used exactly as written here.
 */
package com.bralaria.cyl.findnurse.constant;

/**
 * Code参数常量
 * 参数名要与接口一致，方便排查
 * 命名规则：（参数名同接口如：参数名跟下划线）
 * 打印类   --  Log + LOG_TAG
 * Key     --KEY(SP + _KEY)
 */
public interface ICodeConstant {
    String LOG = "LOG";
    String KEY = "KEY";
    String FORCE = "force";
    /**
     * Each of the four WEB_ keys holds its own constant name as its value.
     */
    String WEB_LOADTYPE = "WEB_LOADTYPE";
    String WEB_TITLE = "WEB_TITLE";
    String WEB_URL = "WEB_URL";
    String WEB_ISBACKFINISH = "WEB_ISBACKFINISH";
    /**
     * The value differs from the constant name: it is "selectionCouponId", so any lookup by
     * literal text must use that value.
     */
    String SELECT_COUPON_ID = "selectionCouponId";
    /**
     * todo 协议链接类型
     */
    String PROTOCOL_USERAGREEMENT = "WEB_TYPE_USERAGREEMENT";
    /**
     * todo 关于我们
     */
    String PROTOCOL_ABOUT_US = "PROTOCOL_ABOUT_US";
    /**
     * todo 检查更新时间
     */
    String VERSIONINFO_TIME = "versioninfo_time";
    /**
     * The int codes here all differ: 0x6f is 111, 0x100 is 256, 0x102 is 258 and 0x1100 is 4352. A
     * new code should take an unused value so that no two codes compare equal.
     */
    int PERMISISON_CALL_PHONE = 0x6f;
    /**
     * 枚举类型
     */
    String TYPE = "TYPE";
    String TYPE_TAB = "TYPE_TAB";

    /**
     * item
     */
    String ITEM = "item";
    /**
     * From here, most values follow the parameter's own casing rather than the constant's. For
     * example, CITYNAME holds "CityName" and LINKCITYNAME holds "linkCityName", and callers must
     * pass these texts unchanged.
     */
    String ORDERID = "orderId";
    String SERVICEID = "serviceId";
    String DAY = "day";
    String HOUR = "hour";
    String TIME = "time";
    String NAME = "name";
    String AGE = "age";
    String SEX = "";
    String CARDTYPE = "cardType";
    String IDCARD= "IdCard";
    String USERID = "userId";
    String CODE = "code";
    String ID = "";
    String IMGURL = "";
    String STATE = "state";
    String WCGID = "";
    String GOODSID = "goodsId";
    String USERGUESTRELATIONID = "userGuestRelationId";
    String PLUSPACKAGEID = "plusPackageId";
    String APPOINTUSERID = "appointUserId";
    String PACKAGEPRODUCTID = "PackageProductId";
    String CITYNAME = "CityName";
    String ADNAME = "AdName";
    String PROVINCENAME = "ProvinceName";
    String LINKCITYNAME = "linkCityName";
    String TOPONYMY = "toponymy";
    String DEFINEGOODSID = "defineGoodsId";
    String PACKAGEORDERNAME = "packageOrderName";
    String PACKAGEORDERID = "packageOrderId";
    String ADDRESS = "address";
    String LATITUDE = "Latitude";
    String LONGITUDE = "Longitude";
    String REQUESTID = "requestId";
    String TITLE = "title";
    String PRODUCID = "producid";
    String ACCOUNTID = "accountid";
    String FOREIGNID = "foreignId";
    String ORDERQUESTIONID = "orderQuestionId";
    String PDFFILENAME = "PDFfileName";
    String PDFFILEURL = "PDFfileUrl";
    String STUDIOID = "studioId";
    String VIPORDERID = "vipOrderId";
    String SERVICENUMBER = "serviceNumber";
    String REMAININGTIME = "remainingTime";
    /**
     * Unlike its camel-case neighbours, this value is upper case with an underscore: "NURSE_ID".
     */
    String NURSEID = "NURSE_ID";
    /**
     * The name and the value differ; the key text is "errorCode".
     */
    String HOSPITALERRORCODE = "errorCode";
    String REFRESH_MESSAGECENTER = "refresh_message_center";
    String MESSAGECENTER_CATEGORY = "messagecenter_category";
    String REFRESH_MESSAGECENTER_CONVERSATION = "refresh_message_center_conversation";
    String MESSAGECENTER_MESSAGETYPE = "messagecenter_messagetype";
    String WORKID = "workId";
    String WORKNAME = "workName";
    String WORKDEPARTMENTID = "workDepartmentId";
    String WORKCATEGORYID = "workCategoryId";
    String WORKGOODSPUBLISHID = "workGoodsPublishId";
    String WORKBRANCHID = "workBranchId";
    String WORKCLASSROOMID = "workClassroomId";
    String WORKEXPERTNAME = "WorkExpertName";
    String WORKEXPERTURL = "WorkExpertUrl";
    String TASKID = "taskId";
    String RECOMMENDID = "recommendId";
    String ACTIVITYID = "activityId";
    /**
     * The value is all lower case, "voucherid", unlike camel-case neighbours such as "activityId".
     */
    String VOUCHERID = "voucherid";
    String REALNAMESTATE = "realNameState";
    String CERTIFICATESSTATE = "certificatesState";
    // 优惠券选择
    int ACTION_SELECT_COUPON = 0x100;
    /**
     * 0x1100 (4352) sits far above 0x100 and 0x102, but it stays distinct from both.
     */
    int ACTION_SELECT_HEADER_IMG = 0x1100;

    //城市选择器
    int ACTION_SELECT_CITY = 0x102;
    /**
     * 城市选择器选择的城市名称
     */
    String SELECT_CITY_NAME = "select_city_name";
    /**
     * 城市选择器选择的经纬度
     */
    String SELECT_CITY_LON = "select_city_lon";
    /**
     * 城市选择器选择的经纬度
     */
    String SELECT_CITY_LAT = "select_city_lat";
    /**
     * 首页医院销售选择医院ID
     */
    String HOME_SELECT_HOSPITAL_ID = "HOME_SELECT_HOSPITAL_ID";


    String STUFFID = "stuffId";
    String STUFFNUM = "stuffNum";
    String PRICENUM = "priceNum";

    String ISNIGHTSERVICE = "isNightService";
    //地址
    String ADDRESSID = "addressId";
    String GUIDANCEPRICEID = "guidancePriceId";
    String PRODUCTITLE = "productitle";

    String ADDRESSUSERNAME = "addressUserName";
    String ADDRESSUSERPHONE = "addressUserPhone";

    /**
     * Only "Part" is capitalised in the value "pricePartid", so "pricePartId" would not match.
     */
    String PRICEPARTID = "pricePartid";

    String SNIPPET = "Snippet";
    String PRICE = "price";
    String GOODSNAME = "goodsName";
    String SELECTID = "selectId";
    /**
     * 设备类型标识
     */
    String DEVICETYPE = "devicetype";
    /**
     * 护士端修改昵称跳转标识
     */
    String MODIFY_NICKNAME = "modify_nickname";
    /**
     * The value starts with a capital letter, "Payresult", so a lookup with "payResult" would not
     * match.
     */
    String PAYRESULT = "Payresult";
    String GUESTID = "guestId";
    String PACKAGEORDERRESERVEID = "packageOrderReserveId";
}
