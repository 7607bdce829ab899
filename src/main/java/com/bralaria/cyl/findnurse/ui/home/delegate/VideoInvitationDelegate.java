/*
 * Runs one side of a one-to-one video call screen: it either answers an incoming invitation or,
 * when the intent's showType is 2, creates a signalling channel and invites the account given in
 * the accountid extra. initWidget binds the views and buttons and then calls setupNERtc, which
 * starts the RTC engine, reads the intent extras and begins the IM login. A successful login leads
 * to YunxinCr for showType 2; for an incoming call, the answer button calls joinChannel directly.
 * The NERtcCallback methods drive the rest: onUserJoined switches to the in-call layout and starts
 * a one-second timer, whose ticks go through mHandler to update the clock and end the call when
 * remainingTime runs out. Hang-up, remote leave, disconnect and time-out pass through talkTime or
 * videoGuidance before the activity finishes.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventCall;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.YunxinCustomInfoModel;
import com.bralaria.cyl.findnurse.model.YunxinLoginModel;
import com.bralaria.cyl.findnurse.ui.home.activity.VideoInvitationActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.google.gson.Gson;
import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.lava.nertc.sdk.NERtcParameters;
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo;
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo;
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig;
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.yunxin.lite.util.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The delegate registers itself as the engine callback in setupNERtc, so the overrides below run
 * as the other party joins, leaves or starts video, and as the connection drops.
 */
public class VideoInvitationDelegate extends BaseDelegate implements NERtcCallback {
    private LinearLayout invitationLl;//邀请布局
    private ImageView swapCameraIv;//视频切换摄像头
    private CircleCornerImageView headerImgIv;//对方头像
    private TextView nameTv;
    private TextView hangUpTv;//挂断
    private TextView receiveTv;//接听
    private NERtcVideoView nertc_remote, nertc_video;//视频接听
    private RelativeLayout rl_video_nurse, rl_video;//视频接听大布局,小窗口布局
    private RelativeLayout receivedRl;//视频接听布局
    private TextView receivedHangUpTv, durationTv;//视频接听挂断,时长
    /**
     * Set only in YunxinCr once the signalling channel is joined; the hang-up button reads it
     * together with accountid and invitedRequestId to cancel the outgoing invite.
     */
    private String ChannelId;
    private String accountid;//对方id
    /**
     * Built in YunxinCr as the current millisecond time followed by "_id", so a repeat invite in
     * the same session gets a new value.
     */
    private String invitedRequestId;//邀请ID，用来取消邀请
    private String requestId;//收到的邀请ID
    private LinearLayout ll_video_invitation_time;//计时时间剩余计时
    private TextView tv_video_invitation_time;//时间剩余
    private boolean isHangUp = false;//是否挂断
    /**
     * Incremented on the Timer thread by mTimerTask and read on the handler thread to format the
     * clock; second and minute roll over at 60.
     */
    private int hour = 0, minute = 0, second = 0;//计时时间
    /**
     * Holds seconds as a string from the remainingTime extra; mHandler subtracts elapsed seconds
     * from it, and when it is null or empty no countdown or automatic end happens.
     */
    private String remainingTime = "0";//剩余时间
    /**
     * Total elapsed seconds with no rollover; talkTime sends it multiplied by 1000, and skips the
     * request while it is still 0.
     */
    private int talktime = 0;
    /**
     * Guards the time-out branch in mHandler so the end toast, talkTime and sendCall run only on
     * the first tick where no time remains.
     */
    private boolean isTimeUp = false;//剩余时间已用完
    private int showType = 0;//显示类型，1：表示首次邀请。2：续时
    private String recordId;
    private String orderId;

    /**
     * Becomes true when either hang-up button is pressed; callers can check it to tell a user
     * hang-up from other ways of leaving.
     */
    public boolean isHangUp() {
        return isHangUp;
    }

    /**
     * accountid is read from the intent here, before setupNERtc, because the login that setupNERtc
     * starts can lead to YunxinCr, which invites that account.
     */
    @Override
    public void initWidget() {
        get(R.id.fl_video_invitation_top_tip).setPadding(0, UltimateBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        invitationLl = get(R.id.ll_video_invitation_received);
        headerImgIv = get(R.id.iv_video_invitation_header_img);
        nameTv = get(R.id.tv_video_invitation_name);
        hangUpTv = get(R.id.tv_video_invitation_hang_up);
        receiveTv = get(R.id.tv_video_invitation_answer);
        ll_video_invitation_time = get(R.id.ll_video_invitation_time);
        tv_video_invitation_time = get(R.id.tv_video_invitation_time);
        nertc_video = get(R.id.nertc_video);
        nertc_remote = get(R.id.nertc_remote);
        rl_video = get(R.id.rl_video);
        rl_video_nurse = get(R.id.rl_video_nurse);
        receivedRl = get(R.id.rl_video_received);
        receivedHangUpTv = get(R.id.tv_video_received_hang_up);
        durationTv = get(R.id.tv_video_received_duration);
        swapCameraIv = get(R.id.iv_video_received_swap_camera);
        /**
         *视频接听挂断监听
         */
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast("通话挂断");
                // The guidance end report also reports the used time; otherwise only the time is sent.
                if (getActivity().getIntent().getIntExtra("showType", 1) == 2 && !TextUtils.isEmpty(recordId)) {
                    videoGuidance("2");
                } else {
                    talkTime();
                }
                isHangUp = true;
                // The three values come from fields that YunxinCr fills, so on the outgoing path
                // this cancels the invite that was sent; the SDK result is only logged.
                InviteParamBuilder builder = new InviteParamBuilder(ChannelId, accountid, invitedRequestId);
                NIMClient.getService(SignallingService.class).cancelInvite(builder).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogUtils.dNormal("取消邀请成功 ：channelId = ");
                    }

                    @Override
                    public void onFailed(final int code) {
                        LogUtils.dNormal("取消邀请失败 ：code = " + code);
                    }

                    @Override
                    public void onException(final Throwable exception) {
                        LogUtils.dNormal("取消邀请异常 ：exception = " + exception);
                    }
                });
                // The channel is left before the engine is released, and the activity finishes
                // even if the cancel request has not completed yet.
                NERtcEx.getInstance().leaveChannel();
                NERtcEx.getInstance().release();
                getActivity().finish();
            }
        }, R.id.tv_video_received_hang_up);
        /**
         * 视频接听拒绝接听监听
         */
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 停止播放音频
                 * */
                VideoInvitationActivity.stopPlayMedia();
                ToastUtils.showToast("拒绝接听");
                isHangUp = true;
                // Rejecting uses the ChannelId, ToAccountId and RequestId extras of the received
                // invite, not the fields that YunxinCr fills.
                InviteParamBuilder builder = new InviteParamBuilder(getActivity().getIntent().getStringExtra("ChannelId"),
                        getActivity().getIntent().getStringExtra("ToAccountId"), getActivity().getIntent().getStringExtra("RequestId"));
                NIMClient.getService(SignallingService.class).rejectInvite(builder).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogUtils.dNormal("取消邀请成功 ：channelId = ");
                    }

                    @Override
                    public void onFailed(final int code) {
                        LogUtils.dNormal("取消邀请失败 ：code = " + code);
                    }

                    @Override
                    public void onException(final Throwable exception) {
                        LogUtils.dNormal("取消邀请异常 ：exception = " + exception);
                    }
                });
                NERtcEx.getInstance().leaveChannel();
                NERtcEx.getInstance().release();
                getActivity().finish();
            }
        }, R.id.tv_video_invitation_hang_up);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//接听
                /**
                 * 停止播放音频
                 * */
                VideoInvitationActivity.stopPlayMedia();
                // The account id that yunxinLogin stored is parsed with Long.valueOf, so answering
                // needs that value to be numeric; otherwise a NumberFormatException is thrown.
                joinChannel(Long.valueOf(SpUtils.keygetValue("YUNXIN_USER_ID")), getActivity().getIntent().getStringExtra("ChannelName"));
            }
        }, R.id.tv_video_invitation_answer);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//转换摄像头
                NERtcEx.getInstance().switchCamera();
            }
        }, R.id.iv_video_received_swap_camera);
        accountid = getActivity().getIntent().getStringExtra("accountid");
        /**
         * 初始化实时网络通话
         */
        setupNERtc();
    }

    /**
     * 初始化实时网络通话
     */
    private void setupNERtc() {
        // Default parameters are applied before init; option.logLevel is set to 3 as the engine's
        // log level.
        NERtcParameters parameters = new NERtcParameters();
        NERtcEx.getInstance().setParameters(parameters);
        NERtcOption option = new NERtcOption();
        option.logLevel = 3;
        try {
            // If the first init throws, the engine is released and init is tried once more; a
            // second failure shows a toast, finishes the activity and returns, so the extras are
            // not read and no login happens.
            NERtcEx.getInstance().init(MyApplication.mContext, "YOUR_NERTC_APP_KEY", this, option);
        } catch (Exception e) {
            NERtcEx.getInstance().release();
            try {
                NERtcEx.getInstance().init(MyApplication.mContext, "YOUR_NERTC_APP_KEY", this, option);
            } catch (Exception e1) {
                ToastUtils.showToast("SDK初始化失败");
                getActivity().finish();
                return;
            }
        }
        // setVideoConfig(true) passes camera position 1 to the engine before the audio profile is
        // set.
        setVideoConfig(true);
        setAudioProfile();
        // showType defaults to 1 when the extra is missing, which selects the incoming-call path
        // after login.
        showType = getActivity().getIntent().getIntExtra("showType", 1);
        remainingTime = getActivity().getIntent().getStringExtra("remainingTime");
        orderId = getActivity().getIntent().getStringExtra("orderId");
        yunxinLogin();//云信登录
    }

    /**
     * 登录云信
     */
    private void yunxinLogin() {
        // Asks the app server for this user's IM account id and token, stores both, and then logs
        // in to the IM SDK with them.
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).getUsersYunxinByUserId(SpUtils.getUserID(), SpUtils.keygetValue("USER_NICKNAME"))
                .compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BasesModel<YunxinLoginModel>>(getActivity(), false) {
            @Override
            public void onNext(final BasesModel<YunxinLoginModel> model) {
                // A non-success result code goes to the base subscriber's onNext, and no IM login
                // is attempted.
                if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                    SpUtils.keyputValue("YUNXIN_USER_ID", model.result.id);
                    SpUtils.keyputValue("YUNXIN_USER_TOKEN", model.result.token);
                    // The SDK login is started from the UI thread; its callback decides what
                    // happens next from showType.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginInfo info = new LoginInfo(SpUtils.keygetValue("YUNXIN_USER_ID"), SpUtils.keygetValue("YUNXIN_USER_TOKEN"));
                            RequestCallback<LoginInfo> callback =
                                    new RequestCallback<LoginInfo>() {
                                        @Override
                                        public void onSuccess(LoginInfo param) {
                                            LogUtils.dNormal("onSuccess===" + param.getAccount());
                                            // For showType 2 a channel is created and the invite
                                            // is sent. For showType 1 only requestId is copied
                                            // from the intent, and the call waits for the user to
                                            // press answer.
                                            if (showType == 2) {//续时
                                                YunxinCr();
                                            } else if (showType == 1) {//开始邀请
                                                requestId = VideoInvitationDelegate.this.getActivity().getIntent().getStringExtra("requestId");
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            LogUtils.dNormal("onFailed===" + code);
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            LogUtils.dNormal("onException===" + exception.getMessage());
                                        }
                                    };
                            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
                        }
                    });
                } else {
                    super.onNext(model);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed server request releases the RTC engine and closes the screen, since no
                // call can be set up without the IM account.
                super.onError(e);
                NERtcEx.getInstance().release();
                VideoInvitationDelegate.this.getActivity().finish();
            }
        });
    }


    /***
     * 创建加入房间
     */
    public void YunxinCr() {
        // 自定义频道名称
        // 频道名只能包含数字、字母、下划线
        // 必须是唯一的，不能与现有会议号重复
        String channelName = SpUtils.getUserID() + CodeUtils.dateTimeMillis();
        // The channel name is the user id followed by CodeUtils.dateTimeMillis(), so it changes
        // each time YunxinCr runs. Code 200 from create leads to a join of that channel, and any
        // other code is only logged.
        NIMClient.getService(SignallingService.class).create(ChannelType.CUSTOM, channelName, "").setCallback(new RequestCallbackWrapper<ChannelBaseInfo>() {
            @Override
            public void onResult(int code, ChannelBaseInfo result, Throwable exception) {
                if (code == 200) {
                    LogUtils.dNormal("房间创建成功");
                    // 创建原因扩展自定义信息，可以备份存储一些用于业务扩展
                    String ext = "";
                    // 自己加入生成的房间
                    // openId 字段为客户自己业务ID
                    long openId = System.nanoTime();
                    // 是否做多端同步
                    boolean specifyOpen = false;
                    // 加入房间
                    NIMClient.getService(SignallingService.class).join(result.getChannelId(), openId, ext, specifyOpen)
                            .setCallback(new RequestCallbackWrapper<ChannelFullInfo>() {
                                @Override
                                public void onResult(int code, ChannelFullInfo result, Throwable exception) {
                                    // After a successful signalling join, the RTC channel with the
                                    // same name is joined first, and then the invite is sent to
                                    // accountid.
                                    if (code == 200) {
                                        LogUtils.dNormal("加入房间成功===" + result.getChannelName() + "getChannelId===" + result.getChannelId());
                                        joinChannel(Long.valueOf(SpUtils.keygetValue("YUNXIN_USER_ID")), result.getChannelName());
                                        invitedRequestId = System.currentTimeMillis() + "_id";
                                        // 必填的唯一标识
                                        LogUtils.dNormal("getChannelId===" + result.getChannelId() + "+++accountid===" + accountid + "+++invitedRequestId===" + invitedRequestId);
                                        ChannelId = result.getChannelId();
                                        InviteParamBuilder builder = new InviteParamBuilder(result.getChannelId(), accountid, invitedRequestId);
                                        // 可以选填额外信息，对方可以通过 onReceiveInvite 回调获取这些信息
                                        // 在自定义信息放入 channelId ，便于接收方处理拒绝逻辑
                                        YunxinCustomInfoModel yunxinCustomInfoModel = new YunxinCustomInfoModel();
                                        yunxinCustomInfoModel.ChannelId = result.getChannelId();
                                        yunxinCustomInfoModel.ChannelName = result.getChannelName();
                                        yunxinCustomInfoModel.WorkExpertName = SpUtils.keygetValue("USER_NICKNAME");
                                        yunxinCustomInfoModel.WorkExpertUrl = SpUtils.keygetValue("USER_HEADER_IMG");
                                        yunxinCustomInfoModel.AccountId = SpUtils.keygetValue("YUNXIN_USER_ID");
                                        yunxinCustomInfoModel.orderId = getActivity().getIntent().getStringExtra("orderId");
                                        yunxinCustomInfoModel.title = getActivity().getIntent().getStringExtra("title");
                                        yunxinCustomInfoModel.remainingTime = remainingTime;
                                        // The invite's custom info is this model serialised with
                                        // Gson, carrying the channel id and name, caller nickname,
                                        // avatar, account id, order id, title and remainingTime
                                        // for the receiver.
                                        builder.customInfo(new Gson().toJson(yunxinCustomInfoModel));
                                        // offlineEnabled is turned on for this invite before it is
                                        // sent.
                                        builder.offlineEnabled(true);
                                        NIMClient.getService(SignallingService.class).invite(builder).setCallback(new RequestCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void param) {
                                                LogUtils.dNormal("邀请成功 ：channelId = " + result.getChannelId() + ", requestId = " + invitedRequestId);
                                            }

                                            @Override
                                            public void onFailed(final int code) {
                                                LogUtils.dNormal("邀请失败 ：code = " + code);
                                            }

                                            @Override
                                            public void onException(final Throwable exception) {
                                                LogUtils.dNormal("邀请异常 ：exception = " + exception);
                                            }
                                        });
                                    } else if (code == 10407) {
                                        // Code 10407 is only logged as already being in the room;
                                        // no RTC join or invite follows in this case.
                                        LogUtils.dNormal("已经在房间中");
                                    } else {
                                        LogUtils.dNormal("加入房间失败 code=" + code);
                                    }
                                }
                            });
                } else {
                    LogUtils.dNormal("创建房间失败");
                }
            }
        });
    }

    /**
     * 加入视频频道
     **/
    private void joinChannel(long accid, String channelName) {
        // 开启视频采集以及发送
        NERtcEx.getInstance().enableLocalAudio(true);
        // Local audio and main-stream video are enabled before the join, so capture is on when the
        // channel is entered.
        NERtcEx.getInstance().enableLocalVideo(NERtcVideoStreamType.kNERtcVideoStreamTypeMain, true);
        // The same method serves both paths: the answer button passes the ChannelName extra, and
        // YunxinCr passes the name of the channel it created.
        NERtcEx.getInstance().joinChannel("", channelName, accid);
    }

    /**
     * 配置本地视频显示信息
     */
    public void setupLocal() {
        // nertc_video is put on the media overlay layer, given scaling type 1 and bound as the
        // local canvas, and then the main-stream preview starts.
        nertc_video.setZOrderMediaOverlay(true);
        nertc_video.setScalingType(1);
        NERtcEx.getInstance().setupLocalVideoCanvas(nertc_video);
        NERtcEx.getInstance().startVideoPreview(NERtcVideoStreamType.kNERtcVideoStreamTypeMain);
    }


    /**
     * 视频发送配置信息
     */
    public void setVideoConfig(boolean isopen) {
        // true selects camera position 1 and false selects position 0. The encoder config is then
        // set with crop mode 1, the default frame rate, profile 4, and a preference for keeping
        // the frame rate.
        if (isopen) {
            NERtcEx.getInstance().switchCameraWithPosition(1);
        } else {
            NERtcEx.getInstance().switchCameraWithPosition(0);
        }
        NERtcVideoConfig config = new NERtcVideoConfig();
        config.videoCropMode = 1;
        config.frameRate = NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_DEFAULT;
        config.videoProfile = 4;
        config.degradationPrefer = NERtcEncodeConfig.NERtcDegradationPreference.DEGRADATION_MAINTAIN_FRAMERATE;
        NERtcEx.getInstance().setLocalVideoConfig(config);
    }

    /**
     * 设置音频Profile
     */
    public void setAudioProfile() {
        // Passes profile 6 and scenario 2 to the engine.
        NERtcEx.getInstance().setAudioProfile(6, 2);
    }

    /**
     * 视频接听时长
     */
    private Timer mTimer = new Timer();
    /**
     * Runs once a second after onUserJoined schedules it. It counts only while durationTv is
     * visible, and it posts message 0 to mHandler so the views are updated off the Timer thread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (durationTv.getVisibility() == View.VISIBLE) {
                second++;
                talktime++;
                // Example: at 00:00:59 the next tick makes second 60, which resets it to 0 and
                // raises minute to 1, giving 00:01:00; minute rolls into hour the same way at 60.
                if (second >= 60) {
                    second = 0;
                    minute += 1;
                }
                if (minute >= 60) {
                    hour += 1;
                    minute = 0;
                }
                mHandler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * 停止计时
     */
    public void stopTimer() {
        // Both Timer and TimerTask are cancelled and set to null, so this should run once, and
        // only after onUserJoined has used them.
        mTimer.cancel();
        mTimer = null;
        mTimerTask.cancel();
        mTimerTask = null;
    }

    /**
     * 时间变化监听
     */
    private Handler mHandler = new Handler() {
        // The handler is built with the no-argument constructor, so messages run on the Looper of
        // the thread that constructs the delegate.
        @Override
        public void handleMessage(Message msg) {
            durationTv.setVisibility(View.VISIBLE);
            durationTv.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            if (!TextUtils.isEmpty(remainingTime)) {
                // Example: remainingTime "3600" at 00:58:30 gives time 3510 and sheng 90. Because
                // 90 is at most 120, the remaining-time bar shows "01:30"; above 120 the bar is
                // hidden.
                int time = hour * 3600 + minute * 60 + second;
                int sheng = Integer.parseInt(remainingTime) - time;
                if (sheng <= 120) {
                    ll_video_invitation_time.setVisibility(View.VISIBLE);
                    tv_video_invitation_time.setText(String.format("%02d:%02d", sheng / 60, sheng % 60));
                } else {
                    ll_video_invitation_time.setVisibility(View.GONE);
                }
                // The call ends once, on the first tick where no time remains. The used time is
                // reported before sendCall finishes the
                // activity.
                if (sheng <= 0 && !isTimeUp) {
                    isTimeUp = true;
                    ToastUtils.showToast("通话结束");
                    talkTime();
                    sendCall();
                }
            }
        }
    };


    /**
     * 是否接受邀请
     */
    public int receivedInvitation() {
        // The invitation layout is hidden in onUserJoined, so this returns 1 until the other party
        // joins and 2 after that.
        if (invitationLl.getVisibility() == View.VISIBLE) {
            return 1;//还在接收邀请
        } else {
            return 2;//已经通话
        }

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_video_invitation;
    }


    @Override
    public void onJoinChannel(int i, long l, long l1, long l2) {
        // Only logged; the UI switches when the remote user joins, not when this client joins.
        LogUtils.dNormal("onJoinChannel===i" + i + "l" + l + "l1" + l1 + "l2" + l2);
    }

    @Override
    public void onLeaveChannel(int i) {
        LogUtils.dNormal("onLeaveChannel===i" + i);
    }

    @Override
    public void onUserJoined(long l) {
        LogUtils.dNormal("onUserJoined===l" + l);
        // The remote user is drawn in nertc_video, and that view is hidden until rl_video is made
        // visible a few lines below.
        NERtcEx.getInstance().setupRemoteVideoCanvas(nertc_video, l);
        // The remote user id becomes recordId, which also turns on the videoGuidance reports for
        // showType 2.
        recordId = "" + l;
        videoGuidance("1");
        rl_video.setVisibility(View.VISIBLE);
        receivedRl.setVisibility(View.VISIBLE);
        rl_video_nurse.setVisibility(View.GONE);
        invitationLl.setVisibility(View.GONE);
        swapCameraIv.setVisibility(View.VISIBLE);
        durationTv.setVisibility(View.VISIBLE);
        // Starts the one-second tick; durationTv is made visible just before, because mTimerTask
        // counts only while it is visible.
        mTimer.schedule(mTimerTask, 1000, 1000);
        // The local preview on nertc_video is stopped, and the local canvas moves to nertc_remote,
        // because nertc_video now shows the remote stream.
        NERtcEx.getInstance().stopVideoPreview(NERtcVideoStreamType.kNERtcVideoStreamTypeMain);
        NERtcEx.getInstance().setupLocalVideoCanvas(nertc_remote);
    }

    /**
     * This overload has an empty body, so it does not change the UI.
     */
    @Override
    public void onUserJoined(final long l, final NERtcUserJoinExtraInfo nertcUserJoinExtraInfo) {

    }

    @Override
    public void onUserLeave(long l, int i) {
        LogUtils.dNormal("onUserLeave===l" + l + "i" + i);
        // The remote side leaving ends the call here through textNERtcEx.
        ToastUtils.showToast("对方挂断");
        textNERtcEx();
    }

    @Override
    public void onUserLeave(final long l, final int i, final NERtcUserLeaveExtraInfo nertcUserLeaveExtraInfo) {

    }

    @Override
    public void onUserAudioStart(long l) {
        LogUtils.dNormal("onUserAudioStart===l" + l);

    }

    @Override
    public void onUserAudioStop(long l) {
        LogUtils.dNormal("onUserAudioStop===l" + l);
    }

    @Override
    public void onUserVideoStart(long l, int i) {
        LogUtils.dNormal("onUserVideoStart===l" + l + "i" + i);
        // Subscribes to the high-quality stream of each remote user whose video starts.
        NERtcEx.getInstance().subscribeRemoteVideoStream(l, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true);
    }

    @Override
    public void onUserVideoStop(long l) {
        LogUtils.dNormal("onUserVideoStop===l" + l);
    }

    @Override
    public void onDisconnect(int i) {
        // A lost connection reports the guidance end, then leaves the channel, releases the engine
        // and closes the screen.
        ToastUtils.showToast("网络连接中断");
        videoGuidance("2");
        NERtcEx.getInstance().leaveChannel();
        NERtcEx.getInstance().release();
        getActivity().finish();
    }

    @Override
    public void onClientRoleChange(int i, int i1) {
        LogUtils.dNormal("onClientRoleChange===i" + i + "i1" + i1);
    }

    /**
     * Sends the guidance-end report and tears down the call in the same order as onDisconnect.
     */
    public void textNERtcEx() {
        videoGuidance("2");
        NERtcEx.getInstance().leaveChannel();
        NERtcEx.getInstance().release();
        getActivity().finish();
    }

    /**
     * @annotation 音视频引导
     * @params type 视频引导类型(1->音频引导开始 2->音频引导结束)
     * @params recordId 音视频ID
     * @params callType  1->视频
     **/
    private void videoGuidance(String type) {
        // Reports only for showType 2 once recordId is set. It calls talkTime first, so the used
        // time goes out with both the start and the end report, and it ignores the server reply
        // and errors.
        if (getActivity().getIntent().getIntExtra("showType", 1) == 2 && !TextUtils.isEmpty(recordId)) {
            talkTime();
            IApiWrapper.getExpertService()
                    .videoGuidance(getActivity().getIntent().getStringExtra("orderId"), type, recordId, "1", SpUtils.getUserID())
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<String>(getActivity()) {
                        @Override
                        public void onNext(String model) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }


    }

    /**
     * 刷新数据
     */
    public void sendCall() {
        // Posts an EventCall with Code 1 on the default EventBus so subscribers can refresh, then
        // closes the screen.
        EventCall eventRefresh = new EventCall();
        eventRefresh.Code = 1;
        EventBus.getDefault().post(eventRefresh);
        getActivity().finish();
    }

    /**
     * 通话时长统计
     */
    public void talkTime() {
        // Example: talktime 90 sends "90000" with orderId. A result code of "1" finishes the
        // activity, and other codes go to the base subscriber.
        if (talktime != 0) {
            IApiWrapper.getApiService().orderGuidanceUsedTime(orderId, "" + (talktime * 1000)).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel>(getActivity(), true) {
                @Override
                public void onNext(BaseModel model) {
                    if (model.resultcode.equals("1")) {
                        VideoInvitationDelegate.this.getActivity().finish();
                    } else {
                        super.onNext(model);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

            });
        }

    }
}
