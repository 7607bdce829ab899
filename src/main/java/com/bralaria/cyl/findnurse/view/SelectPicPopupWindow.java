package com.bralaria.cyl.findnurse.view;

import android.widget.PopupWindow;

/**
 * Picture-source popup of the older post editor. FaTieActivity only keeps a field of this type;
 * the newer screens use dialog.openSelectImgDialog for this.
 */
public class SelectPicPopupWindow extends PopupWindow {
}
