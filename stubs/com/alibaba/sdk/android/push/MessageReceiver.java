// Stand-in for the Aliyun push SDK (not served by any registry): a BroadcastReceiver that turns the push broadcasts below into the callbacks subclasses override.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcasts (register the subclass for these actions):
 * <ul>
 * <li>{@link #ACTION_RECEIVE}: extra {@link #EXTRA_TYPE} "notification" (default) with title, summary and
 * extraMap (JSON object text) calls onNotification; "message" with messageId, title and content calls onMessage.</li>
 * <li>{@link #ACTION_NOTIFICATION_OPENED}: title, summary, extraMap calls onNotificationOpened.</li>
 * <li>{@link #ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION}: title, summary, extraMap calls onNotificationClickedWithNoAction.</li>
 * <li>{@link #ACTION_NOTIFICATION_REMOVED}: messageId calls onNotificationRemoved.</li>
 * </ul>
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION = "com.alibaba.push2.action.NOTIFICATION_CLICKED_WITH_NO_ACTION";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRA_MAP = "extraMap";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extraMap = intent.getStringExtra(EXTRA_EXTRA_MAP);
        if (ACTION_RECEIVE.equals(action)) {
            if ("message".equals(intent.getStringExtra(EXTRA_TYPE))) {
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title, intent.getStringExtra(EXTRA_CONTENT)));
            } else {
                onNotification(context, title, summary, toMap(extraMap));
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, title, summary, extraMap);
        } else if (ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION.equals(action)) {
            onNotificationClickedWithNoAction(context, title, summary, extraMap);
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    /** 收到通知 */
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    /** 收到透传消息 */
    protected void onMessage(Context context, CPushMessage cPushMessage) {
    }

    /** 通知被点击打开 */
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    /** 无跳转逻辑的通知被点击 */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    /** 应用在前台时收到的通知（本实现不会产生） */
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }

    /** 通知被移除 */
    protected void onNotificationRemoved(Context context, String messageId) {
    }

    /** The extraMap JSON object as a map; empty when missing or not valid JSON. */
    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no extras
        }
        return map;
    }
}
