/*
 * Shows the saved record of one finished service questionnaire: the patient header, the answers,
 * the linked agreements and the signatures. The static open() packs the patient fields and the
 * questionnaire id into Intent extras, and onCreate reads them back under the same keys. onCreate
 * then binds the views through viewDelegate, draws the header, registers the clicks and only after
 * that starts the detail request. The response callback fills the agreement rows and stores their
 * ids in six fields that onClick later hands to InformedConsentActivity. It also builds a
 * three-level nested list of topics, their answers and each answer's image grid.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.OrderQuestionInfobyidModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.NursingRecordDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc 服务记录
 */
public class NursingRecordActivity extends BaseActivityPresenter<NursingRecordDelegate> implements View.OnClickListener {

    /**
     * Set to the activity itself in onCreate; used for resources, image loading and every adapter
     * built here, including the nested ones.
     */
    private Context mContext;
    /**
     * These header values are copied from the Intent in onCreate, which overwrites the
     * initializers. cardType is read with a default of 0, not 1; 0 matches no branch of the
     * mapping, so the label keeps its "身份证" start value.
     */
    private String name = "";
    private String sex = "";
    private int age = 0;
    private int state = 0;
    private int cardType = 1;
    private String idCard = "";
    private TextView tv_nursingrecord_name;
    private ImageView iv_nursingrecord_sex;
    private TextView tv_nursingrecord_age;
    private TextView tv_nursingrecord_state;
    private TextView tv_nursingrecord_idcrad;
    private TextView tv_nursingrecord_questionname;
    private LinearLayout ll_nursingrecord_informedconsenttitle;
    private LinearLayout ll_nursingrecord_informedconsenttitle2;
    private TextView tv_nursingrecord_informedconsenttitle;
    private TextView tv_nursingrecord_informedconsenttitle2;
    private RecyclerView recy_nursingrecord_list;
    private TextView tv_nursingrecord_servicename;
    private TextView tv_nursingrecord_servicetime;
    private TextView tv_nursingrecord_no;
    private TextView tv_nursingrecord_guestrelation;
    private TextView tv_nursingrecord_time;
    private TextView tv_nursingrecord_time1;
    private ImageView iv_nursingrecord_urse;
    private ImageView iv_nursingrecord_nurse;
    private TextView tv_nursingrecord_nurse;
    /**
     * The only request parameter for getOrderQuestionInfoById; it comes from the "orderQuestionId"
     * extra.
     */
    private String orderQuestionId;
    /**
     * Replaced by the response's answer list in onNext before the outer adapter is built over it,
     * so the starting empty list is never shown.
     */
    private List<OrderQuestionInfobyidModel.OrderQuestionAnswersModelX> list = new ArrayList<>();
    /**
     * Ids for the first agreement row. They stay null until a successful response fills them, and
     * onClick passes them as they are at tap time.
     */
    private String agreementId1;
    private String orderOtherId1;
    private String orderSignId1;
    /**
     * Ids for the second agreement row; they are filled only when the response carries exactly two
     * agreements.
     */
    private String agreementId2;
    private String orderOtherId2;
    private String orderSignId2;

    /**
     * The extra keys must match the reads in onCreate exactly, including "IdCard" with its capital
     * letters. age, state and cardType go in as int extras, so they must be read back with
     * getIntExtra.
     */
    public static void open(Context context, String name, String sex, int age, int state, int cardtype, String idCard, String orderQuestionId) {
        Intent intent = new Intent(context, NursingRecordActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("age", age);
        intent.putExtra("state", state);
        intent.putExtra("cardType", cardtype);
        intent.putExtra("IdCard", idCard);
        intent.putExtra("orderQuestionId",orderQuestionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing string extra makes getStringExtra return null; for sex that leads to the
        // branch that hides the sex icon.
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        age = getIntent().getIntExtra("age", 0);
        state = getIntent().getIntExtra("state", 0);
        cardType = getIntent().getIntExtra("cardType", 0);
        idCard = getIntent().getStringExtra("IdCard");
        orderQuestionId = getIntent().getStringExtra("orderQuestionId");

        // Every view used later is looked up once here, so the callbacks can touch the fields
        // without further lookups.
        tv_nursingrecord_name = viewDelegate.get(R.id.tv_nursingrecord_name);
        iv_nursingrecord_sex = viewDelegate.get(R.id.iv_nursingrecord_sex);
        tv_nursingrecord_age = viewDelegate.get(R.id.tv_nursingrecord_age);
        tv_nursingrecord_state = viewDelegate.get(R.id.tv_nursingrecord_state);
        tv_nursingrecord_idcrad = viewDelegate.get(R.id.tv_nursingrecord_idcrad);
        tv_nursingrecord_questionname = viewDelegate.get(R.id.tv_nursingrecord_questionname);
        ll_nursingrecord_informedconsenttitle = viewDelegate.get(R.id.ll_nursingrecord_informedconsenttitle);
        ll_nursingrecord_informedconsenttitle2 = viewDelegate.get(R.id.ll_nursingrecord_informedconsenttitle2);
        tv_nursingrecord_informedconsenttitle = viewDelegate.get(R.id.tv_nursingrecord_informedconsenttitle);
        tv_nursingrecord_informedconsenttitle2 = viewDelegate.get(R.id.tv_nursingrecord_informedconsenttitle2);
        tv_nursingrecord_servicename = viewDelegate.get(R.id.tv_nursingrecord_servicename);
        tv_nursingrecord_servicetime = viewDelegate.get(R.id.tv_nursingrecord_servicetime);
        tv_nursingrecord_no = viewDelegate.get(R.id.tv_nursingrecord_no);
        recy_nursingrecord_list = viewDelegate.get(R.id.recy_nursingrecord_list);
        tv_nursingrecord_guestrelation = viewDelegate.get(R.id.tv_nursingrecord_guestrelation);
        tv_nursingrecord_time = viewDelegate.get(R.id.tv_nursingrecord_time);
        iv_nursingrecord_urse = viewDelegate.get(R.id.iv_nursingrecord_urse);
        tv_nursingrecord_nurse = viewDelegate.get(R.id.tv_nursingrecord_nurse);
        tv_nursingrecord_time1 = viewDelegate.get(R.id.tv_nursingrecord_time1);
        iv_nursingrecord_nurse = viewDelegate.get(R.id.iv_nursingrecord_nurse);

        // Nested scrolling is off so the list scrolls with its parent rather than on its own. A
        // null item animator means adapter updates appear without change animations.
        recy_nursingrecord_list.setLayoutManager(new LinearLayoutManager(mContext));
        recy_nursingrecord_list.setNestedScrollingEnabled(false);
        recy_nursingrecord_list.setHasFixedSize(true);
        recy_nursingrecord_list.setItemAnimator(null);


        tv_nursingrecord_name.setText(name);
        // "男" gets the male icon with blue styling, and "女" gets the female icon with red styling
        // on both the icon and the age tag. Any other non-null text matches neither branch and
        // leaves both views as the layout defines them. Null hides the icon and only colors the
        // age text blue.
        if (sex != null) {
            if (sex.equals("男")) {
                iv_nursingrecord_sex.setVisibility(View.VISIBLE);
                iv_nursingrecord_sex.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
                GlideUtils.loadImage(mContext, R.drawable.iv_male, iv_nursingrecord_sex);
                tv_nursingrecord_age.setTextColor(mContext.getResources().getColor(R.color.color046BDE));
                tv_nursingrecord_age.setBackgroundResource(R.drawable.shape_3dp_ebf4ff);
            } else if (sex.equals("女")) {
                iv_nursingrecord_sex.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, R.drawable.female, iv_nursingrecord_sex);
                iv_nursingrecord_sex.setBackgroundResource(R.drawable.shape_3dp_feebec);
                tv_nursingrecord_age.setTextColor(mContext.getResources().getColor(R.color.colorF95155));
                tv_nursingrecord_age.setBackgroundResource(R.drawable.shape_3dp_feebec);
            }
        } else {
            iv_nursingrecord_sex.setVisibility(View.GONE);
            tv_nursingrecord_age.setTextColor(mContext.getResources().getColor(R.color.color046BDE));
        }
        // 0 is treated as unknown age, and it is also the default when the extra is absent. For
        // example, age 35 shows as "35岁".
        if (age == 0) {
            tv_nursingrecord_age.setText("年龄未知");
        } else {
            tv_nursingrecord_age.setText(age + "岁");
        }

        // Only state 1 counts as real-name verified and gets green styling. Every other value,
        // including the missing-extra default 0, shows the orange unverified tag.
        if (state == 1) {
            tv_nursingrecord_state.setText("已实名");
            tv_nursingrecord_state.setTextColor(mContext.getResources().getColor(R.color.color1ABD80));
            tv_nursingrecord_state.setBackgroundResource(R.drawable.shape_3dp_edfdf7);
        } else {
            tv_nursingrecord_state.setText("未实名");
            tv_nursingrecord_state.setTextColor(mContext.getResources().getColor(R.color.colorF18F03));
            tv_nursingrecord_state.setBackgroundResource(R.drawable.shape_3dp_fff7eb);
        }

        // Maps cardType 1 to 9 to a document-type label; any other value keeps the "身份证" start
        // value. For example, cardType 2 with idCard "X" shows "护照 - X". A null idCard is joined
        // by string concatenation and shows as the text "null".
        String cardTypeName = "身份证";
        if (cardType == 1) {
            cardTypeName = "身份证";
        } else if (cardType == 2) {
            cardTypeName = "护照";
        } else if (cardType == 3) {
            cardTypeName = "养老助残卡";
        } else if (cardType == 4) {
            cardTypeName = "残疾证";
        } else if (cardType == 5) {
            cardTypeName = "其他";
        } else if (cardType == 6) {
            cardTypeName = "香港特别行政区护照/身份证明";
        } else if (cardType == 7) {
            cardTypeName = "澳门特别行政区护照/身份证明";
        } else if (cardType == 8) {
            cardTypeName = "港澳台居民居住证";
        } else if (cardType == 9) {
            cardTypeName = "外国人永久居留身份证";
        }
        tv_nursingrecord_idcrad.setText(cardTypeName + " - " + idCard);


        // The back button and the two consent links all go to onClick, which tells them apart by
        // view id.
        viewDelegate.get(R.id.tv_nursingrecord_informedconsent).setOnClickListener(this);
        viewDelegate.get(R.id.iv_nursingrecord_back).setOnClickListener(this);
        viewDelegate.get(R.id.tv_nursingrecord_informedconsent2).setOnClickListener(this);

        // The request is started last, so the header is already drawn from the extras while the
        // network call runs.
        getOrderQuestionInfoById();
    }

    @Override
    protected Class<NursingRecordDelegate> getDelegateClass() {
        return NursingRecordDelegate.class;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nursingrecord_back:
                if (SingleClick.isSingle()) {
                    return;
                }
                finish();
                break;
            case R.id.tv_nursingrecord_informedconsent:
                if (SingleClick.isSingle()) {
                    return;
                }
                // The passed ids may still be null if the response has not arrived yet or did not
                // include these ids.
                InformedConsentActivity.open(mContext,agreementId1,orderOtherId1,orderSignId1,name,sex,age,state,cardType,idCard);
                break;
            case R.id.tv_nursingrecord_informedconsent2:
                if (SingleClick.isSingle()) {
                    return;
                }
                InformedConsentActivity.open(mContext,agreementId2,orderOtherId2,orderSignId2,name,sex,age,state,cardType,idCard);
                break;
        }
    }

    //获得问卷详情
    private void getOrderQuestionInfoById() {
        // Calls the API with orderQuestionId, composes DefaultTransformer onto the stream and
        // subscribes with a LoadingSubscriber built with mContext and false. Only onNext with
        // resultcode "1" draws the data; other codes and errors go to the base subscriber.
        IApiWrapper.getApiService()
                .getOrderQuestionInfoById(orderQuestionId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderQuestionInfobyidModel>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<OrderQuestionInfobyidModel> listBaseModel) {
                        // "1" is the only code treated as success. The whole screen body below is
                        // filled from listBaseModel.result in this one callback.
                        if (listBaseModel.resultcode.equals("1")){
                            tv_nursingrecord_questionname.setText(listBaseModel.result.orderQuestionName);
                            // The null check guards the agreement rows alone. A response with no
                            // agreement list hides both rows; the answers and the other fields
                            // below are shown either way.
                            if (listBaseModel.result.agreementInfos!=null){
                                // With exactly one agreement the second row is hidden and the
                                // first title shows its name inside 《》. orderOtherId and
                                // orderSignId are copied only when non-null, so an earlier value
                                // would be kept. agreementId is copied unconditionally, even when
                                // null.
                                if (listBaseModel.result.agreementInfos.size()!=0&&listBaseModel.result.agreementInfos.size()==1){//一份协议
                                    ll_nursingrecord_informedconsenttitle2.setVisibility(View.GONE);
                                    tv_nursingrecord_informedconsenttitle.setText("关联签署 - "+"《"+listBaseModel.result.agreementInfos.get(0).agreementName+"》");
                                    if (listBaseModel.result.agreementInfos.get(0).orderOtherId!=null){
                                        orderOtherId1 = listBaseModel.result.agreementInfos.get(0).orderOtherId;
                                    }
                                    if (listBaseModel.result.agreementInfos.get(0).orderSignId!=null){
                                        orderSignId1 = listBaseModel.result.agreementInfos.get(0).orderSignId;
                                    }
                                    agreementId1 = listBaseModel.result.agreementInfos.get(0).agreementId;
                                }else if (listBaseModel.result.agreementInfos.size()!=0&&listBaseModel.result.agreementInfos.size()==2){//两份协议
                                    ll_nursingrecord_informedconsenttitle2.setVisibility(View.VISIBLE);
                                    tv_nursingrecord_informedconsenttitle.setText("关联签署 - "+"《"+listBaseModel.result.agreementInfos.get(0).agreementName+"》");
                                    if (listBaseModel.result.agreementInfos.get(0).orderOtherId!=null){
                                        orderOtherId1 = listBaseModel.result.agreementInfos.get(0).orderOtherId;
                                    }
                                    if (listBaseModel.result.agreementInfos.get(0).orderSignId!=null){
                                        orderSignId1 = listBaseModel.result.agreementInfos.get(0).orderSignId;
                                    }
                                    agreementId1 = listBaseModel.result.agreementInfos.get(0).agreementId;

                                    tv_nursingrecord_informedconsenttitle2.setText("关联签署 - "+"《"+listBaseModel.result.agreementInfos.get(1).agreementName+"》");
                                    if (listBaseModel.result.agreementInfos.get(1).orderOtherId!=null){
                                        orderOtherId2 = listBaseModel.result.agreementInfos.get(1).orderOtherId;
                                    }
                                    if (listBaseModel.result.agreementInfos.get(1).orderSignId!=null){
                                        orderSignId2 = listBaseModel.result.agreementInfos.get(1).orderSignId;
                                    }
                                    agreementId2 = listBaseModel.result.agreementInfos.get(1).agreementId;
                                }else if (listBaseModel.result.agreementInfos.size()==0){//没有协议
                                    ll_nursingrecord_informedconsenttitle.setVisibility(View.GONE);
                                    ll_nursingrecord_informedconsenttitle2.setVisibility(View.GONE);
                                }
                            }else {
                                ll_nursingrecord_informedconsenttitle.setVisibility(View.GONE);
                                ll_nursingrecord_informedconsenttitle2.setVisibility(View.GONE);
                            }
                            // The field now refers to the server's list, and the outer adapter
                            // below reads from it.
                            list = listBaseModel.result.orderQuestionAnswers;
                            // The outer adapter makes one row per topic. Each row holds its own
                            // RecyclerView of answers, set up again on every bind because rows are
                            // reused for other topics.
                            CommonAdapter<OrderQuestionInfobyidModel.OrderQuestionAnswersModelX> questioninfoAdapter = new CommonAdapter<OrderQuestionInfobyidModel.OrderQuestionAnswersModelX>(mContext, R.layout.item_question_answers, list) {
                                @Override
                                protected void convert(ViewHolder holder, OrderQuestionInfobyidModel.OrderQuestionAnswersModelX info, int i) {
                                    // The expression is evaluated left to right, so i + 1 is
                                    // summed as numbers before it joins the string: position 0
                                    // with topic "A" shows "1、A".
                                    holder.setText(R.id.tv_item_question_topicname,  i + 1 + "、" + info.topicName);
                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recy_item_question_answers);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    recyclerView.setNestedScrollingEnabled(false);
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setItemAnimator(null);
                                    // A topic whose answer list is null gets its inner list
                                    // hidden. A non-null list, even an empty one, gets a fresh
                                    // answers adapter.
                                    List<OrderQuestionInfobyidModel.OrderQuestionAnswersModelX.OrderQuestionAnswersModel> datas = info.orderQuestionAnswers;
                                    if (datas != null) {
                                        recyclerView.setVisibility(View.VISIBLE);

                                        //问题
                                        CommonAdapter<OrderQuestionInfobyidModel.OrderQuestionAnswersModelX.OrderQuestionAnswersModel> questionAdapter = new CommonAdapter<OrderQuestionInfobyidModel.OrderQuestionAnswersModelX.OrderQuestionAnswersModel>(mContext, R.layout.item_question, datas) {
                                            @Override
                                            protected void convert(ViewHolder holder, OrderQuestionInfobyidModel.OrderQuestionAnswersModelX.OrderQuestionAnswersModel orderQuestionAnswersModel, int i) {
                                                // This local shadows the topic-level recyclerView;
                                                // it is the image grid inside the answer row's
                                                // layout.
                                                RecyclerView recyclerView = holder.getView(R.id.recy_item_question);
                                                //答案
                                                if (!TextUtils.isEmpty(orderQuestionAnswersModel.optionContent)){
                                                    holder.setVisible(R.id.tv_item_question1,true);
                                                    holder.setText(R.id.tv_item_question1,  "(" + (i + 1) + ")" + orderQuestionAnswersModel.optionContent);
                                                }else {
                                                    holder.setVisible(R.id.tv_item_question1,false);
                                                }
                                                //文本内容
                                                if (!TextUtils.isEmpty(orderQuestionAnswersModel.content)){
                                                    holder.setVisible(R.id.tv_item_question2,true);
                                                    holder.setText(R.id.tv_item_question2, "(" + (i + 1) + ")" + orderQuestionAnswersModel.content);
                                                }else {
                                                    holder.setVisible(R.id.tv_item_question2,false);
                                                }
                                                //文本框-备注选项
                                                if (!TextUtils.isEmpty(orderQuestionAnswersModel.remarks)){
                                                    holder.setVisible(R.id.tv_item_remarks,true);
                                                    holder.setText(R.id.tv_item_remarks,  "备注：" + orderQuestionAnswersModel.remarks);
                                                }else {
                                                    holder.setVisible(R.id.tv_item_remarks,false);
                                                }
                                                //图片
                                                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                                                recyclerView.setNestedScrollingEnabled(false);
                                                recyclerView.setHasFixedSize(true);
                                                recyclerView.setItemAnimator(null);
                                                List<String> imageUrl = new ArrayList<>();
                                                String url= orderQuestionAnswersModel.url;
                                                // url holds comma-separated image addresses. For
                                                // example, "a.jpg,b.jpg" splits into two cells on
                                                // the first grid row. Arrays.asList gives a
                                                // fixed-size list, which the adapter only reads.
                                                if (!TextUtils.isEmpty(url)){
                                                    imageUrl = Arrays.asList(url.split(","));
                                                    holder.setVisible(R.id.recy_item_question,true);
                                                    if (imageUrl!=null){
                                                        CommonAdapter<String> imageUrlAdapter = new CommonAdapter<String>(mContext,R.layout.item_question_img,imageUrl) {
                                                            @Override
                                                            protected void convert(ViewHolder holder, String url, int i) {
                                                                ImageView imageView = holder.getView(R.id.iv_item_question);
                                                                GlideUtils.loadImage(mContext,url,imageView);
                                                            }
                                                        };
                                                        recyclerView.setAdapter(imageUrlAdapter);
                                                    }
                                                }else {
                                                    // An empty or null url hides the grid.
                                                    holder.setVisible(R.id.recy_item_question,false);
                                                }

                                            }
                                        };
                                        recyclerView.setAdapter(questionAdapter);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            };
                            // Attaching the outer adapter is what makes the topics appear; until
                            // then the list stays empty.
                            recy_nursingrecord_list.setAdapter(questioninfoAdapter);

                            // A null serviceTime or signTime leaves its label as the layout
                            // defines it. A present value is turned into text, parsed as
                            // milliseconds and formatted by CodeUtils.formatDateMillisecond, so
                            // its text must parse as a long.
                            tv_nursingrecord_servicename.setText("服务项目："+listBaseModel.result.serviceName);
                            if (listBaseModel.result.serviceTime!=null){
                                tv_nursingrecord_servicetime.setText("服务时间："+CodeUtils.formatDateMillisecond(Long.parseLong(String.valueOf(listBaseModel.result.serviceTime))));
                            }
                            tv_nursingrecord_no.setText("服务单号："+listBaseModel.result.orderNo);

                            // The same signing time is written to two labels, one for each
                            // signature area.
                            if (listBaseModel.result.signTime!=null){
                                tv_nursingrecord_time.setText("签署时间："+CodeUtils.formatDateMillisecond(Long.parseLong(String.valueOf(listBaseModel.result.signTime))));
                                tv_nursingrecord_time1.setText("签署时间："+CodeUtils.formatDateMillisecond(Long.parseLong(String.valueOf(listBaseModel.result.signTime))));
                            }
                            // guestRelation codes 1 to 7 map to relation labels. Any other code
                            // leaves the label empty, so the view shows only "签署人关系：".
                            String relation = "";
                            if (listBaseModel.result.guestRelation==1){
                                relation = "本人";
                            }else if (listBaseModel.result.guestRelation==2){
                                relation = "夫妻";
                            }else if (listBaseModel.result.guestRelation==3){
                                relation = "子女";
                            }else if (listBaseModel.result.guestRelation==4){
                                relation = "父母";
                            }else if (listBaseModel.result.guestRelation==5){
                                relation = "亲戚";
                            }else if (listBaseModel.result.guestRelation==6){
                                relation = "朋友";
                            }else if (listBaseModel.result.guestRelation==7){
                                relation = "同事";
                            }
                            tv_nursingrecord_guestrelation.setText("签署人关系："+relation);
                            // Each signature image is loaded only when its address is non-null;
                            // otherwise the ImageView keeps its layout content.
                            if (listBaseModel.result.userSignUrl!=null){
                                GlideUtils.loadImage(mContext,listBaseModel.result.userSignUrl,iv_nursingrecord_urse);
                            }
                            if (listBaseModel.result.nurseSignUrl!=null){
                                GlideUtils.loadImage(mContext,listBaseModel.result.nurseSignUrl,iv_nursingrecord_nurse);
                            }

                        }else {
                            // Non-success result codes are passed to the base subscriber's onNext,
                            // and none of the views above are updated.
                            super.onNext(listBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
