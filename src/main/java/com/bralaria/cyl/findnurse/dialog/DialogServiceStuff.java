/*
 * Shows a bottom-anchored dialog for choosing a visit package, an optional extra item ("stuff"),
 * and how many of each, then hands the choice back through DialogCancelInterface when the user
 * confirms. initView picks the default package from the passed GoodsDetailModel and calls
 * getPackages to draw the package chips. Drawing the selected chip fires two requests:
 * getStuffDetailsList builds the extra-item chips through setStuff, and getPricePartGrading fills
 * the price tiers and calls selectPrice. The +/- handlers in onClick change PackagesNumber and
 * stuffNumber and redraw them through selectPrice and selectStuffPrice. The shared fields
 * packagesId, stuffId, number and the two counts carry the selection between these steps, and a
 * stuffId of "0" means no extra item is chosen.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.DescriptionByOrderIdModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.PricePartGradingModel;
import com.bralaria.cyl.findnurse.model.StuffDetailsListModel;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.List;

public class DialogServiceStuff extends BaseFragmentDialog implements View.OnClickListener {


    private TextView mTvCancel;
    private Context mContext;
    /**
     * Receives the final selection on confirm; when it is null, confirm only closes the dialog.
     */
    private DialogCancelInterface mDialogCommentInterfaca;
    private TextView mTvConfirm;
  /**
   * packagesId and stuffId hold the current selection: stuffId "" means not chosen yet, and
   * getStuffDetailsList replaces it with the list's default, while "0" is the no-extra-item entry;
   * the two names are the labels of the selected chips and are returned on confirm.
   */
  private String packagesId, stuffId, workId, packagesName, stuffName;
    /**
     * Holds the extra-item list of the current package; getStuffDetailsList replaces it with each
     * successful non-empty response.
     */
    private List<GoodsDetailModel.StuffDetailsListbean> stuffDetailsList = new ArrayList<>();
    /**
     * PackagesNumber counts ordered packages, number is the per-package visit count read from the
     * selected package (total visits = PackagesNumber * number), and stuffNumber is the extra-item
     * quantity, where 0 tells getPackages to derive it from the total visits.
     */
    private int PackagesNumber, number = 1, stuffNumber;
    private int mServiceTime;//服务时长
    private QMUIFloatLayout fl_newservice_packages, fl_newservice_stuff;

    private TextView tv_newservice_servicetimer, tv_newservice_priceinteger, tv_newservice_pricedecimals, tv_newservice_packagessum, tv_newservice_oldprice;

    private TextView tv_newservice_packagessumtitle, tv_newservice_stuffsum, tv_newservice_stuffdecimals, tv_newservice_stuffinteger;
    private String mUnit;//服务单位
    private LinearLayout ll_newallservice_stuff, ll_newservice_stuffsum, ll_newservice_stuffinteger;
    private ImageView iv_newservice_packagessubtract, iv_newservice_packagesplus, iv_newservice_stuffsubtract, iv_newservice_stuffplus;
    /**
     * Price tiers of the current package; null until getPricePartGrading answers, and until then
     * selectPrice updates counts and icons but no price.
     */
    private PricePartGradingModel basemodel;
    private TextView tv_newservice_stuffdateil;
    /**
     * Goods detail supplied by the caller; its packagesList drives the package chips.
     */
    private GoodsDetailModel baseModel;
    private View v_newallservice_stuff;

    /**
     * Only stores the arguments, because the views do not exist until initView; a non-empty
     * packagesId and non-zero counts restore an earlier choice, while an empty id and a
     * stuffNumber of 0 let the defaults apply.
     */
    public DialogServiceStuff(Context context, String packagesId, String stuffId,int PackagesNumber,int stuffNumber,
                              DialogCancelInterface dialogCommentInterface, GoodsDetailModel baseModel, String workId, int serviceTime, String unit) {
        this.mContext = context;
        this.mDialogCommentInterfaca = dialogCommentInterface;
        this.baseModel = baseModel;
        this.mServiceTime = serviceTime;
        this.mUnit = unit;
        this.workId = workId;
        this.packagesId = packagesId;
        this.stuffId = stuffId;
        this.PackagesNumber = PackagesNumber;
        this.stuffNumber = stuffNumber;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_service_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_service_cancel);
        tv_newservice_servicetimer = (TextView) view.findViewById(R.id.tv_newservice_servicetimer);
        tv_newservice_priceinteger = (TextView) view.findViewById(R.id.tv_newservice_priceinteger);
        tv_newservice_pricedecimals = (TextView) view.findViewById(R.id.tv_newservice_pricedecimals);
        iv_newservice_packagessubtract = (ImageView) view.findViewById(R.id.iv_newservice_packagessubtract);
        iv_newservice_packagesplus = (ImageView) view.findViewById(R.id.iv_newservice_packagesplus);
        tv_newservice_stuffsum = (TextView) view.findViewById(R.id.tv_newservice_stuffsum);
        iv_newservice_stuffsubtract = (ImageView) view.findViewById(R.id.iv_newservice_stuffsubtract);
        iv_newservice_stuffplus = (ImageView) view.findViewById(R.id.iv_newservice_stuffplus);
        tv_newservice_packagessum = (TextView) view.findViewById(R.id.tv_newservice_packagessum);
        fl_newservice_packages = (QMUIFloatLayout) view.findViewById(R.id.fl_newservice_packages);
        fl_newservice_stuff = (QMUIFloatLayout) view.findViewById(R.id.fl_newservice_stuff);
        v_newallservice_stuff = view.findViewById(R.id.v_newallservice_stuff);
        ll_newallservice_stuff = (LinearLayout) view.findViewById(R.id.ll_newallservice_stuff);
        ll_newservice_stuffsum = (LinearLayout) view.findViewById(R.id.ll_newservice_stuffsum);
        tv_newservice_stuffdateil = (TextView) view.findViewById(R.id.tv_newservice_stuffdateil);//附加明细说明
        ll_newservice_stuffinteger = (LinearLayout) view.findViewById(R.id.ll_newservice_stuffinteger);
        tv_newservice_stuffinteger = (TextView) view.findViewById(R.id.tv_newservice_stuffinteger);
        tv_newservice_stuffdecimals = (TextView) view.findViewById(R.id.tv_newservice_stuffdecimals);
        tv_newservice_oldprice = (TextView) view.findViewById(R.id.tv_newservice_oldprice);
        tv_newservice_packagessumtitle = (TextView) view.findViewById(R.id.tv_newservice_packagessumtitle);
        // Builds the duration label from the arguments, e.g. a serviceTime of 60 and a unit of
        // "min" gives "60min/次".
        tv_newservice_servicetimer.setText(mServiceTime + mUnit + "/次");

        // getPackages runs once for every package flagged isDefault 1, and each run rebuilds all
        // the chips; the default id is used only when the caller passed none, so a restored
        // selection takes priority.
        if (baseModel.packagesList != null && baseModel.packagesList.size() != 0) {
            for (int i = 0; i < baseModel.packagesList.size(); i++) {
                if (baseModel.packagesList.get(i).isDefault == 1) {//1=默认
                    if (TextUtils.isEmpty(packagesId)) {
                        packagesId = baseModel.packagesList.get(i).packagesId;

                    }
                    getPackages(baseModel.packagesList);
                }
            }
        }

    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        // Every button sends its clicks to onClick, which tells them apart by view id.
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        iv_newservice_packagessubtract.setOnClickListener(this);
        iv_newservice_packagesplus.setOnClickListener(this);
        iv_newservice_stuffsubtract.setOnClickListener(this);
        iv_newservice_stuffplus.setOnClickListener(this);
    }

    @Override
    public int bindView() {
        return R.layout.dialog_servicestuff;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_service_cancel:
                dismiss();
                break;
            // Hands over the current ids, counts and chip names; a name stays null if no chip
            // matched its id.
            case R.id.tv_dialog_service_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener(packagesId, stuffId, PackagesNumber, stuffNumber, packagesName, stuffName);
                }
                dismiss();
                break;
            case R.id.iv_newservice_packagessubtract:
                // Lowering is allowed only above 1 package, and the extra-item count is recomputed
                // before the decrement, which is why P-1 is used. Example where the count tracks
                // the visits: PackagesNumber 3, number 2, stuffNumber 6 gives 4. Example of a
                // multi-visit package whose count does not track the visits: stuffNumber 3 gives
                // min(4, 30) = 4. For single-visit packages whose count does not track the visits,
                // the manual count is kept.
                if (PackagesNumber > 1) {//上门服务
                    //不为0则为选择了附加服务；如果附加服务加的次数和服务次数一致，则减少附加服务次数
                    if (!stuffId.equals("0") && stuffNumber == PackagesNumber * number) {
                        stuffNumber = (PackagesNumber - 1) * number;
                        selectStuffPrice();
                    } else {
                        if (number != 1) {//每次服务几次
                            stuffNumber = Math.min((PackagesNumber - 1) * number, 30);
                            selectStuffPrice();
                        }
                    }
                    PackagesNumber--;
                    selectPrice();
                }
                break;
            case R.id.iv_newservice_packagesplus:
                // Raises the count up to 30; when an extra item is chosen, its count is reset to
                // the new total visits, capped at 30, e.g. PackagesNumber becoming 16 with number
                // 2 gives min(32, 30) = 30.
                if (PackagesNumber < 30) {//上门服务
                    PackagesNumber++;
                    selectPrice();
                    if (!stuffId.equals("0")) {
                        stuffNumber = Math.min(PackagesNumber * number, 30);
                        selectStuffPrice();
                    } else {
                        selectPrice();
                    }
                }
                break;
            case R.id.iv_newservice_stuffsubtract:
                // Extra-item minus works only while a real item is chosen, and it never goes below
                // 1.
                if (!stuffId.equals("0")) {//附加服务
                    if (stuffNumber > 1) {
                        stuffNumber--;
                        selectStuffPrice();
                    }
                }

                break;
            case R.id.iv_newservice_stuffplus:
                if (!stuffId.equals("0")) {//附加服务
                    // Extra-item plus stops at the total visits and at 30. Reaching the visit
                    // total shows a toast. Hitting 30 while still under the visit total does
                    // nothing.
                    if (stuffNumber < PackagesNumber * number) {
                        if (stuffNumber < 30) {
                            stuffNumber++;
                            selectStuffPrice();
                        }
                    } else {
                        ToastUtils.showToast("耗材数量不可超过服务次数");
                    }
                }
                break;
        }
    }

    @Override
    protected int setGravity() {
        // Returned to the base dialog as its placement, so the sheet sits at the bottom of the
        // screen.
        return Gravity.BOTTOM;
    }

    /**
     * 点击确认接口
     */
    public interface DialogCancelInterface {
        /**
         * Called on confirm with the selected package and extra-item ids, their counts, and the
         * chip labels.
         */
        void onConfirmListener(String packagesId, String stuffId, int packagesNumber, int stuffNumber, String packagesName, String stuffName);
    }

    /**
     * 设置附加服务
     *
     * @param stuffDetailsList
     */
    private void setStuff(List<GoodsDetailModel.StuffDetailsListbean> stuffDetailsList) {
        // Hides the whole extra-item section, divider included, when the only entry is the "0"
        // placeholder. The chips below are still rebuilt.
        if (stuffDetailsList.size() == 1 && stuffDetailsList.get(0).id.equals("0")) {//只有id为0的默认数据则不展示整体的附加服务
            v_newallservice_stuff.setVisibility(View.GONE);
            ll_newallservice_stuff.setVisibility(View.GONE);
        } else {
            v_newallservice_stuff.setVisibility(View.VISIBLE);
            ll_newallservice_stuff.setVisibility(View.VISIBLE);
        }
        // Clears the old chips first because this method runs again on every chip click and would
        // otherwise duplicate them.
        fl_newservice_stuff.removeAllViews();
        int size = stuffDetailsList.size();
        for (int i = 0; i < size; i++) {
            final int finalI = i;
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
            TextView view1 = (TextView) view.findViewById(R.id.tv_item_search_hot);
            view1.setText(stuffDetailsList.get(i).name);
            // Only the chip matching stuffId gets the selected style, details text, price and
            // count row; every other chip gets the plain style.
            if (stuffDetailsList.get(i).id.equals(stuffId)) {
                stuffName = stuffDetailsList.get(i).name;
                tv_newservice_stuffdateil.setText(stuffDetailsList.get(i).details);
                if (!TextUtils.isEmpty(stuffDetailsList.get(i).details)) {//明细描述有则展示，没有则隐藏
                    tv_newservice_stuffdateil.setVisibility(View.VISIBLE);
                } else {
                    tv_newservice_stuffdateil.setVisibility(View.GONE);
                }
                // The "0" entry hides the quantity row and asks the server for the package
                // description, which then replaces the details text set just above.
                if (stuffId.equals("0")) {
                    ll_newservice_stuffsum.setVisibility(View.GONE);
                    stuffId = "0";

                    getPackageDescriptionByOrderId();
                } else {
                    ll_newservice_stuffsum.setVisibility(View.VISIBLE);
                }
                if (stuffDetailsList.get(i).id.equals("0")) {
                    // INVISIBLE rather than GONE keeps the price area's space, so the layout does
                    // not shift between entries.
                    ll_newservice_stuffinteger.setVisibility(View.INVISIBLE);
                } else {
                    ll_newservice_stuffinteger.setVisibility(View.VISIBLE);
                    // Splits the formatted price at the dot so that the integer and decimal parts
                    // can be styled separately, e.g. "12.50" shows "12." and "50", and "12" shows
                    // "12" and ".00".
                    String str = CodeUtils.formatAmount(stuffDetailsList.get(i).price);
                    if (str.indexOf(".") != -1) {//有小数点
                        String items[] = str.split("\\.");
                        if (items != null && items.length != 0) {
                            tv_newservice_stuffinteger.setText(items[0] + ".");
                            tv_newservice_stuffdecimals.setText(items[1]);
                        }
                    } else {
                        tv_newservice_stuffinteger.setText(str);
                        tv_newservice_stuffdecimals.setText(".00");
                    }
                }
                view1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_107c5aa4));
                view1.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                view1.getPaint().setFakeBoldText(true);
                // Refreshes the extra-item counter and the enabled/disabled +/- icons for the
                // newly selected item.
                selectStuffPrice();
            } else {
                view1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_f5f5f5));
                view1.setTextColor(mContext.getResources().getColor(R.color.color666666));
                view1.getPaint().setFakeBoldText(false);
            }
            fl_newservice_stuff.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reacts only to a different item; the new id is stored and the whole chip
                    // list is rebuilt, while stuffNumber keeps its value.
                    if (!stuffId.equals(stuffDetailsList.get(finalI).id)) {
                        stuffId = stuffDetailsList.get(finalI).id;
                        setStuff(stuffDetailsList);

                    }
                }
            });
        }
    }

    /**
     * 获取附加服务没有时的明细描述
     */
    private void getPackageDescriptionByOrderId() {
        // Requests the package description for the current packagesId with an empty first
        // argument. The returned HTML is rendered into the details view, and null or empty content
        // hides that view. A non-success code is passed to LoadingSubscriber's own onNext
        // handling.
        IApiWrapper.getApiService().getPackageDescriptionByOrderId("", packagesId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<DescriptionByOrderIdModel>>(mContext, false) {
                    @Override
                    public void onNext(BasesModel<DescriptionByOrderIdModel> baseModel) {
                        if (baseModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            if (baseModel.result != null) {
                                tv_newservice_stuffdateil.setText(baseModel.result.fileContent == null ? "" : Html.fromHtml(baseModel.result.fileContent));//明细描述
                                if (!TextUtils.isEmpty(baseModel.result.fileContent)) {//明细描述有则展示，没有则隐藏
                                    tv_newservice_stuffdateil.setVisibility(View.VISIBLE);
                                } else {
                                    tv_newservice_stuffdateil.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 设置服务价钱
     */
    private void selectPrice() {
        // The title shows the total visits, e.g. PackagesNumber 3 with number 2 gives "共上门服务6次",
        // while the counter shows only PackagesNumber.
        tv_newservice_packagessumtitle.setText("共上门服务" + PackagesNumber * number + "次");
        tv_newservice_packagessum.setText(PackagesNumber + "");
        // Swaps the icons so that minus looks disabled at 1 and plus looks disabled at 30,
        // matching the bounds onClick enforces.
        if (PackagesNumber == 1) {//服务次数减到只剩一次时
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_nominus, iv_newservice_packagessubtract);
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesadd, iv_newservice_packagesplus);
        } else if (PackagesNumber == 30) {//服务次数加到最大可选次数时
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesminus, iv_newservice_packagessubtract);
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_noadd, iv_newservice_packagesplus);
        } else {
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesminus, iv_newservice_packagessubtract);
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesadd, iv_newservice_packagesplus);
        }
        // Looks for the tier whose number equals PackagesNumber and shows its current price split
        // at the dot, plus the struck-through original price. If no tier matches, the previously
        // shown prices stay on screen.
        if (basemodel != null && basemodel.setMealPriceList.size() != 0) {//价格阶梯显示
            for (int j = 0; j < basemodel.setMealPriceList.size(); j++) {
                if (basemodel.setMealPriceList.get(j).number == PackagesNumber) {
                    String str = CodeUtils.formatAmount(basemodel.setMealPriceList.get(j).nowPrice);
                    if (str.indexOf(".") != -1) {//有小数点
                        String items[] = str.split("\\.");
                        if (items != null && items.length != 0) {
                            tv_newservice_priceinteger.setText(items[0] + ".");
                            tv_newservice_pricedecimals.setText(items[1]);
                        }
                    } else {
                        tv_newservice_priceinteger.setText(str);
                        tv_newservice_pricedecimals.setText(".00");
                    }
                    String s = CodeUtils.formatAmount(basemodel.setMealPriceList.get(j).oldPrice);//原价
                    if (s.indexOf(".") != -1) {//有小数点
                        String items[] = s.split("\\.");
                        if (items != null && items.length != 0) {
                            tv_newservice_oldprice.setText("¥ " + items[0] + "." + items[1]);
                        }
                    } else {
                        tv_newservice_oldprice.setText("¥ " + s + ".00");
                    }
                    // ORs in the strike-through flag so that the view's existing paint flags are
                    // kept.
                    tv_newservice_oldprice.setPaintFlags(tv_newservice_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
                }
            }
        }
    }

    /**
     * 设置附加服务价钱
     */
    private void selectStuffPrice() {
        // Updates only the counter and the +/- icons and computes no price. When stuffId is empty,
        // the icons are left as they were.
        tv_newservice_stuffsum.setText(stuffNumber + "");
        if (!TextUtils.isEmpty(stuffId)) {
            // The "0" entry disables both icons, since onClick ignores extra-item +/- in that
            // state.
            if (stuffId.equals("0")) {//等于0，不是选择的附加服务
                GlideUtils.loadImage(mContext, R.drawable.iv_newservice_nominus, iv_newservice_stuffsubtract);
                GlideUtils.loadImage(mContext, R.drawable.iv_newservice_noadd, iv_newservice_stuffplus);
            } else {
                if (stuffNumber == 1) {//选择附加服务的个数减到只剩一个时
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_nominus, iv_newservice_stuffsubtract);
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesadd, iv_newservice_stuffplus);//顺便修改图标
                } else if (stuffNumber == 30) {//服务次数加到最大耗材数时
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesminus, iv_newservice_stuffsubtract);
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_noadd, iv_newservice_stuffplus);
                } else {
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesminus, iv_newservice_stuffsubtract);
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesadd, iv_newservice_stuffplus);
                }
            }
        }
    }

    /**
     * 初始获取附加服务列表
     */
    private void getStuffDetailsList() {
        // Captures the package id at request time; a response arriving after the user switched
        // packages is dropped, so an old list cannot overwrite the new package's chips.
        final String requestPackagesId = packagesId;
        IApiWrapper.getApiService().getStuffDetailsList(packagesId, workId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StuffDetailsListModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<StuffDetailsListModel> baseModel) {
                        if (!TextUtils.equals(requestPackagesId, packagesId)) {
                            return;
                        }
                        // A result code of "1" counts as success. An empty or null list leaves the
                        // current chips untouched.
                        if (baseModel.resultcode.equals("1")) {
                            if (baseModel.result.stuffList != null) {
                                if (baseModel.result.stuffList.size() != 0) {
                                    stuffDetailsList = baseModel.result.stuffList;
                                    // With no stuffId yet, every entry flagged isDefault 1
                                    // overwrites it in turn, so the last default in the list wins.
                                    if (TextUtils.isEmpty(stuffId)) {//第一次进来为空
                                        for (int i = 0; i < baseModel.result.stuffList.size(); i++) {
                                            if (baseModel.result.stuffList.get(i).isDefault == 1) {
                                                stuffId = baseModel.result.stuffList.get(i).id;
                                            }
                                        }
                                    }
                                    setStuff(baseModel.result.stuffList);
                                }
                            }
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 设置上门服务列表
     *
     * @param packagesList
     */
    private void getPackages(List<GoodsDetailModel.PackagesListbean> packagesList) {
        // Rebuilds the package chips. The chip matching packagesId takes its per-package visit
        // count and title, seeds stuffNumber from the total visits when it is 0 (e.g.
        // PackagesNumber 1 with number 4 gives 4), and starts both network requests.
        fl_newservice_packages.removeAllViews();
        int size = packagesList.size();
        for (int i = 0; i < size; i++) {
            final int finalI = i;
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
            TextView view1 = (TextView) view.findViewById(R.id.tv_item_search_hot);
            view1.setText(packagesList.get(i).title);
            if (packagesList.get(i).packagesId.equals(packagesId)) {
                number = packagesList.get(i).number;//每次几次
                if (stuffNumber == 0) {
                    stuffNumber = PackagesNumber * number;
                }
                packagesName = packagesList.get(i).title;
                view1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_107c5aa4));
                view1.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                view1.getPaint().setFakeBoldText(true);
                getStuffDetailsList();
                getPricePartGrading();//价格阶梯
            } else {
                view1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_f5f5f5));
                view1.setTextColor(mContext.getResources().getColor(R.color.color666666));
                view1.getPaint().setFakeBoldText(false);
            }
            fl_newservice_packages.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to another package resets the count to 1, stuffId to "" and
                    // stuffNumber to 0, so that getPackages and the extra-item response apply the
                    // new package's defaults before the chips are rebuilt.
                    if (!packagesId.equals(packagesList.get(finalI).packagesId)) {
                        packagesId = packagesList.get(finalI).packagesId;
                        PackagesNumber = 1;//上门服务次数
                        stuffId = "";//附加服务id
                        stuffNumber = 0;//服务次数
                        for (int j = 0, size = packagesList.size(); j < size; j++) {
                            if (packagesList.get(j).packagesId.equals(packagesId)) {
                                getPackages(packagesList);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取价格阶梯
     */
    private void getPricePartGrading() {
        // Uses the same stale-response guard as getStuffDetailsList: tiers for a package that is
        // no longer selected are ignored. Otherwise the tiers are stored and selectPrice shows the
        // price for the current count.
        final String requestPackagesId = packagesId;
        IApiWrapper.getApiService().getPricePartGrading(packagesId).compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PricePartGradingModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PricePartGradingModel> baseModel) {
                        if (!TextUtils.equals(requestPackagesId, packagesId)) {
                            return;
                        }
                        if (baseModel.resultcode.equals("1")) {
                            basemodel = baseModel.result;
                            selectPrice();
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
