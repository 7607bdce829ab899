/*
 * Binds recommended work entries to cards with an image, a name, comma-separated tag chips, a star
 * rating with a score label, and a distance in km.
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
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

public class HospitalAdapter extends BaseQuickAdapter<HomeModel.Result.RecommendWorkListBean, RecyclerView.ViewHolder> {

    public HospitalAdapter(Context context) {
        super(context);
    }

    @Override
    protected void covert(VH vh, HomeModel.Result.RecommendWorkListBean item, int position) {
        CircleCornerImageView imageView = (CircleCornerImageView) vh.getView(R.id.iv_item_hospital_thumb);
        GlideUtils.loadImage(getContext(), item.getWorkImg(), imageView);

        vh.setText(R.id.tv_item_hospital_title, item.getWorkName());

        QMUIFloatLayout floatLayout = (QMUIFloatLayout) vh.getView(R.id.fl_item_hospital_tag);
        // A recycled view still holds the previous item's tag chips, so they are cleared before
        // this item's chips are added.
        floatLayout.removeAllViews();

        // A null or empty tag string adds no chips; "A,B" inflates two wrap-content chips, one for
        // each comma-separated piece.
        if (!TextUtils.isEmpty(item.getWorkTag())) {
            String[] tags = item.getWorkTag().split(",");
            if (tags != null && tags.length > 0) {
                for (String tag : tags) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.item_hospital_tag, null);
                    TextView tagView = v.findViewById(R.id.tv_item_hospital_tag);
                    tagView.setText(tag);

                    floatLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        RatingBar ratingBar = (RatingBar) vh.getView(R.id.rab_item_hospital_score);
        // averageScore is a string that must parse as a whole number, since Integer.parseInt
        // throws NumberFormatException on text such as "4.5". A value of "4" gives four stars.
        ratingBar.setStar(Integer.parseInt(item.getAverageScore()));

        // The same string with ".0" appended, so "4" shows "4.0"; distance is likewise shown as
        // its raw value plus "km".
        vh.setText(R.id.tv_item_hospital_score, item.getAverageScore() + ".0");
        vh.setText(R.id.tv_item_hospital_distance, item.getDistance() + "km");
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_hospital;
    }
}
