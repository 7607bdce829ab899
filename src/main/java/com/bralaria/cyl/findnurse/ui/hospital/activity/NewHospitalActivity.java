/*
 * Runs the home page of one care institution. It first asks the server whether the institution
 * serves the relevant city, then fills a header and builds a tabbed pager of content sections.
 * onCreate reads the launch extras and calls isWorkGoodsDetails. That check's result either loads
 * the page, asks the user to confirm or switch city, or opens an error or city-picker screen.
 * Loading with the flag set starts getRemind and a chain of five requests, each starting the next
 * on success or error, so getOnColumnList builds tabs only after every section list has been
 * fetched. The stored home city in SpUtils is read by these requests and rewritten by geocoding or
 * a city choice, and EventBus events can reload another institution or close the screen.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.constant.ICodeConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.dialog.DialogOtheraddress;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventAddressResult;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.event.EventOtherAddress;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.CheckModel;
import com.bralaria.cyl.findnurse.model.CheckNextModel;
import com.bralaria.cyl.findnurse.model.HospitalClassroomModel;
import com.bralaria.cyl.findnurse.model.HospitalTitleModel;
import com.bralaria.cyl.findnurse.model.OnColumnListModel;
import com.bralaria.cyl.findnurse.model.PackageProductListPageModel;
import com.bralaria.cyl.findnurse.model.RelationWorkPageToUserModel;
import com.bralaria.cyl.findnurse.model.RemindModel;
import com.bralaria.cyl.findnurse.model.WorkCategoryModel;
import com.bralaria.cyl.findnurse.model.WorkHomepageModel;
import com.bralaria.cyl.findnurse.model.WorkStudioPageModel;
import com.bralaria.cyl.findnurse.ui.adapter.MainTabAdapter;
import com.bralaria.cyl.findnurse.ui.home.activity.ChooseCityActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ErrorOtheraddressActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.NewHospitalDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.CombinedpackageFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalColumnFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalMicroclassFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalStudioFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalpcialistsFragment;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 机构主页
 */
public class NewHospitalActivity extends BaseActivityPresenter<NewHospitalDelegate> implements View.OnClickListener {
    private ImageView iv_newhospital_icon;
    private TextView tv_newhospital_introduce;
    private TextView tv_newhospital_workname;
    private TextView tv_newhospital_worktime;
    private TextView tv_newhospital_star;
    private ImageView iv_attention;
    private TextView tv_attention;
    private ViewPager vp_newhospital;
    private SlidingTabLayout tl_newhospital1;
    private MainTabAdapter mAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Set to this activity in onCreate; every request subscriber, dialog and Glide call below uses
     * it as its context.
     */
    private Context mContext;
    /**
     * Enabled columns taken from the last getOnColumnList response, as title and index pairs; it
     * is cleared and refilled on each rebuild.
     */
    private List<HospitalTitleModel> list = new ArrayList<>();
    /**
     * Pages of the tab pager, rebuilt by getOnColumnList in the same order as titlea so tab i
     * always names fragment i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private TextView tv_newhospital_title;
    /**
     * Institution id from the launch intent; setCurrentPage can replace it later, and every
     * request in the chain reads this field rather than a captured copy.
     */
    private String workId;
    private String workBranchId;
    private String workDepartmentId;
    /**
     * City the caller linked this institution to; when non-empty it, not the stored home city,
     * decides which branch of isWorkGoodsDetails runs.
     */
    private String linkCityName;

    /**
     * Starts the page for one institution. errorId travels as the "errorCode" extra, and onCreate
     * shows the service-range notice only when it equals "1". Any of the ids may be null; a null
     * or empty linkCityName makes isWorkGoodsDetails check against the stored home city instead.
     */
    public static void open(Context mContext,String workId,String workBranchId,String workDepartmentId,String linkCityName,String errorId){
        Intent intent = new Intent(mContext,NewHospitalActivity.class);
        intent.putExtra("workId",workId);
        intent.putExtra("workBranchId",workBranchId);
        intent.putExtra("workDepartmentId",workDepartmentId);
        intent.putExtra("linkCityName",linkCityName);
        intent.putExtra("errorCode",errorId);
        mContext.startActivity(intent);
    }
    /**
     * Tab titles kept in step with mFragments: each add to one list in getOnColumnList is paired
     * with an add to the other, so their sizes always match.
     */
    private List<String> titlea = new ArrayList<String>();
    /**
     * "1" means the user follows this institution and "2" means not, as set from the header
     * response; it stays null until that response arrives, and onClick ignores follow taps while
     * it is null.
     */
    private String followWorkStatus;
    /**
     * Section lists filled by the request chain. getOnColumnList shows a column's tab only when
     * its matching list is non-empty, and they start empty so a section whose request never
     * succeeds stays hidden.
     */
    private List<RelationWorkPageToUserModel.Recordsbean> records= new ArrayList<>();
    private List<WorkCategoryModel.WorkCategorybean> workCategoryRespDtoList = new ArrayList<>();
    private List<PackageProductListPageModel.Resultbean.Recordsbean> packageProduct = new ArrayList<>();
    private List<WorkStudioPageModel.Recordsbean> workStudio = new ArrayList<>();
    private List<HospitalClassroomModel.Recordsbean> classroom = new ArrayList<>();
    /**
     * Phone number from the remind response; the clickable span, the confirm dialog and call() all
     * read this field.
     */
    private String phone;
   /**
    * Kept as a field, not a local, so its own confirm callback can reach it and dismiss it.
    */
   private DialogConfirm mDialogComment;
    @Override
    protected Class<NewHospitalDelegate> getDelegateClass() {
        return NewHospitalDelegate.class;
    }

    /**
     * Copy of the "errorCode" extra; only the value "1" has an effect.
     */
    private String errerCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("NewHospitalActivity");
        workId = getIntent().getStringExtra("workId");
        workBranchId = getIntent().getStringExtra("workBranchId");
        workDepartmentId = getIntent().getStringExtra("workDepartmentId");
        linkCityName = getIntent().getStringExtra("linkCityName");
        errerCode = getIntent().getStringExtra("errorCode");
        // Subscribers below receive events only between this call and the unregister in onDestroy,
        // so the two must stay paired.
        EventBus.getDefault().register(this);
        // Marks the hospital page as the current context for that shared flag; onDestroy resets it
        // to the app value.
        MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_HOSPITAL";
        iv_newhospital_icon=viewDelegate.get(R.id.iv_newhospital_icon);
        //机构简介
        tv_newhospital_introduce = viewDelegate.get(R.id.tv_newhospital_introduce);
        //工作名称
        tv_newhospital_workname = viewDelegate.get(R.id.tv_newhospital_workname);
        //工作时间
        tv_newhospital_worktime = viewDelegate.get(R.id.tv_newhospital_worktime);
        //评分
        tv_newhospital_star = viewDelegate.get(R.id.tv_newhospital_star);

        iv_attention = viewDelegate.get(R.id.iv_attention);

        tv_attention = viewDelegate.get(R.id.tv_attention);

        vp_newhospital = viewDelegate.get(R.id.vp_newhospital);

        tl_newhospital1 = viewDelegate.get(R.id.tl_newhospital1);

        tv_newhospital_title=viewDelegate.get(R.id.tv_newhospital_title);
        rl_newhospital_presentation=viewDelegate.get(R.id.rl_newhospital_presentation);

        // Both clicks go to onClick, which switches on the view id.
        viewDelegate.get(R.id.ll_attention).setOnClickListener(this);

        viewDelegate.get(R.id.rl_newhospital_presentation).setOnClickListener(this);

        // Null, empty or any value other than "1" skips the notice. The message inserts
        // linkCityName twice, naming it as the only city the user can book here.
        if(!TextUtils.isEmpty(errerCode) && errerCode.equals("1")){
            //提示该机构的服务范围
            mDialogComment = new DialogConfirm("该护理服务中心服务范围为"+linkCityName+"，您只能预约"+linkCityName+"服务，如需预约其他地区服务，请在首页切换位置信息。","确定", new DialogConfirm.DialogCommentInterfaca() {
                @Override
                public void onConfirmListener() {
                    mDialogComment.dismiss();
                }
            });
            mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
        }
        // Nothing in the header or tabs is requested until this city check passes.
        isWorkGoodsDetails();
    }
    private RelativeLayout rl_newhospital_presentation;
    /**
     * Public accessor for the current institution id, which changes when setCurrentPage handles a
     * new id.
     */
    public String getWorkId() {
        return this.workId;
    }
    /**
     * Chooses how to check service coverage. A non-empty linkCityName equal to the stored city
     * loads at once on success. A different one asks the user first. No linkCityName checks the
     * stored city and asks before loading. All three send the same request shape: type 2, empty
     * publish and studio ids, this workId, with only the city differing.
     */
    private void isWorkGoodsDetails() {
        if(!TextUtils.isEmpty(linkCityName)){
            // Plain string equality, so a city stored as "A" and a linked "A " with a trailing
            // space take the different-city branch.
            if(SpUtils.keygetValue("HOME_LOCATION_CITY").equals(linkCityName)){
                //与定位城市相同
                String city = linkCityName;
                final CheckModel checkModel = new CheckModel();

                checkModel.type = 2;
                checkModel.cityName = city;
                checkModel.workGoodsPublishId = "";
                checkModel.workId=workId;
                checkModel.workExpertStudioId="";
                String json = new Gson().toJson(checkModel);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(body)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                            @Override
                            public void onNext(BaseModel<CheckNextModel> model) {
                                // Outer resultcode "1" means the call itself succeeded; the inner
                                // result.code then picks the path. For example 401 and 402 both
                                // open the error screen in mode 3 and close this page, 403 opens
                                // the city picker while this page stays open, and any other code
                                // only shows result.msg.
                                if (model.resultcode.equals("1")) {
                                    if (model.result.code == 200) {
                                        // The flag true also starts getRemind and the five-request
                                        // chain that ends in building the tabs; the specialists
                                        // fragment is told to load its categories in parallel.
                                        getHospitalindex(workId, true);
                                        HospitalpcialistsFragment.getInstance().getWorkCategory(workId);
                                    } else if (model.result.code == 401) {
                                        ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                        finish();
                                    } else if (model.result.code == 402) {
                                        ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                        finish();
                                    } else if (model.result.code == 403) {
                                        // This page is not finished here, so it stays under the
                                        // picker and can receive the chosen city in
                                        // onActivityResult.
                                        ChooseCityActivity.openActivity(mContext, 2,"",workId,"","抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                    } else {
                                        ToastUtils.showToast(model.result.msg);
                                        super.onNext(model);
                                    }
                                } else {
                                    ToastUtils.showToast(model.msg);
                                    super.onNext(model);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            }else{
                //与定位城市不相同
                final CheckModel checkModel = new CheckModel();
                checkModel.type = 2;
                checkModel.cityName = linkCityName;
                checkModel.workGoodsPublishId = "";
                checkModel.workId=workId;
                checkModel.workExpertStudioId="";
                String json = new Gson().toJson(checkModel);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(body)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                            @Override
                            public void onNext(BaseModel<CheckNextModel> model) {
                                if (model.resultcode.equals("1")) {
                                    if (model.result.code == 200) {
                                        new DialogOtheraddress("当前医疗机构服务城市为【"+linkCityName+"】","继续预约", "切换城市", new DialogOtheraddress.DialogCommentInterfaca() {
                                            @Override
                                            public void onConfirmListener() {
                                                // Continuing geocodes linkCityName and stores it as
                                                // the home city, then reruns this method. Example:
                                                // stored "A", linked "B"; after geocoding the stored
                                                // city is "B", so the rerun takes the matching
                                                // branch and loads the page.
                                                getLatlon(linkCityName);
                                            }

                                            @Override
                                            public void onCancelListener() {
                                             // Switching city opens the picker with a plainer
                                             // prompt than the 403 case and leaves this page open.
                                             ChooseCityActivity.openActivity(mContext, 2,"",workId,"","您可选择以下城市预约服务");
                                            }
                                        }).showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                    } else if (model.result.code == 401) {
                                        ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                        finish();
                                    } else if (model.result.code == 402) {
                                        ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                        finish();
                                    } else if (model.result.code == 403) {
                                        ChooseCityActivity.openActivity(mContext, 2,"",workId,"","抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                    } else {
                                        ToastUtils.showToast(model.result.msg);
                                        super.onNext(model);
                                    }
                                } else {
                                    ToastUtils.showToast(model.msg);
                                    super.onNext(model);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            }
        }else{
            //未传入城市，按定位城市校验
            String city = SpUtils.keygetValue("HOME_LOCATION_CITY");
            final CheckModel checkModel = new CheckModel();
            checkModel.type = 2;
            checkModel.cityName = city;
            checkModel.workGoodsPublishId = "";
            checkModel.workId=workId;
            checkModel.workExpertStudioId="";
            String json = new Gson().toJson(checkModel);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            IApiWrapper.getApiService().check(body)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                        @Override
                        public void onNext(BaseModel<CheckNextModel> model) {
                            if (model.resultcode.equals("1")) {
                                if (model.result.code == 200) {
                                    new DialogOtheraddress("当前医疗机构服务城市为【"+SpUtils.keygetValue("HOME_LOCATION_CITY")+"】","继续预约", "切换城市", new DialogOtheraddress.DialogCommentInterfaca() {
                                        @Override
                                        public void onConfirmListener() {
                                            //继续预约
                                            getHospitalindex(workId, true);
                                            HospitalpcialistsFragment.getInstance().getWorkCategory(workId);
                                        }

                                        @Override
                                        public void onCancelListener() {
                                            ChooseCityActivity.openActivity(mContext, 2,"",workId,"","您可选择以下城市预约服务");
                                        }
                                    }).showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                } else if (model.result.code == 401) {
                                    ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                    finish();
                                } else if (model.result.code == 402) {
                                    ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                    finish();
                                } else if (model.result.code == 403) {
                                    ChooseCityActivity.openActivity(mContext, 2,"",workId,"","抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                } else {
                                    ToastUtils.showToast(model.result.msg);
                                    super.onNext(model);
                                }
                            } else {
                                ToastUtils.showToast(model.msg);
                                super.onNext(model);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Geocodes a city name asynchronously and, on a usable result, makes it the stored home
     * location before rerunning the coverage check. The result arrives in the listener callback,
     * so nothing after getFromLocationNameAsyn can rely on the new coordinates.
     */
    private void getLatlon(final String cityName){
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only result code 1000 is handled; any other code ends here with no message to
                // the user.
                if (rCode == 1000){
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        // Only the first match is used; further addresses in the list are ignored.
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        final double lat = address.getLatLonPoint().getLatitude();
                        final double lon = address.getLatLonPoint().getLongitude();
                        String city = cityName;
                        // Same place-name rule as onActivityResult: the city name with a fixed
                        // suffix appended.
                        String toponymy = cityName + "政府";
                        String poilat = String.valueOf(lat);
                        String poilon = String.valueOf(lon);
                        // These four keys replace the home location; HOME_LOCATION_CITY is what
                        // later header, category and check requests read.
                        SpUtils.keyputValue("HOME_LOCATION_CITY", city);
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", toponymy);
                        SpUtils.keyputValue("HOME_LOCCATION_LAT", poilat);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", poilon);
                        // Broadcast first so other screens learn of the new location, then rerun
                        // the check, which now compares equal to linkCityName and loads the page.
                        addressResult();
                        isWorkGoodsDetails();
                    } else {
                        // An empty or missing address list shows an address-error toast instead.
                        ToastUtils.showToast("地址名出错");
                    }
                }
            }
        });
        // The trimmed name serves as both the address and the city limit of the query.
        GeocodeQuery geocodeQuery = new  GeocodeQuery(cityName.trim(), cityName.trim());
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);

    }
    /**
     * Loads the header for one institution. With flag true it also fetches the remind line, starts
     * the section chain and records an "organization_home" behavior event. With flag false, used
     * after a follow change, only the header and the share setup are refreshed.
     */
    private void getHospitalindex(final String workId,boolean flag){

        viewDelegate.workShare(workId);
        if(flag){
            getRelationWorkPageToUser();
            getRemind(workId);
        }


        // The header request sends the stored home city, not linkCityName, so it must run after
        // any geocoding or city choice has been stored.
        IApiWrapper.getApiService().getWorkHomepage(workId,SpUtils.keygetValue("HOME_LOCATION_CITY"))
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkHomepageModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkHomepageModel> model) {
                        if (model.resultcode.equals("1")) {
                            // Only full loads record the behavior event, so follow toggles are not
                            // counted as page visits.
                            if(flag){
                                Map<String,Object> mapArgs = new HashMap<>();
                                mapArgs.put("workId",workId);
                                behaviorUtils.behavior("organization_home",mapArgs);
                            }
                            GlideUtils.loadCircleImage(mContext,model.result.workImg,iv_newhospital_icon);
                            tv_newhospital_workname.setText(model.result.workName);
                            tv_newhospital_introduce.setText("简介："+ model.result.introduce);
                            tv_newhospital_worktime.setText("服务时间："+ model.result.serverTime);
                            // Appends ".0" to the score text, so an average of 4 shows as "4.0".
                            tv_newhospital_star.setText(model.result.average+".0");
                            // Syncs followWorkStatus and the follow button with the server: 1 maps
                            // to "1" and the followed icon, anything else maps to "2" and the
                            // unfollowed icon.
                            if (model.result.followWorkStatus == 1) {
                                followWorkStatus = "1";
                                tv_attention.setText("已关注");
                                GlideUtils.loadImage(mContext,R.drawable.iv_attention_yes, iv_attention);
                            } else {
                                followWorkStatus = "2";
                                tv_attention.setText("关注");
                                GlideUtils.loadImage(mContext, R.drawable.iv_attention_no, iv_attention);
                            }

                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    /**
     * Fetches an optional notice line for the page header and, when it carries a phone number,
     * makes that number a tappable link that leads to a call.
     */
    private void getRemind(final String workId) {
        IApiWrapper.getApiService().getRemind(workId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<RemindModel>>(mContext, false) {
                    @Override
                    public void onNext(BasesModel<RemindModel> model) {
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            if(model.result != null){
                                tv_newhospital_title.setVisibility(View.VISIBLE);
                            }else{
                                tv_newhospital_title.setVisibility(View.GONE);
                            }
                            // Overrides the visibility set just above. The net rule is that the
                            // line shows only when a result exists and remindStr or remindPhone is
                            // non-empty.
                            if(model.result == null || (TextUtils.isEmpty(model.result.remindStr) && TextUtils.isEmpty(model.result.remindPhone))){
                                tv_newhospital_title.setVisibility(View.GONE);
                            }else{
                                tv_newhospital_title.setVisibility(View.VISIBLE);
                            }
                            // The plain remindStr is set first; when a phone number is also
                            // present, the text is replaced below by a spannable with the number
                            // appended.
                            if(model.result != null && !TextUtils.isEmpty(model.result.remindStr)){
                                tv_newhospital_title.setText(model.result.remindStr);
                                if(!TextUtils.isEmpty(model.result.remindPhone)){
                                    phone =model.result.remindPhone;
                                    // The span covers only the appended number. Example: remindStr
                                    // of 5 characters and a phone of 11 digits gives a span from 5
                                    // to 16, so taps on the text part do nothing.
                                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
                                    // outside the span.
                                    SpannableString ss = new SpannableString(model.result.remindStr + model.result.remindPhone);
                                    ss.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View arg0) {
                                            // The confirm dialog opens only when
                                            // SingleClick.isSingle() returns false; confirming it
                                            // starts the permission request.
                                            if (!SingleClick.isSingle()) {
                                                DialogComment dialogComment = new DialogComment(phone, new DialogComment.DialogCommentInterfaca() {
                                                    @Override
                                                    public void onConfirmListener() {
                                                        requestCallPhone();
                                                    }
                                                });
                                                dialogComment.show(getSupportFragmentManager(), "consultdialog");
                                            }
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            // Colors the number like a link; super is called first
                                            // so the default link underline is kept.
                                            ds.setColor(mContext.getResources().getColor(R.color.color0076FF));

                                        }
                                    }, model.result.remindStr.length(), model.result.remindStr.length() + model.result.remindPhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Without LinkMovementMethod a ClickableSpan gets no taps; the
                                    // transparent highlight hides the press background on the
                                    // link.
                                    tv_newhospital_title.setMovementMethod(LinkMovementMethod.getInstance());
                                    tv_newhospital_title.setText(ss);
                                    tv_newhospital_title.setHighlightColor(Color.TRANSPARENT);
                                }
                            }
                        } else {
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    /**
     * Last step of the chain. It keeps the server's enabled columns and builds one tab per column
     * whose section list is non-empty, then wires the pager, tab strip and title styling.
     */
    private void getOnColumnList(String workId){
        IApiWrapper.getApiService().getOnColumnList(workId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<OnColumnListModel>(mContext,false) {
                    @Override
                    public void onNext(OnColumnListModel model) {
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            if (model.result != null) {
                                // Clearing before refilling lets a repeat load, such as after
                                // setCurrentPage, replace the old columns instead of appending to
                                // them.
                                if(list != null){
                                    list.clear();
                                }
                                for (int i = 0; i < model.result.size(); i++) {
                                    // Only columns with state 1 become candidate tabs; their
                                    // server order is kept.
                                    if((model.result.get(i).state == 1)){
                                        HospitalTitleModel resultbean = new HospitalTitleModel();
                                        resultbean.title = model.result.get(i).columnName;
                                        resultbean.index = model.result.get(i).columnIndex;
                                        list.add(resultbean);
                                    }
                                }
                                if (list != null) {
                                    if(mFragments != null){
                                        mFragments.clear();
                                    }
                                    if(titlea != null){
                                        titlea.clear();
                                    }
                                    // columnIndex picks the fragment: 0 column, 1 specialists, 2
                                    // packages, 3 studio, 4 micro-class. Example: columns with
                                    // index 1 and 2, a non-empty category list and no packages
                                    // give one specialists tab. Any other index is skipped.
                                    for (int k = 0 ; k < list.size(); k++) {
                                        if(list.get(k).index == 0){
                                            if(records != null && records.size() != 0){
                                                titlea.add(list.get(k).title);
                                                mFragments.add(HospitalColumnFragment.getInstance());
                                            }
                                        }else if(list.get(k).index == 1){
                                            if(workCategoryRespDtoList.size() !=0){
                                                titlea.add(list.get(k).title);
                                                mFragments.add(HospitalpcialistsFragment.getInstance());
                                                // The specialists tab receives branch, department
                                                // and institution ids through arguments set on the
                                                // instance returned by getInstance().
                                                Bundle bundle = new Bundle();
                                                bundle.putString("workBranchId",workBranchId);
                                                bundle.putString("workDepartmentId",workDepartmentId);
                                                bundle.putString("workId",workId);
                                                HospitalpcialistsFragment.getInstance().setArguments(bundle);
                                            }
                                        }else if(list.get(k).index  == 2){
                                            if(packageProduct != null && packageProduct.size() !=0 ){
                                                titlea.add(list.get(k).title);
                                                mFragments.add(CombinedpackageFragment.getInstance());
                                            }
                                        }else if(list.get(k).index == 3){
                                            if(workStudio != null && workStudio.size() != 0){
                                                titlea.add(list.get(k).title);
                                                mFragments.add(HospitalStudioFragment.getInstance());
                                            }
                                        }else if(list.get(k).index == 4){
                                            if(classroom != null && classroom.size() !=0 ){
                                                titlea.add(list.get(k).title);
                                                mFragments.add(HospitalMicroclassFragment.getInstance());
                                            }
                                        }
                                    }
                                    // Sized by mFragments; titlea grows in step with it, so every
                                    // slot is filled.
                                    final String[] titles = new String[mFragments.size()];
                                    if(titlea.size() !=0){
                                        for (int j = 0; j < titlea.size(); j++) {
                                            titles[j] = titlea.get(j);
                                        }
                                    }
                                    // A fresh adapter is built on each rebuild, replacing the
                                    // pager's previous pages.
                                    mAdapter = new MainTabAdapter(getSupportFragmentManager(), mFragments);
                                    vp_newhospital.setAdapter(mAdapter);
                                    vp_newhospital.setOffscreenPageLimit(mFragments.size() - 1);
                                    // The tab strip is bound only when at least one tab exists.
                                    // With none, the pager is left with an empty adapter and no
                                    // titles.
                                    if (titles.length != 0) {
                                    tl_newhospital1.setViewPager(vp_newhospital, titles, NewHospitalActivity.this, mFragments);
                                    // The first tab starts bold at 16sp to match the selection
                                    // styling applied below; unselected tabs get 14sp.
                                    tl_newhospital1.getTitleView(0).getPaint().setFakeBoldText(true);
                                    tl_newhospital1.getTitleView(0).setTextSize(16);
                                    tl_newhospital1.getTitleView(0).postInvalidate();
                                    }
                                    vp_newhospital.setCurrentItem(0);
                                    // Tapping a tab moves the pager and restyles every title: the
                                    // chosen one bold at 16sp and the rest plain at 14sp.
                                    tl_newhospital1.setOnTabSelectListener(new OnTabSelectListener() {
                                        @Override
                                        public void onTabSelect(int position) {
                                            vp_newhospital.setCurrentItem(position);
                                            if (titles.length != 0) {
                                                for (int i = 0; i < titles.length; i++) {
                                                    if (position == i) {
                                                        if (tl_newhospital1 != null) {
                                                            tl_newhospital1.getTitleView(i).getPaint().setFakeBoldText(true);
                                                            tl_newhospital1.getTitleView(i).setTextSize(16);
                                                            tl_newhospital1.getTitleView(i).postInvalidate();

                                                        }
                                                    } else {
                                                        if (tl_newhospital1 != null) {
                                                            tl_newhospital1.getTitleView(i).getPaint().setFakeBoldText(false);
                                                            tl_newhospital1.getTitleView(i).setTextSize(14);
                                                            tl_newhospital1.getTitleView(i).postInvalidate();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onTabReselect(int position) {

                                        }
                                    });

                                    // Removing the previous listener before adding the new one
                                    // keeps rebuilds from stacking listeners that would restyle
                                    // against an older titles array.
                                    vp_newhospital.removeOnPageChangeListener(mPageChangeListener);
                                    vp_newhospital.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int i, float v, int i1) {
                                        }
                                        @Override
                                        public void onPageSelected(int i) {
                                            // Swiping the pager applies the same bold and size
                                            // rule as a tab tap, so both paths leave the titles
                                            // styled alike.
                                            if (titles.length != 0) {
                                                for (int j = 0; j < titles.length; j++) {
                                                    if (i == j) {
                                                        if (tl_newhospital1 != null) {
                                                            tl_newhospital1.getTitleView(j).getPaint().setFakeBoldText(true);
                                                            tl_newhospital1.getTitleView(j).setTextSize(16);
                                                            tl_newhospital1.getTitleView(j).postInvalidate();
                                                        }
                                                    } else {
                                                        if (tl_newhospital1 != null) {

                                                            tl_newhospital1.getTitleView(j).getPaint().setFakeBoldText(false);
                                                            tl_newhospital1.getTitleView(j).setTextSize(14);
                                                            tl_newhospital1.getTitleView(j).postInvalidate();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int i) {

                                        }
                                    });
                                }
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
     * First step of the section chain: fetches up to 10 records of page 1 for the column tab. It
     * moves on to getWorkCategory after both success and error, so one failed section never stops
     * the tabs from being built.
     */
    private void getRelationWorkPageToUser() {
        IApiWrapper.getApiService().getRelationWorkPageToUser(workId,"1","10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<RelationWorkPageToUserModel>>(mContext,false) {
                    @Override
                    public void onNext(BasesModel<RelationWorkPageToUserModel> model) {
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            // The list is replaced only on success; on a failed result it keeps
                            // its previous value, which is empty on first load.
                            records = model.result.records;
                        } else {
                            super.onNext(model);
                        }
                        getWorkCategory();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getWorkCategory();
                    }
                });
    }
    /**
     * Second step: loads specialist categories for the stored home city, then continues the chain
     * whatever the outcome.
     */
    public void getWorkCategory() {
        String currentCity = SpUtils.keygetValue("HOME_LOCATION_CITY");
        IApiWrapper.getApiService().getWorkCategory(workId,currentCity)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkCategoryModel>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<WorkCategoryModel> model) {
                        if (model.resultcode.equals("1")) {
                            // Decides whether the specialists tab, index 1, appears.
                            workCategoryRespDtoList = model.result.workCategoryRespDtoList;
                        } else {
                            super.onNext(model);
                        }
                        getClientPackageProductListPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getClientPackageProductListPage();
                    }
                });
    }
    /**
     * Third step: package products, page 1 with up to 10 items, feeding the tab for index 2.
     */
    private void getClientPackageProductListPage() {
        IApiWrapper.getApiService().getClientPackageProductListPage(workId,"1","10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<PackageProductListPageModel>(mContext,false) {
                    @Override
                    public void onNext(PackageProductListPageModel model) {
                        if (model.resultcode.equals("1")) {
                            packageProduct = model.result.records;
                        } else {
                            super.onNext(model);
                        }
                        getRelationWorkStudioPage();
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getRelationWorkStudioPage();
                    }
                });
    }
    /**
     * Fourth step: studio records feeding the tab for index 3. The paging arguments are passed in
     * the reverse order of the other requests.
     */
    private void getRelationWorkStudioPage() {
        IApiWrapper.getApiService().getRelationWorkStudioPage(workId,"10","1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<WorkStudioPageModel>>(mContext,false) {
                    @Override
                    public void onNext(BasesModel<WorkStudioPageModel> model) {
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            workStudio = model.result.records;
                        } else {
                            super.onNext(model);
                        }
                        getWorkClassroomList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getWorkClassroomList();
                    }
                });
    }
    /**
     * Fifth step: classroom records feeding the tab for index 4, sent with the app version name
     * and the stored user id. It then calls getOnColumnList on both success and error.
     */
    private void getWorkClassroomList(){
        IApiWrapper.getApiService().getClassroomList(workId,"2","1","10", "1",AppUtils.getVersionName(), SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<HospitalClassroomModel>>(mContext,false) {
                    @Override
                    public void onNext(BasesModel<HospitalClassroomModel> model) {
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            classroom = model.result.records;
                        } else {
                            super.onNext(model);
                        }
                getOnColumnList(workId);
                    }

                    @Override
                    public void onError(Throwable e) {
                super.onError(e);
                getOnColumnList(workId);
                    }
                });

    }

    /**
     * Sends the status onClick has already toggled, so the request carries the target state. On
     * success the header is reloaded with flag false to show the server's state. On a failed
     * result or error the toggle is undone; for example "2" becomes "1" before sending and goes
     * back to "2" if the call fails.
     */
    private void followWork(final String workId) {
        IApiWrapper.getApiService().followWork(workId,followWorkStatus)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext,false) {
                    @Override
                    public void onNext(BaseModel model) {

                        if (model.resultcode.equals("1")) {
                            getHospitalindex(workId, false);
                        } else {
                            followWorkStatus = "1".equals(followWorkStatus) ? "2" : "1";
                            ToastUtils.showToast(model.msg);
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        followWorkStatus = "1".equals(followWorkStatus) ? "2" : "1";
                        super.onError(e);
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关注/取消关注
            case R.id.ll_attention:
                // When logged out no follow request is sent; WebViewActivity is opened with an
                // empty argument instead.
                if (SpUtils.getLoginStatus()) {
                    // Taps before the header response has set a status are ignored, so no request
                    // goes out with an unknown state.
                    if (followWorkStatus == null) break;
                    if (followWorkStatus.equals("1")) {
                        followWorkStatus = "2";
                    } else if (followWorkStatus.equals("2")) {
                        followWorkStatus = "1";
                    }
                    followWork(workId);
                } else {
                    WebViewActivity.open(mContext, "");
                }
                break;
            case R.id.rl_newhospital_presentation:
                // Opens the introduction page for the current workId, which setCurrentPage may
                // have changed since launch.
                HospitalIntroduceActivity.open(mContext,workId);
                break;
        }
    }

    private static final int REQUEST_CODE_CALL_PHONE = 0x67;
    private String[] mPermissions = new String[]{"android.permission.CALL_PHONE",};
    private DialogPermissions dialogPermissions;
    /**
     * Shows an explanation dialog, then asks for CALL_PHONE through RxPermissions. If granted it
     * dials at once; if denied it offers a dialog that opens the app's permission settings. The
     * explanation dialog is dismissed in onComplete, once the request has finished.
     */
    private void requestCallPhone() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限", "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(mPermissions[0])
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            call();
                        } else {
                            DialogAuthority dialog = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "dialogAuthority");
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
     * ACTION_CALL dials without further confirmation and needs the CALL_PHONE permission, so it is
     * reached only from the granted branch above. It uses the phone field set by getRemind.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private static final int ACTION_SELECT_CITY = 0x104;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.dNormal("resultCode=" + resultCode + "requestCode=" + requestCode);
        // Only a RESULT_OK city choice with non-null data is handled. The chosen city
        // replaces the stored home location, is broadcast, and is checked again for this work.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ICodeConstant.ACTION_SELECT_CITY) {
                if (data != null) {
                    String city = data.getStringExtra("select_city_name");
                    // Same suffix rule as getLatlon, built from the chosen city name.
                    String toponymy = data.getStringExtra("select_city_name") + "政府";
                    String poilat = data.getStringExtra("select_city_lat");
                    String poilon = data.getStringExtra("select_city_lon");
                    SpUtils.keyputValue("HOME_LOCATION_CITY", city);

                    SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", toponymy);

                    SpUtils.keyputValue("HOME_LOCCATION_LAT", poilat);

                    SpUtils.keyputValue("HOME_LOCCATION_LOT", poilon);
                    // Other screens are told of the new home location before this page checks it.
                    addressResult();

                    // The chosen city is now the stored one, so a 200 loads the page at once with
                    // no confirmation dialog, unlike isWorkGoodsDetails. The other codes are
                    // handled the same way.
                    final CheckModel checkModel = new CheckModel();
                    checkModel.type = 2;
                    checkModel.cityName = city;
                    checkModel.workGoodsPublishId = "";
                    checkModel.workId=workId;
                    checkModel.workExpertStudioId="";
                    String json = new Gson().toJson(checkModel);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                    IApiWrapper.getApiService().check(body)
                            .compose(new DefaultTransformer<>())
                            .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                                @Override
                                public void onNext(BaseModel<CheckNextModel> model) {
                                    if (model.resultcode.equals("1")) {
                                        if (model.result.code == 200) {
                                             getHospitalindex(workId, true);
                                        } else if (model.result.code == 401) {
                                            ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                            finish();
                                        } else if (model.result.code == 402) {
                                            ErrorOtheraddressActivity.open(mContext, 3,workId,checkModel.cityName);
                                            finish();
                                        } else if (model.result.code == 403) {
                                            ChooseCityActivity.openActivity(mContext, 2,"",workId,"","抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                        }else{
                                            ToastUtils.showToast(model.result.msg);
                                            super.onNext(model);
                                        }
                                    } else {
                                        ToastUtils.showToast(model.msg);
                                        super.onNext(model);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_APP";
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentPage(EventHospitalPage eventHospitalPage){
        // A null event or empty id leaves the current institution shown.
        if(eventHospitalPage == null || TextUtils.isEmpty(eventHospitalPage.getWorkId()))return;
        workId = eventHospitalPage.getWorkId();
        getHospitalindex(workId, true);
        viewDelegate.workShare(workId);
        HospitalpcialistsFragment.getInstance().page = 1;
        HospitalpcialistsFragment.getInstance().selsectId = 0;
        HospitalpcialistsFragment.getInstance().workId = eventHospitalPage.getWorkId();
        HospitalpcialistsFragment.getInstance().getWorkCategory(workId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult event) {
        if (event == null) {
            return;
        } else {
            finish();
        }
    }
    /**
     * Broadcasts Code 1 to report that the stored home location has just been replaced, by
     * geocoding or by a city choice.
     */
    public void addressResult(){
        EventAddressResult event=new EventAddressResult();
        event.Code = 1;
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishHospital(EventHospital event) {
        if (event == null) {
            return;
        } else {
        finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventOtherAddress event) {
        if (event == null) {
            return;
        } else {
            if(event.Code == 1){
              finish();
            }
        }
    }

    /**
     * Posts a payment-result event and closes. While registered, this page's own onWXPayMessage
     * also receives the event, which likewise calls finish.
     */
    public void sendPayResult() {
        EventWXResult event=new EventWXResult();
        event.Code = 1;
        EventBus.getDefault().post(event);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
