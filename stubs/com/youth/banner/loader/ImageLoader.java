// Stand-in for Youth Banner 1.x's image loader (not served by any registry): makes each page's ImageView and fills it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * path is the list element given to Banner.update for this page.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
