/*
 * Asks the user to confirm a call to a number that is passed through IsMobileNumber.subPhone
 * before display. The confirm text fires the confirm callback. Both the close icon and the outer
 * layout fire the cancel callback. A callback that is null is simply skipped. Every click on a
 * registered view ends in dismiss.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.IsMobileNumber;

public class DialogVirtualNumber extends BaseFragmentDialog implements View.OnClickListener {
    private TextView mTvHint;
    private TextView mTvConfirm;
    private ImageView mIvCancel;
    private LinearLayout ll_dialogvirtualnumber_clone;
    private String mHintText;
    private DialogCommentInterfaca mDialogCommentInterfaca;

    /**
     * The framework rebuilds a shown dialog through this constructor after its screen is
     * recreated; the rebuilt dialog keeps the layout's hint and only closes.
     */
    public DialogVirtualNumber() {
    }

    public DialogVirtualNumber(String mHintText, DialogCommentInterfaca mDialogCommentInterfaca, DialogCancelInterfaca mDialogCancelInterfaca){
        this.mHintText = mHintText;
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
        this.mDialogCancelInterfaca = mDialogCancelInterfaca;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialogvirtualnumber_phone);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialogvirtualnumber_immediatelycall);
        mIvCancel = (ImageView) view.findViewById(R.id.iv_dialogvirtualnumber_clone);
        ll_dialogvirtualnumber_clone=view.findViewById(R.id.ll_dialogvirtualnumber_clone);

        // Null or empty input skips subPhone entirely, so that method is never handed an empty
        // string.
        if(!TextUtils.isEmpty(mHintText)){
            mTvHint.setText(IsMobileNumber.subPhone(mHintText));
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        // Three views share this listener, and onClick tells them apart by id; the outer layout
        // counts as a cancel, the same as the icon.
        mTvConfirm.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        ll_dialogvirtualnumber_clone.setOnClickListener(this);
    }

    private DialogCancelInterfaca mDialogCancelInterfaca;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dialogvirtualnumber_clone:
                if(mDialogCancelInterfaca != null){
                    mDialogCancelInterfaca.onCancelListener();
                }
                break;
            case R.id.tv_dialogvirtualnumber_immediatelycall:
                if(mDialogCommentInterfaca != null){
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;
            case R.id.ll_dialogvirtualnumber_clone:
                if(mDialogCancelInterfaca != null){
                    mDialogCancelInterfaca.onCancelListener();
                }
                break;

        }
        // Runs after the switch for every id, so the dialog closes whichever registered view was
        // tapped, even when no callback was set.
        dismiss();
    }

    public interface DialogCommentInterfaca {
        public void onConfirmListener();
    }

    public interface DialogCancelInterfaca {
        public void onCancelListener();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_virtual_number;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }
}
