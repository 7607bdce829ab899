package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;

public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener{

    private TextView tv_newservice_tab1;
    private TextView tv_newservice_tab2;
    private View v_newservice_tab1;
    private View v_newservice_tab2;

    private Context mContext;

    /**
     * setTab dereferences these paints, the tab views and mContext without null checks, so all
     * must be assigned before it is first called.
     */
    private TextPaint Ptab1;
    private TextPaint Ptab2;

    // Highlights the selected tab (0 = first, otherwise second): larger bold dark label and
    // visible underline; the other tab gets a smaller grey label and its underline is hidden.
    public void setTab(int place){
        // Any value other than 0, negatives included, selects the second tab.
        if(place == 0){
            tv_newservice_tab1.setTextColor(mContext.getResources().getColor(R.color.color333333));
            // The single-argument setTextSize takes sp, so 17 and 15 follow the user's font scale.
            tv_newservice_tab1.setTextSize(17);
            Ptab1.setFakeBoldText(true);
            tv_newservice_tab2.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_newservice_tab2.setTextSize(15);
            Ptab2.setFakeBoldText(false);
            v_newservice_tab1.setVisibility(View.VISIBLE);
            // GONE, unlike INVISIBLE, also removes the hidden underline's layout space.
            v_newservice_tab2.setVisibility(View.GONE);
        }else{
            tv_newservice_tab1.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_newservice_tab1.setTextSize(15);
            Ptab1.setFakeBoldText(false);
            tv_newservice_tab2.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_newservice_tab2.setTextSize(17);
            Ptab2.setFakeBoldText(true);
            v_newservice_tab1.setVisibility(View.GONE);
            v_newservice_tab2.setVisibility(View.VISIBLE);
        }
    }
}
