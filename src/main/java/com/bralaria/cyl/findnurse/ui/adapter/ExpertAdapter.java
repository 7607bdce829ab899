/*
 * Binds each expert record to a row showing the photo, name, years of work, title, hospital,
 * introduction and job-title tags. Tapping the hospital name opens that hospital's page for the
 * stored home city. The tag area is rebuilt from scratch on each bind, so that recycled rows never
 * mix tags from different experts.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.ExpertModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

public class ExpertAdapter extends BaseQuickAdapter<ExpertModel.WorkExpertBean, RecyclerView.ViewHolder> {

    public ExpertAdapter(Context mContext){
        super(mContext);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_expert;
    }

    @Override
    protected void covert(VH vh, final ExpertModel.WorkExpertBean item, int position) {
        vh.loadImage(R.id.iv_item_expert_header_img,item.getWorkExpertUrl());
        vh.setText(R.id.tv_item_expert_name,item.getWorkExpertName());
        // The year count gets the year suffix; for example a workYear of 8 shows as 8 followed by
        // that suffix.
        vh.setText(R.id.tv_item_expert_work_years,String.format("%s年",item.getWorkYear()));
        vh.setText(R.id.tv_item_expert_department,item.getTitle());
        vh.setText(R.id.tv_item_expert_hospital,item.getWorkName());
        vh.getView(R.id.tv_item_expert_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the expert's workId and the city stored under HOME_LOCATION_CITY are
                // passed; the other arguments are empty strings.
                NewHospitalActivity.open(getContext(),item.getWorkId(),"","", SpUtils.keygetValue("HOME_LOCATION_CITY"),"");
            }
        });

        // An empty introduction hides the description view. The text is still set below, so hidden
        // rows hold the empty value.
        if(!TextUtils.isEmpty(item.getIntroduce())){
            vh.setVisible(R.id.tv_item_expert_desc,true);
        }else {
            vh.setVisible(R.id.tv_item_expert_desc,false);
        }

        vh.setText(R.id.tv_item_expert_desc,item.getIntroduce());

        QMUIFloatLayout layoutTag = (QMUIFloatLayout) vh.getView(R.id.fl_item_expert_tag);
        // Previous tags are removed first, because a recycled row view still holds the children
        // added for the last expert.
        layoutTag.removeAllViews();
        if(item.getNurseJobtitle()!=null&&item.getNurseJobtitle().size()>0){
            layoutTag.setVisibility(View.VISIBLE);
            for (String tag : item.getNurseJobtitle()) {
                // The tag is inflated without a parent, so addView supplies wrap-content layout
                // params for it.
                View childTag = LayoutInflater.from(getContext()).inflate(R.layout.item_hospital_tag,null);
                ((TextView)childTag.findViewById(R.id.tv_item_hospital_tag)).setText(tag);
                layoutTag.addView(childTag,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }else {
            layoutTag.setVisibility(View.GONE);
        }
    }
}
