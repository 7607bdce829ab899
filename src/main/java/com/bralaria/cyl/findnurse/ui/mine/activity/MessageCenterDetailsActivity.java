/*
 * Opens the message detail screen with the message's extras and, when created, records a
 * statistics hit and a behaviour event; this class itself reads none of the extras.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MessageCenterDetailsDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

public class MessageCenterDetailsActivity extends BaseActivityPresenter<MessageCenterDetailsDelegate> {

    @Override
    protected Class<MessageCenterDetailsDelegate> getDelegateClass() {
        return MessageCenterDetailsDelegate.class;
    }

    /**
     * content is stored under the key "url", msgtype under "msgType" and createTime under "time",
     * so the screen must read those keys.
     */
    public static void open(Context context, String subtitle, String msgtype, long createTime, String content, int loadType) {
        Intent intent = new Intent(context, MessageCenterDetailsActivity.class);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("msgType", msgtype);
        intent.putExtra("time", createTime);
        intent.putExtra("url", content);
        intent.putExtra("loadType", loadType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded after super.onCreate, once for each creation of the screen.
        statisticsUtils.Statistics("MessageCenterDetailsActivity");
        behaviorUtils.behavior("message_center_detail", null);
    }
}
