package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hospital introduction text: folds to three lines with 展开 / 收起, as {@link FolderTextView}.
 */
public class ExpandableTextView1 extends FolderTextView {

    public ExpandableTextView1(Context context) {
        super(context);
    }

    public ExpandableTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
