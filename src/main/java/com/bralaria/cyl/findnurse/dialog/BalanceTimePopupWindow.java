/*
 * Shows a full-width popup holding a radio group of time ranges and reports the picked range as an
 * integer to a registered listener. The constructor inflates the layout and wires both listeners
 * in initView. The listener may be set at any time before a choice is made, because it is read
 * only when the check changes. Each pick dismisses the popup first and then calls the listener,
 * while a tap on the radio group's parent only dismisses.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.bralaria.cyl.findnurse.R;

public class BalanceTimePopupWindow extends PopupWindow {

    public BalanceTimePopupWindow(Context context) {
        super(context);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color80000000)));
        View view = LayoutInflater.from(context).inflate(R.layout.pw_balance_time, null);
        setContentView(view);
        initView(view);
    }

    /**
     * Null until set; a selection made with no listener still dismisses the popup.
     */
    private OnSelectTimeListener onSelectTimeListener;

    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {
        this.onSelectTimeListener = onSelectTimeListener;
    }

    private void initView(View view) {
        RadioGroup rg_pw_balance_time = view.findViewById(R.id.rg_pw_balance_time);
        rg_pw_balance_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 1 = all, 2 = three months, 3 = half a year
                int type = 1;
                // Any checked id other than the two matched here keeps type 1, so checking the
                // half-year button yields 3 and every other button yields 1 or 2.
                switch (checkedId) {
                    case R.id.rb_pw_balance_time_three_month:
                        type = 2;
                        break;
                    case R.id.rb_pw_balance_time_half_year:
                        type = 3;
                        break;
                }
                dismiss();
                if (onSelectTimeListener != null) {
                    onSelectTimeListener.onSelect(type);
                }
            }
        });
        ((View)rg_pw_balance_time.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnSelectTimeListener {
        void onSelect(int type);
    }
}
