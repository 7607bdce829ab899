/*
 * Drives the message center, an expandable list with three fixed groups: orders, announcements and
 * notices. Each group has a count and up to five push entries. initWidget wires the list, adapter
 * and listeners, starts the refresh animation and requests data; each pull repeats the request. A
 * successful response rebuilds messageCenterModels, hands it to the adapter and expands every
 * group. Group clicks open the message list for that group. Child clicks mark an entry with state
 * 1 as read, then open its order. Group index maps to the same apply and type codes in both click
 * handlers.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IHomeService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.MessageCenterDataModel;
import com.bralaria.cyl.findnurse.model.MessageCenterModel;
import com.bralaria.cyl.findnurse.ui.adapter.MessageCenterAdapter;
import com.bralaria.cyl.findnurse.ui.home.activity.MessageListActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterDelegate extends ToolbarDelegate {


    /**
     * Index 0, 1 and 2 of messageCenterModels must line up with the adapter's group positions,
     * since click handlers and setRead index into it by position.
     */
    private MessageCenterAdapter messageCenterAdapter;
    /**
     * Cleared and refilled in place by setMessageCenterData, never replaced, so click handlers and
     * setRead callbacks always read the latest data.
     */
    private List<MessageCenterModel> messageCenterModels = new ArrayList<>();
    private TextView easeChatNumTv;
    private ExpandableListView messageElv;
    private SmartRefreshLayout refreshSrl;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("消息中心");
        refreshSrl = get(R.id.srl_message_center);
        easeChatNumTv = get(R.id.tv_item_message_center_ease_chat_number);
        messageElv = (ExpandableListView) get(R.id.elv_message_center);
        // Passing null removes the default expand/collapse arrow from each group row.
        messageElv.setGroupIndicator(null);
        messageCenterAdapter = new MessageCenterAdapter(getActivity());
        messageElv.setAdapter(messageCenterAdapter);
        // The first load comes from the direct initMessageData call below; the refresh listener is
        // attached afterwards and repeats the request on later pulls.
        refreshSrl.autoRefresh();

        initMessageData();
        initClickListener();
        get(R.id.ll_message_center_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each pull reruns the full request; finishRefresh is called in both onNext and onError,
        // so the header closes whatever the outcome.
        refreshSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initMessageData();
            }
        });
    }


    private void initEaseConversationList() {
        refreshEaseChatNum();
    }

    private void initClickListener() {
        messageElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Group 0 maps to apply "4" with an empty type; groups 1 and 2 map to apply "3"
                // with type "1" and "3". For example, clicking group 2 opens the list with ("3",
                // "3").
                String apply = groupPosition == 0 ? "4" : "3";
                String type = groupPosition == 0 ? "" : (groupPosition == 1 ? "1" : "3");
                MessageListActivity.open(getActivity(), apply, type);
                // Returning true consumes the click, so the group never toggles; groups stay
                // expanded as setMessageCenterData left them.
                return true;
            }
        });
        messageElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both positions index straight into messageCenterModels and its entry lists,
                // which holds only while the adapter shows that same list.
                MessageCenterDataModel.PushLogBean pushLogBean = messageCenterModels.get(groupPosition).getPushLogBeanList().get(childPosition);
                String apply = groupPosition == 0 ? "4" : "3";
                String type = groupPosition == 0 ? "" : (groupPosition == 1 ? "1" : "3");
                // Only state 1 triggers setRead, and the order screen opens right away without
                // waiting for that request to finish.
                if (pushLogBean.getState() == 1) {
                    setRead(pushLogBean.getId(), apply, type, groupPosition);
                }
                OrderDetailsActivity.open(getActivity(), pushLogBean.getOrderId());
                return true;
            }
        });
    }

    public void refreshConversationList() {
        refreshEaseChatNum();
    }

    /**
     * Always hides the chat count view; no number is ever written to it.
     */
    public void refreshEaseChatNum() {
        easeChatNumTv.setVisibility(View.GONE);
    }

    /**
     * Requests the user's message center data with the fixed arguments "1" and "1". A resultcode
     * of "1" rebuilds the groups; any other code falls back to LoadingSubscriber's own onNext
     * handling.
     */
    public void initMessageData() {
        IApiWrapper.getInstance().getRetrofit()
                .create(IHomeService.class)
                .getMessageCenterData(SpUtils.getUserID(), "1", "1")
                .compose(new DefaultTransformer<BaseModel<MessageCenterDataModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<MessageCenterDataModel>>(getActivity()) {
                    @Override
                    public void onNext(BaseModel<MessageCenterDataModel> messageCenterDataModelBaseModel) {
                        if ("1".equals(messageCenterDataModelBaseModel.resultcode)) {
                            MessageCenterDataModel messageCenterDataModel = messageCenterDataModelBaseModel.result;
                            setMessageCenterData(messageCenterDataModel);
                        } else super.onNext(messageCenterDataModelBaseModel);
                        // Runs for success and failure codes alike; onError does the same for
                        // failed requests, so the refresh header always closes.
                        refreshSrl.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        refreshSrl.finishRefresh();
                    }
                });

    }

    /**
     * Builds exactly three groups, then sorts push entries by code. Code 4 or 5 goes to group 0,
     * code 3 with messageType 1 to group 1, and code 3 with messageType 3 to group 2; all others
     * are dropped. Example: entries coded 4, 3/1, 3/2, 5 put two in group 0, one in group 1, and
     * drop the 3/2 one.
     */
    private void setMessageCenterData(MessageCenterDataModel messageCenterDataModel) {
        // Clearing first keeps exactly three groups across repeated refreshes.
        messageCenterModels.clear();
        for (int i = 0; i < 3; i++) {
            MessageCenterModel messageCenterModel = new MessageCenterModel();
            if (i == 0) {
                messageCenterModel.setMsgNum(messageCenterDataModel.getOrderPushSum());
                messageCenterModel.setTitle("订单消息");
                messageCenterModel.setResourceId(R.drawable.message_center_order);
            } else if (i == 1) {
                messageCenterModel.setMsgNum(messageCenterDataModel.getNoticeSum());
                messageCenterModel.setTitle("公告");
                messageCenterModel.setResourceId(R.drawable.message_center_announcement);
            } else {
                messageCenterModel.setMsgNum(messageCenterDataModel.getNotifySum());
                messageCenterModel.setTitle("通知");
                messageCenterModel.setResourceId(R.drawable.message_center_notice);
            }
            // Each group starts with a fresh empty list, so entries from a previous refresh never
            // carry over.
            messageCenterModel.setPushLogBeanList(new ArrayList<MessageCenterDataModel.PushLogBean>());
            messageCenterModels.add(messageCenterModel);
        }
        // 每组最多显示 5 条，三组都满后停止
        if (messageCenterDataModel.getPushLog() != null && messageCenterDataModel.getPushLog().size() > 0)
            for (MessageCenterDataModel.PushLogBean pushLogBean : messageCenterDataModel.getPushLog()) {
                // With a null or empty push log this loop is skipped, leaving three empty groups
                // whose counts still come from the sum fields.
                if (pushLogBean.getCode() == 4 || pushLogBean.getCode() == 5) {
                    // A group already holding five entries skips further ones, but the scan goes
                    // on because other groups may still have room.
                    if (messageCenterModels.get(0).getPushLogBeanList().size() < 5)
                        messageCenterModels.get(0).getPushLogBeanList().add(pushLogBean);
                } else if (pushLogBean.getCode() == 3) {
                    if (pushLogBean.getMessageType() == 1) {
                        if (messageCenterModels.get(1).getPushLogBeanList().size() < 5)
                            messageCenterModels.get(1).getPushLogBeanList().add(pushLogBean);
                    } else if (pushLogBean.getMessageType() == 3) {
                        if (messageCenterModels.get(2).getPushLogBeanList().size() < 5)
                            messageCenterModels.get(2).getPushLogBeanList().add(pushLogBean);
                    }
                }
                // Checked after every entry, so the scan ends on the entry that fills the last
                // open group; with five orders and five notices held, the fifth announcement stops
                // it.
                if (messageCenterModels.get(0).getPushLogBeanList().size() >= 5 && messageCenterModels.get(1).getPushLogBeanList().size() >= 5 && messageCenterModels.get(2).getPushLogBeanList().size() >= 5)
                    break;
            }
        // Every group is expanded after the data change, so all children show without user action.
        messageCenterAdapter.notifyDataChanged(messageCenterModels);
        int groupCount = messageCenterModels.size();
        for (int i = 0; i < groupCount; i++) {
            messageElv.expandGroup(i);
        }
    }

    /**
     * Marks one push entry read using the given apply and type codes plus a fixed "1". On
     * resultcode "1" it lowers the clicked group's cached count and refreshes the adapter.
     * Failures leave the count as it was.
     */
    private void setRead(String pushLogBeanId, String apply, String type, final int groupPosition) {
        IApiWrapper.getInstance().getRetrofit()
                .create(IHomeService.class)
                .signToRead(SpUtils.getUserID(), pushLogBeanId, apply, "1", type)
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel model) {
                        if ("1".equals(model.resultcode)) {
                            // The guard keeps the count from going negative: a count of 3 becomes
                            // 2, while a count of 0 stays 0.
                            if (messageCenterModels.get(groupPosition).getMsgNum() > 0)
                                messageCenterModels.get(groupPosition).setMsgNum(messageCenterModels.get(groupPosition).getMsgNum() - 1);
                            messageCenterAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }
}
