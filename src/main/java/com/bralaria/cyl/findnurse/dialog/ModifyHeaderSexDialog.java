/*
 * A bottom-aligned picker that shows two options from the "menu" string-list argument plus a
 * cancel row, and reports the chosen option's text to OnMenuClickListener. initView fills the two
 * rows and shades the one equal to the optional "default" argument. setListener routes all three
 * rows to the shared menuClick handler, which dismisses the dialog after each click.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import java.util.ArrayList;

public class ModifyHeaderSexDialog extends BaseFragmentDialog {

    private OnMenuClickListener onMenuClickListener;

    /**
     * The result is the tapped row's visible text, so the listener receives the option string
     * itself; the cancel row is recognised by its text "取消" and is reported to nobody.
     */
    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView txt = (TextView) v;
            String str = txt.getText().toString();
            if (!"取消".equals(str)) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick(str);
                }
            }
            dismiss();
        }
    };

    public void setOnMenuClickListener(OnMenuClickListener itemClickListener) {
        onMenuClickListener = itemClickListener;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (getArguments() != null) {
            ArrayList<String> menuList = getArguments().getStringArrayList("menu");
            // With fewer than two entries the rows keep the layout's own texts; entries past the
            // second are not shown.
            if (menuList != null && menuList.size() >= 2) {
                TextView first = (TextView) view.findViewById(R.id.tv_dialog_modify_header_sex_first);
                first.setText(menuList.get(0));
                TextView second = (TextView) view.findViewById(R.id.tv_dialog_modify_header_sex_second);
                second.setText(menuList.get(1));
                if (getArguments().containsKey("default")) {
                    LinearLayout llyt = (LinearLayout) view.findViewById(R.id.ll_dialog_modify_header_sex);
                    String defaultName = getArguments().getString("default");
                    ColorDrawable colorDrawable = new ColorDrawable(UIUtils.getIdColor(R.color.colorF1F1F1));
                    // Any default not equal to the first item shades the second row; with menu
                    // ["A","B"] and default "B", the second row is shaded.
                    if (defaultName.equals(menuList.get(0))) {
                        first.setBackground(colorDrawable);
                    } else {
                        second.setBackground(colorDrawable);
                    }
                }
            }
        }
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard as a
        // normal focusable window does.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        view.findViewById(R.id.tv_dialog_modify_header_sex_first).setOnClickListener(menuClick);
        view.findViewById(R.id.tv_dialog_modify_header_sex_second).setOnClickListener(menuClick);
        view.findViewById(R.id.tv_dialog_modify_header_sex_cancel).setOnClickListener(menuClick);
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_modify_header_sex;
    }

    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }

    public interface OnMenuClickListener {
        /**
         * str is the text of the tapped row.
         */
        void onMenuClick(String str);
    }

}
