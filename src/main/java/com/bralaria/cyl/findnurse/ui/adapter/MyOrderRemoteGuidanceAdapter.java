/*
 * Binds each remote-guidance order row to one list layout, showing hospital, thumbnail, title,
 * list price, expert, appointment time and the paid total, then choosing a status label, colour
 * and at most one action button from the numeric status. After the buttons are set, the pay
 * button's parent is shown or hidden depending on whether any button is visible. The hospital name
 * and the visible button get click handlers, which first drop the click when SingleClick.isSingle
 * returns true. The buttons also need a stored login, which checkLoginState checks before opening
 * the confirm or payment screen.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.model.MyOrderRemoteGuidanceModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentOrderActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.YZConfirmOrderActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows are bound in covert through the VH helper, and getLayoutId returns one layout for every
 * position.
 */
public class MyOrderRemoteGuidanceAdapter extends BaseQuickAdapter<MyOrderRemoteGuidanceModel.PageBean.ListBean, RecyclerView.ViewHolder> {

    public MyOrderRemoteGuidanceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void covert(VH holder, final MyOrderRemoteGuidanceModel.PageBean.ListBean item, int position) {
        //医院
        holder.setText(R.id.tv_item_my_order_remote_guidance_hospital, item.getWorkName());
        //商品图片
        holder.loadImage(R.id.iv_item_my_order_remote_guidance_thumb, item.getLogoUrl());
        //商品标题
        holder.setText(R.id.tv_item_my_order_remote_guidance_title, item.getGuidanceName());
        //原价
        String price = String.valueOf(item.getPrice());
        // Pads a one-digit fraction to two digits: "12.5" splits into "12" and "5", the fraction
        // has length 1, so "0" is appended and the label reads "¥12.50".
        String[] array = price.split("\\.");
        if (array[1].length() < 2) {
            price += "0";
        }
        holder.setText(R.id.tv_item_my_order_remote_guidance_original_price, String.format("¥%s", price));
        //指导专家
        holder.setText(R.id.tv_item_my_order_remote_guidance_name, String.format("指导专家：%s", item.getWorkExpertName()));
        //预约时间
        holder.setText(R.id.tv_item_my_order_remote_guidance_time, String.format("预约时间：%s", CodeUtils.formatDateMm(item.getAppointmentTime())));
        //合计
        String payPrice = CodeUtils.formatAmount(item.getPayPrice());
        // The formatted total is shown in two views, the integer part with its point and the
        // fraction; "88.50" gives "88." and "50".
        if (payPrice.indexOf(".") != -1) {
            String[] array2 = payPrice.split("\\.");
            if (array2 != null && array2.length != 0) {
                holder.setText(R.id.tv_item_my_order_remote_guidance_price, array2[0] + ".");
                holder.setText(R.id.tv_item_my_order_remote_guidance_prices, array2[1]);
            }
        } else {
            // With no point, e.g. "88", the first view gets "88" and the second gets ".00", so the
            // row still reads 88.00.
            holder.setText(R.id.tv_item_my_order_remote_guidance_price, payPrice);
            holder.setText(R.id.tv_item_my_order_remote_guidance_prices, ".00");
        }
        // Holders are reused by RecyclerView, so all three buttons are hidden first; otherwise a
        // button shown for an earlier row would stay visible. Each status case below then reveals
        // at most one.
        holder.setVisible(R.id.tv_item_my_order_remote_guidance_pay, false);
        holder.setVisible(R.id.tv_item_my_order_remote_guidance_reorder, false);
        holder.setVisible(R.id.tv_item_my_order_remote_guidance_again, false);

        //0待支付 1待确认 2待指导 3指导中 5已完成
        //6已取消 7申诉中 8已失效
        switch (item.getStatus()) {
            // Only unpaid orders (0) get the pay button, with the status in the red colour.
            case 0:
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_pay, true);
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "待支付");
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.colorFF3A3A));
                break;
            // Statuses 1, 2, 3, 5 and 7 all show the "again" button; only the label and colour
            // differ.
            case 1:
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_again, true);
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "待确认");
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.color333333));
                break;
            case 2:
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_again, true);
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "待指导");
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.colorFC7849));
                break;
            case 3:
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_again, true);
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "指导中");
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.colorFC7849));
                break;
            case 5:
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_again, true);
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "已完成");
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.color333333));
                break;
            case 6:
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_reorder, true);
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "已取消");
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.color999999));
                break;
            case 7:
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_again, true);
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "申诉中");
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.color999999));
                break;
            // Expired orders (8) share the reorder button with cancelled ones (6). Any code not
            // listed, such as 4, leaves every button hidden.
            case 8:
                holder.setText(R.id.tv_item_my_order_remote_guidance_status, "已失效");
                holder.setVisible(R.id.tv_item_my_order_remote_guidance_reorder, true);
                holder.setTextColor(R.id.tv_item_my_order_remote_guidance_status, UIUtils.getIdColor(R.color.color999999));
                break;
            default:
                break;
        }
        // The pay button's parent is kept only when some button is visible, and is set to GONE
        // when none is, removing its space from the row.
        if (holder.isVisible(R.id.tv_item_my_order_remote_guidance_pay)
                || holder.isVisible(R.id.tv_item_my_order_remote_guidance_reorder)
                || holder.isVisible(R.id.tv_item_my_order_remote_guidance_again)) {
            ((View) holder.getView(R.id.tv_item_my_order_remote_guidance_pay).getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) holder.getView(R.id.tv_item_my_order_remote_guidance_pay).getParent()).setVisibility(View.GONE);
        }

        holder.getView(R.id.tv_item_my_order_remote_guidance_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }

                // The action depends on the global MyApplication.OPERATION_LOGIN_MODIFY_PWD value;
                // any value other than the two compared here makes the tap do nothing.
                if ("OPERATION_LOGIN_MODIFY_PWD_APP"
                        .equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)) {
                    // Opens the hospital page for this order's work id, passing the city saved
                    // under "HOME_LOCATION_CITY".
                    NewHospitalActivity.open(MyOrderRemoteGuidanceAdapter.this.getContext(), item.getWorkId(), "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                } else if ("OPERATION_LOGIN_MODIFY_PWD_HOSPITAL"
                        .equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)) {
                    // Instead of opening a new page, posts EventHospitalPage(0, workId) for a
                    // subscriber and closes the current screen; the cast needs the adapter's
                    // context to be an Activity.
                    EventBus.getDefault().post(new EventHospitalPage(0, item.getWorkId()));
                    ((Activity) MyOrderRemoteGuidanceAdapter.this.getContext()).finish();
                }
            }
        });
        // Listeners are attached only to buttons the status made visible in this binding.
        if (holder.isVisible(R.id.tv_item_my_order_remote_guidance_reorder)) {
            holder.getView(R.id.tv_item_my_order_remote_guidance_reorder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SingleClick.isSingle()) {
                        return;
                    }

                    // Without a stored login, checkLoginState has already opened the web page, so
                    // the booking step is skipped.
                    if (!checkLoginState()) {
                        return;
                    }

                    // Reordering opens the confirm-order screen with the guidance price id, so a
                    // new order is made for the same guidance.
                    YZConfirmOrderActivity.open(MyOrderRemoteGuidanceAdapter.this.getContext(), item.getGuidancePriceId());
                }
            });
        }
        if (holder.isVisible(R.id.tv_item_my_order_remote_guidance_again)) {
            holder.getView(R.id.tv_item_my_order_remote_guidance_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SingleClick.isSingle()) {
                        return;
                    }

                    if (!checkLoginState()) {
                        return;
                    }

                    // Uses the same guidance price id as reorder, so both buttons lead to the same
                    // confirm-order screen.
                    YZConfirmOrderActivity.open(MyOrderRemoteGuidanceAdapter.this.getContext(), item.getGuidancePriceId());
                }
            });
        }
        if (holder.isVisible(R.id.tv_item_my_order_remote_guidance_pay)) {
            holder.getView(R.id.tv_item_my_order_remote_guidance_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SingleClick.isSingle()) {
                        return;
                    }

                    if (!checkLoginState()) {
                        return;
                    }

                    // Passes the order id, work id, the literal "5" and the order number, so the
                    // unpaid order itself is paid.
                    PaymentOrderActivity.open(MyOrderRemoteGuidanceAdapter.this.getContext(), item.getOrderId(),
                            item.getWorkId(), "5", item.getOrderNo());
                }
            });
        }

    }


    /**
     * Reads the saved login flag; when false it opens WebViewActivity with an empty string and
     * returns false, so each caller returns before opening its screen.
     */
    private boolean checkLoginState() {
        boolean isLogin = SpUtils.getLoginStatus();
        if (!isLogin) {
            WebViewActivity.open(getContext(), "");
        }
        return isLogin;
    }

    /**
     * One layout for every position, so the list has a single kind of row.
     */
    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_myorder_remote_guidance;
    }
}
