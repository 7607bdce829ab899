package com.bralaria.cyl.findnurse.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog of the older screens; RegisterS1Activity only keeps a field of this type.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }
}
