/*
 * Runs the service-review screen for one order: the user sets a star rating, picks tags and writes
 * optional text, then submits. Tag options load from the server into an inner adapter. Each
 * checkbox writes into a shared map keyed by list position, and submit reads that map. The submit
 * button's background shows whether any tag is picked. Submit sends the rating, the comma-joined
 * tag values, the text, the anonymous flag and the order, nurse and order-service ids taken from
 * the launching intent. On success it closes the activity and posts a refresh event on the default
 * EventBus.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EvaluationTagModel;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.EditTextFilterUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Describe 服务评价
 */
public class ServiceEvaluationDelegate extends ToolbarDelegate {

    private TextView satisfactionTv;
    private TextView scoreTv;
    private RatingBar scoreRab;
    private TagAdapter tagAdapter;
    private BaseQuickRecyclerView tagRv;
    private AppCompatEditText evaluationEt;
    private TextView evluationLimitTv;
    private CheckBox isAnonymousCb;
    private TextView TvSubmit;
    /** 输入的字数 */
    private int length;

    /** 用以记录所有标签选择 */
    private Map<Integer, EvaluationTagModel> tagSelectMap = new HashMap<>();

    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
        setTitle("服务评价");

        scoreTv = get(R.id.tv_service_evaluation_score);
        scoreRab = get(R.id.rab_service_evaluation_score);
        satisfactionTv = get(R.id.tv_service_evluation_satisfaction);
        tagRv = get(R.id.rv_service_evaluation_tag);
        evaluationEt = get(R.id.et_service_evaluation);
        evluationLimitTv = get(R.id.tv_service_evaluation_limit);
        isAnonymousCb = get(R.id.cb_service_evaluation_is_anonymous);
        TvSubmit = get(R.id.tv_service_evaluation_submit);
        // The length filter caps the raw input at 200 characters. The emoji filter rejects emoji
        // and shows the given message.
        evaluationEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(200),
                new EditTextFilterUtils.EmojiFilter("评价内容不能包含表情，请重新编辑")});
        initInputChange();

        tagAdapter = new TagAdapter(getActivity());
        tagRv.setAdapter(tagAdapter);
        // The adapter is attached before the request starts, so the response has an adapter to
        // fill.
        initTag();
        scoreRab.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The label shows the raw float, for example "4.5", while the switch truncates it.
                // 4.5 becomes 4 and shows "满意". A value outside 1 to 5 leaves the satisfaction
                // text unchanged.
                scoreTv.setText(String.valueOf(ratingCount));
                switch ((int)ratingCount){
                    case 5:
                        satisfactionTv.setText("非常满意");
                        break;
                    case 4:
                        satisfactionTv.setText("满意");
                        break;
                    case 3:
                        satisfactionTv.setText("一般");
                        break;
                    case 2:
                        satisfactionTv.setText("不满意");
                        break;
                    case 1:
                        satisfactionTv.setText("差评");
                        break;
                }
            }
        });

        TvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped whenever SingleClick.isSingle() returns true, so submit runs
                // only when it returns false.
                if (SingleClick.isSingle()){
                    return;
                }
                submit();
            }
        });

    }
    private void initInputChange() {
        evaluationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts trimmed text, so leading and trailing spaces don't raise the
                // number shown.
                length = evaluationEt.getText().toString().trim().length();
                evluationLimitTv.setText(length + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     *  初始化标签
     */
    private void initTag() {
        // Requests the tag list under the key "ORDER_COMMENT_TAG". Only resultcode "1" fills the
        // adapter. Any other code goes to LoadingSubscriber's own onNext handling.
        IApiWrapper.getInstance().getRetrofit()
                .create(IMineService.class)
                .getEvaluationTag("ORDER_COMMENT_TAG")
                .compose(new DefaultTransformer<BaseModel<List<EvaluationTagModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<EvaluationTagModel>>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<List<EvaluationTagModel>> listBaseModel) {
                        if ("1".equals(listBaseModel.resultcode)){
                            tagAdapter.notifyDataChanged(listBaseModel.result);
                        } else {
                            super.onNext(listBaseModel);
                        }
                    }
                });
    }

    private void submit() {
        String evaluationStr = evaluationEt.getText().toString().trim();

        StringBuilder stringBuilder = new StringBuilder();
        // Passing an empty typed array lets toArray allocate an EvaluationTagModel[] of the right
        // size.
        EvaluationTagModel[] tagModels = {};
        tagModels = tagSelectMap.values().toArray(tagModels);
        // The joined order follows HashMap iteration, not the order the user ticked the boxes. For
        // tags "A" and "B" the builder holds "A,B," here.
        for (EvaluationTagModel item : tagModels){
            if (item!=null){
                stringBuilder.append(item.getDvalues());
                stringBuilder.append(",");
            }
        }
        // An empty builder means no non-null tag was selected, so the request is skipped and a
        // toast asks for at least one tag.
        if (stringBuilder.length()>0){
            // Removes the trailing comma, turning "A,B," into "A,B".
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
            // The rating is truncated to a whole number of stars before sending. The anonymous
            // flag is sent as "1" or "0".
            int starNumber = (int)scoreRab.getStar();
            String isAnonymous = isAnonymousCb.isChecked() ? "1":"0";
            // The order, nurse and order-service ids come from the extras of the intent that
            // started this activity.
            Intent startIntent = getActivity().getIntent();
            IApiWrapper
                .getApiService()
                .addEvaluation(
                        startIntent.getStringExtra("orderId"),
                        starNumber, evaluationStr,
                        stringBuilder.toString(),
                        isAnonymous,
                        "1",
                        SpUtils.getUserID(),
                        startIntent.getStringExtra("nurseId"),
                        startIntent.getStringExtra("orderServiceId")
                )
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel baseModel) {
                        if (baseModel.resultcode.equals("1")){
                            ToastUtils.showToast("提交评价成功");
                            // The refresh event is posted after finish() is called, for any
                            // subscriber registered for the "refreshEvaluatedList" string.
                            getActivity().finish();
                            EventBus.getDefault().post("refreshEvaluatedList");
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        } else {
            ToastUtils.showToast("请选择至少一项标签");
        }



    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_service_evaluation;
    }


    /**
     * Binds each tag to a checkbox and records each check change in tagSelectMap under the item's
     * position.
     */
    private class TagAdapter extends BaseQuickAdapter<EvaluationTagModel, RecyclerView.ViewHolder>{

        public TagAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.item_service_evaluation_tag;
        }

        @Override
        protected void covert(VH holder, final EvaluationTagModel item, final int position) {
            CheckBox checkBox = holder.getView(R.id.chk_item_service_evaluation_tag);
            checkBox.setText(item.getDvalues());
            // The box is checked only when this same model is stored at this position;
            // otherwise it is cleared.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(tagSelectMap.containsKey(position) && item.equals(tagSelectMap.get(position)));

            // The listener captures this bind's position and item, so each change updates the map
            // entry for that row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        tagSelectMap.put(position, item);
                    } else {
                        tagSelectMap.remove(position);
                    }
                    // Uses the 9b70c2 shape while at least one tag is selected, and the e1d4ed
                    // shape once the map is empty.
                    if(tagSelectMap.size() != 0){
                        TvSubmit
                            .setBackground(
                                    getActivity().getResources().
                                    getDrawable(R.drawable.shape_24dp_9b70c2));
                    }else {
                        TvSubmit
                            .setBackground(
                                    getActivity().getResources().
                                    getDrawable(R.drawable.shape_24dp_e1d4ed));
                    }
                }
            });
        }
    }

}
