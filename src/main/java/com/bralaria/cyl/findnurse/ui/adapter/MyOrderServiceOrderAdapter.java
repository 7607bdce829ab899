/*
 * Binds each service order from MyOrderModel.ListBean into an item_my_order_list row. The row
 * shows the work name, goods name and image, served person and creation time, address, original
 * and paid price, and a status label chosen from the schedule code. covert first hides every
 * action button, then shows pay, evaluation, reorder or again according to schedule and whether
 * wgpId is present. Only after that does it attach click handlers, and only to the buttons that
 * ended up visible, so visibility must be settled before the listener block. Reorder and again
 * both go through getNewOrderFlow, which asks the server which detail screen to open. Pay,
 * evaluation and cancel are gated by checkLoginState, and cancel is handed to an external
 * OnCancelClickListener.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.MyOrderModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyEvaluationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ProveActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的Service服务订单列表适配器
 */
public class MyOrderServiceOrderAdapter extends BaseQuickAdapter<MyOrderModel.ListBean,RecyclerView.ViewHolder> {
    /**
     * Context given at construction; it is used to start activities and to build the network
     * subscriber, alongside getContext() from the base adapter.
     */
    private Context mContext;
    /**
     * Filter value passed in by the owner of the list; when it is non-empty, the medical and stuff
     * proof buttons are hidden on every row.
     */
    private String state;
    public MyOrderServiceOrderAdapter(Context context,String state) {
        super(context);

        mContext=context;
        this.state=state;

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_my_order_list;
    }


    private OnCancelClickListener onCancelClickListener;

    /**
     * Optional; while it is null, taps on the cancel button do nothing.
     */
    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * Receives the row's order so the host can confirm and carry out the cancellation itself.
     */
    public interface OnCancelClickListener{
        void cancel(MyOrderModel.ListBean item);
    }

    @Override
    protected void covert(VH vh, MyOrderModel.ListBean item, int position) {

        vh.setText(R.id.tv_item_my_order_list_hospital,item.getWorkName());
        vh.setText(R.id.tv_item_my_order_list_title,item.getGoodsName());
        GlideUtils.loadImage(getContext(),item.getGoodsImage(),(ImageView) vh.getView(R.id.iv_item_my_order_list_thumb));
        // The served person falls back to a fixed placeholder label when userName is empty, and
        // the creation time is reformatted by CodeUtils.formatStringSlash and separated from it by
        // two tabs.
        vh.setText(R.id.tv_item_my_order_list_name_time, String.format("%s\t\t%s",
                !TextUtils.isEmpty(item.getUserName())?item.getUserName():"暂无被服务人",
                CodeUtils.formatStringSlash(item.getCreateTime())));
       // The address may hold two parts joined by the ~⊙~ separator, and they are shown
       // concatenated with nothing between them, e.g. "A~⊙~B" shows "AB" and "~⊙~B" shows "B"; if
       // split leaves no non-empty part, no address text is set by this branch.
       if(item.getAddress().indexOf("~⊙~")!=-1){
           String[] split=item.getAddress().split("~⊙~");
           if(split.length>0){
               if(!TextUtils.isEmpty(split[0])){
                   vh.setText(R.id.tv_item_my_order_list_address, split[0]);
               }
           }
           if(split.length>1){
               if(!TextUtils.isEmpty(split[1])){
                   vh.setText(R.id.tv_item_my_order_list_address, split[0]+split[1]);
               }
           }



       }else{
           vh.setText(R.id.tv_item_my_order_list_address, item.getAddress());
       }

        // The original price gains two decimals when formatAmountUnit returns a whole number:
        // "128" becomes "128.00", while "128.5" is shown unchanged.
        String price= CodeUtils.formatAmountUnit(item.getPrice());
        vh.setText(R.id.tv_item_my_order_list_original_price,!price.contains(".")? price+".00":price);

        // The paid price is split across two text views so the integer and decimal parts can be
        // styled apart: "99.50" shows "99." and "50", while "99" shows "99" and ".00".
        String payprice=CodeUtils.formatAmount(item.getPayPrice());
        if(payprice.indexOf(".")!=-1){
            String[] prices=payprice.split("\\.");
            if (prices!=null&&prices.length!=0) {
                vh.setText(R.id.tv_item_my_order_list_real_price,prices[0]+".");
                vh.setText(R.id.tv_item_my_order_list_real_prices, prices[1]);
            }
        }else{
            vh.setText(R.id.tv_item_my_order_list_real_price,payprice);
            vh.setText(R.id.tv_item_my_order_list_real_prices,".00");
        }






        //默认
        vh.setVisible(R.id.tv_item_my_order_list_first_estimate, false);
        // Together with the line above, every action button is reset to hidden before the switch
        // because rows are recycled; without this, a button shown for an earlier order would stay
        // visible and get a click handler below.
        vh.setVisible(R.id.tv_item_my_order_list_reorder,false);
        vh.setVisible(R.id.tv_item_my_order_list_again,false);
        vh.setVisible(R.id.tv_item_my_order_list_evaluation,false);
        vh.setVisible(R.id.tv_item_my_order_list_pay,false);
        vh.setVisible(R.id.tv_item_my_order_list_cancel,false);

        // The schedule code selects the status label and colour: 0 shows the pay button, 4 the
        // evaluation button, 6 and 8 the reorder button, and every other listed code except 0 the
        // again button; reorder and again appear only when wgpId is non-empty.
        switch (item.getSchedule()){
            case -1:
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }
                vh.setText(R.id.tv_item_my_order_list_status,"审核中");
                vh.setTextColor(R.id.tv_item_my_order_list_status, UIUtils.getIdColor(R.color.colorFC7849));
                break;
            case 0:
                vh.setText(R.id.tv_item_my_order_list_status,"待支付");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.colorFF3A3A));
                vh.setVisible(R.id.tv_item_my_order_list_pay,true);
                break;
            case 1:
                vh.setText(R.id.tv_item_my_order_list_status,"待接单");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.colorFC7849));
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }
                break;
            case 2:
                vh.setText(R.id.tv_item_my_order_list_status,"已接单");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.colorFC7849));
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }
                break;
            case 3:
                vh.setText(R.id.tv_item_my_order_list_status,"执行中");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.colorFC7849));
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }
                break;
            case 4:
                vh.setText(R.id.tv_item_my_order_list_status,"待评价");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.color333333));
                vh.setVisible(R.id.tv_item_my_order_list_evaluation,true);
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }

                break;
            case 5:
                vh.setText(R.id.tv_item_my_order_list_status,"已完成");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.color333333));
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }
                break;
            case 6:
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_reorder,true);
                }
                vh.setText(R.id.tv_item_my_order_list_status,"已取消");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.color999999));
                break;
            case 7:
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }
                vh.setText(R.id.tv_item_my_order_list_status,"申诉中");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.color999999));
                break;
            case 8:
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_reorder,true);
                }
                vh.setText(R.id.tv_item_my_order_list_status,"已失效");
                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.color999999));

                break;
            case 9:
                if (!TextUtils.isEmpty(item.getWgpId())) {
                    vh.setVisible(R.id.tv_item_my_order_list_again,true);
                }
                vh.setText(R.id.tv_item_my_order_list_status,"待处理");

                vh.setTextColor(R.id.tv_item_my_order_list_status,UIUtils.getIdColor(R.color.colorFC7849));

               break;


        }


        // The medical proof button appears only when the order has a medicalTasksId and no state
        // filter was given; the click opens ProveActivity with type 1 and is ignored when orderId
        // is empty.
        if (!TextUtils.isEmpty(item.getMedicalTasksId())&&TextUtils.isEmpty(state)) {
            vh.setVisible(R.id.tv_item_my_order_list_medical, true);
            vh.getView(R.id.tv_item_my_order_list_medical).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getOrderId())) {

                            ProveActivity.open(mContext,1,item.getOrderId(),item.getMedicalTasksId());

                    }

                }
            });
        }else{
            vh.setVisible(R.id.tv_item_my_order_list_medical, false);
        }

        // Same rule as the medical button, but keyed on stuffTasksId and opening ProveActivity
        // with type 2.
        if (!TextUtils.isEmpty(item.getStuffTasksId())&&TextUtils.isEmpty(state)) {
            vh.setVisible(R.id.tv_item_my_order_list_suffer, true);
            vh.getView(R.id.tv_item_my_order_list_suffer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getOrderId())) {

                        ProveActivity.open(mContext,2,item.getOrderId(),item.getStuffTasksId());


                    }

                }
            });
        }else{
            vh.setVisible(R.id.tv_item_my_order_list_suffer, false);
        }


        // Tapping the hospital name acts only when SingleClick.isSingle() returns false, and what
        // it does depends on MyApplication.OPERATION_LOGIN_MODIFY_PWD. The app value opens
        // NewHospitalActivity for workId with the cached HOME_LOCATION_CITY, the hospital value
        // posts EventHospitalPage, and any other value does nothing.
        vh.getView(R.id.tv_item_my_order_list_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SingleClick.isSingle()) {

                    if ("OPERATION_LOGIN_MODIFY_PWD_APP".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)){
                        NewHospitalActivity.open(getContext(),item.getWorkId(),"","", SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                   }else  if ("OPERATION_LOGIN_MODIFY_PWD_HOSPITAL".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)){

                        // The next line casts the adapter's context to Activity and finishes it,
                        // so in this branch the adapter must have been built with an Activity
                        // context.
                        EventBus.getDefault().post(new EventHospitalPage(0,item.getWorkId()));
                        ((Activity)getContext()).finish();

                    }



                }
            }
        });

        // A firstEstimate of "1" is the only way this button becomes visible; otherwise the reset
        // above keeps it hidden and no handler is attached.
        if("1".equals(item.getFirstEstimate())){
            vh.setVisible(R.id.tv_item_my_order_list_first_estimate,true);
        }
        if(vh.isVisible(R.id.tv_item_my_order_list_first_estimate)) {
            vh.getView(R.id.tv_item_my_order_list_first_estimate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SingleClick.isSingle()) {
                        // Builds the first-visit web page address from this order's orderId and
                        // opens it, under the same SingleClick guard as the hospital name.
                        String url="https://h5.nursing-app.example/appquacer/firstvisit/index.html?orderId="+item.getOrderId()+"&isMXApp=1";
                        WebViewActivity.open(getContext(),url, true);
                    }
                }
            });
        }

        // After the login check, the order's cityName is passed to getNewOrderFlow, or the cached
        // HOME_LOCATION_CITY when cityName is empty. The call uses type 1 and empty strings for
        // the goods, user, branch and department ids.
        if(vh.isVisible(R.id.tv_item_my_order_list_reorder)) {
            vh.getView(R.id.tv_item_my_order_list_reorder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoginState()) {

                        String city=item.getCityName();


                        if(TextUtils.isEmpty(item.getCityName())){
                            city=SpUtils.keygetValue("HOME_LOCATION_CITY");

                        }

                        getNewOrderFlow(item.getWorkCategoryId(),item.getWgpId(),item.getWorkId(),1,"","","","",item.getWorkExpertStudioId(),city,item.getGoodsImage());

                    }
                }
            });
        }

        // Visible for the schedule codes listed in the switch when wgpId is non-empty; the handler
        // runs exactly the same steps as reorder.
        if(vh.isVisible(R.id.tv_item_my_order_list_again)) {
            vh.getView(R.id.tv_item_my_order_list_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoginState()) {

                        String city=item.getCityName();

                        if(TextUtils.isEmpty(item.getCityName())){
                        city= SpUtils.keygetValue("HOME_LOCATION_CITY");

                        }
                        getNewOrderFlow(item.getWorkCategoryId(),item.getWgpId(),item.getWorkId(),1,"","","","",item.getWorkExpertStudioId(),city,item.getGoodsImage());
                    }
                }
            });
        }
        // Reached only for schedule 0, the only code that shows the pay button.
        if(vh.isVisible(R.id.tv_item_my_order_list_pay)) {
            vh.getView(R.id.tv_item_my_order_list_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoginState()) {
                        // Passes orderId, workId, the literal "2" and orderNo to the payment
                        // screen.
                        PaymentServiceOrderActivity.open(getContext(), item.getOrderId(),item.getWorkId(),"2",item.getOrderNo());
                    }
                }
            });
        }
        if(vh.isVisible(R.id.tv_item_my_order_list_cancel)) {
            vh.getView(R.id.tv_item_my_order_list_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoginState()) {
                        if (onCancelClickListener != null) {
                            onCancelClickListener.cancel(item);
                        }
                    }
                }
            });
        }
        // Visible only for schedule 4; the evaluation screen opens for this orderId after the
        // login check.
        if(vh.isVisible(R.id.tv_item_my_order_list_evaluation)) {
            vh.getView(R.id.tv_item_my_order_list_evaluation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLoginState()) {
                        MyEvaluationActivity.open(getContext(), item.getOrderId());
                    }
                }
            });
        }
    }

    private DialogConfirm mDialogComment;


    /**
     * Asks the server for the order flow of workId, then opens one of two detail screens with the
     * same arguments. ServiceDetailActivity opens only when resultcode is "1" and newOrderFlow is
     * 1; NewServiceDetailActivity opens in every other case, including a request error.
     */
    private void getNewOrderFlow(String workCategoryId,String wgpGoodsId,String workId,int type,String defineGoodsId,String appointUserId,String workBranchId,String workDepartmentId,String studioId,String linkCityName,String imgurl){


        IApiWrapper.getApiService().getNewOrderFlow(workId,"")
                .compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        if(model.resultcode.equals("1")){
                            if(model.result.newOrderFlow==1){
                                ServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type, defineGoodsId, appointUserId,workBranchId, workDepartmentId,studioId,linkCityName,imgurl);


                            }else {
                                NewServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type, defineGoodsId, appointUserId,workBranchId, workDepartmentId,studioId,linkCityName,imgurl);
                            }

                        }else{
                            NewServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type, defineGoodsId, appointUserId,workBranchId, workDepartmentId,studioId,linkCityName,imgurl);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, and the fallback screen still opens
                        // afterwards, so a failed request does not leave the tap without effect.
                        super.onError(e);
                        NewServiceDetailActivity.open(mContext,workCategoryId,wgpGoodsId,workId,type, defineGoodsId, appointUserId,workBranchId, workDepartmentId,studioId,linkCityName,imgurl);


                    }
                });


    }

    /**
     * Returns true when SpUtils reports a logged-in user; otherwise it opens WebViewActivity with
     * an empty address and returns false, which stops the caller's action.
     */
    private boolean checkLoginState(){
        if (!SpUtils.getLoginStatus()){
            WebViewActivity.open(getContext(),"");
            return false;
        }
        return true;
    }

}
