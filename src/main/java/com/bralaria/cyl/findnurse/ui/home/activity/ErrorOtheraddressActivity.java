/*
 * Shows a notice that a service, a studio or a medical institution has been taken down, picked by
 * the TYPE extra that open puts in the intent with a work id and a city name. onCreate reads those
 * extras, sets the title text and decides whether the link to the institution's page is shown.
 * Tapping that link opens NewHospitalActivity with the stored work id and city name and closes
 * this screen.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.home.delegate.ErrorOtheraddressDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.utils.SingleClick;

public class ErrorOtheraddressActivity extends BaseActivityPresenter<ErrorOtheraddressDelegate> implements View.OnClickListener{
    private Context mContext;
    /**
     * Only values 1 to 3 change the screen; a missing extra reads as 0, matches no branch and
     * leaves the layout's own title text and link visibility.
     */
    private int type; //用于区分错误标示
    private TextView tv_errorotheraddress_title,tv_errorotheraddress_com;
    private String workid,cityname;

    @Override
    protected Class<ErrorOtheraddressDelegate> getDelegateClass() {
        return ErrorOtheraddressDelegate.class;
    }

    /**
     * The extra keys written here, "TYPE", "workId" and "CityName", must match the ones onCreate
     * reads back.
     */
    public static void open(Context mContext,int type,String workid,String cityname){
        Intent intent = new Intent(mContext, ErrorOtheraddressActivity.class);
        intent.putExtra("TYPE",type);
        intent.putExtra("workId",workid);
        intent.putExtra("CityName",cityname);
        mContext.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = this;
        type = getIntent().getIntExtra("TYPE",0);
        workid = getIntent().getStringExtra("workId");
        cityname = getIntent().getStringExtra("CityName");
        tv_errorotheraddress_title = viewDelegate.get(R.id.tv_errorotheraddress_title);
        tv_errorotheraddress_com = viewDelegate.get(R.id.tv_errorotheraddress_com);

        if (type == 1){
            tv_errorotheraddress_title.setText("当前服务已下架，您可前往机构主页查看更多服务");
            tv_errorotheraddress_com.setVisibility(View.VISIBLE);
        }else if (type == 2){
            tv_errorotheraddress_title.setText("当前工作室已下架，您可前往机构主页查看更多服务");
            tv_errorotheraddress_com.setVisibility(View.VISIBLE);
        }else if (type == 3){
            tv_errorotheraddress_title.setText("当前医疗机构已下架");
            tv_errorotheraddress_com.setVisibility(View.GONE);

        }
        // The listener is attached for every type, but for type 3 the link is GONE and so cannot
        // be tapped.
        tv_errorotheraddress_com.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_errorotheraddress_com:
               // The page is opened only when SingleClick.isSingle() returns false; finishing
               // afterwards takes the notice off the back stack, so going back from the
               // institution page does not return here.
               if(!SingleClick.isSingle()){
                   NewHospitalActivity.open(mContext,workid,"","",cityname,"");
                   finish();
               }
                break;
        }
    }
}
