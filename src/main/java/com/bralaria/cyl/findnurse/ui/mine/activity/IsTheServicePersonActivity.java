/*
 * Lists patient entries loaded from the server for the relation id passed in, and lets the user
 * add, edit, delete or set the default entry, or, when opened with type 1, pick one and return it.
 * open starts the screen for a result; onCreate reads the extras, wires the views and makes the
 * first load. Every successful delete or default change, and any EventUser with pageType 2,
 * repeats that load and rebuilds the adapter. The held userGuestRelationId is shared state: it is
 * sent with each load, cleared when its entry is deleted, and returned to the caller on back. Row
 * taps and the delete dialog call back into this class's request methods, which post EventUser
 * updates over EventBus.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.event.EventUser;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.GuestInfoListModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.IsTheServicePersonDelegate;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 就诊人页面
 */
public class IsTheServicePersonActivity extends BaseActivityPresenter<IsTheServicePersonDelegate> implements View.OnClickListener {

    /**
     * Request code under which the calling activity's onActivityResult receives the returned
     * patient id; the caller must match this value.
     */
    private static final int REQUEST_CODE_USERGUESTRELATION = 17;
    private Context mContext;
    /**
     * Rows shown by the adapter; each load replaces it with the server result, so it can become
     * null when the server sends no list.
     */
    private List<GuestInfoListModel> list = new ArrayList<>();
    private RecyclerView rv_istheserviceperson;
    private int page;
    private RelativeLayout tv_usualaddress_adduser;
    private RelativeLayout rl_istheserviceperson_empty;
    /**
     * Passed on unchanged to the info screen when adding or editing; 0 when the extra is absent,
     * as is certificatesState below.
     */
    private int realNameState;
    private int certificatesState;
    /**
     * Sent with every list request and returned to the caller on back; set to an empty string when
     * the entry it names is deleted.
     */
    private String userGuestRelationId;
    private int total;
    /**
     * Only 1 makes a row tap return the chosen entry; any other value, including the default 0,
     * leaves row taps without effect.
     */
    private int type;//判断是哪个页面选就诊人

    /**
     * mContext only builds the intent, while startActivityForResult runs on context, so that
     * activity receives RESULT_OK with userGuestRelationId, plus guestId when a row was picked.
     */
    public static void open(Activity context, Context mContext, int realNameState, int certificatesState,
                            String userGuestRelationId, int type) {
        Intent intent = new Intent(mContext, IsTheServicePersonActivity.class);
        intent.putExtra("realNameState", realNameState);
        intent.putExtra("certificatesState", certificatesState);
        intent.putExtra("userGuestRelationId", userGuestRelationId);
        intent.putExtra("TYPE", type);
        context.startActivityForResult(intent, REQUEST_CODE_USERGUESTRELATION);
    }

    @Override
    protected Class<IsTheServicePersonDelegate> getDelegateClass() {
        return IsTheServicePersonDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Needed so that EventUser posts with pageType 2 reload the list; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        realNameState = getIntent().getIntExtra("realNameState", 0);
        certificatesState = getIntent().getIntExtra("certificatesState", 0);
        userGuestRelationId = getIntent().getStringExtra("userGuestRelationId");
        type = getIntent().getIntExtra("TYPE", 0);

        rv_istheserviceperson = viewDelegate.get(R.id.rv_istheserviceperson);
        tv_usualaddress_adduser = viewDelegate.get(R.id.tv_usualaddress_adduser);
        rl_istheserviceperson_empty = viewDelegate.get(R.id.rl_istheserviceperson_empty);

        tv_usualaddress_adduser.setOnClickListener(this);
        rv_istheserviceperson.setNestedScrollingEnabled(false);
        rv_istheserviceperson.setHasFixedSize(true);
        // The list never scrolls on its own; with nested scrolling off and a fixed size it lays
        // out every row.
        rv_istheserviceperson.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Toolbar back reports the held id with RESULT_OK, the same as the back key in onKeyDown,
        // so the caller also learns when a delete has cleared it.
        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                //返回上个页面
                Intent intent = getIntent();
                intent.putExtra("userGuestRelationId", userGuestRelationId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // page is 1 before the first load, which makes the response replace the list rather than
        // append to it.
        page = 1;
        getWorkExpertStudioList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_usualaddress_adduser) {
            // When SingleClick.isSingle() is true the tap is dropped; otherwise the add screen
            // opens with an empty id and the states this screen was opened with.
            if (SingleClick.isSingle()) {
                return;
            }
            IsTheServicePersonInfoActivity.open(mContext, "", realNameState, certificatesState, 2);
        }
    }

    /**
     * 获取就诊人列表信息
     */
    public void getWorkExpertStudioList() {
        // Each call, including every reload after a delete or default change, records a statistics
        // hit and a behaviour event before the request goes out.
        statisticsUtils.Statistics("IsTheServicePersonActivity");
        behaviorUtils.behavior("IsTheServicePerson", null);
        IApiWrapper.getApiService().getGuestInfoList(userGuestRelationId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<List<GuestInfoListModel>>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<List<GuestInfoListModel>> model) {
                        // Only resultcode "1" builds the list; any other code goes to
                        // LoadingSubscriber's own onNext, and errors go to its onError unchanged.
                        if (model.resultcode.equals("1")) {
                            if (page == 1) {
                                // With page at 1 the server list replaces the old one outright, so
                                // entries removed on the server also disappear here.
                                list = model.result;
                            } else {
                                list.addAll(model.result);
                            }
                            // A null result and an empty result both hide the list and show the
                            // empty layout.
                            if (list == null || list.size() == 0) {
                                rv_istheserviceperson.setVisibility(View.GONE);
                                rl_istheserviceperson_empty.setVisibility(View.VISIBLE);
                            } else {
                                rv_istheserviceperson.setVisibility(View.VISIBLE);
                                rl_istheserviceperson_empty.setVisibility(View.GONE);
                            }
                            // A new adapter over the whole list is built and set on every
                            // successful load rather than notifying the old one.
                            CommonAdapter adapter = new CommonAdapter<GuestInfoListModel>(mContext,
                                    R.layout.item_intheserviceperson, list) {
                                @Override
                                protected void convert(ViewHolder holder, GuestInfoListModel data, int position) {
                                    holder.setText(R.id.tv_itemintheserviceperson_name, data.name);
                                    ImageView iv_itemintheserviceperson_realnameno = (ImageView) holder.getView(R.id.iv_itemintheserviceperson_realnameno);
                                    // realNameState 1 shows the verified badge; any other value
                                    // shows the unverified one.
                                    if (data.realNameState == 1) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_addresslist_realname, iv_itemintheserviceperson_realnameno);
                                    } else {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_addresslist_realnameno, iv_itemintheserviceperson_realnameno);
                                    }
                                    // When sex is empty, this row's sex label is not set.
                                    if (!TextUtils.isEmpty(data.sex)) {
                                        holder.setText(R.id.tv_itemintheserviceperson_sex, data.sex);
                                    }
                                    // Age gets the 岁 suffix, e.g. age 35 shows as "35岁".
                                    holder.setText(R.id.tv_itemintheserviceperson_age, data.age + "岁");
                                    holder.setText(R.id.tv_itemintheserviceperson_cardid, data.idCard);
                                    //certificatesState; // 认证状态0 未上传 1 已通过 2 待审核 3 已驳回
                                    if (data.certificatesState == 0) {
                                        holder.setText(R.id.tv_itemintheserviceperson_certificatesstate, "未上传");
                                    } else if (data.certificatesState == 1) {
                                        holder.setText(R.id.tv_itemintheserviceperson_certificatesstate, "已通过");
                                    } else if (data.certificatesState == 2) {
                                        holder.setText(R.id.tv_itemintheserviceperson_certificatesstate, "待审核");
                                    } else if (data.certificatesState == 3) {
                                        holder.setText(R.id.tv_itemintheserviceperson_certificatesstate, "已驳回");
                                    }
                                    //默认就诊人 0 否 1 是
                                    ImageView iv_itemintheserviceperson_default = (ImageView) holder.getView(R.id.iv_itemintheserviceperson_default);
                                    // A defaultState other than 0 or 1 leaves both the default
                                    // icon and its text unset.
                                    if (data.defaultState == 0) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_itemintheserviceperson_default);
                                        holder.setText(R.id.tv_itemintheserviceperson_default, "设为默认");
                                    } else if (data.defaultState == 1) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchon, iv_itemintheserviceperson_default);
                                        holder.setText(R.id.tv_itemintheserviceperson_default, "已设为默认");
                                    }

                                    ImageView iv_itemintheserviceperson_update = (ImageView) holder.getView(R.id.iv_itemintheserviceperson_update);
                                    // The edit icon is hidden only when the entry is real-name
                                    // verified and its certificate is approved or pending; e.g.
                                    // realNameState 1 with certificatesState 3 keeps it visible,
                                    // as does realNameState 0 with any certificate state.
                                    if (data.realNameState == 1) {// 实名状态
                                        //certificatesState;// 认证状态0 未上传 1 已通过 2 待审核 3 已驳回
                                        if (data.certificatesState == 1 || data.certificatesState == 2) {
                                            iv_itemintheserviceperson_update.setVisibility(View.GONE);
                                        } else {
                                            iv_itemintheserviceperson_update.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        iv_itemintheserviceperson_update.setVisibility(View.VISIBLE);
                                    }

                                    // Editing passes the row's id together with the screen-level
                                    // states read from the intent, not the row's own states.
                                    holder.setOnClickListener(R.id.iv_itemintheserviceperson_update, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //修改就诊人信息
                                            IsTheServicePersonInfoActivity.open(mContext, data.id, realNameState, certificatesState, 2);
                                        }
                                    });
                                    // The delete request is sent only from the dialog's
                                    // onConfirmListener, so nothing is removed until the user
                                    // confirms.
                                    holder.setOnClickListener(R.id.iv_itemintheserviceperson_delete, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //删除就诊人信息
                                            DialogComment dialog = new DialogComment("确认删除该条患者信息吗？", new DialogComment.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    deleteUserGuestRelation(data.id);
                                                }
                                            });
                                            dialog.show(getSupportFragmentManager(), "user_delete");
                                        }
                                    });
                                    // Row taps act only when type is 1: they post the chosen id as
                                    // EventUser pageType 1, then return it and the row's guestId
                                    // to the caller and close the screen.
                                    holder.setOnClickListener(R.id.ll_intheserviceperson_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (type == 1) {
                                                userUser(data.id);
                                                //带回选中的就诊人
                                                Intent intent = getIntent();
                                                intent.putExtra("userGuestRelationId", data.id);
                                                intent.putExtra("guestId", data.guestId);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                                    // Marking an entry as default only sends the request; the
                                    // default icon moves to the new entry when the reload that
                                    // follows success redraws the rows.
                                    holder.setOnClickListener(R.id.iv_itemintheserviceperson_default, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //设置默认就诊人
                                            setDefaultState(data.id);
                                        }
                                    });
                                }
                            };
                            rv_istheserviceperson.setAdapter(adapter);
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are left to LoadingSubscriber's own error handling; this screen
                        // changes no view state here.
                        super.onError(throwable);
                    }
                });
    }

    // 删除就诊人
    private void deleteUserGuestRelation(String id) {
        // On success the list reloads and an EventUser with an empty id is posted; if the deleted
        // entry was the held id, the field is cleared first so back returns an empty id rather
        // than a removed one.
        IApiWrapper.getApiService().deleteUserGuestRelation(id).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel model) {
                        if (model.resultcode.equals("1")) {
                            if (userGuestRelationId.equals(id)) {//如果页面就诊人与删除就诊人一致
                                userGuestRelationId = "";
                            }
                            getWorkExpertStudioList();
                            userUser("");
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    // 设置患者默认
    private void setDefaultState(String userGuestRelationId) {
        // The parameter shadows the field of the same name: it carries the tapped row's id, and
        // the field keeps its value.
        IApiWrapper.getApiService().setDefaultState(userGuestRelationId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel model) {
                        if (model.resultcode.equals("1")) {
                            // A successful change reloads the whole list so every row's default
                            // icon reflects the server.
                            getWorkExpertStudioList();
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Broadcasts an entry id as EventUser with pageType 1; userAddress in this class ignores
     * pageType 1, so these posts never reload this screen.
     */
    public void userUser(String id) {
        EventUser eventUser = new EventUser();
        eventUser.id = id;
        eventUser.pageType = 1; // 1 使用就诊人 2 编辑就诊人信息
        EventBus.getDefault().post(eventUser);
    }

    /**
     * Delivered on the main thread because the reload touches views; null events are dropped and
     * only pageType 2 reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventUser eventUser) {
        if (eventUser == null) {
            return;
        }
        //pageType; // 1 使用就诊人 2 编辑就诊人信息
        if (eventUser.pageType == 2) {
            getWorkExpertStudioList();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the EventBus subscription made in onCreate, so no later EventUser reaches this
        // finished screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the held id with RESULT_OK and consumes the event, so the base
        // class's back handling does not run; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("userGuestRelationId", userGuestRelationId);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
