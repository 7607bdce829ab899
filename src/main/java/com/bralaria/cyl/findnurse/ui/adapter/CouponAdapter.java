/*
 * Binds each coupon record to a card row and handles the card's two tap actions. covert fills in
 * the validity range, scope text, usage notes, amount or discount block and usable-amount title
 * from the record. It picks the card background and whether share and immediate-use show from the
 * status given to the constructor. Tapping immediate use either calls getNewOrderFlow, whose
 * server answer picks which service-detail screen opens, or opens the all-services list with the
 * coupon id. Tapping share goes through initShare to a ShareCouponDialog, which needs the context
 * to be a FragmentActivity.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.ShareCouponDialog;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CouponModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.ui.home.activity.AllServiceActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.ExpandableTextView2;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.text.SimpleDateFormat;

public class CouponAdapter extends BaseQuickAdapter<CouponModel.RecordsBean, RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * One coupon state for the whole list, read on every bind. Only 1 allows the share and
     * immediate-use actions and the active price background.
     */
    private int status;

    private boolean isShowSelection;

    private String selectedCouponId;

    public CouponAdapter(Context context, int status, boolean isShowSelection) {
        super(context);
        this.mContext = context;
        this.status = status;
        this.isShowSelection = isShowSelection;
    }

    public void setSelectedCoupon(String couponId) {
        this.selectedCouponId = couponId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_coupon;
    }

    @Override
    protected void covert(VH holder, final CouponModel.RecordsBean item, final int position) {
        // The card corner radius and shadow size come from dimension resources in pixels, so they
        // follow screen density.
        QMUILinearLayout ll_item_coupon = (QMUILinearLayout) holder.getView(R.id.ll_item_coupon);
        ll_item_coupon.setShadowColor(0x13000000);
        ll_item_coupon.setRadiusAndShadow(
                UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_10),
                UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4),
                0.1f);

        LinearLayout ll_item_coupon_price = (LinearLayout) holder.getView(R.id.ll_item_coupon_price);
        final TextView tv_item_coupon_price = (TextView) holder.getView(R.id.tv_item_coupon_price);
        final TextView tv_item_coupon_discount = (TextView) holder.getView(R.id.tv_item_coupon_discount);
        TextView tv_item_coupon_type = (TextView) holder.getView(R.id.tv_item_coupon_type);
        TextView tv_item_coupon_title = (TextView) holder.getView(R.id.tv_item_coupon_title);
        TextView tv_item_coupon_effective = (TextView) holder.getView(R.id.tv_item_coupon_effective);
        final ExpandableTextView2 tv_item_coupon_desc = (ExpandableTextView2) holder.getView(R.id.tv_item_coupon_desc);
        final TextView tv_item_coupon_is_share = (TextView) holder.getView(R.id.tv_item_coupon_is_share);
        // Both dates use the year.month.day pattern and are joined by a hyphen after the validity
        // label, giving text shaped like yyyy.MM.dd-yyyy.MM.dd.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        tv_item_coupon_effective.setText(String.format("有效期：%s-%s", format.format(item.validityStartTime), format.format(item.validityEndTime)));

        tv_item_coupon_desc.setVisibility(View.VISIBLE);
        // Scope type 1 is unrestricted, 2 shows the free-text scope, and 3 appends the category
        // names. For type 2 with an empty scope, the text is cleared.
        if(item.serviceScopeType == 1){
            tv_item_coupon_desc.setText("不限服务");
        }else if(item.serviceScopeType == 2){
            if(!TextUtils.isEmpty(item.applyScope)){
                tv_item_coupon_desc.setText(item.applyScope);
            }else {
                tv_item_coupon_desc.setText("");
            }
        }else if(item.serviceScopeType == 3){
            tv_item_coupon_desc.setText(item.categoryNames+"品类");
        }





        // Both note rows are written on every bind, set to empty when there is nothing to show,
        // because a recycled row view would otherwise keep the previous coupon's text.
        if(!TextUtils.isEmpty(item.workScope)){
            holder.setText(R.id.id_coupon_textview1,item.workScope);
        }else {
            holder.setText(R.id.id_coupon_textview1,"");
        }
        // A non-zero useNumber is inserted into the per-patient limit sentence; for example 2
        // gives the sentence with 2 in it, and 0 clears the row.
        if(item.useNumber != 0)
        {
            holder.setText(R.id.id_coupon_textview2,"同一患者同批次优惠券限使用"+item.useNumber+"次");
        }else {
            holder.setText(R.id.id_coupon_textview2,"");
        }
        //立即使用按钮的显示与隐藏
        TextView immediateuse = (TextView) holder.getView(R.id.tv_item_coupon_immediateuse);
        if(item.immediatelyUseInfo!=null){
            //type等于1表示有立即使用按钮
            if(item.immediatelyUseInfo.type==1){
                //status为1时才显示立即使用按钮
                if(status==1){
                    holder.setVisible(R.id.tv_item_coupon_immediateuse,true);
                }else {
                    holder.setVisible(R.id.tv_item_coupon_immediateuse,false);
                }
            }else {
                holder.setVisible(R.id.tv_item_coupon_immediateuse,false);
            }
        }else {
            holder.setVisible(R.id.tv_item_coupon_immediateuse,false);
        }

//判断立即使用按钮类型  跳转至不同页面
        immediateuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断服务类型serviceType
                if(item.immediatelyUseInfo.serviceType==1){
                    //singleServicePushCity为1时按首页定位城市进入服务详情，否则跳转至全部服务页
                    if(item.immediatelyUseInfo.singleServicePushCity ==1 ){
                        // The category, goods and work ids come from immediatelyUseInfo, type is
                        // fixed at 1, and the city is read from the HOME_LOCATION_CITY preference.
                        // The other ids are empty strings.
                        getNewOrderFlow(item.immediatelyUseInfo.workCategoryId,item.immediatelyUseInfo.wgpGoodsId,item.immediatelyUseInfo.workId,1,"","","","",
                                "", SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                    }else {
                        // Any case other than service type 1 with city push 1 opens the
                        // all-services list with three empty strings and this coupon's id.
                        AllServiceActivity.open(mContext,"","","",item.couponsId);
                    }
                }else {
                    AllServiceActivity.open(mContext,"","","",item.couponsId);
                }
            }
        });

        //展开收起的监听方法
        tv_item_coupon_desc.setListener(new ExpandableTextView2.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                if(isExpanded){
                    holder.setVisible(R.id.ll_coupon_textview1,false);
                    holder.setVisible(R.id.ll_coupon_textview2,false);
                }else {
                    holder.setVisible(R.id.ll_coupon_textview1,true);
                    if(item.useNumber != 0){
                        holder.setVisible(R.id.ll_coupon_textview2,true);
                    }
                }
            }
        });



        // The price and discount texts each sit in their own parent layout, and those parents are
        // what the type switch below shows or hides.
        View layoutPrice = (View) tv_item_coupon_price.getParent();
        View layoutDiscount = (View) tv_item_coupon_discount.getParent();
        //设置金额大小
        if(CodeUtils.formatAmount2String(item.faceValue).length() > 3){
            tv_item_coupon_price.setTextSize(16f);
        }else{
            tv_item_coupon_price.setTextSize(24f);
        }


        // Types 1 and 2 show the formatted face value in the price block. Type 3 hides the price
        // block and shows the discount block with a fixed 1.
        switch (item.couponsType) {

            case 1: {//现金券
                tv_item_coupon_type.setText("现金券");
                tv_item_coupon_price.setText(CodeUtils.formatAmount2String(Double.valueOf(item.faceValue)));
                layoutPrice.setVisibility(View.VISIBLE);
                layoutDiscount.setVisibility(View.GONE);
                break;
            }
            case 2: {//满减券
                tv_item_coupon_type.setText("满减券");
                tv_item_coupon_price.setText(CodeUtils.formatAmount2String(Double.valueOf(item.faceValue)));
                layoutPrice.setVisibility(View.VISIBLE);
                layoutDiscount.setVisibility(View.GONE);
                break;
            }
            case 3: {//体验券
                tv_item_coupon_type.setText("体验券");
                tv_item_coupon_discount.setText("1");
                layoutPrice.setVisibility(View.GONE);
                layoutDiscount.setVisibility(View.VISIBLE);
                break;
            }
        }

        //tv_item_coupon_title
        if(item.couponsType == 3){
            tv_item_coupon_title.setText("单次服务金额" + item.fullAmountReduction +"元以内可用");
        }else{
            switch (item.usableRange) {

                case 1: {//任意金额可用
                    tv_item_coupon_title.setText("任意金额可用");
                    break;
                }
                case 2: {//满X元可用
                    tv_item_coupon_title.setText("满" + item.fullAmountReduction + "可用");
                    break;
                }
            }
        }


        // Any status other than 1 gets the used/expired background and hides sharing. Under status
        // 1, the share button shows only when shareable is 1.
        if (status == 1) {
            ll_item_coupon_price.setBackgroundResource(R.drawable.my_coupon_price);
            if(item.shareable == 1) {
                tv_item_coupon_is_share.setVisibility(View.VISIBLE);

                tv_item_coupon_is_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog gets a fixed title, image and message, plus this coupon's id.
                        initShare("优惠券","https://resource.sample-host.example/images/business/product/coupon/JP202012171840458b90c59548a54c87a02f19d5a10c30a3.jpg","您的好友赠送您一张安康优惠券",item.couponsId);
                    }
                });

            } else {
                tv_item_coupon_is_share.setVisibility(View.GONE);
            }
        } else {
            ll_item_coupon_price.setBackgroundResource(R.drawable.my_coupon_used_be_overdue);
            tv_item_coupon_is_share.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is shown under the tag webview_share. The cast requires mContext to be a
     * FragmentActivity; any other context throws ClassCastException on tap.
     */
    private void initShare(String title, String imgUrl, String content, String couponId) {

            new ShareCouponDialog(mContext,title,content,imgUrl,couponId).showDialog( ((FragmentActivity)mContext).getSupportFragmentManager(),  "webview_share");

    }



    /**
     * Asks the server whether the service with this workId uses the new order flow, then opens the
     * matching detail screen. All other arguments are passed through unchanged, and only workId is
     * sent, with an empty second argument.
     */
    private void getNewOrderFlow(String workCategoryId,String wgpGoodsId,String workId,int type,String defineGoodsId, String appointUserId,String workBranchId,String workDepartmentId,String studioId, String linkCityName,String imgurl) {
        IApiWrapper.getApiService().getNewOrderFlow(workId,"")
                .compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> t) {
                        // ServiceDetailActivity is chosen only when resultcode is "1" and
                        // newOrderFlow is 1. Any other result code or flag value opens
                        // NewServiceDetailActivity.
                        if (t.resultcode.equals("1")) {
                            if (t.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type,defineGoodsId,appointUserId,workBranchId,workDepartmentId,studioId,linkCityName,imgurl);
                            }else{
                                NewServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type,defineGoodsId,appointUserId,workBranchId,workDepartmentId,studioId,linkCityName,imgurl);
                            }
                        }else{
                            NewServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type,defineGoodsId,appointUserId,workBranchId,workDepartmentId,studioId,linkCityName,imgurl);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // After the base subscriber handles the error, a failed lookup still opens
                        // NewServiceDetailActivity, so the tap leads to a detail screen on every
                        // outcome.
                        super.onError(e);
                        NewServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type,defineGoodsId,appointUserId,workBranchId,workDepartmentId,studioId,linkCityName,imgurl);
                    }
                });
    }

}
