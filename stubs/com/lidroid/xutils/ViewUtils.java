// Stand-in for xUtils 2 ViewUtils (not served by any registry): view injection, which has nothing to bind in this project.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

    /**
     * The only caller declares no annotated field or handler, so there is nothing to inject: its
     * views are looked up with findViewById after setContentView.
     */
    public static void inject(Activity activity) {
    }
}
