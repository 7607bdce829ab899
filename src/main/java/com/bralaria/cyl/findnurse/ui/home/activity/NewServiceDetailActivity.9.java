package com.bralaria.cyl.findnurse.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EditGuestInfoModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.UserAddressModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {

    private DialogPermissions dialogPermissions;

    private String[] mPermissions;

    private String[] mPermissiona;


    private Context mContext;

    private void requestCallPhone() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限", "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");
        // The explanation dialog is shown before the system prompt and closed only in onComplete.
        // Start one request at a time, because onComplete dismisses whichever dialog this field
        // holds at that moment.
        new RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A denial routes the user to the app's settings page, since the system
                        // prompt may no longer appear after repeated refusals.
                        if (aBoolean) {
                            call();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils utils = new PermissionSettingPageUtils(mContext);
                                    utils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dialogPermissions.dismiss();
                    }
                });
    }

    private void requestChoose() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限", "金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");
        // When several permissions are requested together, RxPermissions emits a single true only
        // if every one of them is granted.
        new RxPermissions(this)
                .request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            openCamera();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils utils = new PermissionSettingPageUtils(mContext);
                                    utils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dialogPermissions.dismiss();
                    }
                });
    }

    private void requestExternal(){
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限", "金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");
        new RxPermissions(this)
                .request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Limit on how many images can be picked: maxNump when mType is 0,
                            // maxNumc when it is 1, and 8 for any other value.
                            ChooseImageUtils.choose(NewServiceDetailActivity.this, mType == 0 ? maxNump : mType == 1 ? maxNumc : 8, false, 102);
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("存储,相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils utils = new PermissionSettingPageUtils(mContext);
                                    utils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * ACTION_CALL dials without user confirmation and needs CALL_PHONE, so this is reached only
     * after the permission is granted.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }


    private GoodsDetailModel result;
    private LinearLayout ll_newservice_realnamedto;
    private TextView tv_newservice_realnamedtogo;
    private TextView tv_newservice_realnamedtotitle;

    private TextView tv_newservice_addressname;
    private TextView tv_newservice_addresscard;
    private TextView tv_newservice_addressdetail;

    private int mType;
    private int maxNump;
    private int maxNumc;

    private int realNameState;
    private int certificatesState;

    private int NameState;
    private int CatesState;

    private String userGuestRelationId;
    private String addressId;
    private String guestId;
    private String CityNameS;

    /**
     * Loads the default address for the city cached under HOME_LOCATION_CITY.
     */
    private void getUserAddress(String type) {
        IApiWrapper.getApiService().getDefaultUserAddress(SpUtils.keygetValue("HOME_LOCATION_CITY"),type)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAddressModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<UserAddressModel> userAddressModelBaseModel) {
                        // Only resultcode "1" counts as success. Other codes go to the base
                        // subscriber's handling.
                        if (userAddressModelBaseModel.resultcode.equals("1")) {
                            // An empty id means there is no default address. The field then shows
                            // the grey "请选择" placeholder, and no order confirmation is requested.
                            if (!TextUtils.isEmpty(userAddressModelBaseModel.result.id)) {
                                CityNameS=userAddressModelBaseModel.result.city;
                                addressId = userAddressModelBaseModel.result.id;
                                tv_newservice_addressdetail.setText(userAddressModelBaseModel.result.address);
                                tv_newservice_addressdetail.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                // The order confirmation is fetched only after addressId and
                                // CityNameS are set, because it runs only when an address exists.
                                getGoodsConfirm();
                            } else {
                                tv_newservice_addressdetail.setText("请选择");
                                tv_newservice_addressdetail.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            }
                        } else {
                            super.onNext(userAddressModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getEditGuestInfo(String id) {
        IApiWrapper.getApiService().getDefaultGuestInfo(id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<EditGuestInfoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<EditGuestInfoModel> editGuestInfoModelBaseModel) {
                        // Only resultcode "1" counts as success. Other codes go to the base
                        // subscriber's handling.
                        if (editGuestInfoModelBaseModel.resultcode.equals("1")) {
                            // An empty id means there is no default guest. The card field shows
                            // the placeholder and the name is hidden.
                            if (!TextUtils.isEmpty(editGuestInfoModelBaseModel.result.id)) {
                                userGuestRelationId = editGuestInfoModelBaseModel.result.id;
                                guestId = editGuestInfoModelBaseModel.result.guestId;
                                NameState = editGuestInfoModelBaseModel.result.realNameState;
                                CatesState = editGuestInfoModelBaseModel.result.certificatesState;
                                // guestId and the states are assigned before the coupon lookup, so
                                // it sees this guest's values.
                                getBestCouponsAmount();
                                tv_newservice_addressname.setText(editGuestInfoModelBaseModel.result.name);
                                // The ID card number is shown through CodeUtils.formatHintCard
                                // rather than as received.
                                tv_newservice_addresscard.setText(CodeUtils.formatHintCard(editGuestInfoModelBaseModel.result.idCard));
                                tv_newservice_addressname.setVisibility(View.VISIBLE);
                                tv_newservice_addresscard.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                // realNameState and certificatesState say what this service
                                // requires; NameState and CatesState are the guest's own states.
                                // The banner text and the "go" link are chosen by comparing the
                                // two pairs.
                                if (realNameState == 1 && certificatesState == 1) {
                                    // When both are required, the link stays hidden only if both
                                    // guest states are 1 or 2, in any mix. Any other value shows
                                    // it.
                                    if (NameState == 1 && CatesState == 1) {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 2 && CatesState == 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 1 && CatesState == 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 2 && CatesState == 1) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                    }
                                } else if (realNameState == 1 && certificatesState == 0) {
                                        if (NameState != 1 && NameState != 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证");
                                            tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_newservice_realnamedto.setVisibility(View.GONE);
                                        }
                                } else if (realNameState == 0 && certificatesState == 1) {
                                        if (CatesState != 1 && CatesState != 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_newservice_realnamedto.setVisibility(View.GONE);
                                        }
                                } else if (realNameState == 0 && certificatesState == 0) {
                                        ll_newservice_realnamedto.setVisibility(View.GONE);
                                }
                            } else {
                                tv_newservice_addresscard.setText("请选择");
                                tv_newservice_addressname.setVisibility(View.GONE);
                                tv_newservice_addresscard.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            }
                        } else {
                            super.onNext(editGuestInfoModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


}
