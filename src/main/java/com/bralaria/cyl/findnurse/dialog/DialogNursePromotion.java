/*
 * Shows a promotional image loaded from a URL, with a close image beside it. initView finds both
 * images and starts the load through GlideUtils with the stored context, and setListener wires
 * them, so initView must run first. Tapping the promotional image calls the optional callback and
 * then dismisses; tapping close only dismisses. Back presses and outside touches are disabled.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

public class DialogNursePromotion extends BaseFragmentDialog implements View.OnClickListener {

    private ImageView mIvCancel,mIvImg;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private Context mContext;
    private String mIvimgurl;

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public DialogNursePromotion(Context context, String ivimgurl, DialogCommentInterfaca dialogCommentInterfaca) {

        mContext = context;
        mIvimgurl = ivimgurl;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        mIvCancel = (ImageView) view.findViewById(R.id.iv_dialog_comment_cancel);
        mIvImg = (ImageView) view.findViewById(R.id.iv_dialog_comment_img);
        // The load uses the Context given to the constructor rather than the fragment's own.
        GlideUtils.loadImage(mContext, mIvimgurl, mIvImg);
    }


    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mIvCancel.setOnClickListener(this);
        mIvImg.setOnClickListener(this);
    }


    /**
     * Unlike the other dialogs here, dismissal sits inside each case, so a click on any other id
     * would leave the dialog open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_comment_cancel:
                dismiss();
                break;
            case R.id.iv_dialog_comment_img:
                if (mDialogCommentInterfaca!=null){
                    mDialogCommentInterfaca.onConfirmListener();
                }
                dismiss();
                break;
            default:

                break;
        }
    }

    @Override
    public int bindView() {
        return R.layout.dialog_nursepromotion;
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
