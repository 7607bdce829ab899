/*
 * Lists hospital or studio classroom entries as article or video cards, choosing layout and
 * binding from each item's type field: 1 for article, any other value for video. Video cards
 * answer taps on two areas and article cards on one. Every accepted tap reports a workClassroom
 * behavior event with the classroom id, opens WebViewActivity on detailUrl plus a query, and
 * records the id. Binding also fills the price row from charge and purchase state, and marks
 * pinned items. When the adapter was built with type "1", the studio name also opens
 * StudioDetailActivity.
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
import com.bralaria.cyl.findnurse.model.HospitalClassroomModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;

import java.util.HashMap;
import java.util.Map;

public class HospitalMicroClassAdapter extends BaseQuickAdapter<HospitalClassroomModel.Recordsbean, RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Caller-given mode string: only "1" turns on the studio-name link. It must be non-null when
     * that label is tapped, because equals is called on it.
     */
    private String type;

    /**
     * Shared by all rows and by both video tap areas, so a second tap anywhere within one second
     * of an accepted tap is ignored.
     */
    private long mLastClickTime = 0;
    public static final long TIME_INTERVAL = 1000L;

    public HospitalMicroClassAdapter(Context context, String type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 1 ? R.layout.item_expert_microclass_article : R.layout.item_expert_microclass_video;
    }

    @Override
    protected void covert(VH vh, final HospitalClassroomModel.Recordsbean item, int position) {
        // Mirrors getLayoutId: type 1 binds the article layout, other values the video layout.
        if (getItemViewType(position) != 1) {
            vh.setText(R.id.tv_item_expert_micro_class_duration, item.videoTime);

            ImageView imageView = (ImageView) vh.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadDefaultImage(getContext(), item.cover, imageView);

            // The video row and its thumbnail container get identical handlers, so a tap on either
            // one reports, opens and records the class.
            vh.getView(R.id.ll_microclass_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    // The timestamp is stored before the detailUrl check, so even an empty-URL tap
                    // blocks further taps for one second.
                    if (nowTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = nowTime;

                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            //行为上报 - 课程
                            Map<String,Object> map = new HashMap<>();
                            map.put("workClassroomId", item.workClassroomId);
                            behaviorUtils.behavior("workClassroom", map);

                            //判断webview中的具体跳转
                            String url;
                            // Carries the token, user id, device=2, classroom id, app name as
                            // version and type=1.
                            url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=1";
                            WebViewActivity.open(mContext, url, 2, true);

                            //id参数保存
                            WebViewActivity.id(item.workClassroomId);
                        }
                    }

                }
            });

            // Second tap target on the video card; it shares the throttle with the row handler
            // above.
            vh.getView(R.id.ll_item_expert_micro_class_thumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = nowTime;

                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            //行为上报 - 课程
                            Map<String,Object> map = new HashMap<>();
                            map.put("workClassroomId", item.workClassroomId);
                            behaviorUtils.behavior("workClassroom", map);

                            //判断webview中的具体跳转
                            String url;
                            url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=1";
                            WebViewActivity.open(mContext, url, 2, true);

                            //id参数保存
                            WebViewActivity.id(item.workClassroomId);
                        }
                    }

                }
            });
        } else {
            ImageView imageView = (ImageView) vh.getView(R.id.iv_item_expert_micro_class_thumb);
            // Article covers load through GlideUtils.loadImage with mContext, while video covers
            // use loadDefaultImage.
            GlideUtils.loadImage(mContext, item.cover, imageView);

            vh.getView(R.id.ll_microclass_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = nowTime;

                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            //行为上报 - 课程
                            Map<String,Object> map = new HashMap<>();
                            map.put("workClassroomId", item.workClassroomId);
                            behaviorUtils.behavior("workClassroom", map);

                            String url;
                            // The article card builds the same query as the video card, type=1
                            // included.
                            url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=1";
                            WebViewActivity.open(mContext, url, 2, true);

                            //id参数保存
                            WebViewActivity.id(item.workClassroomId);
                        }
                    }

                }
            });
        }

        // charge 1 shows the price row and charge 0 hides it; other values leave its visibility as
        // the recycled view last had it.
        if (item.charge == 1) {
            vh.setVisible(R.id.ll_item_expert_micro_class_price, true);
            // Bought: grey label, and both price parts hidden. Not bought: a currency label, and
            // both parts shown with the amount split at the dot, "12.50" as "12" and ".50", or a
            // dotless "12" as "12" and ".00".
            if (item.purchaseState == 1) { //已购买
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "已购买");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.color999999));
                vh.setVisible(R.id.tv_item_expert_micro_class_price1,false);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2,false);
            } else {
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "¥ ");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.colorFC7849));
                vh.setVisible(R.id.tv_item_expert_micro_class_price1,true);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2,true);

                //未购买
                String price = CodeUtils.formatAmount(item.price);
                if (price.indexOf(".") != -1) {
                    String[] prices = price.split("\\.");
                    if (prices != null && prices.length != 0) {
                        vh.setText(R.id.tv_item_expert_micro_class_price1, prices[0]);
                        vh.setText(R.id.tv_item_expert_micro_class_price2, "."+prices[1]);
                    }
                } else {
                    vh.setText(R.id.tv_item_expert_micro_class_price1, price);
                    vh.setText(R.id.tv_item_expert_micro_class_price2, ".00");
                }
            }
        } else if (item.charge == 0) {
            vh.setVisible(R.id.ll_item_expert_micro_class_price, false);
        }

        TextView textView = (TextView) vh.getView(R.id.tv_item_expert_micro_class_title);
        // topType 1 marks a pinned class: the title gets a leading indent of two ideographic
        // spaces and three spaces, and the pin icon is shown. Other values show the plain title
        // and hide the icon, which resets recycled views.
        if (item.topType == 1) { //置顶
            textView.setText("\u3000\u3000   " + item.classroomTitle);
            vh.setVisible(R.id.iv_item_expert_micro_class_title, true);
        } else {
            textView.setText(item.classroomTitle);
            vh.setVisible(R.id.iv_item_expert_micro_class_title, false);
        }

        vh.setText(R.id.tv_item_expert_micro_class_hospital, item.workExpertStudioName);
        vh.setText(R.id.tv_item_expert_micro_class_time, CodeUtils.formatDate(item.createTime));

        vh.getView(R.id.tv_item_expert_micro_class_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the studio only in mode "1" and with a known studio id, passing an empty
                // string and 0 as the remaining arguments.
                if (type.equals("1") && item.workExpertStudioId != null)
                StudioDetailActivity.open(mContext, item.workExpertStudioId, "", 0);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Read from the item at each position; the value drives both getLayoutId and the branch in
        // covert.
        return getItem(position).type;
    }
}
