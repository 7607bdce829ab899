/*
 * A full-width drop-down popup offering three sort choices, numbered 0, 1 and 2, with the current
 * choice pos highlighted. The constructor sets size, outside-touch and focus behaviour, inflates
 * the layout and hands it to initview. Tapping a choice reports its number to PopupInterface and
 * closes the popup, while tapping the surrounding container just closes it. Each click handler
 * first asks SingleClick.isSingle() and drops the click when it answers true.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.SingleClick;

/**
 * 手动 筛选
 */
public class NewStudioFragmentFiltratePopupWindow extends PopupWindow {

    private TextView tv_default_sort;
    private TextView tv_grade_ascending;
    private TextView tv_score_ascending;
    private PopupInterface mClickInterface;
    private Context mContext;
    /**
     * Chooses the highlighted row; a value outside 0 to 2 leaves every row in its layout colour.
     */
    private int pos;

    public NewStudioFragmentFiltratePopupWindow(Context context, int pos, PopupInterface clickInterface) {
        super(context);
        mContext = context;
        mClickInterface = clickInterface;
        this.pos =pos;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches and focus let a tap outside or the back key close the popup; PopupWindow
        // on older Android versions also needs the background drawable set below for this.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_0dp_20000000));
        // Inflated with no parent, so the root's own layout size is ignored and the window size
        // comes from setWidth and setHeight.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_studiofragmentfiltrate, null, false);
        setContentView(view);
        initview(view);
    }

    private void initview(View view) {
        tv_default_sort = view.findViewById(R.id.tv_default_sort);
        tv_grade_ascending = view.findViewById(R.id.tv_grade_ascending);
        tv_score_ascending = view.findViewById(R.id.tv_score_ascending);


        // The chosen row gets color9B70C2 and the other two color666666; pos 1, for example,
        // highlights the grade row.
        if(pos==0){
            tv_default_sort.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
            tv_grade_ascending.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_score_ascending.setTextColor(mContext.getResources().getColor(R.color.color666666));

        }else if(pos == 1){
            tv_default_sort.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_grade_ascending.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
            tv_score_ascending.setTextColor(mContext.getResources().getColor(R.color.color666666));

        }else if(pos==2){
            tv_default_sort.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_grade_ascending.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_score_ascending.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
        }

        tv_default_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isSingle() answers true the click is dropped and the popup stays open with
                // no callback.
                if (SingleClick.isSingle()) {
                    return;
                }
                if (mClickInterface != null) {
                    // Reports the same numbers used for pos, so a caller can pass the reported
                    // value back as pos next time.
                    mClickInterface.onConfirmListener(0);
                }
                dismiss();
            }
        });

        tv_grade_ascending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }
                if (mClickInterface != null) {
                    mClickInterface.onConfirmListener(1);
                }
                dismiss();
            }
        });

        tv_score_ascending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }
                if (mClickInterface != null) {
                    mClickInterface.onConfirmListener(2);
                }
                dismiss();
            }
        });

        // A tap on the container closes the popup without reporting any choice.
        view.findViewById(R.id.ll_studiofragmentfiltrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }
                dismiss();
            }
        });

    }




    /**
     * position is 0, 1 or 2, in the same order as the rows and as pos.
     */
    public interface PopupInterface {
        void onConfirmListener(int position);
    }


}
