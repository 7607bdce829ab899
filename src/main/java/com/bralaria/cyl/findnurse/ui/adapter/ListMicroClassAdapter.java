/*
 * Binds micro-class list items into a RecyclerView, choosing an article or a video layout from
 * each item's own type value. Tapping an item opens a WebView on the item's detail link, with the
 * stored token, user ID, class id and app name appended as query parameters. One click timestamp
 * is shared by all rows, so taps on any rows within a second of the last accepted tap are dropped.
 * Charged items show either a purchased label or a price split into whole and decimal parts. The
 * hospital name opens a hospital page only when the adapter was built with type "1".
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.WorkClassRoomModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

public class ListMicroClassAdapter extends BaseQuickAdapter<WorkClassRoomModel.Listbean, RecyclerView.ViewHolder> {

    public static final long TIME_INTERVAL = 1000L; //设置时间间隔
    /**
     * Shared by every row's listener, so a tap on one row within a second of an accepted tap on
     * another row is ignored too.
     */
    private long mLastClickTime = 0; //最后一次点击的时间
    private Context mContext;
    /**
     * Must not be null, since the hospital click calls equals on it; any value other than "1"
     * leaves the hospital name inert.
     */
    private String type;

    public ListMicroClassAdapter(Context mContext,String type) {
        super(mContext);
        this.mContext = mContext;
        this.type=type;
    }

    @Override
    protected void covert(VH vh, WorkClassRoomModel.Listbean item, int position) {
        // For type 1, the whole ll_microclass_article block is the tap target. For every other
        // type, the thumbnail is the tap target and shows a duration.
        if (getItemViewType(position) != 1) {
            vh.setText(R.id.tv_item_expert_micro_class_duration, item.videoTime);
            ImageView cover = (ImageView) vh.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadDefaultImage(getContext(), item.cover, cover);
            vh.getView(R.id.iv_item_expert_micro_class_thumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();//记录系统时间
                    // Taps at 10000 and 10800 ms: the second differs by 800, not over 1000, so it
                    // is dropped and mLastClickTime stays 10000; a tap at 11001 is then accepted.
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {//判断是否是重复点击
                        mLastClickTime = currentTime;
                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            // Parameters start with "?", so detailUrl is expected to carry no
                            // query of its own; the type parameter is "1" in both branches
                            // whatever the item's layout type.
                            String url = item.detailUrl +"?token="+ SpUtils.getToken()+"&id=" + SpUtils.getUserID()+"&device=2&classId="+item.id+"&version="+AppUtils.getAppName()+"&type="+"1";
                            WebViewActivity.open(mContext, url, 2, true);
                            WebViewActivity.id(item.id);
                        }
                    }
                }
            });
        } else {
            ImageView cover = (ImageView) vh.getView(R.id.iv_item_expert_micro_class_thumb);
            GlideUtils.loadImage(mContext, item.cover, cover);

            vh.getView(R.id.ll_microclass_article).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();//记录系统时间
                    if (currentTime - mLastClickTime > TIME_INTERVAL) {//判断是否是重复点击
                        mLastClickTime = currentTime;
                        if (!TextUtils.isEmpty(item.detailUrl)) {
                            String url = item.detailUrl +"?token="+ SpUtils.getToken()+"&id=" + SpUtils.getUserID()+"&device=2&classId="+item.id+"&version="+AppUtils.getAppName()+"&type="+"1";
                            WebViewActivity.open(mContext, url, 2, true);
                            WebViewActivity.id(item.id);
                        }
                    }
                }
            });


        }

        // Only charge 1 and 0 touch the price block; any other value leaves its visibility as the
        // recycled view last had it.
        if (item.charge == 1) {
            vh.setVisible(R.id.ll_item_expert_micro_class_price, true);
            if (item.purchase == 1) {
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "已购买");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.color999999));
                vh.setVisible(R.id.tv_item_expert_micro_class_price1, false);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2, false);
            } else {
                vh.setText(R.id.tv_item_expert_micro_class_purchase, "¥ ");
                vh.setTextColor(R.id.tv_item_expert_micro_class_purchase, mContext.getResources().getColor(R.color.colorFC7849));
                vh.setVisible(R.id.tv_item_expert_micro_class_price1, true);
                vh.setVisible(R.id.tv_item_expert_micro_class_price2, true);

                // If the formatted amount is "12.50" the whole part shows "12" and the decimal
                // view ".50"; a formatted "12" shows "12" and ".00".
                String money = CodeUtils.formatAmount(item.price);
                //分割字符串
                int is = money.indexOf(".");
                if (is != -1) {
                    String[] s = money.split("\\.");
                    if (s != null && s.length != 0) {
                        vh.setText(R.id.tv_item_expert_micro_class_price1, s[0]);
                        vh.setText(R.id.tv_item_expert_micro_class_price2, "." + s[1]);
                    }
                } else {
                    vh.setText(R.id.tv_item_expert_micro_class_price1, money);
                    vh.setText(R.id.tv_item_expert_micro_class_price2, ".00");
                }
            }
        } else if (item.charge == 0) {
            vh.setVisible(R.id.ll_item_expert_micro_class_price, false);
        }

        vh.setText(R.id.tv_item_expert_micro_class_title, item.title);
        vh.setText(R.id.tv_item_expert_micro_class_hospital, item.workBranchName);
        vh.setText(R.id.tv_item_expert_micro_class_time, CodeUtils.formatDatemd(item.createTime));

        vh.getView(R.id.tv_item_expert_micro_class_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the adapter type "1" and a non-empty workId; the city last stored
                // under HOME_LOCATION_CITY is passed along.
                if (type.equals("1") && item.workId != null &&  !item.workId.isEmpty()){
                    NewHospitalActivity.open(mContext,  item.workId,  "", "",  SpUtils.keygetValue("HOME_LOCATION_CITY") ,  "");
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type becomes the view type, which getLayoutId and covert both read to pick
        // the article or video layout.
        return getItem(position).type;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Only 1 maps to the article layout; every other value, including 0 or unknown types, gets
        // the video layout.
        if (viewType == 1) {
            return R.layout.item_expert_microclass_article;
        } else {
            return R.layout.item_expert_microclass_video;
        }
    }

}
