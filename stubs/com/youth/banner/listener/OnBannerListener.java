// Stand-in for Youth Banner 1.x's click listener (not served by any registry): told which image was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * position is the index of the tapped image in the list given to Banner.update.
     */
    void OnBannerClick(int position);
}
