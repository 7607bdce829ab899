/*
 * Shows a small wrap-content popup with a location text and a close icon, each forwarding to a
 * PopupInterface callback before closing. The close icon calls onCancelListener and the text calls
 * onConSureListener. Both skip the callback when none was given, and both ignore the tap while
 * SingleClick.isSingle() returns true.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.SingleClick;

public class LoactionPopupWindow extends PopupWindow {

    private Context mContext;
    private LoactionPopupWindow.PopupInterface mClickInterface;

    private TextView tv_dialogd_location;
    private ImageView iv_dialogd_location_clone;

    public LoactionPopupWindow(Context context, LoactionPopupWindow.PopupInterface clickInterface) {
        super(context);
        mContext = context;
        mClickInterface = clickInterface;
        // Both dimensions wrap the inflated layout, unlike EntityPopupWindow, which spans the full
        // width.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch, together with the background drawable, lets a tap outside close the
        // popup; focus lets it take the back key.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_0dp_00000000));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_locations, null, false);
        setContentView(view);
        initview(view);
    }

    private void initview(View view) {

        tv_dialogd_location = view.findViewById(R.id.tv_dialogd_location);
        iv_dialogd_location_clone = view.findViewById(R.id.iv_dialogd_location_clone);

        iv_dialogd_location_clone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SingleClick.isSingle()){

                }else {
                    if (mClickInterface != null) {
                        mClickInterface.onCancelListener();
                    }
                    // dismiss runs whether or not a listener exists, so the popup closes even
                    // without callbacks.
                    dismiss();
                }
            }
        });

        tv_dialogd_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()){

                }else {
                    if (mClickInterface != null) {
                        mClickInterface.onConSureListener();
                    }
                    dismiss();
                }

            }
        });

    }

    public interface PopupInterface {

        public void onCancelListener();

        public void onConSureListener();

    }

}
