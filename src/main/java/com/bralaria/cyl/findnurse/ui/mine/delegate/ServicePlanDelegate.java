/*
 * Shows the service plan for the order whose id comes from the launching intent. getServicePlan
 * loads it, fills the header, package and consumables text, puts the order status in the toolbar's
 * right text, and gives the nurse schedule to ServicePlanNurseAdapter. When a row's time setting
 * is tapped, its id is stored in appointmentID and the time-selection screen opens with the work
 * ids saved from the last load. modifyTime then sends the chosen time for that id and reloads the
 * plan. A collapsible consumables panel uses a height measured by setHiddenViewHeight.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogOneText;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ServicePlanModel;
import com.bralaria.cyl.findnurse.ui.adapter.ServicePlanNurseAdapter;
import com.bralaria.cyl.findnurse.ui.home.activity.SelectServiceTimeActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.HiddenAnimUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;

/**
 * @Describe 服务计划
 */
public class ServicePlanDelegate extends ToolbarDelegate {

    /**
     * Measured height of the consumables panel, passed to HiddenAnimUtils. It stays 0 until
     * setHiddenViewHeight's delayed task has run.
     */
    private int hiddenViewHeight = 0;
    private ImageView seePackageConsumablesIv;
    private LinearLayout packageConsumablesLl;
    private BaseQuickRecyclerView planRv;
    private DialogOneText dialogOneText;
    private ServicePlanNurseAdapter planAdapter;
    /**
     * Id of the schedule row whose time setting was tapped last. modifyTime sends it.
     */
    private String appointmentID;
    /**
     * workId, wgpGoodsId and workCategoryId are filled from each successful getServicePlan
     * response and passed to SelectServiceTimeActivity.
     */
    private String workId;
    private String wgpGoodsId;
    private String workCategoryId;
    private String orderQuestionId = "";
    private String orderQuestionUrl = "";



    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
        setTitle("服务计划");
        // The right toolbar text is coloured here, and initOrderStatus later fills it with the
        // status label.
        TextView rightTv = getToolbar().findViewById(R.id.tv_toolbar_right);
        rightTv.setTextColor(UIUtils.getIdColor(R.color.colorFF3A3A));
        seePackageConsumablesIv = get(R.id.iv_service_plan_see_package_consumables);
        packageConsumablesLl = get(R.id.ll_service_plan_package_consumables);

        planAdapter = new ServicePlanNurseAdapter(getActivity(), getActivity().getIntent().getStringExtra("orderId"));
        planRv = get(R.id.rv_service_plan_list);
        planRv.setAdapter(planAdapter);
        // The adapter is attached before the request, so the response can fill it.
        getServicePlan();
        initNurseListScrollEffect();
        planAdapter.setOnSettingTimeClickListener(new ServicePlanNurseAdapter.OnSettingTimeClickListener() {
            @Override
            public void onSettingClick(ServicePlanModel.ServicePlanBean item) {
                appointmentID = item.getId();
                // If no plan response has arrived yet, the work ids passed here are still null.
                SelectServiceTimeActivity.open(getActivity(),
                        getActivity(), workId, "", 1, "", "", wgpGoodsId, workCategoryId, "");
            }
        });

    }

    public void setHiddenViewHeight() {
        // The 10 ms delay lets the panel be measured while visible. Its height is then read and
        // the panel hidden, so later toggles know how far to expand.
        packageConsumablesLl.postDelayed(new Runnable(){
            @Override
            public void run() {
                hiddenViewHeight = packageConsumablesLl.getMeasuredHeight();
                packageConsumablesLl.setVisibility(View.GONE);
            }
        }, 10);

    }

    private void initNurseListScrollEffect() {
        seePackageConsumablesIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the panel between open and closed, using the stored height.
                HiddenAnimUtils.newInstance(packageConsumablesLl,
                        seePackageConsumablesIv, hiddenViewHeight).toggle();
            }
        });

        planRv.setOnScrollChangedListener(new BaseQuickRecyclerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(RecyclerView scrollView, int dx, int dy) {
                // A positive dy while the panel is open collapses it. Scrolling back never reopens
                // it, so only the button expands it again.
                if (dy > 0 && packageConsumablesLl.getVisibility() == View.VISIBLE) {
                    HiddenAnimUtils.newInstance(packageConsumablesLl,
                            seePackageConsumablesIv, hiddenViewHeight).toggle();
                }
            }
        });
    }


    /**
     * Sends the new time for the row chosen last, identified by appointmentID. super.onNext runs
     * first for every response, and only resultcode "1" triggers a reload of the plan.
     */
    public void modifyTime(String timeQuantum) {
        IApiWrapper.getInstance().getRetrofit()
            .create(IMineService.class)
            .modifyAppointmentOrderTime(appointmentID, timeQuantum, SpUtils.getUserID())
            .compose(new DefaultTransformer<>())
            .subscribe(new LoadingSubscriber<BaseModel>(getActivity(), true) {
                @Override
                public void onNext(BaseModel model) {
                    super.onNext(model);
                    if ("1".equals(model.resultcode)) {
                        getServicePlan();
                    }
                }
            });

    }


    public void getServicePlan() {
        // The order id comes from the launching intent and is sent with the user id and "2".
        IApiWrapper
            .getApiService()
            .getServicePlan(getActivity().getIntent().getStringExtra("orderId"), SpUtils.getUserID(), "2")
            .compose(new DefaultTransformer<BaseModel<ServicePlanModel>>())
            .subscribe(new LoadingSubscriber<BaseModel<ServicePlanModel>>(getActivity(), true) {
                @Override
                public void onNext(BaseModel<ServicePlanModel> servicePlanModelBaseModel) {
                    super.onNext(servicePlanModelBaseModel);
                    if ("1".equals(servicePlanModelBaseModel.resultcode)) {
                        ServicePlanModel item = servicePlanModelBaseModel.result;
                        // These ids are saved for the time-selection screen opened from the
                        // adapter's callback.
                        workId = item.getOrder().getWorkId();
                        wgpGoodsId = item.getOrder().getWgpId();
                        workCategoryId = item.getOrder().getWorkCategoryId();
                        ImageView thumbIv = get(R.id.iv_service_plan_thumb);
                        // item.getServiceImag() and item.getOrder() are dereferenced without null
                        // checks, so the response must contain both.
                        GlideUtils.loadNoDefaultImage(getActivity(), item.getServiceImag().getUrl(), thumbIv);
                        ((TextView) get(R.id.tv_service_plan_title)).setText(item.getOrder().getTitle());
                        ((TextView) get(R.id.tv_service_plan_service_num)).setText(String.format("%d次", item.getOrder().getFinishOrderNum()));
                        ((TextView) get(R.id.tv_service_plan_sum)).setText(String.format("/%d次", item.getOrder().getOrderNum()));

                        ((TextView) get(R.id.tv_service_plan_order_no)).setText("订单编号：" + item.getOrder().getOrderNo());
                        ((TextView) get(R.id.tv_service_plan_time)).setText(String.format("下单时间：%s", CodeUtils.formatDateMillisecond(item.getOrder().getCreateTime())));
                        ((TextView) get(R.id.tv_service_plan_package)).setText(String.format("已订套餐：%s   X%d", item.getOrder().getTitle(), item.getOrder().getOrderNum()));

                        // The consumables line is shown only when the name is not empty and the
                        // count is nonzero. A count of 0 hides the view.
                        TextView consumablesTv = get(R.id.tv_service_plan_consumables);
                        if (!TextUtils.isEmpty(item.getStuff().getName()) && item.getStuff().getStuffNum() != 0) {
                            consumablesTv.setText(String.format("已购耗材包：%s   X%d", item.getStuff().getName(), item.getStuff().getStuffNum()));
                        } else {
                            consumablesTv.setVisibility(View.GONE);
                        }

                        TextView detailsTv = get(R.id.tv_service_plan_consumables_details);

                        // An empty details string hides the details line. Otherwise the text gets
                        // the "耗材包详情：" prefix.
                        if (TextUtils.isEmpty(item.getStuff().getDetails())) {
                            detailsTv.setVisibility(View.GONE);
                        } else {
                            detailsTv.setText("耗材包详情：" + item.getStuff().getDetails());
                        }
                        // Only the first orderQuestionIds entry is passed to the adapter. A null
                        // or empty list leaves the adapter's question unset.
                        if (servicePlanModelBaseModel.result.orderQuestionIds != null && servicePlanModelBaseModel.result.orderQuestionIds.size() != 0){
                            planAdapter.setOrderQuestion(
                                    servicePlanModelBaseModel.result.orderQuestionIds.get(0).orderQuestionId,
                                    servicePlanModelBaseModel.result.orderQuestionIds.get(0).orderQuestionUrl);
                        }


                        // The status arrives as a string. A value that is not numeric makes
                        // parseInt throw NumberFormatException before the status and the nurse
                        // list are updated.
                        int orderStatus = Integer.parseInt(item.getStatusAndButton().getStatus());

                        initOrderStatus(orderStatus);

                        // 更新护士列表数据
                        planAdapter.notifyDataChanged(item.getServicePlan());


                    } else {
                        super.onNext(servicePlanModelBaseModel);
                    }
                }

            });
    }


    /**
     * 审核中 -1/待支付 0/待接单 1/已接单 2/执行中 3/待评价 4/已完成 5/已取消 6/申诉中 7/已失效 8
     *
     */
    private void initOrderStatus(int orderStatus) {
        // Values outside -1 to 8 match no case, so the right text is left unchanged.
        switch (orderStatus) {
            case -1:
                setRightText("审核中");
                break;
            case 0:
                setRightText("待支付");
                break;
            case 1:
                setRightText("待接单");
                break;
            case 2:
                setRightText("已接单");
                break;
            case 3:
                setRightText("执行中");
                break;
            case 4:
                setRightText("待评价");
                break;
            case 5:
                setRightText("已完成");
                break;
            case 6:
                setRightText("已取消");
                break;
            case 7:
                setRightText("申诉中");
                break;
            case 8:
                setRightText("已失效");
                break;
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_service_plan;
    }
}
