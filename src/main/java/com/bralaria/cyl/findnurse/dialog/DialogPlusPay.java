/*
 * Shows a payment summary with a title, a formatted price and one button. initView sets the title
 * when it is non-empty and writes the price. setListener wires the button found in initView. A tap
 * reports through onCancelListener and then dismisses the dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.CodeUtils;

public class DialogPlusPay extends BaseFragmentDialog implements View.OnClickListener {

    /**
     * Amount for the price view; it is formatted once, in initView.
     */
    private double price;
    private String title;
    private TextView mTvCancel;
    private TextView mTvprice;
    private TextView mTvtitle;

    private DialogCommentInterfaca mDialogCommentInterfaca;

    public DialogPlusPay(String title, double price, DialogCommentInterfaca mDialogCommentInterfaca) {
        this.title = title;
        this.price = price;
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_settooffer);
        mTvtitle = (TextView) view.findViewById(R.id.tv_dialog_pluspay_title);
        mTvprice = (TextView) view.findViewById(R.id.tv_dialog_pluspay_price);
        if (!TextUtils.isEmpty(title)) {
            mTvtitle.setText(title);
        }
        // If the formatted amount contains a dot, the text is rebuilt from the parts before and
        // after the first dot, so "12.5" gives "12.5". Without a dot ".00" is appended, so "12"
        // becomes "12.00".
        String	p=	CodeUtils.formatAmount(price);
        if(p.indexOf(".")!=-1){
            String[] prices = p.split("\\.");
            if(prices!=null&&prices.length!=0){
                mTvprice.setText(prices[0]+"."+prices[1]);
            }
        }else{
            mTvprice.setText(p+".00");
        }

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on this single wired button is reported as onCancelListener, and then the
            // dismiss below runs.
            case R.id.tv_dialog_settooffer:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onCancelListener();
                }
                break;

            default:
                break;
        }
        dismiss();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_pluspay;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Called once per button tap, before the dialog closes.
     */
    public interface DialogCommentInterfaca {
        void onCancelListener();

    }

}
