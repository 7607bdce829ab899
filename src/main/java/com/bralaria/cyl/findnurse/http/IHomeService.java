/*
 * Declares Retrofit endpoints for the home screen and message center: home page data, city list,
 * recommended classes and experts, and message lists. It also covers deleting messages, marking
 * them read and binding a hospital. Every call is a form-encoded POST except getCityList and
 * getHomeRecommendExpert, which are GETs with no parameters. Each call is a lazy Observable that
 * runs only when subscribed.
 */
package com.bralaria.cyl.findnurse.http;

import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ExpertModel;
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.model.MessageCenterDataModel;
import com.bralaria.cyl.findnurse.model.MessageClassifyModel;
import com.bralaria.cyl.findnurse.model.StudioClassroomListModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface IHomeService {

    // 首页相关接口
    // 获取首页消息分类数据
    @FormUrlEncoded
    @POST("/v438/user/push/log/getPushLogList.json")
    Observable<BaseModel<List<MessageClassifyModel>>> getMessageCenterList(@Field("userId") String userId, @Field("terminal") String terminal, @Field("category") String category, @Field("messageType") String messageType, @Field("platform") String platform, @Field("p") int p);

    // 获取首页数据
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/appIndex.json")
    Observable<HomeModel> getHomeInfo(@Field("deviceType") String deviceType, @Field("cityName") String cityName, @Field("userLat") String userLat, @Field("userLon") String userLon, @Field("userId") String userId,@Field("platformId") String platformId);

    // 获取首页消息列表
    @FormUrlEncoded
    @POST("/v438/user/push/log/pushLogList.json")
    Observable<BaseModel<MessageCenterDataModel>> getMessageCenterData(@Field("userId") String userId, @Field("terminal") String terminal, @Field("platform") String platform);

    // 获取首页城市列表
    @GET("/v438/user/app/user/cityListAll.json")
    Observable<String> getCityList();

    // 获取首页推荐微课模块
    @FormUrlEncoded
    @POST("/v438/user/jphsApp/getRecommendClassroom.json")
    Observable<BaseModel<StudioClassroomListModel>> getHomeMicroClass(@Field("device") String device, @Field("p") String p, @Field("n") String n);

    // 获取首页推荐专家列表
    @GET("/v438/user/jpwork/expert/workExpertRecommend.json")
    Observable<BaseModel<ExpertModel>> getHomeRecommendExpert();

    // 信息中心删除聊天信息
    @FormUrlEncoded
    @POST("/v438/user/push/log/deletePushLog.json")
    Observable<BaseModel> deleteMessage(@Field("userId") String userId, @Field("logId") String id);

    // 绑定医院
    @FormUrlEncoded
    @POST("/v438/user/app/user/bingingWork.json")
    Observable<BaseModel> bindHospital(@Field("workId") String workId, @Field("userId") String unionid, @Field("wrId") String wrId, @Field("wco") String wco);

    // 信息中心，标记已读
    @FormUrlEncoded
    @POST("/v438/user/push/log/signToRead.json")
    Observable<BaseModel> signToRead(@Field("userId") String userId, @Field("id") String id, @Field("category") String category, @Field("terminal") String terminal, @Field("messageType") String messageType);
}
