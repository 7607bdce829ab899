/*
 * Declares the Retrofit contract the app uses to reach its backend: each method binds one HTTP
 * path to an rx.Observable that sends the request when subscribed and emits the converted
 * response. Most calls are POSTs with form-encoded fields, where every String parameter becomes
 * one name=value pair and a null String is left out of the body. A few calls are GETs with query
 * parameters, and three send a JSON RequestBody that the caller builds. Responses come wrapped in
 * BaseModel or BasesModel with a type argument, unwrapped as a model, untyped, or as a raw String.
 * The interface holds no state; related calls connect only through the identifiers the caller
 * passes from one call into the next, and nothing here enforces an order.
 */
package com.bralaria.cyl.findnurse.http;

import com.bralaria.cyl.findnurse.model.ActivityRechargeModel;
import com.bralaria.cyl.findnurse.model.AddresslistModel;
import com.bralaria.cyl.findnurse.model.AdvertBean;
import com.bralaria.cyl.findnurse.model.AgreementUserOrNurseByAgreementIdModel;
import com.bralaria.cyl.findnurse.model.AllChannelModel;
import com.bralaria.cyl.findnurse.model.AllProuctModel;
import com.bralaria.cyl.findnurse.model.AuthorizationModel;
import com.bralaria.cyl.findnurse.model.BannerInfoModel;
import com.bralaria.cyl.findnurse.model.BannerListModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.BestCouponsAmountModel;
import com.bralaria.cyl.findnurse.model.CaetaOrderModel;
import com.bralaria.cyl.findnurse.model.CancelOrderReasonModel;
import com.bralaria.cyl.findnurse.model.CertificateModel;
import com.bralaria.cyl.findnurse.model.CheckNextModel;
import com.bralaria.cyl.findnurse.model.ClassroomByChannelIdModel;
import com.bralaria.cyl.findnurse.model.ClassroomCreateModel;
import com.bralaria.cyl.findnurse.model.CloseAnAccountModel;
import com.bralaria.cyl.findnurse.model.CommonProblemListModel;
import com.bralaria.cyl.findnurse.model.ControlseModel;
import com.bralaria.cyl.findnurse.model.CouponModel;
import com.bralaria.cyl.findnurse.model.CreatePackageOrderModel;
import com.bralaria.cyl.findnurse.model.DailyimageModel;
import com.bralaria.cyl.findnurse.model.DefineGoodsNameModel;
import com.bralaria.cyl.findnurse.model.DepartmentTabModel;
import com.bralaria.cyl.findnurse.model.DescriptionByOrderIdModel;
import com.bralaria.cyl.findnurse.model.DictDataListByModel;
import com.bralaria.cyl.findnurse.model.EditGuestInfoModel;
import com.bralaria.cyl.findnurse.model.EquityPayModel;
import com.bralaria.cyl.findnurse.model.ExchanageCouponModel;
import com.bralaria.cyl.findnurse.model.ExistRelationModel;
import com.bralaria.cyl.findnurse.model.FestivalTimeModel;
import com.bralaria.cyl.findnurse.model.FindEvaluatiedModel;
import com.bralaria.cyl.findnurse.model.FindEvaluationListModel;
import com.bralaria.cyl.findnurse.model.FingerprintStatusModel;
import com.bralaria.cyl.findnurse.model.FollowListModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.GoodsPopularModel;
import com.bralaria.cyl.findnurse.model.GuestInfoListModel;
import com.bralaria.cyl.findnurse.model.GuidanceAssessmentByServiceIdModel;
import com.bralaria.cyl.findnurse.model.GuidancePriceListByOrderIdModel;
import com.bralaria.cyl.findnurse.model.GuidanceScheduleDayListModel;
import com.bralaria.cyl.findnurse.model.GuidancepriceOrderModel;
import com.bralaria.cyl.findnurse.model.GuidancepriceallModel;
import com.bralaria.cyl.findnurse.model.H5allurlModel;
import com.bralaria.cyl.findnurse.model.HealthRecordListModel;
import com.bralaria.cyl.findnurse.model.HospitalClassroomModel;
import com.bralaria.cyl.findnurse.model.HospitalindexModel;
import com.bralaria.cyl.findnurse.model.IdentifierModel;
import com.bralaria.cyl.findnurse.model.InformationModel;
import com.bralaria.cyl.findnurse.model.InformedconsentModel;
import com.bralaria.cyl.findnurse.model.InvitationUserModel;
import com.bralaria.cyl.findnurse.model.IsWorkGoodsDetailModel;
import com.bralaria.cyl.findnurse.model.IsWriteFlowFormModel;
import com.bralaria.cyl.findnurse.model.ListByUserModel;
import com.bralaria.cyl.findnurse.model.LoginForDeviceNoModel;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.model.MappageinfoModel;
import com.bralaria.cyl.findnurse.model.MessageCenterListModel;
import com.bralaria.cyl.findnurse.model.MyEquityModel;
import com.bralaria.cyl.findnurse.model.MyVipCardDetailModel;
import com.bralaria.cyl.findnurse.model.NewAlGoodsbuproductidModel;
import com.bralaria.cyl.findnurse.model.NewAllChannelModel;
import com.bralaria.cyl.findnurse.model.NewGoodsConfirmModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.NoticeDetailModel;
import com.bralaria.cyl.findnurse.model.NurseDetailInfoModel;
import com.bralaria.cyl.findnurse.model.NurseGuidanceScheduleModel;
import com.bralaria.cyl.findnurse.model.NurseTimeListModel;
import com.bralaria.cyl.findnurse.model.OnColumnListModel;
import com.bralaria.cyl.findnurse.model.OrderPayModel;
import com.bralaria.cyl.findnurse.model.OrderQuestionAndOrderListModel;
import com.bralaria.cyl.findnurse.model.OrderQuestionInfobyidModel;
import com.bralaria.cyl.findnurse.model.OrderSnapshotModel;
import com.bralaria.cyl.findnurse.model.PackageOrderInfoModel;
import com.bralaria.cyl.findnurse.model.PackageOrderListPageModel;
import com.bralaria.cyl.findnurse.model.PackageOrderReserveInfoModel;
import com.bralaria.cyl.findnurse.model.PackageProductInfoModel;
import com.bralaria.cyl.findnurse.model.PackageProductListPageModel;
import com.bralaria.cyl.findnurse.model.PackageReserveLogModel;
import com.bralaria.cyl.findnurse.model.PackageUserAccountModel;
import com.bralaria.cyl.findnurse.model.PaymentDetailModel;
import com.bralaria.cyl.findnurse.model.PendingTadksListModel;
import com.bralaria.cyl.findnurse.model.PictureByzoneModel;
import com.bralaria.cyl.findnurse.model.PlusCycleModel;
import com.bralaria.cyl.findnurse.model.PlusPackageListModel;
import com.bralaria.cyl.findnurse.model.PlusPackageRightListModel;
import com.bralaria.cyl.findnurse.model.PlusUserDetailModel;
import com.bralaria.cyl.findnurse.model.PreviewUserTimetableModel;
import com.bralaria.cyl.findnurse.model.PricePartGradingModel;
import com.bralaria.cyl.findnurse.model.ProblemDetailModel;
import com.bralaria.cyl.findnurse.model.ProblemRespDtoListModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.QueryAgreementStateModel;
import com.bralaria.cyl.findnurse.model.ReceiveCouponsListModel;
import com.bralaria.cyl.findnurse.model.RecommendWorkListModel;
import com.bralaria.cyl.findnurse.model.RelationWorkPageToUserModel;
import com.bralaria.cyl.findnurse.model.RemainingTimesModel;
import com.bralaria.cyl.findnurse.model.RemindModel;
import com.bralaria.cyl.findnurse.model.RotationModel;
import com.bralaria.cyl.findnurse.model.SavePlusOrderModel;
import com.bralaria.cyl.findnurse.model.SendPhoneCodeModel;
import com.bralaria.cyl.findnurse.model.ServicePlanModel;
import com.bralaria.cyl.findnurse.model.ServiceQuestionListModel;
import com.bralaria.cyl.findnurse.model.ServiceShareModel;
import com.bralaria.cyl.findnurse.model.ShareCouponsModel;
import com.bralaria.cyl.findnurse.model.SharePreameterModel;
import com.bralaria.cyl.findnurse.model.StudioClassroomListModel;
import com.bralaria.cyl.findnurse.model.StudioGoodsListModel;
import com.bralaria.cyl.findnurse.model.StudioGuidancePriceListModel;
import com.bralaria.cyl.findnurse.model.StuduioEvaluateTabModel;
import com.bralaria.cyl.findnurse.model.StuffDetailsListModel;
import com.bralaria.cyl.findnurse.model.StuffPriceListModel;
import com.bralaria.cyl.findnurse.model.TimetableModel;
import com.bralaria.cyl.findnurse.model.UserAccountModel;
import com.bralaria.cyl.findnurse.model.UserAddressModel;
import com.bralaria.cyl.findnurse.model.UserBindVnModel;
import com.bralaria.cyl.findnurse.model.UserBindedWorkModel;
import com.bralaria.cyl.findnurse.model.VipOrderModel;
import com.bralaria.cyl.findnurse.model.WorkByCityNameModel;
import com.bralaria.cyl.findnurse.model.WorkByDefineGoodsIdModel;
import com.bralaria.cyl.findnurse.model.WorkByDefineGoodsKeyModel;
import com.bralaria.cyl.findnurse.model.WorkCategoryGoodsModel;
import com.bralaria.cyl.findnurse.model.WorkCategoryModel;
import com.bralaria.cyl.findnurse.model.WorkClassDetailModel;
import com.bralaria.cyl.findnurse.model.WorkClassRoomModel;
import com.bralaria.cyl.findnurse.model.WorkConfigModel;
import com.bralaria.cyl.findnurse.model.WorkDetailModel;
import com.bralaria.cyl.findnurse.model.WorkDistanceListModel;
import com.bralaria.cyl.findnurse.model.WorkDistanceModel;
import com.bralaria.cyl.findnurse.model.WorkExpertAllModel;
import com.bralaria.cyl.findnurse.model.WorkExpertStudioBindingWorkModel;
import com.bralaria.cyl.findnurse.model.WorkExpertStudioInfoModel;
import com.bralaria.cyl.findnurse.model.WorkExpertStudioListModel;
import com.bralaria.cyl.findnurse.model.WorkExpertWorkRecommendModel;
import com.bralaria.cyl.findnurse.model.WorkFormHospitalModel;
import com.bralaria.cyl.findnurse.model.WorkHomepageModel;
import com.bralaria.cyl.findnurse.model.WorkNameListModel;
import com.bralaria.cyl.findnurse.model.WorkOrderDetailModel;
import com.bralaria.cyl.findnurse.model.WorkRealNameDtoModel;
import com.bralaria.cyl.findnurse.model.WorkStudioPageModel;
import com.bralaria.cyl.findnurse.model.YZcreateOrderModel;
import com.bralaria.cyl.findnurse.model.YunxinCidModel;
import com.bralaria.cyl.findnurse.model.YunxinLoginModel;
import com.bralaria.cyl.findnurse.model.getPlusRecordModel;
import com.bralaria.cyl.findnurse.model.isExistPendingTaskModel;
import com.bralaria.cyl.findnurse.model.payPlusOrderModel;
import com.bralaria.cyl.findnurse.model.syspkModel;
import com.bralaria.cyl.findnurse.model.workShareModel;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API 服务
 */
public interface IApiService {
    /**
     * 获取广告
     */
    @FormUrlEncoded
    @POST("/v438/user/adposition/getAdList.json")
    rx.Observable<BaseModel<AdvertBean.ResultBean>> getAdvert(@Field("deviceType") String deviceType,
                                                              @Field("deviceApp") String deviceApp,
                                                              @Field("type") String type
    );


    /*
     * 首页	获取当前城市可切换城市名称
     */
    @GET("/v438/user/city/getCityName.json")
    rx.Observable<BaseModel<List<String>>> getCityName(@Query("cityName") String cityName);

    /*
     * 首页  搜索查询  关键字查询
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkListByName.json")
    rx.Observable<BaseModel<WorkNameListModel>> getWorkNameList(@Field("cityName") String cityName,
                                                                @Field("workName") String workName
    );

    /*
     * 首页  城市切换
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkByCityName.json")
    rx.Observable<BaseModel<WorkByCityNameModel>> getWorkByCityName(@Field("cityName") String cityName
    );

    /*
     * 首页     品类商品首页
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkCategoryList.json")
    rx.Observable<BaseModel<WorkCategoryModel>> getWorkCategory(@Field("workId") String workId,
                                                                @Field("cityName") String cityName
    );

    /*
     * 首页  banner  开屏    订单版幅广告
     */
    @FormUrlEncoded
    @POST("/v438/user/act/banner/getBannerList.json")
    rx.Observable<BannerListModel> getBannerList(@Field("cityName") String cityName,
                                                 @Field("workId") String workId,
                                                 @Field("type") String type,
                                                 @Field("systemType") String systemType
    );

    /*
     * 工作首页
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkHomepage.json")
    rx.Observable<BaseModel<WorkHomepageModel>> getWorkHomepage(@Field("workId") String workId,
                                                                @Field("cityName") String cityName);

    /*
     * 品类商品  首次加载
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getGoodsByWorkCategoryId.json")
    rx.Observable<BaseModel<WorkCategoryGoodsModel>> getWorkCategoryGoods(@Field("workCategoryId") String workCategoryId,
                                                                          @Field("deviceType") String deviceType,
                                                                          @Field("city") String city,
                                                                          @Field("page") String page,
                                                                          @Field("size") String size,
                                                                          @Field("workId") String workId,
                                                                          @Field("platformId") String platformId
    );

    /*
     * 品类商品详情首页
     */
    @FormUrlEncoded
    @POST("/v438/user/userApp/goods/getWorkGoodsDetails.json")
    rx.Observable<BaseModel<GoodsDetailModel>> getGoodsDetail(@Field("wgpGoodsId") String wgpGoodsId,
                                                              @Field("cityName") String cityName,
                                                              @Field("deviceType") String deviceType,
                                                              @Field("workCategoryId") String workCategoryId,
                                                              @Field("appointUserId") String appointUserId,
                                                              @Field("defineGoodsId") String defineGoodsId,
                                                              @Field("workExpertStudioId") String workExpertStudioId
    );


    /**
     * A POST with no parameters and no FormUrlEncoded marker, so Retrofit sends an empty body;
     * only the path selects what the server returns. As with every method here, nothing goes over
     * the network until the returned Observable is subscribed, and each new subscription sends the
     * request again.
     */
    @POST("/v438/user/jphsApp/getGoodsPopular.json")
    rx.Observable<BaseModel<GoodsPopularModel>> getGoodsPopular(
    );


    /**
     * Sends a single form field named "id". If the argument is null, Retrofit leaves the field out
     * instead of sending an empty value, so the form body is empty and the server sees no "id" key
     * at all.
     */
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/goods/getSetMealPriceList.json")
    rx.Observable<BaseModel<PricePartGradingModel>> getPricePartGrading(@Field("id") String id
    );


    /**
     * Five string fields, paged through "p" and "n", which travel as whatever text the caller
     * passes. Any argument that is null drops its key from the form, so a call with only productId
     * and cityName set posts just those two pairs.
     */
    @FormUrlEncoded
    @POST("/v438/user/userApp/product/getDefineGoodsByProductId.json")
    rx.Observable<BaseModel<NewAlGoodsbuproductidModel>> getDefineGoodsByProductId(@Field("productId") String productId,
                                                                                   @Field("cityName") String cityName,
                                                                                   @Field("couponsId") String couponsId,
                                                                                   @Field("p") String p,
                                                                                   @Field("n") String n
    );


    /*
     * 品类商品 - 品类商品品项 - 根据品类商品获取工作明细列表
     */
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/goods/getStuffDetailsList.json")
    rx.Observable<BaseModel<StuffDetailsListModel>> getStuffDetailsList(@Field("id") String id,
                                                                        @Field("workId") String workId
    );

    /*
     * 品类商品 - 品类商品选择品项 - 根据品项id
     */
    @FormUrlEncoded
    @POST("/v438/user/userApp/stuff/getStuffPriceList.json")
    rx.Observable<BaseModel<List<StuffPriceListModel>>> getStuffPriceList(@Field("stuffId") String stuffId
    );

    /*
     * 确认下单
     */
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/goods/ts/getconfirmOrder.json")
    rx.Observable<BaseModel<NewGoodsConfirmModel>> getGoodsConfirm(@Field("WorkGoodsId") String WorkGoodsId,
                                                                   @Field("workCategoryId") String workCategoryId,
                                                                   @Field("packagesId") String packagesId,
                                                                   @Field("platformId") String platformId,
                                                                   @Field("cityName") String cityName,
                                                                   @Field("packagesNum") String packagesNum,
                                                                   @Field("deviceType") String deviceType,
                                                                   @Field("stuffId") String stuffId,
                                                                   @Field("stuffNum") String stuffNum,
                                                                   @Field("voucherUseId") String voucherUseId,
                                                                   @Field("appointUserId") String appointUserId,
                                                                   @Field("userAddressId") String userAddressId,
                                                                   @Field("guestId") String guestId,
                                                                   @Field("appointmentTime") String appointmentTime,
                                                                   @Field("type") String type,
                                                                   @Field("useCoupons") String useCoupons
    );


    /**
     * Declared with the unqualified Observable type. Since the only Observable imported is
     * rx.Observable, this is the same type as the fully qualified rx.Observable used elsewhere,
     * and callers subscribe to it the same way.
     */
    @FormUrlEncoded
    @POST("/v438/user/workClassroom/getShareParameterJson.json")
    Observable<BaseModel<SharePreameterModel>> getShareParameterJson(@Field("id") String id
    );
    // 支付
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/pay.json")
    rx.Observable<BaseModel<OrderPayModel>> orderPay(@Field("workId") String workId,
                                                     @Field("orderId") String orderId,
                                                     @Field("type") String type,
                                                     @Field("returnUrl") String returnUrl,
                                                     @Field("showUrl") String showUrl,
                                                     @Field("otherPay") String otherPay,
                                                     @Field("balancePay") String balancePay,
                                                     @Field("userId") String userId,
                                                     @Field("serviceType") String serviceType,
                                                     @Field("source") String source,
                                                     @Field("deviceNumber") String deviceNumber,
                                                     @Field("equipmentNo") String equipmentNo,
                                                     @Field("pageMark") String pageMark,
                                                     @Field("provinceName") String provinceName,
                                                     @Field("version") String version
    );


    // 支付
    @FormUrlEncoded
    @POST("/v438/user/account/balance/pay/getUserAccount.json")
    rx.Observable<BaseModel<UserAccountModel>> getUserAccount(@Field("orderId") String orderId,
                                                              @Field("workId") String workId,
                                                              @Field("userId") String userId,
                                                              @Field("type") String type
    );


    /**
     * Uses the same payment field names as orderPay but drops workId and the device, page and
     * version fields, and posts to the classroom pay path. It returns the same OrderPayModel type,
     * so one result handler can serve both flows.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/classroom/ts/pay.json")
    Observable<BaseModel<OrderPayModel>> classPay(@Field("orderId") String orderId,
                                                  @Field("type") String type,
                                                  @Field("returnUrl") String returnUrl,
                                                  @Field("showUrl") String showUrl,
                                                  @Field("otherPay") String otherPay,
                                                  @Field("balancePay") String balancePay,
                                                  @Field("userId") String userId,
                                                  @Field("serviceType") String serviceType,
                                                  @Field("source") String source);

    /**
     * Takes the same four fields as getUserAccount, but with type placed before userId. The form
     * keys come from the annotations, not from argument order, so a call copied from
     * getUserAccount with its arguments left in that order would send the user id under "type" and
     * the type under "userId". The compiler cannot catch this because every parameter is a String.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/classroom/ts/pay/getUserAccount.json")
    Observable<BaseModel<UserAccountModel>> getclassUserAccount(@Field("orderId") String orderId,
                                                                @Field("workId") String workId,
                                                                @Field("type") String type,
                                                                @Field("userId") String userId
    );


    /**
     * Carries no order id. What gets charged is described only by "amount" and "valueIds", both
     * sent as text that the caller formats, and nothing in this declaration checks their format or
     * range. The result uses the same OrderPayModel type as the other pay calls.
     */
    @FormUrlEncoded
    @POST("/v438/user/activity/recharge/payActivityRecharge.json")
    Observable<BaseModel<OrderPayModel>> payActivityRecharge(@Field("type") String type,
                                                             @Field("source") String source,
                                                             @Field("serviceType") String serviceType,
                                                             @Field("returnUrl") String returnUrl,
                                                             @Field("showUrl") String showUrl,
                                                             @Field("amount") String amount,
                                                             @Field("valueIds") String valueIds
    );


    /**
     * A POST with no parameters, so the body is empty. The reply is read as a BasesModel wrapping
     * a List, so an empty list is a possible result and callers must handle it.
     */
    @POST("/v438/user/client/user/getRechargeRewardList.json")
    Observable<BasesModel<List<ActivityRechargeModel>>> queryActivityRechargeList(
    );

    // 获取订单流
    @FormUrlEncoded
    @POST("/v438/user/work/getNewOrderFlow.json")
    rx.Observable<BaseModel<NewOrderFlowModel>> getNewOrderFlow(@Field("workId") String workId,
                                                                @Field("orderId") String orderId
    );
    /**
     * Sends orderId and placeKey as two form fields. The reply is read as IsWriteFlowFormModel
     * inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/flow/meter/isWriteFlowForm.json")
    rx.Observable<BaseModel<IsWriteFlowFormModel>> isWriteFlowForm(@Field("orderId") String orderId,
                                                                @Field("placeKey") String placeKey
    );

    // 我的品类商品订单 取消   订单详情
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/cancelOrder.json")
    rx.Observable<BaseModel> cancelOrder(@Field("orderId") String orderId,
                                         @Field("cancelCause") String cancelCause,
                                         @Field("cancelOrderReasonId") String cancelOrderReasonId);

    // 我的品类商品订单 评价   订单详情
    @FormUrlEncoded
    @POST("/v438/user/order/evaluation/addEvaluation.json")
    rx.Observable<BaseModel> addEvaluation(@Field("orderId") String orderId,
                                           @Field("level") int level,
                                           @Field("content") String content,
                                           @Field("tagName") String tagName,
                                           @Field("isAnonymous") String isAnonymous,
                                           @Field("type") String type,
                                           @Field("creatorId") String creatorId,
                                           @Field("nurseId") String nurseId,
                                           @Field("orderServiceId") String orderServiceId);

    // 我的品类商品订单 确认践约   订单详情
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/checkWorkOrder.json")
    rx.Observable<BaseModel> checkWorkOrder(@Field("orderId") String orderId);

    /**
     * A form POST with just serviceType. The reply is a List inside BasesModel, not BaseModel, so
     * its envelope is read through a different wrapper class than the cancel calls that follow it.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/getCancelOrderReasonList.json")
    rx.Observable<BasesModel<List<CancelOrderReasonModel>>> getCancelOrderReasonList(@Field("serviceType") String serviceType);

    // 虚拟号
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/userBindVn.json")
    rx.Observable<BaseModel<UserBindVnModel>> userBindVn(@Field("orderId") String orderId);

    /**
     * Sends two separate code fields, "verifyCode" and "code", alongside systemId and deviceType.
     * Because they share the String type and sit next to each other, swapping them at the call
     * site would still compile but would post each value under the other key.
     */
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/usersLogin/closeAnAccount.json")
    Observable<BaseModel<CloseAnAccountModel>> closeAnAccount(@Field("verifyCode") String verifyCode,
                                                              @Field("code") String code,
                                                              @Field("systemId") String systemId,
                                                              @Field("deviceType") String deviceType
    );


    // 新手机授权登陆登陆
    @POST("/v438/user/login/new/authorization.json")
    rx.Observable<AuthorizationModel> authorization(
    );

    /**
     * Posts "code" and "type" and reads the reply through BasesModel. The path string must match
     * the server byte for byte, so its spelling has to stay exactly as written even if the method
     * is renamed.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/user/exchanageCoupons.json")
    rx.Observable<BasesModel<ExchanageCouponModel>> exchanageCoupons(@Field("code") String code,
                                                                     @Field("type") String type
    );


    /*
    检查下一级会诊单是否存在
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"//如果一个接口同时对应多个返回的json数据结构，
            // 通过Accept来设置你期望的返回数据，例如 Accept:application/vnd.gitlab.
    })
    @POST("/v438/user/client/order/offsite/place/check.json")
    Observable<BaseModel<CheckNextModel>> check(
            @Body RequestBody jsonParames
    );


    /**
     * Like check, this sends a caller-built JSON RequestBody and declares JSON Content-Type and
     * Accept headers. The reply is typed as a raw String, so no model conversion happens and the
     * caller has to parse the JSON text itself.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"//如果一个接口同时对应多个返回的json数据结构，
            // 通过Accept来设置你期望的返回数据，例如 Accept:application/vnd.gitlab.
    })
    @POST("/v438/user/client/order/offsite/place/cityList.json")
    rx.Observable<String> cityList(
            @Body RequestBody jsonParames
    );


    /**
     * Another JSON-body call. Unlike cityList, the reply is typed as
     * BasesModel<NurseTimeListModel>, so the converter parses it into that model before it is
     * emitted. The caller still serializes the request JSON into the RequestBody itself.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"//如果一个接口同时对应多个返回的json数据结构，
            // 通过Accept来设置你期望的返回数据，例如 Accept:application/vnd.gitlab.
    })
    @POST("/v438/user/client/expert/getNurseTimeList.json")
    rx.Observable<BasesModel<NurseTimeListModel>> nurseTimeList(
            @Body RequestBody jsonParames
    );

    /*
     * 投诉举报
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/tools/complaintsReportInfo/add.json")
    rx.Observable<BasesModel> complaintsReportInfo(@Body RequestBody jsonParames
    );

    //  使用记录
    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/orderGuidanceUsedTime.json")
    rx.Observable<BaseModel> orderGuidanceUsedTime(@Field("orderGuidanceId") String orderGuidanceId,
                                                   @Field("usedTime") String usedTime
    );

    /**
     * Posts sourceId and taskType. The reply is parsed straight into isExistPendingTaskModel with
     * no BaseModel wrapper, so any status fields are read from that class rather than from a
     * shared envelope.
     */
    @FormUrlEncoded
    @POST("/v438/user/userApp/tasks/isExistPendingTask.json")
    rx.Observable<isExistPendingTaskModel> isExistPendingTask(@Field("sourceId") String sourceId,
                                                              @Field("taskType") String taskType
    );


    /**
     * Form-encoded, not multipart, so "images" is a single text value and no file bytes are sent.
     * Several images must already be joined into one string by the caller, in whatever format the
     * server expects.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/service/uploadImages.json")
    rx.Observable<BaseModel> uploadImages(@Field("orderId") String orderId,
                                          @Field("images") String images,
                                          @Field("userId") String userId,
                                          @Field("type") String type,
                                          @Field("device") String device
    );

    /*
     * POST /v438/user/act/advertisement/getAdvertisementBanner
     */
    @POST("/v438/user/act/advertisement/getAdvertisementBanner.json")
    rx.Observable<BaseModel<DailyimageModel>> getDailyimage(
    );

    /*
     *查询有限会诊
     */

    @FormUrlEncoded
    @POST("/v438/user/client/expert/getAppointmentGuidanceSchedule.json")
    rx.Observable<BasesModel<NurseGuidanceScheduleModel>> getNurseGuidanceSchedule(@Field("day") String day,
                                                                                   @Field("nurseId") String nurseId
    );
    /*
     *会诊预约表
     */
    @POST("/v438/user/client/expert/getAppointmentGuidanceScheduleDayList.json")
    rx.Observable<BasesModel<List<GuidanceScheduleDayListModel>>> getGuidanceScheduleDayList(
    );
    /*
     *有限会诊支付
     */

    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/pay.json")
    Observable<BaseModel<OrderPayModel>> YZOrderpay(@Field("orderId") String orderId,
                                                    @Field("type") String type,
                                                    @Field("returnUrl") String returnUrl,
                                                    @Field("showUrl") String showUrl,
                                                    @Field("otherPay") String otherPay,
                                                    @Field("balancePay") String balancePay,
                                                    @Field("userId") String userId,
                                                    @Field("serviceType") String serviceType,
                                                    @Field("source") String source);


    //  有限会诊生成订单
    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/createOrder.json")
    rx.Observable<BaseModel<YZcreateOrderModel>> YZcreateOrder(@Field("guidancePriceId") String guidancePriceId,
                                                               @Field("platformId") String platformId,
                                                               @Field("appointmentTime") String appointmentTime,
                                                               @Field("device") String device,
                                                               @Field("remarks") String remarks,
                                                               @Field("userId") String userId,
                                                               @Field("workId") String workId,
                                                               @Field("workBranchId") String workBranchId,
                                                               @Field("workDepartmentId") String workDepartmentId,
                                                               @Field("contactName") String contactName,
                                                               @Field("contactPhone") String contactPhone
    );

    /*
   * 校对手机号及图形验证码
   */
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/sms/sendSmsForUpdatePwd.json")
    rx.Observable<BaseModel<SendPhoneCodeModel>> sendSmsForUpdatePwd(@Field("phone") String phone,
                                                                     @Field("deviceType") String deviceType,
                                                                     @Field("imgCode") String imgCode,
                                                                     @Field("code") String code,
                                                                     @Field("systemId") String systemId
    );

    /*
    *  当前服务进度
    * @param orderId
     */

    @FormUrlEncoded
    @POST("/v438/user/order/service/getServicePlan.json")
    rx.Observable<BaseModel<ServicePlanModel>> getServicePlan(@Field("orderId") String orderId,
                                                              @Field("userId") String userId,
                                                              @Field("deviceType") String deviceType
    );


    /**
     * A POST with no parameters and an empty body. The reply is syspkModel wrapped in BaseModel.
     */
    @POST("/v438/user/sys/pk.json")
    Observable<BaseModel<syspkModel>> syspk(
    );

    /**
     * Sends four string fields, including pushId and terminal. The reply's data is typed as
     * Integer, so a caller reading it should allow for a null data value, because unboxing null
     * would throw.
     */
    @FormUrlEncoded
    @POST("/v438/user/newUser/setPushAndTreckID.json")
    rx.Observable<BaseModel<Integer>> uploadAliDeviceId(@Field("userId") String userId,
                                            @Field("pushId") String pushId,
                                            @Field("newestDevice") String newestDevice,
                                            @Field("terminal") String terminal

    );


    // 订单详情
    @FormUrlEncoded
    @POST("/v438/user/userApp/serviceOrder/getOrderGoodsSnapshot.json")
    rx.Observable<BaseModel<OrderSnapshotModel>> getOrderSnapshot(@Field("orderId") String orderId);

    // 获取支付详情
    @FormUrlEncoded
    @POST("/v438/user/userApp/serviceOrder/getPaymentDetail.json")
    rx.Observable<BaseModel<PaymentDetailModel>> getPaymentDetail(@Field("orderId") String orderId);


    // 插入图片
    @FormUrlEncoded
    @POST("/v438/user/userApp/serviceOrder/insertCertificate.json")
    rx.Observable<BaseModel> insertCertificate(@Field("urls") String urls,
                                               @Field("type") String type,
                                               @Field("orderId") String orderId,
                                               @Field("taskId") String taskId

    );

    // 获取图片
    @FormUrlEncoded
    @POST("/v438/user/userApp/serviceOrder/getCertificate.json")
    rx.Observable<CertificateModel> getCertificate(@Field("orderId") String orderId,
                                                   @Field("type") String type

    );

    // 活动邀请
    @FormUrlEncoded
    @POST("/v438/user/client/activity/polite/invitation/examine/upload/remainingTimes.json")
    rx.Observable<BasesModel<RemainingTimesModel>> remainingTimes(@Field("activityBaseId") String activityBaseId,
                                                                  @Field("client") String client,
                                                                  @Field("rewardNameDictValue") String rewardNameDictValue

    );

    // 获取邀请人信息  首页
    @FormUrlEncoded
    @POST("/v438/user/client/activity/polite/invitation/getInvitationUser.json")
    rx.Observable<BasesModel<List<InvitationUserModel>>> getInvitationUser(@Field("activityBaseId") String activityBaseId
    );

    // 活动规则
    @FormUrlEncoded
    @POST("/v438/user/client/activity/polite/invitation/getRule.json")
    rx.Observable<BasesModel> getRule(@Field("activityBaseId") String activityBaseId,
                                      @Field("client") String client
    );

    // 活动图片列表
    @FormUrlEncoded
    @POST("/v438/user/client/activity/polite/invitation/picture/getPictureByZone.json")
    rx.Observable<BasesModel<List<PictureByzoneModel>>> getPictureByZone(@Field("imageZone") String imageZone,
                                                                         @Field("client") String client,
                                                                         @Field("mainWorkId") String mainWorkId,
                                                                         @Field("invitationUserType") String invitationUserType
    );

    // 活动详情
    @FormUrlEncoded
    @POST("/v438/user/client/activity/polite/invitation/reward/detailed/listByUser.json")
    rx.Observable<BasesModel<ListByUserModel>> listByUser(@Field("activityBaseId") String activityBaseId,
                                                          @Field("client") String client
    );

    /**
     * Posts the same three keys as remainingTimes (activityBaseId, client, rewardNameDictValue) to
     * a different path. The reply is an untyped BasesModel, so any data inside is not bound to a
     * model class here.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/activity/polite/invitation/examine/failedInfo.json")
    rx.Observable<BasesModel> failedInfo(@Field("activityBaseId") String activityBaseId,
                                         @Field("client") String client,
                                         @Field("rewardNameDictValue") String rewardNameDictValue
    );
    /**
     * Submits an image by its URL string only. Form encoding carries no image bytes, so the image
     * has to be reachable at imageUrl before this call is made. Both the dictionary name and the
     * dictionary value of the reward are sent as separate fields.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/activity/polite/invitation/examine/uploadImage.json")
    rx.Observable<BasesModel> invitationExamine(@Field("activityBaseId") String activityBaseId,
                                                @Field("client") String client,
                                                @Field("imageUrl") String imageUrl,
                                                @Field("rewardNameDictName") String rewardNameDictName,
                                                @Field("rewardNameDictValue") String rewardNameDictValue

    );
    // PLUS列表
    @POST("/v438/user/usercenter/client/plus/plusPackage/getPlusPackageList.json")
    rx.Observable<BaseModel<List<PlusPackageListModel>>> getPlusPackageList(
    );
    // PLUS周期列表
    @POST("/v438/user/usercenter/client/plus/plusOrderRecord/getPlusCycleList.json")
    rx.Observable<BaseModel<List<PlusCycleModel>>> getPlusCycleList(
    );
    // PLUS列表
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/plus/plusPackageRight/getPlusPackageRightList.json")
    rx.Observable<BaseModel<PlusPackageRightListModel>> getPlusPackageRightList(@Field("plusPackageId") String plusPackageId,
                                                                                @Field("current") String current,
                                                                                @Field("size") String size,
                                                                                @Field("isExclusive") int isExclusive
    );
    // PLUS领用列表
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/plus/plusPackageRight/getPlusPackageRightListForRecord.json")
    rx.Observable<BaseModel<List<getPlusRecordModel>>> getPlusPackageRightListForRecord(@Field("exclusive") String exclusive
    );
    // 领用权益接口
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/plus/plusPackageRight/receive.json")
    rx.Observable<BaseModel> plusreceive(@Field("plusPackageRightId") String plusPackageRightId
    );
    // 用户PLUS信息
    @POST("/v438/user/usercenter/client/plus/plusUser/getPlusUserDetail.json")
    rx.Observable<PlusUserDetailModel> getPlusUserDetail(
    );
    /**
     * Here "p" and "n" are int, not String, so they are always sent: a primitive cannot be null.
     * For example, p=1 and n=10 become the form text "state=...&p=1&n=10". Only "state" can be
     * left out, when it is null.
     */
    @FormUrlEncoded
    @POST("/v438/user/vip/vipOrder/getUserVipOrderList.json")
    rx.Observable<BasesModel<VipOrderModel>> getUserVipOrderList(@Field("state") String state,
                                                                 @Field("p") int p,
                                                                 @Field("n") int n
    );
    // 保存plull订单
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/plus/plusOrder/savePlusOrder.json")
    rx.Observable<BaseModel<SavePlusOrderModel>> savePlusOrder(@Field("plusPackageId") String plusPackageId,
                                                               @Field("payType") String payType,
                                                               @Field("code") String code,
                                                               @Field("referrerId") String referrerId

    );
    // PLUS兑换接口
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/plus/plusOrder/exchangePlus.json")
    rx.Observable<BasesModel> exchangePlus(@Field("cardNo") String cardNo,
                                           @Field("carmi") String carmi
    );
    // PLUS支付接口
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/plus/plusOrder/payPlusOrder.json")
    rx.Observable<BaseModel<payPlusOrderModel>> payPlusOrder(@Field("id") String id
    );
    // 商品上架-商品分享详情
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/goods/goodsShare.json")
    rx.Observable<BaseModel<ServiceShareModel>> goodsShare(@Field("wgpId") String wgpId,
                                                           @Field("workCategoryId") String workCategoryId
    );


    // 工作通用配置
    @FormUrlEncoded
    @POST("/v438/user/festival/getWorkConfig.json")
    rx.Observable<BaseModel<WorkConfigModel>> getWorkConfig(@Field("workId") String workId
    );

    /**
     * Eight string fields, including the user's latitude and longitude, which travel as text. The
     * caller decides the number format, for example String.valueOf(31.23) gives "31.23". A null
     * coordinate drops that key rather than sending zero.
     */
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/getWorkByDefineGoodsId.json")
    rx.Observable<BaseModel<WorkByDefineGoodsIdModel>> getWorkByDefineGoodsId(@Field("defineGoodsId") String defineGoodsId,
                                                                              @Field("cityName") String cityName,
                                                                              @Field("platformId") String platformId,
                                                                              @Field("userLat") String userLat,
                                                                              @Field("userLon") String userLon,
                                                                              @Field("p") String p,
                                                                              @Field("n") String n,
                                                                              @Field("type") String type
    );

    // 关键字获取门诊下的所有的商品
    @FormUrlEncoded
    @POST("/v438/user/userApp/goods/getWorkByDefineGoodsKeywords.json")
    rx.Observable<BaseModel<WorkByDefineGoodsKeyModel>> getWorkByDefineGoodsKeywords(@Field("cityName") String cityName,
                                                                                     @Field("goodsKeywords") String goodsKeywords,
                                                                                     @Field("userLat") String userLat,
                                                                                     @Field("userLon") String userLon,
                                                                                     @Field("p") String p,
                                                                                     @Field("n") String n
    );


    // 关键字查询-  获取关键字
    @FormUrlEncoded
    @POST("/tools/dictionary/dictData/getDictDataListByBusinessCode.json")
    rx.Observable<BaseModel<List<DictDataListByModel>>> getDictDataListByBusinessCode(@Field("businessCode") String businessCode);

    /*
    *
    * 定义商品名称列表
    * */
    @FormUrlEncoded
    @POST("/v438/user/userApp/goods/getDefineGoodsName.json")
    rx.Observable<BaseModel<DefineGoodsNameModel>> getDefineGoodsName(@Field("cityName") String cityName,
                                                                      @Field("defineGoodsName") String defineGoodsName);

    /**
     * The parameter order is lon then lat, while some other location calls here name lat first.
     * Because both are Strings, passing them in the wrong order still compiles but swaps the
     * values the server receives.
     */
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/userBindedWork.json")
    rx.Observable<BaseModel<UserBindedWorkModel>> userBindedWork(@Field("p") String p,
                                                                 @Field("n") String n,
                                                                 @Field("lon") String lon,
                                                                 @Field("lat") String lat,
                                                                 @Field("cityName") String cityName

    );

    /**
     * Sends cityName and linkCityName as two distinct fields next to the goods, work and studio
     * ids. Either one may be null, in which case only that key disappears from the form.
     */
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/goods/isWorkGoodsDetails.json")
    rx.Observable<BaseModel<IsWorkGoodsDetailModel>> isWorkGoodsDetails(@Field("wgpGoodsId") String wgpGoodsId,
                                                                        @Field("cityName") String cityName,
                                                                        @Field("linkCityName") String linkCityName,
                                                                        @Field("workId") String workId,
                                                                        @Field("workExpertStudioId") String workExpertStudioId

    );

    /**
     * Returns a raw BaseModel with no type argument, so whatever data the reply carries is not
     * bound to a model class here. Callers can rely only on the wrapper's own fields.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/isWorkIndex.json")
    rx.Observable<BaseModel> isWorkIndex(@Field("workId") String workId,
                                         @Field("cityName") String cityName,
                                         @Field("linkCityName") String linkCityName
    );

    // 获取门诊详情
    @FormUrlEncoded
    @POST("/v438/user/client/work/hospital/getWorkFormHospital.json")
    rx.Observable<WorkFormHospitalModel> getWorkFormHospital(@Field("workId") String workId
    );

    // 行医集市专家团队
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/getWorkExpertAll.json")
    rx.Observable<BaseModel<WorkExpertAllModel>> getWorkExpertAll(@Field("workId") String workId,
                                                                  @Field("city") String city,
                                                                  @Field("p") String p,
                                                                  @Field("n") String n

    );

    // 行医集市工作室
    @FormUrlEncoded
    @POST("/v438/user/client/work/center/getRelationWorkStudioPage.json")
    rx.Observable<BasesModel<WorkStudioPageModel>> getRelationWorkStudioPage(@Field("workId") String workId,
                                                                             @Field("size") String size,
                                                                             @Field("current") String current
    );
    /**
     * A single workId field. The reply is parsed as RemindModel inside BasesModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/work/center/getRemind.json")
    rx.Observable<BasesModel<RemindModel>> getRemind(@Field("workId") String workId
    );
    /**
     * Sends current before size. getRelationWorkStudioPage, which posts to the same center path
     * family, takes size before current, so arguments must follow each method's own signature and
     * not a shared pattern.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/work/center/getRelationWorkPageToUser.json")
    rx.Observable<BasesModel<RelationWorkPageToUserModel>> getRelationWorkPageToUser(@Field("workId") String workId,
                                                                                     @Field("current") String current,
                                                                                     @Field("size") String size
    );

    // 行医集市主题课堂
    @FormUrlEncoded
    @POST("/v438/user/client/work/center/getRelationWorkClassroomPage.json")
    rx.Observable<BasesModel<HospitalClassroomModel>> getClassroomList(@Field("workId") String workId,
                                                                       @Field("device") String device,
                                                                       @Field("current") String current,
                                                                       @Field("size") String size,
                                                                       @Field("platform") String platform,
                                                                       @Field("version") String version,
                                                                       @Field("userId") String userId
    );


    // 行医集市大轮播图
    @FormUrlEncoded
    @POST("/v438/user/client/work/center/getOnColumnList.json")
    rx.Observable<OnColumnListModel> getOnColumnList(@Field("workId") String workId
    );

    /**
     * Posts one "code" field. The reply is an untyped BasesModel, so the parameters it returns are
     * not mapped to a model class here.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/QRCode/getQRCodeParam.json")
    rx.Observable<BasesModel> getQRCodeParam(@Field("code") String code
    );

    /**
     * Sends cityName and the user's coordinates as text. If either coordinate is null, that key is
     * simply left out of the form.
     */
    @FormUrlEncoded
    @POST("/v438/user/newGoods/selectWorkDistanceList.json")
    rx.Observable<BaseModel<WorkDistanceListModel>> selectWorkDistanceList(@Field("cityName") String cityName,
                                                                           @Field("userLat") String userLat,
                                                                           @Field("userLon") String userLon
    );


    /**
     * The reply's data is typed as Object, so the converter picks a generic representation, and
     * callers have to inspect its runtime type before using it.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/fm/isVerifyUser.json")
    rx.Observable<BaseModel<Object>> isVerifyUser(@Field("userId") String userId,
                                                  @Field("device") String device
    );

    /**
     * Posts sourceId and type. The reply is read as IdentifierModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/tools/info/identifier/getIdentifier.json")
    rx.Observable<BaseModel<IdentifierModel>> getIdentifier(@Field("sourceId") String sourceId,
                                                            @Field("type") String type
    );

    /**
     * A GET: workId and payType are appended to the URL as query parameters and percent-encoded by
     * Retrofit. A null value is omitted from the query string rather than sent empty.
     */
    @GET("/v438/user/client/work/getPayShopId.json")
    rx.Observable<BasesModel> getPayShopId(@Query("workId") String workId,
                                           @Query("payType") String payType);

    /**
     * Both fields are int, so both are always present in the form, for example
     * "targetApp=1&tergetDevice=2". The key "tergetDevice" is sent exactly as spelled in the
     * annotation.
     */
    @FormUrlEncoded
    @POST("/v438/user/newVersion/control/se.json")
    rx.Observable<BaseModel<ControlseModel>> controlse(@Field("targetApp") int targetApp,
                                                       @Field("tergetDevice") int tergetDevice
    );

    /**
     * A GET with no parameters, so the request is just the path. The reply is parsed as
     * MyVipCardDetailModel inside BasesModel.
     */
    @GET("/v438/user/vip/vipOrder/myVipCardDetail.json")
    rx.Observable<BasesModel<MyVipCardDetailModel>> myVipCardDetail(
    );

    // 分享工作室
    @FormUrlEncoded
    @POST("/v438/user/share/addShare.json")
    rx.Observable<BaseModel> addShare(@Field("type") String type,
                                      @Field("sourceId") String sourceId,
                                      @Field("targetApp") String targetApp,
                                      @Field("target") String target,
                                      @Field("workExpertStudioId") String workExpertStudioId,
                                      @Field("userId") String userId

    );

    // 课堂获取h5 URL
    @FormUrlEncoded
    @POST("/v438/user/workClassroom/getH5AllUrl.json")
    rx.Observable<BaseModel<H5allurlModel>> getH5AllUrl(@Field("userId") String userId
    );

    // 查询节日时间
    @POST("/v438/user/client/user/getFestivalTime.json")
    Observable<BasesModel<FestivalTimeModel>> getFestivalTime(
    );

    /**
     * Pages with "p" and "n" as strings; a null value drops the key. The reply is FollowListModel
     * inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/follow/getFollowList.json")
    rx.Observable<BaseModel<FollowListModel>> getFollowList(@Field("p") String p,
                                                            @Field("n") String n

    );

    /*
   * 关注工作室
   */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/follow/followWorkExpertStudio.json")
    rx.Observable<BaseModel<WorkExpertStudioInfoModel>> followWorkExpertStudio(@Field("workExpertStudioId") String workExpertStudioId,
                                                                               @Field("type") String type

    );

    /*
     * 关注工作
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/user/followWork.json")
    rx.Observable<BaseModel> followWork(@Field("workId") String workId,
                                        @Field("status") String status

    );

    /*
     * 取消关注工作室
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/follow/unFollowWorkExpertStudio.json")
    rx.Observable<BaseModel<WorkExpertStudioInfoModel>> unFollowWorkExpertStudio(@Field("workExpertStudioId") String workExpertStudioId

    );

    /*
   * 主题课堂详情
   */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkClassroomDetail.json")
    rx.Observable<BaseModel<WorkClassDetailModel>> getWorkClassroomDetail(@Field("workClassroomId") String workClassroomId,
                                                                          @Field("userId") String userId
    );

    /**
     * Posts six string fields, including appType and device. The reply's ClassroomCreateModel is
     * the step before classPay, which takes an orderId field.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/classroom/ts/createOrder.json")
    rx.Observable<BaseModel<ClassroomCreateModel>> classCreateOrder(@Field("workClassroomId") String workClassroomId,
                                                                    @Field("workId") String workId,
                                                                    @Field("platformId") String platformId,
                                                                    @Field("device") String device,
                                                                    @Field("appType") String appType,
                                                                    @Field("userId") String userId
    );

    /**
     * A single workId field. The reply is WorkExpertWorkRecommendModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/workExpertWorkRecommend.json")
    rx.Observable<BaseModel<WorkExpertWorkRecommendModel>> workExpertWorkRecommend(@Field("workId") String workId
    );

    /*
    * 获取工作室信息
    * */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/getWorkExpertStudioList.json")
    Observable<WorkExpertStudioListModel> getWorkExpertStudioList(
            @Field("workId") String workId,
            @Field("departmentIds") String departmentIds,
            @Field("diseaseIds") String diseaseIds,
            @Field("sort") String sort,
            @Field("n") String n,
            @Field("p") String p

    );


    /**
     * Sends userId, workId and deviceType. A null userId removes that key entirely, so the server
     * sees a request with no user field rather than an empty one.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkDetail.json")
    rx.Observable<BaseModel<WorkDetailModel>> getWorkDetail(@Field("userId") String userId,
                                                            @Field("workId") String workId,
                                                            @Field("deviceType") String deviceType
    );

    /**
     * Posts one "id" field. The reply is WorkExpertStudioBindingWorkModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/getWorkExpertStudioBindingWork.json")
    Observable<BaseModel<WorkExpertStudioBindingWorkModel>> getWorkExpertStudioBindingWork(
            @Field("id") String id
    );

    /*
     *获取工作室信息
     *
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/getWorkExpertStudioInfo.json")
    Observable<BaseModel<WorkExpertStudioInfoModel>> getWorkExpertStudioInfo(
            @Field("id") String id
    );

    /**
     * Sends orderId and deviceType. The reply is WorkOrderDetailModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/getWorkOrderDetail.json")
    rx.Observable<BaseModel<WorkOrderDetailModel>> getWorkOrderDetail(@Field("orderId") String orderId,
                                                                      @Field("deviceType") String deviceType);

    /**
     * A single workId field. The reply is WorkRealNameDtoModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/form/getWorkRealNameDto.json")
    Observable<BaseModel<WorkRealNameDtoModel>> getWorkRealNameDto(
            @Field("workId") String workId
    );


    /**
     * Posts to the same path as getAllChannels but sends only "p" and reads the reply as a List
     * inside BaseModel, while getAllChannels sends device and platform and reads
     * NewAllChannelModel directly. Any change to that endpoint's response has to stay readable by
     * both model shapes.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/channel/getAllChannel.json")
    rx.Observable<BaseModel<List<AllChannelModel>>> getAllChannel(@Field("p") String p
    );

    /**
     * Posts cityName and couponsId. The reply is a List inside BaseModel, so an empty product list
     * is a normal outcome.
     */
    @FormUrlEncoded
    @POST("/v438/user/userApp/product/getProductList.json")
    rx.Observable<BaseModel<List<AllProuctModel>>> getAllProduct(@Field("cityName") String cityName,
                                                                 @Field("couponsId") String couponsId
    );

    /**
     * Filters by "level" and beEvaluatedUserId and pages with "p" and "n", all as strings. A null
     * level drops that key from the form.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/evaluation/getEvaluationList.json")
    rx.Observable<BaseModel<FindEvaluatiedModel>> getEvaluationList(@Field("level") String level,
                                                                    @Field("beEvaluatedUserId") String beEvaluatedUserId,
                                                                    @Field("p") String p,
                                                                    @Field("n") String n

    );


    /**
     * Sends cityName and userAddressId. When userAddressId is null, only cityName reaches the
     * server.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/address/getNewUserAddressList.json")
    rx.Observable<BaseModel<AddresslistModel>> addressList(@Field("cityName") String cityName,
                                                           @Field("userAddressId") String userAddressId
    );

    //    消息推送记录
    @FormUrlEncoded
    @POST("/v438/user/message/notice/messageNoticeList")
    rx.Observable<BaseModel<MessageCenterListModel>> getMessageNoticeList(
            @Field("userId") String userId,
            @Field("cityName") String cityName,
            @Field("n") String n,
            @Field("p") int p
    );

    //    消息中心全部已读
    @FormUrlEncoded
    @POST("/v438/user/message/notice/messageNoticeListAllread")
    rx.Observable<BaseModel> getMessageNoticeListAllread(
            @Field("userId") String userId,
            @Field("cityName") String cityName
    );

    //    消息中心详情
    @FormUrlEncoded
    @POST("/v438/user/message/notice/noticeDetail")
    rx.Observable<BaseModel<NoticeDetailModel>> getNoticeDetail(
            @Field("noticeId") String noticeId
    );

    //    消息中心单条已读
    @FormUrlEncoded
    @POST("/v438/user/message/notice/readNotice")
    rx.Observable<BaseModel> getaReadNotice(
            @Field("userId") String userId,
            @Field("noticeId") String noticeId
    );

    //    消息中心单条删除
    @FormUrlEncoded
    @POST("/v438/user/message/notice/deleteNotice")
    rx.Observable<BaseModel> getDeleteNotice(
            @Field("userId") String userId,
            @Field("noticeId") String noticeId
    );

    /**
     * A single nurseId field. The reply is NurseDetailInfoModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/nurse/ncb/getNurseDetailInfo.json")
    rx.Observable<BaseModel<NurseDetailInfoModel>> getNurseDetailInfo(@Field("nurseId") String nurseId

    );


    //    客诉列表
    @GET("/v438/user/sys/getCommonProblemList.json")
    rx.Observable<BaseModel<List<CommonProblemListModel>>> getCommonProblemList();

    //    客诉详情
    @GET("/v438/user/sys/getProblemDetail.json")
    rx.Observable<BaseModel<ProblemDetailModel>> getProblemDetail(
            @Query("id") String id
    );

    /**
     * A GET whose "n", "p" and "title" go into the URL query. Retrofit percent-encodes them, so a
     * title with spaces or non-ASCII text arrives encoded, and a null title is left out of the
     * URL.
     */
    @GET("/v438/user/sys/getProblemRespDtoList.json")
    rx.Observable<BaseModel<ProblemRespDtoListModel>> getProblemRespDtoList(
            @Query("n") String n,
            @Query("p") String p,
            @Query("title") String title
    );

    //    定时器同步服务器时间
    @GET("/v438/user/sys/tick.json")
    Observable<String> getServiceTime(
    );

    /**
     * Posts one "code" field. The reply is an untyped BasesModel, so the URL it returns must be
     * read from the wrapper without a dedicated model.
     */
    @FormUrlEncoded
    @POST("/v438/user/promotion/getRealJumpUrlByUniqueCode.json")
    rx.Observable<BasesModel> getRealJumpUrlByUniqueCode(@Field("code") String code
    );


    /**
     * Sends type and deviceNo. The reply is an untyped BaseModel, so success is judged only from
     * the wrapper's own fields.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/resetFingerprint.json")
    rx.Observable<BaseModel> resetFingerprint(@Field("type") String type,
                                              @Field("deviceNo") String deviceNo
    );

    /**
     * Posts deviceNo alone. The reply is parsed straight into FingerprintStatusModel without a
     * BaseModel wrapper, the same type that enableFingerprint and disableFingerprint return.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/getFingerprintStatus.json")
    rx.Observable<FingerprintStatusModel> getFingerprintStatus(@Field("deviceNo") String deviceNo
    );

    /**
     * Takes deviceNo before type, while resetFingerprint takes type before deviceNo. Both are
     * Strings, so a reversed call compiles and posts each value under the other key.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/enableFingerprint.json")
    rx.Observable<FingerprintStatusModel> enableFingerprint(@Field("deviceNo") String deviceNo,
                                                            @Field("type") String type
    );


    /**
     * A POST with an empty body. Unlike the other fingerprint calls, it sends no deviceNo, so
     * nothing in this request names a device.
     */
    @POST("/v438/user/user/disableFingerprint.json")
    rx.Observable<FingerprintStatusModel> disableFingerprint(
    );

    /**
     * Posts deviceNo and systemId. The reply is parsed directly into LoginSuccessModel, not
     * through BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/usersLogin/loginForDeviceNo.json")
    rx.Observable<LoginSuccessModel> loginForDeviceNo(@Field("deviceNo") String deviceNo,
                                                      @Field("systemId") String systemId
    );

    /**
     * A single workId field. The reply is workShareModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/workShare.json")
    rx.Observable<BaseModel<workShareModel>> workShare(@Field("workId") String workId
    );

    /**
     * Sends workChannelId, device, platform, "p" and "n" as strings. A null value drops that key
     * from the form.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/channel/getClassroomByChannelId.json")
    rx.Observable<BaseModel<ClassroomByChannelIdModel>> getClassroomByChannelId(@Field("workChannelId") String workChannelId,
                                                                                @Field("device") String device,
                                                                                @Field("platform") String platform,
                                                                                @Field("p") String p,
                                                                                @Field("n") String n
    );

    /**
     * Posts "id", isSpecial, cityName, "p" and "n". This path ends in the same file name as
     * getWorkExpertStudioGoodsList but sits under a different directory, so the two reach
     * different endpoints and return different models.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/goods/getWorkExpertStudioGoodsList.json")
    rx.Observable<BaseModel<StudioGoodsListModel>> StudioGoodsList(@Field("id") String id,
                                                                   @Field("isSpecial") String isSpecial,
                                                                   @Field("cityName") String cityName,
                                                                   @Field("p") String p,
                                                                   @Field("n") String n
    );

    /**
     * repeatUse is a boolean, so it is always sent, as the text "true" or "false". channelName,
     * uid and expireAt are Strings and are omitted when null.
     */
    @FormUrlEncoded
    @POST("/v438/user/tools/wangyi/yunxin/getToken.json")
    rx.Observable<BasesModel<YunxinCidModel>> YUNXINGETTOKEN(@Field("channelName") String channelName,
                                                             @Field("uid") String uid,
                                                             @Field("repeatUse") boolean repeatUse,
                                                             @Field("expireAt") String expireAt
    );

    /**
     * annexList is one text field, so a list of attachments must be serialized into a single
     * string by the caller. remark is also optional: a null value removes its key.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/activation/applyPackageOrderActivation.json")
    rx.Observable<BaseModel> applyPackageOrderActivation(@Field("packageOrderId") String packageOrderId,
                                                         @Field("remark") String remark,
                                                         @Field("annexList") String annexList,
                                                         @Field("workId") String workId
    );

    /**
     * Sends seven string fields. cureAnnexList and stuffAnnexList each carry a whole list as one
     * serialized value, and a null value leaves that key out.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/reserve/applyReserve.json")
    rx.Observable<BaseModel> applyPackageOrderReserve(@Field("packageOrderId") String packageOrderId,
                                                      @Field("packageOrderReserveId") String packageOrderReserveId,
                                                      @Field("serveTime") String serveTime,
                                                      @Field("addressId") String addressId,
                                                      @Field("guestId") String guestId,
                                                      @Field("cureAnnexList") String cureAnnexList,
                                                      @Field("stuffAnnexList") String stuffAnnexList
    );

    /**
     * Pages with current and size next to workId, serviceId and serviceNumber. The reply is
     * ReceiveCouponsListModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/coupons/canReceiveCouponsList.json")
    rx.Observable<BaseModel<ReceiveCouponsListModel>> canReceiveCouponsList(@Field("workId") String workId,
                                                                            @Field("serviceId") String serviceId,
                                                                            @Field("serviceNumber") String serviceNumber,
                                                                            @Field("current") String current,
                                                                            @Field("size") String size
    );

    /**
     * Posts userId, orderId, remark and cancelReasonId. The reason key here is "cancelReasonId",
     * not the "cancelOrderReasonId" that cancelOrder uses, so the two cancel calls are not
     * interchangeable.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/cancel.json")
    rx.Observable<BaseModel> cancelGuidanceOrder(@Field("userId") String userId,
                                                 @Field("orderId") String orderId,
                                                 @Field("remark") String remark,
                                                 @Field("cancelReasonId") String cancelReasonId
    );

    /**
     * Posts 31 string fields in a fixed positional order. Since every parameter is a String, a
     * misordered argument still compiles but lands under the wrong key. Null arguments are
     * dropped, so optional ids such as voucherUseId can be passed as null to leave them out.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/createGoodsOrderNew.json")
    rx.Observable<BaseModel<CaetaOrderModel>> createGoodsOrderNew(@Field("voucherUseId") String voucherUseId,
                                                                  @Field("activityPromotionId") String activityPromotionId,
                                                                  @Field("platformId") String platformId,
                                                                  @Field("code") String code,
                                                                  @Field("appointmentTime") String appointmentTime,
                                                                  @Field("device") String device,
                                                                  @Field("remarks") String remarks,
                                                                  @Field("creatorId") String creatorId,
                                                                  @Field("cityName") String cityName,
                                                                  @Field("workCategoryId") String workCategoryId,
                                                                  @Field("workGoodsId") String workGoodsId,
                                                                  @Field("packagesId") String packagesId,
                                                                  @Field("packagesNum") String packagesNum,
                                                                  @Field("stuffId") String stuffId,
                                                                  @Field("stuffNum") String stuffNum,
                                                                  @Field("workBranchId") String workBranchId,
                                                                  @Field("workDepartmentId") String workDepartmentId,
                                                                  @Field("userAddressId") String userAddressId,
                                                                  @Field("userGuestRelationId") String userGuestRelationId,
                                                                  @Field("images") String images,
                                                                  @Field("stuffImages") String stuffImages,
                                                                  @Field("appointUserId") String appointUserId,
                                                                  @Field("workId") String workId,
                                                                  @Field("expectorId") String expectorId,
                                                                  @Field("workExpertStudioId") String workExpertStudioId,
                                                                  @Field("pk") String pk,
                                                                  @Field("identifier") String identifier,
                                                                  @Field("guestId") String guestId,
                                                                  @Field("deviceModel") String deviceModel,
                                                                  @Field("systemVersion") String systemVersion,
                                                                  @Field("manufacturer") String manufacturer
    );

    /**
     * Same 31 fields and order as createGoodsOrderNew, plus a trailing hospitalId, posted to a
     * different path. Both read CaetaOrderModel, so one result handler works for either.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/createGoodsOrder.json")
    rx.Observable<BaseModel<CaetaOrderModel>> createOrder(@Field("voucherUseId") String voucherUseId,
                                                          @Field("activityPromotionId") String activityPromotionId,
                                                          @Field("platformId") String platformId,
                                                          @Field("code") String code,
                                                          @Field("appointmentTime") String appointmentTime,
                                                          @Field("device") String device,
                                                          @Field("remarks") String remarks,
                                                          @Field("creatorId") String creatorId,
                                                          @Field("cityName") String cityName,
                                                          @Field("workCategoryId") String workCategoryId,
                                                          @Field("workGoodsId") String workGoodsId,
                                                          @Field("packagesId") String packagesId,
                                                          @Field("packagesNum") String packagesNum,
                                                          @Field("stuffId") String stuffId,
                                                          @Field("stuffNum") String stuffNum,
                                                          @Field("workBranchId") String workBranchId,
                                                          @Field("workDepartmentId") String workDepartmentId,
                                                          @Field("userAddressId") String userAddressId,
                                                          @Field("userGuestRelationId") String userGuestRelationId,
                                                          @Field("images") String images,
                                                          @Field("stuffImages") String stuffImages,
                                                          @Field("appointUserId") String appointUserId,
                                                          @Field("workId") String workId,
                                                          @Field("expectorId") String expectorId,
                                                          @Field("workExpertStudioId") String workExpertStudioId,
                                                          @Field("pk") String pk,
                                                          @Field("identifier") String identifier,
                                                          @Field("guestId") String guestId,
                                                          @Field("deviceModel") String deviceModel,
                                                          @Field("systemVersion") String systemVersion,
                                                          @Field("manufacturer") String manufacturer,
                                                          @Field("hospitalId") String hospitalId
    );

    /**
     * Sends productNo, workId, device and source. The reply is CreatePackageOrderModel inside
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/order/createPackageOrder.json")
    rx.Observable<BaseModel<CreatePackageOrderModel>> createPackageOrder(@Field("productNo") String productNo,
                                                                         @Field("workId") String workId,
                                                                         @Field("device") String device,
                                                                         @Field("source") String source
    );

    /**
     * A single userGuestRelationId field. The reply is an untyped BaseModel, so only its wrapper
     * fields report the result.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/guest/deleteUserGuestRelation.json")
    rx.Observable<BaseModel> deleteUserGuestRelation(@Field("userGuestRelationId") String userGuestRelationId
    );

    /**
     * Posts one userAddressId. The reply is an untyped BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/address/disableAddress.json")
    rx.Observable<BaseModel> disableAddress(@Field("userAddressId") String userAddressId
    );

    /**
     * Sends orderId, otherPay, type and source. The reply is EquityPayModel, the same type that
     * paymentPackageOrder returns.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/order/equity/pay.json")
    rx.Observable<BaseModel<EquityPayModel>> equityPay(@Field("orderId") String orderId,
                                                       @Field("otherPay") String otherPay,
                                                       @Field("type") String type,
                                                       @Field("source") String source
    );

    /**
     * Posts workExpertStudioId and type and pages with "p" and "n". The reply is
     * FindEvaluationListModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/evaluation/findEvaluationList.json")
    rx.Observable<BaseModel<FindEvaluationListModel>> findEvaluationList(@Field("workExpertStudioId") String workExpertStudioId,
                                                                         @Field("type") String type,
                                                                         @Field("p") String p,
                                                                         @Field("n") String n
    );

    /**
     * Pages with current and size, filtered by guestId. The reply is InformedconsentModel inside
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/website/agreement/getAgreementUserAndNurseByGuestIdList.json")
    rx.Observable<BaseModel<InformedconsentModel>> getAgreementUserAndNurseByGuestIdList(@Field("current") String current,
                                                                                         @Field("size") String size,
                                                                                         @Field("guestId") String guestId
    );

    /**
     * Sends agreementId, orderOtherId and orderSignId as three separate keys. Any of them that is
     * null is left out of the form.
     */
    @FormUrlEncoded
    @POST("/v438/user/website/agreement/getAgreementUserOrNurseByAgreementId.json")
    rx.Observable<BaseModel<AgreementUserOrNurseByAgreementIdModel>> getAgreementUserOrNurseByAgreementId(@Field("agreementId") String agreementId,
                                                                                                          @Field("orderOtherId") String orderOtherId,
                                                                                                          @Field("orderSignId") String orderSignId
    );

    /**
     * Shares its path with getAllChannel but sends device and platform, and reads the reply
     * directly as NewAllChannelModel with no BaseModel wrapper.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/channel/getAllChannel.json")
    rx.Observable<NewAllChannelModel> getAllChannels(@Field("device") String device,
                                                     @Field("platform") String platform
    );

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path.
     * Every other method here starts with "/" and resolves from the host root, so a change to the
     * base URL path affects only this call.
     */
    @FormUrlEncoded
    @POST("act/banner/getBannerInfo.json")
    rx.Observable<BaseModel<BannerInfoModel>> getBannerInfo(@Field("bannerId") String bannerId
    );

    /**
     * Posts couponsId, workId, serviceId, serviceNumber and guestId. The reply is
     * BestCouponsAmountModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/coupons/getBestCouponsAmount.json")
    rx.Observable<BaseModel<BestCouponsAmountModel>> getBestCouponsAmount(@Field("couponsId") String couponsId,
                                                                          @Field("workId") String workId,
                                                                          @Field("serviceId") String serviceId,
                                                                          @Field("serviceNumber") String serviceNumber,
                                                                          @Field("guestId") String guestId
    );

    /**
     * Pages with current and size for one packageOrderId. The reply is
     * PackageOrderReserveInfoModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/reserve/getClientPackageOrderReserveInfo.json")
    rx.Observable<BaseModel<PackageOrderReserveInfoModel>> getClientPackageOrderReserveInfo(@Field("packageOrderId") String packageOrderId,
                                                                                            @Field("current") String current,
                                                                                            @Field("size") String size
    );

    /**
     * A single productId field. The reply is PackageProductInfoModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/product/getClientPackageProductInfo.json")
    rx.Observable<BaseModel<PackageProductInfoModel>> getClientPackageProductInfo(@Field("productId") String productId
    );

    /**
     * Pages with current and size for a workId. The reply is parsed directly into
     * PackageProductListPageModel with no wrapper, unlike its sibling package calls.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/product/getClientPackageProductListPage.json")
    rx.Observable<PackageProductListPageModel> getClientPackageProductListPage(@Field("workId") String workId,
                                                                               @Field("current") String current,
                                                                               @Field("size") String size
    );

    /**
     * Pages with current and size for a packageOrderId. The reply is PackageReserveLogModel inside
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/reserve/getClientPackageReserveLogList.json")
    rx.Observable<BaseModel<PackageReserveLogModel>> getClientPackageReserveLogList(@Field("packageOrderId") String packageOrderId,
                                                                                    @Field("current") String current,
                                                                                    @Field("size") String size
    );

    /**
     * Posts userGuestRelationId and reads EditGuestInfoModel, the same model type that
     * getEditGuestInfo and getInformationCommit return.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/guest/getDefaultGuestInfo.json")
    rx.Observable<BaseModel<EditGuestInfoModel>> getDefaultGuestInfo(@Field("userGuestRelationId") String userGuestRelationId
    );

    /**
     * Sends cityName and userAddressId. The reply is UserAddressModel, the same type that
     * getUserAddress returns.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/address/getDefaultUserAddress.json")
    rx.Observable<BaseModel<UserAddressModel>> getDefaultUserAddress(@Field("cityName") String cityName,
                                                                     @Field("userAddressId") String userAddressId
    );

    /**
     * Takes the same two keys and returns the same BasesModel<DescriptionByOrderIdModel> as
     * getPackageDescriptionByOrderId, but posts to a different path.
     */
    @FormUrlEncoded
    @POST("/v438/user/description/getDescriptionByOrderId.json")
    rx.Observable<BasesModel<DescriptionByOrderIdModel>> getDescriptionByOrderId(@Field("orderId") String orderId,
                                                                                 @Field("workGoodsPublishPackagesId") String workGoodsPublishPackagesId
    );

    /**
     * A single userGuestRelationId field. The reply is EditGuestInfoModel, the same type as
     * getDefaultGuestInfo, read from another path.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/guest/getGuestInfoDetails.json")
    rx.Observable<BaseModel<EditGuestInfoModel>> getEditGuestInfo(@Field("userGuestRelationId") String userGuestRelationId
    );

    /**
     * Posts name, idCard and userGuestRelationId. The reply is ExistRelationModel with no wrapper,
     * the same type that getGuestRelaNameState returns.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/getExistRelation.json")
    rx.Observable<ExistRelationModel> getExistRelation(@Field("name") String name,
                                                       @Field("idCard") String idCard,
                                                       @Field("userGuestRelationId") String userGuestRelationId
    );

    /**
     * A single userGuestRelationId field. The reply is a List inside BaseModel, so an empty list
     * is a possible result.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/guest/getGuestInfoList.json")
    rx.Observable<BaseModel<List<GuestInfoListModel>>> getGuestInfoList(@Field("userGuestRelationId") String userGuestRelationId
    );

    /**
     * Pages with current and size for a userId. This path sits under /guest/ directly, not under
     * /user/guest/ like the other guest calls.
     */
    @FormUrlEncoded
    @POST("/v438/user/guest/getGuestList.json")
    rx.Observable<BaseModel<HealthRecordListModel>> getGuestList(@Field("current") String current,
                                                                 @Field("size") String size,
                                                                 @Field("userId") String userId
    );

    /**
     * Posts name and idCard only. The reply is the same unwrapped ExistRelationModel type as
     * getExistRelation.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/guest/getGuestRealNameState.json")
    rx.Observable<ExistRelationModel> getGuestRelaNameState(@Field("name") String name,
                                                            @Field("idCard") String idCard
    );

    /**
     * A single serviceId field. The reply is a List inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/service/getGuidanceAssessmentByServiceId.json")
    rx.Observable<BaseModel<List<GuidanceAssessmentByServiceIdModel>>> getGuidanceAssessmentByServiceId(@Field("serviceId") String serviceId
    );

    /**
     * Sends workNurseId, userId and type and pages with "p" and "n". The reply is
     * GuidancepriceallModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/guidance/getGuidancePriceAll.json")
    rx.Observable<BaseModel<GuidancepriceallModel>> getGuidancePriceAll(@Field("workNurseId") String workNurseId,
                                                                        @Field("userId") String userId,
                                                                        @Field("type") String type,
                                                                        @Field("p") String p,
                                                                        @Field("n") String n
    );

    /**
     * A single orderId field. The reply is a List inside BasesModel, not BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/expert/getGuidancePriceListByOrderId.json")
    rx.Observable<BasesModel<List<GuidancePriceListByOrderIdModel>>> getGuidancePriceListByOrderId(@Field("orderId") String orderId
    );

    /**
     * Posts userId and guidancePriceId. The reply is GuidancepriceOrderModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/guidance/getGuidancePriceOrder.json")
    rx.Observable<BaseModel<GuidancepriceOrderModel>> getGuidancePriceOrder(@Field("userId") String userId,
                                                                            @Field("guidancePriceId") String guidancePriceId
    );

    /**
     * Posts to the getWorkIndex path despite the method name. It sends workId, cityName,
     * deviceType and platformId.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkIndex.json")
    rx.Observable<BaseModel<HospitalindexModel>> getHospitalindex(@Field("workId") String workId,
                                                                  @Field("cityName") String cityName,
                                                                  @Field("deviceType") String deviceType,
                                                                  @Field("platformId") String platformId
    );

    /**
     * Sends five string fields, two of which hold certificate URL lists as single text values. The
     * reply is typed as EditGuestInfoModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/supplementary/information/commit.json")
    rx.Observable<BaseModel<EditGuestInfoModel>> getInformationCommit(@Field("orderId") String orderId,
                                                                      @Field("remark") String remark,
                                                                      @Field("patientId") String patientId,
                                                                      @Field("medicalCertificateUrls") String medicalCertificateUrls,
                                                                      @Field("stuffCertificateUrls") String stuffCertificateUrls
    );

    /**
     * A single systemId field. The reply is typed as LoginForDeviceNoModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/usersMaintain/getMaintainBySystemId.json")
    rx.Observable<BaseModel<LoginForDeviceNoModel>> getMaintainBySystemId(@Field("systemId") String systemId
    );

    /**
     * Posts to the getWorkEvaluationList path despite the method name, filtering by "level" and
     * paging with "p" and "n".
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkEvaluationList.json")
    rx.Observable<BaseModel<MappageinfoModel>> getMapPageInfo(@Field("workId") String workId,
                                                              @Field("level") String level,
                                                              @Field("p") String p,
                                                              @Field("n") String n
    );

    /**
     * Pages with current and size only. The reply is MyEquityModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/order/equity/getMyEquity.json")
    rx.Observable<BaseModel<MyEquityModel>> getMyEquity(@Field("current") String current,
                                                        @Field("size") String size
    );

    /**
     * Pages with current and size, filtered by guestId. The reply is
     * OrderQuestionAndOrderListModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/question/getOrderQuestionAndOrderList.json")
    rx.Observable<BaseModel<OrderQuestionAndOrderListModel>> getOrderQuestionAndOrderList(@Field("current") String current,
                                                                                          @Field("size") String size,
                                                                                          @Field("guestId") String guestId
    );

    /**
     * A single "id" field. The reply is OrderQuestionInfobyidModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/question/getOrderQuestionInfoById.json")
    rx.Observable<BaseModel<OrderQuestionInfobyidModel>> getOrderQuestionInfoById(@Field("id") String id
    );

    /**
     * Same keys and return type as getDescriptionByOrderId, but posted to the package description
     * path.
     */
    @FormUrlEncoded
    @POST("/v438/user/description/getPackageDescriptionByOrderId.json")
    rx.Observable<BasesModel<DescriptionByOrderIdModel>> getPackageDescriptionByOrderId(@Field("orderId") String orderId,
                                                                                        @Field("workGoodsPublishPackagesId") String workGoodsPublishPackagesId
    );

    /**
     * A single packageOrderId field. The reply is PackageOrderInfoModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/order/getPackageOrderInfo.json")
    rx.Observable<BaseModel<PackageOrderInfoModel>> getPackageOrderInfo(@Field("packageOrderId") String packageOrderId
    );

    /**
     * Pages with current and size only. The reply is PackageOrderListPageModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/order/getPackageOrderListPage.json")
    rx.Observable<BaseModel<PackageOrderListPageModel>> getPackageOrderListPage(@Field("current") String current,
                                                                                @Field("size") String size
    );

    /**
     * Sends packageOrderId, workId and type. The reply uses its own PackageUserAccountModel, not
     * the UserAccountModel that the other getUserAccount calls return.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/pay/getUserAccount.json")
    rx.Observable<BaseModel<PackageUserAccountModel>> getPackageUserAccount(@Field("packageOrderId") String packageOrderId,
                                                                            @Field("workId") String workId,
                                                                            @Field("type") String type
    );

    /**
     * Sends workId and "day". The reply is TimetableModel, the same type that getUserTimetable
     * returns from another path.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/order/getUserTimetable.json")
    rx.Observable<BaseModel<TimetableModel>> getPackageUserTimetable(@Field("workId") String workId,
                                                                     @Field("day") String day
    );

    /**
     * Pages with "p" and "n" for a userId. The reply is PendingTadksListModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/userApp/tasks/getPendingTasksList.json")
    rx.Observable<BaseModel<PendingTadksListModel>> getPendingTasksList(@Field("p") String p,
                                                                        @Field("n") String n,
                                                                        @Field("userId") String userId
    );

    /**
     * A single pointId field. The reply is ProtocolModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/sys/getProtocolToApp.json")
    rx.Observable<BaseModel<ProtocolModel>> getProtocolToApp(@Field("pointId") String pointId
    );

    /**
     * Sends workId, lon and lat as text, then "p" and "n". A null coordinate drops that key.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/city/getRecommendWorkList.json")
    rx.Observable<BaseModel<RecommendWorkListModel>> getRecommendWorkList(@Field("workId") String workId,
                                                                          @Field("lon") String lon,
                                                                          @Field("lat") String lat,
                                                                          @Field("p") String p,
                                                                          @Field("n") String n
    );

    /**
     * A GET with no parameters. The reply is a List inside BasesModel.
     */
    @GET("/v438/user/client/activity/polite/invitation/reward/detailed/rotation.json")
    rx.Observable<BasesModel<List<RotationModel>>> getRotation(
    );

    /**
     * A single serviceId field. The reply is a List inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/question/getServiceQuestionList.json")
    rx.Observable<BaseModel<List<ServiceQuestionListModel>>> getServiceQuestionList(@Field("serviceId") String serviceId
    );

    /**
     * Posts workExpertStudioId and device and pages with "p" and "n". The reply is
     * StudioClassroomListModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/getClassroomList.json")
    rx.Observable<BaseModel<StudioClassroomListModel>> getStudioClassroomList(@Field("workExpertStudioId") String workExpertStudioId,
                                                                              @Field("device") String device,
                                                                              @Field("p") String p,
                                                                              @Field("n") String n
    );

    /**
     * Posts workExpertStudioId and pages with "p" and "n". The reply is
     * StudioGuidancePriceListModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/getGuidancePriceList.json")
    rx.Observable<BaseModel<StudioGuidancePriceListModel>> getStudioGuidancePriceList(@Field("workExpertStudioId") String workExpertStudioId,
                                                                                      @Field("p") String p,
                                                                                      @Field("n") String n
    );

    /**
     * Sends seven fields, paging with current and size. The reply is CouponModel, the same type
     * that issueCouponsByCouponsBatchId returns.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/coupons/getUsableCouponsList.json")
    rx.Observable<BaseModel<CouponModel>> getUsableCouponsList(@Field("userId") String userId,
                                                               @Field("workId") String workId,
                                                               @Field("serviceId") String serviceId,
                                                               @Field("serviceNumber") String serviceNumber,
                                                               @Field("guestId") String guestId,
                                                               @Field("current") String current,
                                                               @Field("size") String size
    );

    /**
     * A single userAddressId field. The reply is UserAddressModel, shared with
     * getDefaultUserAddress.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/address/getAddressDetailInfo.json")
    rx.Observable<BaseModel<UserAddressModel>> getUserAddress(@Field("userAddressId") String userAddressId
    );

    /**
     * Sends workId, wgpGoodsId, workCategoryId and "day". The reply is TimetableModel, shared with
     * getPackageUserTimetable.
     */
    @FormUrlEncoded
    @POST("/v438/user/schedul/getUserTimetable.json")
    rx.Observable<BaseModel<TimetableModel>> getUserTimetable(@Field("workId") String workId,
                                                              @Field("wgpGoodsId") String wgpGoodsId,
                                                              @Field("workCategoryId") String workCategoryId,
                                                              @Field("day") String day
    );

    /**
     * Posts userId and userName. The reply is YunxinLoginModel inside BasesModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/yunxin/getUsersYunxinByUserId.json")
    rx.Observable<BasesModel<YunxinLoginModel>> getUsersYunxinByUserId(@Field("userId") String userId,
                                                                       @Field("userName") String userName
    );

    /**
     * Sends workId and nurseId and pages with "p" and "n". The reply is WorkClassRoomModel inside
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkClassroomList.json")
    rx.Observable<BaseModel<WorkClassRoomModel>> getWorkClassroomList(@Field("workId") String workId,
                                                                      @Field("nurseId") String nurseId,
                                                                      @Field("p") String p,
                                                                      @Field("n") String n
    );

    /**
     * Posts to the getWorkListByCity path. It sends lon and lat first, then cityName, workName,
     * "p" and "n", and reads WorkDistanceModel directly with no wrapper.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpNewWork/getWorkListByCity.json")
    rx.Observable<WorkDistanceModel> getWorkDistance(@Field("lon") String lon,
                                                     @Field("lat") String lat,
                                                     @Field("cityName") String cityName,
                                                     @Field("workName") String workName,
                                                     @Field("p") String p,
                                                     @Field("n") String n
    );

    /**
     * Posts workExpertStudioId and type. The reply is a List inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/evaluation/getWorkExpertStudioEvaluationLeveList.json")
    rx.Observable<BaseModel<List<StuduioEvaluateTabModel>>> getWorkExpertStudioEvaluationLeveList(@Field("workExpertStudioId") String workExpertStudioId,
                                                                                                  @Field("type") String type
    );

    /**
     * A single type field posted under the dictionaries directory. Although the method name
     * matches the studio goods calls, it returns a List of DepartmentTabModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/studio/dictionaries/getWorkExpertStudioGoodsList.json")
    rx.Observable<BaseModel<List<DepartmentTabModel>>> getWorkExpertStudioGoodsList(@Field("type") String type
    );

    /**
     * Takes orderId, workId, userId and type in the same order as getUserAccount but posts to the
     * guidance pay path. The reply type is UserAccountModel, as in the other user-account calls.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/pay/getUserAccount.json")
    rx.Observable<BaseModel<UserAccountModel>> getyzUserAccount(@Field("orderId") String orderId,
                                                                @Field("workId") String workId,
                                                                @Field("userId") String userId,
                                                                @Field("type") String type
    );

    /**
     * A single orderId field. The reply is InformationModel inside BaseModel, and
     * getInformationCommit posts to the same path with /commit added.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/supplementary/information.json")
    rx.Observable<BaseModel<InformationModel>> information(@Field("orderId") String orderId
    );

    /**
     * A single couponsBatchId field. The reply is CouponModel inside BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/coupons/issueCouponsByCouponsBatchId.json")
    rx.Observable<BaseModel<CouponModel>> issueCouponsByCouponsBatchId(@Field("couponsBatchId") String couponsBatchId
    );

    /**
     * Sends six fields. The payment method key is "paymentType" here, not the "type" used by the
     * other pay calls, so values must go under that name.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/package/pay/paymentPackageOrder.json")
    rx.Observable<BaseModel<EquityPayModel>> paymentPackageOrder(@Field("packageOrderId") String packageOrderId,
                                                                 @Field("otherPay") String otherPay,
                                                                 @Field("paymentType") String paymentType,
                                                                 @Field("balancePay") String balancePay,
                                                                 @Field("source") String source,
                                                                 @Field("workId") String workId
    );

    /**
     * Posts workId, workCategoryId and wgpGoodsId. The reply is PreviewUserTimetableModel inside
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/userApp/serviceTime/previewUserTimetable.json")
    rx.Observable<BaseModel<PreviewUserTimetableModel>> previewUserTimetable(@Field("workId") String workId,
                                                                             @Field("workCategoryId") String workCategoryId,
                                                                             @Field("wgpGoodsId") String wgpGoodsId
    );

    /**
     * A single orderId field. The reply is a List inside BasesModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/client/orderSign/queryAgreementState.json")
    rx.Observable<BasesModel<List<QueryAgreementStateModel>>> queryAgreementState(@Field("orderId") String orderId
    );

    /**
     * A single userGuestRelationId field. The reply is an untyped BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/guest/setDefaultState.json")
    rx.Observable<BaseModel> setDefaultState(@Field("userGuestRelationId") String userGuestRelationId
    );

    /**
     * A single userAddressId field. The reply is an untyped BaseModel.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/address/setDefaultUserAddress.json")
    rx.Observable<BaseModel> setDefaultUserAddress(@Field("userAddressId") String userAddressId
    );

    /**
     * Sends nine string fields, including lon and lat as text. Any null value drops its key from
     * the form, so callers must pass every field they want the server to see.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/address/setUserAddress.json")
    rx.Observable<BaseModel> setUserAddress(@Field("id") String id,
                                            @Field("phone") String phone,
                                            @Field("province") String province,
                                            @Field("city") String city,
                                            @Field("area") String area,
                                            @Field("detailaddress") String detailaddress,
                                            @Field("houseNumber") String houseNumber,
                                            @Field("lon") String lon,
                                            @Field("lat") String lat
    );

    /**
     * Sends name, idCard and two image fields as plain strings. No image bytes travel in this
     * form-encoded request; only the text values do.
     */
    @FormUrlEncoded
    @POST("/v438/user/user/guest/setUserRelationGuestInfo.json")
    rx.Observable<BaseModel> setUserRelationGuestInfo(@Field("userGuestRelationId") String userGuestRelationId,
                                                      @Field("name") String name,
                                                      @Field("idCard") String idCard,
                                                      @Field("positiveImages") String positiveImages,
                                                      @Field("backImages") String backImages
    );

    /**
     * A single couponsId field. The reply is parsed directly into ShareCouponsModel with no
     * wrapper.
     */
    @FormUrlEncoded
    @POST("/v438/user/act/client/coupons/shareCoupons.json")
    rx.Observable<ShareCouponsModel> shareCoupons(@Field("couponsId") String couponsId
    );


}
