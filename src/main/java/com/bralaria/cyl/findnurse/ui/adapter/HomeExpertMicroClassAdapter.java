/*
 * Binds expert micro-class items as article rows or video rows, choosing the layout by each item's
 * type field. Both kinds of row load the cover image and open the item's detailUrl in
 * WebViewActivity. Before opening, the code appends the token, user ID, device, class id, app name
 * and a type flag, then passes the class id to WebViewActivity.id. One mLastClickTime shared by
 * all rows allows only one of these openings per TIME_INTERVAL across the whole list. The price
 * block, title, studio name and date are filled the same way for both kinds.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.LoadingDialog;
import com.bralaria.cyl.findnurse.model.StudioClassroomListModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

/**
 * 功能：首页
 */
public class HomeExpertMicroClassAdapter extends BaseQuickAdapter<StudioClassroomListModel.Listbean, RecyclerView.ViewHolder> {
    /**
     * Time of the last accepted tap on any row; it is compared against TIME_INTERVAL, so a second
     * tap anywhere in the list within 1000 ms is ignored.
     */
    private long mLastClickTime = 0;
    public static final long TIME_INTERVAL = 1000L;
    private Context mContext;
    private LoadingDialog loadingDialog;

    public HomeExpertMicroClassAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void covert(VH holder, final StudioClassroomListModel.Listbean item, final int position) {
        // Any type other than 1 is bound as a video row, matching getLayoutId, which gives the
        // video layout to every view type except 1.
        if (getItemViewType(position) != 1) {
            holder.setText(R.id.tv_item_expert_micro_class_duration, item.videoTime);
            ImageView imvw = (ImageView) holder.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadDefaultImage(getContext(), item.cover, imvw);
            // Video rows respond only to taps on the thumbnail and send type=1 in the URL; article
            // rows respond to taps on the whole article container and send type=0.
            holder.getView(R.id.iv_item_expert_micro_class_thumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转大学详情
                    long currentTime = System.currentTimeMillis();
                    // The time is recorded before the detailUrl check, so a tap on an item with no
                    // detailUrl still blocks every other row for the interval.
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = currentTime;
                        //跳转第三方大学详情
                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2" + "&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=1";
                            WebViewActivity.open(mContext, url, 2, true);
                            WebViewActivity.id(item.workClassroomId);
                        }
                    }
                }
            });
        } else {
            ImageView imvw = (ImageView) holder.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadDefaultImage(getContext(), item.cover, imvw);
            holder.getView(R.id.ll_microclass_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转大学详情
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = currentTime;
                        //跳转第三方大学详情
                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            String url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2" + "&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=0";
                            WebViewActivity.open(mContext, url, 2, true);
                            WebViewActivity.id(item.workClassroomId);
                        }
                    }
                }
            });
        }
        /**
         * 0 = 免费，1 = 收费
         * 0 = 未购买，1 = 已购买
         */
        //展示收费
        if (item.charge == 1) {
            holder.setVisible(R.id.ll_item_expert_micro_class_price, true);
            // A bought item replaces the price with a grey purchased label and hides both price
            // parts; otherwise the label shows the currency sign in orange in front of the split
            // price.
            if (item.purchaseState == 1) {
                holder.setText(R.id.tv_item_expert_micro_class_purchase, "已购买");
                holder.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.color999999));
                holder.setVisible(R.id.tv_item_expert_micro_class_price1, false);
                holder.setVisible(R.id.tv_item_expert_micro_class_price2, false);
            } else {
                holder.setVisible(R.id.ll_item_expert_micro_class_price, true);
                holder.setVisible(R.id.tv_item_expert_micro_class_price1, true);
                holder.setVisible(R.id.tv_item_expert_micro_class_price2, true);
                holder.setText(R.id.tv_item_expert_micro_class_purchase, "¥ ");
                holder.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.colorFC7849));
                String price = CodeUtils.formatAmount(item.price);
                // The formatted amount is split at the dot into a whole part and a fraction shown
                // with a leading dot, so 12.50 shows as 12 and .50. An amount with no dot, such as
                // 12, gets .00 as its fraction.
                if (price.indexOf(".") != -1) {
                    String[] strs = price.split("\\.");
                    if (strs != null && strs.length != 0) {
                        holder.setText(R.id.tv_item_expert_micro_class_price1, strs[0]);
                        holder.setText(R.id.tv_item_expert_micro_class_price2, "." + strs[1]);
                    }
                } else {
                    holder.setText(R.id.tv_item_expert_micro_class_price1, price);
                    holder.setText(R.id.tv_item_expert_micro_class_price2, ".00");
                }
            }
            //展示免费
        } else if (item.charge == 0) {
            // Charge values other than 0 and 1 change no price views.
            holder.setVisible(R.id.ll_item_expert_micro_class_price, false);
        }
        //title
        holder.setText(R.id.tv_item_expert_micro_class_title, item.classroomTitle);
        //所属工作室
        holder.setText(R.id.tv_item_expert_micro_class_hospital, item.workExpertStudioName);
        //时间
        holder.setText(R.id.tv_item_expert_micro_class_time, CodeUtils.formatDatemd(item.createTime));
    }

    @Override
    protected int getLayoutId(int viewType) {
        // getItemViewType passes the item's type straight through, so type 1 selects the article
        // layout and every other type selects the video layout.
        if (viewType == 1) {
            return R.layout.item_expert_microclass_article;
        }
        return R.layout.item_expert_microclass_video;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the bound item, so an item must exist at this position whenever
        // the RecyclerView asks.
        StudioClassroomListModel.Listbean bean = getItem(position);
        return bean.type;  // 类别：1文章2视频
    }
}
