/*
 * Feeds banner pages to Glide: the banner hands each list element to displayImage, which casts it
 * to CarouselImageByWorkIdbean and loads its image field.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.model.HospitalindexModel;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * @描述: 机构轮播图加载
 */
public class BannerImageLoader extends ImageLoader {

    /**
     * @param images 交给 Banner.update 的同一个列表；轮播逐页把其中的元素传给 displayImage
     */
    public BannerImageLoader(List<HospitalindexModel.CarouselImageByWorkIdbean> images) {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other element type in the banner list throws ClassCastException here.
        GlideUtils.loadBannerImage(context, ((HospitalindexModel.CarouselImageByWorkIdbean) path).image, imageView);
    }
}
