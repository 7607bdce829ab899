/*
 * Shows one home nursing service, lets the user configure a booking, and turns it into an order.
 * Start-up first runs a server city check, and only a success code there leads to loading the
 * goods detail. That load fans out into package price tiers, consumables, share data, real-name
 * requirements, default address and patient, and the best-coupon lookup. Shared fields such as
 * packagesId, PackagesNumber, stuffId, stuffNumber, voucherId, day, hour, addressId and guestId
 * hold the current selection, and most changes end in getGoodsConfirm, which fetches the server
 * price breakdown. Proof photos are uploaded into two lists that keep a trailing placeholder whose
 * id is "0", and the booking button validates everything before createOrder opens payment.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.activity.WebActivity;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.ConsultDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.dialog.DialogNullService;
import com.bralaria.cyl.findnurse.dialog.DialogOtheraddress;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.DialogServiceTime;
import com.bralaria.cyl.findnurse.dialog.InsureDialog;
import com.bralaria.cyl.findnurse.dialog.PictureDialog;
import com.bralaria.cyl.findnurse.event.EventAppointedHospital;
import com.bralaria.cyl.findnurse.event.EventCoupon;
import com.bralaria.cyl.findnurse.event.EventFinishStudio;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.event.EventOtherAddress;
import com.bralaria.cyl.findnurse.event.EventSelectAddress;
import com.bralaria.cyl.findnurse.event.EventUser;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BestCouponsAmountModel;
import com.bralaria.cyl.findnurse.model.CaetaOrderModel;
import com.bralaria.cyl.findnurse.model.CheckModel;
import com.bralaria.cyl.findnurse.model.CheckNextModel;
import com.bralaria.cyl.findnurse.model.EditGuestInfoModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.NewGoodsConfirmModel;
import com.bralaria.cyl.findnurse.model.PreviewUserTimetableModel;
import com.bralaria.cyl.findnurse.model.PricePartGradingModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.ServiceShareModel;
import com.bralaria.cyl.findnurse.model.StuffDetailsListModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.model.UserAddressModel;
import com.bralaria.cyl.findnurse.model.WorkConfigModel;
import com.bralaria.cyl.findnurse.model.WorkFormHospitalModel;
import com.bralaria.cyl.findnurse.model.WorkRealNameDtoModel;
import com.bralaria.cyl.findnurse.model.syspkModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonInfoActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusMemberActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.ui.widgets.SpanTextView;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ConvertTimeUtils;
import com.bralaria.cyl.findnurse.utils.DeviceUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.RexTest;
import com.bralaria.cyl.findnurse.utils.ShareUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {

    /**
     * Taken from the intent, then replaced by the workCategoryId in the goods-detail response; it
     * is sent with the check, detail, share, confirm and order requests.
     */
    private String workCategoryId;//服务类别
    /**
     * Goods id from the intent extra "goodsId". getGoodsDetail overwrites it with the response's
     * wgpId, so every later request uses the server's id.
     */
    private String wgpGoodsId;
    /**
     * Intent value at first, replaced by the workId in the goods-detail response; keys the
     * timetable, coupon, consumable, hospital-row and order requests.
     */
    private String workId;
    /**
     * Entry mode from the "TYPE" extra, default 0. The tab button and the no-suitable-package
     * dialog branch on it to choose between simply finishing and opening NewHospitalActivity.
     */
    private int tyep;
    /**
     * Set to this activity in onCreate and used for resources, dialogs, adapters and starting
     * other screens.
     */
    private Context mContext;
    /**
     * Passed unchanged from the intent into the goods-detail request.
     */
    private String defineGoodsId;
    /**
     * Passed into the goods-detail and confirm requests; an empty or null value is sent as it
     * stands.
     */
    private String appointUserId;
    private String workBranchId;
    private String workDepartmentId;
    private LinearLayout ll_newservce_shareone1;//分享二维码内容
    private LinearLayout ll_newservce_shareone2;//头像点击
    /**
     * A non-empty value shows the studio button in onCreate; it is also sent with the city check,
     * goods detail, share link and order.
     */
    private String studioId;
    private ImageView iv_newservce_shareone;//分享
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
    /**
     * Absolute path of the pending camera photo on Android 9 and lower; onActivityResult uploads
     * from it when result code 265 arrives.
     */
    private String mCameraImagePath;
    /**
     * Output Uri of the pending camera photo. On Android 10 and later the upload path is looked up
     * from it through queryAbsolutePath.
     */
    private Uri mCameraUri;

    /**
     * Saves the pending camera target, because the activity may be recreated while the camera app
     * is in front and onActivityResult then needs these two fields to find the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    /**
     * Restores the camera target written by onSaveInstanceState; both keys must match the ones
     * used there.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    /**
     * Storage permissions requested by requestExternal before the album picker opens.
     */
    private String[] mPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Camera permission requested by requestChoose before openCamera runs.
     */
    private String[] mPermissiona = new String[]{"android.permission.CAMERA"};
    private String[] mPermissionscall = new String[]{"android.permission.CALL_PHONE"};
    /**
     * Set to 0 when the user picks the camera and 1 for the album in the picture dialog.
     */
    private int mWay = -1;
    /**
     * Which proof list the next picked or shot images go to: 0 is the medical proof list, 1 the
     * consumable proof list. While it is still -1, neither branch in onActivityResult matches and
     * the images are not uploaded.
     */
    private int mType = -1;

    /**
     * Remaining medical-proof slots, recomputed as max minus the real images after each finished
     * batch or delete, and passed to the album picker as its limit. Example: 3 uploaded images
     * leave 8 - 3 = 5.
     */
    private int maxNump = 8;
    /**
     * Remaining consumable-proof slots, kept the same way as maxNump but for listc.
     */
    private int maxNumc = 8;
    /**
     * Counts finished upload callbacks, failed ones included; the toast and list rebuild happen
     * only once it reaches the batch size.
     */
    private int u = 0;
    /**
     * Upper bound of images per proof list; the counters and the placeholder rule also use the
     * literal 8.
     */
    private int max = 8;
    /**
     * Medical proof images. While fewer than 8 real images exist, the list ends with a placeholder
     * whose id is "0"; the adapter draws it as the add button, and the booking button skips it
     * when joining URLs.
     */
    private List<ImageModel> list = new ArrayList<>();
    /**
     * Consumable proof images, kept with the same placeholder rule as list and bound by
     * setConsumableprove.
     */
    private List<ImageModel> listc = new ArrayList<>();

    /**
     * 请求权限码
     */
    private static final int REQUEST_CODE_CALL_PHONE = 103;
    /**
     * Same value as the address case 16 handled in onActivityResult.
     */
    private static final int REQUEST_CODE_AADRESS = 16;
    /**
     * Same value as the patient case 17 handled in onActivityResult.
     */
    private static final int REQUEST_CODE_USERGUESTRELATION = 17;
    /**
     * City from the intent. When it is non-empty, isWorkGoodsDetails checks this city instead of
     * the cached home city, and asks before continuing if the two differ.
     */
    private String linkCityName;
    private List<View> anchorList = new ArrayList<>();
    private LinearLayoutManager layoutManagera;
    private TextView ll_newservice_provestufftitle;
    //滚动监听
    private ScrollView CScroll_newservice;//滚动视图

    private int lastPos = 0;
    private boolean isScroll;

    /**
     * Goods-detail payload, null until getGoodsDetail succeeds. The null check gates onResume's
     * tracking, the time dialog and the tab button; the booking button reads result.recordType.
     */
    private GoodsDetailModel result;
    private ImageView iv_newservce_agreement;//订金协议标志
    private String images;//上传图片地址
    private static final int PERMISSION_LOCATION = 101;
    public static final int REQUEST_IMAGE = 102;
    /**
     * Scroll offset where the detail section begins, computed in onWindowFocusChanged. The scroll
     * listener switches tabs around it and the second tab scrolls to just past it.
     */
    private int s = 0;//距离顶部
    private String stuffImages;
    private View v_newservice_tab1;
    private TextPaint Ptab1;
    private View v_newservice_tab2;
    private TextPaint Ptab2;

    private ImageView iv_newservice_dateil;//明细
    private String pageUrl;
    private TextView tv_newservce_remarkcount;
    private static final int PERMISSION_LOCATIOA = 104;
    /**
     * Server time from the timetable request; each slot row compares its date with this value and
     * the next day to label it today or tomorrow.
     */
    private long now;
    /**
     * Timestamp of the last slot in the timetable. A picked time at or before it keeps the
     * horizontal slot list visible; a later time shows the single-time panel instead.
     */
    private long nedNow;


    private SpanTextView tv_newservce_title;
    private QMUIFloatLayout fl_newservice_packages;//套餐选择
    /**
     * Consumable options of the current package, replaced from goods detail and again from
     * getStuffDetailsList when that returns a non-empty list.
     */
    private List<GoodsDetailModel.StuffDetailsListbean> stuffDetailsList = new ArrayList<>();
    /**
     * Package list from goods detail.
     */
    private List<GoodsDetailModel.PackagesListbean> listprice = new ArrayList<>();
    /**
     * Labels of the user from goods detail. The default package's labels must share at least one
     * labelId with these, or the no-suitable-package dialog appears.
     */
    private List<GoodsDetailModel.userLabelListbean> userLabelList = new ArrayList<>();
    private LinearLayout ll_newallservice_stuff;//材料包含
    private TextView tv_newservice_stuffdateil;//材料明细
    private ImageView iv_newservice_stuffplus;
    private TextView tv_newservice_stuffsum;
    private ImageView iv_newservice_stuffsubtract;
    private TextView tv_detail_stufftitle;//材料费
    private TextView tv_detail_stuffprice;//材料费
    private View v_newallservice_stuff;
    private LinearLayout ll_newservice_provestuff;//材料公立证明
    private View v_newservice_provestuff;
    private TextView tv_newservice_provetitle;
    private LinearLayout ll_newservice_prove;//公立证明
    private TextView tv_newservice_proveupload;
    private TextView tv_newservice_packagessum;
    private QMUIFloatLayout fl_newservice_stuff;//材料包选择
    private LinearLayout ll_newservice_stuffinteger;//材料包数量加减
    private TextView tv_detail_couponamoun;//优惠券
    private TextView tv_detail_mileagedistance;
    private TextView tv_detail_mileagefee;//公里费
    private TextView tv_detail_nightfeecount;
    private TextView tv_detail_festivalfee;//节假日费
    private TextView tv_detail_festivalfeecount;
    private RelativeLayout rl_detail;
    private TextView tv_detail_pricetitle;//金额
    private TextView tv_detail_priceprice;//金额
    private TextView tv_detail_nightfee;//夜班费

    private String hour;
    private String day;
    private TextView tv_newallservice_subtitle;
    private TextView tv_newservce_tab;
    private LinearLayout ll_newallservice_detail;//内容详情
    private WebView wv_newservice_detail;
    private TextView tv_newservice_consumableprovetitle;//耗材公立证明说明
    private TextView tv_newservice_consumableproveupload;//耗材公立证明
    private LinearLayout ll_newallservice_specification;//规格说明
    private LinearLayout ll_newservce_bom;//是否同意服务时间
    private LinearLayout ll_newservice_realnamedto;//实名认证
    private LinearLayout ll_newservice_agreement;//订金协议
    /**
     * 实名认证
     */
    private TextView tv_newservice_realnamedtogo;
    private TextView tv_newservice_realnamedtotitle;//实名认证提示

    private TextView tv_newservice_addresscard;//身份证号码
    private LinearLayout ll_newservice_appointedhospital;//指定医院
    private EditText et_newservce_remark;
    private TextView tv_newservice_appointedhospital;//指定医院
    private View v_newservice_appointedhospital;
    /**
     * True while the default package suits the user's labels; the label check in getGoodsDetail
     * sets it to false when no labelId matches.
     */
    private boolean Label = true;
    /**
     * City dialog shown by isWorkGoodsDetails when the server accepts the city but the page asks
     * the user to confirm or switch.
     */
    private DialogOtheraddress mDialogComments;
    private boolean isConsunable = true;
    private LinearLayout ll_newservice_stuffsum;
    private TextView tv_newservice_priceinteger;
    private TextView tv_newservice_pricedecimals;
    private TextView tv_newservice_decimals;
    /**
     * Number of packages bought, kept between 1 and 30 by the plus and minus buttons and reset to
     * 1 when another package chip is tapped. selectPrice matches it against
     * setMealPriceList.number to pick the displayed price.
     */
    private int PackagesNumber = 1;//购买套餐数量
    private RecyclerView recy_newservice_alltime;//所有服务时间选择
    private TextView tv_newservice_stuffinteger;
    private TextView tv_newservice_stuffdecimals;
    /**
     * Slot selection handed back by DialogServiceTime and passed in again when it reopens, so the
     * dialog can restore the previous choice.
     */
    private int selectId;
    /**
     * Selected consumable id, empty until a default arrives. "0" is the no-consumable option: it
     * hides the quantity row, disables both quantity buttons and makes createOrder send a quantity
     * of 1.
     */
    private String stuffId = "";
    /**
     * Price tiers for the selected package, loaded by getPricePartGrading; null until then, in
     * which case selectPrice leaves the price labels unchanged.
     */
    private PricePartGradingModel basemodel;
    /**
     * 耗材的个数
     */
    private int number = 1;
    /**
     * 耗材的总金额
     */
    private int stuffNumber = number * 1;
    private TextView tv_newservice_offer;//优惠券
    /**
     * True while the settlement breakdown panel is open.
     */
    private boolean isShow = false;
    /**
     * Selected package id, first the isDefault package from goods detail, then whichever chip the
     * user taps; price tiers, consumables, coupons and confirm are all keyed by it.
     */
    private String packagesId;
    /**
     * 服务的所有时间
     */
    private List<PreviewUserTimetableModel.ResultListbean> timelist = new ArrayList<>();

    /**
     * Requirement flag from getWorkRealNameDto; 1 turns on the real-name check for the chosen
     * patient before ordering and in the prompt from getEditGuestInfo.
     */
    private int realNameState = 0;//登录人实名状态
    /**
     * Requirement flag from getWorkRealNameDto; 1 turns on the ID-photo check for the chosen
     * patient.
     */
    private int certificatesState = 0;//登录人实名认证个证件的状态
    /**
     * Selected patient relation id, filled by getEditGuestInfo or the patient screen's result; the
     * booking button refuses to order while it is empty.
     */
    private String userGuestRelationId = "";
    /**
     * Patient id sent with coupon, confirm and order requests; comes from the same patient
     * responses as userGuestRelationId.
     */
    private String guestId = "";
    /**
     * Selected address id; empty blocks ordering, and it is sent with the confirm request so
     * distance fees can be priced.
     */
    private String addressId = "";
    /**
     * Real-name state of the chosen patient; 1 or 2 both count as satisfied in the pre-order
     * checks.
     */
    private int NameState = 0;//服务人实名
    /**
     * ID-photo state of the chosen patient; 1 or 2 both count as satisfied in the pre-order
     * checks.
     */
    private int CatesState = 0;//服务人证件
    /**
     * True means medical proof images are required before ordering. The upload-later button
     * toggles it, and the goods detail sets it from doctorProve.
     */
    private boolean isProveUpload = true;//是否上传服务单

    /**
     * True means consumable proof images are required. setStuff sets it from the chosen
     * consumable, and the upload-later button toggles it.
     */
    private boolean isConsumableproveUpload = true;//是否上传耗材证明
    /**
     * Value from syspk, sent unchanged with the order; stays empty if that request fails.
     */
    private String pk = "";
    /**
     * Per-visit token built in onCreate from the current millis followed by an eight-digit random
     * number, e.g. 1000 and 12345678 give "100012345678". Both upload folders contain it and the
     * order sends it, which ties the uploaded images to the order.
     */
    private String DOCTOR_PROVE = "";
    /**
     * Link path returned by getProtocolToApp, appended to the resource host when the recording
     * agreement opens; empty until that request succeeds.
     */
    private String RECORDING = "";

    /**
     * Whether the user ticked the recording agreement; required before ordering only when the
     * goods recordType is 1.
     */
    private boolean isRecord = false;//同意签订协议

    /**
     * Coupon to apply. "" means none chosen yet and "-1" means the user opted out; getGoodsConfirm
     * turns both into useCoupons "2" and clears the field.
     */
    private String voucherId = "";

    /**
     * Share title from serviceShare: work name and goods title on two lines. Sharing does nothing
     * while it, picurl, programOriginalId or pageUrl is empty.
     */
    private String title;
    private LinearLayout ll_newservce_dialogshareone_work;//二维码
    private TextView tv__newservce_dialogshareone_name;
    private TextView tv_newservce_dialogshareone_workDepartmentName;
    private TextView tv_newservce_dialogshareone_beyond;
    private DialogConfirm mDialogComment;
    /**
     * Coupon state from getBestCouponsAmount, shown as applied (1), claimable coupons (2), none
     * usable (3) or not using (4). With 2 the coupon picker opens with its last argument 1,
     * otherwise 0.
     */
    private int businessCode = -1;//使用哪个标示
    private String programOriginalId;
    private ImageView iv_newservce_dialogshareone_icon;
    /**
     * Copy of the goods doctorProve flag; setStuff reads it to decide which proof sections to
     * show.
     */
    private int isDoctorProve = 0;

    //控件
    private ImageView iv_newservce_dialogshareone_clone;//取消
    private TextView tv_newservce_dialogshareone_workname;
    /**
     * "1" when a real voucherId is sent to the confirm request, otherwise "2".
     */
    private String useCoupons = "2";
    /**
     * Nurse info type from goods detail. "1" shows the share banner and any other value the nurse
     * avatar bubble; the detail toggle uses it to restore whichever was showing.
     */
    private String workNurseInfotype = "";
    private String picurl;
    private String nurseName;
    /**
     * True from API 29 on. The camera then writes into a new MediaStore entry, and the result path
     * is read back through queryAbsolutePath instead of a cache file path.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    private TextView tv_newservce_workname;
    /**
     * Slot position returned by DialogServiceTime, passed back in when it reopens.
     */
    private int pos;
    /**
     * Hospital chosen through EventAppointedHospital; empty means no hospital was chosen, and
     * createOrder then sends "1" if the hospital row is enabled.
     */
    private String hospitalId = "";
    private TextView tv_newservce_hours;//服务时间与年龄
    private TextView tv_newservce_days;
    /**
     * City of the selected address; the hospital picker refuses to open until it is set.
     */
    private String CityNameS = "";
    private LinearLayout ll_newservice_doctorprove;
    private String hospitalName = "";
    /**
     * 是否显示院内护士
     */
    private int isWorkFormHospital = 0;

    private TextView tv_newservice_integer;//订金

    private DialogPermissions dialogPermissions;
    private ImageView iv_newservce_yes;//同意服务时间
    private ImageView iv_newservice_packagesplus;//套餐
    private ImageView iv_newservice_packagessubtract;
    private LinearLayout ll_newservce_times;//服务时间
    private LinearLayout ll_newservice_consumableprove;//耗材公立证明
    private LinearLayout ll_newservice_night;//夜班费
    private LinearLayout ll_newservice_tab1;
    private LinearLayout ll_newservice_tab2;
    /**
     * recordType of the goods; 1 shows the agreement row, and the detail toggle hides and restores
     * that row only in that case.
     */
    private int recordType;//是否展示签订协议
    private RelativeLayout rl_newservce_title;
    private TextView tv_newservce_consult;//咨询
    private TextView tv_newservce_couponprice;//优惠券
    private TextView tv_newservce_studio;//工作室主页
    private TextView tv_newservice_addressdetail;//地址
    private TextView tv_newservice_addressname;//地址
    private TextView tv_newservice_night;//夜班费
    private TextView tv_newservice_nightdecimals;
    private TextView tv_newservice_nightinteger;
    private TextView tv_newservice_oldprice;
    private TextView tv_newservice_packagessumtitle;
    private TextView tv_newservice_servicetimer;
    private TextView tv_newservice_tab1;
    private TextView tv_newservice_tab2;
    //时间
    private TextView tv_newservice_time;
    private TextView tv_newservice_timeprice;

    /**
     * Tells the presenter base which delegate class provides the layout and the view lookups used
     * through viewDelegate.
     */
    @Override
    protected Class<NewServiceDetailDelegate> getDelegateClass() {
        return NewServiceDetailDelegate.class;
    }

    /**
     * Reads the intent, seeds both proof lists with a placeholder so their add buttons appear, and
     * starts the city check, which decides whether the goods detail loads. The pk, studio notice
     * and agreement link requests run alongside and do not depend on it.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("ServiceDetailActivity");
        // Each key here must match the ones written by open.
        workCategoryId = getIntent().getStringExtra("workCategoryId");
        wgpGoodsId = getIntent().getStringExtra("goodsId");
        workId = getIntent().getStringExtra("workId");
        tyep = getIntent().getIntExtra("TYPE", 0);
        defineGoodsId = getIntent().getStringExtra("defineGoodsId");
        appointUserId = getIntent().getStringExtra("appointUserId");
        workBranchId = getIntent().getStringExtra("workBranchId");
        workDepartmentId = getIntent().getStringExtra("workDepartmentId");
        studioId = getIntent().getStringExtra("studioId");
        linkCityName = getIntent().getStringExtra("linkCityName");

        // The studio button appears only for entries that carry a studio id.
        if (!TextUtils.isEmpty(studioId)) {
            viewDelegate.get(R.id.tv_newservce_studio).setVisibility(View.VISIBLE);
        } else {
            viewDelegate.get(R.id.tv_newservce_studio).setVisibility(View.GONE);
        }

        // The same placeholder object goes into both lists at first; later rebuilds give each list
        // its own new placeholder.
        ImageModel imageModel = new ImageModel();
        imageModel.id = "0";
        imageModel.annexName = "";
        imageModel.annexUrl = "";
        imageModel.annexMinUrl = "";
        list.add(imageModel);
        listc.add(imageModel);
        setDoctorProve(list);
        setConsumableprove(listc);
        // The goods detail is not requested directly; isWorkGoodsDetails requests it only when the
        // city check returns 200, directly or after the user confirms the city.
        isWorkGoodsDetails();

        // The pk is needed only by createOrder, so this request is not awaited.
        syspk();

        getWorkConfig();

        // Fixed protocol id for the recording agreement; a successful response stores its link in
        // RECORDING.
        getProtocolToApp("6ddcca84b7ff47ad893eb97e4fac3455");

        // Built once per page visit, so all uploads and the order of this visit share the same
        // value.
        DOCTOR_PROVE = "" + CodeUtils.dateTimeMillis() + ThreadLocalRandom.current().nextInt(10000000, 100000000);
    }

    /**
     * Reports a service_detail visit each time the page comes back to the front, but only once the
     * goods detail has loaded; the very first report is sent from getGoodsDetail itself, because
     * result is still null on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
     * Starts the page with the given ids as intent extras; tyep is stored under the key "TYPE",
     * which onCreate reads with a default of 0.
     */
    public static void open(Context context, String workCategoryId, String goodsId, String workId,
                            int tyep, String defineGoodsId, String appointUserId, String workBranchId,
                            String workDepartmentId, String studioId, String linkCityName,
                            String programOriginalId) {
        Intent i = new Intent(context, NewServiceDetailActivity.class);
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

    /**
     * Recomputes the tab switch point whenever window focus changes, because the detail section's
     * screen position is only known after layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen offset of the detail section, used as the scroll anchor
        int[] location = new int[2];
        ll_newallservice_detail.getLocationOnScreen(location);
        // Screen top of the detail section plus the current scroll, minus 160. Example: section at
        // screen y 1500 with scrollY 200 gives s = 1500 + 200 - 160 = 1540.
        s = location[1] + CScroll_newservice.getScrollY() - 160;

    }

    /**
     * Caches every view the page updates into fields and wires click, text and scroll listeners.
     * Response handlers write into these fields, so the lookups have to be done before any request
     * returns.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        //滚动监听
        CScroll_newservice = viewDelegate.get(R.id.CScroll_newservice);
        ll_newallservice_detail = viewDelegate.get(R.id.ll_newallservice_detail);
        tv_newservice_offer = viewDelegate.get(R.id.tv_newservice_offer);
        ll_newallservice_specification = viewDelegate.get(R.id.ll_newallservice_specification);//规格
        ll_newallservice_stuff = viewDelegate.get(R.id.ll_newallservice_stuff);//材料包
        v_newallservice_stuff = viewDelegate.get(R.id.v_newallservice_stuff);
        tv_newallservice_subtitle = viewDelegate.get(R.id.tv_newallservice_subtitle);
        wv_newservice_detail = viewDelegate.get(R.id.wv_newservice_detail);//webView
        tv_newservice_servicetimer = viewDelegate.get(R.id.tv_newservice_servicetimer);
        tv_newservice_priceinteger = viewDelegate.get(R.id.tv_newservice_priceinteger);
        tv_newservice_pricedecimals = viewDelegate.get(R.id.tv_newservice_pricedecimals);
        tv_newservice_oldprice = viewDelegate.get(R.id.tv_newservice_oldprice);
        fl_newservice_packages = viewDelegate.get(R.id.fl_newservice_packages);
        tv_newservice_packagessum = viewDelegate.get(R.id.tv_newservice_packagessum);
        iv_newservice_packagessubtract = viewDelegate.get(R.id.iv_newservice_packagessubtract);
        iv_newservice_packagesplus = viewDelegate.get(R.id.iv_newservice_packagesplus);
        tv_newservice_stuffsum = viewDelegate.get(R.id.tv_newservice_stuffsum);
        iv_newservice_stuffsubtract = viewDelegate.get(R.id.iv_newservice_stuffsubtract);
        iv_newservice_stuffplus = viewDelegate.get(R.id.iv_newservice_stuffplus);
        tv_newservice_stuffinteger = viewDelegate.get(R.id.tv_newservice_stuffinteger);
        tv_newservice_stuffdecimals = viewDelegate.get(R.id.tv_newservice_stuffdecimals);
        fl_newservice_stuff = viewDelegate.get(R.id.fl_newservice_stuff);
        tv_newservice_stuffdateil = viewDelegate.get(R.id.tv_newservice_stuffdateil);
        tv_newservice_addressdetail = viewDelegate.get(R.id.tv_newservice_addressdetail);
        tv_newservice_addressname = viewDelegate.get(R.id.tv_newservice_addressname);
        tv_newservice_addresscard = viewDelegate.get(R.id.tv_newservice_addresscard);
        ll_newservice_realnamedto = viewDelegate.get(R.id.ll_newservice_realnamedto);
        tv_newservice_realnamedtotitle = viewDelegate.get(R.id.tv_newservice_realnamedtotitle);
        tv_newservice_realnamedtogo = viewDelegate.get(R.id.tv_newservice_realnamedtogo);
        ll_newservce_shareone2 = viewDelegate.get(R.id.ll_newservce_shareone2);
        tv_newservce_workname = viewDelegate.get(R.id.tv_newservce_workname);
        rl_newservce_shareone = viewDelegate.get(R.id.rl_newservce_shareone);
        ll_newservce_shareone1 = viewDelegate.get(R.id.ll_newservce_shareone1);
        iv_newservce_shareone = viewDelegate.get(R.id.iv_newservce_shareone);//分享
        iv_newservce_dialogshareone_icon = viewDelegate.get(R.id.iv_newservce_dialogshareone_icon);
        tv__newservce_dialogshareone_name = viewDelegate.get(R.id.tv__newservce_dialogshareone_name);
        tv_newservce_dialogshareone_workname = viewDelegate.get(R.id.tv_newservce_dialogshareone_workname);
        tv_newservce_dialogshareone_workDepartmentName = viewDelegate.get(R.id.tv_newservce_dialogshareone_workDepartmentName);
        ll_newservce_dialogshareone_work = viewDelegate.get(R.id.ll_newservce_dialogshareone_work);
        tv_newservce_dialogshareone_beyond = viewDelegate.get(R.id.tv_newservce_dialogshareone_beyond);
        ll_newservce_shareone1 = viewDelegate.get(R.id.ll_newservce_shareone1);
        ll_newservice_consumableprove = viewDelegate.get(R.id.ll_newservice_consumableprove);
        tv_newservice_proveupload = viewDelegate.get(R.id.tv_newservice_proveupload);//公立证明
        tv_newservice_consumableproveupload = viewDelegate.get(R.id.tv_newservice_consumableproveupload);
        recy_newservice_prove = viewDelegate.get(R.id.recy_newservice_prove);//公立证明
        recy_newservice_consumableprove = viewDelegate.get(R.id.recy_newservice_consumableprove);
        tv_newservice_consumableprovetitle = viewDelegate.get(R.id.tv_newservice_consumableprovetitle);
        tv_newservice_provetitle = viewDelegate.get(R.id.tv_newservice_provetitle);
        et_newservce_remark = viewDelegate.get(R.id.et_newservce_remark);
        tv_newservce_remarkcount = viewDelegate.get(R.id.tv_newservce_remarkcount);
        recy_newservice_alltime = viewDelegate.get(R.id.recy_newservice_alltime);//所有服务时间选择
        tv_newservice_night = viewDelegate.get(R.id.tv_newservice_night);
        ll_newservice_night = viewDelegate.get(R.id.ll_newservice_night);
        tv_newservice_nightinteger = viewDelegate.get(R.id.tv_newservice_nightinteger);
        tv_newservice_nightdecimals = viewDelegate.get(R.id.tv_newservice_nightdecimals);//夜班费
        ll_newservce_times = viewDelegate.get(R.id.ll_newservce_times);
        iv_newservce_yes = viewDelegate.get(R.id.iv_newservce_yes);
        tv_newservce_days = viewDelegate.get(R.id.tv_newservce_days);
        tv_newservce_hours = viewDelegate.get(R.id.tv_newservce_hours);//时间
        ll_newservice_agreement = viewDelegate.get(R.id.ll_newservice_agreement);
        iv_newservce_agreement = viewDelegate.get(R.id.iv_newservce_agreement);
        tv_newservice_integer = viewDelegate.get(R.id.tv_newservice_integer);
        tv_newservice_decimals = viewDelegate.get(R.id.tv_newservice_decimals);//订金
        iv_newservce_dialogshareone_clone = viewDelegate.get(R.id.iv_newservce_dialogshareone_clone);
        ll_newservice_prove = viewDelegate.get(R.id.ll_newservice_prove);//公立证明
        ll_newservice_provestuff = viewDelegate.get(R.id.ll_newservice_provestuff);//材料公立证明
        tv_newservce_tab = viewDelegate.get(R.id.tv_newservce_tab);
        tv_newservce_studio = viewDelegate.get(R.id.tv_newservce_studio);
        tv_newservce_consult = viewDelegate.get(R.id.tv_newservce_consult);
        ll_newservice_stuffinteger = viewDelegate.get(R.id.ll_newservice_stuffinteger);
        v_newservice_provestuff = viewDelegate.get(R.id.v_newservice_provestuff);
        tv_newservce_couponprice = viewDelegate.get(R.id.tv_newservce_couponprice);
        tv_newservice_packagessumtitle = viewDelegate.get(R.id.tv_newservice_packagessumtitle);
        ll_newservice_stuffsum = viewDelegate.get(R.id.ll_newservice_stuffsum);
        ll_newservce_bom = viewDelegate.get(R.id.ll_newservce_bom);
        rl_detail = viewDelegate.get(R.id.rl_detail);
        tv_detail_pricetitle = viewDelegate.get(R.id.tv_detail_pricetitle);//结算明细金额
        tv_detail_priceprice = viewDelegate.get(R.id.tv_detail_priceprice);//结算明细金额
        tv_detail_stufftitle = viewDelegate.get(R.id.tv_detail_stufftitle);//材料费说明
        tv_detail_stuffprice = viewDelegate.get(R.id.tv_detail_stuffprice);//材料费
        tv_detail_mileagedistance = viewDelegate.get(R.id.tv_detail_mileagedistance);//公里费说明
        tv_detail_mileagefee = viewDelegate.get(R.id.tv_detail_mileagefee);//公里费
        tv_detail_nightfeecount = viewDelegate.get(R.id.tv_detail_nightfeecount);//夜班费次数
        tv_detail_nightfee = viewDelegate.get(R.id.tv_detail_nightfee);//夜班费
        tv_detail_couponamoun = viewDelegate.get(R.id.tv_detail_couponamoun);
        iv_newservice_dateil = viewDelegate.get(R.id.iv_newservice_dateil);
        ll_newservice_provestufftitle = viewDelegate.get(R.id.ll_newservice_provestufftitle);//材料公立证明说明
        ll_newservice_doctorprove = viewDelegate.get(R.id.ll_newservice_doctorprove);
        ll_newservice_tab1 = viewDelegate.get(R.id.ll_newservice_tab1);
        ll_newservice_tab2 = viewDelegate.get(R.id.ll_newservice_tab2);
        tv_newservice_tab1 = viewDelegate.get(R.id.tv_newservice_tab1);
        tv_newservice_tab2 = viewDelegate.get(R.id.tv_newservice_tab2);
        v_newservice_tab1 = viewDelegate.get(R.id.v_newservice_tab1);
        v_newservice_tab2 = viewDelegate.get(R.id.v_newservice_tab2);
        tv_newservce_title = viewDelegate.get(R.id.tv_newservce_title);
        rl_newservce_title = viewDelegate.get(R.id.rl_newservce_title);

        //测量textView
        Ptab1 = tv_newservice_tab1.getPaint();
        Ptab2 = tv_newservice_tab2.getPaint();
        tv_newservice_time = viewDelegate.get(R.id.tv_newservice_time);
        tv_newservice_timeprice = viewDelegate.get(R.id.tv_newservice_timeprice);
        tv_detail_festivalfee = viewDelegate.get(R.id.tv_detail_festivalfee);//节假日费
        tv_detail_festivalfeecount = viewDelegate.get(R.id.tv_detail_festivalfeecount);//节假日费次数
        v_newservice_appointedhospital = viewDelegate.get(R.id.v_newservice_appointedhospital);
        ll_newservice_appointedhospital = viewDelegate.get(R.id.ll_newservice_appointedhospital);
        tv_newservice_appointedhospital = viewDelegate.get(R.id.tv_newservice_appointedhospital);

        //点击事件
        viewDelegate.get(R.id.tv_appointmentnow).setOnClickListener(this);
        viewDelegate.get(R.id.tv_newservce_agreement).setOnClickListener(this);
        viewDelegate.get(R.id.tv_newservice_alltime).setOnClickListener(this);
        viewDelegate.get(R.id.tv_newservce_dialogshareone_explain).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservice_user).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservice_address).setOnClickListener(this);
        viewDelegate.get(R.id.ll_confirmorder_couponprice).setOnClickListener(this);
        viewDelegate.get(R.id.iv_newservice_share).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservice_insure).setOnClickListener(this);
        viewDelegate.get(R.id.rl_newservce_dialogshareone).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservce_detail).setOnClickListener(this);
        viewDelegate.get(R.id.iv_detail_cleo).setOnClickListener(this);
        viewDelegate.get(R.id.rl_detail).setOnClickListener(this);
        viewDelegate.get(R.id.iv_newservice_back).setOnClickListener(this);
        viewDelegate.get(R.id.ll_confirmorder_redeemcoupons).setOnClickListener(this);
        viewDelegate.get(R.id.ll_confirmorder_gotopush).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservice_time).setOnClickListener(this);
        iv_newservice_packagessubtract.setOnClickListener(this);
        iv_newservice_packagesplus.setOnClickListener(this);
        iv_newservice_stuffsubtract.setOnClickListener(this);
        iv_newservice_stuffplus.setOnClickListener(this);
        tv_newservice_realnamedtogo.setOnClickListener(this);
        tv_newservice_proveupload.setOnClickListener(this);
        tv_newservice_consumableproveupload.setOnClickListener(this);
        ll_newservice_agreement.setOnClickListener(this);
        tv_newservce_tab.setOnClickListener(this);
        tv_newservce_studio.setOnClickListener(this);
        tv_newservce_consult.setOnClickListener(this);
        ll_newservice_tab1.setOnClickListener(this);
        ll_newservice_tab2.setOnClickListener(this);
        iv_newservce_dialogshareone_clone.setOnClickListener(this);
        rl_newservce_shareone.setOnClickListener(this);
        ll_newservice_appointedhospital.setOnClickListener(this);

        //横向列表布局
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_newservice_prove.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_newservice_consumableprove.setLayoutManager(manager1);


        // Kept in a field because previewUserTimetable scrolls it to the selected slot after
        // binding.
        layoutManagera = new LinearLayoutManager(mContext);
        layoutManagera.setOrientation(RecyclerView.HORIZONTAL);
        recy_newservice_alltime.setLayoutManager(layoutManagera);

        //备注字数统计
        et_newservce_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_newservce_remarkcount.setText("" + et_newservce_remark.getText().toString().trim().length());
            }
        });

        // Highlights the second tab once the scroll passes s and the first tab below it; at
        // exactly s the current highlight stays.
        CScroll_newservice.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > s){
                    setTab(1);
                }else if (scrollY < s){
                    setTab(0);
                }
            }
        });
        // Starts the page at the top, which matches the first tab being the default selection.
        CScroll_newservice.scrollTo(0,0);

    }

    // Highlights the selected tab (0 = first, otherwise second): larger bold dark label and
    // visible underline; the other tab gets a smaller grey label and its underline is hidden.
    public void setTab(int place){
        if(place == 0){
            tv_newservice_tab1.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_newservice_tab1.setTextSize(17);
            Ptab1.setFakeBoldText(true);
            tv_newservice_tab2.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_newservice_tab2.setTextSize(15);
            Ptab2.setFakeBoldText(false);
            v_newservice_tab1.setVisibility(View.VISIBLE);
            v_newservice_tab2.setVisibility(View.GONE);
        }else{
            tv_newservice_tab1.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_newservice_tab1.setTextSize(15);
            Ptab1.setFakeBoldText(false);
            tv_newservice_tab2.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_newservice_tab2.setTextSize(17);
            Ptab2.setFakeBoldText(true);
            v_newservice_tab1.setVisibility(View.GONE);
            v_newservice_tab2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One dispatcher for every view registered in bindEvenListener. Most actions first check
     * SingleClick.isSingle() so quick repeat taps are ignored, and actions that need an account
     * open WebViewActivity with an empty string when SpUtils reports no login.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_newservice_back:
                finish();
                break;
            // Sharing needs all four values filled by serviceShare; before that response arrives a
            // logged-in tap does nothing.
            case R.id.iv_newservice_share:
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
            // Lowers the package count by one, never below 1. If the consumable quantity sat at
            // its cap, it drops to the new cap: 3 packages with number 2 and quantity 6 become 2
            // packages and quantity 4. The coupon is then cleared and re-queried, because the best
            // coupon depends on the quantity.
            case R.id.iv_newservice_packagessubtract:
                if(PackagesNumber>1){
                    // The cap check applies to real consumables; the second branch covers packages
                    // whose number is not 1.
                    if (!stuffId.equals("0")&&stuffNumber==PackagesNumber*number){
                        stuffNumber=(PackagesNumber-1)*number;
                        selectStuffPrice(false);
                    }else if (number!=1){
                        stuffNumber=(PackagesNumber-1)*number;
                        selectStuffPrice(false);
                    }
                    // The count is lowered after the quantity math above, which uses the old value
                    // minus one.
                    PackagesNumber--;
                    selectPrice(true);
                    voucherId="";
                    getBestCouponsAmount();
                }
                break;
            // Raises the package count up to 30. With a real consumable the quantity jumps to the
            // new cap, e.g. number 2 and 4 packages give 8; then the coupon is cleared and looked
            // up again.
            case R.id.iv_newservice_packagesplus:
                if(PackagesNumber<30){
                    PackagesNumber++;
                    selectPrice(false);
                    // With "0" as consumable the quantity is left alone and only the price is
                    // refreshed.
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
            // Lowers the consumable quantity, never below 1, and only when a real consumable is
            // chosen.
            case R.id.iv_newservice_stuffsubtract:
                if(!stuffId.equals("0")&&stuffNumber>1){
                    stuffNumber--;
                    selectStuffPrice(true);
                }
                break;
            // Raises the consumable quantity only up to PackagesNumber * number, with a toast when
            // that cap is reached, and never past 30. Example: 2 packages with number 1 allow at
            // most 2.
            case R.id.iv_newservice_stuffplus:
                if(!stuffId.equals("0")){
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
            // Toggles the settlement breakdown panel and its arrow icon. While it is open, the
            // share banner or nurse bubble and the agreement row are hidden; closing brings back
            // whichever one workNurseInfotype and recordType call for.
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
            // Tapping the panel background or its close icon only closes the panel, restoring the
            // same views as the toggle's closing branch.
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
            // The first tab scrolls to the top, where the listener keeps the first tab
            // highlighted.
            case R.id.ll_newservice_tab1:
                setTab(0);
                CScroll_newservice.scrollTo(0, 0);
                break;
            // The second tab scrolls to 5 past s, so the scroll listener sees scrollY above s and
            // keeps the second tab highlighted.
            case R.id.ll_newservice_tab2:
                setTab(1);
                CScroll_newservice.scrollTo(0, s + 5);
                break;
            // Opens the time picker with the current day, hour, selectId and pos so it can show
            // the previous choice. On confirm these fields are replaced, the label shows the
            // formatted date and time, confirm data is refreshed, and a night fee label appears
            // when type is 1.
            case R.id.ll_newservice_time:
                if (!SingleClick.isSingle()&&result!=null) {
                    new DialogServiceTime(mContext, new DialogServiceTime.DialogCancelInterface() {
                        @Override
                        public void onConfirmListener(String day, String hour, int type, double price,int selectId,int pos) {
                            NewServiceDetailActivity.this.day=day;
                            NewServiceDetailActivity.this.hour=hour;
                            NewServiceDetailActivity.this.selectId=selectId;
                            NewServiceDetailActivity.this.pos=pos;
                            // The picked day string is converted to millis only to format it for
                            // display; the raw day and hour strings are what the requests send.
                            long dd=CodeUtils.formatMillisecond(NewServiceDetailActivity.this.day);
                            tv_newservice_time.setText(CodeUtils.formatDatemds(dd)+"    "+ConvertTimeUtils.ConverTime(NewServiceDetailActivity.this.hour));
                            tv_newservice_time.setTextColor(mContext.getResources().getColor(R.color.color333333));
                            //商品详情确认服务
                            getGoodsConfirm();
                            if (type==1){//夜间费
                                tv_newservice_timeprice.setVisibility(View.VISIBLE);
                                // formatAmount output is split on the dot to print both parts;
                                // with no dot, ".00" is appended, so "30" shows as "¥30.00".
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
            // The patient screen receives the requirement flags and the current patient so it can
            // show the matching choice.
            case R.id.ll_newservice_user:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        IsTheServicePersonActivity.open(this,mContext,realNameState,certificatesState,userGuestRelationId,1);
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }
                break;
            // The go-verify button needs a chosen patient; with an empty userGuestRelationId the
            // tap does nothing.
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
            // Switches between uploading now and later. Later hides the image list and sets
            // isProveUpload to false, so the booking button neither requires nor sends medical
            // proof images, even ones already uploaded.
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
            // Same now-or-later switch for the consumable proof list and isConsumableproveUpload.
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
            // The address screen gets the current addressId so it can mark it; its result comes
            // back under case 16.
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
            // The coupon picker gets the package, count, current voucher and patient. Its last
            // argument is 1 only when businessCode is 2, the claimable-coupons state.
            case R.id.ll_confirmorder_couponprice:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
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
            // The coupon redeem screen opens without the login check used by the other coupon
            // actions.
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
            // Explains the nurse assignment using nurseName, which is set only when goods detail
            // returned a nurse name.
            case R.id.tv_newservce_dialogshareone_explain:
                if (!SingleClick.isSingle()) {
                    new DialogNullService("您购买本服务后，将优先指派" + nurseName + "为您提供上门护理服务，但医疗机构可能改派其他护士",new DialogNullService.DialogCommentInterfaca(){

                        @Override
                        public void onConfirmListener() {

                        }
                    }).showDialog(getSupportFragmentManager(), "dialogexplainService");
                }
                break;
            // Closing the nurse bubble collapses it back to the small avatar button.
            case R.id.iv_newservce_dialogshareone_clone:
                ll_newservce_shareone1.setVisibility(View.GONE);
                rl_newservce_shareone.setVisibility(View.VISIBLE);
                break;
            // Tapping the avatar button expands the nurse bubble and hides the button.
            case R.id.rl_newservce_shareone:
                ll_newservce_shareone1.setVisibility(View.VISIBLE);
                rl_newservce_shareone.setVisibility(View.GONE);
                break;
            // The hospital picker needs the address city in CityNameS, so an address has to be
            // chosen first. The picker also gets workId, the current hospitalId and a timestamp;
            // the chosen hospital returns through EventAppointedHospital.
            case R.id.ll_newservice_appointedhospital:
                if (!SingleClick.isSingle()){
                    if (!TextUtils.isEmpty(CityNameS)) {
                        String url = "https://web.sample-app.example/v2/pages/hospital/selector?workId=" + workId + "&cityName=" + CityNameS + "&id=" + hospitalId + "&t=" + CodeUtils.dateTimeMillis();
                        WebViewActivity.open(mContext, url, false);
                    }else {
                        ToastUtils.showToast("请先选择服务地址");
                    }
                }
                break;
            // Toggles the agreement tick and its icon; only isRecord is checked when ordering.
            case R.id.ll_newservice_agreement:
                if (isRecord){
                    isRecord=false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementoff,iv_newservce_agreement);
                }else {
                    isRecord=true;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementon,iv_newservce_agreement);
                }
                break;
            // Opens the agreement page from the resource host plus RECORDING.
            case R.id.tv_newservce_agreement:
                if (!SingleClick.isSingle()){
                    String url="https://resource.sample-app.example"+RECORDING;
                    WebActivity.open(mContext,"录音信息收集及隐私保护协议",url);
                }
                break;
            // Posts EventFinishStudio and closes this page before opening the studio page.
            case R.id.tv_newservce_studio:
                if (!SingleClick.isSingle()){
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
            // Leaves by tyep: 2 and 3 simply close this page; 5 and 6 first post EventHospital and
            // open the hospital page, and 5 also closes this page; 1, 4, 7, 8 and 9 open the
            // hospital page with the cached home city. Values not listed, such as the default 0,
            // do nothing.
            case R.id.tv_newservce_tab:
                if (!SingleClick.isSingle()&&result!=null){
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
            // Joins the URLs of both proof lists, then checks in order: time, address, patient,
            // required medical and consumable images, emoji in the remark, the recording
            // agreement, and patient verification. The first failure shows a toast or opens a
            // screen and returns; only a full pass reaches createOrder.
            case R.id.tv_appointmentnow:
                if (!SingleClick.isSingle()){
                    if (SpUtils.getLoginStatus()) {
                        images="";
                        // Placeholders are skipped. Two uploaded images a and b plus the
                        // placeholder give "a,b"; only the placeholder gives "".
                        if (list!=null&&list.size()!=0){
                            List<String> urlList=new ArrayList<>();
                            for(int p=0;p<list.size();p++){
                                if (!"0".equals(list.get(p).id)){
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
                        stuffImages="";
                        if (listc!=null&&listc.size()!=0){
                            List<String> urlList=new ArrayList<>();
                            for(int p=0;p<listc.size();p++){
                                if (!"0".equals(listc.get(p).id)){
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
                        // Both day and hour are needed; they are set by the time dialog, the slot
                        // list or the time result.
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
                        // Images are required only in the upload-now mode; in the later mode the
                        // string is cleared, so nothing uploaded is sent.
                        if (isProveUpload){
                            if (TextUtils.isEmpty(images)){
                                ToastUtils.showToast(getResources().getString(R.string.conofirmodernull));
                                return;
                            }
                        }else {
                            images="";
                        }
                        // Same rule for the consumable proof images.
                        if (isConsumableproveUpload){
                            if (TextUtils.isEmpty(stuffImages)){
                                ToastUtils.showToast(getResources().getString(R.string.stuffImagesnull));
                                return;
                            }
                        }else {
                            stuffImages="";
                        }
                        // Emoji in the remark block the order; the check uses the trimmed text,
                        // which is also what gets sent.
                        if (RexTest.containsEmoji(et_newservce_remark.getText().toString().trim())) {
                            ToastUtils.showToast("输入内容不能包含emoj表情!");
                            return;
                        }
                        // When recordType is 1 the agreement must be ticked.
                        if (result.recordType==1){
                            if (!isRecord){
                                ToastUtils.showToast("请先同意录音协议!");
                                return;
                            }
                        }
                        // Each required state must be 1 or 2 for the patient. With both required,
                        // a patient with NameState 1 and CatesState 0 fails, and the patient info
                        // screen opens instead of the order.
                        if (realNameState==1&&certificatesState==1){
                            if (!(NameState==1&&CatesState==1)&&!(NameState==1&&CatesState==2)&&!(NameState==2&&CatesState==1)
                                    &&!(NameState==2&&CatesState==2)&&!TextUtils.isEmpty(userGuestRelationId)){
                                IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState,0);
                                return;
                            }
                        }else if (realNameState==1&&certificatesState==0){
                            if (!(NameState==1)&&!(NameState==2)){
                                IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState,0);
                                return;
                            }
                        }else if (realNameState==0&&certificatesState==1){
                            if(!(CatesState==1)&&!(CatesState==2)){
                                IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState,0);
                                return;
                            }
                        }
                        // With both requirement flags 0, or values other than those checked, no
                        // verification check runs.
                        createOrder();
                    }else {
                        WebViewActivity.open(mContext,"");
                    }
                }

                break;
        }
    }

    /**
     * 获取协议链接
     */
    private void getProtocolToApp(String idString) {
        // Only a non-empty linkUrl replaces RECORDING; other result codes go to the subscriber's
        // default handling.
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
        // The service time is day and hour joined by a space with ":00" appended; it stays empty
        // if either part is missing.
        String time = "";
        DeviceUtils deviceUtils = new DeviceUtils(this);
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
            time = day + " " + hour + ":00";
        }
        // With no consumable the quantity is sent as 1, whatever the counter held.
        if(stuffId.equals("0")){
            stuffNumber = 1;
        }
        String hospital = "";
        // A hospital value is sent only when the hospital row is enabled; then an empty selection
        // is sent as "1", and otherwise the field is "".
        if(isWorkFormHospital == 1){
            hospital = !TextUtils.isEmpty(hospitalId) ? hospitalId : "1";
        }

        // The arguments are positional, so their order must match the API method; the remark is
        // sent trimmed, and the device model, SDK name and manufacturer come from DeviceUtils.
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
                        // On success the payment screen opens with the new order's id and number,
                        // and this page closes so Back does not return to the filled form.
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
        // showReminderType 1 shows the notice as a scrolling title with a duration of 18000; any
        // other value hides the notice bar.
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
        // Stores the pk for createOrder; on failure it stays "".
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
        // Loads bookable slots into the horizontal list. Each row shows a night icon, a today or
        // tomorrow label or its date, and its part; tapping a row sets day and hour and redraws
        // the list so the highlight follows.
        IApiWrapper.getApiService().previewUserTimetable(workId, workCategoryId, wgpGoodsId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PreviewUserTimetableModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PreviewUserTimetableModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            // nedNow is the last slot's timestamp; the time result in
                            // onActivityResult compares picked times against it.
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

                                    // Labels compare formatted dates, not raw millis; tomorrow is
                                    // server time plus 24*60*60*1000 = 86,400,000 ms.
                                    if (CodeUtils.formatDate(data.timestamp).equals(CodeUtils.formatDate(now))) {
                                        holder.setText(R.id.tv_newservce_day, "今天");
                                    } else if (CodeUtils.formatDate(data.timestamp).equals(CodeUtils.formatDate(now + 24 * 60 * 60 * 1000))) {
                                        holder.setText(R.id.tv_newservce_day, "明天");
                                    } else {
                                        holder.setText(R.id.tv_newservce_day, CodeUtils.formatDateMDs(data.timestamp));
                                    }
                                    holder.setText(R.id.tv_newservce_hour, data.part);
                                    // Highlighting starts only once a day is chosen. The matching
                                    // row also calls getGoodsConfirm from inside convert, so every
                                    // rebind of that row sends a confirm request and updates the
                                    // night fee labels.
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
                                    // A tap only stores the slot and calls notifyDataSetChanged;
                                    // the confirm request and night fee labels follow from the
                                    // matching row's rebind.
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
                            // Scrolls to the slot matching the current day and hour; when several
                            // match, the last one wins.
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
        // Stores the requirement flags before loading the default address and patient, because
        // getEditGuestInfo reads realNameState and certificatesState to choose its verification
        // prompt.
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
        // Fills the share fields. The page link appends goodsId, the CheckMD5 sign, workId, wcid,
        // the current user as both appointUserId and code, the cached city and studioId.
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
        // Returns "" when not logged in, which leaves the share link's sign parameter empty.
        String value = "";
        if (!SpUtils.getLoginStatus()) {

            return value;
        }
        // Sign = MD5 of (last 6 characters of MD5(userId) followed by first 6 of MD5(phone)). It
        // depends on the phone and user id cached in SpUtils.
        String phone = SpUtils.getUserPhone();
        byte[] button = phone.getBytes();
        String readMabile = MD5Utils.getMessageDigest(button);
        String phone6 = readMabile.substring(0, 6);

        String userid = SpUtils.getUserID();
        byte[] button2 = userid.getBytes();
        String useridMd = MD5Utils.getMessageDigest(button2);
        // substring(length - 6, length) takes the last six characters of the user id digest.
        String useridMd6 = useridMd.substring(useridMd.length() - 6, useridMd.length());

        String str = useridMd6 + phone6;

        byte[] button3 = str.getBytes();
        String sign = MD5Utils.getMessageDigest(button3);
        return sign;
    }

    /**
     * Loads the goods after the city check passes. It stores the payload and ids, starts the
     * hospital-row, tracking, real-name and share requests, picks the default package and loads
     * its price tiers, checks label suitability, fills the nurse section, selects the default
     * consumable and sets the proof requirement. Code "107" shows the server message, and
     * confirming it posts EventMainPage(0) and closes the page through sendPayResult.
     */
    private void getGoodsDetail() {
        IApiWrapper.getApiService()
                .getGoodsDetail(wgpGoodsId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "2",
                        workCategoryId, appointUserId, defineGoodsId, studioId)
                .compose(new DefaultTransformer<BaseModel<GoodsDetailModel>>())

                .subscribe(new LoadingSubscriber<BaseModel<GoodsDetailModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<GoodsDetailModel> model) {
                        if (model.resultcode.equals("1")) {
                            listprice = model.result.packagesList;
                            result = model.result;
                            // Ids from the response replace the intent values, so every request
                            // started below uses the server's ids.
                            workCategoryId = model.result.workCategoryId;
                            wgpGoodsId = model.result.wgpId;
                            userLabelList = model.result.userLabelList;
                            workId = model.result.workId;

                            // Started before the rest of this handler runs, but its result only
                            // touches the hospital row and isWorkFormHospital.
                            getWorkFormHospital();

                            Map<String, Object> map = new HashMap<>();
                            map.put("workId", workId);
                            map.put("workRoomId", studioId);
                            map.put("serviceId", wgpGoodsId);
                            map.put("categoryId", workCategoryId);
                            behaviorUtils.behavior("service_detail", map);

                            // Starts the chain that loads the default address and patient, which
                            // then triggers the coupon and confirm requests.
                            getWorkRealNameDto();

                            serviceShare(wgpGoodsId, workCategoryId);

                            // With recordType 1 the agreement row shows and the tick starts
                            // cleared.
                            recordType = model.result.recordType;
                            if (recordType == 1) {
                                isRecord = false;
                                ll_newservice_agreement.setVisibility(View.VISIBLE);
                            } else {
                                ll_newservice_agreement.setVisibility(View.GONE);
                            }


                            // For each package marked isDefault, packagesId is set and its price
                            // tiers are requested; setServiceUI runs only after those tiers
                            // arrive.
                            if (model.result.packagesList != null && model.result.packagesList.size() != 0) {
                                for (int i = 0; i < model.result.packagesList.size(); i++) {
                                    if (model.result.packagesList.get(i).isDefault == 1) {
                                        packagesId = model.result.packagesList.get(i).packagesId;

                                        getPricePartGrading(model.result.packagesList.get(i), model.result.packagesList);

                                        // A package with labels suits the user only if some user
                                        // label has the same labelId as one of them. Example:
                                        // package labels A and B with user label B match. No user
                                        // labels, or no match, hide the spec section and show a
                                        // go-back dialog.
                                        if (model.result.packagesList.get(i).packageLabelList != null && model.result.packagesList.get(i).packageLabelList.size() != 0) {
                                            if (userLabelList != null && userLabelList.size() != 0) {
                                                Label = true;
                                                ll_newallservice_specification.setVisibility(View.VISIBLE);

                                                // The double loop only sets isContain; it does not
                                                // stop at the first match.
                                                boolean isContain = false;
                                                for (int j = 0; j < model.result.packagesList.get(i).packageLabelList.size(); j++) {
                                                    for (int k = 0; k < userLabelList.size(); k++) {
                                                        if (userLabelList.get(k).labelId != null && userLabelList.get(k).labelId.equals(model.result.packagesList.get(i).packageLabelList.get(j).labelId)) {
                                                            isContain = true;
                                                        }
                                                    }
                                                }

                                                if (isContain) {
                                                    ll_newallservice_specification.setVisibility(View.VISIBLE);
                                                    Label = true;
                                                } else {
                                                    ll_newallservice_specification.setVisibility(View.GONE);
                                                    Label = false;
                                                    // Going back finishes directly for tyep 2 and 3;
                                                    // other entries open the hospital page with the
                                                    // cached city and then finish.
                                                    mDialogComment = new DialogConfirm("该服务暂无适合您的套餐，您可继续浏览其他服务。", "返回", new DialogConfirm.DialogCommentInterfaca() {
                                                        @Override
                                                        public void onConfirmListener() {
                                                            if (tyep == 2) {
                                                                finish();
                                                            } else if (tyep == 3) {
                                                                finish();
                                                            } else {
                                                                NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                                finish();
                                                            }
                                                            mDialogComment.dismiss();
                                                        }
                                                    });
                                                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                                }

                                            } else {
                                                ll_newallservice_specification.setVisibility(View.GONE);
                                                Label = false;
                                                mDialogComment = new DialogConfirm("该服务暂无适合您的套餐，您可继续浏览其他服务。", "返回", new DialogConfirm.DialogCommentInterfaca() {
                                                    @Override
                                                    public void onConfirmListener() {
                                                        if (tyep == 2) {
                                                            finish();
                                                        } else if (tyep == 3) {
                                                            finish();
                                                        } else {
                                                            NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                            finish();
                                                        }
                                                        mDialogComment.dismiss();
                                                    }
                                                });
                                                mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                            }
                                        } else {
                                            ll_newallservice_specification.setVisibility(View.VISIBLE);
                                            Label = true;

                                        }
                                    }
                                }
                            }

                            // Type "1" shows the share banner; any other type fills the nurse
                            // bubble with avatar, name, workplace and department.
                            if (model.result.workNurseInfo != null) {
                                workNurseInfotype = model.result.workNurseInfo.type;
                                if (model.result.workNurseInfo.type.equals("1")) {
                                    ll_newservce_shareone2.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.workId)) {
                                        // When the nurse's workId equals "132" the work name is
                                        // shown, otherwise the branch name.
                                        if (model.result.workNurseInfo.workId.equals("132")) {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workName)) {
                                                tv_newservce_workname.setText("您正在通过护士分享的服务下单，将由" + model.result.workNurseInfo.workName + "为您提供护理服务");
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workBranchName)) {
                                                tv_newservce_workname.setText("您正在通过护士分享的服务下单，将由" + model.result.workNurseInfo.workBranchName + "为您提供护理服务");
                                            }
                                        }
                                    }
                                } else {
                                    ll_newservce_shareone1.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.nurseImage)) {
                                        GlideUtils.loadAvatar(mContext, model.result.workNurseInfo.nurseImage, iv_newservce_shareone);
                                        GlideUtils.loadAvatar(mContext, model.result.workNurseInfo.nurseImage, iv_newservce_dialogshareone_icon);
                                    }
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.nurseName)) {
                                        tv__newservce_dialogshareone_name.setText(model.result.workNurseInfo.nurseName);
                                        nurseName = model.result.workNurseInfo.nurseName;
                                    }
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.workId)) {
                                        if (model.result.workNurseInfo.workId.equals("132")) {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workName)) {
                                                tv_newservce_dialogshareone_workname.setText(model.result.workNurseInfo.workName);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(model.result.workNurseInfo.workBranchName)) {
                                                tv_newservce_dialogshareone_workname.setText(model.result.workNurseInfo.workBranchName);
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(model.result.workNurseInfo.workDepartmentName)) {
                                        tv_newservce_dialogshareone_workDepartmentName.setText(model.result.workNurseInfo.workDepartmentName);
                                    }

                                    // Type "2" hides both the workplace row and the extra text,
                                    // "3" only the text, and "5" only the workplace row.
                                    if (model.result.workNurseInfo.type.equals("2")) {
                                        ll_newservce_dialogshareone_work.setVisibility(View.GONE);
                                        tv_newservce_dialogshareone_beyond.setVisibility(View.GONE);
                                    } else if (model.result.workNurseInfo.type.equals("3")) {
                                        tv_newservce_dialogshareone_beyond.setVisibility(View.GONE);
                                    } else if (model.result.workNurseInfo.type.equals("5")) {
                                        ll_newservce_dialogshareone_work.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // Each consumable marked isDefault sets stuffId and redraws the chips;
                            // the consumables of the default package may replace this list later
                            // through getStuffDetailsList.
                            if (model.result.stuffDetailsList != null && model.result.stuffDetailsList.size() != 0) {
                                stuffDetailsList = model.result.stuffDetailsList;
                                for (int i = 0; i < model.result.stuffDetailsList.size(); i++) {
                                    if (model.result.stuffDetailsList.get(i).isDefault == 1) {
                                        stuffId = model.result.stuffDetailsList.get(i).id;
                                        setStuff(model.result.stuffDetailsList);
                                    }
                                }
                            }
                            // doctorProve 1 requires medical proof and shows its section, 0 hides
                            // it; any other value leaves the current state.
                            isDoctorProve = result.doctorProve;
                            if (model.result.doctorProve == 1) {
                                isProveUpload = true;
                                ll_newservice_prove.setVisibility(View.VISIBLE);
                                recy_newservice_prove.setVisibility(View.VISIBLE);
                            } else if (model.result.doctorProve == 0) {
                                isProveUpload = false;
                                ll_newservice_prove.setVisibility(View.GONE);
                                recy_newservice_prove.setVisibility(View.GONE);
                            }
                        } else if (model.resultcode.equals("107")) {
                            DialogNullService mDialogNullService = new DialogNullService(model.msg, new DialogNullService.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    EventBus.getDefault().post(new EventMainPage(0));
                                    sendPayResult();
                                }
                            });
                            mDialogNullService.showDialog(getSupportFragmentManager(), "dialogNullService");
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

    // 获取指点护理院
    private void getWorkFormHospital() {
        // This response carries resultcode and an int result itself; it is compared with
        // IApiConstant.SUCCESS_CODES. Only result 1 shows the hospital row, and other codes leave
        // the current state.
        IApiWrapper.getApiService()
                .getWorkFormHospital(workId)
                .compose(new DefaultTransformer<WorkFormHospitalModel>())
                .subscribe(new LoadingSubscriber<WorkFormHospitalModel>(mContext, false) {
                    @Override
                    public void onNext(WorkFormHospitalModel model) {
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            isWorkFormHospital = model.result;
                            if (model.result == 1) {
                                ll_newservice_appointedhospital.setVisibility(View.VISIBLE);
                                v_newservice_appointedhospital.setVisibility(View.VISIBLE);
                            } else {
                                ll_newservice_appointedhospital.setVisibility(View.GONE);
                                v_newservice_appointedhospital.setVisibility(View.GONE);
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
     * Asks the server for the best coupon for the current package, count, patient and any chosen
     * voucher, then updates voucherId and the coupon label by businessCode. It always ends in
     * selectPrice(true), even on error, so the price and confirm data follow the coupon.
     */
    private void getBestCouponsAmount() {
        IApiWrapper.getApiService()
                .getBestCouponsAmount(voucherId, workId, packagesId, "" + PackagesNumber, guestId)
                .compose(new DefaultTransformer<BaseModel<BestCouponsAmountModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<BestCouponsAmountModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<BestCouponsAmountModel> model) {
                        if (model.resultcode.equals("1")) {
                            businessCode = model.result.businessCode;
                            // Code 1 with no couponsInfoDto leaves both voucherId and the label
                            // unchanged.
                            if (model.result.businessCode == 1) {
                                if (model.result.couponsInfoDto != null) {
                                    voucherId = model.result.couponsInfoDto.couponsId;
                                    String amount = CodeUtils.formatAmount(model.result.couponsInfoDto.couponsAmount);
                                    if (amount.indexOf(".") != -1) {
                                        String amountlist[] = amount.split("\\.");
                                        if (amountlist != null && amountlist.length != 0) {
                                            tv_newservce_couponprice.setText("-¥" + amountlist[0] + "." + amountlist[1]);
                                        }
                                    } else {
                                        tv_newservce_couponprice.setText("-¥" + amount + ".00");
                                    }

                                    tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.colorFE3824));
                                }
                            } else if (model.result.businessCode == 2) {
                                voucherId = "";
                                tv_newservce_couponprice.setText("有可领取优惠券");
                                tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            } else if (model.result.businessCode == 3) {
                                voucherId = "";
                                tv_newservce_couponprice.setText("暂无可用优惠券");
                                tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            } else if (model.result.businessCode == 4) {
                                // Code 4 stores "-1" as the opt-out marker; getGoodsConfirm then
                                // sends useCoupons "2".
                                voucherId = "-1";
                                tv_newservce_couponprice.setText("不使用优惠券");
                                tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            }
                        } else {
                            // When the server reports that the coupon's usage limit is reached,
                            // the voucher is cleared and the lookup runs again without it; other
                            // failure messages are not shown here.
                            if (model.msg.equals("该优惠券使用次数已达限制")) {
                                voucherId = "";
                                getBestCouponsAmount();
                            }

                        }
                        // Reached on every success-path response, after the voucher has been
                        // settled.
                        selectPrice(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        selectPrice(true);
                    }
                });
    }

    /**
     * Requests the server price breakdown for the current selection and writes each part into the
     * settlement panel and the pay price at the bottom. It returns without a request once the
     * activity is finishing.
     */
    private void getGoodsConfirm() {
        String serviceTime = null;
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
            serviceTime = day + " " + hour + ":00";
        } else {
            serviceTime = "";
        }
        // Empty or "-1" means no coupon: useCoupons becomes "2" and voucherId is cleared, so the
        // shared field loses the "-1" opt-out from here on.
        if (!TextUtils.isEmpty(voucherId) && !voucherId.equals("-1")) {
            useCoupons = "1";
        } else {
            useCoupons = "2";
            voucherId = "";
        }
        // Requests that arrive after finish() are dropped here.
        if (isFinishing()) {
            return;
        }
        // The arguments are positional; the fixed id string and constants are sent as they are,
        // and serviceTime is "" until a time is chosen.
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
                        if (t.resultcode.equals("1")) {
                            // Each amount below goes through formatAmount and is printed as
                            // integer and decimal parts, with ".00" added when there is no dot.
                            tv_detail_pricetitle.setText("服务费X" + t.result.packagesNum);
                            String packagesAmount = CodeUtils.formatAmount(t.result.packagesTotalPrice);
                            if (packagesAmount.indexOf(".") != -1) {
                                String[] arr = packagesAmount.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_detail_priceprice.setText("¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_priceprice.setText("¥" + packagesAmount + ".00");
                            }

                            // A consumable id of "0" in the response shows a count of 0 instead of
                            // stuffNum.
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
                            // Shows the distance in km and the number of visits.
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
                            // A zero night price shows a count of 0; otherwise the count is the
                            // number of visits.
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

                            // The coupon amount is shown as a negative value.
                            String voucherUsePrice = CodeUtils.formatAmount(t.result.voucherUsePrice);
                            if (voucherUsePrice.indexOf(".") != -1) {
                                String[] arr = voucherUsePrice.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_detail_couponamoun.setText("-¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_detail_couponamoun.setText("-¥" + voucherUsePrice + ".00");
                            }
                            // The pay price is split across two views: "123.45" shows as "123."
                            // and "45", and "123" as "123" and ".00".
                            String payPrice = CodeUtils.formatAmount(t.result.payPrice);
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
     * Redraws the consumable chips and highlights the one whose id equals stuffId. For that chip
     * it refreshes the coupon, quantity row, price and proof sections; tapping another chip sets
     * stuffId and calls this method again with the same list.
     */
    private void setStuff(List<GoodsDetailModel.StuffDetailsListbean> list) {
        // A list holding only "0" means the package has no consumables, so the whole section is
        // hidden and no consumable proof is required.
        if (list.size() == 1 && list.get(0).id.equals("0")) {
            v_newallservice_stuff.setVisibility(View.GONE);
            ll_newallservice_stuff.setVisibility(View.GONE);
            isConsumableproveUpload = false;
        } else {
            v_newallservice_stuff.setVisibility(View.VISIBLE);
            ll_newallservice_stuff.setVisibility(View.VISIBLE);
        }
        fl_newservice_stuff.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final View flView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
            final TextView tvItem = (TextView) flView.findViewById(R.id.tv_item_search_hot);
            tvItem.setText(list.get(i).name);

            // The matching chip triggers both a coupon lookup and selectStuffPrice(true), and each
            // of them leads to a confirm request.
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
                // Choosing "0" while real options exist requires consumable proof; with only "0",
                // or with a real consumable chosen, no consumable proof is required.
                if (list.get(i).id.equals("0")) {
                    if (list.size() ==
                            1) {
                        isConsumableproveUpload =
                                false;
                    } else {
                        isConsumableproveUpload =
                                true;
                    }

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
                // Proof sections follow isDoctorProve and the chosen id: with no medical proof and
                // a real consumable everything is hidden; "0" among several options shows only the
                // consumable proof part; with medical proof required, that part shows, plus the
                // consumable part when "0" is chosen among several options.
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
            // The index is copied into a final local so the click listener can read the tapped
            // option.
            final int finalI = i;
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chip that is already selected does nothing.
                    if (!stuffId.equals(list.get(finalI).id)) {
                        stuffId = list.get(finalI).id;
                        setStuff(list);
                    }

                }
            });
        }

    }

    /**
     * Fills the subtitle when present, loads the HTML detail, shows the per-visit time, e.g.
     * serviceTime 60 with unit "min" reads "60min/次", and draws the package chips.
     */
    private void setServiceUI(GoodsDetailModel.PackagesListbean b, List<GoodsDetailModel.PackagesListbean> list) {
        if (!TextUtils.isEmpty(b.subTitle)) {
            tv_newallservice_subtitle.setText(b.subTitle);
        }
        setGoods(b.detail);
        // serviceTime and unit are concatenated as they come, with no separator.
        tv_newservice_servicetimer.setText(b.serviceTime + b.unit + "/次");
        getPackages(list);

    }

    /**
     * Draws one chip per package and highlights the one matching packagesId. For it, the package's
     * number becomes the consumable multiplier, stuffNumber is set to PackagesNumber * number, the
     * price is shown without a confirm, and that package's consumables are reloaded.
     */
    private void getPackages(final List<GoodsDetailModel.PackagesListbean> flist) {

        fl_newservice_packages.removeAllViews();
        int size = flist.size();
        for (int i = 0; i < size; i++) {
            final View flView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, null);
            final TextView tvItem = (TextView) flView.findViewById(R.id.tv_item_search_hot);
            tvItem.setText(flist.get(i).title);


            if (flist.get(i).packagesId.equals(packagesId)) {
                // The local number hides the field of the same name; this.number is the field, so
                // the cap uses the selected package's value.
                int number = flist.get(i).number;
                this.number = number;
                stuffNumber = PackagesNumber * number;
                tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_107c5aa4));
                tvItem.setTextColor(mContext.getResources().getColor(R.color.color9B70C2));
                tvItem.getPaint().setFakeBoldText(true);
                // No confirm here; it follows once the consumables and coupon are loaded.
                selectPrice(false);
                getStuffDetailsList();
            } else {
                tvItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_f5f5f5));
                tvItem.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tvItem.getPaint().setFakeBoldText(false);
            }

            fl_newservice_packages.addView(flView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final int finalI = i;
            // Tapping another package resets the count to 1 and reloads price tiers; their
            // response redraws this whole section through setServiceUI.
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /**
     * Loads the consumables of the current package. An empty or missing list keeps the previous
     * options and stuffId.
     */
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
                            // Returning here skips setStuff, so the chips shown before stay.
                            if (t.result.stuffList == null || t.result.stuffList.size() == 0) {
                                return;
                            }
                            stuffDetailsList = t.result.stuffList;

                            int size = t.result.stuffList.size();
                            // When several entries are marked isDefault, the last one wins.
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

    /**
     * Loads price tiers for packagesId rather than for b's own id, so callers set packagesId
     * first. The UI is built only after the tiers arrive, so selectPrice can find the tier for the
     * count.
     */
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
                            // Tiers are stored before setServiceUI, because it reaches
                            // selectPrice, which reads basemodel.
                            basemodel = t.result;
                            setServiceUI(b, list);
                        } else {
                            super.onNext(t);
                        }
                    }
                });
    }

    /**
     * 更新耗材数量相关的UI
     */
    private void selectStuffPrice(boolean isSure) {
        // With stuffId empty only the quantity label changes; no icons and no confirm request.
        tv_newservice_stuffsum.setText("" + stuffNumber);
        if (!TextUtils.isEmpty(stuffId)) {
            if (stuffId.equals("0")) {
                GlideUtils.loadImage(mContext, R.drawable.iv_newservice_nominus, iv_newservice_stuffsubtract);
                GlideUtils.loadImage(mContext, R.drawable.iv_newservice_noadd, iv_newservice_stuffplus);
            } else {
                // "0" greys out both buttons; a quantity of 1 greys out minus and 30 greys out
                // plus. The icons do not show the PackagesNumber * number cap.
                if (stuffNumber == 1) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_nominus, iv_newservice_stuffsubtract);
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesadd, iv_newservice_stuffplus);
                } else if (stuffNumber == 30) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesminus, iv_newservice_stuffsubtract);
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_noadd, iv_newservice_stuffplus);
                } else {
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesminus, iv_newservice_stuffsubtract);
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservice_yesadd, iv_newservice_stuffplus);
                }
            }
            //请求确认接口
            if (isSure) {
                getGoodsConfirm();
            }
        }
    }

    /**
     * 选择套餐价格
     */
    private void selectPrice(boolean isSure) {
        // Shows the count and sets the button icons: 1 greys out minus, 30 greys out plus.
        tv_newservice_packagessum.setText("" + PackagesNumber);

        if (PackagesNumber == 1) {
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_nominus, iv_newservice_packagessubtract);
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesadd, iv_newservice_packagesplus);
        } else if (PackagesNumber == 30) {
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesminus, iv_newservice_packagessubtract);
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_noadd, iv_newservice_packagesplus);
        } else {
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesminus, iv_newservice_packagessubtract);
            GlideUtils.loadImage(MyApplication.mContext, R.drawable.iv_newservice_yesadd, iv_newservice_packagesplus);
        }

        // Picks the tier whose number equals PackagesNumber. If formatAmount gives "199.5", the
        // labels read "199." and "5"; without a matching tier the previous price stays.
        if (basemodel != null && basemodel.setMealPriceList.size() != 0) {
            for (int i = 0; i < basemodel.setMealPriceList.size(); i++) {
                if (basemodel.setMealPriceList.get(i).number == PackagesNumber) {
                    String price = CodeUtils.formatAmount(basemodel.setMealPriceList.get(i).nowPrice);
                    if (price.indexOf(".") != -1) {
                        String[] split = price.split("\\.");
                        if (split != null && split.length != 0) {
                            tv_newservice_priceinteger.setText(split[0] + ".");
                            tv_newservice_pricedecimals.setText(split[1]);
                        }
                    } else {
                        tv_newservice_priceinteger.setText(price);
                        tv_newservice_pricedecimals.setText(".00");
                    }

                    String oldprice = CodeUtils.formatAmount(basemodel.setMealPriceList.get(i).oldPrice);
                    if (oldprice.indexOf(".") != -1) {
                        String[] split = oldprice.split("\\.");
                        if (split != null && split.length != 0) {
                            tv_newservice_oldprice.setText("¥ " + split[0] + "." + split[1]);
                        }
                    } else {
                        tv_newservice_oldprice.setText("¥ " + oldprice + ".00");
                    }
                    // Adds the strike-through flag to the old price while keeping its other paint
                    // flags.
                    tv_newservice_oldprice.setPaintFlags(tv_newservice_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
        //请求确认接口
        if (isSure) {
            getGoodsConfirm();
        }
    }

    /**
     * Enables JavaScript and overview scaling for the detail HTML, turns zoom controls off and
     * allows mixed content before loading. An empty string leaves the WebView as it was.
     */
    private void setGoods(String goods) {
        WebSettings webSettings = wv_newservice_detail.getSettings();//获取WebSettings对象
        webSettings.setJavaScriptEnabled(true);
//将自适应屏幕的属性置为true
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
//告诉WebView启用图片加载功能
        webSettings.setLoadsImagesAutomatically(true);
//提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        // Paragraphs get zero padding and margin, and empty style attributes become display:block.
        if (!TextUtils.isEmpty(goods)) {
            String str = goods.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">")
                    .replaceAll("style=\"\"", "style=\"display:block;\"");
            wv_newservice_detail.getSettings().setBlockNetworkImage(false);
            wv_newservice_detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // The content is loaded from a string with an about:blank base, so relative links in
            // it have no real base.
            wv_newservice_detail.loadDataWithBaseURL("about:blank", getHtmlData(str), "text/html", "utf-8", null);
        }
    }

    /**
     * Wraps the body with a viewport meta tag and CSS that keeps images within the page width and
     * sets 14px dark text.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style></head>";
        return "<html !DOCTYPE>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * 上传文件
     *
     * @param uri      图片路径
     * @param size     本次上传的图片数量
     * @param maxvalue 0 就医证明，1 耗材证明
     */
    private void uploadPic(String uri, final int size, final int maxvalue) {
        // The folder path contains DOCTOR_PROVE and the proof kind, so all images of one visit
        // land under the same order path.
        String puthpath = "";
        if (maxvalue == 0) {
            puthpath = "/consumer/order" + DOCTOR_PROVE + "/doctor-prove";
        } else {
            puthpath = "/consumer/order" + DOCTOR_PROVE + "/consumable-prove";
        }
        ToastUtils.showToast("正在上传，请稍等");
        // Sets the listener on the object from UploadUtils.getInstance each time, then uploads.
        // Every callback, success or failure, increments u, and the last one of a batch (u ==
        // size) rebuilds the list.
        UploadUtils.getInstance(NewServiceDetailActivity.this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean headelModel) {
                // onActivityResult resets u to 0 before each batch, so a batch of 3 finishes when
                // u reaches 3.
                u++;
                if (u == size) {
                    ToastUtils.showToast("上传成功");
                }
                // Removes the placeholder before appending the new image, so real images stay in
                // front. Example: 2 images plus 3 uploads show 5/8 and leave maxNump 3 with a new
                // placeholder.
                if (maxvalue == 0) {
                    if (list != null && list.size() != 0) {
                        int currentposition = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equals("0")) {
                                currentposition = i;
                            }
                        }
                        if (currentposition != -1) {
                            list.remove(currentposition);
                        }
                    }
                    ImageModel model = new ImageModel();
                    model.id = headelModel.resourceId;
                    model.annexName = headelModel.primitiveName;
                    model.annexUrl = headelModel.url; //原图
                    model.annexMinUrl = headelModel.thumbnail; // 小图
                    list.add(model);
                    //图片上传成功最后添加
                    if (u == size) {
                        // The quota is computed before the placeholder is added back, so it counts
                        // only real images.
                        maxNump = max - list.size();
                        tv_newservice_provetitle.setText("就医证明（" + list.size() + "/" + 8 + ")");
                        if (list != null && list.size() != 8) {
                            ImageModel emptymodel = new ImageModel();
                            emptymodel.id = "0";
                            emptymodel.annexName = "";
                            emptymodel.annexUrl = "";
                            emptymodel.annexMinUrl = "";
                            list.add(list.size(), emptymodel);
                        }
                        setDoctorProve(list);
                    }
                } else if (maxvalue == 1) {
                    // Same steps for the consumable proof list.
                    if (listc != null && listc.size() != 0) {
                        int currentposition = -1;
                        for (int i = 0; i < listc.size(); i++) {
                            if (listc.get(i).id.equals("0")) {
                                currentposition = i;
                            }
                        }
                        if (currentposition != -1) {
                            listc.remove(currentposition);
                        }
                    }
                    ImageModel model = new ImageModel();
                    model.id = headelModel.resourceId;
                    model.annexName = headelModel.primitiveName;
                    model.annexUrl = headelModel.url;
                    model.annexMinUrl = headelModel.thumbnail;
                    listc.add(model);
                    //图片上传成功最后添加
                    if (u == size) {
                        maxNumc = max - listc.size();
                        tv_newservice_consumableprovetitle.setText("耗材购买证明（" + listc.size() + "/" + 8 + ")");
                        if (listc != null && listc.size() != 8) {
                            ImageModel emptymodel = new ImageModel();
                            emptymodel.id = "0";
                            emptymodel.annexName = "";
                            emptymodel.annexUrl = "";
                            emptymodel.annexMinUrl = "";
                            listc.add(listc.size(), emptymodel);
                        }
                        setConsumableprove(listc);
                    }
                }
            }

            @Override
            public void onError(Throwable exception) {
                // A failure still counts toward the batch. If the last callback is a failure,
                // every placeholder is removed, one is added back when under 8, and the list is
                // rebound.
                u++;
                ToastUtils.showToast("上传失败");
                if (u == size) {
                    // target refers to the same list object as list or listc, so removals apply to
                    // the field.
                    List<ImageModel> target = maxvalue == 0 ? list : listc;
                    for (int i = target.size() - 1; i >= 0; i--) {
                        if (target.get(i).id.equals("0")) {
                            target.remove(i);
                        }
                    }
                    if (maxvalue == 0) {
                        maxNump = max - list.size();
                        tv_newservice_provetitle.setText("就医证明（" + list.size() + "/" + 8 + ")");
                    } else {
                        maxNumc = max - listc.size();
                        tv_newservice_consumableprovetitle.setText("耗材购买证明（" + listc.size() + "/" + 8 + ")");
                    }
                    // Exactly one placeholder ends the list while it holds fewer than 8 items.
                    if (target.size() != 8) {
                        ImageModel emptymodel = new ImageModel();
                        emptymodel.id = "0";
                        emptymodel.annexName = "";
                        emptymodel.annexUrl = "";
                        emptymodel.annexMinUrl = "";
                        target.add(target.size(), emptymodel);
                    }
                    if (maxvalue == 0) {
                        setDoctorProve(list);
                    } else {
                        setConsumableprove(listc);
                    }
                }
            }
        }).uploadImg(uri, "doctorprove", "1", puthpath);
    }

    /**
     * 就医证明
     */
    private void setDoctorProve(List<ImageModel> list) {
        // Binds the medical proof images with a new adapter on each call, then scrolls to the last
        // item, where the placeholder sits.
        CommonAdapter recyclerAdapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_doctor_prove, list) {
            @Override
            protected void convert(ViewHolder viewHolder, ImageModel item, int position) {
                RoundImageView img = viewHolder.getView(R.id.iv_item_doctorprove);
                img.setRectAdius(16.0f);
                // The placeholder shows the add image and hides delete; real images show their
                // thumbnail.
                if (item.id.equals("0")) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_doctorprove, img);
                    viewHolder.setVisible(R.id.iv_doctorprove_deletes, false);
                } else {
                    GlideUtils.loadImage(mContext, item.annexMinUrl, img);
                    viewHolder.setVisible(R.id.iv_doctorprove_deletes, true);
                }
                // Tapping the placeholder sets mType 0 and opens the picture dialog; tapping an
                // image opens the browser on all real URLs at the tapped position.
                viewHolder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            if (item.id.equals("0")) {
                                mType = 0;
                                showDialog(mContext, 1);
                            } else {
                                // The browser position is the adapter position; real images come
                                // before the placeholder, so the two match.
                                List<String> list1 = new ArrayList<>();
                                if (list != null && list.size() != 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (!list.get(i).id.equals("0")) {
                                            list1.add(list.get(i).annexUrl);
                                        }
                                    }
                                }
                                BrowsePicDialog dialog = new BrowsePicDialog(mContext, list1, position);
                                dialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                            }
                        } else {
                            WebViewActivity.open(mContext, "");
                        }
                    }
                });

                //删除按钮
                viewHolder.setOnClickListener(R.id.iv_doctorprove_deletes, new View.OnClickListener() {
                    // Delete removes the image and any placeholder, recomputes the quota and
                    // counter, adds one placeholder back when under 8, then rebinds.
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            // Removal is by object, so it removes exactly the bound item.
                            list.remove(item);
                            if (list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).id.equals("0")) {
                                        list.remove(list.get(i));
                                    }
                                }
                            }
                            maxNump = max - list.size();
                            tv_newservice_provetitle.setText("就医证明（" + list.size() + "/" + 8 + ")");
                            if (list != null && list.size() != 8) {
                                ImageModel emptymodel = new ImageModel();
                                emptymodel.id = "0";
                                emptymodel.annexName = "";
                                emptymodel.annexUrl = "";
                                emptymodel.annexMinUrl = "";
                                list.add(list.size(), emptymodel);
                            }
                            setDoctorProve(list);
                        } else {
                            WebViewActivity.open(mContext, "");
                        }
                    }
                });
            }
        };
        recy_newservice_prove.setAdapter(recyclerAdapter);
        // The list always has at least the placeholder after a rebuild, so the scroll usually
        // targets its last item.
        if (list.size() != 0) {
            recy_newservice_prove.smoothScrollToPosition(list.size() - 1);
        } else {
            recy_newservice_prove.smoothScrollToPosition(0);
        }
    }

    /**
     * 耗材证明
     */
    private void setConsumableprove(List<ImageModel> listc) {
        // Same binding as setDoctorProve for consumable proof: placeholder taps set mType 1 and
        // open the dialog in variant 2, and deletes maintain listc and maxNumc.
        CommonAdapter recyclerAdapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_doctor_prove, listc) {
            @Override
            protected void convert(ViewHolder viewHolder, ImageModel item, int position) {
                RoundImageView img = viewHolder.getView(R.id.iv_item_doctorprove);
                img.setRectAdius(16.0f);
                if (item.id.equals("0")) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_doctorprove, img);
                    viewHolder.setVisible(R.id.iv_doctorprove_deletes, false);
                } else {
                    GlideUtils.loadImage(mContext, item.annexMinUrl, img);
                    viewHolder.setVisible(R.id.iv_doctorprove_deletes, true);
                }
                viewHolder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            if (item.id.equals("0")) {
                                // mType must be set here, because the picker and camera results
                                // read it to choose the target list.
                                mType = 1;
                                showDialog(mContext, 2);
                            } else {
                                List<String> list = new ArrayList<>();
                                if (listc != null && listc.size() != 0) {
                                    for (int i = 0; i < listc.size(); i++) {
                                        if (!listc.get(i).id.equals("0")) {
                                            list.add(listc.get(i).annexUrl);
                                        }
                                    }
                                }
                                BrowsePicDialog dialog = new BrowsePicDialog(mContext, list, position);
                                dialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                            }
                        } else {
                            WebViewActivity.open(mContext, "");
                        }
                    }
                });

                //删除按钮
                viewHolder.setOnClickListener(R.id.iv_doctorprove_deletes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {

                            listc.remove(item);
                            if (listc.size() != 0) {
                                for (int i = 0; i < listc.size(); i++) {
                                    if (listc.get(i).id.equals("0")) {
                                        listc.remove(listc.get(i));
                                    }
                                }
                            }
                            maxNumc = max - listc.size();
                            tv_newservice_consumableprovetitle.setText("耗材购买证明（" + listc.size() + "/" + 8 + ")");
                            if (listc != null && listc.size() != 8) {
                                ImageModel emptymodel = new ImageModel();
                                emptymodel.id = "0";
                                emptymodel.annexName = "";
                                emptymodel.annexUrl = "";
                                emptymodel.annexMinUrl = "";
                                listc.add(listc.size(), emptymodel);
                            }
                            setConsumableprove(listc);
                        } else {
                            WebViewActivity.open(mContext, "");
                        }
                    }
                });
            }
        };
        recy_newservice_consumableprove.setAdapter(recyclerAdapter);
        if (listc.size() != 0) {
            recy_newservice_consumableprove.smoothScrollToPosition(listc.size() - 1);
        } else {
            recy_newservice_consumableprove.smoothScrollToPosition(0);
        }
    }

    /**
     * 弹出拍照/相册dialog
     */
    private void showDialog(Context context, int avatar) {
        // avatar picks the dialog variant, 1 for medical proof and 2 for consumable proof; the
        // camera choice requests camera permission and the album choice storage permission.
        PictureDialog dialog = new PictureDialog(context, new PictureDialog.DialogCameraInterface() {
            @Override
            public void onCameraListener() {
                mWay = 0;
                requestChoose();
            }

            @Override
            public void onAlbumListener() {
                mWay = 1;
                requestExternal();
            }
        }, avatar, "", packagesId);
        dialog.show(getSupportFragmentManager(), "pictureDialog");
    }

    /**
     * Shows an explanation dialog while the system permission prompt runs and dismisses it when
     * the request completes. Granted calls call(); denied offers a shortcut to the app's
     * permission settings.
     */
    private void requestCallPhone() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限", "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");
        new RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // call() uses ACTION_CALL, which dials directly and needs CALL_PHONE
                        // granted; it runs only in this granted branch.
                        if (aBoolean) {
                            call();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils utils = new PermissionSettingPageUtils(mContext);
                                    utils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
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
     * Same permission flow for the camera; granted opens the camera.
     */
    private void requestChoose() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限", "金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");
        new RxPermissions(this)
                .request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            openCamera();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils utils = new PermissionSettingPageUtils(mContext);
                                    utils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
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
     * Same permission flow for storage; granted opens the image picker.
     */
    private void requestExternal(){
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限", "金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");
        new RxPermissions(this)
                .request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Limit is the remaining quota of the list mType points at, or 8
                            // otherwise; results come back under code 102.
                            ChooseImageUtils.choose(NewServiceDetailActivity.this, mType == 0 ? maxNump : mType == 1 ? maxNumc : 8, false, 102);
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("存储,相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils utils = new PermissionSettingPageUtils(mContext);
                                    utils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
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
     * Places the call straight away to the fixed number, without showing the dialer.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * Looks up an address for the cached city and the given id. A result with an id becomes the
     * selected address, its city enables the hospital picker and confirm data is refreshed; no id
     * shows the choose prompt in grey.
     */
    private void getUserAddress(String type) {
        IApiWrapper.getApiService().getDefaultUserAddress(SpUtils.keygetValue("HOME_LOCATION_CITY"),type)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAddressModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<UserAddressModel> userAddressModelBaseModel) {
                        if (userAddressModelBaseModel.resultcode.equals("1")) {
                            // An empty id in a successful response means no address, so addressId
                            // keeps its previous value.
                            if (!TextUtils.isEmpty(userAddressModelBaseModel.result.id)) {
                                CityNameS=userAddressModelBaseModel.result.city;
                                addressId = userAddressModelBaseModel.result.id;
                                tv_newservice_addressdetail.setText(userAddressModelBaseModel.result.address);
                                tv_newservice_addressdetail.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                getGoodsConfirm();
                            } else {
                                tv_newservice_addressdetail.setText("请选择");
                                tv_newservice_addressdetail.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            }
                        } else {
                            super.onNext(userAddressModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Loads a patient by relation id. A result with an id stores the patient and its verification
     * states, refreshes the coupon, shows name and masked ID card, and sets the verification
     * prompt from the page's requirement flags.
     */
    private void getEditGuestInfo(String id) {
        IApiWrapper.getApiService().getDefaultGuestInfo(id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<EditGuestInfoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<EditGuestInfoModel> editGuestInfoModelBaseModel) {
                        if (editGuestInfoModelBaseModel.resultcode.equals("1")) {
                            if (!TextUtils.isEmpty(editGuestInfoModelBaseModel.result.id)) {
                                userGuestRelationId = editGuestInfoModelBaseModel.result.id;
                                guestId = editGuestInfoModelBaseModel.result.guestId;
                                NameState = editGuestInfoModelBaseModel.result.realNameState;
                                CatesState = editGuestInfoModelBaseModel.result.certificatesState;
                                // The coupon depends on the patient, so it is re-queried whenever
                                // a patient loads.
                                getBestCouponsAmount();
                                tv_newservice_addressname.setText(editGuestInfoModelBaseModel.result.name);
                                tv_newservice_addresscard.setText(CodeUtils.formatHintCard(editGuestInfoModelBaseModel.result.idCard));
                                tv_newservice_addressname.setVisibility(View.VISIBLE);
                                tv_newservice_addresscard.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                // With both requirements on, the prompt always shows; the
                                // go-verify button hides only when both states are 1 or 2.
                                if (realNameState == 1 && certificatesState == 1) {
                                    if (NameState == 1 && CatesState == 1) {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 2 && CatesState == 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 1 && CatesState == 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 2 && CatesState == 1) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                    }
                                } else if (realNameState == 1 && certificatesState == 0) {
                                        // With only real name required, the prompt and button show
                                        // only when NameState is neither 1 nor 2.
                                        if (NameState != 1 && NameState != 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证");
                                            tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_newservice_realnamedto.setVisibility(View.GONE);
                                        }
                                } else if (realNameState == 0 && certificatesState == 1) {
                                        if (CatesState != 1 && CatesState != 2) {
                                            ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                            tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时上传身份证照片");
                                            tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_newservice_realnamedto.setVisibility(View.GONE);
                                        }
                                } else if (realNameState == 0 && certificatesState == 0) {
                                        ll_newservice_realnamedto.setVisibility(View.GONE);
                                }
                            } else {
                                tv_newservice_addresscard.setText("请选择");
                                tv_newservice_addressname.setVisibility(View.GONE);
                                tv_newservice_addresscard.setTextColor(mContext.getResources().getColor(R.color.color999999));
                            }
                        } else {
                            super.onNext(editGuestInfoModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Runs the server city check before the detail loads. A linkCityName equal to the cached city
     * loads directly on 200; a different one asks on 200 whether to continue there or switch;
     * without linkCityName the cached city is checked and 200 also asks first. Other codes open
     * the error page with mode 3, 1 or 2 and close, or open city selection and stay.
     */
    private void isWorkGoodsDetails() {
        // 校验下单城市，按服务端返回的状态码分别处理
        if (!TextUtils.isEmpty(linkCityName)) {
            //同一个城市
            if (SpUtils.keygetValue("HOME_LOCATION_CITY").equals(linkCityName)) {
                // Same-city branch: a 200 loads the goods detail without a dialog.
                String cityRepData = linkCityName;
                CheckModel request = new CheckModel();
                request.type = 1;
                request.cityName = cityRepData;
                request.workGoodsPublishId = wgpGoodsId;
                request.workId = workId;
                request.workExpertStudioId = studioId;
                // The check request is sent as a JSON body built from CheckModel.
                String json = new Gson().toJson(request);
                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(requestBody)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                            @Override
                            public void onNext(BaseModel<CheckNextModel> data) {
                                if (data.resultcode.equals("1")) {
                                    // 401 and 402 open the error page in mode 3, 404 to 407 in
                                    // mode 1, 409 and 410 in mode 2, all closing this page; 403,
                                    // 408 and 411 open city selection while this page stays.
                                    if (data.result.code == 200) {
                                        getGoodsDetail();
                                    } else if (data.result.code == 401) {
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 402) {
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 403) {
                                        // 403 opens city selection without goods or studio ids.
                                        ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else if (data.result.code == 404) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 405) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 406) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 407) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 408) {
                                        // 408 passes the goods, work and studio ids to city
                                        // selection.
                                        ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else if (data.result.code == 409) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 410) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 411) {
                                        ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else {
                                        ToastUtils.showToast(data.result.msg);
                                        super.onNext(data);
                                    }
                                } else {
                                    ToastUtils.showToast(data.msg);
                                    super.onNext(data);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);

                            }
                        });
            } else { //定位城市与下单城市不同
                // Linked city differs from the cached one, so a 200 asks before loading.
                String cityRepData = linkCityName;
                CheckModel request = new CheckModel();
                request.type = 1;
                request.cityName = cityRepData;
                request.workGoodsPublishId = wgpGoodsId;
                request.workId = workId;
                request.workExpertStudioId = studioId;
                String json = new Gson().toJson(request);
                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                IApiWrapper.getApiService().check(requestBody)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                            @Override
                            public void onNext(BaseModel<CheckNextModel> data) {
                                if (data.resultcode.equals("1")) {
                                    if (data.result.code == 200) {
                                        // Continue geocodes the linked city and makes it the home
                                        // city, which reruns the check; switch opens city
                                        // selection.
                                        mDialogComments = new DialogOtheraddress("当前服务城市为【" + linkCityName + "】", "继续预约", "切换城市",
                                                new DialogOtheraddress.DialogCommentInterfaca() {
                                                    @Override
                                                    public void onConfirmListener() {
                                                        // After getLatlon stores this city, the rerun takes
                                                        // the same-city branch and loads directly.
                                                        getLatlon(linkCityName, 1);
                                                    }

                                                    @Override
                                                    public void onCancelListener() {//跳转到选城市界面
                                                        ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "您可选择以下城市预约服务");
                                                    }
                                                });
                                        mDialogComments.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                    } else if (data.result.code == 401) {
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 402) {
                                        ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 403) {
                                        ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");


                                    } else if (data.result.code == 404) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 405) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 406) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 407) {
                                        ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 408) {
                                        ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                    } else if (data.result.code == 409) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 410) {
                                        ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                        finish();
                                    } else if (data.result.code == 411) {
                                        ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                    } else {
                                        ToastUtils.showToast(data.result.msg);
                                        super.onNext(data);
                                    }
                                } else {
                                    ToastUtils.showToast(data.msg);
                                    super.onNext(data);
                                }


                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        });

            }
        } else {
            //获取缓存城市再判断
            String cityRepData = SpUtils.keygetValue("HOME_LOCATION_CITY");
            // No linked city: the cached home city is checked, and a 200 still asks before
            // loading.
            CheckModel request = new CheckModel();
            request.type = 1;
            request.cityName = cityRepData;
            request.workGoodsPublishId = wgpGoodsId;
            request.workId = workId;
            request.workExpertStudioId = studioId;
            String json = new Gson().toJson(request);
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            IApiWrapper.getApiService().check(requestBody)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                        @Override
                        public void onNext(BaseModel<CheckNextModel> data) {
                            if (data.resultcode.equals("1")) {
                                if (data.result.code == 200) {
                                    // Continue loads the goods detail straight away; switch opens
                                    // city selection.
                                    mDialogComments = new DialogOtheraddress("当前服务城市为【" + SpUtils.keygetValue("HOME_LOCATION_CITY") + "】", "继续预约", "切换城市",
                                            new DialogOtheraddress.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    getGoodsDetail();
                                                }

                                                @Override
                                                public void onCancelListener() {//跳转到选城市界面
                                                    ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "您可选择以下城市预约服务");
                                                }
                                            });
                                    mDialogComments.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                } else if (data.result.code == 401) {
                                    ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 402) {
                                    ErrorOtheraddressActivity.open(mContext, 3, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 403) {
                                    ChooseCityActivity.openActivity(mContext, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                } else if (data.result.code == 404) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 405) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 406) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 407) {
                                    ErrorOtheraddressActivity.open(mContext, 1, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 408) {
                                    ChooseCityActivity.openActivity(mContext, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");

                                } else if (data.result.code == 409) {
                                    ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 410) {
                                    ErrorOtheraddressActivity.open(mContext, 2, workId, request.cityName);
                                    finish();
                                } else if (data.result.code == 411) {
                                    ChooseCityActivity.openActivity(mContext, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                } else {
                                    ToastUtils.showToast(data.result.msg);
                                    super.onNext(data);
                                }
                            } else {
                                ToastUtils.showToast(data.msg);
                                super.onNext(data);
                            }


                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });

        }


    }

    /**
     * Geocodes a city name. Only status 1000 with at least one address is handled: the city, a
     * landmark name of the city plus 政府 and the coordinates are cached, EventSelectAddress is
     * posted, then type 1 reruns the city check and type 2 opens the hospital page and closes this
     * one.
     */
    private void getLatlon(final String cityname, final int type) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Other status codes, and a search that throws, leave everything unchanged and
                // show nothing.
                if (i == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double lat = address.getLatLonPoint().getLatitude();
                        double lon = address.getLatLonPoint().getLongitude();
                        String lat_str = lat + "";
                        String lon_str = lon + "";
                        // Overwrites the cached home city that other requests on this page read.
                        SpUtils.keyputValue("HOME_LOCATION_CITY", cityname);
                        String cityZf = cityname + "政府";
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", cityZf);

                        SpUtils.keyputValue("HOME_LOCCATION_LAT", lat_str);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", lon_str);
                        EventSelectAddress result = new EventSelectAddress();
                        result.Code = 1;
                        EventBus.getDefault().post(result);
                        // With type 1 the cached city now equals linkCityName, so the check goes
                        // through the same-city branch.
                        if (type == 1){
                            isWorkGoodsDetails();
                        }else if (type == 2){
                            NewHospitalActivity.open(mContext,workId,"","",linkCityName,"1");
                            finish();
                        }

                    } else {
                        ToastUtils.showToast("地址名出错");
                    }
                }
            }
        });
        // The trimmed name is used both as the query and as the city scope.
        GeocodeQuery geocodeQuery = new GeocodeQuery(cityname.trim(), cityname.trim());
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    /**
     * Launches the camera with an output target stored before launch: a new MediaStore entry on
     * Android 10 and later, otherwise a cache file exposed through FileProvider from 7.0 on and as
     * a file Uri before. onActivityResult reads the photo back from these fields under code 265.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确保有相机可以打开
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 创建要存储图像的文件
            Uri photoURI = null;
            LogUtils.dNormal("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            // On Android 10 and later mCameraImagePath is not set; the path comes from mCameraUri
            // later.
            if (isAndroidQ) {
                photoURI = createImageUri();
            } else {
                File photoFile = null;
                try {
                    // 获取图像的文件协议
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If the file could not be created, photoURI stays null and the camera is not
                // launched.
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                }
            }

            // Stored before launch so the result, or a recreated activity, can find the photo.
            mCameraUri = photoURI;
            if (photoURI != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 265);
            }
        }
    }

    //创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
    private Uri createImageUri() {
        // Inserts an empty image entry in external storage when mounted, otherwise internal
        // storage; the returned Uri becomes the camera output.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    //创建保存图片的文件路径 Android 10以前使用这种方法
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The app cache directory is created when missing; the file is named with the
        // yyyyMMdd_HHmmss timestamp.
        File storageDir = MyApplication.mContext.getCacheDir();
        if (!storageDir.exists()) storageDir.mkdir();
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the storage holding the file is known and not mounted; the app cache
        // reports unknown. The caller then does not start the camera.
        String storageState = EnvironmentCompat.getStorageState(tempFile);
        if (!Environment.MEDIA_MOUNTED.equals(storageState) && !EnvironmentCompat.MEDIA_UNKNOWN.equals(storageState)) {
            return null;
        }
        return tempFile;
    }

    /**
     * Resolves a MediaStore Uri to a file path through the DATA column; returns null when the
     * query fails or finds no row, and the cursor is closed in every case.
     */
    public static String queryAbsolutePath(final Context context, final Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Handles results only when resultCode is RESULT_OK; cancelled screens leave the page
     * unchanged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择地址
                case 16:
                    // Address result: stores the id and reloads it, which also refreshes confirm
                    // data.
                    if (data != null) {
                        addressId = data.getStringExtra("addressId");
                        getUserAddress(addressId);
                    }
                    break;
                // 编辑就诊人
                case 17:
                    // Patient result: stores both ids and reloads the patient, which re-queries
                    // the coupon.
                    if (data != null) {
                        userGuestRelationId = data.getStringExtra("userGuestRelationId");
                        guestId = data.getStringExtra("guestId");
                        getEditGuestInfo(userGuestRelationId);
                    }
                    break;
                // 选择时间
                case 2:
                    // Time result: stores day and hour and reads the night flag and price that
                    // come with them.
                    if (data != null) {
                        day = data.getStringExtra("day");
                        hour = data.getStringExtra("hour");
                        int isNightService = data.getIntExtra("isNightService", 0);
                        double price = data.getDoubleExtra("price", 0);
                        // Day and hour are parsed together to compare with the last listed slot.
                        long selectdata = CodeUtils.formatDateMillisecond(day + " " + hour);
                        // A time within the listed range keeps the slot list visible and sends no
                        // confirm here; a later time shows the single-time panel, requests confirm
                        // and shows the night fee when flagged.
                        if (nedNow >= selectdata) {
                            ll_newservce_times.setVisibility(View.GONE);
                            recy_newservice_alltime.setVisibility(View.VISIBLE);
                        } else {
                            getGoodsConfirm();
                            ll_newservce_times.setVisibility(View.VISIBLE);
                            recy_newservice_alltime.setVisibility(View.INVISIBLE);
                            //                    月份和日
                            tv_newservce_days.setText(CodeUtils.formatDateMDs(CodeUtils.formatMillisecond(day)));
                            //                    几点钟
                            tv_newservce_hours.setText(hour);
                            if (isNightService == 1) {
                                iv_newservce_yes.setVisibility(View.VISIBLE);
                                tv_newservice_night.setVisibility(View.VISIBLE);
                                ll_newservice_night.setVisibility(View.VISIBLE);
                                //                        夜间费用
                                String yueJian_Money = CodeUtils.formatAmount(price);
                                if (yueJian_Money.indexOf(".") != -1) {
                                    String[] yueJians = yueJian_Money.split("\\.");
                                    if (yueJians != null && yueJians.length != 0) {
                                        tv_newservice_nightinteger.setText(yueJians[0] + ".");
                                        tv_newservice_nightdecimals.setText(yueJians[1]);
                                    }
                                } else {
                                    tv_newservice_nightinteger.setText(yueJian_Money);
                                    tv_newservice_nightdecimals.setText(".00");
                                }
                            } else {
                                iv_newservce_yes.setVisibility(View.INVISIBLE);
                                tv_newservice_night.setVisibility(View.GONE);
                                ll_newservice_night.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // 选择城市
                case 258:
                    // City result: caches city, landmark and coordinates, posts
                    // EventSelectAddress, then checks the new city; a 200 loads the goods detail
                    // directly.
                    if (data != null) {
                        String cityName = data.getStringExtra("select_city_name");
                        String toponymy = data.getStringExtra("select_city_name") + "政府";
                        String select_city_lat = data.getStringExtra("select_city_lat");
                        String select_city_lon = data.getStringExtra("select_city_lon");
                        // These cached keys are read by other pages and by later requests here.
                        SpUtils.keyputValue("HOME_LOCATION_CITY", cityName);
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", toponymy);
                        SpUtils.keyputValue("HOME_LOCCATION_LAT", select_city_lat);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", select_city_lon);
                        EventSelectAddress result = new EventSelectAddress();
                        result.Code = 1;
                        EventBus.getDefault().post(result);
                        // The check body is built from the chosen city and the current ids.
                        CheckModel checkModel = new CheckModel();
                        checkModel.type = 1;
                        checkModel.cityName = cityName;
                        checkModel.workGoodsPublishId = wgpGoodsId;
                        checkModel.workId = workId;
                        checkModel.workExpertStudioId = studioId;
                        String json = new Gson().toJson(checkModel);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        IApiWrapper.getApiService().check(body).compose(new DefaultTransformer<>()).
                                subscribe(new LoadingSubscriber<BaseModel<CheckNextModel>>(mContext, false) {
                                    @Override
                                    public void onNext(BaseModel<CheckNextModel> model) {
                                        Context context = NewServiceDetailActivity.this.mContext;
                                        if (model.resultcode.equals("1")) {
                                            // Other codes follow the same routing as in
                                            // isWorkGoodsDetails.
                                            if (model.result.code == 200) {
                                                getGoodsDetail();
                                            } else if (model.result.code == 401) {
                                                ErrorOtheraddressActivity.open(context, 3, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 402) {
                                                ErrorOtheraddressActivity.open(context, 3, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 403) {
                                                ChooseCityActivity.openActivity(context, 2, "", workId, "", "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                            } else if (model.result.code == 404) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 405) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 406) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 407) {
                                                ErrorOtheraddressActivity.open(context, 1, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 408) {
                                                ChooseCityActivity.openActivity(context, 1, wgpGoodsId, workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
                                            } else if (model.result.code == 409) {
                                                ErrorOtheraddressActivity.open(context, 2, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 410) {
                                                ErrorOtheraddressActivity.open(context, 2, workId, checkModel.cityName);
                                                finish();
                                            } else if (model.result.code == 411) {
                                                ChooseCityActivity.openActivity(context, 3, "", workId, studioId, "抱歉，当前定位地址暂未开通服务，您可选择以下城市预约服务");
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
                    break;
                // 选择图片
                case 102:
                    // Picker result: every path is uploaded with the batch size, so the last
                    // callback can finish the batch.
                    if (data != null) {
                        // u restarts at 0 so this batch's count starts fresh.
                        u = 0;
                        List<String> mSelected;
                        mSelected = new ArrayList<>();
                        // The pick result is read from the intent with Matisse.obtainPathResult.
                        mSelected = Matisse.obtainPathResult(data);
                        if (mType == 0) {
                            if (mSelected != null && mSelected.size() != 0) {
                                for (int i = 0; i < mSelected.size(); i++) {
                                    uploadPic(mSelected.get(i), mSelected.size(), 0);
                                }
                            }
                        } else {
                            if (mType == 1) {
                                if (mSelected != null && mSelected.size() != 0) {
                                    for (int i = 0; i < mSelected.size(); i++) {
                                        uploadPic(mSelected.get(i), mSelected.size(), 1);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // 拍照
                case 265:
                    // Camera result: a single image, so the batch size is 1.
                    u = 0;
                    // mType chooses the target list; -1 uploads nothing.
                    if (mType == 0) {
                        // On Android 10 and later the path comes from the MediaStore Uri, earlier
                        // from the saved file path.
                        if (isAndroidQ) {
                            // 适配android 10
                            uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 0);
                        } else {
                            uploadPic(mCameraImagePath, 1, 0);
                        }
                    } else {
                        if (mType == 1) {
                            if (isAndroidQ) {
                                // 适配android 10
                                uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 1);
                            } else {
                                uploadPic(mCameraImagePath, 1, 1);
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Posts EventFinishStudio with code 1, then closes this page.
     */
    public void finishStudio() {
        EventFinishStudio eventFinishStudio = new EventFinishStudio();
        eventFinishStudio.Code = 1;
        EventBus.getDefault().post(eventFinishStudio);
        finish();
    }

    /**
     * Posts EventHospital with code 1 but leaves this page open; callers decide whether to finish.
     */
    public void finishHospital() {
        EventHospital eventFinishHospital = new EventHospital();
        eventFinishHospital.Code = 1;
        EventBus.getDefault().post(eventFinishHospital);
    }

    /**
     * Posts EventSelectAddress with code 1.
     */
    public void addressResult() {
        EventSelectAddress result = new EventSelectAddress();
        result.Code = 1;
        EventBus.getDefault().post(result);
    }

    /**
     * Posts EventWXResult with code 1, then closes this page.
     */
    public void sendPayResult() {
        EventWXResult eventWXPayResult = new EventWXResult();
        eventWXPayResult.Code = 1;
        EventBus.getDefault().post(eventWXPayResult);
        finish();
    }

    /**
     * Patient changes from other screens arrive here; only pageType 0 reloads the current patient.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventUser result) {
        if (result == null) {
            return;
        } else {
            if (result.pageType == 0) {
                getEditGuestInfo(userGuestRelationId);
            }
        }
    }

    /**
     * A non-empty id sets the chosen hospital; an empty one clears it and shows the
     * no-hospital-limit text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppointedHospital(EventAppointedHospital result) {
        if (result == null) {
            return;
        } else {
            if (!TextUtils.isEmpty(result.HospitalId)) {
                hospitalId = result.HospitalId;
                hospitalName = result.HospitalName;
                tv_newservice_appointedhospital.setText(hospitalName);
            } else {
                hospitalId = "";
                hospitalName = "";
                tv_newservice_appointedhospital.setText("不限医院护士");
            }
        }
    }

    /**
     * EventOtherAddress with code 1 closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventOtherAddress result) {
        if (result == null) {
            return;
        } else {
            if (result.Code == 1) {
                finish();
            }
        }
    }

    /**
     * Type 1 with a voucher id applies that voucher and re-queries; type 2 re-queries with the
     * current voucher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCoupon(EventCoupon result) {
        if (result == null) {
            return;
        } else {
            if (result.type == 1) {
                if (!TextUtils.isEmpty(result.voucherId)) {
                    voucherId = result.voucherId;
                    getBestCouponsAmount();
                }
            } else if (result.type == 2) {
                getBestCouponsAmount();
            }
        }
    }

    /**
     * Unregisters from EventBus, matching the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
