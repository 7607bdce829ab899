/*
 * Feeds recommended hospitals into a ViewPager as one card per list entry, each page taking 80% of
 * the pager width so the next card shows at the edge. instantiateItem inflates a card and fills in
 * the image, the name, the comma-separated tags and the score. It also wires a tap that opens
 * NewHospitalActivity for that hospital with the saved home city. The page view itself is the key
 * that ViewPager later hands back to isViewFromObject and destroyItem.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeHostiAdapter extends PagerAdapter {
    private Context mContext;
    private List<HomeModel.Result.RecommendWorkListBean> bindingWorkList = new ArrayList<>();
    /**
     * Holds whichever entry instantiateItem bound last; ViewPager also builds neighbouring pages,
     * so this field does not track the visible page.
     */
    private HomeModel.Result.RecommendWorkListBean data;

    /**
     * A null list leaves the initial empty ArrayList in place, so getCount() returns 0 and no
     * pages are built.
     */
    public HomeHostiAdapter(Context mcontext, List<HomeModel.Result.RecommendWorkListBean> bindingWorkList) {
        this.mContext = mcontext;
        if (bindingWorkList != null) {
            this.bindingWorkList = bindingWorkList;
        }
    }

    @Override
    public int getCount() {
        return bindingWorkList != null ? bindingWorkList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object o) {
        return view == o;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        data = bindingWorkList.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_hospital, null);
        container.addView(view);
        //医院图片
        CircleCornerImageView iv_home_hospital = (CircleCornerImageView) view.findViewById(R.id.iv_item_homehospital);
        GlideUtils.loadImage(MyApplication.mContext, data.getWorkImg(), iv_home_hospital);
        //医院title
        TextView title = (TextView) view.findViewById(R.id.tv_item_homehospital_title);
        title.setText(data.getWorkName());
        //医院特征
        QMUIFloatLayout mTfvHospitalTags = (QMUIFloatLayout) view.findViewById(R.id.fl_item_homehospital_tag);
        mTfvHospitalTags.removeAllViews();
        if (!TextUtils.isEmpty(data.getWorkTag())) {
            mTfvHospitalTags.setVisibility(View.VISIBLE);
            // Each comma-separated piece becomes one tag view, so a tag text of a,b,c yields three
            // tags; an empty tag text hides the layout instead.
            String[] split = data.getWorkTag().split(",");
            if (split != null && split.length > 0) {
                for (String tag : split) {
                    View item_tag = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.item_hospital_tag, null);
                    TextView tv_item_tag = (TextView) item_tag.findViewById(R.id.tv_item_hospital_tag);
                    tv_item_tag.setText(tag);
                    mTfvHospitalTags.addView(item_tag, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else {
            mTfvHospitalTags.setVisibility(View.GONE);
        }
        //评分星级
        ((RatingBar) view.findViewById(R.id.rab_item_homehospital_score)).setStar(Integer.parseInt(data.getAverageScore()));
        //评分分数
        ((TextView) view.findViewById(R.id.tv_item_homehospital_score)).setText(data.getAverageScore() + ".0");

        //点击事件
        view.findViewById(R.id.cd_item_homehospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SingleClick.isSingle()) {

                    // Reads the entry by the captured position rather than by the shared data
                    // field, which a later page creation may have replaced.
                    NewHospitalActivity.open(mContext, bindingWorkList.get(position).getWorkId(), "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.8 of the pager width.
        return 0.8f;
    }
}
