/*
 * Hosts the hospital section's four tab fragments and reacts to EventBus messages for as long as
 * it lives. onCreate registers with the default EventBus and sets the shared
 * MyApplication.OPERATION_LOGIN_MODIFY_PWD flag to its hospital value. onDestroy resets the flag
 * to its app value and unregisters. Events can switch the visible tab, refresh or hide badges on
 * the delegate, update the held workId, or close the activity. The back key leaves at once when no
 * hospital id is saved; otherwise it needs a second press within two seconds and then sends the
 * user to the home screen.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalIndexFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalmineFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.MicroclassFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.NursespcialistsFragment;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalActivity extends BaseActivityPresenter<HospitalDelegate> {

    private Context mContext;
    private long mExitTime;
    private String workId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment manager goes to the delegate before the base onCreate runs, so the delegate
        // already holds it when the base setup continues.
        viewDelegate.setFragmentManager(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
        mContext= this;
        workId=getIntent().getStringExtra("workId");
        EventBus.getDefault().register(this);

        // This global stays at the hospital value only while this activity exists; onDestroy puts
        // back the app value.
        MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_HOSPITAL";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_APP";
        // This undoes the register call in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Class<HospitalDelegate> getDelegateClass() {
        return HospitalDelegate.class;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public static void open(Context context, String id) {
        Intent intent = new Intent(context, HospitalActivity.class);
        intent.putExtra("workId", id);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        initFragment();
    }

    private void initFragment() {
        // The order sets the tab positions: 0 index, 1 nurse specialists, 2 micro class, 3 mine.
        // EventHospitalPage page numbers in setCurrentPage select by these positions.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HospitalIndexFragment.getInstance());
        fragments.add(NursespcialistsFragment.getInstance());
        fragments.add(MicroclassFragment.getInstance());
        fragments.add(HospitalmineFragment.getInstance());
        viewDelegate.addFragment(fragments);
    }

    /**
     * Any String posted on the bus arrives here; only "refreshNewFollowUp" and "exitapp" have an
     * effect, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowUp(String s) {
        if ("refreshNewFollowUp".equals(s)) {
            viewDelegate.getUnReadFollow();
        } else if ("exitapp".equals(s)) {
            viewDelegate.hidePersonalTip();
        }
    }

    /**
     * 功能：切换到指定页面
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentPage(EventHospitalPage event) {
        if (event != null) {
            // An empty workId in the event keeps the current one, and only the page switches. The
            // event's workId must be non-null, since isEmpty is called on it.
            if(!event.getWorkId().isEmpty()){
                this.workId=event.getWorkId();
            }
            viewDelegate.setCurrentPage(event.getCurrentPage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult event) {
        if(event == null){
            return;
        }
        // Any non-null WeChat result event closes this activity.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishHospital(EventHospital event) {
        if(event == null){
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This local reads the saved selection from SpUtils and hides the workId field; it
            // does not use the id from the intent.
            String workId= SpUtils.keygetValue("HOME_SELECT_HOSPITAL_ID");
            if(workId.equals("")){
                finish();
            }else {
                // mExitTime starts at 0, so the first press always shows the toast. Example: a
                // press at 10000 ms sets mExitTime to 10000. A press at 11500 ms gives 1500, which
                // is not over 2000, so it goes home. A gap of exactly 2000 also goes home.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtils.showToast(CodeUtils.getIdString(R.string.main_isQuit));
                    mExitTime = System.currentTimeMillis();
                } else {
                    // This starts the launcher's home screen instead of finishing, so the activity
                    // stays in its task behind the home screen.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
            }
            // Back is always consumed here, whichever branch ran.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
