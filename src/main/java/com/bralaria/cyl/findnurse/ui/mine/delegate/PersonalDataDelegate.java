/*
 * Drives the personal-profile screen. On setup it shows the stored phone number, loads the user's
 * avatar, name, sex and birth date from the server, and only then builds the birth-date picker.
 * Taps on the name, sex and birthday rows open the name editor, a sex menu dialog or that picker.
 * Sex and birthday choices update their label and go through modifyPersonalData, which posts one
 * key/value pair with the user id. Successful name or avatar changes are also cached locally and
 * broadcast on EventBus. setName and setHeaderImg let the host refresh those two views from
 * outside.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.ModifyHeaderSexDialog;
import com.bralaria.cyl.findnurse.event.EventLoginSuccess;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ModifyUserInfoModel;
import com.bralaria.cyl.findnurse.model.UserInfoModel;
import com.bralaria.cyl.findnurse.ui.mine.activity.ModifyPersonalNameActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PersonalDataDelegate extends ToolbarDelegate implements View.OnClickListener {
    private Context mContext;
    private CircleCornerImageView headerImgIv;
    private TextView nameTv, sexTv, birthdayTv, contactTv;
    /**
     * Used only to show the sex dialog, and stays null until setFragmentManager is called.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until initBirthday runs after a successful user-info reply; modifyBirthday checks for
     * this.
     */
    private TimePickerView datePv;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("个人资料");
        mContext = getActivity();
        headerImgIv = get(R.id.iv_personal_data_header_img);
        nameTv = get(R.id.tv_personal_data_name);
        sexTv = get(R.id.tv_personal_data_sex);
        birthdayTv = get(R.id.tv_personal_data_birthday);
        contactTv = get(R.id.tv_personal_data_contact);
        // The stored phone number is passed through CodeUtils.formatHintPhone rather than shown
        // verbatim, and the server reply never overwrites it.
        contactTv.setText(CodeUtils.formatHintPhone(SpUtils.getUserPhone()));
        get(R.id.ll_personal_data_name).setOnClickListener(this);
        get(R.id.ll_personal_data_sex).setOnClickListener(this);
        get(R.id.ll_personal_data_birthday).setOnClickListener(this);
        // Runs last so that every view field is bound before the asynchronous reply tries to fill
        // it.
        initPersonalData();
    }

    public void setHeaderImg(String headerImg) {
        // Uses the no-default-image loader, unlike the avatar loader used when the profile first
        // loads.
        GlideUtils.loadNoDefaultImage(getActivity(), headerImg, headerImgIv);
    }

    public void setName(String name) {
        nameTv.setText(name);
    }

    private void initPersonalData() {
        IMineService iMineService = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        iMineService.getUserInfo(SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<UserInfoModel>(getActivity(), true) {
                    @Override
                    public void onNext(UserInfoModel loginModel) {
                        // Views are filled only when resultcode is "1". Any other reply leaves
                        // them as laid out and leaves datePv null, so the birthday row then does
                        // nothing.
                        if ("1".equals(loginModel.resultcode)) {
                            GlideUtils.loadAvatar(getActivity(), loginModel.result.getUserImage(), headerImgIv);
                            nameTv.setText(loginModel.result.getUserName());
                            // Sex code 0 shows 男 (male), and any other value, not only 1, shows 女
                            // (female); modifySex sends the same mapping back.
                            if (loginModel.result.getUserSex() == 0){
                                sexTv.setText("男");
                            }else {
                                sexTv.setText("女");
                            }
                            initBirthday(loginModel.result.getBirthDate());
                        }
                    }
                });
    }

    /**
     * Builds the date picker and, when a birth date is known, writes it to the label. birthDate is
     * in epoch milliseconds, and 0 means unset: the label is then left alone and the wheels start
     * at 1 January 1979, because Calendar months are zero-based. Selectable dates run from 1
     * January 1900 up to the moment this runs.
     */
    private void initBirthday(long birthDate) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar selectedDate = Calendar.getInstance();
        if (birthDate != 0) {
            selectedDate.setTimeInMillis(birthDate);
            // SimpleDateFormat.format takes the boxed long as a millisecond timestamp, so a value
            // for 5 March 1990 prints as 1990年03月05日.
            birthdayTv.setText(dateFormat.format(birthDate));
        } else {
            selectedDate.set(1979, 0, 1);
        }
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);

        // 时间选择器 ，自定义布局
        datePv = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birthdayTv.setText(dateFormat.format(date));

                // The server gets a dash-separated date, unlike the label: the same 5 March 1990
                // is sent as 1990-03-05. The label has already changed before this request starts.
                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                modifyPersonalData("birthday", dateFormat.format(date), true);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.dialog_modify_birthday, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        TextView finish = (TextView) v.findViewById(R.id.tv_dialog_modify_birthday_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_dialog_modify_birthday_cancel);

                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheels' current date to the
                                // OnTimeSelectListener above, so finish saves the choice while
                                // cancel only closes the picker.
                                datePv.returnData();
                                datePv.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePv.dismiss();
                            }
                        });
                    }
                })
                .setTextColorCenter(UIUtils.getIdColor(R.color.color108EE9))
                .isDialog(true)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(UIUtils.getIdColor(R.color.colorDDDDDD))
                .build();
    }

    /**
     * Order matters here, because modifySex maps the entry at index 0 to sex code "0" and
     * everything else to "1". Double-brace initialisation fills the list when the delegate is
     * constructed.
     */
    private ArrayList<String> sexArrayList = new ArrayList<String>() {
        {
            add("男");
            add("女");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personal_data_name:
                // Passes the name currently shown, so the editor starts from it.
                ModifyPersonalNameActivity.open(getActivity(), nameTv.getText().toString());
                break;
            case R.id.ll_personal_data_sex:
                modifySex();
                break;
            case R.id.ll_personal_data_birthday:
                modifyBirthday();
                break;
            default:
                break;
        }
    }

    private void modifySex() {
        ModifyHeaderSexDialog modifyHeaderSexDialog = new ModifyHeaderSexDialog();
        modifyHeaderSexDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(String str) {
                String sex;
                // A choice equal to 男 becomes "0" and any other string becomes "1". The label is
                // updated right after the request starts, without waiting for the reply.
                if (str.equals(sexArrayList.get(0))) {
                    sex = "0";
                } else {
                    sex = "1";
                }
                modifyPersonalData("sex", sex, true);
                sexTv.setText(str);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("menu", sexArrayList);
        // The current label tells the dialog which entry to mark as the default.
        bundle.putString("default", sexTv.getText().toString());
        modifyHeaderSexDialog.setArguments(bundle);
        // Needs the fragmentManager supplied earlier through setFragmentManager.
        modifyHeaderSexDialog.showDialog(fragmentManager, "modify_personal_sex");
    }

    private void modifyBirthday() {
        // the picker is only built once the user info has been loaded
        if (datePv == null) {
            return;
        }
        // The dialog exists only for a picker built in dialog mode, as initBirthday builds it;
        // when it is null, the tap does nothing.
        Dialog mDialog = datePv.getDialog();
        if (mDialog != null) {
            // Stretches the picker container to full width at the bottom with no side margins; the
            // window below then slides in at the bottom and dims the background by half.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            datePv.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.5f);
            }
            mDialog.show();
        }

    }

    /**
     * Sends the user id plus one changed field, e.g. {id: <user id>, sex: "1"}, and shows a
     * loading indicator when isShowLoading is true. Only "name" and "headPicture" have extra
     * effects on success: the value is cached under USER_NICKNAME or USER_HEADER_IMG, and
     * EventLoginSuccess(1) is posted on the default EventBus. "sex" and "birthday" change only the
     * server.
     */
    public void modifyPersonalData(final String key, final String value, boolean isShowLoading) {
        Map<String, String> map = new HashMap<>();
        map.put("id", SpUtils.getUserID());
        map.put(key, value);
        IMineService iMineService = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        iMineService.modifyPersonalData(map)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ModifyUserInfoModel>>(getActivity(), isShowLoading) {
                    @Override
                    public void onNext(BaseModel<ModifyUserInfoModel> loginModel) {
                        if ("1".equals(loginModel.resultcode)) {
                            if ("name".equals(key) || "headPicture".equals(key)) {
                                if ("headPicture".equals(key)) {
                                    SpUtils.keyputValue("USER_HEADER_IMG", value);
                                } else if ("name".equals(key)) {
                                    SpUtils.keyputValue("USER_NICKNAME", value);
                                }
                                EventBus.getDefault().post(new EventLoginSuccess(1));
                            }
                        }
                        // super.onNext runs for every reply, success or not, after the local side
                        // effects.
                        super.onNext(loginModel);
                    }
                });
    }
}
