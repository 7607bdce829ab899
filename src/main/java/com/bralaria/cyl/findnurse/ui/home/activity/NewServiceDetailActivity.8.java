package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.PictureDialog;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.PricePartGradingModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import java.util.ArrayList;
import java.util.List;

/**
 * Service detail screen: choose package and consumable quantities, show the tiered price, render
 * the rich-text description, and upload two sets of proof pictures (at most 8 each).
 */
public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener {
    private Context mContext;
    private TextView tv_newservice_oldprice;
    private TextView tv_newservice_priceinteger, tv_newservice_pricedecimals;

    private TextView tv_newservice_packagessum;
    private TextView tv_newservice_stuffsum;
    private ImageView iv_newservice_packagessubtract;
    private ImageView iv_newservice_packagesplus;
    private ImageView iv_newservice_stuffsubtract;
    private ImageView iv_newservice_stuffplus;
    private TextView tv_newservice_provetitle, tv_newservice_consumableprovetitle;

    private RecyclerView recy_newservice_prove, recy_newservice_consumableprove;

    /**
     * Medical-proof pictures; an entry with id "0" is the trailing "add picture" slot, not an
     * uploaded image.
     */
    private List<ImageModel> list;

    /**
     * Free slots for medical proofs, computed as max minus real images before the add slot is
     * re-appended; with max 8 and 3 images it is 5.
     */
    private int maxNump;
    private List<ImageModel> listc;

    private int maxNumc;
    private String stuffId;
    private int PackagesNumber;
    private PricePartGradingModel basemodel;
    private int stuffNumber;
    private WebView wv_newservice_detail;
    private String packagesId;
    private int s = 0;
    /**
     * How the image is picked: 0 camera, 1 album.
     */
    private int mWay;
    /**
     * Which list the next picked image belongs to: 0 medical proof, 1 consumable proof.
     */
    private int mType;
    /**
     * Counts successful upload callbacks; the success toast and list rebuild happen only once it
     * reaches the batch size.
     */
    private int u;
    private int max;

    /**
     * 更新耗材数量相关的UI
     */
    private void selectStuffPrice(boolean isSure) {
        // The count label is always updated; icons change and the confirm request is sent only
        // when stuffId is non-empty.
        tv_newservice_stuffsum.setText("" + stuffNumber);
        if (!TextUtils.isEmpty(stuffId)) {
            // A stuffId of "0" shows both buttons disabled, whatever the count.
            if (stuffId.equals("0")) {
                GlideUtils.loadImage(mContext, R.drawable.iv_newservice_nominus, iv_newservice_stuffsubtract);
                GlideUtils.loadImage(mContext, R.drawable.iv_newservice_noadd, iv_newservice_stuffplus);
            } else {
                // Limits are 1 and 30: minus is disabled at 1, plus at 30.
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
        // Package count uses the same 1..30 limits for its button icons.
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

        // Price labels change only when a tier's number equals the chosen count; with no match the
        // old price text stays.
        if (basemodel != null && basemodel.setMealPriceList.size() != 0) {
            for (int i = 0; i < basemodel.setMealPriceList.size(); i++) {
                if (basemodel.setMealPriceList.get(i).number == PackagesNumber) {
                    String price = CodeUtils.formatAmount(basemodel.setMealPriceList.get(i).nowPrice);
                    // The amount is shown in two views, e.g. "128.50" gives "128." and "50"; an
                    // amount with no point gets ".00".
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
                    // OR keeps the existing paint flags while adding the strike-through on the
                    // original price.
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
     * Shows the service description HTML; nothing is loaded when goods is null or empty.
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
        if (!TextUtils.isEmpty(goods)) {
            // Zero the margins of paragraphs and turn empty style attributes into display:block so
            // images sit without gaps.
            String str = goods.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">")
                    .replaceAll("style=\"\"", "style=\"display:block;\"");
            wv_newservice_detail.getSettings().setBlockNetworkImage(false);
            // Allows http images inside the page, which is loaded with an about:blank base.
            wv_newservice_detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            wv_newservice_detail.loadDataWithBaseURL("about:blank", getHtmlData(str), "text/html", "utf-8", null);
        }
    }

    /**
     * Wraps the body in a device-width viewport and caps images at 100% width so they fit the
     * screen without zooming.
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
        // maxvalue 0 uploads to the doctor-prove path, any other value to consumable-prove;
        // DOCTOR_PROVE is inserted as a path segment.
        String puthpath = "";
        if (maxvalue == 0) {
            puthpath = "/consumer/order" + DOCTOR_PROVE + "/doctor-prove";
        } else {
            puthpath = "/consumer/order" + DOCTOR_PROVE + "/consumable-prove";
        }
        ToastUtils.showToast("正在上传，请稍等");
        UploadUtils.getInstance(NewServiceDetailActivity.this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean headelModel) {
                u++;
                if (u == size) {
                    ToastUtils.showToast("上传成功");
                }
                if (maxvalue == 0) {
                    // Drop the add slot first so the new image is appended after the existing ones
                    // rather than after the slot.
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
                        // Title, free slots and the add slot are refreshed only after the last
                        // callback of the batch.
                        maxNump = max - list.size();
                        tv_newservice_provetitle.setText("就医证明（" + list.size() + "/" + 8 + ")");
                        // The add slot is re-appended only while fewer than 8 pictures exist, so a
                        // full list shows no slot.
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
                    // Same handling as above for the consumable-proof list.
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
            }
        }).uploadImg(uri, "doctorprove", "1", puthpath);
    }

    /**
     * Only used as a segment of the upload path.
     */
    private String DOCTOR_PROVE;

    /**
     * 就医证明
     */
    private void setDoctorProve(List<ImageModel> list) {
        // Rebuilds a new adapter on every change instead of notifying the old one.
        CommonAdapter recyclerAdapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_doctor_prove, list) {
            @Override
            protected void convert(ViewHolder viewHolder, ImageModel item, int position) {
                RoundImageView img = viewHolder.getView(R.id.iv_item_doctorprove);
                img.setRectAdius(16.0f);
                // The add slot shows the placeholder image and no delete button.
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
                                mType = 0;
                                showDialog(mContext, 1);
                            } else {
                                // Preview list skips the add slot; since the slot is always last,
                                // the clicked position still matches the real image's index.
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
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            // Remove the image, then strip the add slot so the count covers real
                            // images only before it is re-appended.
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
        // Scrolls to the last entry, which is the add slot when fewer than 8 pictures exist.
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
        // Same behaviour as the medical-proof list, bound to listc and the consumable title.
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
                                // Marks the next picked image for the consumable list.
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
        // avatar is 1 for medical proof and 2 for consumable proof; the picked way is recorded
        // before the permission request.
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

}
