/*
 * Binds order messages into a card: title, a relative time label, thumbnail, description and
 * unread indicator. When messageType is 2, the telephone number in the description becomes a
 * touchable span. Clicking the span hands the number to the OnCallPhoneListener set by the host.
 * The listener is read at click time, so it can be set after binding; with none set, the click
 * does nothing.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.MessageClassifyModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.util.Calendar;

public class MessageOrderAdapter extends BaseQuickAdapter<MessageClassifyModel, RecyclerView.ViewHolder> {

    public MessageOrderAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Receives the exact phone string that was highlighted, as given by the message's telephone
     * field.
     */
    public interface OnCallPhoneListener {
        void call(String phone);
    }

    public void setOnCallPhoneListener(OnCallPhoneListener onCallPhoneListener) {
        this.onCallPhoneListener = onCallPhoneListener;
    }

    private OnCallPhoneListener onCallPhoneListener;

    @Override
    protected void covert(VH vh, MessageClassifyModel item, int position) {
        vh.setText(R.id.tv_item_message_order_title, item.getTitle());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getCreateTime().getTime());
        // The difference is treated as whole days: below 1 shows a time today, exactly 1 shows
        // yesterday with a time, anything larger shows yyyy-MM-dd.
        long timetime = DateUtils.getTimeDiffer(System.currentTimeMillis(), calendar.getTimeInMillis());
        String str = "";
        if (timetime < 1) {
            int num = calendar.get(Calendar.AM_PM);
            str = DateUtils.formatTime2String(calendar.getTimeInMillis(), "HH:mm");
            // AM_PM is 0 before noon; a 14:05 message reads 下午 followed by 14:05, since HH:mm
            // stays 24-hour.
            str = (num == 0) ? "上午  " + str : "下午  " + str;
        } else if (timetime == 1) {
            int num = calendar.get(Calendar.AM_PM);
            str = DateUtils.formatTime2String(calendar.getTimeInMillis(), "HH:mm");
            str = (num == 0) ? "昨天上午  " + str : "昨天下午  " + str;
        } else {
            str = DateUtils.formatTime2String(calendar.getTimeInMillis(), "yyyy-MM-dd");
        }
        vh.setText(R.id.tv_item_message_order_time, str);

        ImageView iv = (ImageView) vh.getView(R.id.iv_item_message_order_thumb);
        GlideUtils.loadNoDefaultImage(getContext(), item.getImage(), iv);

        QMUISpanTouchFixTextView textView = (QMUISpanTouchFixTextView) vh.getView(R.id._item_message_order_desc);
        String desc = item.getContent();
        if (item.getMessageType() == 2) {
            // Turns on span touch handling so the phone span can receive clicks; plain
            // descriptions skip it.
            textView.setMovementMethodDefault();
            textView.setText(generateSp(desc, item.getTelephone(), 0xFF4D89FF, 0x30104DE9, true));
        } else {
            textView.setText(desc);
        }

        // Lets touches that miss a span reach the parent row, so the row stays clickable.
        textView.setNeedForceEventToParent(true);

        QMUILinearLayout ll = (QMUILinearLayout) vh.getView(R.id.ll_item_message_order);
        ll.setRadiusAndShadow(UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4), UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4), 0.04F);

        View unReadTip = vh.getView(R.id.item_message_order_is_read);
        // A state of 1 shows the unread indicator, matching the marketing adapter's convention.
        if (item.getState() == 1) {
            unReadTip.setVisibility(View.VISIBLE);
        } else {
            unReadTip.setVisibility(View.GONE);
        }
    }

    /**
     * text and phone must be non-null. If text lacks the phone it is appended, then the last
     * occurrence is marked: "Call 123 now" with "123" spans 5 to 8, "Done" becomes "Done123"
     * spanning 4 to 7.
     */
    private SpannableString generateSp(final String text, final String phone, int color, int backgroundColor, final boolean isCanClick) {
        String desc = text;
        if (!text.contains(phone)) {
            desc = text + phone;
        }
        SpannableString sp = new SpannableString(desc);
        int start = desc.lastIndexOf(phone);
        if (start == -1) {
            return sp;
        }
        int end = start + phone.length();
        // Background only shows while the span is pressed
        QMUITouchableSpan myCoolSpan = new QMUITouchableSpan(color, color, 0, backgroundColor) {
            @Override
            public void onSpanClick(View widget) {
                // Clicks are ignored when isCanClick is false or no listener has been set.
                if (isCanClick && onCallPhoneListener != null) {
                    onCallPhoneListener.call(phone);
                }
            }
        };
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins it, while text
        // inserted at its end does not.
        sp.setSpan(myCoolSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_message_order;
    }

}
