/*
 * Displays one image loaded by GlideUtils from the string given at construction, with a close icon
 * that dismisses the dialog. The image is requested in initView only when that string is
 * non-empty; otherwise the layout's own image content stays.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

public class DialogaFaceface extends BaseFragmentDialog implements View.OnClickListener {
    private ImageView mTvCancel;
    private String mHintText;
    private Context mContext;
    private ImageView iv_afaceface_img;

    /**
     * The context is kept for the Glide call in initView.
     */
    public DialogaFaceface(Context mContext, String mHintText) {
        this.mHintText = mHintText;
        this.mContext = mContext;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        iv_afaceface_img = view.findViewById(R.id.iv_afaceface_img);
        // Only this close icon gets a click listener; the image view has none set here.
        mTvCancel = (ImageView) view.findViewById(R.id.iv_afaceface_clone);

        if (!TextUtils.isEmpty(mHintText)) {
            GlideUtils.loadImage(mContext,mHintText,iv_afaceface_img);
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
            case R.id.iv_afaceface_clone:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public int bindView() {
        return R.layout.dialog_faceface;
    }
}
