/*
 * Shows a full-screen video call invitation, either as the caller (showType 1, with a looping
 * ringtone and the other party's photo and name) or as the invitee, using extras that the static
 * open method puts into the Intent. onCreate checks camera and microphone permissions, asks for
 * both through a dialog and RxPermissions if either is missing, registers with EventBus and turns
 * the speakerphone on. The ringtone player is held in a static field so stopPlayMedia can silence
 * it without an instance. onDestroy picks a toast from the delegate's hang-up state, stops the
 * delegate's timer and unregisters from EventBus.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventSignalling;
import com.bralaria.cyl.findnurse.ui.home.delegate.VideoInvitationDelegate;
import com.bralaria.cyl.findnurse.utils.AudioUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoInvitationActivity extends BaseActivityPresenter<VideoInvitationDelegate> {
    private DialogPermissions dialogPermissions;
    /**
     * Name and image URL of the other party, read from extras in onCreate and shown in whichever
     * view showType selects.
     */
    private String WorkExpertName;
    private String WorkExpertUrl;

    /**
     * Static so stopPlayMedia can reach the ringtone without a reference to the activity; it is
     * null when no ringtone could be created or after it has been stopped and released.
     */
    private static MediaPlayer mMediaPlayer;
    private TextView tv_video_received_nusername;
    private ImageView iv_video_received_nusericon;
    private HeadsetReceiver headsetReceiver;

    @Override
    protected Class<VideoInvitationDelegate> getDelegateClass() {
        return VideoInvitationDelegate.class;
    }

    /**
     * Packs the call details into extras keyed by fixed strings, so any reader must match them
     * exactly, including the capitalised ChannelName, ChannelId and ToAccountId;
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an activity.
     */
    public static void open(Context context, int showType, String title, String orderId,
                            String remainingTime, String WorkExpertName, String WorkExpertUrl, String channelName, String channelId, String toAccountID, String requestId, String accountid) {
        Intent intent = new Intent(context, VideoInvitationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", showType);
        intent.putExtra("title", title);
        intent.putExtra("orderId", orderId);
        intent.putExtra("WorkExpertName", WorkExpertName);
        intent.putExtra("WorkExpertUrl", WorkExpertUrl);
        intent.putExtra("remainingTime", remainingTime);
        intent.putExtra("requestId", requestId);
        intent.putExtra("accountid", accountid);
        intent.putExtra("ChannelName", channelName);
        intent.putExtra("ChannelId", channelId);
        intent.putExtra("ToAccountId", toAccountID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioUtils.newInstance(this).changeToSpeaker();
        // Both permissions must already be granted to skip the request; if either one is missing,
        // requestCallPhone asks for both together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initSurface();
        } else {
            requestCallPhone();
        }
        // Registered here and unregistered in onDestroy, so EventSignalling reaches this screen
        // only while it exists.
        EventBus.getDefault().register(this);

        new UltimateBarUtils(this).setFullScreen();
        TextView tv_video_invitation_title = (TextView) viewDelegate.get(R.id.tv_video_invitation_title);
        // Falls back to 1, the caller view, when the extra is absent; any other value gives the
        // invitee view.
        int showtype = getIntent().getIntExtra("showType", 1);//1即主动拨号
        WorkExpertName = getIntent().getStringExtra("WorkExpertName");
        WorkExpertUrl = getIntent().getStringExtra("WorkExpertUrl");
        // After these calls the caller view ends with ll_video_invitation_received shown and both
        // rl_video_received and rl_video_nurse hidden, since the later GONE overrides the earlier
        // VISIBLE.
        if (showtype == 1) {//拨号者视图
            initMediaPlayer();//拨号时播放拨号铃声
            ImageView imageView = findViewById(R.id.iv_video_invitation_header_img);
            GlideUtils.loadDefaultImage(this,WorkExpertUrl,imageView);
            TextView textView = findViewById(R.id.tv_video_invitation_name);
            textView.setText(WorkExpertName);
            tv_video_invitation_title.setText(getIntent().getStringExtra("title"));
            viewDelegate.get(R.id.rl_video_received).setVisibility(View.VISIBLE);
            viewDelegate.get(R.id.ll_video_invitation_received).setVisibility(View.VISIBLE);
            viewDelegate.get(R.id.rl_video_received).setVisibility(View.GONE);
            viewDelegate.get(R.id.rl_video_nurse).setVisibility(View.GONE);

        } else {//受邀者视图
            // After these calls the invitee view ends with rl_video_received and rl_video_nurse
            // shown and ll_video_invitation_received hidden, the reverse of the caller view.
            tv_video_invitation_title.setText(getIntent().getStringExtra("title"));
            iv_video_received_nusericon = (ImageView) viewDelegate.get(R.id.iv_video_received_nusericon);
            tv_video_received_nusername = (TextView) viewDelegate.get(R.id.tv_video_received_nusername);
            GlideUtils.loadAvatar(this, WorkExpertUrl, iv_video_received_nusericon);
            tv_video_received_nusername.setText(WorkExpertName);
            tv_video_invitation_title.setText(getIntent().getStringExtra("title"));
            viewDelegate.get(R.id.rl_video_received).setVisibility(View.GONE);
            viewDelegate.get(R.id.ll_video_invitation_received).setVisibility(View.GONE);

            viewDelegate.get(R.id.rl_video_received).setVisibility(View.VISIBLE);
            viewDelegate.get(R.id.rl_video_nurse).setVisibility(View.VISIBLE);
        }
        statisticsUtils.Statistics("VideoInvitationActivity");
        behaviorUtils.behavior("video_invitation", null);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Plays the default ringtone in a loop; when no ringtone is set or MediaPlayer.create fails,
     * it returns early and mMediaPlayer stays null, which is why every later use checks it first.
     */
    private void initMediaPlayer() {
        // With no default ringtone (silent) the Uri is null, which MediaPlayer.create rejects.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        mMediaPlayer = ringtone == null ? null : MediaPlayer.create(this, ringtone);
        if (mMediaPlayer == null) {
            return;
        }
        // Looping keeps the ring going until stopPlayMedia stops it.
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    /**
     * 停止播放铃声
     */
    public static void stopPlayMedia() {
        // Acts only while the ringtone is playing; it then stops and releases the player and
        // clears the field, so a second call does nothing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // isHangUp tells whether this side ended the call; in that case no toast is shown.
        if (viewDelegate.isHangUp()) {//主动挂断
        } else {//被动挂断
            // A code of 1 from the delegate means the other party refused, so the ringtone is
            // stopped and a refusal toast shown; any other code shows a call-ended toast.
            int code = viewDelegate.receivedInvitation();
            if (code == 1) {
                stopPlayMedia();
                ToastUtils.showToast("对方拒绝");
            } else {
                ToastUtils.showToast("通话挂断");
            }
        }
        viewDelegate.stopTimer();//停止定时器
        // Unregistered before super.onDestroy so no EventSignalling is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 监听耳机广播（耳机和手机的切换）
     */
    class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks hasExtra first, so a broadcast without a state extra is ignored.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                // state 为 0，表示拔出; 为 1，表示插入
            }
        }
    }

    /**
     * 屏蔽物理返回键
     */
    @Override
    public void onBackPressed() {

    }

    private static final int PERMISSION_AUDIO_CAMERA = 514;

    /**
     * Shows the explanation dialog first, then requests microphone and camera together.
     */
    private void requestCallPhone() {//动态获取麦克风、摄像头权限
        dialogPermissions = new DialogPermissions("金牌护士需要申请麦克风、摄像头权限", "金牌护士需要申请麦克风、摄像头权限，以便您能够通过麦克风和摄像头完成音视频通话场景；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one combined Boolean for both permissions, true only when both are
        // granted.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // When granted, the surface is set up; otherwise a dialog offers to open the
                // system permission settings page.
                if (aBoolean) {
                    initSurface();
                } else {
                    DialogAuthority dialogAuthority = new DialogAuthority("麦克风、摄像头", "去设置", new DialogAuthority.DialogCommentInterfaca() {//跳转至系统设置权限设置界面
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(VideoInvitationActivity.this).jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                // The explanation dialog is dismissed only when the request stream completes,
                // after onNext has handled the result.
                dialogPermissions.dismiss();
            }
        });
    }

    /**
     * @param rerequestPer true 再次请求权限 false 申请用户获取权限界面
     */
    private void permissionExplain(final boolean rerequestPer) {//权限说明
        // On confirm, a true rerequestPer runs the permission request again, while false opens the
        // app's permission settings page instead.
        DialogComment dialogComment = new DialogComment(UIUtils.getIdString(R.string.permission_camera_audio), new DialogComment.DialogCommentInterfaca() {
            @Override
            public void onConfirmListener() {
                if (rerequestPer) {//再次请求一下权限
                    requestCallPhone();
                } else {
                    new PermissionSettingPageUtils(VideoInvitationActivity.this).jumpPermissionPage();
                }
            }
        });
        dialogComment.showDialog(getSupportFragmentManager(), "permisison_ease_audio_camera_tip");
    }

    /**
     * Runs on the main thread, so the toast and the delegate call can touch the UI; only code 1,
     * the other party refusing, is handled and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventSignalling(EventSignalling eventSignalling) {
        if (eventSignalling.code == 1) {
            ToastUtils.showToast("对方拒绝");
            viewDelegate.textNERtcEx();
        }
    }


    private void initSurface() {

    }
}
