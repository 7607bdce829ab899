/*
 * Hosts the message-center screen, whose views and data loading live in MessageCenterDelegate. On
 * create it registers with the default EventBus and records a statistics and behavior event; on
 * destroy it unregisters. Other screens ask for a reload by posting plain strings, and refresh
 * maps each recognised string to one delegate reload.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.home.delegate.MessageCenterDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivityPresenter<MessageCenterDelegate> {

    @Override
    protected Class<MessageCenterDelegate> getDelegateClass() {
        return MessageCenterDelegate.class;
    }

    /**
     * Starts the screen with no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and is paired with unregister in onDestroy, so the
        // default bus stops delivering to this activity once it is destroyed.
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("MessageCenterActivity");
        behaviorUtils.behavior("message_center", null);

    }

    /**
     * Every String posted to the default bus arrives here on the main thread, so the delegate can
     * touch views. Only three strings act and the rest are ignored; for example,
     * MessageListActivity posts "refresh_message_center" after a read or delete, which runs
     * initMessageData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String str) {
        if ("refresh_message_center".equals(str)) {
            viewDelegate.initMessageData();
        } else {
            if ("refresh_message_center_conversation".equals(str)) {
                viewDelegate.refreshConversationList();
            } else {
                if ("refreshEaseChatNum".equals(str)) {
                    viewDelegate.refreshEaseChatNum();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
