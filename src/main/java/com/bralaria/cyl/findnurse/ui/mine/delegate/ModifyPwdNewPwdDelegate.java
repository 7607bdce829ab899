/*
 * Lets the user set a new password, either while logged out (registration or recovery) or while
 * logged in, chosen by the TYPE intent extra. initWidget reads the intent extras and sets up the
 * password field. It adds a show/hide toggle and a space filter, dims the finish button while the
 * field is blank, and on click checks the text before calling one of the two request methods. On a
 * "1" result code, both requests post logout and page events, clear the shared
 * MyApplication.OPERATION_LOGIN_MODIFY_PWD flag, close this screen and open WebViewActivity. Any
 * other result goes to LoadingSubscriber's own onNext.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.event.EventExitLogin;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.widgets.ClearEditText;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：设置密码
 */

public class ModifyPwdNewPwdDelegate extends ToolbarDelegate {

    private ClearEditText pwdEt;
    private CheckBox cb_modify_pwd_new_pwd;
    private TextView finishTv;
    private int type; // 注册和找回密码 0  修改密码 1
    /**
     * Sent only by the logged-out request; null when the intent has no "userId" extra.
     */
    private String userId ;
    /**
     * Read from the "force" extra (0 when absent) and sent to the server as text, so 0 becomes
     * "0".
     */
    private int force;
    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("设置密码");
        userId=getActivity().getIntent().getStringExtra("userId");
        // A missing TYPE extra falls back to 0, which makes the logged-out request the default.
        type = getActivity().getIntent().getIntExtra("TYPE", 0) ;
        force = getActivity().getIntent().getIntExtra("force", 0) ;

        pwdEt = get(R.id.et_modify_pwd_new_pwd);
        finishTv = get(R.id.tv_modify_pwd_new_pwd_finish);

        cb_modify_pwd_new_pwd = get(R.id.cb_modify_pwd_new_pwd);
        cb_modify_pwd_new_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text; unchecked masks it again.
                if(b){
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }else{
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                pwdEt.setSelection(pwdEt.getText().toString().length());
            }
        });

        // 文本框输入内容过滤空格
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Drops an inserted chunk only when it is exactly one space. Returning null keeps
                // any other input unchanged, so pasted text with spaces inside it still passes.
                if (source.equals(" ")) return "";
                return null;
            }
        };

        pwdEt.setFilters(new InputFilter[]{ filter});

        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The background is fully opaque once the trimmed text is non-empty and at half
                // opacity (128 of 255) when blank. mutate() keeps this alpha from reaching other
                // views that share the same drawable. The button stays clickable either way, so
                // onClick checks the text again.
                if (pwdEt.getText().toString().trim().length() != 0)
                    finishTv.getBackground().mutate().setAlpha(255);
                else
                    finishTv.getBackground().mutate().setAlpha(128);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler does anything only when SingleClick.isSingle() returns false.
                if (!SingleClick.isSingle()) {
                    // A blank or all-space entry and one rejected by CodeUtils.isRightPwd give the
                    // same toast and send nothing.
                    if (TextUtils.isEmpty(pwdEt.getText().toString().trim())) {
                        ToastUtils.showToast("密码格式不正确");
                        return;
                    }
                    if (!CodeUtils.isRightPwd(pwdEt.getText().toString().trim())) {
                        ToastUtils.showToast("密码格式不正确");
                        return;
                    }
                    // Type 0 uses the logged-out request with userId; any other value uses the
                    // logged-in request.
                    if (type == 0) {
                        updatePwdForUnLogin();
                    } else {
                        modifyPwd();
                    }
                }
            }
        });
    }


    private void updatePwdForUnLogin() {
        // Sends the trimmed password, force as a string, a fixed "1" and userId.
        IApiWrapper.getInstance().getRetrofit().create(IMineService.class).updatePwdForUnLogin(pwdEt.getText().toString().trim(),force+"",
                "1",userId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(getActivity(), true) {
                    @Override
                    public void onNext(BaseModel baseModel) {
                        if ("1".equals(baseModel.resultcode)) {
                            EventBus.getDefault().post(new EventExitLogin(1));

                            ToastUtils.showToast("修改成功，请重新登录");

                            AppUtils.exitAppLogin(getActivity());
                            // The flag picks which home page is reset to index 0; any other value
                            // posts neither page event.
                            if("OPERATION_LOGIN_MODIFY_PWD_APP".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD))
                                EventBus.getDefault().post(new EventMainPage(0));
                            else if("OPERATION_LOGIN_MODIFY_PWD_HOSPITAL".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD))
                                EventBus.getDefault().post(new EventHospitalPage(0,""));
                            EventBus.getDefault().post("exitapp");
                            // Reset after it is read, so a later success posts a page event only
                            // if the flag has been set again.
                            MyApplication.OPERATION_LOGIN_MODIFY_PWD="OPERATION_LOGIN_MODIFY_PWD_NONE";
                            getActivity().finish();
                            WebViewActivity.open(getActivity(),"");
                        } else {
                            // Result codes other than "1" are left to LoadingSubscriber's default
                            // handling.
                            super.onNext(baseModel);
                        }
                    }
                });

    }


    private void modifyPwd() {
        // Same flow as updatePwdForUnLogin but without userId, and its success branch repeats the
        // same steps in the same order. A change to one branch needs the same change in the other.
        IApiWrapper.getInstance().getRetrofit().create(IMineService.class).updatePwd(pwdEt.getText().toString().trim(),force+"",
                "1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(getActivity(), true) {
                    @Override
                    public void onNext(BaseModel baseModel) {
                        if ("1".equals(baseModel.resultcode)) {
                            EventBus.getDefault().post(new EventExitLogin(1));

                            ToastUtils.showToast("修改成功，请重新登录");

                            AppUtils.exitAppLogin(getActivity());
                            if("OPERATION_LOGIN_MODIFY_PWD_APP".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD))
                                EventBus.getDefault().post(new EventMainPage(0));
                            else if("OPERATION_LOGIN_MODIFY_PWD_HOSPITAL".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD))
                                EventBus.getDefault().post(new EventHospitalPage(0,""));
                            EventBus.getDefault().post("exitapp");
                            MyApplication.OPERATION_LOGIN_MODIFY_PWD="OPERATION_LOGIN_MODIFY_PWD_NONE";
                            getActivity().finish();
                            WebViewActivity.open(getActivity(),"");
                        } else {
                            super.onNext(baseModel);
                        }
                    }
                });

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_modify_pwd_new_pwd;
    }
}
