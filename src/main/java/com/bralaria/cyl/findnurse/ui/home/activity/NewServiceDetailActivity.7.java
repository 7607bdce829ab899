package com.bralaria.cyl.findnurse.ui.home.activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.NewGoodsConfirmModel;
import com.bralaria.cyl.findnurse.model.PricePartGradingModel;
import com.bralaria.cyl.findnurse.model.StuffDetailsListModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Order-confirmation screen for one service. Package and consumable choices are shown as chips
 * that are rebuilt on every selection. Prices come back from the server and are split into yuan
 * and fraction for display.
 */
public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {
    private String wgpGoodsId;
    private String workCategoryId;
    private String packagesId;
    private String appointUserId;
    private String day;
    private String hour;
    /**
     * "0" stands for the "no consumable" choice.
     */
    private String stuffId;
    private int isDoctorProve;
    private String guestId;
    private String addressId;
    private String voucherId;
    /**
     * "1" when a voucher is applied, "2" when none is. Set in getGoodsConfirm.
     */
    private String useCoupons;
    private Context mContext;
    private int s = 0;
    private GoodsDetailModel result;
    private String title;
    private List<GoodsDetailModel.StuffDetailsListbean> stuffDetailsList = new ArrayList<>();
    /**
     * Per-package multiplier taken from the selected package. It is used to derive stuffNumber.
     */
    private int number;
    private int PackagesNumber;//当前套餐数目
    private int stuffNumber;//当前耗材数目
    private List<ImageModel> list;
    private PricePartGradingModel basemodel;
    private LinearLayout ll_newservice_consumableprove;
    private String workId;
    private boolean isConsumableproveUpload;
    private LinearLayout ll_newservice_provestuff;
    private LinearLayout ll_newservice_doctorprove;
    private View v_newservice_provestuff;
    private TextView tv_detail_pricetitle;
    private TextView tv_detail_priceprice;
    private TextView tv_detail_stufftitle;
    private TextView tv_detail_stuffprice;
    private TextView tv_detail_mileagedistance;
    private TextView tv_detail_mileagefee;
    private TextView tv_detail_nightfeecount;
    private TextView tv_detail_nightfee;
    private TextView tv_detail_festivalfeecount;
    private TextView tv_detail_festivalfee;
    private TextView tv_detail_couponamoun;
    private TextView tv_newservice_stuffinteger;
    private TextView tv_newservice_stuffdecimals;
    private TextView tv_newservice_integer;
    private TextView tv_newservice_decimals;
    private TextView tv_newservice_packagessumtitle;
    private TextView tv_newservice_servicetimer;
    private TextView tv_newallservice_subtitle;
    private LinearLayout ll_newallservice_stuff;
    private View v_newallservice_stuff;
    private QMUIFloatLayout fl_newservice_stuff;
    private QMUIFloatLayout fl_newservice_packages;
    private LinearLayout ll_newservice_stuffsum;
    private LinearLayout ll_newservice_stuffinteger;
    private TextView tv_newservice_stuffdateil;

    private void getGoodsConfirm() {
        String serviceTime = null;
        // Both parts are needed for a time. With day "D" and hour "9", this gives "D 9:00". If
        // either part is empty, an empty string is sent instead of null.
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
            serviceTime = day + " " + hour + ":00";
        } else {
            serviceTime = "";
        }
        // "-1" and empty both mean no voucher. voucherId is overwritten with "" in that case, so
        // later calls in this activity also send no voucher.
        if (!TextUtils.isEmpty(voucherId) && !voucherId.equals("-1")) {
            useCoupons = "1";
        } else {
            useCoupons = "2";
            voucherId = "";
        }
        // Checked after the field updates above and before the request, so a closing screen starts
        // no network call or loading view.
        if (isFinishing()) {
            return;
        }
        // Both quantities are sent as strings. If a voucher is applied, voucherId must already be
        // non-empty here; "-1" or empty has been turned into "" with useCoupons "2" above.
        IApiWrapper.getApiService().getGoodsConfirm(wgpGoodsId, workCategoryId, packagesId, "4dabc4f4eba746929944cfb6ca4e6502",
                SpUtils.keygetValue("HOME_LOCATION_CITY"), PackagesNumber + "", "2", stuffId, stuffNumber + ""
                , voucherId, appointUserId, addressId, guestId, serviceTime, "5", useCoupons).compose(new DefaultTransformer<BaseModel<NewGoodsConfirmModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewGoodsConfirmModel>>(mContext, true) {


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(BaseModel<NewGoodsConfirmModel> t) {
                        // Only resultcode "1" updates the breakdown. Any other code goes to the
                        // base subscriber's handling, and the old figures stay on screen.
                        if (t.resultcode.equals("1")) {
                            tv_detail_pricetitle.setText("服务费X" + t.result.packagesNum);
                            String packagesAmount = CodeUtils.formatAmount(t.result.packagesTotalPrice);
                            // A formatted amount with a dot is shown as it is: "12.5" shows
                            // "¥12.5", and the fraction is not padded. An amount with no dot gets
                            // ".00": "30" shows "¥30.00". The same rule is repeated for each fee
                            // below.
                            if (packagesAmount.indexOf(".") != -1) {
                                String[] arr = packagesAmount.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_detail_priceprice.setText("¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_priceprice.setText("¥" + packagesAmount + ".00");
                            }

                            // Consumable id "0" means no consumable is chosen, so the count shows
                            // X0 whatever stuffNum holds.
                            if (t.result.stuffId.equals("0")) {
                                tv_detail_stufftitle.setText("耗材费X0");
                            } else {
                                tv_detail_stufftitle.setText("耗材费X" + t.result.stuffNum);
                            }

                            String stuffAmount = CodeUtils.formatAmount(t.result.stuffTotalPrice);
                            if (stuffAmount.indexOf(".") != -1) {
                                String[] arr = stuffAmount.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_detail_stuffprice.setText("¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_stuffprice.setText("¥" + stuffAmount + ".00");
                            }
                            tv_detail_mileagedistance.setText("路程费（" + t.result.mileageDistance + "公里）X" + t.result.serviceNum);


                            String mileagePrice = CodeUtils.formatAmount(t.result.mileagePrice);
                            if (mileagePrice.indexOf(".") != -1) {
                                String[] arr = mileagePrice.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_detail_mileagefee.setText("¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_mileagefee.setText("¥" + mileagePrice + ".00");
                            }

                            tv_newservice_packagessumtitle.setText("共上门服务" + t.result.serviceNum + "次");
                            // A zero night fee means none applies, so the count shows X0 instead
                            // of the number of visits.
                            if (t.result.nightServicePrice == 0.0) {
                                tv_detail_nightfeecount.setText(mContext.getResources().getString(R.string.nightfee) + "X0");
                            }else {
                                tv_detail_nightfeecount.setText(mContext.getResources().getString(R.string.nightfee) + "X" + t.result.serviceNum);
                            }

                            String nightServicePrice = CodeUtils.formatAmount(t.result.nightServicePrice);
                            if (nightServicePrice.indexOf(".") != -1) {
                                String[] arr = nightServicePrice.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_detail_nightfee.setText("¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_nightfee.setText("¥" + nightServicePrice + ".00");
                            }

                            tv_detail_festivalfeecount.setText(mContext.getResources().getString(R.string.festivalfee) + "X" + t.result.festivalMarkupFeeNum);
                            String festivalMarkupFee = CodeUtils.formatAmount(t.result.festivalMarkupFee);
                            if (festivalMarkupFee.indexOf(".") != -1) {
                                String[] arr = festivalMarkupFee.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_detail_festivalfee.setText("¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_festivalfee.setText("¥" + festivalMarkupFee + ".00");
                            }

                            String voucherUsePrice = CodeUtils.formatAmount(t.result.voucherUsePrice);
                            if (voucherUsePrice.indexOf(".") != -1) {
                                String[] arr = voucherUsePrice.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    // The voucher amount is a deduction, so it keeps a leading
                                    // minus sign.
                                    tv_detail_couponamoun.setText("-¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_couponamoun.setText("-¥" + voucherUsePrice + ".00");
                            }
                            String payPrice = CodeUtils.formatAmount(t.result.payPrice);
                            // The total is split over two views. "88.5" shows "88." and "5"; "88"
                            // shows "88" and ".00".
                            if (payPrice.indexOf(".") != -1) {
                                String[] arr = payPrice.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_newservice_integer.setText(arr[0] + ".");
                                    tv_newservice_decimals.setText(arr[1]);
                                }
                            } else {
                                tv_newservice_integer.setText(payPrice);
                                tv_newservice_decimals.setText(".00");
                            }

                        } else {
                            super.onNext(t);

                        }
                    }
                });

    }

    /**
     * Rebuilds the consumable chips from list and highlights the one whose id equals stuffId. If
     * no id matches, nothing is highlighted and the selected-item panels below are left as they
     * were.
     */
    private void setStuff(List<GoodsDetailModel.StuffDetailsListbean> list) {
        // A list whose only entry has id "0" offers no real consumable, so the whole consumable
        // section is hidden.
        if (list.size() == 1 && list.get(0).id.equals("0")) {
            v_newallservice_stuff.setVisibility(View.GONE);
            ll_newallservice_stuff.setVisibility(View.GONE);
            isConsumableproveUpload = false;
        } else {
            v_newallservice_stuff.setVisibility(View.VISIBLE);
            ll_newallservice_stuff.setVisibility(View.VISIBLE);
        }
        // Chips are recreated on every call. The click handler below calls this method again, so
        // old views must be cleared first to avoid duplicates.
        fl_newservice_stuff.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final View flView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
            final TextView tvItem = (TextView) flView.findViewById(R.id.tv_item_search_hot);
            tvItem.setText(list.get(i).name);

            if (list.get(i).id.equals(stuffId)) {
                getBestCouponsAmount();
                if (stuffId.equals("0")) {
                    ll_newservice_stuffsum.setVisibility(View.GONE);
                    stuffId = "0";
                } else {
                    ll_newservice_stuffsum.setVisibility(View.VISIBLE);
                }
                tv_newservice_stuffdateil.setText(list.get(i).details);
                if (!TextUtils.isEmpty(list.get(i).details)) {
                    tv_newservice_stuffdateil.setVisibility(View.VISIBLE);
                } else {
                    tv_newservice_stuffdateil.setVisibility(View.GONE);
                }
                // isConsumableproveUpload is true only when "no consumable" is picked while real
                // consumables were offered.
                if (list.get(i).id.equals("0")) {
                    if (list.size() ==
                            1) {
                        isConsumableproveUpload =
                                false;
                    } else {
                        isConsumableproveUpload =
                                true;
                    }

                    // INVISIBLE rather than GONE keeps the price row's space, so the layout does
                    // not shift between choices.
                    ll_newservice_stuffinteger.setVisibility(View.INVISIBLE);
                } else {
                    isConsumableproveUpload =
                            false;
                    ll_newservice_stuffinteger.setVisibility(View.VISIBLE);

                    String stuffPrice = CodeUtils.formatAmount(list.get(i).price);
                    if (stuffPrice.indexOf(".") != -1) {
                        String[] arr = stuffPrice.split("\\.");
                        if (arr != null && arr.length != 0) {
                            tv_newservice_stuffinteger.setText(arr[0] + ".");
                            tv_newservice_stuffdecimals.setText(arr[1]);
                        }
                    } else {
                        tv_newservice_stuffinteger.setText(stuffPrice);
                        tv_newservice_stuffdecimals.setText(".00");
                    }
                }
                // Proof panels depend on isDoctorProve (0 or 1) and on whether "no consumable" (id
                // "0") is chosen. The consumable-proof part shows only for id "0" when other
                // options exist. The doctor-proof part shows only when isDoctorProve is 1. The
                // divider shows only when both parts show.
                if (isDoctorProve == 0 && !list.get(i).id.equals("0")) {
                    ll_newservice_provestuff.setVisibility(View.GONE);
                } else if (isDoctorProve == 0 && list.get(i).id.equals("0")) {
                    if (list.size() == 1) {
                        ll_newservice_provestuff.setVisibility(View.GONE);
                    } else {
                        ll_newservice_provestuff.setVisibility(View.VISIBLE);
                        ll_newservice_doctorprove.setVisibility(View.GONE);
                        v_newservice_provestuff.setVisibility(View.GONE);
                        ll_newservice_consumableprove.setVisibility(View.VISIBLE);
                    }
                } else if (isDoctorProve == 1 && list.get(i).id.equals("0")) {
                    ll_newservice_provestuff.setVisibility(View.VISIBLE);
                    ll_newservice_doctorprove.setVisibility(View.VISIBLE);
                    if (list.size() ==
                            1) {
                        v_newservice_provestuff.setVisibility(View.GONE);
                        ll_newservice_consumableprove.setVisibility(View.GONE);
                    } else {
                        v_newservice_provestuff.setVisibility(View.VISIBLE);
                        ll_newservice_consumableprove.setVisibility(View.VISIBLE);
                    }
                } else if (isDoctorProve == 1 && !list.get(i).id.equals("0")) {
                    ll_newservice_provestuff.setVisibility(View.VISIBLE);
                    ll_newservice_doctorprove.setVisibility(View.VISIBLE);
                    v_newservice_provestuff.setVisibility(View.GONE);
                    ll_newservice_consumableprove.setVisibility(View.GONE);
                }
                tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_107c5aa4));
                tvItem.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                tvItem.getPaint().setFakeBoldText(true);
                selectStuffPrice(true);
            } else {
                tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_f5f5f5));
                tvItem.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tvItem.getPaint().setFakeBoldText(false);
            }

            fl_newservice_stuff.addView(flView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int finalI = i;
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chip that is already selected does nothing, so no refresh runs
                    // for an unchanged choice.
                    if (!stuffId.equals(list.get(finalI).id)) {
                        stuffId = list.get(finalI).id;
                        setStuff(list);
                    }

                }
            });
        }

    }

    private void setServiceUI(GoodsDetailModel.PackagesListbean b, List<GoodsDetailModel.PackagesListbean> list) {
        // An empty subtitle leaves the previous package's subtitle on screen instead of clearing
        // it.
        if (!TextUtils.isEmpty(b.subTitle)) {
            tv_newallservice_subtitle.setText(b.subTitle);
        }
        setGoods(b.detail);
        // Built from the package's duration and unit. For example, 60 with unit "分钟" shows
        // "60分钟/次".
        tv_newservice_servicetimer.setText(b.serviceTime + b.unit + "/次");
        getPackages(list);

    }

    /**
     * Rebuilds the package chips and highlights the one matching packagesId. Only the highlighted
     * package sets number and stuffNumber and loads its consumable list.
     */
    private void getPackages(final List<GoodsDetailModel.PackagesListbean> flist) {

        fl_newservice_packages.removeAllViews();
        int size = flist.size();
        for (int i = 0; i < size; i++) {
            final View flView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
            final TextView tvItem = (TextView) flView.findViewById(R.id.tv_item_search_hot);
            tvItem.setText(flist.get(i).title);


            if (flist.get(i).packagesId.equals(packagesId)) {
                int number = flist.get(i).number;
                this.number = number;
                // The consumable quantity follows the package count. With PackagesNumber 2 and
                // number 5, stuffNumber is 10.
                stuffNumber = PackagesNumber * number;
                tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_107c5aa4));
                tvItem.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                tvItem.getPaint().setFakeBoldText(true);
                selectPrice(false);
                getStuffDetailsList();
            } else {
                tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_f5f5f5));
                tvItem.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tvItem.getPaint().setFakeBoldText(false);
            }

            fl_newservice_packages.addView(flView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final int finalI = i;
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing another package resets its count to 1. The chips are not redrawn
                    // here; they are rebuilt through getPricePartGrading, and only after that
                    // request succeeds.
                    if (!packagesId.equals(flist.get(finalI).packagesId)) {
                        packagesId = flist.get(finalI).packagesId;
                        PackagesNumber = 1;
                        int flistsize = flist.size();
                        for (int i = 0; i < flistsize; i++) {
                            if (flist.get(i).packagesId.equals(packagesId)) {
                                getPricePartGrading(flist.get(i), flist);
                            }
                        }
                    }
                }
            });
        }
    }

    private void getStuffDetailsList() {
        IApiWrapper.getApiService().getStuffDetailsList(packagesId, workId).compose(new DefaultTransformer<BaseModel<StuffDetailsListModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<StuffDetailsListModel>>(mContext, false) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseModel<StuffDetailsListModel> t) {
                        if (t.resultcode.equals("1")) {
                            // An empty or missing list returns early. stuffDetailsList, stuffId
                            // and the chips from the previous package stay as they were.
                            if (t.result.stuffList == null || t.result.stuffList.size() == 0) {
                                return;
                            }
                            stuffDetailsList = t.result.stuffList;

                            int size = t.result.stuffList.size();
                            // If several entries have isDefault 1, the last one wins. If none has
                            // it, stuffId keeps its earlier value.
                            for (int i = 0; i < size; i++) {
                                if (t.result.stuffList.get(i).isDefault == 1) {
                                    stuffId = t.result.stuffList.get(i).id;
                                }
                            }
                            setStuff(t.result.stuffList);
                        } else {
                            super.onNext(t);
                        }

                    }
                });
    }

    private void getPricePartGrading(final GoodsDetailModel.PackagesListbean b, final List<GoodsDetailModel.PackagesListbean> list) {
        IApiWrapper.getApiService().getPricePartGrading(packagesId).compose(new DefaultTransformer<BaseModel<PricePartGradingModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<PricePartGradingModel>>(mContext, false) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseModel<PricePartGradingModel> t) {
                        if (t.resultcode.equals("1")) {
                            // basemodel is assigned before the UI rebuild, so anything that reads
                            // it during setServiceUI sees this package's grading.
                            basemodel = t.result;
                            setServiceUI(b, list);
                        } else {
                            super.onNext(t);
                        }
                    }
                });
    }


}
