/*
 * Shows one paged message list chosen by the category and messageType extras: category "4" uses
 * MessageOrderAdapter, messageType "1" loads notices from IApiService into
 * MessageNoticeListAdapter, and any other value loads notifications into MessageMarketingAdapter.
 * Every onResume, pull-to-refresh and load-more goes through the shared page counter p into one of
 * two loaders, initMsgList or getMessageNoticeList. Each loader finishes the refresh layout and
 * shows the toolbar's "all read" text only when the adapter holds items. A tap marks an item read
 * and opens a detail screen, and a long press deletes it after confirmation. Successful reads and
 * deletes post "refresh_message_center" so the message center reloads its counts.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.CallPhoneDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogFailedinfo;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IHomeService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.MessageCenterListModel;
import com.bralaria.cyl.findnurse.model.MessageClassifyModel;
import com.bralaria.cyl.findnurse.ui.adapter.MessageMarketingAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.MessageNoticeListAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.MessageOrderAdapter;
import com.bralaria.cyl.findnurse.ui.home.delegate.MessageListDelegate;
import com.bralaria.cyl.findnurse.ui.mine.activity.MessageCenterDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ServiceLogActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemLongClickListener;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivityPresenter<MessageListDelegate> {
    private TextView allReadTv;// 全部已读
    private SmartRefreshLayout refreshSrl;
    private BaseQuickRecyclerView messageListRv;
    private BaseQuickAdapter messageListAdapter;
    private Context mContext;
    /**
     * Read from the intent in onCreate, and sent to the server as the message category.
     */
    private String category = "";
    private String messageType = "";
    /**
     * 1-based page number sent to the server. Reset to 1 on resume, on pull-to-refresh and after a
     * successful mark-all-read.
     */
    private int p = 1;
    /**
     * Page count taken from the last notice response; it bounds load-more for notices only and
     * starts at 1 until a response arrives.
     */
    private int totle = 1;
    /**
     * Used only for non-notice paging; it is cleared when a page comes back empty, and set again
     * on every reset to page 1.
     */
    private boolean isHasNextPage = true;
    private DialogPermissions dialogPermissions;//弹框
    /**
     * Last number handed over by MessageOrderAdapter's call callback.
     */
    private String phone = "";

    @Override
    protected Class<MessageListDelegate> getDelegateClass() {
        return MessageListDelegate.class;
    }

    /**
     * The two extra keys written here are the ones onCreate reads back.
     */
    public static void open(Context context, String category, String messageType) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("messagecenter_category", category);
        intent.putExtra("messagecenter_messagetype", messageType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("MessageListActivity");
        behaviorUtils.behavior("message_list", null);
        category = getIntent().getStringExtra("messagecenter_category");
        messageType = getIntent().getStringExtra("messagecenter_messagetype");
        // The title checks category before messageType, so category "4" shows the message-center
        // title whatever messageType holds.
        if ("4".equals(category)) {
            viewDelegate.setTitle("消息中心");
        } else if ("1".equals(messageType)) {
            viewDelegate.setTitle("公告");
        } else {
            viewDelegate.setTitle("通知");
        }
        viewDelegate.setShowLeft();
        // For notices, the notice all-read endpoint is used; otherwise setRead is called with an
        // empty message id, which it treats as "mark all" and answers by reloading from page 1.
        viewDelegate.setRightText("全部已读", new ToolbarDelegate.ToolbarRightInterface() {
            @Override
            public void onClickRightListener() {
                if (messageType.equals("1")) {
                    getMessageNoticeListAllread();
                } else {
                    setRead(0, "", category, messageType);
                }
            }
        });
        // The toolbar's right-hand TextView stays hidden until a load finds items in the adapter.
        allReadTv = (TextView) viewDelegate.get(R.id.tv_toolbar_right);
        allReadTv.setVisibility(View.GONE);
        refreshSrl = viewDelegate.get(R.id.srl_message_list_refresh);
        messageListRv = viewDelegate.get(R.id.rv_message_list);
        // The click and long-click handlers below cast items by messageType: "1" gives
        // MessageCenterListModel.ListModel, and any other value gives MessageClassifyModel. The
        // adapter chosen here decides which of those types it holds.
        if ("4".equals(category)) {
            messageListAdapter = new MessageOrderAdapter(mContext);
            ((MessageOrderAdapter) messageListAdapter).setOnCallPhoneListener(new MessageOrderAdapter.OnCallPhoneListener() {
                @Override
                public void call(String phone1) {
                    phone = phone1;
                    callPhonePermission();
                }
            });
        } else {
            if (messageType.equals("1")) {
                messageListAdapter = new MessageNoticeListAdapter(mContext);
            } else {
                messageListAdapter = new MessageMarketingAdapter(mContext);
            }
        }
        messageListRv.setAdapter(messageListAdapter);
        messageListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {

                // Only unread notices (read == 0) are sent to getaReadNotice, but the detail
                // screen opens either way, with content type 1.
                if ("1".equals(messageType)) {
                    MessageCenterListModel.ListModel listModel = (MessageCenterListModel.ListModel) item;
                    if (listModel.read == 0) {
                        getaReadNotice(position, listModel.id);
                    }
                    if (messageListAdapter instanceof MessageNoticeListAdapter) {
                        String titleName = "1".equals(messageType) ? "公告" : "通知";
                        String noticeId = listModel.id;
                        MessageCenterDetailsActivity.open(mContext, listModel.title, titleName, listModel.publishTime, noticeId, 1);
                    }
                } else {
                    MessageClassifyModel model = (MessageClassifyModel) item;
                    //修改已读消息
                    if (model.getState() == 1) {
                        setRead(position, model.getId(), String.valueOf(model.getCode()), messageType);
                    }
                    if (messageListAdapter instanceof MessageOrderAdapter) {//订单
                        // Order messages with code 4 open the service log when their message type
                        // is 5 and the order details otherwise. Any other code opens the
                        // remote-guidance order details.
                        if (model.getCode() == 4) {
                            if (model.getMessageType() == 5) {
                                //服务日志
                                ServiceLogActivity.open(mContext, model.getOrderId(), model.getOrderServiceId(), model.getOrderQuestionId(), model.getQuestionType());
                            } else {
                                OrderDetailsActivity.open(mContext, model.getOrderId());
                            }
                        } else {
                            RemoteGuidanceOrderDetailsActivity.open(mContext, model.getOrderId(), model.getOrderNo());
                        }
                    } else {//通知
                        String titleName = "1".equals(messageType) ? "公告" : "通知";
                        String url = model.getUrl();
                        // With content type 1, the message content is passed to the detail screen
                        // in place of the URL. That value, together with the content type, tells
                        // the detail screen what to show.
                        if (model.getContentType() == 1) {
                            url = model.getContent();
                        }
                        String noticeId = url;
                        MessageCenterDetailsActivity.open(mContext, model.getTitle(), titleName, model.getCreateTime().getTime(), noticeId, model.getContentType());
                    }
                }

            }

        });

        messageListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(Object item, final int position) {

                // Both branches ask for confirmation first; the delete request is sent only from
                // the dialog's confirm callback.
                if ("1".equals(messageType)) {
                    MessageCenterListModel.ListModel listModel = (MessageCenterListModel.ListModel) item;
                    deleteMsgNotice(listModel.id, listModel);
                } else {
                    MessageClassifyModel model = (MessageClassifyModel) item;
                    deleteMsg(model);
                }

            }
        });

        // Binds the empty-state view to the list, so it can show when the adapter has nothing to
        // display.
        initEmtpy();
    }

    @Override
    protected void onResume() {
        // The refresh listeners are set again on each resume. The paging state is then reset to
        // page 1, so returning from a detail screen reloads the first page and picks up read
        // changes made there.
        super.onResume();
        initRefresh();
        p = 1;
        isHasNextPage = true;
        refreshSrl.setEnableLoadMore(true);
        if (messageType.equals("1")) {
            getMessageNoticeList(true);
        } else {
            initMsgList(true);
        }
    }

    /**
     * Removes hyphens from the stored number, so "010-1234" becomes "0101234".
     */
    public String getPhone() {
        return phone.replace("-", "");
    }

    private void callPhonePermission() {

        // The explanation dialog is shown before the system prompt and is dismissed in onComplete,
        // which RxPermissions reaches after emitting its single result.
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限", "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                // When granted, a fixed number is offered in CallPhoneDialog; when denied,
                // DialogAuthority offers a jump to the app's permission settings page.
                if (granted) {//申请成功
                    new CallPhoneDialog("400-8090-120").showDialog(getSupportFragmentManager(), "call_phone");
                } else {//申请失败
                    DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                            permissionSettingPageUtils.jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");

                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                dialogPermissions.dismiss();
            }
        });
    }

    /**
     * Pull-to-refresh restarts from page 1 and re-enables load-more, because an earlier load-more
     * may have turned it off at the end of the data.
     */
    private void initRefresh() {
        refreshSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isHasNextPage = true;
                refreshSrl.setEnableLoadMore(true);
                p = 1;
                if (messageType.equals("1")) {
                    getMessageNoticeList(true);
                } else {
                    initMsgList(true);
                }
            }
        });

        refreshSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Notice paging is bounded by the server's page count; for example, with totle 3,
                // a further page is fetched while p is below 3.
                if (messageType.equals("1")) {
                    // Notice paging is bounded by the server's page count; for example, with totle
                    // 3, a further page is fetched while p is below 3.
                    if (p < totle) {
                        p++;
                        getMessageNoticeList(false);
                    } else {
                        refreshSrl.setEnableLoadMore(false);
                        ToastUtils.showToast("没有更多数据了");
                        refreshSrl.finishLoadMore();
                    }
                } else {
                    // Message paging has no page count, so it continues until a page comes back
                    // empty and clears isHasNextPage. The next load-more after that only disables
                    // itself and shows a toast.
                    if (isHasNextPage) {
                        p++;
                        initMsgList(false);
                    } else {
                        refreshSrl.setEnableLoadMore(false);
                        ToastUtils.showToast("没有更多数据了");
                        refreshSrl.finishLoadMore();
                    }
                }
            }
        });
    }

    private void initEmtpy() {
        View emptyView = viewDelegate.get(R.id.rl_message_list_empty);

        ImageView emptyImgIv = emptyView.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(this, R.drawable.empty_message_list, emptyImgIv);
        emptyImgIv.setVisibility(View.VISIBLE);

        TextView emptyTextTv = emptyView.findViewById(R.id.tv_empty_text);
        emptyTextTv.setText("当前没有任何消息哦");

        messageListRv.setEmptyView(emptyView);
    }

    /**
     * isClear is true for page-1 loads and false for load-more. It is passed to notifyDataChanged,
     * and it also decides whether the refresh or the load-more indicator is finished.
     */
    private void initMsgList(final boolean isClear) {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IHomeService.class)
                .getMessageCenterList(SpUtils.getUserID(), "1", category, messageType, "1", p)
                .compose(new DefaultTransformer<BaseModel<List<MessageClassifyModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<MessageClassifyModel>>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<List<MessageClassifyModel>> model) {
                        // Only resultcode "1" is handled here; any other code goes to
                        // LoadingSubscriber's own onNext. An empty page does not append anything
                        // and does not roll p back.
                        if ("1".equals(model.resultcode)) {
                            if (model.result != null && model.result.size() > 0) {
                                messageListAdapter.notifyDataChanged(model.result, isClear);
                            } else {
                                isHasNextPage = false;
                            }
                        } else {
                            super.onNext(model);
                        }
                        if (isClear) {
                            refreshSrl.finishRefresh();
                        } else {
                            refreshSrl.finishLoadMore();
                        }

                        if (messageListAdapter.getItemCount() > 0) {
                            allReadTv.setVisibility(View.VISIBLE);
                        } else {
                            allReadTv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more steps p back, so the next attempt asks for the same
                        // page again: if page 3 fails, p returns to 2 and the next load-more
                        // requests 3.
                        if (isClear) {
                            refreshSrl.finishRefresh();
                        } else {
                            p--;
                            refreshSrl.finishLoadMore();
                        }
                        if (messageListAdapter.getItemCount() > 0) {
                            allReadTv.setVisibility(View.VISIBLE);
                        } else {
                            allReadTv.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Requests page p of notices for the user and the city saved under "HOME_LOCATION_CITY". It
     * stores the returned page count in totle for load-more to use.
     */
    private void getMessageNoticeList(final boolean isClear) {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getMessageNoticeList(SpUtils.getUserID(), SpUtils.keygetValue("HOME_LOCATION_CITY"), "10", p)
                .compose(new DefaultTransformer<BaseModel<MessageCenterListModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<MessageCenterListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<MessageCenterListModel> model) {
                        // Both indicators are finished on every response, so isClear matters here
                        // only for the adapter and for the rollback on error.
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                        if ("1".equals(model.resultcode)) {
                            if (model.result != null) {
                                totle = model.result.pages;
                            }
                            if (model.result != null && model.result.list.size() > 0) {
                                messageListAdapter.notifyDataChanged(model.result.list, isClear);
                            }
                        } else {
                            super.onNext(model);
                        }
                        if (messageListAdapter.getItemCount() > 0) {
                            allReadTv.setVisibility(View.VISIBLE);
                        } else {
                            allReadTv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!isClear) {
                            p--;
                        }
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                        if (messageListAdapter.getItemCount() > 0) {
                            allReadTv.setVisibility(View.VISIBLE);
                        } else {
                            allReadTv.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * An empty msgId means "mark all": on success it reloads from page 1. Otherwise the item at
     * the clicked position is set to state 2 and redrawn, which assumes the list has not changed
     * since the click. The category parameter hides the field of the same name.
     */
    private void setRead(final int position, final String msgId, final String category, final String messageType) {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IHomeService.class)
                .signToRead(SpUtils.getUserID(), msgId, category, "1", messageType)
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {
                    @Override
                    public void onNext(BaseModel model) {
                        if ("1".equals(model.resultcode)) {
                            if (TextUtils.isEmpty(msgId)) {
                                p = 1;
                                isHasNextPage = true;
                                refreshSrl.setEnableLoadMore(true);
                                initMsgList(true);
                            } else {
                                ((MessageClassifyModel) messageListAdapter.getItem(position)).setState(2);
                                messageListAdapter.notifyItemChanged(position);
                            }

                            // Posted after any successful mark, so MessageCenterActivity runs
                            // initMessageData.
                            EventBus.getDefault().post("refresh_message_center");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Marks every notice for the user and the saved city as read. On success it resets paging and
     * reloads the first notice page.
     */
    private void getMessageNoticeListAllread() {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getMessageNoticeListAllread(SpUtils.getUserID(), SpUtils.keygetValue("HOME_LOCATION_CITY"))
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {
                    @Override
                    public void onNext(BaseModel model) {
                        if ("1".equals(model.resultcode)) {
                            p = 1;
                            isHasNextPage = true;
                            refreshSrl.setEnableLoadMore(true);
                            getMessageNoticeList(true);
                            EventBus.getDefault().post("refresh_message_center");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Marks one notice read. On success it sets read to 1 on the item at the clicked position, so
     * the adapter redraws it as read.
     */
    private void getaReadNotice(final int position, final String noticeId) {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getaReadNotice(SpUtils.getUserID(), noticeId)
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {
                    @Override
                    public void onNext(BaseModel model) {
                        if ("1".equals(model.resultcode)) {
                            ((MessageCenterListModel.ListModel) messageListAdapter.getItem(position)).read = 1;
                            messageListAdapter.notifyItemChanged(position);
                            EventBus.getDefault().post("refresh_message_center");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * After confirmation, the message is deleted on the server by id. The same model object is
     * then removed from the adapter, so the removal does not depend on its position.
     */
    private void deleteMsg(final MessageClassifyModel msgModel) {

        new DialogFailedinfo("确认删除该公告吗？", "确定", new DialogFailedinfo.DialogCommentInterfaca() {
            @Override
            public void onConfirmListener() {
                IApiWrapper.getInstance()
                        .getRetrofit()
                        .create(IHomeService.class)
                        .deleteMessage(SpUtils.getUserID(), msgModel.getId())
                        .compose(new DefaultTransformer<BaseModel>())
                        .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                            @Override
                            public void onNext(BaseModel model) {
                                if ("1".equals(model.resultcode)) {
                                    messageListAdapter.removeItem(msgModel);
                                    EventBus.getDefault().post("refresh_message_center");
                                } else {
                                    super.onNext(model);
                                }

                            }
                        });
            }
        }).showDialog(getSupportFragmentManager(), "message_list_delete");

    }

    /**
     * The notice counterpart of deleteMsg: it deletes by noticeId through IApiService, then
     * removes the ListModel object from the adapter.
     */
    private void deleteMsgNotice(final String noticeId, final MessageCenterListModel.ListModel msgModel) {
        new DialogFailedinfo("确认删除该公告吗？", "确定", new DialogFailedinfo.DialogCommentInterfaca() {
            @Override
            public void onConfirmListener() {
                IApiWrapper.getInstance()
                        .getRetrofit()
                        .create(IApiService.class)
                        .getDeleteNotice(SpUtils.getUserID(), noticeId)
                        .compose(new DefaultTransformer<BaseModel>())
                        .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                            @Override
                            public void onNext(BaseModel model) {
                                if ("1".equals(model.resultcode)) {
                                    messageListAdapter.removeItem(msgModel);
                                    EventBus.getDefault().post("refresh_message_center");
                                } else {
                                    super.onNext(model);
                                }

                            }
                        });
            }
        }).showDialog(getSupportFragmentManager(), "message_list_delete");
    }
}
