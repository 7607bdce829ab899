/*
 * Binds follow-up patient rows, each holding a nested list of follow-up plans and an
 * expand/collapse toggle. The nested FollowUpProgrammeAdapter reports only unfinished plans while
 * collapsed and all plans while expanded. Because that nested adapter is created fresh on every
 * bind, the outer adapter keeps each row's expanded flag in showAllArray, keyed by position, and
 * replays it during covert. notifyDataChanged keeps that array in step with paged loads. Taps on a
 * plan are forwarded through OnProgrammeItemClickListener with the patient record.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.FollowUpModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import java.util.List;

public class FollowUpAdapter extends BaseQuickAdapter<FollowUpModel.ResultBean.ListBean, RecyclerView.ViewHolder> {
    /**
     * Expanded flag for each row position. Entries start false and are set by the toggle click,
     * and covert reads them to restore the state.
     */
    private SparseBooleanArray showAllArray = new SparseBooleanArray();

    private OnProgrammeItemClickListener onProgrammeItemClickListener;

    public FollowUpAdapter(Context mContext){
        super(mContext);
    }

    @Override
    public void notifyDataChanged(List<FollowUpModel.ResultBean.ListBean> datas, boolean isRefresh) {
        super.notifyDataChanged(datas, isRefresh);
        if(datas != null && datas.size() > 0){
            if(isRefresh){
                showAllArray.clear();
            }
            // New keys continue from the current count. For example, 10 loaded rows plus a page of
            // 5 add keys 10 to 14.
            int start = showAllArray.size();
            for (int i = 0; i < datas.size(); i++) {
                showAllArray.append(i + start,false);
            }
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_follow_up;
    }

    public void setOnProgrammeItemClickListener(OnProgrammeItemClickListener onProgrammeItemClickListener) {
        this.onProgrammeItemClickListener = onProgrammeItemClickListener;
    }

    @Override
    protected void covert(VH vh, final FollowUpModel.ResultBean.ListBean item, final int position) {

        // The first row gets a top padding of dp_10, and every other row gets the same amount as
        // bottom padding. The padding goes on the LinearLayout three levels above the name text.
        if(position == 0){
            ((LinearLayout)vh.getView(R.id.tv_item_follow_up_name).getParent().getParent().getParent()).setPadding(0,
                    (int) UIUtils.getIdDimen(R.dimen.dp_10),0,0);
        }else{
            ((LinearLayout)vh.getView(R.id.tv_item_follow_up_name).getParent().getParent().getParent()).setPadding(0,0,0,
                    (int) UIUtils.getIdDimen(R.dimen.dp_10));
        }


        vh.setText(R.id.tv_item_follow_up_name,item.getName());
        vh.setText(R.id.tv_item_follow_up_sex,item.getSex());
        // An age of -1 shows an empty age text.
        if(item.getAge() != -1){
            vh.setText(R.id.tv_item_follow_up_age,String.format("%d岁",item.getAge()));
        }else{
            vh.setText(R.id.tv_item_follow_up_age,"");
        }
        vh.setText(R.id.tv_item_follow_up_diagnosis,item.getFollowDiagnoseName());
        vh.setText(R.id.tv_item_follow_up_illness_desc,item.getCondition());
        vh.setText(R.id.tv_item_follow_up_department,item.getWorkDepartmentTitle());
        vh.setText(R.id.tv_item_follow_up_nurse_name,item.getNurseName());
        vh.setText(R.id.tv_item_follow_up_hospita,item.getWorkBranchTitle());

        BaseQuickRecyclerView rv_item_follow_up_programme = (BaseQuickRecyclerView) vh.getView(R.id.rv_item_follow_up_programme);

        if(item.getFollowGuestSchemeList() != null && item.getFollowGuestSchemeList().size() > 0){
            // A new nested adapter is built for this patient's plan list on every bind, so its
            // expanded state always starts collapsed.
            final FollowUpProgrammeAdapter followUpProgrammeAdapter =
                    new FollowUpProgrammeAdapter(getContext(),item.getFollowGuestSchemeList());
            followUpProgrammeAdapter.setOnItemClickListener(new OnItemClickListener<FollowUpModel.ResultBean.ListBean.FollowGuestSchemeListBean>() {
                @Override
                public void onItemClick(FollowUpModel.ResultBean.ListBean.FollowGuestSchemeListBean followGuestSchemeListBean, int pos) {
                    // The outer patient record and the tapped plan's position are forwarded. The
                    // listener must be set before any plan is tapped.
                    onProgrammeItemClickListener.onItemClick(item,pos);
                }
            });
            rv_item_follow_up_programme.setAdapter(followUpProgrammeAdapter);

            // The toggle only appears when at least one plan is finished, since otherwise the
            // collapsed and expanded counts are equal.
            if(isHasFinishedProgrammer(item.getFollowGuestSchemeList())){
                final TextView tv_follow_up_more = (TextView)vh.getView(R.id.tv_follow_up_more);
                final ImageView iv_follow_up_more = (ImageView)vh.getView(R.id.iv_follow_up_more);
                vh.getView(R.id.ll_follow_up_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any running arrow rotation is cleared before the state flips. The new
                        // state is stored under this row's position so a later rebind can restore
                        // it.
                        iv_follow_up_more.clearAnimation();
                        followUpProgrammeAdapter.swapShow();
                        showAllArray.put(position,followUpProgrammeAdapter.isShowAllProgrammer());
                        if(followUpProgrammeAdapter.isShowAllProgrammer()){
                            tv_follow_up_more.setText("收起");
                            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_from_0_to_180);
                            iv_follow_up_more.startAnimation(rotateAnimation);
                        }else{
                            tv_follow_up_more.setText("展开更多");
                            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_from_180_to_0);
                            iv_follow_up_more.startAnimation(rotateAnimation);
                        }
                    }
                });
                // Replays a stored expanded state. The arrow is rotated with a 1 ms animation so
                // it appears turned at once, and swapShow moves the fresh nested adapter from
                // collapsed to expanded.
                if(showAllArray.get(position)){
                    tv_follow_up_more.setText("收起");
                    Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_from_0_to_180);
                    rotateAnimation.setDuration(1);
                    iv_follow_up_more.startAnimation(rotateAnimation);
                    followUpProgrammeAdapter.swapShow();
                }else{
                    tv_follow_up_more.setText("展开更多");
                    Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_from_180_to_0);
                    rotateAnimation.setDuration(1);
                    iv_follow_up_more.startAnimation(rotateAnimation);
                }

                vh.setVisible(R.id.line_follow_up_more,true);
                vh.setVisible(R.id.ll_follow_up_more,true);
            }else {
                vh.setVisible(R.id.line_follow_up_more,false);
                vh.setVisible(R.id.ll_follow_up_more,false);
            }

            vh.setVisible(R.id.line_item_follow_up_programme,true);
            vh.setVisible(R.id.rv_item_follow_up_programme,true);

        }else {
            vh.setVisible(R.id.line_follow_up_more,false);
            vh.setVisible(R.id.ll_follow_up_more,false);
            // INVISIBLE rather than GONE keeps the divider's space in the layout when there are no
            // plans.
            vh.getView(R.id.line_item_follow_up_programme).setVisibility(View.INVISIBLE);
            vh.setVisible(R.id.rv_item_follow_up_programme,false);
        }

    }

    /**
     * Reports whether any plan has schedule 2, the value also shown as finished. It scans from the
     * end and stops at the first match, and returns false for null or empty lists.
     */
    private boolean isHasFinishedProgrammer(List<FollowUpModel.ResultBean.ListBean.FollowGuestSchemeListBean> follows){
        if(follows == null || follows.size() == 0){
            return false;
        }
        for (int i = follows.size() - 1; i >= 0; i--) {
            if(follows.get(i).getSchedule() == 2){
                return true;
            }
        }
        return false;
    }

    /**
     * Nested adapter for one patient's plans. getItemCount chooses between all plans and the
     * unfinished ones depending on isShowAllProgrammer.
     */
    class FollowUpProgrammeAdapter extends BaseQuickAdapter<FollowUpModel.ResultBean.ListBean.FollowGuestSchemeListBean, RecyclerView.ViewHolder> {

        private int allProgrammerCount = 0;

        private int unFinishProgrammerCount = 0;

        private boolean isShowAllProgrammer = false;

        FollowUpProgrammeAdapter(Context mContext,List<FollowUpModel.ResultBean.ListBean.FollowGuestSchemeListBean> datas){
            super(mContext,datas);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_follow_up_programme;
        }

        /**
         * Flips between showing all plans and the unfinished count, then redraws the whole nested
         * list.
         */
        void swapShow(){
            isShowAllProgrammer = !isShowAllProgrammer;
            notifyDataSetChanged();
        }

        boolean isShowAllProgrammer(){
            return isShowAllProgrammer;
        }

        @Override
        public int getItemCount() {
            // Both counts are worked out on the first call, when allProgrammerCount is still 0.
            // For example, 5 plans with 2 at schedule 2 give 5 and 3.
            if(allProgrammerCount == 0){
                allProgrammerCount = super.getItemCount();
                for (int i = 0; i < allProgrammerCount; i++) {
                    if(getItem(i).getSchedule() != 2){
                        unFinishProgrammerCount++;
                    }
                }
            }

            // While expanded the count is every plan; while collapsed it is only the unfinished
            // count.
            return isShowAllProgrammer ? allProgrammerCount : unFinishProgrammerCount;
        }

        @Override
        protected void covert(VH vh, FollowUpModel.ResultBean.ListBean.FollowGuestSchemeListBean item, int position) {
           // Each plan shows its name and progress as finished over total, for example 2/5 in
           // full-width parentheses.
           vh.setText(R.id.tv_item_follow_up_programme,String.format("%s（%d/%d）",
                   item.getName(),item.getFinishPlanNum(),item.getTotalPlanNum()));

            // Only schedule 2 shows the finished label. Any other value clears it so a recycled
            // row does not keep it.
            if(item.getSchedule() == 2){
                vh.setText(R.id.tv_item_follow_up_programme_finish,"完成");
            }else {
                vh.setText(R.id.tv_item_follow_up_programme_finish,"");
            }

        }
    }

    public interface OnProgrammeItemClickListener{

        void onItemClick(FollowUpModel.ResultBean.ListBean item,int position);

    }
}
