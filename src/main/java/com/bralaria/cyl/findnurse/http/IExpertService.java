/*
 * Declares Retrofit endpoints for expert data: profile, micro-class heat, nickname and avatar
 * lookup, remote guidance price and a video guidance call. Each method returns an RxJava
 * Observable that sends its form-encoded POST only when subscribed.
 */
package com.bralaria.cyl.findnurse.http;

import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ExpertInfoModel;
import com.bralaria.cyl.findnurse.model.ExpertMicroClassModel;
import com.bralaria.cyl.findnurse.model.RemoteGuidanceModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * getNicknameAvatorByForeignId and videoGuidance return Observable<String>, so the scalars
 * converter hands back the raw response text for callers to parse. Paths that start with a slash
 * resolve against the host root of the base URL.
 */
public interface IExpertService {

    // 获取专家信息
    @FormUrlEncoded
    @POST("/v438/user/jpwork/expert/getWorkExpert.json")
    Observable<BaseModel<ExpertInfoModel>> getExpertInfo(@Field("workNurseId") String workId);

    // 获取专家微课热度
    @FormUrlEncoded
    @POST("/v438/user/workClassroom/getHeatByFive.json")
    Observable<BaseModel<ExpertMicroClassModel>> getExpertMicroClass(@Field("nurseId") String nurseId);

    // 通过tfid获取昵称和头像
    @FormUrlEncoded
    @POST("/v438/user/newUser/tfinfo.json")
    Observable<String> getNicknameAvatorByForeignId(@Field("tfid") String unionid);

    // 获取远端指导价格
    @FormUrlEncoded
    @POST("/v438/user/guidance/getGuidancePrice.json")
    Observable<BaseModel<RemoteGuidanceModel>> getRecommendRemoteGuidance(@Field("workNurseId") String nurseId);

    // 视频指导
    @FormUrlEncoded
    @POST("/v438/user/order/guidance/st/video/guidance.json")
    Observable<String> videoGuidance(@Field("orderId") String orderId, @Field("type") String type, @Field("roomId") String roomId, @Field("appType") String appType, @Field("userId") String userId);
}
