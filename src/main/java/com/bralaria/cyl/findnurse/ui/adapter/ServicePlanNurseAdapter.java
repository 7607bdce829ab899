/*
 * Binds the nurse-side service plan list into timeline rows. Each row shows a sequence number
 * counted down from the list size, an address, the nurse's avatar and name, a status image and
 * start and end times chosen by the schedule code, and either the appointment time or a "设置"
 * action. It also shows a rating, an evaluation link, and buttons for the flow form, informed
 * consent, service record and inspection report. The order id from the constructor and the
 * questionnaire id and url from setOrderQuestion are shared by every row and read when a row's
 * buttons are clicked. Most taps that open another screen first pass through SingleClick.isSingle.
 * Tapping "设置" is handed back to the host through OnSettingTimeClickListener.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogOneText;
import com.bralaria.cyl.findnurse.model.ServicePlanModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.NurseDetailActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PDFpreviewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ServiceEvaluationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ServiceLogActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import java.math.BigDecimal;

/**
 * 服务计划 Adapter (护士端)
 * */

public class ServicePlanNurseAdapter extends BaseQuickAdapter<ServicePlanModel.ServicePlanBean, RecyclerView.ViewHolder> {

    /**
     * Holds the Activity passed to the constructor and is used to load images and start activities
     * from click handlers.
     */
    private Context mContext;
    /**
     * The order this plan belongs to. It is passed to the evaluation and service log screens and
     * built into the flow questionnaire URL.
     */
    private String orderId;
    /**
     * Both questionnaire fields start as empty strings, so the flow button stays hidden until
     * setOrderQuestion supplies non-empty values.
     */
    private String orderQuestionId = "";
    private String orderQuestionUrl = "";

    private DialogOneText dialogOneText;
    /**
     * Invoked when a row's "设置" time text is tapped; may stay null, in which case the tap does
     * nothing.
     */
    private OnSettingTimeClickListener onSettingTimeClickListener;
    private OnAdditionalDistanceClickListener onAdditionalDistanceClickListener;

    public ServicePlanNurseAdapter(Activity context, String orderId) {
        super(context);
        this.mContext = context;
        this.orderId = orderId;
    }

    /**
     * 设置 护士对应的 问卷
     * */
    public void setOrderQuestion(String questionId, String questionUrl) {
        // This method only stores the values. Rows that are already bound use them the next time
        // they are rebound, and click handlers read them when clicked.
        orderQuestionId = questionId;
        orderQuestionUrl = questionUrl;
    }

    /**
     * 点击设置按钮 回调响应事件
     * @param onSettingTimeClickListener
     */
    public void setOnSettingTimeClickListener(OnSettingTimeClickListener onSettingTimeClickListener) {
        this.onSettingTimeClickListener = onSettingTimeClickListener;
    }

    /**
     * 因路程较远需要加款的按钮
     * */
    public void OnAdditionalDistanceClickListener(OnAdditionalDistanceClickListener onAdditionalDistanceClickListener){
        this.onAdditionalDistanceClickListener = onAdditionalDistanceClickListener;
    }

    @Override
    protected void covert(VH vh, final ServicePlanModel.ServicePlanBean item, int position) {
        final int tempPosition;
        // Only the first row moves its timeline line down by dp_15.
        if (position == 0) {
            View view = vh.getView(R.id.line_item_service_plan);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_15);
            view.setLayoutParams(layoutParams);
        }

        final TextView tvSequence = (TextView) vh.getView(R.id.tv_item_service_plan_sequence);
        // Numbers count down. With 5 items, position 0 shows "05" and position 4 shows "01", so
        // the row numbered 1 is the last position.
        tempPosition = getItemCount() - position;
        vh.setText(R.id.tv_item_service_plan_sequence, String.format("%02d", tempPosition));

        /** 服务地址 */
        TextView tvAddress = (TextView) vh.getView(R.id.tv_item_service_plan_address);
        // An address may hold two parts joined by "~⊙~". They are shown concatenated without the
        // separator, so "A~⊙~B" shows as "AB". If the second part is empty, only the first part is
        // shown.
        if (item.getServiceAddress().indexOf("~⊙~") != -1) {
            String[] temp = item.getServiceAddress().split("~⊙~");
            if (temp.length > 0 && !TextUtils.isEmpty(temp[0])) {
                tvAddress.setText(temp[0]);
            }
            if (temp.length > 1 && !TextUtils.isEmpty(temp[1])) {
                tvAddress.setText(temp[0] + temp[1]);
            }
        }else{
            tvAddress.setText(item.getServiceAddress());
        }

        ImageView ivStatus = (ImageView)vh.getView(R.id.iv_service_plan_status);

        // 服务计划时间
        final TextView tvTime = (TextView)vh.getView(R.id.tv_item_service_plan_time);

        /** 护士头像 */
        CircleCornerImageView ivHeader = (CircleCornerImageView)vh.getView(R.id.iv_item_service_plan_header);
        // The cancel placeholder drawable is passed along with the avatar url.
        GlideUtils.loadCircleImage(getContext(), item.getUrl(), ivHeader, R.drawable.service_plan_header_img_cancel);

        /** 护士姓名 */
        TextView tvNurseName = (TextView)vh.getView(R.id.tv_item_service_plan_name);
        tvNurseName.setText("服务者：" + item.getNurseName());
        tvNurseName.setVisibility(View.VISIBLE);

        /** 服务评分 */
        RatingBar ratingBar = (RatingBar)vh.getView(R.id.rab_item_service_plan_score);

        /** 去评价 */
        TextView tvToEvaluate = (TextView)vh.getView(R.id.tv_item_service_plan_to_evaluate);

        // 开始、结束时间, 服务内容显示与按钮
        TextView tvStartTime = (TextView)vh.getView(R.id.tv_item_service_plan_service_start_time);
        TextView tvEndTime = (TextView) vh.getView(R.id.tv_item_service_plan_end_time);
        // Each handled code sets both time texts, the status image and the visibility of the
        // button bar. Only a finished plan (3) opens the button bar; the last-row block further
        // down may open it again.
        switch (item.getSchedule()) { //护士端 0:待服务 1:服务中 3:服务结束 4:已取消
            case 0:
                // A pending plan hides the name when it is empty, overriding the VISIBLE set
                // above.
                if (TextUtils.isEmpty(item.getNurseName())) {
                    tvNurseName.setVisibility(View.GONE);
                } else {
                    tvNurseName.setVisibility(View.VISIBLE);
                }
                tvStartTime.setText("开始时间：待服务");
                tvEndTime.setText("结束时间：待服务");
                GlideUtils.loadImage(mContext, R.drawable.service_plan_served, ivStatus);
                vh.setVisible(R.id.v_service_plan_button, false);
                vh.setVisible(R.id.ll_service_plan_button, false);
                break;
            case 1:
                tvStartTime.setText(String.format("开始时间：%s", DateUtils.formatTime2String(item.getStartServiceTime(), "MM-dd HH:mm")));
                GlideUtils.loadImage(mContext, R.drawable.service_plan_serving, ivStatus);
                tvEndTime.setText("结束时间：暂无");
                vh.setVisible(R.id.v_service_plan_button, false);
                vh.setVisible(R.id.ll_service_plan_button, false);
                break;
            case 3:
                tvStartTime.setText(String.format("开始时间：%s", DateUtils.formatTime2String(item.getStartServiceTime(), "MM-dd HH:mm")));
                tvEndTime.setText(String.format("结束时间：%s", DateUtils.formatTime2String(item.getEndServiceTime(), "MM-dd HH:mm")));
                GlideUtils.loadImage(mContext, R.drawable.service_plan_finish, ivStatus);
                vh.setVisible(R.id.v_service_plan_button, true);
                vh.setVisible(R.id.ll_service_plan_button, true);
                break;
            case 4:
                tvStartTime.setText("开始时间：暂无");
                tvEndTime.setText("结束时间：暂无");
                GlideUtils.loadImage(mContext, R.drawable.service_plan_cancel, ivStatus);
                vh.setVisible(R.id.v_service_plan_button, false);
                vh.setVisible(R.id.ll_service_plan_button, false);
                break;
        }

        // 护士预约时间
        if (item.getIsAppointmentTime() == 1) {//1：设置节点  0：显示时间
            // A node still needing a time gets a filled sequence badge and a blue "设置" label in
            // place of a time.
            tvSequence.setBackgroundResource(R.drawable.shape_12dp_9b70c2);
            tvSequence.setTextColor(UIUtils.getIdColor(R.color.colorffffff));
            tvTime.getPaint().setFakeBoldText(false);
            tvTime.setText("设置");//显示设置选项
            tvTime.setTextColor(UIUtils.getIdColor(R.color.color008EFF));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvSequence.setTextColor(UIUtils.getIdColor(R.color.color999999));
            tvSequence.setBackgroundResource(R.drawable.shape_12dp_stroke_1dp_d8d8d8_solid_ffffff);
            tvTime.setTextColor(UIUtils.getIdColor(R.color.color666666));
            //显示时间 若未取消 可显示时间
            tvTime.setText("");
            if (item.getSchedule() != 4) {//4:　已取消
                if (item.getAppointmentTime() != null) {
                    // The value goes through String and Double so that any numeric type becomes a
                    // whole long for DateUtils; for example 12345.0 becomes 12345.
                    Double dTime = Double.parseDouble(String.valueOf(item.getAppointmentTime()));
                    long date = new BigDecimal(dTime).longValue();
                    tvTime.setText(DateUtils.formatTime2String(date, "MM-dd HH:mm"));
                    tvTime.setVisibility(View.VISIBLE);
                } else {
                    tvTime.setVisibility(View.GONE);
                }
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
        // The listener depends on the text just shown, so only rows displaying "设置" call back.
        // Other rows clear it so that a recycled view does not keep an earlier row's handler.
        if("设置".equals(tvTime.getText().toString())){
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSettingTimeClickListener != null) {
                        onSettingTimeClickListener.onSettingClick(item);
                    }
                }
            });
        } else {
            tvTime.setOnClickListener(null);
        }

        // 服务评价
        if (item.getIsEvaluation() == 1) {
            tvToEvaluate.setVisibility(View.VISIBLE);
            tvToEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the evaluation screen with the order id, this plan's nurse id and this
                    // plan's id.
                    ServiceEvaluationActivity.open(getContext(), orderId, item.getNurseId(), item.getId());
                }
            });
        } else {
            tvToEvaluate.setVisibility(View.GONE);
        }

        // 服务评分
        if (item.getLevel() == 0) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(item.getLevel());
        }
        // This check runs after the name, rating and evaluate visibilities are all decided. The
        // shared parent row is hidden only when all three are hidden.
        if (!vh.isVisible(R.id.tv_item_service_plan_name) && !vh.isVisible(R.id.rab_item_service_plan_score) && !vh.isVisible(R.id.tv_item_service_plan_to_evaluate)) {
            // 隐藏服务者信息
            ((View) tvNurseName.getParent()).setVisibility(View.GONE);
        } else {
            ((View) tvNurseName.getParent()).setVisibility(View.VISIBLE);
        }

        /** 按钮 */
        final TextView tvServiceRecord = (TextView) vh.getView(R.id.tv_item_service_plan_check_service_record);
        // The service record button appears only when the plan has its own questionnaire id. The
        // label is set for question types 2 and 3.
        if (TextUtils.isEmpty(item.getOrderQuestionId())) {
            tvServiceRecord.setVisibility(View.GONE);
        } else {
            tvServiceRecord.setVisibility(View.VISIBLE);
            if (item.getQuestionType() == 2) {
                tvServiceRecord.setText("服务档案");
            } else if (item.getQuestionType() == 3) {
                tvServiceRecord.setText("服务档案");
            }
        }

        // Only the row numbered 1 can show the flow and consent buttons. When either one applies,
        // it forces the button bar visible even if the schedule switch hid it.
        if (tempPosition == 1 ) {
            // 流程单状况
            if (!TextUtils.isEmpty(orderQuestionId) && !TextUtils.isEmpty(orderQuestionUrl)){
                vh.setVisible(R.id.tv_item_service_plan_flow_adjustable, true);//护士流程单
                vh.setVisible(R.id.v_service_plan_button, true);
                vh.setVisible(R.id.ll_service_plan_button, true);
            } else {
                vh.setVisible(R.id.tv_item_service_plan_flow_adjustable, false);
            }
            // 知情同意书状况
            if (!TextUtils.isEmpty(item.getAgreementName()) && !TextUtils.isEmpty(item.getAgreementPDFPath())) {
                vh.setVisible(R.id.tv_item_service_plan_informed_consent, true);//知情同意
                vh.setVisible(R.id.v_service_plan_button, true);
                vh.setVisible(R.id.ll_service_plan_button, true);
            } else {
                vh.setVisible(R.id.tv_item_service_plan_informed_consent, false);
            }
        } else {
            // 隐藏流程单、知情同意书
            vh.setVisible(R.id.tv_item_service_plan_flow_adjustable, false);
            vh.setVisible(R.id.tv_item_service_plan_informed_consent, false);
        }

        // 填写流程单
        ((TextView) vh.getView(R.id.tv_item_service_plan_flow_adjustable)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When SingleClick.isSingle() reports true, the tap is dropped and nothing opens.
                if (SingleClick.isSingle()) {
                    return;
                }
                // 护士端h5问卷   仅限护士端
                String url="https://h5.app-service.example/"+orderQuestionUrl+"?orderId="+orderId+"&userId="+ SpUtils.getUserID()+"&token="+SpUtils.getToken()+"&orderQuestionId="+orderQuestionId+"&type=4";
                WebViewActivity.open(mContext, url, true);
            }
        });

        //知情同意
        ((TextView) vh.getView(R.id.tv_item_service_plan_informed_consent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }
                // The PDF preview gets this plan's agreement path and name; the button is shown
                // only when both are non-empty.
                PDFpreviewActivity.open(mContext, item.getAgreementPDFPath(), item.getAgreementName());
            }
        });

        // 服务档案
        tvServiceRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }
                // The service log screen gets the order id, the plan id, the plan's questionnaire
                // id and the question type.
                ServiceLogActivity.open(mContext, orderId, item.getId(),item.getOrderQuestionId(),item.getQuestionType());
            }
        });

        // 服务者头像点击
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }
                // The avatar and the name row below behave the same way: each opens the nurse's
                // detail page, and only when a nurse id is present.
                if (!TextUtils.isEmpty(item.getNurseId())) {
                    NurseDetailActivity.open(mContext ,item.getNurseId());
                }
            }
        });

        // 服务者名称点击
        vh.getView(R.id.rl_item_service_plan_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SingleClick.isSingle()) {
                    return;
                }
                if (!TextUtils.isEmpty(item.getNurseId())) {
                    NurseDetailActivity.open(mContext ,item.getNurseId());
                }
            }
        });

        // 检验报告
        TextView tvInspectionReport = (TextView)vh.getView(R.id.tv_item_service_plan_inspection_report);
        // The report button is shown whenever a report object exists. Its listener is cleared
        // first, so only status "3" makes it clickable; statuses "0", "1" and "2" change only the
        // label.
        if (item.examreport != null) {
            tvInspectionReport.setVisibility(View.VISIBLE);
            tvInspectionReport.setOnClickListener(null);
            if (item.examreport.reportStatus.equals("0")) {
                tvInspectionReport.setText("检验报告(待采样)"); //待采样
            } else if (item.examreport.reportStatus.equals("3")) {//报告已完成
                tvInspectionReport.setText("检验报告(已完成)"); //已完成
                vh.getView(R.id.tv_item_service_plan_inspection_report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SingleClick.isSingle()){
                            return;
                        }
                        // Opens a fixed report page in the WebView; no order or plan data is added
                        // to the address.
                        String url="https://web.app-service.example/v2/pages/report/index";
                        WebViewActivity.open(mContext,url,true);
                    }
                });

            } else if (item.examreport.reportStatus.equals("1")) {
                tvInspectionReport.setText("检验报告(已采样)"); //已采样
            } else if (item.examreport.reportStatus.equals("2")) {
                tvInspectionReport.setText("检验报告(检验中)"); //检验中
            }

        } else {
            tvInspectionReport.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId(int position) {
        // Every position uses the same nurse-side row layout.
        return R.layout.item_service_plan_nurse;
    }

    /**
     * Implemented by the host to let the nurse pick a time for the tapped plan node.
     */
    public interface OnSettingTimeClickListener {
        void onSettingClick(ServicePlanModel.ServicePlanBean item);
    }

    public interface OnAdditionalDistanceClickListener{
        void onAdditionalDistanceClick(ServicePlanModel.ServicePlanBean item);
    }
}
