package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.MessageCenterDataModel;
import com.bralaria.cyl.findnurse.model.MessageCenterModel;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Expandable list of message categories. Each group row shows an icon, a title and an unread
 * badge.
 */
public class MessageCenterAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<MessageCenterModel> messageCenterModels = new ArrayList<>();
    private LayoutInflater inflater;

    public MessageCenterAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list is ignored: the old rows stay and no refresh happens. A non-empty list
     * replaces all rows.
     */
    public void notifyDataChanged(List<MessageCenterModel> pushLogBeans){
        if (pushLogBeans != null && pushLogBeans.size() > 0){
            messageCenterModels.clear();
            messageCenterModels.addAll(pushLogBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return messageCenterModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return messageCenterModels.get(groupPosition).getPushLogBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return messageCenterModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return messageCenterModels.get(groupPosition).getPushLogBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is stored in the tag when the row is inflated and read back when a recycled
        // row is reused.
        GroupViewHolder viewHolder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_message_center_group, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GroupViewHolder)  convertView.getTag();
        }
        GlideUtils.loadNoDefaultImage(mContext,messageCenterModels.get(groupPosition).getResourceId(),viewHolder.tipIv);
        viewHolder.titleTv.setText(messageCenterModels.get(groupPosition).getTitle());
        int sum = messageCenterModels.get(groupPosition).getMsgNum();
        // The badge is hidden for zero or negative counts. Counts above 99 are capped, so 150
        // shows "99+" and 99 shows "99".
        if (sum > 0){
            String str = sum > 99 ? "99+" : String.valueOf(sum);
            viewHolder.sumTv.setText(str );
            viewHolder.sumTv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.sumTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_message_center_child, parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The child entry is cast to PushLogBean, so the list must hold that type.
        MessageCenterDataModel.PushLogBean messageCenterDataPushLogBean = messageCenterModels.get(groupPosition).getPushLogBeanList().get(childPosition);
        viewHolder.titleTv.setText(messageCenterDataPushLogBean.getTitle());


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(messageCenterDataPushLogBean.getCreateTime().getTime());
        String str = "";
        String str1 = "";
        // The arguments here are (created, now). A result of 0 means the same day, 1 means
        // yesterday, and anything else shows only the date.
        long timetime = DateUtils.getTimeDiffer(calendar.getTimeInMillis(),System.currentTimeMillis());
        if (timetime == 0){
            // AM_PM is 0 before noon. "HH" is a 24-hour format, so an afternoon entry reads like
            // "下午  14:30".
            int num = calendar.get(Calendar.AM_PM);
            str = DateUtils.formatTime2String(calendar.getTimeInMillis(),"HH:mm");
            str1 = (num == 0) ? "上午  " : "下午  ";

        }else if (timetime == 1){
            str = DateUtils.formatTime2String(calendar.getTimeInMillis(),"HH:mm");
            str1 = "昨天  ";
        }

        else{
            str = DateUtils.formatTime2String(calendar.getTimeInMillis(),"yyyy-MM-dd");
        }

        // str1 stays empty for older entries, so only the date appears.
        viewHolder.timeTv.setText(String.format("%s%s",str1,str));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder{
        private ImageView tipIv;
        private TextView titleTv;
        private TextView sumTv;
        public GroupViewHolder(View itemView){
            tipIv = (ImageView) itemView.findViewById(R.id.iv_item_message_center_title_tip);
            titleTv = (TextView) itemView.findViewById(R.id.tv_item_message_center_parent_title);
            sumTv = (TextView) itemView.findViewById(R.id.tv_item_message_center_msg_number);
        }

    }

    private class  ChildViewHolder{
        private TextView titleTv;
        private TextView timeTv;
        public ChildViewHolder(View view){
            titleTv = (TextView)view.findViewById(R.id.tv_item_message_center_child_title);
            timeTv = (TextView)view.findViewById(R.id.tv_item_message_center_child_time);
        }
    }
}
