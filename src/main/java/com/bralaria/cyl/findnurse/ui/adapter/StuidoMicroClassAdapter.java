/*
 * Binds studio classroom list items into rows of two layouts, video and article, chosen by each
 * item's own type field, where 1 means article. In either kind of row, a tap on the clickable area
 * logs a workClassroom behavior event, builds a detail URL from saved login data, and opens it in
 * WebViewActivity, then passes the classroom and studio ids to WebViewActivity's static setters.
 * All rows share one last-click time, so taps anywhere in the list are throttled together. Price,
 * purchase state, pinned title, studio name and date are filled in after the layout-specific part.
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
import com.bralaria.cyl.findnurse.model.StudioClassroomListModel;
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

/**
 * 微课堂和文章
 */

public class StuidoMicroClassAdapter extends BaseQuickAdapter<StudioClassroomListModel.Listbean, RecyclerView.ViewHolder> {

    /**
     * Context used to start activities and read colors; the same one is passed to the base
     * adapter.
     */
    private Context mContext;
    /**
     * Page mode from the caller; only "1" lets the studio name open the studio detail page.
     */
    private String type;
    /**
     * Time of the last accepted tap in milliseconds, shared by every row and listener, so an
     * accepted tap in one row blocks taps in all rows for TIME_INTERVAL.
     */
    private long mLastClickTime = 0;//点击时间
    /**
     * A tap counts only when more than this many milliseconds have passed since the last accepted
     * one; e.g. taps at 5000 and 5900 keep only the first, while a tap at 6001 is accepted.
     */
    public static final long TIME_INTERVAL = 1000L;// 点击时间间隔

    public StuidoMicroClassAdapter(Context context, String type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }

    /**
     * Listeners are set again on each bind so that they capture the item now shown in the recycled
     * row.
     */
    @Override
    protected void covert(VH vh, final StudioClassroomListModel.Listbean item, int pos) {

        // Any type other than 1 is a video row; it has a duration label and two tappable areas,
        // the video block and the thumbnail, which behave the same.
        if (getItemViewType(pos) != 1) {
            vh.setText(R.id.tv_item_expert_micro_class_duration, item.videoTime);

            ImageView icon = vh.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadDefaultImage(getContext(), item.cover, icon);
            vh.getView(R.id.ll_microclass_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mLastClickTime moves only when a tap passes, so rapid repeated taps do not
                    // keep extending the wait.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = currentTime;
                        // Items without a detail URL ignore the tap, although the tap has already
                        // counted against the throttle.
                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("workClassroomId", item.workClassroomId);
                            behaviorUtils.behavior("workClassroom", params);

                            // The query starts with '?' right after detailUrl; device=2 and type=1
                            // are fixed, and the other values come from saved login data, the item
                            // and the app name.
                            String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=1";
                            WebViewActivity.open(mContext, url, 2, true);

                            // The classroom and studio ids reach WebViewActivity through static
                            // setters called after open, not through the launch URL alone.
                            WebViewActivity.id(item.workClassroomId);
                            WebViewActivity.WorkExpertStudioId(item.workExpertStudioId);
                        }
                    }
                }
            });
            vh.getView(R.id.ll_item_expert_micro_class_thumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = currentTime;
                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("workClassroomId", item.workClassroomId);
                            behaviorUtils.behavior("workClassroom", params);

                            String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=1";
                            WebViewActivity.open(mContext, url, 2, true);

                            WebViewActivity.id(item.workClassroomId);
                            WebViewActivity.WorkExpertStudioId(item.workExpertStudioId);
                        }
                    }
                }
            });
        } else {
            // Article rows load the cover with loadImage instead of loadDefaultImage and have a
            // single tappable area.
            ImageView icon = vh.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadImage(mContext, item.cover, icon);
            vh.getView(R.id.ll_microclass_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = currentTime;
                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("workClassroomId", item.workClassroomId);
                            behaviorUtils.behavior("workClassroom", params);

                            String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=1";
                            WebViewActivity.open(mContext, url, 2, true);

                            WebViewActivity.id(item.workClassroomId);
                            WebViewActivity.WorkExpertStudioId(item.workExpertStudioId);
                        }
                    }
                }
            });
        }
        // Charge 1 shows the price block and charge 0 hides it; any other value leaves its
        // visibility as the recycled view had it.
        if (item.charge == 1) {//收费
            vh.setVisible(R.id.ll_item_expert_micro_class_price, true);
            // Bought items show grey 已购买 text in place of the currency sign and hide both price
            // parts.
            if (item.purchaseState == 1) { //已购买
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "已购买");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.color999999));
                vh.setVisible(R.id.tv_item_expert_micro_class_price1, false);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2, false);
            } else {
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "¥ ");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.colorFC7849));
                vh.setVisible(R.id.tv_item_expert_micro_class_price1, true);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2, true);
                // The formatted amount is split into an integer part and a decimal part shown in
                // two text views; e.g. "12.50" gives "12" and ".50".
                String pri = CodeUtils.formatAmount(item.price);
                if (pri.indexOf(".") != -1) {
                    String[] prices = pri.split("\\.");
                    if (prices != null && prices.length != 0) {
                        vh.setText(R.id.tv_item_expert_micro_class_price1, prices[0]);
                        vh.setText(R.id.tv_item_expert_micro_class_price2, "." + prices[1]);
                    }
                } else {
                    // Without a dot, e.g. "12", the whole amount goes in the first view and ".00"
                    // is filled into the second.
                    vh.setText(R.id.tv_item_expert_micro_class_price1, pri);
                    vh.setText(R.id.tv_item_expert_micro_class_price2, ".00");
                }
            }
        } else if (item.charge == 0) {//免费
            vh.setVisible(R.id.ll_item_expert_micro_class_price, false);
        }

        TextView title = vh.getView(R.id.tv_item_expert_micro_class_title);
        // Pinned items (topType 1) get leading spaces that leave room at the start of the title
        // for the icon made visible here.
        if (item.topType == 1) {
            title.setText("　　   " + item.classroomTitle);
            vh.setVisible(R.id.iv_item_expert_micro_class_title, true);
        } else {
            title.setText(item.classroomTitle);
            vh.setVisible(R.id.iv_item_expert_micro_class_title, false);
        }
        vh.setText(R.id.tv_item_expert_micro_class_hospital, item.workExpertStudioName);
        vh.setText(R.id.tv_item_expert_micro_class_time, CodeUtils.formatDate(item.createTime));
        // Tapping the studio name opens that studio's detail page only in type "1" mode and only
        // when the item has a studio id.
        vh.getView(R.id.tv_item_expert_micro_class_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")) {
                    if (item.workExpertStudioId != null) {
                        StudioDetailActivity.open(mContext, item.workExpertStudioId, "", 0);
                    }
                }
            }
        });
    }

    /**
     * The item's type field is used directly as the view type, which covert compares against 1.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Returns the article layout when the argument is 1, the same value covert treats as an
     * article, and the video layout for any other value.
     */
    @Override
    protected int getLayoutId(int position) {
        if (position == 1) {
            return R.layout.item_expert_microclass_articless;
        }
        return R.layout.item_expert_microclass_videos;
    }
}
