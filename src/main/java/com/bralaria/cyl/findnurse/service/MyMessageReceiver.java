/*
 * Handles push events delivered through the Alibaba Cloud push SDK's MessageReceiver callbacks.
 * onNotification posts an event, shows the app's own local notification (built by getNotification
 * on one fixed channel and ID), and for types 21 or 22 removes the push alias, opens a logout page
 * and calls exitAppLogin. onNotificationOpened parses the extra JSON string and, based on its
 * "type" value, opens an activity, views a URI or removes the alias. The remaining callbacks only
 * log.
 */
package com.bralaria.cyl.findnurse.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.MessageCenterActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MessageCenterDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageReceiver extends MessageReceiver {

    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";
    /**
     * Reassigned from the context on every onNotification call and used only there to create the
     * channel.
     */
    private NotificationManager notificationManager;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtils.dNormal("Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);

        // Posts a plain String event, so only EventBus subscribers that take a String receive it;
        // it is sent before any type check, so every notification triggers it.
        EventBus.getDefault().post("initMessage");

        //判断当前版本大于等于8.0
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification is not shown unless its channel exists. The ID
        // "2222" must match the one set in getNotification. Creating a channel that already exists
        // does not add a second one, so repeating this on each notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            NotificationChannel channel = new NotificationChannel("2222","金牌护士", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Only the summary reaches the notification; the title is always the fixed app name.
        // Because the notification ID is always 2222, each new notification replaces the previous
        // one instead of stacking.
        NotificationManagerCompat.from(MyApplication.mContext).notify(2222,getNotification(summary));
        //扩展字段
        String actionType;
        // A missing "type" key becomes an empty string, so the whole type-specific block below is
        // skipped.
        if(extraMap.containsKey("type")){
            actionType = extraMap.get("type");
        }else {
            actionType = "";
        }
        if(!TextUtils.isEmpty(actionType)){
            if("21".equals(actionType) || "22".equals(actionType)){
                LogUtils.dNormal("退出登录删除别名成功");
                PushServiceFactory.getCloudPushService().removeAlias(SpUtils.getUserID(), new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.dNormal("退出登录删除别名成功");
                    }
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        LogUtils.dNormal("退出登录删除别名失败 " +  errorCode + "  " + errorMessage);
                    }
                });

                Intent intent = new Intent(context, WebViewActivity.class);
                // Builds an OpenID Connect end-session request from the stored endpoint, passing
                // the stored ID token as the hint and an app-scheme address as the post-logout
                // redirect.
                intent.putExtra("WEB_URL", SpUtils.keygetValue("end_session_endpoint") + "?id_token_hint=" + SpUtils.getIdToken() + "&post_logout_redirect_uri=goldnurse://mx:8899/endsession");
                // NEW_TASK is needed because a receiver context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);

                AppUtils.exitAppLogin(context);
            }
            // TextUtils.isEmpty also covers a missing key (null). The toast is shown for any
            // non-empty type, not only types 21 and 22.
            if(!TextUtils.isEmpty(extraMap.get("msg"))){
                ToastUtils.showToast(extraMap.get("msg"));
            }

        }
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtils.dNormal("onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }


    @Override
    public void onNotificationOpened(Context context, String s, String s1, String s2) {
        LogUtils.dNormal("onNotificationOpened, title: " + s + ", summary: " + s1 + ", extraMap:" + s2);
        String actionType;
        String orderId;
        JSONObject extObj = null;
        // If s2 is not valid JSON or has no "type", actionType becomes empty and no branch below
        // runs. So extObj is non-null whenever a branch reads it.
        try {
            extObj = new JSONObject(s2);
            actionType = extObj.getString("type");
            // orderId is only read once the type has been parsed
            try {
                // Kept in a separate try so that a missing orderId yields "" without discarding an
                // already parsed type.
                orderId = extObj.getString("orderId");
            } catch (JSONException e) {
                orderId = "";
            }
        } catch (JSONException e) {
            actionType = "";
            orderId = "";
        }
        if(!TextUtils.isEmpty(actionType)) {
            // Any type starting with "h" is treated as a URI and handed to whichever app handles
            // ACTION_VIEW for it, instead of being matched against the numeric codes.
            if (actionType.startsWith("h")) {
                Intent notificationIntent = new Intent();
                // 指定启动页面
                notificationIntent.setAction(Intent.ACTION_VIEW);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                Uri uri = Uri.parse(actionType);
                // 指定Action页面打开
                notificationIntent.setData(uri);
                context.startActivity(notificationIntent);
            } else if ("10".equals(actionType)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("21".equals(actionType)) {
                // Unlike the type 21 path in onNotification, this only removes the alias; no
                // screen is opened and no logout is performed.
                LogUtils.dNormal("onNotificationOpened21");
                PushServiceFactory.getCloudPushService().removeAlias(SpUtils.getUserID(), new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.eNormal("sssssssss", "退出登录删除别名成功");
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        LogUtils.eNormal("sssssssss", "退出登录删除别名失败 " + s + "  " + s1);
                    }
                });
            } else if ("12".equals(actionType)) {
                Intent intent = new Intent(context, MessageCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("13".equals(actionType)) {
                LogUtils.dNormal("13.equals(type)");
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // optString returns "" for a missing key, giving the same value as the orderId
                // variable parsed above.
                intent.putExtra("orderId", extObj.optString("orderId"));
                context.startActivity(intent);
            } else if ("14".equals(actionType)) {
                //14	公告、通知消息
                Intent intent = new Intent(context, MessageCenterDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // optLong yields 0 when "createTime_Long" is absent.
                intent.putExtra("time", extObj.optLong("createTime_Long"));

                String str = extObj.optString("messageType");
                // Only messageType "1" or "3" sets msgType; any other value leaves the extra
                // unset.
                if ("1".equals(str)) {
                    intent.putExtra("msgType", "公告");
                } else if ("3".equals(str)) {
                    intent.putExtra("msgType", "通知");
                }
                // optInt returns 0 when "contentType" is absent, which selects the "url" field.
                // For example, contentType 1 passes the "content" text as the url extra, while 0
                // or 2 passes the "url" field. The raw number is also forwarded as loadType.
                int i = extObj.optInt("contentType");
                if (i == 1) {
                    intent.putExtra("url", extObj.optString("content"));
                } else {
                    intent.putExtra("url", extObj.optString("url"));
                }
                intent.putExtra("loadType", i);
                intent.putExtra("subtitle", extObj.optString("title"));
                context.startActivity(intent);
            }else if ("16".equals(actionType)) {
                Intent intent = new Intent(context, RemoteGuidanceOrderDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderId", orderId);
                // The order number is always sent empty; only orderId identifies the order here.
                intent.putExtra("orderNo", "");
                context.startActivity(intent);
            } else {
                // Fallback for any non-empty type that matches none of the cases above, such as
                // "11" or "22". It opens the main screen.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {
        LogUtils.dNormal("onNotificationClickedWithNoAction, title: " + s + ", summary: " + s1 + ", extraMap:" + s2);
    }


    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
        LogUtils.dNormal("onNotificationReceivedInApp, title: " + s + ", summary: " + s1 + ", extraMap:" + map + ", openType:" + i + ", openActivity:" + s2 + ", openUrl:" + s3);
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        LogUtils.dNormal("onNotificationRemoved");
    }


    /**
     * Builds the notification that onNotification shows, with the launcher icon, a fixed title and
     * the given text. The channel ID is set only on Android 8.0 and later and must match the
     * channel created in onNotification.
     */
    private Notification getNotification(String content) {
        Notification.Builder builder = new Notification.Builder(MyApplication.mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("金牌护士")
                .setContentText(content);
        LogUtils.dNormal("Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             builder.setChannelId("2222");
        }
        Notification notification = builder.build();
        return notification;
    }
}
