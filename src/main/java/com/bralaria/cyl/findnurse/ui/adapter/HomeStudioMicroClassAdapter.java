/*
 * Lists studio classroom entries, each an article or a video card with cover, title, studio name,
 * date and a price row. The item's own type field is the view type: 1 picks the article layout and
 * binding, and any other value picks the video one, so layout and binding branch always agree.
 * Tapping a video cover or an article row opens WebViewActivity on detailUrl plus a query holding
 * the stored token, user id and app name, then passes the classroom id to WebViewActivity.id. One
 * mLastClickTime shared by all rows throttles these taps.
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
 * 作用：工作室课堂
 */
public class HomeStudioMicroClassAdapter extends BaseQuickAdapter<StudioClassroomListModel.Listbean, RecyclerView.ViewHolder> {
    /**
     * Kept for reading colours and for starting WebViewActivity from the click handlers.
     */
    private Context mContext;

    private LoadingDialog loadingDialog;

    /**
     * Time of the last accepted tap across every row, not per item, so a tap on any row inside the
     * interval is dropped.
     */
    private long mLastClickTime = 0;
    /**
     * A tap counts only if more than 1000 ms have passed since the last accepted one. Taps at 0 ms
     * and 800 ms open one page, while taps at 0 ms and 1200 ms open two.
     */
    public static final long TIME_INTERVAL = 1000L;

    public HomeStudioMicroClassAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 1 ? R.layout.item_expert_microclass_article : R.layout.item_expert_microclass_video;
    }

    @Override
    protected void covert(VH vh, final StudioClassroomListModel.Listbean item, int position) {
        // Same test as the layout choice, so video fields are only bound into the video layout.
        if (getItemViewType(position) != 1) {
            vh.setText(R.id.tv_item_expert_micro_class_duration, item.videoTime);

            ImageView imageView = (ImageView) vh.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadDefaultImage(getContext(), item.cover, imageView);

            vh.getView(R.id.iv_item_expert_micro_class_thumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    // The timestamp is stored before the detailUrl check, so a tap on an item with
                    // an empty URL still starts the one-second window.
                    if (nowTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = nowTime;

                        if (!TextUtils.isEmpty(item.detailUrl)) {

                            //判断webview中的具体跳转
                            String url;
                            // Query carries the saved token and user id, device=2, the classroom
                            // id, the app name as version, and type=1 for the video card.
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
            GlideUtils.loadDefaultImage(getContext(), item.cover, imageView);

            vh.getView(R.id.ll_microclass_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = nowTime;

                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            //判断webview中的具体跳转
                            String url;
                            // Same query as the video card except type=0, which marks an article.
                            url = item.detailUrl + "?token=" + SpUtils.getToken() + "&id=" + SpUtils.getUserID() + "&device=2&classId=" + item.workClassroomId + "&version=" + AppUtils.getAppName() + "&type=0";
                            WebViewActivity.open(mContext, url, 2, true);

                            //id参数保存
                            WebViewActivity.id(item.workClassroomId);
                        }
                    }
                }
            });
        }

        // charge 1 shows the price row and charge 0 hides it; any other value leaves the row as
        // the recycled view last had it.
        if (item.charge == 1) {
            vh.setVisible(R.id.ll_item_expert_micro_class_price, true);
            // A bought class shows a grey label and hides both price parts. Otherwise the label
            // becomes a currency sign and both parts are shown again, which resets what a recycled
            // view last displayed.
            if (item.purchaseState == 1) { //已购买
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "已购买");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.color999999));
                vh.setVisible(R.id.tv_item_expert_micro_class_price1,false);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2,false);
            } else {
                vh.setVisible(R.id.ll_item_expert_micro_class_price, true);
                vh.setVisible(R.id.tv_item_expert_micro_class_price1,true);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2,true);
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "¥ ");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.colorFC7849));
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

        vh.setText(R.id.tv_item_expert_micro_class_title, item.classroomTitle);
        vh.setText(R.id.tv_item_expert_micro_class_hospital, item.workExpertStudioName);
        vh.setText(R.id.tv_item_expert_micro_class_time, CodeUtils.formatDatemd(item.createTime));
    }

    @Override
    public int getItemViewType(int position) {
        // Looked up from the item at each position; 1 means article, and the value drives both
        // getLayoutId and the branch in covert.
        return getItem(position).type;
    }
}
