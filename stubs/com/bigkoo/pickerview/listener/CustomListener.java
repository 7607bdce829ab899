// Stand-in for Android-PickerView's custom-layout hook (not served by any registry): lets the caller wire its own layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /**
     * v is the inflated custom layout.
     */
    void customLayout(View v);
}
