package com.bralaria.cyl.findnurse.ui.home.activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CaetaOrderModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.PreviewUserTimetableModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.ServiceShareModel;
import com.bralaria.cyl.findnurse.model.WorkConfigModel;
import com.bralaria.cyl.findnurse.model.WorkRealNameDtoModel;
import com.bralaria.cyl.findnurse.model.syspkModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.ui.widgets.SpanTextView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.DeviceUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import java.util.List;

/**
 * 服务详情
 */
public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {

    private String day;
    private EditText et_newservce_remark;
    private String hour;
    private String images;//上传图片地址
    private LinearLayoutManager layoutManagera;
    private LinearLayout ll_newservice_night;
    private Context mContext;
    private long nedNow;
    private long now;
    private String packagesId;
    private String pageUrl;
    private String picurl;
    private String programOriginalId;
    private RecyclerView recy_newservice_alltime;
    private GoodsDetailModel result;
    private RelativeLayout rl_newservce_title;
    private String studioId;
    private String stuffImages;
    private String title;
    private SpanTextView tv_newservce_title;
    private TextView tv_newservice_night;
    private TextView tv_newservice_nightdecimals;
    private TextView tv_newservice_nightinteger;
    private String wgpGoodsId;
    private String workBranchId;
    private String workCategoryId;//服务类别
    private String workDepartmentId;
    private String workId;
    private int s = 0;
    private int PackagesNumber;
    private String stuffId;
    private int stuffNumber;
    private List<PreviewUserTimetableModel.ResultListbean> timelist;
    private int realNameState;
    private int certificatesState;
    private String userGuestRelationId;
    private String guestId;
    private String addressId;
    private String pk;
    private String DOCTOR_PROVE;
    private String RECORDING;
    private String voucherId;
    private String hospitalId;
    private int isWorkFormHospital;

    /**
     * 获取协议链接
     */
    private void getProtocolToApp(String idString) {
        IApiWrapper.getApiService().getProtocolToApp(idString)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> baseModel) {
                        if ("1".equals(baseModel.resultcode)) {
                            if(!TextUtils.isEmpty(baseModel.result.linkUrl)){
                                RECORDING = baseModel.result.linkUrl;
                            }
                        } else {
                            super.onNext(baseModel);
                        }

                    }
                });
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        String time = "";
        DeviceUtils deviceUtils = new DeviceUtils(this);
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
            time = day + " " + hour + ":00";
        }
        if(stuffId.equals("0")){
            stuffNumber = 1;
        }
        String hospital = "";
        if(isWorkFormHospital == 1){
            hospital = !TextUtils.isEmpty(hospitalId) ? hospitalId : "1";
        }

        IApiWrapper.getApiService().createOrder(voucherId,"",
                "YOUR_HTTP_KEY",
                SpUtils.keygetValue("SHARE_CODE"),
                time,
                "2",
                et_newservce_remark.getText().toString().trim(),
                SpUtils.getUserID(),
                SpUtils.keygetValue("HOME_LOCATION_CITY"),
                workCategoryId,
                wgpGoodsId,
                packagesId,
                PackagesNumber + "",
                stuffId,
                stuffNumber + "",
                workBranchId,
                workDepartmentId,
                addressId,
                userGuestRelationId,
                images,
                stuffImages,
                SpUtils.keygetValue("SHARE_USERID"),
                workId,
                "",
                studioId,
                pk,
                DOCTOR_PROVE,
                guestId,
                deviceUtils.getModel(),
                deviceUtils.getSDKVersionName(),
                deviceUtils.getManufacturer(),
                hospital)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<CaetaOrderModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<CaetaOrderModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            PaymentServiceOrderActivity.open(mContext, baseModel.result.orderId,workId,"1",baseModel.result.orderNo);
                            finish();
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
     * 工作室公告
     */
    private void getWorkConfig() {
        IApiWrapper.getApiService().getWorkConfig(workId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkConfigModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<WorkConfigModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            if (baseModel.result.showReminderType == 1) {
                                rl_newservce_title.setVisibility(View.VISIBLE);
                                tv_newservce_title.setText(baseModel.result.reminder);
                                tv_newservce_title.setRndDuration(18000);
                                tv_newservce_title.startScroll();
                            } else {
                                rl_newservce_title.setVisibility(View.GONE);
                            }
                        } else {
                            super.onNext(baseModel);
                        }

                    }
                });
    }

    /**
     * 获取pk
     */
    private void syspk() {
        IApiWrapper.getApiService().syspk()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<syspkModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<syspkModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            pk = baseModel.result.pk;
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
     * 获取用户时间表
     */
    private void previewUserTimetable() {
        IApiWrapper.getApiService().previewUserTimetable(workId, workCategoryId, wgpGoodsId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PreviewUserTimetableModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PreviewUserTimetableModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            now = baseModel.result.now;
                            nedNow = baseModel.result.resultList.get(baseModel.result.resultList.size() - 1).timestamp;
                            timelist = baseModel.result.resultList;
                            CommonAdapter<PreviewUserTimetableModel.ResultListbean> adapter = new CommonAdapter<PreviewUserTimetableModel.ResultListbean>(mContext, R.layout.item_newservice_usertimetable, baseModel.result.resultList) {
                                @Override
                                protected void convert(ViewHolder holder, final PreviewUserTimetableModel.ResultListbean data, int position) {
                                    ImageView iv_newservce_ye = holder.getView(R.id.iv_newservce_ye);

                                    if (data.isNightService == 1) {
                                        iv_newservce_ye.setVisibility(View.VISIBLE);
                                        GlideUtils.loadImage(mContext, R.drawable.iv_yes_ye, iv_newservce_ye);
                                    } else {
                                        iv_newservce_ye.setVisibility(View.GONE);
                                    }

                                    if (CodeUtils.formatDate(data.timestamp).equals(CodeUtils.formatDate(now))) {
                                        holder.setText(R.id.tv_newservce_day, "今天");
                                    } else if (CodeUtils.formatDate(data.timestamp).equals(CodeUtils.formatDate(now + 24 * 60 * 60 * 1000))) {
                                        holder.setText(R.id.tv_newservce_day, "明天");
                                    } else {
                                        holder.setText(R.id.tv_newservce_day, CodeUtils.formatDateMDs(data.timestamp));
                                    }
                                    holder.setText(R.id.tv_newservce_hour, data.part);
                                    if (!TextUtils.isEmpty(day)) {
                                        if (day.equals(data.day)) {
                                            if (hour.equals(data.part)) {
                                                getGoodsConfirm();
                                                if (data.isNightService == 1) {
                                                    GlideUtils.loadImage(mContext, R.drawable.iv_no_ye, iv_newservce_ye);
                                                    tv_newservice_night.setVisibility(View.VISIBLE);
                                                    ll_newservice_night.setVisibility(View.VISIBLE);
                                                    String ser_p = CodeUtils.formatAmount(data.price);
                                                    if (ser_p.indexOf(".") != -1) {
                                                        String[] ser = ser_p.split("\\.");
                                                        if (ser != null && ser.length != 0) {
                                                            tv_newservice_nightinteger.setText(ser[0] + ".");
                                                            tv_newservice_nightdecimals.setText(ser[1]);
                                                        }
                                                    } else {
                                                        tv_newservice_nightinteger.setText(ser_p);
                                                        tv_newservice_nightdecimals.setText(".00");
                                                    }
                                                } else {
                                                    tv_newservice_night.setVisibility(View.GONE);
                                                    ll_newservice_night.setVisibility(View.GONE);
                                                }
                                                holder.setTextColor(R.id.tv_newservce_day, mContext.getResources().getColor(R.color.colorffffff));
                                                holder.setTextColor(R.id.tv_newservce_hour, mContext.getResources().getColor(R.color.colorffffff));
                                                holder.setBackgroundRes(R.id.ll_newservce_time, R.drawable.shape_8dp_9b70c2);
                                            } else {
                                                holder.setTextColor(R.id.tv_newservce_day, mContext.getResources().getColor(R.color.color333333));
                                                holder.setTextColor(R.id.tv_newservce_hour, mContext.getResources().getColor(R.color.color333333));
                                                holder.setBackgroundRes(R.id.ll_newservce_time, R.drawable.shape_8dp_f5f5f5);
                                            }
                                        } else {
                                            holder.setTextColor(R.id.tv_newservce_day, mContext.getResources().getColor(R.color.color333333));
                                            holder.setTextColor(R.id.tv_newservce_hour, mContext.getResources().getColor(R.color.color333333));
                                            holder.setBackgroundRes(R.id.ll_newservce_time, R.drawable.shape_8dp_f5f5f5);
                                        }
                                    }
                                    holder.setOnClickListener(R.id.ll_newservce_time, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            day = data.day;
                                            hour = data.part;
                                            notifyDataSetChanged();
                                        }
                                    });

                                }
                            };
                            recy_newservice_alltime.setAdapter(adapter);
                            for (int i = 0; i < timelist.size(); i++) {
                                if (timelist.get(i).day.equals(day) && timelist.get(i).part.equals(hour)) {
                                    layoutManagera.scrollToPosition(i);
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
     * 获取实名认证状态，然后刷新地址和家人信息
     */
    private void getWorkRealNameDto() {
        IApiWrapper.getApiService().getWorkRealNameDto(workId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkRealNameDtoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<WorkRealNameDtoModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            realNameState = baseModel.result.realNameState;
                            certificatesState = baseModel.result.certificatesState;
                            getUserAddress(addressId);
                            getEditGuestInfo(userGuestRelationId);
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
     * 分享
     */
    private void serviceShare(final String wgpGoodsId, String workCategoryId) {
        IApiWrapper.getApiService().goodsShare(wgpGoodsId, workCategoryId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ServiceShareModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ServiceShareModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            title = baseModel.result.workName + "\n" + baseModel.result.goodsTitle;
                            picurl = baseModel.result.goodsUrl;
                            programOriginalId = baseModel.result.programOriginalId;
                            pageUrl = baseModel.result.pageUrl + "?goodsId=" + wgpGoodsId
                                    + "&sign=" + CheckMD5()
                                    + "&workId=" + workId
                                    + "&wcid=" + workCategoryId
                                    + "&appointUserId="+SpUtils.getUserID()
                                    +"&cityName="+SpUtils.keygetValue("HOME_LOCATION_CITY")
                                    +"&studioId="+studioId
                                    +"&code="+SpUtils.getUserID();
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
     * md5加密
     */
    private String CheckMD5() {
        String value = "";
        if (!SpUtils.getLoginStatus()) {

            return value;
        }
        String phone = SpUtils.getUserPhone();
        byte[] button = phone.getBytes();
        String readMabile = MD5Utils.getMessageDigest(button);
        String phone6 = readMabile.substring(0, 6);

        String userid = SpUtils.getUserID();
        byte[] button2 = userid.getBytes();
        String useridMd = MD5Utils.getMessageDigest(button2);
        String useridMd6 = useridMd.substring(useridMd.length() - 6, useridMd.length());

        String str = useridMd6 + phone6;

        byte[] button3 = str.getBytes();
        String sign = MD5Utils.getMessageDigest(button3);
        return sign;
    }
}
