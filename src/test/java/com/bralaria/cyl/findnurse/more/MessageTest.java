/*
 * Tests the message centre and push handling for the seed user. The centre tests open the centre's
 * ExpandableListView of three groups and address rows by flat list position. They follow clicks to
 * the started intents, often after StoreChanges has added a notice or order message to the stub
 * store. Read state is checked both in the adapter's unread counts and in the store's pushLogs
 * table. The push tests send broadcasts built by push with the push SDK's actions and a JSON extra
 * map. Its type field picks the outcome: a posted notification, the screen that opens, or a
 * logout.
 */
package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.MessageCenterModel;
import com.bralaria.cyl.findnurse.ui.home.activity.MessageCenterActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.MessageListActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MessageCenterDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubserver.StoreChanges;

/** B26: message centre → announcements → announcement; Aliyun push notifications. */
@Config(qualifiers = "h1600dp")
public class MessageTest extends AppTestBase {

    @Test
    public void announcementIsReadFromMessageCentre() throws Exception {
        Login.seedUser();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        idle(1500);
        ExpandableListView groups = centre.findViewById(R.id.elv_message_center);
        // The centre must hold exactly three groups before any group index below is used.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        // The packed position of group 1, the second group, is turned into its flat list position
        // so the group header can be clicked by position.
        int announcements = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        groups.performItemClick(null, announcements, announcements);
        // The started intent is built into a controller, and not just an activity, so the list can
        // be paused and resumed later as on a return from the detail.
        ActivityController<MessageListActivity> listController = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup();
        MessageListActivity list = listController.get();
        idle(1500);
        RecyclerView rv = list.findViewById(R.id.rv_message_list);
        // The list holds two announcements, and the second row is the one opened here.
        assertEquals(2, rv.getAdapter().getItemCount());
        View item = rv.getChildAt(1);
        assertTrue(texts(item).toString(), texts(item).contains("春节期间服务安排"));
        // Before it is opened, the second announcement's unread marker is visible.
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_message_list_is_read).getVisibility());
        item.performClick();
        idle(1000);
        MessageCenterDetailsActivity detail = next(list, MessageCenterDetailsActivity.class);
        idle(1500);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("【 公告 】"));
        WebView content = detail.findViewById(R.id.wv_webview);
        // The announcement body goes to the WebView through loadDataWithBaseURL, so the shadow's
        // last load holds its text.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("春节期间部分机构暂停上门服务"));

        // back on the list the announcement is no longer marked unread
        listController.pause().resume();
        // Pausing and resuming the controller runs the list's resume path, and idle lets it load
        // again.
        idle(1500);
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.item_message_list_is_read).getVisibility());
        // Only the opened row changes, and the first announcement stays marked unread.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.item_message_list_is_read).getVisibility());
    }

    @Test
    public void orderMessageShowsUnreadInItsGroupAndOpensItsOrder() throws Exception {
        String userId = Login.seedUser();
        // An order message for order 61001 is added to the stub store for the seed user before the
        // centre loads, so group 0 has at least one unread item.
        StoreChanges.orderMessage(server.store, userId, "61001", "护士已接单");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        idle(1500);
        ExpandableListView groups = centre.findViewById(R.id.elv_message_center);
        // The order group's unread count is read from the adapter's group model before the click,
        // as the base for the check below.
        int unread = ((MessageCenterModel) groups.getExpandableListAdapter().getGroup(0)).getMsgNum();
        assertTrue(unread > 0);
        // the newest order message is the first row under the order group
        int first = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View row = groups.getChildAt(first);
        assertTrue(texts(row).toString(), texts(row).contains("护士已接单"));
        groups.performItemClick(row, first, first);
        idle(1000);
        // The click starts the order details screen, and the shadow gives back that intent with
        // the order id extra.
        Intent order = shadowOf(centre).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("61001", order.getStringExtra("orderId"));
        // Opening one message must lower the order group's count by exactly one.
        assertEquals(unread - 1, ((MessageCenterModel) groups.getExpandableListAdapter().getGroup(0)).getMsgNum());
        // The store's push log for this title must hold state 0 after the click, so the read is
        // written through to the backend.
        assertTrue(Login.table(server.store, "pushLogs").stream().anyMatch(p -> "护士已接单".equals(p.get("title").getAsString()) && p.get("state").getAsInt() == 0));
    }

    @Test
    public void messageReadAfterPullingToRefreshLeavesTheOtherGroups() throws Exception {
        String userId = Login.seedUser();
        // A notice and an order message are both added, so a refresh has more than one group to
        // rebuild.
        StoreChanges.notice(server.store, userId, "夜间服务已开通");
        StoreChanges.orderMessage(server.store, userId, "61001", "护士已出发");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        idle(1500);
        // The page is pulled to refresh before the click, the order of steps this test is named
        // for.
        pullDown(centre.findViewById(R.id.srl_message_center));
        ExpandableListView groups = centre.findViewById(R.id.elv_message_center);
        int first = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // The click opens the first child of the order group after the refresh.
        groups.performItemClick(groups.getChildAt(first), first, first);
        idle(1000);
        // the notice is listed once under 通知, as before
        assertEquals(1, Collections.frequency(texts(groups), "夜间服务已开通"));
    }

    /** A finger drags the page down and lets go. */
    private static void pullDown(View page) {
        // Every event shares the down time t, and each event's own time grows with its y, so the
        // gesture looks like one continuous drag.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // With y running from 220 to 800 in steps of 20, there are 30 move events, dragging the
        // finger 600 px down from its start at 200.
        for (int y = 220; y <= 800; y += 20) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        // The release comes at y 800 and time t+820, just after the last move.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 820, MotionEvent.ACTION_UP, 200, 800, 0));
        // The pause after the release gives the refresh time to run before the caller reads the
        // list.
        idle(2000);
    }

    @Test
    public void pushNotificationIsShownAndOpensByType() throws Exception {
        Login.seedUser();
        Application app = RuntimeEnvironment.getApplication();
        // A type 12 push arriving must post a notification.
        app.sendBroadcast(push(MessageReceiver.ACTION_RECEIVE, "{\"type\":\"12\"}"));
        idle(500);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the receiver to post under id 2222 and reads that notification from the
        // shadow of the NotificationManager.
        Notification n = shadowOf(nm).getNotification(2222);
        assertNotNull(n);
        // The content text equals the summary extra that push puts on every intent.
        assertEquals("您有一条新消息", shadowOf(n).getContentText().toString());
        // A type 12 push leaves the login in place, unlike type 22 in the next test.
        assertTrue(SpUtils.getLoginStatus());

        // Opening a type 12 notification starts the message centre from the application context,
        // so the app's shadow records the intent.
        app.sendBroadcast(push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"type\":\"12\"}"));
        idle(500);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A type 14 push carries a title, messageType, contentType and content in its extra map,
        // and opening it starts the message detail screen.
        app.sendBroadcast(push(MessageReceiver.ACTION_NOTIFICATION_OPENED,
                "{\"type\":\"14\",\"title\":\"服务升级\",\"messageType\":\"3\",\"contentType\":1,\"content\":\"夜间服务已开通\"}"));
        idle(500);
        // The detail is built from the intent the push started, so it reads the same extras the
        // receiver passed on.
        MessageCenterDetailsActivity detail = Robolectric.buildActivity(MessageCenterDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle(500);
        // The title from the extra map and the message-type label are both shown.
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("服务升级", "【 通知 】")));
        WebView content = detail.findViewById(R.id.wv_webview);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("夜间服务已开通"));

        // A type 16 push carries an orderId and opens the remote guidance order details with that
        // id.
        app.sendBroadcast(push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"type\":\"16\",\"orderId\":\"62001\"}"));
        idle(500);
        Intent guidance = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteGuidanceOrderDetailsActivity.class.getName(), guidance.getComponent().getClassName());
        assertEquals("62001", guidance.getStringExtra("orderId"));
    }

    @Test
    public void pushOfSignedOutElsewhereLogsOut() throws Exception {
        Login.seedUser();
        Application app = RuntimeEnvironment.getApplication();
        // Receiving a type 22 push signs the user out, which the next check reads back from
        // preferences.
        app.sendBroadcast(push(MessageReceiver.ACTION_RECEIVE, "{\"type\":\"22\"}"));
        idle(500);
        assertFalse(SpUtils.getLoginStatus());
    }

    private static Intent push(String action, String extraMap) {
        Intent intent = new Intent(action);
        // The package is set so the broadcast reaches this app's receivers.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(MessageReceiver.EXTRA_TITLE, "金牌护士");
        intent.putExtra(MessageReceiver.EXTRA_SUMMARY, "您有一条新消息");
        // The title and summary are the same for every push, and only this extra map changes what
        // the receiver does.
        intent.putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extraMap);
        return intent;
    }
}
