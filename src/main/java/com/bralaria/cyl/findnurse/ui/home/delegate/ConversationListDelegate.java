/*
 * Builds the consultation list screen. initWidget sets up the toolbar and a pull-to-refresh
 * layout, then fills an empty-state panel with an image and a fixed message. A pull ends the
 * refresh animation after a 1000 ms delay without requesting data. Both initWidget and
 * refreshConversationList route through refreshEmpty.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 咨询列表
 */
public class ConversationListDelegate extends ToolbarDelegate {


    /**
     * Empty-state container, set by initEmtpy and read by showHideEmpty; initEmtpy must run first
     * or showHideEmpty dereferences null.
     */
    private View emptyRl;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("咨询");
        SmartRefreshLayout refreshSrl = (SmartRefreshLayout) get(R.id.srl_conversation_list_refresh);
        refreshSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The 1000 ms argument keeps the refresh header open for one second before it
                // closes; nothing is reloaded in between.
                refreshSrl.finishRefresh(1000);
            }
        });
        // Must come before refreshEmpty, since the empty-state view is resolved here.
        initEmtpy();
        refreshEmpty();

    }


    private void initEmtpy() {
        // Found from the root view, and the image and text views are then searched inside this
        // container, so they must be its descendants in the layout.
        emptyRl = getRootView().findViewById(R.id.rl_conversation_list_empty);
        ImageView emptyImageView = (ImageView) emptyRl.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.empty_message_list, emptyImageView);
        emptyImageView.setVisibility(View.VISIBLE);
        TextView emptyTv = (TextView) emptyRl.findViewById(R.id.tv_empty_text);
        emptyTv.setText("当前没有任何消息哦");
    }

    /**
     * GONE rather than INVISIBLE, so a hidden panel takes no layout space.
     */
    private void showHideEmpty(boolean isShow) {
        if (isShow) {
            emptyRl.setVisibility(View.VISIBLE);
        } else {
            emptyRl.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry for callers outside the delegate to re-evaluate the empty state.
     */
    public void refreshConversationList() {
        refreshEmpty();
    }

    private void refreshEmpty() {

    }

}
