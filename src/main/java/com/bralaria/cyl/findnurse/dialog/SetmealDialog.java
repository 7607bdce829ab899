/*
 * Shows a bottom sheet where the user picks one service package from list and a quantity from 1 to
 * 30, then reports the choice through DialogCommentInterfaca.onConfirmListener. The adapter's bind
 * of the selected row is the hub: it copies that package's title and unit price into the dialog's
 * fields, redraws the total and discount labels, and fetches the package's quantity price tiers
 * with getPricePartGrading. The plus and minus buttons act only once those tiers are in result.
 * selectPrice then looks up the tier for the new quantity, updates discount and totals, and
 * rebinds the list, which redraws the labels and fetches the tiers again. Tapping another package
 * clears result and discount and resets the quantity to 1 before the rebind.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.PricePartGradingModel;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 套餐费用
 */
public class SetmealDialog extends BaseFragmentDialog implements View.OnClickListener {
    private Context mContext;
    private TextView tv_setmeal_cancel, tv_setmeal_confirm, tv_setmeal_number;
    private RecyclerView rv_setmeal;
    private ImageView iv_setmeal_subtract, iv_setmeal_plus;
    private TextView tv_setmeal_totleprice;

    /**
     * Packages shown in the list; selectId is an index into this list, not a package id.
     */
    private List<GoodsDetailModel.PackagesListbean> list;
    private CommonAdapter mAdapter;
    /**
     * Adapter position of the highlighted package; it starts at the caller's value, so a reopened
     * dialog restores the previous choice.
     */
    private int selectId;
    private int number; // 服务数量
    /**
     * Price tiers for the selected package, or null until the request for the current packagesId
     * answers; while it is null the quantity buttons do nothing.
     */
    private PricePartGradingModel result;
    private String packagesId;
    private String title;
    /**
     * Unit price of the selected package, refreshed on every bind of its row.
     */
    private double price = 0;
    private String serviceTime;
    private String unit;
    private double discount;
    /**
     * totlaprice receives a tier's oldPrice and oldPrice receives a tier's nowPrice; the total
     * label and the listener's oldPrice argument both use oldPrice.
     */
    private double totlaprice;
    private double oldPrice;
    private String workCategoryId;
    private String goodsid;
    private String workId;

    private DialogCommentInterfaca mDialogCommentInterfaca;

    public interface DialogCommentInterfaca {
        /**
         *
         * @param packagesId         套餐ID
         * @param title              套餐名称
         * @param number             数量
         * @param price              单价
         * @param oldPrice           总价
         * @param selectId           Item的id
         * @param serviceTime        时长
         * @param unit               单位
         * @param discount           已优惠（金额）
         */
        void onConfirmListener(String packagesId, String title, int number, double price, double oldPrice, int selectId, String serviceTime, String unit, double discount, double totlaprice);
    }

    /**
     * All pricing state comes from the caller, so the dialog opens showing the quantity, discount
     * and totals passed in for the given selection.
     */
    public SetmealDialog(Context mContext, String workCategoryId, String goodsid, String workId, List<GoodsDetailModel.PackagesListbean> list, int number, int selectId, String serviceTime, String unit, double discount, double totlaprice, double oldPrice, DialogCommentInterfaca listener) {
        this.mContext = mContext;
        this.workCategoryId = workCategoryId;
        this.goodsid = goodsid;
        this.workId = workId;
        this.list = list;
        this.number = number;
        this.selectId = selectId;
        this.serviceTime = serviceTime;
        this.unit = unit;
        this.discount = discount;
        this.totlaprice = totlaprice;
        this.oldPrice = oldPrice;
        mDialogCommentInterfaca = listener;
    }

    @Override
    public void initView(View view) {
        tv_setmeal_cancel = view.findViewById(R.id.tv_setmeal_cancel);
        tv_setmeal_confirm = view.findViewById(R.id.tv_setmeal_confirm);
        tv_setmeal_number = view.findViewById(R.id.tv_setmeal_number);
        rv_setmeal = view.findViewById(R.id.rv_setmeal);
        iv_setmeal_subtract = view.findViewById(R.id.iv_setmeal_subtract);
        iv_setmeal_plus = view.findViewById(R.id.iv_setmeal_plus);
        tv_setmeal_totleprice = view.findViewById(R.id.tv_setmeal_totleprice);

        // The count is shown as a string; selectPrice rewrites it on every change.
        tv_setmeal_number.setText(number + "");
        rv_setmeal.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonAdapter<GoodsDetailModel.PackagesListbean>(mContext, R.layout.item_dialog_consumable, list) {
            @Override
            protected void convert(final ViewHolder holder, final GoodsDetailModel.PackagesListbean data, final int position) {
                holder.setText(R.id.tv_consumable_title, data.title);

                // The price text is rebuilt from the parts around the dot, so a formatted "12.5"
                // shows as "¥12.5" and a dot-free "12" becomes "¥12.00".
                String price = CodeUtils.formatAmount(data.price);
                if (price.indexOf(".") != -1) {
                    String p[] = price.split("\\.");
                    if (p != null && p.length != 0) {
                        holder.setText(R.id.tv_consumable_peice, "¥" + p[0] + "." + p[1]);
                    }
                } else {
                    holder.setText(R.id.tv_consumable_peice, "¥" + price + ".00");
                }

                // Only the selected row updates dialog-wide state. Because selectPrice and item
                // clicks both call notifyDataSetChanged, this branch runs again after each change,
                // and it is where the totals reach the screen.
                if (selectId == position) {
                    title = data.title;
                    SetmealDialog.this.price = data.price;

                    //首次选选中默认Item时 费用显示当前
                    if (number == 1 && result == null) {
                        // Before any tier has loaded at quantity 1, both totals equal the unit
                        // price; for example, a unit price of 80 gives totlaprice = oldPrice = 80,
                        // which the total label below then shows.
                        totlaprice = data.price;
                        oldPrice = data.price;
                    }

                    holder.setBackgroundRes(R.id.ll_consumable_item, R.drawable.shape_2dp_20fc7849);
                    holder.setTextColor(R.id.tv_consumable_title, mContext.getResources().getColor(R.color.colorFC7849));
                    holder.setTextColor(R.id.tv_consumable_peice, mContext.getResources().getColor(R.color.colorFC7849));

                    // The total label shows oldPrice, formatted the same way as the row price but
                    // with a space after the currency sign.
                    String total = CodeUtils.formatAmount(oldPrice);
                    if (total.indexOf(".") != -1) {
                        String t[] = total.split("\\.");
                        if (t != null && t.length != 0) {
                            tv_setmeal_totleprice.setText("¥ " + t[0] + "." + t[1]);
                        }
                    } else {
                        tv_setmeal_totleprice.setText("¥ " + total + ".00");
                    }

                    String mealDiscount = CodeUtils.formatAmount(discount);
                    if (mealDiscount.indexOf(".") != -1) {
                        String t[] = mealDiscount.split("\\.");
                        if (t != null && t.length != 0) {
                            holder.setText(R.id.tv_consumable_favorable, "已优惠 ¥" + t[0] + "." + t[1]);
                        }
                    } else {
                        holder.setText(R.id.tv_consumable_favorable, "已优惠 ¥" + mealDiscount + ".00");
                    }

                    // The three comparisons are the same double test, so the discount text is
                    // hidden only when the discount is exactly zero.
                    if (discount == 0 || discount == 0.00 || discount == 0.0) {
                        holder.setVisible(R.id.tv_consumable_favorable, false);
                    } else {
                        holder.setVisible(R.id.tv_consumable_favorable, true);
                    }

                    // Each bind of the selected row issues a new tier request, so a rebind from
                    // selectPrice refetches the tiers for the same package.
                    packagesId = data.packagesId;
                    getPricePartGrading();
                } else {
                    holder.setVisible(R.id.tv_consumable_favorable, false);
                    holder.setBackgroundRes(R.id.ll_consumable_item, R.drawable.shape_2dp_f1f1f1);
                    holder.setTextColor(R.id.tv_consumable_title, mContext.getResources().getColor(R.color.color666666));
                    holder.setTextColor(R.id.tv_consumable_peice, mContext.getResources().getColor(R.color.color666666));
                }

                holder.setOnClickListener(R.id.ll_consumable_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The quantity drops to 1 and the previous package's tiers and discount
                        // are cleared, so nothing is matched until the rebind refetches them. On
                        // rebind, number == 1 makes the totals the new unit price.
                        number = 1; //数量重置
                        result = null;
                        discount = 0;
                        // With result just cleared, this only resets the count text and button
                        // backgrounds; no tier lookup happens.
                        selectPrice(number);

                        selectId = position;
                        packagesId = data.packagesId;

                        serviceTime = data.serviceTime + "";
                        unit = data.unit;

                        // The rebind moves the highlight and, through the selected-row branch,
                        // loads the new package's title, price and tiers.
                        notifyDataSetChanged();
                    }
                });
            }
        };

        rv_setmeal.setAdapter(mAdapter);

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public int bindView() {
        return R.layout.dialog_setmeal;
    }

    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        tv_setmeal_cancel.setOnClickListener(this);
        tv_setmeal_confirm.setOnClickListener(this);
        iv_setmeal_subtract.setOnClickListener(this);
        iv_setmeal_plus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setmeal_plus:
                // Quantity changes wait for the tiers, and the count is capped at 30 and floored
                // at 1; each step runs selectPrice to look up the matching tier.
                if (result != null) {
                    if (number < 30) {
                        number++;
                        selectPrice(number);
                    }
                }
                break;
            case R.id.iv_setmeal_subtract:
                if (result != null) {
                    if (number > 1) {
                        number--;
                        selectPrice(number);
                    }
                }
                break;
            case R.id.tv_setmeal_cancel:
                dismiss();
                break;
            case R.id.tv_setmeal_confirm:
                // Reports the current selection even if no tier has loaded; the dialog closes
                // whether or not a listener is set.
                if (mDialogCommentInterfaca != null)
                    mDialogCommentInterfaca.onConfirmListener(packagesId, title, number, price, oldPrice, selectId, serviceTime, unit, discount, totlaprice);
                dismiss();
                break;
        }
    }

    private void getPricePartGrading() {
        // Captured so that a late answer for a package the user has since left can be recognised
        // and dropped.
        final String requestedId = packagesId;
        IApiWrapper.getApiService().getPricePartGrading(requestedId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PricePartGradingModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PricePartGradingModel> pricePartGradingModelBaseModel) {
                        if (pricePartGradingModelBaseModel.resultcode.equals("1")) {
                            // Stores the tiers only if the selection has not moved on; otherwise a
                            // slow reply for the old package would price the new one.
                            if (TextUtils.equals(requestedId, packagesId)) {
                                result = pricePartGradingModelBaseModel.result;
                            }
                        } else {
                            // Non-success codes go to LoadingSubscriber's default handling and
                            // leave result unchanged.
                            super.onNext(pricePartGradingModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void selectPrice(int number) {
        tv_setmeal_number.setText(number + "");
        // Button backgrounds mark the bounds: at 1 the subtract button gets the f5f5f5 shape, at
        // 30 the plus button does, and in between both use ebebeb.
        if (number == 1) {
            iv_setmeal_subtract.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_f5f5f5));
            iv_setmeal_plus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
        } else if (number == 30) {
            iv_setmeal_subtract.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
            iv_setmeal_plus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_f5f5f5));
        } else {
            iv_setmeal_subtract.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
            iv_setmeal_plus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
        }

        // Finds the tier whose quantity matches. Tier numbers are truncated to int, so 3.0 matches
        // 3. With no matching tier, the previous discount and totals stay as they are and no
        // rebind happens.
        if (result != null) {
            if (result.setMealPriceList.size() != 0) {
                for (int i = 0; i < result.setMealPriceList.size(); i++) {
                    if (new Double(result.setMealPriceList.get(i).number).intValue() == number) {
                        discount = result.setMealPriceList.get(i).discount;
                        oldPrice = result.setMealPriceList.get(i).nowPrice;
                        totlaprice = result.setMealPriceList.get(i).oldPrice;
                        // The rebind lets the selected-row branch redraw the total and discount
                        // labels from the values just set.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
