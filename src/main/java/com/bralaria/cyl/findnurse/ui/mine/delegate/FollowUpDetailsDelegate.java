/*
 * Shows one follow-up record: its scheme title, nurse and department, hospital branch and its
 * questionnaire list. initWidget creates the questionnaire adapter with the intent's workId;
 * getDetailsInfo then fetches the record using the intent's id, followDiagnoseId and workId plus
 * the current user and fills the header views and the adapter. getDetailsInfo uses the adapter
 * created in initWidget, so it must run after initWidget.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Intent;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.FollowUpDetailsModel;
import com.bralaria.cyl.findnurse.ui.adapter.FollowUpQuestionnaireAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;

import java.util.List;

public class FollowUpDetailsDelegate extends ToolbarDelegate {

    /**
     * Created in initWidget and filled by getDetailsInfo.
     */
    private FollowUpQuestionnaireAdapter followUpQuestionnaireAdapter;

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("随访记录");

        followUpQuestionnaireAdapter = new FollowUpQuestionnaireAdapter(getActivity());
        followUpQuestionnaireAdapter.setWorkId(getActivity().getIntent().getStringExtra("workId"));
        BaseQuickRecyclerView questionnaireRv = (BaseQuickRecyclerView) get(R.id.rv_follow_up_details_questionnaire);
        questionnaireRv.setAdapter(followUpQuestionnaireAdapter);

    }

    public void getDetailsInfo() {
        Intent intent =  getActivity().getIntent();

        IMineService service = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        // All three ids are read from the hosting activity's intent at call time, together with
        // the stored user id.
        service.getFollowUpDetails(intent.getStringExtra("id"),intent.getStringExtra("followDiagnoseId") , intent.getStringExtra("workId"), SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<FollowUpDetailsModel.ResultBean>>(getActivity(),true) {
                    @Override
                    public void onNext(BaseModel<FollowUpDetailsModel.ResultBean> model) {
                        super.onNext(model);

                        // Only resultcode "1" fills the views; any other code leaves them
                        // untouched after the base onNext.
                        if ("1".equals(model.resultcode)) {

                            FollowUpDetailsModel.ResultBean.FollowGuestSchemeBean scheme = model.result.getFollowGuestScheme();
                            ((TextView) FollowUpDetailsDelegate.this.get(R.id.tv_follow_up_details_title)).setText(scheme.getName());
                            ((TextView) FollowUpDetailsDelegate.this.get(R.id.tv_follow_up_details_nurse_name_department)).setText(String.format("%s     %s",scheme.getNurseName(),scheme.getWorkDepartmentTitle()));
                            ((TextView) FollowUpDetailsDelegate.this.get(R.id.tv_follow_up_details_hospital)).setText(scheme.getWorkBranchName());


                            List<FollowUpDetailsModel.ResultBean.FollowGuestQuestionListBean> questionList = model.result.getFollowGuestQuestionList();
                            // The question list from the response is handed to the adapter as it
                            // is.
                            followUpQuestionnaireAdapter.notifyDataChanged(questionList);
                        }
                    }

                });
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_follow_up_details;
    }
}
