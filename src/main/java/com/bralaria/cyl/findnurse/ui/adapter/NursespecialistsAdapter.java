/*
 * Shows recommended experts as swipeable cards in a ViewPager, one card per entry of the list
 * given to the constructor. Each card shows the expert's photo, name, years of work, title, tag
 * chips and introduction, and tapping the card opens that expert's home page. instantiateItem
 * inflates a page, adds it to the container and returns that same View as the page key.
 * isViewFromObject then matches pages by identity, and destroyItem removes the view it is handed.
 * getPageWidth keeps each page narrower than the pager so neighbouring cards stay partly visible.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.WorkExpertWorkRecommendModel;
import com.bralaria.cyl.findnurse.ui.specialist.activity.ExpertHomePageActivity;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.List;

public class NursespecialistsAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * The constructor replaces this list with the caller's list, so it may be null; getCount
     * treats null as zero pages.
     */
    private List<WorkExpertWorkRecommendModel.WorkExpertbean> list = new ArrayList<>();


    public NursespecialistsAdapter(Context context, List<WorkExpertWorkRecommendModel.WorkExpertbean> List) {
        this.mContext = context;
        this.list = List;


    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        // instantiateItem returns the inflated View itself as the key, so an identity check is
        // enough to match a page to its object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with no parent so that it is attached only once, by
        // container.addView at the end of this method.
        View view = LayoutInflater.from(mContext).inflate(R.layout.area_banner, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_vpitemspecialists_pic);
        TextView name = view.findViewById(R.id.tv_vpitemspecialists_name);
        TextView workYear = view.findViewById(R.id.tv_vpitemspecialists_workyear);
        TextView title = view.findViewById(R.id.tv_vpitemspecialists_title);
        QMUIFloatLayout labelTv = view.findViewById(R.id.fl_vpitemspecialists_tag);
        TextView introduce = view.findViewById(R.id.tv_vpitemspecialists_introduce);
        CardView cdview = view.findViewById(R.id.cd_nursespecialists);
        // ViewPager asks only for positions 0 to getCount()-1, so the list is non-null and this
        // index is in range here.
        WorkExpertWorkRecommendModel.WorkExpertbean workExpertbean = this.list.get(position);
        GlideUtils.loadCircleImage(mContext, workExpertbean.workExpertUrl, imageView);
        name.setText(workExpertbean.workExpertName);
        // The unit character is appended to the number, so a workYear of 8 shows as "8年".
        workYear.setText(workExpertbean.workYear + "年");
        title.setText(workExpertbean.title);

        // Chips are rebuilt only when the expert has at least one tag. removeAllViews empties the
        // float layout first, then one inflated tag view per entry is added at wrap-content size.
        if (workExpertbean.nurseJobtitle != null && workExpertbean.nurseJobtitle.size() != 0) {
            labelTv.removeAllViews();
            //设置行业标签
            if (workExpertbean.nurseJobtitle != null && workExpertbean.nurseJobtitle.size() != 0) {
                for (int i = 0, size = workExpertbean.nurseJobtitle.size(); i < size; i++) {
                    View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_introducetag, null);
                    TextView textView = (TextView) tagView.findViewById(R.id.tv_introduce_tag);
                    textView.setText(workExpertbean.nurseJobtitle.get(i));
                    textView.setTextColor(mContext.getResources().getColor(R.color.color6F209F));
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_2dp_109b70c2));
                    labelTv.addView(tagView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }
        }

        introduce.setText(workExpertbean.introduce);
        cdview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous listener captures this position's bean, so each card opens the
                // home page for its own workNurseId.
                ExpertHomePageActivity.open(mContext,workExpertbean.workNurseId);
            }
        });

        // The view must be attached to the container before it is returned, because ViewPager only
        // shows pages that its container holds.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }


    @Override
    public float getPageWidth(int position) {
        // 其中0.85的含义是当前item占viewpager的宽度的0.85，所以此时两边的宽度各占(1 - 0.85)/2的宽度
        // 可以采用这种方式来缩放每个item的大小
        return 0.85f;
    }
}
