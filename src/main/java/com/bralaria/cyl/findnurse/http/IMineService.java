/*
 * Declares Retrofit endpoints for the personal center: password and SMS login, verification codes,
 * and profile and password updates. It also covers balance, coupons, evaluations, orders, remote
 * guidance and follow-up records, avatar upload, update checks and file download. Most calls are
 * form-encoded POSTs built from @Field arguments. A null argument is dropped from the form, and
 * int values such as p and n are sent as decimal text. Each call returns a lazy Observable that
 * sends its request only when subscribed.
 */
package com.bralaria.cyl.findnurse.http;

import com.bralaria.cyl.findnurse.model.BalanceModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CouponModel;
import com.bralaria.cyl.findnurse.model.EvaluationModel;
import com.bralaria.cyl.findnurse.model.EvaluationTagModel;
import com.bralaria.cyl.findnurse.model.FollowUpDetailsModel;
import com.bralaria.cyl.findnurse.model.FollowUpModel;
import com.bralaria.cyl.findnurse.model.GuidanceAssessmentModel;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.model.ModifyUserInfoModel;
import com.bralaria.cyl.findnurse.model.MyCouponModel;
import com.bralaria.cyl.findnurse.model.MyOrderModel;
import com.bralaria.cyl.findnurse.model.MyOrderRemoteGuidanceModel;
import com.bralaria.cyl.findnurse.model.OrderGuestInfoModel;
import com.bralaria.cyl.findnurse.model.RemoteGuidanceOrderDetailsModel;
import com.bralaria.cyl.findnurse.model.SendPhoneCodeModel;
import com.bralaria.cyl.findnurse.model.UpdateModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.model.UserInfoModel;
import com.bralaria.cyl.findnurse.model.ValidateCodeModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface IMineService {

    // 个人中心相关接口
    // 用户登录
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/usersLogin/loginmfp.json")
    Observable<LoginSuccessModel> phonePwdLogin(@Field("username") String phone, @Field("password") String pwd, @Field("systemId") String clientId);

    // 发送登录手机验证码
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/sms/sendSmsForLogin.json")
    Observable<BaseModel<SendPhoneCodeModel>> sendPhoneCode(@Field("phone") String phone, @Field("deviceType") String deviceType, @Field("imgCode") String uuid,@Field("code") String inputCode,@Field("systemId") String systemId);

    // 手机验证码登录
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/usersLogin/loginForVerifyCode.json")
    Observable<LoginSuccessModel> phoneSmsLogin(@Field("phone") String phone, @Field("verifyCode") String vcode, @Field("systemId") String systemId,
                                                   @Field("deviceType") String deviceType, @Field("platformId") String platformId,
                                                   @Field("workId") String workId, @Field("workBranchId") String workBranchId,
                                                   @Field("departmentId") String departmentId, @Field("workExpertStudioId") String workExpertStudioId,
                                                   @Field("workGoodsPublishId") String workGoodsPublishId, @Field("recommendId") String recommendId,
                                                   @Field("code") String code,@Field("device") String deviceClientId, @Field("registerType") String registerType,
                                    @Field("deviceNo") String deviceNo);

    //验证手机图文验证码
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/usersLogin/updatePwdForVerifyCode.json")
    Observable<BaseModel<ValidateCodeModel>> validateImgTxtCode(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("code") String vid, @Field("systemId") String systemId, @Field("deviceType") String type);

    //修改用户信息
    @FormUrlEncoded
    @POST("/v438/user/newUser/updateUserInfo.json")
    Observable<BaseModel<ModifyUserInfoModel>> modifyPersonalData(@FieldMap Map<String, String> map);

    //修改问诊时间
    @FormUrlEncoded
    @POST("/v438/user/order/service/updateAppointmentTime.json")
    Observable<BaseModel> modifyAppointmentOrderTime(@Field("orderServiceId") String orderServiceId, @Field("appointmentTime") String appointmentTime, @Field("userId") String userId);

    //  提交意见反馈
    @FormUrlEncoded
    @POST("/v438/user/feedback/addFeedback.json")
    Observable<BaseModel> feedback(@Field("content") String contentText, @Field("url") String fileUrl);

    // 获取账户余额明细
    @FormUrlEncoded
    @POST("/v438/user/newTransaction/incomeBalanceDetail.json")
    Observable<BaseModel<BalanceModel.ResultBean>> getBalance(@Field("userId") String userId, @Field("operate") int operate, @Field("timeType") int timeType, @Field("p") int p, @Field("n") int n);

    // 上传头像
    @Multipart
    @POST("tools/resource/upload/picture.json")
    Observable<BaseModel<UploadHeadelModel>> uploadHeader(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    // 获取检查更新
    @FormUrlEncoded
    @POST("/v438/user/version/control/getVersion.json")
    Observable<BaseModel<UpdateModel>> update(@Field("targerDev") String deviceType, @Field("targerApp") String targerApp);

    // 获取用户信息
    @FormUrlEncoded
    @POST("/v438/user/newUser/getUserDetail.json")
    Observable<UserInfoModel> getUserInfo(@Field("userId") String userId);

    // 更新账号密码接口
    @FormUrlEncoded
    @POST("/v438/user/user/updatePwdForLogin.json")
    Observable<BaseModel> updatePwd(@Field("newPwd") String newPwd, @Field("force") String force, @Field("type") String type);

    // 未登录时忘记密码时更新密码接口
    @FormUrlEncoded
    @POST("/v438/user/user/updatePwdForUnLogin.json")
    Observable<BaseModel> updatePwdForUnLogin(@Field("newPwd") String newPwd, @Field("force") String force, @Field("type") String type,@Field("userId") String userId);

    // 获取评价标签
    @FormUrlEncoded
    @POST("/v438/user/order/evaluation/newGetOrderCommentTagList.json")
    Observable<BaseModel<List<EvaluationTagModel>>> getEvaluationTag(@Field("keyword") String keyword);

    // 获取当前账户优惠券数量
    @POST("/v438/user/act/client/coupons/getCouponsCountForStatus.json")
    Observable<BaseModel<MyCouponModel>> getMyCouponCount();

    // 获取指导服务评价标签
    @FormUrlEncoded
    @POST("/v438/user/order/service/getGuidanceAssessment.json")
    Observable<BaseModel<GuidanceAssessmentModel>> getGuidanceAssessment(@Field("orderQuestionId") String orderId, @Field("auditState") String s);

    // 我的订单
    // 获取我的问诊订单
    @FormUrlEncoded
    @POST("/v438/user/order/goods/ts/getUserWorkOrder.json")
    Observable<BaseModel<MyOrderModel>> getMyOrderList(@Field("state") String state, @Field("p") int p, @Field("n") String s);

    // 获取我的评价列表
    @FormUrlEncoded
    @POST("/v438/user/order/getUserEvaluat.json")
    Observable<BaseModel<EvaluationModel>> getMyEvaluationList(@Field("orderId") String orderId, @Field("userId") String userId, @Field("state") String state, @Field("p") int p, @Field("n") int n);

    // 获取我的优惠券列表
    @FormUrlEncoded
    @POST("/v438/user/act/client/coupons/getCouponsListByPage.json")
    Observable<BaseModel<CouponModel>> getMyCouponList(@Field("current") String current, @Field("size") String size, @Field("userId") String userId, @Field("status") String status, @Field("source") String source, @Field("cityName") String cityName);

    // 发送注销验证码
    @FormUrlEncoded
    @POST("/v438/user/usercenter/client/users/sms/sendSmsForCancellation.json")
    Observable<BaseModel<SendPhoneCodeModel>> sendSmsForCancellation(@Field("phone") String user_id, @Field("deviceType") String deviceType, @Field("imgCode") String uuid,@Field("code") String inputCode,@Field("systemId") String systemId);

    // 文件下载
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String fileUrl);

    // 获取我的远端会诊订单
    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/list.json")
    Observable<BaseModel<MyOrderRemoteGuidanceModel>> getMyOrderRemoteGuidance(@Field("userId") String userId, @Field("appType") String appType, @Field("schedule") String type,  @Field("p") int p);

    // 获取远端会诊订单详情
    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/detail.json")
    Observable<BaseModel<RemoteGuidanceOrderDetailsModel.ResultBean>> getRemoteGuidanceOrderDetails(@Field("orderId") String orderId, @Field("deviceType") String deviceType, @Field("userId") String userId);

    // 获取远端会诊后续跟踪服务列表
    @FormUrlEncoded
    @POST("/v438/user/follow/guest/diagnose/fm/getFollowGuestDiagnose.json")
    Observable<BaseModel<FollowUpModel.ResultBean>> getFollowUp(@Field("workId") String workId, @Field("userId") String userId, @Field("p") int p, @Field("n") int n);

    // 获取远端会诊后续跟踪服务详情
    @FormUrlEncoded
    @POST("/v438/user/follow/guest/scheme/fm/getFollowGuestSchemeDetail.json")
    Observable<BaseModel<FollowUpDetailsModel.ResultBean>> getFollowUpDetails(@Field("id") String id, @Field("followDiagnoseId") String followDiagnoseId, @Field("workId") String workId, @Field("userId") String userId);

    /**
     * Fetches guest information for one order, parsed as a BaseModel of OrderGuestInfoModel. Like
     * getGuidanceAssessment, it sends the caller's orderId argument under the field name
     * orderQuestionId.
     */
    @FormUrlEncoded
    @POST("/v438/user/order/service/getOrderGuestInfo.json")
    Observable<BaseModel<OrderGuestInfoModel>> getOrderGuestInfo(@Field("orderQuestionId") String orderId);
}
