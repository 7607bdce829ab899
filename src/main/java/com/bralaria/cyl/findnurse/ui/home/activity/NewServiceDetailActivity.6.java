package com.bralaria.cyl.findnurse.ui.home.activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.dialog.DialogNullService;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BestCouponsAmountModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.WorkFormHospitalModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Service detail screen. Most state comes from getGoodsDetail, and later requests (hospital,
 * coupon, price) read the fields that call fills in.
 */
public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {
    private Context mContext;
    /**
     * True when the default package may be offered to this user: it has no labels, or one of its
     * labels matches a user label.
     */
    private boolean Label;
    private int PackagesNumber;
    private String defineGoodsId;
    private String workCategoryId;
    private String wgpGoodsId;
    private String packagesId;
    private String stuffId;
    private int recordType;
    private GoodsDetailModel result;
    private String studioId;
    private int s = 0;

    private List<GoodsDetailModel.StuffDetailsListbean> stuffDetailsList = new ArrayList<>();
    private List<GoodsDetailModel.PackagesListbean> listprice = new ArrayList<>();

    private List<GoodsDetailModel.userLabelListbean> userLabelList = new ArrayList<>();

    private DialogConfirm mDialogComment;

    private int isDoctorProve;

    /**
     * Empty means no voucher chosen, "-1" means the user opted out of coupons, and any other value
     * is a coupon id from the server.
     */
    private String voucherId;
    private String guestId;

    private boolean isRecord;
    private boolean isProveUpload;

    private int tyep;
    private String workId;

    private int isWorkFormHospital;

    private LinearLayout ll_newservice_appointedhospital;
    private View v_newservice_appointedhospital;

    private String appointUserId;

    private String workNurseInfotype;
    private String nurseName;

    private ImageView iv_newservce_shareone;
    private TextView tv_newservce_workname;

    private LinearLayout ll_newservce_dialogshareone_work;
    private TextView tv_newservce_dialogshareone_workname;

    private ImageView iv_newservce_dialogshareone_icon;
    private TextView tv__newservce_dialogshareone_name;
    private TextView tv_newservce_dialogshareone_workDepartmentName;
    private TextView tv_newservce_dialogshareone_beyond;

    private LinearLayout ll_newservce_shareone1;
    private LinearLayout ll_newservce_shareone2;

    /**
     * Last coupon outcome code from the server. 1 means a coupon was applied, 2 that one can be
     * claimed, 3 that none is usable, 4 that none is to be used.
     */
    private int businessCode;

    private TextView tv_newservce_couponprice;

    private LinearLayout ll_newallservice_specification;

    private LinearLayout ll_newservice_agreement;

    private LinearLayout ll_newservice_prove;
    private RecyclerView recy_newservice_prove;

    /**
     * Loads the service detail and drives the whole page from it: ids, agreement row, default
     * package and label check, the sharing-nurse banner, default stuff and the proof upload
     * section. The request sends the ids currently held, and the reply then overwrites
     * workCategoryId, wgpGoodsId and workId.
     */
    private void getGoodsDetail() {
        IApiWrapper.getApiService()
                .getGoodsDetail(wgpGoodsId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "2",
                        workCategoryId, appointUserId, defineGoodsId, studioId)
                .compose(new DefaultTransformer<BaseModel<GoodsDetailModel>>())

                .subscribe(new LoadingSubscriber<BaseModel<GoodsDetailModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<GoodsDetailModel> model) {
                        if (model.resultcode.equals("1")) {
                            listprice = model.result.packagesList;
                            result = model.result;
                            workCategoryId = model.result.workCategoryId;
                            wgpGoodsId = model.result.wgpId;
                            userLabelList = model.result.userLabelList;
                            workId = model.result.workId;

                            // Must run after workId is taken from this response, because
                            // getWorkFormHospital reads the field, not a parameter. The analytics
                            // map, getWorkRealNameDto and serviceShare below likewise see the
                            // refreshed ids.
                            getWorkFormHospital();

                            Map<String, Object> map = new HashMap<>();
                            map.put("workId", workId);
                            map.put("workRoomId", studioId);
                            map.put("serviceId", wgpGoodsId);
                            map.put("categoryId", workCategoryId);
                            behaviorUtils.behavior("service_detail", map);

                            getWorkRealNameDto();

                            serviceShare(wgpGoodsId, workCategoryId);

                            recordType = model.result.recordType;
                            // Only recordType 1 shows the agreement row and resets isRecord to
                            // false. Other values hide the row and leave isRecord unchanged.
                            if (recordType == 1) {
                                isRecord = false;
                                ll_newservice_agreement.setVisibility(View.VISIBLE);
                            } else {
                                ll_newservice_agreement.setVisibility(View.GONE);
                            }


                            // Each package with isDefault == 1 sets packagesId and reprices, so if
                            // several are flagged, the last one in list order wins. With no
                            // default package, packagesId keeps its previous value.
                            if (model.result.packagesList != null && model.result.packagesList.size() != 0) {
                                for (int i = 0; i < model.result.packagesList.size(); i++) {
                                    if (model.result.packagesList.get(i).isDefault == 1) {
                                        packagesId = model.result.packagesList.get(i).packagesId;

                                        getPricePartGrading(model.result.packagesList.get(i), model.result.packagesList);

                                        if (model.result.packagesList.get(i).packageLabelList != null && model.result.packagesList.get(i).packageLabelList.size() != 0) {
                                            if (userLabelList != null && userLabelList.size() != 0) {
                                                // Set optimistically here; the label match below
                                                // overwrites both Label and the visibility.
                                                Label = true;
                                                ll_newallservice_specification.setVisibility(View.VISIBLE);

                                                boolean isContain = false;
                                                // A match on any pair of package label and user
                                                // label is enough; user labels with a null labelId
                                                // never match.
                                                for (int j = 0; j < model.result.packagesList.get(i).packageLabelList.size(); j++) {
                                                    for (int k = 0; k < userLabelList.size(); k++) {
                                                        if (userLabelList.get(k).labelId != null && userLabelList.get(k).labelId.equals(model.result.packagesList.get(i).packageLabelList.get(j).labelId)) {
                                                            isContain = true;
                                                        }
                                                    }
                                                }

                                                if (isContain) {
                                                    ll_newallservice_specification.setVisibility(View.VISIBLE);
                                                    Label = true;
                                                } else {
                                                    ll_newallservice_specification.setVisibility(View.GONE);
                                                    Label = false;
                                                    mDialogComment = new DialogConfirm("该服务暂无适合您的套餐，您可继续浏览其他服务。", "返回", new DialogConfirm.DialogCommentInterfaca() {
                                                        @Override
                                                        public void onConfirmListener() {
                                                            // Types 2 and 3 just close this screen. Every other
                                                            // type first opens the hospital page for the current
                                                            // workId, so workId must already be assigned above.
                                                            if (tyep == 2) {
                                                                finish();
                                                            } else if (tyep == 3) {
                                                                finish();
                                                            } else {
                                                                NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                                finish();
                                                            }
                                                            mDialogComment.dismiss();
                                                        }
                                                    });
                                                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                                }

                                            } else {
                                                ll_newallservice_specification.setVisibility(View.GONE);
                                                Label = false;
                                                mDialogComment = new DialogConfirm("该服务暂无适合您的套餐，您可继续浏览其他服务。", "返回", new DialogConfirm.DialogCommentInterfaca() {
                                                    @Override
                                                    public void onConfirmListener() {
                                                        if (tyep == 2) {
                                                            finish();
                                                        } else if (tyep == 3) {
                                                            finish();
                                                        } else {
                                                            NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                            finish();
                                                        }
                                                        mDialogComment.dismiss();
                                                    }
                                                });
                                                mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                            }
                                        } else {
                                            // A default package with no label list is offered to
                                            // every user.
                                            ll_newallservice_specification.setVisibility(View.VISIBLE);
                                            Label = true;

                                        }
                                    }
                                }
                            }

                            if (model.result.workNurseInfo != null) {
                                workNurseInfotype = model.result.workNurseInfo.type;
                                // Type "1" uses the compact banner (shareone2); every other type
                                // fills the nurse card (shareone1). For both, workId "132" shows
                                // workName, while any other workId shows workBranchName.
                                if (model.result.workNurseInfo.type.equals("1")) {
                                    ll_newservce_shareone2.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.workId)) {
                                        if (model.result.workNurseInfo.workId.equals("132")) {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workName)) {
                                                tv_newservce_workname.setText("您正在通过护士分享的服务下单，将由" + model.result.workNurseInfo.workName + "为您提供护理服务");
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workBranchName)) {
                                                tv_newservce_workname.setText("您正在通过护士分享的服务下单，将由" + model.result.workNurseInfo.workBranchName + "为您提供护理服务");
                                            }
                                        }
                                    }
                                } else {
                                    ll_newservce_shareone1.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.nurseImage)) {
                                        GlideUtils.loadAvatar(mContext, model.result.workNurseInfo.nurseImage, iv_newservce_shareone);
                                        GlideUtils.loadAvatar(mContext, model.result.workNurseInfo.nurseImage, iv_newservce_dialogshareone_icon);
                                    }
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.nurseName)) {
                                        tv__newservce_dialogshareone_name.setText(model.result.workNurseInfo.nurseName);
                                        nurseName = model.result.workNurseInfo.nurseName;
                                    }
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.workId)) {
                                        if (model.result.workNurseInfo.workId.equals("132")) {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workName)) {
                                                tv_newservce_dialogshareone_workname.setText(model.result.workNurseInfo.workName);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workBranchName)) {
                                                tv_newservce_dialogshareone_workname.setText(model.result.workNurseInfo.workBranchName);
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.workDepartmentName)) {
                                        tv_newservce_dialogshareone_workDepartmentName.setText(model.result.workNurseInfo.workDepartmentName);
                                    }

                                    // Per type: "2" hides both the work row and the beyond label,
                                    // "3" hides only the beyond label, "5" hides only the work
                                    // row. Other types keep both visible.
                                    if (model.result.workNurseInfo.type.equals("2")) {
                                        ll_newservce_dialogshareone_work.setVisibility(View.GONE);
                                        tv_newservce_dialogshareone_beyond.setVisibility(View.GONE);
                                    } else if (model.result.workNurseInfo.type.equals("3")) {
                                        tv_newservce_dialogshareone_beyond.setVisibility(View.GONE);
                                    } else if (model.result.workNurseInfo.type.equals("5")) {
                                        ll_newservce_dialogshareone_work.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // setStuff is called once for every default entry, with the whole list
                            // each time; stuffId ends as the last default id.
                            if (model.result.stuffDetailsList != null && model.result.stuffDetailsList.size() != 0) {
                                stuffDetailsList = model.result.stuffDetailsList;
                                for (int i = 0; i < model.result.stuffDetailsList.size(); i++) {
                                    if (model.result.stuffDetailsList.get(i).isDefault == 1) {
                                        stuffId = model.result.stuffDetailsList.get(i).id;
                                        setStuff(model.result.stuffDetailsList);
                                    }
                                }
                            }
                            // result is the same object as model.result, since it was assigned at
                            // the top of this branch.
                            isDoctorProve = result.doctorProve;
                            // Values other than 0 or 1 leave isProveUpload and both proof views as
                            // they were.
                            if (model.result.doctorProve == 1) {
                                isProveUpload = true;
                                ll_newservice_prove.setVisibility(View.VISIBLE);
                                recy_newservice_prove.setVisibility(View.VISIBLE);
                            } else if (model.result.doctorProve == 0) {
                                isProveUpload = false;
                                ll_newservice_prove.setVisibility(View.GONE);
                                recy_newservice_prove.setVisibility(View.GONE);
                            }
                        } else if (model.resultcode.equals("107")) {
                            DialogNullService mDialogNullService = new DialogNullService(model.msg, new DialogNullService.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    EventBus.getDefault().post(new EventMainPage(0));
                                    sendPayResult();
                                }
                            });
                            mDialogNullService.showDialog(getSupportFragmentManager(), "dialogNullService");
                        } else {
                            // Any other result code is left to the base subscriber.
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    // 获取指点护理院
    private void getWorkFormHospital() {
        IApiWrapper.getApiService()
                .getWorkFormHospital(workId)
                .compose(new DefaultTransformer<WorkFormHospitalModel>())
                .subscribe(new LoadingSubscriber<WorkFormHospitalModel>(mContext, false) {
                    @Override
                    public void onNext(WorkFormHospitalModel model) {
                        // This endpoint reports success as the number 200, unlike the string "1"
                        // used by BaseModel replies. A non-200 reply leaves isWorkFormHospital and
                        // the hospital row unchanged.
                        if (model.resultcode == 200) {
                            isWorkFormHospital = model.result;
                            // Only a result of 1 shows the appointed-hospital row and its divider.
                            if (model.result == 1) {
                                ll_newservice_appointedhospital.setVisibility(View.VISIBLE);
                                v_newservice_appointedhospital.setVisibility(View.VISIBLE);
                            } else {
                                ll_newservice_appointedhospital.setVisibility(View.GONE);
                                v_newservice_appointedhospital.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                    }
                });
    }

    /**
     * Asks the server for the best coupon for the current voucher, work, package, count and guest.
     * It stores the business code, updates voucherId and the coupon text, then reprices.
     */
    private void getBestCouponsAmount() {
        IApiWrapper.getApiService()
                .getBestCouponsAmount(voucherId, workId, packagesId, "" + PackagesNumber, guestId)
                .compose(new DefaultTransformer<BaseModel<BestCouponsAmountModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<BestCouponsAmountModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<BestCouponsAmountModel> model) {
                        if (model.resultcode.equals("1")) {
                            businessCode = model.result.businessCode;
                            if (model.result.businessCode == 1) {
                                if (model.result.couponsInfoDto != null) {
                                    voucherId = model.result.couponsInfoDto.couponsId;
                                    String amount = CodeUtils.formatAmount(model.result.couponsInfoDto.couponsAmount);
                                    // Splitting on the dot and joining the first two pieces gives
                                    // back the same digits, e.g. "12.5" shows "-¥12.5". A whole
                                    // amount gets a fixed suffix instead, e.g. "12" shows
                                    // "-¥12.00".
                                    if (amount.indexOf(".") != -1) {
                                        String amountlist[] = amount.split("\\.");
                                        if (amountlist != null && amountlist.length != 0) {
                                            tv_newservce_couponprice.setText("-¥" + amountlist[0] + "." + amountlist[1]);
                                        }
                                    } else {
                                        tv_newservce_couponprice.setText("-¥" + amount + ".00");
                                    }

                                    tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.colorFE3824));
                                }
                            } else if (model.result.businessCode == 2) {
                                voucherId = "";
                                tv_newservce_couponprice.setText("有可领取优惠券");
                                tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            } else if (model.result.businessCode == 3) {
                                voucherId = "";
                                tv_newservce_couponprice.setText("暂无可用优惠券");
                                tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            } else if (model.result.businessCode == 4) {
                                // "-1" marks that no coupon is to be applied, matching the
                                // "不使用优惠券" text. The empty string in codes 2 and 3 means no
                                // voucher is chosen yet.
                                voucherId = "-1";
                                tv_newservce_couponprice.setText("不使用优惠券");
                                tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            }
                        } else {
                            // On a failed reply carrying the usage-limit message, the voucher is
                            // cleared and the request is sent again so the server can pick a
                            // different coupon. The retry repeats as long as the server keeps
                            // returning that exact message. Any other failure leaves voucherId
                            // unchanged.
                            if (model.msg.equals("该优惠券使用次数已达限制")) {
                                voucherId = "";
                                getBestCouponsAmount();
                            }

                        }
                        // Runs after every reply, success or not, so the shown price is refreshed
                        // even when no coupon row was updated. On the retry path it runs once now
                        // and again when the retried reply arrives.
                        selectPrice(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The price is refreshed on network errors too, so the total never waits
                        // on a coupon lookup that failed.
                        selectPrice(true);
                    }
                });
    }
}
