/*
 * Binds micro-class list items into one of two row layouts chosen by each item's `type`: 1 gives
 * the article layout and any other value the video layout. `getItemViewType` reports `item.type`,
 * `getLayoutId` maps it to a layout, and `covert` fills that layout, so all three must agree on
 * the value 1. `covert` sets the thumbnail, price block, title, studio name and date. It also
 * wires click listeners that open `WebViewActivity` on a URL built from `item.detailUrl` plus the
 * stored token, user id, class id and app name. The studio name opens `StudioDetailActivity` only
 * when the adapter was built with mode "1".
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.ClassroomByChannelIdModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;

import java.util.HashMap;
import java.util.Map;

public class AllMicroClassAdapter extends BaseQuickAdapter<ClassroomByChannelIdModel.Listbean, RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Adapter-wide mode string, separate from each item's `type`; the studio-name click handler
     * calls `type.equals("1")`, so it must not be null.
     */
    private String type;

    public AllMicroClassAdapter(Context context, String type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }


    @Override
    protected int getLayoutId(int viewType) {
        // `viewType` is `item.type` as returned by `getItemViewType`, so 1 inflates the article
        // layout and every other value, such as 0 or 2, inflates the video layout.
        if (viewType == 1) {
            return R.layout.item_expert_microclass_article;
        } else {
            return R.layout.item_expert_microclass_video;
        }
    }

    private long mLastClickTime = 0;
    public static final long TIME_INTERVAL = 1000L;

    @Override
    protected void covert(VH holder, final ClassroomByChannelIdModel.Listbean item, int position) {
        // Only type 1 takes the article branch below; every other type is bound as a video item.
        if (getItemViewType(position) != 1) {
            // The video layout has its own duration text and uses `loadDefaultImage` for the
            // cover, unlike the article branch.
            holder.setText(R.id.tv_item_expert_micro_class_duration, item.videoTime);
            ImageView image = holder.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadDefaultImage(getContext(), item.cover, image);

            // Four regions of a video row get identical click handling. Each proceeds only when
            // `SingleClick.isSingle()` returns false and `detailUrl` is non-empty. It then logs a
            // "workClassroom" behavior event carrying the classroom id and opens the web page.
            holder.getView(R.id.ll_microclass_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SingleClick.isSingle() && !TextUtils.isEmpty(item.detailUrl)) {
                        Map<String, Object> lugEvent = new HashMap<>();
                        lugEvent.put("workClassroomId", item.workClassroomId);
                        behaviorUtils.behavior("workClassroom", lugEvent);

                        // With `detailUrl` D, token T, user id U, classroom id 42 and app name A
                        // this yields D?token=T&id=U&device=2&classId=42&version=A&type=1; the
                        // trailing `type` is the constant 1 in both video and article rows.
                        String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID()
                                + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName()
                                + "&type=" + 1;

                        // `WebViewActivity.id` receives the classroom id as a separate call right
                        // after `open`, in the same order in every handler.
                        WebViewActivity.open(mContext, url, 2, true);
                        WebViewActivity.id(item.workClassroomId);
                    }
                }
            });

            // Same handling as the container click, attached to the thumbnail area.
            holder.getView(R.id.ll_item_expert_micro_class_thumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SingleClick.isSingle() && !TextUtils.isEmpty(item.detailUrl)) {
                        Map<String, Object> lugEvent = new HashMap<>();
                        lugEvent.put("workClassroomId", item.workClassroomId);
                        behaviorUtils.behavior("workClassroom", lugEvent);
                        String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID()
                                + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName()
                                + "&type=" + 1;

                        WebViewActivity.open(mContext, url, 2, true);
                        WebViewActivity.id(item.workClassroomId);
                    }
                }
            });
            // Same handling again, on the date text.
            holder.getView(R.id.tv_item_expert_micro_class_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SingleClick.isSingle() && !TextUtils.isEmpty(item.detailUrl)) {
                        Map<String, Object> lugEvent = new HashMap<>();
                        lugEvent.put("workClassroomId", item.workClassroomId);
                        behaviorUtils.behavior("workClassroom", lugEvent);
                        String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID()
                                + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName()
                                + "&type=" + 1;

                        WebViewActivity.open(mContext, url, 2, true);
                        WebViewActivity.id(item.workClassroomId);
                    }
                }
            });
            // Same handling on the price block, which stays clickable even when it is hidden for
            // free items.
            holder.getView(R.id.ll_item_expert_micro_class_price).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SingleClick.isSingle() && !TextUtils.isEmpty(item.detailUrl)) {
                        Map<String, Object> lugEvent = new HashMap<>();
                        lugEvent.put("workClassroomId", item.workClassroomId);
                        behaviorUtils.behavior("workClassroom", lugEvent);
                        String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID()
                                + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName()
                                + "&type=" + 1;

                        WebViewActivity.open(mContext, url, 2, true);
                        WebViewActivity.id(item.workClassroomId);
                    }
                }
            });
        } else {
            // The article branch loads the cover with `loadImage` and its click opens the page
            // without logging a behavior event.
            ImageView image = holder.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadImage(mContext,item.cover,image);
            holder.getView(R.id.ll_microclass_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SingleClick.isSingle() && !TextUtils.isEmpty(item.detailUrl)) {
                        String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID()
                                + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName()
                                + "&type=" + 1;
                        WebViewActivity.open(mContext, url, 2, true);
                        WebViewActivity.id(item.workClassroomId);
                    }
                }
            });
        }

        // `charge` 1 shows the price block and 0 hides it; any other value leaves the visibility
        // this recycled row had from its previous item.
        if (item.charge == 1) { // 收费
            holder.setVisible(R.id.ll_item_expert_micro_class_price, true);
            // 0、免费、1、收费
            if (item.purchaseState == 1) { // 已购买
                // Purchased items show the purchased label in grey and hide both price parts.
                holder.setText(R.id.tv_item_expert_micro_class_purchase, "已购买");
                holder.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.color999999));
                holder.setVisible(R.id.tv_item_expert_micro_class_price1, false);
                holder.setVisible(R.id.tv_item_expert_micro_class_price2, false);
            } else { // 未购买
                holder.setText(R.id.tv_item_expert_micro_class_purchase, "¥ ");
                holder.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.colorFC7849));
                holder.setVisible(R.id.tv_item_expert_micro_class_price1, true);
                holder.setVisible(R.id.tv_item_expert_micro_class_price2, true);
                // The amount is split into integer and fraction views: a formatted "12.5" shows
                // "12" and ".5", while "30" with no point shows "30" and ".00".
                String price = CodeUtils.formatAmount(item.price);
                if (price.indexOf(".") != -1) {
                    String[] split = price.split("\\.");
                    if (split != null && split.length != 0) {
                        holder.setText(R.id.tv_item_expert_micro_class_price1, split[0]);
                        holder.setText(R.id.tv_item_expert_micro_class_price2, "." + split[1]);
                    }
                } else {
                    holder.setText(R.id.tv_item_expert_micro_class_price1, price);
                    holder.setText(R.id.tv_item_expert_micro_class_price2, ".00");
                }
            }
        } else if (item.charge == 0) {
            holder.setVisible(R.id.ll_item_expert_micro_class_price, false);
        }
        TextView textView = holder.getView(R.id.tv_item_expert_micro_class_title);
        // Top items get leading ideographic and ordinary spaces before the title and show the
        // title marker image. Other items clear both, which matters because rows are recycled.
        if (item.topType == 1) {
            textView.setText("\u3000\u3000   " + item.classroomTitle);
            holder.setVisible(R.id.iv_item_expert_micro_class_title, true);
        } else {
            textView.setText(item.classroomTitle);
            holder.setVisible(R.id.iv_item_expert_micro_class_title, false);
        }

        holder.setText(R.id.tv_item_expert_micro_class_hospital, item.workExpertStudioName);
        holder.setText(R.id.tv_item_expert_micro_class_time, CodeUtils.formatDate(item.createTime));

        // The studio name opens the studio detail page only in mode "1" and only when
        // `workExpertStudioId` is non-null; otherwise the click just writes a log line.
        holder.getView(R.id.tv_item_expert_micro_class_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.dNormal("tv_item_expert_micro_class_hospital");
                if (type.equals("1")){
                    if (item.workExpertStudioId != null) {
                        StudioDetailActivity.open(mContext, item.workExpertStudioId, "", 0);
                    }
                }
            }
        });
    }

    /**
     * The row kind is read from the item itself, so a list can mix article and video rows in any
     * order.
     */
    @Override
    public int getItemViewType(int position) {
        ClassroomByChannelIdModel.Listbean item = getItem(position);
        return item.type;
    }
}
