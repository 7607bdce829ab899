/*
 * Shows a signed informed-consent agreement: patient details passed in through the launching
 * Intent are drawn at once in onCreate, then a network request fetches the agreement text, order
 * info, sign time and signature images. open() and onCreate share the Intent extra keys, so a key
 * renamed in one must change in the other. The fetched HTML body is restyled and wrapped by
 * setGoods and getHtmlData before it is loaded into the WebView. The back control ends the screen
 * through onClick.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AgreementUserOrNurseByAgreementIdModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.InformedConsentDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;

public class InformedConsentActivity extends BaseActivityPresenter<InformedConsentDelegate> implements View.OnClickListener {

    private Context mContext;
    private TextView tv_informed_consent_name, tv_informed_consent_age,tv_informed_consent_state,tv_informed_consent_idcrad,tv_informed_consent_agreementname;
    private TextView tv_informed_consent_no,tv_informed_consent_servicename,tv_informed_patientnexus, tv_informed_time,tv_informed_signtime;
    private String name = "", sex = "";
    private int age = 0,state = 0,cardType = 1;
    /**
     * agreementId, orderOtherId and orderSignId are read from the Intent in onCreate and sent
     * together as the three arguments of the agreement request.
     */
    private String idCard = "",agreementId,orderOtherId,orderSignId;
    private ImageView iv_informed_consent_sex,iv_informed_user,iv_informed_nuser;
    private WebView web_informed_consent;
    private LinearLayout ll_informed_nuser, ll_informed_user;

    public static void open(Context mContext, String agreementId, String orderOtherId, String orderSignId, String name, String sex, int age, int state, int cardType, String IdCard) {
        Intent intent = new Intent(mContext, InformedConsentActivity.class);
        intent.putExtra("agreementId", agreementId);
        intent.putExtra("orderOtherId", orderOtherId);
        intent.putExtra("orderSignId", orderSignId);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("age", age);
        intent.putExtra("state", state);
        intent.putExtra("cardType", cardType);
        intent.putExtra("IdCard", IdCard);
        mContext.startActivity(intent);
    }


    @Override
    protected Class<InformedConsentDelegate> getDelegateClass() {
        return InformedConsentDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Intent values overwrite the field initialisers; a missing int extra becomes 0, so
        // cardType falls to 0 here rather than its initial 1.
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        age = getIntent().getIntExtra("age",0);
        state = getIntent().getIntExtra("state",0);
        cardType = getIntent().getIntExtra("cardType",0);
        idCard = getIntent().getStringExtra("IdCard");
        agreementId = getIntent().getStringExtra("agreementId");
        orderOtherId = getIntent().getStringExtra("orderOtherId");
        orderSignId = getIntent().getStringExtra("orderSignId");

        // Views must be looked up before any of the setText calls below, because all of them write
        // to these fields.
        tv_informed_consent_name = viewDelegate.get(R.id.tv_informed_consent_name);
        iv_informed_consent_sex = viewDelegate.get(R.id.iv_informed_consent_sex);
        tv_informed_consent_age = viewDelegate.get(R.id.tv_informed_consent_age);
        tv_informed_consent_state = viewDelegate.get(R.id.tv_informed_consent_state);
        tv_informed_consent_idcrad = viewDelegate.get(R.id.tv_informed_consent_idcrad);
        tv_informed_consent_agreementname = viewDelegate.get(R.id.tv_informed_consent_agreementname);
        tv_informed_consent_no = viewDelegate.get(R.id.tv_informed_consent_no);
        tv_informed_consent_servicename = viewDelegate.get(R.id.tv_informed_consent_servicename);
        tv_informed_patientnexus = viewDelegate.get(R.id.tv_informed_patientnexus);
        tv_informed_time = viewDelegate.get(R.id.tv_informed_time);
        tv_informed_signtime = viewDelegate.get(R.id.tv_informed_signtime);
        iv_informed_user = viewDelegate.get(R.id.iv_informed_user);
        iv_informed_nuser = viewDelegate.get(R.id.iv_informed_nuser);
        web_informed_consent = viewDelegate.get(R.id.web_informed_consent);
        ll_informed_nuser = viewDelegate.get(R.id.ll_informed_nuser);
        ll_informed_user = viewDelegate.get(R.id.ll_informed_user);

        tv_informed_consent_name.setText(name);
        // A null sex hides the icon; a non-null value matching neither branch changes nothing, so
        // the icon and age colours keep whatever the layout sets.
        if (sex != null) {
            if (sex.equals("男")) {
                iv_informed_consent_sex.setVisibility(View.VISIBLE);
                iv_informed_consent_sex.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
                GlideUtils.loadImage(mContext, R.drawable.iv_male, iv_informed_consent_sex);
                tv_informed_consent_age.setTextColor(this.mContext.getResources().getColor(R.color.color046BDE));
                tv_informed_consent_age.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
            } else if (sex.equals("女")) {
                iv_informed_consent_sex.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, R.drawable.female, iv_informed_consent_sex);
                iv_informed_consent_sex.setBackgroundResource(R.drawable.shape_3dp_feebec);
                tv_informed_consent_age.setTextColor(mContext.getResources().getColor(R.color.colorF95155));
                tv_informed_consent_age.setBackgroundResource(R.drawable.shape_3dp_feebec);
            }
        } else {
            iv_informed_consent_sex.setVisibility(View.GONE);
            tv_informed_consent_age.setTextColor(this.mContext.getResources().getColor(R.color.color046BDE));
        }
        // 0 is the default when the age extra is absent, so it is shown as unknown age rather than
        // as "0" followed by the age suffix.
        if (age == 0) {
            tv_informed_consent_age.setText("年龄未知");
        } else {
            tv_informed_consent_age.setText(age + "岁");
        }
        // Only the value 1 gets the verified label and green styling; every other value, including
        // the 0 default, is shown as unverified.
        if (state == 1) {
            tv_informed_consent_state.setText("已实名");
            tv_informed_consent_state.setTextColor(mContext.getResources().getColor(R.color.color1ABD80));
            tv_informed_consent_state.setBackgroundResource(R.drawable.shape_3dp_edfdf7);
        } else {
            tv_informed_consent_state.setText("未实名");
            tv_informed_consent_state.setTextColor(mContext.getResources().getColor(R.color.colorF18F03));
            tv_informed_consent_state.setBackgroundResource(R.drawable.shape_3dp_fff7eb);
        }
        // Maps codes 1 to 9 to a document-type label; any other code, such as the 0 default, keeps
        // this initial label.
        String cardTypeText = "身份证";
        if (cardType == 1) {
            cardTypeText = "身份证";
        } else if (cardType == 2) {
            cardTypeText = "护照";
        } else if (cardType == 3) {
            cardTypeText = "养老助残卡";
        } else if (cardType == 4) {
            cardTypeText = "残疾证";
        } else if (cardType == 5) {
            cardTypeText = "其他";
        } else if (cardType == 6) {
            cardTypeText = "香港特别行政区护照/身份证明";
        } else if (cardType == 7) {
            cardTypeText = "澳门特别行政区护照/身份证明";
        } else if (cardType == 8) {
            cardTypeText = "港澳台居民居住证";
        } else if (cardType == 9) {
            cardTypeText = "外国人永久居留身份证";
        }

        // Produces the document-type label and the number joined by " - ", for example a cardType
        // of 2 gives the passport label followed by the number.
        tv_informed_consent_idcrad.setText(cardTypeText + " - " + idCard);

        viewDelegate.get(R.id.tv_informed_consent_barck).setOnClickListener(this);

        // Called last so that the local patient details are already on screen while the request
        // runs.
        getAgreementUserOrNurseByAgreementId();

    }

    /**
     * Sends the three IDs to the API service, runs the result through DefaultTransformer and
     * handles it in a LoadingSubscriber built with this screen's context.
     */
    private void getAgreementUserOrNurseByAgreementId(){

        IApiWrapper.getApiService().getAgreementUserOrNurseByAgreementId(agreementId,orderOtherId,orderSignId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<AgreementUserOrNurseByAgreementIdModel>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<AgreementUserOrNurseByAgreementIdModel> bean) {
                        // A resultcode of "1" fills the screen; any other code is passed to the
                        // parent onNext, which handles the non-success response.
                        if (bean.resultcode.equals("1")){
                            tv_informed_consent_agreementname.setText(bean.result.agreementName);
                            tv_informed_consent_no.setText("关联订单 - "+bean.result.orderNo);
                            tv_informed_consent_servicename.setText("关服务项目：" + bean.result.serviceName);
                            // When patientNexus is empty the relation label keeps its layout text
                            // instead of being set to a bare prefix.
                            if (!TextUtils.isEmpty(bean.result.patientNexus)) {
                                tv_informed_patientnexus.setText("签署人关系："+bean.result.patientNexus);
                            }
                            if (bean.result.signTime != null) {
                                // signTime is turned into a string and parsed as a long
                                // millisecond count, so it must hold numeric text; the same
                                // formatted time is written to both time labels.
                                tv_informed_time.setText("签署时间："+CodeUtils.formatDateMillisecond(Long.parseLong(String.valueOf(bean.result.signTime))));
                                tv_informed_signtime.setText("签署时间：" + CodeUtils.formatDateMillisecond(Long.parseLong(String.valueOf(bean.result.signTime))));
                            }
                            // Passes the agreement HTML to the WebView; an empty content leaves
                            // the WebView unloaded.
                            setGoods(bean.result.content);

                            // Each signature row is shown only when its image URL is present, and
                            // hidden otherwise so no empty frame remains.
                            if (bean.result.userSignUrl != null) {
                                ll_informed_user.setVisibility(View.VISIBLE);
                                GlideUtils.loadImage(mContext, bean.result.userSignUrl, iv_informed_user);
                            } else {
                                ll_informed_user.setVisibility(View.GONE);
                            }
                            if (bean.result.nurseSignUrl != null) {
                                ll_informed_nuser.setVisibility(View.VISIBLE);
                                GlideUtils.loadImage(mContext, bean.result.nurseSignUrl, iv_informed_nuser);
                            } else {
                                ll_informed_nuser.setVisibility(View.GONE);
                            }
                        }else {
                            super.onNext(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only delegates, so error handling is whatever LoadingSubscriber does.
                        super.onError(e);
                    }
                });
    }

    /**
     * Configures the WebView, then rewrites and loads the agreement HTML; the settings are applied
     * even when content is empty, but nothing is loaded then.
     */
    private void setGoods(String content){
        WebSettings settings = web_informed_consent.getSettings();
        settings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Together with load-with-overview mode, lets the page use the viewport meta tag that
        // getHtmlData adds.
        settings.setUseWideViewPort(true);
        if (!TextUtils.isEmpty(content)) {
            // replaceAll takes a regex, but both patterns here have no special characters and
            // match literally; only bare "<p>" tags without attributes get the zero padding and
            // margin, for example "<p class=x>" is left unchanged.
            content = content.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">");
            // Empty style attributes are replaced with a block display style.
            content = content.replaceAll("style=\"\"", "style=\"display:block;\"");
            web_informed_consent.getSettings().setBlockNetworkImage(false);
            // Lets the page load insecure resources, such as http images, even though the page
            // itself is loaded from about:blank.
            web_informed_consent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // The data is loaded with an about:blank base URL and no history URL, so relative
            // links in the HTML have no server to resolve against.
            web_informed_consent.loadDataWithBaseURL("about:blank", getHtmlData(content), "text/html", "utf-8", null);
        }
    }

    /**
     * Wraps the body in a fixed head whose viewport disables user scaling and whose CSS caps
     * images at the screen width and sets a 14px grey body font.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html !DOCTYPE><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style></head><body>";
        return head + bodyHTML + "</body></html>";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_informed_consent_barck:
                // The screen finishes only when SingleClick.isSingle() returns false; when it
                // returns true the click is ignored.
                if (!SingleClick.isSingle()) {
                    finish();
                }
                break;
        }
    }
}
