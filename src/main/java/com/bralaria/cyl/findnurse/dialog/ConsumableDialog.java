/*
 * Shows a bottom dialog where the user picks one consumable from a list and a quantity, then
 * reports the choice through DialogCommentInterfaca. The list adapter highlights the row at
 * selectId and copies that row's name and id into title and id whenever it binds it. Clicking a
 * row moves the selection, resets the quantity to 1 and rebinds every row. The plus and minus
 * buttons change number within 1 to the smaller of count and 30, and confirm passes id, title,
 * number and selectId to the callback before dismissing.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗材选择弹窗
 */
public class ConsumableDialog extends BaseFragmentDialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_consumable_cancel;
    private List<GoodsDetailModel.StuffDetailsListbean> list = new ArrayList<>();
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private TextView tv_consumable_confirm;
    private ImageView iv_consumable_subtract;
    private TextView tv_consumable_number;
    private ImageView iv_consumable_plus;
    /**
     * Name of the currently selected consumable, compared with the "不需要耗材" entry to decide whether
     * the quantity controls apply.
     */
    private String title;
    /**
     * Id of the selected consumable; it stays null until the selected row is bound by the adapter
     * or a row is clicked.
     */
    private String id;
    /**
     * Chosen quantity, kept at 1 or more by the minus button and never raised past count or 30 by
     * the plus button.
     */
    private int number;
    /**
     * Index into list of the highlighted row; it must be a valid index because initView reads
     * list.get(selectId) before any row is bound.
     */
    private int selectId;
    /**
     * Upper bound on the quantity: the plus button only increments while count is greater than
     * number.
     */
    private int count;
    private LinearLayout ll_consumable_number;
    private TextView tv_consumable_detail;
    private RecyclerView rv_consumable;

    /**
     * The list is stored as given and used directly as the adapter's data.
     */
    public ConsumableDialog(Context context, int selectId, List<GoodsDetailModel.StuffDetailsListbean> list, int number, int count, String title, DialogCommentInterfaca mDialogCommentInterfaca) {
        this.mContext = context;
        this.selectId = selectId;
        this.list = list;
        this.title = title;
        this.number = number;
        this.count = count;
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
    }

    @Override
    public int bindView() {
        return R.layout.dialog_consumable;
    }

    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View view) {
        tv_consumable_cancel = view.findViewById(R.id.tv_consumable_cancel);
        tv_consumable_confirm = view.findViewById(R.id.tv_consumable_confirm);
        iv_consumable_subtract = view.findViewById(R.id.iv_consumable_subtract);
        iv_consumable_plus = view.findViewById(R.id.iv_consumable_plus);
        tv_consumable_number = view.findViewById(R.id.tv_consumable_number);
        tv_consumable_detail = view.findViewById(R.id.tv_consumable_detail);
        // Shows the preselected item's details, or keeps the space with INVISIBLE when they are
        // empty so the layout does not shift.
        if (TextUtils.isEmpty(list.get(selectId).details)) {
            tv_consumable_detail.setVisibility(View.INVISIBLE);
        } else {
            tv_consumable_detail.setText(list.get(selectId).details);
            tv_consumable_detail.setVisibility(View.VISIBLE);
        }
        ll_consumable_number = view.findViewById(R.id.ll_consumable_number);
        tv_consumable_number.setText(number + "");
        rv_consumable = view.findViewById(R.id.rv_consumable);
        rv_consumable.setLayoutManager(new LinearLayoutManager(mContext));
        // Each row shows name and price; the row whose position equals selectId gets the highlight
        // drawable and colour, and all others get the grey look.
        CommonAdapter adapter = new CommonAdapter<GoodsDetailModel.StuffDetailsListbean>(mContext, R.layout.item_dialog_consumable, list) {
            @Override
            protected void convert(final ViewHolder holder, final GoodsDetailModel.StuffDetailsListbean data, final int position) {
                holder.setText(R.id.tv_consumable_title, data.name);
                // If the formatted amount contains a dot it is shown as integer part, dot and
                // first fractional part, otherwise ".00" is appended, so "12" becomes "¥12.00".
                String price = CodeUtils.formatAmount(data.price);
                if (price.indexOf(".") != -1) {
                    String[] split = price.split("\\.");
                    if (split != null && split.length != 0) {
                        holder.setText(R.id.tv_consumable_peice, "¥" + split[0] + "." + split[1]);
                    }
                } else {
                    holder.setText(R.id.tv_consumable_peice, "¥" + price + ".00");
                }
                // The "不需要耗材" entry has no price, so its price view is hidden.
                if (data.name.equals("不需要耗材"))
                    holder.setVisible(R.id.tv_consumable_peice, false);
                else
                    holder.setVisible(R.id.tv_consumable_peice, true);

                holder.setVisible(R.id.tv_consumable_favorable, false);
                // Binding the selected row refreshes title and id, which is how the preselected
                // item's values reach the confirm callback without a click.
                if (selectId == position) {
                    title = data.name;
                    id = data.id;
                    number = number;
                    selectId = position;
                    holder.setBackgroundRes(R.id.ll_consumable_item, R.drawable.shape_2dp_20fc7849);
                    holder.setTextColor(R.id.tv_consumable_title, mContext.getResources().getColor(R.color.colorFC7849));
                    holder.setTextColor(R.id.tv_consumable_peice, mContext.getResources().getColor(R.color.colorFC7849));
                    // The quantity row is hidden for the no-consumable entry, matching the plus
                    // and minus guards in onClick.
                    if (data.name.equals("不需要耗材")) ll_consumable_number.setVisibility(View.INVISIBLE);
                    else ll_consumable_number.setVisibility(View.VISIBLE);
                } else {
                    holder.setBackgroundRes(R.id.ll_consumable_item, R.drawable.shape_2dp_f1f1f1);
                    holder.setTextColor(R.id.tv_consumable_title, mContext.getResources().getColor(R.color.color666666));
                    holder.setTextColor(R.id.tv_consumable_peice, mContext.getResources().getColor(R.color.color666666));
                }
                // Clicking a row copies its name and id, updates the details text and quantity
                // visibility, then resets the quantity.
                holder.setOnClickListener(R.id.ll_consumable_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        title = data.name;
                        id = data.id;
                        if (data.name.equals("不需要耗材")) ll_consumable_number.setVisibility(View.INVISIBLE);
                        else ll_consumable_number.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(data.details)) tv_consumable_detail.setVisibility(View.INVISIBLE);
                        else {
                            tv_consumable_detail.setText(data.details);
                            tv_consumable_detail.setVisibility(View.VISIBLE);
                        }
                        // A new selection always starts at quantity 1, and selectPrice redraws the
                        // count and the button backgrounds for it.
                        number = 1;
                        selectPrice(number);
                        selectId = position;
                        // Rebinding every row moves the highlight from the old position to the new
                        // selectId.
                        notifyDataSetChanged();
                    }
                });

            }
        };
        rv_consumable.setAdapter(adapter);
        // Clearing FLAG_ALT_FOCUSABLE_IM makes the dialog window's interaction with the soft
        // keyboard follow its normal focusability.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        tv_consumable_cancel.setOnClickListener(this);
        tv_consumable_confirm.setOnClickListener(this);
        iv_consumable_plus.setOnClickListener(this);
        iv_consumable_subtract.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_consumable_plus:
                if (!title.equals("不需要耗材")) {
                // Incrementing needs both number below count and below 30; with count 3 and number
                // 3 the toast is shown instead, and at number 30 nothing happens.
                if (count > number) {
                    if (number < 30) {
                        number++;
                        selectPrice(number);
                    }
                } else ToastUtils.showToast("选择耗材数量不能超过所选服务数量");
            }
            break;
            case R.id.iv_consumable_subtract:
                if (!title.equals("不需要耗材")) {
                // Decrementing stops at 1, so the quantity never reaches 0.
                if (number > 1) {
                    number--;
                    selectPrice(number);
                }
            }
            break;
            case R.id.tv_consumable_cancel:
                dismiss();
                break;
            // The callback receives the selection as last set by binding or clicking, then the
            // dialog closes.
            case R.id.tv_consumable_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener(id,title, number,selectId);
                }
                dismiss();
                break;
        }
    }

    /**
     * Writes the quantity text and swaps the button backgrounds: at 1 the minus button gets the
     * f5f5f5 shape, at 30 the plus button does, and in between both get the ebebeb shape.
     */
    private void selectPrice(int num) {
        tv_consumable_number.setText(num + "");
        if (num == 1) {
            iv_consumable_subtract.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_f5f5f5));
            iv_consumable_plus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
        } else if (num == 30) {
            iv_consumable_subtract.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
            iv_consumable_plus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_f5f5f5));
        } else {
            iv_consumable_subtract.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
            iv_consumable_plus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_ebebeb));
        }

    }

    /**
     * Implemented by the caller to receive the confirmed consumable id, name, quantity and list
     * index.
     */
    public interface DialogCommentInterfaca {
        void onConfirmListener(String id,String title, int number,int selectId);
    }
}
