/*
 * Shows an error page for a hospital entry, chosen by an error code passed in the launch intent.
 * open() packs the code, ids and city name into extras, and bindEvenListener() reads them back
 * before it wires the page. Codes "301" and "304" each get their own message and a button that
 * opens NewHospitalActivity and closes this screen. Any other code leaves the text and button as
 * laid out. The toolbar back arrow and the hardware back key both just close the activity.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.ErrorHospitalDelegate;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

public class ErrorHospitalActivity extends BaseActivityPresenter<ErrorHospitalDelegate> {

    private Context mContext;
    private String workId;
    private String wrId;
    private String wco;

    private String errorCode;

    private TextView tv_errorhospital_content;
    private TextView tv_errorhospital_gogoldnurse;

    private String linkCityName;

    @Override
    protected Class<ErrorHospitalDelegate> getDelegateClass() {
        return ErrorHospitalDelegate.class;
    }

    /**
     * The extra keys written here must match the ones read in bindEvenListener; id, c0 and wco are
     * stored under "workId", "workCategoryId" and "workDepartmentId".
     */
    public static void open(Context context, String errorCode, String id, String c0,String wco, String linkCityName) {
        Intent intent = new Intent(context, ErrorHospitalActivity.class);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("workId", id);
        intent.putExtra("workCategoryId", c0);
        intent.putExtra("workDepartmentId",wco);
        intent.putExtra("linkCityName", linkCityName);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Kept so the anonymous click listeners below can pass this activity as the Context for
        // getString and NewHospitalActivity.open.
        mContext= this;
        statisticsUtils.Statistics("ErrorHospitalActivity");
        behaviorUtils.behavior("error_hospital", null);

        workId=getIntent().getStringExtra("workId");
        wrId=getIntent().getStringExtra("workCategoryId");
        wco=getIntent().getStringExtra("workDepartmentId");
        // errorCode must be non-null, since equals is called on it directly below.
        errorCode=getIntent().getStringExtra("errorCode");
        linkCityName = getIntent().getStringExtra("linkCityName");
        tv_errorhospital_content=(TextView)viewDelegate.get(R.id.tv_errorhospital_content);
        tv_errorhospital_gogoldnurse=(TextView)viewDelegate.get(R.id.tv_errorhospital_gogoldnurse);

        // "301" and "304" differ only in the message string; both buttons launch the same
        // NewHospitalActivity call with the launching city name.
        if(errorCode.equals("301")){
            tv_errorhospital_content.setText(mContext.getString(R.string.forced_hospitaerror1));
            tv_errorhospital_gogoldnurse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap acts only when SingleClick.isSingle() returns false, which keeps a
                    // rapid repeat from opening the next screen twice.
                    if (!SingleClick.isSingle()) {
                        NewHospitalActivity.open(mContext,  "132", "", "",linkCityName,"");
                        // Closing here removes the error page, so going back from
                        // NewHospitalActivity does not return to it.
                        finish();
                    }
                }
            });

        }else if (errorCode.equals("304")) {
            tv_errorhospital_content.setText(mContext.getString(R.string.forced_hospitaerror2));
            tv_errorhospital_gogoldnurse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!SingleClick.isSingle()) {
                        NewHospitalActivity.open(mContext,  "132", "", "",linkCityName,"");
                        finish();
                    }
                }
            });
        }

        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                if (!SingleClick.isSingle()) {
                    finish();
                }
            }
        });
    }

    public ErrorHospitalActivity() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and simply closes this page; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
