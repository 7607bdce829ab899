package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.dialog.DialogOtheraddress;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.PreviewUserTimetableModel;
import com.bralaria.cyl.findnurse.model.PricePartGradingModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.SpanTextView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.EventBus;

/**
 * Detail screen for one service item, with its view held by NewServiceDetailDelegate. Start it
 * through open() so the intent extras carry the keys onCreate reads.
 */
public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {

    private String workCategoryId;
    private String wgpGoodsId;
    private String workId;
    private int tyep;
    private Context mContext;
    private String defineGoodsId;
    private String appointUserId;
    private String workBranchId;
    private String workDepartmentId;
    private LinearLayout ll_newservce_shareone1;
    private LinearLayout ll_newservce_shareone2;
    private String studioId;
    private ImageView iv_newservce_shareone;
    private RelativeLayout rl_newservce_shareone;

    private static final int REQUEST_CODE_PERMISSION = 2;
    private static final int TYPE_P = 0;
    private static final int TYPE_C = 1;

    private static final int WAY_CAMREA = 0;
    private static final int WAY_ALBUM = 1;

    private static final int ACTION_SELECT_CITY = 260;
    /**
     * 相机的code
     */
    private static final int CAMERA_REQUEST_CODE = 265;

    private RecyclerView recy_newservice_prove;
    private RecyclerView recy_newservice_consumableprove;
    private String mCameraImagePath;
    private Uri mCameraUri;
    private String[] mPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private String[] mPermissiona = new String[]{"android.permission.CAMERA"};
    private String[] mPermissionscall = new String[]{"android.permission.CALL_PHONE"};
    /**
     * -1 matches none of WAY_CAMREA, WAY_ALBUM, TYPE_P or TYPE_C, so it means no way or type has
     * been chosen yet.
     */
    private int mWay = -1;
    private int mType = -1;

    private int maxNump = 8;
    private int maxNumc = 8;
    private int u = 0;
    private int max = 8;
    private List<ImageModel> list = new ArrayList<>();
    private List<ImageModel> listc = new ArrayList<>();

    /**
     * 请求权限码
     */
    private static final int REQUEST_CODE_CALL_PHONE = 103;
    private static final int REQUEST_CODE_AADRESS = 16;
    private static final int REQUEST_CODE_USERGUESTRELATION = 17;
    private String linkCityName;
    private List<View> anchorList = new ArrayList<>();
    private LinearLayoutManager layoutManagera;
    private TextView ll_newservice_provestufftitle;
    private ScrollView CScroll_newservice;

    private int lastPos = 0;
    private boolean isScroll;

    private GoodsDetailModel result;
    private ImageView iv_newservce_agreement;
    private String images;
    private static final int PERMISSION_LOCATION = 101;
    public static final int REQUEST_IMAGE = 102;
    private int s = 0;
    private String stuffImages;
    private View v_newservice_tab1;
    private TextPaint Ptab1;
    private View v_newservice_tab2;
    private TextPaint Ptab2;

    private ImageView iv_newservice_dateil;
    private String pageUrl;
    private TextView tv_newservce_remarkcount;
    private static final int PERMISSION_LOCATIOA = 104;
    private long now;
    private long nedNow;


    private SpanTextView tv_newservce_title;
    private QMUIFloatLayout fl_newservice_packages;
    private List<GoodsDetailModel.StuffDetailsListbean> stuffDetailsList = new ArrayList<>();
    private List<GoodsDetailModel.PackagesListbean> listprice = new ArrayList<>();
    private List<GoodsDetailModel.userLabelListbean> userLabelList = new ArrayList<>();
    private LinearLayout ll_newallservice_stuff;
    private TextView tv_newservice_stuffdateil;
    private ImageView iv_newservice_stuffplus;
    private TextView tv_newservice_stuffsum;
    private ImageView iv_newservice_stuffsubtract;
    private TextView tv_detail_stufftitle;
    private TextView tv_detail_stuffprice;
    private View v_newallservice_stuff;
    private LinearLayout ll_newservice_provestuff;
    private View v_newservice_provestuff;
    private TextView tv_newservice_provetitle;
    private LinearLayout ll_newservice_prove;
    private TextView tv_newservice_proveupload;
    private TextView tv_newservice_packagessum;
    private QMUIFloatLayout fl_newservice_stuff;
    private LinearLayout ll_newservice_stuffinteger;
    private TextView tv_detail_couponamoun;
    private TextView tv_detail_mileagedistance;
    private TextView tv_detail_mileagefee;
    private TextView tv_detail_nightfeecount;
    private TextView tv_detail_festivalfee;
    private TextView tv_detail_festivalfeecount;
    private RelativeLayout rl_detail;
    private TextView tv_detail_pricetitle;
    private TextView tv_detail_priceprice;
    private TextView tv_detail_nightfee;

    private String hour;
    private String day;
    private TextView tv_newallservice_subtitle;
    private TextView tv_newservce_tab;
    private LinearLayout ll_newallservice_detail;
    private WebView wv_newservice_detail;
    private TextView tv_newservice_consumableprovetitle;
    private TextView tv_newservice_consumableproveupload;
    private LinearLayout ll_newallservice_specification;
    private LinearLayout ll_newservce_bom;
    private LinearLayout ll_newservice_realnamedto;
    private LinearLayout ll_newservice_agreement;
    /**
     * 实名认证
     */
    private TextView tv_newservice_realnamedtogo;
    private TextView tv_newservice_realnamedtotitle;

    private TextView tv_newservice_addresscard;
    private LinearLayout ll_newservice_appointedhospital;
    private EditText et_newservce_remark;
    private TextView tv_newservice_appointedhospital;
    private View v_newservice_appointedhospital;
    private boolean Label = true;
    private DialogOtheraddress mDialogComments;
    private boolean isConsunable = true;
    private LinearLayout ll_newservice_stuffsum;
    private TextView tv_newservice_priceinteger;
    private TextView tv_newservice_pricedecimals;
    private TextView tv_newservice_decimals;
    private int PackagesNumber = 1;
    private RecyclerView recy_newservice_alltime;
    private TextView tv_newservice_stuffinteger;
    private TextView tv_newservice_stuffdecimals;
    private int selectId;
    private String stuffId = "";
    private PricePartGradingModel basemodel;
    /**
     * 耗材的个数
     */
    private int number = 1;
    /**
     * 耗材的总金额
     */
    private int stuffNumber = number * 1;
    private TextView tv_newservice_offer;
    private boolean isShow = false;
    private String packagesId;
    /**
     * 服务的所有时间
     */
    private List<PreviewUserTimetableModel.ResultListbean> timelist = new ArrayList<>();

    private int realNameState = 0;
    private int certificatesState = 0;
    private String userGuestRelationId = "";
    private String guestId = "";
    private String addressId = "";
    private int NameState = 0;
    private int CatesState = 0;
    private boolean isProveUpload = true;

    private boolean isConsumableproveUpload = true;
    private String pk = "";
    private String DOCTOR_PROVE = "";
    private String RECORDING = "";

    private boolean isRecord = false;

    private String voucherId = "";

    private String title;
    private LinearLayout ll_newservce_dialogshareone_work;
    private TextView tv__newservce_dialogshareone_name;
    private TextView tv_newservce_dialogshareone_workDepartmentName;
    private TextView tv_newservce_dialogshareone_beyond;
    private DialogConfirm mDialogComment;
    private int businessCode = -1;
    private String programOriginalId;
    private ImageView iv_newservce_dialogshareone_icon;
    private int isDoctorProve = 0;

    private ImageView iv_newservce_dialogshareone_clone;
    private TextView tv_newservce_dialogshareone_workname;
    private String useCoupons = "2";
    private String workNurseInfotype = "";
    private String picurl;
    private String nurseName;
    /**
     * SDK_INT above P (API 28) means Android 10 (Q, API 29) or later.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    private TextView tv_newservce_workname;
    private int pos;
    private String hospitalId = "";
    private TextView tv_newservce_hours;
    private TextView tv_newservce_days;
    private String CityNameS = "";
    private LinearLayout ll_newservice_doctorprove;
    private String hospitalName = "";
    /**
     * 是否显示院内护士
     */
    private int isWorkFormHospital = 0;

    private TextView tv_newservice_integer;

    private DialogPermissions dialogPermissions;
    private ImageView iv_newservce_yes;
    private ImageView iv_newservice_packagesplus;
    private ImageView iv_newservice_packagessubtract;
    private LinearLayout ll_newservce_times;
    private LinearLayout ll_newservice_consumableprove;
    private LinearLayout ll_newservice_night;
    private LinearLayout ll_newservice_tab1;
    private LinearLayout ll_newservice_tab2;
    private int recordType;
    private RelativeLayout rl_newservce_title;
    private TextView tv_newservce_consult;
    private TextView tv_newservce_couponprice;
    private TextView tv_newservce_studio;
    private TextView tv_newservice_addressdetail;
    private TextView tv_newservice_addressname;
    private TextView tv_newservice_night;
    private TextView tv_newservice_nightdecimals;
    private TextView tv_newservice_nightinteger;
    private TextView tv_newservice_oldprice;
    private TextView tv_newservice_packagessumtitle;
    private TextView tv_newservice_servicetimer;
    private TextView tv_newservice_tab1;
    private TextView tv_newservice_tab2;
    private TextView tv_newservice_time;
    private TextView tv_newservice_timeprice;

    @Override
    protected Class<NewServiceDetailDelegate> getDelegateClass() {
        return NewServiceDetailDelegate.class;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
        // Every register needs a matching unregister before the activity goes away, or EventBus
        // keeps holding this instance.
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("ServiceDetailActivity");
        // These keys must match the ones written in open(); "goodsId" is stored in wgpGoodsId. Any
        // extra that is absent comes back as null.
        workCategoryId = getIntent().getStringExtra("workCategoryId");
        wgpGoodsId = getIntent().getStringExtra("goodsId");
        workId = getIntent().getStringExtra("workId");
        // Falls back to 0 when the "TYPE" extra is absent.
        tyep = getIntent().getIntExtra("TYPE", 0);
        defineGoodsId = getIntent().getStringExtra("defineGoodsId");
        appointUserId = getIntent().getStringExtra("appointUserId");
        workBranchId = getIntent().getStringExtra("workBranchId");
        workDepartmentId = getIntent().getStringExtra("workDepartmentId");
        studioId = getIntent().getStringExtra("studioId");
        linkCityName = getIntent().getStringExtra("linkCityName");

        // TextUtils.isEmpty treats null like "", so the studio label shows only when a non-empty
        // studioId was passed.
        if (!TextUtils.isEmpty(studioId)) {
            ((NewServiceDetailDelegate) viewDelegate).get(R.id.tv_newservce_studio).setVisibility(View.VISIBLE);
        } else {
            ((NewServiceDetailDelegate) viewDelegate).get(R.id.tv_newservce_studio).setVisibility(View.GONE);
        }

        // Both image lists start with exactly one entry, id "0" with empty names and URLs, before
        // they are bound to their lists.
        ImageModel imageModel = new ImageModel();
        imageModel.id = "0";
        imageModel.annexName = "";
        imageModel.annexUrl = "";
        imageModel.annexMinUrl = "";
        // The same instance goes into both lists, so changing its fields changes the entry in list
        // and in listc.
        list.add(imageModel);
        listc.add(imageModel);
        setDoctorProve(list);
        setConsumableprove(listc);
        // The first two image lists must be filled before this, because setDoctorProve and
        // setConsumableprove receive them already holding the seed entry.
        isWorkGoodsDetails();

        syspk();

        getWorkConfig();

        getProtocolToApp("6ddcca84b7ff47ad893eb97e4fac3455");

        // Made of the value from CodeUtils.dateTimeMillis() followed by a random number in
        // 10000000..99999999 (the upper bound of nextInt is exclusive), so the random suffix is
        // always 8 digits.
        DOCTOR_PROVE = "" + CodeUtils.dateTimeMillis() + ThreadLocalRandom.current().nextInt(10000000, 100000000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While result is still null nothing is logged, so a resume before the detail model is set
        // sends no behavior event.
        if (result != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("workId", workId);
            map.put("workRoomId", studioId);
            map.put("serviceId", wgpGoodsId);
            map.put("categoryId", workCategoryId);
            behaviorUtils.behavior("service_detail", map);
        }
    }

    /**
     * programOriginalId is accepted here but not put into the intent.
     */
    public static void open(Context context, String workCategoryId, String goodsId, String workId,
                            int tyep, String defineGoodsId, String appointUserId, String workBranchId,
                            String workDepartmentId, String studioId, String linkCityName,
                            String programOriginalId) {
        Intent i = new Intent(context, NewServiceDetailActivity.class);
        // Key names here are the contract with onCreate; renaming one side alone leaves the
        // matching field null (or 0 for "TYPE").
        i.putExtra("workCategoryId", workCategoryId);
        i.putExtra("goodsId", goodsId);
        i.putExtra("workId", workId);
        i.putExtra("TYPE", tyep);
        i.putExtra("defineGoodsId", defineGoodsId);
        i.putExtra("appointUserId", appointUserId);
        i.putExtra("workBranchId", workBranchId);
        i.putExtra("workDepartmentId", workDepartmentId);
        i.putExtra("studioId", studioId);
        i.putExtra("linkCityName", linkCityName);
        context.startActivity(i);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen offset of the detail section, used as the scroll anchor
        int[] location = new int[2];
        // ll_newallservice_detail must already be bound when the window first gains focus.
        // location[0] gets the x and location[1] the y of its top-left corner in screen pixels.
        ll_newallservice_detail.getLocationOnScreen(location);
        // A section whose top is at y = 1200 gives s = 1040; a section at y = 100 gives s = -60,
        // so s can be negative.
        s = location[1] - 160;

    }
}
