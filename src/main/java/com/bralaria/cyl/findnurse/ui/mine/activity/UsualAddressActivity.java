/*
 * Shows the user's saved addresses in two stacked lists: those the server marks usable for the
 * city stored under HOME_LOCATION_CITY, and those out of range. From here the user can pick, edit,
 * delete, add or set a default address. Callers start it for a result through open, and the chosen
 * or kept addressId goes back in the launching intent with RESULT_OK on a row tap, the toolbar
 * back button or the back key. Every load goes through addressList, which rebuilds both adapters
 * from the server reply. It runs in onResume, after each successful delete or default change, and
 * on each EventAddress posted while registered. The field addressId is the selection that all
 * these paths share.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.event.EventAddress;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AddresslistModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.UsualAddressDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 功  能：常用地址列表
 * 包  名：com.bralaria.cyl.findnurse.ui.mine.activity
 */
public class UsualAddressActivity extends BaseActivityPresenter<UsualAddressDelegate> implements View.OnClickListener {

    /**
     * Set to this activity in bindEvenListener; adapters, Glide loads and request subscribers all
     * use it, so loading needs that method to have run first.
     */
    private Context mContext;
    private RecyclerView rv_addresslist;//常用地址可选
    private RecyclerView rv_addresslistnotUsable;//改城市不可选
    /**
     * Empty-state view, shown only when both lists come back with no rows.
     */
    private View emptyView;
    private int realNameState;
    private int certificatesState;
    /**
     * Request code 16, which open passes to startActivityForResult.
     */
    private static final int REQUEST_CODE_AADRESS = 0x10;//常用地址
    private TextView tv_addresslistnotUsabl;
    /**
     * Currently selected address id. It starts from the launch extra, is sent with every list
     * request, is cleared when that address is deleted, and is returned to the caller when leaving
     * without choosing a row; it is null if the extra was absent.
     */
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int extras default to 0; a missing addressId stays null.
        realNameState = getIntent().getIntExtra("realNameState", 0);
        certificatesState = getIntent().getIntExtra("certificatesState", 0);
        addressId = getIntent().getStringExtra("addressId");
    }

    @Override
    protected Class<UsualAddressDelegate> getDelegateClass() {
        return UsualAddressDelegate.class;
    }

    /**
     * The activity argument receives the result, while context only builds the intent; the three
     * values become extras read back in onCreate.
     */
    public static void open(Activity activity, Context context, int realNameState, int certificatesState, String addressId) {
        Intent intent = new Intent(context, UsualAddressActivity.class);
        intent.putExtra("realNameState", realNameState);
        intent.putExtra("certificatesState", certificatesState);
        intent.putExtra("addressId", addressId);
        activity.startActivityForResult(intent, REQUEST_CODE_AADRESS);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        // Registered here and unregistered in onDestroy, so userAddress receives EventAddress
        // posts only between those two calls.
        EventBus.getDefault().register(this);
        rv_addresslist = viewDelegate.get(R.id.rv_addresslistusable);
        rv_addresslistnotUsable = viewDelegate.get(R.id.rv_addresslistnotUsable);
        tv_addresslistnotUsabl = viewDelegate.get(R.id.tv_addresslistnotUsabl);
        emptyView = viewDelegate.get(R.id.rl_addresslistnotUsable_empty);
        // Only the add-address view routes through this activity's onClick; row buttons get their
        // own listeners inside the adapters.
        viewDelegate.get(R.id.tv_usualaddress_addaddress).setOnClickListener(this);
        //禁止列表自身纵向滚动
        rv_addresslist.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        //禁止列表自身纵向滚动
        rv_addresslistnotUsable.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Toolbar back hands the current addressId back with RESULT_OK, the same as onKeyDown, so
        // leaving without tapping a row still reports the kept or cleared selection.
        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                // getIntent() is the launching intent, so the result also carries the launch-time
                // realNameState and certificatesState extras, and putExtra replaces the value
                // under addressId.
                Intent intent = getIntent();
                intent.putExtra("addressId", addressId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so edits or additions made in AddressDetailActivity show up
        // when returning here.
        addressList();
        statisticsUtils.Statistics("UsualAddressActivity");
        behaviorUtils.behavior("common_use_address", null);
    }

    /*
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns true so the superclass handling is skipped; any other
        // key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("addressId", addressId);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 常用地址列表
     */
    private void addressList() {
        // Sends the stored home city and the current addressId; the reply splits addresses into
        // usableAddress and unUsableAddress.
        IApiWrapper.getApiService().addressList(SpUtils.keygetValue("HOME_LOCATION_CITY"), addressId)
                .compose(new DefaultTransformer<BaseModel<AddresslistModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<AddresslistModel>>(mContext, true) {
                    @Override
                    public void onNext(final BaseModel<AddresslistModel> result) {
                        // Only resultcode "1" fills the lists; any other code is passed to
                        // LoadingSubscriber.onNext and the previous lists stay as they were.
                        if (result.resultcode.equals("1")) {
                            // A fresh adapter is built for each reply, so every reload replaces
                            // all rows instead of updating them in place.
                            CommonAdapter mContextAdapter = new CommonAdapter<AddresslistModel.UsableAddressbean>(mContext, R.layout.item_address, result.result.usableAddress) {
                                @Override
                                protected void convert(ViewHolder holder, final AddresslistModel.UsableAddressbean usableAddressbean, int position) {
                                    //电话
                                    holder.setText(R.id.tv_addresslist_phone, CodeUtils.formatHintPhone(usableAddressbean.phone));
                                    //地址
                                    if (!TextUtils.isEmpty(usableAddressbean.address)) {
                                        // An address may hold two parts joined by the separator.
                                        // Example: A, separator, B splits to [A, B] and shows AB;
                                        // with nothing after the separator, split drops the
                                        // trailing empty piece and shows A; with nothing before
                                        // it, the first check fails and the second shows "" + B,
                                        // that is B.
                                        if (usableAddressbean.address.indexOf("~⊙~") != -1) {
                                            String addresss[] = usableAddressbean.address.split("~⊙~");
                                            if (addresss.length > 0 && !TextUtils.isEmpty(addresss[0])) {
                                                holder.setText(R.id.tv_addresslist_address, addresss[0]);
                                            }
                                            if (addresss.length > 1 && !TextUtils.isEmpty(addresss[1])) {
                                                holder.setText(R.id.tv_addresslist_address, addresss[0] + addresss[1]);
                                            }
                                        } else {
                                            holder.setText(R.id.tv_addresslist_address, usableAddressbean.address);
                                        }
                                    }
                                    //省市区
                                    holder.setText(R.id.tv_addresslist_city, usableAddressbean.province + "，" + usableAddressbean.city + "，" + usableAddressbean.area);
                                    // 是否屏蔽可删除（true 屏蔽不可删除 false 打开可删除）
                                    holder.setVisible(R.id.iv_addresslist_overhang, false);
                                    //是否设置默认
                                    ImageView div = holder.getView(R.id.iv_addresslist_default);
                                    // Only 0 and 1 are handled: 0 shows the empty circle and the
                                    // set-as-default prompt, 1 the filled circle and the
                                    // already-default label; other values change neither view.
                                    if (usableAddressbean.defaultState == 0) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, div);
                                        holder.setText(R.id.tv_addresslist_default, "设为默认");
                                    } else if (usableAddressbean.defaultState == 1) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchon, div);
                                        holder.setText(R.id.tv_addresslist_default, "已设为默认");
                                    }
                                    //常用地址修改
                                    holder.setOnClickListener(R.id.iv_addresslist_update, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the editor with this row's id; edits become
                                            // visible through the reload in onResume.
                                            AddressDetailActivity.open(UsualAddressActivity.this, mContext, usableAddressbean.id);
                                        }
                                    });
                                    //删除常用地址
                                    holder.setOnClickListener(R.id.iv_addresslist_delete, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Deletion needs confirming in a DialogComment; only
                                            // onConfirmListener calls disableAddress.
                                            new DialogComment("确认删除该条地址信息吗？", new DialogComment.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    disableAddress(usableAddressbean.id);
                                                }
                                            }).show(getSupportFragmentManager(), "address_delete");
                                        }
                                    });
                                    //常用地址设为默认
                                    holder.setOnClickListener(R.id.iv_addresslist_default, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Sends the request at once, without confirmation; the
                                            // marks change only after the reload that follows
                                            // success.
                                            setDefaultUserAddress(usableAddressbean.id);
                                        }
                                    });
                                    // Tapping a usable row selects it: its id goes into the result
                                    // and the screen closes. The out-of-range adapter sets no such
                                    // listener, so those rows cannot be picked.
                                    holder.setOnClickListener(R.id.ll_addresslist_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = getIntent();
                                            intent.putExtra("addressId", usableAddressbean.id);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                }
                            };
                            rv_addresslist.setAdapter(mContextAdapter);
                            // Binds rows the same way as the usable list, except that the overhang
                            // view is shown and rows have no select listener.
                            CommonAdapter nouUsableAddressAdapter = new CommonAdapter<AddresslistModel.UnUsableAddressbean>(mContext, R.layout.item_address, result.result.unUsableAddress) {
                                @Override
                                protected void convert(ViewHolder holder, final AddresslistModel.UnUsableAddressbean unUsableAddressbean, int position) {
                                    //电话
                                    holder.setText(R.id.tv_addresslist_phone, CodeUtils.formatHintPhone(unUsableAddressbean.phone));
                                    //地址
                                    if (!TextUtils.isEmpty(unUsableAddressbean.address)) {
                                        if (unUsableAddressbean.address.indexOf("~⊙~") != -1) {
                                            String addresss[] = unUsableAddressbean.address.split("~⊙~");
                                            if (addresss.length > 0 && !TextUtils.isEmpty(addresss[0])) {
                                                holder.setText(R.id.tv_addresslist_address, addresss[0]);
                                            }
                                            if (addresss.length > 1 && !TextUtils.isEmpty(addresss[1])) {
                                                holder.setText(R.id.tv_addresslist_address, addresss[0] + addresss[1]);
                                            }
                                        } else {
                                            holder.setText(R.id.tv_addresslist_address, unUsableAddressbean.address);
                                        }
                                    }
                                    //省市区
                                    holder.setText(R.id.tv_addresslist_city, unUsableAddressbean.province + "，" + unUsableAddressbean.city + "，" + unUsableAddressbean.area);
                                    // 是否屏蔽可删除（true 屏蔽不可删除 false 打开可删除）
                                    holder.setVisible(R.id.iv_addresslist_overhang, true);
                                    //是否是默认
                                    ImageView div = holder.getView(R.id.iv_addresslist_default);
                                    if (unUsableAddressbean.defaultState == 0) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, div);
                                        holder.setText(R.id.tv_addresslist_default, "设为默认");
                                    } else if (unUsableAddressbean.defaultState == 1) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchon, div);
                                        holder.setText(R.id.tv_addresslist_default, "已设为默认");
                                    }
                                    //常用地址修改
                                    holder.setOnClickListener(R.id.iv_addresslist_update, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AddressDetailActivity.open(UsualAddressActivity.this, mContext, unUsableAddressbean.id);
                                        }
                                    });
                                    //删除常用地址
                                    holder.setOnClickListener(R.id.iv_addresslist_delete, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            new DialogComment("确认删除该条地址信息吗？", new DialogComment.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    disableAddress(unUsableAddressbean.id);
                                                }
                                            }).show(getSupportFragmentManager(), "address_delete");
                                        }
                                    });
                                    //常用地址设为默认
                                    holder.setOnClickListener(R.id.iv_addresslist_default, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setDefaultUserAddress(unUsableAddressbean.id);
                                        }
                                    });
                                }
                            };
                            rv_addresslistnotUsable.setAdapter(nouUsableAddressAdapter);
                            // When both lists are empty, only the empty view shows, and the
                            // out-of-range heading is hidden along with both lists.
                            if (result.result.usableAddress.size() == 0 && result.result.unUsableAddress.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_addresslist.setVisibility(View.GONE);
                                tv_addresslistnotUsabl.setVisibility(View.GONE);
                                rv_addresslistnotUsable.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_addresslist.setVisibility(View.VISIBLE);
                                // Some addresses exist: the usable list is always shown, even if
                                // it has no rows, while the out-of-range heading and list appear
                                // only when that list has entries.
                                if (result.result.unUsableAddress == null || result.result.unUsableAddress.size() == 0) {
                                    tv_addresslistnotUsabl.setVisibility(View.GONE);
                                    rv_addresslistnotUsable.setVisibility(View.GONE);
                                } else {
                                    rv_addresslistnotUsable.setVisibility(View.VISIBLE);
                                    tv_addresslistnotUsabl.setVisibility(View.VISIBLE);
                                    // The heading names the stored home city twice, once as the
                                    // current location and once as the city to add addresses for,
                                    // reading SpUtils again at reply time.
                                    tv_addresslistnotUsabl.setText("当前定位为【" + SpUtils.keygetValue("HOME_LOCATION_CITY") + "】，以下地址超出服务范围！您可以新增【" + SpUtils.keygetValue("HOME_LOCATION_CITY") + "】地址或到首页切换定位城市。");
                                }
                            }
                        } else {
                            super.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left entirely to LoadingSubscriber.
                        super.onError(e);
                    }
                });
    }

    /*
     * 删除常用地址
     */
    private void disableAddress(final String id) {
        // Deletes by id on the server and, on success, reloads both lists.
        IApiWrapper.getApiService().disableAddress(id)
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel result) {
                        if (result.resultcode.equals("1")) {
                            // Example: started with addressId 7, deleting row 7 sets it to "", so
                            // the next request and the result returned on leaving carry "";
                            // deleting any other row keeps 7.
                            if (!TextUtils.isEmpty(addressId) && id.equals(addressId)) {
                                addressId = "";
                            }
                            addressList();
                        } else {
                            super.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /*
    * 设置默认地址
    */
    private void setDefaultUserAddress(String id) {
        // Marks one address as default on the server; any change to the other rows' marks is seen
        // only through the reload that follows.
        IApiWrapper.getApiService().setDefaultUserAddress(id)
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel result) {
                        if (result.resultcode.equals("1")) {
                            // Reloading instead of editing rows locally keeps every mark as the
                            // server reports it.
                            addressList();
                        } else {
                            super.onNext(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /*
    * 接收事件  刷新页面
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventAddress eventMessage) {
        // Ignores null posts; any non-null EventAddress triggers a full reload whatever its
        // content.
        if (eventMessage == null) {
            return;
        }
        addressList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the add-address button is handled; any other view reaching this listener does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_usualaddress_addaddress://添加新地址
                // AddressDetailActivity opens only when SingleClick.isSingle() returns false, and
                // it gets an empty id instead of an existing address id.
                if (!SingleClick.isSingle())
                    AddressDetailActivity.open(UsualAddressActivity.this, mContext, "");
                break;
        }
    }

}
