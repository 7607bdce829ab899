/*
 * Bottom sheet that offers picture and photo choices, reports the pick as a string through
 * OnMenuClickListener and then closes. Every way out (a text button, the background view or a key
 * press) calls the listener if one is set, then dismisses.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class openSelectImgDialog extends BaseFragmentDialog {

    private Context mContext;
    private String menu;
    private OnMenuClickListener onMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * Text buttons report their own label, so the listener receives whatever text the layout
     * shows. The background view is not a TextView and reports a fixed cancel string instead. Any
     * other view wired here that is not a TextView would fail the cast.
     */
    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.v_dialog_openselectimg) {
                TextView tv = (TextView) v;
                menu = tv.getText().toString();
                if (onMenuClickListener != null)
                    onMenuClickListener.onMenuClick(menu);
                dismiss();
            } else {
                menu = "取消";
                if (onMenuClickListener != null)
                    onMenuClickListener.onMenuClick(menu);
                dismiss();
            }

        }
    };


    public openSelectImgDialog(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        view.findViewById(R.id.tv_dialog_openselectimg_picture).setOnClickListener(menuClick);
        view.findViewById(R.id.tv_dialog_openselectimg_photo).setOnClickListener(menuClick);
        view.findViewById(R.id.tv_dialog_openselectimg_cancel).setOnClickListener(menuClick);
        view.findViewById(R.id.v_dialog_openselectimg).setOnClickListener(menuClick);
        // Every key event, not only back, reports the cancel string and dismisses, and returning
        // true consumes the key.
        setOnkeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (onMenuClickListener != null)
                    onMenuClickListener.onMenuClick("取消");
                dismiss();
                return true;
            }
        });
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_openselectimg;
    }

    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }

    public interface OnMenuClickListener {
        void onMenuClick(String menu);
    }
}
