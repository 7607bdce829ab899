package com.bralaria.cyl.findnurse.ui.home.activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.activity.WebActivity;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.ConsultDialog;
import com.bralaria.cyl.findnurse.dialog.DialogNullService;
import com.bralaria.cyl.findnurse.dialog.DialogServiceTime;
import com.bralaria.cyl.findnurse.dialog.InsureDialog;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonInfoActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusMemberActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ConvertTimeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.RexTest;
import com.bralaria.cyl.findnurse.utils.ShareUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import java.util.ArrayList;
import java.util.List;

public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener{
    private ScrollView CScroll_newservice;//滚动视图
    private int tyep;
    private ImageView iv_newservice_dateil;//详情箭头
    private RelativeLayout rl_detail;
    private boolean isShow=false;

    //tab
    private LinearLayout ll_newservice_tab1,ll_newservice_tab2;
    private TextView tv_newservce_tab;
    private ImageView iv_newservce_agreement;
    //时间
    private TextView tv_newservice_time;
    private String day,hour;
    private TextView tv_newservice_timeprice;
    private int selectId;
    private int pos;
    //地址、服务人
    private LinearLayout ll_newservice_agreement,ll_newservce_shareone1,ll_newservce_shareone2;
    private RecyclerView recy_newservice_prove;
    private TextView tv_newservice_proveupload;
    private RecyclerView recy_newservice_consumableprove;
    private TextView tv_newservice_consumableproveupload;
    //套餐、耗材
    private ImageView iv_newservice_packagessubtract,iv_newservice_packagesplus,iv_newservice_stuffsubtract,iv_newservice_stuffplus;
    //指定医院
    private LinearLayout ll_newservice_appointedhospital;
    //去实名、备注
    private TextView tv_newservice_realnamedtogo;
    private ImageView iv_newservce_dialogshareone_clone;
    private RelativeLayout rl_newservce_shareone;
    private TextView tv_newservce_studio;
    private EditText et_newservce_remark;
    //咨询
    private TextView tv_newservce_consult;
    private Context mContext;
    private GoodsDetailModel result;

    private String workId,wgpGoodsId,workCategoryId,workDepartmentId,workBranchId,picurl,programOriginalId,pageUrl,title,
            packagesId,stuffId,linkCityName,nurseName,voucherId,guestId,userGuestRelationId,addressId,RECORDING,studioId,
            workNurseInfotype,hospitalId,CityNameS;
    private String images,stuffImages;
    private int PackagesNumber;//购买套餐数量
    private int stuffNumber;//耗材数量
    private int number;//耗材限制次数
    private int realNameState;//登录人实名状态
    private int certificatesState;//登录人实名认证个证件的状态
    private int NameState ;//服务人实名
    private int CatesState;//服务人证件
    private int businessCode;//使用哪个标示
    private List<ImageModel> list;
    private List<ImageModel> listc ;
    private boolean isProveUpload;//是否上传服务单
    private boolean isConsumableproveUpload;//是否上传耗材证明
    private boolean isRecord;//同意签订协议
    private int recordType ;//是否展示签订协议
    private int s = 0;//距离顶部

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_newservice_back:
                finish();
                break;
            case R.id.iv_newservice_share:
                // Share runs only when title, picurl, programOriginalId and pageUrl are all
                // non-empty. When the user is not logged in, WebViewActivity opens instead.
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(picurl)&&!TextUtils.isEmpty(programOriginalId)&&!TextUtils.isEmpty(pageUrl)){
                            ShareUtils shareUtils= new ShareUtils(mContext,this);
                            shareUtils.showShare(title,picurl,programOriginalId,pageUrl);
                        }
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }
                break;
            // PackagesNumber never drops below 1. Consumables are tied to the package count. With
            // number=2, PackagesNumber=3 and stuffNumber=6, the first branch sets stuffNumber to 4
            // before PackagesNumber becomes 2. stuffId must be non-null here.
            case R.id.iv_newservice_packagessubtract:
                if(PackagesNumber>1){
                    if (!stuffId.equals("0")&&stuffNumber==PackagesNumber*number){
                        stuffNumber=(PackagesNumber-1)*number;
                        selectStuffPrice(false);
                    }else if (number!=1){
                        stuffNumber=(PackagesNumber-1)*number;
                        selectStuffPrice(false);
                    }
                    // The stuff count above already uses PackagesNumber-1 explicitly, so the
                    // decrement must come after it, not before.
                    PackagesNumber--;
                    selectPrice(true);
                    // Any change in quantity clears the chosen voucher and asks again for the best
                    // coupon amount.
                    voucherId="";
                    getBestCouponsAmount();
                }
                break;
            case R.id.iv_newservice_packagesplus:
                // PackagesNumber is capped at 30.
                if(PackagesNumber<30){
                    PackagesNumber++;
                    selectPrice(false);
                    // With a consumable, stuffNumber follows the new package count: number=2,
                    // going from 3 to 4 packages gives stuffNumber=8. selectPrice runs with false
                    // first, and the call taking true comes from whichever branch runs.
                    if (!stuffId.equals("0")){
                        stuffNumber=PackagesNumber*number;
                        selectStuffPrice(true);
                    }else {
                        selectPrice(true);
                    }
                    voucherId="";
                    getBestCouponsAmount();
                }
                break;
            case R.id.iv_newservice_stuffsubtract:
                // A stuffId of "0" disables the consumable buttons, and stuffNumber never goes
                // below 1 here.
                if(!stuffId.equals("0")&&stuffNumber>1){
                    stuffNumber--;
                    selectStuffPrice(true);
                }
                break;
            case R.id.iv_newservice_stuffplus:
                if(!stuffId.equals("0")){
                    // The upper bound is the smaller of PackagesNumber*number and 30. Passing the
                    // service-count limit shows a toast and returns. Reaching 30 just ignores the
                    // tap.
                    if (stuffNumber>=PackagesNumber*number){
                        ToastUtils.showToast("耗材数量不可超过服务次数");
                        return;
                    }
                    if (stuffNumber<30) {
                        stuffNumber++;
                        selectStuffPrice(true);
                    }
                }
                break;
            // The detail panel and the share strip below it swap visibility. The strip and the
            // agreement row show only while the panel is collapsed. workNurseInfotype "1" uses
            // ll_newservce_shareone2, and other values use the collapsed rl_newservce_shareone
            // form.
            case R.id.ll_newservce_detail:
                if (isShow){
                    isShow=false;
                    rl_detail.setVisibility(View.GONE);
                    GlideUtils.loadImage(mContext, R.drawable.iv_top_black,iv_newservice_dateil);
                    if (!TextUtils.isEmpty(workNurseInfotype)) {
                        if (workNurseInfotype.equals("1")) {
                            ll_newservce_shareone2.setVisibility(View.VISIBLE);
                        } else {
                            ll_newservce_shareone1.setVisibility(View.GONE);
                            rl_newservce_shareone.setVisibility(View.VISIBLE);
                        }
                    }
                    //分享下面展示协议
                    if (recordType==1){
                        ll_newservice_agreement.setVisibility(View.VISIBLE);
                    }
                }else {
                    isShow=true;
                    rl_detail.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(mContext, R.drawable.iv_bot_black,iv_newservice_dateil);
                    if (!TextUtils.isEmpty(workNurseInfotype)) {
                        if (workNurseInfotype.equals("1")) {
                            ll_newservce_shareone2.setVisibility(View.GONE);
                        } else {
                            ll_newservce_shareone1.setVisibility(View.GONE);
                            rl_newservce_shareone.setVisibility(View.GONE);
                        }
                    }
                    //分享下面展示协议
                    if (recordType==1){
                        ll_newservice_agreement.setVisibility(View.GONE);
                    }
                }
                break;
            // This only collapses the panel and must match the collapsed branch of
            // ll_newservce_detail.
            case R.id.rl_detail:
            case R.id.iv_detail_cleo:
                //只收起详情
                isShow=false;
                rl_detail.setVisibility(View.GONE);
                GlideUtils.loadImage(mContext, R.drawable.iv_top_black,iv_newservice_dateil);
                if (!TextUtils.isEmpty(workNurseInfotype)) {
                    if (workNurseInfotype.equals("1")) {
                        ll_newservce_shareone2.setVisibility(View.VISIBLE);
                    } else {
                        ll_newservce_shareone1.setVisibility(View.GONE);
                        rl_newservce_shareone.setVisibility(View.VISIBLE);
                    }
                }
                if (recordType==1){
                    ll_newservice_agreement.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_newservice_tab1:
                setTab(0);
                CScroll_newservice.scrollTo(0, 0);
                break;
            case R.id.ll_newservice_tab2:
                setTab(1);
                // Tab two scrolls to s+5, where s is the stored offset from the top.
                CScroll_newservice.scrollTo(0, s + 5);
                break;
            case R.id.ll_newservice_time:
                // Time selection needs the goods detail result. The current day, hour, selectId
                // and pos are passed into the dialog.
                if (!SingleClick.isSingle()&&result!=null) {
                    new DialogServiceTime(mContext, new DialogServiceTime.DialogCancelInterface() {
                        @Override
                        public void onConfirmListener(String day, String hour, int type, double price,int selectId,int pos) {
                            // The callback parameters shadow the fields, so the fields are written
                            // through NewServiceDetailActivity.this.
                            NewServiceDetailActivity.this.day=day;
                            NewServiceDetailActivity.this.hour=hour;
                            NewServiceDetailActivity.this.selectId=selectId;
                            NewServiceDetailActivity.this.pos=pos;
                            long dd=CodeUtils.formatMillisecond(NewServiceDetailActivity.this.day);
                            tv_newservice_time.setText(CodeUtils.formatDatemds(dd)+"    "+ConvertTimeUtils.ConverTime(NewServiceDetailActivity.this.hour));
                            tv_newservice_time.setTextColor(mContext.getResources().getColor(R.color.color333333));
                            //商品详情确认服务
                            getGoodsConfirm();
                            if (type==1){//夜间费
                                tv_newservice_timeprice.setVisibility(View.VISIBLE);
                                // This local s shadows the scroll offset field. An amount with a
                                // dot keeps its integer and fraction parts, so "80.5" shows as
                                // "¥80.5". Without a dot, ".00" is appended, so "80" shows as
                                // "¥80.00".
                                String s= CodeUtils.formatAmount(price);
                                if (s.indexOf(".")!=-1){
                                    String[] s1=s.split("\\.");
                                    if (s1!=null&&s1.length!=0) {
                                        tv_newservice_timeprice.setText(mContext.getResources().getString(R.string.nightfee) + " ¥" + s1[0] + "." + s1[1]);
                                    }
                                }else {
                                    tv_newservice_timeprice.setText(mContext.getResources().getString(R.string.nightfee)+" ¥"+s+".00");
                                }
                            }else {
                                tv_newservice_timeprice.setVisibility(View.GONE);
                            }
                        }
                    }, day, hour, workId,wgpGoodsId,workCategoryId,selectId,pos).showDialog(getSupportFragmentManager(), "dialogServiceTime");
                }
                break;
            case R.id.ll_newservice_user:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        IsTheServicePersonActivity.open(this,mContext,realNameState,certificatesState,userGuestRelationId,1);
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }
                break;
            case R.id.tv_newservice_realnamedtogo:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        if (!TextUtils.isEmpty(userGuestRelationId)) {
                            IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState,0);
                        }
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }
                break;
            // This toggles the proof list. The label and colour show the action the next tap will
            // take.
            case R.id.tv_newservice_proveupload:
                if (isProveUpload){
                    recy_newservice_prove.setVisibility(View.GONE);
                    isProveUpload=false;
                    tv_newservice_proveupload.setText("现在上传");
                    tv_newservice_proveupload.setTextColor(mContext.getResources().getColor(R.color.color0076FF));
                }else {
                    recy_newservice_prove.setVisibility(View.VISIBLE);
                    isProveUpload=true;
                    tv_newservice_proveupload.setText("稍后上传");
                    tv_newservice_proveupload.setTextColor(mContext.getResources().getColor(R.color.color666666));
                }
                break;
            case R.id.tv_newservice_consumableproveupload:
                if (isConsumableproveUpload){
                    recy_newservice_consumableprove.setVisibility(View.GONE);
                    isConsumableproveUpload=false;
                    tv_newservice_consumableproveupload.setText("现在上传");
                    tv_newservice_consumableproveupload.setTextColor(mContext.getResources().getColor(R.color.color0076FF));
                }else {
                    recy_newservice_consumableprove.setVisibility(View.VISIBLE);
                    isConsumableproveUpload=true;
                    tv_newservice_consumableproveupload.setText("稍后上传");
                    tv_newservice_consumableproveupload.setTextColor(mContext.getResources().getColor(R.color.color666666));
                }
                break;
            case R.id.ll_newservice_address:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        UsualAddressActivity.open(this,mContext,realNameState,certificatesState,addressId);
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }
                break;
            case R.id.ll_newservice_insure:
                if (!SingleClick.isSingle()){
                    new InsureDialog(mContext).show(getSupportFragmentManager(), "insureDialog");
                }
                break;
            case R.id.ll_confirmorder_couponprice:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        // businessCode 2 passes 1 as the last argument, and any other value passes
                        // 0.
                        if (businessCode==2) {
                            SelectCouponActivity.open(mContext, workId, packagesId, "" + PackagesNumber, voucherId, guestId,1);
                        }else {
                            SelectCouponActivity.open(mContext, workId, packagesId, "" + PackagesNumber, voucherId, guestId,0);
                        }
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }
                break;
            case R.id.ll_confirmorder_redeemcoupons:
                if (!SingleClick.isSingle()) {
                    CouponConversionActivity.open(mContext, 2, workId, packagesId, "" + PackagesNumber, voucherId, guestId);
                }
                break;
            case R.id.ll_confirmorder_gotopush:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        PlusMemberActivity.open(mContext, "", "");
                     }else {
                        WebViewActivity.open(mContext,"");
                    }
                }
                break;
            case R.id.tv_newservce_dialogshareone_explain:
                if (!SingleClick.isSingle()) {
                    new DialogNullService("您购买本服务后，将优先指派" + nurseName + "为您提供上门护理服务，但医疗机构可能改派其他护士",new DialogNullService.DialogCommentInterfaca(){

                        @Override
                        public void onConfirmListener() {

                        }
                    }).showDialog(getSupportFragmentManager(), "dialogexplainService");
                }
                break;
            case R.id.iv_newservce_dialogshareone_clone:
                ll_newservce_shareone1.setVisibility(View.GONE);
                rl_newservce_shareone.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_newservce_shareone:
                ll_newservce_shareone1.setVisibility(View.VISIBLE);
                rl_newservce_shareone.setVisibility(View.GONE);
                break;
            case R.id.ll_newservice_appointedhospital:
                if (!SingleClick.isSingle()){
                    // A city name is required first. t carries the current time in millis, so each
                    // open builds a distinct URL.
                    if (!TextUtils.isEmpty(CityNameS)) {
                        String url = "https://web.sample-app.example/v2/pages/hospital/selector?workId=" + workId + "&cityName=" + CityNameS + "&id=" + hospitalId + "&t=" + CodeUtils.dateTimeMillis();
                        WebViewActivity.open(mContext, url, false);
                    }else {
                        ToastUtils.showToast("请先选择服务地址");
                    }
                }
                break;
            case R.id.ll_newservice_agreement:
                // isRecord and the agreement icon are flipped together and must stay in step.
                if (isRecord){
                    isRecord=false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementoff,iv_newservce_agreement);
                }else {
                    isRecord=true;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementon,iv_newservce_agreement);
                }
                break;
            case R.id.tv_newservce_agreement:
                if (!SingleClick.isSingle()){
                    // RECORDING is appended directly to the base, so it must begin with the path
                    // separator.
                    String url="https://resource.sample-app.example"+RECORDING;
                    WebActivity.open(mContext,"录音信息收集及隐私保护协议",url);
                }
                break;
            case R.id.tv_newservce_studio:
                if (!SingleClick.isSingle()){
                    // The studio screen is closed first, then opened again with this studioId.
                    finishStudio();
                    StudioDetailActivity.open(mContext,studioId,linkCityName,1);
                }
                break;
            case R.id.tv_newservce_consult:
                if (!SingleClick.isSingle()){
                    new ConsultDialog(mContext,new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            requestCallPhone();
                        }
                    }).show(getSupportFragmentManager(), "dialogCancelpay");
                }
                break;
            case R.id.tv_newservce_tab:
                if (!SingleClick.isSingle()&&result!=null){
                    // tyep picks how the tab leaves this screen. 2 and 3 only finish. 5 closes the
                    // hospital screen, reopens it and finishes. 6 closes and reopens it without
                    // finishing. 1, 4, 7, 8 and 9 open it on top. Values outside 1–9 do nothing.
                    switch (tyep){
                        case 1:
                            NewHospitalActivity.open(mContext,workId,workBranchId,workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                            break;
                        case 2:
                            finish();
                            break;
                        case 3:
                            finish();
                            break;
                        case 4:
                            NewHospitalActivity.open(mContext,workId,workBranchId,workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                            break;
                        case 5:
                            finishHospital();
                            NewHospitalActivity.open(mContext,workId,workBranchId,workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                            finish();
                            break;
                        case 6:
                            finishHospital();
                            NewHospitalActivity.open(mContext,workId,workBranchId,workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                            break;
                        case 7:
                            NewHospitalActivity.open(mContext,workId,workBranchId,workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                            break;
                        case 8:
                            NewHospitalActivity.open(mContext,workId,workBranchId,workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
                            break;
                        case 9:
                            NewHospitalActivity.open(mContext, workId, workBranchId, workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                            break;
                    }
                }
                break;
            // The checks run in this order, and the first failure shows a toast and returns
            // without an order: time, address, service person, proof images, consumable images,
            // emoji in the remark, recording agreement, real-name gate.
            case R.id.tv_appointmentnow:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        // images is rebuilt on every tap as a comma-joined list: ["a","b","c"]
                        // gives "a,b,c", a single URL gives "a", and an empty or null list gives
                        // "".
                        images="";
                        if (list!=null&&list.size()!=0){
                            List<String> urlList=new ArrayList<>();
                            for(int p=0;p<list.size();p++){
                                if (!list.get(p).equals("0")){
                                    urlList.add(list.get(p).annexUrl);
                                }
                            }
                            if (urlList.size()==1){
                                images=urlList.get(0);
                            }else {
                                for(int p=0;p<urlList.size();p++){
                                    if (p==urlList.size()-1){
                                        images=images+urlList.get(p);
                                    }else {
                                        images=images+urlList.get(p)+",";
                                    }
                                }
                            }
                        }
                        // stuffImages is built from listc in the same way as images.
                        stuffImages="";
                        if (listc!=null&&listc.size()!=0){
                            List<String> urlList=new ArrayList<>();
                            for(int p=0;p<listc.size();p++){
                                if (!listc.get(p).equals("0")){
                                    urlList.add(listc.get(p).annexUrl);
                                }
                            }
                            if (urlList.size()==1){
                                stuffImages=urlList.get(0);
                            }else {
                                for(int p=0;p<urlList.size();p++){
                                    if (p==urlList.size()-1){
                                        stuffImages=stuffImages+urlList.get(p);
                                    }else {
                                        stuffImages=stuffImages+urlList.get(p)+",";
                                    }
                                }
                            }
                        }
                        if (TextUtils.isEmpty(day)||TextUtils.isEmpty(hour)) {
                            ToastUtils.showToast(getResources().getString(R.string.servicetimenull));
                            return;
                        }

                        if (TextUtils.isEmpty(addressId)) {
                            ToastUtils.showToast(getResources().getString(R.string.useraddressnull));
                            return;
                        }
                        if (TextUtils.isEmpty(userGuestRelationId)) {
                            ToastUtils.showToast(getResources().getString(R.string.usernull));
                            return;
                        }
                        // isProveUpload is true while the proof list is shown. Images are then
                        // required, and otherwise they are cleared so none are sent.
                        if (isProveUpload){
                            if (TextUtils.isEmpty(images)){
                                ToastUtils.showToast(getResources().getString(R.string.conofirmodernull));
                                return;
                            }
                        }else {
                            images="";
                        }
                        if (isConsumableproveUpload){
                            if (TextUtils.isEmpty(stuffImages)){
                                ToastUtils.showToast(getResources().getString(R.string.stuffImagesnull));
                                return;
                            }
                        }else {
                            stuffImages="";
                        }
                        if (RexTest.containsEmoji(et_newservce_remark.getText().toString().trim())) {
                            ToastUtils.showToast("输入内容不能包含emoj表情!");
                            return;
                        }
                        // result must be non-null here; this case does not check it. The agreement
                        // must be ticked only when recordType is 1.
                        if (result.recordType==1){
                            if (!isRecord){
                                ToastUtils.showToast("请先同意录音协议!");
                                return;
                            }
                        }
                        // This gates ordering on real-name states. If the logged-in user has both
                        // states at 1, the service person needs NameState and CatesState each in
                        // {1,2}, otherwise their info page opens instead. The userGuestRelationId
                        // test always holds here because it was checked above.
                        if (realNameState==1&&certificatesState==1){
                            if (!(NameState==1&&CatesState==1)&&!(NameState==1&&CatesState==2)&&!(NameState==2&&CatesState==1)
                                    &&!(NameState==2&&CatesState==2)&&!TextUtils.isEmpty(userGuestRelationId)){
                                IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState,0);
                                return;
                            }
                        }else if (realNameState==1&&certificatesState==0){
                            if (!(NameState==1)&&!(NameState==1)){
                                IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState,0);
                                return;
                            }
                        }else if (realNameState==0&&certificatesState==1){
                            if(!(CatesState==1)&&!(CatesState==2)){
                                IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState,0);
                                return;
                            }
                        }
                        createOrder();
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }

                break;
        }
    }


}
