// Stand-in for the Hyphenate EaseUI kit (not served by any registry): a ListView of conversations showing each peer's user name.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;

import java.util.List;

public class EaseConversationList extends ListView {
    private ArrayAdapter<EMConversation> adapter;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 绑定会话列表；列表内容变化后调用 refresh() */
    public void init(List<EMConversation> conversationList) {
        // Rows show only the peer's user name, whereas EaseUI's list also shows the avatar, last
        // message, its time and the unread count.
        adapter = new ArrayAdapter<EMConversation>(getContext(), android.R.layout.simple_list_item_1, conversationList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getUserName());
                return view;
            }
        };
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return (EMConversation) getItemAtPosition(position);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
